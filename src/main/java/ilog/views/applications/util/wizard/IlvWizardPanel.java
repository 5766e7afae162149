package ilog.views.applications.util.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A panel that leads the user through a sequence of {@link IlvWizardPage}s with the buttons
 * Back, Next, Finish and Cancel. Pages are added under their names; Next shows the page that
 * the current page names as its next page, Back goes back along the pages shown. Finish and
 * Cancel are reported to the action listeners with the action commands
 * {@link #FINISH_COMMAND} and {@link #CANCEL_COMMAND}.
 */
public class IlvWizardPanel extends JPanel
{
    /** Directions given to {@link IlvWizardPage#leavePage}. */
    public static final int PREVIOUS = 0;
    public static final int NEXT = 1;
    public static final int FINISH = 2;
    public static final int CANCEL = 3;

    public static final String FINISH_COMMAND = "finish";
    public static final String CANCEL_COMMAND = "cancel";

    /** The color of the wizard's title and separators. */
    public static final Color ILOG_DARK_BLUE = new Color(0, 51, 102);

    private static final IlvMessagesSupport messages =
        new IlvMessagesSupport("ilog.views.applications.util.wizard.messages");

    private final Map pages = new HashMap();
    private final LinkedList history = new LinkedList();
    private final List shownPages = new ArrayList();
    private IlvWizardPage currentPage;

    private final JLabel titleLabel = new JLabel();
    private final JPanel pagePanel = new JPanel(new CardLayout());
    private final JButton backButton = new JButton(getMessage("Wizard_Back"));
    private final JButton nextButton = new JButton(getMessage("Wizard_Next"));
    private final JButton finishButton = new JButton(getMessage("Wizard_Finish"));
    private final JButton cancelButton = new JButton(getMessage("Wizard_Cancel"));
    private final EventListenerList actionListeners = new EventListenerList();

    /**
     * Creates an empty wizard.
     */
    public IlvWizardPanel()
    {
        super(new BorderLayout());
        titleLabel.setForeground(ILOG_DARK_BLUE);
        titleLabel.setFont(titleLabel.getFont().deriveFont(14f));
        titleLabel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, ILOG_DARK_BLUE),
            BorderFactory.createEmptyBorder(6, 6, 6, 6)));
        pagePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == backButton) {
                    previous();
                } else if (e.getSource() == nextButton) {
                    next();
                } else if (e.getSource() == finishButton) {
                    finish();
                } else {
                    cancel();
                }
            }
        };
        backButton.addActionListener(l);
        nextButton.addActionListener(l);
        finishButton.addActionListener(l);
        cancelButton.addActionListener(l);
        add(titleLabel, BorderLayout.NORTH);
        add(pagePanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        updateControls();
    }

    /**
     * Returns the message of a key from the wizard's bundle, or the key itself when the bundle
     * has no such message.
     */
    public static String getMessage(String key)
    {
        return messages.getMessage(key);
    }

    /** Adds a page under its name. */
    public void addPage(IlvWizardPage page)
    {
        pages.put(page.getName(), page);
        pagePanel.add(page, page.getName());
        page.setWizard(this);
    }

    /** Returns the page of a name, or <code>null</code>. */
    public IlvWizardPage getPage(String name)
    {
        return name == null ? null : (IlvWizardPage) pages.get(name);
    }

    public IlvWizardPage getCurrentPage()
    {
        return currentPage;
    }

    /** Returns the page shown before the current page, or <code>null</code>. */
    public IlvWizardPage getPreviousPage()
    {
        return history.isEmpty() ? null : (IlvWizardPage) history.getLast();
    }

    /** Shows a page first, forgetting the pages shown before. */
    public void start(String pageName)
    {
        history.clear();
        shownPages.clear();
        enter(getPage(pageName));
    }

    private void enter(IlvWizardPage page)
    {
        currentPage = page;
        if (!page.initialized) {
            page.initialized = true;
            page.init();
        }
        if (!shownPages.contains(page)) {
            shownPages.add(page);
        }
        page.enterPage();
        ((CardLayout) pagePanel.getLayout()).show(pagePanel, page.getName());
        updateControls();
        revalidate();
        repaint();
    }

    /** Shows the next page of the current page, if the current page lets the user leave it. */
    public void next()
    {
        IlvWizardPage next = currentPage != null ? getPage(currentPage.getNextPageName()) : null;
        if (next != null && currentPage.leavePage(NEXT)) {
            history.addLast(currentPage);
            enter(next);
        }
    }

    /** Goes back to the page shown before the current page. */
    public void previous()
    {
        if (!history.isEmpty() && currentPage.leavePage(PREVIOUS)) {
            enter((IlvWizardPage) history.removeLast());
        }
    }

    /**
     * Finishes the wizard: the current page is left, {@link #finished} does the wizard's work,
     * each page shown gets {@link IlvWizardPage#enterDone} and the action listeners are told.
     */
    public void finish()
    {
        if (currentPage != null && currentPage.leavePage(FINISH)) {
            finished();
            for (int i = 0; i < shownPages.size(); i++) {
                ((IlvWizardPage) shownPages.get(i)).enterDone();
            }
            fireAction(FINISH_COMMAND);
        }
    }

    /** Cancels the wizard. */
    public void cancel()
    {
        if (currentPage == null || currentPage.leavePage(CANCEL)) {
            fireAction(CANCEL_COMMAND);
        }
    }

    /** Does the work of the wizard when it is finished; this method does nothing. */
    protected void finished()
    {
    }

    public void addActionListener(ActionListener l)
    {
        actionListeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l)
    {
        actionListeners.remove(ActionListener.class, l);
    }

    private void fireAction(String command)
    {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        ActionListener[] ls = actionListeners.getListeners(ActionListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].actionPerformed(e);
        }
    }

    /** Updates the title and the buttons from the current page. */
    protected void updateControls()
    {
        IlvWizardPage p = currentPage;
        titleLabel.setText(p != null && p.getTitle() != null ? p.getTitle() : " ");
        backButton.setEnabled(!history.isEmpty());
        nextButton.setEnabled(p != null && p.isNextEnabled()
                              && getPage(p.getNextPageName()) != null);
        finishButton.setEnabled(p != null && p.isFinishEnabled());
        JRootPane root = SwingUtilities.getRootPane(this);
        if (root != null && p != null) {
            root.setDefaultButton(p.wantsEnter() ? null : nextButton);
        }
    }
}
