package ilog.views.chart.builder.docview.inspector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A tab of a chart inspector.
 */
public class IlvChartCustomizerPanel extends JPanel {
    private final IlvChartCustomizer customizer;

    public IlvChartCustomizerPanel(IlvChartCustomizer customizer) {
        this.customizer = customizer;
        setOpaque(false);
    }

    /** Returns the main frame, the parent of the dialogs of the controls. */
    public JFrame getTopFrame() {
        return customizer.getTopFrame();
    }
}
