package ilog.views.css.model;

import ilog.views.util.css.parser.CSSParser;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;
import ilog.views.util.styling.IlvStylingException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a rule model. It keeps its declarations in the order written, and the parsed
 * {@link Rule} made from them, at its position in the model.
 */
public class IlvRuleImpl implements IlvRule {

    private final String selectorString;
    private final IlvSelector selector;
    private final List declarations = new ArrayList();
    private boolean configurationRule;
    private Rule rule;
    int order;

    /**
     * Creates a rule.
     * @param selector The selector, as written in a style sheet.
     * @throws IlvStylingException If the selector is malformed.
     */
    public IlvRuleImpl(String selector) throws IlvStylingException {
        Rule[] parsed = CSSParser.parse(selector + " {}", selector, 0);
        if (parsed.length != 1) {
            throw new IlvStylingException("Not one selector: " + selector);
        }
        this.selector = new IlvSelector(parsed[0].getCSSSelectors());
        this.selectorString = toString(parsed[0].getCSSSelectors());
    }

    /** Returns the selector string of a parsed rule. */
    static String toString(IlvCSSSelector[] chain) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        for (int i = 0; i < chain.length; i++) {
            chain[i].printCSS(pw, 0);
        }
        pw.flush();
        return sw.toString().trim();
    }

    public String getSelectorString() {
        return selectorString;
    }

    public IlvSelector getSelector() {
        return selector;
    }

    public IlvCSSSelector[] getCSSSelectors() {
        return selector.getChain();
    }

    private IlvCSSDeclaration[] getDeclarations(boolean metadata) {
        List out = new ArrayList();
        for (int i = 0; i < declarations.size(); i++) {
            Declaration d = (Declaration) declarations.get(i);
            if (d.getProperty().startsWith("_") == metadata) {
                out.add(d);
            }
        }
        return (IlvCSSDeclaration[]) out.toArray(new IlvCSSDeclaration[out.size()]);
    }

    public IlvCSSDeclaration[] getCSSDeclarations() {
        return getDeclarations(false);
    }

    public IlvCSSDeclaration[] getMetadata() {
        return getDeclarations(true);
    }

    public IlvCSSDeclaration getDeclaration(String property) {
        for (int i = 0; i < declarations.size(); i++) {
            Declaration d = (Declaration) declarations.get(i);
            if (d.getProperty().equals(property)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Sets the value of a declaration, adding it if needed.
     * @return Whether the declaration was added.
     */
    boolean setValue(String property, String value) {
        Declaration d = (Declaration) getDeclaration(property);
        boolean added = d == null;
        if (added) {
            d = new Declaration();
            d._source = property.intern();
            declarations.add(d);
        }
        d.setValue(value);
        rule = null;
        return added;
    }

    /** Removes a declaration; returns whether there was one. */
    boolean remove(String property) {
        IlvCSSDeclaration d = getDeclaration(property);
        rule = null;
        return d != null && declarations.remove(d);
    }

    /** Sets all the declarations. */
    public void setDeclarations(IlvCSSDeclaration[] decls) {
        declarations.clear();
        rule = null;
        for (int i = 0; i < decls.length; i++) {
            setValue(decls[i].getProperty(), decls[i].getValue());
        }
    }

    public String getType() {
        String type = selector.getType();
        if (type == null && selector.getID() != null && getDeclaration("class") != null) {
            return "Subobject";
        }
        return type;
    }

    public boolean isEnabled() {
        return true;
    }

    public String[] getPseudoClasses() {
        return selector.getPseudoClasses();
    }

    public boolean isConfigurationRule() {
        return configurationRule;
    }

    public void setConfigurationRule(boolean configurationRule) {
        this.configurationRule = configurationRule;
    }

    /** Returns the parsed rule, whose position is that of this rule in its model. */
    public Rule getRule() {
        if (rule == null) {
            try {
                rule = CSSParser.parse(toCSS(), selectorString, order)[0];
            } catch (IlvStylingException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
        return rule;
    }

    /** Returns the rule in style sheet syntax, its values quoted. */
    public String toCSS() {
        StringBuffer sb = new StringBuffer(selectorString).append(" {");
        for (int i = 0; i < declarations.size(); i++) {
            Declaration d = (Declaration) declarations.get(i);
            sb.append("\n    ").append(d.getProperty()).append(": \"")
                .append(Rule.escape(d.getValue())).append("\";");
        }
        return sb.append("\n}\n").toString();
    }

    public String toString() {
        return toCSS();
    }
}
