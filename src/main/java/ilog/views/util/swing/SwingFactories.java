package ilog.views.util.swing;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Factories of Swing boxes and box layout axes that follow the component orientation.
 */
public final class SwingFactories {

    private SwingFactories() {
    }

    /** Returns a box that lays out its components along the line. */
    public static Box createHorizontalBox() {
        return new Box(BoxLayout.LINE_AXIS);
    }

    /** Returns a box that lays out its components down the page. */
    public static Box createVerticalBox() {
        return new Box(BoxLayout.PAGE_AXIS);
    }

    /** Returns the box layout axis along the line. */
    public static int getBoxLayoutLineAxis() {
        return BoxLayout.LINE_AXIS;
    }

    /** Returns the box layout axis down the page. */
    public static int getBoxLayoutPageAxis() {
        return BoxLayout.PAGE_AXIS;
    }
}
