/*
 * Builds the inspector page for a chart grid: one appearance tab with a draw-order field and, for
 * both major and minor grid lines, a visibility check box, a paint editor and a stroke editor.
 * Every editor sends its style changes through one shared listener to the inherited
 * fireStyleChangeEvent, so edits reach whoever listens on the inspector. initFromObject loads the
 * editors from an IlvGrid. The nested CustomizerHandler creates this inspector for properties
 * whose type is exactly IlvGrid.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvPaintCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Chart customizer displaying the chart grid properties :
 * draw order, visibility, painting and stroking.
 */
public class IlvGridInspector
    extends IlvChartCustomizer {

    /*
     * Customizers.
     */

    /**
     * Draw order value customizer.
     */
    private IlvDecimalNumberCustomizer drawOrderCustomizer;

    /**
     * Flag for line visibility for major grid lines.
     */
    private IlvCheckBoxCustomizer majorLineVisibleCustomizer;

    /**
     * Paint value customizer for major grid lines.
     */
    private IlvPaintCustomizer majorPaintCustomizer;

    /**
     * Stroke value customizer for major grid lines.
     */
    private IlvStrokeCustomizer majorStrokeCustomizer;

    /**
     * Flag for line visibility for minor grid lines.
     */
    private IlvCheckBoxCustomizer minorLineVisibleCustomizer;

    /**
     * Paint value customizer for minor grid lines.
     */
    private IlvPaintCustomizer minorPaintCustomizer;

    /**
     * Stroke value customizer for minor grid lines.
     */
    private IlvStrokeCustomizer minorStrokeCustomizer;

    /**
     * Shared by all seven editors; it forwards each event unchanged through the inherited
     * fireStyleChangeEvent.
     */
    private StyleChangeListener styleChangeListener =
        new StyleChangeListener() {
            public void styleChange(StyleChangeEvent evt) {
                fireStyleChangeEvent(evt);
            }
        };

    /**
     * Constructor.
     */
    public IlvGridInspector(JFrame frame,
                            IlvCSSDOMImplementation domImplementation) {
        // Builds the tab right after construction. initFromObject dereferences the customizer
        // fields, and they are assigned only in createAppearancePanel.
        super(frame, domImplementation);
        addCustomizerPanel("Builder.Chart.Customizer.Appearance", null,
                           createAppearancePanel());
    }

    /**
     * Creates the appearance customizer tab.
     */
    private IlvChartCustomizerPanel createAppearancePanel() {
        // The table has three column groups: draw order in columns 1–3, major lines in 5–7 and
        // minor lines in 9–11. Labels go in columns 1, 5 and 9, and editors in 3, 7 and 11, which
        // are 100 wide in the two line groups. Group headings sit in row 0, and controls in rows
        // 2, 4 and 6.
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

        // -2 is a preferred size, -1 fills the remaining space
        panel.setLayout(new IlvTableLayout(new double[][]{
                            {12, -2, 12,
                             -2, 23, -2,
                             12, 100, 23, -2, 12, 100,
                             -1},
                            {-2, 7, -2,
                             7, -2, 11, -2,
                             7, -2, 7, -2,
                             7, -2, -1}
                        }));

        Container visibilityBox =
            IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.Visibility"));

        IlvInspectorUtil.clipMaximumSize(visibilityBox, false, true);

        //Visibility
        panel.add(visibilityBox, "1,0,3,0");

        //Draw order
        drawOrderCustomizer =
            new IlvDecimalNumberCustomizer("drawOrder",
                                           -99, 99, false, 1.0f, false, null, null);
        // Three columns leave room for a value such as -99, matching the -99 and 99 given to the
        // constructor.
        drawOrderCustomizer.getTextField().setColumns(3);
        drawOrderCustomizer.addStyleChangeListener(styleChangeListener);
        // Each editor's label goes in column 1 and the editor itself in column 3 of the same row.
        panel.add(createInheritanceLabel("drawOrder", drawOrderCustomizer,
                                         "Builder.Chart.Customizer.DrawOrder"),
                  "1,2");
        panel.add(drawOrderCustomizer, "3,2");
        //Major grid lines
        Container majorGridLinesBox =
            IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.MajorGridLines"));
        // The heading spans the label and editor columns of the major group.
        panel.add(majorGridLinesBox, "5,0,7,0");
        majorLineVisibleCustomizer =
            new IlvCheckBoxCustomizer("majorLineVisible",
                                      getMessage("Builder.Chart.Customizer.MajorLineVisible"),
                                      null, false);
        // Non-opaque, so the panel's background shows behind the check box.
        majorLineVisibleCustomizer.setOpaque(false);
        majorLineVisibleCustomizer.addStyleChangeListener(styleChangeListener);
        // The check box spans columns 5–7 because it carries its own text and needs no separate
        // label.
        panel.add(makeDummyIconWrapper("majorLineVisible",
                                       majorLineVisibleCustomizer), "5,2,7,2");
        //Major Paint
        majorPaintCustomizer =
            new IlvPaintCustomizer("majorPaint", getTopFrame(), null, null);
        majorPaintCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("majorPaint", majorPaintCustomizer,
                                         "Builder.Chart.Customizer.MajorPaint"),
                  "5,4");
        // Column 7 has a fixed width of 100, so the paint and stroke editors line up under each
        // other.
        panel.add(majorPaintCustomizer, "7,4");
        //Major Stroke
        majorStrokeCustomizer =
            new IlvStrokeCustomizer("majorStroke", getTopFrame(), null, null);
        majorStrokeCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("majorStroke", majorStrokeCustomizer,
                                         "Builder.Chart.Customizer.MajorStroke"),
                  "5,6");
        panel.add(majorStrokeCustomizer, "7,6");
        //Minor grid lines
        Container minorGridLinesBox =
            IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.MinorGridLines"));
        // The minor-line controls mirror the major ones, shifted to columns 9–11.
        panel.add(minorGridLinesBox, "9,0,11,0");

        minorLineVisibleCustomizer =
            new IlvCheckBoxCustomizer("minorLineVisible",
                                      getMessage("Builder.Chart.Customizer.MinorLineVisible"),
                                      null, false);
        minorLineVisibleCustomizer.setOpaque(false);
        minorLineVisibleCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(makeDummyIconWrapper("minorLineVisible",
                                       minorLineVisibleCustomizer), "9,2,11,2");
        //Minor Paint
        minorPaintCustomizer =
            new IlvPaintCustomizer("minorPaint", getTopFrame(), null, null);
        minorPaintCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("minorPaint", minorPaintCustomizer,
                                         "Builder.Chart.Customizer.MinorPaint"),
                  "9,4");
        panel.add(minorPaintCustomizer, "11,4");
        //Minor Stroke
        minorStrokeCustomizer =
            new IlvStrokeCustomizer("minorStroke", getTopFrame(), null, null);
        minorStrokeCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("minorStroke", minorStrokeCustomizer,
                                         "Builder.Chart.Customizer.MinorStroke"),
                  "9,6");
        panel.add(minorStrokeCustomizer, "11,6");

        return panel;
    }

    /**
     * Ignores the argument and returns a new grid with default settings, not a copy of the edited
     * one.
     */
    public Object createClone(Object object) {
        return new IlvGrid();
    }

    protected void initFromObject(Object object) {
        // Any other type, including null, is rejected before a field is touched.
        if (!(object instanceof IlvGrid)) {
            throw new IllegalArgumentException("Not an IlvGrid.");
        }

        // Keeps the edited grid in the grid field.
        this.grid = (IlvGrid)object;

        // Loads all seven editors from the grid; nothing here fires a style change directly.
        drawOrderCustomizer.setValue(grid.getDrawOrder());
        majorLineVisibleCustomizer.setSelected(grid.isMajorLineVisible());
        majorPaintCustomizer.setValue(grid.getMajorPaint());
        majorStrokeCustomizer.setValue(grid.getMajorStroke());
        minorLineVisibleCustomizer.setSelected(grid.isMinorLineVisible());
        minorPaintCustomizer.setValue(grid.getMinorPaint());
        minorStrokeCustomizer.setValue(grid.getMinorStroke());
    }

    /**
     * Default CustomizerHandler implementation for IlvGridInspector.
     */
    public final static class CustomizerHandler
        extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame frame,
                                                      IlvCSSDOMImplementation domImplementation) {
            return new IlvGridInspector(frame, domImplementation);
        }

        /**
         * Exact class comparison, so subclasses of IlvGrid are not matched and the widget is
         * ignored.
         */
        public boolean match(Object widget, Class type) {
            return type == IlvGrid.class;
        }
    }

    /** Internal member used when setting value. */
    private IlvGrid grid;
}
