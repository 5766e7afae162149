package ilog.views.util.swing;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field for a decimal number between a minimum and a maximum. The field keeps the
 * focus, and beeps, while its text is not such a number.
 */
public class IlvDecimalNumberField extends JTextField {

    private double min;
    private double max;

    /**
     * Creates a field for a number from <code>min</code> to <code>max</code>, both included.
     */
    public IlvDecimalNumberField(double min, double max) {
        this.min = min;
        this.max = max;
        setHorizontalAlignment(TRAILING);
        setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                return isValidNumber();
            }

            @Override
            public boolean shouldYieldFocus(JComponent source, JComponent target) {
                boolean valid = isValidNumber();
                if (!valid) {
                    Toolkit.getDefaultToolkit().beep();
                }
                return valid;
            }
        });
    }

    /**
     * Tells whether the text is a decimal number within the bounds of this field.
     */
    boolean isValidNumber() {
        try {
            double value = Double.parseDouble(getText().trim());
            return value >= min && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
