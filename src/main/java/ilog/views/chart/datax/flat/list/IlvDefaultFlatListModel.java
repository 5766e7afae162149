package ilog.views.chart.datax.flat.list;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A flat list model that stores its objects and their values. Objects are
 * added and removed with the methods of this class, which notify the
 * listeners; the values of each object are kept in an array, one per column.
 */
public class IlvDefaultFlatListModel extends IlvAbstractFlatListModel {
    private IlvDataColumnInfo[] columns;
    private ArrayList objects = new ArrayList();
    // Object -> Object[] of its values.
    private HashMap values = new HashMap();

    /**
     * Creates an empty model with the given columns.
     * @param columns The columns.
     */
    public IlvDefaultFlatListModel(IlvDataColumnInfo[] columns) {
        this.columns = columns.clone();
    }

    @Override
    public List getObjects() {
        return Collections.unmodifiableList(objects);
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public IlvDataColumnInfo getColumn(int column) {
        return columns[column];
    }

    private Object[] valuesOf(Object object) {
        Object[] v = (Object[]) values.get(object);
        if (v == null) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        return v;
    }

    /**
     * Returns the value of an object in a column, <code>null</code> if none
     * was set.
     */
    @Override
    public Object getValueAt(Object object, int column) {
        return valuesOf(object)[column];
    }

    /**
     * Sets the value of an object in a column, between a before-data-change
     * and a data-changed event.
     */
    @Override
    public void setValueAt(Object value, Object object, int column) {
        Object[] v = valuesOf(object);
        fireModelEvent(new FlatListModelEvent(this, FlatListModelEvent.Type.BEFORE_DATA_CHANGE,
                                              object, column));
        v[column] = value;
        fireModelEvent(new FlatListModelEvent(this, FlatListModelEvent.Type.DATA_CHANGED,
                                              object, column));
    }

    /**
     * Returns the value of an object in a column as a double: NaN unless it
     * is a number.
     */
    @Override
    public double getDoubleAt(Object object, int column) {
        Object v = getValueAt(object, column);
        return v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
    }

    @Override
    public void setDoubleAt(double value, Object object, int column) {
        setValueAt(Double.valueOf(value), object, column);
    }

    /**
     * Returns the mask of the optional event kinds sent by this model:
     * before-data-change and before-objects-removed.
     */
    @Override
    public int getSupportedEventsMask() {
        return 3;
    }

    /**
     * Appends an object with its values.
     * @param object The new object.
     * @param objectValues Its values, one per column.
     */
    public void addObject(Object object, Object[] objectValues) {
        addObjects(new Object[] { object }, new Object[][] { objectValues });
    }

    /**
     * Appends objects with their values, in one event.
     * @param newObjects The new objects.
     * @param objectValues Their values, one array per object.
     */
    public void addObjects(Object[] newObjects, Object[][] objectValues) {
        if (newObjects.length == 0) {
            return;
        }
        int first = objects.size();
        for (int i = 0; i < newObjects.length; i++) {
            if (values.containsKey(newObjects[i])) {
                throw new IllegalArgumentException("object already in model: " + newObjects[i]);
            }
        }
        for (int i = 0; i < newObjects.length; i++) {
            Object[] v = new Object[columns.length];
            System.arraycopy(objectValues[i], 0, v, 0, Math.min(v.length, objectValues[i].length));
            values.put(newObjects[i], v);
            objects.add(newObjects[i]);
        }
        fireModelEvent(new FlatListModelEvent(this, FlatListModelEvent.Type.OBJECTS_ADDED,
                                              newObjects.clone(), first));
    }

    /**
     * Removes an object, between a before-objects-removed and an
     * objects-removed event.
     * @param object The object to remove.
     */
    public void removeObject(Object object) {
        int index = objects.indexOf(object);
        if (index < 0) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        Object[] removed = new Object[] { object };
        startBatch();
        try {
            fireModelEvent(new FlatListModelEvent(this, FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                  removed, index));
            objects.remove(index);
            values.remove(object);
            fireModelEvent(new FlatListModelEvent(this, FlatListModelEvent.Type.OBJECTS_REMOVED,
                                                  removed, index));
        } finally {
            endBatch();
        }
    }

    /**
     * Clones this model. The clone has its own objects and values, and no
     * listeners.
     */
    @Override
    public Object clone() {
        IlvDefaultFlatListModel clone = (IlvDefaultFlatListModel) super.clone();
        clone.objects = new ArrayList(objects);
        clone.values = new HashMap();
        for (int i = 0; i < objects.size(); i++) {
            clone.values.put(objects.get(i), ((Object[]) values.get(objects.get(i))).clone());
        }
        return clone;
    }
}
