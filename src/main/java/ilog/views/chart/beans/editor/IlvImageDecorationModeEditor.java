package ilog.views.chart.beans.editor;

import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the mode of an image decoration: <code>ANCHORED</code> (the image drawn once
 * at its anchor) or <code>TILED</code> (the image repeated over the plot).
 */
public class IlvImageDecorationModeEditor extends IlvTaggedValueEditor
{
    public IlvImageDecorationModeEditor()
    {
        super(new String[] { "ANCHORED", "TILED" },
              new int[] { IlvImageDecoration.ANCHORED, IlvImageDecoration.TILED });
    }
}
