package ilog.views.chart.data;

import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A data set that shows another data set, the filtered data set, possibly
 * changed. By default every call is passed on to the filtered data set and
 * its events are sent again from this data set.
 * <p>
 * The changes of the filtered data set reach the <code>note</code> methods,
 * which subclasses override to adjust their view.
 */
public class IlvFilterDataSet extends IlvAbstractDataSet {

    private IlvDataSet filteredDataSet;

    private transient DataSetListener listener;

    /**
     * Creates a filter with no filtered data set.
     */
    public IlvFilterDataSet() {
    }

    /**
     * Returns the filtered data set.
     */
    public IlvDataSet getFilteredDataSet() {
        return filteredDataSet;
    }

    /**
     * Sets the filtered data set and notifies the listeners of a full update.
     */
    public void setFilteredDataSet(IlvDataSet dataSet) {
        if (dataSet == filteredDataSet)
            return;
        detach();
        onSetFilteredDataSet(dataSet);
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    /**
     * Called when the filtered data set is set. The default stores it and
     * starts listening to it; overriding methods call it first.
     */
    void onSetFilteredDataSet(IlvDataSet dataSet) {
        filteredDataSet = dataSet;
        attach();
    }

    private void attach() {
        if (filteredDataSet != null) {
            listener = new Listener();
            filteredDataSet.addDataSetListener(listener);
        }
    }

    private void detach() {
        if (filteredDataSet != null && listener != null)
            filteredDataSet.removeDataSetListener(listener);
        listener = null;
    }

    /**
     * Stops listening to the filtered data set, and forgets it.
     */
    public void disconnect() {
        detach();
        filteredDataSet = null;
    }

    public void dispose() {
        disconnect();
        super.dispose();
    }

    public String getName() {
        String name = super.getName();
        if (name == null && filteredDataSet != null)
            return filteredDataSet.getName();
        return name;
    }

    public Double getUndefValue() {
        Double undef = super.getUndefValue();
        if (undef == null && filteredDataSet != null)
            return filteredDataSet.getUndefValue();
        return undef;
    }

    public int getDataCount() {
        return filteredDataSet == null ? 0 : filteredDataSet.getDataCount();
    }

    public double getXData(int index) {
        return filteredDataSet.getXData(index);
    }

    public double getYData(int index) {
        return filteredDataSet.getYData(index);
    }

    public String getDataLabel(int index) {
        return filteredDataSet.getDataLabel(index);
    }

    public boolean isXValuesSorted() {
        return filteredDataSet != null && filteredDataSet.isXValuesSorted();
    }

    public boolean isEditable() {
        return filteredDataSet != null && filteredDataSet.isEditable();
    }

    public void setData(int index, double x, double y) {
        filteredDataSet.setData(index, x, y);
    }

    public void addData(double x, double y) {
        filteredDataSet.addData(x, y);
    }

    /**
     * Called before the points [<code>idx0</code>, <code>idx1</code>] of the
     * filtered data set change.
     */
    protected void noteBeforeDataChanged(int idx0, int idx1) {
        fireDataChangedEvent(idx0, idx1, DataSetContentsEvent.BEFORE_DATA_CHANGED);
    }

    /**
     * Called after the points [<code>idx0</code>, <code>idx1</code>] of the
     * filtered data set, announced before, have changed.
     */
    protected void noteAfterDataChanged(int idx0, int idx1) {
        fireDataChangedEvent(idx0, idx1, DataSetContentsEvent.AFTER_DATA_CHANGED);
    }

    /**
     * Called when the points [<code>idx0</code>, <code>idx1</code>] of the
     * filtered data set have changed.
     */
    protected void noteDataChanged(int idx0, int idx1) {
        fireDataChangedEvent(idx0, idx1, DataSetContentsEvent.DATA_CHANGED);
    }

    /**
     * Called when the points [<code>idx0</code>, <code>idx1</code>] have
     * been added to the filtered data set.
     */
    protected void noteDataAdded(int idx0, int idx1) {
        fireDataAddedEvent(idx0, idx1);
    }

    /**
     * Called when the labels of the points [<code>idx0</code>,
     * <code>idx1</code>] of the filtered data set have changed.
     */
    protected void noteDataLabelChanged(int idx0, int idx1) {
        fireDataChangedEvent(idx0, idx1, DataSetContentsEvent.DATA_LABEL_CHANGED);
    }

    /**
     * Called when the whole filtered data set has changed.
     */
    protected void noteFullUpdate() {
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    /**
     * Returns a copy that shows the same filtered data set.
     */
    public Object clone() {
        IlvFilterDataSet ds = (IlvFilterDataSet) super.clone();
        ds.listener = null;
        ds.attach();
        return ds;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        attach();
    }

    private final class Listener implements DataSetListener, Serializable {
        public void dataSetContentsChanged(DataSetContentsEvent event) {
            int i0 = event.getFirstIdx();
            int i1 = event.getLastIdx();
            switch (event.getType()) {
            case DataSetContentsEvent.BEFORE_DATA_CHANGED:
                noteBeforeDataChanged(i0, i1);
                break;
            case DataSetContentsEvent.AFTER_DATA_CHANGED:
                noteAfterDataChanged(i0, i1);
                break;
            case DataSetContentsEvent.DATA_CHANGED:
                noteDataChanged(i0, i1);
                break;
            case DataSetContentsEvent.DATA_ADDED:
                noteDataAdded(i0, i1);
                break;
            case DataSetContentsEvent.DATA_LABEL_CHANGED:
                noteDataLabelChanged(i0, i1);
                break;
            default:
                noteFullUpdate();
            }
        }

        public void dataSetPropertyChanged(DataSetPropertyEvent event) {
            fireDataSetPropertyEvent(new DataSetPropertyEvent(IlvFilterDataSet.this, event));
        }
    }
}
