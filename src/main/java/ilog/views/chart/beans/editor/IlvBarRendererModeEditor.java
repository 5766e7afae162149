/*
 * Property editor for the mode of a bar chart renderer. It offers three tags, each paired with the
 * renderer constant of the same name.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the mode of an {@link IlvBarChartRenderer}.
 */
public class IlvBarRendererModeEditor extends IlvTaggedValueEditor
{
    public IlvBarRendererModeEditor()
    {
        // The tag and constant arrays pair by index, so both must keep the same order and length.
        super(new String[] { "SUPERIMPOSED", "STACKED", "CLUSTERED" },
              new int[] { IlvBarChartRenderer.SUPERIMPOSED, IlvBarChartRenderer.STACKED,
                          IlvBarChartRenderer.CLUSTERED });
    }
}
