/*
 * Gives controls that edit one CSS property through an object value. setValue only stores and
 * shows a value, while a user action (a color picked in the chooser, or a font typed followed by
 * Enter) stores the value, updates the control and then fires it through the inherited fireValue.
 * The value is written by IlvGenericValueConverter.formatSimple. Each subclass keeps its current
 * value in a field that getValue returns.
 */
package ilog.views.builder.gui;

import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A control that edits the value of one CSS property, which it gives as an object.
 */
public abstract class CustomCustomizer extends IlvPropertyCustomizer {

    protected CustomCustomizer(String property, JLabel label) {
        super(property, label);
    }

    /** Returns the value shown. */
    public abstract Object getValue();

    /** A button showing a color, which opens a color chooser. */
    public static class Color extends CustomCustomizer {
        /**
         * Held as any Paint, but the button draws a swatch and seeds the chooser only when the
         * value is a Color.
         */
        private java.awt.Paint value;
        /**
         * The anonymous button reads the enclosing value field each time it paints, so setValue
         * only has to call repaint to update the swatch.
         */
        private final JButton button = new JButton() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (value instanceof java.awt.Color) {
                    g.setColor((java.awt.Color) value);
                    // The swatch is inset 5 pixels on each side, so the preferred 60x22 button
                    // shows a 50x12 rectangle.
                    g.fillRect(5, 5, getWidth() - 10, getHeight() - 10);
                }
            }
        };

        public Color(String property, final JFrame frame, JLabel label, Object unused) {
            super(property, label);
            button.setPreferredSize(new Dimension(60, 22));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The chooser starts with no color when the value is not a Color; it returns
                    // null on cancel, and the check below then skips firing.
                    java.awt.Color c = JColorChooser.showDialog(frame, getProperty(),
                        value instanceof java.awt.Color ? (java.awt.Color) value : null);
                    if (c != null) {
                        setColor(c);
                    }
                }
            });
            add(button);
        }

        /** Shows a color, as chosen by the user: it fires. */
        public void setColor(java.awt.Color c) {
            // The value is stored and repainted before fireValue runs, so listeners see the swatch
            // already showing the new color.
            setValue(c);
            fireValue(IlvGenericValueConverter.formatSimple(c));
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            // A non-null value that is not a Paint throws ClassCastException here; null is
            // accepted and shows no swatch.
            this.value = (java.awt.Paint) value;
            button.repaint();
        }
    }

    /** A text field of a font, written family-STYLE-size. */
    public static class Font extends CustomCustomizer {
        private final JTextField field = new JTextField(12);
        private java.awt.Font value;

        public Font(String property, JFrame frame, JLabel label, Object unused) {
            super(property, label);
            field.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Font.decode reads the family-STYLE-size text, and fire is true because this
                    // path is a user entry.
                    setFont(java.awt.Font.decode(field.getText().trim()), true);
                }
            });
            add(field);
        }

        /** Shows a font; fires when <code>fire</code>. */
        public void setFont(java.awt.Font f, boolean fire) {
            setValue(f);
            if (fire) {
                fireValue(IlvGenericValueConverter.formatSimple(f));
            }
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = (java.awt.Font) value;
            if (field != null) {
                // The field is rewritten from the stored font in the converter's form, so after
                // Enter it may differ from what the user typed.
                field.setText(IlvGenericValueConverter.formatSimple(this.value));
            }
        }
    }
}
