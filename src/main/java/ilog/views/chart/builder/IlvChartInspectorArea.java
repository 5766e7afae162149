package ilog.views.chart.builder;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.editor.IlvCSSCustomizer;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.IlvAbstractCustomizerHandler;
import ilog.views.builder.gui.IlvGeneralObjectEditor;
import ilog.views.css.model.IlvRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The inspector area of the designer: it shows the customizer of the first object of the
 * selected rule, given by the first handler that matches the object, or else the general
 * object editor. The style changes of the customizers go to the document, whose style changes
 * go to the handlers that gave a customizer.
 */
public class IlvChartInspectorArea extends JPanel implements BuilderSelectionListener, StyleChangeListener {
    private final List handlers = new ArrayList();
    private final Set listened = new HashSet();
    private final IlvGeneralObjectEditor generalEditor = new IlvGeneralObjectEditor();
    private IlvBuilderDocument document;
    private IlvCSSCustomizer current;

    public IlvChartInspectorArea() {
        super(new BorderLayout());
        generalEditor.addStyleChangeListener(this);
        showNothing();
    }

    /** Adds a customizer handler; the first one that matches an object gives its customizer. */
    public void addHandler(IlvAbstractCustomizerHandler handler) {
        handlers.add(handler);
    }

    /** Shows the customizers of the selected rules of a document. */
    public void setDocument(IlvBuilderDocument doc) {
        if (document != null) {
            document.getSelectionManager().removeSelectionListener(this);
            for (Iterator it = listened.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof IlvAbstractCustomizerHandler) {
                    document.removeStyleChangeListener((IlvAbstractCustomizerHandler) o);
                    it.remove();
                }
            }
        }
        document = doc;
        if (doc != null) {
            doc.getSelectionManager().addSelectionListener(this, 50);
        }
        showNothing();
    }

    /** Returns the customizer shown, or <code>null</code>. */
    public IlvCSSCustomizer getCustomizer() {
        return current;
    }

    private void showNothing() {
        current = null;
        show(new JLabel("Select a part of the chart to edit its style", SwingConstants.CENTER));
    }

    private void show(Component c) {
        removeAll();
        add(c, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public void selectionChanged(BuilderSelectionEvent event) {
        Object sel = event.getNewSelection();
        Object[] objs = sel instanceof IlvRule ? document.getMatchingObjects((IlvRule) sel) : null;
        if (objs == null || objs.length == 0 || objs[0] == null) {
            showNothing();
            return;
        }
        Object obj = objs[0];
        IlvCSSCustomizer cust = null;
        for (int i = 0; i < handlers.size() && cust == null; i++) {
            IlvAbstractCustomizerHandler h = (IlvAbstractCustomizerHandler) handlers.get(i);
            if (h.match(obj, obj.getClass())) {
                cust = h.getCustomizer(document, obj);
                if (listened.add(h)) {
                    // the handler follows the style changes once it has a customizer
                    document.addStyleChangeListener(h);
                }
            }
        }
        if (cust == null) {
            generalEditor.setDocument(document);
            cust = generalEditor;
        }
        if (cust != generalEditor && listened.add(cust)) {
            cust.addStyleChangeListener(this);
        }
        cust.setObject(obj);
        current = cust;
        show((Component) cust);
    }

    /** Applies the style changes of the customizers to the document. */
    public void styleChange(StyleChangeEvent e) {
        if (document != null && !(e.getSource() instanceof IlvBuilderDocument)) {
            document.applyStyleChange(e);
        }
    }
}
