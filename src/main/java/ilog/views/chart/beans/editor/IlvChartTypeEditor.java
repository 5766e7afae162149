package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChart;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the type of an {@link IlvChart}.
 */
public class IlvChartTypeEditor extends IlvTaggedValueEditor
{
    public IlvChartTypeEditor()
    {
        super(new String[] { "CARTESIAN", "POLAR", "PIE", "RADAR" },
              new int[] { IlvChart.CARTESIAN, IlvChart.POLAR, IlvChart.PIE, IlvChart.RADAR });
    }
}
