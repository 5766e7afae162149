package ilog.views.chart.beans.editor;

import ilog.views.chart.renderer.IlvSingleBarRenderer;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the shape of the bars of an {@link IlvSingleBarRenderer}.
 */
public class IlvBarShapeEditor extends IlvTaggedValueEditor
{
    public IlvBarShapeEditor()
    {
        super(new String[] { "RECTANGLE", "ROUNDED_RECTANGLE" },
              new int[] { IlvSingleBarRenderer.RECTANGLE, IlvSingleBarRenderer.ROUNDED_RECTANGLE });
    }
}
