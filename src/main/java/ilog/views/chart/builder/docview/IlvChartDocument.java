/*
 * Builds the chart designer's document, made of a chart, the CSS rule model that styles it and a
 * map of objects kept per rule. The constructors chain so that the chart and its CSS strategy
 * exist before the superclass receives a rule model built on that strategy. The constructor adds
 * the decorations and loads the default rules with one color rule per series. It then binds one
 * `#decoN` rule to each decoration by position and ends by calling `styleRules`, which applies the
 * rules again whenever it is called. `getMatchedRules` handles point styles itself and passes
 * every other object to the strategy.
 */
package ilog.views.chart.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.chart.renderer.IlvSingleScatterRenderer;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.css.model.chart.bean.IlvDataSetStyleRenderer;
import ilog.views.css.model.chart.bean.IlvPolylineRendererBean;
import ilog.views.css.model.chart.bean.IlvScatterRendererBean;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.util.styling.IlvStylingException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The document of the chart designer: a chart, the CSS rules that style it and the rule
 * selection. The chart shows the data of {@link #createDefaultDataModel}, a legend, a data
 * indicator of a value (<code>#deco1</code>), an image decoration (<code>#deco2</code>), a
 * data indicator of a range (<code>#deco3</code>) and one of a window (<code>#deco4</code>);
 * it zooms and pans in Run mode.
 */
public class IlvChartDocument extends IlvBuilderDocument {
    /**
     * Colors are picked by data set index modulo the array length, so the seventh data set (index
     * 6) gets 6 % 6 = 0, the first color again.
     */
    private static final Color[] SERIES_COLORS = {
        new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
        new Color(0x990099), new Color(0x0099c6)};

    /** The rules of a new document. */
    static final String DEFAULT_STYLE_SHEET =
        "chart { renderingType: POLYLINE; interactors: \"IlvChartZoomInteractor, IlvChartPanInteractor\"; }\n"
        + "chartLegend { paintingBackground: true; }\n"
        + "chartGrid { majorPaint: #c0c0c0; }\n"
        + "chartScale[axisIndex=\"-1\"] { }\n"
        + "chartScale[axisIndex=\"0\"] { }\n"
        + "series { stroke: 2; }\n"
        + "point[index=\"2\"] { marker: DIAMOND; }\n"
        + "#deco1 { text: Target; }\n"
        + "#deco2 { drawOrder: -1; }\n"
        + "#deco3 { text: Peak; }\n"
        + "#deco4 { text: Zone; }\n";

    private final IlvChart chart;
    private final IlvChartCSSStrategy strategy;
    /**
     * Filled only by `replaceRuleObject` and read by `getRuleObject`; nothing here removes
     * entries.
     */
    private final Map ruleObjects = new HashMap();
    /**
     * True only while `styleRules` runs, and reset in its finally block.
     */
    private boolean styling;

    /** Creates a document whose chart shows the default data. */
    public IlvChartDocument(IlvApplication application) {
        // The chart's data source is built from the default table model, so a new document always
        // starts with the Month, Sales, Costs and Stock data.
        this(application, new IlvChart(createDataSource(createDefaultDataModel())));
    }

    private IlvChartDocument(IlvApplication application, IlvChart chart) {
        // A `this(...)` call must come first, so chaining is how one chart and one strategy are
        // both created before the superclass constructor runs.
        this(application, chart, new IlvChartCSSStrategy(chart));
    }

    private IlvChartDocument(IlvApplication application, IlvChart chart, IlvChartCSSStrategy strategy) {
        super(application, new IlvRuleModel(strategy));
        this.chart = chart;
        this.strategy = strategy;
        // The factory is installed before any style sheet is applied, so the data set styles the
        // rules create are renderer beans.
        IlvStylingSupport.Factory.set(new StylingFactory(), chart);
        chart.setLegendVisible(true);
        IlvDataIndicator indicator = new IlvDataIndicator(0, 25, null);
        indicator.setStyle(new IlvStyle(new BasicStroke(2), new Color(0x990000), new Color(0x40990000, true)));
        chart.addDecoration(indicator);
        // Draws a 24 by 24 translucent gray rounded square. The graphics context is disposed once
        // the drawing is done.
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x60808080, true));
        g.fillRoundRect(0, 0, 24, 24, 8, 8);
        g.dispose();
        chart.addDecoration(new IlvImageDecoration(image, IlvImageDecoration.ANCHORED, javax.swing.SwingConstants.NORTH_EAST));
        IlvDataIndicator range = new IlvDataIndicator(-1, new IlvDataInterval(3.5, 4.5), null);
        range.setStyle(new IlvStyle(new BasicStroke(1), new Color(0x109618), new Color(0x30109618, true)));
        chart.addDecoration(range);
        IlvDataIndicator window = new IlvDataIndicator(0, new IlvDataWindow(1.5, 2.5, 27, 32), null);
        window.setStyle(new IlvStyle(new BasicStroke(1), new Color(0xff9900), new Color(0x30ff9900, true)));
        chart.addDecoration(window);
        try {
            // The default rules and the per-series color rules are loaded as one style sheet. A
            // parse error aborts construction with an unchecked exception.
            getCSSEngine().getRuleModel().setStyleSheets(new String[] {
                DEFAULT_STYLE_SHEET + getSeriesColors(chart.getDataSource())});
        } catch (IlvStylingException e) {
            throw new IllegalStateException(e);
        }
        // The strategy's rule cache is refreshed before the rules are bound to the decorations and
        // applied.
        strategy.updateChartRuleCache(getCSSEngine().getRuleModel().getAllRules(false));
        List decoRules = new ArrayList();
        // The count starts at 1 and includes the size, so the decoration at list position 0 gets
        // `#deco1`; the four decorations added above take `#deco1` to `#deco4` when they are the
        // only ones.
        for (int i = 1; i <= chart.getDecorations().size(); i++) {
            decoRules.add(getRule("#deco" + i));
        }
        strategy.setDecorationRules(decoRules);
        styleRules();
    }

    /** A styling support whose data set styles also hold the properties of their renderers. */
    private static final class StylingFactory extends IlvStylingSupport.Factory {
        public IlvStylingSupport createStylingSupport(final IlvChart chart) {
            return new IlvStylingSupport(chart) {
                public IlvDataSetStyle createDataSetStyle(IlvDataSet dataSet) {
                    // The rendering type is read each time a style is created, so styles made
                    // after the type changes follow the new type; types other than polyline and
                    // scatter get the generic renderer style.
                    int type = chart.getRenderingType();
                    return type == IlvChart.POLYLINE ? new IlvPolylineRendererBean(dataSet, this)
                        : type == IlvChart.SCATTER ? new IlvScatterRendererBean(dataSet, this)
                        : new IlvDataSetStyleRenderer(dataSet, this);
                }
            };
        }
    }

    private IlvRule getRule(String selector) {
        try {
            return getCSSEngine().getRuleModel().getRule(selector, false);
        } catch (IlvStylingException e) {
            // Only the message of the styling exception is kept, not its cause.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Column 0 gives the data labels, and each later column becomes one data set named after its
     * column. The cast and unboxing below fail on a null or non-number cell. The default model
     * gives 3 data sets of 6 points each.
     */
    private static IlvDataSource createDataSource(TableModel model) {
        int rows = model.getRowCount();
        String[] labels = new String[rows];
        for (int r = 0; r < rows; r++) {
            // `String.valueOf` turns a null cell into the text "null" rather than failing.
            labels[r] = String.valueOf(model.getValueAt(r, 0));
        }
        IlvDataSet[] sets = new IlvDataSet[model.getColumnCount() - 1];
        for (int c = 1; c < model.getColumnCount(); c++) {
            double[] y = new double[rows];
            for (int r = 0; r < rows; r++) {
                y[r] = ((Number) model.getValueAt(r, c)).doubleValue();
            }
            IlvDefaultDataSet ds = new IlvDefaultDataSet(model.getColumnName(c), y);
            // All data sets share the same labels array.
            ds.setDataLabels(labels);
            sets[c - 1] = ds;
        }
        return new IlvDefaultDataSource(sets);
    }

    public IlvChart getChart() {
        return chart;
    }

    /** Tells whether the rules are being applied to the chart. */
    public boolean isStyling() {
        return styling;
    }

    /**
     * Applies the rules to the chart: as its style sheet, and to its decorations, each
     * by the rule of its index. The marker sizes and legend visibility of the data set styles
     * go to their renderers.
     */
    protected void styleRules() {
        IlvRuleModel model = getCSSEngine().getRuleModel();
        // The flag is set before any rule is applied, and the finally block clears it even when
        // styling fails.
        styling = true;
        try {
            // The rule model's whole style sheet becomes the chart's only style sheet.
            chart.setStyleSheets(new String[] {model.getStyleSheet()});
            List decos = chart.getDecorations();
            for (int i = 0; i < decos.size(); i++) {
                // The strategy finds the rule bound to this decoration through
                // `setDecorationRules`; a decoration with no rule is left as it is.
                IlvRule rule = strategy.getRule((IlvChartDecoration) decos.get(i));
                if (rule != null) {
                    strategy.initBeanFromRule(model, rule, decos.get(i));
                }
            }
            for (Iterator it = chart.getDataSetIterator(); it.hasNext();) {
                IlvDataSet ds = (IlvDataSet) it.next();
                IlvDataSetStyle style = IlvDataSetStyle.get(chart, ds);
                IlvChartRenderer r = getSingleRenderer(ds);
                // Legend visibility and marker size live on the renderer, so they are copied over
                // from the bean. Marker size is copied only when the bean matches the renderer
                // kind (polyline bean with polyline renderer, scatter bean with scatter renderer).
                if (style instanceof IlvDataSetStyleRenderer && r != null) {
                    r.setVisibleInLegend(((IlvDataSetStyleRenderer) style).isVisibleInLegend());
                    if (style instanceof IlvPolylineRendererBean && r instanceof IlvSinglePolylineRenderer) {
                        ((IlvSinglePolylineRenderer) r).setMarkerSize(((IlvPolylineRendererBean) style).getMarkerSize());
                    } else if (style instanceof IlvScatterRendererBean && r instanceof IlvSingleScatterRenderer) {
                        ((IlvSingleScatterRenderer) r).setMarkerSize(((IlvScatterRendererBean) style).getMarkerSize());
                    }
                }
            }
        } catch (IlvStylingException e) {
            // The error is logged rather than rethrown, so the chart is still repainted with
            // whatever was applied before the failure.
            log(e);
        } finally {
            styling = false;
        }
        chart.repaint();
    }

    /**
     * Returns the rules that style an object, the most specific first. A point style is
     * styled by the point rules whose objects it is among.
     */
    public IlvRule[] getMatchedRules(Object obj) {
        // The class must match exactly, so subclasses of the point style go to the strategy
        // instead.
        if (obj != null && obj.getClass() == IlvDataPointStyle.class) {
            IlvRule[] all = getCSSEngine().getRuleModel().getAllRules(false);
            List res = new ArrayList();
            // Walks the rules from last to first, so the result lists them in the reverse of the
            // rule model's order.
            for (int i = all.length - 1; i >= 0; i--) {
                if ("point".equals(all[i].getType())
                    && Arrays.asList(getMatchingObjects(all[i])).contains(obj)) {
                    res.add(all[i]);
                }
            }
            return (IlvRule[]) res.toArray(new IlvRule[res.size()]);
        }
        return strategy.getMatchedRules(getCSSEngine().getRuleModel(), obj);
    }

    public Object[] getMatchingObjects(IlvRule rule) {
        return strategy.getMatchingObjects(rule);
    }

    /** Keeps the object that stands for a rule in the customizers. */
    public void replaceRuleObject(IlvRule rule, Object object) {
        ruleObjects.put(rule, object);
    }

    /** Returns the object kept for a rule, or <code>null</code>. */
    public Object getRuleObject(IlvRule rule) {
        return ruleObjects.get(rule);
    }

    /** Returns the single renderer that draws a data set, or <code>null</code>. */
    public IlvChartRenderer getSingleRenderer(IlvDataSet dataSet) {
        return IlvChartCSSStrategy.getSingleRenderer(chart, dataSet);
    }

    /** Logs an error of the designer. */
    public static void log(Throwable t) {
        // `String.valueOf` keeps a null message from reaching the logger as null.
        Logger.getLogger("ilog.views.chart.builder").log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }

    /** Returns the data of a new document: a column of labels, then a column per series. */
    public static TableModel createDefaultDataModel() {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun"};
        double[][] values = {{12, 19, 23, 17, 29, 34}, {8, 11, 14, 21, 18, 25}, {20, 16, 12, 15, 11, 9}};
        // The column classes are declared String for column 0 and Double for the rest, so
        // consumers that check column classes see a label column and three numeric columns.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Month", "Sales", "Costs", "Stock"}, 0) {
            public Class getColumnClass(int c) {
                return c == 0 ? String.class : Double.class;
            }
        };
        for (int r = 0; r < months.length; r++) {
            // Values are stored as Double objects, which satisfies the Number cast in
            // `createDataSource`.
            model.addRow(new Object[] {months[r], Double.valueOf(values[0][r]),
                                       Double.valueOf(values[1][r]), Double.valueOf(values[2][r])});
        }
        return model;
    }

    /** Returns the rules that give each data set of a data source its own color. */
    public static String getSeriesColors(IlvDataSource dataSource) {
        StringBuffer sb = new StringBuffer();
        // A null data source yields an empty string. Unnamed data sets get no rule but still use
        // up an index, so each color stays tied to its data set's position.
        for (int i = 0; dataSource != null && i < dataSource.getDataSetCount(); i++) {
            String name = dataSource.getDataSet(i).getName();
            if (name != null) {
                // The name is escaped so that characters such as quotes cannot break the attribute
                // selector.
                sb.append("series[name=\"").append(ilog.views.util.css.parser.Rule.escape(name))
                  .append("\"] { color1: ").append(IlvGenericValueConverter.formatSimple(
                      SERIES_COLORS[i % SERIES_COLORS.length])).append("; }\n");
            }
        }
        return sb.toString();
    }
}
