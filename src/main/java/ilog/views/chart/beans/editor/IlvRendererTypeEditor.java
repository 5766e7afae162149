package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChart;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the rendering type of an {@link IlvChart} (see
 * {@link IlvChart#setRenderingType}). <code>COMBO</code> is the tag of a chart whose data sets
 * each have their own type.
 */
public class IlvRendererTypeEditor extends IlvTaggedValueEditor
{
    public IlvRendererTypeEditor()
    {
        super(new String[] { "AREA", "BAR", "STACKED_AREA", "STACKED_BAR", "SUPERIMPOSED_BAR",
                             "POLYLINE", "STACKED_POLYLINE", "SCATTER", "BUBBLE", "HILO",
                             "COMBO", "STAIR", "STACKED_STAIR", "SUMMED_STAIR", "HILO_ARROW",
                             "HILO_STICK", "STACKED_DIVERGING_BAR", "CANDLE", "HLOC" },
              new int[] { IlvChart.AREA, IlvChart.BAR, IlvChart.STACKED_AREA,
                          IlvChart.STACKED_BAR, IlvChart.SUPERIMPOSED_BAR, IlvChart.POLYLINE,
                          IlvChart.STACKED_POLYLINE, IlvChart.SCATTER, IlvChart.BUBBLE,
                          IlvChart.HILO, IlvChart.COMBO, IlvChart.STAIR, IlvChart.STACKED_STAIR,
                          IlvChart.SUMMED_STAIR, IlvChart.HILO_ARROW, IlvChart.HILO_STICK,
                          IlvChart.STACKED_DIVERGING_BAR, IlvChart.CANDLE, IlvChart.HLOC });
    }
}
