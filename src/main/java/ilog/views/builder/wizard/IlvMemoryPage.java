package ilog.views.builder.wizard;

import ilog.views.builder.data.IlvModelTablePanel;

import javax.swing.table.TableModel;

/**
 * A wizard page on which the user enters or edits data in tables.
 */
public abstract class IlvMemoryPage extends IlvBuilderWizardPage
{
    private IlvModelTablePanel tablePanel;

    public IlvMemoryPage()
    {
        super("Wizard_MemoryDataSource_Page");
        setTitle(IlvBuilderWizard.getMessage("Wizard_MemoryPage_Title"));
        hidePreview(true);
        setNextPageName("Wizard_Mapping_Page");
    }

    /**
     * Creates the panel of the tables; called when the page is first shown, once it is in
     * its wizard.
     */
    protected abstract IlvModelTablePanel createTablePanel();

    /** Adds the editable tables. */
    @Override
    public void init()
    {
        super.init();
        tablePanel = createTablePanel();
        tablePanel.setEditable(true);
        add(tablePanel);
    }

    public IlvModelTablePanel getTablePanel()
    {
        return tablePanel;
    }

    /** Returns the model of a table of the page. */
    public TableModel getTableModel(int i)
    {
        return tablePanel.getTableModel(i);
    }
}
