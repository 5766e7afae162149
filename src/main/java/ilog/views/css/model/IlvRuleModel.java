package ilog.views.css.model;

import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.util.css.IlvCSS;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The editable rules of style sheets. Each edit fires a {@link CSSChangeEvent} to the change
 * listeners; between <code>setAdjusting(true)</code> and <code>setAdjusting(false)</code> the
 * events wait, and {@link #isAdjusting} stays true until the last of them is fired.
 * {@link #getStyleSheet} gives the rules back as one style sheet.
 */
public class IlvRuleModel {

    private static final Pattern REFERENCE = Pattern.compile("@[#=+]([\\w\\-]+)");

    private final IlvRuleModelStrategy strategy;
    private final List rules = new ArrayList();
    private final EventListenerList listeners = new EventListenerList();
    private final List pending = new ArrayList();
    private int adjusting;

    public IlvRuleModel(IlvRuleModelStrategy strategy) {
        this.strategy = strategy;
    }

    public IlvRuleModelStrategy getCSSStrategy() {
        return strategy;
    }

    /**
     * Reads the rules of style sheets (texts, or URLs, files or resources of style sheets,
     * see {@link IlvCSS#setStyleSheets}). The rules whose selectors were already in the model
     * are kept, with the new declarations, so that the tools that hold them go on.
     */
    public void setStyleSheets(String[] styleSheets) throws IlvStylingException {
        IlvCSS css = new IlvCSS();
        css.setStyleSheets(styleSheets);
        Rule[] parsed = css.getRules();
        List old = new ArrayList(rules);
        rules.clear();
        for (int i = 0; i < parsed.length; i++) {
            String sel = IlvRuleImpl.toString(parsed[i].getCSSSelectors());
            IlvRuleImpl rule = null;
            for (int j = 0; j < old.size() && rule == null; j++) {
                if (((IlvRule) old.get(j)).getSelectorString().equals(sel)) {
                    rule = (IlvRuleImpl) old.remove(j);
                }
            }
            if (rule == null) {
                rule = new IlvRuleImpl(sel);
            }
            rule.setDeclarations(parsed[i].getCSSDeclarations());
            add(rule);
        }
        rulesChanged();
        fire(new CSSChangeEvent(this, CSSChangeEvent.RELOAD, null, null));
    }

    /** Called when rules are read, added or removed. Does nothing by default. */
    protected void rulesChanged() {
    }

    private void add(IlvRuleImpl rule) {
        rule.order = rules.size();
        rules.add(rule);
    }

    /** Returns the rules as one style sheet. */
    public String getStyleSheet() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rules.size(); i++) {
            sb.append(((IlvRuleImpl) rules.get(i)).toCSS());
        }
        return sb.toString();
    }

    /**
     * Returns the rules.
     * @param visibleOnly Whether to return only the rules that the strategy makes visible.
     */
    public IlvRule[] getAllRules(boolean visibleOnly) {
        IlvRule[] all = (IlvRule[]) rules.toArray(new IlvRule[rules.size()]);
        return visibleOnly && strategy != null ? strategy.getVisibleRules(all) : all;
    }

    /**
     * Returns the last rule of a selector.
     * @param create Whether to add a rule when there is none.
     * @throws IlvStylingException If the selector is malformed.
     */
    public IlvRule getRule(String selector, boolean create) throws IlvStylingException {
        return getRule(selector, create, true);
    }

    /**
     * Returns the last rule of a selector.
     * @param create Whether to add a rule when there is none.
     * @param notify Whether an added rule is announced to the listeners.
     * @throws IlvStylingException If the selector is malformed.
     */
    public IlvRule getRule(String selector, boolean create, boolean notify)
        throws IlvStylingException {
        IlvRuleImpl probe = new IlvRuleImpl(selector);
        for (int i = rules.size() - 1; i >= 0; i--) {
            IlvRule r = (IlvRule) rules.get(i);
            if (r.getSelectorString().equals(probe.getSelectorString())) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        add(probe);
        rulesChanged();
        if (notify) {
            fire(new CSSChangeEvent(this, CSSChangeEvent.ADD, probe, null));
        }
        return probe;
    }

    /** Removes a rule. */
    public void removeRule(IlvRule rule) {
        if (rules.remove(rule)) {
            for (int i = 0; i < rules.size(); i++) {
                ((IlvRuleImpl) rules.get(i)).order = i;
            }
            rulesChanged();
            fire(new CSSChangeEvent(this, CSSChangeEvent.DELETE, rule, null));
        }
    }

    /** Sets the value of a declaration of a rule, adding the declaration if needed. */
    public void setDeclarationValue(IlvRule rule, String property, String value) {
        IlvCSSDeclaration d = rule.getDeclaration(property);
        if (d != null && value.equals(d.getValue())) {
            return;
        }
        boolean added = ((IlvRuleImpl) rule).setValue(property, value);
        fire(new CSSChangeEvent(this, added ? CSSChangeEvent.ADD : CSSChangeEvent.OVERRIDE,
                                rule, property));
    }

    /** Removes a declaration of a rule. */
    public void removeDeclaration(IlvRule rule, String property) {
        if (((IlvRuleImpl) rule).remove(property)) {
            fire(new CSSChangeEvent(this, CSSChangeEvent.DELETE, rule, property));
        }
    }

    /**
     * Sets the value of a declaration, then removes the rules of sub-objects
     * (<code>#id</code> rules with a <code>class</code>) that no declaration refers to
     * any more.
     */
    public void setDeclarationValueAndUpdateUnusedSharpRules(IlvRule rule, String property,
                                                             String value) {
        setAdjusting(true);
        try {
            setDeclarationValue(rule, property, value);
            removeUnusedSharpRules();
        } finally {
            setAdjusting(false);
        }
    }

    /**
     * Removes a declaration, then the rules of sub-objects that no declaration refers to
     * any more.
     */
    public void removeDeclarationAndUpdateUnusedSharpRules(IlvRule rule, String property) {
        setAdjusting(true);
        try {
            removeDeclaration(rule, property);
            removeUnusedSharpRules();
        } finally {
            setAdjusting(false);
        }
    }

    private void removeUnusedSharpRules() {
        Set used = new HashSet();
        List todo = new ArrayList();
        for (int i = 0; i < rules.size(); i++) {
            if (!"Subobject".equals(((IlvRule) rules.get(i)).getType())) {
                todo.add(rules.get(i));
            }
        }
        while (!todo.isEmpty()) {
            IlvCSSDeclaration[] decls = ((IlvRule) todo.remove(0)).getCSSDeclarations();
            for (int i = 0; i < decls.length; i++) {
                Matcher m = REFERENCE.matcher(decls[i].getValue());
                while (m.find()) {
                    if (used.add(m.group(1))) {
                        for (int j = 0; j < rules.size(); j++) {
                            IlvRule r = (IlvRule) rules.get(j);
                            if (m.group(1).equals(r.getSelector().getID())) {
                                todo.add(r);
                            }
                        }
                    }
                }
            }
        }
        IlvRule[] all = getAllRules(false);
        for (int i = 0; i < all.length; i++) {
            if ("Subobject".equals(all[i].getType()) && !used.contains(all[i].getSelector().getID())) {
                removeRule(all[i]);
            }
        }
    }

    /** Returns the id that a value refers to (<code>@#id</code>), or <code>null</code>. */
    public static String getReference(String value) {
        Matcher m = value == null ? null : REFERENCE.matcher(value);
        return m != null && m.find() ? m.group(1) : null;
    }

    /**
     * Starts (<code>true</code>) or ends a batch of edits; the events of the batch are fired
     * when the outermost batch ends.
     */
    public void setAdjusting(boolean b) {
        adjusting += b ? 1 : -1;
        if (adjusting == 0) {
            while (!pending.isEmpty()) {
                CSSChangeEvent e = (CSSChangeEvent) pending.remove(0);
                boolean more = !pending.isEmpty();
                adjusting += more ? 1 : 0;
                deliver(e);
                adjusting -= more ? 1 : 0;
            }
        }
    }

    public boolean isAdjusting() {
        return adjusting > 0;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    protected void fire(CSSChangeEvent e) {
        if (adjusting > 0) {
            pending.add(e);
        } else {
            deliver(e);
        }
    }

    private void deliver(CSSChangeEvent e) {
        ChangeListener[] ls = listeners.getListeners(ChangeListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].stateChanged(e);
        }
    }
}
