/*
 * Keeps one aggregated value for one column of a flat list, flat set, flat table, tree list or
 * tree set model, folding the cells with the subclass's neutralValue, identity and combine.
 * Attaching resolves the column index, computes the value from scratch and then registers a
 * listener suited to the model kind. Added objects or rows are combined onto the cached value
 * incrementally. Removals and data changes trigger a full recompute, because combine offers no way
 * to take a contribution back out. Inside an event series, recomputation is deferred through a
 * depth counter and a dirty flag until the outermost series ends or the value is read, and every
 * real change is reported through fireIfChanged.
 */
package ilog.views.chart.datax.operator;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvModelWithColumns;
import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.flat.list.IlvFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.flat.set.IlvFlatSetModel;
import ilog.views.chart.datax.flat.set.event.FlatSetModelEvent;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import ilog.views.chart.datax.flat.table.IlvFlatTableModel;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;
import ilog.views.chart.datax.operator.event.OperatorEvent;
import ilog.views.chart.datax.tree.IlvTreeModelWithColumns;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.chart.datax.tree.set.IlvTreeSetModel;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

import javax.swing.tree.TreePath;

/**
 * 
 *        A commutative and associative operator.
 *        <p>
 *        By maintaining an internal cache, this operator is able to respond
 *        efficiently to incremental changes of the underlying data model.
 */
public abstract class IlvCommutativeAssociativeOperator extends
		IlvAbstractOperator implements IlvOperator {

	/**
	 * Subclass contract: Get the neutral value of the operation.
	 * @return The neutral value, null being equivalent to the absence of value
	 */
	protected abstract Object neutralValue();

	/**
	 * Subclass contract: Map a column value to a value that can be combined.
	 * @param value
	 *            a value.
	 * @return The mapped value; null being equivalent to the absence of value
	 */
	protected abstract Object identity(Object value);

	/**
	 * Subclass contract: Combine two values.
	 * @param value1
	 *            the first value to combine.
	 * @param value2
	 *            the second value to combine.
	 * @return the combined value.
	 */
	protected abstract Object combine(Object value1, Object value2);

	/**
	 * Subclass contract: Check whether two values are equal.
	 * @param value1
	 *            the first value to check.
	 * @param value2
	 *            the second value to check.
	 * @return true if value1 and value2 are equal, false if they are not.
	 */
	protected abstract boolean equalValues(Object value1, Object value2);

	/**
	 * The attached model; null means the operator is not attached, and attach refuses to run again
	 * until detach has cleared it.
	 */
	private IlvModelWithColumns model;
	/**
	 * Root of the observed subtree for tree models; null means the whole tree, and the flat attach
	 * always sets it to null.
	 */
	private TreePath path;
	private IlvDataColumnInfo column;
	/**
	 * Resolved index of the observed column; a negative index means the column is absent, so the
	 * value stays neutral and every data or object event is ignored.
	 */
	private int columnIndex;
	/**
	 * Cached aggregate returned by getOperatorValue; it may be null when the subclass uses null as
	 * its neutral value.
	 */
	private Object value;
	/**
	 * Nesting count of event series; only a decrement that brings it back to zero can run a
	 * deferred recompute.
	 */
	private int eventSeriesDepth = 0;
	/**
	 * True when a change arrived during an event series and a full recompute is still pending;
	 * incremental additions are skipped while it is set, because that recompute will rebuild the
	 * value anyway.
	 */
	private boolean dirty = false;
	/**
	 * Kept as Object because its type depends on the model kind; unregisterListener casts it back
	 * using the same instanceof chain that created it.
	 */
	private Object listener;

	/**
	 * Recompute the value from scratch.
	 */
	private void recompute() {
		// Each flat branch starts from the neutral value and folds combine over identity of every
		// cell; with IlvMaxOperator, cells 3, null, 7 give null→3→3→7. When the column is absent,
		// the value stays neutral.
		if (model instanceof IlvFlatListModel) {
			IlvFlatListModel m = (IlvFlatListModel) model;
			Object v = neutralValue(); // neutral element or null
			if (columnIndex >= 0) {
				for (Object object : m.getObjects()) {
					v = combine(v, identity(m.getValueAt(object, columnIndex)));
				}
			}
			value = v;
		} else if (model instanceof IlvFlatSetModel) {
			IlvFlatSetModel m = (IlvFlatSetModel) model;
			Object v = neutralValue(); // neutral element or null
			if (columnIndex >= 0) {
				for (Object object : m.getObjects()) {
					v = combine(v, identity(m.getValueAt(object, columnIndex)));
				}
			}
			value = v;
		} else if (model instanceof IlvFlatTableModel) {
			IlvFlatTableModel m = (IlvFlatTableModel) model;
			Object v = neutralValue(); // neutral element or null
			if (columnIndex >= 0) {
				// Tables have no object list, so rows are visited by index from 0 to getRowCount()
				// - 1.
				for (int row = 0, nrows = m.getRowCount(); row < nrows; row++) {
					v = combine(v, identity(m.getValueAt(row, columnIndex)));
				}
			}
			value = v;
		} else if (model instanceof IlvTreeListModel) {
			IlvTreeListModel m = (IlvTreeListModel) model;
			if (columnIndex >= 0) {
				// The fold starts at the last component of the observed path, or at the model root
				// when no path was given, and it includes that node's own cell.
				Object root = (path != null) ? path.getLastPathComponent() : m
						.getRoot();
				// A null root, as in an empty tree, yields the neutral value instead of recursing.
				if (root != null) {
					Object v = aggregateSubtree(m, root);
					value = v;
				} else {
					value = neutralValue(); // neutral element or null
				}
			} else {
				value = neutralValue(); // neutral element or null
			}
		} else if (model instanceof IlvTreeSetModel) {
			IlvTreeSetModel m = (IlvTreeSetModel) model;
			if (columnIndex >= 0) {
				Object root = (path != null) ? path.getLastPathComponent() : m
						.getRoot();
				if (root != null) {
					Object v = aggregateSubtree(m, root);
					value = v;
				} else {
					value = neutralValue(); // neutral element or null
				}
			} else {
				value = neutralValue(); // neutral element or null
			}
		} else {
			// Any other model kind is rejected here, as it also is in registerListener and
			// unregisterListener.
			throw new RuntimeException("unsupported kind of model: " + model);
		}
	}

	/**
	 * Aggregate recursively the value of a node.
	 * @param m
	 *            a tree list model.
	 * @param object
	 *            the node to aggregate.
	 * @return the value of the node.
	 */
	private Object aggregateSubtree(IlvTreeListModel m, Object object) {
		// Depth-first fold that starts from the node's own mapped value rather than the neutral
		// value, then combines each child's whole subtree aggregate; the recursion depth equals
		// the depth of the subtree.
		Object v = identity(m.getValueAt(object, columnIndex));
		for (Object child : m.getChildren(object)) {
			v = combine(v, aggregateSubtree(m, child));
		}
		return v;
	}

	/**
	 * Aggregate recursively the value of a node.
	 * @param m
	 *            a tree set model.
	 * @param object
	 *            the node to aggregate.
	 * @return the value of the node.
	 */
	private Object aggregateSubtree(IlvTreeSetModel m, Object object) {
		// Same recursion as the list overload, for tree set models.
		Object v = identity(m.getValueAt(object, columnIndex));
		for (Object child : m.getChildren(object)) {
			v = combine(v, aggregateSubtree(m, child));
		}
		return v;
	}

	/**
	 * Fire an operator event, if the operator value has really changed.
	 * @param previousValue
	 *            the previous value of the operator.
	 * @param newValue
	 *            the current value of the operator.
	 */
	private void fireIfChanged(Object previousValue, Object newValue) {
		// The reference check covers the case where both values are null or are the same object,
		// without calling equalValues; otherwise the subclass decides. For example, a max that
		// stays at 7 after 5 is added fires nothing.
		if (previousValue == newValue
				|| equalValues(previousValue, newValue)) {
			return;
		}
		fireEvent(new OperatorEvent(this, previousValue, newValue));
	}

	/**
	 * Called when the observed column has changed.
	 */
	private void onColumnChanged() {
		// The index is re-resolved on every column event, so a shifted index is picked up. Only a
		// switch between absent and present recomputes anything: losing the column resets the
		// value to neutral, and gaining it folds from scratch. Both cases clear any pending dirty
		// state.
		int oldColumnIndex = columnIndex;
		columnIndex = IlvColumnUtilities.getColumnIndex(model, column);
		if (columnIndex < 0 && oldColumnIndex >= 0) {
			dirty = false;
			Object oldValue = value;
			value = neutralValue();
			fireIfChanged(oldValue, value);
		} else if (columnIndex >= 0 && oldColumnIndex < 0) {
			dirty = false;
			Object oldValue = value;
			recompute();
			fireIfChanged(oldValue, value);
		}
	}

	/**
	 * Recomputes the value now, or marks it dirty while an event series is
	 * in progress.
	 */
	private void refresh() {
		// Inside a series the work is deferred by marking dirty; outside one, the value is rebuilt
		// and any difference is fired at once.
		if (eventSeriesDepth > 0) {
			dirty = true;
		} else {
			Object oldValue = value;
			recompute();
			fireIfChanged(oldValue, value);
		}
	}

	/**
	 * Called when a series of event begins.
	 */
	private void beginEventSeries() {
		++eventSeriesDepth;
	}

	/**
	 * Called when a series of event ends.
	 */
	private void endEventSeries() {
		// Nested series each decrement the counter, but only the outermost end runs the pending
		// recompute, and only if something marked the value dirty.
		--eventSeriesDepth;
		if (eventSeriesDepth == 0 && dirty) {
			dirty = false;
			Object oldValue = value;
			recompute();
			fireIfChanged(oldValue, value);
		}
	}

	/**
	 * Called when data has changed in the observed column.
	 * @param column_
	 *            the column index of the observed data.
	 */
	private void onDataChanged(int column_) {
		if (columnIndex >= 0) {
			// A negative event column is treated as a change that may touch every column, so it
			// also triggers a refresh.
			if (column_ < 0 || column_ == columnIndex) {
				refresh();
			}
		}
	}

	/**
	 * Called when a tree node value has changed in the observed column.
	 * @param column_
	 *            the column index of the observed data.
	 * @param objectPath_
	 *            the path of changed value.
	 * @param recursive
	 *            true if the column of descendant nodes was modified too.
	 */
	private void onTreeDataChanged(int column_, TreePath objectPath_,
			boolean recursive) {
		if (columnIndex >= 0) {
			if (column_ < 0 || column_ == columnIndex) {
				// TreePath.isDescendant counts equal paths, so this refreshes when the whole tree
				// is observed, when the changed node lies in the observed subtree, or, for a
				// recursive change, when the observed root lies beneath the changed node.
				if (path == null || path.isDescendant(objectPath_)
						|| recursive && objectPath_.isDescendant(path)) {
					refresh();
				}
			}
		}
	}

	/*
	 * Called when new objects are added.
	 */
	private void onObjectsAdded(IlvObjectModelWithColumns m,
			Object[] objects) {
		// Note that the column could be empty
		if (columnIndex >= 0 && !dirty) {
			// New values are combined onto the cached value without a rescan, which relies on
			// commutativity and associativity. For example, a max of 7 that gains 9 and 2 becomes
			// 9→9 and fires 7→9. The guard on the unnumbered line above skips this while dirty.
			Object oldValue = value;
			for (int i = 0; i < objects.length; i++) {
				Object v = m.getValueAt(objects[i], columnIndex);
				value = combine(value, identity(v));
			}
			fireIfChanged(oldValue, value);
		}
	}

	/*
	 * Called when objects were removed.
	 */
	private void onObjectsRemoved(IlvObjectModelWithColumns m,
			Object[] objects) {
		// A removed contribution cannot be subtracted with combine, so a non-empty removal forces
		// refresh; within a series, that only sets dirty.
		if (columnIndex >= 0 && !dirty && objects.length > 0) {
			refresh();
		}
	}

	/**
	 * Called when tree objects were added.
	 * @param model_
	 *            the tree model containing parentPath.
	 * @param parentPath
	 *            the path of the parent of the added objects.
	 * @param newObjects
	 *            objects associated to the added values; may be empty.
	 */
	private void onTreeObjectsAdded(IlvTreeModelWithColumns model_,
			TreePath parentPath, Object[] newObjects) {
		// Note that the column could be empty
		if (columnIndex >= 0 && newObjects.length > 0) {
			// Additions count only when their parent is the observed root or lies under it. Each
			// new object contributes its whole subtree, since an added node may already carry
			// children.
			if (path == null || path.isDescendant(parentPath)) {
				if (!dirty) {
					Object oldValue = value;
					// The cast target follows the model kind, because each kind has its own
					// aggregateSubtree overload.
					if (model_ instanceof IlvTreeListModel) {
						IlvTreeListModel m = (IlvTreeListModel) model_;
						for (int i = 0; i < newObjects.length; i++) {
							value = combine(value, aggregateSubtree(m,
									newObjects[i]));
						}
					} else if (model_ instanceof IlvTreeSetModel) {
						IlvTreeSetModel m = (IlvTreeSetModel) model_;
						for (int i = 0; i < newObjects.length; i++) {
							value = combine(value, aggregateSubtree(m,
									newObjects[i]));
						}
					} else {
						throw new RuntimeException("unsupported kind of model: "
								+ model_);
					}
					fireIfChanged(oldValue, value);
				}
			}
		}
	}

	/**
	 * Called when tree objects were removed or replaced.
	 * @param model_
	 *            the tree model containing parentPath.
	 * @param parentPath
	 *            the path of the parent of the removed objects.
	 * @param oldObjects
	 *            objects associated to previous values; may be empty.
	 */
	private void onTreeObjectsRemoved(IlvTreeModelWithColumns model_,
			TreePath parentPath, Object[] oldObjects) {
		if (columnIndex >= 0 && oldObjects.length > 0) {
			// A removal under the observed subtree rebuilds the value through refresh; removals
			// elsewhere in the tree are ignored.
			if (path == null || path.isDescendant(parentPath)) {
				refresh();
			}
		}

	}

	/**
	 * Register the underlying data model listener.
	 */
	private void registerListener() {
		// One anonymous listener is built per model kind, and each forwards to the shared handlers
		// above. The before and during notifications and columnPropertyChanged are deliberately
		// empty, and columns being added or removed both go through onColumnChanged.
		if (model instanceof IlvFlatListModel) {
			FlatListModelListener flatListModelListener = (new FlatListModelListener() {
				public void columnAdded(FlatListModelEvent event) {
					onColumnChanged();
				}

				public void columnPropertyChanged(FlatListModelEvent event) {
				}

				public void columnRemoved(FlatListModelEvent event) {
					onColumnChanged();
				}

				public void beforeColumnRemoved(FlatListModelEvent event) {
				}

				public void dataChanged(FlatListModelEvent event) {
					onDataChanged(event.getColumn());
				}

				public void beforeDataChange(FlatListModelEvent event) {
				}

				public void objectsAdded(FlatListModelEvent event) {
					onObjectsAdded((IlvFlatListModel) model, event
							.getObjects());
				}

				public void beforeObjectsRemoved(FlatListModelEvent event) {
				}

				public void objectsRemoved(FlatListModelEvent event) {
					onObjectsRemoved((IlvFlatListModel) model, event
							.getObjects());
				}

				public void eventSeriesBegin() {
					beginEventSeries();
				}

				public void eventSeriesEnd() {
					endEventSeries();
				}
			});
			((IlvFlatListModel) model)
					.addFlatListModelListener(flatListModelListener);
			listener = flatListModelListener;
		} else if (model instanceof IlvFlatSetModel) {
			FlatSetModelListener flatSetModelListener = (new FlatSetModelListener() {
				public void columnAdded(FlatSetModelEvent event) {
					onColumnChanged();
				}

				public void columnPropertyChanged(FlatSetModelEvent event) {
				}

				public void columnRemoved(FlatSetModelEvent event) {
					onColumnChanged();
				}

				public void beforeColumnRemoved(FlatSetModelEvent event) {
				}

				public void dataChanged(FlatSetModelEvent event) {
					onDataChanged(event.getColumn());
				}

				public void beforeDataChange(FlatSetModelEvent event) {
				}

				public void objectsAdded(FlatSetModelEvent event) {
					onObjectsAdded((IlvFlatSetModel) model, event
							.getObjects());
				}

				public void beforeObjectsRemoved(FlatSetModelEvent event) {
				}

				public void objectsRemoved(FlatSetModelEvent event) {
					onObjectsRemoved((IlvFlatSetModel) model, event
							.getObjects());
				}

				public void eventSeriesBegin() {
					beginEventSeries();
				}

				public void eventSeriesEnd() {
					endEventSeries();
				}
			});
			((IlvFlatSetModel) model)
					.addFlatSetModelListener(flatSetModelListener);
			listener = flatSetModelListener;
		} else if (model instanceof IlvFlatTableModel) {
			FlatTableModelListener flatTableModelListener = (new FlatTableModelListener() {
				public void columnAdded(FlatTableModelEvent event) {
					onColumnChanged();
				}

				public void columnPropertyChanged(FlatTableModelEvent event) {
				}

				public void columnRemoved(FlatTableModelEvent event) {
					onColumnChanged();
				}

				public void beforeColumnRemoved(FlatTableModelEvent event) {
				}

				public void dataChanged(FlatTableModelEvent event) {
					onDataChanged(event.getColumn());
				}

				public void beforeDataChange(FlatTableModelEvent event) {
				}

				public void rowsAdded(FlatTableModelEvent event) {
					// The added rows form an inclusive range; firstRow 4 and lastRow 6 combine
					// three new cells onto the cached value.
					if (columnIndex >= 0 && !dirty) {
						int firstRow = event.getFirstRow();
						int lastRow = event.getLastRow();
						IlvFlatTableModel m = (IlvFlatTableModel) model;
						Object oldValue = value;
						for (int row = firstRow; row <= lastRow; row++) {
							Object v = m.getValueAt(row, columnIndex);
							value = combine(value, identity(v));
						}
						fireIfChanged(oldValue, value);
					}
				}

				public void beforeRowsRemoved(FlatTableModelEvent event) {
				}

				public void rowsRemoved(FlatTableModelEvent event) {
					// Only a non-empty range, with firstRow no greater than lastRow, triggers a
					// refresh.
					if (columnIndex >= 0 && !dirty
							&& event.getFirstRow() <= event.getLastRow()) {
						refresh();
					}
				}

				public void eventSeriesBegin() {
					beginEventSeries();
				}

				public void eventSeriesEnd() {
					endEventSeries();
				}
			});
			((IlvFlatTableModel) model)
					.addFlatTableModelListener(flatTableModelListener);
			listener = flatTableModelListener;
		} else if (model instanceof IlvTreeListModel) {
			TreeListModelListener treeListModelListener = (new TreeListModelListener() {
				public void columnAdded(TreeListModelEvent event) {
					onColumnChanged();
				}

				public void columnPropertyChanged(TreeListModelEvent event) {
				}

				public void columnRemoved(TreeListModelEvent event) {
					onColumnChanged();
				}

				public void beforeColumnRemoved(TreeListModelEvent event) {
				}

				public void dataChanged(TreeListModelEvent event) {
					onTreeDataChanged(event.getColumn(), event
							.getObjectPath(), event.isRecursive());
				}

				public void beforeDataChange(TreeListModelEvent event) {
				}

				public void objectsChanged(TreeListModelEvent event) {
					// A replacement is handled as a removal of the old objects; the new ones under
					// the same parent path are added only when there were no old objects, since
					// the removal's refresh already folds them in.
					onTreeObjectsRemoved((IlvTreeListModel) model, event
							.getParentPath(), event.getOldObjects());
					if (event.getOldObjects().length == 0) {
						onTreeObjectsAdded((IlvTreeListModel) model, event
								.getParentPath(), event.getNewObjects());
					}
				}

				public void duringObjectsRemoved(TreeListModelEvent event) {
				}

				public void beforeObjectsRemoved(TreeListModelEvent event) {
				}

				public void eventSeriesBegin() {
					beginEventSeries();
				}

				public void eventSeriesEnd() {
					endEventSeries();
				}
			});
			((IlvTreeListModel) model)
					.addTreeListModelListener(treeListModelListener);
			listener = treeListModelListener;
		} else if (model instanceof IlvTreeSetModel) {
			TreeSetModelListener treeSetModelListener = (new TreeSetModelListener() {
				public void columnAdded(TreeSetModelEvent event) {
					onColumnChanged();
				}

				public void columnPropertyChanged(TreeSetModelEvent event) {
				}

				public void columnRemoved(TreeSetModelEvent event) {
					onColumnChanged();
				}

				public void beforeColumnRemoved(TreeSetModelEvent event) {
				}

				public void dataChanged(TreeSetModelEvent event) {
					onTreeDataChanged(event.getColumn(), event
							.getObjectPath(), event.isRecursive());
				}

				public void beforeDataChange(TreeSetModelEvent event) {
				}

				// Tree set models report additions and removals as separate events, unlike the
				// replacement event used by tree list models.
				public void objectsAdded(TreeSetModelEvent event) {
					onTreeObjectsAdded((IlvTreeSetModel) model, event
							.getParentPath(), event.getObjects());
				}

				public void duringObjectsRemoved(TreeSetModelEvent event) {
				}

				public void beforeObjectsRemoved(TreeSetModelEvent event) {
				}

				public void objectsRemoved(TreeSetModelEvent event) {
					onTreeObjectsRemoved((IlvTreeSetModel) model, event
							.getParentPath(), event.getObjects());
				}

				public void eventSeriesBegin() {
					beginEventSeries();
				}

				public void eventSeriesEnd() {
					endEventSeries();
				}
			});
			((IlvTreeSetModel) model)
					.addTreeSetModelListener(treeSetModelListener);
			listener = treeSetModelListener;
		} else {
			throw new RuntimeException("unsupported kind of model: " + model);
		}
	}

	/**
	 * Unregister the underlying data model listener.
	 */
	private void unregisterListener() {
		// This must follow the same instanceof order as registerListener so the stored listener is
		// cast back to its real type; detach calls it before clearing the model.
		if (model instanceof IlvFlatListModel) {
			((IlvFlatListModel) model)
					.removeFlatListModelListener((FlatListModelListener) listener);
		} else if (model instanceof IlvFlatSetModel) {
			((IlvFlatSetModel) model)
					.removeFlatSetModelListener((FlatSetModelListener) listener);
		} else if (model instanceof IlvFlatTableModel) {
			((IlvFlatTableModel) model)
					.removeFlatTableModelListener((FlatTableModelListener) listener);
		} else if (model instanceof IlvTreeListModel) {
			((IlvTreeListModel) model)
					.removeTreeListModelListener((TreeListModelListener) listener);
		} else if (model instanceof IlvTreeSetModel) {
			((IlvTreeSetModel) model)
					.removeTreeSetModelListener((TreeSetModelListener) listener);
		} else {
			throw new RuntimeException("unsupported kind of model: " + model);
		}
	}

	/**
	 * Subclass utility: Attach this operator to the given column.
	 */
	protected void attach(IlvModelWithColumns model,
			IlvDataColumnInfo column) {
		// Only one attachment at a time. The fields are set before recompute because it reads
		// them, and the listener is registered last; no event is fired for the initial value.
		if (this.model != null) {
			throw new IllegalStateException("operator already attached to "
					+ this.model);
		}
		this.model = model;
		this.path = null;
		this.column = column;
		columnIndex = IlvColumnUtilities.getColumnIndex(this.model, this.column);
		recompute();
		registerListener();
	}

	/**
	 * Subclass utility: Attach this operator to the given tree column.
	 */
	protected void attach(IlvTreeModelWithColumns model,
			TreePath path, IlvDataColumnInfo column) {
		// Same sequence as the flat attach, except that the subtree root is kept; a null path
		// makes the operator observe the whole tree.
		if (this.model != null) {
			throw new IllegalStateException("operator already attached to "
					+ this.model);
		}
		this.model = model;
		this.path = path;
		this.column = column;
		columnIndex = IlvColumnUtilities.getColumnIndex(this.model, this.column);
		recompute();
		registerListener();
	}

	/**
	 * Detach the operator from the underlying model.
	 */
	public void detach() {
		// Detaching an unattached operator does nothing. Afterwards the index is -1 and the value
		// is null, so attach may be called again.
		if (model != null) {
			unregisterListener();
			model = null;
			path = null;
			column = null;
			columnIndex = -1;
			value = null;
		}
	}

	/**
	 * Get the current value of the operator.
	 * @return the value.
	 */
	public Object getOperatorValue() {
		// Reading the value while a series is still open performs the deferred recompute now,
		// fires the change if there is one, and clears dirty, so the later endEventSeries has
		// nothing left to do.
		if (dirty) {
			dirty = false;
			Object oldValue = value;
			recompute();
			fireIfChanged(oldValue, value);
		}
		return value;
    }

	/**
	 * Creates a new object of class 'IlvCommutativeAssociativeOperator'.
	 */
	protected IlvCommutativeAssociativeOperator() {
	}

} /* end of class IlvCommutativeAssociativeOperator */
