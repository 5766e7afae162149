package ilog.views.chart.datax.adapter;

import java.beans.PropertyChangeListener;

/**
 * Reads and writes named properties of objects, and tells of their changes.
 * Adapters use it to turn the nodes of a Swing tree model into objects with
 * columns: the name of a column is the name of a property.
 */
public interface IlvPropertyConnector {
    /**
     * Returns the value of a property of an object.
     * @param object The object.
     * @param property The name of the property.
     */
    Object getObjectProperty(Object object, String property);

    /**
     * Sets the value of a property of an object.
     * @param object The object.
     * @param property The name of the property.
     * @param value The new value.
     */
    void setObjectProperty(Object object, String property, Object value);

    /**
     * Returns whether one listener can be told of the property changes of all
     * objects, through {@link #addPropertyChangeListener(PropertyChangeListener)}.
     * The source of the events is then the object whose property changed.
     */
    boolean supportsGlobalPropertyChangeListener();

    /**
     * Returns whether a listener can be added to each object, through
     * {@link #addPropertyChangeListener(Object, PropertyChangeListener)}.
     */
    boolean supportsPerObjectPropertyChangeListener();

    /**
     * Adds a listener told of the property changes of all objects.
     * @param listener The listener.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener added with
     * {@link #addPropertyChangeListener(PropertyChangeListener)}.
     * @param listener The listener.
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Adds a listener told of the property changes of one object.
     * @param object The object.
     * @param listener The listener.
     */
    void addPropertyChangeListener(Object object, PropertyChangeListener listener);

    /**
     * Removes a listener added to one object.
     * @param object The object.
     * @param listener The listener.
     */
    void removePropertyChangeListener(Object object, PropertyChangeListener listener);
}
