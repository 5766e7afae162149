package ilog.views.chart.datax;

/**
 * The description of a column whose properties never change: a name and the
 * type of its values.
 */
public interface IlvStaticColumnInfo {
    /**
     * Returns the name of the column.
     */
    String getName();

    /**
     * Returns the class of the values of the column.
     */
    Class getType();
}
