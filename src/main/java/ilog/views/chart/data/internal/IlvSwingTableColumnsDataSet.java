package ilog.views.chart.data.internal;

import ilog.views.chart.data.IlvSwingTableDataSource;

import javax.swing.table.TableModel;

/**
 * A data set over a column of a table, with x values read from another
 * column.
 */
public class IlvSwingTableColumnsDataSet extends IlvSwingTableColumnDataSet {

    private int xCol = -1;

    IlvSwingTableColumnsDataSet(IlvSwingTableDataSource source, TableModel model) {
        super(source, model);
    }

    int getXCol() {
        return xCol;
    }

    public void setXCol(int xCol) {
        this.xCol = xCol;
    }

    public double getXData(int index) {
        return toDouble(index, xCol);
    }
}
