/*
 * Customizes a chart scale and its axis through styling rules. Each editable setting is exposed as
 * a pseudo-property whose getter reads the live scale, its steps definition or its axis
 * transformer. Its setter writes a declaration into the main model rule, or into a derived rule
 * for the axis, through the superclass setters. The target scale is looked up again in the chart
 * by axis index on each access. Steps definitions and transformers replaced by a type switch are
 * kept per rule selector in a LastValues record, so switching back restores them and getters for
 * an inactive type can still return a value.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvAffineAxisTransformer;
import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvCategoryStepsDefinition;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvLocalZoomAxisTransformer;
import ilog.views.chart.IlvLogarithmicAxisTransformer;
import ilog.views.chart.IlvLogarithmicStepsDefinition;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.customizer.target.IlvCustomizerTargetObjectModel;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvStylingException;

import java.util.HashMap;

/**
 * The <code>IlvScale</code> instance customizer.
 */
public class IlvChartScaleRuleCustomizer extends IlvAbstractRuleCustomizer {

    /**
     * Chart the target scale belongs to. It is null when the target is null or not attached to a
     * chart, and then getChartScale returns the cached scale unchanged.
     */
    private IlvChart chart;
    /**
     * Axis index of the target scale in the chart, as given by IlvScale.getAxisIndex. A negative
     * value makes getChartScale read the X scale; any other value selects that Y scale. It is read
     * only while chart is non-null.
     */
    private int axisIndex;
    /**
     * Last scale passed in or looked up. getChartScale replaces it whenever the chart holds a
     * different scale at the same index.
     */
    private IlvScale scale;
    /**
     * Maps a main rule's selector string to its LastValues record, so each rule edited through
     * this customizer remembers its own replaced steps definitions and transformers. getLastValues
     * creates entries lazily, and none are ever removed.
     */
    private HashMap lastValuesByRule = new java.util.HashMap();

    /**
     * Instantiates <code>IlvScale</code> instance customizer.
     * @param cssAdapter Chart styling adapter
     */
    public IlvChartScaleRuleCustomizer(IlvChartCSSAdapter cssAdapter) {
        // The superclass receives the adapter first, because the pseudo-properties and the
        // converter below both use the CSS model it exposes through getCSS.
        super(cssAdapter);
        // Pseudo-properties are registered once per customizer. Each one is an inner instance that
        // calls back into this customizer, so it acts on whatever scale and main rule are current
        // when it is used.
        registerPseudoProperties();
        // A single converter instance, bound to this customizer and its CSS model, is registered
        // for both steps definition values and axis transformer values.
        IlvGenericValueConverter converter =
            new IlvGenericValueConverter(this, getCSS());
        addValueConverter(IlvStepsDefinition.class, converter);
        addValueConverter(IlvAxisTransformer.class, converter);
    }

    /**
     * Accepts a target only when its declared class is exactly IlvScale. The test uses identity,
     * so a subclass of IlvScale does not match, and the rule and target arguments play no part.
     */
    public boolean match(IlvRule rule, Object target, Class targetClass) {
        return targetClass == IlvScale.class;
    }

    /**
     * Default form definition for this customizer, returned as a bare file name.
     */
    public String getDefaultCustomizerFormFileName() {
        return "IlvChartScaleCustomizerForm.xml";
    }

    /**
     * Delegates entirely to the superclass. The result is true exactly when
     * super.supportsDeclarationStatus returns true, and any exception from the superclass
     * propagates unchanged.
     */
    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
        if (super.supportsDeclarationStatus(descriptor)) {
            descriptor.getPropertyName();
            return true;
        }
        return false;
    }

    /**
     * Returns the axis scale instance handled by this customizer.
     * When the customizer is attached to a chart, the scale is looked up
     * again in the chart by its axis index, so that a replaced scale is
     * picked up.
     */
    public IlvScale getChartScale() {
        // With no chart there is nothing to look up, so the scale last set by setTargetObject is
        // returned as is, which may be null.
        if (chart != null) {
            // A negative axis index stands for the X axis; any other index goes to getYScale. For
            // example, after setTargetObject with the X scale, axisIndex is negative, and a later
            // call returns whatever chart.getXScale() now gives, even if the chart has replaced
            // that scale.
            IlvScale crtScale = (axisIndex < 0 ) ? chart.getXScale() :
                chart.getYScale(axisIndex);
            // Keeps the cached scale in step with the chart, so later calls made after the chart
            // is cleared still return the most recent instance.
            if (crtScale != scale) {
                scale = crtScale;
            }
        }
        return scale;
    }

    /**
     * The target reported to the framework is the live scale from the chart, not necessarily the
     * instance first passed in.
     */
    public Object getTargetObject() {
        return getChartScale();
    }

    /**
     * Records the scale and, when it is attached, its chart and axis index, so getChartScale can
     * look it up again later. The cast throws ClassCastException for a target that is not a scale;
     * null is accepted and clears the chart.
     */
    public void setTargetObject(Object targetObject) {
        scale = (IlvScale)targetObject;
        if (scale != null && scale.getChart() != null) {
            chart = scale.getChart();
            axisIndex = IlvScale.getAxisIndex(scale);
        } else {
            // axisIndex keeps its old value here. It is read only while chart is non-null, so the
            // stale value has no effect.
            chart = null;
        }
    }

    /**
     * Axis of the current scale, used by every axis-level pseudo-property and by the two axis
     * setters below. When the scale has no axis it fails at once with a RuntimeException naming
     * the scale, instead of a later bare NullPointerException.
     */
    IlvAxis getAxis2() {
        IlvScale scale = getChartScale();
        IlvAxis axis = scale.getAxis();
        if (axis == null)
            throw new RuntimeException("scale appears to be detached from its chart: " + scale);
        return axis;
    }

    void setAxisValue(
        String name, Class type, Object value) throws IlvCustomizerException {
        // The axis is fetched first, so a detached scale fails before the CSS model is touched or
        // put into the adjusting state.
        IlvAxis axis = getAxis2();

        // The CSS model is marked as adjusting while the rule is looked up and the declaration
        // written. The finally block resets the flag whether setValue succeeds or throws.
        getCSS().setAdjusting(true);
        try {
            IlvRule rule;
            try {
                // Axis declarations go not into the scale's main rule but into a rule whose
                // selector is the main selector followed by " axis". For a main selector S, the
                // rule looked up is "S axis".
                rule = getCSS().getRule(getMainModelRule().getSelectorString() + " axis", // NOTRANS
                                        true,
                                        true);
            } catch (IlvStylingException e) {
                // Styling failures while resolving the rule are rethrown as the customizer's
                // checked exception, so callers handle a single exception type.
                throw new IlvCustomizerException(e);
            }
            // Writes the named axis property into that rule with the given type. A null value is
            // passed on unchanged; the data range and visible range setters rely on this when
            // switching to automatic mode.
            setValue(rule, axis, name, type, value);
        } finally {
            getCSS().setAdjusting(false);
        }
    }

    /**
     * Follows the same flow as setAxisValue, but the property belongs to an object held by the
     * axis, such as its transformer. The superclass writes it under the given sub-object property
     * name in the " axis" rule.
     */
    void setAxisSubobjectValue(String subObjectPropertyName, Object subObjectTarget,
                               String name, Class type, Object value) throws IlvCustomizerException {
        IlvAxis axis = getAxis2();

        getCSS().setAdjusting(true);
        try {
            IlvRule rule;
            try {
                rule = getCSS().getRule(getMainModelRule().getSelectorString() + " axis", // NOTRANS
                                        true,
                                        true);
            } catch (IlvStylingException e) {
                throw new IlvCustomizerException(e);
            }
            // subObjectTarget is the live instance, for example the current transformer, whose
            // property named by name is being changed.
            setSubobjectValue(rule, subObjectPropertyName, subObjectTarget, name, type, value);
        } finally {
            getCSS().setAdjusting(false);
        }
    }


    /**
     * Returns the LastValues record for the current main rule, creating and storing a fresh one on
     * first use. Rules with the same selector string share one record. A fresh record starts with
     * default-constructed typed definitions and transformers, so the fallback getters below have
     * an object to read.
     */
    LastValues getLastValues() {
        // The selector string is the key, so the record follows the rule being edited rather than
        // the target scale.
        String ruleString = getMainModelRule().getSelectorString();
        Object o = lastValuesByRule.get(ruleString);
        if (o != null) return (LastValues)o;
        LastValues lv = new LastValues();
        lastValuesByRule.put(ruleString, lv);
        return lv;
    }

    private void registerPseudoProperties() {
        // Read-only flag that is true when the main rule's selector carries an axisIndex attribute
        // whose comparator code is 1 or 7. It is false otherwise, including for a selector with no
        // attributes.
        addPseudoProperty(new PseudoProperty(this, "leafRule", Boolean.class) { //NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvCSSAttributeSelector attrs[] = getMainModelRule().getSelector().getAttributes();
                    for(int i = 0; i < attrs.length; i++) {
                        if (attrs[i].getAttributeName().equals("axisIndex") && // NOTRANS
                            (attrs[i].getComparator() == 1 ||
                             attrs[i].getComparator() == 7))
                            return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    // Writes are rejected; the value comes only from the selector.
                    throw new UnsupportedOperationException("leafRule is a read-only property"); // NOTRANS
                }
            });
        // Mirrors the scale's autoCrossing flag. When it is turned on, the crossingValue
        // declaration is also removed from the main rule.
        addPseudoProperty(new PseudoProperty(this, "autoCrossing", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    return getChartScale().isAutoCrossing();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    // Nothing is written when the requested value equals the current one, so
                    // choosing the same state again leaves the rule untouched.
                    Object currentValue = getValue(descriptor);
                    if (!currentValue.equals(value)) {
                        getCSS().setAdjusting(true);
                        try {
                            // The outer class's setValue is named explicitly because this
                            // anonymous class declares its own setValue, which would otherwise
                            // hide it.
                            IlvChartScaleRuleCustomizer.this.setValue(getMainModelRule(), getChartScale(), "autoCrossing", Boolean.class, value); // NOTRANS
                            // switching to auto crossing drops the explicit crossing value
                            if ((Boolean)value) {
                                // Removal happens only on a switch to true. Switching to false
                                // keeps any existing crossingValue declaration.
                                getCSS().removeDeclaration(getMainModelRule(), "crossingValue"); //NOTRANS
                            }
                        } finally {
                            getCSS().setAdjusting(false);
                        }
                    }
                }
            });
        // Read-only flag that is true when the scale's title is non-null and non-empty; an empty
        // string counts as no title.
        addPseudoProperty(new PseudoProperty(this, "hasTitle", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    String title = getChartScale().getTitle();
                    return title != null && title.length() > 0;
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    throw new UnsupportedOperationException("hasTitle is a read-only property"); // NOTRANS
                }
            });

        // change values in steps definition
        addPseudoProperty(new PseudoProperty(this, "stepsDefinitionType", String.class) { //NOTRANS
                // Maps the current steps definition to NUMERIC, TIME, CATEGORY or LOGARITHMIC by
                // instanceof, tested in that order. Any other class, or null, maps to OTHER.
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition stepDef = getChartScale().getStepsDefinition();
                    return (stepDef instanceof IlvDefaultStepsDefinition) ? "NUMERIC" :  //NOTRANS
                        ((stepDef instanceof IlvTimeStepsDefinition) ? "TIME" :  //NOTRANS
                         ((stepDef instanceof IlvCategoryStepsDefinition) ? "CATEGORY" :  //NOTRANS
                          ((stepDef instanceof IlvLogarithmicStepsDefinition) ? "LOGARITHMIC" : "OTHER")));  //NOTRANS
                }
                // Switching the steps type saves the current definition in its slot of the rule's
                // LastValues, then installs the saved definition of the requested type. For
                // example, going from NUMERIC to TIME stores the numeric definition with its step
                // and substep units and sets the time slot's instance. Going back to NUMERIC
                // reinstalls that same numeric instance.
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    Object currentValue = getValue(descriptor);
                    // Equal values return early, so the current definition is neither saved again
                    // nor rewritten.
                    if (!currentValue.equals(value)) {
                        LastValues lastValues = getLastValues();
                        IlvStepsDefinition stepDef = getChartScale().getStepsDefinition();
                        // NB: we get the last values from stepDef and store them as "last values" so that we can reuse them at any time

                        // save last values
                        if (stepDef instanceof IlvDefaultStepsDefinition) {
                            lastValues.defaultStepsDefinition = (IlvDefaultStepsDefinition) stepDef;
                            // The units are copied out as plain numbers, so the stepUnit and
                            // substepUnit getters can show them while another type is active.
                            lastValues.stepUnit = lastValues.defaultStepsDefinition.getStepUnit();
                            lastValues.subStepUnit = lastValues.defaultStepsDefinition.getSubStepUnit();
                        } else if (stepDef instanceof IlvTimeStepsDefinition) {
                            lastValues.timeStepsDefinition = (IlvTimeStepsDefinition) stepDef;
                        } else if (stepDef instanceof IlvCategoryStepsDefinition) {
                            lastValues.categoryStepsDefinition = (IlvCategoryStepsDefinition) stepDef;
                        } else if (stepDef instanceof IlvLogarithmicStepsDefinition) {
                            lastValues.logarithmicStepsDefinition = (IlvLogarithmicStepsDefinition) stepDef;
                        } else {
                            // A definition of any other class, or null, is kept in the generic
                            // slot.
                            lastValues.stepsDefinition = stepDef;
                        }

                        // compute stepsDefinition to set from last values
                        IlvStepsDefinition objToSet = ("NUMERIC".equals(value)) ? lastValues.defaultStepsDefinition : //NOTRANS
                            (("TIME".equals(value)) ? lastValues.timeStepsDefinition : //NOTRANS
                             (("CATEGORY".equals(value)) ? lastValues.categoryStepsDefinition : //NOTRANS
                              ( ("LOGARITHMIC".equals(value)) ? lastValues.logarithmicStepsDefinition :  //NOTRANS
                                (null))));
                        if (objToSet != null) {
                            // set property (implemented in super class)
                            IlvChartScaleRuleCustomizer.this.setValue(new IlvCustomizerPropertyDescriptor(IlvChartScaleRuleCustomizer.this, "stepsDefinition", null, null, //NOTRANS
                                         IlvStepsDefinition.class,((IlvCustomizerTargetObjectModel)IlvChartScaleRuleCustomizer.this) .
                                         getPropertyDescriptor(getChartScale(),
                                                               "stepsDefinition")),   // NOTRANS
                                objToSet);
                        } else {
                            throw new UnsupportedOperationException();
                        }
                    }
                }
            });

        // Reads the autoStepUnit flag of the active numeric definition, or of the last saved
        // numeric definition when another type is active, so the form can still show a value.
        addPseudoProperty(new PseudoProperty(this, "autoStepUnit", Boolean.class) {// NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvDefaultStepsDefinition) ? ((IlvDefaultStepsDefinition)s).isAutoStepUnit() :
                        getLastValues().defaultStepsDefinition.isAutoStepUnit();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    // Only a numeric definition can be edited. With any other active type the
                    // setter throws IllegalStateException and writes nothing.
                    if (s instanceof IlvDefaultStepsDefinition) {
                        getCSS().setAdjusting(true);
                        try {
                            setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "autoStepUnit", Boolean.class, value); // NOTRANS
                            // switching to an automatic step unit drops the explicit step unit
                            if ((Boolean)value) {
                                // Turning the automatic step unit on writes a null stepUnit into
                                // the same sub-object, clearing the explicit unit. Turning it off
                                // leaves stepUnit as it is.
                                setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "stepUnit", Double.class, null); // NOTRANS
                            }
                        } finally {
                            getCSS().setAdjusting(false);
                        }
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        addPseudoProperty(new PseudoProperty(this, "stepUnit", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    // The result is boxed as a Double. While another type is active, it comes from
                    // the number saved at the last switch away from NUMERIC, which is 1 in a fresh
                    // record.
                    return (s instanceof IlvDefaultStepsDefinition) ? new Double(((IlvDefaultStepsDefinition)s).getStepUnit()) :
                        new Double(getLastValues().stepUnit);
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvDefaultStepsDefinition) {
                        // A single sub-object write, not wrapped in setAdjusting like the
                        // automatic toggles.
                        setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "stepUnit", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        // Substep counterpart of autoStepUnit. It reads the active numeric definition or the saved
        // one, and its setter throws IllegalStateException on a non-numeric type.
        addPseudoProperty(new PseudoProperty(this, "autoSubstepUnit", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvDefaultStepsDefinition) ? ((IlvDefaultStepsDefinition)s).isAutoSubStepUnit() :
                        getLastValues().defaultStepsDefinition.isAutoSubStepUnit();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvDefaultStepsDefinition) {
                        getCSS().setAdjusting(true);
                        try {
                            setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "autoSubStepUnit", Boolean.class, value); // NOTRANS
                            // switching to an automatic substep unit drops the explicit substep unit
                            if ((Boolean)value) {
                                setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "subStepUnit", Double.class, null); // NOTRANS
                            }
                        } finally {
                            getCSS().setAdjusting(false);
                        }
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        addPseudoProperty(new PseudoProperty(this, "substepUnit", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvDefaultStepsDefinition) ? new Double(((IlvDefaultStepsDefinition)s).getSubStepUnit()) :
                        new Double(getLastValues().subStepUnit);
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvDefaultStepsDefinition) {
                        setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "subStepUnit", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        // Time-type flag. It reads isAutoUnit from the active time definition, or from the saved
        // one while another type is active.
        addPseudoProperty(new PseudoProperty(this, "autoTimeUnit", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvTimeStepsDefinition) ? ((IlvTimeStepsDefinition)s).isAutoUnit() :
                        getLastValues().timeStepsDefinition.isAutoUnit();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvTimeStepsDefinition) {
                        getCSS().setAdjusting(true);
                        try {
                            setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "autoUnit", Boolean.class, value); // NOTRANS
                            // switching to an automatic time unit drops the explicit unit
                            if ((Boolean)value) {
                                // The unit is cleared with the IlvTimeUnit type, the same type the
                                // timeUnit property writes.
                                setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "unit", IlvTimeUnit.class, null); // NOTRANS
                            }
                        } finally {
                            getCSS().setAdjusting(false);
                        }
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        addPseudoProperty(new PseudoProperty(this, "timeUnit", IlvTimeUnit.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    // Returns the IlvTimeUnit object itself, not a boxed number; the fallback
                    // comes from the saved time definition.
                    return (s instanceof IlvTimeStepsDefinition) ? ((IlvTimeStepsDefinition)s).getUnit() :
                        getLastValues().timeStepsDefinition.getUnit();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvTimeStepsDefinition) {
                        setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "unit", IlvTimeUnit.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        // Category-type flag, edited under the name stepsBetweenCategories. The getter falls back
        // to the saved category definition, which a fresh record creates by passing false to its
        // constructor.
        addPseudoProperty(new PseudoProperty(this, "stepsBetweenCategories", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvCategoryStepsDefinition) ? ((IlvCategoryStepsDefinition)s).isStepBetweenCategory() :
                        getLastValues().categoryStepsDefinition.isStepBetweenCategory();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvCategoryStepsDefinition) {
                        // The declaration name is the singular stepBetweenCategory, not the plural
                        // pseudo-property name.
                        setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "stepBetweenCategory", Boolean.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        // Same pattern for the labelBetweenCategory property of a category definition, with the
        // same read fallback and the same IllegalStateException on another type.
        addPseudoProperty(new PseudoProperty(this, "labelsBetweenCategories", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    return (s instanceof IlvCategoryStepsDefinition) ? ((IlvCategoryStepsDefinition)s).isLabelBetweenCategory() :
                        getLastValues().categoryStepsDefinition.isLabelBetweenCategory();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvStepsDefinition s = getChartScale().getStepsDefinition();
                    if (s instanceof IlvCategoryStepsDefinition) {
                        setSubobjectValue(getMainModelRule(), "stepsDefinition", s, "labelBetweenCategory", Boolean.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // change values in transformer 
        addPseudoProperty(new PseudoProperty(this, "axisTransformerType", String.class) { //NOTRANS
                // Maps the axis transformer to NONE when it is null, else to AFFINE, LOGARITHMIC
                // or LOCALZOOM by instanceof in that order. Any other class maps to OTHER.
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer at = getChartScale().getAxis().getTransformer();
                    return (at == null) ? "NONE" : //NOTRANS
                        ((at instanceof IlvAffineAxisTransformer) ? "AFFINE" :  //NOTRANS
                         ((at instanceof IlvLogarithmicAxisTransformer) ? "LOGARITHMIC" :  //NOTRANS
                          ((at instanceof IlvLocalZoomAxisTransformer) ? "LOCALZOOM" : "OTHER"))); //NOTRANS
                }
                // Works like the steps type switch, but for the axis transformer. The current
                // transformer is saved in its slot, and the saved transformer of the requested
                // type is written into the " axis" rule through setAxisValue.
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    Object currentValue = getValue(descriptor);
                    if (!currentValue.equals(value)) {
                        LastValues lastValues = getLastValues();
                        IlvAxisTransformer at = getChartScale().getAxis().getTransformer();
                        // NB: we get the last values from at and store them as "last values" so that we can reuse them at any time

                        // save last values
                        if (at == null) {
                            // nothing to do!
                        } else if (at instanceof IlvAffineAxisTransformer) {
                            lastValues.affineTransformer = (IlvAffineAxisTransformer) at;
                        } else if (at instanceof IlvLogarithmicAxisTransformer) {
                            lastValues.logarithmicTransformer = (IlvLogarithmicAxisTransformer) at;
                        } else if (at instanceof IlvLocalZoomAxisTransformer) {
                            lastValues.localZoomTransformer = (IlvLocalZoomAxisTransformer) at;
                        } else {
                            lastValues.transformer = at;
                        }

                        // compute transformer to set from last values
                        IlvAxisTransformer objToSet;
                        if ("NONE".equals(value)) { //NOTRANS
                            // NONE maps to the record's constant null, so choosing it writes a
                            // null transformer declaration.
                            objToSet = lastValues.noneTransformer;
                        } else if ("AFFINE".equals(value)) { //NOTRANS
                            objToSet = lastValues.affineTransformer;
                        } else if ("LOGARITHMIC".equals(value)) { //NOTRANS
                            objToSet = lastValues.logarithmicTransformer;
                        } else if ("LOCALZOOM".equals(value)) { //NOTRANS
                            objToSet = lastValues.localZoomTransformer;
                        } else {
                            // OTHER or any unknown string is refused after the current transformer
                            // was saved, and no declaration is written.
                            throw new UnsupportedOperationException();
                        }
                        setAxisValue("transformer", IlvAxisTransformer.class, objToSet); // NOTRANS
                    }
                }
            });

        // Affine scaling, read from the active affine transformer, or from the saved affine
        // transformer while another type is active.
        addPseudoProperty(new PseudoProperty(this, "transformerScaling", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvAffineAxisTransformer) ?
                        new Double(((IlvAffineAxisTransformer)s).getScaling()) :
                        new Double(getLastValues().affineTransformer.getScaling());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvAffineAxisTransformer) {
                        // A scaling of exactly 0 is replaced by 1E-100 before writing, so the
                        // declaration never holds a zero scaling. For example, entering 0 stores
                        // 1.0E-100, while 0.5 is stored unchanged. The value must be a Number, or
                        // the cast fails.
                        if ( ((Number)value).doubleValue()==0.0 )
                            value = new Double(1E-100);
                        // The value is written as the scaling property of the transformer
                        // sub-object in the " axis" rule.
                        setAxisSubobjectValue("transformer", s, "scaling", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // Affine constant, read and written the same way as the scaling but with no value
        // substitution.
        addPseudoProperty(new PseudoProperty(this, "transformerConstant", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvAffineAxisTransformer) ?
                        new Double(((IlvAffineAxisTransformer)s).getConstant()) :
                        new Double(getLastValues().affineTransformer.getConstant());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvAffineAxisTransformer) {
                        setAxisSubobjectValue("transformer", s, "constant", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // Log base of a logarithmic transformer. Reading falls back to the saved logarithmic
        // transformer; writing requires one to be active.
        addPseudoProperty(new PseudoProperty(this, "transformerLogBase", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvLogarithmicAxisTransformer) ?
                        new Double(((IlvLogarithmicAxisTransformer)s).getLogBase()) :
                        new Double(getLastValues().logarithmicTransformer.getLogBase());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvLogarithmicAxisTransformer) {
                        setAxisSubobjectValue("transformer", s, "logBase", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // The zoom range is stored as one declaration, so changing its lower bound rewrites the
        // whole range with the current upper bound.
        addPseudoProperty(new PseudoProperty(this,
                                             "transformerZoomRangeMin", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvLocalZoomAxisTransformer) ?
                        new Double(((IlvLocalZoomAxisTransformer)s).getZoomRange().getMin()) :
                        new Double(getLastValues().localZoomTransformer.getZoomRange().getMin());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvLocalZoomAxisTransformer) {
                        // For example, with a current range of 0 to 10 and a new minimum of 2, the
                        // string written is [2.0;10.0]. The value must be a Double; any other
                        // Number type fails the cast.
                        setAxisSubobjectValue("transformer", s, "zoomRange", String.class, // NOTRANS
                                              formatZoomRange(((Double)value).doubleValue(), ((IlvLocalZoomAxisTransformer)s).getZoomRange().getMax()));
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // Upper bound of the zoom range, edited like the lower bound.
        addPseudoProperty(new PseudoProperty(this, "transformerZoomRangeMax", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvLocalZoomAxisTransformer) ?
                        new Double(((IlvLocalZoomAxisTransformer)s).getZoomRange().getMax()) :
                        new Double(getLastValues().localZoomTransformer.getZoomRange().getMax());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvLocalZoomAxisTransformer) {
                        // Keeps the current minimum and replaces the maximum. A range of 0 to 10
                        // with a new maximum of 5 writes [0.0;5.0].
                        setAxisSubobjectValue("transformer", s, "zoomRange", String.class, // NOTRANS
                                              formatZoomRange(((IlvLocalZoomAxisTransformer)s).getZoomRange().getMin(), ((Double)value).doubleValue()));
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // Zoom factor of a local zoom transformer; the fallback reads the saved transformer.
        addPseudoProperty(new PseudoProperty(this, "transformerZoomFactor", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvLocalZoomAxisTransformer) ?
                        new Double(((IlvLocalZoomAxisTransformer)s).getZoomFactor()) :
                        new Double(getLastValues().localZoomTransformer.getZoomFactor());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvLocalZoomAxisTransformer) {
                        setAxisSubobjectValue("transformer", s, "zoomFactor", Double.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // Continuous flag of a local zoom transformer, with the same read fallback and write
        // restriction as the other local zoom properties.
        addPseudoProperty(new PseudoProperty(this, "transformerContinuous", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    return (s instanceof IlvLocalZoomAxisTransformer) ?
                        ((IlvLocalZoomAxisTransformer)s).isContinuous() :
                        getLastValues().localZoomTransformer.isContinuous();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    IlvAxisTransformer s = getChartScale().getAxis().getTransformer();
                    if (s instanceof IlvLocalZoomAxisTransformer) {
                        setAxisSubobjectValue("transformer", s, "continuous", Boolean.class, value); // NOTRANS
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });

        // axis properties
        addPseudoProperty(new PseudoProperty(this, "autoDataRange", Boolean.class) { // NOTRANS
                // True only when both the data minimum and the data maximum are automatic. If
                // either bound is fixed, the range counts as not automatic.
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxis axis = getAxis2();
                    return axis.isAutoDataMax() && axis.isAutoDataMin();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    getCSS().setAdjusting(true);
                    try {
                        // The flag is written as a single autoDataRange declaration on the axis
                        // rule, even though reading combines two separate axis flags.
                        setAxisValue("autoDataRange", Boolean.class, value); // NOTRANS
                        // switching to an automatic data range drops the explicit min and max
                        if ((Boolean)value) {
                            setAxisValue("dataMin", Double.class, null); // NOTRANS
                            setAxisValue("dataMax", Double.class, null); // NOTRANS
                        }
                    } finally {
                        getCSS().setAdjusting(false);
                    }
                }
            });
        // Reads the axis's current data minimum, whether it was computed automatically or set
        // explicitly.
        addPseudoProperty(new PseudoProperty(this, "dataRangeMin", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxis axis = getAxis2();
                    return new Double(axis.getDataMin());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    // Writes an explicit dataMin declaration; the autoDataRange declaration is
                    // left as it is.
                    setAxisValue("dataMin", Double.class, value); // NOTRANS
                }
            });
        addPseudoProperty(new PseudoProperty(this, "dataRangeMax", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxis axis = getAxis2();
                    return new Double(axis.getDataMax());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    setAxisValue("dataMax", Double.class, value); // NOTRANS
                }
            });

        // Reads the axis's single autoVisibleRange flag, unlike autoDataRange, which combines two
        // flags. When turned on, it clears visibleMin and visibleMax.
        addPseudoProperty(new PseudoProperty(this, "autoVisibleRange", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    return getAxis2().isAutoVisibleRange();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    getCSS().setAdjusting(true);
                    try {
                        setAxisValue("autoVisibleRange", Boolean.class, value); // NOTRANS
                        // switching to an automatic visible range drops the explicit min and max
                        if ((Boolean)value) {
                            setAxisValue("visibleMin", Double.class, null); // NOTRANS
                            setAxisValue("visibleMax", Double.class, null); // NOTRANS
                        }
                    } finally {
                        getCSS().setAdjusting(false);
                    }
                }
            });
        // The visible range minimum and maximum read the axis's current values and write
        // visibleMin or visibleMax declarations to the axis rule.
        addPseudoProperty(new PseudoProperty(this, "visibleRangeMin", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxis axis = getAxis2();
                    return new Double(axis.getVisibleMin());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    setAxisValue("visibleMin", Double.class, value); // NOTRANS
                }
            });
        addPseudoProperty(new PseudoProperty(this, "visibleRangeMax", Double.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    IlvAxis axis = getAxis2();
                    return new Double(axis.getVisibleMax());
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    setAxisValue("visibleMax", Double.class, value); // NOTRANS
                }
            });
        // Direct pass-through of the axis reversed flag to a reversed declaration on the axis
        // rule.
        addPseudoProperty(new PseudoProperty(this, "reversed", Boolean.class) { // NOTRANS
                public Object getValue(IlvCustomizerPropertyDescriptor descriptor) throws IlvCustomizerException {
                    return getAxis2().isReversed();
                }
                public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value) throws IlvCustomizerException {
                    setAxisValue("reversed", Boolean.class, value); // NOTRANS
                }
            });
    }

    /**
     * Formats a zoom range as the bracketed string written to the zoomRange declaration, using
     * Double.toString for both bounds. (2, 10) gives [2.0;10.0], and (0.5, 1e8) gives [0.5;1.0E8].
     */
    private static String formatZoomRange(double min, double max) {
        return "[" + Double.toString(min) + ";" + Double.toString(max) + "]"; // NOTRANS
    }

    /**
     * Per-rule memory of the steps definitions, step units and axis transformers that a type
     * switch replaced. Each typed slot starts with a default-constructed instance, so the fallback
     * getters and the switch setters have a value before the first switch.
     */
    static class LastValues {
        IlvDefaultStepsDefinition defaultStepsDefinition = new IlvDefaultStepsDefinition();
        IlvTimeStepsDefinition timeStepsDefinition = new IlvTimeStepsDefinition();
        IlvCategoryStepsDefinition categoryStepsDefinition = new IlvCategoryStepsDefinition(false);
        IlvLogarithmicStepsDefinition logarithmicStepsDefinition = new IlvLogarithmicStepsDefinition();
        IlvStepsDefinition stepsDefinition;
        /**
         * Fallback numeric units, shown before any numeric definition has been saved.
         */
        double stepUnit=1D;
        double subStepUnit=0D;
        /**
         * Constant null slot. Selecting NONE resolves through it like the other types and installs
         * no transformer.
         */
        final IlvAxisTransformer noneTransformer = null;
        IlvAffineAxisTransformer affineTransformer = new IlvAffineAxisTransformer(1D, 0D);
        IlvLogarithmicAxisTransformer logarithmicTransformer = new IlvLogarithmicAxisTransformer();
        IlvLocalZoomAxisTransformer localZoomTransformer = new IlvLocalZoomAxisTransformer(0D, 0D, 1D, true);
        /**
         * Holds a transformer of any other class saved by a type switch.
         */
        IlvAxisTransformer transformer;
    }
}
