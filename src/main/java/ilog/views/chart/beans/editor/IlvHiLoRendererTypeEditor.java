package ilog.views.chart.beans.editor;

import ilog.views.chart.renderer.IlvSingleHiLoRenderer;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the type of the hi-lo items of an {@link IlvSingleHiLoRenderer}.
 */
public class IlvHiLoRendererTypeEditor extends IlvTaggedValueEditor
{
    public IlvHiLoRendererTypeEditor()
    {
        super(new String[] { "BAR", "STICK", "ARROW", "TICKS" },
              new int[] { IlvSingleHiLoRenderer.BAR, IlvSingleHiLoRenderer.STICK,
                          IlvSingleHiLoRenderer.ARROW, IlvSingleHiLoRenderer.TICKS });
    }
}
