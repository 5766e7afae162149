/*
 * Property editor for the mode of a hi-lo chart renderer. It offers three tags, each paired with
 * the renderer constant of the same name.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.renderer.IlvHiLoChartRenderer;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the mode of an {@link IlvHiLoChartRenderer}.
 */
public class IlvHiLoRendererModeEditor extends IlvTaggedValueEditor
{
    public IlvHiLoRendererModeEditor()
    {
        // The tags pair with the constants by index, so both arrays must keep the same order and
        // length.
        super(new String[] { "CLUSTERED", "CANDLE", "OPENCLOSE" },
              new int[] { IlvHiLoChartRenderer.CLUSTERED, IlvHiLoChartRenderer.CANDLE,
                          IlvHiLoChartRenderer.OPENCLOSE });
    }
}
