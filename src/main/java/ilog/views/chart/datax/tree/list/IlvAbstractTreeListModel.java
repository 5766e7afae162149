package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.util.event.IlvEventType;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

/**
 * Abstract base class for tree list model interface implementations.
 * <p>This class can be used to provide default implementations of a number of
 * interface methods in the {@link IlvTreeListModel} interface. One can build
 * a tree list model by overriding this class and defining the {@link
 * #getRoot getRoot} and {@link #getChildren getChildren} methods.
 * <p>By default, this class uses a hash map, called the
 * <i>reverse cache</i>, to find efficiently the path of a given object in
 * the model. The cache is built on the first call to {@link #getPath getPath}
 * and is kept up to date by listening to the model's events.
 * @see IlvTreeListModel
 */
public abstract class IlvAbstractTreeListModel
    implements IlvTreeListModel, IlvDataConverter, Cloneable
{
    private transient EventListenerList listeners;

    // Pre-created series events for efficiency.
    private transient TreeListModelEvent seriesBeginEvent;
    private transient TreeListModelEvent seriesEndEvent;

    // batchDepth holds the nesting of startBatch/endBatch calls.
    // batchPending is true if a seriesBegin notification has already been
    // sent during the current batch, so that a seriesEnd must follow.
    private transient int batchDepth;
    private transient boolean batchPending;

    // Reverse cache for the getPath method. Keys are tree node objects,
    // while values are IlvTreeNodeLinks objects.
    private HashMap nodeLinks;

    // Internal listener for the reverse cache, null if reverse cache is
    // not initialized.
    private TreeListModelListener internalListener;

    private void notifyListeners(TreeListModelEvent event) {
        if (event == null)
	    throw new IllegalArgumentException("null event");

	Object[] ll;
	synchronized(this) {
	    EventListenerList listeners = this.listeners;
	    if (listeners == null)
		return;
	    ll = listeners.getListenerList();
	}

	int len = ll.length;
	for (int i = 1; i < len; i += 2)
	    ((IlvEventType) event.getType()).
		notify((TreeListModelListener)ll[i], event);
    }

    /**
     * This method starts a batch of events leading to a modification of the
     * model. Batches can be nested; a seriesBegin notification is sent before
     * the first event fired within the batch.
     * @see #endBatch
     */
    public void startBatch() {
	synchronized(this) {
	    if (this.batchDepth++ == 0)
		batchPending = false;
	}
    }

    /**
     * This method notifies the listeners to a tree list model of the given
     * event. Events whose type is not supported by this model are ignored.
     * If it is called during a batch, a seriesBegin notification is fired
     * before the first event of the batch.
     * @param event the modification event
     */
    public void fireModelEvent(TreeListModelEvent event) {
	if (event == null)
	    throw new IllegalArgumentException("null event");

        // Check supported events.
        int mask = event.getType().getMask();
        if (mask != 0 &&
            (mask & ~getSupportedEventsMask()) != 0)
            return;

	boolean needBegin = false;
	synchronized(this) {
	    if (batchDepth > 0 && !batchPending) {
		batchPending = true;
		needBegin = true;
	    }
	}
	if (needBegin)
	    notifyListeners(seriesBeginEvent);
	notifyListeners(event);
    }

    /**
     * This method ends a batch of events leading to a modification of the
     * model. If no new event was fired during the batch, no notifications are
     * sent. Otherwise, a seriesEnd event is fired to indicate the end of the
     * batch.
     * @see #startBatch
     */
    public void endBatch() {
	boolean needEnd = false;
	synchronized(this) {
	    if (--this.batchDepth == 0) {
		needEnd = batchPending;
		batchPending = false;
	    }
	}
	if (needEnd)
	    notifyListeners(seriesEndEvent);
    }

    /**
     * Add a listener to the tree list model. 
     * @param listener The listener to add.
     */
    public void addTreeListModelListener(TreeListModelListener listener) {
	if (listener == null)
	    throw new IllegalArgumentException();
	boolean sendBegin = false;

	synchronized(this) {
	    if (listeners == null)
		listeners = new EventListenerList();
	    listeners.add(TreeListModelListener.class, listener);
	    sendBegin = batchPending;
	}
	// Fire the seriesBegin event if necessary.
	if (sendBegin)
	    ((IlvEventType) seriesBeginEvent.getType()).
		notify(listener, seriesBeginEvent);
    }

    /**
     * Remove a listener from the tree list model.
     * @param listener The listener to remove.
     */
    public void removeTreeListModelListener(TreeListModelListener listener) {
	boolean sendEnd = false;
	synchronized(this) {
	    if (listeners == null)
		return;
	    Object[] oldListeners = listeners.getListenerList();
	    listeners.remove(TreeListModelListener.class, listener);
	    sendEnd = oldListeners != listeners.getListenerList() && batchPending;
	}
	if (sendEnd)
	    ((IlvEventType) seriesEndEvent.getType()).
		notify(listener, seriesEndEvent);
    }

    /**
     * Returns the mask of the event types supported by this model.
     * This implementation returns 0.
     */
    public int getSupportedEventsMask() {
	return 0;
    }

    // The addNode method makes it possible to keep an up to date reverse
    // cache in the nodeLinks hashmap.
    private void addNode(Object object, TreePath path, Object parent)
    {
	if (nodeLinks.get(object) != null)
	    throw new IllegalArgumentException("trying to add object that " +
                                        "is already in the model: "+object);
	IlvTreeNodeLinks newLinks = new IlvTreeNodeLinks();
	Object[] objNewChildren = getChildren(object).toArray();
	newLinks.addChildren(objNewChildren);
	newLinks.setParentAndPath(parent, path);
	nodeLinks.put(object, newLinks);
	int max = objNewChildren.length;
	for (int i = 0; i < max; i++) {
	    Object child = objNewChildren[i];
	    addNode(child, path.pathByAddingChild(child), object);
	}
    }

    // The removeNode method makes it possible to keep an up to date reverse
    // cache in the nodeLinks hashmap.
    private void removeNode(Object object)
    {
	IlvTreeNodeLinks oldLinks = (IlvTreeNodeLinks)(nodeLinks.get(object));
	if (oldLinks == null)
	    throw new IllegalArgumentException("trying to remove object that "
				  + "is not in the model: " + object);
	Iterator children = oldLinks.getChildren().iterator();
	while (children.hasNext())
	    removeNode(children.next());
	nodeLinks.remove(object);
    }

    // Creates the internal listener that keeps the reverse cache up to date
    // when objects are added to or removed from the model.
    private void createInternalListener() {
	internalListener = new TreeListModelListener() {

		public void eventSeriesBegin() {}
		public void eventSeriesEnd() {}
		public void dataChanged(TreeListModelEvent event) {}
		public void beforeDataChange(TreeListModelEvent event) {}

		public void objectsChanged(TreeListModelEvent event) {
		    Object[] oldObjects = event.getOldObjects();
		    Object[] newObjects = event.getNewObjects();
		    if (oldObjects.length > 0 || newObjects.length > 0) {
			Object parent = event.getParent();
			TreePath path = event.getParentPath();
			IlvTreeNodeLinks parLinks = (path != null) 
			    ? (IlvTreeNodeLinks)(nodeLinks.get(parent)) : null;
			int max = 0;
			if (oldObjects.length > 0) {
			    max = oldObjects.length;
			    for (int i = 0; i < max; i++) {
				Object oldChild = oldObjects[i];
				if (path != null) {
				    int idx = parLinks.getChildren().
					indexOf(oldChild);
				    assert(idx >= 0);
				    parLinks.removeChildren(new Object[]{oldChild},
							    idx);
				}
				removeNode(oldChild);
			    }
			}
			if (newObjects.length > 0) {
			    if (path != null) {
				parLinks.addChildren(newObjects);
			    }
			    max = newObjects.length;
			    for (int i = 0; i < max; i++) {
				Object newChild = newObjects[i];
				addNode(newChild, (path != null)
					    ? path.pathByAddingChild(newChild)
					    : new TreePath(newChild), parent);
			    }
			}
		    }
		}
		public void beforeObjectsRemoved(TreeListModelEvent event) {}
		public void duringObjectsRemoved(TreeListModelEvent event) {}
		public void columnAdded(TreeListModelEvent event) {}
		public void columnRemoved(TreeListModelEvent event) {}
		public void beforeColumnRemoved(TreeListModelEvent event) {}
		public void columnPropertyChanged(TreeListModelEvent event) {}
	    };
    }

    /**
     * This method is called to get the tree path to the given tree node.
     * This implementation uses an internal hash map, built on the first call
     * and kept up to date by an internal listener.
     * @param object The tree node.
     * @return The corresponding path.
     * @throws IllegalArgumentException if the object is not in the model.
     * @see #getChildren
     */
    public TreePath getPath(Object object) {
	if (nodeLinks == null) {
	    nodeLinks = new HashMap();
	    Object root = getRoot();
	    if (root != null)
		addNode(root, new TreePath(root), null);
	    createInternalListener();
	    addTreeListModelListener(internalListener);
	}
	IlvTreeNodeLinks nodePath = (IlvTreeNodeLinks)(nodeLinks.get(object));
	if (nodePath == null)
	    throw new IllegalArgumentException("object not contained in model: "
					       + object);
	return nodePath.getPath();
    }

    /**
     * This method returns an iterator walking the model in pre order mode
     * (parent appearing first).
     * @return The iterator.
     * @see #postOrderIterator
     */
    public Iterator preOrderIterator() {
	return IlvTreeListUtilities.preOrderIterator(this);
    }

    /**
     * This method returns an iterator walking the model in post order mode
     * (children appearing first).
     * @return The iterator.
     * @see #preOrderIterator
     */
    public Iterator postOrderIterator() {
	return IlvTreeListUtilities.postOrderIterator(this);
    }

    /**
     * Implemented interface for {@link IlvDataConverter}.
     */
    public double convertToDouble(Object value) {
	if (value == null)
	    return Double.NaN;
	if (value instanceof Number) {
	    Number number = (Number)value;
	    return number.doubleValue();
	} else if (value instanceof Boolean) {
	    return ((Boolean)value).booleanValue() ? 1.0 : 0.0;
	} else if (value instanceof Date) {
	    Date date = (Date) value;
	    return date.getTime();
        } else {
	    // Other values are converted from the first 7 bytes of the
	    // UTF-8 encoding of their string form.
	    String str = value.toString();
	    try {
		byte[] bytes = str.getBytes("UTF-8");
		int len = bytes.length;
		if (len > 7)
		    len = 7;
		double ret = 0.0;
		for (int i = 0; i < len; i++) {
		    ret *= 256.0;
		    ret += bytes[i] & 0xff;
		}
		return ret;
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
        }
	return Double.NaN;
    }

    /**
     * Clones this model. The clone has no listeners, no pending batch and
     * an empty reverse cache.
     * @return The cloned model.
     * @see Cloneable
     */
    public Object clone() {
	try {
	    IlvAbstractTreeListModel clone =
		(IlvAbstractTreeListModel) super.clone();
	    clone.reset();
	    return clone;
	} catch (CloneNotSupportedException e){
	    throw new InternalError();
        }
    }

    // Reinitializes the listeners, batch state and reverse cache; also used
    // for clones, which must not share this state.
    private void reset() {
	this.listeners = null;
	this.seriesBeginEvent =
	    new TreeListModelEvent(this, TreeListModelEvent.Type.SERIES_BEGIN);
	this.seriesEndEvent =
	    new TreeListModelEvent(this, TreeListModelEvent.Type.SERIES_END);
	this.batchDepth = 0;
	this.batchPending = false;
	this.nodeLinks = null;
	this.internalListener = null;
    }

    /**
     * Creates an {@link IlvAbstractTreeListModel}.
     */
    public IlvAbstractTreeListModel() {
	reset();
    }

    /**
     * Returns the root object of the tree
     * list model.
     * <p>
     * This method must be implemented by classes extending {@link
    IlvAbstractTreeListModel}.
     */
    public abstract Object getRoot();

    /**
     * Returns a list of children of the given object, which must be in the
     * model. If the given object has no children, it returns an empty list.
     * <p>
     * This method must be implemented by classes extending {@link
    IlvAbstractTreeListModel}.
     * @see #getPath
     */
    public abstract java.util.List getChildren(Object parent);
}
