package ilog.views.customizer.swing;

import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerModel;
import ilog.views.customizer.internal.IlvCustomizerPropertyAttributes;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.customizer.target.IlvCustomizerTargetModel;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEditSupport;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A panel that edits the properties of a target model through a form. The form is an XML
 * file that lists the properties, in order:
 * <pre>
 * &lt;customizer&gt;
 *   &lt;property name="legendPosition" label="Position"/&gt;
 *   &lt;property name="font" target="labelRenderer" label="Font"/&gt;
 *   &lt;property name="hasTitle" editable="false"/&gt;
 * &lt;/customizer&gt;
 * </pre>
 * <code>target</code> names the object the property belongs to (see
 * {@link IlvCustomizerPropertyDescriptor#getPropertyTargetId}). Each property gets a label,
 * an editor made by the {@link IlvSwingCustomizerFactory} and, when enabled, an icon that
 * tells whether the property is set. Edits go through the {@link IlvCustomizerModel}, whose
 * undoable edits reach the undoable edit listeners.
 */
public abstract class IlvSwingCustomizer extends JPanel {

    private IlvCustomizerTargetModel targetModel;
    private URL configurationFile;
    private IlvSwingCustomizerFactory factory;
    private IlvCustomizerModel customizerModel;
    private final UndoableEditSupport customizerSupport = new UndoableEditSupport(this);
    private final List attributes = new ArrayList();
    private boolean targetValid = true;

    protected IlvSwingCustomizer() {
        setLayout(new IlvTableLayout(new double[][] {{IlvTableLayout.FILL}, {IlvTableLayout.FILL}}));
    }

    /** Returns the model that reads and writes the values; made by {@link #createCustomizerModel}. */
    public IlvCustomizerModel getCustomizerModel() {
        if (customizerModel == null) {
            customizerModel = createCustomizerModel();
        }
        return customizerModel;
    }

    /** Makes the model that reads and writes the values. */
    public abstract IlvCustomizerModel createCustomizerModel();

    /** Makes the factory of the editors. */
    public IlvSwingCustomizerFactory createSwingFactory() {
        return new IlvDefaultSwingCustomizerFactory();
    }

    /** Returns the form of a target model when none is given, or <code>null</code>. */
    public URL getDefaultConfigFile(IlvCustomizerTargetModel model) {
        return null;
    }

    /** Returns what receives the undoable edits. */
    public UndoableEditSupport getCustomizerSupport() {
        return customizerSupport;
    }

    public void addUndoableEditListener(UndoableEditListener l) {
        customizerSupport.addUndoableEditListener(l);
    }

    public void removeUndoableEditListener(UndoableEditListener l) {
        customizerSupport.removeUndoableEditListener(l);
    }

    /**
     * Sets the target model and its form, and shows the form.
     * @param configUrl The form, or <code>null</code> for the default one of the model.
     */
    public void setCustomizerTargetModel(IlvCustomizerTargetModel model, URL configUrl)
        throws IlvCustomizerException {
        targetModel = model;
        configurationFile = configUrl != null || model == null ? configUrl : getDefaultConfigFile(model);
        reload();
    }

    public URL getConfigurationFile() {
        return configurationFile;
    }

    /** Sets the form and shows it. */
    public void setConfigurationFile(URL configUrl) throws IlvCustomizerException {
        configurationFile = configUrl;
        reload();
    }

    /** Returns the properties of the form shown. */
    public IlvCustomizerPropertyAttributes[] getPropertyAttributes() {
        return (IlvCustomizerPropertyAttributes[]) attributes.toArray(new IlvCustomizerPropertyAttributes[attributes.size()]);
    }

    /** Reads the form again and makes its editors, with the current values. */
    public void reload() throws IlvCustomizerException {
        removeAll();
        attributes.clear();
        if (targetModel != null && configurationFile != null) {
            NodeList props = readForm(configurationFile).getElementsByTagName("property");
            if (factory == null) {
                factory = createSwingFactory();
                factory.setCustomizer(this);
            }
            double[] rows = new double[props.getLength() + 1];
            for (int i = 0; i < props.getLength(); i++) {
                rows[i] = IlvTableLayout.PREFERRED;
            }
            rows[props.getLength()] = IlvTableLayout.FILL;
            setLayout(new IlvTableLayout(new double[][] {
                {IlvTableLayout.PREFERRED, IlvTableLayout.FILL, IlvTableLayout.PREFERRED}, rows}));
            for (int i = 0; i < props.getLength(); i++) {
                Element e = (Element) props.item(i);
                IlvCustomizerPropertyDescriptor pd = targetModel.createPropertyDescriptor(
                    e.getAttribute("name"), attribute(e, "target"), attribute(e, "label"));
                IlvCustomizerPropertyAttributes attrs = new IlvCustomizerPropertyAttributes(pd);
                JComponent editor = factory.createPropertyEditorComponent(attrs);
                if ("false".equals(e.getAttribute("editable"))) {
                    editor.setEnabled(false);
                    editor.putClientProperty("readOnly", Boolean.TRUE);
                } else {
                    factory.connect(editor, attrs);
                    editor.setEnabled(targetValid);
                }
                boolean labelFirst = !(editor instanceof IlvSwingCustomizerControl)
                    || ((IlvSwingCustomizerControl) editor).isLabelPlacedBeforeControl();
                add(new JLabel(pd.getLabel()), labelFirst ? "0," + i : "1," + i);
                add(editor, labelFirst ? "1," + i : "0," + i);
                if (factory.isDeclarationStatusIconEnabled() && targetModel.supportsDeclarationStatus(pd)) {
                    JLabel status = new JLabel(new StatusIcon());
                    attrs.setStatusComponent(status);
                    add(status, "2," + i);
                }
                attributes.add(attrs);
            }
            update();
        }
        revalidate();
        repaint();
    }

    private static String attribute(Element e, String name) {
        String v = e.getAttribute(name);
        return v.length() == 0 ? null : v;
    }

    private static Document readForm(URL url) throws IlvCustomizerException {
        try {
            InputStream in = url.openStream();
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IlvCustomizerException("Cannot read the form " + url + ": " + e, e);
        }
    }

    /** Shows the current values in the editors. */
    public void update() throws IlvCustomizerException {
        for (int i = 0; i < attributes.size(); i++) {
            IlvCustomizerPropertyAttributes attrs = (IlvCustomizerPropertyAttributes) attributes.get(i);
            IlvCustomizerPropertyDescriptor pd = attrs.getPropertyDescriptor();
            if (targetValid) {
                factory.setDisplayedValue(attrs.getEditorComponent(), attrs, getCustomizerModel().getValue(pd));
            }
            if (attrs.getStatusComponent() != null) {
                boolean set = targetModel.isPropertySet(pd);
                ((StatusIcon) ((JLabel) attrs.getStatusComponent()).getIcon()).set = set;
                attrs.getStatusComponent().setToolTipText(set ? "Set by the rule" : "Not set by the rule");
                attrs.getStatusComponent().repaint();
            }
        }
    }

    /**
     * Shows the current values after a change.
     * @param undo Whether the change is an undo or a redo.
     * @param propertyChange Whether a property changed.
     * @param targetChange Whether the target changed.
     */
    public void update(boolean undo, boolean propertyChange, boolean targetChange)
        throws IlvCustomizerException {
        update();
    }

    /**
     * Shows the form again after a change of the conditions of the target.
     * @param oldConfigUrl The form shown before, or <code>null</code>.
     * @param forceReset Whether the form is made again even if it is the same.
     * @param fromScratch Whether the default form of the target is taken.
     * @param reload Whether the form is read again.
     */
    public void conditionChanged(String oldConfigUrl, boolean forceReset, boolean fromScratch,
                                 boolean reload) throws IlvCustomizerException {
        if (fromScratch && targetModel != null) {
            configurationFile = getDefaultConfigFile(targetModel);
        }
        String url = configurationFile == null ? null : configurationFile.toString();
        if (forceReset || reload || (url == null ? oldConfigUrl != null : !url.equals(oldConfigUrl))) {
            reload();
        } else {
            update();
        }
    }

    /** Enables the editors when the target can be edited, disables them otherwise. */
    public void setCustomizerTargetValid(Boolean valid) throws IlvCustomizerException {
        targetValid = valid.booleanValue();
        for (int i = 0; i < attributes.size(); i++) {
            JComponent editor = ((IlvCustomizerPropertyAttributes) attributes.get(i)).getEditorComponent();
            editor.setEnabled(targetValid && editor.getClientProperty("readOnly") == null);
        }
        if (targetValid) {
            update();
        }
    }

    /** A small disc, filled when the property is set. */
    private static final class StatusIcon implements Icon {
        boolean set;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(set ? new Color(0, 120, 215) : Color.gray);
            if (set) {
                g.fillOval(x + 1, y + 1, 8, 8);
            } else {
                g.drawOval(x + 1, y + 1, 7, 7);
            }
        }

        public int getIconWidth() {
            return 10;
        }

        public int getIconHeight() {
            return 10;
        }
    }
}
