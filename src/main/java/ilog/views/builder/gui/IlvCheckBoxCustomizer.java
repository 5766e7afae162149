/*
 * Edits a boolean property with a check box. Clicking it fires "true" or "false" as the
 * declaration's value, while setSelected and setValue only change the box.
 */
package ilog.views.builder.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * A customizer of a boolean property: a check box.
 */
public class IlvCheckBoxCustomizer extends CustomCustomizer {
    private final JCheckBox box;

    public IlvCheckBoxCustomizer(String property, String text, JLabel label, boolean selected) {
        super(property, label);
        box = new JCheckBox(text, selected);
        // Left transparent like the base panel, so the background behind it shows through.
        box.setOpaque(false);
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireValue(String.valueOf(box.isSelected()));
            }
        });
        add(box);
    }

    /** Returns the check box. */
    public JCheckBox getCheckBox() {
        return box;
    }

    public boolean isSelected() {
        return box.isSelected();
    }

    /** Checks or unchecks the box, without firing. */
    public void setSelected(boolean selected) {
        box.setSelected(selected);
    }

    public Object getValue() {
        return Boolean.valueOf(box.isSelected());
    }

    public void setValue(Object value) {
        // Anything other than Boolean.TRUE, including null or the string "true", unchecks the box.
        setSelected(Boolean.TRUE.equals(value));
    }
}
