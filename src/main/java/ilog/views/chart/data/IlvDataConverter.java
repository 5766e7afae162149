package ilog.views.chart.data;

import java.io.Serializable;

/**
 * Converts the items of a table into chart values: numbers for the x and y
 * values of the points, strings for their labels.
 *
 * @see IlvSwingTableDataSource#setDataConverter
 */
public interface IlvDataConverter extends Serializable {

    /**
     * Converts an item into a number.
     * @return The number, or <code>Double.NaN</code> if the item is
     * <code>null</code> or cannot be converted.
     */
    double toDouble(Object value);

    /**
     * Converts an item into a string, for a label.
     * @return The string, or <code>null</code> if the item is <code>null</code>.
     */
    String toString(Object value);
}
