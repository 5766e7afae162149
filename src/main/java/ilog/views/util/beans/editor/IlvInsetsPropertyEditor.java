package ilog.views.util.beans.editor;

import java.awt.Insets;
import java.beans.PropertyEditorSupport;

/**
 * The editor of insets. Its text is <code>top,left,bottom,right</code>, in integers; an empty
 * text is no insets.
 */
public class IlvInsetsPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Insets i = (Insets)getValue();
        return (i == null) ? null : i.top + "," + i.left + "," + i.bottom + "," + i.right;
    }

    /**
     * @throws IllegalArgumentException If the text is not four integers.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        int[] v = IlvDimensionPropertyEditor.parseInts(text, 4);
        setValue(v == null ? null : new Insets(v[0], v[1], v[2], v[3]));
    }
}
