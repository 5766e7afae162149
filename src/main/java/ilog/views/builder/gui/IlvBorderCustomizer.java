/*
 * Offers a combo of five border kinds. Choosing one fires a declaration whose value refers to a
 * new sub-object rule; that rule declares a Swing border class and, except for Etched, its
 * constructor argument. "None" fires an empty value instead. setObject maps a border back to its
 * combo index with the setting flag raised, so the combo's listener does not fire. getValue builds
 * a fresh Swing border for the selected index rather than returning the one last set.
 */
package ilog.views.builder.gui;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * A customizer of a border property: none, a line, an etched, a raised or a lowered border.
 * A border is declared as a sub-object.
 */
public class IlvBorderCustomizer extends CustomCustomizer {
    /**
     * NAMES and CLASSES are parallel by index, and the combo index doubles as the border kind used
     * by fireBorder, setObject and getSelectedBorder.
     */
    private static final String[] NAMES = {"None", "Line", "Etched", "Raised", "Lowered"};
    /**
     * Entry 0 is never read, because fireBorder returns early for kind 0. Raised and Lowered share
     * one class and differ only by the bevelType value.
     */
    private static final String[] CLASSES = {
        null, "javax.swing.border.LineBorder(lineColor)", "javax.swing.border.EtchedBorder()",
        "javax.swing.border.BevelBorder(bevelType)", "javax.swing.border.BevelBorder(bevelType)"};
    private final JComboBox combo = new JComboBox(NAMES);
    /**
     * True while setObject changes the selection; the combo listener then skips firing, so showing
     * a border does not write it back.
     */
    private boolean setting;

    public IlvBorderCustomizer(JFrame frame, String property) {
        super(property, null);
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!setting) {
                    fireBorder(combo.getSelectedIndex());
                }
            }
        });
        add(combo);
    }

    private void fireBorder(int kind) {
        // Covers "None" (0) and -1 (no selection): an empty value is fired with no sub-rule.
        if (kind <= 0) {
            fireValue("");
            return;
        }
        IlvCSSDOMImplementation impl = new IlvCSSDOMImplementation();
        // The id joins this instance's identity hash and the kind, for example hash 1a2b with
        // Etched gives "border1a2b2". Choosing the same kind again from the same customizer
        // therefore yields the same id.
        String id = "border" + Integer.toHexString(System.identityHashCode(this)) + kind;
        IlvRule sub = IlvRuleUtils.createRule(impl, "Subobject#" + id);
        Declaration c = impl.createDeclaration();
        c._source = "class";
        c.setValue(CLASSES[kind]);
        Declaration arg = impl.createDeclaration();
        // Line gets lineColor "#000000"; Raised gets bevelType "0" and Lowered "1", the codes
        // setObject tests with getBevelType. Etched's argument is built but dropped in the next
        // line.
        arg._source = kind == 1 ? "lineColor" : "bevelType";
        arg.setValue(kind == 1 ? "#000000" : kind == 3 ? "0" : "1");
        sub.setDeclarations(kind == 2 ? new Declaration[] {c} : new Declaration[] {c, arg});
        // The "@#" value refers to the sub-object rule by its id; the rule travels with the
        // declaration so the receiver can add it.
        Declaration d = createDeclaration("@#" + id);
        fireDeclarations(new Declaration[] {d}, new IlvRule[] {sub});
    }

    /** Shows a border, without firing. */
    public void setObject(Object border) {
        // A bevel type of 0 (raised) maps to index 3 and any other type to 4; null and other
        // border classes map to 0, "None".
        int kind = border instanceof LineBorder ? 1 : border instanceof EtchedBorder ? 2
            : border instanceof BevelBorder ? (((BevelBorder) border).getBevelType() == 0 ? 3 : 4) : 0;
        setting = true;
        try {
            combo.setSelectedIndex(kind);
        } finally {
            // Reset in finally, so a failing selection cannot leave the listener muted.
            setting = false;
        }
    }

    /** Returns a border of the kind chosen, or <code>null</code>. */
    public Border getSelectedBorder() {
        switch (combo.getSelectedIndex()) {
        case 1:
            // The border is rebuilt from the index alone, so a Line border is always black
            // whatever color the object shown had.
            return new LineBorder(java.awt.Color.black);
        case 2:
            return new EtchedBorder();
        case 3:
            return new BevelBorder(BevelBorder.RAISED);
        case 4:
            return new BevelBorder(BevelBorder.LOWERED);
        default:
            return null;
        }
    }

    public Object getValue() {
        return getSelectedBorder();
    }

    public void setValue(Object value) {
        setObject(value);
    }
}
