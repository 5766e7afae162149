package ilog.views.util.beans.editor;

import java.awt.Color;
import java.beans.PropertyEditorSupport;

/**
 * The editor of a paint. A color is read and written as by {@link IlvColorPropertyEditor}; a
 * paint that is not a color has no text.
 */
public class IlvPaintPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Object value = getValue();
        return (value instanceof Color) ? IlvColorPropertyEditor.toText((Color)value) : null;
    }

    /**
     * @throws IllegalArgumentException If the text is no color.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        setValue(IlvColorPropertyEditor.toColor(text));
    }
}
