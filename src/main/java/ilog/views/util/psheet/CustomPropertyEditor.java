package ilog.views.util.psheet;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A component that edits a value through a property editor: a text field shows the value as
 * text and gives typed text to the editor, on Enter or when it loses the focus. When the
 * property editor has a custom editor, a button beside the field opens it in a dialog.
 */
public class CustomPropertyEditor extends JPanel {

    private JFrame frame;
    private String title;
    private PropertyEditor editor;
    private JTextField field = new JTextField();
    private JButton button = new JButton("...");
    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String text = editor.getAsText();
            field.setText(text == null ? "" : text);
        }
    };

    /**
     * Creates a component without property editor.
     * @param frame The frame that owns the dialog of the custom editor, or <code>null</code>.
     * @param title The title of that dialog, or <code>null</code>.
     */
    public CustomPropertyEditor(JFrame frame, String title) {
        super(new BorderLayout());
        this.frame = frame;
        this.title = title;
        add(field, BorderLayout.CENTER);
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                commitText();
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                commitText();
            }
        });
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                JOptionPane.showMessageDialog(CustomPropertyEditor.this.frame,
                                              editor.getCustomEditor(),
                                              CustomPropertyEditor.this.title,
                                              JOptionPane.PLAIN_MESSAGE);
            }
        });
    }

    /**
     * Sets the property editor that converts the value to and from text.
     */
    public void setEditor(PropertyEditor editor) {
        if (this.editor != null) {
            this.editor.removePropertyChangeListener(listener);
        }
        this.editor = editor;
        editor.addPropertyChangeListener(listener);
        remove(button);
        if (editor.supportsCustomEditor()) {
            add(button, BorderLayout.LINE_END);
        }
        listener.propertyChange(null);
        revalidate();
    }

    /**
     * Returns the edited value.
     */
    public Object getValue() {
        return editor.getValue();
    }

    /**
     * Sets the edited value.
     */
    public void setValue(Object value) {
        editor.setValue(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Gives the text of the field to the editor, or shows the value again if the editor
     * refuses the text.
     */
    private void commitText() {
        try {
            editor.setAsText(field.getText());
        } catch (IllegalArgumentException ex) {
            Toolkit.getDefaultToolkit().beep();
            listener.propertyChange(null);
        }
    }
}
