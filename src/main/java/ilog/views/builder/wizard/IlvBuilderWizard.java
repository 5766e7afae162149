package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard of the style builder. Beside its pages it shows a preview component, under a
 * title; the pages that hide the preview (see {@link IlvBuilderWizardPage#hidePreview}) take
 * the whole width.
 */
public class IlvBuilderWizard extends IlvWizardPanel
{
    private static final IlvMessagesSupport messages =
        new IlvMessagesSupport("ilog.views.builder.wizard.messages");

    private final IlvBuilder builder;
    private final JPanel previewPanel = new JPanel(new BorderLayout());
    private final JLabel previewTitle = new JLabel();

    /**
     * Creates a wizard.
     * @param builder The builder the wizard works for.
     */
    public IlvBuilderWizard(IlvBuilder builder)
    {
        this.builder = builder;
        previewTitle.setForeground(ILOG_DARK_BLUE);
        previewPanel.add(previewTitle, BorderLayout.NORTH);
        previewPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 8));
        add(previewPanel, BorderLayout.EAST);
    }

    /**
     * Returns the message of a key from the builder wizard's bundle, or else from the bundle
     * of {@link IlvWizardPanel#getMessage}.
     */
    public static String getMessage(String key)
    {
        String message = messages.getMessage(key);
        return message.equals(key) ? IlvWizardPanel.getMessage(key) : message;
    }

    public IlvBuilder getBuilder()
    {
        return builder;
    }

    /** Sets the component shown as preview beside the pages. */
    protected void setPreview(Component preview)
    {
        previewPanel.add(preview, BorderLayout.CENTER);
    }

    /** Sets the title of the preview, or none for <code>null</code>. */
    public void setPreviewTitle(String title)
    {
        previewTitle.setText(title);
    }

    /** Shows the preview unless the current page hides it. */
    @Override
    protected void updateControls()
    {
        super.updateControls();
        IlvWizardPage p = getCurrentPage();
        if (previewPanel != null) {
            previewPanel.setVisible(!(p instanceof IlvBuilderWizardPage)
                                    || !((IlvBuilderWizardPage) p).isPreviewHidden());
        }
    }
}
