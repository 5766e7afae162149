package ilog.views.chart.datax;

/**
 * A model of objects with columns: each object has a value in each column.
 * Cells are addressed by object and column index.
 */
public interface IlvObjectModelWithColumns extends IlvModelWithColumns {
    /**
     * Returns the value of an object in a column.
     * @param object An object of the model.
     * @param column The column index.
     */
    Object getValueAt(Object object, int column);

    /**
     * Sets the value of an object in a column.
     * @param value The new value.
     * @param object An object of the model.
     * @param column The column index.
     */
    void setValueAt(Object value, Object object, int column);

    /**
     * Returns the value of an object in a column, as a double.
     * @param object An object of the model.
     * @param column The column index.
     */
    double getDoubleAt(Object object, int column);

    /**
     * Sets the value of an object in a column, as a double.
     * @param value The new value.
     * @param object An object of the model.
     * @param column The column index.
     */
    void setDoubleAt(double value, Object object, int column);

    /**
     * Returns the mask of the optional event kinds that this model sends.
     * The bits are those of the event types: 1 before-data-change,
     * 2 before-objects-removed, 4 during-objects-removed (tree models only),
     * 8 before-column-removed.
     */
    int getSupportedEventsMask();
}
