/*
 * Lets the user pick one of four axis step models (numerical, time, category or logarithmic) and
 * edit that model's options. The constructor passes the localized names and prototype definitions
 * to the superclass, and createSettingPanel maps each definition class to an inner panel. Each
 * panel builds a new definition either from the current target or from its widgets, and setObject
 * loads a definition back into the widgets. Widget listeners call propertyChange(null), which
 * hands off to fireCSSConversion. A static block tells the CSS writer which constructor argument
 * to emit for category definitions.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvCategoryStepsDefinition;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvLogarithmicStepsDefinition;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.beans.editor.IlvTimeUnitEditor;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditorSupport;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * A customizer to change the steps definition for an axis.
 * <p>
 * You can set various properties for the steps, such as:
 * <li> The sub-steps: number of sub-intervals between each step.
 * <li> The step unit for numerical and time steps definition
 * 
 * @see IlvStepsDefinition
 */
public class IlvStepsDefinitionCustomizer extends IlvExtendedCustomizer {

   private static final IlvMessagesSupport messages = 
        new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.stepscustomizer");

    /**
     * Both arrays are passed together to setModel, so entry i of modelNames labels entry i of
     * stepsDefinitions; reordering one without the other would mislabel the models.
     */
    private static final String[] modelNames = {  messages.getMessage("Builder.Chart.StepsCustomizer.Numerical"),
        messages.getMessage("Builder.Chart.StepsCustomizer.Time"),
        messages.getMessage("Builder.Chart.StepsCustomizer.Category"),
        messages.getMessage("Builder.Chart.StepsCustomizer.Logarithmic"),
    };
    /**
     * Static prototypes shared by every customizer instance. The category prototype is built with
     * false for the constructor's stepBetweenCategory parameter.
     */
    private static final IlvStepsDefinition[] stepsDefinitions = {
        new IlvDefaultStepsDefinition(),
        new IlvTimeStepsDefinition(),
        new IlvCategoryStepsDefinition(false),
        new IlvLogarithmicStepsDefinition()
    };

    public IlvStepsDefinitionCustomizer(JFrame inspector,
                                        IlvCSSDOMImplementation impl){
        super(inspector, impl);
        setModel(stepsDefinitions,modelNames);
    }


    /**
     * Matching uses ==, so a subclass of one of these definitions gets null rather than its
     * parent's panel.
     */
    protected SettingPanel createSettingPanel(Class clazz){
        if (clazz == IlvDefaultStepsDefinition.class)
            return new DefaultStepsSettingPanel();
        else if (clazz == IlvTimeStepsDefinition.class)
            return new TimeSettingPanel();
        else if (clazz == IlvCategoryStepsDefinition.class)
            return new CategorySettingPanel();
        else if (clazz == IlvLogarithmicStepsDefinition.class)
            return new LogarithmicSettingPanel();
        else
            return null;
    }

    /**
     * A null argument also fails the instanceof test and is rejected.
     */
    protected void checkObject(Object o){
        if(!(o instanceof IlvStepsDefinition))
            throw new IllegalArgumentException("Not an IlvStepsDefinition.");
    }

    /**
     * Forwards the argument unchanged, always with the fixed selector "#stepsDefinition" and
     * property name "stepsDefinition".
     */
    protected void propertyChange(Object o){
        fireCSSConversion("#stepsDefinition", "stepsDefinition",o);
    }

    /**
     * Edits a numerical definition, where the step unit and the sub-step unit are each either
     * automatic or an explicit decimal value.
     */
    private final class DefaultStepsSettingPanel extends SettingPanel {
	
	private IlvDecimalNumberCustomizer stepUnitField;
	private IlvDecimalNumberCustomizer subStepUnitField;
	private JCheckBox autoStepUnitBox;
	private JCheckBox autoSubStepUnitBox;

	public DefaultStepsSettingPanel(){
	    // init dynamic components
	    super();
	    // Outer grid: 12 and 11 margins around one middle cell, addressed "1,1" below, which holds
	    // the grouped box.
	    setLayout(new IlvTableLayout(new double[][] {{12.0,
							  -1.0,
							  11.0 },
							 { 6.0,
							   -1.0,
							   11.0 }}));
	    Container settingPanel = IlvInspectorUtil.createGroupedBox(messages.getMessage("Builder.Chart.StepsCustomizer.Settings"));
	    // Inner grid: indent, label column, 12 gap, 45-wide field column, filler; content sits in
	    // rows 1, 3, 5 and 7, separated by 7-high spacer rows. A constraint such as "0,1,4,1"
	    // spans columns 0 to 4 of row 1.
	    settingPanel.setLayout(new IlvTableLayout(
			      new double[][] 
				  {{IlvChartCustomizer.INDENT, 
			      -2.0, 
			      12.0, 
			      45.0,
			      -1.0}, 		  
			      {7.0,
			       -2.0,
			       7.0,
			       -2.0,
			       7.0,
			       -2.0,
			       7.0,
			       -2.0, 
			       -1.0}}));
	    add(settingPanel, "1,1");
	    autoStepUnitBox = new JCheckBox(messages.getMessage("Builder.Chart.StepsCustomizer.AutoStepUnit"));
	    // stepUnitField is assigned further down, but the listener only runs on a later state
	    // change, so the field exists by then. Checking the box disables the field, because an
	    // automatic unit ignores it.
	    autoStepUnitBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				stepUnitField.setEnabled(false);
			    } else {
				stepUnitField.setEnabled(true);
			    }
			    propertyChange(null);
			}
		    });
	    settingPanel.add(autoStepUnitBox, "0,1,4,1");
	    JLabel label = new JLabel(messages.getMessage("Builder.Chart.StepsCustomizer.Unit")+":");
	    settingPanel.add(label,"1,3");
	    stepUnitField = new IlvDecimalNumberCustomizer(null, 0.0, 99.0, 1f, null, null);
	    // The panel listens for "value" changes, so typing a number reaches the panel's own
	    // property-change handling.
	    stepUnitField.addPropertyChangeListener("value",this);
	    settingPanel.add(stepUnitField, "3,3");
	    autoSubStepUnitBox = new JCheckBox(messages.getMessage("Builder.Chart.StepsCustomizer.AutoSubStepUnit"));
	    autoSubStepUnitBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				subStepUnitField.setEnabled(false);
			    } else {
				subStepUnitField.setEnabled(true);
			    }
			    propertyChange(null);
			}
		    });
	    settingPanel.add(autoSubStepUnitBox, "0,5,4,5");
	    label = new JLabel(messages.getMessage("Builder.Chart.StepsCustomizer.Unit")+":");
	    settingPanel.add(label,"1,7");
	    subStepUnitField = new IlvDecimalNumberCustomizer(null, 0.0, 99.0, 1f, null, null);
	    subStepUnitField.addPropertyChangeListener("value",this);
	    settingPanel.add(subStepUnitField, "3,7");
	}
	
	/**
	 * When the target is not a numerical definition, returns a freshly constructed default without
	 * copying anything. Otherwise each unit is either flagged automatic or copied as an explicit
	 * value, never both.
	 */
	public Object createObjectFromTarget(){
	    IlvDefaultStepsDefinition def = new IlvDefaultStepsDefinition();
	    if (getTarget() instanceof IlvDefaultStepsDefinition){
		if (((IlvDefaultStepsDefinition)getTarget()).isAutoStepUnit()){
		    def.setAutoStepUnit(true);		    
		} else {
		    def.setStepUnit(((IlvDefaultStepsDefinition)getTarget()).getStepUnit());
		}
		if (((IlvDefaultStepsDefinition)getTarget()).isAutoSubStepUnit()){
		    def.setAutoSubStepUnit(true);
		} else {
		    def.setSubStepUnit(((IlvDefaultStepsDefinition)getTarget()).getSubStepUnit());
		}
	    }
	    return def;
	}
	
	/**
	 * A checked box wins: the matching field's value is ignored while its unit is automatic.
	 */
	public Object createObjectFromGUI(){
	    IlvDefaultStepsDefinition def = new IlvDefaultStepsDefinition();
	    if (autoStepUnitBox.isSelected()){
		def.setAutoStepUnit(true);
	    } else {
		def.setStepUnit(stepUnitField.getValue());
	    }
	    if (autoSubStepUnitBox.isSelected()){
		def.setAutoSubStepUnit(true);
	    } else {
		def.setSubStepUnit(subStepUnitField.getValue());
	    }
	    return def;
	}
	
	public String getSettingTitle(){
	    return messages.getMessage("Builder.Chart.StepsCustomizer.NumericalTitle");
	}

	/**
	 * Field values are loaded even for automatic units, so a field shows the definition's number
	 * if the user later unchecks the box. Changing a checkbox fires its listener, which toggles
	 * the field and calls propertyChange.
	 */
	public void setObject(Object object){
	    IlvDefaultStepsDefinition def = (IlvDefaultStepsDefinition) object;
	    autoStepUnitBox.setSelected(def.isAutoStepUnit());
	    autoSubStepUnitBox.setSelected(def.isAutoSubStepUnit());
	    stepUnitField.setValue(def.getStepUnit());
	    subStepUnitField.setValue(def.getSubStepUnit());
	}
	
    }
    /**
     * Edits a time definition. The unit field mirrors the combo and is null when the unit is
     * automatic; subStepCount holds the combo's number of sub-intervals.
     */
    private final class TimeSettingPanel extends SettingPanel {

	private JCheckBox autoUnitBox;
	private IlvTimeUnitEditor unitEditor;
	private JComboBox unitCombo;
	private IlvTimeUnit unit;
	private JCheckBox autoSubStepBox;
	private JComboBox subStepCombo;
	/**
	 * Sub-interval count shown to the user; it is one more than the definition's sub-step count,
	 * so 1 maps to setSubStepCount(0).
	 */
	private int subStepCount = 1;
	
	public TimeSettingPanel(){
	    super();
	    setLayout(new IlvTableLayout(new double[][] {{12.0,
							  -1.0,
							  11.0 },
							 { 6.0,
							   -1.0,
							   11.0 }}));
	    Container settingPanel = IlvInspectorUtil.createGroupedBox(messages.getMessage("Builder.Chart.StepsCustomizer.Settings"));
	    settingPanel.setLayout(new IlvTableLayout(
			      new double[][] 
				  {{IlvChartCustomizer.INDENT, 
			      -2.0, 
			      12.0, 
			      -2.0,
			      -1.0}, 		  
			      {7.0,
			       -2.0,
			       7.0,
			       -2.0,
			       7.0,
			       -2.0,
			       7.0,
			       -2.0, 
			       -1.0}}));
	    add(settingPanel, "1,1");
	    
	    autoUnitBox = new JCheckBox(messages.getMessage("Builder.Chart.StepsCustomizer.AutoTimeUnit"));
	    autoUnitBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				// Automatic is encoded as unit == null; createObjectFromGUI tests unit, not the
				// checkbox.
				unit = null;
				unitCombo.setEnabled(false);
			    } else {
				unitCombo.setEnabled(true);
				// Unchecking restores the unit from the combo. The combo index selects the editor
				// tag at the same position, setAsText applies it, and getValue yields the
				// IlvTimeUnit. The assert checks that the combo's localized items line up with the
				// tags.
				int idx = unitCombo.getSelectedIndex();
				String tag = ((IlvTaggedValueEditor)unitEditor).getTags()[idx];
				((IlvTaggedValueEditor)unitEditor).setAsText(tag);
				assert ((IlvTaggedValueEditor)unitEditor).getAsLocalizedText().equals(unitCombo.getSelectedItem());
				unit = (IlvTimeUnit) ((PropertyEditorSupport)unitEditor).getValue();
			    }
			    propertyChange(null);
			}
		    });
	    // Created after the listener above is registered but before the combo is built from its
	    // localized values; the listener only reads it when fired.
	    unitEditor = new IlvTimeUnitEditor();
	    settingPanel.add(autoUnitBox,"0,1,4,1");
	    
	    JLabel unitLabel = new JLabel(messages.getMessage("Builder.Chart.StepsCustomizer.TimeUnit")+":");

	    settingPanel.add(unitLabel,"1,3");
	    unitCombo = new JComboBox(((IlvTaggedValueEditor)unitEditor).getValuesAsLocalizedText());
	    unitCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				int idx = unitCombo.getSelectedIndex();
				String tag = ((IlvTaggedValueEditor)unitEditor).getTags()[idx];
				((IlvTaggedValueEditor)unitEditor).setAsText(tag);
				assert ((IlvTaggedValueEditor)unitEditor).getAsLocalizedText().equals(unitCombo.getSelectedItem());
				unit = (IlvTimeUnit) ((PropertyEditorSupport)unitEditor).getValue();
				propertyChange(null);
			    }
			}
		    });
	    settingPanel.add(unitCombo, "3,3");
	    autoSubStepBox = new JCheckBox(messages.getMessage("Builder.Chart.StepsCustomizer.AutoSubStepTimeUnit"));
	    autoSubStepBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				subStepCombo.setEnabled(false);
			    } else {
				subStepCombo.setEnabled(true);
			    }
			    propertyChange(null);
			}
		    });
	    settingPanel.add(autoSubStepBox, "0,5,4,5");
	    	    
	    JLabel subStepCountLabel = new JLabel(messages.getMessage("Builder.Chart.StepsCustomizer.SubIntervalCount")+":");
	    settingPanel.add(subStepCountLabel,"1,7");
	    // Sub-interval choices offered; only these six counts can be picked.
	    subStepCombo = new JComboBox(new Integer[]{new Integer(1),
							      new Integer(2),
							      new Integer(4),
							      new Integer(6),
							      new Integer(10),
							      new Integer(12)
	    });
	    subStepCombo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
			    if( e.getStateChange()== ItemEvent.SELECTED){
				// Stores the selection as is; the minus-one conversion happens in
				// createObjectFromGUI.
				subStepCount = ((Integer) subStepCombo.getSelectedItem()).intValue();
				propertyChange(null);
			    }
			}
		    });
	    settingPanel.add(subStepCombo,"3,7");
	}	
			    
	/**
	 * Copies the target's unit and sub-step unit, each as automatic or explicit. A non-time target
	 * yields a freshly constructed time definition.
	 */
	public Object createObjectFromTarget(){
	    IlvTimeStepsDefinition steps = new IlvTimeStepsDefinition();
	    if(getTarget() instanceof IlvTimeStepsDefinition){
		if (((IlvTimeStepsDefinition)getTarget()).isAutoUnit()){
		    steps.setAutoUnit(true);
		} else {
		    steps.setUnit(((IlvTimeStepsDefinition)getTarget()).getUnit());
		}
		if (((IlvTimeStepsDefinition)getTarget()).isAutoSubStepUnit()){
		    steps.setAutoSubStepUnit(true);
		}
		else {
		    steps.setSubStepUnit(((IlvTimeStepsDefinition)getTarget()).getSubStepUnit());
		}
	    }
	    return steps;
	}
	
	/**
	 * For example, unit null and combo 4 unchecked gives an automatic unit with
	 * setSubStepCount(3).
	 */
	public Object createObjectFromGUI(){
	    IlvTimeStepsDefinition steps = new IlvTimeStepsDefinition();
	    if (unit == null){
		steps.setAutoUnit(true);
	    }
	    else {
		steps.setUnit(unit);
	    }
	    if (autoSubStepBox.isSelected()){
		steps.setAutoSubStepUnit(true);
	    } else {
		steps.setSubStepCount(subStepCount - 1);
	    }
	    return steps;
	}

	public String getSettingTitle(){
	    return messages.getMessage("Builder.Chart.StepsCustomizer.TimeTitle");
	}

	/**
	 * Setting autoUnitBox may fire its listener and assign unit from the combo; the assignment
	 * below then overwrites unit with the definition's own value.
	 */
	public void setObject(Object object){
	    IlvTimeStepsDefinition def = (IlvTimeStepsDefinition) object;
	    autoUnitBox.setSelected(def.isAutoUnit());
	    ((PropertyEditorSupport)unitEditor).setValue(def.getUnit());
	    unit = (IlvTimeUnit) ((PropertyEditorSupport)unitEditor).getValue();
	    // an automatic definition has no unit: the combo keeps the one it shows
	    if (!def.isAutoUnit())
		unitCombo.setSelectedItem(((IlvTaggedValueEditor)unitEditor).getAsLocalizedText());
	    autoSubStepBox.setSelected(def.isAutoSubStepUnit());
	    // A count of 5 becomes 6 and selects item 6. A count whose successor is not in the list,
	    // such as 2, leaves the combo's selection unchanged while subStepCount becomes 3.
	    subStepCount = def.getSubStepCount() + 1;
	    subStepCombo.setSelectedItem(new Integer(subStepCount));
	}

    }
    /**
     * Edits a category definition with two independent button groups: step at or between
     * categories, and label at or between categories. No listeners are attached, so toggling these
     * buttons never calls propertyChange from this panel.
     */
    private final class CategorySettingPanel extends SettingPanel {

	private JRadioButton stepAtCategoryButton;
	private JRadioButton stepBetweenCategoryButton;
	private JRadioButton labelAtCategoryButton;
	private JRadioButton labelBetweenCategoryButton;

	public CategorySettingPanel(){
	    super();
	    setLayout(new IlvTableLayout(new double[][] 
		{{12.0, 
		-1.0, 
		11.0}, 		  
		{6.0, 
		 -1.0, 
		 11.0}}));
	    
	    Container categoryBox = IlvInspectorUtil.createVerticalGroupedBox(messages.getMessage("Builder.Chart.StepsCustomizer.Settings"));
	    stepAtCategoryButton = new JRadioButton(messages.getMessage("Builder.Chart.StepsCustomizer.StepAtCategory"));
	    stepBetweenCategoryButton = new JRadioButton(messages.getMessage("Builder.Chart.StepsCustomizer.StepBetweenCategory"));
	    
	    ButtonGroup stepsButtonGroup = new ButtonGroup();
	    stepsButtonGroup.add(stepAtCategoryButton);
	    stepsButtonGroup.add(stepBetweenCategoryButton);
	    labelAtCategoryButton = new JRadioButton(messages.getMessage("Builder.Chart.StepsCustomizer.LabelAtCategory"));
	    labelBetweenCategoryButton = new JRadioButton(messages.getMessage("Builder.Chart.StepsCustomizer.LabelBetweenCategory"));
	    ButtonGroup labelButtonGroup = new ButtonGroup();
	    labelButtonGroup.add(labelAtCategoryButton);
	    labelButtonGroup.add(labelBetweenCategoryButton);
	    
	    categoryBox.add(stepAtCategoryButton);
	    categoryBox.add(Box.createVerticalStrut(3));
	    categoryBox.add(stepBetweenCategoryButton);
	    categoryBox.add(Box.createVerticalStrut(7));
	    categoryBox.add(labelAtCategoryButton);
	    categoryBox.add(Box.createVerticalStrut(3));
	    categoryBox.add(labelBetweenCategoryButton);
	    add(categoryBox, "1,1");
	}
	
	/**
	 * Without a category target, returns step-between true and label-between false, unlike the
	 * shared prototype, which was built with false.
	 */
	public Object createObjectFromTarget(){
	    boolean stepsType = true;
	    boolean labelType = false;
	    if(getTarget() instanceof IlvCategoryStepsDefinition){
		stepsType =((IlvCategoryStepsDefinition)getTarget()).isStepBetweenCategory();
		labelType =((IlvCategoryStepsDefinition)getTarget()).isLabelBetweenCategory();
	    }
	    IlvCategoryStepsDefinition def = new IlvCategoryStepsDefinition(stepsType);
	    def.setLabelBetweenCategory(labelType);

	    return def;
	}
	
	public Object createObjectFromGUI(){
	    // Only the "between" button of each group is read; the "at" button is its complement
	    // within the ButtonGroup.
	    IlvCategoryStepsDefinition stepsDef = new IlvCategoryStepsDefinition(stepBetweenCategoryButton.isSelected());
	    stepsDef.setLabelBetweenCategory(labelBetweenCategoryButton.isSelected());
	    return stepsDef;
	}

	public String getSettingTitle(){
	    return messages.getMessage("Builder.Chart.StepsCustomizer.CategoryTitle");
	}

	/**
	 * Exactly one button per group is selected, its complement explicitly cleared.
	 */
	public void setObject(Object object){
	    IlvCategoryStepsDefinition def = (IlvCategoryStepsDefinition) object;
	    stepAtCategoryButton.setSelected(!def.isStepBetweenCategory());
	    stepBetweenCategoryButton.setSelected(def.isStepBetweenCategory());
	    labelAtCategoryButton.setSelected(!def.isLabelBetweenCategory());
	    labelBetweenCategoryButton.setSelected(def.isLabelBetweenCategory());

	}

    }
    /**
     * The logarithmic model has no editable options: both factories return a new default
     * definition, the title is null and hasOptions reports false.
     */
    private final class LogarithmicSettingPanel extends SettingPanel {

	private LogarithmicSettingPanel(){
	    super();
	}
	public Object createObjectFromTarget(){
	    return new IlvLogarithmicStepsDefinition();
	}
	
	public Object createObjectFromGUI(){
	    return new IlvLogarithmicStepsDefinition();
	}

	public String getSettingTitle(){
	    return null;
	}
	
	public boolean hasOptions(){
	    return false;
	}
    }
    static{
	// For any category definition, the writer is told the constructor takes the
	// stepBetweenCategory value, matching the one-argument constructor used in
	// createObjectFromTarget and createObjectFromGUI.
	IlvCSSWriter.setConstructorDescriptor(IlvCategoryStepsDefinition.class,
		new IlvCSSWriter.ConstructorDescriptor(){
			public String[] getParameters(Object el){
			    return new String[] {"stepBetweenCategory"};
			}
		    });
    }
}
