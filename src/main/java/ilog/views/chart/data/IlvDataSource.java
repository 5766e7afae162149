package ilog.views.chart.data;

import ilog.views.chart.event.DataSourceListener;

import java.util.Iterator;

/**
 * An ordered collection of data sets, the data of a chart renderer.
 *
 * @see IlvDefaultDataSource
 */
public interface IlvDataSource {

    /** Returns the number of data sets. */
    int getDataSetCount();

    /** Returns the data set at position <code>index</code>. */
    IlvDataSet getDataSet(int index);

    /** Returns the position of the data set, or -1 if it is not in this source. */
    int getDataSetIndex(IlvDataSet dataSet);

    /** Returns <code>true</code> if the data set is in this source. */
    boolean containsDataSet(IlvDataSet dataSet);

    /** Returns an iterator over the data sets, in order. */
    Iterator getDataSetIterator();

    /** Returns a new array of the data sets. */
    IlvDataSet[] getDataSets();

    /** Returns <code>true</code> if data sets can be added, removed or replaced. */
    boolean isEditable();

    /** Replaces all the data sets. */
    void setDataSets(IlvDataSet[] dataSets);

    /** Adds a data set at the end. */
    void addDataSet(IlvDataSet dataSet);

    /** Inserts a data set at position <code>index</code>. */
    void addDataSet(int index, IlvDataSet dataSet);

    /**
     * Replaces the data set at position <code>index</code>; <code>null</code> removes it.
     */
    void setDataSet(int index, IlvDataSet dataSet);

    /** Removes a data set. */
    void removeDataSet(IlvDataSet dataSet);

    /** Adds a listener notified when the data sets change. */
    void addDataSourceListener(DataSourceListener listener);

    /** Removes a listener. */
    void removeDataSourceListener(DataSourceListener listener);
}
