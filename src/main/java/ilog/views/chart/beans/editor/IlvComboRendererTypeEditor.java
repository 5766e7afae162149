package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChart;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the rendering type of one data set of a combination chart: the rendering
 * types of {@link IlvChart} but the hi-lo variants (arrows, sticks, candles, open-close).
 */
public class IlvComboRendererTypeEditor extends IlvTaggedValueEditor
{
    /**
     * The rendering types, in the order of the tags.
     */
    public static final int[] ENUM_INT_VALUES = {
        IlvChart.SUPERIMPOSED_BAR, IlvChart.BAR, IlvChart.STACKED_BAR,
        IlvChart.STACKED_DIVERGING_BAR, IlvChart.AREA, IlvChart.STACKED_AREA, IlvChart.BUBBLE,
        IlvChart.POLYLINE, IlvChart.STACKED_POLYLINE, IlvChart.HILO, IlvChart.SCATTER,
        IlvChart.STAIR, IlvChart.STACKED_STAIR, IlvChart.SUMMED_STAIR
    };

    public IlvComboRendererTypeEditor()
    {
        super(new String[] { "SUPERIMPOSED_BAR", "BAR", "STACKED_BAR", "STACKED_DIVERGING_BAR",
                             "AREA", "STACKED_AREA", "BUBBLE", "POLYLINE", "STACKED_POLYLINE",
                             "HILO", "SCATTER", "STAIR", "STACKED_STAIR", "SUMMED_STAIR" },
              ENUM_INT_VALUES);
    }
}
