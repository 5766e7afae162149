package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.util.IlvImageUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A page of the chart wizard. The choices a page makes are style sheets of the wizard's
 * preview chart: each page sets its own (see {@link IlvChartWizard#setStyleSheet}).
 */
public abstract class IlvChartWizardPage extends IlvBuilderWizardPage
{
    private static final String CHOICE_STYLE_KEY = "Ilv_Choice_Style";

    private AbstractButton defaultButton;
    private String styleSheet;

    public IlvChartWizardPage(String name)
    {
        super(name);
    }

    public IlvChartWizard getChartWizard()
    {
        return (IlvChartWizard) getWizard();
    }

    /** Sets the style sheet of this page, or removes it for <code>null</code>. */
    public void setStyleSheet(String css)
    {
        styleSheet = css;
        getChartWizard().setStyleSheet(this, css);
    }

    /**
     * Creates a toggle button showing an image of the page's package.
     * @param png The file name of the image.
     * @param text The tool tip of the button.
     */
    protected JToggleButton createToggleButton(String png, String text)
    {
        JToggleButton b = new JToggleButton();
        try {
            b.setIcon(new ImageIcon(IlvImageUtil.loadImageFromFile(getClass(), png)));
        } catch (IOException e) {
            IlvChartDocument.log(e);
            b.setText(text);
        }
        b.setToolTipText(text);
        return b;
    }

    /**
     * Creates a choice: a toggle button and its label, added to a container. Selecting the
     * button sets the style sheet of the page.
     * @param css The style sheet of the choice.
     * @param sub Whether the choice refines the choice above it; it is then indented.
     */
    protected JToggleButton createChoice(String label, String png, final String css,
                                         Container container, boolean sub)
    {
        JToggleButton b = createToggleButton(png, label);
        b.putClientProperty(CHOICE_STYLE_KEY, css);
        b.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setStyleSheet(css);
                }
            }
        });
        Box row = IlvBoxUtils.createLabeledComp(label, b, 11, -1);
        if (sub) {
            row.add(Box.createHorizontalStrut(30), 0);
        }
        row.add(Box.createHorizontalGlue());
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        container.add(row);
        return b;
    }

    /** Sets the choice selected when the page is first shown. */
    protected void setDefaultButton(AbstractButton b)
    {
        defaultButton = b;
    }

    /** Selects a choice, which sets its style sheet. */
    protected void select(AbstractButton b)
    {
        if (!b.isSelected()) {
            b.setSelected(true);
        } else if (b.getClientProperty(CHOICE_STYLE_KEY) != null) {
            setStyleSheet((String) b.getClientProperty(CHOICE_STYLE_KEY));
        }
    }

    /**
     * Selects the default choice when the page is first shown, and sets again the style
     * sheet of the page when it is shown again.
     */
    @Override
    public void enterPage()
    {
        super.enterPage();
        if (defaultButton != null) {
            select(defaultButton);
            defaultButton = null;
        } else if (styleSheet != null) {
            setStyleSheet(styleSheet);
        }
    }
}
