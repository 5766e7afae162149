package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.flat.internal.storage.IlvColumnStorage;
import ilog.views.chart.datax.flat.table.IlvDefaultFlatTableModel;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Converts a {@link javax.swing.tree.TreeModel TreeModel} into a flat table
 * model. Each node of the tree, down to a given depth, corresponds to a row of
 * the table, in depth-first order starting with the root.
 * <p>
 * The column values of a node are obtained by calling
 * {@link IlvPropertyConnector#getObjectProperty(Object, String)} with the
 * column name. If the property connector supports a global property change
 * listener, one listener is registered on it; if it only supports per-object
 * listeners, a listener is added to each node that comes into scope and removed
 * when the node leaves it.
 * <p>
 * A special column, named "path" by default (see
 * {@link #setPathProperty(String)}), holds the path from the root to each node:
 * the path components separated by {@link #getPathValueSeparator()} ("/" by
 * default). Each component is the result of {@link Object#toString()}
 * ("%string"), the index of the node among its siblings ("%index"), or the value
 * of the property set with {@link #setPathValueProperty(String)}.
 * <p>
 * Tree model events are translated into table model events. Rows cannot be
 * added or removed directly on this table.
 */
public class IlvTreeToFlatTableModel extends IlvDefaultFlatTableModel {

	private final int supportedEventsMask;
	private TreeModel treeModel;
	private int depth;
	private IlvPropertyConnector propertyConnector;
	private boolean perObjectListening;

	private ArrayList pendingEvents = new ArrayList();
	private int batchDepth = 0;
	private final static FlatTableModelEvent[] EMPTY_EVENTS = new FlatTableModelEvent[0];

	void beginBatch() {
		synchronized (this) {
			batchDepth++;
		}
	}

	void queueEvent(FlatTableModelEvent ev) {
		synchronized (this) {
			// in batch mode, save the events to publish them when batch is
			// completed
			if (batchDepth > 0) {
				pendingEvents.add(ev);
				return;
			}
		}
		// not in batch mode: publish immediately the event
		fireModelEvent(ev);

	}

	void endBatch() {
		FlatTableModelEvent[] events = null;
		synchronized (this) {
			batchDepth--;
			// exiting batch mode: publish the queued events
			if (batchDepth > 0) {
				return;
			}
			if (pendingEvents.size() == 0) {
				return;
			}
			events = (FlatTableModelEvent[]) pendingEvents.toArray(EMPTY_EVENTS);
			pendingEvents.clear();
		}
		// publish the events from outside the synchronized block
		for (int i = 0; i < events.length; i++) {
			fireModelEvent(events[i]);
		}

	}

	// Counters

	static class Counter {
		Object node;
		int rowCount;
		ArrayList children;
	}

	private Counter rootCounter;

	/**
	 * Returns the number of rows in this table.
	 * 
	 * @return the number of rows in this table.
	 */
	public int getRowCount() {
		if (rootCounter == null)
			return 0;
		else
			return rootCounter.rowCount;
	}

	// Node access by row index

	Object nodeAt(int row) {
		if (row < 0)
			return null;
		Object n = this.treeModel.getRoot();
		if (n == null)
			return null;
		if (row == 0)
			return n;
		Counter c = this.rootCounter;
		if (row >= c.rowCount)
			return null;
		for (int level = 0; level < this.depth; level++) {
			row--;
			int nb_children = (c.children != null) ? c.children.size() : 0;
			if (nb_children != this.treeModel.getChildCount(n)) {
				throw new InternalError("VectorConverter inconsistent with _model");
			}
			int i;
			for (i = 0; i < nb_children; i++) {
				Counter cc = (Counter) c.children.get(i);
				int rc = cc.rowCount;
				if (row < rc) {
					n = this.treeModel.getChild(n, i);
					c = cc;
					break;
				}
				row -= rc;
			}
			if (row == 0)
				return n;
			if (i == nb_children)
				// Because we have checked nb_children == tree_child_count
				// This must not happen, unless an implementation problem
				throw new InternalError("VectorConverter counters inconsistent");
		}
		throw new InternalError("VectorConverter inconsistent with _depth");
	}

	TreePath pathAt(int row) {
		if (row < 0)
			return null;
		Object n = this.treeModel.getRoot();
		if (n == null)
			return null;
		if (row == 0)
			return new TreePath(n);
		Counter c = this.rootCounter;
		if (row >= c.rowCount)
			return null;
		TreePath path = new TreePath(n);
		for (int level = 0; level < this.depth; level++) {
			row--;
			int nb_children = (c.children != null) ? c.children.size() : 0;
			if (nb_children != this.treeModel.getChildCount(n)) {
				throw new InternalError("VectorConverter inconsistent with _model");
			}
			int i;
			for (i = 0; i < nb_children; i++) {
				Counter cc = (Counter) c.children.get(i);
				int rc = cc.rowCount;
				if (row < rc) {
					n = this.treeModel.getChild(n, i);
					path = path.pathByAddingChild(n);
					c = cc;
					break;
				}
				row -= rc;
			}
			if (row == 0)
				return path;
			if (i == nb_children)
				// Because we have checked nb_children == tree_child_count
				// This must not happen, unless an implementation problem
				throw new InternalError("VectorConverter counters inconsistent");
		}
		throw new InternalError("VectorConverter inconsistent with _depth");
	}

	// log of paths

	private HashMap pathsByObject = new HashMap(); // contains the paths

	TreePath getPathOf(Object node) {
		return (TreePath) pathsByObject.get(node);
	}

	// Helpers
	int rowOf(TreePath path) {
		if (path.getPathCount() - 1 > depth)
			throw new IllegalArgumentException("path longer than _depth+1");
		int row = 0;
		Object[] p = path.getPath();
		if (p[0] != this.treeModel.getRoot())
			throw new IllegalArgumentException("invalid path: start is != root");
		Counter c = this.rootCounter;
		for (int i = 1; i < p.length; i++) {
			row++;
			int idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
			if (idx < 0)
				throw new IllegalArgumentException("invalid path: wrong child");
			for (int j = 0; j < idx; j++) {
				row += ((Counter) c.children.get(j)).rowCount;
			}
			c = (Counter) c.children.get(idx);
		}
		return row;
	}

	Counter counterOf(TreePath path) {
		if (path.getPathCount() - 1 > depth)
			throw new IllegalArgumentException("path longer than _depth+1");
		Object[] p = path.getPath();
		if (p[0] != this.treeModel.getRoot())
			throw new IllegalArgumentException("invalid path: start is != root");
		Counter c = this.rootCounter;
		for (int i = 1; i < p.length; i++) {
			int idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
			if (idx < 0)
				throw new IllegalArgumentException("invalid path: wrong child");
			c = (Counter) c.children.get(idx);
		}
		return c;
	}

	void fireChildValueChanged(TreePath parent, int idx) {
		// notifies a change of the "path" column for the children of parent,
		// from the child at idx to the last one
		int col = IlvColumnUtilities.getColumnIndexByName(this, this.pathProperty);
		if (col < 0) // non existing column
			return;
		if (parent == null) { // case of rootCounter changed
			if (this.rootCounter != null)
				fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, 0, this.rootCounter.rowCount - 1, col));
			return;
		}
		if (parent.getPathCount() - 1 >= depth) // parent.level >= depth
			return;
		Object[] p = parent.getPath();
		if (p[0] != this.treeModel.getRoot())
			throw new IllegalArgumentException("invalid path: start is != root");
		Counter c = this.rootCounter;
		int row = 0;
		for (int i = 1; i < p.length; i++) {
			row++;
			int childIdx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
			if (childIdx < 0)
				throw new IllegalArgumentException("invalid path: wrong child");
			for (int j = 0; j < childIdx; j++) {
				row += ((Counter) c.children.get(j)).rowCount;
			}
			c = (Counter) c.children.get(childIdx);
		}
		// row contains the parent row
		row++;
		for (int j = 0; j < idx; j++) {
			row += ((Counter) c.children.get(j)).rowCount;
		}
		int c0 = row;
		for (int j = idx, n = (c.children != null) ? c.children.size() : 0; j < n; j++) {
			row += ((Counter) c.children.get(j)).rowCount;
		}
		row--; // adjust row at the last row of children
		if (c0 <= row)
			fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, // type
					c0, row, // row begin and row end of children
					col // column
			));
	}

	// Events management

	void addNode(TreePath path) {
		int level = path.getPathCount();
		if (level - 1 > depth)
			return;
		Object[] p = path.getPath();
		if (p[0] != this.treeModel.getRoot())
			throw new IllegalArgumentException("path start is != root");
		Counter cc;
		int first_row = 0;
		if (level == 1) {
			if (this.rootCounter != null)
				throw new InternalError("a root is already present");
			cc = createCounter(p[0], path, depth);
			this.rootCounter = cc;
		} else {
			Counter c = this.rootCounter;
			for (int i = 1; i < level - 1; i++) {
				first_row++;
				int idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
				if (idx < 0)
					throw new IllegalArgumentException("invalid path: wrong child");
				for (int j = 0; j < idx; j++) {
					first_row += ((Counter) c.children.get(j)).rowCount;
				}
				c = (Counter) c.children.get(idx);
			}
			// row contains the parent row
			first_row++;
			int idx = this.treeModel.getIndexOfChild(p[level - 2], p[level - 1]);
			if (idx < 0)
				throw new IllegalArgumentException("invalid path: wrong child");
			for (int j = 0; j < idx; j++) {
				first_row += ((Counter) c.children.get(j)).rowCount;
			}
			cc = createCounter(p[level - 1], path, depth - level + 1);
			if (c.children == null) {
				c.children = new ArrayList();
			}
			c.children.add(idx, cc);
			int rc = cc.rowCount;
			// Now adjust the counters of all the ancestors
			Counter c2 = this.rootCounter;
			c2.rowCount += rc;
			for (int i = 1; i < level - 1; i++) {
				idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
				if (idx < 0)
					throw new IllegalArgumentException("invalid path: wrong child");
				c2 = (Counter) c2.children.get(idx);
				c2.rowCount += rc;
			}
		}

		// notify tableModel listeners
		queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_ADDED, first_row, first_row + cc.rowCount - 1));
	}

	private Counter createCounter(Object n, TreePath path, int depth) {
		this.pathsByObject.put(n, path);
		if (perObjectListening) {
			this.propertyConnector.addPropertyChangeListener(n, this.propertyListener);
		}
		Counter c = new Counter();
		c.node = n;
		c.rowCount = 1;
		if (depth > 0) {
			int nbc = this.treeModel.getChildCount(n);
			if (nbc > 0) {
				c.children = new ArrayList();
				for (int i = 0; i < nbc; i++) {
					Object nc = this.treeModel.getChild(n, i);
					Counter cc = createCounter(nc, path.pathByAddingChild(nc), depth - 1);
					c.children.add(cc);
					c.rowCount += cc.rowCount;
				}
			}
		}
		return c;
	}

	void removeChildAt(TreePath node, int child) {
		// node is the path of the removed node, child its index among its
		// siblings

		int level = node.getPathCount();
		if (level - 1 > depth)
			return;
		Object[] p = node.getPath();
		int first_row = 0;
		int rc;
		if (level == 1) {
			// The root is removed
			Counter c = this.rootCounter;
			rc = c.rowCount;
			unregisterCounter(c);
			this.rootCounter = null;
		} else {
			Counter c = this.rootCounter;
			for (int i = 1; i < level - 1; i++) {
				first_row++;
				int idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
				if (idx < 0)
					throw new IllegalArgumentException("invalid path: wrong child");
				for (int j = 0; j < idx; j++) {
					first_row += ((Counter) c.children.get(j)).rowCount;
				}
				c = (Counter) c.children.get(idx);
			}
			// row contains the parent row
			first_row++;
			Object nd = p[level - 1]; // node removed
			int idx = child;
			if (idx >= c.children.size())
				throw new IllegalArgumentException("invalid path or internal error");
			for (int j = 0; j < idx; j++) {
				first_row += ((Counter) c.children.get(j)).rowCount;
			}
			Counter cc = (Counter) c.children.get(idx);
			rc = cc.rowCount;
			unregisterCounter(cc);
			c.children.remove(idx);
			if (c.children.size() == 0)
				c.children = null;
			Counter c2 = this.rootCounter;
			c2.rowCount -= rc;
			for (int i = 1; i < level - 1; i++) {
				idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
				if (idx < 0)
					throw new IllegalArgumentException("invalid path: wrong child");
				c2 = (Counter) c2.children.get(idx);
				c2.rowCount -= rc;
			}
		}

		// notify tableModel listeners
		queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_REMOVED, first_row, first_row + rc - 1));
	}

	private void unregisterCounter(Counter c) {
		Object n = c.node;
		this.pathsByObject.remove(n);
		if (perObjectListening) {
			this.propertyConnector.removePropertyChangeListener(n, this.propertyListener);
		}
		if (c.children != null) {
			int nbc = c.children.size();
			for (int i = 0; i < nbc; i++) {
				unregisterCounter((Counter) c.children.get(i));
			}
		}
	}

	void updateNode(TreePath node) {
		int level = node.getPathCount();
		if (level - 1 > depth)
			return;
		Object[] p = node.getPath();
		if (p[0] != this.treeModel.getRoot())
			throw new IllegalArgumentException("path start is != root");
		int rc1, rc2;
		int row = 0;
		if (level == 1) {
			// The root is rebuilt
			Counter c = this.rootCounter;
			if (c == null) {
				addNode(node);
				return;
			}
			rc1 = c.rowCount;
			unregisterCounter(c);
			c = createCounter(p[0], node, depth);
			rc2 = c.rowCount;
			this.rootCounter = c;
		} else {
			Counter c = this.rootCounter;
			for (int i = 1; i < level - 1; i++) {
				row++;
				int idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
				if (idx < 0)
					throw new IllegalArgumentException("invalid path: wrong child");
				for (int j = 0; j < idx; j++) {
					row += ((Counter) c.children.get(j)).rowCount;
				}
				c = (Counter) c.children.get(idx);
			}
			// row contains the parent row
			row++;
			Object nd = p[level - 1];
			int idx = this.treeModel.getIndexOfChild(p[level - 2], p[level - 1]);
			if (idx < 0)
				throw new IllegalArgumentException("invalid path: wrong child");
			if (idx >= c.children.size())
				throw new IllegalArgumentException("invalid path or internal error");
			for (int j = 0; j < idx; j++) {
				row += ((Counter) c.children.get(j)).rowCount;
			}
			Counter cc = (Counter) c.children.get(idx);
			rc1 = cc.rowCount;
			unregisterCounter(cc);
			cc = createCounter(p[level - 1], node, depth - level + 1);
			rc2 = cc.rowCount;
			c.children.set(idx, cc);
			int rc = rc2 - rc1;
			if (rc != 0) {
				cc = this.rootCounter;
				cc.rowCount += rc;
				for (int i = 1; i < level - 1; i++) {
					idx = this.treeModel.getIndexOfChild(p[i - 1], p[i]);
					if (idx < 0)
						throw new IllegalArgumentException("invalid path: wrong child");
					cc = (Counter) cc.children.get(idx);
					cc.rowCount += rc;
				}
			}
		}

		// notify tableModel listeners
		if (rc2 > rc1) {
			queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, row, row + rc1 - 1, -1));
			queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_ADDED, row + rc1, row + rc2 - 1));
		} else if (rc2 < rc1) {
			queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, row, row + rc2 - 1, -1));
			queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_REMOVED, row + rc2, row + rc1 - 1));
		} else {
			queueEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, row, row + rc2 - 1, -1));
		}

	}

	/**
	 * Fires a DATA_CHANGED {@link ilog.views.chart.datax.flat.table.event.FlatTableModelEvent
	 * FlatTableModelEvent} on all the visible data of the table.
	 */
	public void fireAllDataChanged() {
		int n = this.getRowCount();
		if (n > 0)
			fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, 0, n - 1, -1));
	}

	// pathProperty property and methods

	private String pathProperty = "path";

	/**
	 * <strong>JavaBeans accessor.</strong> Returns the name of the column that holds
	 * paths from the root of the tree to each node.
	 * 
	 * @return the name of the column that holds paths from the root of the tree to
	 *         each node.
	 */
	public String getPathProperty() {
		return this.pathProperty;
	}

	/**
	 * <strong>JavaBeans accessor.</strong> Sets the name of the column that holds
	 * paths from the root of the tree to each node. Fires a DATA_CHANGED
	 * {@link ilog.views.chart.datax.flat.table.event.FlatTableModelEvent
	 * FlatTableModelEvent} if the property has been changed and a column with the
	 * old or the new name exists.
	 * 
	 * @param pathProperty - the name of the column that holds paths from the root
	 *                     of the tree to each node.
	 */
	public void setPathProperty(String pathProperty) {
		String old = this.pathProperty;
		this.pathProperty = pathProperty;
		if (!old.equals(pathProperty)) {
			if (IlvColumnUtilities.getColumnByName(this, this.pathProperty) != null
					|| IlvColumnUtilities.getColumnByName(this, old) != null) {
				fireAllDataChanged();
			}
		}
	}

	// pathValueGetter property

	/**
	 * Builds from a tree path a string value in which the path value separator
	 * separates the components, each computed according to the
	 * {@link #setPathValueProperty(String) pathValueProperty} property.
	 * 
	 * @param path the {@link TreePath} object allowing the identification of the
	 *             traversed nodes and the construction of the property value
	 * @return the property value
	 */
	public Object computePathValue(TreePath path) {
		Object[] p = path.getPath();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < p.length; i++) {
			if (i > 0) {
				buff.append(pathValueSeparator);
			}
			Object node = p[i];
			if (pathValueProperty == STRING_MODE) {
				buff.append(node.toString());
			} else if (pathValueProperty == INDEX_MODE) {
				int idx = i > 0 ? treeModel.getIndexOfChild(p[i - 1], node) : 0;
				if (idx < 0) {
					throw new IllegalArgumentException("invalid path: wrong child");
				}
				buff.append(idx);
			} else {
				buff.append(propertyConnector.getObjectProperty(node, pathValueProperty));
			}
		}
		return buff.toString();
	}

	private static final String STRING_MODE = "%string";
	private static final String INDEX_MODE = "%index";
	private String pathValueProperty = STRING_MODE;
	private String pathValueSeparator = "/";

	/**
	 * Returns the name of the property used when calculating the column values
	 * based on the path as constructed in this instance.
	 * 
	 * @return the property name.
	 * @see #computePathValue(TreePath)
	 * @see #setPathValueProperty(String)
	 */
	public String getPathValueProperty() {
		return pathValueProperty;
	}

	/**
	 * Sets the name of the property used when calculating the column values based
	 * on the path as constructed in this instance.
	 * <p>
	 * Two values are reserved: "%string", which uses the {@link Object#toString
	 * String} value of each node as path component, and "%index", which uses the
	 * index of each node among its siblings. Any other value is passed as a
	 * property name to the property connector.
	 * 
	 * @param pathValueProperty the property used to provide a path component.
	 * @see #computePathValue(TreePath)
	 * @see #getPathValueProperty()
	 */
	public void setPathValueProperty(String pathValueProperty) {
		String old = this.pathValueProperty;
		if (pathValueProperty.equals(STRING_MODE)) {
			pathValueProperty = STRING_MODE;
		} else if (pathValueProperty.equals(INDEX_MODE)) {
			pathValueProperty = INDEX_MODE;
		}
		this.pathValueProperty = pathValueProperty;
		if (!old.equals(pathValueProperty)) {
			if (IlvColumnUtilities.getColumnByName(this, pathProperty) != null) {
				fireAllDataChanged();
			}
		}
	}

	/**
	 * Returns the string separator used when calculating the column values based on
	 * the path as constructed in this instance.
	 * 
	 * @return the separator value.
	 */
	public String getPathValueSeparator() {
		return pathValueSeparator;
	}

	/**
	 * <strong>JavaBeans accessor.</strong> Sets the string separator used when
	 * calculating the column values based on the path as constructed in this
	 * instance.
	 * 
	 * @param labelSeparator the value of the separator
	 * @see #computePathValue(TreePath)
	 */
	public void setPathValueSeparator(String labelSeparator) {
		String old = pathValueSeparator;
		pathValueSeparator = labelSeparator;
		if (!old.equals(labelSeparator)) {
			if (IlvColumnUtilities.getColumnByName(this, pathProperty) != null) {
				fireAllDataChanged();
			}
		}

	}

	/**
	 * Returns the value at the given cell. The value of the path column is
	 * computed from the path of the node; the other values are read from the node
	 * through the property connector.
	 * 
	 * @param row    the row whose value is to be returned.
	 * @param column the column whose value is to be returned.
	 * @return the Object value at the specified cell, or null if there is no node
	 *         at the row.
	 */
	public Object getValueAt(int row, int column) {
		String prop = getColumn(column).getName();
		if (prop.equals(this.pathProperty)) {
			TreePath path = pathAt(row);
			if (path == null)
				return null;
			else
				return computePathValue(path);
		}
		Object n = nodeAt(row);
		if (n == null)
			return null;
		return this.propertyConnector.getObjectProperty(n, prop);
	}

	/**
	 * Returns the value at the given cell converted to a double. If there is no
	 * node at the row, it returns {@link Double#NaN Double.NaN}.
	 *
	 * @param row    the value's row
	 * @param column the value's column index
	 * @return the double value of the column name from the given row or
	 *         {@link Double#NaN Double.NaN} if it is not a number or if there is no
	 *         value.
	 */
	public double getDoubleAt(int row, int column) {
		Object v;
		String prop = getColumn(column).getName();
		if (prop.equals(this.pathProperty)) {
			TreePath path = pathAt(row);
			if (path == null) {
				return Double.NaN;
			}
			v = computePathValue(path);
		} else {
			Object n = nodeAt(row);
			if (n == null) {
				return Double.NaN;
			}
			v = this.propertyConnector.getObjectProperty(n, prop);
		}
		return convertToDouble(v);
	}

	/**
	 * Internal method for value setting. Returns true if the value can be set,
	 * false if it can't.
	 * 
	 * @param value           the value to be set.
	 * @param row             the value's row
	 * @param column          the value's column index
	 * @param fireModelUpdate if true, the value is set on the node; otherwise only
	 *                        the check is done.
	 */
	protected boolean setValueAtInternal(Object value, int row, int column, boolean fireModelUpdate) {
		String prop = getColumn(column).getName();
		if (prop.equals(this.pathProperty))
			return false;
		Object n = nodeAt(row);
		if (n == null)
			return false;
		if (fireModelUpdate) {
			this.suppressUpdates++;
			try {
				this.propertyConnector.setObjectProperty(n, prop, value);
			} finally {
				this.suppressUpdates--;
			}
		}
		return true;
	}

	/**
	 * Internal method for double value setting. Returns true if the double value
	 * can be set, false if it can't.
	 * 
	 * @param value           the value to be set.
	 * @param row             the value's row
	 * @param column          the value's column index
	 * @param fireModelUpdate if true, the value is set on the node; otherwise only
	 *                        the check is done.
	 */
	protected boolean setDoubleAtInternal(double value, int row, int column, boolean fireModelUpdate) {
		String prop = getColumn(column).getName();
		if (prop.equals(this.pathProperty))
			return false;
		Object n = nodeAt(row);
		if (n == null)
			return false;
		if (fireModelUpdate) {
			this.suppressUpdates++;
			try {
				this.propertyConnector.setObjectProperty(n, prop, new Double(value));
			} finally {
				this.suppressUpdates--;
			}
		}
		return true;
	}

	/**
	 * Returns true if the column is the <code>path</code> column, whose values are
	 * computed from the tree paths.
	 * 
	 * @param columnIndex the column index
	 */
	protected boolean isColumnComputed(int columnIndex) {
		return getColumn(columnIndex).getName().equals(pathProperty);
	}

	/**
	 * Returns an event mask indicating which events are supported by this table.
	 * 
	 * @return an event mask indicating which events are supported by this table.
	 */
	public int getSupportedEventsMask() {
		return supportedEventsMask;
	}

	// property listener

	// number of property modifications in progress made by this table
	int suppressUpdates;

	private PropertyChangeListener propertyListener;

	private void initPropertyListener() {
		this.propertyListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (suppressUpdates != 0) { // this is notification for our own
					// modif
					return;
				}
				Object node = e.getSource();
				TreePath path = getPathOf(node);
				if (path == null)
					return;
				int row = rowOf(path);
				if (e.getPropertyName().equals(pathValueProperty)) {
					// the path values of the whole subtree change
					Counter c = counterOf(path);
					int rc = c.rowCount;
					fireModelEvent(new FlatTableModelEvent(IlvTreeToFlatTableModel.this, FlatTableModelEvent.Type.DATA_CHANGED, row, row + rc - 1, -1));
					return;
				}
				fireModelEvent(
						new FlatTableModelEvent(IlvTreeToFlatTableModel.this, FlatTableModelEvent.Type.DATA_CHANGED, row, row, -1));
			}
		};

	}

	// Tree listener

	private TreeModelListener treeListener;

	private void initTreeListener() {
		this.treeListener = new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent event) {
				// The node is only updated
				TreePath parent = event.getTreePath();
				int[] indices = event.getChildIndices();
				if (indices == null) {
					onNodeChanged(parent);
				} else {
					Object[] children = event.getChildren();
					beginBatch();
					for (int i = 0; i < children.length; ++i) {
						TreePath path = parent.pathByAddingChild(children[i]);
						onNodeChanged(path);
					}
					endBatch();
				}
			}

			public void treeNodesInserted(TreeModelEvent event) {
				TreePath parent = event.getTreePath();
				Object[] children = event.getChildren();
				if (children.length > 0) {
					int[] indices = event.getChildIndices();
					beginBatch();
					for (int i = 0; i < children.length; ++i) {
						TreePath path = parent.pathByAddingChild(children[i]);
						onNodeInserted(path);
					}
					endBatch();
					if (pathValueProperty == INDEX_MODE) {
						fireChildValueChanged(parent, indices[0]);
					}
				}
			}

			public void treeNodesRemoved(TreeModelEvent event) {
				TreePath parent = event.getTreePath();
				Object[] children = event.getChildren();
				if (children.length > 0) {
					int[] indices = event.getChildIndices();
					beginBatch();
					// indices are ascending and refer to the positions before
					// the removal: each child removed earlier in the loop shifts
					// the following ones down by one, so i is subtracted
					for (int i = 0; i < children.length; ++i) {
						TreePath path = parent.pathByAddingChild(children[i]);
						onNodeRemoved(path, indices[i] - i);
					}
					endBatch();
					if (pathValueProperty == INDEX_MODE) {
						fireChildValueChanged(parent, indices[0]);
					}

				}
			}

			public void treeStructureChanged(TreeModelEvent event) {
				TreePath parent = event.getTreePath();
				onStructureChanged(parent);
			}

		};
	}

	void onNodeChanged(TreePath node) {
		updateNode(node);
	}

	void onNodeInserted(TreePath node) {
		addNode(node);
	}

	void onNodeRemoved(TreePath node, int index) {
		removeChildAt(node, index);
	}

	void onStructureChanged(TreePath node) {
		if (node == null) { // the root was set to null
			if (this.rootCounter != null)
				removeChildAt(new TreePath(this.rootCounter.node), 0);
			return;
		}
		updateNode(node);
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param rowCount the number of rows in the model
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void setRowCount(int rowCount) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void addRow() {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param values an Object array that will be inserted into the model as a new
	 *               row.
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void addRow(Object[] values) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param row row identifier
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void insertRow(int row) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param row row identifier
	 * @param n   the number of rows
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void insertRows(int row, int n) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param row    row identifier
	 * @param values an Object array that will be inserted into the model as a new
	 *               row.
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void insertRow(int row, Object[] values) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param row row identifier.
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This table model is immutable.
	 * 
	 * @param row row identifier
	 * @param n   the number of rows
	 * @exception UnsupportedOperationException always on this table.
	 */
	public void removeRows(int row, int n) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Create the column storage for the column specified by <code>columnInfo</code>.
	 * Returns {@code null} if no column storage corresponds to the given column
	 * info.
	 * Concrete subclasses can override this method to return a corresponding column
	 * storage object.
	 * This method returns {@code null} by default.
	 *
	 * @param columnInfo the column info object.
	 * @return the column storage, {@code null} by default.
	 */
	protected IlvColumnStorage createColumnStorage(IlvDataColumnInfo columnInfo) {
		return null;
	}

	private void registerPropertyListeners() {
		this.perObjectListening = false;
		if (this.propertyConnector.supportsGlobalPropertyChangeListener()) {
			this.propertyConnector.addPropertyChangeListener(this.propertyListener);
		} else if (this.propertyConnector.supportsPerObjectPropertyChangeListener()) {
			this.perObjectListening = true;
		}
	}

	private void unregisterPropertyListeners() {
		if (this.propertyConnector.supportsGlobalPropertyChangeListener()) {
			this.propertyConnector.removePropertyChangeListener(this.propertyListener);
		} else if (this.propertyConnector.supportsPerObjectPropertyChangeListener()) {
		}
	}

	// restricts the requested mask to the events this table supports
	private int computeEventsMask(int eventsMask) {
		return super.getSupportedEventsMask() & 8 & eventsMask;
	}

	private void initialize() {
		this.suppressUpdates = 0;
		initPropertyListener();
		initTreeListener();
		registerPropertyListeners();
		this.treeModel.addTreeModelListener(this.treeListener);

	}

	/**
	 * Creates a table model over the given tree model.
	 *
	 * @param model             the input tree model
	 * @param depth             the traversal depth at which the filling must stop
	 * @param propertyConnector the property connector between the tree model and
	 *                          cell values
	 */
	public IlvTreeToFlatTableModel(TreeModel model, int depth, IlvPropertyConnector propertyConnector) {
		// by default
		this(model, depth, propertyConnector, 11);
	}

	/**
	 * Creates a table model over the given tree model.
	 *
	 * @param model               the input tree model
	 * @param depth               the traversal depth at which the filling must stop
	 * @param propertyConnector   the property connector between the tree model and
	 *                            cell values
	 * @param supportedEventsMask the supported event mask (11 by default )
	 */
	public IlvTreeToFlatTableModel(TreeModel model, int depth, IlvPropertyConnector propertyConnector,
			int supportedEventsMask) {
		this.supportedEventsMask = computeEventsMask(supportedEventsMask);
		this.treeModel = model;
		this.depth = depth;
		this.propertyConnector = propertyConnector;
		initialize();
		if (this.treeModel.getRoot() != null) {
			addNode(new TreePath(this.treeModel.getRoot()));
		}
	}

	/**
	 * Creates a table model over the given tree model.
	 *
	 * @param model             the input tree model
	 * @param depth             the traversal depth at which the filling must stop
	 * @param propertyConnector the property connector between the tree model and
	 *                          cell values
	 * @param columnInfos       the column definition array (considered read-only).
	 */
	public IlvTreeToFlatTableModel(TreeModel model, int depth, IlvPropertyConnector propertyConnector,
			IlvDataColumnInfo[] columnInfos) {
		this(model, depth, propertyConnector,
				columnInfos,
				11);
	}

	/**
	 * Creates a table model over the given tree model.
	 *
	 * @param model               the input tree model
	 * @param depth               the traversal depth at which the filling must stop
	 * @param propertyConnector   the property connector between the tree model and
	 *                            cell values
	 * @param columnInfos         the column definition array (considered read-only).
	 * @param supportedEventsMask the supported event mask (11 by default )
	 */
	public IlvTreeToFlatTableModel(TreeModel model, int depth, IlvPropertyConnector propertyConnector,
			IlvDataColumnInfo[] columnInfos, int supportedEventsMask) {
		super(0, columnInfos);
		this.supportedEventsMask = computeEventsMask(supportedEventsMask);
		this.treeModel = model;
		this.depth = depth;
		this.propertyConnector = propertyConnector;
		initialize();
		if (this.treeModel.getRoot() != null) {
			addNode(new TreePath(this.treeModel.getRoot()));
		}
	}

	/**
	 * Disposes all the resources.
	 */
	public void dispose() {
		if (this.treeModel != null) { // prevents second call of dispose
			this.treeModel.removeTreeModelListener(this.treeListener);
			if (this.rootCounter != null) {
				unregisterCounter(this.rootCounter);
				this.rootCounter = null;
			}
			unregisterPropertyListeners();
			this.treeModel = null;
			this.pathsByObject = null;
			this.propertyConnector = null;
			this.treeListener = null;

		}
		super.dispose();
	}

	/**
	 * Disconnects the table from the tree by removing the listener registered on
	 * the tree and the global property listener, if any.
	 */
	public void disconnect() {
		this.treeModel.removeTreeModelListener(this.treeListener);
		unregisterPropertyListeners();
		super.disconnect();
	}

	// Clone

	private static Counter copyCounter(Counter c) {
		if (c == null)
			return null;
		Counter cc = new Counter();
		cc.node = c.node;
		cc.rowCount = c.rowCount;
		if (c.children != null) {
			ArrayList cl = new ArrayList();
			for (int i = 0; i < c.children.size(); i++) {
				Counter ccc = copyCounter((Counter) c.children.get(i));
				cl.add(ccc);
			}
			cc.children = cl;
		}
		return cc;
	}

	public Object clone() {
		IlvTreeToFlatTableModel clone = (IlvTreeToFlatTableModel) super.clone();
		clone.treeModel = this.treeModel;
		clone.depth = this.depth;
		clone.propertyConnector = this.propertyConnector;
		clone.perObjectListening = this.perObjectListening;
		clone.pendingEvents = new ArrayList();
		clone.batchDepth = 0;
		clone.rootCounter = copyCounter(this.rootCounter);
		clone.pathsByObject = (HashMap) this.pathsByObject.clone();
		clone.pathProperty = this.pathProperty;
		clone.pathValueProperty = this.pathValueProperty;
		clone.pathValueSeparator = this.pathValueSeparator;
		clone.initialize();
		if (clone.perObjectListening) {
			for (Iterator it = clone.pathsByObject.keySet().iterator(); it.hasNext();) {
				clone.propertyConnector.addPropertyChangeListener(it.next(), clone.propertyListener);
			}
		}
		return clone;
	}
}
