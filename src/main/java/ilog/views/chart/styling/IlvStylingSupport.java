/*
 * Attaches a CSS styling engine to one chart. The constructor stores the instance as a chart
 * client property, and the static get finds it there. It keeps a map from data sets to
 * IlvDataSetStyle objects and a bean state cache used to log and restore bean properties.
 * customizeChart applies a freshly built chart CSS model; customizeBeans copies declarations
 * matched for an element onto its child beans, keeping for each child only names that are
 * properties of its class. initState rebuilds the transient fields both at construction and after
 * deserialization.
 */
package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.IlvMapBasedApplicableDeclarationCollection;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.cssbeans.IlvApplicableDeclarationsStatus;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Provides styling methods for {@link ilog.views.chart.IlvChart}.
 */
public class IlvStylingSupport
    extends IlvBeansInterpretation
	implements Serializable {

    /**
     * This abstract class can be used to replace the default parsing
     * and styling behavior of IlvStylingSupport.
     */
    public static abstract class Factory {
        /**
         * Factory.set stores a factory under this client property key, and Factory.get returns
         * null when none was stored.
         */
        private static final String FACTORY_KEY = "_IlvStylingFactory_";

        /**
         * Returns a new instance of IlvStylingSupport for the specified chart.
         * @param chart The hosting chart.
         * @return A newly allocated IlvStylingSupport instance.
         * @see IlvStylingSupport
         */
        public abstract IlvStylingSupport createStylingSupport(IlvChart chart);

        public static void set(Factory factory, IlvChart chart) {
            chart.putClientProperty(FACTORY_KEY, factory);
        }

        public static Factory get(IlvChart chart) {
            return (Factory) chart.getClientProperty(FACTORY_KEY);
        }
	}

    /**
     * Key under which each instance registers itself on its chart; a later instance for the same
     * chart replaces the earlier one there.
     */
    private static final String CLIENT_PROPERTY_KEY = "_IlvStyling_";

    /**
     * Transient fields are recreated by initState, so a deserialized instance starts with an empty
     * style map and styling off.
     */
    private transient IlvBeanStateCache stateCache;
    private transient Map/*IlvDataSetStyle*/ dataSetStyles;
    private transient boolean styling;

    private IlvChart chart;

	/**
	 * Filled by setParentCSSModel; the IlvDataSetStyle constructor reads them so data set values
	 * that resolve to nothing fall back to this parent. Being transient, they are null after
	 * deserialization.
	 */
	transient IlvCSSModel parentCSSModel;
	transient Object parentCSSElement;

    /**
     * Create a IlvStylingSupport object for a given chart.
     */
    public IlvStylingSupport(IlvChart chart) {
	if (chart == null)
	    throw new IllegalArgumentException("Null chart"); 
	this.chart = chart;

	try {
	    // Starts with no style sheets, so hasStyles returns false until one is set; a styling
	    // exception here is ignored.
	    setStyleSheets(null);
	}
	catch (IlvStylingException e) {
	}
	chart.putClientProperty(CLIENT_PROPERTY_KEY, this);
	initState();
    }

    /**
     * Returns the viewer attached to this object.
     * @return The local chart.
     * @see #getChartBean()
     */
    public final IlvChart getChart() {
    	return chart;
    }

    public JComponent getChartBean() {
        return getChart();
    }

    /**
     * Called before parsing to push current (parent) CSS model.
     */
    public void setParentCSSModel() {
    	// Captures whatever model and element IlvCSSBeans holds at call time; data set styles
    	// created before this call do not chain to them.
    	parentCSSModel = IlvCSSBeans.getCurrentCSSModel();
    	parentCSSElement = IlvCSSBeans.getCurrentCSSElement();
    }

    /**
     * Set properties from CSS declarations on child beans.
     */
    public void customizeBeans(IlvCSSModel cssModel, Object element, Object currentBean,
                               Object[] children, String[] pseudoClasses) {
        // Returns at once when there is no engine or no child to customize.
        if (getCSSengine() == null || children == null || children.length == 0)
            return;
        final IlvApplicableDeclarationCollection decls = getDeclarations(cssModel, element, currentBean, pseudoClasses);
        decls.reset();
        // When no declaration applies to the element, no child is touched.
        if (!decls.next())
            return;
        final int childCount = children.length;
        final IlvMapBasedApplicableDeclarationCollection[] childDeclarations = 
            new IlvMapBasedApplicableDeclarationCollection[childCount];
        // Collect child declarations
        for (int i = 0; i < childCount; ++i) {
            childDeclarations[i] = collectDeclarations(decls, children[i]);
        }
        // Apply declarations
        for (int i = 0; i < childCount; ++i) {
            final IlvMapBasedApplicableDeclarationCollection dcl = childDeclarations[i];
            // A child whose properties match no declaration is skipped.
            if (dcl.size() > 0)
                applyDeclarations(cssModel, currentBean, children[i], dcl,
                                  new IlvApplicableDeclarationsStatus(), null);
        }
    }

    private IlvMapBasedApplicableDeclarationCollection collectDeclarations(
           final IlvApplicableDeclarationCollection decls, final Object bean) {
        final Map propertyDescriptors = IlvBeanUtil.getPropertyDescriptors(bean.getClass());
        // Capacity 4n/3+1 with load factor 0.75 fits one entry per property without rehashing: 9
        // properties give capacity 13, and 13 times 0.75 is 9.75.
        final IlvMapBasedApplicableDeclarationCollection childDeclarations =
            new IlvMapBasedApplicableDeclarationCollection(4 * propertyDescriptors.size() / 3 + 1, 0.75f);
        decls.reset();
        while (decls.next()) {
            final String propertyName = decls.getPropertyName();
            if (propertyDescriptors.containsKey(propertyName))
                childDeclarations.put(propertyName, decls.getDeclarationValue());
        }
        return childDeclarations;
    }

    /**
     * Customizes the chart through a newly created CSS model.
     * Exceptions are printed and otherwise ignored.
     */
    public void customizeChart() {
        try {
            final IlvChartCSSModel cssModel = createCSSModel();
            cssModel.customize();
        }
        catch (Exception e) {
            // Any failure while building or applying the model is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    protected IlvChartCSSModel createCSSModel() {
        return new IlvChartCSSModel(this);
    }

    public final boolean hasStyles() {
        return getStyleSheets() != null;
    }

    public final boolean isStyling() {
        return styling;
    }
    public final void setStyling(boolean styling) {
        this.styling = styling;
    }

    public final boolean isLogging(Object bean) {
        // Logging means the bean is held in the state cache.
        return stateCache.contains(bean);
    }
    public void setLogging(Object bean, boolean on) {
        if (on)
            stateCache.add(bean);
        else
            stateCache.remove(bean);
    }

    public boolean restoreBeanState(Object bean) {
        return stateCache.restore(bean, true);
    }

    public static IlvStylingSupport get(JComponent chart) {
        // Yields null for a null chart or for a chart with no registered instance.
        return chart == null ? null :
            (IlvStylingSupport) chart.getClientProperty(CLIENT_PROPERTY_KEY);
    }

    public IlvDataSetStyle createDataSetStyle(IlvDataSet dataSet) {
        // Passing this lets the new style chain to the parent CSS model captured by
        // setParentCSSModel.
        return new IlvDataSetStyle(dataSet, this);
    }
    public IlvDataSetStyle getDataSetStyle(IlvDataSet dataSet) {
		// Returns null when no style was set for the data set.
		return (IlvDataSetStyle) dataSetStyles.get(dataSet);
	}
    public void setDataSetStyle(IlvDataSet dataSet,
			        		    IlvDataSetStyle dataSetStyle) {
		// A null style removes the entry instead of storing null.
		if (dataSetStyle == null)
			dataSetStyles.remove(dataSet);
		else
			dataSetStyles.put(dataSet, dataSetStyle);		
    }

    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	// Restores the transient state that default deserialization leaves unset.
	initState();
    }
    private void initState() {
	stateCache = new IlvBeanStateCache();
	stateCache.register(this);
	dataSetStyles = new HashMap /*IlvDataSetStyle*/ (5);
	styling = false;
    }

}
