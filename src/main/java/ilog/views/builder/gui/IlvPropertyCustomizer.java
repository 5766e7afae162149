package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.parser.Declaration;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The base of the controls that edit the value of one CSS property. Values set by program are shown
 * without firing; values the user enters fire a declaration of the property.
 */
public abstract class IlvPropertyCustomizer extends JPanel implements IlvCSSMicroCustomizer {
    private final String property;
    private final JLabel label;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);

    /**
     * @param property The CSS property, or <code>null</code> for a control that only edits a value.
     * @param label The label of the control, enabled with it, or <code>null</code>.
     */
    protected IlvPropertyCustomizer(String property, JLabel label) {
        super(new BorderLayout());
        setOpaque(false);
        this.property = property;
        this.label = label;
    }

    /** Returns the CSS property of the control. */
    public String getProperty() {
        return property;
    }

    /** Shows a value, without firing. */
    public abstract void setValue(Object value);

    public void setObject(Object object) {
        setValue(object);
    }

    public String getStateName() {
        return null;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setEnabled(enabled);
        }
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        support.addStyleChangeListener(l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        support.removeStyleChangeListener(l);
    }

    /** Returns the declaration of the property with a value written as CSS. */
    public Declaration createDeclaration(String value) {
        Declaration d = new Declaration();
        d._source = property;
        d.setValue(value);
        return d;
    }

    /** Fires the declaration of the property with a value written as CSS. */
    protected void fireValue(String value) {
        fireDeclarations(new Declaration[] {createDeclaration(value)}, null);
    }

    /** Fires declarations with the rules of the sub-objects they refer to. */
    protected void fireDeclarations(Declaration[] declarations, IlvRule[] subRules) {
        support.fireStyleChangeEvent(this, declarations, false, subRules);
    }

}
