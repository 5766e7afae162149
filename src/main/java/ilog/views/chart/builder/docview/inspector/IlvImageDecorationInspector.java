/*
 * Builds the inspector page for an image decoration: one appearance tab with a mode selector, an
 * anchor selector and a draw-order field. Every editor reports through one shared listener, which
 * also enables the anchor editor according to the chosen mode before forwarding the event to the
 * inherited fireStyleChangeEvent. initFromObject loads the editors from an IlvImageDecoration. The
 * nested CustomizerHandler creates this inspector for any widget that is an IlvImageDecoration.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.beans.editor.IlvImageDecorationAnchorEditor;
import ilog.views.chart.beans.editor.IlvImageDecorationModeEditor;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Visual inspector for the {@link IlvImageDecoration}  object.
 */
public class IlvImageDecorationInspector
    extends IlvChartCustomizer {
    /** Draw order customizer. */
    private IlvDecimalNumberCustomizer drawOrderCustomizer;

    /** Mode customizer. */
    private TaggedObjectCustomizer modeCustomizer;

    /** Anchor customizer. */
    private TaggedObjectCustomizer anchorCustomizer;

    /**
     * Shared by all three editors.
     */
    private StyleChangeListener styleChangeListener =
        new StyleChangeListener() {
            public void styleChange(StyleChangeEvent evt) {
                // the anchor is only editable in mode 0
                if (evt.getSource() == modeCustomizer) {
                    // The mode editor's value must be an Integer, or this cast throws. The anchor
                    // is updated before the event is forwarded, so listeners see the new enabled
                    // state.
                    anchorCustomizer.setEnabled(((Integer)modeCustomizer.getValueEditor().getValue()).intValue() == 0);
                }
                fireStyleChangeEvent(evt);
            }
        };

    /**
     * Constructor.
     */
    public IlvImageDecorationInspector(JFrame frame,
                                       IlvCSSDOMImplementation domImplementation) {
        // Builds the single tab right after construction; initFromObject relies on the customizer
        // fields assigned there.
        super(frame, domImplementation);
        addCustomizerPanel("Builder.Chart.Customizer.ImageDecoration.Title",
                           null, createAppearancePanel());
    }

    /** Creates the customizer panels for the decoration. */
    private IlvChartCustomizerPanel createAppearancePanel() {
        // The table has labels in column 1 and editors in column 3, with 12-unit margins. The
        // heading is in row 0, and the controls are in rows 2, 4 and 6 with 7-unit gaps between
        // them.
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        final double PREF = -2;

        // -1 fills the remaining space
        panel.setLayout(new IlvTableLayout(new double[][]{
                            {12, PREF, 12, PREF, -1},
                            {PREF, 7, PREF, 7, PREF, 7, PREF, -1}
                        }));

        //Appearance.

        Container appBox =
            IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Appearance"));

        // The heading spans both the label and editor columns.
        panel.add(appBox, "1,0,3,0");

        //Mode
        modeCustomizer =
            new TaggedObjectCustomizer(new IlvImageDecorationModeEditor(), "mode");
        modeCustomizer.addStyleChangeListener(styleChangeListener);
        // Mode goes in row 2, anchor in row 4 and draw order in row 6.
        panel.add(createInheritanceLabel("mode", modeCustomizer,
                                         "Builder.Chart.Customizer.ImageDecoration.Mode"), "1,2");
        panel.add(modeCustomizer, "3,2");

        anchorCustomizer =
            new TaggedObjectCustomizer(new IlvImageDecorationAnchorEditor(), "anchor");
        anchorCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("anchor", anchorCustomizer,
                                         "Builder.Chart.Customizer.ImageDecoration.Anchor"), "1,4");
        panel.add(anchorCustomizer, "3,4");

        //Draw order
        drawOrderCustomizer =
            new IlvDecimalNumberCustomizer("drawOrder", -99, 99, false, -1, 4, 1.0f, false,
                                           null, null);
        drawOrderCustomizer.addStyleChangeListener(styleChangeListener);
        panel.add(createInheritanceLabel("drawOrder", drawOrderCustomizer,
                                         "Builder.Chart.Customizer.DrawOrder"),
                  "1,6");
        panel.add(drawOrderCustomizer, "3,6");

        return panel;
    }

    /**
     * Returns the same instance without copying it.
     */
    public Object createClone(Object object) {
        return object;
    }

    protected void initFromObject(Object object) {
        if (!(object instanceof IlvImageDecoration)) {
            throw new IllegalArgumentException("Not an IlvImageDecoration");
        }

        IlvImageDecoration decoration = (IlvImageDecoration)object;

        // When loading, the anchor is enabled from a comparison with IlvImageDecoration.ANCHORED,
        // whereas the listener compares the editor value with 0.
        modeCustomizer.setValue(decoration.getMode());
        anchorCustomizer.setValue(decoration.getAnchor());
        anchorCustomizer.setEnabled(decoration.getMode() == IlvImageDecoration.ANCHORED);
        drawOrderCustomizer.setValue(decoration.getDrawOrder());
    }

    /**
     * Default CustomizerHandler implementation for IlvImageDecorationInspector.
     */
    public final static class CustomizerHandler
        extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame frame,
                                                      IlvCSSDOMImplementation domImplementation) {
            return new IlvImageDecorationInspector(frame, domImplementation);
        }

        public boolean match(Object widget, Class type) {
            // Tests the widget with instanceof, so subclasses match and the type argument is
            // ignored.
            return widget instanceof IlvImageDecoration;
        }
    }

}
