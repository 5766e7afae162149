package ilog.views.chart.data;

/**
 * Static helpers to read and write the common properties of a data set.
 */
public final class IlvDataSetProperty {

    private static final String X_TIME_SERIES = "_Ilv_XTIMESERIES_PROP";
    private static final String Y_TIME_SERIES = "_Ilv_YTIMESERIES_PROP";
    private static final String CSS_CLASSES = "_Ilv_CSSCLASSES_PROP";
    private static final String INDEX = "_Ilv_INDEX_PROP";

    private IlvDataSetProperty() {
    }

    /** Marks the x values of the data set as times in milliseconds. */
    public static void setXTimeSeries(IlvDataSet dataSet, boolean timeSeries) {
        dataSet.putProperty(X_TIME_SERIES, timeSeries ? Boolean.TRUE : null, true);
    }

    /** Returns <code>true</code> if the x values of the data set are times. */
    public static boolean isXTimeSeries(IlvDataSet dataSet) {
        return Boolean.TRUE.equals(dataSet.getProperty(X_TIME_SERIES));
    }

    /** Marks the y values of the data set as times in milliseconds. */
    public static void setYTimeSeries(IlvDataSet dataSet, boolean timeSeries) {
        dataSet.putProperty(Y_TIME_SERIES, timeSeries ? Boolean.TRUE : null, true);
    }

    /** Returns <code>true</code> if the y values of the data set are times. */
    public static boolean isYTimeSeries(IlvDataSet dataSet) {
        return Boolean.TRUE.equals(dataSet.getProperty(Y_TIME_SERIES));
    }

    /** Sets the CSS classes of the data set (a space-separated list). */
    public static void setCSSClasses(IlvDataSet dataSet, String classes) {
        dataSet.putProperty(CSS_CLASSES, classes, true);
    }

    /** Returns the CSS classes of the data set, or <code>null</code>. */
    public static String getCSSClasses(IlvDataSet dataSet) {
        return (String) dataSet.getProperty(CSS_CLASSES);
    }

    /**
     * Records the position of the data set in its data source. Data sources
     * derived from {@link IlvAbstractDataSource} do it for their data sets.
     */
    public static void setIndex(IlvDataSet dataSet, int index) {
        dataSet.putProperty(INDEX, index < 0 ? null : Integer.valueOf(index), false);
    }

    /**
     * Returns the position of the data set in its data source, or -1 if it
     * is unknown.
     */
    public static int getIndex(IlvDataSet dataSet) {
        Object v = dataSet.getProperty(INDEX);
        return v instanceof Integer ? ((Integer) v).intValue() : -1;
    }
}
