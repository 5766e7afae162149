package ilog.views.chart.builder.data;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.chart.IlvChart;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvDataSetStyle;

import javax.swing.table.AbstractTableModel;

/**
 * The table of the rendering types of the series of a combination chart: one row per data
 * set of the chart, with its name and, in column 1, the localized text of its rendering type
 * (see {@link IlvComboRendererTypeEditor}). Editing a type calls {@link #setDataSetType}.
 */
public abstract class IlvComboRendererTypeTable extends AbstractTableModel
{
    private final IlvComboRendererTypeEditor editor;

    public IlvComboRendererTypeTable(IlvComboRendererTypeEditor editor)
    {
        this.editor = editor;
    }

    /** Returns the chart whose data sets the table shows. */
    protected abstract IlvChart getChart();

    /**
     * Sets the rendering type of the data set of a row; this method does nothing.
     * @param type The tag of the type, such as <code>BAR</code>.
     */
    protected void setDataSetType(int row, String type)
    {
    }

    /** Returns the tag of a localized text of column 1, or <code>null</code>. */
    protected String column1ValueToTag(Object value)
    {
        String[] texts = editor.getValuesAsLocalizedText();
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(value)) {
                return editor.getTags()[i];
            }
        }
        return null;
    }

    private IlvDataSet getDataSet(int row)
    {
        return getChart().getDataSource().getDataSet(row);
    }

    public int getRowCount()
    {
        IlvChart chart = getChart();
        return chart == null || chart.getDataSource() == null
            ? 0 : chart.getDataSource().getDataSetCount();
    }

    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(int column)
    {
        return IlvWizardPanel.getMessage(column == 0 ? "ChartWizard_RenderingTypePage_SeriesColumn"
                                         : "ChartWizard_RenderingTypePage_TypeColumn");
    }

    /** Column 1 holds the rendering types, which are integers. */
    @Override
    public Class getColumnClass(int column)
    {
        return column == 0 ? String.class : Integer.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return column == 1;
    }

    /**
     * Returns the name of the data set of a row, or the localized text of its rendering type:
     * that of its style, else that of the chart; polyline for a type of no combination chart.
     */
    public Object getValueAt(int row, int column)
    {
        IlvDataSet ds = getDataSet(row);
        if (column == 0) {
            return ds.getName();
        }
        IlvDataSetStyle style = IlvDataSetStyle.get(getChart(), ds);
        int type = style != null ? style.getRenderingType() : getChart().getRenderingType();
        String[] texts = editor.getValuesAsLocalizedText();
        int polyline = -1;
        for (int i = 0; i < texts.length; i++) {
            if (IlvComboRendererTypeEditor.ENUM_INT_VALUES[i] == type) {
                return texts[i];
            }
            if (IlvComboRendererTypeEditor.ENUM_INT_VALUES[i] == IlvChart.POLYLINE) {
                polyline = i;
            }
        }
        return texts[polyline];
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        String tag = column1ValueToTag(value);
        if (column == 1 && tag != null) {
            setDataSetType(row, tag);
            fireTableRowsUpdated(row, row);
        }
    }
}
