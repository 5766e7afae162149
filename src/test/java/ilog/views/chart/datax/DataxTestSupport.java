package ilog.views.chart.datax;

import ilog.views.chart.datax.adapter.partition.IlvClusterId;
import ilog.views.chart.datax.adapter.partition.IlvPartitioner;
import ilog.views.chart.datax.adapter.partition.event.PartitionerEvent;
import ilog.views.chart.datax.adapter.partition.event.PartitionerListener;
import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Shared fixtures of the datax tests: models, a value comparator, a column
 * partitioner and a listener that records the callbacks it gets.
 */
public final class DataxTestSupport {
    private DataxTestSupport() {
    }

    /** A flat list with one Integer column "value" and a String column "region". */
    public static IlvDefaultFlatListModel flatList() {
        return new IlvDefaultFlatListModel(new IlvDataColumnInfo[] {
            new IlvDefaultDataColumnInfo("value", Integer.class),
            new IlvDefaultDataColumnInfo("region", String.class) });
    }

    /** A tree with one Integer column "value", holding only the root "root". */
    public static IlvDefaultTreeListModel tree() {
        IlvDefaultTreeListModel tree = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            new IlvDefaultDataColumnInfo("value", Integer.class) });
        tree.setRoot("root");
        return tree;
    }

    /** Adds a child with a value to a tree. */
    public static void child(IlvDefaultTreeListModel tree, Object parent, Object child, Object value) {
        tree.addChild(parent, new Object[] { value }, child);
    }

    /** Orders objects by their value in column 0 of a model. */
    public static Comparator byValue(final IlvObjectModelWithColumns model) {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(model.getDoubleAt(o1, 0), model.getDoubleAt(o2, 0));
            }
        };
    }

    /** A partitioner that makes one cluster per value of a column. */
    public static class ColumnPartitioner implements IlvPartitioner {
        private final IlvObjectModelWithColumns model;
        private final int column;
        private final List listeners = new ArrayList();

        public ColumnPartitioner(IlvObjectModelWithColumns model, int column) {
            this.model = model;
            this.column = column;
        }

        public Object getClassifier(Object object) {
            return model.getValueAt(object, column);
        }

        public IlvClusterId getClusterId(Object classifier, IlvClusterId[] history) {
            return history.length == 0 ? new IlvClusterId(classifier) : null;
        }

        public void addPartitionerListener(PartitionerListener listener) {
            listeners.add(listener);
        }

        public void removePartitionerListener(PartitionerListener listener) {
            listeners.remove(listener);
        }

        public void fireChanged() {
            for (int i = 0; i < listeners.size(); i++) {
                ((PartitionerListener) listeners.get(i)).classificationChanged(new PartitionerEvent(this));
            }
        }
    }

    /**
     * Returns a listener of the given interface that appends the name of each
     * callback to <code>log</code>, followed by "@index" for list events that
     * carry an index.
     */
    public static Object recorder(Class listenerInterface, final List log) {
        return Proxy.newProxyInstance(DataxTestSupport.class.getClassLoader(),
                                      new Class[] { listenerInterface }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
                        : method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
                        : "recorder";
                }
                String entry = method.getName();
                Object event = args != null ? args[0] : null;
                if (event instanceof TreeListModelEvent && ((TreeListModelEvent) event).getFirstIndex() >= 0) {
                    entry += "@" + ((TreeListModelEvent) event).getFirstIndex();
                } else if (event instanceof FlatListModelEvent
                           && ((FlatListModelEvent) event).getFirstIndex() >= 0) {
                    entry += "@" + ((FlatListModelEvent) event).getFirstIndex();
                }
                log.add(entry);
                return null;
            }
        });
    }
}
