package ilog.views.chart.datax.flat.list.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.event.ModelWithColumnsEvent;
import ilog.views.util.event.IlvEventType;
import java.util.EventListener;
import java.util.EventObject;

/**
 * The event sent by a flat list model when it changes.
 */
public class FlatListModelEvent extends ModelWithColumnsEvent {
    /**
     * The types of FlatListModelEvent. A type with a nonzero mask is optional: a model
     * sends it only if the bit is set in its supported events mask.
     */
    public abstract static class Type extends IlvEventType {
        /** A series of events begins. */
        public static final Type SERIES_BEGIN = new Type("SERIES_BEGIN", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).eventSeriesBegin();
            }
        };

        /** A series of events ends. */
        public static final Type SERIES_END = new Type("SERIES_END", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).eventSeriesEnd();
            }
        };

        /** The data of an object has changed. */
        public static final Type DATA_CHANGED = new Type("DATA_CHANGED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).dataChanged((FlatListModelEvent) event);
            }
        };

        /** The data of an object is about to change. */
        public static final Type BEFORE_DATA_CHANGE = new Type("BEFORE_DATA_CHANGE", 1) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).beforeDataChange((FlatListModelEvent) event);
            }
        };

        /** Objects have been added. */
        public static final Type OBJECTS_ADDED = new Type("OBJECTS_ADDED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).objectsAdded((FlatListModelEvent) event);
            }
        };

        /** Objects have been removed. */
        public static final Type OBJECTS_REMOVED = new Type("OBJECTS_REMOVED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).objectsRemoved((FlatListModelEvent) event);
            }
        };

        /** Objects are about to be removed. */
        public static final Type BEFORE_OBJECTS_REMOVED = new Type("BEFORE_OBJECTS_REMOVED", 2) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).beforeObjectsRemoved((FlatListModelEvent) event);
            }
        };

        /** A column has been added. */
        public static final Type COLUMN_ADDED = new Type("COLUMN_ADDED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).columnAdded((FlatListModelEvent) event);
            }
        };

        /** A column has been removed. */
        public static final Type COLUMN_REMOVED = new Type("COLUMN_REMOVED", 0) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).columnRemoved((FlatListModelEvent) event);
            }
        };

        /** A column is about to be removed. */
        public static final Type BEFORE_COLUMN_REMOVED = new Type("BEFORE_COLUMN_REMOVED", 8) {
            @Override
            public void notify(EventListener listener, EventObject event) {
                ((FlatListModelListener) listener).beforeColumnRemoved((FlatListModelEvent) event);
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
                ((FlatListModelListener) listener).columnPropertyChanged((FlatListModelEvent) event);
            }
        }
    }

    private Object object;
    private Object[] objects;
    private int firstIndex = -1;

    /**
     * Creates an event without details, such as a series begin or end.
     * @param source The model.
     * @param type The type of the event.
     */
    public FlatListModelEvent(Object source, Type type) {
        super(source, type, -1);
    }

    /**
     * Creates an event about objects added or removed.
     * @param source The model.
     * @param type The type of the event.
     * @param objects The objects, consecutive in the list.
     * @param firstIndex The position of the first object in the list.
     */
    public FlatListModelEvent(Object source, Type type, Object[] objects, int firstIndex) {
        super(source, type, -1);
        this.objects = objects;
        this.firstIndex = firstIndex;
    }

    /**
     * Creates an event about the data of an object.
     * @param source The model.
     * @param type The type of the event.
     * @param object The object.
     * @param column The column whose value changes, or -1 for any column.
     */
    public FlatListModelEvent(Object source, Type type, Object object, int column) {
        super(source, type, column);
        this.object = object;
    }

    /**
     * Creates an event about a column: added, removed or about to be removed.
     * @param source The model.
     * @param type The type of the event.
     * @param column The column index.
     * @param columnInfo The column.
     */
    public FlatListModelEvent(Object source, Type type, int column, IlvDataColumnInfo columnInfo) {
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
    public FlatListModelEvent(Object source, Type type, int column, Object oldValue, Object newValue) {
        super(source, type, column, oldValue, newValue);
    }

    /**
     * Returns the type of this event.
     */
    @Override
    public Type getType() {
        return (Type) super.getType();
    }

    /**
     * Returns the object whose data changes.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the objects added or removed.
     */
    public Object[] getObjects() {
        return objects;
    }

    /**
     * Returns the position in the list of the first object added or removed.
     */
    public int getFirstIndex() {
        return firstIndex;
    }
}
