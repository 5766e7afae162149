package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.util.internal.sorter.IlvDoubleSorter;
import ilog.views.chart.util.internal.sorter.IlvFastDoubleSorter;

/**
 * A data set that internally sorts data points by their x-coordinate.
 */
public class IlvXSortedDataSet
    extends IlvFilterDataSet
    implements Cloneable {
    
    private IlvDoubleSorter sorter;
    private transient int changeStart, changeEnd;

    void rebuildSorter() {
        IlvDoubleSorter s = new IlvFastDoubleSorter();
        int i;
        for (i = 0; i < super.getDataCount(); ++i)
            s.add(super.getXData(i), i);
        sorter = s;
    }

    void refreshSortState() {
        int i;
        boolean isSorted = true;
        for (i = 1; i < super.getDataCount(); ++i)
            if (!(super.getXData(i-1) <= super.getXData(i))) {
                isSorted = false;
                break;
            }
        if (isSorted)
            sorter = null;
        else
            rebuildSorter();
    }

    /**
     * Gets the specified data point's x coordinate.
     * @param index Data point's index.
     */
    public double getXData(int index) {
        return sorter != null ? sorter.getX(index) : super.getXData(index);
    }

    /**
     * Gets the specified data point's y coordinate.
     * @param index Data point's index.
     */
    public double getYData(int index) {
        return super.getYData(sorter != null ? sorter.getIndex(index) : index);
    }

    /**
     * Sets the specified data point's coordinates.
     * @param index Data point's index.
     * @param x The given x-index value.
     * @param y The given y-index value.
     */
    public void setData(int index, double x, double y) {
        super.setData(sorter != null ? sorter.getIndex(index) : index, x, y);
    }    

    /**
     * Adds one data point to the end of the current data set.
     * @param x The data point's x-coordinate.
     * @param y The data point's y-coordinate.
     */
    public void addData(double x, double y) {
        super.addData(x, y);
    }    

    /**
     * Gets the label of the specified data point.
     * @param index Data point's index.
     */
    public String getDataLabel(int index) {
        return super.getDataLabel(sorter != null ? sorter.getIndex(index) : index);
    }

    /**
     * Computes the range of all <em>x</em>-coordinates in the data set,
     * or an empty interval if there is no data.
     * @param interval The interval to modify.
     * @return interval The specified interval to modify 
     * or a new interval if the specified one is <tt>null</tt>     
     * where <tt>interval.min</tt> and <tt>interval.max</tt> are set to the range.
     */
    public IlvDataInterval getXRange(IlvDataInterval interval) {
        if (interval == null)
            interval = new IlvDataInterval();
        
        int count = getDataCount();
        if (count > 0) {
            interval.min = getXData(0);
            interval.max = getXData(count - 1);
        } else
            interval.empty();

        return interval;
    }

    public boolean isXValuesSorted() {
        return true;
    }

    /**
     * Internal method called by notifier.
     * Called before data values have changed.
     * Notifies listeners with data changed event type.
     */
    public void noteBeforeDataChanged(int idx0, int idx1) {
        if (idx0 > idx1)
            return;
        
        if (sorter != null && !(idx0 == 0 && idx1 == sorter.size() - 1)) {
            int k;
            int newIdx0 = Integer.MAX_VALUE;
            int newIdx1 = Integer.MIN_VALUE;
            for (k = idx0; k <= idx1; ++k) {
                int i = sorter.inverse(k);
                if (i < newIdx0)
                    newIdx0 = i;
                if (i > newIdx1)
                    newIdx1 = i;
            }
            idx0 = newIdx0;
            idx1 = newIdx1;
        }
        
        changeStart = idx0;
        changeEnd = idx1;
        
        fireDataChangedEvent(idx0, idx1, 1);
    }

    /**
     * Internal method called by notifier.
     * Called after data values have changed.
     * Notifies listeners with data changed event type.
     */    
    public void noteAfterDataChanged(int idx0, int idx1) {
        if (idx0 > idx1)
            return;
        
        int newIdx0, newIdx1;
        if (idx0 == 0 && idx1 == (sorter != null ? sorter.size() : getDataCount()) - 1) {
            refreshSortState();
            newIdx0 = idx0;
            newIdx1 = idx1;
        } else if (sorter == null) {
            if (idx0 != changeStart || idx1 != changeEnd)
                throw new IllegalStateException("unpaired BEFORE_DATA_CHANGED and AFTER_DATA_CHANGED events");
            boolean isSorted = true;
            if (idx0 != 0 && !(super.getXData(idx0 - 1) <= super.getXData(idx0)))
                isSorted = false;
            if (idx1 != getDataCount() - 1 && !(super.getXData(idx1) <= super.getXData(idx1 + 1)))
                isSorted = false;
            if (isSorted) {
                int k;
                for (k = idx0 + 1; k <= idx1; ++k)
                    if (!(super.getXData(k-1) <= super.getXData(k))) {
                        isSorted = false;
                        break;
                    }
            }
            newIdx0 = idx0;
            newIdx1 = idx1;
            if (!isSorted) {
                rebuildSorter();
                int k;
                for (k = idx0; k <= idx1; ++k) {
                    int i = sorter.inverse(k);
                    if (i < newIdx0)
                        newIdx0 = i;
                    if (i > newIdx1)
                        newIdx1 = i;
                }
            }
        } else {
            newIdx0 = Integer.MAX_VALUE;
            newIdx1 = Integer.MIN_VALUE;
            int k;
            for (k = idx0; k <= idx1; ++k) {
                int i = sorter.inverse(k);
                if (i < newIdx0)
                    newIdx0 = i;
                if (i > newIdx1)
                    newIdx1 = i;

                sorter.remove(i);
                --newIdx1;

                int j = sorter.add(super.getXData(k), k);
                if (j < newIdx0)
                    newIdx0 = j;
                if (j > newIdx1)
                    newIdx1 = j;
                else
                    ++newIdx1;
            }
        }
        
        if (!(newIdx0 <= changeStart && changeEnd <= newIdx1))
            throw new IllegalStateException("unpaired BEFORE_DATA_CHANGED and AFTER_DATA_CHANGED events");
        
        fireDataChangedEvent(changeStart, changeEnd, 2);
        
        if (newIdx0 == changeStart) {
            if (newIdx1 != changeEnd)
                fireDataChangedEvent(changeEnd + 1, newIdx1, 3);
        } else if (newIdx1 == changeEnd)
            fireDataChangedEvent(newIdx0, changeStart - 1, 3);
        else
            fireDataChangedEvent(newIdx0, newIdx1, 3);

        resetChangeRange();
    }

    /**
     * Internal method called by notifier.
     * Called when some data points belonging to the data set have
     * changed.
     * Notifies listeners with data changed event type.
     */
    public void noteDataChanged(int idx0, int idx1) {
        if (idx0 > idx1)
            return;
        
        int newIdx0, newIdx1;
        if (idx0 == 0 && idx1 == (sorter != null ? sorter.size() : getDataCount()) - 1) {
            refreshSortState();
            newIdx0 = idx0;
            newIdx1 = idx1;
        } else if (sorter == null) {
            boolean isSorted = true;
            if (idx0 != 0 && !(super.getXData(idx0 - 1) <= super.getXData(idx0)))
                isSorted = false;
            if (idx1 != getDataCount() - 1 && !(super.getXData(idx1) <= super.getXData(idx1 + 1)))
                isSorted = false;
            if (isSorted) {
                int k;
                for (k = idx0 + 1; k <= idx1; ++k)
                    if (!(super.getXData(k-1) <= super.getXData(k))) {
                        isSorted = false;
                        break;
                    }
            }
            newIdx0 = idx0;
            newIdx1 = idx1;
            if (!isSorted) {
                rebuildSorter();
                int k;
                for (k = idx0; k <= idx1; ++k) {
                    int i = sorter.inverse(k);
                    if (i < newIdx0)
                        newIdx0 = i;
                    if (i > newIdx1)
                        newIdx1 = i;
                }
            }
        } else {
            newIdx0 = Integer.MAX_VALUE;
            newIdx1 = Integer.MIN_VALUE;
            int k;
            for (k = idx0; k <= idx1; ++k) {
                int i = sorter.inverse(k);
                if (i < newIdx0)
                    newIdx0 = i;
                if (i > newIdx1)
                    newIdx1 = i;

                sorter.remove(i);
                --newIdx1;

                int j = sorter.add(super.getXData(k), k);
                if (j < newIdx0)
                    newIdx0 = j;
                if (j > newIdx1)
                    newIdx1 = j;
                else
                    ++newIdx1;
            }
        }

        fireDataChangedEvent(newIdx0, newIdx1, 3);
    }

    /**
     * Internal method called by notifier.
     * Called when some data points have been added into the data set.
     * Notifies listeners with data added event type.
     */
    public void noteDataAdded(int idx0, int idx1) {
        if (idx0 > idx1)
            return;

        if ((sorter != null && idx0 != sorter.size()) || idx1 != super.getDataCount() - 1) {
            // Not a plain append at the end: treat as a full update
            noteFullUpdate();
        } else {
            int newIdx0;
            if (sorter == null) {
                boolean isSorted = true;
                if (idx0 != 0 && !(super.getXData(idx0 - 1) <= super.getXData(idx0)))
                    isSorted = false;
                if (isSorted) {
                    int k;
                    for (k = idx0 + 1; k <= idx1; ++k)
                        if (!(super.getXData(k-1) <= super.getXData(k))) {
                            isSorted = false;
                            break;
                        }
                }
                if (isSorted)
                    newIdx0 = idx0;
                else {
                    rebuildSorter();
                    newIdx0 = idx0;
                    int k;
                    for (k = idx0; k <= idx1; ++k) {
                        int i = sorter.inverse(k);
                        if (i < newIdx0)
                            newIdx0 = i;
                    }
                }
            } else {
                newIdx0 = Integer.MAX_VALUE;
                int k;
                for (k = idx0; k <= idx1; ++k) {
                    int i = sorter.add(super.getXData(k), k);
                    if (i < newIdx0)
                        newIdx0 = i;
                }
            }
            
            if (newIdx0 < idx0)
                fireDataChangedEvent(newIdx0, idx0 - 1, 3);
            
            fireDataAddedEvent(idx0, idx1);                        
        }
    }

    /**
     * Internal method called by notifier.
     * Called when one data point's associated label has changed in the data set.
     * Notifies listeners with label changed event type.
     */
    public void noteDataLabelChanged(int idx0, int idx1) {
        if (idx0 > idx1)
            return;

        int newIdx0, newIdx1;
        if (sorter == null || (idx0 == 0 && idx1 == sorter.size() - 1)) {
            newIdx0 = idx0;
            newIdx1 = idx1;
        } else {
            newIdx0 = Integer.MAX_VALUE;
            newIdx1 = Integer.MIN_VALUE;
            int k;
            for (k = idx0; k <= idx1; ++k) {
                int i = sorter.inverse(k);
                if (i < newIdx0)
                    newIdx0 = i;
                if (i > newIdx1)
                    newIdx1 = i;
            }
        }

        fireDataChangedEvent(newIdx0, newIdx1, 5);
    }

    /**
     * Internal method called by notifier.
     * Re-checks the sort state and notifies listeners of a bulk update
     * of the whole data set.
     */
    public void noteFullUpdate() {
        refreshSortState();
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    private void resetChangeRange() {
        changeStart = 0;
        changeEnd = -1;
    }
    
    /**
     * Constructor.
     */
    public IlvXSortedDataSet() {
        super();
    }

    /**
     * Constructor.
     * @param dataSet Filtered data set.
     */
    public IlvXSortedDataSet(IlvDataSet dataSet) {
        super();
        setFilteredDataSet(dataSet);
    }

    @Override
    void onSetFilteredDataSet(IlvDataSet dataSet) {
        super.onSetFilteredDataSet(dataSet);
        refreshSortState();
    }

    public void dispose() {
        sorter = null;
        super.dispose();
    }

    public void disconnect() {
        sorter = null;
        super.disconnect();
    }

    public Object clone() {
        IlvXSortedDataSet ds = (IlvXSortedDataSet)super.clone();
        ds.resetChangeRange();
        if (sorter != null)
            ds.rebuildSorter();
        return ds;
    }
    
}
