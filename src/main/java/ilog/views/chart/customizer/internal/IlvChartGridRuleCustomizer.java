package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvGrid;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.styling.IlvCSSAttributeSelector;

/**
 * Rule customizer for an <code>IlvGrid</code>.
 */
public class IlvChartGridRuleCustomizer extends IlvAbstractRuleCustomizer {

    public IlvChartGridRuleCustomizer(IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
        addLeafRuleProperty();
    }

    public boolean match(IlvRule rule, Object targetObject, Class targetClass) {
        return IlvGrid.class.isAssignableFrom(targetClass);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartGridCustomizerForm.xml";
    }

    /**
     * Adds a PseudoProperty named "leafRule" to this IlvChartGridRuleCustomizer. This pseudo
     * property is used to know if the selector associated to the target object matches with a
     * leaf-rule or not. A selector matches with a leaf-rule if the attribute 'axisIndex' is tested
     * using comparator 1 or 7.
     */
    private void addLeafRuleProperty() {
        addPseudoProperty(new PseudoProperty(this, "leafRule", Boolean.class) {

            public Object getValue(IlvCustomizerPropertyDescriptor pd)
                throws IlvCustomizerException {
                IlvCSSAttributeSelector[] attrSelectors =
                        getMainModelRule().getSelector().getAttributes();
                for (int i = 0; i < attrSelectors.length; i++) {
                    if (attrSelectors[i].getAttributeName().equals("axisIndex")) {
                        int comparator = attrSelectors[i].getComparator();
                        if (comparator == 1
                            || comparator == 7) {
                            return Boolean.TRUE;
                        }
                    }
                }
                return Boolean.FALSE;
            }

            public void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
                throws IlvCustomizerException {
                throw new UnsupportedOperationException("leafRule is a read-only property");
            }
        });
    }
}
