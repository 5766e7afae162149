package ilog.views.util.css;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bean helpers for styling.
 */
public final class IlvBeanUtil {

    private static final Map cache = Collections.synchronizedMap(new WeakHashMap());

    private IlvBeanUtil() {
    }

    /**
     * Returns the property descriptors of a bean class, by property name, as its bean
     * information gives them.
     */
    public static Map getPropertyDescriptors(Class beanClass) {
        Map result = (Map) cache.get(beanClass);
        if (result == null) {
            result = new HashMap();
            try {
                PropertyDescriptor[] pds =
                    Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
                for (int i = 0; i < pds.length; i++) {
                    result.put(pds[i].getName(), pds[i]);
                }
            } catch (IntrospectionException e) {
                // a class with no bean information has no properties
            }
            result = Collections.unmodifiableMap(result);
            cache.put(beanClass, result);
        }
        return result;
    }
}
