/*
 * Builds a two-page inspector that edits a chart data indicator by firing style change events
 * rather than by writing to the indicator. initFromObject copies the indicator's style, label
 * renderer, text, draw order and value or data window into the editors, and enables only the
 * numeric editors that the indicator's type uses. Each editor reports to one of five listeners.
 * Plain properties are forwarded as they are, while edits to the label look, the line style or the
 * ranges rebuild one composite value from all related editors and fire it as a single event.
 * createRangeEvent is public and static, so other code can build the same range or data window
 * event.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvBorderCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Stroke;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The builder inspector panel for data indicators.
 */
public class IlvDataIndicatorInspector extends IlvChartCustomizer {
    // The CSS DOM implementation
    private final IlvCSSDOMImplementation cssImplementation;

    // The style editors
    private CustomCustomizer strokeColor;
    /**
     * Bound to the "background" name; its color becomes the fill paint of the style that
     * fireStyleEvent builds.
     */
    private CustomCustomizer fillColor;
    /**
     * Its stroke becomes the stroke of the style built by fireStyleEvent; a null value leaves that
     * style's default stroke.
     */
    private IlvStrokeCustomizer stroke;
    private IlvTextFieldCustomizer text;
    private CustomCustomizer font;
    private CustomCustomizer labelColor;
    private CustomCustomizer labelBackground;
    private IlvCheckBoxCustomizer opaque;
    private IlvBorderCustomizer border;
    /**
     * Draw order is limited by its constructor arguments to -99 through 99 and is forwarded
     * directly to listeners.
     */
    private IlvDecimalNumberCustomizer drawOrder;
    /**
     * Holds the indicator's single value; initFromObject enables it only for types 0 and 1.
     */
    private IlvDecimalNumberCustomizer value;
    /**
     * The four bound editors are enabled by indicator type, and fireRangeEvent treats xMin and
     * yMin both being enabled as the full data window case.
     */
    private IlvDecimalNumberCustomizer xMin;
    private IlvDecimalNumberCustomizer yMin;
    private IlvDecimalNumberCustomizer xMax;
    private IlvDecimalNumberCustomizer yMax;

    // The change listener for simple properties
    private StyleChangeListener forwardListener = new StyleChangeListener() {
        // Each simple property maps to exactly one editor, so the event already holds the complete
        // value and is passed on unchanged.
        public void styleChange(StyleChangeEvent e) {
            fireStyleChangeEvent(e);
        }
    };

    // The change listener for the labelRenderer property
    private StyleChangeListener labelListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // Deletions are forwarded as they are. Any other edit changes only one part of the
            // label renderer, so the whole renderer is rebuilt from the four label editors.
            if (e.isDeleteMode()) {
                fireStyleChangeEvent(e);
            } else {
                fireLabelRendererEvent();
            }
        }
    };

    // The change listener for the style property
    private StyleChangeListener styleListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // As with the label, a non-delete edit touches one part of the style, so
            // fireStyleEvent rebuilds the style from the stroke, stroke color and fill color
            // editors.
            if (e.isDeleteMode()) {
                fireStyleChangeEvent(e);
            } else {
                fireStyleEvent();
            }
        }
    };

    // The change listener for the X range properties
    private StyleChangeListener xRangeListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // Non-delete edits go to fireRangeEvent, which reads all four bound editors and uses
            // the event source to tell which one changed.
            if (e.isDeleteMode()) {
                fireStyleChangeEvent(e);
            } else {
                fireRangeEvent(e);
            }
        }
    };

    // The change listener for the Y range properties
    private StyleChangeListener yRangeListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // Shares fireRangeEvent with the X listener; when the indicator is a single Y range,
            // the Y bounds are sent through the same "[min;max]" form as an X range.
            if (e.isDeleteMode()) {
                fireStyleChangeEvent(e);
            } else {
                fireRangeEvent(e);
            }
        }
    };

    /**
     * Creates a new customizer with the specified frame and CSS DOM
     * Implementation.
     */
    public IlvDataIndicatorInspector(JFrame frame,
                                     IlvCSSDOMImplementation cssImplementation)
    {
        super(frame, cssImplementation);
        // Kept because fireRangeEvent passes it to createRangeEvent to create the CSS
        // declarations.
        this.cssImplementation = cssImplementation;

        // Add the Appearance page
        addCustomizerPanel("Builder.Chart.Customizer.DataIndicator.Appearance",
                           null, createAppearancePanel());

        // Add the Data page
        addCustomizerPanel("Builder.Chart.Customizer.DataIndicator.Data",
                           null, createDataPanel());
    }

    /**
     * Creates the Appearance property page.
     */
    private IlvChartCustomizerPanel createAppearancePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

        JLabel lbl;
        double l = 12;
        double ft = -2;
        double fw = 100;
        double ll = -1;
        double ff = 7;
        // The first array sizes the columns and the second sizes the rows. The cell strings given
        // to add below index into these arrays, and four numbers span a block of cells.
        panel.setLayout(new IlvTableLayout(
            new double[][] {{l, ft, l, fw, 23, INDENT, ft, l, fw, ll, ll},
                            {ft, ff, ft, ff, ft, ff, ft, ff, ft,
                             ff, ft, ff, ft, ll}}));

        // Line and color group
        Container g =
            IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.DataIndicator.LineAndColor"));
        IlvInspectorUtil.clipMaximumSize(g, false, true);
        panel.add(g, "1,0,3,0");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Background"));
        fillColor =
            new CustomCustomizer.Color("background", panel.getTopFrame(),
                                       null, null);
        // Fill color, stroke color and stroke all report to styleListener, so a change to any one
        // of them fires a complete new style built from all three.
        fillColor.addStyleChangeListener(styleListener);
        panel.add(lbl, "1,2");
        panel.add(fillColor, "3,2");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.StrokeColor"));
        strokeColor =
            new CustomCustomizer.Color("foreground", panel.getTopFrame(),
                                       null, null);
        strokeColor.addStyleChangeListener(styleListener);
        panel.add(lbl, "1,4");
        panel.add(strokeColor, "3,4");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Stroke"));
        stroke =
            new IlvStrokeCustomizer("axisStroke", getTopFrame(), lbl, null);
        stroke.addStyleChangeListener(styleListener);
        panel.add(lbl, "1,6");
        panel.add(stroke, "3,6");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.DrawOrder"));
        drawOrder =
            new IlvDecimalNumberCustomizer("drawOrder", -99, 99, false, 1f,
                                           false, null, null);
        // Draw order is a plain number, so it uses forwardListener rather than a rebuilding
        // listener.
        drawOrder.addStyleChangeListener(forwardListener);
        panel.add(lbl, "1,8");
        panel.add(drawOrder, "3,8");

        // Text group
        g = IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.DataIndicator.Text"));
        IlvInspectorUtil.clipMaximumSize(g, false, true);
        panel.add(g, "5,0,8,0");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Label"));
        text =
            new IlvTextFieldCustomizer("text", null);
        // The label text is a single property and is forwarded unchanged.
        text.addStyleChangeListener(forwardListener);
        panel.add(lbl, "5,2,6,2");
        panel.add(text, "8,2");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Font"));
        font =
            new CustomCustomizer.Font("font", panel.getTopFrame(), lbl, null);
        // Font, label color, opacity and label background all report to labelListener, so each
        // change produces a new label renderer that holds the current values of all four.
        font.addStyleChangeListener(labelListener);
        panel.add(lbl, "5,4,6,4");
        panel.add(font, "8,4");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.LabelColor"));
        labelColor =
            new CustomCustomizer.Color("labelColor", panel.getTopFrame(),
                                       null, null);
        labelColor.addStyleChangeListener(labelListener);
        panel.add(lbl, "5,6,6,6");
        panel.add(labelColor, "8,6");

        opaque =
            new IlvCheckBoxCustomizer("opaque",
                                      getMessage("Builder.Chart.Customizer.DataIndicator.OpaqueLabel"),
                                      null, false);
        opaque.addStyleChangeListener(labelListener);
        // This switches off the check box component's own opaque painting; the renderer's opaque
        // flag comes from isSelected() in fireLabelRendererEvent.
        opaque.setOpaque(false);
        panel.add(opaque, "5,8,8,8");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.LabelBgColor"));
        labelBackground =
            new CustomCustomizer.Color("labelBgColor", panel.getTopFrame(),
                                       null, null);
        labelBackground.addStyleChangeListener(labelListener);
        panel.add(lbl, "6,10");
        panel.add(labelBackground, "8,10");

        return panel;
    }

    /**
     * Creates the Data property page.
     */
    private IlvChartCustomizerPanel createDataPanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

        JLabel lbl;
        double l = 12;
        double ft = -2;
        double ll = -1;
        double ff = 7;
        double[][] sizes =
            new double[][] {{l, ft, ft, l, ft, 23, ft, l, ft, ll},
                            {ft, ff, ft, ff, ft, ff, ft, ff, ft, ff, ft, ll}};
        // The Data page uses its own column and row sizes; the cell strings below index into them
        // in the same way as on the Appearance page.
        panel.setLayout(new IlvTableLayout(sizes));
        // Data group
        Container g =
            IlvInspectorUtil.createHorizontalGroupedBox(
                getMessage("Builder.Chart.Customizer.DataIndicator.Data.Title"));
        IlvInspectorUtil.clipMaximumSize(g, false, true);
        panel.add(g, "1,0,8,0");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Value"));
        value =
            new IlvDecimalNumberCustomizer("value", -Double.MAX_VALUE, Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        value.addStyleChangeListener(forwardListener);
        panel.add(lbl, "1,2,2,2");
        panel.add(value, "4,2");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.XRange"));
        panel.add(lbl, "1,4");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Min"));
        xMin =
            new IlvDecimalNumberCustomizer("xmin", -Double.MAX_VALUE, Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        // Both X editors share xRangeListener and both Y editors share yRangeListener. Both
        // listeners end in fireRangeEvent, which identifies the edited editor by comparing the
        // event source.
        xMin.addStyleChangeListener(xRangeListener);
        panel.add(lbl, "2,6");
        panel.add(xMin, "4,6");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Max"));
        xMax =
            new IlvDecimalNumberCustomizer("xmax", -Double.MAX_VALUE, Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        xMax.addStyleChangeListener(xRangeListener);
        panel.add(lbl, "6,6");
        panel.add(xMax, "8,6");

        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.YRange"));
        panel.add(lbl, "1,8");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Min"));
        yMin =
            new IlvDecimalNumberCustomizer("ymin", -Double.MAX_VALUE, Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        yMin.addStyleChangeListener(yRangeListener);
        panel.add(lbl, "2,10");
        panel.add(yMin, "4,10");
        lbl = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Max"));
        yMax =
            new IlvDecimalNumberCustomizer("ymax", -Double.MAX_VALUE, Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        yMax.addStyleChangeListener(yRangeListener);
        panel.add(lbl, "6,10");
        panel.add(yMax, "8,10");

        return panel;
    }

    /**
     * Returns the object itself instead of a clone.
     */
    @Override
    public Object createClone(Object object) {
        // Returning the object itself means the inspector reads the live indicator and not a copy.
        // initFromObject only reads from it, and every change leaves as an event.
        return object;
    }

    /**
     * Initializes the controls with the values from the object.
     */
    @Override
    protected void initFromObject(Object object) {
        // The cast expects an IlvDataIndicator; CustomizerHandler matches only that exact class,
        // so that is what this inspector is given.
        IlvDataIndicator indicator = (IlvDataIndicator)object;
        strokeColor.setValue(indicator.getStyle().getStrokeColor());
        fillColor.setValue(indicator.getStyle().getFillColor());
        stroke.setValue(indicator.getStyle().getStroke());
        text.setText(indicator.getText());
        labelColor.setValue(indicator.getLabelRenderer().getColor());
        labelBackground.setValue(indicator.getLabelRenderer().getBackground());
        font.setValue(indicator.getLabelRenderer().getFont());
        opaque.setSelected(indicator.getLabelRenderer().isOpaque());
        drawOrder.setValue(indicator.getDrawOrder());
        // The type selects the data editors: 0 and 1 use the single value, 2 the X bounds, 3 the Y
        // bounds and 4 both pairs, as the enabling below shows.
        int type = indicator.getType();
        value.setEnabled((type == 0) ||
                         (type == 1));
        xMin.setEnabled(type == 2 ||
                        type == 4);
        xMax.setEnabled(type == 2 ||
                        type == 4);
        yMin.setEnabled(type == 3 ||
                        type == 4);
        yMax.setEnabled(type == 3 ||
                        type == 4);
        // Only the enabled editors are loaded, so disabled ones keep whatever they last showed.
        // For type 2 only the window's X bounds are copied, for type 3 only its Y bounds, and for
        // type 4 all four.
        if (type == 0 ||
            type == 1) {
            value.setValue(indicator.getValue());
        } else {
            IlvDataWindow w = indicator.getDataWindow();
            if (type != 3) {
                xMin.setValue(w.getXMin());
                xMax.setValue(w.getXMax());
            }
            if (type != 2) {
                yMin.setValue(w.getYMin());
                yMax.setValue(w.getYMax());
            }
        }
    }

    /**
     * Fires a change event on the labelRenderer property.
     */
    private void fireLabelRendererEvent() {
        // A fresh renderer is built each time, so every renderer setting these four editors do not
        // cover is at its default in the fired value.
        IlvLabelRenderer renderer = new IlvLabelRenderer();
        renderer.setColor((Color)labelColor.getValue());
        renderer.setBackground((Color)labelBackground.getValue());
        renderer.setFont((Font)font.getValue());
        renderer.setOpaque(opaque.isSelected());
        // The value's name joins "lblRenderer" with the renderer's hash code in hex, so each
        // rebuilt renderer gets its own name.
        fireStyleChangeEvent("labelRenderer",
                             "lblRenderer" +
                             Integer.toHexString(renderer.hashCode()),
                             renderer, null);
    }

    /**
     * Fires a change event on the style property.
     */
    private void fireStyleEvent() {
        IlvStyle style = new IlvStyle();
        Stroke s = (Stroke)stroke.getValue();
        if (s != null) {
            // The setters return a style, so each result is assigned back to style. A null editor
            // value skips its setter and leaves the default in place.
            style = style.setStroke(s);
        }
        Color c = (Color)strokeColor.getValue();
        if (c != null) {
            style = style.setStrokePaint(c);
        }
        c = (Color)fillColor.getValue();
        if (c != null) {
            style = style.setFillPaint(c);
        }
        // As with the label renderer, the name comes from the new style's hash code in hex.
        fireStyleChangeEvent("style",
                             "style" + Integer.toHexString(style.hashCode()),
                             style, null);
    }

    /**
     * Creates a style change event for changing the range or data window
     * property on the given data indicator with the given DOM implementation.
     */
    public static StyleChangeEvent createRangeEvent(Object target,
                                                    IlvCSSDOMImplementation impl,
                                                    IlvRule rule,
                                                    boolean isDataWindow,
                                                    double xMin,
                                                    double xMax,
                                                    double yMin,
                                                    double yMax)
    {
        // This one declaration carries the property, named either "dataWindow" or "range".
        Declaration decl = impl.createDeclaration();
        decl._source = isDataWindow? "dataWindow" : "range";
        // The subobject array has one slot for a data window and is empty for a plain range. It is
        // passed on with the event in both cases.
        IlvRule[] subobjects = isDataWindow? new IlvRule[1] : new IlvRule[0];
        if (isDataWindow) {
            // The ID comes from the hash code of the new array. The declaration value "@#" plus
            // this ID refers to the subobject rule named "Subobject#" plus the same ID.
            String subobjectID = "window" +
                Integer.toHexString(subobjects.hashCode());
            decl.setValue("@#" + subobjectID);
            IlvRule sub =
                IlvRuleUtils.createRule(impl, "Subobject#" + subobjectID);
            // The subobject first declares its class with a constructor listing the four bounds,
            // then gives one declaration per bound holding its value as text.
            Declaration[] decls = new Declaration[5];

            decls[0] = impl.createDeclaration();
            decls[0]._source = "class";
            decls[0].setValue("ilog.views.chart.IlvDataWindow(XMin,XMax,YMin,YMax)");
            decls[1] = impl.createDeclaration();
            decls[1]._source = "XMin";
            decls[1].setValue(Double.toString(xMin));
            decls[2] = impl.createDeclaration();
            decls[2]._source = "XMax";
            decls[2].setValue(Double.toString(xMax));
            decls[3] = impl.createDeclaration();
            decls[3]._source = "YMin";
            decls[3].setValue(Double.toString(yMin));
            decls[4] = impl.createDeclaration();
            decls[4]._source = "YMax";
            decls[4].setValue(Double.toString(yMax));
            sub.setDeclarations(decls);
            subobjects[0] = sub;
        } else {
            // Only xMin and xMax are used here, written as "[min;max]", and the y arguments are
            // ignored. For example, 1 and 2.5 give "[1.0;2.5]".
            decl.setValue(new StringBuffer().append("[").append(Double.toString(xMin))
                .append(";").append(Double.toString(xMax)).append("]").toString());
        }
        // The event is returned rather than fired, wrapping the single declaration and any
        // subobject rule for the given target and rule.
        return new StyleChangeEvent.Add(target, rule, new Declaration[]{decl},
                                        subobjects);
    }

    /**
     * Fires a change event on either the range or dataWindow property.
     */
    private void fireRangeEvent(StyleChangeEvent sce) {
        // xMin and yMin are both enabled only for type 4, so only that type sends a full data
        // window. Types 2 and 3 send a single range.
        boolean isDataWindow = xMin.isEnabled() && yMin.isEnabled();
        StyleChangeEvent event = null;
        if (isDataWindow) {
            double axmin = xMin.getValue();
            double axmax = xMax.getValue();
            double aymin = yMin.getValue();
            double aymax = yMax.getValue();
            // Only the edited bound is checked against its partner, so min never ends up above
            // max. If xMin is set to 10 while xMax is 5, axmin becomes min(10, 5) = 5 and the X
            // span becomes 5 to 5. The other three bounds are sent as they stand.
            if (sce.getSource() == xMin) {
                axmin = Math.min(xMin.getValue(), xMax.getValue());
            } else if (sce.getSource() == xMax) {
                axmax = Math.max(xMin.getValue(), xMax.getValue());
            } else if (sce.getSource() == yMin) {
                aymin = Math.min(yMin.getValue(), yMax.getValue());
            } else if (sce.getSource() == yMax) {
                aymax = Math.max(yMin.getValue(), yMax.getValue());
            }
            event =
                createRangeEvent(this, cssImplementation,
                                 getEventTarget(),
                                 isDataWindow, axmin, axmax, aymin, aymax);
        }
        else {
            // Y edits also go into min and max because createRangeEvent writes only its first pair
            // of bounds; the -1 values are ignored. For example, setting yMin to 8 while yMax is 3
            // gives min 3 and max 3, so the value is "[3.0;3.0]".
            double min = 0;
            double max = 0;
            if (sce.getSource() == xMin) {
                min = Math.min(xMin.getValue(), xMax.getValue());
                max = xMax.getValue();
            } else if (sce.getSource() == xMax) {
                min = xMin.getValue();
                max = Math.max(xMin.getValue(), xMax.getValue());
            } else if (sce.getSource() == yMin) {
                min = Math.min(yMin.getValue(), yMax.getValue());
                max = yMax.getValue();
            } else if (sce.getSource() == yMax) {
                min = yMin.getValue();
                max = Math.max(yMin.getValue(), yMax.getValue());
            }
            event =
                createRangeEvent(this, cssImplementation,
                                 getEventTarget(),
                                 isDataWindow, min, max, -1, -1);
        }
        // Both branches end here, so every non-delete range edit fires exactly one event.
        fireStyleChangeEvent(event);
    }

    /**
     * This class can be used to handle the display of a
     * <code>IlvDataIndicatorInspector</code>.
     */
    public static final class CustomizerHandler extends
        IlvChartCustomizerHandler {

        /**
         * Creates a new IlvDataIndicatorInspector instance.
         */
        @Override
        protected IlvChartCustomizer createCustomizer(final JFrame topFrame,
                final IlvCSSDOMImplementation domImpl) {
            // Each call creates a new inspector tied to the given frame and DOM implementation.
            return new IlvDataIndicatorInspector(topFrame, domImpl);
        }

        /**
         * Tests if the specified object matches this handler.
         * @param object The object to be tested.
         * @param type The class of the object.
         * @return <code>true</code> if this handler can be used to handle
         * the specified object, <code>false</code> otherwise.
         */
        @Override
        public boolean match(final Object object, final Class type) {
            // This is an exact class comparison, so subclasses of IlvDataIndicator do not match
            // this handler.
            return (type == IlvDataIndicator.class);
        }
    }
}
