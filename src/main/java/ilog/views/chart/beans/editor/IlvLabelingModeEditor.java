package ilog.views.chart.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the labeling of a data set (see <code>IlvDataSetStyle.setLabeling</code>): what the
 * label of each point shows.
 */
public class IlvLabelingModeEditor extends IlvTaggedValueEditor
{
    public IlvLabelingModeEditor()
    {
        super(new String[] { "NO_LABEL", "DATA_LABEL", "Y_VALUE_LABEL", "X_VALUE_LABEL",
                             "XY_VALUES_LABEL", "PERCENT_LABEL" },
              new int[] { 0, 1, 2, 3, 4, 5 });
    }
}
