package ilog.views.chart.datax.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.util.event.IlvEventType;
import java.util.EventListener;
import java.util.EventObject;

/**
 * The event sent when a property of a column changes.
 */
public class DataColumnEvent extends EventObject {
    /**
     * The types of column events: one for each property that can change.
     */
    public static class Type extends IlvEventType {
        /** The empty value has changed. */
        public static final Type EMPTY_VALUE_CHANGED = new Type("EMPTY_VALUE_CHANGED");
        /** The enumerated flag has changed. */
        public static final Type ENUMERATED_CHANGED = new Type("ENUMERATED_CHANGED");
        /** The list of enumerated values has changed. */
        public static final Type ENUM_VALUES_CHANGED = new Type("ENUM_VALUES_CHANGED");
        /** The minimum value has changed. */
        public static final Type MIN_VALUE_CHANGED = new Type("MIN_VALUE_CHANGED");
        /** The maximum value has changed. */
        public static final Type MAX_VALUE_CHANGED = new Type("MAX_VALUE_CHANGED");

        private Type(String name) {
            super(name, 0);
        }

        @Override
        public void notify(EventListener listener, EventObject event) {
            ((DataColumnListener) listener).columnPropertyChanged((DataColumnEvent) event);
        }
    }

    private final Type type;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creates a column event.
     * @param column The column whose property changed.
     * @param type The type of the change.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    public DataColumnEvent(IlvDataColumnInfo column, Type type, Object oldValue, Object newValue) {
        super(column);
        this.type = type;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the type of this event.
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns the old value of the property.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the new value of the property.
     */
    public Object getNewValue() {
        return newValue;
    }
}
