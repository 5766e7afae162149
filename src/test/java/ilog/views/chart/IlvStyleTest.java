/*
 * Checks hit testing of styles against a 100 by 100 square given by its four corners, and the
 * drawing and hit test of the square and empty markers on a small white image.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.graphic.IlvMarkerFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IlvStyleTest {

    private static final double[] XS = {0, 100, 100, 0};
    private static final double[] YS = {0, 0, 100, 100};

    @Test
    void hitTestsFollowFillAndStroke() {
        IlvStyle stroked = IlvStyle.createStroked(Color.black);
        IlvStyle filled = stroked.setFillPaint(Color.red);
        // setFillPaint gives a new style and leaves the old one unchanged.
        assertFalse(stroked.isFillOn());
        // The centre of the square is only hit when the style fills.
        assertFalse(stroked.pointsContains(XS, YS, 4, 50, 50));
        assertTrue(filled.pointsContains(XS, YS, 4, 50, 50));
        // The closing edge (0,100)-(0,0) is part of the polygon outline, not of the polyline.
        assertTrue(stroked.pointsContains(XS, YS, 4, 0.5, 50));
        assertFalse(stroked.polylineContains(XS, YS, 4, 0.5, 50));
        assertTrue(stroked.polylineContains(XS, YS, 4, 100.5, 50));
    }

    @Test
    void squareMarkerDrawsItsOutline() {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 40, 40);
        // A size 5 square at (20, 20) outlines x and y 15 to 25: its edge pixels turn black and
        // its centre stays white, as does (5, 5) under the empty marker.
        IlvMarkerFactory.getSquareMarker().draw(g, 20, 20, 5, IlvStyle.createStroked(Color.black));
        IlvMarkerFactory.getNoneMarker().draw(g, 5, 5, 4, IlvStyle.createStroked(Color.black));
        g.dispose();
        assertEquals(Color.black.getRGB(), img.getRGB(15, 20));
        assertEquals(Color.black.getRGB(), img.getRGB(25, 18));
        assertEquals(Color.white.getRGB(), img.getRGB(20, 20));
        assertEquals(Color.white.getRGB(), img.getRGB(5, 5));
        // (24, 16) lies inside the square's outline, so hit testing there succeeds.
        assertTrue(IlvMarkerFactory.getSquareMarker()
                   .hitTest(20, 20, 5, IlvStyle.createStroked(Color.black), 24, 16));
    }
}
