/*
 * Edits the transformer of a chart axis through a choice of four models: none, affine, logarithmic
 * and local zoom. The static models array pairs with modelNames by index. For a model's class,
 * createSettingPanel supplies a panel. Each panel builds a transformer from the current target
 * (createObjectFromTarget) or from its fields (createObjectFromGUI), and loads its fields from an
 * existing transformer (setObject). propertyChange emits an edited transformer as a CSS
 * "transformer" declaration on "#axisTransformer". The static block gives the CSS writer the
 * constructor parameter names for the affine and local zoom classes.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvAffineAxisTransformer;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvLocalZoomAxisTransformer;
import ilog.views.chart.IlvLogarithmicAxisTransformer;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * This is the customizer for the axis transformers.
 *
 * @see IlvAxisTransformer
 * @see IlvAffineAxisTransformer
 * @see IlvLogarithmicAxisTransformer
 * @see IlvLocalZoomAxisTransformer
 */
public class IlvAxisTransformerCustomizer extends IlvExtendedCustomizer {
    /**
     * Message bundle shared by the model names, panel titles and every field label here.
     */
    private final static IlvMessagesSupport messages = 
        new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.axistransformer");
    /**
     * Display names in the same order as models, so modelNames[i] labels models[i].
     */
    private final static String[] modelNames = 
        new String[]{
        messages.getMessage("Builder.Chart.AxisCustomizer.None"),
        messages.getMessage("Builder.Chart.AxisCustomizer.Affine"),
        messages.getMessage("Builder.Chart.AxisCustomizer.Logarithmic"),
        messages.getMessage("Builder.Chart.AxisCustomizer.LocalZoom")
    };
    /**
     * One prototype per choice. Index 0 is a plain Object standing for "no transformer", which
     * isCompatible pairs only with null. The local zoom prototype has min 0, max 0, zoom factor 1
     * and continuous true.
     */
    private final static Object[] models = 
        new Object[]{new Object(),
                     new IlvAffineAxisTransformer(1, 0),
                     new IlvLogarithmicAxisTransformer(),
                     new IlvLocalZoomAxisTransformer(0, 0, 1, true)
        };

    static {
        // Parameter names for the affine constructor, in the same order as its arguments (scaling,
        // constant) and matching the getters the panel reads.
        IlvCSSWriter.setConstructorDescriptor(IlvAffineAxisTransformer.class, 
                                              new IlvCSSWriter.ConstructorDescriptor() {
                                                      public String[] getParameters(Object object)
                                                      {
                                                          return new String[]{"scaling", "constant"};
                                                      }
                                                  });
        // Three names, with zoomRange covering the interval that getZoomRange returns rather than
        // separate min and max values.
        IlvCSSWriter.setConstructorDescriptor(IlvLocalZoomAxisTransformer.class, 
                                              new IlvCSSWriter.ConstructorDescriptor() {
                                                      public String[] getParameters(Object object)
                                                      {
                                                          return new String[]{"zoomRange", "zoomFactor", "continuous"};
                                                      }
                                                  });
    }
    
    /**
     * Creates a new customizer with the specified parent and {@link org.w3c.dom.css.DOMImplementationCSS} implementation.
     * @param parent  the parent frame
     * @param impl    the {@link org.w3c.dom.css.DOMImplementationCSS} implementation
     */
    public IlvAxisTransformerCustomizer(JFrame parent, IlvCSSDOMImplementation impl)
    {
        super(parent, impl);
        // Registers the prototypes with their labels; models and modelNames must keep the same
        // length and order.
        setModel(models, modelNames);
    }

    @Override
    protected SettingPanel createSettingPanel(Class settingClass) {
        // Matching uses the exact class with ==, so a subclass of these transformers gets no panel
        // (null), as does the "none" prototype, whose class is Object.
        if (settingClass == IlvAffineAxisTransformer.class) {
            return new AffineSettingPanel();
        } else if (settingClass == IlvLogarithmicAxisTransformer.class) {
            return new LogarithmicSettingPanel();
        } else if (settingClass == IlvLocalZoomAxisTransformer.class) {
            return new LocalZoomSettingPanel();
        }
        return null;
    }

    @Override
    protected boolean isCompatible(Object o1, Object o2) {
        // Identity test against the placeholder: "none" fits only an axis with no transformer, and
        // every other pairing falls to the superclass rule.
        if (o1 == models[0]) {
            // Axis with no transformers are only compatible with null objects.
            return (o2 == null);
        }
        return super.isCompatible(o1, o2);
    }

    @Override
    protected void checkObject(Object object) throws IllegalArgumentException {
        // null passes as "no transformer"; anything else must be an IlvAxisTransformer.
        if (object != null && !(object instanceof IlvAxisTransformer)) {
            throw new IllegalArgumentException("Not an IlvAxisTransformer.");
        }
    }

    @Override
    protected void propertyChange(Object bean) {
        // The edited bean becomes the value of the "transformer" property under the
        // "#axisTransformer" selector.
        fireCSSConversion("#axisTransformer","transformer", bean);
    }

    private final class AffineSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer scalingField;
        private IlvDecimalNumberCustomizer constantField;

        public AffineSettingPanel() {
            // Fixed margins of 12 and 11 left and right, 6 on top and 11 below surround cell 1,1,
            // which holds the grouped box.
            setLayout(new IlvTableLayout(new double[][]{
                                             {12.0, -1.0, 11.0}, 
                                             {6.0, -1.0, 11.0}}));
            Container containerPane = IlvInspectorUtil.createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings"));
            add(containerPane, "1,1");
            // Labels sit in column 0 and fields in column 2, which is 45 wide, after a 12-wide
            // gap; rows 0 and 2 hold the two settings with a 7-high gap row between.
            containerPane.setLayout(new IlvTableLayout(new double[][]{
                                                   {-2.0, 12.0, 45.0, -1.0}, 
                                                   {-2.0, 7.0, -2.0, -1.0, 11.0}}));
            // Scaling is bounded to 0..Double.MAX_VALUE, so a negative factor cannot be entered;
            // it starts at 1.
            scalingField = 
                new IlvDecimalNumberCustomizer(null, 
                                               0.0, Double.MAX_VALUE, 
                                               true, 1,
                                               null, null
                                               );
            scalingField.setValue(1.0);
            scalingField.addPropertyChangeListener("value", this);
            // The constant may be any finite double and starts at 0.
            constantField = 
                new IlvDecimalNumberCustomizer(null, 
                                               -Double.MAX_VALUE, Double.MAX_VALUE, 
                                               true, 1,
                                               null, null
                                               );
            constantField.setValue(0.0);
            constantField.addPropertyChangeListener("value", this);
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.ScalingFactor")+":"), "0,0");
            containerPane.add(scalingField, "2,0");
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.Constant")+":"), "0,2");
            containerPane.add(constantField, "2,2");
        }

        @Override
        public Object createObjectFromTarget() {
            // When the target is not affine, for example a logarithmic transformer being switched
            // over, scaling 1 and constant 0 are used, the same as the fields' starting values.
            double scaling = 
                (getTarget() instanceof IlvAffineAxisTransformer)
                ?((IlvAffineAxisTransformer)getTarget()).getScaling()
                :1.0;
            double constant = 
                (getTarget() instanceof IlvAffineAxisTransformer)
                ?((IlvAffineAxisTransformer)getTarget()).getConstant()
                :0.0;
            return new IlvAffineAxisTransformer(scaling, constant);
        }

        @Override
        public Object createObjectFromGUI() {
            // Builds a new transformer from the two current field values each time.
            return new IlvAffineAxisTransformer(scalingField.getValue(), constantField.getValue());
        }

        @Override
        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.AffineTransformTitle");
        }

        @Override
        public void setObject(Object object) {
            // The cast expects an IlvAffineAxisTransformer; any other type throws
            // ClassCastException.
            scalingField.setValue(((IlvAffineAxisTransformer)object).getScaling());
            constantField.setValue(((IlvAffineAxisTransformer)object).getConstant());
        }
    }

    private final class LogarithmicSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer logBaseField;

        public LogarithmicSettingPanel() {
            setLayout(new IlvTableLayout(new double[][]{
                                             {12.0, -1.0, 11.0}, 
                                             {6.0, -1.0, 11.0}}));
            Container containerPane = IlvInspectorUtil.createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings"));
            add(containerPane, "1,1");
            containerPane.setLayout(new IlvTableLayout(new double[][]{
                                                   {-2.0, 12.0, -2.0, -1.0}, 
                                                   {-2.0, -1.0, 11.0}}));
            // The lower bound of 1.0 keeps the base at 1 or above; the field starts at 10.
            logBaseField = 
                new IlvDecimalNumberCustomizer(null, 
                                               1.0, Double.MAX_VALUE, 
                                               true, 1,
                                               null, null
                                               );
            logBaseField.setValue(10.0);
            logBaseField.addPropertyChangeListener("value", this);
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.LogBase")+":"), "0,0");
            containerPane.add(logBaseField, "2,0");
        }

        @Override
        public Object createObjectFromTarget() {
            // Falls back to base 10 when the target is not logarithmic, matching the field's
            // starting value.
            double logBase = 
                (getTarget() instanceof IlvLogarithmicAxisTransformer)
                ?((IlvLogarithmicAxisTransformer)getTarget()).getLogBase()
                :10.0;
            return new IlvLogarithmicAxisTransformer(logBase);
        }

        @Override
        public Object createObjectFromGUI() {
            return new IlvLogarithmicAxisTransformer(logBaseField.getValue());
        }

        @Override
        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.LogTransformTitle");
        }

        @Override
        public void setObject(Object object) {
            logBaseField.setValue(((IlvLogarithmicAxisTransformer)object).getLogBase());
        }
    }

    private final class LocalZoomSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer minField;
        private IlvDecimalNumberCustomizer maxField;
        private IlvDecimalNumberCustomizer zoomFactorField;
        private JCheckBox continuousBox;

        public LocalZoomSettingPanel() {
            setLayout(new IlvTableLayout(new double[][]{
                                             {12.0, -1.0, 11.0}, 
                                             {6.0, -1.0, 11.0}}));
            Container containerPane = IlvInspectorUtil.createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings"));
            add(containerPane, "1,1");
            // Rows 0, 2, 4 and 6 hold min, max, zoom factor and the checkbox, each pair separated
            // by a 7-high gap row.
            containerPane.setLayout(new IlvTableLayout(new double[][]{
                                                   {-2.0, 12.0, -2.0, -1.0}, 
                                                   {-2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, -1.0, 11.0}}));
            // Configure the minimum field
            minField = 
                new IlvDecimalNumberCustomizer(null, 
                                               -Double.MAX_VALUE, 
                                               Double.MAX_VALUE, 1,
                                               null, null);
            // min and max both start at 0, as in the prototype, while createObjectFromTarget falls
            // back to -1..1.
            minField.setValue(0.0);
            minField.addPropertyChangeListener("value", this);
            // Configure the maximum field
            maxField = 
                new IlvDecimalNumberCustomizer(null, 
                                               -Double.MAX_VALUE, 
                                               Double.MAX_VALUE, 1,
                                               null, null);
            maxField.setValue(0.0);
            maxField.addPropertyChangeListener("value", this);
            // Configure the zoom factor field
            zoomFactorField = 
                new IlvDecimalNumberCustomizer(null, 
                                               -Double.MAX_VALUE, 
                                               Double.MAX_VALUE, 1,
                                               null, null);
            // The zoom factor accepts any finite double, including zero and negative values; it
            // starts at 1.
            zoomFactorField.setValue(1.0);
            zoomFactorField.addPropertyChangeListener("value", this);
            // Configure the continuity box
            continuousBox = new JCheckBox(messages.getMessage("Builder.Chart.AxisCustomizer.Continuous"));
            continuousBox.setSelected(true);
            // Only the SELECTED transition calls propertyChange(null); deselecting the box makes
            // no call here.
            continuousBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            propertyChange(null);
                        }
                    }
                });
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.MinBound")), "0,0");
            containerPane.add(minField, "2,0");
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.MaxBound")), "0,2");
            containerPane.add(maxField, "2,2");
            containerPane.add(new JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.ZoomFactor")), "0,4");
            containerPane.add(zoomFactorField, "2,4");
            containerPane.add(continuousBox, "0,6");
        }

        @Override
        public Object createObjectFromTarget() {
            double minBound, maxBound, zoomFactor;
            boolean continuous;
            // Copies the zoom range bounds, factor and continuity from a local zoom target; for
            // any other target it uses range -1..1, factor 1 and continuous true.
            if (getTarget() instanceof IlvLocalZoomAxisTransformer) {
                IlvLocalZoomAxisTransformer TRANSFORMER = 
                    (IlvLocalZoomAxisTransformer)getTarget();
                minBound = TRANSFORMER.getZoomRange().getMin();
                maxBound = TRANSFORMER.getZoomRange().getMax();
                zoomFactor = TRANSFORMER.getZoomFactor();
                continuous = TRANSFORMER.isContinuous();
            } else {
                minBound = -1;
                maxBound = 1;
                zoomFactor = 1;
                continuous = true;
            }
            return new IlvLocalZoomAxisTransformer(minBound, maxBound, zoomFactor, continuous);
        }

        @Override
        public Object createObjectFromGUI() {
            // Field values go straight into the constructor; this code does not check that min is
            // below max.
            return new IlvLocalZoomAxisTransformer(minField.getValue(), maxField.getValue(),
                                                   zoomFactorField.getValue(), continuousBox.isSelected());
        }

        @Override
        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.LocalZoomTransformTitle");
        }

        @Override
        public void setObject(Object object) {
            IlvLocalZoomAxisTransformer TRANSFORMER = 
                (IlvLocalZoomAxisTransformer)object;
            // min and max are read directly from the interval's public fields.
            IlvDataInterval interval = TRANSFORMER.getZoomRange();
            minField.setValue(interval.min);
            maxField.setValue(interval.max);
            zoomFactorField.setValue(TRANSFORMER.getZoomFactor());
            continuousBox.setSelected(TRANSFORMER.isContinuous());
        }
    }
}
