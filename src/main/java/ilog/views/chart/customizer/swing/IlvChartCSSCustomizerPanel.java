package ilog.views.chart.customizer.swing;

import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.customizer.swing.internal.IlvInternalChartCSSCustomizerPanel;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.IlvRuleCustomizerLogic;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.swing.IlvSwingCustomizer;
import ilog.views.util.styling.IlvCSSRule;
import ilog.views.util.styling.IlvStylingException;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.event.UndoableEditListener;

/**
 * A Swing panel to customize the CSS styling of a chart.
 * <p>
 * The panel wraps an internal customizer and forwards its calls to it.
 */
public class IlvChartCSSCustomizerPanel extends JPanel {

    private IlvInternalChartCSSCustomizerPanel internalPanel;

    private URL configFileBaseURL;

    /**
     * Constructs a customizer panel.
     */
    public IlvChartCSSCustomizerPanel() {
	this(new IlvInternalChartCSSCustomizerPanel());
    }

    /**
     * Constructs a customizer panel that will customize this <code>chart</code>.
     * @param chart The chart.
     */
    public IlvChartCSSCustomizerPanel(IlvChart chart) {
	this(new IlvInternalChartCSSCustomizerPanel(chart));
    }

    /**
     * Constructs a customizer panel that will customize this
     * <code>adapter</code>.
     * @param adapter The adapter.
     */
    public IlvChartCSSCustomizerPanel(IlvChartCSSAdapter adapter) {
	this(new IlvInternalChartCSSCustomizerPanel(adapter));
    }

    private IlvChartCSSCustomizerPanel(IlvInternalChartCSSCustomizerPanel
                    internalPanel){
        this.internalPanel = internalPanel;
        setLayout(new BorderLayout(0, 0));
        add(this.internalPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the adapter object used to customize the chart styling.
     * @see #setAdapter
     * @see #setChart
     * @return The adapter object or <code>null</code>.
     */
    public IlvChartCSSAdapter getAdapter() {
	return internalPanel.getAdapter();
    }
  
    /**
     * Sets the adapter object used to customize the chart styling.
     * @param adapter The adapter to customize.
     * @see #getAdapter
     */
    public void setAdapter(IlvChartCSSAdapter adapter) {
	internalPanel.setAdapter(adapter);
    }

    /**
     * Returns the chart to customize.
     * @see #setChart
     * @see #setAdapter
     * @return The chart or <code>null</code>.
     */
    public IlvChart getChart() {
	return internalPanel.getChart();
    }

    /**
     * Sets the chart to customize.
     * @param chart The chart to customize.
     * @see #getChart
     * @see #getAdapter
     */
    public void setChart(IlvChart chart) {
	internalPanel.setChart(chart);
    }

    /**
     * Returns the base URL of the Customizer XML files.
     * @return The base URL of the customizer XML files. (By default, this is
     * the directory that contains the customizer form files.)
     */
    public URL getConfigFileBaseURL() {
        if (configFileBaseURL == null) {
            // By default the XML files are located in the
            // ilog/views/chart/customizer resource folder
            String defaultCustomizerForm = "IlvChartLegendCustomizerForm.xml";
            configFileBaseURL =
                    getClass().getResource("/ilog/views/chart/customizer/" +
                                            defaultCustomizerForm);
            if (configFileBaseURL.getPath().endsWith(defaultCustomizerForm)) {
                try {
                    configFileBaseURL = new URL(configFileBaseURL.getProtocol(),
                                                configFileBaseURL.getHost(),
                                                configFileBaseURL.getPort(),
                                                configFileBaseURL.getPath().substring(
                                                0, 
                                                configFileBaseURL.getPath().length() - defaultCustomizerForm.length()));
                }
                catch (MalformedURLException e) {}
            }
        }
        return configFileBaseURL;
    }
  
    /**
     * Sets the base URL of the Chart Customizer XML files.
     * @param baseURL The base URL of the chart customizer XML files.
     */
    public void setConfigFileBaseURL(URL baseURL) {
        configFileBaseURL = baseURL;
    }
  
    /**
     * Returns the default Customizer XML file of one particular chart element.
     * @param propertyCustomizerLogic The property customizer logic object.
     * @return The default configuration file, or <code>null</code>.
     */
    public URL getDefaultConfigFile(
                    IlvRuleCustomizerLogic propertyCustomizerLogic){
        if (propertyCustomizerLogic == null) {
          return null;
        }
        if (propertyCustomizerLogic instanceof IlvAbstractRuleCustomizer) {
          String urlfile =
            ((IlvAbstractRuleCustomizer)
             propertyCustomizerLogic).getDefaultCustomizerFormFileName();
          try {
            return new URL(getConfigFileBaseURL(), urlfile);
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }
        return null;
    }
  
    /**
     * Sets the customizer to a rule, based on the rule name.
     * @param ruleName The rule name.
     * @throws IlvCustomizerException If the customizer cannot be set.
     * @throws IlvStylingException If a styling error occurs.
     */
    public void setRule(String ruleName) throws IlvCustomizerException,
                                                IlvStylingException{
        internalPanel.setRule(ruleName);
    }
  
    /**
     * Sets the customizer to a rule, based on the rule name.
     * @param ruleName The rule name.
     * @param customizerConfigURL The customizer configuration file.
     * @throws IlvCustomizerException If the customizer cannot be set.
     * @throws IlvStylingException If a styling error occurs.
     */
    public void setRule(String ruleName, URL customizerConfigURL)
                    throws IlvCustomizerException, IlvStylingException{
        internalPanel.setRule(ruleName, customizerConfigURL);
    }
  
    /**
     * Sets the customizer to a rule.
     *
     * @param rule to customize.
     * @throws IlvCustomizerException If the customizer cannot be set.
     */
    public void setRule(IlvCSSRule rule) throws IlvCustomizerException{
        internalPanel.setRule(rule);
    }
  
    /**
     * Returns the customizer configuration XML file.
     * @return The customizer configuration XML file for the target model.
     */
    public final URL getConfigurationFile() {
        return internalPanel.getConfigurationFile();
    }
  
    /**
     * Sets the customizer configuration XML file for the target model.
     * @param configUrl The customizer configuration XML file.
     * @throws IlvCustomizerException If the configuration file cannot be set.
     */
    public void setConfigurationFile(URL configUrl)
                                     throws IlvCustomizerException {
        internalPanel.setConfigurationFile(configUrl);
    }
  
    /**
     * Returns the property logic object.
     * @return The property customizer logic object.
     */
    public IlvRuleCustomizerLogic getRuleCustomizerLogic(){
        return internalPanel.getRuleCustomizerLogic();
    }
  
    /**
     * Sets the rule customizer logic to edit.
     * @param ruleLogic The property customizer logic.
     * @throws IlvCustomizerException If it cannot set the customizer.
     */
    public void setRuleCustomizerLogic(IlvRuleCustomizerLogic ruleLogic)
                    throws IlvCustomizerException {
        internalPanel.setRuleCustomizerLogic(ruleLogic);
    }
  
    /**
     * Sets the rule customizer logic to edit, with the given configuration
     * file.
     * @param ruleLogic The property customizer logic.
     * @param customizerConfigURL The customizer configuration file, or
     * <code>null</code> for the default one.
     * @throws IlvCustomizerException If it cannot set the customizer.
     */
    public void setRuleCustomizerLogic(IlvRuleCustomizerLogic ruleLogic,
                                       URL customizerConfigURL)
                                       throws IlvCustomizerException {
        internalPanel.setRuleCustomizerLogicImpl(ruleLogic,
                                                 customizerConfigURL);
    }
  
    /**
     * Is the declaration status icon enabled?
     * @return Whether the declaration status icon is displayed.
     */
    public boolean isDeclarationStatusIconEnabled() {
  	    return internalPanel.isDeclarationStatusIconEnabled();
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
                                                throws IlvCustomizerException {
	    internalPanel.setDeclarationStatusIconEnabled(enabled, reload);
    }

    /**
     * Is the edit as text enabled?
     * @return Whether editing the current CSS rules as text is enabled.
     */
    public boolean isEditAsTextEnabled() {
        return internalPanel.isEditAsTextEnabled();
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
                                     throws IlvCustomizerException {
        internalPanel.setEditAsTextEnabled(enabled, reload);
    }

    /**
     * Adds a listener for the undoable edits of the customizer.
     * @param listener The listener to add.
     */
    public void addUndoableEditListener(UndoableEditListener listener) {
	    internalPanel.addUndoableEditListener(listener);
    }

    /**
     * Removes an undoable edit listener from this customizer.
     * @param listener The listener to remove.
     */
    public void removeUndoableEditListener(UndoableEditListener listener) {
	    internalPanel.removeUndoableEditListener(listener);
    }
  
    /**
     * Signals to the customizer that a condition has changed.
     * @throws IlvCustomizerException
     */
    public final void conditionChanged(String oldConfigUrl,
                                       boolean forceReset,
                                       boolean fromScratch,
                                       boolean reload)
                                       throws IlvCustomizerException{
	    internalPanel.conditionChanged(oldConfigUrl, forceReset, fromScratch,
				    reload);
    }
  
    /**
     * Signals that the state of the graphical user interface needs to
     * be updated.
     * @throws IlvCustomizerException
     */
    public final void update() throws IlvCustomizerException {
	    internalPanel.update();
    }
  
    /**
     * Signals that the state of the graphical user interface needs to
     * be updated.
     * @throws IlvCustomizerException
     */
    public final void update(boolean undo,
                             boolean propertyChange,
                             boolean targetChange)
                             throws IlvCustomizerException {
	    internalPanel.update(undo, propertyChange, targetChange);
    }

}
