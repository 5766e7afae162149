package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChart;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the position of the legend of an {@link IlvChart} (see {@link IlvChart#setLegendPosition}); the values are the tags.
 */
public class IlvLegendPositionEditor extends IlvTaggedValueEditor
{
    public IlvLegendPositionEditor()
    {
        this(new String[] { "North_West", "North_Bottom", "North_East", "West", "East",
                            "South_West", "South_Top", "South_East", "Absolute" });
    }

    private IlvLegendPositionEditor(String[] positions)
    {
        super(positions, positions);
    }
}
