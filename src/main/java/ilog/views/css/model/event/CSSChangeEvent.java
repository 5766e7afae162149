package ilog.views.css.model.event;

import ilog.views.css.model.IlvRule;

import javax.swing.event.ChangeEvent;

/**
 * A change of a rule model: a rule or a declaration added, removed or changed, or the whole
 * model read again (then the rule is <code>null</code>).
 */
public class CSSChangeEvent extends ChangeEvent {

    /** A rule or a declaration was added. */
    public static final int ADD = 1;
    /** A rule or a declaration was removed. */
    public static final int DELETE = 2;
    /** The value of a declaration was changed. */
    public static final int OVERRIDE = 3;
    /** The model was read again from style sheets. */
    public static final int RELOAD = 4;

    private final int mode;
    private final IlvRule rule;
    private final String property;

    /**
     * Creates an event.
     * @param source The rule model.
     * @param mode One of the mode constants.
     * @param rule The rule changed, or <code>null</code>.
     * @param property The declaration changed, or <code>null</code> for a whole rule.
     */
    public CSSChangeEvent(Object source, int mode, IlvRule rule, String property) {
        super(source);
        this.mode = mode;
        this.rule = rule;
        this.property = property;
    }

    public int getMode() {
        return mode;
    }

    public IlvRule getRule() {
        return rule;
    }

    public String getProperty() {
        return property;
    }
}
