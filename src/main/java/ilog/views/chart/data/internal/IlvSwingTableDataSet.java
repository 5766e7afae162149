package ilog.views.chart.data.internal;

import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataConverter;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.event.DataSetContentsEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A data set that reads its points from the cells of a table model, through
 * the converters of its <code>IlvSwingTableDataSource</code>. It follows the
 * changes of the table: each change reaches {@link #tableChanged} once the
 * data source has adjusted its data sets to it.
 */
public abstract class IlvSwingTableDataSet extends IlvAbstractDataSet {

    final IlvSwingTableDataSource source;
    final TableModel model;
    private transient TableModelListener listener;
    private transient TableModelEvent pending;
    private transient int sorted = -1;

    IlvSwingTableDataSet(IlvSwingTableDataSource source, TableModel model) {
        this.source = source;
        this.model = model;
        setUndefValue(source.getUndefValue());
        listener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == IlvTableModelAdapter.CHANGE_START)
                    pending = null;
                else if (e.getType() == IlvTableModelAdapter.CHANGE_END) {
                    TableModelEvent ev = pending;
                    pending = null;
                    if (ev != null)
                        changed(ev);
                } else
                    pending = e;
            }
        };
        model.addTableModelListener(listener);
    }

    /**
     * Creates a data set over a column: the x value of a point is its row.
     */
    public static IlvSwingTableDataSet createFromCol(IlvSwingTableDataSource source,
                                                     TableModel model,
                                                     int yCol, int labelsCol) {
        IlvSwingTableColumnDataSet ds = new IlvSwingTableColumnDataSet(source, model);
        ds.setYCol(yCol);
        ds.setLabelsCol(labelsCol);
        return ds;
    }

    /**
     * Creates a data set over a column, with x values read from another
     * column.
     */
    public static IlvSwingTableDataSet createFromCols(IlvSwingTableDataSource source,
                                                      TableModel model, int xCol,
                                                      int yCol, int labelsCol) {
        IlvSwingTableColumnsDataSet ds = new IlvSwingTableColumnsDataSet(source, model);
        ds.setXCol(xCol);
        ds.setYCol(yCol);
        ds.setLabelsCol(labelsCol);
        return ds;
    }

    /**
     * Creates a data set over a row: the x value of a point is its column.
     */
    public static IlvSwingTableDataSet createFromRow(IlvSwingTableDataSource source,
                                                     TableModel model,
                                                     int yRow, int labelsRow) {
        IlvSwingTableRowDataSet ds = new IlvSwingTableRowDataSet(source, model);
        ds.setYRow(yRow);
        ds.setLabelsRow(labelsRow);
        return ds;
    }

    /**
     * Creates a data set over a row, with x values read from another row.
     */
    public static IlvSwingTableDataSet createFromRows(IlvSwingTableDataSource source,
                                                      TableModel model, int xRow,
                                                      int yRow, int labelsRow) {
        IlvSwingTableRowsDataSet ds = new IlvSwingTableRowsDataSet(source, model);
        ds.setXRow(xRow);
        ds.setYRow(yRow);
        ds.setLabelsRow(labelsRow);
        return ds;
    }

    /** Returns the data source that built this data set. */
    public IlvSwingTableDataSource getDataSource() {
        return source;
    }

    /** Returns the table model the data set reads. */
    public TableModel getTableModel() {
        return model;
    }

    /**
     * Reads a cell as a number with the converter of the given column. A cell
     * that cannot be converted gives the undefined value, if there is one.
     */
    double toDouble(int row, int col) {
        IlvDataConverter c = source.getDataConverter(col);
        double v = c == null ? Double.NaN : c.toDouble(model.getValueAt(row, col));
        if (v != v && getUndefValue() != null)
            return getUndefValue().doubleValue();
        return v;
    }

    /**
     * Reads a cell as a label with the converter of the given column, and
     * formats it with the data source.
     */
    String toLabel(int row, int col) {
        Object value = model.getValueAt(row, col);
        IlvDataConverter c = source.getDataConverter(col);
        String s = c != null ? c.toString(value) : (value == null ? null : value.toString());
        return source.formatDataLabel(s);
    }

    /** Returns the name given to the data set, or the name of its series. */
    public String getName() {
        String name = super.getName();
        return name != null ? name : getSeriesName();
    }

    abstract String getSeriesName();

    /** Returns <code>true</code> if the x series of the data set is sorted. */
    public boolean isXValuesSorted() {
        if (sorted < 0) {
            sorted = 1;
            int n = getDataCount();
            for (int i = 1; i < n; i++)
                if (!(getXData(i - 1) <= getXData(i))) {
                    sorted = 0;
                    break;
                }
        }
        return sorted == 1;
    }

    /**
     * Called once a change of the table has been seen by the data source.
     */
    private void changed(TableModelEvent e) {
        if (source.getDataSetIndex(this) < 0) {
            // The data source dropped this data set.
            model.removeTableModelListener(listener);
            return;
        }
        sorted = -1;
        tableChanged(e);
    }

    /**
     * Called when the table changed: sends the matching data set event.
     */
    abstract void tableChanged(TableModelEvent e);

    void fireFullUpdate() {
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    /** Stops following the table. */
    public void dispose() {
        model.removeTableModelListener(listener);
        super.dispose();
    }
}
