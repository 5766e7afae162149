/*
 * Maps int keys to values by boxing each key with Integer.valueOf and delegating to one HashMap,
 * so get, put, remove and containsKey behave as the HashMap does for that Integer. keys() copies
 * the key set into a new array.
 */
package ilog.views.util.collections.internal;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A hash map from <code>int</code> keys to objects.
 */
public class IlvIntToObjectHashMap<V> implements IlvIntToObjectMap<V>, Serializable {

    /**
     * The only state; its keys are never null, because every key is a boxed int.
     */
    private final HashMap<Integer, V> map;

    public IlvIntToObjectHashMap() {
        map = new HashMap<Integer, V>();
    }

    public IlvIntToObjectHashMap(int initialCapacity) {
        map = new HashMap<Integer, V>(initialCapacity);
    }

    public V get(int key) {
        return map.get(Integer.valueOf(key));
    }

    public V put(int key, V value) {
        return map.put(Integer.valueOf(key), value);
    }

    public V remove(int key) {
        return map.remove(Integer.valueOf(key));
    }

    public boolean containsKey(int key) {
        return map.containsKey(Integer.valueOf(key));
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public int[] keys() {
        // Sized from the current map size, so each key fills exactly one slot.
        int[] k = new int[map.size()];
        int i = 0;
        for (Iterator<Integer> it = map.keySet().iterator(); it.hasNext();)
            k[i++] = it.next().intValue();
        return k;
    }

    public Collection<V> values() {
        // The HashMap's live view: removing from it removes entries from this map.
        return map.values();
    }

    public String toString() {
        return map.toString();
    }
}
