package ilog.views.util.beans.editor;

import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.beans.PropertyEditorSupport;

/**
 * The editor of a color. The text of a color is <code>#rrggbb</code> for an opaque color and
 * <code>#aarrggbb</code> for a translucent one (hexadecimal digits); a color name (see
 * {@link IlvColorUtil#getColor}) is also read. An empty text is no color.
 */
public class IlvColorPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        return toText((Color)getValue());
    }

    /**
     * @throws IllegalArgumentException If the text is no color.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        setValue(toColor(text));
    }

    /**
     * Returns the text of a color, or <code>null</code> for <code>null</code>.
     */
    static String toText(Color c)
    {
        if (c == null) {
            return null;
        }
        String rgb = Integer.toHexString((c.getRGB() & 0xffffff) | 0x1000000).substring(1);
        if (c.getAlpha() == 255) {
            return "#" + rgb;
        }
        return "#" + Integer.toHexString(c.getAlpha() | 0x100).substring(1) + rgb;
    }

    /**
     * Returns the color of a text, or <code>null</code> for an empty text.
     * @throws IllegalArgumentException If the text is no color.
     */
    static Color toColor(String text)
    {
        String t = (text == null) ? "" : text.trim();
        if (t.length() == 0) {
            return null;
        }
        if (t.charAt(0) == '#') {
            String digits = t.substring(1);
            try {
                if (digits.length() == 6) {
                    return new Color(Integer.parseInt(digits, 16));
                }
                if (digits.length() == 8) {
                    return new Color((int)Long.parseLong(digits, 16), true);
                }
            } catch (NumberFormatException e) {
                // Reported below.
            }
        } else {
            Color c = IlvColorUtil.getColor(t);
            if (c != null) {
                return c;
            }
        }
        throw new IllegalArgumentException("Not a color: " + text); // NLS-SUPPRESSION
    }
}
