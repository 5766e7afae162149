package ilog.views.util.css.model;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the property values of beans before styling changes them, so that they can be
 * restored. Only the beans added are recorded; the first value of each property is kept.
 */
public class IlvBeanStateCache {

    private final Map states = new IdentityHashMap();

    /** Makes the styling engine record the beans of this cache before it changes them. */
    public void register(IlvBeansInterpretation owner) {
        owner.stateCache = this;
    }

    /** Starts recording a bean. */
    public void add(Object bean) {
        if (!states.containsKey(bean)) {
            states.put(bean, new LinkedHashMap());
        }
    }

    /** Stops recording a bean and forgets its recorded values. */
    public void remove(Object bean) {
        states.remove(bean);
    }

    public boolean contains(Object bean) {
        return states.containsKey(bean);
    }

    /** Records the value of a property of a bean, unless one is already recorded. */
    void record(Object bean, PropertyDescriptor pd) {
        Map values = (Map) states.get(bean);
        if (values == null || values.containsKey(pd.getName()) || pd.getReadMethod() == null) {
            return;
        }
        try {
            values.put(pd.getName(), new Object[] {pd, pd.getReadMethod().invoke(bean, new Object[0])});
        } catch (Exception e) {
            // a property that cannot be read is not restored
        }
    }

    /**
     * Sets back the recorded values of a bean, the last changed first.
     * @param forget Whether the recorded values are then forgotten.
     * @return <code>true</code> if values were set back.
     */
    public boolean restore(Object bean, boolean forget) {
        Map values = (Map) states.get(bean);
        if (values == null || values.isEmpty()) {
            return false;
        }
        List entries = new ArrayList(values.values());
        for (int i = entries.size() - 1; i >= 0; i--) {
            Object[] entry = (Object[]) entries.get(i);
            PropertyDescriptor pd = (PropertyDescriptor) entry[0];
            try {
                pd.getWriteMethod().invoke(bean, new Object[] {entry[1]});
            } catch (Exception e) {
                // the other values are still restored
            }
        }
        if (forget) {
            values.clear();
        }
        return true;
    }

}
