package ilog.views.util.beans.editor;

import java.awt.Font;
import java.beans.PropertyEditorSupport;

/**
 * The editor of a font. Its text is <code>family-style-size</code>, where the style is
 * <code>PLAIN</code>, <code>BOLD</code>, <code>ITALIC</code> or <code>BOLDITALIC</code>
 * (in any case), for example <code>Dialog-BOLD-12</code>; an empty text is no font.
 */
public class IlvFontPropertyEditor extends PropertyEditorSupport
{
    private static final String[] STYLES = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };

    @Override
    public String getAsText()
    {
        Font f = (Font)getValue();
        return (f == null) ? null : f.getFamily() + "-" + STYLES[f.getStyle()] + "-" + f.getSize();
    }

    /**
     * @throws IllegalArgumentException If the text has no style or size.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text == null || text.trim().length() == 0) {
            setValue(null);
            return;
        }
        String t = text.trim();
        int sizeSep = t.lastIndexOf('-');
        int styleSep = (sizeSep > 0) ? t.lastIndexOf('-', sizeSep - 1) : -1;
        if (styleSep <= 0) {
            throw new IllegalArgumentException("Expected family-style-size: " + text); // NLS-SUPPRESSION
        }
        String style = t.substring(styleSep + 1, sizeSep);
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i].equalsIgnoreCase(style)) {
                try {
                    setValue(new Font(t.substring(0, styleSep), i,
                                      Integer.parseInt(t.substring(sizeSep + 1))));
                    return;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Not a font size: " + text, e); // NLS-SUPPRESSION
                }
            }
        }
        throw new IllegalArgumentException("Not a font style: " + style); // NLS-SUPPRESSION
    }
}
