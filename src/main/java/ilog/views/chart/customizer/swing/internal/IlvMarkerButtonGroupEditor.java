/*
 * A horizontal, non-floatable toolbar of six toggle buttons lets the user pick one marker shape,
 * and acts as a value editor holding the chosen IlvMarker. The buttons share one ButtonGroup, so
 * selecting one deselects the rest. A user selection maps the button's index to a marker name,
 * stores the marker through setAsText, then notifies registered ActionListeners. setValue selects
 * the matching button from code while the updating flag mutes item handling and action events, so
 * listeners hear only user choices.
 */
package ilog.views.chart.customizer.swing.internal;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.beans.editor.IlvMarkerEditor;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerIcon;
import ilog.views.customizer.swing.IlvSwingCustomizerControl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class IlvMarkerButtonGroupEditor
	extends JToolBar
	implements ItemListener, IlvSwingCustomizerControl
{
    private ButtonGroup buttonGroup =new ButtonGroup();
    private IlvMarker marker;
    /**
     * Scratch converter between marker names and IlvMarker values, shared by the constructor,
     * setAsText and getAsText, each of which overwrites its state before reading it.
     */
    private IlvMarkerEditor markerEditor =new IlvMarkerEditor();
    private AbstractButton[] buttons;
    private String[] markerNames;
    /**
     * True only inside setValue, so the item events its setSelected call raises neither re-enter
     * setAsText nor fire actions.
     */
    private boolean updating =false;
    
    private IlvStyle foregroundStyle = new IlvStyle(Color.black);
    private IlvStyle disabledStyle = new IlvStyle(Color.lightGray);
 
    // ---------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------
    
    public IlvMarkerButtonGroupEditor()
    {
        super(JToolBar.HORIZONTAL);
        setOpaque(false);
        setFloatable(false);
        Color fgColor = UIManager.getColor(
                "IlvMarkerButtonGroupEditor.foreground");
        // A missing UIManager key keeps the black or light gray default style.
        if (fgColor != null) {
        	foregroundStyle = new IlvStyle(fgColor);
        }
        fgColor = UIManager.getColor(
                "IlvMarkerButtonGroupEditor.disabledForeground");
        if (fgColor != null) {
        	disabledStyle = new IlvStyle(fgColor);
        }
        
        // Create the buttons
        markerNames = new String[] {"CROSS", "SQUARE", "CIRCLE", "PLUS", "DIAMOND", "TRIANGLE"};
        // buttons is parallel to markerNames: button i shows and selects marker name i, which
        // itemStateChanged and setValue rely on.
        buttons = new AbstractButton[markerNames.length];
        for(int i = 0 ; i < markerNames.length ; i++)
        {
            markerEditor.setAsText(markerNames[i]);
            IlvMarker m = (IlvMarker)markerEditor.getValue();
            buttons[i] = new JToggleButton(new IlvMarkerIcon(m, iconSize,
            		foregroundStyle));
            buttonGroup.add(buttons[i]);
            buttons[i].addItemListener(this);
            add(buttons[i]);
        }
        // Capping the maximum at the preferred size keeps layouts from stretching the toolbar.
        setMaximumSize(getPreferredSize());
    }
    
    // ---------------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------------
    
    public void setValue(Object value)
    {
        if (value != null && !(value instanceof IlvMarker))
            throw new IllegalArgumentException
                ("Unexpected value type: " + value.getClass().getName() +
                    " expected type: " + IlvMarker.class.getName());
        updating = true;
        marker = (IlvMarker) value;
        // The local name shadows the field and holds the editor text, "NONE" for a null marker;
        // when no name matches, the loop leaves the current button selection as it is.
        String marker = getAsText();
        
        for(int i = 0 ; i < markerNames.length ; i++)
        {
            if(markerNames[i].equals(marker))
            {
                buttons[i].setSelected(true);
                break;
            }
        }
        updating = false;
    }

    public Object getValue()
    {
        return marker;
    }

    public void setAsText(String text)
    {
        // Null or empty text clears the marker to null, for which getAsText returns "NONE".
        if (text != null && text.length() != 0)
        {
            markerEditor.setAsText(text);
            setValue(markerEditor.getValue());
        }
        else
        {
            setValue(null);
        }
    }

    public String getAsText()
    {
        if(marker == null)
            return "NONE";
        else
        {
            markerEditor.setValue(marker);
            return markerEditor.getAsText();
        }
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
    	super.setEnabled(enabled);
    	for(int i = 0 ; i < buttons.length ; i++) {
    		// Each button was built with an IlvMarkerIcon, so the cast holds; the icon's style is
    		// switched so shapes draw in the enabled or disabled color.
    		IlvMarkerIcon icon = (IlvMarkerIcon)buttons[i].getIcon();
    		if (enabled)
    			icon.setStyle(foregroundStyle);
    		else
    			icon.setStyle(disabledStyle);
    		buttons[i].setEnabled(enabled);
    	}
    }

    // ---------------------------------------------------------------------
    // ItemListener implementation
    // ---------------------------------------------------------------------
    
    public void itemStateChanged(ItemEvent event)
    {
        if (updating)
            return;
        // Only SELECTED events count, so the DESELECTED event of the previously chosen button does
        // not fire a second action for the same click.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            for(int i = 0 ; i < buttons.length ; i++)
            {
                if(event.getSource() == buttons[i])
                {
                    // setAsText ends in setValue, which resets updating to false before returning,
                    // so the following fireActionPerformed still runs.
                    setAsText(markerNames[i]);
                }
            }
            fireActionPerformed();
        }
    }
    
    // ---------------------------------------------------------------------
    // Listeners
    // ---------------------------------------------------------------------
    
    public void addActionListener(ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(ActionListener.class ,l);
    }
    
    public void fireActionPerformed()
    {
        if(updating)
            return;
        
        Object[] listeners = listenerList.getListenerList();
        ActionEvent actionEvent = null;
        // listenerList stores class and listener in pairs, so stepping back by two visits each
        // listener, newest first; one event is built lazily and shared by all ActionListeners.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ActionListener.class)
            {
                if (actionEvent == null)
                    actionEvent = new ActionEvent(this,
                                    ActionEvent.ACTION_PERFORMED,
                                    "marker");
                ((ActionListener) listeners[i+1]).actionPerformed(actionEvent);
            }
        }
    }
    
	// -----------------------------------------------------------
	// IlvSwingCustomizerControl implementation
	// -----------------------------------------------------------

	/**
	 * Return whether the control's label should be placed before this control in a horizontal layout.
	 */
	public boolean isLabelPlacedBeforeControl() {
		return true;
	}   
    /**
     * Size passed to each IlvMarkerIcon; being static, it is set before the constructor runs.
     */
    private static final int iconSize = 5;
}
