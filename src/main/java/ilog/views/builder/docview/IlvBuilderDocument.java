package ilog.views.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A document of the style builder: CSS rules that style objects, the selected rule, and the
 * style changes that customizers ask for on it.
 */
public abstract class IlvBuilderDocument extends IlvDocument {

    /** The CSS rules of a document and the factory of their parts. */
    public static class CSSEngine {
        private final IlvCSSDOMImplementation domImplementation = new IlvCSSDOMImplementation();
        private final IlvRuleModel ruleModel;

        CSSEngine(IlvRuleModel ruleModel) {
            this.ruleModel = ruleModel;
        }

        public IlvCSSDOMImplementation getDOMImplementation() {
            return domImplementation;
        }

        public IlvRuleModel getRuleModel() {
            return ruleModel;
        }
    }

    /** The rule selection of a document; listeners of higher priority are told first. */
    public static class SelectionManager {
        private final List listeners = new ArrayList();
        private final List priorities = new ArrayList();
        private Object selection;

        public void addSelectionListener(BuilderSelectionListener l, int priority) {
            int i = 0;
            while (i < priorities.size() && ((Integer) priorities.get(i)).intValue() >= priority) {
                i++;
            }
            listeners.add(i, l);
            priorities.add(i, Integer.valueOf(priority));
        }

        public void removeSelectionListener(BuilderSelectionListener l) {
            int i = listeners.indexOf(l);
            if (i >= 0) {
                listeners.remove(i);
                priorities.remove(i);
            }
        }

        public Object getSelection() {
            return selection;
        }

        /** Selects a rule, or nothing for <code>null</code>, and tells the listeners. */
        public void setSelection(Object selection) {
            this.selection = selection;
            BuilderSelectionEvent e = new BuilderSelectionEvent(this, selection);
            Object[] ls = listeners.toArray();
            for (int i = 0; i < ls.length; i++) {
                ((BuilderSelectionListener) ls[i]).selectionChanged(e);
            }
        }
    }

    private final CSSEngine cssEngine;
    private final SelectionManager selectionManager = new SelectionManager();
    private final EventListenerList styleListeners = new EventListenerList();

    protected IlvBuilderDocument(IlvApplication application, IlvRuleModel ruleModel) {
        super(application);
        cssEngine = new CSSEngine(ruleModel);
    }

    public CSSEngine getCSSEngine() {
        return cssEngine;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** Returns the selected rule if it is enabled, else <code>null</code>. */
    public IlvRule getSelectedEditableRule() {
        Object sel = selectionManager.getSelection();
        return sel instanceof IlvRule && ((IlvRule) sel).isEnabled() ? (IlvRule) sel : null;
    }

    /** Returns the objects a rule styles. */
    public abstract Object[] getMatchingObjects(IlvRule rule);

    /** Styles the objects again with the rules. */
    protected abstract void styleRules();

    /**
     * Returns the rule of the elements of a type under the elements of a rule, which is
     * added if there is none.
     */
    public IlvRule getDescendantRule(IlvRule rule, String type) {
        try {
            return cssEngine.getRuleModel().getRule(rule.getSelectorString() + " " + type, true);
        } catch (IlvStylingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        styleListeners.add(StyleChangeListener.class, l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        styleListeners.remove(StyleChangeListener.class, l);
    }

    /**
     * Applies a style change to its rule (the selected rule when it names none): sets or
     * removes the declarations (an empty value removes its declaration), adds the rules of
     * the sub-objects and removes those no declaration refers to any more, styles the objects
     * again, marks the document modified and tells the style change listeners.
     */
    public void applyStyleChange(StyleChangeEvent e) {
        IlvRule rule = e.getRule() != null ? e.getRule() : getSelectedEditableRule();
        if (rule == null) {
            return;
        }
        IlvRuleModel model = cssEngine.getRuleModel();
        Declaration[] decls = e.getDeclarations();
        model.setAdjusting(true);
        try {
            IlvRule[] subs = e.getAdditionalRules();
            for (int i = 0; subs != null && i < subs.length; i++) {
                String sel = subs[i].getSelectorString();
                IlvRule sub = model.getRule(sel.startsWith("Subobject") ? sel.substring(9) : sel, true);
                IlvCSSDeclaration[] sd = subs[i].getCSSDeclarations();
                for (int j = 0; j < sd.length; j++) {
                    model.setDeclarationValue(sub, sd[j].getProperty(), sd[j].getValue());
                }
            }
            for (int i = 0; decls != null && i < decls.length; i++) {
                String v = decls[i].getValue();
                if (e.isDeleteMode() || v == null || v.length() == 0) {
                    model.removeDeclarationAndUpdateUnusedSharpRules(rule, decls[i]._source);
                } else {
                    model.setDeclarationValueAndUpdateUnusedSharpRules(rule, decls[i]._source, v);
                }
            }
        } catch (IlvStylingException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        } finally {
            model.setAdjusting(false);
        }
        styleRules();
        setModified(true);
        StyleChangeEvent applied = e.isDeleteMode()
            ? (StyleChangeEvent) new StyleChangeEvent.Delete(e.getSource(), rule, decls)
            : new StyleChangeEvent.Add(e.getSource(), rule, decls, e.getAdditionalRules());
        StyleChangeListener[] ls = styleListeners.getListeners(StyleChangeListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].styleChange(applied);
        }
    }
}
