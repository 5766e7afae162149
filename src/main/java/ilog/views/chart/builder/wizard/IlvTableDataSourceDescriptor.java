package ilog.views.chart.builder.wizard;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvDataConverter;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvSwingTableDataSource;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * The descriptor of an {@link IlvSwingTableDataSource} on a table model: a mapping makes one
 * data set of each of its series, named after the series.
 */
public class IlvTableDataSourceDescriptor extends IlvDataSourceDescriptor
{
    public IlvTableDataSourceDescriptor(TableModel tableModel,
                                        IlvSwingTableDataSource dataSource)
    {
        super(tableModel, dataSource);
    }

    /**
     * Sets the table model and the mapping on the data source. The string x column of a time
     * series is read with the series' date format.
     * @throws IlvDataMappingException if a column of a series does not exist or, for the x
     * and y values, holds values that do not read as numbers (or dates); the data source is
     * then left as it was.
     */
    @Override
    public void applyMapping(IlvDataMapping mapping) throws IlvDataMappingException
    {
        TableModel model = getTableModel();
        IlvSwingTableDataSource ds = (IlvSwingTableDataSource) getDataSource();
        IlvDataMapping.Series[] series = mapping.getSeries();
        IlvDataConverter[] converters = new IlvDataConverter[model.getColumnCount()];
        IlvAbstractTableDataSource.Mapping[] mappings =
            new IlvAbstractTableDataSource.Mapping[series.length];
        for (int i = 0; i < series.length; i++) {
            IlvDataMapping.Series s = series[i];
            if (s.xIdx != -1) {
                if (s.xIdx >= converters.length) {
                    throw new IlvDataMappingException(IlvDataMappingException.X_ERROR);
                }
                if (s.time && holdsStrings(model, s.xIdx)) {
                    converters[s.xIdx] = new IlvStringToDateConverter(
                        s.format != null ? s.format : DateFormat.getDateInstance());
                } else if (converters[s.xIdx] == null) {
                    converters[s.xIdx] = valueConverter(ds, model, s.xIdx);
                }
                check(model, s.xIdx, converter(ds, model, converters, s.xIdx),
                      IlvDataMappingException.X_ERROR);
            }
            if (s.yIdx < 0 || s.yIdx >= converters.length) {
                throw new IlvDataMappingException(IlvDataMappingException.Y_ERROR);
            }
            if (converters[s.yIdx] == null) {
                converters[s.yIdx] = valueConverter(ds, model, s.yIdx);
            }
            check(model, s.yIdx, converter(ds, model, converters, s.yIdx),
                  IlvDataMappingException.Y_ERROR);
            if (s.labelsIdx < -1 || s.labelsIdx >= converters.length) {
                throw new IlvDataMappingException(IlvDataMappingException.LABELS_ERROR);
            }
            mappings[i] = new IlvSwingTableDataSource.Mapping(
                ref(model, s.xIdx), ref(model, s.labelsIdx),
                new String[] {ref(model, s.yIdx)});
        }
        if (ds.getTableModel() != model) {
            // The mapping of another model may name columns this one does not have.
            ds.setMapping(null);
            ds.setTableModel(model);
        }
        for (int i = 0; i < converters.length; i++) {
            ds.setDataConverter(i, converters[i]);
        }
        ds.setMapping(mappings);
        for (int i = 0; i < series.length && i < ds.getDataSetCount(); i++) {
            ((IlvAbstractDataSet) ds.getDataSet(i)).setName(series[i].name);
            if (series[i].xIdx != -1
                && converters[series[i].xIdx] instanceof IlvStringToDateConverter) {
                IlvDataSetProperty.setXTimeSeries(ds.getDataSet(i), true);
            }
        }
    }

    /**
     * Returns whether a column holds strings: it is of the class <code>String</code>, or of
     * no class of values and its first value is a string.
     */
    private static boolean holdsStrings(TableModel model, int col)
    {
        Class c = model.getColumnClass(col);
        return c == String.class
            || (!Number.class.isAssignableFrom(c) && !Date.class.isAssignableFrom(c)
                && model.getRowCount() > 0 && model.getValueAt(0, col) instanceof String);
    }

    /**
     * Returns the converter of the class of the values of a column whose class is not that of
     * its values (such as <code>Object</code>), or <code>null</code> when the column class
     * gives the converter.
     */
    private static IlvDataConverter valueConverter(IlvSwingTableDataSource ds, TableModel model,
                                                   int col)
    {
        Class c = model.getColumnClass(col);
        if (c == String.class || Number.class.isAssignableFrom(c)
            || Date.class.isAssignableFrom(c) || model.getRowCount() == 0
            || model.getValueAt(0, col) == null) {
            return null;
        }
        return ds.getDataConverter(model.getValueAt(0, col).getClass());
    }

    private static IlvDataConverter converter(IlvSwingTableDataSource ds, TableModel model,
                                              IlvDataConverter[] converters, int col)
    {
        return converters[col] != null ? converters[col]
            : ds.getDataConverter(model.getColumnClass(col));
    }

    /** Checks that the values of a column, but empty ones, convert to numbers. */
    private static void check(TableModel model, int col, IlvDataConverter c, int error)
        throws IlvDataMappingException
    {
        for (int r = 0; r < model.getRowCount(); r++) {
            Object v = model.getValueAt(r, col);
            if (v != null && !(v instanceof Number) && v.toString().trim().length() > 0
                && (c == null || Double.isNaN(c.toDouble(v)))) {
                throw new IlvDataMappingException(error);
            }
        }
    }

    /**
     * Returns how a mapping names a column: its name, or its index when an earlier column
     * has the same name.
     */
    private static String ref(TableModel model, int col)
    {
        if (col == -1) {
            return null;
        }
        String name = model.getColumnName(col);
        for (int i = 0; i < col; i++) {
            if (name.equals(model.getColumnName(i))) {
                return String.valueOf(col);
            }
        }
        return name;
    }
}
