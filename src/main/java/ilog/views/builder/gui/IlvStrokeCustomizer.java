/*
 * Edits a stroke through a spinner of line widths from 0 to 99 in steps of 0.5. A user change
 * stores a stroke of the new width and fires the width as the property's value. setValue moves the
 * spinner under the setting flag, so showing a stroke never fires.
 */
package ilog.views.builder.gui;

import java.awt.BasicStroke;
import java.awt.Stroke;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A customizer of a stroke property: the width of the line.
 */
public class IlvStrokeCustomizer extends CustomCustomizer {
    private final SpinnerNumberModel model = new SpinnerNumberModel(1.0, 0.0, 99.0, 0.5);
    private Stroke value;
    private boolean setting;

    public IlvStrokeCustomizer(String property, JFrame frame, JLabel label, Object unused) {
        super(property, label);
        model.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!setting) {
                    float w = model.getNumber().floatValue();
                    // copy keeps the cap, join, miter limit and dash of a BasicStroke; any other
                    // Stroke, or null, is replaced by a plain BasicStroke of that width.
                    value = value instanceof BasicStroke ? copy((BasicStroke) value, w) : new BasicStroke(w);
                    // Only the width is fired, for example spinning to 2.5 fires "2.5".
                    fireValue(Float.toString(w));
                }
            }
        });
        add(new JSpinner(model));
    }

    private static BasicStroke copy(BasicStroke s, float w) {
        return new BasicStroke(w, s.getEndCap(), s.getLineJoin(), s.getMiterLimit(),
                               s.getDashArray(), s.getDashPhase());
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = (Stroke) value;
        setting = true;
        try {
            // The model was built from doubles, so the float width is boxed as a Double; a null or
            // non-BasicStroke value shows width 1.
            model.setValue(Double.valueOf(value instanceof BasicStroke ? ((BasicStroke) value).getLineWidth() : 1));
        } finally {
            // Reset in finally so a failing update cannot leave the listener muted.
            setting = false;
        }
    }
}
