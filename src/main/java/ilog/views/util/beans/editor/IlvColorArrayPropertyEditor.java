package ilog.views.util.beans.editor;

import java.awt.Color;
import java.beans.PropertyEditorSupport;

/**
 * The editor of an array of colors. Its text is the texts of the colors (as written by
 * {@link IlvColorPropertyEditor}) separated by commas; an empty text is an empty array.
 */
public class IlvColorArrayPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Color[] colors = (Color[])getValue();
        if (colors == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colors.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(IlvColorPropertyEditor.toText(colors[i]));
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException If an element is no color.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text == null || text.trim().length() == 0) {
            setValue(new Color[0]);
            return;
        }
        String[] parts = text.split(",");
        Color[] colors = new Color[parts.length];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = IlvColorPropertyEditor.toColor(parts[i]);
            if (colors[i] == null) {
                throw new IllegalArgumentException("Missing color in: " + text); // NLS-SUPPRESSION
            }
        }
        setValue(colors);
    }
}
