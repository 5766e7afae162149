package ilog.views.chart.data.internal;

import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.event.DataSetContentsEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A data set over a row of a table: one point per column, whose x value is
 * the column index.
 */
public class IlvSwingTableRowDataSet extends IlvSwingTableDataSet {

    private int yRow = -1;
    private int labelsRow = -1;

    IlvSwingTableRowDataSet(IlvSwingTableDataSource source, TableModel model) {
        super(source, model);
    }

    public int getYRow() {
        return yRow;
    }

    public void setYRow(int yRow) {
        this.yRow = yRow;
    }

    public int getLabelsRow() {
        return labelsRow;
    }

    public void setLabelsRow(int labelsRow) {
        this.labelsRow = labelsRow;
    }

    /** Returns the row of the x values, or -1. */
    int getXRow() {
        return -1;
    }

    public int getDataCount() {
        return model.getColumnCount();
    }

    public double getXData(int index) {
        return index;
    }

    public double getYData(int index) {
        return toDouble(yRow, index);
    }

    public String getDataLabel(int index) {
        return labelsRow == -1 ? null : toLabel(labelsRow, index);
    }

    String getSeriesName() {
        return "Row " + yRow;
    }

    void tableChanged(TableModelEvent e) {
        int first = e.getFirstRow();
        int last = e.getLastRow();
        if (e.getType() == TableModelEvent.UPDATE && first >= 0) {
            int c = e.getColumn();
            int n = getDataCount();
            int i0 = c == TableModelEvent.ALL_COLUMNS ? 0 : c;
            int i1 = c == TableModelEvent.ALL_COLUMNS ? n - 1 : c;
            if ((yRow >= first && yRow <= last) || (getXRow() >= first && getXRow() <= last))
                fireDataChangedEvent(i0, i1, DataSetContentsEvent.DATA_CHANGED);
            else if (labelsRow >= first && labelsRow <= last)
                fireDataChangedEvent(i0, i1, DataSetContentsEvent.DATA_LABEL_CHANGED);
        } else if (e.getColumn() != TableModelEvent.ALL_COLUMNS || first < 0)
            fireFullUpdate();
        // Rows inserted or deleted: the data source moved this data set to its row.
    }
}
