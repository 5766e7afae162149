package ilog.views.chart.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class IlvDoubleSliderTest {

    /** A slider over 0..100 with the range 20..60, sized and laid out. */
    static IlvDoubleSlider slider(int orientation, int w, int h) throws Exception {
        IlvDoubleSlider s = new IlvDoubleSlider(orientation, 0, 100, 20, 40);
        s.setSize(w, h);
        // The UI lays the slider out when it hears of the resize, on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        return s;
    }

    static BufferedImage paint(JSlider s) {
        BufferedImage img = new BufferedImage(s.getWidth(), s.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setClip(0, 0, s.getWidth(), s.getHeight());
        s.paint(g);
        g.dispose();
        return img;
    }

    static IlvDoubleSliderUI ui(JSlider s) {
        return (IlvDoubleSliderUI)s.getUI();
    }

    /** The low thumb of a horizontal slider: the left part of the union of both thumbs. */
    static Rectangle lowThumb(JSlider s) {
        Rectangle u = ui(s).unionRect;
        return new Rectangle(u.x, u.y, ui(s).thumbRect2.width, u.height);
    }

    static void mouse(JSlider s, int id, int x, int y, int clicks) {
        s.dispatchEvent(new MouseEvent(s, id, System.currentTimeMillis(),
                                       InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false,
                                       MouseEvent.BUTTON1));
    }

    static void drag(JSlider s, int x, int y, int dx) {
        mouse(s, MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(s, MouseEvent.MOUSE_DRAGGED, x + dx, y, 0);
    }

    static void doubleClick(JSlider s, int x, int y) {
        mouse(s, MouseEvent.MOUSE_PRESSED, x, y, 2);
        mouse(s, MouseEvent.MOUSE_RELEASED, x, y, 2);
    }

    @Test
    void paintsTwoThumbsAndTheRangeBetweenThem() throws Exception {
        IlvDoubleSlider s = slider(JSlider.HORIZONTAL, 240, 40);
        BufferedImage img = paint(s);
        ImageIO.write(img, "png", new File("/tmp/double-slider.png"));
        Rectangle low = lowThumb(s);
        Rectangle high = ui(s).thumbRect2;
        assertEquals(10, high.width);
        assertEquals(16, high.height);
        assertTrue(low.x + low.width <= high.x, low + " left of " + high);
        // The thumbs sit at their values: 20 ends the low thumb, 60 starts the high one.
        assertEquals(20, ui(s).valueForXPosition(low.x + low.width));
        assertEquals(60, ui(s).valueForXPosition(high.x));
        int dark = s.getBackground().darker().getRGB();
        int y = high.y + high.height / 2;
        // Outside the range the track is darker; between the thumbs it is not.
        assertEquals(dark, img.getRGB(low.x - 3, y));
        assertEquals(dark, img.getRGB(high.x + high.width + 3, y));
        assertTrue(img.getRGB((low.x + high.x) / 2, y) != dark);
        // Each thumb is drawn with its black lower edge and an arrow inside.
        for (Rectangle t : new Rectangle[] {low, high}) {
            assertEquals(Color.black.getRGB(), img.getRGB(t.x + t.width / 2, t.y + t.height - 1));
            int arrow = 0;
            for (int x = t.x + 1; x < t.x + t.width - 2; x++) {
                arrow += img.getRGB(x, t.y + t.height / 2) != s.getBackground().getRGB() ? 1 : 0;
            }
            assertTrue(arrow > 0, "arrow in " + t);
        }
    }

    @Test
    void dragsTheThumbsAndTheRangeWithTooltips() throws Exception {
        IlvDoubleSlider s = slider(JSlider.HORIZONTAL, 240, 40);
        InfoView tip = InfoView.GetInstance();
        int y = ui(s).unionRect.y + 8;
        int step = ui(s).thumbRect2.x - (lowThumb(s).x + lowThumb(s).width); // 40 values

        // The low thumb: the low bound moves, the high bound stays.
        Rectangle low = lowThumb(s);
        drag(s, low.x + 5, y, step / 4);
        assertEquals(30, s.getValue());
        assertEquals(60, s.getValue() + s.getExtent());
        assertTrue(s.getValueIsAdjusting());
        assertSame(s, tip.getComponent());
        assertEquals("30", tip.getTipText());
        assertTrue(tip.getWidth() > 0);
        mouse(s, MouseEvent.MOUSE_RELEASED, low.x + 5 + step / 4, y, 1);
        assertFalse(s.getValueIsAdjusting());

        // The high thumb: only the high bound moves.
        Rectangle high = new Rectangle(ui(s).thumbRect2);
        drag(s, high.x + 5, y, step / 2);
        mouse(s, MouseEvent.MOUSE_RELEASED, high.x + 5 + step / 2, y, 1);
        assertEquals(30, s.getValue());
        assertEquals(80, s.getValue() + s.getExtent());
        assertEquals("80", tip.getTipText());

        // The range between the thumbs: both bounds move, the extent stays.
        int middle = (lowThumb(s).x + lowThumb(s).width + ui(s).thumbRect2.x) / 2;
        drag(s, middle, y, -step / 4);
        mouse(s, MouseEvent.MOUSE_RELEASED, middle - step / 4, y, 1);
        assertEquals(20, s.getValue());
        assertEquals(50, s.getExtent());
        assertEquals("20 - 70", tip.getTipText());

        // A double-click fixes a thumb or frees it again.
        low = lowThumb(s);
        doubleClick(s, low.x + 5, y);
        assertTrue(ui(s).firstSliderFixed);
        doubleClick(s, low.x + 5, y);
        assertFalse(ui(s).firstSliderFixed);
        doubleClick(s, ui(s).thumbRect2.x + 5, y);
        assertTrue(ui(s).secondSliderFixed);
        // A fixed high thumb stops the low one.
        drag(s, lowThumb(s).x + 5, y, 3 * step);
        mouse(s, MouseEvent.MOUSE_RELEASED, lowThumb(s).x + 5, y, 1);
        assertEquals(70, s.getValue());
        assertEquals(0, s.getExtent());

        // A double-click on the range selects all values.
        s.setValue(40);
        s.setExtent(20);
        middle = (lowThumb(s).x + lowThumb(s).width + ui(s).thumbRect2.x) / 2;
        doubleClick(s, middle, y);
        assertEquals(0, s.getValue());
        assertEquals(100, s.getExtent());
    }

    @Test
    void verticalTrackStartsInTheMiddleOfTheHighThumb() throws Exception {
        // Thumbs are 16 wide and 10 high: the track began at half their width, 3 pixels low.
        IlvDoubleSlider s = slider(JSlider.VERTICAL, 40, 240);
        paint(s);
        Rectangle high = ui(s).thumbRect2;
        assertEquals(16, high.width);
        assertEquals(10, high.height);
        BufferedImage img = new BufferedImage(40, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        ui(s).paintTrack(g);
        g.dispose();
        int x = high.x + high.width / 2 - 2;
        int top = high.y;
        while (img.getRGB(x, top) == 0xff000000 && top < 240) {
            top++;
        }
        assertEquals(high.y + high.height / 2, top);
    }
}
