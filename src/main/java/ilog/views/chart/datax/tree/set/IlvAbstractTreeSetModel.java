package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;
import ilog.views.util.event.IlvEventType;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

/**
 * An optional base class for implementing {@link IlvTreeSetModel} in Java.
 * <p>
 * Applications can develop TreeSetModel implementations independently from this
 * class, implementing methods such as {@link IlvTreeSetModel#getRoot()}, {@link IlvTreeSetModel#getChildren(Object)} or
 * implementing the {@link IlvDataConverter} interface.
 * 
 * This abstract class is convenient in order to:
 * <ul>
 * <li>Manage model listeners
 * <li>fire model events
 * <li>batch changes to the model
 * <li>implement {@link IlvDataConverter#convertToDouble(Object)} using a default implementation
 * <li>cloning the model
 * </ul>
 * 
 * In order to fire model events, this abstract class implements the
 * {@link #addTreeSetModelListener(TreeSetModelListener)} and
 * {@link #removeTreeSetModelListener(TreeSetModelListener)}.
 * 
 * Application must use the {@link #fireModelEvent(TreeSetModelEvent)} method in order to fire an event to all listeners
 * of the model. In addition, they can batch tree set model changes using the {@link #startBatch()} and
 * {@link #endBatch()} APIs.
 * 
 * Subclass can also implement {@link #getSupportedEventsMask()} to filter events fired to the listeners.
 * 
 * In addition, this abstract class implements the public {@link #clone()} method, which clones the model and resets
 * its internal data.
 * 
 * @see IlvTreeSetModel
 * @see IlvDataConverter
 * @see TreeSetModelEvent
 * @see TreeSetModelListener
 */
public abstract class IlvAbstractTreeSetModel implements IlvTreeSetModel,
		IlvDataConverter, Cloneable {
	/**
	 * Registered listeners; this is null after reset() until the first addTreeSetModelListener
	 * call, and notifyListeners does nothing while it is null.
	 */
	private transient EventListenerList listeners;
	/**
	 * Created once in reset() with this model as source, and reused for every batch, so listeners
	 * always receive this same instance.
	 */
	private transient TreeSetModelEvent seriesBeginEvent;
	private transient TreeSetModelEvent seriesEndEvent;
	/**
	 * Nesting level of startBatch/endBatch calls; only the transitions between 0 and 1 open or
	 * close a series.
	 */
	private transient int batchDepth;
	/**
	 * True once the series begin event has been sent in the current outermost batch, and read by
	 * add/remove listener so late or leaving listeners get a matching begin or end.
	 */
	private transient boolean seriesBeginFired;
	//a HashMap associating to a node a path connecting it to the root and its
	//list of children
	private HashMap nodeLinks;
	//a listener keeping nodeLinks in sync with model changes
	private TreeSetModelListener linkingListener;

	/**
	 * Copies the listener array under the lock and notifies outside it, so listeners may add or
	 * remove listeners, or fire events, without holding the lock; the event type's notify picks
	 * which listener method to call.
	 */
	private void notifyListeners(TreeSetModelEvent event) {
		if (event == null)
			throw new IllegalArgumentException("null event");
		Object[] listeners;
		synchronized (this) {
			EventListenerList list = this.listeners;
			// list is set to null after reset()
			if (list == null)
				return;
			listeners = list.getListenerList();
		}
		// Notify listeners interested in this event
		int size = listeners.length;
		// EventListenerList stores (class, listener) pairs, so listeners sit at odd indexes; with
		// two listeners the array has length 4 and i takes 1 then 3.
		for (int i = 1; i < size; i += 2) {
			((IlvEventType) event.getType()).notify(
					(TreeSetModelListener) listeners[i], event);
		}
	}

	/**
	 * This utility call can be used to group several calls to {@link #fireModelEvent(TreeSetModelEvent)} in an atomic
	 * call.
	 * 
	 * When an event is fired inside a batch, a series begin event is sent to the listeners first, once per batch. The
	 * calls can be nested. In this case, the last call to endBatch() sends the matching series end event.
	 * <br/>
	 * startBatch() and endBatch() are not required to notify listeners, they are used in order to notify listeners
	 * after several modifications have been performed on the model.
	 * 
	 * @see #endBatch()
	 * @see #fireModelEvent(TreeSetModelEvent)
	 * @see TreeSetModelListener
	 */
	public void startBatch() {
		synchronized (this) {
			// Post-increment means only the outermost call, taking depth from 0 to 1, clears the
			// flag; nested calls only deepen the count.
			if (batchDepth++ == 0) {
				// Reset the series begin flag
				seriesBeginFired = false;
			}
		}
	}

	/**
	 * Notifies this the registered listeners about treeset model modifications.
	 * 
	 * Notifies listeners registered using {@link #addTreeSetModelListener(TreeSetModelListener)}.
	 * All listeners whose type is {@link TreeSetModelListener} are notified.
	 * @param event
	 *            The modification event.
	 * @see TreeSetModelListener
	 * @see #startBatch()
	 * @see #endBatch()
	 */
	public void fireModelEvent(TreeSetModelEvent event) {
		if (event == null)
			throw new IllegalArgumentException("null event");
		// A type with mask 0 always passes; any other type passes only if all its bits are
		// supported. With the default mask 0, ~0 has every bit set, so a type with mask 4 gives 4
		// & ~0 = 4 and is dropped.
		int maskOfType = event.getType().getMask();
		// Drop events whose type is not in the supported mask
		if (maskOfType != 0
				&& (maskOfType & (~getSupportedEventsMask())) != 0) {
			return;
		}
		boolean fireSeriesBeginEvent;
		synchronized (this) {
			// Only the first event inside a batch triggers the series begin event, so a batch that
			// fires nothing sends neither begin nor end.
			fireSeriesBeginEvent = (batchDepth > 0) && !seriesBeginFired;
			if (fireSeriesBeginEvent)
				// If modification occurs in a batch, fire only once
				seriesBeginFired = true;
		}
		// The begin event goes out before the event that caused it, and outside the lock like
		// every notification.
		if (fireSeriesBeginEvent)
			notifyListeners(seriesBeginEvent);

		notifyListeners(event);
	}

	/**
	 * Closes a batch started by startBatch().
	 * 
	 * If the last nested call to a batch has been ended and a series begin event was fired, then sends the series end
	 * event to all listeners registered.
	 * 
	 * @see #startBatch()
	 */
	public void endBatch() {
		boolean callEndSeries;
		synchronized (this) {
			// Pre-decrement closes the series only when the outermost batch ends; the end event is
			// sent only if a begin was sent, so begin and end stay paired.
			if (--batchDepth == 0) {
				callEndSeries = seriesBeginFired;
				// Reset seriesBegin
				seriesBeginFired = false;
			} else
				callEndSeries = false;
		}
		if (callEndSeries)
			notifyListeners(seriesEndEvent);
	}

	/**
	 * Adds a listener to the tree set model.
	 * @param listener
	 *            The listener to add. If a series of events is in progress, the series begin event is sent to the
	 *            listener when it is added.
	 * @see TreeSetModelListener
	 */
	public void addTreeSetModelListener(TreeSetModelListener listener) {
		if (listener == null)
			throw new IllegalArgumentException();
		boolean eventAlreadyFired;
		synchronized (this) {
			if (listeners == null)
				listeners = new EventListenerList();
			listeners.add(TreeSetModelListener.class, listener);
			// A listener added in the middle of a series gets the begin event at once, so the
			// later end event it receives has a matching begin.
			eventAlreadyFired = seriesBeginFired;
		}
		if (eventAlreadyFired) {
			((IlvEventType) seriesBeginEvent.getType()).notify(listener,
					seriesBeginEvent);
		}
	}

	/**
	 * Removes a listener from the tree set model.
	 * @param listener
	 *            The listener to remove. If it was registered and a series of events is in progress, the series end
	 *            event is sent to the listener when it is removed.
	 * @see TreeSetModelListener
	 */
	public void removeTreeSetModelListener(TreeSetModelListener listener) {
		boolean callEndSeries = false;
		synchronized (this) {
			if (listeners == null)
				return;
			// EventListenerList replaces its array when a listener is actually removed, so a
			// changed array reference shows this listener was registered and should get the series
			// end event.
			Object oldListeners = listeners.getListenerList();
			listeners.remove(TreeSetModelListener.class, listener);
			if ((oldListeners != listeners.getListenerList())
					&& seriesBeginFired) {
				callEndSeries = true;
			}
		}
		if (callEndSeries) {
			((IlvEventType) seriesEndEvent.getType()).notify(listener,
					seriesEndEvent);
		}
	}

	/**
	 * Subclass can override this method in order to return the set of fired events' type.
	 * @return The mask of supported fired events' type. 0 by default
	 * @see TreeSetModelEvent
	 */
	public int getSupportedEventsMask() {
		// Combined with the filter in fireModelEvent, this default lets through only event types
		// whose mask is 0.
		return 0;
	}

	/**
	 * Records links for node and, recursively, its whole subtree, each child's path being its
	 * parent's path plus itself; adding a node already recorded throws instead of overwriting.
	 */
	private void addNode(Object node, TreePath path, Object parent) {
		if (nodeLinks.get(node) != null)
			throw new IllegalArgumentException(
					"trying to add object that is already in the model: "
							+ node);
		IlvTreeNodeLinks t = new IlvTreeNodeLinks();
		// The children are snapshotted once, so the recorded child list and the recursion use the
		// same array.
		Object[] children = getChildren(node).toArray();
		t.addChildren(children);
		t.setParentAndPath(parent, path);
		nodeLinks.put(node, t);
		for (int i = 0; i < children.length; i++) {
			Object child = children[i];
			addNode(child, path.pathByAddingChild(child), node);
		}
	}

	/**
	 * Removes the entries of the whole subtree depth first, children before the node itself; a
	 * node with no entry throws.
	 */
	private void removeNode(Object node) {
		IlvTreeNodeLinks t = (IlvTreeNodeLinks) nodeLinks.get(node);
		if (t == null)
			throw new IllegalArgumentException(
					"trying to remove object that is not in the model: "
							+ node);
		for (Object child : t.getChildren()) {
			removeNode(child);
		}
		nodeLinks.remove(node);
	}

	/**
	 * Only objectsAdded and objectsRemoved update nodeLinks; all other notifications are ignored
	 * because they do not change the tree shape.
	 */
	private void createLinkingListener() {
		// Listens to model change and update the stored data.
		linkingListener = new TreeSetModelListener() {

			@Override
			public void eventSeriesBegin() {
			}

			@Override
			public void eventSeriesEnd() {
			}

			@Override
			public void dataChanged(TreeSetModelEvent event) {
			}

			@Override
			public void beforeDataChange(TreeSetModelEvent event) {
			}

			@Override
			public void objectsAdded(TreeSetModelEvent event) {
				Object[] objects = event.getObjects();
				if (objects.length > 0) {
					Object parent = event.getParent();
					TreePath parentPath = event.getParentPath();
					// A null parent path means the added objects are roots, so there is no parent
					// entry to update and each object gets a one-element path.
					if (parentPath != null)
						((IlvTreeNodeLinks) nodeLinks.get(parent))
								.addChildren(objects);
					for (int i = 0; i < objects.length; i++) {
						Object object = objects[i];
						addNode(object, (parentPath
								!= null) ? parentPath.pathByAddingChild(object)
										: new TreePath(object), parent);
					}
				}
			}

			@Override
			public void objectsRemoved(TreeSetModelEvent event) {
				Object[] objects = event.getObjects();
				if (objects.length > 0) {
					Object parent = event.getParent();
					TreePath parentPath = event.getParentPath();
					IlvTreeNodeLinks t = (parentPath != null)
							? (IlvTreeNodeLinks) nodeLinks.get(parent) : null;
					for (int i = 0; i < objects.length; i++) {
						Object object = objects[i];
						if (parentPath != null) {
							// The parent's child list is searched for the object's position, which
							// removeChildren needs alongside the removed object.
							int index = t.getChildren().indexOf(object);
							assert index >= 0;
							t.removeChildren(new Object[] { object }, index);
						}
						// Removing the object also drops the entries of all its descendants from
						// nodeLinks.
						removeNode(object);
					}
				}
			}

			@Override
			public void beforeObjectsRemoved(TreeSetModelEvent event) {
			}

			@Override
			public void duringObjectsRemoved(TreeSetModelEvent event) {
			}

			@Override
			public void columnAdded(TreeSetModelEvent event) {
			}

			@Override
			public void columnRemoved(TreeSetModelEvent event) {
			}

			@Override
			public void beforeColumnRemoved(TreeSetModelEvent event) {
			}

			@Override
			public void columnPropertyChanged(TreeSetModelEvent event) {
			}
		};
	}

	@Override
	public TreePath getPath(Object object) {
		// The map is built lazily on the first call by walking the tree from the root; from then
		// on the linking listener keeps it in step, but only for events that pass the mask filter
		// in fireModelEvent.
		if (nodeLinks == null) {
			// Lazily build the node links and keep them up to date
			nodeLinks = new HashMap();
			Object root = getRoot();
			// A null root leaves the map empty, so every later lookup throws until objects are
			// added through events.
			if (root != null)
				addNode(root, new TreePath(root), null);
			createLinkingListener();
			addTreeSetModelListener(linkingListener);
		}
		// Objects not reachable from the root, or removed since, have no entry and cause an
		// IllegalArgumentException.
		IlvTreeNodeLinks t = (IlvTreeNodeLinks) nodeLinks.get(object);
		if (t == null)
			throw new IllegalArgumentException(
					"object not contained in model: " + object);
		return t.getPath();
	}

	@Override
	public Iterator preOrderIterator() {
		// Traversal is delegated to IlvTreeSetUtilities, which is given this model.
		return IlvTreeSetUtilities.preOrderIterator(this);
	}

	@Override
	public Iterator postOrderIterator() {
		return IlvTreeSetUtilities.postOrderIterator(this);
	}

	/**
	 * Default implementation of the IlvDataConverter interface.
	 */
	@Override
	public double convertToDouble(Object obj) {
		// Null, numbers, booleans (1 or 0) and dates (milliseconds since the epoch) are converted
		// directly; anything else goes through its string form.
		if (obj == null)
			return Double.NaN;
		if (obj instanceof Number)
			return ((Number) obj).doubleValue();
		if (obj instanceof Boolean)
			return (((Boolean) obj).booleanValue() ? 1 : 0);
		if (obj instanceof Date)
			return ((Date) obj).getTime();
		// The first at most 7 UTF-8 bytes are read as a base-256 number, so "AB" (bytes 65, 66)
		// gives 65*256+66 = 16706, and strings sharing their first 7 bytes give the same value.
		String chaine = obj.toString();
		try {
			byte b[] = chaine.getBytes("UTF-8");
			int length = b.length;
			if (length > 7)
				length = 7;
			double result = 0;
			for (int i = 0; i < length; i++)
				result = result * 256 + (b[i] & 0xFF);
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Double.NaN;
		}
	}

	/**
	 * Resets the treeset model
	 */
	private void reset() {
		// Clears all per-instance state, so the model starts with no listeners, no open batch and
		// no node links until getPath rebuilds them.
		listeners = null;
		// New event objects are created so their source is this instance, which matters after
		// clone.
		seriesBeginEvent = new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.SERIES_BEGIN);
		seriesEndEvent = new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.SERIES_END);
		batchDepth = 0;
		seriesBeginFired = false;
		nodeLinks = null;
		linkingListener = null;
	}

	/**
	 * Creates a new tree set model.
	 */
	public IlvAbstractTreeSetModel() {
		// The constructor and clone both go through reset, which fills in the shared series
		// events.
		reset();
	}

	/**
	 * Clones this object
	 */
	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly, so without reset the copy would share the
			// original's listener list, events and node links.
			IlvAbstractTreeSetModel model = (IlvAbstractTreeSetModel) super
					.clone();
			// After reset the clone has no listeners and rebuilds its own node links on first
			// getPath.
			model.reset();
			return model;
		} catch (CloneNotSupportedException e) {
			// Does not happen
			throw new InternalError();
		}
	}

	// to be implemented by subclass
	@Override
	public abstract Collection getChildren(Object node);

	/**
	 * The root may be null, in which case getPath builds an empty map.
	 */
	@Override
	public abstract Object getRoot();
}
