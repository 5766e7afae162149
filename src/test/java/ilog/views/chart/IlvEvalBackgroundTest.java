/*
 * Checks that the watermark background draws text inside a given rectangle of a white image and
 * changes no pixel outside it.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IlvEvalBackgroundTest {

    @Test
    void watermarkDrawsTextInsideTheArea() {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        // The area runs from (50, 50) to (350, 250), leaving a white margin on every side to check
        // the clip.
        new IlvEvalBackground().draw(g, new Rectangle(50, 50, 300, 200), Color.black, false);
        g.dispose();
        int inside = 0;
        int outside = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                if (img.getRGB(x, y) != Color.white.getRGB()) {
                    // Right and bottom bounds are exclusive, matching the 300 by 200 rectangle's
                    // pixels.
                    if (x >= 50 && x < 350 && y >= 50 && y < 250) {
                        inside++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        // Text pixels cover part of the area, and the clip keeps them inside it.
        assertTrue(inside > 500, "text pixels: " + inside);
        // Text must cover under half the area's 60000 pixels, so the area is not simply filled.
        assertTrue(inside < 300 * 200 / 2, "text pixels: " + inside);
        assertTrue(outside == 0, "pixels outside: " + outside);
    }
}
