package ilog.views.chart.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the mode in which a scale skips labels that would overlap: 1
 * (<code>CONSTANT</code>, the same number of labels skipped between two shown) or 2
 * (<code>ADAPTIVE</code>, each label skipped that overlaps the last one shown).
 */
public class IlvSkipLabelModeEditor extends IlvTaggedValueEditor
{
    public IlvSkipLabelModeEditor()
    {
        super(new String[] { "CONSTANT", "ADAPTIVE" }, new int[] { 1, 2 });
    }
}
