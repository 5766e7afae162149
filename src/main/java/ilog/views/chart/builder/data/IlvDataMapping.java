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

    public TableModel getTableModel()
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
     * Returns the mapping that a table model suggests: the first column of dates gives the x
     * values of time series, the first column of other text the data labels, and each column
     * of numbers a series named after it. The values of a column tell its kind when its class
     * does not: strings that all read as numbers make a column of numbers.
     */
    public static IlvDataMapping autoMapping(TableModel model)
    {
        int n = model.getColumnCount();
        int[] kinds = new int[n];
        int x = -1;
        int labels = -1;
        for (int i = 0; i < n; i++) {
            kinds[i] = getKind(model, i);
            if (x == -1 && kinds[i] == DATES) {
                x = i;
            } else if (labels == -1 && kinds[i] == TEXT) {
                labels = i;
            }
        }
        IlvDataMapping m = new IlvDataMapping(model);
        for (int i = 0; i < n; i++) {
            if (kinds[i] == NUMBERS) {
                m.addSeries(new Series(x, i, labels, x != -1, model.getColumnName(i)));
            }
        }
        return m;
    }

    private static final int NUMBERS = 0;
    private static final int DATES = 1;
    private static final int TEXT = 2;

    private static int getKind(TableModel model, int col)
    {
        Class c = model.getColumnClass(col);
        if (Number.class.isAssignableFrom(c)) {
            return NUMBERS;
        }
        if (Date.class.isAssignableFrom(c)) {
            return DATES;
        }
        IlvStringConverter conv = new IlvStringConverter(
            model instanceof IlvCSVTableModel ? ((IlvCSVTableModel) model).getNumberLocale() : null);
        int kind = -1;
        for (int r = 0; r < model.getRowCount(); r++) {
            Object v = model.getValueAt(r, col);
            if (v == null || v.toString().trim().length() == 0) {
                continue;
            }
            int k = v instanceof Date ? DATES
                : v instanceof Number || !Double.isNaN(conv.toDouble(v)) ? NUMBERS : TEXT;
            if (kind != -1 && k != kind) {
                return TEXT;
            }
            kind = k;
        }
        return kind == -1 ? TEXT : kind;
    }
}
