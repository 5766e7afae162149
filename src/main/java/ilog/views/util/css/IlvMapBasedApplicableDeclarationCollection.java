package ilog.views.util.css;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of declarations held in a map from property name to value. Putting a property
 * again replaces its value.
 */
public class IlvMapBasedApplicableDeclarationCollection
    implements IlvApplicableDeclarationCollection {

    private final Map map;
    private transient Iterator cursor;
    private transient Map.Entry current;

    public IlvMapBasedApplicableDeclarationCollection(int initialCapacity, float loadFactor) {
        map = new LinkedHashMap(initialCapacity, loadFactor);
    }

    public void put(String propertyName, Object value) {
        map.put(propertyName, value);
        cursor = null;
    }

    /** Returns the value of a property, <code>null</code> if the collection has none. */
    public Object get(String propertyName) {
        return map.get(propertyName);
    }

    public int size() {
        return map.size();
    }

    public void reset() {
        cursor = map.entrySet().iterator();
        current = null;
    }

    public boolean next() {
        if (cursor == null) {
            reset();
        }
        current = cursor.hasNext() ? (Map.Entry) cursor.next() : null;
        return current != null;
    }

    public String getPropertyName() {
        return (String) current.getKey();
    }

    public Object getDeclarationValue() {
        return current.getValue();
    }
}
