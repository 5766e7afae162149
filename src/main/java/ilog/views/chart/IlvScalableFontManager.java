package ilog.views.chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scales fonts with the size of a component, so that the texts of a chart grow and shrink
 * with the chart.
 * <p>
 * The scaling is the ratio of the current size of the component to a reference size: the
 * smaller of the width and height ratios. The reference size is set explicitly, or taken
 * from the first non-empty size of the component. The fonts of the components added to the
 * manager are kept at their base size times the scaling.
 */
public class IlvScalableFontManager {

    /** The smallest font size that scaling produces. */
    private static final float MIN_FONT_SIZE = 4f;

    private Component component;
    private Dimension referenceSize;
    private final Map<Component, Font> baseFonts = new HashMap<Component, Font>();
    private final ComponentAdapter listener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateFonts();
            }
        };

    /**
     * Creates a manager that follows the size of a component.
     */
    public IlvScalableFontManager(Component component) {
        this.component = component;
        component.addComponentListener(listener);
    }

    /**
     * Returns the component whose size gives the scaling.
     */
    public final Component getComponent() {
        return component;
    }

    /**
     * Returns the reference size, or <code>null</code> if none is known yet.
     */
    public Dimension getReferenceSize() {
        return (referenceSize == null) ? null : new Dimension(referenceSize);
    }

    /**
     * Sets the size at which fonts have their base size.
     */
    public void setReferenceSize(Dimension size) {
        referenceSize = (size == null) ? null : new Dimension(size);
        updateFonts();
    }

    /**
     * Returns the current scaling: 1 at the reference size.
     */
    public double getScaling() {
        if (component == null) {
            return 1;
        }
        Dimension d = component.getSize();
        if (d.width <= 0 || d.height <= 0) {
            return 1;
        }
        if (referenceSize == null || referenceSize.width <= 0 || referenceSize.height <= 0) {
            referenceSize = d;
            return 1;
        }
        return Math.min(d.width / (double)referenceSize.width,
                        d.height / (double)referenceSize.height);
    }

    /**
     * Returns a font scaled from a base font by the current scaling.
     */
    public Font getScaledFont(Font base) {
        if (base == null) {
            return null;
        }
        double s = getScaling();
        if (s == 1) {
            return base;
        }
        return base.deriveFont(Math.max(MIN_FONT_SIZE, (float)(base.getSize2D() * s)));
    }

    /**
     * Keeps the font of a component scaled. Its current font is taken as its base font.
     */
    public void add(Component c) {
        if (!baseFonts.containsKey(c)) {
            baseFonts.put(c, c.getFont());
            c.setFont(getScaledFont(c.getFont()));
        }
    }

    /**
     * Stops scaling the font of a component and gives it back its base font.
     */
    public void remove(Component c) {
        if (baseFonts.containsKey(c)) {
            c.setFont(baseFonts.remove(c));
        }
    }

    /**
     * Sets the scaled fonts of the added components for the current size.
     */
    public void updateFonts() {
        List<Component> comps = new ArrayList<Component>(baseFonts.keySet());
        for (int i = 0; i < comps.size(); i++) {
            Component c = comps.get(i);
            c.setFont(getScaledFont(baseFonts.get(c)));
        }
    }

    /**
     * Stops following the component and gives the added components back their base fonts.
     */
    public void dispose() {
        if (component != null) {
            component.removeComponentListener(listener);
        }
        List<Component> comps = new ArrayList<Component>(baseFonts.keySet());
        for (int i = 0; i < comps.size(); i++) {
            remove(comps.get(i));
        }
        component = null;
    }
}
