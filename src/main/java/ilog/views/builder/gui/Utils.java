/*
 * Static helpers for the builder's controls: installDropTarget replaces a table's transfer handler
 * so that text dropped or pasted on it fills the editable cells from a start cell, one line per
 * row and one tab- or comma-separated field per column.
 */
package ilog.views.builder.gui;

import ilog.views.appframe.IlvApplication;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Helpers of the builder's controls.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Lets text be dropped or pasted on a table: its lines (cells separated by tabs or commas)
     * are written in the cells from the drop location, or from the selected cell.
     * @param application The application of the table (unused).
     */
    public static void installDropTarget(IlvApplication application, final JTable table) {
        // Only importing is set up here; the table starts no drags of its own.
        table.setDragEnabled(false);
        table.setTransferHandler(new TransferHandler() {
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(DataFlavor.stringFlavor);
            }

            public boolean importData(TransferSupport support) {
                // A paste starts at the selected cell, or at row 0 and column 0 when nothing is
                // selected, since the selection getters return -1 then.
                int row = Math.max(0, table.getSelectedRow());
                int col = Math.max(0, table.getSelectedColumn());
                if (support.isDrop()) {
                    JTable.DropLocation loc = (JTable.DropLocation) support.getDropLocation();
                    row = loc.getRow();
                    col = loc.getColumn();
                    // A drop that falls outside every cell gives -1 and is refused.
                    if (row < 0 || col < 0) {
                        return false;
                    }
                }
                String text;
                try {
                    text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
                } catch (UnsupportedFlavorException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
                // Both \n and \r\n line ends split the text into rows.
                String[] lines = text.split("\r?\n");
                // Lines and fields past the last row or column are dropped; for example, 5 lines
                // pasted at row 8 of a 10-row table fill only rows 8 and 9.
                for (int i = 0; i < lines.length && row + i < table.getRowCount(); i++) {
                    String[] cells = lines[i].split("[\t,]");
                    for (int j = 0; j < cells.length && col + j < table.getColumnCount(); j++) {
                        Object v = cells[j].trim();
                        Class c = table.getColumnClass(col + j);
                        // In numeric columns the text becomes a Double; a field that does not
                        // parse, such as "n/a", is skipped and that cell keeps its value.
                        if (Number.class.isAssignableFrom(c)) {
                            try {
                                v = Double.valueOf((String) v);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                        }
                        if (table.isCellEditable(row + i, col + j)) {
                            table.setValueAt(v, row + i, col + j);
                        }
                    }
                }
                // The import counts as done even when no cell was writable.
                return true;
            }
        });
    }
}
