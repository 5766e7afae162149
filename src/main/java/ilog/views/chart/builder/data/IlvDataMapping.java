package ilog.views.chart.builder.data;

import ilog.views.chart.data.IlvStringConverter;
import ilog.views.util.data.IlvCSVTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * How the columns of a table model make the series of a chart: each {@link Series} takes its
 * y values from one column, and optionally its x values and its data labels from others.
 */
public class IlvDataMapping
{
    /**
     * The series of a mapping. A column index of -1 means none: the x values are then the
     * point indices.
     */
    public static class Series implements Cloneable
    {
        public int xIdx;
        public int yIdx;
        public int labelsIdx;
        /** Whether the x values are dates. */
        public boolean time;
        public String name;
        /** The format that reads the dates of a string x column, or <code>null</code>. */
        public DateFormat format;

        public Series(int xIdx, int yIdx, int labelsIdx, boolean time, String name)
        {
            this(xIdx, yIdx, labelsIdx, time, name, null);
        }

        public Series(int xIdx, int yIdx, int labelsIdx, boolean time, String name,
                      DateFormat format)
        {
            this.xIdx = xIdx;
            this.yIdx = yIdx;
            this.labelsIdx = labelsIdx;
            this.time = time;
            this.name = name;
            this.format = format;
        }

        @Override
        public Object clone()
        {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }

        /** Returns the name of the series, which lists show. */
        @Override
        public String toString()
        {
            return name;
        }
    }

    /** A series of no columns, which new series are copied from. */
    public static final Series EMPTY_SERIES = new Series(-1, -1, -1, false, "");

    private final TableModel model;
    private final List series = new ArrayList();

    /**
     * Creates an empty mapping of a table model. The model is not read.
     */
    public IlvDataMapping(TableModel model)
    {
        this.model = model;
    }

    public TableModel getModel()
    {
        return model;
    }

    public void addSeries(Series s)
    {
        series.add(s);
    }

    public void removeSeries(Series s)
    {
        series.remove(s);
    }

    public Series[] getSeries()
    {
        return (Series[]) series.toArray(new Series[series.size()]);
    }

    public Iterator getSeriesIterator()
    {
        return series.iterator();
    }

    /**
     * Returns the mapping that a table model suggests: the first date column gives the x
     * values of time series, the first column of other text the data labels, and each column
     * of numbers (or of strings that all read as numbers) a series named after it.
     */
    public static IlvDataMapping autoMapping(TableModel model)
    {
        int n = model.getColumnCount();
        boolean[] numbers = new boolean[n];
        int x = -1;
        int labels = -1;
        for (int i = 0; i < n; i++) {
            Class c = model.getColumnClass(i);
            numbers[i] = Number.class.isAssignableFrom(c)
                || (c == String.class && readsAsNumbers(model, i));
            if (x == -1 && Date.class.isAssignableFrom(c)) {
                x = i;
            } else if (labels == -1 && c == String.class && !numbers[i]) {
                labels = i;
            }
        }
        IlvDataMapping m = new IlvDataMapping(model);
        for (int i = 0; i < n; i++) {
            if (numbers[i]) {
                m.addSeries(new Series(x, i, labels, x != -1, model.getColumnName(i)));
            }
        }
        return m;
    }

    /** Returns whether the strings of a column are numbers, in the locale of a CSV model. */
    private static boolean readsAsNumbers(TableModel model, int col)
    {
        IlvStringConverter c = new IlvStringConverter(
            model instanceof IlvCSVTableModel ? ((IlvCSVTableModel) model).getNumberLocale() : null);
        boolean any = false;
        for (int r = 0; r < model.getRowCount(); r++) {
            Object v = model.getValueAt(r, col);
            if (v != null && v.toString().trim().length() > 0) {
                if (Double.isNaN(c.toDouble(v))) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }
}
