/*
 * Builds an editing form for an object from JavaBeans introspection. setObject clears the panel,
 * and addRows walks the readable properties. It adds a label and a customizer row for each
 * writable property whose type has a registered factory, and descends one level into read-only
 * properties holding ilog.views objects. Each customizer's style changes are fired again as Add
 * events through this editor, so listeners registered here receive them. For nested rows that have
 * a document, the rule is switched to the descendant rule named by the holding property. Top-level
 * labels are kept by property name so updateDeclarationIcons can bold those the selected editable
 * rule declares.
 */
package ilog.views.builder.gui;

import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.editor.IlvCSSCustomizer;
import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the rule of any object: a row for each property whose type has a registered
 * customizer, and for the properties of the objects it holds (read-only properties, edited
 * through the rule of their CSS type under the edited rule, for example
 * <code>chartScale axis</code>). The labels of the properties the edited rule declares are
 * shown in bold.
 */
public class IlvGeneralObjectEditor extends JPanel implements IlvCSSCustomizer {

    /** Creates the customizers of a type of property. */
    public interface Factory {
        IlvCSSMicroCustomizer createCustomizer(JFrame frame, IlvCSSDOMImplementation impl);
    }

    /**
     * Static, so registrations are shared by every editor; the LinkedHashMap keeps registration
     * order, and factory() returns the first registered type that matches, even if a later one is
     * more specific.
     */
    private static final Map factories = new LinkedHashMap();

    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private final Map labels = new HashMap();
    private IlvBuilderDocument document;
    /**
     * When false, events from the customizers reach this editor but are dropped rather than passed
     * on to its listeners.
     */
    private boolean firingEvents = true;

    public IlvGeneralObjectEditor() {
        super(new GridBagLayout());
    }

    /** Registers the factory of the customizers of a type of property. */
    public static void setCustomizerFactory(Class type, Factory factory) {
        factories.put(type, factory);
    }

    public void setDocument(IlvBuilderDocument document) {
        this.document = document;
    }

    public IlvBuilderDocument getDocument() {
        return document;
    }

    /** Returns the main frame of the document's application, or <code>null</code>. */
    protected JFrame getDocumentFrame() {
        // Null when there is no document or application, or when the main window is not a Swing
        // main window; customizers then get a null frame.
        Object w = document == null || document.getApplication() == null ? null
            : document.getApplication().getMainWindow();
        return w instanceof IlvSwingMainWindow ? ((IlvSwingMainWindow) w).getFrame() : null;
    }

    /** Registers the label of a property. */
    protected void registerLabel(String property, JComponent label) {
        labels.put(property, label);
    }

    /** Shows in bold the labels of the properties that the selected rule declares. */
    public void updateDeclarationIcons(IlvBuilderDocument doc) {
        // With no document or no selected rule, every registered label becomes plain.
        IlvRule rule = doc == null ? null : doc.getSelectedEditableRule();
        for (Iterator it = labels.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            JComponent l = (JComponent) e.getValue();
            // Only top-level labels are in the map, so nested rows, set plain when built, are
            // never bolded.
            boolean declared = rule != null && rule.getDeclaration((String) e.getKey()) != null;
            l.setFont(l.getFont().deriveFont(declared ? Font.BOLD : Font.PLAIN));
        }
    }

    /** Shows the properties of an object that have customizers. */
    public void setObject(Object object) {
        removeAll();
        // Labels are cleared with the rows, so properties of the previous object are no longer
        // bolded.
        labels.clear();
        int row = addRows(object, null, 0);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.weightx = 1;
        c.weighty = 1;
        // The weighted empty panel below the last row takes the extra space and keeps the rows at
        // the top.
        add(new JPanel(), c);
        // Run after the rows exist, since it only updates labels already registered.
        updateDeclarationIcons(document);
        revalidate();
        repaint();
    }

    private int addRows(Object object, final String type, int row) {
        if (object == null) {
            // A null object, for example a read-only property holding null, adds no rows and
            // leaves the row count unchanged.
            return row;
        }
        PropertyDescriptor[] pds;
        try {
            BeanInfo info = Introspector.getBeanInfo(object.getClass());
            pds = info.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            // If introspection fails, the object adds no rows.
            return row;
        }
        for (int i = 0; i < pds.length; i++) {
            PropertyDescriptor pd = pds[i];
            // The property type can be null, for example for an indexed-only property; factory()
            // then returns null.
            Factory f = factory(pd.getPropertyType());
            if (pd.getReadMethod() == null) {
                continue;
            }
            Object value;
            try {
                value = pd.getReadMethod().invoke(object, new Object[0]);
            } catch (Exception e) {
                // A getter that throws skips only that property.
                continue;
            }
            if (f != null && pd.getWriteMethod() != null) {
                // The customizer uses the DOM implementation of the document's CSS engine, or a
                // new one when there is no document, so its declarations fit the document's CSS
                // model.
                IlvCSSMicroCustomizer cust = f.createCustomizer(getDocumentFrame(),
                    document == null ? new IlvCSSDOMImplementation()
                        : document.getCSSEngine().getDOMImplementation());
                cust.setObject(value);
                cust.addStyleChangeListener(new StyleChangeListener() {
                    public void styleChange(StyleChangeEvent e) {
                        // A nested row sends its change to the descendant rule named by the
                        // holding property under the selected editable rule, for example property
                        // "axis" on chartScale. A top-level row keeps the event's rule, which may
                        // be null for the rule being edited.
                        IlvRule rule = document == null || type == null ? e.getRule()
                            : document.getDescendantRule(document.getSelectedEditableRule(), type);
                        fireStyleChangeEvent(new StyleChangeEvent.Add(e.getSource(), rule,
                            e.getDeclarations(), e.getAdditionalRules()));
                    }
                });
                // Nested labels carry the holder's name, for example "axis color:".
                JLabel label = new JLabel((type != null ? type + " " : "") + pd.getName() + ":");
                if (type == null) {
                    registerLabel(pd.getName(), label);
                } else {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
                GridBagConstraints c = new GridBagConstraints();
                // Label and customizer get the same row, and the default RELATIVE gridx puts them
                // side by side; row advances once per pair.
                c.gridy = row++;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(4, 8, 4, 8);
                add(label, c);
                add((Component) cust, c);
            } else if (type == null && pd.getWriteMethod() == null && value != null
                       && !(value instanceof Class) && !value.getClass().isPrimitive()
                       && value.getClass().getName().startsWith("ilog.views")) {
                // Recursion happens only from the top level (type is null), so nesting is one
                // level deep; the returned count continues the grid below.
                row = addRows(value, pd.getName(), row);
            }
        }
        return row;
    }

    private static Factory factory(Class type) {
        for (Iterator it = factories.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // isAssignableFrom lets a factory for a supertype match its subtypes, for example a
            // Paint factory for a Color property.
            if (type != null && ((Class) e.getKey()).isAssignableFrom(type)) {
                return (Factory) e.getValue();
            }
        }
        return null;
    }

    public boolean isFiringEvents() {
        return firingEvents;
    }

    public void setFiringEvents(boolean firingEvents) {
        this.firingEvents = firingEvents;
    }

    /** Fires a style change, unless events are off. */
    public void fireStyleChangeEvent(StyleChangeEvent e) {
        if (firingEvents) {
            support.fireStyleChangeEvent(e);
        }
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        support.addStyleChangeListener(l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        support.removeStyleChangeListener(l);
    }
}
