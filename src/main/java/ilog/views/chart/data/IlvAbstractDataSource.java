/*
 * Keeps the ordered list of a data source's data sets and sends every change of it to registered
 * listeners as a DataSourceEvent. The public editing methods hand off to the inner DataSetList. It
 * changes its backing ArrayList, renumbers the affected data sets through
 * IlvDataSetProperty.setIndex, then fires a single event. The getters read that same list
 * directly, except the iterator, which walks a snapshot.
 */
package ilog.views.chart.data;

import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.event.IlvListenerList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A base for data sources. It holds the list of data sets and the listeners,
 * sends a {@link DataSourceEvent} for every change of the list and records
 * in each data set its position (see {@link IlvDataSetProperty#getIndex}).
 */
public abstract class IlvAbstractDataSource implements IlvDataSource {

    /** The list of data sets. */
    transient DataSetList dataSetList = new DataSetList();

    private transient IlvListenerList listeners = new IlvListenerList();

    /**
     * Creates a data source with no data set.
     */
    public IlvAbstractDataSource() {
    }

    public int getDataSetCount() {
        return dataSetList.list.size();
    }

    public IlvDataSet getDataSet(int index) {
        return dataSetList.list.get(index);
    }

    public int getDataSetIndex(IlvDataSet dataSet) {
        return dataSetList.list.indexOf(dataSet);
    }

    public boolean containsDataSet(IlvDataSet dataSet) {
        return dataSetList.list.contains(dataSet);
    }

    public Iterator getDataSetIterator() {
        // Iterates an unmodifiable copy, so the iterator's remove throws, and later changes to the
        // source do not disturb an iteration already under way.
        return Collections.unmodifiableList(new ArrayList<IlvDataSet>(dataSetList.list)).iterator();
    }

    public IlvDataSet[] getDataSets() {
        return dataSetList.list.toArray(new IlvDataSet[dataSetList.list.size()]);
    }

    public boolean isEditable() {
        return true;
    }

    public void setDataSets(IlvDataSet[] dataSets) {
        initDataSets(dataSets);
    }

    public void addDataSet(IlvDataSet dataSet) {
        // Appends at the current size; with three data sets the new one goes to index 3 and the
        // event covers [3, 3].
        dataSetList.addDataSet(dataSetList.list.size(), dataSet);
    }

    public void addDataSet(int index, IlvDataSet dataSet) {
        dataSetList.addDataSet(index, dataSet);
    }

    public void setDataSet(int index, IlvDataSet dataSet) {
        dataSetList.setDataSet(index, dataSet);
    }

    public void removeDataSet(IlvDataSet dataSet) {
        dataSetList.removeDataSet(dataSet);
    }

    /**
     * Replaces all the data sets by the given ones (<code>null</code> means
     * none). Listeners receive a removal event for the old data sets, then
     * an addition event for the new ones.
     */
    protected void initDataSets(IlvDataSet[] dataSets) {
        dataSetList.setDataSets(dataSets);
    }

    public void addDataSourceListener(DataSourceListener listener) {
        listeners.add(listener);
    }

    public void removeDataSourceListener(DataSourceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the event to the listeners.
     */
    protected void fireDataSourceEvent(DataSourceEvent event) {
        Object[] l = listeners.getListenerList();
        for (int i = 0; i < l.length; i++)
            ((DataSourceListener) l[i]).dataSourceChanged(event);
    }

    /**
     * The list of data sets of a data source. Every change is sent to the
     * listeners of the source.
     */
    final class DataSetList {

        /**
         * Positions in this list are the indices recorded in each data set and reported in events.
         */
        final List<IlvDataSet> list = new ArrayList<IlvDataSet>();

        void addDataSet(int index, IlvDataSet dataSet) {
            // A null is rejected before the list changes, so no index is rewritten and no event is
            // sent.
            if (dataSet == null)
                throw new IllegalArgumentException("Null data set");
            list.add(index, dataSet);
            // Insertion shifts every later data set up by one, so indices are rewritten from here
            // to the end; inserting D at 1 into [A, B, C] gives D 1, B 2 and C 3.
            updateIndices(index);
            fireDataSourceEvent(new DataSourceEvent(IlvAbstractDataSource.this,
                                                    DataSourceEvent.DATASET_ADDED,
                                                    index, index,
                                                    new IlvDataSet[] {dataSet}));
        }

        void setDataSet(int index, IlvDataSet dataSet) {
            // A null at a position removes the data set there, so listeners get DATASET_REMOVED
            // rather than DATASET_CHANGED; an index out of range throws from list.get.
            if (dataSet == null) {
                // No data set at this position any more.
                removeDataSet(list.get(index));
                return;
            }
            IlvDataSet old = list.set(index, dataSet);
            // Setting the same instance again changes nothing, so no event is sent.
            if (old == dataSet)
                return;
            updateIndices(index);
            // The event carries the replaced data set, not the new one.
            fireDataSourceEvent(new DataSourceEvent(IlvAbstractDataSource.this,
                                                    DataSourceEvent.DATASET_CHANGED,
                                                    index, index,
                                                    new IlvDataSet[] {old}));
        }

        void removeDataSet(IlvDataSet dataSet) {
            // indexOf finds only the first equal entry; a data set not in the list is ignored
            // without an event.
            int index = list.indexOf(dataSet);
            if (index < 0)
                return;
            list.remove(index);
            // Later data sets move down by one, so their indices are rewritten; the removed one
            // keeps its last index.
            updateIndices(index);
            fireDataSourceEvent(new DataSourceEvent(IlvAbstractDataSource.this,
                                                    DataSourceEvent.DATASET_REMOVED,
                                                    index, index,
                                                    new IlvDataSet[] {dataSet}));
        }

        void setDataSets(IlvDataSet[] dataSets) {
            // The removal event is sent only when there was something to remove, and it covers [0,
            // old.length - 1] with the old data sets.
            if (!list.isEmpty()) {
                IlvDataSet[] old = list.toArray(new IlvDataSet[list.size()]);
                list.clear();
                fireDataSourceEvent(new DataSourceEvent(IlvAbstractDataSource.this,
                                                        DataSourceEvent.DATASET_REMOVED,
                                                        0, old.length - 1, old));
            }
            if (dataSets != null && dataSets.length > 0) {
                for (int i = 0; i < dataSets.length; i++) {
                    // A null entry throws after the removal event was sent and after the entries
                    // before it were added, and no addition event follows for those entries.
                    if (dataSets[i] == null)
                        throw new IllegalArgumentException("Null data set");
                    list.add(dataSets[i]);
                }
                updateIndices(0);
                // The event holds a clone of the array, so later changes the caller makes to its
                // array do not alter the event.
                fireDataSourceEvent(new DataSourceEvent(IlvAbstractDataSource.this,
                                                        DataSourceEvent.DATASET_ADDED,
                                                        0, dataSets.length - 1,
                                                        dataSets.clone()));
            }
        }

        private void updateIndices(int from) {
            for (int i = from; i < list.size(); i++)
                IlvDataSetProperty.setIndex(list.get(i), i);
        }
    }
}
