package ilog.views.chart.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The default data source: a list of data sets that can be edited freely.
 */
public class IlvDefaultDataSource extends IlvAbstractDataSource
    implements Serializable {

    /**
     * Creates a data source with no data set.
     */
    public IlvDefaultDataSource() {
    }

    /**
     * Creates a data source holding the given data sets.
     */
    public IlvDefaultDataSource(IlvDataSet[] dataSets) {
        initDataSets(dataSets);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getDataSets());
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initDataSets((IlvDataSet[]) in.readObject());
    }
}
