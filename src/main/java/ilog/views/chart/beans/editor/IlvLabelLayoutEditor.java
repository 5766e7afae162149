package ilog.views.chart.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the layout of the labels of a data set (see
 * <code>IlvDataSetStyle.setLabelLayout</code>): 1 (<code>CENTERED</code>, on the point) or 2
 * (<code>OUTSIDE</code>, moved out of the drawn item, as the pie slices do).
 */
public class IlvLabelLayoutEditor extends IlvTaggedValueEditor
{
    public IlvLabelLayoutEditor()
    {
        super(new String[] { "CENTERED", "OUTSIDE" }, new int[] { 1, 2 });
    }
}
