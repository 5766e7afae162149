package ilog.views.builder.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A customizer of a text property: a text field that fires when the user presses Enter.
 */
public class IlvTextFieldCustomizer extends CustomCustomizer {
    private final JTextField field = new JTextField(10);

    public IlvTextFieldCustomizer(String property, JLabel label) {
        super(property, label);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireValue(field.getText());
            }
        });
        add(field);
    }

    /** Returns the text field. */
    public JTextField getTextField() {
        return field;
    }

    public String getText() {
        return field.getText();
    }

    /** Shows a text, without firing. */
    public void setText(String text) {
        field.setText(text);
    }

    public void setColumns(int columns) {
        field.setColumns(columns);
    }

    public Object getValue() {
        return getText();
    }

    public void setValue(Object value) {
        setText(value == null ? null : value.toString());
    }
}
