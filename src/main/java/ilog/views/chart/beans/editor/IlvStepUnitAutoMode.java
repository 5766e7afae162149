package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the automatic step unit mode of an {@link IlvDefaultStepsDefinition}.
 */
public class IlvStepUnitAutoMode extends IlvTaggedValueEditor
{
    public IlvStepUnitAutoMode()
    {
        super(new String[] { "EFFECTIVE_MODE", "POWER_OF_TEN_MODE" },
              new int[] { IlvDefaultStepsDefinition.EFFECTIVE_MODE,
                          IlvDefaultStepsDefinition.POWER_OF_TEN_MODE });
    }
}
