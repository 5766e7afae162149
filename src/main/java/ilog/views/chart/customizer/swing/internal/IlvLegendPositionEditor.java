package ilog.views.chart.customizer.swing.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.swing.IlvChartCSSCustomizerPanel;
import ilog.views.customizer.swing.IlvSwingCustomizerControl;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class displays a 3x3 Swing panel with buttons to select the legend position.
 */
public class IlvLegendPositionEditor
    extends JPanel
    implements ItemListener, IlvSwingCustomizerControl {

    private static final String[] positionNames = 
    {
        "North_West",
        "North_Bottom",
        "North_East",
        "West",
        "East",
        "South_West",
        "South_Top",
        "South_East",
        "Absolute"};

    private static final String[] cellCoordinates =
    {"0,0", "1,0", "2,0",
     "0,1",        "2,1",
     "0,2", "1,2", "2,2"};
   
    private static final double[][] layoutSpec =
    {{-2.0, -2.0, -2.0},
     {-2.0, -2.0, -2.0}};

    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton[] radioButtons;
    private JLabel iconLabel;
    private String value;
    private boolean updating = false;
    /**
     * Constructs the legend position editor.
     */
    public IlvLegendPositionEditor() {
        super(new IlvTableLayout(layoutSpec));
        radioButtons = new JRadioButton[positionNames.length];
        for (int i = 0; i < positionNames.length; i++) {
       	    radioButtons[i] = new JRadioButton(null, (Icon)null, false);
       	    radioButtons[i].setOpaque(false);
       	    radioButtons[i].addItemListener(this);
       	    if(i < cellCoordinates.length) {
       	        add(radioButtons[i], cellCoordinates[i]);
       	    }
       	    buttonGroup.add(radioButtons[i]);
        }

        radioButtons[1].setHorizontalAlignment(JRadioButton.CENTER);
        radioButtons[6].setHorizontalAlignment(JRadioButton.CENTER);

        iconLabel = new JLabel(new ChartIcon());
        add(iconLabel, "1,1");
    }
    
    /**
     * Gets the editable chart contained in a chart customizer panel.
     * @return The editable chart
     */
    public IlvChart getChart() {
        for(Component parent = getParent(); parent != null; parent = parent.getParent()){
            if(parent instanceof IlvChartCSSCustomizerPanel){
                return ((IlvChartCSSCustomizerPanel) parent).getChart();
            }
        }
        return null;
    }

    /**
     * Sets the current value to the given one.
     * @param value A string identifying the selected position.
     */
    public void setValue(Object value) {
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("Unexpected value type: " +
                                                (value == null ? "null" : value.getClass().getName()) +
                                                " expected type: String");
        }
        updating = true;
        this.value = (String)value;
        boolean set = false;
        for (int i = 0; i < positionNames.length; i++) {
            if (positionNames[i].equals(this.value)) {
                radioButtons[i].setSelected(true);
                set = true;
                break;
            }
        }
        if (!set) {
            radioButtons[8].setSelected(true);
        }
        updating = false;
    }

    /**
     * Gets the current value.
     * @return A string identifying the selected position.
     */
    public Object getValue() {
       return value;
    }

    /**
     * Enables or disables the component.
     * @param enabled true to enable the component, false to 
     *  disable it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setEnabled(enabled);
        }
    }

    /**
     * Listens to UI actions.
     * @param e The item state event.
     */
    public void itemStateChanged(ItemEvent e) {
        if (updating) {
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            for (int i = 0; i < radioButtons.length; i++) {
                if (e.getSource() == radioButtons[i]) {
                    setValue(positionNames[i]);
                }
            }
            fireActionPerformed();
        }
    }

    /**
     * Adds an action listener to this editor.
     * @param listener The action listener.
     */
    public void addActionListener(ActionListener listener) {
      	listenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes an action listener from this editor.
     * @param listener The action listener.
     */
    public void removeActionListener(ActionListener listener) {
      	listenerList.remove(ActionListener.class, listener);
    } 
   
    /**
     * Triggers the editor's action listeners.
     */
    public void fireActionPerformed() {
        if (updating) {
            return;
        }
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        ActionEvent event = null;

        // Process the listeners last to first, notifying those
        // that are interested in this event.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                if (event == null) {
                    event = new ActionEvent(this,
                                            ActionEvent.ACTION_PERFORMED,
                                            "legendPosition");
                }
                ((ActionListener)listeners[i+1]).actionPerformed(event);
            }
        }
    }

    /**
     * Returns <code>true</code> because we want to display label before.
     */
    public boolean isLabelPlacedBeforeControl(){
        return true;
    }

    // --------------------------------------------------------------
    // Icon management
    // --------------------------------------------------------------

    private final class ChartIcon implements Icon {
        private static final int iconHeight = 80;
        private static final int iconWidth = 100;
	
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if(getChart() == null){
                return;
            }
            Dimension d = getChart().getSize();

            Graphics2D g2 = (Graphics2D)g;
            AffineTransform saveTransform = g2.getTransform();
            g2.translate(x, y);
            g2.scale(100f / d.width, 80f / d.height);

            getChart().paint(g2);

            g2.setTransform(saveTransform);
        }

        public int getIconHeight() {
            return iconHeight;
        }

        public int getIconWidth() {
            return iconWidth;
        }
  }
}
