/*
 * Keeps a sorted copy of another flat list model's objects and republishes that model's events
 * with positions rewritten for the sorted order. The constructor sorts a snapshot of the source
 * objects and registers an anonymous listener. Each source event is routed to a handler that
 * updates sortedObjects and fires the matching event from this model, wrapping multi-step changes
 * in startBatch/endBatch. Cell values and column info are read and written straight through on the
 * source model, keyed by object rather than index, so object order is the only local state.
 * dispose or disconnect detaches the listener from the source.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.flat.list.IlvAbstractFlatListModel;
import ilog.views.chart.datax.flat.list.IlvFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.util.collections.IlvHashTreeList;
import ilog.views.util.event.IlvEventType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A sorted view of an {@link ilog.views.chart.datax.flat.list.IlvFlatListModel
 * IlvFlatListModel}.
 */
public class IlvSortedFlatListModel
        extends IlvAbstractFlatListModel {

    /**
     * Event kinds this view announces: the source model's mask ANDed with the requested mask and
     * with 0xb, so only bits 1, 2 and 8 can ever be set. The handlers below test these bits to
     * decide which "before" events to forward and when removals happen.
     */
    private final int supportedEventsMask;

    /** Delegated model. */
    private IlvFlatListModel model;

    /**
     * Ordering for sortedObjects; when null, elements are compared by their own Comparable
     * ordering, which is why every comparison below casts to Comparable in that case.
     */
    private Comparator comparator;

    /**
     * The source objects kept in ascending order; positions in every event fired by this model are
     * positions in this list. It is replaced by a copy in clone and cleared by dispose.
     */
    private IlvHashTreeList sortedObjects;

    /**
     * Listener registered on the source model; as an anonymous inner class it is bound to the
     * instance that created it.
     */
    private FlatListModelListener listener;

    /**
     * Returns the live sorted list itself, so callers see later reorderings without calling again.
     */
    public List getObjects() {
        return sortedObjects;
    }

    /**
     * Column structure is never reordered here, so column queries delegate unchanged.
     */
    public int getColumnCount() {
        return model.getColumnCount();
    }

    /**
     * Cells are addressed by object, not by row index, so no sorted-to-source index translation is
     * needed.
     */
    public Object getValueAt(Object o, int column) {
        return model.getValueAt(o, column);
    }

    /**
     * Writes go to the source; any change notice the source then fires comes back through the
     * listener and may move the object in the sorted order.
     */
    public void setValueAt(Object aValue, Object o, int column) {
        model.setValueAt(aValue, o, column);
    }

    public double getDoubleAt(Object o, int column) {
        return model.getDoubleAt(o, column);
    }

    public void setDoubleAt(double aValue, Object o, int column) {
        model.setDoubleAt(aValue, o, column);
    }

    public IlvDataColumnInfo getColumn(int column) {
        return model.getColumn(column);
    }

    @Override
    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }

    /**
     * Builds the adapter that turns each source callback into the matching handler call. Source
     * event series open and close a batch on this model, so this model's events are grouped the
     * same way the source's were.
     */
    private void initListener() {
        listener = new FlatListModelListener() {
            public void eventSeriesBegin() {
                startBatch();
            }

            public void eventSeriesEnd() {
                endBatch();
            }

            public void dataChanged(FlatListModelEvent evt) {
                onObjectDataChanged(evt.getObject(), evt.getColumn());
            }

            public void beforeDataChange(FlatListModelEvent evt) {
                onObjectBeforeDataChange(evt.getObject(), evt.getColumn());
            }

            public void objectsAdded(FlatListModelEvent evt) {
                onObjectsAdded(evt.getObjects());
            }

            public void objectsRemoved(FlatListModelEvent evt) {
                onObjectsRemoved(evt.getObjects());
            }

            public void beforeObjectsRemoved(FlatListModelEvent evt) {
                onObjectsBeforeRemoved(evt.getObjects());
            }

            public void columnAdded(FlatListModelEvent evt) {
                onColumnAdded(evt.getColumn(), evt.getColumnInfo());
            }

            public void columnRemoved(FlatListModelEvent evt) {
                onColumnRemoved(evt.getColumn(), evt.getColumnInfo());
            }

            public void beforeColumnRemoved(FlatListModelEvent evt) {
                onColumnBeforeRemoved(evt.getColumn(), evt.getColumnInfo());
            }

            public void columnPropertyChanged(FlatListModelEvent evt) {
                onColumnPropertyChanged(evt.getType(),
                                        evt.getColumn(),
                                        evt.getOldValue(),
                                        evt.getNewValue());
            }
        };
    }

    /**
     * Called after a cell of object changed, which may break its order. Only the two neighbors are
     * compared: if the left one is now greater the object moves left, if the right one is now
     * smaller it moves right, otherwise a plain DATA_CHANGED is forwarded with the same column. A
     * move is reported as remove plus add inside one batch, not as DATA_CHANGED.
     */
    @SuppressWarnings({"unchecked"})
    void onObjectDataChanged(Object object, int column) {
        // The assertion expresses the rule that every source object is present in sortedObjects.
        int index = sortedObjects.indexOf(object);
        assert index >= 0;
        if (index > 0
            && (comparator != null ?
                comparator.compare(sortedObjects.get(index - 1), object) > 0
                : ((Comparable) sortedObjects.get(index - 1)).compareTo(
                        object) > 0)) {
            // The left neighbor is known to be greater, so the new spot lies in 0..index-1, and
            // searching only 0..index-2 yields that range. Example: in [1,3,5,7] the 7 at index 3
            // becomes 2; the search over [1,3] gives 1, and removing index 3 then adding at 1
            // gives [1,2,3,5].
            int insertIndex = sortedObjects.limitedBinarySearch(object,
                                                                comparator,
                                                                0,
                                                                index - 2);
            // A negative search result encodes the insertion point p as -1-p; this turns it back
            // into p. A non-negative result, meaning an equal element was found, is used as is.
            if (insertIndex < 0) {
                insertIndex = -1 - insertIndex;
            }
            assert insertIndex < index;
            startBatch();
            try {
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                      new Object[] { object },
                                                      index));
                // Removal comes before insertion; since insertIndex is below index, removing first
                // does not shift it.
                sortedObjects.remove(index);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_REMOVED,
                                                      new Object[] { object },
                                                      index));
                sortedObjects.add(insertIndex, object);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_ADDED,
                                                      new Object[] { object },
                                                      insertIndex));
            } finally {
                endBatch();
            }
        } else if (index < sortedObjects.size() - 1
                   && (comparator != null ?
                       comparator.compare(sortedObjects.get(index + 1),
                                          object) < 0
                       : ((Comparable) sortedObjects.get(index + 1))
                               .compareTo(object) < 0)) {
            // The right neighbor is known to be smaller, so the search starts at index+2 and the
            // insertion point found is at least index+2 in the list as it is before removal.
            int insertIndex = sortedObjects.limitedBinarySearch(object,
                                                                comparator,
                                                                index + 2,
                                                                sortedObjects.size()
                                                                - 1);
            if (insertIndex < 0) {
                insertIndex = -1 - insertIndex;
            }
            assert insertIndex > index + 1;
            startBatch();
            try {
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                      new Object[] { object },
                                                      index));
                sortedObjects.remove(index);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_REMOVED,
                                                      new Object[] { object },
                                                      index));
                // Removing at index shifted everything after it left by one, so the insertion
                // point drops by one. Example: in [1,3,5,7] the 1 at index 0 becomes 6; searching
                // [5,7] gives 3, removal leaves [3,5,7], and adding at 2 gives [3,5,6,7].
                sortedObjects.add(insertIndex - 1, object);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_ADDED,
                                                      new Object[] { object },
                                                      insertIndex - 1));
            } finally {
                endBatch();
            }
        } else {
            // Both neighbors still bracket the object, so its position is unchanged and only the
            // data change is passed on.
            fireModelEvent(new FlatListModelEvent(this,
                                                  FlatListModelEvent.Type.DATA_CHANGED,
                                                  object,
                                                  column));
        }
    }

    /**
     * Forwards the source's before-change notice only when bit 1 is supported and the object
     * currently sits in order between its neighbors, with ties allowed and the list ends counting
     * as in order; otherwise nothing is fired.
     */
    @SuppressWarnings({"unchecked"})
    void onObjectBeforeDataChange(Object object, int column) {
        // bit 1: before-data-change events
        if ((getSupportedEventsMask()
             & 1) != 0) {
            int index = sortedObjects.indexOf(object);
            assert index >= 0;
            if ((index <= 0 || (comparator != null ?
                                comparator.compare(sortedObjects.get(index - 1),
                                                   object) <= 0
                                : ((Comparable) sortedObjects.get(index - 1))
                                        .compareTo(object) <= 0))
                && (index >= sortedObjects.size() - 1 || (comparator != null ?
                                                          comparator.compare(sortedObjects.get(index
                                                                                               + 1),
                                                                             object) >= 0
                                                          : ((Comparable) sortedObjects.get(index
                                                                                            + 1))
                                                                  .compareTo(object) >= 0))) {
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                      object,
                                                      column));
            }
        }
    }

    /**
     * Places newly added source objects into sortedObjects; an empty array does nothing. A single
     * object is inserted at its binary-search insertion point and one OBJECTS_ADDED is fired
     * carrying the caller's array. Several objects are handled together inside one batch.
     */
    @SuppressWarnings({"unchecked"})
    void onObjectsAdded(Object[] objects) {
        int length = objects.length;
        if (length > 0) {
            if (length == 1) {
                Object object = objects[0];
                int insertIndex = sortedObjects.binarySearch(object, comparator);
                if (insertIndex < 0) {
                    insertIndex = -1 - insertIndex;
                }
                // These two assertions state that the insertion point lies after an element not
                // greater and before an element not smaller, so the single insert keeps the list
                // ordered.
                assert insertIndex == 0 || (comparator != null ?
                                            comparator.compare(sortedObjects.get(insertIndex - 1),
                                                               object) <= 0
                                            : ((Comparable) sortedObjects.get(insertIndex
                                                                              - 1))
                                                      .compareTo(object) <= 0);
                assert insertIndex == sortedObjects.size()
                       || (comparator != null ?
                           comparator.compare(sortedObjects.get(insertIndex),
                                              object) >= 0
                           : ((Comparable) sortedObjects.get(insertIndex))
                                   .compareTo(object) >= 0);
                sortedObjects.add(insertIndex, object);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_ADDED,
                                                      objects,
                                                      insertIndex));
            } else {
                // Sorting a copy leaves the event's array untouched; with a null comparator
                // Arrays.sort uses natural ordering.
                Object[] objectsCopy = new Object[length];
                System.arraycopy(objects, 0, objectsCopy, 0, length);
                Arrays.sort(objectsCopy, comparator);
                // All insertion points are computed against the list before any new object is
                // added, and they are non-decreasing because the copy is sorted.
                int[] insertIndices = new int[length];
                for (int i = 0; i < length; i++) {
                    insertIndices[i] = sortedObjects.binarySearch(objectsCopy[i],
                                                                  comparator);
                    if (insertIndices[i] < 0) {
                        insertIndices[i] = -1 - insertIndices[i];
                    }
                }
                startBatch();
                try {
                    int i = 0;
                    int insertedObjects = 0;
                    // Walks runs of consecutive sorted objects that share one insertion point, and
                    // each run is fired as one OBJECTS_ADDED. Example: insertIndices [0,2,2] gives
                    // a run of one object and then a run of two.
                    while (i < length) {
                        int j = i + 1;
                        while (j < length
                               && insertIndices[j] == insertIndices[j - 1]) {
                            j++;
                        }
                        Object[] o = new Object[j - i];
                        System.arraycopy(objectsCopy, i, o, 0, j - i);
                        for (int k = i; k < j; k++) {
                            sortedObjects.add(insertIndices[i] + insertedObjects + (k - i),
                                              objectsCopy[k]);
                        }
                        // The event index adds insertedObjects, the count placed by earlier runs,
                        // because each earlier run shifts later positions right by its length.
                        fireModelEvent(new FlatListModelEvent(this,
                                                              FlatListModelEvent.Type.OBJECTS_ADDED,
                                                              o,
                                                              insertIndices[i]
                                                              + insertedObjects));
                        insertedObjects += (j - i);
                        i = j;
                    }
                } finally {
                    endBatch();
                }
            }
        }
    }

    /**
     * Shared removal for both source notices; before decides whether BEFORE_OBJECTS_REMOVED is
     * fired ahead of each removal. An object not found in sortedObjects raises
     * IllegalArgumentException before anything is changed or fired.
     */
    @SuppressWarnings({"unchecked"})
    private void removeObjects(Object[] objects, boolean before) {
        int length = objects.length;
        if (length > 0) {
            if (length == 1) {
                int objIndex = sortedObjects.indexOf(objects[0]);
                if (objIndex < 0) {
                    throw new IllegalArgumentException("invalid event: object "
                                                       + objects[0]
                                                       + " not contained in model");
                }
                // The event carries the element stored in sortedObjects at that position, not the
                // caller's reference.
                Object[] objects1 = new Object[] { sortedObjects.get(objIndex) };
                if (before) {
                    fireModelEvent(new FlatListModelEvent(this,
                                                          FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                          objects1,
                                                          objIndex));
                }
                sortedObjects.remove(objIndex);
                fireModelEvent(new FlatListModelEvent(this,
                                                      FlatListModelEvent.Type.OBJECTS_REMOVED,
                                                      objects1,
                                                      objIndex));
            } else {
                // Positions are all looked up and checked first, then sorted ascending, so removal
                // can run from front to back.
                int[] objIndices = new int[length];
                for (int i = 0; i < length; i++) {
                    objIndices[i] = sortedObjects.indexOf(objects[i]);
                    if (objIndices[i] < 0) {
                        throw new IllegalArgumentException("invalid event: object "
                                                           + objects[i]
                                                           + " not contained in model");
                    }
                }
                Arrays.sort(objIndices);
                // Once sorted, equal neighbors mean the same object was listed twice; this is
                // rejected because it would be removed twice.
                for (int i = 1; i < length; i++) {
                    if (objIndices[i - 1] == objIndices[i]) {
                        throw new IllegalArgumentException("invalid event: duplicate objects");
                    }
                }
                startBatch();
                try {
                    int i = 0;
                    int removedObjects = 0;
                    // Groups runs of consecutive positions; each run is removed and reported as
                    // one block. removedObjects counts elements taken out by earlier runs, which
                    // shifted later positions left. Example: positions [1,2,5] give a run of two
                    // reported at 1, then a run of one reported at 5-2=3.
                    while (i < length) {
                        int j = i + 1;
                        while (j < length
                               && objIndices[j] == objIndices[j - 1] + 1) {
                            j++;
                        }
                        Object[] o = new Object[j - i];
                        // Objects are collected before removal because the adjusted positions are
                        // only valid on the list as it stands before this run.
                        for (int k = i; k < j; k++) {
                            o[k - i] = sortedObjects.get(objIndices[k]
                                                           - removedObjects);
                        }
                        if (before) {
                            fireModelEvent(new FlatListModelEvent(this,
                                                                  FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                                  o,
                                                                  objIndices[i]
                                                                  - removedObjects));
                        }
                        // Removing repeatedly at the run's first position works because each
                        // removal pulls the next element of the run into that slot.
                        for (int k = i; k < j; k++) {
                            sortedObjects.remove(objIndices[i] - removedObjects);
                        }
                        fireModelEvent(new FlatListModelEvent(this,
                                                              FlatListModelEvent.Type.OBJECTS_REMOVED,
                                                              o,
                                                              objIndices[i]
                                                              - removedObjects));
                        removedObjects += (j - i);
                        i = j;
                    }
                } finally {
                    endBatch();
                }
            }
        }
    }

    /**
     * With bit 2 supported, removal already happened on the before notice, so this after notice is
     * ignored. Without it, removal happens here and no BEFORE_OBJECTS_REMOVED is fired. Exactly
     * one of the two handlers acts on each removal.
     */
    void onObjectsRemoved(Object[] objects) {
        // bit 2: before-objects-removed events
        if ((getSupportedEventsMask()
             & 2) == 0) {
            removeObjects(objects, false);
        }
    }

    /**
     * Removes on the source's before notice, so this model fires its BEFORE_OBJECTS_REMOVED and
     * OBJECTS_REMOVED together from this one call.
     */
    void onObjectsBeforeRemoved(Object[] objects) {
        if ((getSupportedEventsMask()
             & 2) != 0) {
            removeObjects(objects, true);
        }
    }

    /**
     * Column events are forwarded as is, since column indices are shared with the source model.
     */
    void onColumnAdded(int column, IlvDataColumnInfo columnInfo) {
        fireModelEvent(new FlatListModelEvent(this,
                                              FlatListModelEvent.Type.COLUMN_ADDED,
                                              column,
                                              columnInfo));
    }

    void onColumnRemoved(int column, IlvDataColumnInfo columnInfo) {
        fireModelEvent(new FlatListModelEvent(this,
                                              FlatListModelEvent.Type.COLUMN_REMOVED,
                                              column,
                                              columnInfo));
    }

    /**
     * Forwarded only when bit 8 is supported.
     */
    void onColumnBeforeRemoved(int column, IlvDataColumnInfo columnInfo) {
        // bit 8: before-column-removed events
        if ((getSupportedEventsMask()
             & 8) != 0) {
            fireModelEvent(new FlatListModelEvent(this,
                                                  FlatListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                                  column,
                                                  columnInfo));
        }
    }

    /**
     * Rebuilds the event with this model as its source. The five known types are reused as is. Any
     * other type is recreated from its name and property name, so it must be a
     * ColumnPropertyChangeType or the cast throws ClassCastException.
     */
    void onColumnPropertyChanged(FlatListModelEvent.Type type,
                                 int column,
                                 Object oldValue,
                                 Object newValue) {
        FlatListModelEvent.Type newType;

        if (type == FlatListModelEvent.Type.EMPTY_VALUE_CHANGED) {
            newType = FlatListModelEvent.Type.EMPTY_VALUE_CHANGED;
        } else if (type == FlatListModelEvent.Type.ENUMERATED_CHANGED) {
            newType = FlatListModelEvent.Type.ENUMERATED_CHANGED;
        } else if (type == FlatListModelEvent.Type.ENUM_VALUES_CHANGED) {
            newType = FlatListModelEvent.Type.ENUM_VALUES_CHANGED;
        } else if (type == FlatListModelEvent.Type.MIN_VALUE_CHANGED) {
            newType = FlatListModelEvent.Type.MIN_VALUE_CHANGED;
        } else if (type == FlatListModelEvent.Type.MAX_VALUE_CHANGED) {
            newType = FlatListModelEvent.Type.MAX_VALUE_CHANGED;
        } else {
            newType = new FlatListModelEvent.Type.ColumnPropertyChangeType(((IlvEventType) type).getName(),
                                                                           ((FlatListModelEvent.Type.ColumnPropertyChangeType) type)
                                                                                   .getPropertyName());
        }

        fireModelEvent(new FlatListModelEvent(this,
                                              newType,
                                              column,
                                              oldValue,
                                              newValue));
    }

    /**
     * Creates a new listener before adding it, so a clone gets a listener bound to itself instead
     * of the copied field, which would still route events to the original instance.
     */
    private void registerListener() {
        initListener();
        model.addFlatListModelListener(listener);
    }

    /**
     * Creates a new sorted flat list model, as a view of the specified flat
     * list model, with the given comparator.
     * @param model the underlying flat list model.
     * @param comparator the comparator used for the sort
     */
    public IlvSortedFlatListModel(IlvFlatListModel model,
                                  Comparator comparator) {
        // 11 is 0xb, which requests every event bit this class supports: 1, 2 and 8.
        this(model,
             comparator,
             11);
    }

    /**
     * Creates a new sorted flat list model, as a view of the specified flat
     * list model, with the given comparator and event mask .
     * @param model the underlying flat list model.
     * @param comparator the comparator used for the sort
     * @param eventMask a bit mask specifying the event kinds supported by this
     * list.
     */
    @SuppressWarnings({"unchecked"})
    public IlvSortedFlatListModel(IlvFlatListModel model,
                                  Comparator comparator,
                                  int eventMask) {
        // Bits outside 0xb are dropped even when both the source and the caller allow them.
        supportedEventsMask = ((model != null ?
                                model.getSupportedEventsMask() & eventMask :
                                0))
                              & 0xb;
        this.model = model;
        this.comparator = comparator;
        // Takes a snapshot of the source's current objects. Later changes arrive only through the
        // listener registered at the end, which is why registration follows the initial sort.
        Object[] objects = this.model.getObjects().toArray();
        Arrays.sort(objects, this.comparator);
        sortedObjects = new IlvHashTreeList(objects);
        registerListener();
    }

    /**
     * Disposes this flat list model.
     */
    public void dispose() {
        // Detaches from the source and drops all references; the model check makes a repeated call
        // do nothing.
        if (model != null) {
            model.removeFlatListModelListener(listener);
            model = null;
            comparator = null;
            sortedObjects = null;
            listener = null;
        }
    }

    /**
     * Disconnects from the underlying model.
     */
    public void disconnect() {
        // Stops listening but keeps model, comparator and sortedObjects, so reads still delegate
        // to the source while the sorted order is no longer updated.
        model.removeFlatListModelListener(listener);
    }

    @Override
    public Object clone() {
        // The clone shares the source model and comparator but gets its own copy of the sorted
        // list, so reorderings in one do not touch the other. registerListener then subscribes the
        // clone to the source separately.
        IlvSortedFlatListModel clone = (IlvSortedFlatListModel) super.clone();
        clone.model = model;
        clone.comparator = comparator;
        clone.sortedObjects = new IlvHashTreeList(sortedObjects);
        clone.registerListener();
        return clone;
    }
}
