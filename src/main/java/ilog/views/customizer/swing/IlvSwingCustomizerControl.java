package ilog.views.customizer.swing;

import java.awt.event.ActionListener;

/**
 * An editor component of a customizer form that edits a value of its own kind: it fires an
 * action event when the user changed its value, and not when the value is set.
 */
public interface IlvSwingCustomizerControl {

    void setValue(Object value);

    Object getValue();

    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);

    /** Tells whether the label of the property goes before the control. */
    boolean isLabelPlacedBeforeControl();
}
