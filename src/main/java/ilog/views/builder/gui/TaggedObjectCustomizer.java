package ilog.views.builder.gui;

import ilog.views.util.beans.editor.IlvTaggedValueEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JComboBox;

/**
 * A customizer of a property whose values are named by the tags of a property editor: a
 * combo box of the (localized) tags. It fires the tag of the chosen value.
 */
public class TaggedObjectCustomizer extends CustomCustomizer {
    private final PropertyEditor editor;
    private final JComboBox combo;
    private boolean setting;

    public TaggedObjectCustomizer(PropertyEditor editor, String property) {
        super(property, null);
        this.editor = editor;
        combo = new JComboBox(editor instanceof IlvTaggedValueEditor
                              ? ((IlvTaggedValueEditor) editor).getValuesAsLocalizedText()
                              : editor.getTags());
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = combo.getSelectedIndex();
                if (!setting && i >= 0) {
                    String tag = TaggedObjectCustomizer.this.editor.getTags()[i];
                    TaggedObjectCustomizer.this.editor.setAsText(tag);
                    fireValue(tag);
                }
            }
        });
        add(combo);
    }

    /** Returns the editor, which holds the value shown. */
    public PropertyEditor getValueEditor() {
        return editor;
    }

    /** Returns the combo box. */
    public JComboBox getComboBox() {
        return combo;
    }

    /** Shows an integer value. */
    public void setValue(int value) {
        setValue(Integer.valueOf(value));
    }

    public Object getValue() {
        return editor.getValue();
    }

    public void setValue(Object value) {
        editor.setValue(value);
        String tag = editor.getAsText();
        String[] tags = editor.getTags();
        setting = true;
        try {
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].equals(tag)) {
                    combo.setSelectedIndex(i);
                }
            }
        } finally {
            setting = false;
        }
    }
}
