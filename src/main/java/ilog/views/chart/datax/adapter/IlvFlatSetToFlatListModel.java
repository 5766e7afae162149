/*
 * Presents a flat set model's objects as a list kept sorted by a comparator, or by natural
 * ordering when none is given, and turns the set's change notifications into list events that
 * carry ranks. Data and column access is passed straight to the wrapped set; only the sorted list
 * of objects is held here. A listener installed at construction routes each set event to a
 * conversion method, which updates the list and then fires list events. Multi-step updates are
 * wrapped in startBatch/endBatch so listeners see them as one group. The supported events mask is
 * fixed at construction and decides whether rank-stable before-change events, before-removal
 * events and before-column-removal events are produced.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.flat.list.IlvAbstractFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.set.IlvFlatSetModel;
import ilog.views.chart.datax.flat.set.event.FlatSetModelEvent;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import ilog.views.util.collections.IlvHashTreeList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This class is an implementation of <code>IlvFlatListModel</code> which takes
 * its data from a <code>IlvFlatSetModel</code>.
 * <p>
 * Each instance of <code>IlvFlatSetToFlatListModel</code> stores a sorted list
 * of objects (<code>getObjects()</code>), using a specified object comparator,
 * or the natural ordering of the objects when no comparator is given.
 * <p>
 * This implementation keeps a reference to an <code>IlvFlatSetModel</code>
 * given at creation time. It uses this reference to forward the
 * <code>getValueAt()</code>, <code>setValueAt()</code>,
 * <code>getDoubleAt()</code>, <code>setDoubleAt()</code>,
 * <code>getColumnCount()</code> and <code>getColumn()</code> calls to the
 * associated <code>IlvFlatSetModel</code>.
 * <p>
 * The events of the <code>IlvFlatSetModel</code> (data changes, objects added
 * or removed, columns added or removed, column property changes) are
 * converted into the corresponding <code>IlvFlatListModel</code> events.
 * <p>
 * If a data change modifies the rank of an object in the sorted list, the
 * object is moved: an object removal followed by an object insertion at the
 * new location are fired, grouped in a batch.
 */

public class IlvFlatSetToFlatListModel extends IlvAbstractFlatListModel {

  // Bit mask: before-data-change events are forwarded.
  private static final int MASK_STABLE_RANKS = 1;
  
  // Bit mask: removals are handled on before-objects-removed events.
  private static final int MASK_UNIQUE_OBJECT_ADDITIONS_REMOVALS = 2;
  
  // Bit mask: before-column-removed events are forwarded.
  private static final int MASK_BEFORE_COLUMN_REMOVAL = 8;
  
  //== ivars
  
  // masked supported events.
  private final int eventsMask;
  
  // the flat set model we are wrapping,
  private IlvFlatSetModel flatSetModel;
  
  // the comparator used for ranking objects,
  private Comparator comparator;
  
  // the list of sorted object of the flat set model,
  private IlvHashTreeList objects;
  
  // our flat set model listener.
  private FlatSetModelListener modelListener;
  
  // IlvFlatListModel interface implementation
  
  /** 
   * Returns the objects in the set. Important: you should never modify this
   * list. Call the <code>add()</code> and <code>remove()</code> methods on the
   * flat set model to add or remove an object to this set. 
   */
  public List getObjects() {
    // The returned list is the live sorted list that the conversion methods update in place, so
    // changing it directly would break the ordering their binary searches depend on.
    return objects;
  }
  
  /**
   * Returns the number of columns defined in the model.
   */
  public int getColumnCount() {
    // Columns are not cached, so the count always reflects the wrapped set's current columns.
    return flatSetModel.getColumnCount();
  }
  
  /**
   * Returns the value of the given object and column.
   * @param object the object the value of which to return.
   * @param column the column of the value in the object.
   */
  public Object getValueAt(Object object, int column) {
    return flatSetModel.getValueAt(object, column);
  }
  
  /**
   * Sets the value of the given object and column.
   * @param newValue the new value to set.
   * @param object the object the value of which to set.
   * @param column the column of the value in the object.
   */
  public void setValueAt(Object newValue, Object object, int column) {
    // The write goes to the set; any re-ranking of the object happens only in objectDataChanged,
    // once the set reports the change to the listener.
    flatSetModel.setValueAt(newValue, object, column);
  }
  
  /**
   * Returns the double value of the given object and column.
   * @param object the object the value of which to return.
   * @param column the column of the value to fetch.
   * @return the double value at the given column.
   */
  public double getDoubleAt(Object object, int column) {
    return flatSetModel.getDoubleAt(object, column);
  }
  
  /**
   * Sets the new value of the given object and column.
   * @param value the new double value of the column.
   * @param object the object of the data to modify.
   * @param column the column of the value in the object.
   */
  public void setDoubleAt(double value, Object object, int column) {
    flatSetModel.setDoubleAt(value, object, column);
  }
  
  /**
   * Returns the definition of a column.
   * @param column an index of a column in this model.
   * @return the corresponding column definition.
   */
  public IlvDataColumnInfo getColumn(int column) {
    return flatSetModel.getColumn(column);
  }
  
  /**
   * @inheritDoc
   */
  @Override
  public int getSupportedEventsMask() {
    // Returns the mask computed in the constructor; the conversion methods test its bits to decide
    // which before-events to emit and in which callback removals take effect.
    return eventsMask;
  }
  
  // our flat set model listener
  
  private void createModelListener() {
    // Each callback hands the event's payload to the matching conversion method. Series begin and
    // end map onto the batch calls, so a series of events from the set arrives on the list side as
    // one batch.
    modelListener = new FlatSetModelListener() {
        public void eventSeriesBegin() {
          startBatch();
        }
        
        public void eventSeriesEnd() {
          endBatch();
        }
        
        public void dataChanged(FlatSetModelEvent e) {
          objectDataChanged(e.getObject(),
                            e.getColumn());
        }
        
        public void beforeDataChange(FlatSetModelEvent e) {
          beforeObjectDataChange(e.getObject(),
                                 e.getColumn());
        }
        
        public void objectsAdded(FlatSetModelEvent e) {
          addObjects(e.getObjects());
        }
        
        public void objectsRemoved(FlatSetModelEvent e) {
          // Both removal callbacks are always forwarded; the mask check inside the called methods
          // makes sure the list is updated in exactly one of them.
          objectsRemoved2(e.getObjects());
        }
        
        public void beforeObjectsRemoved(FlatSetModelEvent e) {
          beforeObjectsRemoved2(e.getObjects());
        }
        
        public void columnAdded(FlatSetModelEvent e) {
          fireColumnAdded(e.getColumn(),
                          e.getColumnInfo());
        }
        
        public void columnRemoved(FlatSetModelEvent e) {
          fireColumnRemoved(e.getColumn(),
                            e.getColumnInfo());
        }
        
        public void beforeColumnRemoved(FlatSetModelEvent e) {
          fireBeforeColumnRemoved(e.getColumn(),
                                  e.getColumnInfo());
        }
        
        public void columnPropertyChanged(FlatSetModelEvent e) {
          fireColumnPropertyChanged(e.getType(),
                                    e.getColumn(),
                                    e.getOldValue(),
                                    e.getNewValue());
        }
      };
  }
  
  // model convertion
  
  // Changed value. If the change affects the location of the object in the
  // sorted list, the object is moved, else a data changed event is fired.
  void objectDataChanged(Object object,
                         int column) {
    // data has changed in an object, but maybe that the object was moved.
    final int objectRank = objects.indexOf(object);
    assert objectRank >= 0;
    // Checks whether the changed object now sorts before its left neighbour; ties leave it where
    // it is. The comparator is used when present, otherwise the neighbour is cast to Comparable
    // for natural ordering.
    if ((objectRank > 0) &&
      ((comparator!=null)?
       (comparator.compare(objects.get(objectRank - 1),
                           object) > 0):
       (((Comparable)objects.get(objectRank - 1)).
        compareTo(object) > 0))) {
      // object is now before the object at rank - 1.
      // search the new object rank in list, and replace the object at the right place.
      int newObjectRank = objects.limitedBinarySearch(object,
                                                      comparator,
                                                      0,
                                                      objectRank - 2);
      // The search covered only ranks 0 to objectRank - 2, since the left neighbour is already
      // known to be greater. A negative result encodes the insertion point as -1 - rank and is
      // decoded here. Example: list [10,20,30,40], 30 at rank 2 changes to 15; searching rank 0
      // alone gives insertion point 1.
      if (newObjectRank < 0) {
        newObjectRank = -1 - newObjectRank;
      }

      // The new rank lies before the old one, so removing the old entry does not shift it, and it
      // can be used unchanged in the add below.
      assert(newObjectRank < objectRank);

      // add before and after events.
      startBatch(); // to group move events
      try {
        // 1.- remove the object from list.
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                  new Object[]{object},
                                  objectRank));
        // The before-removal event is fired while the object still sits at objectRank. Listeners
        // then see a removal plus an addition rather than a data change.
        objects.remove(objectRank);
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.OBJECTS_REMOVED,
                                  new Object[]{object},
                                  objectRank));

        // 2.- add the object at the right location
        objects.add(newObjectRank, object);
        // Continuing the example, 15 is removed from rank 2 and inserted at rank 1, giving
        // [10,15,20,40].
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.OBJECTS_ADDED,
                                  new Object[]{object},
                                  newObjectRank));
      }
      finally {
        // Closing the batch in finally keeps batch nesting balanced even if a listener throws.
        endBatch(); // to group move events
      }
    }
    // same, but object is now after the object at rank + 1.
    else if ((objectRank < objects.size() - 1) &&
             ((comparator!=null)?
                    (comparator.compare(objects.get(objectRank + 1),
                                       object) < 0):
                    (((Comparable)objects.get(objectRank + 1)).
                     compareTo(object) < 0)))  {
      // The mirror case: the right neighbour is now smaller, so only ranks objectRank + 2 to the
      // end are searched. Example: list [10,20,30,40], 20 at rank 1 changes to 35; searching rank
      // 3 alone gives insertion point 3.
      int newObjectRank = objects.limitedBinarySearch(object,
                                                      comparator,
                                                      objectRank + 2,
                                                      objects.size() - 1);
      if (newObjectRank < 0) {
        newObjectRank = -1 - newObjectRank;
      }

      // The insertion point is counted in the list before removal, which is why it must lie past
      // objectRank + 1 here.
      assert(newObjectRank > objectRank + 1);

      // add before and after events.
      startBatch(); // to group move events
      try {
        // 1.- remove the object from list.
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                  new Object[]{object},
                                  objectRank));
        objects.remove(objectRank);
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.OBJECTS_REMOVED,
                                  new Object[]{object},
                                  objectRank));

        // 2.- add the object at the right location
        objects.add(newObjectRank - 1, object);
        // Removing the old entry shifts everything to its right left by one, hence newObjectRank -
        // 1. In the example, 35 goes to rank 2, giving [10,30,35,40].
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.OBJECTS_ADDED,
                                  new Object[]{object},
                                  newObjectRank - 1));
      }
      finally {
        endBatch(); // to group move events
      }
    }
    // same rank, just fire the change.
    else { // same rank.
      // Reached when the object still sits between its neighbours, counting ties and the case of a
      // single element, so the order is unchanged and a plain data change is reported.
      fireModelEvent
        (new FlatListModelEvent(this,
                                FlatListModelEvent.Type.DATA_CHANGED,
                                object,
                                column));    
    }
  }
  
  // Data will change in a row. Issue an event only if the row is currently
  // in place.
  void beforeObjectDataChange(Object object,
                              int column) {
    // Only active when the rank-stable bit survived the constructor's masking. The event is
    // emitted only if the object currently sits correctly between its neighbours, with ties
    // allowed and list ends counting as in place; otherwise nothing is fired.
    if ((getSupportedEventsMask() & MASK_STABLE_RANKS) != 0) {
      final int objectRank = objects.indexOf(object);
      assert objectRank >= 0;
      if (((objectRank <= 0) ||
           ((comparator!=null)?
            (comparator.compare(objects.get(objectRank - 1),
                                object) <= 0):
            (((Comparable)objects.get(objectRank - 1)).
             compareTo(object) <= 0))) &&
          ((objectRank >= objects.size() - 1) ||
           ((comparator!=null)?
            (comparator.compare(objects.get(objectRank + 1),
                                object) >= 0):
            (((Comparable)objects.get(objectRank + 1)).
             compareTo(object) >= 0))))
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.
                                  BEFORE_DATA_CHANGE,
                                  object,
                                  column));
    }
  }
  
  /**
   * Inserts newly reported objects at their sorted ranks and fires one OBJECTS_ADDED event per run
   * of objects that share an insertion point; an empty array does nothing.
   */
  void addObjects(Object[] addedObjects) {
    final int eventCount = addedObjects.length;
    if (eventCount > 0) {
      if (eventCount == 1) { // single event, optimize
        // search for the rank of the new object from the objects list.
        final Object addedObject = addedObjects[0];
        // A negative result encodes the insertion point as -1 - rank. When an equal element
        // exists, its index is also a valid place to insert without breaking the order.
        int rank = objects.binarySearch(addedObject,
                                        comparator);
        if (rank < 0)
          rank = -1 - rank;

        // These assertions check that the chosen rank keeps the list sorted: the element before it
        // is not greater and the element at it is not smaller.
        assert ((rank == 0) ||
                ((comparator!=null)?
                 (comparator.compare(objects.get(rank - 1),
                                     addedObject) <= 0):
                 (((Comparable)objects.get(rank - 1)).
                  compareTo(addedObject) <= 0)));
        assert ((rank == objects.size()) ||
                ((comparator!=null)?
                 (comparator.compare(objects.get(rank),
                                     addedObject) >= 0):
                 (((Comparable)objects.get(rank)).
                  compareTo(addedObject) >= 0)));

        // objects.add() now.
        objects.add(rank, addedObject);
        // A single addition fires one event with the set's own array and the insertion rank, with
        // no batch.
        fireModelEvent
          (new FlatListModelEvent(this,
                                  FlatListModelEvent.Type.OBJECTS_ADDED,
                                  addedObjects, rank));
      }
      else { // add multiple objects
        // first of all, sort objects to add as it will simplify things
        final Object[] list = new Object[eventCount];
        // The objects are copied first so that sorting them does not reorder the array the set
        // passed in.
        System.arraycopy(addedObjects,
                         0,
                         list,
                         0,
                         eventCount);
        // Sorting with the same ordering (a null comparator gives natural ordering in Arrays.sort)
        // puts objects that share an insertion point in their final relative order.
        Arrays.sort(list, comparator);

        // rank of each sorted object in the list as it is before any insertion.
        final int[] repositoryRanks = new int[eventCount];
        for (int i = 0; i < eventCount; i++) {
          // Ranks are computed against the list before any insertion, so they are non-decreasing
          // across the sorted array.
          repositoryRanks[i] = objects.binarySearch(list[i], comparator);
          if (repositoryRanks[i] < 0)
            repositoryRanks[i] = -1 - repositoryRanks[i];
        }
        
        startBatch(); // group added events.
        try {
          // objects with the same rank are inserted as one group.
          int lastRank = 0; // number of objects already inserted
          // Example: list [10,20,30] and added {25,5,27}. Sorting gives [5,25,27] with ranks
          // [0,2,2]. The first group, [5], goes in at 0 and lastRank becomes 1. The second group,
          // [25,27], goes in at 2 + 1 = 3, giving [5,10,20,25,27,30].
          for (int i = 0; i < eventCount;) {            
            int rowCount = 1;
            // update rowcount;
            while (((i + rowCount) < eventCount) &&
                   (repositoryRanks[i + rowCount] ==
                    repositoryRanks[i + rowCount - 1])) {
              rowCount++;
            }
            
            // an array of all objects added now
            final Object[] chunk = new Object[rowCount];
            System.arraycopy(list, i,
                             chunk, 0,
                             rowCount);
            // insert the group, shifted by the objects already inserted.
            for (int j = i; j < i + rowCount; j++) {
              // Each group lands consecutively at its pre-insertion rank, shifted by the number of
              // objects that earlier groups inserted before it.
              objects.add(repositoryRanks[i] + lastRank + (j - i), list[j]);
            }
            // add an event.
            fireModelEvent
              (new FlatListModelEvent(this,
                                      FlatListModelEvent.Type.
                                      OBJECTS_ADDED,
                                      chunk,
                                      repositoryRanks[i] + lastRank));
            
            // Later groups have higher original ranks, so every object inserted so far lies before
            // them and adds to their offset.
            lastRank += rowCount;
            i += rowCount;
          }
        }
        finally {
          endBatch();
        }
      }
    }
  }
  
  /**
   * Removes the reported objects and fires removal events with their ranks. When before is true, a
   * BEFORE_OBJECTS_REMOVED event precedes each removal while the objects are still present.
   * Objects are located with indexOf rather than a binary search, so the lookup does not depend on
   * the comparator.
   */
  private void removeObjectsInternal(Object[] removedObjects,
                                     boolean before) {
    final int eventCount = removedObjects.length;
    if (eventCount > 0) {
      if (eventCount == 1) { // single event
        // search for the rank of the removed object in our list and fire remove
        // event.
        final int rank = objects.indexOf(removedObjects[0]);
        // An object that is not in the list is rejected with IllegalArgumentException before any
        // event is fired or the list is changed.
        if (rank < 0)
          throw new IllegalArgumentException("invalid event: object " +
                                             removedObjects[0] +
                                             " not contained in model");
        
        // The event carries the list's own entry, as found at that rank.
        final Object[] list = new Object[]{objects.get(rank)};
        if (before)    
          fireModelEvent(new FlatListModelEvent
                         (this,
                          FlatListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                          list, rank));
        objects.remove(rank);
        fireModelEvent(new FlatListModelEvent
                       (this,
                        FlatListModelEvent.Type.OBJECTS_REMOVED,
                        list, rank));
      }
      else { // multiple rows, contiguous ranks are removed as one group.

        // first of all, put required objects ranks in an array and sort this
        // array.
        final int[] ranks = new int[eventCount];
        // Every object is looked up before any event or removal, so an invalid event leaves the
        // list untouched.
        for (int i = 0; i < eventCount; i++) {
          ranks[i] = objects.indexOf(removedObjects[i]);
          if (ranks[i] < 0) // object not existing
            throw new IllegalArgumentException
              ("invalid event: object " +
               removedObjects[i] +
               " not contained in model");
        }
        // Sorting the ranks lets contiguous runs be found and removed from the lowest rank upward.
        Arrays.sort(ranks);
        
        // check that the array does not contain duplicate.
        for (int i = 1; i < eventCount; i++) {
          // After sorting, equal neighbours mean the same object was reported twice; this is
          // rejected before anything is removed.
          if (ranks[i - 1] == ranks[i])
            throw new IllegalArgumentException("invalid event: duplicate objects");
        }
        
        startBatch(); // group events in batch.
        try {
          int lastRank = 0; // number of objects already removed
          // Example: list [a,b,c,d,e] and removed {d,a,c} give sorted ranks [0,2,3]. Group [0] is
          // removed at 0 and lastRank becomes 1. Group [2,3] then starts at 2 - 1 = 1, where c and
          // d now sit, and both go in one event.
          for (int i = 0; i < eventCount;) {
            int objectCount = 1;
            // update count;
            while (((i + objectCount) < eventCount) &&
                   (ranks[i + objectCount] ==
                    ranks[i + objectCount - 1] + 1))
              objectCount++;
            
            // an array of all objects that will be removed now
            final Object[] chunk = new Object[objectCount];
            for (int j = i; j < i + objectCount; j++) {
              // Subtracting lastRank converts an original rank into the object's current position,
              // after the earlier groups were removed.
              chunk[j - i] = objects.get(ranks[j] - lastRank);
            }
            // add an event.
            if (before)    
              fireModelEvent
                (new FlatListModelEvent(this,
                                        FlatListModelEvent.Type.
                                        BEFORE_OBJECTS_REMOVED,
                                        chunk,
                                        ranks[i] - lastRank));
            // proceed now to the effective objects.remove()
            for (int j = i; j < i + objectCount; j++)
              objects.remove(ranks[i] - lastRank);
            
            // add an event.
            fireModelEvent
              (new FlatListModelEvent(this,
                                      FlatListModelEvent.Type.
                                      OBJECTS_REMOVED,
                                      chunk,
                                      ranks[i] - lastRank));
            
            // The group was removed by deleting repeatedly at its first position, because each
            // removal shifts the next member of the run into that slot. Each removed object lowers
            // the positions of all later groups by one.
            lastRank += objectCount;
            i += objectCount;
          }
        }
        finally {
          endBatch();
        }
      }
    }
  }
  
  void objectsRemoved2(Object[] removedObjects) {
    // when before-objects-removed events are supported, the objects have
    // already been removed in beforeObjectsRemoved2().
    if ((getSupportedEventsMask() & MASK_UNIQUE_OBJECT_ADDITIONS_REMOVALS) == 0) {
      // Without the bit, removal happens here, after the set's removal, and no before-removal
      // event is produced.
      removeObjectsInternal(removedObjects, false);
    }
  }
  
  void beforeObjectsRemoved2(Object[] removedObjects) {
    // With the bit, the list is updated and both events are fired during the set's before-removal
    // notification, and the later removal callback does nothing.
    if ((getSupportedEventsMask() & MASK_UNIQUE_OBJECT_ADDITIONS_REMOVALS) != 0) {
      removeObjectsInternal(removedObjects, true);
    }
  }
  
  /**
   * Column events are forwarded with the same index and info, since columns are delegated and so
   * numbered alike in both models.
   */
  void fireColumnAdded(int column, IlvDataColumnInfo columnInfo) {
    fireModelEvent(new FlatListModelEvent(this,
                                          FlatListModelEvent.Type.COLUMN_ADDED,
                                          column,
                                          columnInfo));
  }
  
  void fireColumnRemoved(int column, IlvDataColumnInfo columnInfo) {
    fireModelEvent(new FlatListModelEvent(this,
                                          FlatListModelEvent.Type.COLUMN_REMOVED,
                                          column,
                                          columnInfo));
  }

  void fireBeforeColumnRemoved(int column, IlvDataColumnInfo columnInfo) {
    // Dropped unless the before-column-removal bit survived masking; column-removed events are
    // always forwarded.
    if ((getSupportedEventsMask() & MASK_BEFORE_COLUMN_REMOVAL) != 0)
      fireModelEvent(new FlatListModelEvent
                     (this,
                      FlatListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                      column,
                      columnInfo));
  }

  void fireColumnPropertyChanged(FlatSetModelEvent.Type type,
                                 int column,
                                 Object oldValue,
                                 Object newValue) {
    FlatListModelEvent.Type realType;
    // The five standard column property types map onto their list counterparts by identity
    // comparison.
    if (type == FlatSetModelEvent.Type.EMPTY_VALUE_CHANGED) {
      realType = FlatListModelEvent.Type.EMPTY_VALUE_CHANGED;
    }
    else if (type == FlatSetModelEvent.Type.ENUMERATED_CHANGED)
      realType = FlatListModelEvent.Type.ENUMERATED_CHANGED;
    else if (type == FlatSetModelEvent.Type.ENUM_VALUES_CHANGED)
      realType = FlatListModelEvent.Type.ENUM_VALUES_CHANGED;
    else if (type == FlatSetModelEvent.Type.MIN_VALUE_CHANGED)
      realType = FlatListModelEvent.Type.MIN_VALUE_CHANGED;
    else if (type == FlatSetModelEvent.Type.MAX_VALUE_CHANGED)
      realType = FlatListModelEvent.Type.MAX_VALUE_CHANGED;
    else
      // copy the FlatSetModelEvent.Type name and use it
      realType = new FlatListModelEvent.Type.ColumnPropertyChangeType
        (type.getName(),
         ((FlatSetModelEvent.Type.ColumnPropertyChangeType)type).
         getPropertyName());

    // Old and new values are passed through unchanged.
    fireModelEvent(new FlatListModelEvent
                   (this,
                    realType, column, oldValue, newValue));
  }

  // IlvFlatSetToFlatListModel specific implementation.

  private void connectModelListener() {
    // A new listener is created on every connection, so a clone never shares the original's
    // listener instance.
    createModelListener();
    flatSetModel.addFlatSetModelListener(modelListener);
  }

  /**
   * Creates a new <code>IlvFlatSetToFlatListModel</code> as a wrapper of an
   * existing <code>IlvFlatSetModel</code>, requiring all the events this
   * model understands.
   * @param flatSetModel the wrapped <code>IlvFlatSetModel</code> which must
   * be non <code>null</code>.
   * @param comparator the comparator which will be used to sort objects.
   */
  public IlvFlatSetToFlatListModel(IlvFlatSetModel flatSetModel,
                                    Comparator comparator) {
    // Requests all three bits; the delegated constructor still drops any bit that the set does not
    // support.
    this(flatSetModel, comparator,
         MASK_STABLE_RANKS | MASK_UNIQUE_OBJECT_ADDITIONS_REMOVALS |
         MASK_BEFORE_COLUMN_REMOVAL);
  }

  /**
   * Creates a new <code>IlvFlatSetToFlatListModel</code> as a wrapper of an
   * existing <code>IlvFlatSetModel</code>.
   * @param flatSetModel the wrapped <code>IlvFlatSetModel</code> which must
   * be non <code>null</code>.
   * @param comparator the comparator which will be used to sort objects.
   * @param eventsMask a mask representing the flat-set model events that this
   * model requires.
   * @see IlvFlatSetModel#getSupportedEventsMask()
   */
  public IlvFlatSetToFlatListModel(IlvFlatSetModel flatSetModel,
                                    Comparator comparator,
                                    int eventsMask) {
    // support only events we understand
    this.eventsMask = (flatSetModel != null ? flatSetModel. 
      getSupportedEventsMask() & eventsMask : 0) &
      (MASK_STABLE_RANKS | MASK_UNIQUE_OBJECT_ADDITIONS_REMOVALS |
       MASK_BEFORE_COLUMN_REMOVAL);
    
    // The stored mask is the requested bits, limited to those the set supports and to the three
    // bits this class understands. Example: requested 1|2|8 = 11, set supports 3, stored mask 3,
    // so before-column-removal events are not forwarded.
    this.flatSetModel = flatSetModel;
    this.comparator   = comparator;

    // The initial list is a sorted snapshot of the set's objects. With a null comparator,
    // Arrays.sort uses natural ordering, so the objects must then be Comparable.
    Object[] list = this.flatSetModel.getObjects().toArray();
    Arrays.sort(list, this.comparator);
    objects           = new IlvHashTreeList(list);

    // The listener is attached only after the list exists, so no event can arrive before there is
    // a list to update.
    connectModelListener();
  }
  
  /**
   * Disposes the resources associated with this model.
   * Calling this method disconnects this model from the associated
   * <code>IlvFlatSetModel</code> model. After calling this method, this model
   * should not be used.
   */
  public void dispose() {
    // The null check makes repeated dispose calls do nothing. Afterwards the delegating methods
    // have no set to call.
    if (flatSetModel != null) {
      flatSetModel.removeFlatSetModelListener(modelListener);
      flatSetModel      = null;
      comparator        = null;
      objects           = null;
      modelListener     = null;
    }
  }

  /**
   * Disconnects this model from its flat-set model.
   * Unlike the dispose method, this method does not clear any resources when
   * disconnecting the listener.
   * @see #dispose()
   */
  public void disconnect() {
    // Only the listener is removed; the set and list are kept, so reads still delegate but the
    // list stops following the set's additions, removals and reorderings.
    flatSetModel.removeFlatSetModelListener(modelListener);
  }

  @Override
  public Object clone() {
    IlvFlatSetToFlatListModel cloned = (IlvFlatSetToFlatListModel) super.clone();
    // The clone shares the wrapped set and comparator but gets its own copy of the sorted list and
    // its own listener, so both models follow the set independently and each fires its own events.
    cloned.flatSetModel  = flatSetModel;
    cloned.comparator    = comparator;
    cloned.objects       = new IlvHashTreeList(objects);
    cloned.connectModelListener();
    return cloned;
  }
}
