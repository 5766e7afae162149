/*
 * Edits the CSS rules whose target is a data point style, adding pseudo properties that switch its
 * marker and its label annotation on and off. When either one is switched off, the current marker
 * or annotation is kept in a LastValues record for each selector, so switching it back on restores
 * it instead of a default. The annotation and its label renderer are exposed as dependent rules
 * and objects under the target ids "labelAnnotation" and "labelRenderer". The dispatch and
 * descriptor overrides fall back to the remembered annotation when the style has none. Markers are
 * written as IlvMarkerEditor text and annotations through the registered generic converter.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.beans.editor.IlvMarkerEditor;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.convert.IlvConvertException;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

public class IlvChartPointRuleCustomizer extends IlvAbstractRuleCustomizer {
    /**
     * Maps a main rule's selector string to its LastValues, so each rule edited here remembers its
     * own marker and annotation.
     */
    private HashMap lastValuesBySelector = new HashMap();

    public IlvChartPointRuleCustomizer(IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
        initPseudoProperties();
        // This registration lets formatAnnotation turn an annotation into a declaration string;
        // without a converter it returns "".
        IlvGenericValueConverter converter = new IlvGenericValueConverter(this, getCSS());
        addValueConverter(IlvDataLabelAnnotation.class, converter);
    }

    /**
     * The defaults, a square marker and a new label annotation, are used when a feature is
     * switched on before it was ever switched off.
     */
    static class LastValues {
        IlvMarker lastMarker = IlvMarkerFactory.getSquareMarker();
        IlvDataLabelAnnotation lastAnnotation = new IlvDataLabelAnnotation();

        LastValues() {
        }
    }

    public boolean match(IlvRule rule, Object target, Class targetClass) {
        // Exact class test, unlike the subclass test used by the series customizer.
        return targetClass == IlvDataPointStyle.class;
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartPointCustomizerForm.xml";
    }

    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor descriptor)
            throws IlvCustomizerException {
        if (super.supportsDeclarationStatus(descriptor)) {
            descriptor.getPropertyName();
            return true;
        } else {
            return false;
        }
    }

    public IlvDataPointStyle getDataPointStyle() {
        return (IlvDataPointStyle) getTargetObject();
    }

    LastValues getLastValues() {
        // Requires a main rule; entries are created on first access and never removed.
        String selector = getMainModelRule().getSelectorString();
        Object values = lastValuesBySelector.get(selector);
        if (values != null)
            return (LastValues) values;
        LastValues lastValues = new LastValues();
        lastValuesBySelector.put(selector, lastValues);
        return lastValues;
    }

    private void initPseudoProperties() {
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoPropertyWithDeclStatus("showMarker", Boolean.class, "marker") {

            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                    throws IlvCustomizerException {
                // A null marker and the factory's none marker both count as no marker.
                return new Boolean(isNoneMarker(getDataPointStyle().getMarker()) == false);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value)
                    throws IlvCustomizerException {
                IlvMarker marker = getDataPointStyle().getMarker();
                String text = formatMarker(((Boolean) value).booleanValue());
                // The marker is remembered only when switching off a real marker, so switching off
                // twice keeps the earlier one.
                if (text.equals("NONE") && isNoneMarker(marker) == false)
                    getLastValues().lastMarker = marker;
                // Written with plain setDeclarationValue on the main rule, unlike the annotation,
                // which uses the variant that updates unused sharp rules.
                getCSS().setDeclarationValue(getMainModelRule(), "marker", text);
            }

        }));
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoProperty("annotation", Boolean.class) {

            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                    throws IlvCustomizerException {
                return new Boolean(getDataPointStyle().getAnnotation() != null);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value)
                    throws IlvCustomizerException {
                if (((Boolean) value).booleanValue()) {
                    // Adjusting stays set across formatting and writing, and the finally block
                    // resets it even if either step throws.
                    getCSS().setAdjusting(true);
                    try {
                        String text = formatAnnotation(descriptor);
                        getCSS().setDeclarationValueAndUpdateUnusedSharpRules(getMainModelRule(),
                                "annotation", text);
                    } finally {
                        getCSS().setAdjusting(false);
                    }
                } else {
                    IlvDataAnnotation annotation = getDataPointStyle().getAnnotation();
                    // Only label annotations are remembered; other annotation kinds are removed
                    // without being saved.
                    if (annotation != null &&
                            (annotation instanceof IlvDataLabelAnnotation))
                        getLastValues().lastAnnotation = (IlvDataLabelAnnotation) annotation;
                    // Switching off removes the declaration instead of writing a none value.
                    getCSS().removeDeclarationAndUpdateUnusedSharpRules(getMainModelRule(),
                            "annotation");
                }
            }

        }));
    }

    private boolean isNoneMarker(IlvMarker marker) {
        if (marker == null)
            return true;
        if (marker.equals(IlvMarkerFactory.getNoneMarker()))
            return true;
        return false;
    }

    /**
     * Example: switching on while the style has the none marker and a square marker is remembered
     * yields the editor text of the square marker; switching off always yields "NONE".
     */
    private String formatMarker(boolean on) {
        if (on) {
            IlvMarker marker = getDataPointStyle().getMarker();
            if (isNoneMarker(marker))
                marker = getLastValues().lastMarker;
            if (marker == null)
                return "NONE";
            IlvMarkerEditor editor = new IlvMarkerEditor();
            editor.setValue(marker);
            return editor.getAsText();
        } else {
            return "NONE";
        }
    }

    /**
     * Formats the remembered annotation rather than the current one, because it is called when the
     * annotation is being switched back on.
     */
    private String formatAnnotation(IlvCustomizerPropertyDescriptor descriptor) {
        getCSS().setAdjusting(true);
        try {
            ValueConverter converter = getValueConverter(IlvDataLabelAnnotation.class);
            if (converter == null)
                return "";
            else
                return converter.toString(getLastValues().lastAnnotation, descriptor);
        } catch (IlvConvertException e) {
            IlvDataLabelAnnotation labelAnnotation = getLastValues().lastAnnotation;
            System.err.println("Converter failed for " +
                    (labelAnnotation != null ? labelAnnotation.getClass().getName() : "null"));
            e.printStackTrace();
            return "";
        } finally {
            getCSS().setAdjusting(false);
        }
    }

    protected void updateDependentRules() {
        super.updateDependentRules();
        IlvRule allRules[] = getCSS().getAllRules(true);
        // The chain follows declarations: the main rule's "annotation" leads to the annotation
        // rule, and that rule's "labelRenderer" leads to the renderer rule; a missing link stops
        // the chain.
        IlvRule annotationRule = getDependentRule(getMainModelRule(), "annotation", allRules);
        if (annotationRule != null) {
            addDependentRule("labelAnnotation", annotationRule);
            IlvRule rendererRule = getDependentRule(annotationRule, "labelRenderer",
                    allRules);
            if (rendererRule != null)
                addDependentRule("labelRenderer", rendererRule);
        }
    }

    protected void updateDependentObjects() {
        super.updateDependentObjects();
        // Objects are registered only when the current annotation is a label annotation; otherwise
        // the two ids are resolved by dispatchToObject.
        IlvDataAnnotation annotation = getDataPointStyle().getAnnotation();
        if (annotation != null &&
                (annotation instanceof IlvDataLabelAnnotation)) {
            IlvDataLabelAnnotation labelAnnotation = (IlvDataLabelAnnotation) annotation;
            addDependentObject("labelAnnotation", labelAnnotation);
            IlvLabelRenderer labelRenderer = labelAnnotation.getLabelRenderer();
            if (labelRenderer != null)
                addDependentObject("labelRenderer", labelRenderer);
        }
    }

    protected Object dispatchToObject(IlvCustomizerPropertyDescriptor descriptor)
            throws IlvCustomizerException {
        // The base dispatch answers first; the remembered annotation is used only when it returns
        // null, for example when the style has no annotation and no dependent object was
        // registered.
        Object object = super.dispatchToObject(descriptor);
        if (object != null)
            return object;
        String targetId = descriptor.getPropertyTargetId();
        if ("labelAnnotation".equals(targetId))
            return getLastValues().lastAnnotation;
        if ("labelRenderer".equals(targetId))
            return getLastValues().lastAnnotation.getLabelRenderer();
        else
            return null;
    }

    public PropertyDescriptor getPropertyDescriptor(IlvCustomizerPropertyDescriptor descriptor)
            throws IlvCustomizerException {
        String targetId = descriptor.getPropertyTargetId();
        // Descriptors for both ids always come from the remembered annotation and its renderer,
        // whether or not an annotation is currently set.
        if ("labelAnnotation".equals(targetId))
            return getPropertyDescriptor(getLastValues().lastAnnotation, descriptor);
        if ("labelRenderer".equals(targetId))
            return getPropertyDescriptor(getLastValues().lastAnnotation.getLabelRenderer(), descriptor);
        else
            return super.getPropertyDescriptor(descriptor);
    }

    public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value)
            throws IlvCustomizerException {
        super.setValue(descriptor, value);
        String property = descriptor.getPropertyName();
        String targetId = descriptor.getPropertyTargetId();
        IlvRule rule = dispatchToRule(descriptor);
        // After a labelRenderer backgroundPaint change, any "background" declaration is removed
        // from that rule, so the two are not both declared.
        if (rule != null && "labelRenderer".equals(targetId) && "backgroundPaint".equals(property))
            getCSS().removeDeclaration(rule, "background");
    }

}
