package ilog.views.customizer.styling.undo;

import ilog.views.css.model.IlvRuleModel;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerModel;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEditSupport;

/**
 * A customizer model that posts an undoable edit for each value written: undoing it puts
 * back the style sheet rules as they were before (and so the styled component), redoing it
 * puts back those after.
 */
public class IlvUndoableCSSCustomizerModel implements IlvCustomizerModel {

    private final IlvCustomizerModel model;
    private final UndoableEditSupport support;

    /**
     * Creates an undoable model.
     * @param model The model that writes the values.
     * @param support Receives the edits.
     */
    public IlvUndoableCSSCustomizerModel(IlvCustomizerModel model, UndoableEditSupport support) {
        this.model = model;
        this.support = support;
    }

    public Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException {
        return model.getValue(pd);
    }

    public void setValue(final IlvCustomizerPropertyDescriptor pd, Object value)
        throws IlvCustomizerException {
        final IlvRuleModel css = ((IlvAbstractRuleCustomizer) pd.getTargetModel()).getCSS();
        final String before = css.getStyleSheet();
        model.setValue(pd, value);
        final String after = css.getStyleSheet();
        if (before.equals(after)) {
            return;
        }
        support.postEdit(new AbstractUndoableEdit() {
            public void undo() throws CannotUndoException {
                super.undo();
                restore(css, before);
            }

            public void redo() throws CannotRedoException {
                super.redo();
                restore(css, after);
            }

            public String getPresentationName() {
                return pd.getLabel();
            }
        });
    }

    static void restore(IlvRuleModel css, String sheet) {
        try {
            css.setStyleSheets(new String[] {sheet});
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
