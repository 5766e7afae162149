package ilog.views.builder.gui;

import ilog.views.util.swing.IlvDecimalNumberField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A customizer of a number property: a field of a number between bounds. A number entered
 * fires its declaration (an integer unless decimals are allowed); every change of the number,
 * entered or set, fires the bound property "value".
 */
public class IlvDecimalNumberCustomizer extends IlvPropertyCustomizer {
    private final double min;
    private final double max;
    private final boolean decimal;
    private final IlvDecimalNumberField field;
    private double value;

    public IlvDecimalNumberCustomizer(String property, double min, double max, float step,
                                      JLabel label, Object unused) {
        this(property, min, max, true, -1, 5, step, false, label, unused);
    }

    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean decimal,
                                      float step, JLabel label, Object unused) {
        this(property, min, max, decimal, -1, 5, step, false, label, unused);
    }

    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean decimal,
                                      float step, boolean unused1, JLabel label, Object unused) {
        this(property, min, max, decimal, -1, 5, step, unused1, label, unused);
    }

    /**
     * @param decimal Whether the number may have decimals.
     * @param width The width of the field, or -1 for the width of its columns.
     * @param columns The columns of the field.
     * @param step The step of the number (unused).
     */
    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean decimal,
                                      int width, int columns, float step, boolean unused1,
                                      JLabel label, Object unused) {
        super(property, label);
        this.min = min;
        this.max = max;
        this.decimal = decimal;
        field = new IlvDecimalNumberField(min, max);
        field.setColumns(columns);
        if (width > 0) {
            field.setPreferredSize(new java.awt.Dimension(width, field.getPreferredSize().height));
        }
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commit();
            }
        });
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        add(field);
        setValue(Math.max(min, Math.min(max, 0)));
    }

    /** Takes the number typed in the field: if it is valid and new, shows and fires it. */
    public void commit() {
        double v;
        try {
            v = Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            setValue(value);
            return;
        }
        v = Math.max(min, Math.min(max, decimal ? v : Math.rint(v)));
        if (v != value) {
            setValue(v);
            if (getProperty() != null) {
                fireValue(text(v));
            }
        } else {
            setValue(v);
        }
    }

    private String text(double v) {
        return decimal ? Double.toString(v) : Long.toString(Math.round(v));
    }

    public JTextField getTextField() {
        return field;
    }

    public double getValue() {
        return value;
    }

    /** Shows a number, without firing its declaration. */
    public void setValue(double v) {
        double old = value;
        value = v;
        field.setText(text(v));
        firePropertyChange("value", old, v);
    }

    public void setValue(Object value) {
        setValue(((Number) value).doubleValue());
    }
}
