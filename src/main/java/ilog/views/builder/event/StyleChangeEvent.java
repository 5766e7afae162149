package ilog.views.builder.event;

import ilog.views.css.model.IlvRule;
import ilog.views.util.css.parser.Declaration;

import java.util.EventObject;

/**
 * A style change asked for by a customizer: declarations to add to a rule ({@link #ADD}), with
 * the rules of the sub-objects they refer to, or declarations to remove from it
 * ({@link #DELETE}). A <code>null</code> rule stands for the rule being edited.
 */
public abstract class StyleChangeEvent extends EventObject {
    public static final int ADD = 1;
    public static final int DELETE = 2;

    private final IlvRule rule;
    private final Declaration[] declarations;

    protected StyleChangeEvent(Object source, IlvRule rule, Declaration[] declarations) {
        super(source);
        this.rule = rule;
        this.declarations = declarations;
    }

    /** Returns {@link #ADD} or {@link #DELETE}. */
    public abstract int getMode();

    public final boolean isDeleteMode() {
        return getMode() == DELETE;
    }

    /** Returns the rule to change, or <code>null</code> for the rule being edited. */
    public IlvRule getRule() {
        return rule;
    }

    public Declaration[] getDeclarations() {
        return declarations;
    }

    /** Returns the rules of the sub-objects that the declarations refer to, or <code>null</code>. */
    public IlvRule[] getAdditionalRules() {
        return null;
    }

    /** Declarations to set on a rule. */
    public static class Add extends StyleChangeEvent {
        private final IlvRule[] additionalRules;

        public Add(Object source, IlvRule rule, Declaration[] declarations, IlvRule[] additionalRules) {
            super(source, rule, declarations);
            this.additionalRules = additionalRules;
        }

        public int getMode() {
            return ADD;
        }

        public IlvRule[] getAdditionalRules() {
            return additionalRules;
        }
    }

    /** Declarations to remove from a rule. */
    public static class Delete extends StyleChangeEvent {
        public Delete(Object source, IlvRule rule, Declaration[] declarations) {
            super(source, rule, declarations);
        }

        public int getMode() {
            return DELETE;
        }
    }
}
