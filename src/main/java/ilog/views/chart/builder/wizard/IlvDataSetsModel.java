/*
 * Presents a group of chart data sets as an editable Swing table, with one column for each X,
 * label or Y series, and records in an IlvDataMapping how those columns form series. The
 * constructor builds the column mappers once. Each table call is routed to the mapper for its
 * column, which reads or writes the data set and marks the optional document modified only on a
 * real change. Default data sets with an equal shared-X property share one X column, and default
 * data sets without that property get no X column. Every other data set gets its own X column. The
 * row count is that of the longest data set, and shorter ones show null past their end.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Implementation of a table model that describes a set of data sets.
 */
public class IlvDataSetsModel
    extends AbstractTableModel
{
    /**
     * Adapts one table column to one aspect of a data set; getValue and setValue take the table
     * row as the data point index.
     */
    private static interface ColumnMapper
    {
        public Object getValue(int row);
        
        public void setValue(int row, Object value);
        
        public boolean isEditable();
        
        public String getName();
        
        public Class getColumnClass();
    }
    
    /**
     * Exposes a data set's X values; time-series X values are kept as millisecond doubles and
     * shown as Date, others as Double.
     */
    private static class XMapper
    implements ColumnMapper
    {
        private IlvDataSet dataSet;
        private boolean timeSeriesX;
        
        public XMapper(IlvDocument document, IlvDataSet dataSet)
        {
            this.document = document;
            this.dataSet = dataSet;
            // The time-series flag is read once here, so getValue, setValue and getColumnClass
            // keep the type seen at construction.
            timeSeriesX = IlvDataSetProperty.isXTimeSeries(dataSet);
        }

        public Object getValue(int row)
        {
            // The table has as many rows as the longest data set, so rows past this data set's end
            // show an empty cell.
            if (row < dataSet.getDataCount()) {
                return timeSeriesX ?
                        (Object) new Date((long) dataSet.getXData(row)) :
                        (Object) new Double(dataSet.getXData(row));
            } else {
                return null;
            }
        }

        public void setValue(int row, Object value)
        {
            if (row < dataSet.getDataCount()) {
                double old = dataSet.getXData(row);
                // A value of the wrong type for the column, such as a String in a Date column,
                // becomes NaN.
                double val = timeSeriesX ?
                    (value instanceof Date ?
                            (double) ((Date) value).getTime() : Double.NaN) :
                    (value instanceof Number ?
                            ((Number) value).doubleValue() : Double.NaN);
                // Writing only on a change keeps an unchanged edit from marking the document
                // modified.
                if (old != val) {
                    // setData sets X and Y together, so the current Y is read back and passed
                    // unchanged.
                    dataSet.setData(row, val, dataSet.getYData(row));
                    if (document != null) {
                        document.setModified(true);
                    }
                }
            }
        }

        public boolean isEditable()
        {
            return dataSet.isEditable();
        }

        public String getName()
        {
            return dataSet.getName() + " (X)";
        }

        private IlvDocument document;
        
        public Class getColumnClass()
        {
            return timeSeriesX ? Date.class : Double.class;
        }
        
    }
    
    /**
     * Exposes per-point labels; only IlvDefaultDataSet has a label setter, so labels of other data
     * sets are read-only here.
     */
    private static class LabelMapper
    implements ColumnMapper
    {
        private IlvDataSet dataSet;
        
        public LabelMapper(IlvDocument document, IlvDataSet dataSet)
        {
             this.document = document;
             this.dataSet = dataSet;
        }

        public Object getValue(int row)
        {
            return row < dataSet.getDataCount() ? 
                dataSet.getDataLabel(row) : null;
        }
        
        public void setValue(int row, Object value)
        {
            if (dataSet instanceof IlvDefaultDataSet) {
                if (row >= dataSet.getDataCount()) {
                    return;
                }
                String oldName = dataSet.getDataLabel(row);
                // With no old label, reference comparison makes only a non-null value count as a
                // change; otherwise equals decides.
                boolean valueChanged = oldName == null ?
                    oldName != value : ! oldName.equals(value);
                if (valueChanged) {
                    ((IlvDefaultDataSet) dataSet).setDataLabel(row, (String) value);
                    if (document != null) {
                        document.setModified(true);
                    }
                }
            } else {
                // Reached only when a caller ignores isEditable, which is false for these data
                // sets.
                throw new UnsupportedOperationException();
            }
        }

        public boolean isEditable()
        {
            return dataSet instanceof IlvDefaultDataSet;
        }

        public String getName()
        {
            return dataSet.getName() + " (Label)";
        }

        private IlvDocument document;
        
        public Class getColumnClass()
        {
            return String.class;
        }
        
    }
    
    /**
     * Exposes a data set's Y values, typed like XMapper but from the Y time-series flag; its
     * unsuffixed name also becomes the series name.
     */
    private static class YMapper
    implements ColumnMapper
    {
        private IlvDataSet dataSet;
        private boolean timeSeriesY;
        
        public YMapper(IlvDocument document, IlvDataSet dataSet)
        {
            this.document = document;
            this.dataSet = dataSet;
            timeSeriesY = IlvDataSetProperty.isYTimeSeries(dataSet);
        }

        public Object getValue(int row)
        {
            if (row < dataSet.getDataCount()) {
                return timeSeriesY ?
                        (Object) new Date((long) dataSet.getYData(row)) :
                        (Object) new Double(dataSet.getYData(row));
            } else {
                return null;
            }
        }

        public void setValue(int row, Object value)
        {
            if (row < dataSet.getDataCount()) {
                double old = dataSet.getYData(row);
                double val = timeSeriesY ?
                    (value instanceof Date ?
                            (double) ((Date) value).getTime() : Double.NaN) :
                    (value instanceof Number ?
                            ((Number) value).doubleValue() : Double.NaN);
                if (old != val) {
                    // The current X is passed back so only Y changes.
                    dataSet.setData(row, dataSet.getXData(row), val);
                    if (document != null) {
                        document.setModified(true);
                    }
                }
            }
        }

        public boolean isEditable()
        {
            return dataSet.isEditable();
        }

        public String getName()
        {
            return dataSet.getName();
        }

        private IlvDocument document;
        
        public Class getColumnClass()
        {
            return IlvDataSetProperty.isYTimeSeries(dataSet) ?
                    Date.class : Double.class;
        }
    }
    
    /**
     * Set in the constructor to the largest data count among all data sets; stays 0 for an empty
     * array.
     */
    int rowCount = 0;
    /**
     * Index in this array equals the table column index; the array is fixed after construction.
     */
    ColumnMapper[] columnMappers;
    /**
     * The constructor adds one Series per data set, each naming its X, Y and label column indexes.
     */
    IlvDataMapping mapping = new IlvDataMapping(this);

    /**
     * Constructor.
     * @param dataSets The datasets for this table model.
     */
    public IlvDataSetsModel(IlvDataSet[] dataSets)
    {
        // With no document, edits change the data sets without marking anything modified.
        this(null, dataSets);
    }
    
    /**
     * Constructor.
     * @param document The document that this will be used with (for 
     * notification of datachanges).
     * @param dataSets The datasets for this table model.
     */
    public IlvDataSetsModel(IlvDocument document, IlvDataSet dataSets[])
    {
        // Create a list of mappers - these are the actual classes
        // that get data from and set value into the data sets that
        // then map onto each table column.
        List mappersList = new ArrayList();
        // Next free column index; each mapper takes the current value before the increment, so it
        // matches the mapper's position in mappersList.
        int colIndex = 0;
        
        // Map the X axis datasets that have default data.
        // First collect all the datasets associated with the same shared X data
        Map datasetsWithSharedX = new HashMap(); 
        // Private sentinel key that collects default data sets lacking a shared X property into
        // one group of their own.
        Object noSharedXObj = new Object();
        // Find the row count and group the default datasets by shared X
        for (int i = 0; i < dataSets.length; i++) {
            // Every data set, default or not, counts toward the row count.
            if (dataSets[i].getDataCount() > rowCount) {
                rowCount = dataSets[i].getDataCount();
            }
            IlvDataSet ds = dataSets[i];
            if (ds instanceof IlvDefaultDataSet) {
                // Data sets with equal values of this property form one group and will share one X
                // column.
                Object sharedX = ds.getProperty("_Ilv_SHAREDX_PROP"); 
                if (sharedX == null) {
                    sharedX = noSharedXObj;
                }
                List groupedDs = (List) datasetsWithSharedX.get(sharedX);
                if (groupedDs == null) {
                    groupedDs = new ArrayList();
                    datasetsWithSharedX.put(sharedX, groupedDs);
                }
                groupedDs.add(ds);
            }
        }
        
        // Now loop through, first datasets with shared x
        // The first time we encounter one of these, output the mapper
        // for the X axis. Optionally output the label and Y data.
        // Then add a series entry to the mapping.
        Iterator it = datasetsWithSharedX.entrySet().iterator();
        // X column for the current series, or -1 for none; kept across a shared group so later
        // members reuse the first member's X column.
        int xColIndex = -1;      
        while (it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            List dsList = (List) entry.getValue();
            Iterator it2 = dsList.iterator();
            // True only before the first data set of a real shared-X group is handled, so each
            // such group emits exactly one X column.
            boolean sharedXFirst = entry.getKey() != noSharedXObj;
            while (it2.hasNext()){
                
                IlvDataSet ds = (IlvDataSet) it2.next();
                if (sharedXFirst) {
                    mappersList.add(new XMapper(document, ds));
                    xColIndex = colIndex++;
                    sharedXFirst = false;
                } else if (entry.getKey() == noSharedXObj) {
                    // Default data sets without a shared X get no X column.
                    xColIndex = -1;
                }
                int labelColIndex = -1;
                // A label column is added only when the first point has a non-empty label; labels
                // on later points alone add none.
                if (ds.getDataCount() > 0 &&
                        ds.getDataLabel(0) != null &&
                        ds.getDataLabel(0).length() > 0) {
                    mappersList.add(new LabelMapper(document, ds));
                    labelColIndex = colIndex++;
                }
                ColumnMapper ymapper = new YMapper(document, ds);
                mappersList.add(ymapper);
                // Example: A and B share an X key and A has labels, giving columns X(A)=0,
                // Label(A)=1, Y(A)=2, Y(B)=3 and series (0,2,1) and (0,3,-1); groups follow
                // HashMap iteration order.
                IlvDataMapping.Series s = new IlvDataMapping.Series(xColIndex, 
                                         colIndex, 
                                         labelColIndex,
                                         IlvDataSetProperty.isXTimeSeries(ds),
                                         ymapper.getName());
                mapping.addSeries(s);                    
                // Advances past the Y column just added.
                colIndex++;                
            }            
        }
        
        // Map the X axis datasets that don't have default data
        for (int i = 0; i < dataSets.length; i++) {
            IlvDataSet ds = dataSets[i];
            if (! (ds instanceof IlvDefaultDataSet)) {
                mappersList.add(new XMapper(document, ds));
                xColIndex = colIndex++;
                int labelColIndex = -1;
                if (ds.getDataCount() > 0 && 
                    ds.getDataLabel(0) != null &&
                    ds.getDataLabel(0).length() > 0) {
                    mappersList.add(new LabelMapper(document, ds));
                    labelColIndex = colIndex++;
                }
                ColumnMapper ymapper = new YMapper(document, ds);
                mappersList.add(ymapper);                
                IlvDataMapping.Series s = 
                    new IlvDataMapping.Series(xColIndex,
                                              colIndex,
                                              labelColIndex,
                                              IlvDataSetProperty.isXTimeSeries(ds),
                                              ymapper.getName());
                mapping.addSeries(s);
                colIndex++;
            }
        }
        columnMappers =
            (ColumnMapper[])mappersList.toArray(new ColumnMapper[mappersList.size()]);
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getColumnCount()
    {
        return columnMappers.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // The column selects the mapper; a row past that data set's count returns null.
        return columnMappers[columnIndex].getValue(rowIndex);
    }
    
    public void setValueAt(Object v, int row, int column)
    {
        // The X and Y mappers ignore edits to rows past the data set's count.
        columnMappers[column].setValue(row, v);
    }
    
    public boolean isCellEditable(int row, int column)
    {
        // Editability is decided per column from its data set, not per row.
        return columnMappers[column].isEditable();
    }
    
    public String getColumnName(int index)
    {
        return columnMappers[index].getName();
    }
   
    /**
     * Returns the mapping object associated with this model. 
     */
    public IlvDataMapping getMapping()
    {
        return mapping;
    }
    
    public Class getColumnClass(int column)
    {
        return columnMappers[column].getColumnClass();
    }
    
}
