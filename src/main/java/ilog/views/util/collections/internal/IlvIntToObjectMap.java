package ilog.views.util.collections.internal;

import java.util.Collection;

/**
 * A map from <code>int</code> keys to objects.
 */
public interface IlvIntToObjectMap<V> {

    /** Returns the value of the key, or <code>null</code>. */
    V get(int key);

    /** Sets the value of the key and returns the previous one, or <code>null</code>. */
    V put(int key, V value);

    /** Removes the key and returns its value, or <code>null</code>. */
    V remove(int key);

    /** Returns <code>true</code> if the key has a value. */
    boolean containsKey(int key);

    /** Returns the number of keys. */
    int size();

    /** Removes all the keys. */
    void clear();

    /** Returns the keys, in no particular order. */
    int[] keys();

    /** Returns a view of the values. */
    Collection<V> values();
}
