package ilog.views.chart.datax.tree.list.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.event.TreeModelWithColumnsEvent;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.util.event.IlvEventType;
import javax.swing.tree.TreePath;
import java.util.EventListener;
import java.util.EventObject;

/**
 * The event sent by a tree list model when it changes.
 */
public class TreeListModelEvent extends TreeModelWithColumnsEvent {
    /**
     * The types of TreeListModelEvent. A type with a nonzero mask is optional: a model
     * sends it only if the bit is set in its supported events mask.
     */
    public abstract static class Type extends IlvEventType {
        /** A series of events begins. */
        public static final Type SERIES_BEGIN = new Type("SERIES_BEGIN", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).eventSeriesBegin();
            }
        };

        /** A series of events ends. */
        public static final Type SERIES_END = new Type("SERIES_END", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).eventSeriesEnd();
            }
        };

        /** The data of an object has changed. */
        public static final Type DATA_CHANGED = new Type("DATA_CHANGED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).dataChanged((TreeListModelEvent) event);
            }
        };

        /** The data of an object is about to change. */
        public static final Type BEFORE_DATA_CHANGE = new Type("BEFORE_DATA_CHANGE", 1) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).beforeDataChange((TreeListModelEvent) event);
            }
        };

        /** Children of a parent have been replaced: removed, added or both. */
        public static final Type OBJECTS_CHANGED = new Type("OBJECTS_CHANGED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).objectsChanged((TreeListModelEvent) event);
            }
        };

        /** Children are about to be removed. */
        public static final Type BEFORE_OBJECTS_REMOVED = new Type("BEFORE_OBJECTS_REMOVED", 2) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).beforeObjectsRemoved((TreeListModelEvent) event);
            }
        };

        /** Children are being removed: they are still in the model, but their source may have dropped them. */
        public static final Type DURING_OBJECTS_REMOVED = new Type("DURING_OBJECTS_REMOVED", 4) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).duringObjectsRemoved((TreeListModelEvent) event);
            }
        };

        /** A column has been added. */
        public static final Type COLUMN_ADDED = new Type("COLUMN_ADDED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).columnAdded((TreeListModelEvent) event);
            }
        };

        /** A column has been removed. */
        public static final Type COLUMN_REMOVED = new Type("COLUMN_REMOVED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).columnRemoved((TreeListModelEvent) event);
            }
        };

        /** A column is about to be removed. */
        public static final Type BEFORE_COLUMN_REMOVED = new Type("BEFORE_COLUMN_REMOVED", 8) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).beforeColumnRemoved((TreeListModelEvent) event);
            }
        };

        /** The empty value of a column has changed. */
        public static final Type EMPTY_VALUE_CHANGED = new ColumnPropertyChangeType("EMPTY_VALUE_CHANGED", "emptyValue");

        /** The enumerated flag of a column has changed. */
        public static final Type ENUMERATED_CHANGED = new ColumnPropertyChangeType("ENUMERATED_CHANGED", "enumerated");

        /** The list of enumerated values of a column has changed. */
        public static final Type ENUM_VALUES_CHANGED = new ColumnPropertyChangeType("ENUM_VALUES_CHANGED", "enumValues");

        /** The minimum value of a column has changed. */
        public static final Type MIN_VALUE_CHANGED = new ColumnPropertyChangeType("MIN_VALUE_CHANGED", "minValue");

        /** The maximum value of a column has changed. */
        public static final Type MAX_VALUE_CHANGED = new ColumnPropertyChangeType("MAX_VALUE_CHANGED", "maxValue");

        /**
         * Creates a type.
         * @param name The name of the type.
         * @param mask The mask bit of the type, 0 if always supported.
         */
        protected Type(String name, int mask) {
            super(name, mask);
        }

        /**
         * The type of the events that tell of the change of a column property.
         */
        public static class ColumnPropertyChangeType extends Type {
            private final String propertyName;

            /**
             * Creates a column property change type.
             * @param name The name of the type.
             * @param propertyName The name of the column property.
             */
            public ColumnPropertyChangeType(String name, String propertyName) {
                super(name, 0);
                this.propertyName = propertyName;
            }

            /**
             * Returns the name of the column property.
             */
            public String getPropertyName() {
                return propertyName;
            }

            @Override
            public void notify(EventListener listener, EventObject event) {
                ((TreeListModelListener) listener).columnPropertyChanged((TreeListModelEvent) event);
            }
        }
    }

    private Object[] oldObjects;
    private Object[] newObjects;
    private int firstIndex = -1;

    /**
     * Creates an event without details, such as a series begin or end.
     * @param source The model.
     * @param type The type of the event.
     */
    public TreeListModelEvent(Object source, Type type) {
        super(source, type);
    }

    /**
     * Creates an event about the data of an object.
     * @param source The model.
     * @param type The type of the event.
     * @param object The object.
     * @param objectPath The path of the object.
     * @param recursive Whether the data of the whole subtree of the object
     * changes.
     * @param column The column whose value changes, or -1 for any column.
     */
    public TreeListModelEvent(Object source, Type type, Object object, TreePath objectPath,
              boolean recursive, int column) {
        super(source, type, object, objectPath, recursive, column);
    }

    /**
     * Creates an event about children replaced under a parent: the old
     * objects, consecutive from <code>firstIndex</code>, are replaced by the
     * new objects, at the same position.
     * @param source The model.
     * @param type The type of the event.
     * @param parent The parent, or <code>null</code> when the root changes.
     * @param parentPath The path of the parent, or <code>null</code>.
     * @param oldObjects The children removed, possibly empty.
     * @param newObjects The children added, possibly empty.
     * @param firstIndex The position of the first child among its siblings.
     */
    public TreeListModelEvent(Object source, Type type, Object parent, TreePath parentPath,
                              Object[] oldObjects, Object[] newObjects, int firstIndex) {
        super(source, type, parent, parentPath);
        this.oldObjects = oldObjects;
        this.newObjects = newObjects;
        this.firstIndex = firstIndex;
    }

    /**
     * Creates an event about a column: added, removed or about to be removed.
     * @param source The model.
     * @param type The type of the event.
     * @param column The column index.
     * @param columnInfo The column.
     */
    public TreeListModelEvent(Object source, Type type, int column, IlvDataColumnInfo columnInfo) {
        super(source, type, column, columnInfo);
    }

    /**
     * Creates an event about the change of a column property.
     * @param source The model.
     * @param type The type of the event, a column property change type.
     * @param column The column index.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    public TreeListModelEvent(Object source, Type type, int column, Object oldValue, Object newValue) {
        super(source, type, column, oldValue, newValue);
    }

    /**
     * Returns the model that sent this event.
     */
    public IlvTreeListModel getModel() {
        return (IlvTreeListModel) getSource();
    }

    /**
     * Returns the type of this event.
     */
    @Override
    public Type getType() {
        return (Type) super.getType();
    }

    /**
     * Returns the children removed.
     */
    public Object[] getOldObjects() {
        return oldObjects;
    }

    /**
     * Returns the children added.
     */
    public Object[] getNewObjects() {
        return newObjects;
    }

    /**
     * Returns the position of the first child among its siblings.
     */
    public int getFirstIndex() {
        return firstIndex;
    }
}
