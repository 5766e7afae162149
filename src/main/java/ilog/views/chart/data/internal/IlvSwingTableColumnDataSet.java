/*
 * Exposes one table column as a data set with one point per row and the row index as x.
 * tableChanged turns each table event into the narrowest data set event it can and falls back to a
 * full update.
 */
package ilog.views.chart.data.internal;

import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.event.DataSetContentsEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A data set over a column of a table: one point per row, whose x value is
 * the row index.
 */
public class IlvSwingTableColumnDataSet extends IlvSwingTableDataSet {

    /**
     * Both stay -1 until set; a labelsCol of -1 makes getDataLabel return null.
     */
    private int yCol = -1;
    private int labelsCol = -1;

    IlvSwingTableColumnDataSet(IlvSwingTableDataSource source, TableModel model) {
        super(source, model);
    }

    public int getYCol() {
        return yCol;
    }

    public void setYCol(int yCol) {
        this.yCol = yCol;
    }

    public int getLabelsCol() {
        return labelsCol;
    }

    public void setLabelsCol(int labelsCol) {
        this.labelsCol = labelsCol;
    }

    /** Returns the column of the x values, or -1. */
    int getXCol() {
        // Returns -1 here, so the column test in tableChanged only matches an x column in the
        // subclass that reads x values from a column.
        return -1;
    }

    public int getDataCount() {
        return model.getRowCount();
    }

    public double getXData(int index) {
        return index;
    }

    public double getYData(int index) {
        return toDouble(index, yCol);
    }

    public String getDataLabel(int index) {
        return labelsCol == -1 ? null : toLabel(index, labelsCol);
    }

    String getSeriesName() {
        return model.getColumnName(yCol);
    }

    void tableChanged(TableModelEvent e) {
        int first = e.getFirstRow();
        int last = e.getLastRow();
        // The count already includes the change, so rows just inserted are counted.
        int count = getDataCount();
        if (e.getType() == TableModelEvent.UPDATE && first >= 0 && last < count) {
            int c = e.getColumn();
            // Changes in columns other than the x, y and label columns send no event.
            if (c == TableModelEvent.ALL_COLUMNS || c == yCol || c == getXCol())
                fireDataChangedEvent(first, last, DataSetContentsEvent.DATA_CHANGED);
            else if (c == labelsCol)
                fireDataChangedEvent(first, last, DataSetContentsEvent.DATA_LABEL_CHANGED);
        } else if (e.getType() == TableModelEvent.INSERT
                   && e.getColumn() == TableModelEvent.ALL_COLUMNS
                   && first >= 0 && last == count - 1) {
            // Only rows appended at the end give an added event: with 10 rows after inserting rows
            // 8 to 9, last is 9, which is count - 1. Middle inserts, deletes and other changes
            // fall through to a full update.
            fireDataAddedEvent(first, last);
        } else
            fireFullUpdate();
    }
}
