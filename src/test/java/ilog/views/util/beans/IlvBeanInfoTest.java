/*
 * Checks the bean information classes of the library and the IlvBeanInfo helper they build on. The
 * first test walks the compiled classes directory and derives each bean class from its BeanInfo
 * class name. It then checks the bean descriptor, the four icons, the order of the property
 * descriptors and any tagged value editors. The second test drives IlvBeanInfo's descriptor
 * factories with attribute name and value pairs on a small nested bean.
 */
package ilog.views.util.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IlvBeanInfoTest {

    /** Collects the names of the BeanInfo classes under a directory of the build. */
    private static void collect(File dir, String pkg, List<String> names) {
        // Walks the tree depth first, extending the dotted package prefix with each directory name
        // and a dot.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String n = files[i].getName();
            if (files[i].isDirectory()) {
                collect(files[i], pkg + n + ".", names);
            } else if (n.endsWith("BeanInfo.class") && !n.equals("IlvBeanInfo.class")) {
                // Drops the six characters of ".class", so ilog/x/FooBeanInfo.class under the
                // start directory gives ilog.x.FooBeanInfo.
                names.add(pkg + n.substring(0, n.length() - 6));
            }
        }
    }

    @Test
    void describesEveryBean() throws Exception {
        List<String> names = new ArrayList<String>();
        // The path is resolved against the working directory, and at least 31 BeanInfo classes are
        // expected there.
        collect(new File("target/classes/ilog"), "ilog.", names);
        assertTrue(names.size() >= 31, names.toString());
        for (String name : names) {
            // Removing the eight characters of "BeanInfo" gives the bean class, so
            // ilog.x.FooBeanInfo becomes ilog.x.Foo. The Introspector finds the BeanInfo from that
            // class through the standard name suffix.
            Class<?> beanClass = Class.forName(name.substring(0, name.length() - 8));
            BeanInfo info = Introspector.getBeanInfo(beanClass);
            assertSame(beanClass, info.getBeanDescriptor().getBeanClass(), name);
            // The loop covers the four BeanInfo icon kinds, from color 16x16 to mono 32x32, and
            // each icon must be present.
            for (int kind = BeanInfo.ICON_COLOR_16x16; kind <= BeanInfo.ICON_MONO_32x32; kind++) {
                assertNotNull(info.getIcon(kind), name + " icon " + kind);
            }
            // The BeanInfo lists its own properties, then those of the superclass.
            PropertyDescriptor[] pds = ((BeanInfo)Class.forName(name).getDeclaredConstructor()
                                        .newInstance()).getPropertyDescriptors();
            // The BeanInfo is instantiated directly, so its raw array keeps the order it builds.
            // The superclass descriptors from the Introspector must match the tail of that array,
            // name for name.
            PropertyDescriptor[] inherited =
                Introspector.getBeanInfo(beanClass.getSuperclass()).getPropertyDescriptors();
            // For example, 12 descriptors with 9 inherited leave 3 own ones at indexes 0 to 2, and
            // inherited index i is compared with index 3 + i.
            int own = pds.length - inherited.length;
            assertTrue(own >= 0, name);
            for (int i = 0; i < inherited.length; i++) {
                assertEquals(inherited[i].getName(), pds[own + i].getName(), name);
            }
            // The Introspector's merged descriptors are keyed by name, so each own descriptor can
            // be matched with what introspection reports for it.
            Map<String, PropertyDescriptor> all = new HashMap<String, PropertyDescriptor>();
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                all.put(pd.getName(), pd);
            }
            for (int i = 0; i < own; i++) {
                PropertyDescriptor pd = pds[i];
                String where = name + "." + pd.getName();
                assertTrue(pd.getReadMethod() != null || pd.getWriteMethod() != null, where);
                // The editor class must come through introspection unchanged. assertSame compares
                // Class objects, and two nulls also pass.
                assertSame(pd.getPropertyEditorClass(),
                           all.get(pd.getName()).getPropertyEditorClass(), where);
                if (pd.getPropertyEditorClass() != null) {
                    PropertyEditor pe =
                        (PropertyEditor)pd.getPropertyEditorClass().getDeclaredConstructor()
                        .newInstance();
                    if (pe instanceof IlvTaggedValueEditor) {
                        // The tagged values fit the type of the property.
                        pe.setAsText(pe.getTags()[0]);
                        Class<?> type = pd.getPropertyType();
                        Object v = pe.getValue();
                        // An int property is checked for an Integer value, because isInstance on
                        // the primitive int type is false for every object. For other types a null
                        // value passes.
                        assertTrue(type == Integer.TYPE ? v instanceof Integer
                                   : v == null || type.isInstance(v), where);
                    }
                }
            }
        }
    }

    /** A bean with a read-only property and a property read under another name. */
    public static class Bean {
        /**
         * A getter with no setter, so count is read-only.
         */
        public int getCount() {
            return 0;
        }

        /**
         * The name follows neither the get nor the is pattern, so only an explicit getter name can
         * link it to flag.
         */
        public boolean readFlag() {
            return false;
        }

        public void setFlag(boolean b) {
        }
    }

    @Test
    void descriptorsFromAttributePairs() throws Exception {
        // An empty anonymous subclass provides an instance on which to call the descriptor
        // factories.
        IlvBeanInfo bi = new IlvBeanInfo() {
        };
        // Attributes alternate name and value. hidden and bound set the flags, shortDescription
        // sets the description, and a name such as category is expected to end up as a named
        // value.
        PropertyDescriptor count = bi.createPropertyDescriptor(Bean.class, "count", new Object[] {
            "hidden", Boolean.TRUE, "bound", Boolean.TRUE, "shortDescription", "n",
            "category", "data"});
        assertNotNull(count.getReadMethod());
        assertEquals(null, count.getWriteMethod());
        assertTrue(count.isHidden() && count.isBound());
        assertEquals("n", count.getShortDescription());
        assertEquals("data", count.getValue("category"));
        // With getterName given, readFlag becomes the getter, while the setter is still found
        // under its usual setFlag name.
        PropertyDescriptor flag = bi.createPropertyDescriptor(Bean.class, "flag", new Object[] {
            "getterName", "readFlag"});
        assertEquals("readFlag", flag.getReadMethod().getName());
        assertEquals("setFlag", flag.getWriteMethod().getName());
        // Bean has no size accessors, so this call, made with a null attribute array, is expected
        // to throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                     () -> bi.createPropertyDescriptor(Bean.class, "size", null));
        // Bean descriptor attributes likewise end up as named values.
        assertEquals(Boolean.FALSE, bi.createBeanDescriptor(Bean.class, new Object[] {
            "isContainer", Boolean.FALSE}).getValue("isContainer"));
        // The superclass of Bean is Object, whose information has the class property.
        assertEquals("class",
                     bi.getSuperClassBeanInfo(Bean.class)[0].getPropertyDescriptors()[0].getName());
    }
}
