package ilog.views.chart.renderer.internal;

import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A data set computed from other data sets. It listens to them and passes
 * their events to {@link #dataSetContentsChanged} and
 * {@link #dataSetPropertyChanged}.
 */
public abstract class IlvVirtualDataSet extends IlvAbstractDataSet {

    private List<IlvDataSet> dataSets = new ArrayList<IlvDataSet>();

    private int maxDataSetCount = Integer.MAX_VALUE;

    private transient DataSetListener listener;

    public IlvVirtualDataSet() {
    }

    /**
     * Sets the largest number of data sets this data set is computed from.
     */
    public void setMaxDataSetCount(int count) {
        maxDataSetCount = count;
    }

    public int getMaxDataSetCount() {
        return maxDataSetCount;
    }

    /**
     * Adds a data set this data set is computed from.
     * @throws IllegalStateException if there are already
     * {@link #getMaxDataSetCount()} data sets.
     */
    public void addDataSet(IlvDataSet dataSet) {
        if (dataSets.size() >= maxDataSetCount)
            throw new IllegalStateException("Too many data sets");
        dataSets.add(dataSet);
        dataSet.addDataSetListener(getListener());
    }

    /**
     * Removes a data set this data set is computed from.
     */
    public void removeDataSet(IlvDataSet dataSet) {
        if (dataSets.remove(dataSet))
            dataSet.removeDataSetListener(getListener());
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IlvDataSet getDataSet(int index) {
        return dataSets.get(index);
    }

    /**
     * Called when the data of one of the data sets changed.
     */
    protected abstract void dataSetContentsChanged(DataSetContentsEvent event);

    /**
     * Called when a property of one of the data sets changed.
     */
    protected void dataSetPropertyChanged(DataSetPropertyEvent event) {
    }

    public void dispose() {
        for (int i = 0; i < dataSets.size(); i++)
            dataSets.get(i).removeDataSetListener(getListener());
        dataSets.clear();
        super.dispose();
    }

    private DataSetListener getListener() {
        if (listener == null)
            listener = new Listener();
        return listener;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (int i = 0; i < dataSets.size(); i++)
            dataSets.get(i).addDataSetListener(getListener());
    }

    private final class Listener implements DataSetListener, Serializable {
        public void dataSetContentsChanged(DataSetContentsEvent event) {
            IlvVirtualDataSet.this.dataSetContentsChanged(event);
        }

        public void dataSetPropertyChanged(DataSetPropertyEvent event) {
            IlvVirtualDataSet.this.dataSetPropertyChanged(event);
        }
    }
}
