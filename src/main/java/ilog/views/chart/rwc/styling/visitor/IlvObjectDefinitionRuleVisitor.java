/*
 * Collects CSS rules that define named objects, storing each accepted rule in the context's
 * object-definition map under its selector ID so it can be translated later, when another rule
 * references that ID. A rule is accepted only with a single plain selector that has an ID, either
 * no type or the type Subobject, no classes, attribute selectors or pseudo-classes, and a class
 * declaration; rules without declarations are not stored.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvCSSUtil;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.util.Map;

/**
 * Rule visitor for matching rules defining chart objects.
 * These rules are collected in the IlvTranslationContext,
 * and their translation is deferred until they are referenced
 * by some other rule.
 */
public class IlvObjectDefinitionRuleVisitor
    implements IlvRuleVisitor
{

    public void visit(Rule rule,
                      IlvTranslationContext context)
        throws IlvTranslationException
    {
        if (!isApplicable(rule)) {
            return;
        }
        String id = rule.getCSSSelectors()[0].getID();
        IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
        // An empty rule is not stored, so an earlier definition with the same ID stays in place.
        if (decls == null || decls.length == 0) {
            return;
        }
        Map rules = context.getObjectDefinitionRules();
        // A later rule with the same ID replaces the earlier entry, so the last non-empty
        // definition wins.
        rules.put(id, rule);
    }

    protected boolean isApplicable(Rule rule)
    {
        IlvCSSSelector[] selectors = rule.getCSSSelectors();
        if (selectors == null || selectors.length != 1) {
            return false;
        }
        IlvCSSSelector sel = selectors[0];
        if (sel.getClasses() != null && sel.getClasses().length != 0) {
            // Unsupported class selector
            return false;
        }
        if (sel.getAttributeSelectors() != null &&
            sel.getAttributeSelectors().length != 0) {
            // Unsupported attribute selector
            return false;
        }
        if (sel.getPseudoClasses() != null &&
            sel.getPseudoClasses().length != 0) {
            // Unsupported pseudo class
            return false;
        }
        // The type Subobject is compared case-sensitively, so subobject is rejected.
        if (sel.getType() != null && !sel.getType().equals("Subobject")) {
            // The rule is matching a type
            return false;
        }
        if (sel.getID() == null) {
            // The rule does not match any ID
            return false;
        }
        // Without a class declaration the rule is not treated as an object definition, whatever
        // its ID.
        if (IlvCSSUtil.getProperty(rule.getCSSDeclarations(), "class") == null) {
            // The rule defines no class
            return false;
        }

        return true;
    }

}
