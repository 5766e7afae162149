package ilog.views.appframe.swing;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.IlvMessageMapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The main window of a Swing application: a frame with a tool bar whose buttons send their
 * action commands through the message mapper of the window. With no display (headless) there
 * is no frame: the tool bar and the content are in the root panel only.
 */
public class IlvSwingMainWindow {
    private final JFrame frame;
    private final JPanel root = new JPanel(new BorderLayout());
    private final JToolBar toolBar = new JToolBar();
    private final IlvMessageMapper mapper = new IlvMessageMapper();

    /** Creates the main window of an application and sets it on the application. */
    public IlvSwingMainWindow(IlvApplication application) {
        toolBar.setFloatable(false);
        root.add(toolBar, BorderLayout.NORTH);
        frame = GraphicsEnvironment.isHeadless() ? null : new JFrame(application.getName());
        if (frame != null) {
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setContentPane(root);
        }
        application.setMainWindow(this);
    }

    /** Returns the frame of the window, <code>null</code> when there is no display. */
    public JFrame getFrame() {
        return frame;
    }

    /** Returns the message mapper of the window. */
    public IlvMessageMapper getMessageMapper() {
        return mapper;
    }

    /** Adds a button to the tool bar; it sends its action command as a message. */
    public void addToolBarButton(AbstractButton button, String message) {
        button.setActionCommand(message);
        button.addActionListener(mapper);
        toolBar.add(button);
    }

    /** Sets the content under the tool bar. */
    public void setContent(Component content) {
        Component former = ((BorderLayout) root.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        if (former != null) {
            root.remove(former);
        }
        root.add(content, BorderLayout.CENTER);
        root.revalidate();
        root.repaint();
    }

    /** Returns the panel of the tool bar and the content. */
    public JPanel getRootPanel() {
        return root;
    }
}
