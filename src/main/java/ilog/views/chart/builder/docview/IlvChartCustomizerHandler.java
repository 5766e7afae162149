/*
 * Supplies a chart-builder customizer for a document and keeps it in step with style changes.
 * getCustomizer binds the handler to the document and builds the customizer on the first call
 * only, using the main window's frame and the document's CSS DOM implementation. It rebinds the
 * customizer to the document on every call. If a rule is selected, it may swap the rule's object
 * for the customizer's clone. styleChange reuses that same cached customizer, so it relies on
 * getCustomizer having created it first.
 */
package ilog.views.chart.builder.docview;

import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.editor.IlvCSSCustomizer;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.IlvAbstractCustomizerHandler;
import ilog.views.builder.gui.IlvGeneralObjectEditor;
import ilog.views.chart.builder.docview.inspector.IlvChartCustomizer;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.IlvCSSDOMImplementation;

import javax.swing.JFrame;

/**
 * This is an abstract <code>IlvCustomizerHandler</code> that handles properly
 * the associate customizer in the context of the chart GVBuilder.
 */
public abstract class IlvChartCustomizerHandler
    extends IlvAbstractCustomizerHandler
{
    /**
     * Created lazily by getCustomizer through the subclass's createCustomizer, then reused for
     * every later document and object handled by this instance.
     */
    protected IlvChartCustomizer cust;

    public final IlvCSSCustomizer getCustomizer(IlvBuilderDocument doc, Object obj) {
        setDocument(doc);
        // The cast expects the application's main window to be the Swing one; its frame becomes
        // the customizer's parent.
        JFrame f = ((IlvSwingMainWindow)doc.getApplication().getMainWindow()).getFrame();
        if (cust == null) {
            cust = createCustomizer(f, doc.getCSSEngine().getDOMImplementation());
        }

        ((IlvGeneralObjectEditor)cust).setDocument(doc);
        // Without an editable rule selected, the customizer is returned with no rule change.
        IlvRule rule = doc.getSelectedEditableRule();
        if (rule != null) {
            Object targetClone = cust.createClone(obj);
            // When createClone hands back a different instance, the rule's object in the document
            // is replaced by that clone; a returned identical reference leaves the rule as is. The
            // cast expects a chart document.
            if (targetClone != obj) {
                IlvChartDocument cdoc = (IlvChartDocument)doc;
                cdoc.replaceRuleObject(rule, targetClone);
            }
        }
        return cust;
    }

    /**
     * Create the <code>IlvCustomizer</code> for this handler.
     * @param f Parent frame.
     * @param impl DOM Implementation.
     */
    protected abstract IlvChartCustomizer createCustomizer(JFrame f,
                                                           IlvCSSDOMImplementation impl);

    // ------------------------------------------------------------------------
    // Style changes
    // ------------------------------------------------------------------------
    public void styleChange(StyleChangeEvent e) {
        // Only ADD and DELETE act. For them, the first matching object goes to the customizer if
        // it is non-null and match accepts its class, and the declaration icons are refreshed
        // either way. Other modes do nothing.
        switch(e.getMode()) {
        case StyleChangeEvent.ADD:
        case StyleChangeEvent.DELETE:
            {
                // Update the customizer with the first object matching the rule
                IlvBuilderDocument doc = getDocument();
                Object[] objs = doc.getMatchingObjects(e.getRule());
                if (objs != null && objs.length > 0 && objs[0] != null) {
                    if (match(objs[0], objs[0].getClass())) {
                        cust.setObject(objs[0]);
                    }
                }
                ((IlvGeneralObjectEditor)cust).updateDeclarationIcons(doc);
            }
            break;
        }
    }
}
