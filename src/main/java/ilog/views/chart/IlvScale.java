package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The scale of an axis: the axis line, its major and minor ticks, the labels of the major ticks
 * and a title. The tick values come from a steps definition; the drawing is done by a scale
 * configuration that the chart type gives (rectangular for cartesian charts).
 */
public class IlvScale implements IlvChartDrawable, Serializable {

    private IlvChart chart;
    /** -1 for the x axis, else the index of the y axis. */
    private int axisIndex = -1;
    private IlvStepsDefinition stepsDefinition;
    private IlvScaleConfiguration configuration;
    private boolean visible = true;
    private boolean axisVisible = true;
    private boolean majorTickVisible = true;
    private boolean minorTickVisible = true;
    private boolean labelVisible = true;
    private int majorTickSize = 6;
    private int minorTickSize = 3;
    private int labelOffset = 3;
    private int titleOffset = 4;
    private IlvStyle axisStyle;
    private double crossingValue = IlvAxis.MIN_VALUE;
    private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
    private IlvLabelRenderer titleRenderer = new IlvLabelRenderer();
    private String title;
    private boolean titleRotationSet;
    private Color foreground;
    private float pickWidth = 6;
    private boolean pickWidthUsed = true;
    private List<IlvScaleAnnotation> annotations = new ArrayList<IlvScaleAnnotation>();
    private transient Steps steps;

    public IlvScale() {
        this(new IlvDefaultStepsDefinition());
    }

    public IlvScale(IlvStepsDefinition stepsDefinition) {
        setStepsDefinition(stepsDefinition);
        setConfiguration(new IlvRectangularScaleConfiguration());
    }

    // --- Attachment -----------------------------------------------------------------------------

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart, int axisIndex) {
        this.chart = chart;
        this.axisIndex = axisIndex;
        if (!titleRotationSet) {
            titleRenderer.setRotation(axisIndex >= 0 && !isHorizontal()
                                     && (chart == null || chart.isAutoScaleTitleRotation())
                                     ? 270 : 0);
        }
        stepsChanged();
    }

    /** Returns the axis of this scale, or <code>null</code> when not in a chart. */
    public final IlvAxis getAxis() {
        if (chart == null) {
            return null;
        }
        return axisIndex < 0 ? chart.getXAxis() : chart.getYAxis(axisIndex);
    }

    /** Returns the coordinate system in which the scale is drawn. */
    public IlvCoordinateSystem getCoordinateSystem() {
        return chart.getCoordinateSystem(Math.max(axisIndex, 0));
    }

    public IlvChartProjector getChartProjector() {
        return chart != null ? chart.getProjector2D() : null;
    }

    /** Tells whether the axis of this scale is horizontal on the screen. */
    public boolean isHorizontal() {
        return (axisIndex < 0) != (chart != null && chart.isProjectorReversed());
    }

    /** Returns the length in pixels of the axis in the current plotting rectangle. */
    public double getAxisLength() {
        return getChartProjector().getAxisLength(chart.getChartArea().getPlotRect(), getAxis());
    }

    public final IlvScaleConfiguration getConfiguration() {
        return configuration;
    }

    void setConfiguration(IlvScaleConfiguration configuration) {
        this.configuration = configuration;
        configuration.setScale(this);
        stepsChanged();
    }

    // --- Steps ----------------------------------------------------------------------------------

    public final IlvStepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    /** Returns whether the scale shows categories, with category steps. */
    public boolean isCategory() {
        return stepsDefinition instanceof IlvCategoryStepsDefinition;
    }

    /**
     * Sets whether the scale shows categories: one step per category, labelled with the data
     * labels (an {@link IlvCategoryStepsDefinition}); <code>false</code> sets default steps.
     */
    public void setCategory(boolean category) {
        if (category != isCategory()) {
            setStepsDefinition(category ? (IlvStepsDefinition) new IlvCategoryStepsDefinition()
                               : new IlvDefaultStepsDefinition());
        }
    }

    public void setStepsDefinition(IlvStepsDefinition def) {
        if (def == null) {
            throw new IllegalArgumentException("null steps definition");
        }
        if (stepsDefinition != null) {
            stepsDefinition.setScale(null);
        }
        stepsDefinition = def;
        def.setScale(this);
        stepsChanged();
    }

    /**
     * Sets the step and sub-step units of a default steps definition, installing one if needed;
     * a <code>null</code> unit is computed automatically, and a sub-step unit of 0 means no
     * sub-steps.
     */
    public void setStepUnit(Double stepUnit, Double subStepUnit) {
        IlvDefaultStepsDefinition def;
        if (stepsDefinition instanceof IlvDefaultStepsDefinition) {
            def = (IlvDefaultStepsDefinition)stepsDefinition;
        } else {
            def = new IlvDefaultStepsDefinition();
            setStepsDefinition(def);
        }
        if (stepUnit != null) {
            def.setStepUnit(stepUnit.doubleValue());
        } else {
            def.setAutoStepUnit(true);
        }
        if (subStepUnit != null) {
            def.setSubStepUnit(subStepUnit.doubleValue());
        } else {
            def.setAutoSubStepUnit(true);
        }
    }

    /** Called when the steps have to be computed again. */
    void stepsChanged() {
        steps = null;
        if (chart != null) {
            chart.getChartArea().scaleChanged();
        }
    }

    /** Forgets the steps, which are computed again when next needed. */
    void invalidateSteps() {
        steps = null;
    }

    /** Returns the steps of the visible range, computed if needed. */
    public Steps getSteps() {
        if (steps == null && chart != null) {
            Steps s = configuration.createSteps();
            s.compute();
            steps = s;
        }
        return steps;
    }

    /** Returns the label of a value. */
    public String computeLabel(double value) {
        return stepsDefinition.computeLabel(value);
    }

    // --- Crossing -------------------------------------------------------------------------------

    public final double getCrossingValue() {
        return crossingValue;
    }

    /**
     * Sets the value on the other axis where this scale is drawn; <code>IlvAxis.MIN_VALUE</code>
     * (the default) and <code>IlvAxis.MAX_VALUE</code> follow the visible range.
     */
    public void setCrossingValue(double value) {
        crossingValue = value;
        stepsChanged();
    }

    /** Tells whether the crossing value follows the visible range of the other axis. */
    public final boolean isAutoCrossing() {
        return crossingValue == IlvAxis.MIN_VALUE || crossingValue == IlvAxis.MAX_VALUE;
    }

    /**
     * Sets whether the crossing value follows the visible range of the other axis; when it
     * stops following it, it stays where it is.
     */
    public void setAutoCrossing(boolean auto) {
        if (auto != isAutoCrossing()) {
            setCrossingValue(auto ? IlvAxis.MIN_VALUE
                             : chart != null ? getCrossingValue(getCrossedAxis()) : 0);
        }
    }

    /** Returns the index of the y axis of a scale, -1 for the x scale. */
    public static int getAxisIndex(IlvScale scale) {
        return scale.axisIndex;
    }

    /** Returns the crossing value resolved against the visible range of the other axis. */
    public double getCrossingValue(IlvAxis other) {
        if (crossingValue == IlvAxis.MIN_VALUE) {
            return other.getVisibleMin();
        } else if (crossingValue == IlvAxis.MAX_VALUE) {
            return other.getVisibleMax();
        }
        return crossingValue;
    }

    /** Returns the axis this scale crosses. */
    IlvAxis getCrossedAxis() {
        IlvCoordinateSystem cs = getCoordinateSystem();
        return axisIndex < 0 ? cs.getYAxis() : cs.getXAxis();
    }

    // --- Appearance -----------------------------------------------------------------------------

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        stepsChanged();
    }

    public boolean has3DSupport() {
        return false;
    }

    public final boolean isAxisVisible() {
        return axisVisible;
    }

    public void setAxisVisible(boolean b) {
        axisVisible = b;
        stepsChanged();
    }

    public final boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    public void setMajorTickVisible(boolean b) {
        majorTickVisible = b;
        stepsChanged();
    }

    public final boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    public void setMinorTickVisible(boolean b) {
        minorTickVisible = b;
        stepsChanged();
    }

    public final boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean b) {
        labelVisible = b;
        stepsChanged();
    }

    public final int getMajorTickSize() {
        return majorTickSize;
    }

    public void setMajorTickSize(int size) {
        majorTickSize = size;
        stepsChanged();
    }

    public final int getMinorTickSize() {
        return minorTickSize;
    }

    public void setMinorTickSize(int size) {
        minorTickSize = size;
        stepsChanged();
    }

    public final int getLabelOffset() {
        return labelOffset;
    }

    public final int getTitleOffset() {
        return titleOffset;
    }

    /** Returns the foreground of the scale, by default that of the chart. */
    public Color getForeground() {
        if (foreground != null) {
            return foreground;
        }
        return chart != null ? chart.getForeground() : Color.black;
    }

    public void setForeground(Color c) {
        foreground = c;
    }

    /** Returns the style of the axis line and ticks. */
    public IlvStyle getAxisStyle() {
        return axisStyle != null ? axisStyle : IlvStyle.createStroked(getForeground());
    }

    public void setAxisStyle(IlvStyle style) {
        axisStyle = style;
    }

    public float getAxisStrokeWidth() {
        IlvStyle s = getAxisStyle();
        return s.getStroke() instanceof BasicStroke
            ? ((BasicStroke)s.getStroke()).getLineWidth() : 1;
    }

    public final boolean isPickWidthUsed() {
        return pickWidthUsed;
    }

    public void setPickWidthUsed(boolean b) {
        pickWidthUsed = b;
    }

    public final float getPickWidth() {
        return pickWidth;
    }

    public void setPickWidth(float w) {
        pickWidth = w;
    }

    public final IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    public Font getLabelFont() {
        return labelRenderer.getFont();
    }

    public void setLabelFont(Font font) {
        labelRenderer.setFont(font);
        stepsChanged();
    }

    public Color getLabelColor() {
        return labelRenderer.getColor();
    }

    public void setLabelColor(Color c) {
        labelRenderer.setColor(c);
    }

    public final String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        stepsChanged();
    }

    /** Sets the title and its rotation in degrees. */
    public void setTitle(String title, double rotation) {
        setTitleRotation(rotation);
        setTitle(title);
    }

    public final IlvLabelRenderer getTitleRenderer() {
        return titleRenderer;
    }

    public double getTitleRotation() {
        return titleRenderer.getRotation();
    }

    public void setTitleRotation(double rotation) {
        titleRenderer.setRotation(rotation);
        titleRotationSet = true;
        stepsChanged();
    }

    // --- Annotations ----------------------------------------------------------------------------

    public void addAnnotation(IlvScaleAnnotation a) {
        if (a.getScale() != null) {
            throw new IllegalArgumentException("Annotation already on a scale");
        }
        annotations.add(a);
        a.setScale(this);
        repaint();
    }

    public void removeAnnotation(IlvScaleAnnotation a) {
        if (annotations.remove(a)) {
            a.setScale(null);
            repaint();
        }
    }

    public IlvScaleAnnotation[] getAnnotations() {
        return annotations.toArray(new IlvScaleAnnotation[annotations.size()]);
    }

    // --- Drawing --------------------------------------------------------------------------------

    /** Returns the space the scale takes beyond the plotting rectangle, in pixels. */
    int getThickness() {
        return visible && chart != null ? configuration.getThickness() : 0;
    }

    public void draw(Graphics g) {
        if (!visible || chart == null) {
            return;
        }
        configuration.draw(g);
        for (int i = 0; i < annotations.size(); i++) {
            annotations.get(i).draw(g);
        }
    }

    void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }

    /** Returns the plotting rectangle of the chart. */
    final Rectangle getPlotRect() {
        return chart.getChartArea().getPlotRect();
    }

    /**
     * The steps of a scale over the visible range of its axis: the values of the major ticks with
     * their labels, and the values of the minor ticks.
     */
    public class Steps implements Serializable {

        private static final int MAX_COUNT = 1000;
        private double[] values = new double[0];
        private String[] labels = new String[0];
        private double[] labelValues = new double[0];
        private double[] subValues = new double[0];

        public Steps() {
        }

        /**
         * Computes the steps of the visible range. With an affine transformer, the steps and
         * their labels are those of the transformed values.
         */
        void compute() {
            IlvAxis axis = getAxis();
            IlvStepsDefinition def = stepsDefinition;
            def.update();
            IlvAxisTransformer t = axis.getTransformer() instanceof IlvAffineAxisTransformer
                ? axis.getTransformer() : null;
            double min = axis.getVisibleMin();
            double max = axis.getVisibleMax();
            if (t != null) {
                min = Math.min(t.apply(axis.getVisibleMin()), t.apply(max));
                max = Math.max(t.apply(axis.getVisibleMin()), t.apply(max));
            }
            double eps = (max - min) * 1e-9;
            values = steps(def, min, max, eps);
            List<Double> lv = new ArrayList<Double>();
            List<String> l = new ArrayList<String>();
            double offset = def.getLabelOffset();
            // A label away from its step may be in the range when the step is not.
            double[] labelSteps = offset == 0 ? values
                : steps(def, min - offset, max - offset, eps);
            for (int i = 0; i < labelSteps.length; i++) {
                double value = labelSteps[i] + offset;
                if (value >= min - eps && value <= max + eps && acceptLabel(value)) {
                    lv.add(value);
                    l.add(def.computeLabel(value));
                }
            }
            labelValues = toArray(lv);
            labels = l.toArray(new String[l.size()]);
            List<Double> sv = new ArrayList<Double>();
            if (def.hasSubStep()) {
                double s = def.previousSubStep(min);
                if (s < min - eps) {
                    s = def.incrementSubStep(s);
                }
                while (s <= max + eps && sv.size() < MAX_COUNT) {
                    sv.add(s);
                    double next = def.incrementSubStep(s);
                    if (!(next > s)) {
                        break;
                    }
                    s = next;
                }
            }
            subValues = toArray(sv);
            if (t != null) {
                t.inverse(values, values.length);
                t.inverse(labelValues, labelValues.length);
                t.inverse(subValues, subValues.length);
            }
        }

        /** Returns the steps from <code>min</code> to <code>max</code>. */
        private double[] steps(IlvStepsDefinition def, double min, double max, double eps) {
            List<Double> v = new ArrayList<Double>();
            double s = def.previousStep(min);
            if (s < min - eps) {
                s = def.incrementStep(s);
            }
            while (s <= max + eps && v.size() < MAX_COUNT) {
                v.add(s);
                double next = def.incrementStep(s);
                if (!(next > s)) {
                    break;
                }
                s = next;
            }
            return toArray(v);
        }

        /** Tells whether a label is drawn at a value. */
        boolean acceptLabel(double value) {
            return true;
        }

        private double[] toArray(List<Double> list) {
            double[] a = new double[list.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = list.get(i).doubleValue();
            }
            return a;
        }

        public int getStepCount() {
            return values.length;
        }

        public double getStepValue(int i) {
            return values[i];
        }

        public int getLabelCount() {
            return labels.length;
        }

        public double getLabelValue(int i) {
            return labelValues[i];
        }

        public String getLabel(int i) {
            return labels[i];
        }

        public int getSubStepCount() {
            return subValues.length;
        }

        public double getSubStepValue(int i) {
            return subValues[i];
        }
    }

    /**
     * The steps of a radial scale, which have no label at the centre, where the radial axis meets
     * the other scales.
     */
    public class RadialSteps extends Steps {

        public RadialSteps() {
        }

        @Override
        boolean acceptLabel(double value) {
            IlvAxis axis = getAxis();
            double centre = axis.isReversed() ? axis.getVisibleMax() : axis.getVisibleMin();
            if (axis.getTransformer() instanceof IlvAffineAxisTransformer) {
                centre = axis.getTransformer().apply(centre);
            }
            return value != centre;
        }
    }
}
