package ilog.views.chart.datax.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.util.event.IlvEventType;
import javax.swing.tree.TreePath;

/**
 * The common part of the events sent by the tree models with columns when
 * they change: besides the column events, the object whose data changes with
 * its path, and the parent of the objects added or removed with its path.
 * Tree list models and tree set models each have their own subclass, with
 * their own types and the details of the children added or removed.
 */
public abstract class TreeModelWithColumnsEvent extends ModelWithColumnsEvent {
    private Object object;
    private TreePath objectPath;
    private boolean recursive;
    private Object parent;
    private TreePath parentPath;

    /**
     * Creates an event without details, such as a series begin or end.
     * @param source The model.
     * @param type The type of the event.
     */
    protected TreeModelWithColumnsEvent(Object source, IlvEventType type) {
        super(source, type, -1);
    }

    /**
     * Creates an event about the data of an object.
     * @param source The model.
     * @param type The type of the event.
     * @param object The object.
     * @param objectPath The path of the object.
     * @param recursive Whether the data of the whole subtree of the object
     * changes.
     * @param column The column whose value changes, or -1 for any column.
     */
    protected TreeModelWithColumnsEvent(Object source, IlvEventType type, Object object,
                                        TreePath objectPath, boolean recursive, int column) {
        super(source, type, column);
        this.object = object;
        this.objectPath = objectPath;
        this.recursive = recursive;
    }

    /**
     * Creates an event about children added or removed under a parent.
     * @param source The model.
     * @param type The type of the event.
     * @param parent The parent, or <code>null</code> when the root changes.
     * @param parentPath The path of the parent, or <code>null</code>.
     */
    protected TreeModelWithColumnsEvent(Object source, IlvEventType type, Object parent,
                                        TreePath parentPath) {
        super(source, type, -1);
        this.parent = parent;
        this.parentPath = parentPath;
    }

    /**
     * Creates an event about a column: added, removed or about to be removed.
     * @param source The model.
     * @param type The type of the event.
     * @param column The column index.
     * @param columnInfo The column.
     */
    protected TreeModelWithColumnsEvent(Object source, IlvEventType type, int column,
                                        IlvDataColumnInfo columnInfo) {
        super(source, type, column, columnInfo);
    }

    /**
     * Creates an event about the change of a column property.
     * @param source The model.
     * @param type The type of the event, a column property change type.
     * @param column The column index.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected TreeModelWithColumnsEvent(Object source, IlvEventType type, int column,
                                        Object oldValue, Object newValue) {
        super(source, type, column, oldValue, newValue);
    }

    /**
     * Returns the object whose data changes.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the path of the object whose data changes.
     */
    public TreePath getObjectPath() {
        return objectPath;
    }

    /**
     * Returns whether the data of the whole subtree of the object changes.
     */
    public boolean isRecursive() {
        return recursive;
    }

    /**
     * Returns the parent of the objects added or removed, <code>null</code>
     * for the root.
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Returns the path of the parent of the objects added or removed,
     * <code>null</code> for the root.
     */
    public TreePath getParentPath() {
        return parentPath;
    }
}
