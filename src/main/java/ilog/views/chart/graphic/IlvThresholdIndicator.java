package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvScaleAnnotation;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.interactor.IlvChartDataIndicatorInteractor;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

/**
 * A {@link IlvDataIndicator} that shows its thresholds as annotations on the
 * chart's scales and stores the threshold values as properties of the data
 * sets whose names are listed by {@link #setSeries(String[])}.
 * <p>
 * Each threshold coordinate is associated with a property name: one for a
 * value indicator, two for a range indicator and four for a window indicator.
 */
public class IlvThresholdIndicator
    extends IlvDataIndicator
{

    /** Bullet data indicator interactor references, per chart. */
    private static Map interactorRefs = new HashMap();

    /**
     * The threshold item, depending on the kind of the indicator:
     * value, range or window.
     */
    private ThresholdItem thresholdItem;

    /** True when an annotation should be visible on the axis. */
    private boolean annotationVisible = true;

    /** True when an indicators is interactive. */
    private boolean interactive = false;

    /**
     * The names of the data sets on which this indicator sets its properties.
     */
    private String[] series;

    /**
     * Creates a value data indicator.
     * @param value the value to create an indicator for.
     * @param properties the array of 1 property name that this indicator can set
     * to the datasets to which it applies.
     * @throws IllegalArgumentException if {@code properties} is {@code null} or
     * does not contain exactly one name.
     */
    public IlvThresholdIndicator(int type, double value, String axis, String[] properties) {
        super(type, value, axis);
        if (properties != null && properties.length == 1)
            thresholdItem = new ValueItem(properties[0]);
        else
            throw new IllegalArgumentException("Incorrect properties parameter. A Value threshold"
                                               + " indicator requires one threshold.");
    }

    /**
     * Creates a range data indicator.
     * @param range the range to create an indicator for.
     * @param properties the array of 2 property names that this indicator can set
     * to the datasets to which it applies.
     * @throws IllegalArgumentException if {@code properties} is {@code null} or
     * does not contain exactly two names.
     */
    public IlvThresholdIndicator(int type,
                                 IlvDataInterval range,
                                 String axis,
                                 String[] properties)
    {
        super(type, range, axis);
        if (properties != null && properties.length == 2)
            thresholdItem = new RangeItem(properties[0], properties[1]);
        else
            throw new IllegalArgumentException("Incorrect properties parameter. A Range threshold"
                                               + " indicator requires two thresholds.");
    }

    /**
     * Creates a window data indicator.
     * @param window the data window to create an indicator for.
     * @param properties the array of 4 property names that this indicator can set
     * to the datasets to which it applies.
     * @throws IllegalArgumentException if {@code properties} is {@code null} or
     * does not contain exactly four names.
     */
    public IlvThresholdIndicator(int type,
                                 IlvDataWindow window,
                                 String axis,
                                 String[] properties)
    {
        super(type, window, axis);
        if (properties != null && properties.length == 4)
            thresholdItem =
                new WindowItem(properties[0], properties[1], properties[2], properties[3]);
        else
            throw new IllegalArgumentException("Incorrect properties parameter. A Window threshold"
                                               + " indicator requires four thresholds.");
    }

    /**
     * Return the property attribute names that this indicator can set to the
     * datasets to which it applies, each name associated with a threshold
     * coordinate. Modify the returned array does not have any effect.
     * 
     * @return the array of 1, 2 or 4 property names, for a value, range or
     * window indicator respectively.
     */
    public final String[] getProperties() {
        return thresholdItem.getCSSAttributes();
    }

    /**
     * Returns whether the indicator's annotation are visible on the chart's
     * axis that supplied the indicator.
     * 
     * @return true if the annotation are visible, and false otherwise. The
     * default is true.
     */
    public final boolean isAnnotationVisible() {
        return annotationVisible;
    }

    /**
     * Sets whether the indicator's annotations are visible on the chart's axis
     * that supplied the indicator.
     * 
     * @param annotationVisible true to make the annotations visible, false
     * otherwise.
     */
    public void setAnnotationVisible(boolean annotationVisible) {
        if (this.annotationVisible != annotationVisible) {
            this.annotationVisible = annotationVisible;
            if (getChart() != null)
                updateAnnotations(getChart(), this.annotationVisible);
        }
    }

    /**
     * Return whether the Indicator is interactive.
     * 
     * @return true if an indicator is interactive, and false otherwise. The
     * default is false.
     */
    public final boolean isInteractive() {
        return interactive;
    }

    /**
     * Sets whether the Indicator can be modified interactively once added to a
     * chart.
     * 
     * @param interactive true to be able to modify the indicator interactively,
     * false otherwise.
     */
    public void setInteractive(boolean interactive) {
        if (this.interactive != interactive) {
            this.interactive = interactive;
            if (getChart() != null)
                updateInteractor(getChart(), interactive);
        }
    }

    /**
    * @return the interactor that interacts with this indicator.
    */
    IlvChartDataIndicatorInteractor getInteractor() {
        if (interactive && getChart() != null) {
            Ref ref = (Ref) interactorRefs.get(getChart());
            return ref != null ? (IlvChartDataIndicatorInteractor) ref.interactor : null;
        } else
            return null;
    }

    /**
     * Sets the value reported by this DataIndicator. This operation is only
     * permitted on indicator types 0 and 1.
     * 
     * @param value The value to set.
     */
    @Override
    public void setValue(double value) {
        if (getType() == 0 || getType() == 1) {
            if (value != getValue()) {
                super.setValue(value);
                refresh();
            }
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    /**
     * Sets the range reported by this DataIndicator. This operation is only
     * permitted on indicator types 2 and 3.
     * 
     * @param range The range to set.
     */
    @Override
    public void setRange(IlvDataInterval range) {
        if (getType() == 2 || getType() == 3) {
            if (!getRange().equals(range)) {
                super.setRange(range);
                refresh();
            }
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    /**
     * Sets the data window reported by this DataIndicator. This operation is
     * only permitted on indicator type 4.
     * 
     * @param minx The new minimum x value.
     * @param maxx The new maximum x value.
     * @param miny The new minimum y value.
     * @param maxy The new maximum y value.
     */
    @Override
    public void setDataWindow(double minx, double maxx, double miny, double maxy) {
        if (getType() == 4) {
            IlvDataWindow w = getDataWindow();
            if (minx != w.xRange.getMin()
                || maxx != w.xRange.getMax()
                || miny != w.yRange.getMin() || maxy != w.yRange.getMax())
            {
                super.setDataWindow(minx, maxx, miny, maxy);
                refresh();
            }
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    private void refresh() {
        if (getChart() != null) {
            thresholdItem.updateValue();
            updateSeriesProperties(getChart(), PropertyOperation.SET_PROPERTY);
        }
    }

    /** The method that responds to chart connected. */
    @Override
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
        super.chartConnected(oldChart, newChart);
        if (oldChart != null) {
            updateAnnotations(oldChart, false);
            updateSeriesProperties(oldChart, PropertyOperation.REMOVE_PROPERTY);
            if (interactive)
                updateInteractor(oldChart, false);
        }
        if (newChart != null) {
            thresholdItem.updateValue();
            updateAnnotations(newChart, annotationVisible);
            updateSeriesProperties(newChart, PropertyOperation.SET_PROPERTY);
            if (interactive)
                updateInteractor(newChart, true);
        }
    }

    private void updateAnnotations(IlvChart c, boolean visible) {
        int index = getAxisIndex();
        IlvScale scale = index == -1 ? c.getXScale() : c.getYScale(index);
        if (scale != null) {
            thresholdItem.updateAnnotation(scale, visible);
        }
    }

    /**
     * The names of the datasets that will be associated with this indicator.
     * A data set is affected when its name equals one of these names.
     * @return the names of the data sets, or {@code null}.
     */
    public String[] getSeries() {
        return series;
    }

    /**
     * Sets the names of the datasets that will be associated with this indicator.
     * A data set is affected when its name equals one of these names. The
     * properties are removed from the previously associated data sets.
     * @param series The names of the data sets, or {@code null} for none.
     */
    public void setSeries(String[] series) {
        if (series != this.series) {
            if (getChart() != null) {
                updateSeriesProperties(getChart(), PropertyOperation.REMOVE_PROPERTY);
            }
            this.series = series;
            if (getChart() != null) {
                updateSeriesProperties(getChart(), PropertyOperation.SET_PROPERTY);
            }
        }
    }

    private void updateSeriesProperties(IlvChart chart, PropertyOperation operation) {
        if (series == null) { return; }
        ArrayList seriesList = new ArrayList(series.length);
        for (Iterator iter = chart.getDataSetIterator(); iter.hasNext();) {
            IlvDataSet ds = (IlvDataSet) iter.next();
            for (int i = 0; i < series.length; i++) {
                if (series[i].equals(ds.getName())) {
                    seriesList.add(ds);
                    break;
                }
            }
        }
        thresholdItem.updateSeries(seriesList, operation);
    }

    private void styleAnnotations(IlvScaleAnnotation[] annotations) {
        for (int i = 0; i < annotations.length; i++) {
            IlvLabelRenderer lr = annotations[i].getLabelRenderer();
            lr.setBackground(Color.white);
            lr.setBorder(BorderFactory.createLineBorder(Color.blue));
        }
    }

    private static void updateInteractor(IlvChart chart, boolean enabled) {
        Ref ref = (Ref) interactorRefs.get(chart);
        if (enabled) {
            if (ref != null)
                ref.count++;
            else {
                ref = new Ref();
                ref.count = 1;
                ref.interactor = new IlvChartDataIndicatorInteractor();
                ref.interactor.setPriority(1000);
                interactorRefs.put(chart, ref);
                chart.addInteractor(ref.interactor);
            }
        } else {
            if (ref != null) {
                ref.count--;
                if (ref.count == 0) {
                    chart.removeInteractor(ref.interactor);
                    interactorRefs.remove(chart);
                }
            }
        }
    }

    private static class Ref
    {

        IlvChartInteractor interactor;

        int count;
    }

    private abstract class ThresholdItem
        implements Serializable
    {

        private boolean savedDynamicStyling = false;

        public ThresholdItem() {
        }

        public abstract void updateAnnotation(IlvScale axis, boolean visible);

        public abstract boolean contains(int x, int y);

        public abstract void updateValue();

        public abstract void updateSeries(List seriesList, PropertyOperation operation);

        public abstract Rectangle2D getBounds();

        public abstract String[] getCSSAttributes();

        protected final void startBatch() {
            if (getChart() != null) {
                savedDynamicStyling = getChart().isDynamicStyling();
                getChart().setDynamicStyling(false);
            }
        }

        protected final void endBatch(boolean updateStyleClass) {
            if (getChart() != null) {
                getChart().setDynamicStyling(savedDynamicStyling);
            }
        }
    }

    private final class ValueItem
        extends ThresholdItem
    {

        private IlvScaleAnnotation annotation;

        private String property;

        public ValueItem(String property) {
            annotation = new IlvScaleAnnotation(getValue());
            this.property = property;
            styleAnnotations(new IlvScaleAnnotation[]{ annotation });
        }

        public void updateAnnotation(IlvScale axis, boolean visible) {
            if (visible)
                axis.addAnnotation(annotation);
            else {
                if (annotation.getScale() != null) {
                    axis.removeAnnotation(annotation);
                }
            }
        }

        public void updateSeries(List seriesList, PropertyOperation operation) {
            int count = seriesList.size();
            for (int i = 0; i < count; i++) {
                operation.updateProperty(((IlvDataSet) seriesList.get(i)), 
                                         property, new Double(getValue()),
                                         true);
            }
        }

        public boolean contains(int x, int y) {
            return annotation.getBounds(null).contains(x, y);
        }

        public void updateValue() {
            annotation.setValue(getValue());
        }

        public Rectangle2D getBounds() {
            return annotation.getBounds(null);
        }

        public String[] getCSSAttributes() {
            return new String[]{ property };
        }
    }

    private final class RangeItem
        extends ThresholdItem
    {

        private IlvScaleAnnotation minAnnotation;

        private IlvScaleAnnotation maxAnnotation;

        private String minProperty;

        private String maxProperty;

        public RangeItem(String minProperty, String maxProperty) {
            IlvDataInterval range = getAxisIndex() == -1 ? 
                getDataWindow().xRange :
                getDataWindow().yRange;
            minAnnotation = new IlvScaleAnnotation(range.getMin());
            maxAnnotation = new IlvScaleAnnotation(range.getMax());
            this.minProperty = minProperty;
            this.maxProperty = maxProperty;
            styleAnnotations(new IlvScaleAnnotation[]{ minAnnotation, maxAnnotation });
        }

        public void updateAnnotation(IlvScale axis, boolean visible) {
            if (visible) {
                axis.addAnnotation(minAnnotation);
                axis.addAnnotation(maxAnnotation);
            } else {
                if (minAnnotation.getScale() != null) {
                    axis.removeAnnotation(minAnnotation);
                }
                if (maxAnnotation.getScale() != null) {
                    axis.removeAnnotation(maxAnnotation);
                }
            }
        }

        public boolean contains(int x, int y) {
            return minAnnotation.getBounds(null).contains(x, y)
                   || maxAnnotation.getBounds(null).contains(x, y);
        }

        public void updateValue() {
            IlvDataInterval range = getAxisIndex() == -1 ? 
	                getDataWindow().xRange :
	                getDataWindow().yRange;
            minAnnotation.setValue(range.getMin());
            maxAnnotation.setValue(range.getMax());
        }

        public void updateSeries(List seriesList, PropertyOperation operation) {
            int count = seriesList.size();
            IlvDataWindow dw = getDataWindow();
            IlvDataInterval range = getAxisIndex() == -1 ? dw.xRange : dw.yRange;
            for (int i = 0; i < count; i++) {
                operation.updateProperty(((IlvDataSet) seriesList.get(i)), 
                                         minProperty, new Double(range.getMin()),
                                         true);
                operation.updateProperty(((IlvDataSet) seriesList.get(i)), 
                                         maxProperty, new Double(range.getMax()),
                                         true);
            }
        }

        public java.awt.geom.Rectangle2D getBounds() {
            return IlvGraphicUtil.addToRect(minAnnotation.getBounds(null), maxAnnotation
                .getBounds(null));
        }

        public String[] getCSSAttributes() {
            return new String[]{ minProperty, maxProperty };
        }
    }

    private final class WindowItem
        extends ThresholdItem
    {

        private IlvScaleAnnotation xMinAnnotation;

        private IlvScaleAnnotation xMaxAnnotation;

        private IlvScaleAnnotation yMinAnnotation;

        private IlvScaleAnnotation yMaxAnnotation;

        private String xMinProperty;

        private String xMaxProperty;

        private String yMinProperty;

        private String yMaxProperty;

        public WindowItem(String xMinProperty,
                          String xMaxProperty,
                          String yMinProperty,
                          String yMaxProperty)
        {
            IlvDataWindow w = getDataWindow();
            xMinAnnotation = new IlvScaleAnnotation(w.xRange.getMin());
            xMaxAnnotation = new IlvScaleAnnotation(w.xRange.getMax());
            yMinAnnotation = new IlvScaleAnnotation(w.yRange.getMin());
            yMaxAnnotation = new IlvScaleAnnotation(w.yRange.getMax());
            this.xMinProperty = xMinProperty;
            this.xMaxProperty = xMaxProperty;
            this.yMinProperty = yMinProperty;
            this.yMaxProperty = yMaxProperty;
            styleAnnotations(new IlvScaleAnnotation[]{ xMinAnnotation, xMaxAnnotation,
                                                       yMinAnnotation, yMaxAnnotation });
        }

        public void updateAnnotation(IlvScale axis, boolean visible) {
            if (visible) {
                IlvScale scale = getChart().getXScale();
                if (scale != null) {
                    scale.addAnnotation(xMinAnnotation);
                    scale.addAnnotation(xMaxAnnotation);
                }
                scale = getChart().getYScale(getAxisIndex());
                if (scale != null) {
                    scale.addAnnotation(yMinAnnotation);
                    scale.addAnnotation(yMaxAnnotation);
                }
            } else {
                if (xMinAnnotation.getScale() != null) {
                    xMinAnnotation.getScale().removeAnnotation(xMinAnnotation);
                }
                if (xMaxAnnotation.getScale() != null) {
                    xMaxAnnotation.getScale().removeAnnotation(xMaxAnnotation);
                }
                if (yMinAnnotation.getScale() != null) {
                    yMinAnnotation.getScale().removeAnnotation(yMinAnnotation);
                }
                if (yMaxAnnotation.getScale() != null) {
                    yMaxAnnotation.getScale().removeAnnotation(yMaxAnnotation);
                }
            }
        }

        public boolean contains(int x, int y) {
            return xMinAnnotation.getBounds(null).contains(x, y)
                   || xMaxAnnotation.getBounds(null).contains(x, y)
                   || yMinAnnotation.getBounds(null).contains(x, y)
                   || yMaxAnnotation.getBounds(null).contains(x, y);
        }

        public void updateValue() {
            IlvDataWindow w = getDataWindow();
            xMinAnnotation.setValue(w.xRange.getMin());
            xMaxAnnotation.setValue(w.xRange.getMax());
            yMinAnnotation.setValue(w.yRange.getMin());
            yMaxAnnotation.setValue(w.yRange.getMax());
        }

        public void updateSeries(List seriesList, PropertyOperation operation) {
            int count = seriesList.size();
            IlvDataWindow w = getDataWindow();
            for (int i = 0; i < count; i++) {
                operation.updateProperty(((IlvDataSet) seriesList.get(i)),
                                         xMinProperty, new Double(w.xRange.getMin()),
                                         true);
                operation.updateProperty(((IlvDataSet) seriesList.get(i)),
                                         xMaxProperty, new Double(w.xRange.getMax()),
                                         true);
                operation.updateProperty(((IlvDataSet) seriesList.get(i)),
                                         yMinProperty, new Double(w.yRange.getMin()),
                                         true);
                operation.updateProperty(((IlvDataSet) seriesList.get(i)),
                                         yMaxProperty, new Double(w.yRange.getMax()),
                                         true);
            }
        }

        public java.awt.geom.Rectangle2D getBounds() {
            return IlvGraphicUtil.addToRect(IlvGraphicUtil.addToRect(xMinAnnotation
                .getBounds(null), xMaxAnnotation.getBounds(null)), IlvGraphicUtil
                                            .addToRect(yMinAnnotation.getBounds(null),
                                                       yMaxAnnotation.getBounds(null)));
        }

        public String[] getCSSAttributes() {
            return new String[]{ xMinProperty, xMaxProperty, yMinProperty, yMaxProperty };
        }
    }

    enum PropertyOperation
    {

        SET_PROPERTY,
        REMOVE_PROPERTY;

        public boolean updateProperty(IlvDataSet ds,
                                   String name,
                                   Object value,
                                   boolean applyToSubseries)
        {
            Object old = ds.getProperty(name);
            switch (this) {
                case SET_PROPERTY:
                    ds.putProperty(name, value, applyToSubseries);
                    return old != null ? !old.equals(value) : old != value;
                case REMOVE_PROPERTY:
                    ds.putProperty(name, null, applyToSubseries);
                    return old != null;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }
}
