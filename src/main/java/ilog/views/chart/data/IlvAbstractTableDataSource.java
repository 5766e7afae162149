package ilog.views.chart.data;

import java.io.Serializable;

/**
 * A base for data sources that build their data sets from a table. The data
 * sets are built by the source itself and cannot be added, removed or
 * replaced from outside.
 */
public abstract class IlvAbstractTableDataSource
    extends IlvAbstractDataSource
    implements Serializable {

    /**
     * Creates a table data source with no data set.
     */
    public IlvAbstractTableDataSource() {
    }

    /** Returns <code>false</code>: the data sets come from the table. */
    public boolean isEditable() {
        return false;
    }

    /** Throws an <code>UnsupportedOperationException</code>. */
    public void addDataSet(IlvDataSet dataSet) {
        throw new UnsupportedOperationException("Data source is not editable");
    }

    /** Throws an <code>UnsupportedOperationException</code>. */
    public void addDataSet(int index, IlvDataSet dataSet) {
        throw new UnsupportedOperationException("Data source is not editable");
    }

    /** Throws an <code>UnsupportedOperationException</code>. */
    public void setDataSet(int index, IlvDataSet dataSet) {
        throw new UnsupportedOperationException("Data source is not editable");
    }

    /** Throws an <code>UnsupportedOperationException</code>. */
    public void removeDataSet(IlvDataSet dataSet) {
        throw new UnsupportedOperationException("Data source is not editable");
    }

    /**
     * Tells which columns (or rows) of the table make which data sets: an
     * optional x series, an optional labels series and the y series. Each is
     * named by its column name or by its index written in decimal.
     */
    public static class Mapping implements Serializable {

        /** The x series, or <code>null</code>. */
        String a;
        /** The labels series, or <code>null</code>. */
        String b;
        /** The y series, or <code>null</code> for all the others. */
        String[] c;

        /**
         * Creates a mapping.
         * @param x The x series, or <code>null</code> for none.
         * @param labels The labels series, or <code>null</code> for none.
         * @param y The y series, or <code>null</code> for every series that
         * is neither the x nor the labels series.
         */
        public Mapping(String x, String labels, String[] y) {
            a = x;
            b = labels;
            c = y;
        }

        /** Returns the x series, or <code>null</code>. */
        public String getXColumn() {
            return a;
        }

        /** Returns the labels series, or <code>null</code>. */
        public String getLabelsColumn() {
            return b;
        }

        /** Returns the y series, or <code>null</code>. */
        public String[] getYColumns() {
            return c;
        }
    }
}
