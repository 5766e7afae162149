package ilog.views.chart.builder.docview;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.wizard.IlvChartWizard;
import ilog.views.chart.builder.wizard.IlvDataSetsModel;
import ilog.views.chart.builder.wizard.IlvDataSourceDescriptor;
import ilog.views.chart.builder.wizard.IlvDataMappingException;
import ilog.views.chart.builder.wizard.IlvTableDataSourceDescriptor;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.util.styling.IlvStylingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The designer's commands that open the chart wizard: a new chart from data entered in a
 * table (<code>NewChart</code>), read from a CSV file (<code>NewChartFromCSV</code>) or from a
 * database query (<code>NewChartFromJDBC</code>), and the data of the current chart
 * (<code>ReconfigureData</code>, finished on the data mapping page). When the wizard is
 * finished, the document's chart takes the data source of the wizard's preview chart and the
 * document's rules its style sheets.
 */
public final class IlvChartWizardCommand
{
    private IlvChartWizardCommand()
    {
    }

    /** Adds the commands to the tool bar of the designer. */
    public static void install(final IlvChartDesigner designer)
    {
        // Each command and the first page of its wizard; none for the reconfiguration.
        String[][] commands = {
            {"NewChart", "Wizard_MemoryDataSource_Page"},
            {"NewChartFromCSV", "IlvFlatFileConnectionPage"},
            {"NewChartFromJDBC", "Wizard_JDBC_Page"},
            {"ReconfigureData", null}};
        for (int i = 0; i < commands.length; i++) {
            final String page = commands[i][1];
            final boolean reconfigure = page == null;
            designer.getMainWindow().getMessageMapper().addMapping(commands[i][0],
                new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        open(designer, page, reconfigure);
                    }
                });
            designer.getMainWindow().addToolBarButton(
                new JButton(IlvWizardPanel.getMessage("ChartWizard_Command_" + commands[i][0])),
                commands[i][0]);
        }
    }

    /** Shows the wizard in a modal dialog, which the end of the wizard closes. */
    static void open(IlvChartDesigner designer, String page, boolean reconfigure)
    {
        final IlvChartWizard wizard = createWizard(designer, page, reconfigure);
        final JDialog dialog = new JDialog(designer.getMainWindow().getFrame(),
                                           IlvWizardPanel.getMessage("ChartWizard_Title"), true);
        wizard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        });
        dialog.setContentPane(wizard);
        // The pages are made when first shown: the first one would give too small a size.
        dialog.setSize(980, 620);
        dialog.setLocationRelativeTo(designer.getMainWindow().getFrame());
        dialog.setVisible(true);
    }

    /**
     * Creates the chart wizard of the designer's document, shown on its first page. In
     * reconfigure mode, the wizard starts from the data of the document's chart, on the page
     * of its descriptor, with the document's rules as style sheets.
     * @param page The first page of a new chart.
     */
    public static IlvChartWizard createWizard(final IlvChartDesigner designer, String page,
                                              final boolean reconfigure)
    {
        final IlvChartDocument doc = designer.getDocument();
        final IlvChartWizard wizard = new IlvChartWizard(
            new IlvBuilder(doc.getApplication()), reconfigure,
            reconfigure ? new String[] {doc.getCSSEngine().getRuleModel().getStyleSheet()} : null);
        if (reconfigure) {
            IlvDataSetsModel model =
                new IlvDataSetsModel(doc.getChart().getDataSource().getDataSets());
            IlvDataSourceDescriptor descriptor =
                new IlvTableDataSourceDescriptor(model, new IlvSwingTableDataSource());
            try {
                descriptor.applyMapping(model.getMapping());
            } catch (IlvDataMappingException e) {
                IlvChartDocument.log(e);
            }
            wizard.getContext().descriptor = descriptor;
            page = descriptor.getPage();
        }
        wizard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (IlvWizardPanel.FINISH_COMMAND.equals(e.getActionCommand())) {
                    finish(wizard, designer, reconfigure);
                }
            }
        });
        wizard.start(page);
        return wizard;
    }

    /**
     * Gives the document the data and the style sheets of the finished wizard; a new chart
     * keeps the document's default rules under those of the wizard.
     */
    private static void finish(IlvChartWizard wizard, IlvChartDesigner designer,
                               boolean reconfigure)
    {
        IlvChartDocument doc = designer.getDocument();
        String[] sheets = wizard.getStyleSheets();
        if (!reconfigure) {
            String[] all = new String[sheets == null ? 1 : sheets.length + 1];
            all[0] = IlvChartDocument.DEFAULT_STYLE_SHEET;
            for (int i = 1; i < all.length; i++) {
                all[i] = sheets[i - 1];
            }
            sheets = all;
        }
        IlvRuleModel model = doc.getCSSEngine().getRuleModel();
        try {
            model.setStyleSheets(sheets);
        } catch (IlvStylingException e) {
            IlvChartDocument.log(e);
        }
        ((IlvChartCSSStrategy) model.getCSSStrategy()).updateChartRuleCache(
            model.getAllRules(false));
        IlvDataSource ds = wizard.getDataSource();
        doc.getChart().setDataSource(ds);
        doc.styleRules();
        doc.setModified(true);
        designer.getChartView().initializeView(doc);
        designer.getDataView().initializeView(doc);
    }
}
