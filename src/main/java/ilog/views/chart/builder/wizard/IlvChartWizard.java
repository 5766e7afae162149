package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wizard that makes the data source and the rendering of a chart: the data pages
 * (in-memory table, CSV file, database query), the data mapping page and the rendering type
 * page. The pages share the data source descriptor of the {@link #getContext context}; each
 * page sets its own style sheet on the preview chart. When the wizard is finished,
 * {@link #getDataSource} holds a copy of the preview chart's data and
 * {@link #getStyleSheets} its style sheets.
 */
public class IlvChartWizard extends IlvBuilderWizard
{
    /** The state the pages share. */
    public static class Context
    {
        /** The data source that the data pages make and the mapping page maps. */
        public IlvDataSourceDescriptor descriptor;
    }

    private final Context context = new Context();
    private final IlvChart chart = new IlvChart();
    private final boolean reconfigureMode;
    private final String[] templateStyleSheets;
    private final Map pageStyleSheets = new LinkedHashMap();
    private IlvDataSource dataSource;

    /**
     * Creates a chart wizard with its pages.
     * @param reconfigureMode Whether the wizard reconfigures the data of an existing chart:
     * it is then finished on the data mapping page.
     * @param templateStyleSheets The style sheets the chart has already, which the preview
     * chart starts with, or <code>null</code>.
     */
    public IlvChartWizard(IlvBuilder builder, boolean reconfigureMode,
                          String[] templateStyleSheets)
    {
        super(builder);
        this.reconfigureMode = reconfigureMode;
        this.templateStyleSheets = templateStyleSheets;
        chart.setPreferredSize(new Dimension(320, 260));
        setPreview(chart);
        addPage(new IlvMemoryConnectionPage());
        addPage(new IlvFlatFileConnectionPage());
        addPage(new IlvJDBCConnectionPage());
        addPage(new IlvDataMappingPage());
        addPage(new IlvRenderingTypePage());
        applyStyleSheets();
    }

    public Context getContext()
    {
        return context;
    }

    /** Returns the preview chart. */
    public IlvChart getChart()
    {
        return chart;
    }

    public boolean isReconfigureMode()
    {
        return reconfigureMode;
    }

    /** Returns whether the chart has style sheets already, which give its colors. */
    public boolean fromTemplate()
    {
        return templateStyleSheets != null;
    }

    /**
     * Sets the style sheet of a page on the preview chart, or removes it for
     * <code>null</code>.
     */
    public void setStyleSheet(IlvWizardPage page, String css)
    {
        if (css == null) {
            pageStyleSheets.remove(page);
        } else {
            pageStyleSheets.put(page, css);
        }
        applyStyleSheets();
    }

    /**
     * Returns the style sheets of the chart: those it started with, then those of the pages;
     * <code>null</code> when there are none.
     */
    public String[] getStyleSheets()
    {
        List l = new ArrayList();
        for (int i = 0; templateStyleSheets != null && i < templateStyleSheets.length; i++) {
            l.add(templateStyleSheets[i]);
        }
        l.addAll(pageStyleSheets.values());
        return l.isEmpty() ? null : (String[]) l.toArray(new String[l.size()]);
    }

    private void applyStyleSheets()
    {
        try {
            chart.setStyleSheets(getStyleSheets());
        } catch (IlvStylingException e) {
            IlvWizardUtil.reportException(this, e);
        }
    }

    /**
     * Returns the data source that the finished wizard made, or <code>null</code>.
     */
    public IlvDataSource getDataSource()
    {
        return dataSource;
    }

    /**
     * Copies the data of the preview chart, since the pages let go of their data sources
     * when the wizard is done; a preview with no data source gives an empty one.
     */
    @Override
    protected void finished()
    {
        IlvDataSet[] sets = chart.getDataSource() == null ? new IlvDataSet[0]
            : chart.getDataSource().getDataSets();
        for (int i = 0; i < sets.length; i++) {
            sets[i] = copy(sets[i]);
        }
        dataSource = new IlvDefaultDataSource(sets);
    }

    private static IlvDataSet copy(IlvDataSet ds)
    {
        int n = ds.getDataCount();
        double[] x = new double[n];
        double[] y = new double[n];
        String[] labels = new String[n];
        boolean labeled = false;
        for (int i = 0; i < n; i++) {
            x[i] = ds.getXData(i);
            y[i] = ds.getYData(i);
            labels[i] = ds.getDataLabel(i);
            labeled |= labels[i] != null;
        }
        IlvDefaultDataSet c = new IlvDefaultDataSet(ds.getName(), x, y);
        if (labeled) {
            c.setDataLabels(labels);
        }
        IlvDataSetProperty.setXTimeSeries(c, IlvDataSetProperty.isXTimeSeries(ds));
        IlvDataSetProperty.setYTimeSeries(c, IlvDataSetProperty.isYTimeSeries(ds));
        Object sharedX = ds.getProperty("_Ilv_SHAREDX_PROP");
        if (sharedX != null) {
            c.putProperty("_Ilv_SHAREDX_PROP", sharedX, false);
        }
        return c;
    }
}
