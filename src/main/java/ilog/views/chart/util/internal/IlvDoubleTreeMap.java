package ilog.views.chart.util.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map from <code>double</code> keys to objects, iterated by increasing
 * key.
 */
public class IlvDoubleTreeMap<V> {

    private final TreeMap<Double, V> map = new TreeMap<Double, V>();

    private final double noKey;

    /**
     * Creates an empty map.
     * @param noKey The value {@link #lastKey()} returns when the map is
     * empty.
     */
    public IlvDoubleTreeMap(double noKey) {
        this.noKey = noKey;
    }

    /** An entry of the map. */
    public interface Entry<V> {
        double getKey();
        V getValue();
    }

    public V get(double key) {
        return map.get(Double.valueOf(key));
    }

    public V put(double key, V value) {
        return map.put(Double.valueOf(key), value);
    }

    public V remove(double key) {
        return map.remove(Double.valueOf(key));
    }

    public void clear() {
        map.clear();
    }

    /** Returns the largest key, or the no-key value if the map is empty. */
    public double lastKey() {
        return map.isEmpty() ? noKey : map.lastKey().doubleValue();
    }

    /**
     * Returns a snapshot of the entries, by increasing key.
     */
    public List<Entry<V>> entrySet() {
        List<Entry<V>> l = new ArrayList<Entry<V>>(map.size());
        for (Iterator<Map.Entry<Double, V>> it = map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<Double, V> e = it.next();
            final double key = e.getKey().doubleValue();
            final V value = e.getValue();
            l.add(new Entry<V>() {
                public double getKey() {
                    return key;
                }
                public V getValue() {
                    return value;
                }
            });
        }
        return l;
    }
}
