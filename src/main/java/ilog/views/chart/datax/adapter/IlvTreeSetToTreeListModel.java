/*
 * Presents a tree set model as a tree list model by keeping, per parent, a lazily built list of
 * children sorted by a comparator, or by natural order when the comparator is null. Cell reads and
 * writes, columns, paths and the root are delegated straight to the wrapped model. A listener
 * registered at construction turns each tree-set notification into list events, inserting,
 * removing or repositioning objects in the cached child lists so that their order and the reported
 * indexes stay consistent. Only parents whose children were already requested have a cached list,
 * and non-root changes under other parents fire no list event. A bit mask fixed at construction
 * decides which optional before and during events are forwarded.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.set.IlvTreeSetModel;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;
import ilog.views.util.collections.IlvHashTreeList;
import ilog.views.util.event.IlvEventType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * Class used to turn an IlvTreeSetModel into an IlvTreeListModel.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IlvTreeSetToTreeListModel extends IlvAbstractTreeListModel
{
    /**
     * Mask of supported event types.
     */
    private final int supportedEventsMask;

    /**
     * Returns the root of the model.
     * @return the root of the model.
     */
    public Object getRoot() {
        return model.getRoot();
    }
    
    /**
     * Returns a list of the given object's children, sorted with the comparator.
     * @param obj the parent Object
     * @return a List of the children.
     */
    public List getChildren(Object obj) {
        // Lists are cached per parent in a HashMap, so the parent's equals and hashCode decide
        // whether an earlier list is reused. The same list instance is later edited in place by
        // the event handlers, so a returned list reflects later insertions and removals.
        IlvHashTreeList list = (IlvHashTreeList) childListCache.get(obj);
        if (list == null) {
            // Fill for the first time
            Object[] children = model.getChildren(obj).toArray();
            // With a null comparator Arrays.sort falls back to natural ordering, so children must
            // then implement Comparable; every ordering check in this class casts to Comparable
            // under the same rule.
            Arrays.sort(children, comparator);
            list = new IlvHashTreeList(children);
            childListCache.put(obj, list);
        }
        return list;
    }
    
    /**
     * Returns a path referencing the given object.
     * 
     * @param obj an Object of the tree list model
     * @return the corresponding path from the underlying model.
     */
    public TreePath getPath(Object obj) {
        return model.getPath(obj);
    }
    /**
     * Get the number of columns for this model.
     * @return number of columns for this model
     */
    public int getColumnCount() {
        return model.getColumnCount();
    }
    
    /**
     * Returns value at (obj, column).
     */
    public Object getValueAt(Object obj, int column) {
        return model.getValueAt(obj, column);
    }

    /**
     * Sets value at (obj, column).
     * @param obj receiving object
     * @param value new value to set
     * @param column column
     */
    public void setValueAt(Object obj, Object value, int column) {
        // The write goes to the wrapped model only; the cached order is corrected only if the
        // model reports the change back through the listener as a data-change event.
        model.setValueAt(obj, value, column);
    }

    /**
     * Returns the double data at (obj, column).
     * @param obj an Object of the tree set model
     * @param column column
     * @return the value
     */
    public double getDoubleAt(Object obj, int column) {
        return model.getDoubleAt(obj, column);
    }
    
    /**
     * Sets the value at (obj, column).
     * @param value double to set
     * @param obj receiving object
     * @param column column
     */
    public void setDoubleAt(double value, Object obj, int column) {
        model.setDoubleAt(value, obj, column);
    }
    
    /**
     * Get the column information from the given index.
     * @param index index to get from
     * @return information for that column
     */
    public IlvDataColumnInfo getColumn(int index) {
        return model.getColumn(index);
    }

    // Holds the event bits that were both requested in the constructor and supported by the
    // wrapped model. The code uses bit 1 to gate before-data-change, bit 2 before-removal, bit 4
    // during-removal and bit 8 before-column-removal forwarding.
    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }

    /**
     * Static objects array for firing
     */
    private static Object[] noObjects = new Object[0];
    
    /**
     * Underlying tree set model.
     */
    private IlvTreeSetModel model;
    
    /**
     * Object comparator.
     */
    private Comparator comparator;
    
    /**
     * Tree set model listener
     */
    private TreeSetModelListener modelListener;
    
    /**
     * Cache for child lists
     */
    private Map childListCache;

    /**
     * Creates the model listener
     */
    private void createListener() {
        // Each callback of the wrapped model is routed to a method of this class; series begin and
        // end map to startBatch and endBatch, so list events fired between them fall inside the
        // same batch.
        modelListener = new TreeSetModelListener() {

            public void eventSeriesBegin() {
                startBatch();
            }

            public void eventSeriesEnd() {
                endBatch();
            }

            public void dataChanged(TreeSetModelEvent evt) {
                fireDataChanged(evt.getObject(), evt.getObjectPath(), 
                            evt.isRecursive(), evt.getColumn());
            }

            public void beforeDataChange(TreeSetModelEvent evt) {
                fireBeforeDataChange(evt.getObject(), evt.getObjectPath(), 
                                    evt.isRecursive(), evt.getColumn());
            }

            public void objectsAdded(TreeSetModelEvent evt) {
                // Insertions and removals are not passed through directly: they go through methods
                // that also update the cached child lists and compute the list indexes to report.
                insertObjects(evt.getParent(), evt.getParentPath(), 
                             evt.getObjects());
            }

            public void objectsRemoved(TreeSetModelEvent evt) {
                removeObjects(evt.getParent(), evt.getParentPath(), 
                             evt.getObjects());
            }

            public void beforeObjectsRemoved(TreeSetModelEvent evt) {
                fireBeforeObjectsRemoved(evt.getParent(), 
                                         evt.getParentPath(), evt.getObjects());
            }

            public void duringObjectsRemoved(TreeSetModelEvent evt) {
                fireDuringObjectsRemoved(evt.getParent(), 
                						 evt.getParentPath(), evt.getObjects());
            }

            public void columnAdded(TreeSetModelEvent evt) {
                fireColumnAdded(evt.getColumn(), evt.getColumnInfo());
            }

            public void columnRemoved(TreeSetModelEvent evt) {
                fireColumnRemoved(evt.getColumn(), evt.getColumnInfo());
            }

            public void beforeColumnRemoved(TreeSetModelEvent evt) {
                fireBeforeColumnRemoved(evt.getColumn(), evt.getColumnInfo());
            }

            public void columnPropertyChanged(TreeSetModelEvent evt) {
                fireColumnPropertyChanged(evt.getType(), evt.getColumn(), 
                                          evt.getOldValue(), evt.getNewValue());
            }

        };
    }
    
    // Change event from the model.
    void fireDataChanged(Object obj, TreePath objPath, 
            boolean recursive, int column) {
    	// A path without a parent belongs to the root, which has no sorted sibling list, so a
    	// plain data change is fired.
    	TreePath parentPath = objPath.getParentPath();
    	if (parentPath == null)
    	    fireModelEvent(new TreeListModelEvent(this, 
    			TreeListModelEvent.Type.DATA_CHANGED, obj, objPath, 
    					recursive, column));
    	else {
    	    Object parent = parentPath.getLastPathComponent();
            IlvHashTreeList childList = 
                            (IlvHashTreeList) childListCache.get(parent);
            // If the parent's children were never requested there is no list to reorder, and no
            // event is fired at all.
            if (childList != null) {
            	// indexOf relies on the object still being in the cached list; the assertion
            	// states that the cache tracks the model.
            	int index = childList.indexOf(obj);
                assert (index >= 0);
                // If current place breaks array sorting order
            	if (index > 0 &&
            		((comparator != null && 
            				comparator.compare(
            						childList.get(index - 1), obj) > 0) ||
            		(comparator == null && 
            				((Comparable) childList.get(index - 1)).
            				compareTo(obj) > 0))) {
            		// The object moves to a lower index, so only the part
            		// from index 0 to index - 2 needs to be searched
            		int newIndex = childList.limitedBinarySearch(
            				obj, comparator, 0, index - 2);
            		// If not found
            		if (newIndex < 0)
            			// Set to proper insertion index
            			newIndex = -1 - newIndex;
            		// Example: children [b, c, d, e] with d at index 2 now sorting between b and
            		// c; c at index 1 is greater, the search covers 0..0 and yields insertion
            		// point 1, and since removing index 2 does not shift lower positions the
            		// object is re-added at 1 as is.
            		assert (newIndex < index);
            		// Modify objects list
            		startBatch();
            		// The move is reported as a removal followed by an insertion inside one batch;
            		// the before and during removal events are fired here regardless of the mask,
            		// and the finally block keeps startBatch and endBatch paired if a listener
            		// throws.
            		try {
                		// First remove object from current location
                		fireModelEvent(new TreeListModelEvent(this, 
        			           TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, 
                		    parent, parentPath, new Object[] { obj }, noObjects, index));
                		// Now remove!
                		fireModelEvent(new TreeListModelEvent(this, 
        				TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, 
                				parent, parentPath, new Object[] { obj }, noObjects, index));
                		// Remove from child list
                		childList.remove(index);
                		// Fire
                		fireModelEvent(new TreeListModelEvent(
                				this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                		   parent, parentPath, new Object[] { obj }, noObjects, index));

                		// Insert at new location
                		// Insert into child list
                		childList.add(newIndex, obj);
                		// Fire
                		fireModelEvent(new TreeListModelEvent(
                				this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                		   parent, parentPath, noObjects, new Object[] { obj }, newIndex));
            		}
            		finally {
            			endBatch();
            		}
            	}
            	// If current place breaks array sorting order
            	else if (index < childList.size() - 1 &&
            			((comparator != null && 
            				comparator.compare(
            						childList.get(index + 1), obj) < 0) ||
            			(comparator == null && 
            				((Comparable) childList.get(index + 1)).
            				compareTo(obj) < 0))) {
            		// The object moves to a higher index, so only the part
            		// from index + 2 to the end needs to be searched
            		int newIndex = childList.limitedBinarySearch(
            				obj, comparator, index + 2, childList.size() - 1);
            		// If not found
            		if (newIndex < 0)
            			// Set to proper insertion index
            			newIndex = -1 - newIndex;
            		// Example: children [a, b, c, d, e] with b at index 1 now sorting between d
            		// and e; the search covers 3..4 and yields 4, the slot before e, but after b
            		// is removed e shifts down to 3, which is why the object is added, and
            		// reported, at newIndex - 1.
            		assert (newIndex > index + 1);
            		// Modify objects list
            		startBatch();
            		try {
                		// First remove object from current location
                		fireModelEvent(new TreeListModelEvent(this, 
        			           TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, 
                		    parent, parentPath, new Object[] { obj }, noObjects, index));
                		// Now remove!
                		fireModelEvent(new TreeListModelEvent(this, 
        				TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, 
                				parent, parentPath, new Object[] { obj }, noObjects, index));
                		// Remove from child list
                		childList.remove(index);
                		// Fire
                		fireModelEvent(new TreeListModelEvent(
                				this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                		   parent, parentPath, new Object[] { obj }, noObjects, index));
                		// Insert at new location
                		// Insert into child list
                		childList.add(newIndex - 1, obj);
                		// Fire
                		fireModelEvent(new TreeListModelEvent(
                				this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                		   parent, parentPath, noObjects, new Object[] { obj }, newIndex - 1));
            		}
            		finally {
            			endBatch();
            		}
            	}
            	// Normal behavior
            	else {
            	    // The object still sorts correctly against both neighbours, so its position is
            	    // unchanged and only a data change is reported.
            	    fireModelEvent(new TreeListModelEvent(this, 
                			TreeListModelEvent.Type.DATA_CHANGED, obj, objPath, 
                					recursive, column));
            	}
            }
        }
    }
    
    // Change event from the model.
    void fireBeforeDataChange(Object obj, TreePath objPath, 
            boolean recursive, int column) {
    	// Forwarded only when bit 1 of the mask is set; otherwise nothing is fired for a coming
    	// data change.
    	if ((getSupportedEventsMask() & 1) 
			!= 0) {
    		TreePath parentPath = objPath.getParentPath();
    		// As in fireDataChanged, the root has no sibling list, so the event is fired without
    		// any order check.
    		if (parentPath == null)
    			fireModelEvent(new TreeListModelEvent(this, 
    					TreeListModelEvent.Type.BEFORE_DATA_CHANGE, obj, objPath, 
    					recursive, column));
    		else {
    			Object parent = parentPath.getLastPathComponent();
    			IlvHashTreeList childList = (IlvHashTreeList) childListCache.get(parent);
    			// An uncached parent fires nothing, matching fireDataChanged, so listeners never
    			// see a before event without its data event.
    			if (childList != null) {
    				int index = childList.indexOf(obj);
    				assert (index >= 0);
    				// If current place breaks array sorting order
    				if ((index > 0 &&
    						((comparator != null && 
    								comparator.compare(
    										childList.get(index - 1), obj) > 0) ||
    									(comparator == null && 
    											((Comparable) childList.get(index - 1)).
    											compareTo(obj) > 0))) ||
    											(index < childList.size() - 1 &&
    													((comparator != null && 
    															comparator.compare(
    																	childList.get(index + 1), obj) < 0) ||
    																(comparator == null && 
    																		((Comparable) childList.get(index + 1)).
    																		compareTo(obj) < 0)))) {
    					// No event here: the change is reported as a move by fireDataChanged
    				}
    				else {
    					fireModelEvent(new TreeListModelEvent(this, 
    							TreeListModelEvent.Type.BEFORE_DATA_CHANGE, obj, objPath, 
    							recursive, column));
    				}
    			}
    		}
    	}
    }

    // Insertion event from the model.
    void insertObjects(Object parent, TreePath parentPath, Object[] objs) {
        // An empty array fires nothing and changes nothing.
        int n = objs.length;
        if (n > 0) {
            // A null parent means the root itself is being added; it must come alone and is
            // reported at index 0 without touching the cache.
            if (parent == null) {
                if (n != 1)
                    throw new IllegalArgumentException("invalid event: " + n + 
                                                   " objects with no parent");
                fireModelEvent(new TreeListModelEvent(this, 
                          TreeListModelEvent.Type.OBJECTS_CHANGED, 
                          parent, parentPath, noObjects, objs, 0));
            }
            else {
                IlvHashTreeList childList = 
                                    (IlvHashTreeList) childListCache.get(parent);
                // With no cached list for the parent nothing is fired; a later getChildren builds
                // the list from the model, already containing the new objects.
                if (childList != null) {
                    if (n == 1) {
                        Object obj = objs[0];
                        // binarySearch returns -(insertion point) - 1 when the object is absent,
                        // and -1 - idx converts it back, so -3 becomes 2. The asserts check only
                        // that the neighbours on both sides keep the sort order around that slot.
                        int idx = childList.binarySearch(obj, comparator);
                        if (idx < 0)
                            idx = -1 - idx;
                        assert (idx == 0 || 
                                (comparator != null && 
                                    comparator.compare(
                                     childList.get(idx - 1), obj) <= 0) ||
                                (comparator == null && 
                                  ((Comparable) childList.get(idx - 1)).
                                     compareTo(obj) <= 0));
                        assert (idx == childList.size() ||  
                                (comparator != null && 
                                    comparator.compare(
                                           childList.get(idx), obj) >= 0) ||
                                (comparator == null && 
                                         ((Comparable) childList.get(idx)).
                                         compareTo(obj) >= 0));
                        childList.add(idx, obj);
                        fireModelEvent(new TreeListModelEvent(this, 
                             TreeListModelEvent.Type.OBJECTS_CHANGED, parent, parentPath, 
                             noObjects, objs, idx));
                    }
                    else {
                        // The event's array is copied before sorting, so the order of the array
                        // held by the tree-set event is left as it was.
                        Object[] sortedObjs = new Object[n];
                        // Sort and determine index
                        System.arraycopy(objs, 0, sortedObjs, 0, n);
                        Arrays.sort(sortedObjs, comparator);
                        int[] indexes = new int[n];
                        for (int i = 0; i < n; i++) {
                            // All insertion points are computed against the list before any
                            // insertion, so they are positions in the old list.
                            indexes[i] = childList.binarySearch(sortedObjs[i], 
                                                                comparator);
                            if (indexes[i] < 0)
                                indexes[i] = -1 - indexes[i];
                        }
                        // Because sortedObjs is ascending, its insertion points must be
                        // non-decreasing; a decrease means the comparator disagrees with the order
                        // already in the list.
                        for (int i = 1; i < n; i++) {
                            if (indexes[i-1] > indexes[i])
                                throw new InternalError(
                               "insertion indices of sorted list is no longer sorted!");
                        }
                        startBatch();
                        try {
                            // offset counts objects already inserted, each of which pushes later
                            // old-list positions right. Example: list [10, 20, 30] and objects 25,
                            // 5, 27 sort to [5, 25, 27] with points [0, 2, 2]; 5 goes at 0 and
                            // offset becomes 1, then the run 25, 27 sharing point 2 goes at 3 and
                            // 4, giving [5, 10, 20, 25, 27, 30] and two OBJECTS_CHANGED events.
                            int offset = 0;
                            for (int i = 0; i < n; ) {
                                int j = i+1;
                                // Consecutive objects with the same insertion point form one
                                // contiguous run and are reported in a single event.
                                while (j < n && indexes[j] == indexes[j-1])
                                    j++;
                                Object[] subObjs = new Object[j-i];
                                System.arraycopy(sortedObjs, i, subObjs, 0, j-i);
                                // Insert into child list
                                for (int k = i; k < j; k++)
                                    childList.add(indexes[i] + offset + (k - i), 
                                                  sortedObjs[k]);
                                // Fire
                                fireModelEvent(new TreeListModelEvent(this, 
                                 TreeListModelEvent.Type.OBJECTS_CHANGED, parent, 
                                 parentPath, noObjects, subObjs, indexes[i] + offset));
                                offset += j - i;
                                i = j;
                            }
                        } finally {
                            endBatch();
                        }
                    }
                }
            }
        }
    }
    
    // Removal event from the model.
    private void removeObjectsInternal(Object parent, TreePath parentPath, 
            Object[] objs, boolean beforeFire, boolean duringFire) {
        // beforeFire and duringFire choose whether BEFORE_OBJECTS_REMOVED and
        // DURING_OBJECTS_REMOVED precede the list update; the final OBJECTS_CHANGED is fired in
        // every branch that removes something.
        int n = objs.length;
        if (n > 0) {
            // A null parent means the root is removed; it must come alone, and discarding its
            // cached lists clears every cached level below it.
            if (parent == null) {
                if (n != 1)
                    throw new IllegalArgumentException("invalid event: " + n + 
                                                   " objects with no parent");
                if (beforeFire)
                	fireModelEvent(new TreeListModelEvent(this, 
                			TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, 
                			parent, parentPath, objs, noObjects, 0));
                if (duringFire)
	                fireModelEvent(new TreeListModelEvent(this, 
    		            	 TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, 
    		            	 parent, parentPath, objs, noObjects, 0));
                // And discard nested lists
                discardChildList(objs[0]);
                fireModelEvent(new TreeListModelEvent(this, 
                      TreeListModelEvent.Type.OBJECTS_CHANGED, 
                      parent, parentPath, objs, noObjects, 0));
            }	
            else {
                IlvHashTreeList childList = 
                                    (IlvHashTreeList) childListCache.get(parent);
                // Cached lists of the removed objects and of all their cached descendants are
                // dropped first, so a later getChildren on any of them rebuilds from the model.
                if (childList != null) {
                	// And discard nested lists
                    for (int i = 0; i < n; i++)
                    	discardChildList(objs[i]);
                    if (n == 1) {
                        // Unlike insertion, removal finds the object with indexOf, and the
                        // instance is then read from the list so the events carry the cached
                        // object.
                        int idx = childList.indexOf(objs[0]);
                        if (idx < 0)
                            throw new IllegalArgumentException(
                                "invalid event: object " + objs[0] + 
                                " not contained in model");
						Object obj = childList.get(idx);
						Object[] removeObjs = new Object[] { obj };
						if (beforeFire)
                             fireModelEvent(new TreeListModelEvent(this, 
                              TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, 
                              parentPath, removeObjs, noObjects, idx));
						if (duringFire)
							fireModelEvent(new TreeListModelEvent(this, 
							   TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent, 
							   parentPath, removeObjs, noObjects, idx));
						// Remove it from child list
                        childList.remove(idx);
                        fireModelEvent(new TreeListModelEvent(this, 
                          TreeListModelEvent.Type.OBJECTS_CHANGED, parent, parentPath,
                          removeObjs, noObjects, idx));
                    }	
                    else {
                        // Any object absent from the list aborts with an exception before anything
                        // is changed or fired.
                        int[] indexes = new int[n];
                        for (int i = 0; i < n; i++) {
                            indexes[i] = childList.indexOf(objs[i]);
                            if (indexes[i] < 0)
                                throw new IllegalArgumentException(
                                    "invalid event: object " + objs[i] + 
                                    " not contained in model");
                        }
                        // Sorting the positions lets runs be removed from low to high; two equal
                        // positions mean the same object was listed twice.
                        Arrays.sort(indexes);
                        for (int i = 1; i < n; i++) {
                            if (indexes[i-1] == indexes[i])
                                throw new IllegalArgumentException(
                                   "invalid event: duplicate objects");
                        }
                        startBatch();
                        try {
                            // offset counts objects already removed, so each original position is
                            // shifted down by it. Example: list [a, b, c, d, e] removing a, c and
                            // d gives positions [0, 2, 3]; a is removed at 0 and offset becomes 1,
                            // then the run c, d starting at 2 is removed by deleting index 1
                            // twice.
                            int offset = 0;
                            for (int i = 0; i < n; ) {
                                int j = i+1;
                                // A run ends where positions stop being adjacent, so each event
                                // covers one contiguous block.
                                while (j < n && indexes[j] == indexes[j-1] + 1)
                                                                j++;
                                Object[] subObjs = new Object[j-i];
                                // The objects are read before removal because the before, during
                                // and final events must list them.
                                for (int k = i; k < j; k++)
                                    subObjs[k - i] = 
                                	  childList.get(indexes[k] - offset);
								if (beforeFire)
	                                 fireModelEvent(new TreeListModelEvent(this, 
	                                   TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, 
	                                   parent, parentPath, subObjs, noObjects, 
                                              indexes[i] - offset));
								if (duringFire)
	                                fireModelEvent(new TreeListModelEvent(this, 
	                                   TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, 
	                                   parent, parentPath, subObjs, noObjects, 
                                              indexes[i] - offset));
		                        // Remove it from child list
                                for (int k = i; k < j; k++)
                                    childList.remove(indexes[i] - offset);
		                        fireModelEvent(new TreeListModelEvent(this, 
			                        TreeListModelEvent.Type.OBJECTS_CHANGED, parent, 
                                      parentPath, subObjs, noObjects, indexes[i] - offset));
								offset += j - i;
                                i = j;
                            }
                        } finally {
                            endBatch();
                        }
                    }
                }
            }
        }
    }

    // Discards the child list
    private void discardChildList(Object o) {
    	// Only nodes that have a cached list are visited, so the recursion goes as deep as the
    	// deepest level whose children were requested.
    	IlvHashTreeList childs = (IlvHashTreeList) childListCache.get(o);
    	if (childs != null) {
    		// First recursively discard
    		for (Object child : childs) {
    			// Descendants are discarded while this list is still in the cache and can be
    			// iterated; the entry itself is removed afterwards.
    			discardChildList(child);
    		}
    		// Remove from cache
    		childListCache.remove(o);
    	}
    }
    
    // Removal event from the model, handled here only when no before/during event is supported.
    void removeObjects(Object parent, TreePath parentPath, Object[] objs) {
    	// Of the three removal callbacks, the mask lets exactly one perform the removal: this one
    	// when neither bit 2 nor bit 4 is set, fireBeforeObjectsRemoved when bit 2 is set, and
    	// fireDuringObjectsRemoved when only bit 4 is set. The cached list is therefore updated at
    	// the first removal notification that is forwarded.
    	if ((getSupportedEventsMask() & (2 | 
    			 						4)) == 0) {
    		removeObjectsInternal(parent, parentPath, objs, false, false);
    	}
    }

    // Removal event from the model.
    void fireBeforeObjectsRemoved(Object parent, TreePath parentPath, Object[] objs) {
		if ((getSupportedEventsMask() & 
                2) != 0) {
    		// Both before and during events are fired here, so the later during callback must stay
    		// silent, which its bit 2 check ensures.
    		removeObjectsInternal(parent, parentPath, objs, true, true);
		}
    }

    // Removal event from the model.
    void fireDuringObjectsRemoved(Object parent, TreePath parentPath, Object[] objs) {
		if ((getSupportedEventsMask() & 
                4) != 0 && 
			(getSupportedEventsMask() & 
                2) == 0) {
    		// Runs only when bit 2 is clear, so a removal already handled by the before callback
    		// is not applied twice.
    		removeObjectsInternal(parent, parentPath, objs, false, true);
		}
    }
    
    // Structure event from the model.
    void fireColumnAdded(int col, IlvDataColumnInfo colInfo) {
        // Column events need no cache work, since the cached lists hold objects rather than
        // columns.
        fireModelEvent(new TreeListModelEvent(this, 
                TreeListModelEvent.Type.COLUMN_ADDED, col, colInfo));
    }
    
    // Structure event from the model.
    void fireColumnRemoved(int col, IlvDataColumnInfo colInfo) {
        fireModelEvent(new TreeListModelEvent(this, 
                TreeListModelEvent.Type.COLUMN_REMOVED, col, colInfo));
    }
    
    // Structure event from the model.
    void fireBeforeColumnRemoved(int col, IlvDataColumnInfo colInfo) {
        // Forwarded only when bit 8 of the mask is set.
        if ((getSupportedEventsMask() & 
                8) != 0)
            fireModelEvent(new TreeListModelEvent(this, 
                    TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED, col, colInfo));
    }

    // Column property change event.
    void fireColumnPropertyChanged(TreeSetModelEvent.Type type,
                int column, Object oldValue, Object newValue) {
        TreeListModelEvent.Type listEvtType;
        // Five known property types map to list types of the same name; any other type is rebuilt
        // as a list ColumnPropertyChangeType carrying the same name and property name, and must be
        // a set ColumnPropertyChangeType or the cast throws ClassCastException.
        if (type == TreeSetModelEvent.Type.EMPTY_VALUE_CHANGED)
            listEvtType = TreeListModelEvent.Type.EMPTY_VALUE_CHANGED;
        else if (type == TreeSetModelEvent.Type.ENUMERATED_CHANGED)
            listEvtType = TreeListModelEvent.Type.ENUMERATED_CHANGED;
        else if (type == TreeSetModelEvent.Type.ENUM_VALUES_CHANGED)
            listEvtType = TreeListModelEvent.Type.ENUM_VALUES_CHANGED;
        else if (type == TreeSetModelEvent.Type.MIN_VALUE_CHANGED)
            listEvtType = TreeListModelEvent.Type.MIN_VALUE_CHANGED;
        else if (type == TreeSetModelEvent.Type.MAX_VALUE_CHANGED)
            listEvtType = TreeListModelEvent.Type.MAX_VALUE_CHANGED;
        else
            listEvtType = new TreeListModelEvent.Type.ColumnPropertyChangeType(
                ((IlvEventType)type).getName(), 
                 ((TreeSetModelEvent.Type.ColumnPropertyChangeType)type).getPropertyName());
        fireModelEvent(new TreeListModelEvent(this, listEvtType, 
                        column, oldValue, newValue));
    }
    
    /**
     * Creates the cache and registers the listener on the model.
     */
    private void initialize() {
        // Initialize cache
        childListCache = new HashMap();
        // Create listener
        createListener();
        // And add it!
        model.addTreeSetModelListener(modelListener);
    }
    
    /**
     * Constructor using comparator
     */
    public IlvTreeSetToTreeListModel(IlvTreeSetModel model, Comparator c) {
        // Requests all four optional event bits; the effective mask is still limited by what the
        // model supports.
        this(model, c, 15);
    }

    /**
     * Constructor using comparator and supported events mask
     */
    public IlvTreeSetToTreeListModel(IlvTreeSetModel model, 
                                     Comparator c, int eventsMask) {
        // The mask is the intersection of the model's supported events and eventsMask, kept to the
        // low four bits; for example a model reporting 6 with a request of 15 leaves 6, so
        // removals are applied at the before notification.
        supportedEventsMask = (model != null ? model.getSupportedEventsMask() & eventsMask : 0) &
            0xf;
        this.model = model;
        comparator = c;
        // initialize runs last, so the listener is registered only after the fields it reads are
        // set.
        initialize();
    }

    public void dispose() {
        // Guarded by the model reference, so a second call does nothing; the cache is dropped and
        // the listener unregistered.
        if (model != null) {
            childListCache = null;
            model.removeTreeSetModelListener(modelListener);
            model = null;
            comparator = null;
            modelListener = null;
        }
    }

    /**
     * Removes the listener from the underlying model.
     */
    public void disconnect() {
        // Unlike dispose, this keeps the model, comparator and cache, but the cached lists stop
        // following model changes.
        model.removeTreeSetModelListener(modelListener);
    }

    public Object clone() {
        // super.clone copies fields shallowly, so without initialize the copy would share the
        // original's cache map and its listener, which calls back into the original; initialize
        // gives the copy an empty cache and its own listener on the same model.
        IlvTreeSetToTreeListModel copy = 
                            (IlvTreeSetToTreeListModel) super.clone();
        copy.model = model;
        copy.comparator = comparator;
        copy.initialize();
        return copy;
    }
}
