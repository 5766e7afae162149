/*
 * Static helpers shared by the chart inspectors. They look up localized text through one shared
 * message source and load images, logging any IOException and returning null. They also build
 * transparent panels with an optional titled etched border and a thin etched separator, and supply
 * a resource bundle that returns each key as its own value. Static fields are initialized in
 * declaration order, so the message source must be declared before any field that calls getMessage
 * during class initialization.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.swing.SwingFactories;
import ilog.views.util.swing.border.IlvEtchedLineBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Helper methods used by the chart inspectors.
 */
final class IlvInspectorUtil {
    /**
     * Shared zero-length array, so callers need not allocate a new empty Rule array each time.
     */
    public static final Rule[] EMPTY_RULE_ARRAY = new Rule[0];
    /**
     * One border instance is shared by every titled group box these helpers create.
     */
    public static Border GROUPED_BOX_BORDER = new IlvEtchedLineBorder();
    /**
     * Must stay declared above SLIDER_MSG_FMT: static initializers run top to bottom, and
     * getMessage would otherwise read a null messageSupport.
     */
    private static IlvMessagesSupport messageSupport =
        new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.customizers");
    
    /**
     * The pattern is read once from the localized messages when the class initializes.
     */
    public static final MessageFormat SLIDER_MSG_FMT =
        new MessageFormat(getMessage("Builder.Chart.Customizer.NumberFormat"));

    /**
     * Created on first use by getNoResourceBundle and reused afterwards.
     */
    private static ResourceBundle resourceBundle;
    
    /**
     * Returns the same NoResourceBundle on every call, creating it on the first.
     */
    public static ResourceBundle getNoResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = new NoResourceBundle();
        }
        return resourceBundle;
    
    }
    /**
     * Non-JComponent arguments are ignored. The minimum size is always pinned to the preferred
     * size; each flag also pins that axis of the maximum. For example, with preferred 80x20,
     * maximum 500x500 and only height set, the maximum becomes 500x20.
     */
    public static void clipMaximumSize(Component comp, boolean width, boolean height) {
        if(!(comp instanceof JComponent)) {
            return;
        }
        JComponent jcomp = (JComponent)comp;
        Dimension preferred = jcomp.getPreferredSize();
        jcomp.setMinimumSize(preferred);
        Dimension maximum = jcomp.getMaximumSize();
        // The maximum is copied, edited and set back, so the unselected axis keeps its previous
        // maximum.
        if(height) {
            maximum.height = preferred.height;
        }
        if(width) {
            maximum.width = preferred.width;
        }
        jcomp.setMaximumSize(maximum);
    }

    /**
     *
     * @return the messageSupport
     */
    public static IlvMessagesSupport getMessageSupport() {
        return messageSupport;
    }

    public static String getMessage(String key) {
        return messageSupport.getMessage(key);
    }

    /**
     * Loads the named image relative to the given class; on IOException the error goes to the
     * document log and null is returned.
     */
    public static ImageIcon loadImage(Class c, String fileName) {
        ImageIcon icon =null;
        try {
            icon = new ImageIcon(IlvImageUtil.loadImageFromFile(c, fileName));
        } catch (IOException e) {
            IlvChartDocument.log(e);
        }
        return icon;
    }

    /**
     * Like the two-argument form, but scales the loaded image to the requested width and height
     * with smooth scaling before wrapping it.
     */
    public static ImageIcon loadImage(Class c, String fileName, int width, int height) {
        ImageIcon icon =null;
        try {
            Image im = IlvImageUtil.loadImageFromFile(c, fileName);
            im = im.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            icon = new ImageIcon(im);
        } catch (IOException e) {
            IlvChartDocument.log(e);
        }
        return icon;
    }

    /**
     * The panel keeps its default layout and is transparent so the parent's background shows
     * through; a null label leaves it without any border.
     */
    public static Container createGroupedBox(String label) {
        JPanel box = new JPanel();
        box.setOpaque(false);
        if (label != null) {
            box.setBorder(BorderFactory.createTitledBorder(GROUPED_BOX_BORDER, label));
        }

        return box;
    }

    /**
     * Same as createGroupedBox, but children are stacked with a BoxLayout on the page axis that
     * SwingFactories supplies.
     */
    public static Container createVerticalGroupedBox(String label) {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, SwingFactories.getBoxLayoutPageAxis()));
        box.setOpaque(false);
        if (label != null) {
            box.setBorder(BorderFactory.createTitledBorder(GROUPED_BOX_BORDER, label));
        }
        return box;
    }

    /**
     * Same as createGroupedBox, but children are laid out with a BoxLayout on the line axis that
     * SwingFactories supplies.
     */
    public static Container createHorizontalGroupedBox(String label) {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, SwingFactories.getBoxLayoutLineAxis()));
        box.setOpaque(false);
        if (label != null) {
            box.setBorder(BorderFactory.createTitledBorder(GROUPED_BOX_BORDER, label));
        }

        return box;
    }

    /**
     * A 2-pixel-wide strut given an etched border acts as a vertical dividing line; the instanceof
     * check guards the cast before the border is set.
     */
    public static Component createVerticalSeparator() {
        Component result;
        result = Box.createHorizontalStrut(2);
        if(result instanceof JComponent) {
            ((JComponent)result).setBorder(new IlvEtchedLineBorder(3));
        }
        return result;
    }

    /**
     * A bundle with no stored entries: each lookup gives the requested key back.
     */
    private static class NoResourceBundle extends ResourceBundle {

        public Enumeration getKeys() {
            return null; // Not implemented
        }

        /**
         * getString("abc") therefore yields "abc", so text appears without translation.
         */
        protected Object handleGetObject(String key) {
            return key;
        }

    }
}
