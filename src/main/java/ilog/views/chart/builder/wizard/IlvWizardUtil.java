package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Helpers that make the controls of the chart wizard's pages.
 */
final class IlvWizardUtil
{
    /** A table model of no rows and no columns. */
    static class EmptyTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return 0;
        }

        public int getColumnCount()
        {
            return 0;
        }

        public Object getValueAt(int row, int column)
        {
            return null;
        }
    }

    private IlvWizardUtil()
    {
    }

    /** Creates a transparent panel. */
    static JPanel createJPanel(LayoutManager layout)
    {
        JPanel p = new JPanel(layout);
        p.setOpaque(false);
        return p;
    }

    /** Creates a label showing the wizard's message of a key. */
    static JLabel createJLabel(String key)
    {
        return new JLabel(IlvWizardPanel.getMessage(key));
    }

    /** Sets up a table that shows data: one selected row, a small visible height. */
    static void initTable(JTable table)
    {
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(300, 6 * table.getRowHeight()));
        table.setMinimumSize(new Dimension(100, 4 * table.getRowHeight()));
    }

    static JScrollPane createScrollPane(JTable table)
    {
        return new JScrollPane(table);
    }

    /** Creates a table on a model, set up by {@link #initTable}. */
    static JTable createJTable(TableModel model)
    {
        JTable table = new JTable(model);
        initTable(table);
        return table;
    }

    /** Shows an exception to the user in a message dialog. */
    static void reportException(Component parent, Exception exc)
    {
        JOptionPane.showMessageDialog(parent, String.valueOf(exc.getMessage()),
                                      exc.getClass().getName(), JOptionPane.ERROR_MESSAGE);
    }
}
