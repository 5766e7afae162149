package ilog.views.util.beans.editor;

import java.awt.BasicStroke;

/**
 * The editor of the end cap decoration of a stroke: <code>BUTT</code>, <code>ROUND</code> or
 * <code>SQUARE</code>, the <code>CAP_</code> constants of <code>BasicStroke</code>.
 */
public class IlvEndCapPropertyEditor extends IlvTaggedValueEditor
{
    public IlvEndCapPropertyEditor()
    {
        super(new String[] { "BUTT", "ROUND", "SQUARE" },
              new int[] { BasicStroke.CAP_BUTT, BasicStroke.CAP_ROUND,
                          BasicStroke.CAP_SQUARE });
    }
}
