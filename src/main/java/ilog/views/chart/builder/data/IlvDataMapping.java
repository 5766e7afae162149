package ilog.views.chart.builder.data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The series that a table model gives: for each, its columns of x values, y values and labels.
 */
public class IlvDataMapping {

    /** A series: column indexes (-1: none, the x values are then the indexes). */
    public static class Series implements Cloneable {
        public int xIdx;
        public int yIdx;
        public int labelsIdx;
        public boolean time;
        public String name;
        public DateFormat format;

        public Series(int xIdx, int yIdx, int labelsIdx, boolean time, String name) {
            this(xIdx, yIdx, labelsIdx, time, name, null);
        }

        public Series(int xIdx, int yIdx, int labelsIdx, boolean time, String name, DateFormat format) {
            this.xIdx = xIdx;
            this.yIdx = yIdx;
            this.labelsIdx = labelsIdx;
            this.time = time;
            this.name = name;
            this.format = format;
        }

        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }

        /** Returns the name of the series. */
        public String toString() {
            return name;
        }
    }

    private final TableModel model;
    private final List series = new ArrayList();

    /** Creates an empty mapping of a table model (the model is not read). */
    public IlvDataMapping(TableModel model) {
        this.model = model;
    }

    public TableModel getTableModel() {
        return model;
    }

    public void addSeries(Series s) {
        series.add(s);
    }

    public Series[] getSeries() {
        return (Series[]) series.toArray(new Series[series.size()]);
    }
}
