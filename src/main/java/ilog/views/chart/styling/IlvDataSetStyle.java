package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.util.collections.internal.IlvIntToObjectHashMap;
import ilog.views.util.collections.internal.IlvIntToObjectMap;
import ilog.views.util.css.IlvCSSModel;

/**
 * An instance of this class contains styling information for a data set.
 * 
 * @see IlvDataPointStyle
 */
public class IlvDataSetStyle
        extends IlvDataPointStyle {

    public class DataSetPointCSSModel implements IlvCSSModel {
        private final IlvCSSModel parentModel;
        private final Object parentElement;
        private Object[] children;

		public DataSetPointCSSModel(IlvCSSModel parentModel,
				Object parentElement) {
			this.parentModel = parentModel;
			this.parentElement = parentElement;
		}
		
		public void setDataPoint(IlvDataSetPoint point) {
			children = (point == null) ? null : new Object[] { point };
		}

		public String getType(Object element) {
            if (element == _dataSet)
				return "series";
            else
            	return "point";
		}

		public String getID(Object element) {
            if (element == _dataSet)
				return getDataSet().getName();
            else
            	return null;
		}

		public String getCSSclasses(Object element) {
			if (element == _dataSet) {
				return IlvDataSetProperty.getCSSClasses(_dataSet);
			} else
				return null;
		}

		public String getValue(Object element, String propertyName) {
		    if (element == _dataSet) {
                if (propertyName == "name")
                    return _dataSet.getName();
                else if (propertyName == "index")
                    return String.valueOf(IlvDataSetProperty.getIndex(_dataSet));
                else {
                    final Object value = _dataSet.getProperty(propertyName);
                    if (value != null)
                        return value.toString();
                }
			} else {
			    if (propertyName == "x")
			        return String.valueOf(_dataSet.getXData(((IlvDataSetPoint) element).getIndex()));
			    else if (propertyName == "y") {
			        final double y = _dataSet.getYData(((IlvDataSetPoint) element).getIndex());
			        final Double undef = _dataSet.getUndefValue();
                    return ((undef != null && y == undef.doubleValue()) ||
                             Double.isNaN(y)) ? nanString : String.valueOf(y);
			    } else if (propertyName == "index")
                    return String.valueOf(((IlvDataSetPoint) element).getIndex());
                else if (propertyName == "label")
                    return _dataSet.getDataLabel(((IlvDataSetPoint) element).getIndex());
                else if (propertyName == "name" || propertyName == "seriesName")
                    return _dataSet.getName();
                else if (propertyName == "seriesIndex")
                    return String.valueOf(IlvDataSetProperty.getIndex(_dataSet));
                else {
                    final Object value = _dataSet.getProperty(propertyName);
                    if (value != null)
                        return value.toString();
                }
			}
			return parentModel != null ? parentModel.getValue(parentElement, propertyName) : null;
		}

        public Object getValueAsObject(Object element, String propertyName) {
            if (element == _dataSet) {
                if (propertyName == "name")
                    return _dataSet.getName();
                else if (propertyName == "index")
                    return new Integer(IlvDataSetProperty.getIndex(_dataSet));
                else {
                    final Object value = _dataSet.getProperty(propertyName);
                    if (value != null)
                        return value;
                }
            } else {
                if (propertyName == "x")
                    return new Double(_dataSet.getXData(((IlvDataSetPoint) element).getIndex()));
                else if (propertyName == "y") {
                    final double y = _dataSet.getYData(((IlvDataSetPoint) element).getIndex());
                    final Double undef = _dataSet.getUndefValue();
                    return ((undef != null && y == undef.doubleValue()) ||
                            Double.isNaN(y)) ? nanObject : new Double(y);
                } else if (propertyName == "index")
                    return new Integer(((IlvDataSetPoint) element).getIndex());
                else if (propertyName == "label")
                    return _dataSet.getDataLabel(((IlvDataSetPoint) element).getIndex());
                else if (propertyName == "name")
                    return _dataSet.getName();
                else if (propertyName == "seriesName")
                    return _dataSet.getName();
                else if (propertyName == "seriesIndex")
                    return new Integer(IlvDataSetProperty.getIndex(_dataSet));
                else {
                    final Object value = _dataSet.getProperty(propertyName);
                    if (value != null)
                        return value;
                }
            }
            return parentModel != null ? parentModel.getValueAsObject(parentElement, propertyName) : null;
        }

		public Object[] getChildrenAsArray(Object element) {
			return (element == _dataSet) ? children : null;
		}
    }

    private DataSetPointCSSModel cssModel;

    private int renderingType = 5;
    private int labeling;
    private int labelLayout;
    private static final Object nanObject = new Double (Double.NaN);
    private static final String nanString = String.valueOf(Double.NaN);

    private IlvIntToObjectMap<IlvDataPointStyle> pointStyles;

    /**
     * Constructor.
     * @param dataSet The data set to which this style is attached.
     */
    public IlvDataSetStyle(IlvDataSet dataSet) {
		this (dataSet, null, null);
    }

    public IlvDataSetStyle(IlvDataSet dataSet, IlvStylingSupport s) {
		this (dataSet, s.parentCSSModel, s.parentCSSElement);
	}

    public IlvDataSetStyle(IlvDataSet dataSet, IlvCSSModel parentCSSModel, Object parentCSSElement) {
        super(dataSet);
        // default labeling mode and label layout
        labeling = 0;
        labelLayout = 1;
        pointStyles = new IlvIntToObjectHashMap<IlvDataPointStyle>();
        cssModel = new DataSetPointCSSModel(parentCSSModel, parentCSSElement);
    }

    public DataSetPointCSSModel getCSSModel() {
        return cssModel;
    }

    /**
     * Returns the rendering type that is applicable to the data set this style is
     * attached to.
     * @see #setRenderingType
     */
    public final int getRenderingType() {
        return renderingType;
    }

    /**
     * Sets the rendering type to use when drawing the data set this style is
     * attached to.
     */
    public final void setRenderingType(int renderingType) {
        this.renderingType = renderingType;
    }

    /**
     * Returns the label mode.
     * @see #setLabeling
     */
    public final int getLabeling() {
        return labeling;
    }

    /**
     * Sets the label type for this data set.
     */
    public void setLabeling(int labeling) {
        this.labeling = labeling;
    }

    /**
     * Returns the label layout.
     * @see #setLabelLayout
     */
    public final int getLabelLayout() {
        return labelLayout;
    }

    /**
     * Sets the label layout for this data set.
     */
    public void setLabelLayout(int labelLayout) {
        this.labelLayout = labelLayout;
    }

    /**
     * Get the data set style for the specified data set in the specified chart.
     * @param chart The chart.
     * @param dataSet The data set.
     */
    public static IlvDataSetStyle get(IlvChart chart,
			                          IlvDataSet dataSet) {
        IlvStylingSupport s = IlvStylingSupport.get(chart);
        return s == null ? null : s.getDataSetStyle(dataSet);		
    }

    /**
     * Set the data set style for the specified data set in the specified chart.
     * @param chart The chart.
     * @param dataSet The data set.
     * @param dataSetStyle The data set style.
     */
    public static void set(IlvChart chart,
		                   IlvDataSet dataSet,
			               IlvDataSetStyle dataSetStyle) {
        IlvStylingSupport s = IlvStylingSupport.get(chart);
        if (s != null)
            s.setDataSetStyle(dataSet, dataSetStyle);	    
    }

	/**
	 * Returns the styles associated with the data points, keyed by the
	 * index of the point. The corresponding point style can be 
	 * accessed via method {@link #getPointStyle(int)}.
	 */
	public final IlvIntToObjectMap<IlvDataPointStyle> getPointStyles() {
	    return pointStyles;
	}
	
	/**
	 * Returns the styling information related to a point of this data set.
	 * This information is attached to point <code>&lt;index&gt;</code>.
	 * @param index The index of the point in the hosting data set.
	 * @return The style that should be applied on the point, <code>null</code>
	 * if no style is set for this point.
	 */
	public final IlvDataPointStyle getPointStyle(int index) {
		return pointStyles == null ? null : pointStyles.get(index);
	}
		
	/**
	 * Returns <code>true</code> if this data set style has an annotation
	 * or if any point styles are defined.
	 */
	public final boolean holdsAnnotation() {
		if (getAnnotation() != null)
			return true;
		if (pointStyles != null)
		    return pointStyles.size() > 0;
		return false;
	}
}
