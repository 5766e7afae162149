package ilog.views.util.internal;

import java.lang.reflect.Array;

/**
 * Reflection helpers.
 */
public class IlvReflection {

    /** Returns the class of the arrays of a component type. */
    public static Class arrayType(Class componentType) {
        return Array.newInstance(componentType, 0).getClass();
    }
}
