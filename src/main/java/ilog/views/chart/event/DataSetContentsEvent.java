package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;

import java.util.EventObject;

/**
 * An event sent when the data of a data set change.
 * <p>
 * The event covers the points of indices [<code>getFirstIdx()</code>,
 * <code>getLastIdx()</code>]. A {@link #FULL_UPDATE} event covers the whole
 * data set, whose points may all have changed.
 */
public class DataSetContentsEvent extends EventObject {

    /** The whole data set changed (points may have been added or removed). */
    public static final int FULL_UPDATE = 0;

    /** The points of the range are about to change. */
    public static final int BEFORE_DATA_CHANGED = 1;

    /** The points of the range, announced before, have changed. */
    public static final int AFTER_DATA_CHANGED = 2;

    /** The points of the range have changed. */
    public static final int DATA_CHANGED = 3;

    /** The points of the range have been added. */
    public static final int DATA_ADDED = 4;

    /** The labels of the points of the range have changed. */
    public static final int DATA_LABEL_CHANGED = 5;

    private final int type;
    private final int firstIdx;
    private final int lastIdx;

    /**
     * Creates a {@link #FULL_UPDATE} event.
     */
    public DataSetContentsEvent(IlvDataSet dataSet) {
        this(dataSet, FULL_UPDATE, -1, -1);
    }

    /**
     * Creates an event of the given type over the given range of indices.
     */
    public DataSetContentsEvent(IlvDataSet dataSet, int type, int firstIdx,
                                int lastIdx) {
        super(dataSet);
        this.type = type;
        this.firstIdx = firstIdx;
        this.lastIdx = lastIdx;
    }

    /** Returns the data set that changed. */
    public IlvDataSet getDataSet() {
        return (IlvDataSet) getSource();
    }

    /** Returns the type of the change. */
    public int getType() {
        return type;
    }

    /** Returns the first index of the changed range. */
    public int getFirstIdx() {
        return firstIdx;
    }

    /** Returns the last index of the changed range. */
    public int getLastIdx() {
        return lastIdx;
    }

    public String toString() {
        return getClass().getName() + "[type=" + type + ", first=" + firstIdx
            + ", last=" + lastIdx + "]";
    }
}
