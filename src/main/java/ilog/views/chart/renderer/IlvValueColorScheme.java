package ilog.views.chart.renderer;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.util.Collection;

/**
 * Abstract class for color schemes where the color of an object depends on
 * its value in a column of the data model.
 *
 * @see ilog.views.chart.renderer.IlvNormalizedValueColorScheme
 */
public abstract class IlvValueColorScheme extends IlvColorScheme
{

    protected IlvValueColorScheme()
    {
    }

    /**
     * Creates the color distribution of the values of a column whose values
     * are continuous.
     * @param model The data model.
     * @param columnInfo The column of the values.
     * @param converter The converter of the column's minimum and maximum to numbers.
     */
    public abstract IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                                IlvDataColumnInfo columnInfo,
                                                                                IlvDataConverter converter);

    /**
     * Creates the color distribution of the values of an enumerated column.
     * @param model The data model.
     * @param columnInfo The column of the values.
     * @param values The enumerated values, in their order.
     */
    public abstract IlvEnumeratedColorDistribution createEnumeratedDistribution(IlvTreeListModel model,
                                                                                IlvDataColumnInfo columnInfo,
                                                                                Collection values);

}
