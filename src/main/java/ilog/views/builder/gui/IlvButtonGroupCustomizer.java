package ilog.views.builder.gui;

import ilog.views.util.css.parser.Declaration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A customizer of a property whose values are chosen by buttons: each button stands for the
 * value of the same index, and pressing it fires that value.
 */
public class IlvButtonGroupCustomizer extends CustomCustomizer {
    private final AbstractButton[] buttons;
    private final String[] ids;

    public IlvButtonGroupCustomizer(String property, AbstractButton[] buttons, String[] ids) {
        super(property, null);
        this.buttons = buttons;
        this.ids = ids;
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < buttons.length; i++) {
            group.add(buttons[i]);
            final String id = ids[i];
            buttons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireValue(id);
                }
            });
        }
    }

    /** Returns the declaration of the value of the selected button, or <code>null</code>. */
    public Declaration[] getDeclarations() {
        Object v = getValue();
        return v == null ? null : new Declaration[] {createDeclaration((String) v)};
    }

    public Object getValue() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return ids[i];
            }
        }
        return null;
    }

    /** Selects the button of a value, without firing. */
    public void setValue(Object value) {
        for (int i = 0; i < buttons.length; i++) {
            if (ids[i].equals(value)) {
                buttons[i].setSelected(true);
            }
        }
    }
}
