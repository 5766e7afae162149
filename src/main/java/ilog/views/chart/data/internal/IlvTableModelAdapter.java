package ilog.views.chart.data.internal;

import java.io.Serializable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows another one and passes on its events, each one
 * between a {@link #CHANGE_START} and a {@link #CHANGE_END} event.
 * <p>
 * Table models notify their listeners in no fixed order. A listener that
 * must act after all the others have seen a change (a data set after its
 * data source has adjusted its indices) acts on {@link #CHANGE_END}.
 */
public class IlvTableModelAdapter extends AbstractTableModel
    implements TableModelListener, Serializable {

    /** The type of the event sent before a change of the model. */
    public static final int CHANGE_START = 20;

    /** The type of the event sent after a change of the model. */
    public static final int CHANGE_END = 21;

    private final TableModel model;

    /**
     * Creates an adapter for the given model.
     */
    public IlvTableModelAdapter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /** Returns the model shown by this adapter. */
    public TableModel getModel() {
        return model;
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }

    /**
     * Passes on a change of the model, between a start and an end event.
     * Once no listener is left (the data source and its data sets have let
     * go of this adapter), the adapter stops listening to the model.
     */
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                             e.getColumn(), CHANGE_START));
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                             e.getColumn(), e.getType()));
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                             e.getColumn(), CHANGE_END));
        if (getTableModelListeners().length == 0)
            model.removeTableModelListener(this);
    }
}
