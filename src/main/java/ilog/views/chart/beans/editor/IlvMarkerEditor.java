/*
 * Property editor that offers seven marker tags, each paired by position with a marker from the
 * marker factory. NONE maps to the object that getNoneMarker returns, not to a null value.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of an {@link IlvMarker}: one of the markers of {@link IlvMarkerFactory}.
 */
public class IlvMarkerEditor extends IlvTaggedValueEditor
{
    public IlvMarkerEditor()
    {
        // The tag list and the marker list must keep the same order and length, since the tag at
        // each index names the marker at that index.
        super(new String[] { "NONE", "SQUARE", "DIAMOND", "CIRCLE", "CROSS", "PLUS", "TRIANGLE" },
              new IlvMarker[] { IlvMarkerFactory.getNoneMarker(),
                                IlvMarkerFactory.getSquareMarker(),
                                IlvMarkerFactory.getDiamondMarker(),
                                IlvMarkerFactory.getCircleMarker(),
                                IlvMarkerFactory.getCrossMarker(),
                                IlvMarkerFactory.getPlusMarker(),
                                IlvMarkerFactory.getTriangleMarker() });
    }
}
