/*
 * Property editor for the anchor of an image decoration. It offers nine tags: the centre and the
 * eight compass positions of SwingConstants.
 */
package ilog.views.chart.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

import javax.swing.SwingConstants;

/**
 * The editor of the anchor of an image decoration: a position of
 * <code>SwingConstants</code>.
 */
public class IlvImageDecorationAnchorEditor extends IlvTaggedValueEditor
{
    public IlvImageDecorationAnchorEditor()
    {
        // Tags and constants pair by index, so reordering one array without the other would give
        // positions the wrong names.
        super(new String[] { "CENTER", "NORTH", "NORTH_EAST", "EAST", "SOUTH_EAST", "SOUTH",
                             "SOUTH_WEST", "WEST", "NORTH_WEST" },
              new int[] { SwingConstants.CENTER, SwingConstants.NORTH, SwingConstants.NORTH_EAST,
                          SwingConstants.EAST, SwingConstants.SOUTH_EAST, SwingConstants.SOUTH,
                          SwingConstants.SOUTH_WEST, SwingConstants.WEST,
                          SwingConstants.NORTH_WEST });
    }
}
