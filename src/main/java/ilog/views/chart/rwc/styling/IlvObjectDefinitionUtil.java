package ilog.views.chart.rwc.styling;

import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;

import org.w3c.dom.Element;

/**
 * Gives access to the objects that CSS rules define (<code>#id { class: ...; ... }</code>).
 */
public class IlvObjectDefinitionUtil {

    static final String RWC_NS = "http://xmlns.ilog.com/JViews/RichWebChartConfig";

    /**
     * The kinds of objects the client builds from configuration elements.
     */
    private static final Class[] INLINE_TYPES = {
        IlvChartInteractor.class, IlvChartDecoration.class, IlvStepsDefinition.class
    };

    /**
     * Returns the descriptor of the object an id defines.
     * @return The descriptor, or <code>null</code> if no rule defines the id.
     */
    public static IlvObjectDescriptor getDescriptor(String id, IlvTranslationContext context) {
        Rule rule = getDefinition(id, context);
        return rule == null ? null : new RuleDescriptor(rule, context);
    }

    /**
     * Returns the rule that defines an id, or <code>null</code>.
     */
    static Rule getDefinition(String id, IlvTranslationContext context) {
        return (Rule) context.getObjectDefinitionRules().get(id);
    }

    /**
     * Returns the class name of a definition, without the constructor arguments that may
     * follow it in parentheses.
     */
    static String getClassName(Rule rule) {
        String className = IlvCSSUtil.getProperty(rule.getCSSDeclarations(), "class").trim();
        int paren = className.indexOf('(');
        return paren < 0 ? className : className.substring(0, paren).trim();
    }

    /**
     * The descriptor of a defined object: an interactor, a decoration or a steps definition is
     * written as an element named after its class (without the <code>Ilv</code> prefix), with
     * an attribute per declaration; a declaration that references another such object gives
     * a child element instead.
     */
    static class RuleDescriptor implements IlvObjectDescriptor {

        private Rule rule;
        private IlvTranslationContext context;

        RuleDescriptor(Rule rule, IlvTranslationContext context) {
            this.rule = rule;
            this.context = context;
        }

        public boolean supportsInlineElement() {
            Class c;
            try {
                c = Class.forName(getClassName(rule));
            } catch (ClassNotFoundException e) {
                return false;
            }
            for (int i = 0; i < INLINE_TYPES.length; i++) {
                if (INLINE_TYPES[i].isAssignableFrom(c)) {
                    return true;
                }
            }
            return false;
        }

        public void inlineElement(Element parent) throws IlvTranslationException {
            if (!supportsInlineElement()) {
                throw new IlvTranslationException("Cannot write an object of class "
                                                  + getClassName(rule));
            }
            String className = getClassName(rule);
            String name = className.substring(className.lastIndexOf('.') + 1);
            if (name.startsWith("Ilv")) {
                name = name.substring(3);
            }
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            Element elem = context.getDocument().createElementNS(RWC_NS, name);
            parent.appendChild(elem);
            IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
            for (int i = 0; i < decls.length; i++) {
                String prop = decls[i].getProperty();
                String value = decls[i].getValue();
                if ("class".equals(prop)) {
                    continue;
                }
                String ref = IlvCSSUtil.getReferenceID(value);
                IlvObjectDescriptor sub = ref == null ? null : getDescriptor(ref, context);
                if (sub != null && sub.supportsInlineElement()) {
                    sub.inlineElement(elem);
                } else {
                    elem.setAttribute(prop, value);
                }
            }
        }
    }
}
