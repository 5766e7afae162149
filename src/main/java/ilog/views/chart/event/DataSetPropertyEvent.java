package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;

import java.util.EventObject;

/**
 * An event sent when a property of a data set changes.
 */
public class DataSetPropertyEvent extends EventObject {

    private final Object property;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creates an event for the given property change.
     */
    public DataSetPropertyEvent(IlvDataSet dataSet, Object property,
                                Object oldValue, Object newValue) {
        super(dataSet);
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Creates an event that passes on, from <code>dataSet</code>, the
     * change described by <code>event</code>.
     */
    public DataSetPropertyEvent(IlvDataSet dataSet, DataSetPropertyEvent event) {
        this(dataSet, event.property, event.oldValue, event.newValue);
    }

    /** Returns the data set whose property changed. */
    public IlvDataSet getDataSet() {
        return (IlvDataSet) getSource();
    }

    /** Returns the key of the property that changed. */
    public Object getProperty() {
        return property;
    }

    /** Returns the property key as a string. */
    public String getPropertyName() {
        return property == null ? null : property.toString();
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
