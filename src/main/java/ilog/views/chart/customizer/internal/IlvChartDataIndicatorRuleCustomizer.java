/*
 * Links chart data indicators to the styling model, so a customizer form can read the indicator's
 * live state and write edits back as CSS declarations on the main model rule. The constructor
 * registers pseudo properties and value converters. Each pseudo property reads from the indicator
 * returned by getDataIndicator and writes either a whole declaration through
 * getCSS().setDeclarationValue or a nested value through setSubobjectValue. The xmin, xmax, ymin
 * and ymax properties switch on the indicator's type to choose the value, range or dataWindow
 * declaration. match limits the customizer to IlvDataIndicator classes, and
 * supportsDeclarationStatus withholds status for the declarations those bound properties rewrite.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Rule customizer for data indicator.
 */
public class IlvChartDataIndicatorRuleCustomizer extends IlvAbstractRuleCustomizer {

    public IlvChartDataIndicatorRuleCustomizer(
            IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
        addPseudoProperties();
        // One converter instance serves both types, so IlvStyle and IlvLabelRenderer values, which
        // the pseudo properties write through the style and labelRenderer subobjects, are
        // converted the same way.
        IlvGenericValueConverter converter = new IlvGenericValueConverter(this, getCSS());
        addValueConverter(IlvStyle.class, converter);
        addValueConverter(IlvLabelRenderer.class, converter);
    }

    /**
     * Decides by class alone: rule and targetObject are ignored, and any subclass of
     * IlvDataIndicator is accepted.
     */
    public boolean match(IlvRule rule, Object targetObject, Class targetClass) {
        return IlvDataIndicator.class.isAssignableFrom(targetClass);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartDataIndicatorCustomizerForm.xml";
    }

    /**
     * Reports declaration status only when the superclass supports it and the property is not one
     * of five excluded names; axisIndex gives false even if the superclass says true, while an
     * unlisted property keeps the superclass answer.
     */
    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor pd)
            throws IlvCustomizerException {
        if (super.supportsDeclarationStatus(pd)) {
            String name = pd.getPropertyName();
            // range, value and dataWindow are the declarations that the xmin, xmax, ymin and ymax
            // pseudo properties write, so their status is not reported on their own.
            if ("axisIndex".equals(name) || "range".equals(name)
                    || "value".equals(name)
                    || "dataWindow".equals(name)
                    || "text".equals(name)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Casts the current target without a check and relies on match having admitted only
     * IlvDataIndicator classes; any other target throws ClassCastException here.
     */
    public IlvDataIndicator getDataIndicator() {
        return (IlvDataIndicator) getTargetObject();
    }

    /**
     * Each anonymous PseudoProperty pairs a getter that reads the indicator's current state with a
     * setter that edits the main model rule, not the indicator itself.
     */
    private void addPseudoProperties() {

        // Exposes the indicator's numeric type as a read-only Integer; its setter always throws,
        // and the same type drives the switches in the bound properties below.
        addPseudoProperty(new PseudoProperty(this, "type", Integer.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                return new Integer(getDataIndicator().getType());
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                throw new UnsupportedOperationException("type is a read-only property");
            }
        });


        // The form property is named fillColor, but the setter writes the style's fillPaint
        // sub-property, typed as Color.
        addPseudoProperty(new PseudoProperty(this, "fillColor", Color.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                // Reads from the explicit style only, so the getter returns null when the
                // indicator has no style, even though the setter falls back to the draw style.
                IlvStyle style = getDataIndicator().getStyle();
                if (style != null) {
                    return style.getFillColor();
                }
                return null;
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                IlvStyle style = indicator.getStyle();
                // With no explicit style, the draw style is passed as the current style subobject,
                // so setSubobjectValue still receives an object to start from.
                if (style == null) {
                    style = indicator.getDrawStyle();
                }
                // Writes under the style declaration, naming fillPaint as the nested property to
                // change.
                setSubobjectValue(getMainModelRule(), "style", style, "fillPaint",
                        Color.class, value);
            }
        });


        // Mirrors fillColor: reads the style's stroke color or null, and writes strokePaint with
        // the same draw-style fallback.
        addPseudoProperty(new PseudoProperty(this, "strokeColor", Color.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvStyle style = getDataIndicator().getStyle();
                if (style != null) {
                    return style.getStrokeColor();
                }
                return null;
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                IlvStyle style = indicator.getStyle();
                if (style == null) {
                    style = indicator.getDrawStyle();
                }
                setSubobjectValue(getMainModelRule(), "style", style, "strokePaint",
                        Color.class, value);
            }
        });


        addPseudoProperty(new PseudoProperty(this, "stroke", Stroke.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvStyle style = getDataIndicator().getStyle();
                if (style != null) {
                    return style.getStroke();
                }
                // Unlike the two color properties, a missing style yields IlvStyle.DEFAULT_STROKE
                // instead of null, so the form always has a stroke to show.
                return IlvStyle.DEFAULT_STROKE;
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                IlvStyle style = indicator.getStyle();
                if (style == null) {
                    style = indicator.getDrawStyle();
                }
                setSubobjectValue(getMainModelRule(), "style", style, "stroke",
                        Stroke.class, value);
            }
        });

        // Read-only flag derived from the indicator's text; its setter always throws.
        addPseudoProperty(new PseudoProperty(this, "hasText", Boolean.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                String text = getDataIndicator().getText();
                // True only for non-null, non-empty text; both null and an empty string give
                // false, and the primitive result is boxed to Boolean.
                return text != null && text.length() > 0;
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                throw new UnsupportedOperationException("hasText is a read-only property");
            }
        });

        // This and the next three properties read straight from the indicator's label renderer and
        // write under the labelRenderer declaration, each naming its own sub-property.
        addPseudoProperty(new PseudoProperty(this, "font", Font.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                return getDataIndicator().getLabelRenderer().getFont();
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                setSubobjectValue(getMainModelRule(), "labelRenderer",
                        getDataIndicator().getLabelRenderer(), "font", Font.class, value);
            }
        });

        addPseudoProperty(new PseudoProperty(this, "color", Color.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                return getDataIndicator().getLabelRenderer().getColor();
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                setSubobjectValue(getMainModelRule(), "labelRenderer",
                        getDataIndicator().getLabelRenderer(), "color", Color.class, value);
            }
        });

        addPseudoProperty(new PseudoProperty(this, "opaque", Boolean.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                return getDataIndicator().getLabelRenderer().isOpaque();
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                setSubobjectValue(getMainModelRule(), "labelRenderer",
                        getDataIndicator().getLabelRenderer(), "opaque", Boolean.class,
                        value);
            }
        });
        // Typed as Paint rather than Color, so the background can take any Paint value.
        addPseudoProperty(new PseudoProperty(this, "backgroundPaint", Paint.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                return getDataIndicator().getLabelRenderer().getBackgroundPaint();
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                setSubobjectValue(getMainModelRule(), "labelRenderer",
                        getDataIndicator().getLabelRenderer(), "backgroundPaint",
                        Paint.class, value);
            }
        });

        // xmin and xmax belong to the X side: type 0 uses the single value, type 2 the range ends
        // and type 4 the data window's X bounds.
        addPseudoProperty(new PseudoProperty(this, "xmin", Double.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                double value;
                switch (indicator.getType()) {
                case 0:
                    value = indicator.getValue();
                    break;
                case 2:
                    value = indicator.getRange().getMin();
                    break;
                case 4:
                    value = indicator.getDataWindow().getXMin();
                    break;
                // Types with no X-side value report negative infinity, so the minimum reads as
                // unbounded; xmax reports positive infinity in the same cases.
                default:
                    value = Double.NEGATIVE_INFINITY;
                    break;
                }
                return new Double(value);
            }

            // value must be a Double or the cast throws ClassCastException; for a type other than
            // 0, 2 or 4, no case matches and nothing is written.
            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                switch (indicator.getType()) {
                case 0:
                    getCSS().setDeclarationValue(getMainModelRule(), "value",
                            Double.toString(((Double) value).doubleValue()));
                    break;
                // The range declaration is rewritten whole and keeps the current max: with a range
                // of 0 to 10, setting xmin to 3 writes "[3.0;10.0]".
                case 2:
                    getCSS().setDeclarationValue(getMainModelRule(), "range",
                            formatRange(((Double) value).doubleValue(), indicator.getRange()
                                    .getMax()));
                    break;
                case 4:
                    // For a data window, only the XMin sub-property changes; the current data
                    // window is passed as the subobject.
                    setSubobjectValue(getMainModelRule(), "dataWindow",
                            getDataIndicator().getDataWindow(), "XMin", Double.class, value);
                    break;
                }
            }
        });
        // Same dispatch as xmin for the upper bound; a single-value indicator reports the same
        // number for both xmin and xmax.
        addPseudoProperty(new PseudoProperty(this, "xmax", Double.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                double value;
                switch (indicator.getType()) {
                case 0:
                    value = indicator.getValue();
                    break;
                case 2:
                    value = indicator.getRange().getMax();
                    break;
                case 4:
                    value = indicator.getDataWindow().getXMax();
                    break;
                default:
                    value = Double.POSITIVE_INFINITY;
                    break;
                }
                return new Double(value);
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                switch (indicator.getType()) {
                case 0:
                    getCSS().setDeclarationValue(getMainModelRule(), "value",
                            Double.toString(((Double) value).doubleValue()));
                    break;
                // Keeps the current min: with a range of 0 to 10, setting xmax to 8 writes
                // "[0.0;8.0]".
                case 2:
                    getCSS().setDeclarationValue(getMainModelRule(), "range",
                            formatRange(indicator.getRange().getMin(), ((Double) value)
                                    .doubleValue()));
                    break;
                case 4:
                    setSubobjectValue(getMainModelRule(), "dataWindow",
                            getDataIndicator().getDataWindow(), "XMax", Double.class, value);
                    break;
                }
            }
        });

        // ymin and ymax apply the same scheme to the Y side with types 1, 3 and 4; types 0 and 2
        // fall to the default and report infinities.
        addPseudoProperty(new PseudoProperty(this, "ymin", Double.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                double value;
                switch (indicator.getType()) {
                case 1:
                    value = indicator.getValue();
                    break;
                case 3:
                    value = indicator.getRange().getMin();
                    break;
                case 4:
                    value = indicator.getDataWindow().getYMin();
                    break;
                default:
                    value = Double.NEGATIVE_INFINITY;
                    break;
                }
                return new Double(value);
            }

            // Only types 1, 3 and 4 write anything; for any other type the setter does nothing.
            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                switch (indicator.getType()) {
                case 1:
                    getCSS().setDeclarationValue(getMainModelRule(), "value",
                            Double.toString(((Double) value).doubleValue()));
                    break;
                case 3:
                    getCSS().setDeclarationValue(getMainModelRule(), "range",
                            formatRange(((Double) value).doubleValue(), indicator.getRange()
                                    .getMax()));
                    break;
                case 4:
                    setSubobjectValue(getMainModelRule(), "dataWindow",
                            getDataIndicator().getDataWindow(), "YMin", Double.class, value);
                    break;
                }
            }
        });

        addPseudoProperty(new PseudoProperty(this, "ymax", Double.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                double value;
                switch (indicator.getType()) {
                case 1:
                    value = indicator.getValue();
                    break;
                case 3:
                    value = indicator.getRange().getMax();
                    break;
                case 4:
                    value = indicator.getDataWindow().getYMax();
                    break;
                default:
                    value = Double.POSITIVE_INFINITY;
                    break;
                }
                return new Double(value);
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                    throws IlvCustomizerException {
                IlvDataIndicator indicator = getDataIndicator();
                switch (indicator.getType()) {
                case 1:
                    getCSS().setDeclarationValue(getMainModelRule(), "value",
                            Double.toString(((Double) value).doubleValue()));
                    break;
                case 3:
                    getCSS().setDeclarationValue(getMainModelRule(), "range",
                            formatRange(indicator.getRange().getMin(), ((Double) value)
                                    .doubleValue()));
                    break;
                case 4:
                    setSubobjectValue(getMainModelRule(), "dataWindow",
                            getDataIndicator().getDataWindow(), "YMax", Double.class, value);
                    break;
                }
            }
        });

    }

    /**
     * Builds the range declaration text as [min;max], using Double.toString for each end;
     * formatRange(3, 10) gives "[3.0;10.0]", and an infinite end prints as Infinity or -Infinity.
     */
    private static String formatRange(double min, double max) {
        StringBuffer buf = new StringBuffer();
        buf.append('[');
        buf.append(Double.toString(min));
        buf.append(';');
        buf.append(Double.toString(max));
        buf.append(']');
        return buf.toString();
    }

}
