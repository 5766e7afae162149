package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.util.EventObject;

/**
 * An event sent when the data sets of a data source change.
 * <p>
 * The event covers the data source positions [<code>getStartIdx()</code>,
 * <code>getEndIdx()</code>]. {@link #getDataSets()} returns the data sets
 * involved, in order: element <code>i</code> is the data set at position
 * <code>getStartIdx() + i</code> (for a removal, the position it had before
 * it was removed).
 */
public class DataSourceEvent extends EventObject {

    /** Data sets were added. */
    public static final int DATASET_ADDED = 1;

    /** Data sets were removed. */
    public static final int DATASET_REMOVED = 2;

    /** Data sets were replaced by other ones. */
    public static final int DATASET_CHANGED = 3;

    private final int type;
    private final int startIdx;
    private final int endIdx;
    private final IlvDataSet[] dataSets;

    public DataSourceEvent(IlvDataSource source, int type, int startIdx,
                           int endIdx, IlvDataSet[] dataSets) {
        super(source);
        this.type = type;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.dataSets = dataSets;
    }

    /** Returns the data source that changed. */
    public IlvDataSource getDataSource() {
        return (IlvDataSource) getSource();
    }

    /** Returns {@link #DATASET_ADDED}, {@link #DATASET_REMOVED} or {@link #DATASET_CHANGED}. */
    public int getType() {
        return type;
    }

    /** Returns the first position covered by the change. */
    public int getStartIdx() {
        return startIdx;
    }

    /** Returns the last position covered by the change. */
    public int getEndIdx() {
        return endIdx;
    }

    /**
     * Returns the data sets added or removed, or the replaced (old) data sets
     * for a {@link #DATASET_CHANGED} event.
     */
    public IlvDataSet[] getDataSets() {
        return dataSets;
    }
}
