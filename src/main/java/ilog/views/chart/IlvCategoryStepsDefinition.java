package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

import java.util.Iterator;

/**
 * Steps for category axes: one step per integer value (category), labelled with the data labels
 * of a data set of the chart. By default the ticks are between the categories and the labels on
 * them.
 */
public class IlvCategoryStepsDefinition extends IlvStepsDefinition {

    private int labelDataSetIndex;
    private boolean stepBetweenCategory = true;
    private boolean labelBetweenCategory;

    public IlvCategoryStepsDefinition() {
    }

    public IlvCategoryStepsDefinition(boolean stepBetweenCategory) {
        this.stepBetweenCategory = stepBetweenCategory;
    }

    private double offset() {
        return stepBetweenCategory ? 0.5 : 0;
    }

    @Override
    public double previousStep(double v) {
        return Math.floor(v - offset() + 1e-9) + offset();
    }

    @Override
    public double incrementStep(double v) {
        return v + 1;
    }

    @Override
    public double getLabelOffset() {
        return stepBetweenCategory && !labelBetweenCategory ? -0.5 : 0;
    }

    /**
     * Returns the data label of the point whose x value is the category <code>v</code>, in the
     * label data set, or the category number.
     */
    @Override
    public String computeLabel(double v) {
        long category = Math.round(v);
        IlvDataSet ds = getLabelDataSet();
        String label = null;
        if (ds != null) {
            int n = ds.getDataCount();
            int i = (int)category;
            if (i >= 0 && i < n && ds.getXData(i) == category) {
                label = ds.getDataLabel(i);
            }
            for (i = 0; i < n && label == null; i++) {
                if (ds.getXData(i) == category) {
                    label = ds.getDataLabel(i);
                }
            }
        }
        return label != null ? label : Long.toString(category);
    }

    private IlvDataSet getLabelDataSet() {
        IlvChart chart = getScale() != null ? getScale().getChart() : null;
        if (chart == null) {
            return null;
        }
        Iterator it = chart.getDataSetIterator();
        for (int i = 0; it.hasNext(); i++) {
            IlvDataSet ds = (IlvDataSet)it.next();
            if (i == labelDataSetIndex) {
                return ds;
            }
        }
        return null;
    }

    public final int getLabelDataSetIndex() {
        return labelDataSetIndex;
    }

    /** Sets the index, among the data sets of the chart, of the set that gives the labels. */
    public void setLabelDataSetIndex(int index) {
        labelDataSetIndex = index;
        invalidate();
    }

    public final boolean isStepBetweenCategory() {
        return stepBetweenCategory;
    }

    public void setStepBetweenCategory(boolean b) {
        stepBetweenCategory = b;
        invalidate();
    }

    public final boolean isLabelBetweenCategory() {
        return labelBetweenCategory;
    }

    public void setLabelBetweenCategory(boolean b) {
        labelBetweenCategory = b;
        invalidate();
    }
}
