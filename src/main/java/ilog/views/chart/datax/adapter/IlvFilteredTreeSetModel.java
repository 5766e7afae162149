/*
 * Keeps, for a wrapped tree set model, a map from every node the filter lets through (with all its
 * ancestors let through too) to the set of its accepted children, and answers getRoot and
 * getChildren from that map alone. The note methods turn events from the wrapped model into events
 * for this model: added objects are filtered and their accepted subtrees are recorded by
 * selectSubtree before the event fires, and removed objects are cut to the nodes in the map by
 * retainSelected and dropped by removeSubtree. A filter change calls refresh, which walks the tree
 * from the root inside a batch and fires removal and addition events for each node whose
 * acceptance changed.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.set.IlvFilterTreeSetModel;
import ilog.views.chart.datax.tree.set.IlvTreeSetModel;
import ilog.views.util.filter.IlvFilter;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * This class is a filter to tree set models. The filter can determine which
 * nodes of the successor model are available. If a node doesn't pass the
 * filter, then it is not shown neither its descendants.
 */
public class IlvFilteredTreeSetModel
    extends IlvFilterTreeSetModel {

  /**
   * Field initializers run after the super constructor, so this reads the mask already given to
   * super and keeps the four low bits that the note methods test: 1 before-data-change, 2
   * before-objects-removed, 4 during-objects-removed, 8 before-column-removed.
   */
  private final int supportedEventsMask = super.getSupportedEventsMask() & 0xf;

  private IlvFilter filter;

  /**
   * Holds one node's accepted children plus an unmodifiable view of them; getChildren hands out
   * the view, so callers cannot change the set but do see later changes to it.
   */
  private static class SelectedChildren
      implements Cloneable {

    SelectedChildren(HashSet selected) {
      this.selected = selected;
      selectedView = Collections.unmodifiableCollection(this.selected);
    }

    /**
     * Copies the set and builds a new view over the copy; keeping the old view would leave the
     * duplicate showing the original's set.
     */
    public Object clone() {
      try {
        SelectedChildren dupe = (SelectedChildren) super.clone();
        dupe.selected = (HashSet) this.selected.clone();
        dupe.selectedView = Collections.unmodifiableCollection(dupe.selected);
        return dupe;
      }
      catch (CloneNotSupportedException ex) { throw new InternalError(); }
    }

    private HashSet selected;
    private Collection selectedView;
  }

  /**
   * A node is a key exactly when it is visible in this model, so a missing key means the node was
   * filtered out or lies under a filtered-out ancestor.
   */
  private HashMap childrenMap;

  /**
   * Returns the wrapped root only while it has a map entry, i.e. while it passes the filter;
   * otherwise the model looks empty.
   */
  public Object getRoot() {
    Object root = getFilteredModel().getRoot();
    if (root != null && childrenMap.get(root) != null) {
      return root;
    }
    return null;
  }

  /**
   * Hidden or unknown nodes throw rather than returning an empty collection, so callers can tell
   * them apart from visible leaves.
   */
  public Collection getChildren(Object fromObject) {
    SelectedChildren children = (SelectedChildren) childrenMap.get(fromObject);
    if (children == null) {
      throw new IllegalArgumentException(
          "object not contained in model: " + fromObject);
    }
    return children.selectedView;
  }

  public int getSupportedEventsMask() {
    return supportedEventsMask;
  }

  /**
   * Forwards the change only for a visible node; changes to hidden nodes are dropped.
   */
  public void noteDataChanged(Object object, TreePath treePath,
                              boolean isLeaf, int columnIndex) {
    if (childrenMap.get(object) != null) {
      fireDataChanged(object, treePath, isLeaf, columnIndex);
    }
  }

  public void noteBeforeDataChange(Object object, TreePath treePath,
                                   boolean isLeaf, int columnIndex) {
    if ((getSupportedEventsMask() & 1) != 0) {
      if (childrenMap.get(object) != null) {
        fireBeforeDataChange(object, treePath, isLeaf, columnIndex);
      }
    }
  }

  /**
   * A parent without a map entry is hidden, so nothing under it is shown and the event is dropped;
   * a null parent skips the child-set update but still records and announces the objects.
   */
  public void noteObjectsAdded(Object parent, TreePath treePath,
                               Object[] objects) {
    SelectedChildren children = null;
    if (parent != null) {
      children = (SelectedChildren) childrenMap.get(parent);
      if (children == null) {
        return;
      }
    }
    // remove objects that are not accepted by the filter
    int n = objects.length;
    // The array is copied only at the first rejection. Example: [a, b, c] with b rejected gives i
    // = 1, a is copied, c is kept at p = 1, so p = 2 and objects becomes [a, c]; if every object
    // is rejected no event fires.
    for (int i = 0; i < n; i++) {
      boolean selected = filter.evaluate(objects[i]);
      if (!selected) {
        // we have found a rejected object
        Object[] newObjects = new Object[n - 1];
        if (i > 0) {
          System.arraycopy(objects, 0, newObjects, 0, i);
        }
        int p = i;
        // keep all other selected objects
        for (i++; i < n; i++) {
          selected = filter.evaluate(objects[i]);
          if (selected) {
            newObjects[p++] = objects[i];
          }
        }
        // create the array
        if (p > 0) {
          objects = new Object[p];
          System.arraycopy(newObjects, 0, objects, 0, p);
        }
        else {
          // filter out all nodes
          return;
        }
        // The inner loop has already scanned the rest of the array, so the outer loop must stop.
        break;
      }
    }
    if (parent != null) {
      int p = objects.length;
      for (int i = 0; i < p; i++) {
        children.selected.add(objects[i]);
      }
    }
    final int p = objects.length;
    // Subtrees are recorded before the event fires, so listeners that call getChildren on the new
    // objects find them.
    for (int i = 0; i < p; i++) {
      selectSubtree(objects[i]);
    }
    fireObjectsAdded(parent, treePath, objects);
  }

  /**
   * Recurses depth-first, giving each accepted descendant its own entry, so recursion depth equals
   * the depth of the accepted tree.
   */
  private void selectSubtree(Object parent) {
    Collection realChildren = getFilteredModel().getChildren(parent);
    HashSet selectedChildren = new HashSet();
    for (Iterator i = realChildren.iterator(); i.hasNext(); ) {
      Object element = i.next();
      if (filter.evaluate(element)) {
        selectedChildren.add(element);
      }
    }
    childrenMap.put(parent, new SelectedChildren(selectedChildren));
    for (Iterator i = selectedChildren.iterator(); i.hasNext(); ) {
      selectSubtree(i.next());
    }
  }

  /**
   * Returns the same array when every object is visible, a shorter copy when some are, and null
   * when none are. Example: [a, b, c] with only c visible gives result [c]; an empty input array
   * comes back unchanged.
   */
  private Object[] retainSelected(Object[] objects) {
    Object[] result = objects;
    int n = objects.length;
    for (int i = 0; i < n; i++) {
      if (childrenMap.get(objects[i]) == null) {
        result = new Object[n - 1];
        if (i > 0) {
          System.arraycopy(objects, 0, result, 0, i);
        }
        int p = i;
        // keep all other selected objects
        for (i++; i < n; i++) {
          if (childrenMap.get(objects[i]) != null) {
            result[p++] = objects[i];
          }
        }
        // create the array
        if (p > 0) {
          Object[] newResult = new Object[p];
          System.arraycopy(result, 0, newResult, 0, p);
          result = newResult;
        }
        else {
          result = null;
          break;
        }
      }
    }
    return result;
  }

  public void noteObjectsRemoved(Object parent, TreePath treePath,
                                 Object[] objects) {
    SelectedChildren children = null;
    if (parent != null) {
      children = (SelectedChildren) childrenMap.get(parent);
      if (children == null) {
        return;
      }
    }
    // A null result means none of the removed objects was visible, so no event fires.
    objects = retainSelected(objects);
    if (objects != null) {
      if (parent != null) {
        for (int i = objects.length - 1; i >= 0; i--) {
          children.selected.remove(objects[i]);
        }
      }
      for (int i = objects.length - 1; i >= 0; i--) {
        removeSubtree(objects[i]);
      }
      fireObjectsRemoved(parent, treePath, objects);
    }
  }

  /**
   * Expects parent to have a map entry; descendants are dropped first, then the node itself.
   */
  private void removeSubtree(Object parent) {
    SelectedChildren children = (SelectedChildren) childrenMap.get(parent);
    for (Iterator i = children.selected.iterator(); i.hasNext(); ) {
      removeSubtree(i.next());
    }
    childrenMap.remove(parent);
  }

  public void noteBeforeObjectsRemoved(Object parent, TreePath treePath,
                                       Object[] objects) {
    if ((getSupportedEventsMask() & 2) != 0) {
      // Objects under a hidden parent were never announced, so their before-removal event is
      // dropped.
      objects = parent == null || childrenMap.get(parent) != null ?
          retainSelected(objects) : null;
      if (objects != null) {
        fireBeforeObjectsRemoved(parent, treePath, objects);
      }
    }
  }

  public void noteDuringObjectsRemoved(Object parent, TreePath treePath,
                                       Object[] objects) {
    if ((getSupportedEventsMask() & 4) != 0) {
      objects = parent == null || childrenMap.get(parent) != null ?
          retainSelected(objects) : null;
      if (objects != null) {
        fireDuringObjectsRemoved(parent, treePath, objects);
      }
    }
  }

  public void noteBeforeColumnRemoved(int removedColumnIndex,
                                      IlvDataColumnInfo removedColumn) {
    if ((getSupportedEventsMask() & 8) != 0) {
      super.noteBeforeColumnRemoved(removedColumnIndex, removedColumn);
    }
  }

  private FilterListener filterListener;

  /**
   * Any filter change recomputes the visible tree through refresh.
   */
  private void createListener() {
    filterListener = new FilterListener() {

      public void filterChanged(FilterEvent event) {
        refresh();
      }

    };
  }

  /**
   * Has four cases: the root is still accepted and shown, so it is updated recursively; it is
   * newly accepted, so the whole tree is built and added under a null parent; it is newly
   * rejected, so the before, during and after removal events fire around dropping the map; or
   * there is no root. endBatch runs in finally, so the batch closes even if a step throws.
   */
  void refresh() {
    startBatch();
    try {
      // see if the root is still selected
      Object root = getFilteredModel().getRoot();
      if (root != null) {
        boolean selected = filter.evaluate(root);
        if (selected) {
          if (childrenMap.get(root) != null) {
            // update children recursively
            updateChildren(root, new TreePath(root));
          }
          else {
            assert childrenMap.isEmpty();
            // add the node
            selectSubtree(root);
            fireObjectsAdded(null, null, new Object[] {root});
          }
        }
        else if (childrenMap.get(root) != null) {
          fireBeforeObjectsRemoved(null, null, new Object[] {root});
          fireDuringObjectsRemoved(null, null, new Object[] {root});
          removeSubtree(root);
          fireObjectsRemoved(null, null, new Object[] {root});
          assert childrenMap.isEmpty();
        }
      }
      else {
        assert childrenMap.isEmpty();
      }
    }
    finally {
      endBatch();
    }
  }

  /**
   * Set by init when bit 2 or bit 4 is supported; it makes updateChildren announce removals before
   * the map changes.
   */
  private boolean removalEventsEnabled;
  /**
   * When removal events are enabled, a first pass collects visible children that are now rejected
   * and fires the before and during events while they are still in the map, so listeners can still
   * query them. The second pass recurses into children that are still accepted, builds subtrees
   * for newly accepted ones and drops newly rejected ones. Because of the recursion, a
   * descendant's events fire before this node's removed and added events.
   */
  private void updateChildren(Object node, TreePath nodePath) {
    SelectedChildren children = (SelectedChildren)childrenMap.get(node);
    ArrayList addedChildren = new ArrayList();
    ArrayList removedChildren = new ArrayList();
    if (removalEventsEnabled) {
      // remove children before updating them
      Iterator iter = getFilteredModel().getChildren(node).iterator();
      while (iter.hasNext()) {
        Object child = iter.next();
        if (childrenMap.get(child) != null &&  !filter.evaluate(child)) {
          removedChildren.add(child);
        }
      }

      if (removedChildren.size() > 0) {
        fireBeforeObjectsRemoved(node, nodePath, removedChildren.toArray());
        fireDuringObjectsRemoved(node, nodePath, removedChildren.toArray());
      }
    }
    // update children
    Iterator iter = getFilteredModel().getChildren(node).iterator();
    while (iter.hasNext()) {
      Object child = iter.next();
      boolean selected = filter.evaluate(child);
      if (selected) {
        if (childrenMap.get(child) != null) { // if the node is already filtered
          updateChildren(child, nodePath.pathByAddingChild(child));
        }
        else  { // if the node was not filtered
          addedChildren.add(child);
          children.selected.add(child);
          selectSubtree(child);
        }
      }
      else {
        if (childrenMap.get(child) != null) {
          // With removal events enabled, the first pass has already listed this child, so adding
          // it again would duplicate it in the removed event.
          if (!removalEventsEnabled) {
            removedChildren.add(child);
          }
          children.selected.remove(child);
          removeSubtree(child);
        }
      }
    }

    if (removedChildren.size() > 0) {
      fireObjectsRemoved(node, nodePath, removedChildren.toArray());
    }
    if (addedChildren.size() > 0) {
      fireObjectsAdded(node, nodePath, addedChildren.toArray());
    }
  }

  /**
   * Shared by the constructor and clone, so each instance gets its own listener and flag.
   */
  private void init() {
    createListener();
    // before-removal or during-removal events supported
    removalEventsEnabled = (supportedEventsMask & 6) != 0;
  }

  public IlvFilteredTreeSetModel(IlvTreeSetModel filteredModel,
                                 IlvFilter filter) {
    // 15 sets all four event bits.
    this(filteredModel, filter, 15);
  }

  public IlvFilteredTreeSetModel(IlvTreeSetModel filteredModel,
                                 IlvFilter filter,
                                 int supportedEventsMask) {
    // The requested mask is cut to what the wrapped model supports; a null wrapped model gives 0.
    super(filteredModel != null ?
          (filteredModel.getSupportedEventsMask() & supportedEventsMask) : 0);
    // Must run before the filter listener is registered, because it creates filterListener; the
    // field mask read by init is already set at this point.
    init();
    this.filter = filter;
    this.childrenMap = new HashMap();
    this.filter.addFilterListener(filterListener);
    setFilteredModel(filteredModel);
  }

  public IlvFilter getFilter() {
    return filter;
  }

  /**
   * Compares identity, so setting the same filter does nothing; otherwise the listener moves to
   * the new filter and refresh recomputes the visible tree.
   */
  public void setFilter(IlvFilter filter) {
    if (this.filter != filter) {
      this.filter.removeFilterListener(filterListener);
      this.filter = filter;
      this.filter.addFilterListener(filterListener);
      refresh();
    }
  }

  /**
   * The null check means a second call does nothing.
   */
  public void dispose() {
    super.dispose();
    if (filter != null) {
      filter.removeFilterListener(filterListener);
      filter = null;
      childrenMap = null;
      filterListener = null;
    }
  }

  /**
   * Detaches the listener but keeps the map and filter, so the visible tree stops following filter
   * changes.
   */
  public void disconnect() {
    super.disconnect();
    filter.removeFilterListener(filterListener);
  }

  /**
   * Creates dynamically a new object of the same type that reflects
   * the actual state of this instance.
   */
  public Object clone() {
    // super.clone shares the original's map, so it is replaced with a new map of copied child
    // sets; the node keys themselves are shared.
    IlvFilteredTreeSetModel dupe = (IlvFilteredTreeSetModel) super.clone();
    dupe.filter = this.filter;
    dupe.childrenMap = new HashMap();
    for (Iterator i = childrenMap.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry next = (Map.Entry) i.next();
      dupe.childrenMap.put(next.getKey(),
                           ((SelectedChildren) next.getValue()).clone());
    }
    // Gives the duplicate its own listener, so filter changes refresh the duplicate rather than
    // only the original.
    dupe.init();
    dupe.filter.addFilterListener(dupe.filterListener);
    return dupe;
  }
}
