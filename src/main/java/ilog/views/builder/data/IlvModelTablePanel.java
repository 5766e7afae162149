package ilog.views.builder.data;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A panel of tables, one per table model (in tabs when there are several). When editable,
 * a table on a <code>DefaultTableModel</code> can have rows added, filled with default values.
 */
public abstract class IlvModelTablePanel extends JPanel {
    private Table[] tables = new Table[0];
    private boolean editable;
    private final JButton addRow = new JButton("Add row");

    /** A table of the panel. */
    public static class Table extends JTable {
        public Table(TableModel model) {
            super(model);
        }
    }

    protected IlvModelTablePanel() {
        super(new BorderLayout());
        addRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; i < tables.length; i++) {
                    if (tables[i].isShowing() && tables[i].getModel() instanceof DefaultTableModel) {
                        addRow((DefaultTableModel) tables[i].getModel());
                    }
                }
            }
        });
    }

    /** Returns the names of the tables, or <code>null</code> to name them by number. */
    protected abstract String[] getTableNames();

    /**
     * Returns the model a table shows for a model given to the panel: by default an editable
     * copy, whose columns have the names and classes of those of the model.
     */
    protected TableModel copyTableModel(final TableModel tableModel) {
        DefaultTableModel copy = new DefaultTableModel(0, tableModel.getColumnCount()) {
            public String getColumnName(int c) {
                return tableModel.getColumnName(c);
            }

            public Class getColumnClass(int c) {
                return tableModel.getColumnClass(c);
            }
        };
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            Object[] row = new Object[tableModel.getColumnCount()];
            for (int c = 0; c < row.length; c++) {
                row[c] = tableModel.getValueAt(r, c);
            }
            copy.addRow(row);
        }
        return copy;
    }

    /** Returns the value of a new cell; the table's columns are those of the model. */
    protected abstract Object getDefaultValue(int row, DefaultTableModel model, int column,
                                              int modelColumn);

    protected Table createTable(TableModel tableModel) {
        return new Table(tableModel);
    }

    /** Adds a row of default values to a model. */
    public void addRow(DefaultTableModel model) {
        int row = model.getRowCount();
        int n = model.getColumnCount();
        Object[] values = new Object[n];
        for (int c = 0; c < n; c++) {
            values[c] = getDefaultValue(row, model, c, c);
        }
        model.addRow(values);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Shows tables of models, or none for <code>null</code>.
     * @param names The names of the tables, or <code>null</code> for those of {@link #getTableNames}.
     */
    public void setTableModels(TableModel[] models, String[] names) {
        removeAll();
        tables = new Table[models == null ? 0 : models.length];
        if (names == null) {
            names = getTableNames();
        }
        JTabbedPane tabs = tables.length > 1 ? new JTabbedPane() : null;
        for (int i = 0; i < tables.length; i++) {
            tables[i] = createTable(copyTableModel(models[i]));
            tables[i].setEnabled(editable);
            JScrollPane sp = new JScrollPane(tables[i]);
            if (tabs != null) {
                tabs.addTab(names != null && i < names.length ? names[i] : String.valueOf(i + 1), sp);
            } else {
                add(sp, BorderLayout.CENTER);
            }
        }
        if (tabs != null) {
            add(tabs, BorderLayout.CENTER);
        }
        if (editable && tables.length > 0 && tables[0].getModel() instanceof DefaultTableModel) {
            add(addRow, BorderLayout.SOUTH);
        }
        revalidate();
        repaint();
    }

    public Table getTable(int i) {
        return tables[i];
    }

    /** Returns the model of a table, or <code>null</code> when the panel has no such table. */
    public TableModel getTableModel(int i) {
        return i < tables.length ? tables[i].getModel() : null;
    }

    /** Removes the tables. */
    public void reset() {
        setTableModels(null, null);
    }
}
