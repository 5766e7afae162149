package ilog.views.chart.rwc.styling;

import ilog.views.util.css.parser.Rule;

/**
 * A visitor that translates the CSS rules it applies to into the document of a translation
 * context. Rules that do not apply are left as they are.
 */
public interface IlvRuleVisitor {

    /**
     * Translates a rule, if it applies.
     * @param rule The CSS rule.
     * @param context The translation context.
     * @throws IlvTranslationException If the rule applies but cannot be translated.
     */
    void visit(Rule rule, IlvTranslationContext context) throws IlvTranslationException;
}
