/*
 * Shows a symbol and a label for each legend item of the chart's visible renderers, below an
 * optional title, stacked in a column or in a row. getItems gathers the items afresh on every
 * call, and getPreferredSize and paintComponent both walk them with the same row height and
 * spacing, so the reported size matches what is painted. The chart sets itself through setChart
 * and reports its layouts through chartLaidOut. When the chart docks the legend "Absolute", it
 * floats: it keeps the bounds it is given, can be dragged with the mouse and can follow chart
 * resizes.
 */
package ilog.views.chart;

import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * The legend of a chart: a symbol and a label for each item of the renderers of the chart, in
 * a column when docked east or west and in a row when docked north or south.
 */
public class IlvLegend extends JComponent {

    /**
     * Set only by the chart; while it is null, the legend has no items, is never floating and lays
     * out in a column.
     */
    private IlvChart chart;
    private String title;
    /**
     * Copied on the way in and out, so a symbol size only changes through setSymbolSize, which
     * revalidates.
     */
    private Dimension symbolSize = new Dimension(20, 10);
    private int symbolTextSpacing = 5;
    /**
     * Gap between items in a row; a column uses half of it, 4 pixels by default, and integer
     * division drops any odd pixel.
     */
    private int itemSpacing = 8;
    /**
     * Independent of the opaque flag: paintComponent fills the background whenever this is true
     * and a background color is set.
     */
    private boolean paintingBackground = true;
    private boolean antiAliasing;
    private boolean antiAliasingText;
    /**
     * Notified in registration order; a listener added twice is called twice for each event.
     */
    private List<LegendDockingListener> dockingListeners = new ArrayList<LegendDockingListener>();

    public IlvLegend() {
        // Non-opaque, so Swing paints whatever lies under the legend first, and it shows through
        // when paintingBackground is off.
        setOpaque(false);
        setBackground(Color.white);
        // The gray line adds 1 pixel on each side and the empty border adds 4 at top and bottom
        // and 6 at left and right, so getInsets gives 5, 7, 5, 7 and all layout starts inside
        // them.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                                                     BorderFactory.createEmptyBorder(4, 6, 4, 6)));
        // Field initializers have already run at this point, so interactive and movable are true
        // and the mouse listeners are registered.
        installMover();
    }

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public final String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // The title changes the preferred size, so the parent must lay the legend out again before
        // it repaints.
        revalidate();
        repaint();
    }

    public Dimension getSymbolSize() {
        return new Dimension(symbolSize);
    }

    public void setSymbolSize(Dimension size) {
        symbolSize = new Dimension(size);
        revalidate();
        repaint();
    }

    public final int getSymbolTextSpacing() {
        return symbolTextSpacing;
    }

    public void setSymbolTextSpacing(int spacing) {
        symbolTextSpacing = spacing;
        revalidate();
        repaint();
    }

    public final boolean isPaintingBackground() {
        return paintingBackground;
    }

    public void setPaintingBackground(boolean b) {
        // Only painting changes, so there is no revalidate.
        paintingBackground = b;
        repaint();
    }

    public final boolean isAntiAliasing() {
        return antiAliasing;
    }

    public void setAntiAliasing(boolean b) {
        antiAliasing = b;
        repaint();
    }

    public final boolean isAntiAliasingText() {
        return antiAliasingText;
    }

    public void setAntiAliasingText(boolean b) {
        antiAliasingText = b;
        repaint();
    }

    // --- Floating legend ---
    // A legend docked "Absolute" floats: it keeps the bounds it is given.

    private boolean interactive = true;
    private boolean movable = true;
    private boolean followChartResize;
    private int floatingLayoutDirection = SwingConstants.VERTICAL;
    /**
     * Created lazily by installMover and then reused, so the same instance can be removed before
     * it is added again.
     */
    private transient MouseAdapter mover;
    /**
     * Chart size at the previous chartLaidOut; it stays zero until the first call, so that call
     * only records the size.
     */
    private int chartWidth;
    private int chartHeight;

    public final boolean isInteractive() {
        return interactive;
    }

    /** Sets whether the legend reacts to the mouse. */
    public void setInteractive(boolean b) {
        interactive = b;
        // Registration depends on both interactive and movable, so each of their setters
        // reinstalls the listeners.
        installMover();
    }

    /** Tells whether the legend floats: its chart docks it "Absolute". */
    public boolean isFloating() {
        // Reads the chart's position on every call, so docking changes made elsewhere take effect
        // at once; with no chart, the legend is not floating.
        return chart != null && "Absolute".equals(chart.getLegendPosition()); // NLS-SUPPRESSION
    }

    public final boolean isMovable() {
        return movable;
    }

    /**
     * Sets whether an interactive legend can be dragged with the mouse; a dragged legend floats.
     */
    public void setMovable(boolean b) {
        movable = b;
        installMover();
    }

    private void installMover() {
        if (mover == null) {
            mover = new MouseAdapter() {
                private Point start;

                @Override
                public void mousePressed(MouseEvent e) {
                    // Point in legend coordinates; it stays under the pointer during the drag
                    // because the legend moves with the pointer.
                    start = e.getPoint();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    // A drag that did not begin with a press on the legend does nothing.
                    if (start != null && chart != null) {
                        // Switches the chart to the floating position first, so the location set
                        // next is kept instead of being replaced by docking.
                        chart.setLegendPosition("Absolute"); // NLS-SUPPRESSION
                        // Moves by the drag delta: pressed at (10,5) and dragged to (15,5), the
                        // legend moves 5 pixels right, after which the pointer is again at (10,5)
                        // in its coordinates.
                        setLocation(getX() + e.getX() - start.x, getY() + e.getY() - start.y);
                    }
                }
            };
        }
        // Removing first keeps repeated calls from registering the adapter twice, and lets a
        // legend that is no longer interactive or movable drop it.
        removeMouseListener(mover);
        removeMouseMotionListener(mover);
        if (interactive && movable) {
            addMouseListener(mover);
            addMouseMotionListener(mover);
        }
    }

    public final boolean isFollowChartResize() {
        return followChartResize;
    }

    /**
     * Sets whether a floating legend keeps its place relative to the size of the chart when the
     * chart is resized.
     */
    public void setFollowChartResize(boolean b) {
        followChartResize = b;
    }

    public final int getFloatingLayoutDirection() {
        return floatingLayoutDirection;
    }

    /**
     * Sets how the items of a floating legend are laid out: in a column
     * (<code>SwingConstants.VERTICAL</code>) or a row (<code>SwingConstants.HORIZONTAL</code>).
     */
    public void setFloatingLayoutDirection(int direction) {
        floatingLayoutDirection = direction;
        revalidate();
        repaint();
    }

    /**
     * Called when the chart lays out its components: moves a floating legend that follows the
     * chart by as much as the chart was resized since the last layout.
     */
    void chartLaidOut(int width, int height) {
        // Requiring positive old sizes avoids division by zero. For example, x = 100 in a chart
        // 400 wide that becomes 600 wide gives 100*600/400 = 150, which keeps the legend a quarter
        // of the way across; integer division truncates.
        if (followChartResize && chartWidth > 0 && chartHeight > 0 && isFloating()) {
            setLocation(getX() * width / chartWidth, getY() * height / chartHeight);
        }
        // Recorded even when the legend is not following, so turning following on later scales
        // from the latest size.
        chartWidth = width;
        chartHeight = height;
    }

    public void addLegendDockingListener(LegendDockingListener l) {
        dockingListeners.add(l);
    }

    public void removeLegendDockingListener(LegendDockingListener l) {
        dockingListeners.remove(l);
    }

    void fireDockingEvent(String oldPosition, String newPosition) {
        // All listeners receive the same event object.
        LegendDockingEvent e = new LegendDockingEvent(this, oldPosition, newPosition);
        for (int i = 0; i < dockingListeners.size(); i++) {
            dockingListeners.get(i).dockingChanged(e);
        }
    }

    /** Returns the items of the visible renderers of the chart. */
    public IlvLegendItem[] getItems() {
        List<IlvLegendItem> items = new ArrayList<IlvLegendItem>();
        if (chart != null) {
            // Renderer order sets item order; hidden renderers, and renderers kept out of the
            // legend, add nothing.
            Iterator it = chart.getRendererIterator();
            while (it.hasNext()) {
                IlvChartRenderer r = (IlvChartRenderer)it.next();
                if (r.isVisible() && r.isVisibleInLegend()) {
                    IlvLegendItem[] ri = r.createLegendItems();
                    for (int i = 0; i < ri.length; i++) {
                        items.add(ri[i]);
                    }
                }
            }
        }
        // Returns an empty array, never null, when there is no chart or no item.
        return items.toArray(new IlvLegendItem[items.size()]);
    }

    /** Tells whether the items are laid out in a column. */
    private boolean isVertical() {
        // A floating legend ignores the docking position; any direction other than VERTICAL gives
        // a row.
        if (isFloating()) {
            return floatingLayoutDirection == SwingConstants.VERTICAL;
        }
        String pos = chart != null ? chart.getLegendPosition() : null;
        // A docked legend with no position, or with East or West, gives a column; North, South or
        // any other string gives a row.
        return pos == null || pos.equals("East") || pos.equals("West");
    }

    private int getItemWidth(FontMetrics fm, IlvLegendItem item) {
        String label = item.getLabel();
        // A missing label still keeps the symbol-to-text gap; with a label, symbol 20 + spacing 5
        // + label 40 pixels gives 65.
        return symbolSize.width + symbolTextSpacing + (label != null ? fm.stringWidth(label) : 0);
    }

    @Override
    public Dimension getPreferredSize() {
        // An explicitly set preferred size wins over the computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        IlvLegendItem[] items = getItems();
        // Each row fits the taller of the symbol and a text line.
        int rowHeight = Math.max(symbolSize.height, fm.getHeight());
        int w = 0;
        int h = 0;
        for (int i = 0; i < items.length; i++) {
            int iw = getItemWidth(fm, items[i]);
            if (isVertical()) {
                w = Math.max(w, iw);
                // Example column of 3 items, rowHeight 16 and spacing 8: 16*3 + 4*2 = 56; a title
                // adds its line height plus 4, and the default insets add 10.
                h += rowHeight + (i > 0 ? itemSpacing / 2 : 0);
            } else {
                // A row adds the full spacing between items, and all items share one height.
                w += iw + (i > 0 ? itemSpacing : 0);
                h = rowHeight;
            }
        }
        if (title != null) {
            w = Math.max(w, fm.stringWidth(title));
            h += fm.getHeight() + itemSpacing / 2;
        }
        Insets in = getInsets();
        // With no item and no title, only the border insets remain.
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Draws on a copy, so the rendering hints and font don't leak into other painting; the
        // copy is disposed in finally.
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            if (antiAliasing) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_ON);
            }
            if (antiAliasingText) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            if (paintingBackground && getBackground() != null) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            g2.setFont(getFont());
            FontMetrics fm = g2.getFontMetrics();
            Insets in = getInsets();
            int x = in.left;
            int y = in.top;
            int rowHeight = Math.max(symbolSize.height, fm.getHeight());
            if (title != null) {
                g2.setColor(getForeground());
                g2.drawString(title, x, y + fm.getAscent());
                // Uses the same advance that getPreferredSize reserves for the title.
                y += fm.getHeight() + itemSpacing / 2;
            }
            IlvLegendItem[] items = getItems();
            for (int i = 0; i < items.length; i++) {
                // Centres the symbol in its row: rowHeight 16 and symbol height 10 put it 3 pixels
                // down.
                items[i].drawSymbol(g2, x, y + (rowHeight - symbolSize.height) / 2,
                                    symbolSize.width, symbolSize.height);
                String label = items[i].getLabel();
                if (label != null) {
                    // Set for every label, after its symbol is drawn, so the label uses the
                    // foreground whatever color the symbol drawing left in the graphics.
                    g2.setColor(getForeground());
                    // Centres the text line in the row, then moves down by the ascent to reach the
                    // baseline that drawString needs.
                    g2.drawString(label, x + symbolSize.width + symbolTextSpacing,
                                  y + (rowHeight - fm.getHeight()) / 2 + fm.getAscent());
                }
                if (isVertical()) {
                    // Advances match those of getPreferredSize, so the items fill the size it
                    // reports.
                    y += rowHeight + itemSpacing / 2;
                } else {
                    x += getItemWidth(fm, items[i]) + itemSpacing;
                }
            }
        } finally {
            g2.dispose();
        }
    }
}
