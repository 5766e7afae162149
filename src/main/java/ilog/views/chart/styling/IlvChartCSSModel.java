package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.beans.editor.IlvDataIntervalEditor;
import ilog.views.chart.beans.editor.IlvMarkerEditor;
import ilog.views.chart.beans.editor.IlvTimeUnitEditor;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.renderer.IlvCompositeChartRenderer;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvApplicableDeclarationsStatus;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSSelector;

import java.beans.PropertyEditorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The objects of a chart as a CSS model. The elements and their types:
 * <ul>
 * <li><code>chart</code>: the chart (id: its name), the root, with the children:</li>
 * <li><code>chartArea</code>: the chart area;</li>
 * <li><code>chartLegend</code>: the legend, if any;</li>
 * <li><code>chartScale</code>: the scales (ids <code>xScale</code>, <code>yScale</code>,
 *     <code>yScale1</code>...; attribute <code>axisIndex</code>: -1 for x, else the y axis
 *     index), each with a child <code>axis</code>, its axis;</li>
 * <li><code>chartGrid</code>: the grids (ids <code>xGrid</code>, <code>yGrid</code>...,
 *     attribute <code>axisIndex</code>);</li>
 * <li><code>chartRenderer</code>: the renderers (id: their name), with their child
 *     renderers;</li>
 * <li><code>chart3DView</code>: the 3D view of a chart drawn in 3D.</li>
 * </ul>
 * The data sets are styled in the model of their {@link IlvDataSetStyle}: elements of type
 * <code>series</code> (id: the data set name; classes: its CSS classes) with children of type
 * <code>point</code>. Bean properties of the elements are their attributes.
 */
public class IlvChartCSSModel extends IlvDefaultCSSModel {

    static {
        // the markers of the data set and point styles, which have no bean information
        PropertyEditorManager.registerEditor(IlvMarker.class, IlvMarkerEditor.class);
        // the ranges of the data indicators and the units of the time steps definitions
        PropertyEditorManager.registerEditor(IlvDataInterval.class, IlvDataIntervalEditor.class);
        PropertyEditorManager.registerEditor(IlvTimeUnit.class, IlvTimeUnitEditor.class);
    }

    private final IlvStylingSupport support;
    private final IlvChart chart;

    /**
     * Creates the model of the chart of a styling support.
     */
    public IlvChartCSSModel(IlvStylingSupport support) {
        this.support = support;
        this.chart = support.getChart();
        setRoot(createTree());
    }

    private IlvCSSNode createTree() {
        IlvCSSNode root = new IlvCSSNode(chart, "chart", chart.getName(), null);
        root.add(new IlvCSSNode(chart.getChartArea(), "chartArea", null, null));
        if (chart.getLegend() != null) {
            root.add(new IlvCSSNode(chart.getLegend(), "chartLegend", null, null));
        }
        int count = chart.getYAxisCount();
        for (int i = -1; i < count; i++) {
            Object scale = i < 0 ? chart.getXScale() : chart.getYScale(i);
            String suffix = i > 0 ? String.valueOf(i) : "";
            if (scale != null) {
                IlvCSSNode node = root.add(new IlvCSSNode(scale, "chartScale",
                                                          (i < 0 ? "xScale" : "yScale") + suffix, null));
                node.setAttribute("axisIndex", Integer.valueOf(i));
                node.add(new IlvCSSNode(i < 0 ? chart.getXAxis() : chart.getYAxis(i), "axis", null, null));
            }
        }
        for (int i = -1; i < count; i++) {
            Object grid = i < 0 ? chart.getXGrid() : chart.getYGrid(i);
            if (grid != null) {
                IlvCSSNode node = root.add(new IlvCSSNode(grid, "chartGrid",
                                                          (i < 0 ? "xGrid" : "yGrid") + (i > 0 ? String.valueOf(i) : ""), null));
                node.setAttribute("axisIndex", Integer.valueOf(i));
            }
        }
        for (int i = 0; i < chart.getRendererCount(); i++) {
            addRenderer(root, chart.getRenderer(i));
        }
        if (chart.get3DView() != null) {
            root.add(new IlvCSSNode(chart.get3DView(), "chart3DView", null, null));
        }
        return root;
    }

    private static void addRenderer(IlvCSSNode parent, IlvChartRenderer r) {
        IlvCSSNode node = parent.add(new IlvCSSNode(r, "chartRenderer", r.getName(), null));
        if (r instanceof IlvCompositeChartRenderer) {
            IlvCompositeChartRenderer c = (IlvCompositeChartRenderer) r;
            for (int i = 0; i < c.getChildCount(); i++) {
                addRenderer(node, c.getChild(i));
            }
        }
    }

    /**
     * Styles the chart: sets back what the previous styling changed, then, when style sheets
     * are set, applies the declarations to the chart, makes the styles of the data sets and of
     * their points (which lay out a chart of the combo type), applies the declarations to the
     * other beans of the model, which the chart's declarations may have replaced, and lets the
     * renderers apply the styles of the data sets; without style sheets, the renderers apply
     * no styles, which drops those a treemap gave to the objects of its data model.
     */
    public void customize() throws Exception {
        support.setStyling(true);
        try {
            unstyle();
            if (support.getCSSengine() == null) {
                // the renderers that style the objects of their data model drop those styles
                for (int i = 0; i < chart.getRendererCount(); i++) {
                    chart.getRenderer(i).applyStyles(true);
                }
                return;
            }
            support.clear();
            IlvCSSNode root = (IlvCSSNode) getRoot();
            apply(root, root);
            IlvCSSBeans.setCurrentCSSElement(this, root);
            support.setParentCSSModel();
            boolean points = hasPointRules();
            Iterator it = chart.getDataSetIterator();
            while (it.hasNext()) {
                styleDataSet((IlvDataSet) it.next(), points);
            }
            if (chart.getUnconstrainedRenderingType() == IlvChart.COMBO) {
                chart.setRenderingType(IlvChart.COMBO);
            }
            setRoot(createTree());
            root = (IlvCSSNode) getRoot();
            Object[] children = root.getChildren();
            for (int i = 0; i < children.length; i++) {
                customize(root, (IlvCSSNode) children[i]);
            }
            for (int i = 0; i < chart.getRendererCount(); i++) {
                chart.getRenderer(i).applyStyles(true);
            }
        } finally {
            IlvCSSBeans.setCurrentCSSElement(null, null);
            support.clear();
            support.setStyling(false);
        }
    }

    private void customize(IlvCSSNode root, IlvCSSNode node) {
        apply(root, node);
        Object[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            customize(root, (IlvCSSNode) children[i]);
        }
    }

    private void apply(IlvCSSNode root, IlvCSSNode node) {
        IlvCSSBeans.setCurrentCSSElement(this, node);
        String[] pseudo = chart.getPseudoClasses(node.getBean());
        IlvApplicableDeclarationCollection decls = support.getDeclarations(this, root, node, pseudo);
        decls.reset();
        if (decls.next()) {
            support.setLogging(node.getBean(), true);
            support.applyDeclarations(this, null, node.getBean(), decls,
                                      new IlvApplicableDeclarationsStatus(), pseudo);
        }
    }

    /** Tells whether a rule may apply to points: its last selector has no type or point. */
    private boolean hasPointRules() {
        Rule[] rules = support.getRules();
        for (int i = 0; i < rules.length; i++) {
            IlvCSSSelector[] sels = rules[i].getCSSSelectors();
            String type = sels[sels.length - 1].getType();
            if (type == null || type.equalsIgnoreCase("point")) {
                return true;
            }
        }
        return false;
    }

    private void styleDataSet(IlvDataSet ds, boolean points) {
        IlvDataSetStyle style = support.createDataSetStyle(ds);
        IlvDataSetStyle.DataSetPointCSSModel model = style.getCSSModel();
        IlvCSSBeans.setCurrentCSSElement(model, ds);
        String[] pseudo = chart.getPseudoClasses(ds);
        support.applyDeclarations(model, null, style, support.getDeclarations(model, ds, ds, pseudo),
                                  new IlvApplicableDeclarationsStatus(), pseudo);
        for (int i = 0, n = points ? ds.getDataCount() : 0; i < n; i++) {
            IlvDataSetPoint p = new IlvDataSetPoint(ds, i);
            model.setDataPoint(p);
            pseudo = chart.getPseudoClasses(p);
            IlvApplicableDeclarationCollection decls = support.getDeclarations(model, ds, p, pseudo);
            support.clear(p);
            decls.reset();
            if (decls.next()) {
                IlvDataPointStyle ps = new IlvDataPointStyle(ds);
                support.applyDeclarations(model, style, ps, decls,
                                          new IlvApplicableDeclarationsStatus(), pseudo);
                style.getPointStyles().put(i, ps);
            }
        }
        model.setDataPoint(null);
        support.setDataSetStyle(ds, style);
    }

    /**
     * Sets back the bean values that the previous styling changed and removes the data set
     * styles and what the renderers took from them.
     */
    private void unstyle() {
        List beans = new ArrayList();
        collect((IlvCSSNode) getRoot(), beans);
        for (int i = beans.size() - 1; i >= 0; i--) {
            if (support.isLogging(beans.get(i))) {
                support.restoreBeanState(beans.get(i));
                support.setLogging(beans.get(i), false);
            }
        }
        for (int i = 0; i < beans.size(); i++) {
            if (!(beans.get(i) instanceof IlvSingleChartRenderer)) {
                continue;
            }
            IlvSingleChartRenderer r = (IlvSingleChartRenderer) beans.get(i);
            IlvDataSet ds = r.getDataSet();
            IlvDataSetStyle style = ds != null ? support.getDataSetStyle(ds) : null;
            if (style == null) {
                continue;
            }
            if (style.getAnnotation() != null) {
                r.setAnnotation(ds, null);
            }
            if (style.getLabeling() != 0 || style.getLabelLayout() != 1) {
                r.setDataLabeling(0);
                r.setDataLabelLayout(1);
            }
            int[] keys = style.getPointStyles().keys();
            for (int k = 0; k < keys.length; k++) {
                r.setRenderingHint(ds, keys[k], null);
                if (style.getPointStyle(keys[k]).getAnnotation() != null) {
                    r.setAnnotation(ds, keys[k], null);
                }
            }
        }
        Iterator it = chart.getDataSetIterator();
        while (it.hasNext()) {
            support.setDataSetStyle((IlvDataSet) it.next(), null);
        }
        setRoot(createTree());
    }

    private static void collect(IlvCSSNode node, List beans) {
        beans.add(node.getBean());
        Object[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            collect((IlvCSSNode) children[i], beans);
        }
    }
}
