package ilog.views.chart.customizer.swing.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.customizer.swing.IlvChartCSSCustomizerPanel;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerModel;
import ilog.views.customizer.internal.IlvCustomizerPropertyAttributes;
import ilog.views.customizer.styling.IlvComponentCSSAdapter;
import ilog.views.customizer.styling.IlvRuleCustomizerLogic;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.styling.internal.IlvDefaultCSSCustomizerModel;
import ilog.views.customizer.styling.undo.IlvUndoableCSSCustomizerModel;
import ilog.views.customizer.swing.IlvDefaultSwingCustomizerFactory;
import ilog.views.customizer.swing.IlvSwingCustomizer;
import ilog.views.customizer.swing.IlvSwingCustomizerFactory;
import ilog.views.customizer.target.IlvCustomizerTargetModel;
import ilog.views.util.styling.IlvCSSRule;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The internal Swing customizer used by {@link IlvChartCSSCustomizerPanel}
 * to edit the CSS rules of a chart.
 */
public final class IlvInternalChartCSSCustomizerPanel
 extends  IlvSwingCustomizer {

    /**
     * Chart CSS Adapter
     */
    private IlvChartCSSAdapter adapter;
    /**
     * A property customizer logic.
     */
    private IlvRuleCustomizerLogic ruleCustomizerLogic;
    private boolean declarationStatusIconEnabled = true;
    private boolean editAsTextEnabled = true;

  /**
   * Constructs a customizer panel.
   */
    public IlvInternalChartCSSCustomizerPanel() {
  }
  
    /**
     * Constructs a customizer panel that will customize this <code>chart</code>.
     */
    public IlvInternalChartCSSCustomizerPanel(IlvChart chart) {
        this(new IlvChartCSSAdapter(chart));
    }
  
    /**
     * Constructs a customizer panel that will customize this
     * <code>adapter</code>.
     * @param adapter The adapter.
     */
    public IlvInternalChartCSSCustomizerPanel(IlvChartCSSAdapter adapter) {
        this.adapter = adapter;
    }
  
    /**
     * Returns the adapter object used to customize the chart styling.
     * @see #setAdapter
     * @see #setChart
     * @return The adapter object or <code>null</code>.
     */
    public IlvChartCSSAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * Sets the adapter object used to customize the chart styling.
     * @param adapter The adapter to customize.
     * @see #getAdapter
     */
    public void setAdapter(IlvChartCSSAdapter adapter) {
        this.adapter = adapter;
        // Reset current model logic:
        if (ruleCustomizerLogic != null) {
            ruleCustomizerLogic.
                removePropertyChangeListener(propertyChangeListener);
        }
        ruleCustomizerLogic = null;
        // Reset target model:
        try {
            updateTargetModel(null);
        }
        catch(IlvCustomizerException e){
            e.printStackTrace();
        }
    }
   
    /**
     * Returns the chart to customize.
     * @see #setChart
     * @see #setAdapter
     * @return The chart or <code>null</code>.
     */
    public IlvChart getChart() {
        if (adapter == null) {
            return null;
        } else {
            return adapter.getChart();
        }
    }

   /**
    * Sets the chart to customize.
    * @param chart The chart to customize.
    * @see #getChart
    * @see #getAdapter
    */
    public void setChart(IlvChart chart) {
        if (adapter == null) {
            adapter = new IlvChartCSSAdapter(chart);
        } else {
            adapter.setChart(chart);
        }

        // Reset current model logic:
        if (ruleCustomizerLogic != null) {
            ruleCustomizerLogic.
                removePropertyChangeListener(propertyChangeListener);
        }
        ruleCustomizerLogic = null;
        // Reset target model:
        try {
          updateTargetModel(null);
        }
        catch(IlvCustomizerException e) {
          e.printStackTrace();
        }
    }
   
    /**
     * Sets the customizer to a rule, based on the rule name.
     * @param ruleName The rule name.
     * @throws IlvCustomizerException If the customizer cannot be set.
     * @throws IlvStylingException If a styling error occurs.
     */
    public void setRule(String ruleName)
    throws IlvCustomizerException, IlvStylingException {
        checkAdapter();
        setRuleCustomizerLogic(
                               ((IlvComponentCSSAdapter)
                                getAdapter()).getRuleCustomizerLogic(ruleName));
    }
  
    /**
     * Sets the customizer to a rule, based on the rule name.
     * @param ruleName The rule name.
     * @param customizerConfigURL The customizer configuration file.
     * @throws IlvCustomizerException If the customizer cannot be set.
     * @throws IlvStylingException If a styling error occurs.
     */
    public void setRule(String ruleName, URL customizerConfigURL)
    throws IlvCustomizerException, IlvStylingException {
        checkAdapter();
        setRuleCustomizerLogic(
                               ((IlvComponentCSSAdapter)
                                getAdapter()).getRuleCustomizerLogic(ruleName),  
                               customizerConfigURL);
    }
  
    /**
     * Sets the customizer to a rule.
     *
     * @param rule to customize.
     * @throws IlvCustomizerException If the customizer cannot be set.
     */
    public void setRule(IlvCSSRule rule) throws IlvCustomizerException {
        checkAdapter();
        IlvRuleCustomizerLogic logic =
        ((IlvComponentCSSAdapter)getAdapter()).getRuleCustomizerLogic(rule);
        if(logic != null) {
            logic.setMainRule(rule);
        }
        setRuleCustomizerLogic(logic);
    }
  
    /**
     * Sets the rule customizer logic to edit.
     * @param ruleLogic The property customizer logic.
     * @throws IlvCustomizerException If it cannot set the customizer.
     */   
    public void setRuleCustomizerLogic(IlvRuleCustomizerLogic ruleLogic)
                    throws IlvCustomizerException {
        setRuleCustomizerLogic(ruleLogic, null);
    }

    /**
     * Forwards the rule customizer logic to the enclosing chart customizer
     * panel, if any.
     * @param ruleLogic The property customizer logic.
     * @param customizerConfigURL The customizer configuration file.
     * @throws IlvCustomizerException If it cannot set the customizer.
     */   
    public void setRuleCustomizerLogic(IlvRuleCustomizerLogic ruleLogic,
                                       URL customizerConfigURL)
                    throws IlvCustomizerException {
        IlvChartCSSCustomizerPanel parent =
            (IlvChartCSSCustomizerPanel) getParent();
        if (parent != null) {
            parent.setRuleCustomizerLogic(ruleLogic, customizerConfigURL);
        }
    }

    /**
     * Sets the rule customizer logic, updates the target model and moves the
     * property change listener to the new logic.
     * @param ruleLogic The property customizer logic.
     * @param customizerConfigURL The customizer configuration file, or
     * <code>null</code> for the default one.
     * @throws IlvCustomizerException If it cannot set the customizer.
     */   
    public final void setRuleCustomizerLogicImpl(IlvRuleCustomizerLogic
                                                    ruleLogic,
                                                    URL customizerConfigURL)
                    throws IlvCustomizerException {
        checkAdapter();
        IlvRuleCustomizerLogic oldPropertyLogic = getRuleCustomizerLogic();
        if (oldPropertyLogic != null) {
            oldPropertyLogic.
                removePropertyChangeListener(propertyChangeListener);
        }
        // Update rule customizer logic and target model.
        ruleCustomizerLogic = ruleLogic;
        updateTargetModel(customizerConfigURL);
        if (ruleLogic != null) {
            ruleLogic.addPropertyChangeListener(propertyChangeListener);
        }
    }
  
    /**
     * Returns the property logic object.
     * @return The property customizer logic object.
     */
    public IlvRuleCustomizerLogic getRuleCustomizerLogic() {
        return ruleCustomizerLogic;
    }

    /**
     * Sets the customizer configuration XML file for the target model.
     * @param configUrl The customizer configuration XML file.
     * @throws IlvCustomizerException If the configuration file cannot be set.
     */
    @Override
    public void setConfigurationFile(URL configUrl)
                                     throws IlvCustomizerException {
        super.setConfigurationFile(configUrl);
    }

    /**
     * Returns the default Customizer XML file of one particular chart element.
     * @param propertyModel The property model object.
     * @return The default configuration file, or <code>null</code>.
     */
    public URL getDefaultConfigFile(IlvCustomizerTargetModel propertyModel){
        if (propertyModel == null) {
            return null;
        }
        if (propertyModel instanceof IlvRuleCustomizerLogic) {
            IlvChartCSSCustomizerPanel parent =
                (IlvChartCSSCustomizerPanel) getParent();
            if(parent != null){
                return parent.getDefaultConfigFile((IlvRuleCustomizerLogic)
                                                   propertyModel);
            }
        }
        return null;
    }

    /**
     * Creates the customizer model object.
     * <br>
     * This implementation returns a new
     * {@link IlvUndoableCSSCustomizerModel} wrapping a new
     * {@link IlvDefaultCSSCustomizerModel}.
     * @see IlvDefaultCSSCustomizerModel
     * @see IlvUndoableCSSCustomizerModel
     */
    public IlvCustomizerModel createCustomizerModel() {
        return new
            IlvUndoableCSSCustomizerModel(new IlvDefaultCSSCustomizerModel(),
                                          getCustomizerSupport());
    }
  
    /**
     * Updates the customizer target model from the current rule customizer
     * logic.
     */
    private void updateTargetModel(URL customizerConfigURL)
                                   throws IlvCustomizerException {
      
        boolean alreadyHasModel =  ruleCustomizerLogic != null &&
                                   ruleCustomizerLogic.getMainRule() != null;
      
        if (alreadyHasModel) {
            if(customizerConfigURL == null) {
                customizerConfigURL =
                    getDefaultConfigFile((IlvAbstractRuleCustomizer)
                                         ruleCustomizerLogic);
            }
            setCustomizerTargetModel((IlvAbstractRuleCustomizer)
                                     ruleCustomizerLogic,
                                     customizerConfigURL);
        } else {
            setCustomizerTargetModel(null, customizerConfigURL);
        }
    }

    /**
     * Throws an exception if no chart is set.
     */
    protected void checkAdapter() {
        if (getChart() == null) {
            throw new IllegalStateException("Cannot do this operations. " +
                "You must first connect the customizer to a chart");
        }
    }

    /**
     * Returns the swing factory object, with dedicated editors for the
     * legend position and markers.
     */
    public IlvSwingCustomizerFactory createSwingFactory(){
        return new IlvDefaultSwingCustomizerFactory() {
            @Override
            public JComponent createPropertyEditorComponent(IlvCustomizerPropertyAttributes attrs) throws IlvCustomizerException {

                Class clazz = attrs.getPropertyType();
                if(attrs.getPropertyName().equals("legendPosition") &&
                   clazz.equals(String.class)) {
                    IlvLegendPositionEditor
                        editor = new IlvLegendPositionEditor();
                    setDisplayedValue(editor, attrs, getValue(attrs));
                    attrs.setEditorComponent(editor);
                    return editor;
                }
                else if(clazz.equals(IlvMarker.class)) {
                    IlvMarkerButtonGroupEditor
                        editor = new IlvMarkerButtonGroupEditor();
                    setDisplayedValue(editor, attrs, getValue(attrs));
                    attrs.setEditorComponent(editor);
                    return editor;
                }
                return super.createPropertyEditorComponent(attrs);
            }

            public boolean isDeclarationStatusIconEnabled() {
                return IlvInternalChartCSSCustomizerPanel.
                    this.isDeclarationStatusIconEnabled();
            }

            public boolean isEditAsTextEnabled() {
                return IlvInternalChartCSSCustomizerPanel.
                    this.isEditAsTextEnabled();
            }
        };
    }
   
    // ----------------------------------------------------------------------
    // PropertyChangeListener
    // ----------------------------------------------------------------------
  
    /**
     * Listens to events launched by the property customizer logic to keep
     * the graphical user interface up to date.
     */
    PropertyChangeListener propertyChangeListener =
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                try {  
                    if ("mainRule".equals(propertyName)) {
                        URL urlPath = getConfigurationFile();
                        if (evt.getOldValue() == null) {
                            updateTargetModel(urlPath);
                        } else {
                            update();
                        }
                    } else if ("styleChange".equals(propertyName)) {
                        // The update is deferred to run later on the
                        // event dispatch thread.
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run(){
                                    try {
                                        update();
                                    } catch (IlvCustomizerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    } else if ("targetValid".equals(propertyName)){
                        setCustomizerTargetValid((Boolean)evt.getNewValue());
                    }
                } catch (IlvCustomizerException ie){
                    ie.printStackTrace();
                }
            }
        };

    /**
     * Is the declaration status icon enabled?
     * @return Whether the declaration status icon is displayed.
     */
    public boolean isDeclarationStatusIconEnabled() {
        return declarationStatusIconEnabled;
    }

    /**
     * Sets whether to display or not the declaration status icon.
     * @param enabled Whether or not the declaration status icon is to be
     * displayed.
     * @param reload Whether to reload the customizer after a change.
     * @throws IlvCustomizerException If the customizer cannot be reloaded.
     */
  public void setDeclarationStatusIconEnabled(boolean enabled,
                                                boolean reload)
                                                throws IlvCustomizerException{
        if (this.declarationStatusIconEnabled == enabled) {
            return;
        }
        this.declarationStatusIconEnabled = enabled;
        if (reload) {
            reload();
        }
    }

    /**
     * Is the edit as text enabled?
     * @return Whether editing the current CSS rules as text is enabled.
     */
    public boolean isEditAsTextEnabled() {
        return editAsTextEnabled;
    }

    /**
     * Sets whether to display or not the edit as text button.
     * @param enabled Whether or not the edit as text button is to be
     * displayed.
     * @param reload Whether to reload the customizer after a change.
     * @throws IlvCustomizerException If the customizer cannot be reloaded.
     */
    public void setEditAsTextEnabled(boolean enabled,
                                     boolean reload) 
                                     throws IlvCustomizerException{
        if (this.editAsTextEnabled == enabled) {
            return;
        }
        this.editAsTextEnabled = enabled;
        if (reload) {
            reload();
        }
    }
  
}
