package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.editor.IlvCSSCustomizer;
import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvGeneralObjectEditor;
import ilog.views.builder.gui.IlvPropertyCustomizer;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The base of the chart inspectors: tabs of customizer panels that edit the selected rule
 * from the values of one of its objects. The controls fire style changes, which
 * {@link #setObject} does not.
 */
public abstract class IlvChartCustomizer extends IlvGeneralObjectEditor implements IlvCSSCustomizer {
    /** The indent of grouped controls. */
    public static final double INDENT = 20;
    /** The indent of labels. */
    public static final double LABEL_INDENT = 12;
    /** The indent of check boxes. */
    public static final double CHECKBOX_INDENT = 4;

    private final JFrame frame;
    private final IlvCSSDOMImplementation domImplementation;
    private final JTabbedPane tabs = new JTabbedPane();
    private final IlvCSSWriter writer;

    protected IlvChartCustomizer(JFrame frame, IlvCSSDOMImplementation domImplementation) {
        this.frame = frame;
        this.domImplementation = domImplementation;
        writer = new IlvCSSWriter(domImplementation);
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /** Adds a tab. */
    protected void addCustomizerPanel(String titleKey, Icon icon, IlvChartCustomizerPanel panel) {
        tabs.addTab(getMessage(titleKey), icon, panel);
    }

    protected String getMessage(String key) {
        return IlvInspectorUtil.getMessage(key);
    }

    /** Returns a message followed by a colon, for a label. */
    protected String getMessagePunct(String key) {
        return getMessage(key) + ":";
    }

    public JFrame getTopFrame() {
        return frame;
    }

    /** Returns the label of a property, in bold when the edited rule declares it. */
    protected Container createInheritanceLabel(String property, IlvCSSMicroCustomizer customizer,
                                               String key) {
        JLabel label = new JLabel(getMessagePunct(key));
        registerLabel(property, label);
        return label;
    }

    /** Returns a control that names its property itself, registered as its label. */
    protected Container makeDummyIconWrapper(String property, JComponent comp) {
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.add(comp, BorderLayout.CENTER);
        registerLabel(property, comp instanceof CustomCustomizer && comp.getComponentCount() > 0
                      ? (JComponent) comp.getComponent(0) : comp);
        return p;
    }

    /** Registers the label of a property. */
    protected void addLabel(String property, JLabel label) {
        registerLabel(property, label);
    }

    /** Returns the rule being edited. */
    public IlvRule getEventTarget() {
        return getDocument() == null ? null : getDocument().getSelectedEditableRule();
    }

    /** Fires a style change on the rule that styles a target (its most specific rule). */
    protected void fireStyleChangeEvent(StyleChangeEvent e, Object target) {
        IlvRule[] rules = ((IlvChartDocument) getDocument()).getMatchedRules(target);
        IlvRule rule = rules != null && rules.length > 0 ? rules[0] : null;
        fireStyleChangeEvent(e.isDeleteMode()
            ? (StyleChangeEvent) new StyleChangeEvent.Delete(e.getSource(), rule, e.getDeclarations())
            : new StyleChangeEvent.Add(e.getSource(), rule, e.getDeclarations(), e.getAdditionalRules()));
    }

    /** Fires a property whose value is a bean, declared as the sub-object <code>#id</code>. */
    protected void fireStyleChangeEvent(String property, String id, Object bean, Object unused) {
        IlvCSSWriter.IlvCSSCustomizerDeclarations decls;
        try {
            decls = writer.convert("Subobject#" + id, bean, null);
        } catch (Exception e) {
            IlvChartDocument.log(e);
            return;
        }
        IlvRule sub = IlvRuleUtils.createRule(domImplementation, "Subobject#" + id);
        sub.setDeclarations(decls.getDeclarations());
        List subs = new java.util.ArrayList();
        subs.add(sub);
        subs.addAll(Arrays.asList(decls.getAdditionalRules()));
        Declaration d = domImplementation.createDeclaration();
        d._source = property;
        d.setValue("@#" + id);
        fireStyleChangeEvent(new StyleChangeEvent.Add(this, null, new Declaration[] {d},
                                                      (IlvRule[]) subs.toArray(new IlvRule[subs.size()])));
    }

    /** Fires declarations on a rule (the edited one for <code>null</code>). */
    protected void fireStyleChangeEvent(Declaration[] declarations, IlvRule rule, IlvRule[] subRules) {
        fireStyleChangeEvent(new StyleChangeEvent.Add(this, rule, declarations, subRules));
    }

    /** Shows the values of an object, without firing. */
    public void setObject(Object object) {
        boolean old = isFiringEvents();
        setFiringEvents(false);
        try {
            initFromObject(object);
        } finally {
            setFiringEvents(old);
        }
        updateDeclarationIcons(getDocument());
    }

    /** Returns the object that stands for the edited rule. */
    public abstract Object createClone(Object object);

    /** Shows the values of an object. */
    protected abstract void initFromObject(Object object);

    /** Returns the CSS property of a control, or <code>null</code>. */
    protected String getPropertyName(IlvCSSMicroCustomizer customizer) {
        return customizer instanceof IlvPropertyCustomizer ? ((IlvPropertyCustomizer) customizer).getProperty() : null;
    }
}
