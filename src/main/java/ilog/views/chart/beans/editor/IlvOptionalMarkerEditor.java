package ilog.views.chart.beans.editor;

import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of a marker that may be absent: one of the markers of {@link IlvMarkerFactory},
 * or <code>null</code> (tag <code>null</code>) for no marker at all.
 */
public class IlvOptionalMarkerEditor extends IlvTaggedValueEditor
{
    public IlvOptionalMarkerEditor()
    {
        super(new String[] { "null", "NONE", "SQUARE", "DIAMOND", "CIRCLE", "CROSS", "PLUS",
                             "TRIANGLE" },
              new IlvMarker[] { null,
                                IlvMarkerFactory.getNoneMarker(),
                                IlvMarkerFactory.getSquareMarker(),
                                IlvMarkerFactory.getDiamondMarker(),
                                IlvMarkerFactory.getCircleMarker(),
                                IlvMarkerFactory.getCrossMarker(),
                                IlvMarkerFactory.getPlusMarker(),
                                IlvMarkerFactory.getTriangleMarker() });
    }
}
