package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A page of an {@link IlvBuilderWizard}.
 */
public class IlvBuilderWizardPage extends IlvWizardPage
{
    private boolean previewHidden;

    public IlvBuilderWizardPage(String name)
    {
        super(name);
    }

    /** Returns the builder wizard of this page, or <code>null</code>. */
    public IlvBuilderWizard getBuilderWizard()
    {
        return (IlvBuilderWizard) getWizard();
    }

    /** Sets whether the wizard hides its preview while this page is shown. */
    public void hidePreview(boolean hide)
    {
        previewHidden = hide;
    }

    public boolean isPreviewHidden()
    {
        return previewHidden;
    }

    /**
     * Creates a text area that wraps its lines at words.
     * @param readOnly Whether the user cannot edit the text; a read-only area takes the
     * background of panels.
     */
    public static JTextArea createTextArea(boolean readOnly)
    {
        JTextArea area = new JTextArea(3, 30);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(!readOnly);
        if (readOnly) {
            area.setBackground(UIManager.getColor("Panel.background"));
        }
        return area;
    }

    /**
     * Creates a scroll pane.
     * @param hsbPolicy The horizontal scroll bar policy, such as
     * <code>ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED</code>.
     * @param vsbPolicy The vertical scroll bar policy.
     */
    public static JScrollPane createScrollPane(Component view, int hsbPolicy, int vsbPolicy)
    {
        return new JScrollPane(view, vsbPolicy, hsbPolicy);
    }
}
