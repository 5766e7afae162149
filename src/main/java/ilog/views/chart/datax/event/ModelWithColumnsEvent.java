package ilog.views.chart.datax.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.util.event.IlvEventType;
import java.util.EventObject;

/**
 * The common part of the events sent by the models with columns when they
 * change: the type of the event, and the details of the column events. Each
 * kind of model has its own subclass, with its own types and the details of
 * its objects.
 */
public abstract class ModelWithColumnsEvent extends EventObject {
    private final IlvEventType type;
    private final int column;
    private IlvDataColumnInfo columnInfo;
    private Object oldValue;
    private Object newValue;

    /**
     * Creates an event.
     * @param source The model.
     * @param type The type of the event.
     * @param column The column the event is about, or -1 for none or any.
     */
    protected ModelWithColumnsEvent(Object source, IlvEventType type, int column) {
        super(source);
        this.type = type;
        this.column = column;
    }

    /**
     * Creates an event about a column: added, removed or about to be removed.
     * @param source The model.
     * @param type The type of the event.
     * @param column The column index.
     * @param columnInfo The column.
     */
    protected ModelWithColumnsEvent(Object source, IlvEventType type, int column,
                                    IlvDataColumnInfo columnInfo) {
        this(source, type, column);
        this.columnInfo = columnInfo;
    }

    /**
     * Creates an event about the change of a column property.
     * @param source The model.
     * @param type The type of the event, a column property change type.
     * @param column The column index.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected ModelWithColumnsEvent(Object source, IlvEventType type, int column,
                                    Object oldValue, Object newValue) {
        this(source, type, column);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the type of this event.
     */
    public IlvEventType getType() {
        return type;
    }

    /**
     * Returns the column index, or -1 when the event does not concern one
     * column.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns the column of a column event.
     */
    public IlvDataColumnInfo getColumnInfo() {
        return columnInfo;
    }

    /**
     * Returns the old value of a column property.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the new value of a column property.
     */
    public Object getNewValue() {
        return newValue;
    }
}
