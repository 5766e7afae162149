package ilog.views.util.beans.editor;

import java.awt.Dimension;
import java.beans.PropertyEditorSupport;

/**
 * The editor of a dimension. Its text is <code>width,height</code>, in integers; an empty text
 * is no dimension.
 */
public class IlvDimensionPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Dimension d = (Dimension)getValue();
        return (d == null) ? null : d.width + "," + d.height;
    }

    /**
     * @throws IllegalArgumentException If the text is not two integers.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        int[] v = parseInts(text, 2);
        setValue(v == null ? null : new Dimension(v[0], v[1]));
    }

    /**
     * Returns the integers of a text that separates them by commas, or <code>null</code> for an
     * empty text.
     * @throws IllegalArgumentException If the text does not hold <code>count</code> integers.
     */
    static int[] parseInts(String text, int count)
    {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != count) {
            throw new IllegalArgumentException("Expected " + count + " integers: " + text); // NLS-SUPPRESSION
        }
        int[] res = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                res[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not an integer in: " + text, e); // NLS-SUPPRESSION
        }
        return res;
    }
}
