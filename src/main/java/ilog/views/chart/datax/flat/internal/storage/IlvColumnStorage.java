package ilog.views.chart.datax.flat.internal.storage;

import java.util.ArrayList;

/**
 * The values of one column of a flat table, one per row.
 */
public class IlvColumnStorage implements Cloneable {
    private ArrayList values = new ArrayList();
    private final Object emptyValue;

    /**
     * Creates the storage of a column with no rows.
     * @param emptyValue The value of the rows that are added.
     */
    public IlvColumnStorage(Object emptyValue) {
        this.emptyValue = emptyValue;
    }

    /**
     * Returns the value of a row.
     * @param row The row index.
     */
    public Object get(int row) {
        return values.get(row);
    }

    /**
     * Sets the value of a row.
     * @param row The row index.
     * @param value The new value.
     */
    public void set(int row, Object value) {
        values.set(row, value);
    }

    /**
     * Inserts rows holding the empty value.
     * @param row The index of the first new row.
     * @param count The number of rows.
     */
    public void insertRows(int row, int count) {
        for (int i = 0; i < count; i++) {
            values.add(row, emptyValue);
        }
    }

    /**
     * Removes rows.
     * @param row The index of the first row removed.
     * @param count The number of rows.
     */
    public void removeRows(int row, int count) {
        values.subList(row, row + count).clear();
    }

    @Override
    public Object clone() {
        try {
            IlvColumnStorage clone = (IlvColumnStorage) super.clone();
            clone.values = new ArrayList(values);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
