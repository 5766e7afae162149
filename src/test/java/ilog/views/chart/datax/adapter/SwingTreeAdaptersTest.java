/*
 * Checks the adapters between the datax tree-list and flat-table models and Swing tree models. An
 * IlvDefaultTreeListModel is shown as a Swing model read by a JTree. A DefaultTreeModel is read as
 * a tree list or as a flattened table through a property connector. A tree-table model is read
 * back as a tree list. Each test builds a small tree, attaches a recording listener, changes the
 * source and compares the recorded events and the values read through the adapter. NameConnector
 * serves as the connector, keeping each node's user object as its value.
 */
package ilog.views.chart.datax.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SwingTreeAdaptersTest {

    /**
     * Reads the property "name" of a DefaultMutableTreeNode as its user object,
     * and tells of changes globally or per node.
     */
    static class NameConnector implements IlvPropertyConnector {
        /**
         * True makes the connector offer only global listeners; false makes it offer only per-node
         * ones. setObjectProperty notifies both registries either way, so the flag only decides
         * where the adapter registers.
         */
        final boolean global;
        final PropertyChangeSupport globalListeners = new PropertyChangeSupport(this);
        /**
         * Maps each node to its list of per-node listeners. DefaultMutableTreeNode keeps Object
         * equality, so each node object gets its own list.
         */
        final Map nodeListeners = new HashMap();

        NameConnector(boolean global) {
            this.global = global;
        }

        /**
         * The property name is ignored: every property reads the user object. A
         * non-DefaultMutableTreeNode argument fails with ClassCastException.
         */
        public Object getObjectProperty(Object object, String property) {
            return ((DefaultMutableTreeNode) object).getUserObject();
        }

        public void setObjectProperty(Object object, String property, Object value) {
            // The old value is read before the overwrite so that the event carries both values.
            Object old = getObjectProperty(object, property);
            ((DefaultMutableTreeNode) object).setUserObject(value);
            PropertyChangeEvent event = new PropertyChangeEvent(object, property, old, value);
            // Global listeners are told first, then the node's own. PropertyChangeSupport skips
            // firing when old and new are equal and non-null, but the per-node loop below still
            // delivers such an event.
            globalListeners.firePropertyChange(event);
            List listeners = (List) nodeListeners.get(object);
            // The null check in the condition lets nodes that never had a listener pass without an
            // entry in the map.
            for (int i = 0; listeners != null && i < listeners.size(); i++) {
                ((PropertyChangeListener) listeners.get(i)).propertyChange(event);
            }
        }

        public boolean supportsGlobalPropertyChangeListener() {
            return global;
        }

        public boolean supportsPerObjectPropertyChangeListener() {
            // Always the opposite of the global flag, so exactly one listener style is offered.
            return !global;
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            globalListeners.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            globalListeners.removePropertyChangeListener(l);
        }

        public void addPropertyChangeListener(Object object, PropertyChangeListener l) {
            // The node's list is created on the first registration. Adding the same listener twice
            // stores it twice.
            if (!nodeListeners.containsKey(object)) {
                nodeListeners.put(object, new ArrayList());
            }
            ((List) nodeListeners.get(object)).add(l);
        }

        public void removePropertyChangeListener(Object object, PropertyChangeListener l) {
            List listeners = (List) nodeListeners.get(object);
            // Removing from a node with no list does nothing; an emptied list stays in the map.
            if (listeners != null) {
                listeners.remove(l);
            }
        }
    }

    /** root{A{B}, C} */
    private static DefaultTreeModel swingTree() {
        // In depth-first order the rows are root, A, B, C, the order the flattened-table tests
        // read by row index.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
        a.add(new DefaultMutableTreeNode("B"));
        root.add(a);
        root.add(new DefaultMutableTreeNode("C"));
        return new DefaultTreeModel(root);
    }

    /**
     * Builds one String-typed column per name, in the given order.
     */
    private static IlvDataColumnInfo[] columns(String... names) {
        IlvDataColumnInfo[] columns = new IlvDataColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new IlvDefaultDataColumnInfo(names[i], String.class);
        }
        return columns;
    }

    @Test
    void treeListAsSwingTreeModel() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "A", Integer.valueOf(1));
        DataxTestSupport.child(tree, "root", "C", Integer.valueOf(3));
        IlvTreeListToTreeModel swing = new IlvTreeListToTreeModel(tree);
        final List log = new ArrayList();
        swing.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                log.add("changed" + Arrays.toString(e.getChildIndices()));
            }
            public void treeNodesInserted(TreeModelEvent e) {
                log.add("inserted" + Arrays.toString(e.getChildIndices()));
            }
            public void treeNodesRemoved(TreeModelEvent e) {
                log.add("removed" + Arrays.toString(e.getChildIndices()));
            }
            public void treeStructureChanged(TreeModelEvent e) {
                log.add("structure");
            }
        });
        // A JTree shows the root and its direct children, so the two children give 3 rows.
        JTree jtree = new JTree(swing);
        assertEquals(3, jtree.getRowCount());
        // Inserting B at index 1 gives root{A, B, C} and logs inserted[1]. C is now at index 2, so
        // its change logs changed[2]. Removing A logs removed[0]. This leaves the rows root, B, C.
        tree.insertChild("root", new Object[] { Integer.valueOf(2) }, "B", 1);
        tree.setValueAt(Integer.valueOf(9), "C", 0);
        tree.removeChild("root", "A");
        assertEquals(3, jtree.getRowCount());
        assertEquals(Arrays.asList("inserted[1]", "changed[2]", "removed[0]"), log);
        assertEquals("value", swing.getColumnName(0));
        assertEquals(9, swing.getValueAt("C", 0));
        // With A removed, C has moved from index 2 to index 1.
        assertEquals(1, swing.getIndexOfChild("root", "C"));
    }

    @Test
    void swingTreeModelAsTreeListThroughConnector() {
        DefaultTreeModel swing = swingTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) swing.getRoot();
        // In per-object mode the adapter must register on each node to hear renames.
        NameConnector connector = new NameConnector(false);
        IlvTreeToTreeListModel list = new IlvTreeToTreeListModel(swing, connector, columns("name"));
        // The adapter hands back the Swing root node object itself.
        assertEquals(root, list.getRoot());
        List children = list.getChildren(root);
        assertEquals(2, children.size());
        DefaultMutableTreeNode a = (DefaultMutableTreeNode) children.get(0);
        assertEquals("A", list.getValueAt(a, 0));

        List log = new ArrayList();
        list.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        DefaultMutableTreeNode d = new DefaultMutableTreeNode("D");
        // The expected log below pairs up in order. Inserting D at index 1 gives objectsChanged@1.
        // Renaming A and writing D each give one dataChanged. Removing A at index 0 gives the
        // three removal entries.
        swing.insertNodeInto(d, root, 1);
        connector.setObjectProperty(a, "name", "A2");
        // The write goes through the connector into the node's user object, as the next assertion
        // checks.
        list.setValueAt("D2", d, 0);
        assertEquals("D2", d.getUserObject());
        swing.removeNodeFromParent(a);
        // A forgotten node no longer reports its changes.
        connector.setObjectProperty(a, "name", "A3");
        // No before-data-change: this model does not support it.
        assertEquals(Arrays.asList("objectsChanged@1", "dataChanged", "dataChanged",
                                   "beforeObjectsRemoved@0", "duringObjectsRemoved@0", "objectsChanged@0"),
                     log);
        // The adapter refuses structural edits made through the tree-list side.
        assertThrows(UnsupportedOperationException.class, new Executable() {
            public void execute() {
                list.addChild(root, "x");
            }
        });
    }

    @Test
    void swingTreeModelFlattenedIntoTableWithPathColumn() {
        DefaultTreeModel swing = swingTree();
        NameConnector connector = new NameConnector(true);
        IlvTreeToFlatTableModel table = new IlvTreeToFlatTableModel(swing, 2, connector,
                                                                    columns("name", "path"));
        // A depth of 2 keeps root, A, B and C. With depth 1, as on the last line of this block, B
        // is left out, which gives 3 rows.
        assertEquals(4, table.getRowCount());
        assertEquals("B", table.getValueAt(2, 0));
        // The path column joins the names from the root down with '/'.
        assertEquals("root/A/B", table.getValueAt(2, 1));
        assertEquals("root/C", table.getValueAt(3, 1));
        assertEquals(3, new IlvTreeToFlatTableModel(swing, 1, connector, columns("name")).getRowCount());

        final List log = new ArrayList();
        table.addFlatTableModelListener((FlatTableModelListener) DataxTestSupport.recorder(
            FlatTableModelListener.class, log));
        DefaultMutableTreeNode c = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) swing.getRoot()).getChildAt(1);
        // E is added under C, the last row, so it becomes row 4. Renaming C afterwards must also
        // change the path that E's row reports.
        swing.insertNodeInto(new DefaultMutableTreeNode("E"), c, 0);
        connector.setObjectProperty(c, "name", "C2");
        assertEquals(5, table.getRowCount());
        assertEquals("root/C2/E", table.getValueAt(4, 1));
        // Only the presence of both event kinds is checked; other events may also appear.
        assertTrue(log.contains("rowsAdded") && log.contains("dataChanged"), log.toString());
    }

    @Test
    void perObjectConnectorReportsChangesOfTheInitialNodes() {
        DefaultTreeModel swing = swingTree();
        // With a per-object connector, the adapter hears a node that was already in the tree at
        // construction. Renaming A, at row 1, yields exactly one dataChanged.
        NameConnector connector = new NameConnector(false);
        IlvTreeToFlatTableModel table = new IlvTreeToFlatTableModel(swing, 2, connector,
                                                                    columns("name"));
        List log = new ArrayList();
        table.addFlatTableModelListener((FlatTableModelListener) DataxTestSupport.recorder(
            FlatTableModelListener.class, log));
        connector.setObjectProperty(((DefaultMutableTreeNode) swing.getRoot()).getChildAt(0),
                                    "name", "A2");
        assertEquals(Arrays.asList("dataChanged"), log);
        assertEquals("A2", table.getValueAt(1, 0));
    }

    @Test
    void flattenedTableFollowsARootSetLater() {
        // With a null root the table has no rows. The root set later, and cleared again, is
        // followed without any call on the table.
        DefaultTreeModel swing = new DefaultTreeModel(null);
        IlvTreeToFlatTableModel table = new IlvTreeToFlatTableModel(swing, 2, new NameConnector(true),
                                                                    columns("name"));
        assertEquals(0, table.getRowCount());
        swing.setRoot((DefaultMutableTreeNode) swingTree().getRoot());
        assertEquals(4, table.getRowCount());
        assertEquals("B", table.getValueAt(2, 0));
        swing.setRoot(null);
        assertEquals(0, table.getRowCount());
    }

    @Test
    void treeTableModelAsTreeList() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "A", Integer.valueOf(1));
        DataxTestSupport.child(tree, "A", "A1", Integer.valueOf(2));
        // A Swing tree-table model built from a tree list is read back as a tree list, keeping the
        // single "value" column.
        IlvTreeTableToTreeListModel list = new IlvTreeTableToTreeListModel(new IlvTreeListToTreeModel(tree));
        assertEquals(1, list.getColumnCount());
        assertEquals("value", list.getColumn(0).getName());
        assertEquals("root", list.getRoot());
        assertEquals(Arrays.asList("A1"), list.getChildren(list.getChildren("root").get(0)));
        assertEquals(2, list.getValueAt("A1", 0));
        // The write passes through both adapters into the source tree.
        list.setValueAt(Integer.valueOf(5), "A1", 0);
        assertEquals(5, tree.getValueAt("A1", 0));

        List log = new ArrayList();
        list.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        // A2 becomes A's second child, so a single objectsChanged@1 is recorded.
        DataxTestSupport.child(tree, "A", "A2", Integer.valueOf(3));
        assertEquals(Arrays.asList("objectsChanged@1"), log);
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                // A plain DefaultTreeModel has no columns to read, and the constructor rejects it.
                new IlvTreeTableToTreeListModel(swingTree());
            }
        });
    }

    @Test
    void treeTableModelAsTreeListFollowsTheRootBeingCleared() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "A", Integer.valueOf(1));
        IlvTreeTableToTreeListModel list = new IlvTreeTableToTreeListModel(new IlvTreeListToTreeModel(tree));
        List log = new ArrayList();
        list.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        // Clearing the root is recorded as a removal at index 0 with no before-removal entry.
        tree.setRoot(null);
        assertEquals(null, list.getRoot());
        assertEquals(Arrays.asList("duringObjectsRemoved@0", "objectsChanged@0"), log);
    }
}
