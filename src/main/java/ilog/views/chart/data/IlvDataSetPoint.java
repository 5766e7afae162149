package ilog.views.chart.data;

/**
 * A reference to one point of a data set.
 */
public class IlvDataSetPoint {

    /** The data set. */
    public IlvDataSet dataSet;

    /** The index of the point in the data set. */
    public int index;

    public IlvDataSetPoint() {
        this(null, -1);
    }

    public IlvDataSetPoint(IlvDataSet dataSet, int index) {
        this.dataSet = dataSet;
        this.index = index;
    }

    public final IlvDataSet getDataSet() {
        return dataSet;
    }

    public final int getIndex() {
        return index;
    }

    /** Sets both the data set and the index. */
    public void set(IlvDataSet dataSet, int index) {
        this.dataSet = dataSet;
        this.index = index;
    }

    /** Returns the x value of the point. */
    public double getXData() {
        return dataSet.getXData(index);
    }

    /** Returns the y value of the point. */
    public double getYData() {
        return dataSet.getYData(index);
    }

    /**
     * Changes the values of the point in its data set.
     */
    public void setData(double x, double y) {
        dataSet.setData(index, x, y);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDataSetPoint))
            return false;
        IlvDataSetPoint p = (IlvDataSetPoint) obj;
        return p.dataSet == dataSet && p.index == index;
    }

    public int hashCode() {
        return (dataSet == null ? 0 : dataSet.hashCode()) * 31 + index;
    }

    public String toString() {
        return "IlvDataSetPoint[" + (dataSet == null ? null : dataSet.getName())
            + ", " + index + "]";
    }
}
