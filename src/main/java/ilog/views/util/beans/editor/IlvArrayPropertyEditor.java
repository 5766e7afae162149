package ilog.views.util.beans.editor;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor of an array, by default an array of strings. The text of an array is the text of
 * its elements separated by commas; the elements of an array of another type than strings are
 * converted by the editor that <code>PropertyEditorManager</code> finds for their type. An empty
 * text is an empty array.
 */
public class IlvArrayPropertyEditor extends PropertyEditorSupport
{
    /**
     * Returns the type of the elements: that of the current value, else <code>String</code>.
     */
    private Class getElementType()
    {
        Object value = getValue();
        return (value != null) ? value.getClass().getComponentType() : String.class;
    }

    /**
     * Returns the editor of an element type, or <code>null</code> for strings.
     * @throws IllegalArgumentException If no editor is known for the type.
     */
    private static PropertyEditor getElementEditor(Class type)
    {
        if (type == String.class) {
            return null;
        }
        PropertyEditor pe = PropertyEditorManager.findEditor(type);
        if (pe == null) {
            throw new IllegalArgumentException("No editor for " + type.getName()); // NLS-SUPPRESSION
        }
        return pe;
    }

    @Override
    public String getAsText()
    {
        Object value = getValue();
        if (value == null) {
            return null;
        }
        PropertyEditor pe = getElementEditor(value.getClass().getComponentType());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < Array.getLength(value); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object elt = Array.get(value, i);
            if (pe == null) {
                sb.append(elt);
            } else {
                pe.setValue(elt);
                sb.append(pe.getAsText());
            }
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException If an element cannot be converted.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        Class type = getElementType();
        PropertyEditor pe = getElementEditor(type);
        List elements = new ArrayList();
        if (text != null && text.trim().length() != 0) {
            String[] parts = text.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (pe == null) {
                    elements.add(parts[i].trim());
                } else {
                    pe.setAsText(parts[i].trim());
                    elements.add(pe.getValue());
                }
            }
        }
        Object array = Array.newInstance(type, elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Array.set(array, i, elements.get(i));
        }
        setValue(array);
    }
}
