package ilog.views.chart.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.IlvDoublePoint;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class IlvGraphicUtilTest {

    @Test
    void labelBoundsAndPlacement() {
        // An empty start rectangle (as the 3D walls use) must not pull the union to the origin.
        Rectangle2D r = IlvGraphicUtil.addToRect(new Rectangle2D.Double(),
                                                 new Rectangle2D.Double(50, 60, 10, 5));
        assertEquals(new Rectangle2D.Double(50, 60, 10, 5), r);
        // A label beside a point going up the screen is centred above it, clear of it by the
        // offset.
        double up = IlvGraphicUtil.pointAngleDeg(100, 100, 100, 50);
        assertEquals(90, up, 1e-9);
        IlvDoublePoint p = IlvGraphicUtil.computeTextLocation(new Point2D.Double(100, 100), up,
                                                              6, 40, 10);
        assertEquals(100, p.x, 1e-9);
        assertEquals(100 - 6 - 5, p.y, 1e-9);
    }
}
