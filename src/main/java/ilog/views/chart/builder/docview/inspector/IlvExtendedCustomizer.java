/*
 * Provides a Swing editor for a value chosen from a fixed list of choices in a combo box, where
 * each choice can also be configured in a modal dialog. setModel fills the combo box. A new
 * selection runs selectionPerformed, which gets the setting panel cached for the choice's class,
 * builds a value with createObjectFromTarget and passes it to the propertyChange hook. The
 * Configure button shows that panel in a dialog that is built once and reused, and on OK rebuilds
 * the value with createObjectFromGUI. setObject works the other way, selecting the first choice of
 * the target's class. fireCSSConversion turns a bean into CSS rules and fires them as a style
 * change.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.swing.SwingFactories;
import ilog.views.util.swing.border.IlvEtchedLineBorder;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Subclasses provide the choices through setModel, the per-class panels through
 * createSettingPanel, and react to new values by overriding propertyChange. With the defaults
 * shown here no panel ever exists, so the Configure button is disabled after any selection.
 */
public abstract class IlvExtendedCustomizer
    extends JPanel
    implements IlvCSSMicroCustomizer {

    /**
     * Shared by all instances and also passed to SettingPanelContainer for its OK and Cancel
     * button labels.
     */
    private static final
        IlvMessagesSupport messages =
            new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.extendedcustomizer");

    /**
     * Holds the listeners added through addStyleChangeListener; the four-argument
     * fireStyleChangeEvent delivers events through it.
     */
    private IlvStyleChangeSupport styleChangeSupport =
        new IlvStyleChangeSupport(this);

    /**
     * Owner of the configure dialog, and the component the dialog is centered on.
     */
    private JFrame frame;

    /**
     * Used only by fireCSSConversion to create the subobject rule and the declaration that refers
     * to it; cssWriter uses its own DOM implementation from IlvCSSBeans.
     */
    private final IlvCSSDOMImplementation domImplementation;

    /**
     * Built on the first Configure click together with panelContainer, then reused for every later
     * choice.
     */
    private JDialog dialog;

    private IlvExtendedCustomizer.SettingPanelContainer panelContainer;

    /** Setting panels cached by choice class. */
    private Map settingPanels = new HashMap();

    private JComboBox comboBox;

    private JButton configureButton;
    /**
     * Current object edited.
     */
    private Object currentObject;

    /**
     * Target object.
     */
    private Object target;

    /** True while a combo box selection is being processed. */
    private boolean selectionInProgress;

    /**
     * CSS Writer
     */
    private IlvCSSWriter cssWriter =
        new IlvCSSWriter(IlvCSSBeans.createDOMImplementation());

    /**
     * Constructor.
     */
    public IlvExtendedCustomizer(JFrame frame,
                                 IlvCSSDOMImplementation domImplementation) {
        this.frame = frame;
        this.domImplementation = domImplementation;
        // Line-axis box layout keeps the combo box, a 3-pixel strut and the Configure button in
        // one row.
        setLayout(new BoxLayout(this, SwingFactories.getBoxLayoutLineAxis()));

        comboBox = new JComboBox();
        comboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // JComboBox also sends a DESELECTED event for the previous item on each
                    // change, so without this filter selectionPerformed would run twice per
                    // change.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        selectionPerformed(((JComboBox)e.getSource()).getSelectedItem());
                    }
                }
            });
        add(comboBox);
        add(Box.createHorizontalStrut(3));
        configureButton = new JButton(getMessage("Builder.ExtendedCustomizer.Configure"));
        configureButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showConfigureDialog();
                }
            });
        add(configureButton);
    }

    /**
     * The objects become the combo items. When labels are given they must match the objects one
     * for one, or IllegalArgumentException is thrown after the model has already been replaced.
     * With null labels the current renderer is left unchanged, so items show their default text.
     */
    public void setModel(Object[] objects, final String[] labels) {
        comboBox.setModel(new DefaultComboBoxModel(objects));

        if (labels != null) {
            if (objects.length != labels.length) {
                throw new IllegalArgumentException("Model and Labels have different size.");
            }
            comboBox.setRenderer(new DefaultListCellRenderer() {

                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        // The combo box renders its closed, selected value with index -1, so the
                        // value is mapped back to its position by identity. Example: if value is
                        // objects[2], then labels[2] is shown. A value that is not found keeps the
                        // default text.
                        if (index == -1) { // look up the index of the displayed value in the model
                            for (int i = 0; i < objects.length; i++) {
                                if (value == objects[i]) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        if(index > -1 ) {
                            label.setText(labels[index]);
                        }
                        // Returns the renderer itself, which is the same label that super
                        // configured.
                        return this;
                    }
                });
        }
    }

    /**
     * Show or create setting panel in an independent dialog.
     */
    private void showConfigureDialog() {
        Object choice = comboBox.getSelectedItem();

        // Built modal so that setVisible below blocks. The title stays blank until a panel is
        // shown.
        if (dialog == null) {
            dialog = new JDialog(frame, "", true);
            panelContainer = new SettingPanelContainer(messages);
            dialog.getContentPane().add(panelContainer);
        }

        // A choice with no setting panel makes the click do nothing.
        SettingPanel panel = getSettingPanel(choice);
        if (panel != null) {
            panelContainer.setPanel(panel);
            // The panel receives the latest value before it is shown, so it starts from the
            // current state and not from its last edit.
            panel.setObject(currentObject);
            dialog.setTitle(panel.getSettingTitle());
            dialog.setLocationRelativeTo(frame);
            // Packed after the panel is installed so the dialog fits this choice's panel.
            dialog.pack();
            // Resetting the flag means that closing the window without pressing a button counts as
            // Cancel; otherwise an earlier OK would carry over.
            panelContainer.ok = false;
            // Blocks until SettingPanelContainer.actionPerformed hides the dialog.
            dialog.setVisible(true);

            // On Cancel, currentObject and the hook are left untouched.
            if (panelContainer.isOk()) {
                currentObject = panel.createObjectFromGUI();
                propertyChange(currentObject);
            }
        }
    }

    /**
     * Returns the setting panel for the specified choice.
     * It could return null if not found.
     */
    private SettingPanel getSettingPanel(Object choice) {
        // Panels are cached by the choice's class, so two choices of the same class share one
        // panel. A null choice yields null. A null result from createSettingPanel is stored, but
        // get returns null for it, so the factory is called again on every lookup.
        SettingPanel panel = null;

        if (choice != null) {
            Class key = choice.getClass();
            panel = (SettingPanel)settingPanels.get(key);
            if (panel == null) {
                panel = createSettingPanel(key);
                settingPanels.put(key, panel);
            }
        }

        return panel;
    }

    /**
     * Called when a new choice is selected.
     * Set the synthetic object.
     */
    public void selectionPerformed(Object choice) {
        // While this flag is set, setObject returns at once, so a setObject call reached from
        // inside propertyChange cannot reset target or change the selection.
        selectionInProgress = true;

        SettingPanel panel = getSettingPanel(choice);
        // Configure is usable only when the choice has a panel and that panel reports options.
        configureButton.setEnabled(panel != null && panel.hasOptions());

        if (panel != null) {
            currentObject = panel.createObjectFromTarget();
        } else {
            currentObject = null;
        }
        // The hook runs even when the value is null, that is, when the choice has no panel.
        propertyChange(currentObject);

        selectionInProgress = false;
    }

    /**
     * Callback when the synthetic object is generated.
     * Response to SettingPanel events also.
     * @param object Synthetic object generated.
     */
    protected void propertyChange(Object object) {

    }

    /**
     * Fired when the SettingPanel is updated.
     */
    public void fireStyleChangeEvent(boolean updateDefaultValuesCheckBox) {
        // The flag is ignored; this only replays the current value through the propertyChange
        // hook.
        propertyChange(currentObject);
    }

    /**
     * Set target.
     */
    public void setObject(Object object) {
        // Ignores calls made while a selection is being processed; see selectionPerformed.
        if (selectionInProgress) {
            return;
        }

        // Runs before any state changes, so a rejecting override that throws leaves target and
        // selection as they were.
        checkObject(object);
        target = object;

        // Until a selection replaces it, the edited value is the target itself.
        this.currentObject = object;

        //find corresponding choice for this target.
        int count = comboBox.getItemCount();

        int i = 0;
        // Linear search for the first compatible choice. Example: with items [an A, a B] and a B
        // target, i stops at 1. If nothing matches, i equals count and the selection is left as
        // is.
        while (i < count && !isCompatible(comboBox.getItemAt(i), object)) {
            i++;
        }

        if (i < count) {
            // When this changes the selection, the item listener runs selectionPerformed, which
            // replaces currentObject with the panel's createObjectFromTarget result.
            comboBox.setSelectedIndex(i);
        }
    }

    /**
     * Requires the exact same class, so a subclass instance does not match its superclass's
     * choice. A null choice matches only a null object.
     */
    protected boolean isCompatible(Object choice, Object object) {
        if (choice == null) {
            return object == null;
        } else {
            return object != null && choice.getClass() == object.getClass();
        }
    }

    /**
     * Returns the underlying Customizer state name.
     * @return Returns the state name specifying the initial target
     * for the underlying Customizer in the Customizer hierarchy. Here the
     * returned value is always null.
     */
    public final String getStateName() {
        return null;
    }

    /**
     * Create the setting panel coresponding to a specific Class.
     */
    protected SettingPanel createSettingPanel(Class panelKey) {
        // The default returns null, so every choice has no panel and Configure stays disabled.
        return null;
    }

    /**
     * Returns current target.
     */
    protected final Object getTarget() {
        return target;
    }

    /** Returns the combo box. */
    protected final JComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Validation hook for setObject; the default accepts any object, including null.
     */
    protected void checkObject(Object object)
        throws IllegalArgumentException {
    }

    /**
     * Returns the CSS writer.
     */
    protected IlvCSSWriter getCSSWriter() {
        // fireCSSConversion gets the writer through this method, so an override changes which
        // writer converts beans.
        return cssWriter;
    }

    private String getMessage(String key) {
        return messages.getMessage(key);
    }

    /**
     * Forwards to styleChangeSupport, so only listeners added through addStyleChangeListener are
     * notified.
     */
    protected void fireStyleChangeEvent(Object source,
                                        Declaration[] declarations,
                                        boolean localCSS,
                                        IlvRule[] additionalRules) {
        styleChangeSupport.
            fireStyleChangeEvent(source, declarations,
                                 localCSS, additionalRules);
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        styleChangeSupport.addStyleChangeListener(l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        styleChangeSupport.removeStyleChangeListener(l);
    }

    /**
     * With a bean, the bean is converted into a rule whose declarations are its properties, and a
     * declaration for the css property refers to that rule. With a null bean, the declaration gets
     * an empty value and no rules are sent. Conversion failures are logged and nothing is fired.
     */
    protected void fireCSSConversion(String name, String css, Object bean) {
        IlvCSSWriter.IlvCSSCustomizerDeclarations declarations = null;
        IlvRule[] rules = null;
        IlvRule[] newRules = null;
        String ruleName = null;

        if (bean != null) {
            // Example: name "Fill" and a bean hash code of 42 give "SubobjectFill42", and the
            // declaration value becomes "@Fill42".
            ruleName = "Subobject"+name+bean.hashCode();
            try {
                declarations = getCSSWriter().convert(ruleName, bean, null);
            } catch (IntrospectionException e) {
                IlvChartDocument.log(e);
            } catch (IllegalAccessException e) {
                IlvChartDocument.log(e);
            } catch (InvocationTargetException e) {
                IlvChartDocument.log(e.getTargetException());
            } catch (InstantiationException e) {
                IlvChartDocument.log(e);
            } catch (NoSuchMethodException e) {
                IlvChartDocument.log(e);
            }

            if (declarations == null) {
                return;
            }
            IlvRule newRule = IlvRuleUtils.createRule(domImplementation, ruleName);
            newRule.setDeclarations(declarations.getDeclarations());
            rules = declarations.getAdditionalRules();

            // The new rule always comes first, followed by any additional rules from the
            // conversion. Example: 2 additional rules give an array of 3.
            newRules = new IlvRule[rules.length+1];
            newRules[0] = newRule;
        }

        Declaration subobjectDeclaration = domImplementation.createDeclaration();
        subobjectDeclaration._source = css;
        // The reference strips only the "Subobject" prefix from ruleName. A null bean gives an
        // empty value.
        subobjectDeclaration.setValue((bean!=null)?"@"+ruleName.substring("Subobject".length()):"");

        if (rules!=null && rules.length>0) {
            System.arraycopy(rules, 0, newRules, 1, rules.length);
        }

        // Fired with a null source and localCSS false, together with the subobject rules built
        // above.
        fireStyleChangeEvent(null, new Declaration[]{subobjectDeclaration}, false, newRules);
    }

    /**
     * Class which handles the container for the setting panel.
     */
    private static final class SettingPanelContainer
        extends JPanel
        implements ActionListener, PropertyChangeListener {

        /**
         * actionPerformed compares commands with ==, which matches because each button is given
         * these same constant instances.
         */
        private static final String okCommand = "_OK_CMD__";

        private static final String cancelCommand = "_CANCEL_CMD__";

        /**
         * Read by showConfigureDialog, which resets it to false before every showing.
         */
        private boolean ok;

        private SettingPanel panel;

        private JPanel panelHolder;

        /**
         * Constructor.
         */
        public SettingPanelContainer(IlvMessagesSupport messages) {
            // One column that fills the width. Rows: row 0 (fill) holds panelHolder, row 1 is a
            // 2-unit gap, and row 2 (preferred size) holds the button box.
            double[][] sizes = new double[][] {{-1}, {-1, 2, -2}};
            setLayout(new IlvTableLayout(sizes));

            JButton okButton = new JButton(messages.getMessage("Builder.ExtendedCustomizer.OK"));
            okButton.setActionCommand(okCommand);
            okButton.addActionListener(this);
            Box box = SwingFactories.createHorizontalBox();
            box.add(Box.createHorizontalGlue());
            box.add(okButton);
            box.add(Box.createHorizontalStrut(5));
            Dimension okSize = okButton.getPreferredSize();

            JButton cancelButton = new JButton(messages.getMessage("Builder.ExtendedCustomizer.CANCEL"));
            cancelButton.setActionCommand(cancelCommand);
            cancelButton.addActionListener(this);
            box.add(cancelButton);
            box.add(Box.createHorizontalGlue());
            Dimension cancelSize = cancelButton.getPreferredSize();

            //uniform buttons.
            if (okSize.width > cancelSize.width) {
                cancelSize.width = okSize.width;
            } else {
                okSize.width = cancelSize.width;
            }
            okButton.setPreferredSize(okSize);
            cancelButton.setPreferredSize(cancelSize);

            box.setBorder(BorderFactory.createCompoundBorder(new IlvEtchedLineBorder(1), BorderFactory.createEmptyBorder(4, 0, 4, 0)));
            IlvBoxUtils.alignCenter(box);
            add(box, "0,2");

            panelHolder = new JPanel(new BorderLayout(0, 0));

            panelHolder.setOpaque(false);
            add(panelHolder, "0,0");
        }

        /**
         * Respond to actionPerformed events on the OK and Cancel buttons.
         */
        public void actionPerformed(ActionEvent e) {
            // The dialog is the root window, so hiding it returns control from the modal
            // setVisible call in showConfigureDialog.
            ok = e.getActionCommand() == okCommand;
            SwingUtilities.getRoot(this).setVisible(false);
        }

        /**
         * Set the new setting panel to configure object.
         */
        public void setPanel(SettingPanel panel) {
            // The previous panel is detached and stops being listened to, so only one panel shows
            // and an old panel's events no longer trigger relayout.
            if (this.panel != null) {
                panelHolder.remove(this.panel);
                this.panel.removePropertyChangeListener(this);
            }

            this.panel = panel;
            if (this.panel != null) {
                panelHolder.add(this.panel, BorderLayout.CENTER);
                this.panel.addPropertyChangeListener(this);
            }

            // Needed because components are swapped after the container is already displayed.
            revalidate();
        }

        /**
         * Respond to property change request.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // A panel change can alter its size or contents, so the container is laid out and
            // painted again.
            revalidate();
            repaint();
        }

        /**
         * Returns "TRUE" if OK was pressed.
         */
        public boolean isOk() {
            return ok;
        }
    }


    /**
     * Abstract class for handling configuration of the extended choice.
     */
    public abstract class SettingPanel
        extends JPanel
        implements PropertyChangeListener {
        /** Default property change for all event. */
        PropertyChangeEvent defaultEvent =
            new PropertyChangeEvent(this, null, null, null);

        /** Change support */
        private PropertyChangeSupport changeSupport =
            new PropertyChangeSupport(this);

        /**
         * Create an synthetic object from the specified target and the setting panel.
         */
        public abstract Object createObjectFromTarget();

        /**
         * Create an synthetic object from the specified setting panel.
         * in this case an object can be created without calling
         * <code>setObject</code>.
         */
        public abstract Object createObjectFromGUI();

        /**
         * Returns the title of the dialog.
         */
        public abstract String getSettingTitle();

        /**
         * Specifies the target object to update.
         */
        public void setObject(Object object) {

        }

        /**
         * Returning false disables the Configure button for this choice.
         */
        public boolean hasOptions() {
            return true;
        }

        /**
         * Called if atomic changes are fired.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // A null event is replaced with the shared default. Because its old and new values are
            // both null, PropertyChangeSupport still delivers it; only equal non-null values are
            // suppressed.
            if (evt == null) {
                evt = defaultEvent;
            }
            changeSupport.firePropertyChange(evt);
            revalidate();
            repaint();
        }

        /**
         * Add change listener on atomic change property only.
         */
        public void addPropertyChangeListener(PropertyChangeListener l) {
            // Listeners are kept in this panel's own support object, so they receive only events
            // passed to propertyChange and not the component's ordinary bound-property events.
            changeSupport.addPropertyChangeListener(l);
        }

        /**
         * Remove change listener on atomic change property only.
         */
        public void removePropertyChangeListener(PropertyChangeListener l) {
            changeSupport.removePropertyChangeListener(l);
        }

    }

}
