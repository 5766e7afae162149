/*
 * Property editor for the mode of a polyline chart renderer. It offers the SUPERIMPOSED, STACKED
 * and SUMMED constants under tags of the same names.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the mode of an {@link IlvPolylineChartRenderer}.
 */
public class IlvPolylineRendererModeEditor extends IlvTaggedValueEditor
{
    public IlvPolylineRendererModeEditor()
    {
        // Both arrays pair by index, so any new mode needs its tag and its constant at the same
        // position.
        super(new String[] { "SUPERIMPOSED", "STACKED", "SUMMED" },
              new int[] { IlvPolylineChartRenderer.SUPERIMPOSED, IlvPolylineChartRenderer.STACKED,
                          IlvPolylineChartRenderer.SUMMED });
    }
}
