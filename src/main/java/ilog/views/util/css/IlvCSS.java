package ilog.views.util.css;

import ilog.views.util.css.parser.CSSParser;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;
import ilog.views.util.styling.IlvStylingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * A CSS engine: it reads style sheets and finds the declarations that apply to the elements
 * of a {@link IlvCSSModel}. A rule applies to an element when its last simple selector
 * matches the element (type, id, classes, attribute tests, pseudo-classes) and the others
 * match its ancestors. The declarations of the rules that apply are merged by precedence
 * (specificity, then position in the style sheets): for each property the last one wins.
 * The declarations found are cached by element until {@link #clear} is called.
 */
public class IlvCSS {

    private String[] styleSheets;
    private Rule[] rules;
    private final Map cache = new HashMap();

    /**
     * Sets the style sheets and parses them. Each one is the text of a style sheet (when it
     * holds a '{', or is blank), or the URL, file name or class path resource of one.
     * <code>null</code> removes the style sheets.
     * @throws IlvStylingException If a style sheet cannot be read or is malformed; the
     *         previous style sheets are then kept.
     */
    public void setStyleSheets(String[] styleSheets) throws IlvStylingException {
        Rule[] newRules = null;
        if (styleSheets != null) {
            List all = new ArrayList();
            for (int i = 0; i < styleSheets.length; i++) {
                String sheet = styleSheets[i];
                String text = isText(sheet) ? sheet : read(sheet);
                all.addAll(Arrays.asList(CSSParser.parse(text, isText(sheet) ? "style sheet " + (i + 1) : sheet,
                                                         all.size())));
            }
            newRules = (Rule[]) all.toArray(new Rule[all.size()]);
            Arrays.sort(newRules, Rule.getComparator());
        }
        this.styleSheets = styleSheets == null ? null : styleSheets.clone();
        rules = newRules;
        clear();
    }

    private static boolean isText(String sheet) {
        return sheet.indexOf('{') >= 0 || sheet.trim().length() == 0;
    }

    private static String read(String location) throws IlvStylingException {
        URL url;
        try {
            url = new URL(location);
        } catch (MalformedURLException e) {
            File file = new File(location);
            try {
                url = file.exists() ? file.toURI().toURL()
                    : IlvCSS.class.getResource(location.startsWith("/") ? location : "/" + location);
            } catch (MalformedURLException e2) {
                url = null;
            }
            if (url == null) {
                throw new IlvStylingException("Style sheet not found: " + location);
            }
        }
        try {
            InputStream in = url.openStream();
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IlvStylingException("Cannot read style sheet " + location + ": " + e, e);
        }
    }

    /** Returns the style sheets set, or <code>null</code>. */
    public String[] getStyleSheets() {
        return styleSheets == null ? null : styleSheets.clone();
    }

    /**
     * Returns the engine that matches rules: this object when style sheets are set,
     * else <code>null</code>.
     */
    public IlvCSS getCSSengine() {
        return rules != null ? this : null;
    }

    /** Returns the rules of the style sheets, by increasing precedence. */
    public Rule[] getRules() {
        return rules == null ? new Rule[0] : rules.clone();
    }

    /** Forgets all the declarations cached. */
    public void clear() {
        cache.clear();
    }

    /** Forgets the declarations cached for an element. */
    public void clear(Object element) {
        cache.remove(element);
    }

    /**
     * Tells whether a rule tests one of the attributes named.
     */
    public boolean usesModelAttributes(Set attributeNames) {
        for (int i = 0; rules != null && i < rules.length; i++) {
            IlvCSSSelector[] sels = rules[i].getCSSSelectors();
            for (int j = 0; j < sels.length; j++) {
                IlvCSSAttributeSelector[] attrs = sels[j].getAttributeSelectors();
                for (int k = 0; k < attrs.length; k++) {
                    if (attributeNames.contains(attrs[k].getAttributeName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the declarations that apply to an element of a model.
     * @param model The model.
     * @param root The root of the model; the ancestors of the element are searched from it.
     *        When the root and the element are tree paths, the ancestors are the paths
     *        between them.
     * @param element The element.
     * @param pseudoClasses The pseudo-classes of the element, or <code>null</code>.
     */
    public IlvApplicableDeclarationCollection getDeclarations(IlvCSSModel model, Object root,
                                                              Object element,
                                                              String[] pseudoClasses) {
        Object[] cached = (Object[]) cache.get(element);
        if (cached != null && cached[0] == model
            && Arrays.equals((String[]) cached[1], pseudoClasses)) {
            return (IlvApplicableDeclarationCollection) cached[2];
        }
        Rule[] matching = getMatchingRules(model, root, element, pseudoClasses);
        IlvMapBasedApplicableDeclarationCollection result =
            new IlvMapBasedApplicableDeclarationCollection(16, 0.75f);
        for (int i = 0; i < matching.length; i++) {
            IlvCSSDeclaration[] decls = matching[i].getCSSDeclarations();
            for (int j = 0; j < decls.length; j++) {
                result.put(decls[j].getProperty(), decls[j].getValue());
            }
        }
        cache.put(element, new Object[] {model, pseudoClasses, result});
        return result;
    }

    /**
     * Returns the rules that apply to an element of a model, by increasing precedence.
     * @see #getDeclarations
     */
    public Rule[] getMatchingRules(IlvCSSModel model, Object root, Object element,
                                   String[] pseudoClasses) {
        List path = getPath(model, root, element);
        List result = new ArrayList();
        for (int i = 0; rules != null && i < rules.length; i++) {
            IlvCSSSelector[] sels = rules[i].getCSSSelectors();
            if (matches(model, sels, sels.length - 1, path, path.size() - 1, pseudoClasses)) {
                result.add(rules[i]);
            }
        }
        return (Rule[]) result.toArray(new Rule[result.size()]);
    }

    /** Returns the elements from the root to the element, the element alone if not found. */
    private static List getPath(IlvCSSModel model, Object root, Object element) {
        List path = new ArrayList();
        if (root instanceof TreePath && element instanceof TreePath
            && ((TreePath) root).isDescendant((TreePath) element)) {
            for (TreePath p = (TreePath) element; p != null; p = p.getParentPath()) {
                path.add(0, p);
                if (p.equals(root)) {
                    break;
                }
            }
        } else if (root == null || !findPath(model, root, element, path)) {
            path.clear();
            path.add(element);
        }
        return path;
    }

    private static boolean findPath(IlvCSSModel model, Object node, Object element, List path) {
        path.add(node);
        if (node == element || node.equals(element)) {
            return true;
        }
        Object[] children = model.getChildrenAsArray(node);
        for (int i = 0; children != null && i < children.length; i++) {
            if (findPath(model, children[i], element, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Tells whether the selectors up to index si match the path up to index pi, the element at
     * pi matching selector si.
     */
    private static boolean matches(IlvCSSModel model, IlvCSSSelector[] sels, int si,
                                   List path, int pi, String[] pseudoClasses) {
        if (!matches(model, sels[si], path.get(pi), pi == path.size() - 1 ? pseudoClasses : null)) {
            return false;
        }
        if (si == 0) {
            return true;
        }
        if (sels[si].getPreviousTransition() == IlvCSSSelector.CHILD) {
            return pi > 0 && matches(model, sels, si - 1, path, pi - 1, pseudoClasses);
        }
        for (int i = pi - 1; i >= 0; i--) {
            if (matches(model, sels, si - 1, path, i, pseudoClasses)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(IlvCSSModel model, IlvCSSSelector sel, Object element,
                                   String[] pseudoClasses) {
        if (sel.getType() != null && !sel.getType().equalsIgnoreCase(model.getType(element))) {
            return false;
        }
        if (sel.getID() != null && !sel.getID().equals(model.getID(element))) {
            return false;
        }
        String[] classes = sel.getClasses();
        if (classes.length > 0) {
            String elementClasses = model.getCSSclasses(element);
            if (elementClasses == null) {
                return false;
            }
            List list = Arrays.asList(elementClasses.trim().split("[\\s,]+"));
            for (int i = 0; i < classes.length; i++) {
                if (!list.contains(classes[i])) {
                    return false;
                }
            }
        }
        IlvCSSAttributeSelector[] attrs = sel.getAttributeSelectors();
        for (int i = 0; i < attrs.length; i++) {
            if (!attrs[i].matches(model.getValue(element, attrs[i].getAttributeName()))) {
                return false;
            }
        }
        String[] pseudo = sel.getPseudoClasses();
        for (int i = 0; i < pseudo.length; i++) {
            if (pseudoClasses == null || !Arrays.asList(pseudoClasses).contains(pseudo[i])) {
                return false;
            }
        }
        return true;
    }

    /** Returns the rule whose selector is the id alone, the last one if several. */
    public Rule getRuleByID(String id) {
        for (int i = rules == null ? -1 : rules.length - 1; i >= 0; i--) {
            IlvCSSSelector[] sels = rules[i].getCSSSelectors();
            if (sels.length == 1 && id.equals(sels[0].getID()) && sels[0].getType() == null) {
                return rules[i];
            }
        }
        return null;
    }
}
