package ilog.views.chart.datax;

import ilog.views.chart.datax.event.DataColumnListener;
import java.util.List;

/**
 * The description of a dataset column: a name, the type of its values, the
 * value that stands for an empty cell, whether the values form an
 * enumeration, and the minimum and maximum values. Changes of the properties
 * are notified to {@link DataColumnListener}s.
 */
public interface IlvDataColumnInfo extends IlvStaticColumnInfo {
    /**
     * Returns the name of the column.
     */
    @Override
    String getName();

    /**
     * Returns the class of the values of the column.
     */
    @Override
    Class getType();

    /**
     * Returns the value that stands for an empty cell.
     */
    Object getEmptyValue();

    /**
     * Returns whether the values of this column form an enumeration.
     */
    boolean isEnumerated();

    /**
     * Sets whether the values of this column form an enumeration.
     * @param enumerated The new flag.
     */
    void setEnumerated(boolean enumerated);

    /**
     * Returns the list of the enumerated values, or <code>null</code> if the
     * column is not enumerated.
     */
    List getEnumValues();

    /**
     * Returns the minimum of the values in the column, or <code>null</code>.
     */
    Object getMinValue();

    /**
     * Sets the minimum of the values in the column.
     * @param minValue The minimum value.
     */
    void setMinValue(Object minValue);

    /**
     * Returns the maximum of the values in the column, or <code>null</code>.
     */
    Object getMaxValue();

    /**
     * Adds a listener notified of the changes of the column properties.
     * @param listener The listener.
     */
    void addDataColumnListener(DataColumnListener listener);

    /**
     * Removes a column listener.
     * @param listener The listener.
     */
    void removeDataColumnListener(DataColumnListener listener);
}
