package ilog.views.builder.gui;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A customizer of a paint property: its color is chosen in a color chooser.
 */
public class IlvPaintCustomizer extends CustomCustomizer.Color {
    public IlvPaintCustomizer(String property, JFrame frame, JLabel label, Object unused) {
        super(property, frame, label, unused);
    }
}
