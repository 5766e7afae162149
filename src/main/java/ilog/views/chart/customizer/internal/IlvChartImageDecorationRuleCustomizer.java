/*
 * Customizes CSS rules for chart image decorations. match accepts any IlvImageDecoration class, a
 * fixed form resource name is returned, and declaration status is withheld for three properties.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

public class IlvChartImageDecorationRuleCustomizer extends IlvAbstractRuleCustomizer {

    public IlvChartImageDecorationRuleCustomizer(
            IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
    }

    public boolean match(IlvRule rule, Object targetObject, Class targetClass) {
        return IlvImageDecoration.class.isAssignableFrom(targetClass);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartImageDecorationCustomizerForm.xml";
    }

    /**
     * Returns true only when the superclass supports status and the property is not imageURL, mode
     * or anchor; those three always give false, whatever the superclass says.
     */
    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor pd)
            throws IlvCustomizerException {
        if (super.supportsDeclarationStatus(pd)) {
            String name = pd.getPropertyName();
            if ("imageURL".equals(name) || "mode".equals(name) || "anchor".equals(name)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
