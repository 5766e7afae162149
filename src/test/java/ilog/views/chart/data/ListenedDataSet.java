package ilog.views.chart.data;

import ilog.views.chart.event.DataSetListener;

/** A data set that counts its listeners, for the tests that check none is left behind. */
public class ListenedDataSet extends IlvDefaultDataSet {

    /** The number of listeners of the data set. */
    public int listeners;

    public ListenedDataSet(String name, double[] yValues) {
        super(name, yValues);
    }

    @Override
    public void addDataSetListener(DataSetListener l) {
        listeners++;
        super.addDataSetListener(l);
    }

    @Override
    public void removeDataSetListener(DataSetListener l) {
        listeners--;
        super.removeDataSetListener(l);
    }
}
