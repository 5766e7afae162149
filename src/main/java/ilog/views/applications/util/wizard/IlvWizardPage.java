package ilog.views.applications.util.wizard;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of an {@link IlvWizardPanel}. A page is known to its wizard by its name; it names
 * the page that Next leads to. The wizard calls {@link #init} the first time the page is
 * shown, {@link #enterPage} each time it is shown, {@link #leavePage} when the user leaves it
 * and {@link #enterDone} when the wizard is finished. The components added to the page are
 * laid out from top to bottom.
 */
public class IlvWizardPage extends JPanel
{
    private IlvWizardPanel wizard;
    private String title;
    private String nextPageName;
    private boolean nextEnabled = true;
    private boolean finishEnabled;
    boolean initialized;

    /**
     * Creates a page.
     * @param name The name of the page in its wizard.
     */
    public IlvWizardPage(String name)
    {
        setName(name);
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Adds a component under the components already added, left aligned.
     */
    @Override
    public Component add(Component c)
    {
        if (c instanceof JComponent) {
            ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
        }
        return super.add(c);
    }

    /** Adds a vertical space of <code>n</code> units (8 pixels each). */
    public void vspace(int n)
    {
        add(Box.createVerticalStrut(8 * n));
    }

    /** Returns the wizard that shows this page, or <code>null</code>. */
    public IlvWizardPanel getWizard()
    {
        return wizard;
    }

    /**
     * Sets the wizard of this page; <code>null</code> when the page is detached from it.
     */
    public void setWizard(IlvWizardPanel wizard)
    {
        this.wizard = wizard;
    }

    public String getTitle()
    {
        return title;
    }

    /** Sets the title that the wizard shows above the page. */
    public void setTitle(String title)
    {
        this.title = title;
        update();
    }

    public String getNextPageName()
    {
        return nextPageName;
    }

    /** Sets the name of the page that Next leads to. */
    public void setNextPageName(String name)
    {
        nextPageName = name;
        update();
    }

    public boolean isNextEnabled()
    {
        return nextEnabled;
    }

    public void setNextEnabled(boolean nextEnabled)
    {
        this.nextEnabled = nextEnabled;
        update();
    }

    public boolean isFinishEnabled()
    {
        return finishEnabled;
    }

    public void setFinishEnabled(boolean finishEnabled)
    {
        this.finishEnabled = finishEnabled;
        update();
    }

    private void update()
    {
        if (wizard != null && wizard.getCurrentPage() == this) {
            wizard.updateControls();
        }
    }

    /** Creates the controls of the page; called once, before the page is first shown. */
    public void init()
    {
    }

    /** Called each time the page is shown. */
    public void enterPage()
    {
    }

    /**
     * Called when the user leaves the page.
     * @param direction {@link IlvWizardPanel#PREVIOUS}, {@link IlvWizardPanel#NEXT},
     * {@link IlvWizardPanel#FINISH} or {@link IlvWizardPanel#CANCEL}.
     * @return <code>false</code> to stay on the page.
     */
    public boolean leavePage(int direction)
    {
        return true;
    }

    /** Called on each page shown once the wizard is finished. */
    public void enterDone()
    {
    }

    /**
     * Returns <code>true</code> if the page keeps the Enter key for its own controls instead
     * of letting it press Next.
     */
    public boolean wantsEnter()
    {
        return false;
    }
}
