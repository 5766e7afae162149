package ilog.views.util.beans.editor;

import java.awt.BasicStroke;

/**
 * The editor of the joins of a stroke: <code>MITER</code>, <code>ROUND</code> or
 * <code>BEVEL</code>, the <code>JOIN_</code> constants of <code>BasicStroke</code>.
 */
public class IlvLineJoinPropertyEditor extends IlvTaggedValueEditor
{
    public IlvLineJoinPropertyEditor()
    {
        super(new String[] { "MITER", "ROUND", "BEVEL" },
              new int[] { BasicStroke.JOIN_MITER, BasicStroke.JOIN_ROUND,
                          BasicStroke.JOIN_BEVEL });
    }
}
