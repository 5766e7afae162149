/*
 * Builds one Swing editor per property, shows the model's value in it and writes the user's edits
 * back through the customizer model. createPropertyEditorComponent picks a check box, a combo box
 * of the property editor's tags or a text field, and fills it through setDisplayedValue. While
 * filling, setDisplayedValue marks the editor with a client property so that commit ignores the
 * events this raises. connect routes action events, and focus loss for text fields, to commit,
 * which reads the value with readValue and writes it only when it differs from the model's current
 * value.
 */
package ilog.views.customizer.swing;

import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerPropertyAttributes;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The default editors: a check box for booleans, a combo box for values whose property
 * editor has tags, a text field for the others (the text of the style sheets, see
 * {@link IlvGenericValueConverter#format}), or, when editing as text is off, a read-only
 * field. Each edit is written through the customizer model of the customizer.
 */
public class IlvDefaultSwingCustomizerFactory extends IlvSwingCustomizerFactory {

    /**
     * Client property key that is present only while code, not the user, is changing an editor's
     * value; commit returns at once while it is set.
     */
    private static final String UPDATING = "IlvDefaultSwingCustomizerFactory.updating";

    public JComponent createPropertyEditorComponent(IlvCustomizerPropertyAttributes attrs)
        throws IlvCustomizerException {
        Class type = attrs.getPropertyType();
        JComponent editor;
        PropertyEditor pe = getPropertyEditor(attrs);
        // Booleans are tested first, so a boolean property gets a check box even if its property
        // editor has tags.
        if (type == Boolean.class || type == boolean.class) {
            editor = new JCheckBox();
        } else if (pe != null && pe.getTags() != null) {
            editor = new JComboBox(pe.getTags());
        } else {
            JTextField field = new JTextField(12);
            // When editing as text is off, the field is read-only but still shows the value as
            // text.
            field.setEditable(isEditAsTextEnabled());
            editor = field;
        }
        // The value is filled in through setDisplayedValue, so events raised by filling are
        // ignored by commit.
        setDisplayedValue(editor, attrs, getValue(attrs));
        attrs.setEditorComponent(editor);
        return editor;
    }

    /** Returns the property editor of a property, or <code>null</code>. */
    protected PropertyEditor getPropertyEditor(IlvCustomizerPropertyAttributes attrs) {
        PropertyDescriptor pd = attrs.getPropertyDescriptor().getPropertyDescriptor();
        if (pd != null && pd.getPropertyEditorClass() != null) {
            try {
                // Uses the editor class declared on the bean property, built with its no-argument
                // constructor; any failure falls through to the lookup by type.
                return (PropertyEditor) pd.getPropertyEditorClass().getConstructor(new Class[0])
                    .newInstance(new Object[0]);
            } catch (Exception e) {
                // fall back on the editor of the type
            }
        }
        Class type = attrs.getPropertyType();
        // Primitives, strings and numbers get no editor, so their text is converted by
        // TextConverter in readValue; for example, an int property returns null here.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
            ? null : IlvGenericValueConverter.findEditor(type);
    }

    /** Returns the value of a property, as the customizer model reads it. */
    public Object getValue(IlvCustomizerPropertyAttributes attrs) throws IlvCustomizerException {
        return getCustomizer().getCustomizerModel().getValue(attrs.getPropertyDescriptor());
    }

    private String toText(IlvCustomizerPropertyAttributes attrs, Object value) {
        // A null value is never passed to a property editor and is shown as an empty string.
        PropertyEditor pe = value == null ? null : getPropertyEditor(attrs);
        if (pe != null) {
            pe.setValue(value);
            return pe.getAsText();
        }
        return value == null ? "" : IlvGenericValueConverter.format(value);
    }

    public void setDisplayedValue(JComponent editor, IlvCustomizerPropertyAttributes attrs, Object value) {
        // The flag is cleared in the finally block so that an exception cannot leave it set, which
        // would block every later commit.
        editor.putClientProperty(UPDATING, Boolean.TRUE);
        try {
            if (editor instanceof IlvSwingCustomizerControl) {
                // A null value leaves a custom control showing its previous value.
                if (value != null) {
                    ((IlvSwingCustomizerControl) editor).setValue(value);
                }
            } else if (editor instanceof JCheckBox) {
                ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
            } else if (editor instanceof JComboBox) {
                ((JComboBox) editor).setSelectedItem(value == null ? null : toText(attrs, value));
            } else if (editor instanceof JTextField) {
                ((JTextField) editor).setText(toText(attrs, value));
            }
        } finally {
            editor.putClientProperty(UPDATING, null);
        }
    }

    public void connect(final JComponent editor, final IlvCustomizerPropertyAttributes attrs) {
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commit(editor, attrs);
            }
        };
        if (editor instanceof IlvSwingCustomizerControl) {
            ((IlvSwingCustomizerControl) editor).addActionListener(l);
        } else if (editor instanceof JCheckBox) {
            ((JCheckBox) editor).addActionListener(l);
        } else if (editor instanceof JComboBox) {
            ((JComboBox) editor).addActionListener(l);
        } else if (editor instanceof JTextField) {
            ((JTextField) editor).addActionListener(l);
            // Text fields also commit on focus loss, so text typed without pressing Enter is
            // written; repeated commits write nothing because commit skips unchanged values.
            editor.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    commit(editor, attrs);
                }
            });
        }
    }

    /** Reads the value an editor shows. */
    protected Object readValue(JComponent editor, IlvCustomizerPropertyAttributes attrs) throws Exception {
        if (editor instanceof IlvSwingCustomizerControl) {
            return ((IlvSwingCustomizerControl) editor).getValue();
        }
        if (editor instanceof JCheckBox) {
            return Boolean.valueOf(((JCheckBox) editor).isSelected());
        }
        String text = editor instanceof JComboBox ? (String) ((JComboBox) editor).getSelectedItem()
            : ((JTextField) editor).getText();
        PropertyEditor pe = getPropertyEditor(attrs);
        if (pe != null) {
            pe.setAsText(text);
            return pe.getValue();
        }
        Class type = attrs.getPropertyType();
        // Without a property editor, the text is read with the style sheet conversion rules for
        // the property's type.
        return new TextConverter().convert(text, type);
    }

    /** Reads texts as the style sheets do. */
    private static final class TextConverter extends IlvCSSBeans {
        Object convert(String text, Class type) throws Exception {
            // Exposes the inherited convert, passing null for its last two arguments.
            return convert(text, type, null, null);
        }
    }

    /** Writes the value an editor shows, unless it shows the current value. */
    protected void commit(JComponent editor, IlvCustomizerPropertyAttributes attrs) {
        // Disabled editors never write: read-only properties and editors disabled while the target
        // is not valid.
        if (editor.getClientProperty(UPDATING) != null || !editor.isEnabled()) {
            return;
        }
        IlvCustomizerPropertyDescriptor pd = attrs.getPropertyDescriptor();
        try {
            Object value = readValue(editor, attrs);
            Object old = getValue(attrs);
            // Values that are not equal but give the same text count as unchanged, so a round trip
            // through text writes nothing.
            if (value == null ? old == null : value.equals(old) || toText(attrs, value).equals(toText(attrs, old))) {
                return;
            }
            getCustomizer().getCustomizerModel().setValue(pd, value);
        } catch (Exception e) {
            // Any failure, such as text that does not convert or a model that refuses the value,
            // beeps and shows the model's value again, which drops the input; if the model value
            // cannot be read either, the typed text stays.
            Toolkit.getDefaultToolkit().beep();
            try {
                setDisplayedValue(editor, attrs, getValue(attrs));
            } catch (IlvCustomizerException e2) {
                // keep the text
            }
        }
    }
}
