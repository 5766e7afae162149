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

    public IlvChartPointRuleCustomizer(IlvChartCSSAdapter ilvchartcssadapter) {
        super(ilvchartcssadapter);
        initPseudoProperties();
        // This registration lets formatAnnotation turn an annotation into a declaration string;
        // without a converter it returns "".
        IlvGenericValueConverter ilvgenericvalueconverter = new IlvGenericValueConverter(this, getCSS());
        addValueConverter(IlvDataLabelAnnotation.class, ilvgenericvalueconverter);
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

    public boolean match(IlvRule ilvrule, Object obj, Class class1) {
        // Exact class test, unlike the subclass test used by the series customizer.
        return class1 == IlvDataPointStyle.class;
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartPointCustomizerForm.xml";
    }

    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor)
            throws IlvCustomizerException {
        if (super.supportsDeclarationStatus(ilvcustomizerpropertydescriptor)) {
            ilvcustomizerpropertydescriptor.getPropertyName();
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
        String s = getMainModelRule().getSelectorString();
        Object obj = lastValuesBySelector.get(s);
        if (obj != null)
            return (LastValues) obj;
        LastValues lastValues = new LastValues();
        lastValuesBySelector.put(s, lastValues);
        return lastValues;
    }

    private void initPseudoProperties() {
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoPropertyWithDeclStatus("showMarker", Boolean.class, "marker") {

            public Object getValue(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor)
                    throws IlvCustomizerException {
                // A null marker and the factory's none marker both count as no marker.
                boolean flag = isNoneMarker(getDataPointStyle().getMarker()) == false;
                return new Boolean(flag);
            }

            public void setValue(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor, Object obj)
                    throws IlvCustomizerException {
                IlvMarker ilvmarker = getDataPointStyle().getMarker();
                String s = formatMarker(((Boolean) obj).booleanValue());
                // The marker is remembered only when switching off a real marker, so switching off
                // twice keeps the earlier one.
                if (s.equals("NONE") && isNoneMarker(ilvmarker) == false)
                    getLastValues().lastMarker = ilvmarker;
                // Written with plain setDeclarationValue on the main rule, unlike the annotation,
                // which uses the variant that updates unused sharp rules.
                getCSS().setDeclarationValue(getMainModelRule(), "marker", s);
            }

        }));
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoProperty("annotation", Boolean.class) {

            public Object getValue(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor)
                    throws IlvCustomizerException {
                boolean flag = getDataPointStyle().getAnnotation() != null;
                return new Boolean(flag);
            }

            public void setValue(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor, Object obj)
                    throws IlvCustomizerException {
                if (((Boolean) obj).booleanValue()) {
                    // Adjusting stays set across formatting and writing, and the finally block
                    // resets it even if either step throws.
                    getCSS().setAdjusting(true);
                    try {
                        String s = formatAnnotation(ilvcustomizerpropertydescriptor);
                        getCSS().setDeclarationValueAndUpdateUnusedSharpRules(getMainModelRule(),
                                "annotation", s);
                    } finally {
                        getCSS().setAdjusting(false);
                    }
                } else {
                    IlvDataAnnotation ilvdataannotation = getDataPointStyle().getAnnotation();
                    // Only label annotations are remembered; other annotation kinds are removed
                    // without being saved.
                    if (ilvdataannotation != null &&
                            (ilvdataannotation instanceof IlvDataLabelAnnotation))
                        getLastValues().lastAnnotation = (IlvDataLabelAnnotation) ilvdataannotation;
                    // Switching off removes the declaration instead of writing a none value.
                    getCSS().removeDeclarationAndUpdateUnusedSharpRules(getMainModelRule(),
                            "annotation");
                }
            }

        }));
    }

    private boolean isNoneMarker(IlvMarker ilvmarker) {
        if (ilvmarker == null)
            return true;
        if (ilvmarker.equals(IlvMarkerFactory.getNoneMarker()))
            return true;
        return false;
    }

    /**
     * Example: switching on while the style has the none marker and a square marker is remembered
     * yields the editor text of the square marker; switching off always yields "NONE".
     */
    private String formatMarker(boolean flag) {
        if (flag) {
            IlvMarker ilvmarker = getDataPointStyle().getMarker();
            if (isNoneMarker(ilvmarker))
                ilvmarker = getLastValues().lastMarker;
            if (ilvmarker == null)
                return "NONE";
            IlvMarkerEditor ilvmarkereditor = new IlvMarkerEditor();
            ilvmarkereditor.setValue(ilvmarker);
            return ilvmarkereditor.getAsText();
        } else {
            return "NONE";
        }
    }

    /**
     * Formats the remembered annotation rather than the current one, because it is called when the
     * annotation is being switched back on.
     */
    private String formatAnnotation(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor) {
        getCSS().setAdjusting(true);
        try {
            ValueConverter valueconverter = getValueConverter(IlvDataLabelAnnotation.class);
            if (valueconverter == null)
                return "";
            else
                return valueconverter.toString(getLastValues().lastAnnotation, ilvcustomizerpropertydescriptor);
        } catch (IlvConvertException ilvconvertexception) {
            IlvDataLabelAnnotation ilvdatalabelannotation = getLastValues().lastAnnotation;
            System.err.println("Converter failed for " +
                    (ilvdatalabelannotation != null ? ((Object) (ilvdatalabelannotation.getClass().getName())) : ((Object) ("null"))));
            ilvconvertexception.printStackTrace();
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
        IlvRule ilvrule = getDependentRule(getMainModelRule(), "annotation", allRules);
        if (ilvrule != null) {
            addDependentRule("labelAnnotation", ilvrule);
            IlvRule ilvrule1 = getDependentRule(ilvrule, "labelRenderer",
                    allRules);
            if (ilvrule1 != null)
                addDependentRule("labelRenderer", ilvrule1);
        }
    }

    protected void updateDependentObjects() {
        super.updateDependentObjects();
        // Objects are registered only when the current annotation is a label annotation; otherwise
        // the two ids are resolved by dispatchToObject.
        IlvDataAnnotation ilvdataannotation = getDataPointStyle().getAnnotation();
        if (ilvdataannotation != null &&
                (ilvdataannotation instanceof IlvDataLabelAnnotation)) {
            IlvDataLabelAnnotation ilvdatalabelannotation = (IlvDataLabelAnnotation) ilvdataannotation;
            addDependentObject("labelAnnotation", ilvdatalabelannotation);
            IlvLabelRenderer ilvlabelrenderer = ilvdatalabelannotation.getLabelRenderer();
            if (ilvlabelrenderer != null)
                addDependentObject("labelRenderer", ilvlabelrenderer);
        }
    }

    protected Object dispatchToObject(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor)
            throws IlvCustomizerException {
        // The base dispatch answers first; the remembered annotation is used only when it returns
        // null, for example when the style has no annotation and no dependent object was
        // registered.
        Object obj = super.dispatchToObject(ilvcustomizerpropertydescriptor);
        if (obj != null)
            return obj;
        String s = ilvcustomizerpropertydescriptor.getPropertyTargetId();
        if ("labelAnnotation".equals(s))
            return getLastValues().lastAnnotation;
        if ("labelRenderer".equals(s))
            return getLastValues().lastAnnotation.getLabelRenderer();
        else
            return null;
    }

    public PropertyDescriptor getPropertyDescriptor(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor)
            throws IlvCustomizerException {
        String s = ilvcustomizerpropertydescriptor.getPropertyTargetId();
        // Descriptors for both ids always come from the remembered annotation and its renderer,
        // whether or not an annotation is currently set.
        if ("labelAnnotation".equals(s))
            return getPropertyDescriptor(getLastValues().lastAnnotation, ilvcustomizerpropertydescriptor);
        if ("labelRenderer".equals(s))
            return getPropertyDescriptor(getLastValues().lastAnnotation.getLabelRenderer(), ilvcustomizerpropertydescriptor);
        else
            return super.getPropertyDescriptor(ilvcustomizerpropertydescriptor);
    }

    public void setValue(IlvCustomizerPropertyDescriptor ilvcustomizerpropertydescriptor, Object obj)
            throws IlvCustomizerException {
        super.setValue(ilvcustomizerpropertydescriptor, obj);
        String s = ilvcustomizerpropertydescriptor.getPropertyName();
        String s1 = ilvcustomizerpropertydescriptor.getPropertyTargetId();
        IlvRule ilvrule = dispatchToRule(ilvcustomizerpropertydescriptor);
        // After a labelRenderer backgroundPaint change, any "background" declaration is removed
        // from that rule, so the two are not both declared.
        if (ilvrule != null && "labelRenderer".equals(s1) && "backgroundPaint".equals(s))
            getCSS().removeDeclaration(ilvrule, "background");
    }

}
