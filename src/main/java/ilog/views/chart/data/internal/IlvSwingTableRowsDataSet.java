package ilog.views.chart.data.internal;

import ilog.views.chart.data.IlvSwingTableDataSource;

import javax.swing.table.TableModel;

/**
 * A data set over a row of a table, with x values read from another row.
 */
public class IlvSwingTableRowsDataSet extends IlvSwingTableRowDataSet {

    private int xRow = -1;

    IlvSwingTableRowsDataSet(IlvSwingTableDataSource source, TableModel model) {
        super(source, model);
    }

    int getXRow() {
        return xRow;
    }

    public void setXRow(int xRow) {
        this.xRow = xRow;
    }

    public double getXData(int index) {
        return toDouble(xRow, index);
    }
}
