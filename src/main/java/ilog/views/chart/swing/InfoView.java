package ilog.views.chart.swing;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * The tooltip that a component shows at a place of its choice, such as the bounds of a
 * {@link IlvDoubleSlider} while they are dragged. One instance is shared.
 */
public class InfoView extends JToolTip {

    private static InfoView instance;
    private Popup popup;

    /**
     * Returns the shared instance.
     */
    public static InfoView GetInstance() {
        if (instance == null) {
            instance = new InfoView();
        }
        return instance;
    }

    /**
     * Sets the text and sizes the tooltip to it.
     */
    public void setText(String text) {
        setTipText(text);
        setSize(getPreferredSize());
    }

    /**
     * Shows the tooltip at a point of its component, when the component is on screen.
     */
    public void showTip(int x, int y) {
        hideTip();
        JComponent c = getComponent();
        if (c != null && c.isShowing()) {
            Point p = c.getLocationOnScreen();
            popup = PopupFactory.getSharedInstance().getPopup(c, this, p.x + x, p.y + y);
            popup.show();
        }
    }

    /**
     * Hides the tooltip.
     */
    public void hideTip() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }
}
