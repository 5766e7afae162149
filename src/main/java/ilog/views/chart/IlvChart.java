package ilog.views.chart;

import ilog.jlm.Jlm;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.event.ChartAreaEvent;
import ilog.views.chart.event.ChartListener;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvBubbleChartRenderer;
import ilog.views.chart.renderer.IlvHiLoChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvScatterChartRenderer;
import ilog.views.chart.renderer.IlvSingleHiLoRenderer;
import ilog.views.chart.renderer.IlvSingleStairRenderer;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A chart component. It holds an x axis and y axes with their scales and grids, renderers that
 * draw data sets in the coordinate systems of the axes, decorations and interactors. It is made
 * of a chart area, where the data, the grids and the scales are drawn, an optional legend, and
 * an optional header and footer.
 */
public class IlvChart extends JComponent {

    /** The cartesian chart type. */
    public static final int CARTESIAN = 1;

    private static final Color[] DEFAULT_COLORS = {
        new Color(0, 91, 172), new Color(220, 50, 32), new Color(0, 150, 70),
        new Color(240, 150, 0), new Color(130, 60, 160), new Color(0, 160, 170),
        new Color(150, 100, 50), new Color(200, 60, 140)
    };

    /** Whether the licence manager was asked, and its answer. */
    private static boolean licenceChecked;
    private static boolean licensed;

    private Area chartArea;
    private IlvLegend legend;
    private String legendPosition = "East";
    private boolean legendVisible;
    private JComponent header;
    private JComponent footer;

    private IlvAxis xAxis;
    private List<IlvAxis> yAxes = new ArrayList<IlvAxis>();
    private List<IlvCoordinateSystem> coordinateSystems = new ArrayList<IlvCoordinateSystem>();
    private IlvScale xScale;
    private List<IlvScale> yScales = new ArrayList<IlvScale>();
    private IlvGrid xGrid;
    private List<IlvGrid> yGrids = new ArrayList<IlvGrid>();
    private IlvChartProjector projector;
    private boolean projectorReversed;
    private IlvChartConfig config;

    private List<IlvChartRenderer> renderers = new ArrayList<IlvChartRenderer>();
    private List<IlvChartDecoration> decorations = new ArrayList<IlvChartDecoration>();
    private List<IlvChartInteractor> interactors = new ArrayList<IlvChartInteractor>();
    private List<ChartListener> chartListeners = new ArrayList<ChartListener>();
    private Color[] defaultColors = DEFAULT_COLORS;
    private boolean antiAliasing;
    private boolean antiAliasingText;
    private transient IlvEvalBackground evalBackground;
    private IlvChart3DView chart3DView;
    private boolean threeD;
    private PrintContext printContext;
    private transient PaintContext paintContext;

    /** Creates a cartesian chart with an x axis and one y axis. */
    public IlvChart() {
        setLayout(new ChartLayout());
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        xAxis = new IlvAxis(IlvAxis.X_AXIS);
        xAxis.setChart(this);
        addYAxisInternal();
        chartArea = new Area();
        add(chartArea);
        setLegend(createLegend());
        config = new IlvCartesianConfig();
        config.attachChart(this, true);
    }

    /** Creates a cartesian chart that draws the data sets of a data source as polylines. */
    public IlvChart(IlvDataSource dataSource) {
        this();
        setDataSource(dataSource);
    }

    private void addYAxisInternal() {
        IlvAxis axis = new IlvAxis(IlvAxis.Y_AXIS);
        axis.setChart(this);
        yAxes.add(axis);
        yScales.add(null);
        yGrids.add(null);
        coordinateSystems.add(new IlvCoordinateSystem(this, xAxis, axis));
    }

    // --- Type and projector ---------------------------------------------------------------------

    /** The polar chart type. */
    public static final int POLAR = 2;
    /** The pie chart type: a polar chart that holds pie renderers only. */
    public static final int PIE = 3;
    /** The radar chart type. */
    public static final int RADAR = 4;

    private double polarStartingAngle;
    private double polarRange = 360;
    private double radarStartingAngle = 90;

    /** Returns the chart type. */
    public int getType() {
        return config.getType();
    }

    /**
     * Sets the chart type: <code>CARTESIAN</code>, <code>POLAR</code>, <code>PIE</code> or
     * <code>RADAR</code>. The configuration of the type gives the chart its projector, and its
     * axes new scales and grids.
     */
    public void setType(int type) {
        int old = getType();
        if (type == old) {
            return;
        }
        IlvChartConfig c;
        switch (type) {
        case CARTESIAN:
            c = new IlvCartesianConfig();
            break;
        case POLAR:
            c = new IlvPolarConfig();
            break;
        case PIE:
            c = new IlvPieConfig();
            break;
        case RADAR:
            c = new IlvRadarConfig();
            break;
        default:
            throw new IllegalArgumentException("Invalid chart type: " + type);
        }
        // The old configuration is detached while it is still the chart's one, so that the
        // renderers it restores are accepted.
        config.attachChart(null, true);
        config = c;
        c.attachChart(this, true);
        if (renderingTypeRefused) {
            setRenderingType(renderingType);
        }
        updateDataRange();
        firePropertyChange("type", old, type);
    }

    /** Returns the angle, in degrees, where the x axis starts in polar and pie charts. */
    public double getPolarStartingAngle() {
        return polarStartingAngle;
    }

    /** Returns the angle range, in degrees, of the x axis in polar and pie charts. */
    public double getPolarRange() {
        return polarRange;
    }

    /** Returns the angle, in degrees, where the x axis starts in radar charts. */
    public double getRadarStartingAngle() {
        return radarStartingAngle;
    }

    /**
     * Returns the starting angle of the current type: that of radar charts for the radar type,
     * else that of polar and pie charts.
     */
    public double getStartingAngle() {
        return getType() == RADAR ? radarStartingAngle : polarStartingAngle;
    }

    /** Sets the starting angle, in degrees, of the current type (see getStartingAngle). */
    public void setStartingAngle(double angle) {
        double old = getStartingAngle();
        if (getType() == RADAR) {
            radarStartingAngle = angle;
        } else {
            polarStartingAngle = angle;
        }
        if (getType() != CARTESIAN) {
            setProjector(config.createProjector(this));
        }
        firePropertyChange("startingAngle", old, angle);
    }

    /** Returns the angle range of polar and pie charts. */
    public double getAngleRange() {
        return polarRange;
    }

    /**
     * Sets the angle range, in degrees, of polar and pie charts; radar charts always cover the
     * whole circle.
     */
    public void setAngleRange(double range) {
        if (range == 0 || Math.abs(range) > 360) {
            throw new IllegalArgumentException("Invalid angle range: " + range);
        }
        double old = polarRange;
        polarRange = range;
        if (getType() == POLAR || getType() == PIE) {
            setProjector(config.createProjector(this));
        }
        firePropertyChange("angleRange", old, range);
    }

    public IlvChartProjector getProjector() {
        return threeD ? chart3DView.getProjector() : projector;
    }

    /** Returns the projector of the plane of the chart. */
    public IlvChartProjector getProjector2D() {
        return projector;
    }

    void setProjector(IlvChartProjector projector) {
        this.projector = projector;
        chartArea.scaleChanged();
    }

    public final boolean isProjectorReversed() {
        return projectorReversed;
    }

    /** Swaps the directions of the axes: when set, the x axis is vertical. */
    public void setProjectorReversed(boolean reversed) {
        if (reversed != projectorReversed) {
            projectorReversed = reversed;
            setProjector(config.createProjector(this));
            for (int i = -1; i < getYAxisCount(); i++) {
                IlvScale s = i < 0 ? xScale : yScales.get(i);
                if (s != null) {
                    s.setChart(this, i);
                }
            }
        }
    }

    // --- Axes, scales, grids --------------------------------------------------------------------

    public IlvAxis getXAxis() {
        return xAxis;
    }

    public IlvAxis getYAxis(int index) {
        return yAxes.get(index);
    }

    public int getYAxisCount() {
        return yAxes.size();
    }

    /** Returns the index of a y axis of this chart, or -1. */
    public int getYAxisIndex(IlvAxis axis) {
        return yAxes.indexOf(axis);
    }

    /** Returns the coordinate system of the x axis and a y axis. */
    public IlvCoordinateSystem getCoordinateSystem(int yAxisIndex) {
        return coordinateSystems.get(yAxisIndex);
    }

    public IlvScale getXScale() {
        return xScale;
    }

    public void setXScale(IlvScale scale) {
        xScale = replaceScale(xScale, scale, -1);
    }

    public IlvScale getYScale(int index) {
        return yScales.get(index);
    }

    public void setYScale(int index, IlvScale scale) {
        yScales.set(index, replaceScale(yScales.get(index), scale, index));
    }

    private IlvScale replaceScale(IlvScale old, IlvScale scale, int axisIndex) {
        if (old != null) {
            old.setChart(null, -1);
        }
        if (scale != null) {
            scale.setChart(this, axisIndex);
        }
        chartArea.scaleChanged();
        return scale;
    }

    public IlvGrid getXGrid() {
        return xGrid;
    }

    public void setXGrid(IlvGrid grid) {
        xGrid = replaceGrid(xGrid, grid, -1);
    }

    public IlvGrid getYGrid(int index) {
        return yGrids.get(index);
    }

    public void setYGrid(int index, IlvGrid grid) {
        yGrids.set(index, replaceGrid(yGrids.get(index), grid, index));
    }

    private IlvGrid replaceGrid(IlvGrid old, IlvGrid grid, int axisIndex) {
        if (old != null) {
            old.setChart(null, -1);
        }
        if (grid != null) {
            grid.setChart(this, axisIndex);
        }
        chartArea.repaint();
        return grid;
    }

    /**
     * Computes the data ranges of the axes from the data of the renderers. A range that the
     * renderers leave empty is [0,1]; a single value v gets the range [v-1,v+1].
     */
    void updateDataRange() {
        IlvDataInterval x = new IlvDataInterval();
        IlvDataInterval[] y = new IlvDataInterval[yAxes.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = new IlvDataInterval();
        }
        IlvDataInterval r = new IlvDataInterval();
        for (int i = 0; i < renderers.size(); i++) {
            IlvChartRenderer renderer = renderers.get(i);
            if (!renderer.isVisible()) {
                continue;
            }
            x.add(renderer.getXRange(r));
            y[renderer.getYAxisIndex()].add(renderer.getYRange(r));
        }
        setAutoRange(xAxis, x);
        for (int i = 0; i < y.length; i++) {
            setAutoRange(yAxes.get(i), y[i]);
        }
    }

    private void setAutoRange(IlvAxis axis, IlvDataInterval range) {
        if (range.isEmpty()) {
            range.set(0, 1);
        } else if (range.getMin() == range.getMax()) {
            range.set(range.getMin() - 1, range.getMax() + 1);
        }
        config.adjustInterval(range, axis);
        axis.setAutoDataRange(range.getMin(), range.getMax());
    }

    /** Called when the visible range or a property of an axis changes. */
    void axisChanged(IlvAxis axis) {
        if (chartArea != null) {
            chartArea.scaleChanged();
        }
    }

    // --- 3D ------------------------------------------------------------------------------------

    /** Returns the 3D view of the chart, or <code>null</code> for a chart drawn in 2D. */
    public IlvChart3DView get3DView() {
        return threeD ? chart3DView : null;
    }

    public final boolean is3D() {
        return threeD;
    }

    /**
     * Sets whether the chart is drawn in 3D. A chart keeps its 3D view, with its settings, when
     * it goes back to 2D.
     */
    public void set3D(boolean b) {
        if (b == threeD) {
            return;
        }
        if (b && chart3DView == null) {
            chart3DView = new IlvChart3DView(this);
        }
        threeD = b;
        chartArea.scaleChanged();
        firePropertyChange("3D", !b, b);
    }

    /** Converts points of the first y axis from data to display coordinates, in place. */
    public void toDisplay(IlvDoublePoints points) {
        getProjector().toDisplay(points, chartArea.getPlotRect(), getCoordinateSystem(0));
    }

    /** Tells whether the chart is being printed (by {@link #print}). */
    public boolean isPrinting() {
        return isPaintingForPrint();
    }

    /** Returns the context of the printing of the chart: which drawables are printed. */
    public PrintContext getPrintContext() {
        if (printContext == null) {
            printContext = new PrintContext();
        }
        return printContext;
    }

    /** Tells which drawables of the chart are printed. */
    public static class PrintContext implements java.io.Serializable {
        private final List<IlvChartDrawable> hidden = new ArrayList<IlvChartDrawable>();

        /** Sets whether a drawable is printed; all are by default. */
        public void setVisible(IlvChartDrawable drawable, boolean visible) {
            hidden.remove(drawable);
            if (!visible) {
                hidden.add(drawable);
            }
        }

        public boolean isVisible(IlvChartDrawable drawable) {
            return !hidden.contains(drawable);
        }
    }

    /**
     * Paints the chart, as it is laid out, into the graphics of an image, with a paint context
     * that holds the bounds of its components in the image (see {@link #getPaintContext}).
     */
    public void paintImage(Graphics g) {
        PaintContext context = new PaintContext();
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            context.getBounds().put(children[i], children[i].getBounds());
        }
        paintContext = context;
        try {
            paint(g);
        } finally {
            paintContext = null;
        }
    }

    // --- Renderers and data ---------------------------------------------------------------------

    // The rendering types: how setRenderingType draws the data sets. 10 is COMBO, a type
    // per data set (with the styling members).

    /** Rendering type: superimposed areas. */
    public static final int AREA = 0;
    /** Rendering type: clustered bars. */
    public static final int BAR = 1;
    /** Rendering type: stacked areas. */
    public static final int STACKED_AREA = 2;
    /** Rendering type: stacked bars. */
    public static final int STACKED_BAR = 3;
    /** Rendering type: superimposed bars. */
    public static final int SUPERIMPOSED_BAR = 4;
    /** Rendering type: polylines. */
    public static final int POLYLINE = 5;
    /** Rendering type: stacked polylines. */
    public static final int STACKED_POLYLINE = 6;
    /** Rendering type: scatter markers. */
    public static final int SCATTER = 7;
    /** Rendering type: bubbles. */
    public static final int BUBBLE = 8;
    /** Rendering type: hi-lo bars. */
    public static final int HILO = 9;
    /** Rendering type: superimposed stairs. */
    public static final int STAIR = 11;
    /** Rendering type: stacked stairs. */
    public static final int STACKED_STAIR = 12;
    /** Rendering type: stairs each drawn from the axis up to the sum of its values and those
     * before it. */
    public static final int SUMMED_STAIR = 13;
    /** Rendering type: hi-lo arrows. */
    public static final int HILO_ARROW = 14;
    /** Rendering type: hi-lo sticks. */
    public static final int HILO_STICK = 15;
    /** Rendering type: stacked bars, positive values above the axis and negative below. */
    public static final int STACKED_DIVERGING_BAR = 16;
    /** Rendering type: candlesticks. */
    public static final int CANDLE = 17;
    /** Rendering type: high-low-open-close sticks. */
    public static final int HLOC = 18;

    private int renderingType = POLYLINE;
    /** Whether the chart type refused the renderers of the rendering type last set. */
    private boolean renderingTypeRefused;

    /**
     * Sets how the data sets are drawn: each renderer of the chart is replaced by a renderer of
     * the type, which draws its data source on the same y axis. A chart type that accepts only
     * its own renderers (pie) keeps them; the type is kept for when it allows others.
     * @throws IllegalArgumentException for an unknown type.
     * @see #COMBO
     */
    public void setRenderingType(int type) {
        if (type == COMBO || renderingType == COMBO || comboSource != null) {
            setComboRenderingType(type);
            return;
        }
        createRenderer(type);
        int old = renderingType;
        renderingType = type;
        renderingTypeRefused = false;
        for (int i = 0; i < renderers.size(); i++) {
            IlvChartRenderer r = renderers.get(i);
            if (getRenderingType(r) == type) {
                continue;
            }
            IlvChartRenderer nr = createRenderer(type);
            if (!config.acceptsRenderer(nr)) {
                renderingTypeRefused = true;
                continue;
            }
            nr.setYAxisIndex(r.getYAxisIndex());
            nr.setVisible(r.isVisible());
            nr.setVisibleInLegend(r.isVisibleInLegend());
            nr.setName(r.getName());
            setRenderer(i, nr);
            // The replaced renderer lets go of the data sets.
            r.setDataSource(new IlvDefaultDataSource());
        }
        firePropertyChange("renderingType", old, type);
    }

    /**
     * Returns the type of the renderers of the chart, or -1 when they are not all of one
     * rendering type.
     */
    public int getRenderingType() {
        int type = -1;
        for (int i = 0; i < renderers.size(); i++) {
            int t = getRenderingType(renderers.get(i));
            if (t == -1 || (i > 0 && t != type)) {
                return -1;
            }
            type = t;
        }
        return renderers.isEmpty() ? renderingType : type;
    }

    /**
     * Returns the rendering type last set, whatever the renderers the chart type uses.
     */
    public int getUnconstrainedRenderingType() {
        return renderingType;
    }

    /** Creates a renderer of a rendering type. */
    private static IlvChartRenderer createRenderer(int type) {
        switch (type) {
        case POLYLINE:
            return new IlvPolylineChartRenderer();
        case STACKED_POLYLINE:
            return new IlvPolylineChartRenderer(IlvPolylineChartRenderer.STACKED);
        case AREA:
            return new IlvAreaChartRenderer();
        case STACKED_AREA:
            return new IlvAreaChartRenderer(IlvPolylineChartRenderer.STACKED);
        case STAIR:
            return new StairChartRenderer(IlvPolylineChartRenderer.SUPERIMPOSED);
        case STACKED_STAIR:
            return new StairChartRenderer(IlvPolylineChartRenderer.STACKED);
        case SUMMED_STAIR:
            return new StairChartRenderer(IlvPolylineChartRenderer.SUMMED);
        case BAR:
            return new IlvBarChartRenderer(IlvBarChartRenderer.CLUSTERED);
        case SUPERIMPOSED_BAR:
            return new IlvBarChartRenderer(IlvBarChartRenderer.SUPERIMPOSED);
        case STACKED_BAR:
            return new IlvBarChartRenderer(IlvBarChartRenderer.STACKED);
        case STACKED_DIVERGING_BAR:
            IlvBarChartRenderer bars = new IlvBarChartRenderer(IlvBarChartRenderer.STACKED);
            bars.setDiverging(true);
            return bars;
        case SCATTER:
            return new IlvScatterChartRenderer();
        case BUBBLE:
            return new IlvBubbleChartRenderer();
        case HILO:
            return new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CLUSTERED,
                                            IlvSingleHiLoRenderer.BAR);
        case HILO_ARROW:
            return new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CLUSTERED,
                                            IlvSingleHiLoRenderer.ARROW);
        case HILO_STICK:
            return new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CLUSTERED,
                                            IlvSingleHiLoRenderer.STICK);
        case CANDLE:
            return new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CANDLE,
                                            IlvSingleHiLoRenderer.BAR);
        case HLOC:
            return new IlvHiLoChartRenderer(IlvHiLoChartRenderer.OPENCLOSE,
                                            IlvSingleHiLoRenderer.BAR);
        default:
            throw new IllegalArgumentException("Unknown rendering type: " + type);
        }
    }

    /** Returns the rendering type a renderer draws, or -1 for none. */
    private static int getRenderingType(IlvChartRenderer r) {
        if (r instanceof StairChartRenderer) {
            int mode = ((StairChartRenderer)r).getMode();
            return mode == IlvPolylineChartRenderer.SUPERIMPOSED ? STAIR
                : mode == IlvPolylineChartRenderer.STACKED ? STACKED_STAIR : SUMMED_STAIR;
        }
        if (r instanceof IlvAreaChartRenderer) {
            int mode = ((IlvAreaChartRenderer)r).getMode();
            return mode == IlvPolylineChartRenderer.SUPERIMPOSED ? AREA
                : mode == IlvPolylineChartRenderer.STACKED ? STACKED_AREA : -1;
        }
        if (r instanceof IlvPolylineChartRenderer) {
            int mode = ((IlvPolylineChartRenderer)r).getMode();
            return mode == IlvPolylineChartRenderer.SUPERIMPOSED ? POLYLINE
                : mode == IlvPolylineChartRenderer.STACKED ? STACKED_POLYLINE : -1;
        }
        if (r instanceof IlvBarChartRenderer) {
            IlvBarChartRenderer bars = (IlvBarChartRenderer)r;
            switch (bars.getMode()) {
            case IlvBarChartRenderer.CLUSTERED:
                return BAR;
            case IlvBarChartRenderer.SUPERIMPOSED:
                return SUPERIMPOSED_BAR;
            default:
                return bars.isDiverging() ? STACKED_DIVERGING_BAR : STACKED_BAR;
            }
        }
        if (r instanceof IlvBubbleChartRenderer) {
            return BUBBLE;
        }
        if (r instanceof IlvScatterChartRenderer) {
            return SCATTER;
        }
        if (r instanceof IlvHiLoChartRenderer) {
            IlvHiLoChartRenderer hilo = (IlvHiLoChartRenderer)r;
            if (hilo.getMode() == IlvHiLoChartRenderer.CANDLE) {
                return CANDLE;
            }
            if (hilo.getMode() == IlvHiLoChartRenderer.OPENCLOSE) {
                return HLOC;
            }
            switch (hilo.getType()) {
            case IlvSingleHiLoRenderer.BAR:
                return HILO;
            case IlvSingleHiLoRenderer.ARROW:
                return HILO_ARROW;
            case IlvSingleHiLoRenderer.STICK:
                return HILO_STICK;
            default:
                return -1;
            }
        }
        return -1;
    }

    /** The renderer of the stair types: an area renderer whose children draw stairs. */
    private static class StairChartRenderer extends IlvAreaChartRenderer {
        StairChartRenderer(int mode) {
            super(mode);
        }

        @Override
        protected IlvChartRenderer createChild(IlvDataSet dataSet) {
            return new IlvSingleStairRenderer();
        }
    }

    public int getRendererCount() {
        return renderers.size();
    }

    public IlvChartRenderer getRenderer(int index) {
        return renderers.get(index);
    }

    /** Returns an iterator over the renderers of the chart (not their children). */
    public Iterator getRendererIterator() {
        return Collections.unmodifiableList(new ArrayList<IlvChartRenderer>(renderers))
            .iterator();
    }

    /** Returns an iterator over the renderers of the chart and, depth first, their children. */
    public Iterator getAllRendererIterator() {
        List<IlvChartRenderer> all = new ArrayList<IlvChartRenderer>();
        for (int i = 0; i < renderers.size(); i++) {
            addAllRenderers(renderers.get(i), all);
        }
        return Collections.unmodifiableList(all).iterator();
    }

    private static void addAllRenderers(IlvChartRenderer r, List<IlvChartRenderer> all) {
        all.add(r);
        if (r instanceof ilog.views.chart.renderer.IlvCompositeChartRenderer) {
            ilog.views.chart.renderer.IlvCompositeChartRenderer c =
                (ilog.views.chart.renderer.IlvCompositeChartRenderer) r;
            for (int i = 0; i < c.getChildCount(); i++) {
                addAllRenderers(c.getChild(i), all);
            }
        }
    }

    public void addRenderer(IlvChartRenderer renderer) {
        addRenderer(renderers.size(), renderer);
    }

    /** Adds a renderer that draws the data sets of a data source. */
    public void addRenderer(IlvChartRenderer renderer, IlvDataSource dataSource) {
        renderer.setDataSource(dataSource);
        addRenderer(renderer);
    }

    private void addRenderer(int index, IlvChartRenderer renderer) {
        if (renderer.getChart() != null) {
            throw new IllegalArgumentException("Renderer already in a chart");
        }
        if (!config.acceptsRenderer(renderer)) {
            throw new IllegalArgumentException("Renderer not accepted by the chart type");
        }
        renderers.add(index, renderer);
        renderer.setChart(this);
        rendererChanged(renderer, IlvChartRenderer.DATA_CHANGE);
        rendererChanged(renderer, IlvChartRenderer.LEGEND_CHANGE);
    }

    /**
     * Replaces the renderer at an index; the new renderer draws the data source of the one it
     * replaces (the pie type swaps renderers this way).
     */
    public void setRenderer(int index, IlvChartRenderer renderer) {
        IlvChartRenderer old = renderers.get(index);
        removeRenderer(old);
        renderer.setDataSource(old.getDataSource());
        addRenderer(index, renderer);
    }

    public void removeRenderer(IlvChartRenderer renderer) {
        if (renderers.remove(renderer)) {
            renderer.setChart(null);
            rendererChanged(renderer, IlvChartRenderer.DATA_CHANGE);
            rendererChanged(renderer, IlvChartRenderer.LEGEND_CHANGE);
        }
    }

    /**
     * Returns the data source of the first renderer, or <code>null</code>; for the combo
     * rendering type, the data source whose data sets the renderers share.
     */
    public IlvDataSource getDataSource() {
        if (comboSource != null) {
            return comboSource;
        }
        return renderers.isEmpty() ? null : renderers.get(0).getDataSource();
    }

    /**
     * Sets the data source of the first renderer; a chart with no renderer gets a polyline
     * renderer. For the combo rendering type, the renderers share the data sets of the data
     * source. A <code>null</code> source clears the data: the chart gets an empty one.
     */
    public void setDataSource(IlvDataSource dataSource) {
        if (dataSource == null) {
            dataSource = new IlvDefaultDataSource();
        }
        if (comboSource != null) {
            comboSource = dataSource;
            setComboRenderingType(COMBO);
        } else if (renderers.isEmpty()) {
            addRenderer(new IlvPolylineChartRenderer(), dataSource);
        } else {
            renderers.get(0).setDataSource(dataSource);
        }
    }

    /** Returns an iterator over the data sets of all the renderers, in renderer order. */
    public Iterator getDataSetIterator() {
        List<IlvDataSet> sets = new ArrayList<IlvDataSet>();
        for (int i = 0; i < renderers.size(); i++) {
            IlvDataSource ds = renderers.get(i).getDataSource();
            for (int j = 0; j < ds.getDataSetCount(); j++) {
                sets.add(ds.getDataSet(j));
            }
        }
        return sets.iterator();
    }

    /** Returns the position of a data set among the data sets of the chart, or -1. */
    int getDataSetIndex(IlvDataSet dataSet) {
        Iterator it = getDataSetIterator();
        for (int i = 0; it.hasNext(); i++) {
            if (it.next() == dataSet) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called by a renderer on a change of its data, its appearance or its legend items.
     */
    void rendererChanged(IlvChartRenderer renderer, int type) {
        if (type == IlvChartRenderer.DATA_CHANGE) {
            updateDataRange();
            chartArea.repaint();
        } else if (type == IlvChartRenderer.LEGEND_CHANGE) {
            if (legend != null) {
                legend.revalidate();
                legend.repaint();
            }
        } else {
            chartArea.repaint();
        }
    }

    public Color[] getDefaultColors() {
        return defaultColors.clone();
    }

    /** Sets the colors given, in turn, to the data sets drawn with no style set. */
    public void setDefaultColors(Color[] colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("No default colors");
        }
        Color[] old = defaultColors;
        defaultColors = colors.clone();
        firePropertyChange("defaultColors", old, getDefaultColors());
        chartArea.repaint();
    }

    /** Returns the default color of a data set of the chart. */
    public Color getDefaultColor(IlvDataSet dataSet) {
        int i = Math.max(0, getDataSetIndex(dataSet));
        return defaultColors[i % defaultColors.length];
    }

    // --- Decorations and interactors ------------------------------------------------------------

    public void addDecoration(IlvChartDecoration decoration) {
        if (decoration.getChart() != null) {
            throw new IllegalArgumentException("Decoration already in a chart");
        }
        decorations.add(decoration);
        decoration.setChart(this);
        chartArea.repaint();
    }

    public void removeDecoration(IlvChartDecoration decoration) {
        if (decorations.remove(decoration)) {
            decoration.setChart(null);
            chartArea.repaint();
        }
    }

    public List getDecorations() {
        return Collections.unmodifiableList(new ArrayList<IlvChartDecoration>(decorations));
    }

    /** Returns the decorations in increasing draw order (in the order added for equal ones). */
    private List<IlvChartDecoration> getSortedDecorations() {
        List<IlvChartDecoration> list = new ArrayList<IlvChartDecoration>(decorations);
        Collections.sort(list, new Comparator<IlvChartDecoration>() {
                public int compare(IlvChartDecoration a, IlvChartDecoration b) {
                    return Integer.compare(a.getDrawOrder(), b.getDrawOrder());
                }
            });
        return list;
    }

    /**
     * Draws, from a list sorted by draw order, the visible decorations of negative draw order
     * (<code>below</code>) or the others.
     */
    private static void drawDecorations(Graphics g, List<IlvChartDecoration> list,
                                        boolean below) {
        for (int i = 0; i < list.size(); i++) {
            IlvChartDecoration d = list.get(i);
            if (d.isVisible() && (d.getDrawOrder() < 0) == below) {
                d.beforeDraw(g);
                d.draw(g);
                d.afterDraw(g);
            }
        }
    }

    /**
     * Returns an iterator over the drawables of the chart area, in drawing order: the grids, the
     * decorations and the scales.
     */
    public Iterator getDrawableIterator() {
        List<IlvChartDrawable> list = new ArrayList<IlvChartDrawable>();
        addIfSet(list, xGrid);
        list.addAll(yGrids);
        list.addAll(getSortedDecorations());
        addIfSet(list, xScale);
        list.addAll(yScales);
        list.removeAll(Collections.singleton(null));
        return list.iterator();
    }

    private static void addIfSet(List<IlvChartDrawable> list, IlvChartDrawable d) {
        if (d != null) {
            list.add(d);
        }
    }

    public void addInteractor(IlvChartInteractor interactor) {
        if (interactor.getChart() != null) {
            throw new IllegalArgumentException("Interactor already in a chart");
        }
        interactors.add(interactor);
        interactor.setChart(this);
        sortInteractors();
    }

    public void removeInteractor(IlvChartInteractor interactor) {
        if (interactors.remove(interactor)) {
            interactor.setChart(null);
        }
    }

    public IlvChartInteractor[] getInteractors() {
        return interactors.toArray(new IlvChartInteractor[interactors.size()]);
    }

    /** Orders the interactors by decreasing priority. */
    void sortInteractors() {
        Collections.sort(interactors, new Comparator<IlvChartInteractor>() {
                public int compare(IlvChartInteractor a, IlvChartInteractor b) {
                    return Integer.compare(b.getPriority(), a.getPriority());
                }
            });
    }

    public void addChartListener(ChartListener l) {
        chartListeners.add(l);
    }

    public void removeChartListener(ChartListener l) {
        chartListeners.remove(l);
    }

    void fireChartAreaEvent() {
        ChartAreaEvent e = new ChartAreaEvent(this);
        for (int i = 0; i < chartListeners.size(); i++) {
            chartListeners.get(i).chartAreaChanged(e);
        }
    }

    // --- Components: area, legend, header, footer ------------------------------------------------

    public Area getChartArea() {
        return chartArea;
    }

    public IlvLegend getLegend() {
        return legend;
    }

    public void setLegend(IlvLegend newLegend) {
        if (legend != null) {
            remove(legend);
            legend.setChart(null);
        }
        legend = newLegend;
        if (legend != null) {
            legend.setChart(this);
            legend.setVisible(legendVisible);
            add(legend);
        }
        revalidate();
    }

    public final boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        if (legend != null) {
            legend.setVisible(visible);
        }
        revalidate();
    }

    public final String getLegendPosition() {
        return legendPosition;
    }

    /**
     * Docks the legend: "North_West", "North_Bottom", "North_East", "West", "East",
     * "South_West", "South_Top", "South_East", or "Absolute" (the legend keeps its bounds).
     */
    public void setLegendPosition(String position) {
        String old = legendPosition;
        legendPosition = position;
        if (legend != null && !position.equals(old)) {
            legend.fireDockingEvent(old, position);
        }
        revalidate();
    }

    // --- Styling --------------------------------------------------------------------------------

    private boolean dynamicStyling;
    /** The pseudo-classes of the objects of the chart, for the style sheets. */
    private transient Map<Object, String[]> pseudoClasses;

    /**
     * Returns the styling support of the chart, which the factory set on the chart creates,
     * or a new <code>IlvStylingSupport</code> when none is set.
     */
    private IlvStylingSupport getStylingSupport() {
        IlvStylingSupport s = IlvStylingSupport.get(this);
        if (s == null) {
            IlvStylingSupport.Factory f = IlvStylingSupport.Factory.get(this);
            s = f != null ? f.createStylingSupport(this) : new IlvStylingSupport(this);
        }
        return s;
    }

    /** Returns the style sheets of the chart, or <code>null</code>. */
    public String[] getStyleSheets() {
        return getStylingSupport().getStyleSheets();
    }

    /**
     * Sets the style sheets of the chart and styles it: the rules set the properties of the
     * chart, its area, scales, grids, legend and renderers, and the styles of the data sets
     * and of their points (see {@link IlvChartCSSModel}). What the previous style sheets set
     * is set back first. Each style sheet is a text or the URL, file or resource of one;
     * <code>null</code> removes the style sheets.
     * @throws IlvStylingException If a style sheet cannot be read or is malformed; the chart
     *         then keeps its styling.
     */
    public void setStyleSheets(String[] styleSheets) throws IlvStylingException {
        IlvStylingSupport s = getStylingSupport();
        String[] old = s.getStyleSheets();
        s.setStyleSheets(styleSheets);
        s.customizeChart();
        repaint();
        firePropertyChange("styleSheets", old, styleSheets);
    }

    /** Returns the first style sheet of the chart, or <code>null</code>. */
    public String getStyleSheet() {
        String[] sheets = getStyleSheets();
        return sheets != null && sheets.length > 0 ? sheets[0] : null;
    }

    /** Sets one style sheet, or none for <code>null</code>; see {@link #setStyleSheets}. */
    public void setStyleSheet(String styleSheet) throws IlvStylingException {
        setStyleSheets(styleSheet == null ? null : new String[] {styleSheet});
    }

    public final boolean isDynamicStyling() {
        return dynamicStyling;
    }

    /**
     * Sets whether the chart is styled again when the data of its data sets changes, so that
     * the rules that test data values follow them.
     */
    public void setDynamicStyling(boolean dynamicStyling) {
        this.dynamicStyling = dynamicStyling;
    }

    /**
     * Rendering type: a type per data set, that of its style (see
     * {@link ilog.views.chart.styling.IlvDataSetStyle#getRenderingType}); polylines for the
     * data sets with no style. The data sets are laid out when the type is set, and again
     * when the chart is styled.
     */
    public static final int COMBO = 10;

    /** The data source of a chart of the combo type, whose data sets its renderers share. */
    private IlvDataSource comboSource;

    /**
     * Sets the rendering type to or from the combo type: in combo, the data sets of the data
     * source are drawn by one renderer per rendering type, in the order of the data sets;
     * leaving it, one renderer of the new type draws the data source again.
     */
    private void setComboRenderingType(int type) {
        int old = renderingType;
        if (!config.acceptsRenderer(createRenderer(type != COMBO ? type : POLYLINE))) {
            // a chart type with its own renderers (pie) keeps them
            renderingType = type;
            renderingTypeRefused = true;
            firePropertyChange("renderingType", old, type);
            return;
        }
        if (comboSource == null) {
            comboSource = renderers.isEmpty() ? new IlvDefaultDataSource() : getDataSource();
        }
        int yAxis = renderers.isEmpty() ? 0 : renderers.get(0).getYAxisIndex();
        while (!renderers.isEmpty()) {
            IlvChartRenderer r = renderers.get(0);
            removeRenderer(r);
            r.setDataSource(new IlvDefaultDataSource());
        }
        IlvDataSource source = comboSource;
        if (type != COMBO) {
            IlvChartRenderer r = createRenderer(type);
            r.setYAxisIndex(yAxis);
            addRenderer(r, comboSource);
            comboSource = null;
        } else {
            Map<Integer, List<IlvDataSet>> byType = new LinkedHashMap<Integer, List<IlvDataSet>>();
            for (int i = 0; i < source.getDataSetCount(); i++) {
                IlvDataSet ds = source.getDataSet(i);
                IlvDataSetStyle style = IlvDataSetStyle.get(this, ds);
                Integer t = Integer.valueOf(style != null ? style.getRenderingType() : POLYLINE);
                if (!byType.containsKey(t)) {
                    byType.put(t, new ArrayList<IlvDataSet>());
                }
                byType.get(t).add(ds);
            }
            for (Map.Entry<Integer, List<IlvDataSet>> e : byType.entrySet()) {
                IlvChartRenderer r = createRenderer(e.getKey().intValue());
                r.setYAxisIndex(yAxis);
                addRenderer(r, new IlvDefaultDataSource(e.getValue().toArray(new IlvDataSet[0])));
            }
        }
        // The data sets keep their positions in the data source of the chart.
        for (int i = 0; i < source.getDataSetCount(); i++) {
            IlvDataSetProperty.setIndex(source.getDataSet(i), i);
        }
        renderingType = type;
        renderingTypeRefused = false;
        firePropertyChange("renderingType", old, type);
    }

    /** Styles the chart again after a change of data, when styling is dynamic. */
    void dataChanged() {
        IlvStylingSupport s = IlvStylingSupport.get(this);
        if (dynamicStyling && s != null && s.hasStyles() && !s.isStyling()) {
            s.customizeChart();
            repaint();
        }
    }

    /**
     * Returns the pseudo-classes of an object of the chart (a bean, a data set, an
     * <code>IlvDataSetPoint</code>, a node of a tree model) that pseudo-class selectors match,
     * or <code>null</code>.
     */
    public String[] getPseudoClasses(Object object) {
        return pseudoClasses != null ? pseudoClasses.get(object) : null;
    }

    /**
     * Sets the pseudo-classes of an object of the chart (<code>null</code> removes them), and
     * styles the chart again when it has style sheets.
     */
    public void setPseudoClasses(Object object, String[] classes) {
        if (pseudoClasses == null) {
            pseudoClasses = new HashMap<Object, String[]>();
        }
        if (classes == null) {
            pseudoClasses.remove(object);
        } else {
            pseudoClasses.put(object, classes.clone());
        }
        IlvStylingSupport s = IlvStylingSupport.get(this);
        if (s != null && s.hasStyles()) {
            s.customizeChart();
            repaint();
        }
    }

    public JComponent getHeader() {
        return header;
    }

    public void setHeader(JComponent c) {
        header = replaceComponent(header, c);
    }

    /** Sets a header showing a text, or removes the header for <code>null</code>. */
    public void setHeaderText(String text) {
        setHeader(text == null ? null : createTitleLabel(text, getFont().deriveFont(Font.BOLD,
                                                                               16f)));
    }

    public JComponent getFooter() {
        return footer;
    }

    public void setFooter(JComponent c) {
        footer = replaceComponent(footer, c);
    }

    /** Sets a footer showing a text, or removes the footer for <code>null</code>. */
    public void setFooterText(String text) {
        setFooter(text == null ? null : createTitleLabel(text, getFont()));
    }

    private JComponent createTitleLabel(String text, Font font) {
        JLabel label = createJLabel(text);
        label.setFont(font);
        label.setForeground(getForeground());
        return label;
    }

    private JComponent replaceComponent(JComponent old, JComponent c) {
        if (old != null) {
            remove(old);
        }
        if (c != null) {
            add(c);
        }
        revalidate();
        repaint();
        return c;
    }

    // --- Bean properties ---------------------------------------------------------------------
    // The properties that IlvChartBeanInfo describes beside the members above.

    /** The range of the values of the x scroll bar. */
    private static final int SCROLL_RANGE = 10000;

    private boolean optimizedRepaint = true;
    private boolean shiftScroll;
    private double scrollRatio = 0.25;
    private transient ilog.views.chart.event.AxisListener shiftScroller;
    private boolean scalingFont;
    private Font unscaledFont;
    private boolean autoScaleTitleRotation = true;
    private java.awt.Paint backgroundPaint;
    private javax.swing.JScrollBar xScrollBar;
    private transient ScrollBarSync scrollBarSync;

    public final boolean isOptimizedRepaint() {
        return optimizedRepaint;
    }

    /**
     * Sets whether a change of the data repaints only the part of the plot it shows; when
     * <code>false</code>, the whole chart area is repainted.
     */
    public void setOptimizedRepaint(boolean b) {
        optimizedRepaint = b;
    }

    public final boolean isShiftScroll() {
        return shiftScroll;
    }

    /**
     * Sets whether the visible range of the x axis, when it is not automatic, scrolls forward
     * as data are added beyond it: by steps of the scroll ratio times its length, until the
     * largest x value is visible.
     */
    public void setShiftScroll(boolean b) {
        shiftScroll = b;
        if (b && shiftScroller == null) {
            shiftScroller = new ilog.views.chart.event.AxisListener() {
                public void axisRangeChanged(ilog.views.chart.event.AxisRangeEvent e) {
                    if (shiftScroll && e.isChangedEvent() && e.isDataRangeEvent()
                        && !xAxis.isAutoVisibleRange()) {
                        double min = xAxis.getVisibleMin();
                        double max = xAxis.getVisibleMax();
                        double step = (max - min) * scrollRatio;
                        if (step > 0 && xAxis.getDataMax() > max) {
                            double shift = Math.ceil((xAxis.getDataMax() - max) / step) * step;
                            xAxis.setVisibleRange(min + shift, max + shift);
                        }
                    }
                }

                public void axisChanged(ilog.views.chart.event.AxisChangeEvent e) {
                }
            };
            xAxis.addAxisListener(shiftScroller);
        }
    }

    public final double getScrollRatio() {
        return scrollRatio;
    }

    /** Sets the part of the visible range of the x axis that a shift scroll moves it by. */
    public void setScrollRatio(double ratio) {
        scrollRatio = ratio;
    }

    public final boolean isScalingFont() {
        return scalingFont;
    }

    /**
     * Sets whether the font of the chart is scaled with the chart: the font at the time it is
     * set is that of a chart of 400 by 300 pixels.
     */
    public void setScalingFont(boolean b) {
        if (b == scalingFont) {
            return;
        }
        scalingFont = b;
        if (b) {
            unscaledFont = getFont();
        } else {
            setFont(unscaledFont);
        }
        revalidate();
    }

    /** Scales the font of the chart to its size, when the font scales. */
    private void scaleFont() {
        if (scalingFont && getWidth() > 0 && getHeight() > 0) {
            float f = Math.min(getWidth() / 400f, getHeight() / 300f);
            Font font = unscaledFont.deriveFont(unscaledFont.getSize2D() * f);
            if (!font.equals(getFont())) {
                setFont(font);
            }
        }
    }

    public final boolean isAutoScaleTitleRotation() {
        return autoScaleTitleRotation;
    }

    /**
     * Sets whether the titles of the vertical scales are turned to read along them, unless a
     * rotation was set on the scale.
     */
    public void setAutoScaleTitleRotation(boolean b) {
        autoScaleTitleRotation = b;
        for (int i = -1; i < getYAxisCount(); i++) {
            IlvScale s = i < 0 ? xScale : yScales.get(i);
            if (s != null) {
                s.setChart(this, i);
            }
        }
    }

    public boolean isXAxisReversed() {
        return xAxis.isReversed();
    }

    public void setXAxisReversed(boolean b) {
        xAxis.setReversed(b);
    }

    public boolean isYAxisReversed() {
        return getYAxis(0).isReversed();
    }

    public void setYAxisReversed(boolean b) {
        getYAxis(0).setReversed(b);
    }

    public boolean isXScaleVisible() {
        return xScale != null && xScale.isVisible();
    }

    /** Shows or hides the x scale; showing it creates one if the chart has none. */
    public void setXScaleVisible(boolean b) {
        if (xScale == null && b) {
            setXScale(new IlvScale());
        }
        if (xScale != null) {
            xScale.setVisible(b);
        }
    }

    public boolean isYScaleVisible() {
        return getYScale(0) != null && getYScale(0).isVisible();
    }

    /** Shows or hides the scale of the first y axis; showing it creates one if there is none. */
    public void setYScaleVisible(boolean b) {
        if (getYScale(0) == null && b) {
            setYScale(0, new IlvScale());
        }
        if (getYScale(0) != null) {
            getYScale(0).setVisible(b);
        }
    }

    public String getXScaleTitle() {
        return xScale != null ? xScale.getTitle() : null;
    }

    public void setXScaleTitle(String title) {
        if (xScale != null) {
            xScale.setTitle(title);
        }
    }

    public String getYScaleTitle() {
        return getYScale(0) != null ? getYScale(0).getTitle() : null;
    }

    public void setYScaleTitle(String title) {
        if (getYScale(0) != null) {
            getYScale(0).setTitle(title);
        }
    }

    public double getXScaleTitleRotation() {
        return xScale != null ? xScale.getTitleRotation() : 0;
    }

    public void setXScaleTitleRotation(double rotation) {
        if (xScale != null) {
            xScale.setTitleRotation(rotation);
        }
    }

    public double getYScaleTitleRotation() {
        return getYScale(0) != null ? getYScale(0).getTitleRotation() : 0;
    }

    public void setYScaleTitleRotation(double rotation) {
        if (getYScale(0) != null) {
            getYScale(0).setTitleRotation(rotation);
        }
    }

    public boolean isXGridVisible() {
        return xGrid != null && xGrid.isVisible();
    }

    /** Shows or hides the x grid; showing it creates one if the chart has none. */
    public void setXGridVisible(boolean b) {
        if (xGrid == null && b) {
            setXGrid(new IlvGrid());
        }
        if (xGrid != null) {
            xGrid.setVisible(b);
        }
    }

    public boolean isYGridVisible() {
        return getYGrid(0) != null && getYGrid(0).isVisible();
    }

    /** Shows or hides the grid of the first y axis; showing it creates one if there is none. */
    public void setYGridVisible(boolean b) {
        if (getYGrid(0) == null && b) {
            setYGrid(0, new IlvGrid());
        }
        if (getYGrid(0) != null) {
            getYGrid(0).setVisible(b);
        }
    }

    /** Replaces the decorations of the chart by those of a list. */
    public void setDecorations(List list) {
        for (IlvChartDecoration d : new ArrayList<IlvChartDecoration>(decorations)) {
            removeDecoration(d);
        }
        for (int i = 0; i < list.size(); i++) {
            addDecoration((IlvChartDecoration)list.get(i));
        }
    }

    /** Replaces the interactors of the chart. */
    public void setInteractors(IlvChartInteractor[] list) {
        for (IlvChartInteractor it : getInteractors()) {
            removeInteractor(it);
        }
        for (int i = 0; i < list.length; i++) {
            addInteractor(list[i]);
        }
    }

    public javax.swing.border.Border getChartAreaBorder() {
        return chartArea.getBorder();
    }

    public void setChartAreaBorder(javax.swing.border.Border border) {
        chartArea.setBorder(border);
    }

    /** Returns the fill color of the plot, or <code>null</code>. */
    public Color getPlotAreaBackground() {
        java.awt.Paint p = chartArea.getPlotBackground();
        return (p instanceof Color) ? (Color)p : null;
    }

    public void setPlotAreaBackground(Color color) {
        chartArea.setPlotBackground(color);
    }

    public java.awt.Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /** Sets the paint of the background of the chart; <code>null</code> paints the color. */
    public void setBackgroundPaint(java.awt.Paint paint) {
        backgroundPaint = paint;
        repaint();
    }

    public final boolean isXScrollBar() {
        return xScrollBar != null;
    }

    /**
     * Shows or hides a scroll bar under the chart area, which scrolls the visible range of the
     * x axis over its data range.
     */
    public void setXScrollBar(boolean b) {
        if (b == (xScrollBar != null)) {
            return;
        }
        if (scrollBarSync == null) {
            scrollBarSync = new ScrollBarSync();
        }
        if (b) {
            xScrollBar = new javax.swing.JScrollBar(javax.swing.JScrollBar.HORIZONTAL, 0,
                                                    SCROLL_RANGE, 0, SCROLL_RANGE);
            xScrollBar.addAdjustmentListener(scrollBarSync);
            xAxis.addAxisListener(scrollBarSync);
            add(xScrollBar);
            scrollBarSync.update();
        } else {
            xAxis.removeAxisListener(scrollBarSync);
            remove(xScrollBar);
            xScrollBar = null;
        }
        revalidate();
    }

    /** Keeps the x scroll bar and the visible range of the x axis in step. */
    private class ScrollBarSync
        implements java.awt.event.AdjustmentListener, ilog.views.chart.event.AxisListener {
        private boolean updating;

        /** Sets the scroll bar to the visible part of the data range. */
        void update() {
            double dmin = xAxis.getDataMin();
            double len = xAxis.getDataMax() - dmin;
            if (xScrollBar == null || updating || !(len > 0)) {
                return;
            }
            double f = SCROLL_RANGE / len;
            int extent = (int)Math.round((xAxis.getVisibleMax() - xAxis.getVisibleMin()) * f);
            updating = true;
            xScrollBar.setValues((int)Math.round((xAxis.getVisibleMin() - dmin) * f), extent, 0,
                                 SCROLL_RANGE);
            updating = false;
        }

        public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e) {
            double dmin = xAxis.getDataMin();
            double len = xAxis.getDataMax() - dmin;
            if (updating || !(len > 0)) {
                return;
            }
            double min = dmin + xScrollBar.getValue() * len / SCROLL_RANGE;
            double visible = xAxis.getVisibleMax() - xAxis.getVisibleMin();
            updating = true;
            xAxis.setVisibleRange(min, min + visible);
            updating = false;
        }

        public void axisRangeChanged(ilog.views.chart.event.AxisRangeEvent e) {
            if (e.isChangedEvent()) {
                update();
            }
        }

        public void axisChanged(ilog.views.chart.event.AxisChangeEvent e) {
        }
    }

    // --- Web: servlet and JSF charts -----------------------------------------------------------

    private static boolean noEventThreadUpdate;
    private transient IlvScalableFontManager fontManager;
    private URL project;

    /**
     * Creates a chart of a type (<code>CARTESIAN</code>, <code>POLAR</code>, <code>PIE</code>
     * or <code>RADAR</code>), double-buffered or not.
     */
    public IlvChart(int type, boolean buffering) {
        this();
        setType(type);
        setDoubleBuffered(buffering);
    }

    /** Creates the legend of a new chart. */
    protected IlvLegend createLegend() {
        return new IlvLegend();
    }

    /** Creates the label of a header or footer text. */
    protected JLabel createJLabel(String text) {
        return new JLabel(text, SwingConstants.CENTER);
    }

    /**
     * Returns the manager that scales the fonts of the components added to it with the size
     * of the chart; it is made on first use.
     */
    public IlvScalableFontManager getFontManager() {
        if (fontManager == null) {
            fontManager = new IlvScalableFontManager(this);
        }
        return fontManager;
    }

    /** Returns the chart project file applied last, or <code>null</code>. */
    public URL getProject() {
        return project;
    }

    /**
     * Applies a chart project file (<code>.icpr</code>): an XML file whose root element
     * <code>chartProject</code> holds the data of the chart, a <code>chartData</code> element
     * in the format of {@link ilog.views.chart.data.xml.IlvXMLDataSource}, and its style
     * sheets, each the text, URL or file name in a <code>styleSheet</code> element.
     * @throws IOException If the file cannot be read.
     * @throws IllegalArgumentException If the file is not in this format.
     */
    public void setProject(URL url) throws IOException {
        org.w3c.dom.Element root;
        java.io.InputStream in = url.openStream();
        try {
            root = ilog.views.chart.data.xml.IlvXMLDataSource.parse(in).getDocumentElement();
        } finally {
            in.close();
        }
        if (!"chartProject".equals(root.getTagName())) {
            throw new IllegalArgumentException("Root element must be chartProject: " + url);
        }
        ilog.views.chart.data.xml.IlvXMLDataSource data =
            new ilog.views.chart.data.xml.IlvXMLDataSource();
        List<String> sheets = new ArrayList<String>();
        for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("chartData".equals(n.getNodeName())) {
                data.load((org.w3c.dom.Element) n);
            } else if ("styleSheet".equals(n.getNodeName())) {
                sheets.add(n.getTextContent());
            }
        }
        setDataSource(data);
        try {
            setStyleSheets(sheets.isEmpty() ? null : sheets.toArray(new String[sheets.size()]));
        } catch (IlvStylingException e) {
            throw new IOException("Bad style sheet in " + url, e);
        }
        project = url;
    }

    /**
     * Sets whether charts are updated and painted on the thread that asks for it, rather than
     * on the event thread of Swing. The charts of the servlets set it, since no window shows
     * them.
     */
    public static void setNoEventThreadUpdate(boolean b) {
        noEventThreadUpdate = b;
    }

    /** Tells whether charts are updated and painted on the thread that asks for it. */
    public static boolean isNoEventThreadUpdate() {
        return noEventThreadUpdate;
    }

    // --- Painting -------------------------------------------------------------------------------

    public final boolean isAntiAliasing() {
        return antiAliasing;
    }

    public void setAntiAliasing(boolean b) {
        antiAliasing = b;
        repaint();
    }

    public final boolean isAntiAliasingText() {
        return antiAliasingText;
    }

    public void setAntiAliasingText(boolean b) {
        antiAliasingText = b;
        repaint();
    }

    /** Tells whether the chart is being painted into an image (by {@link #paintImage}). */
    public boolean isPaintingImage() {
        return paintContext != null;
    }

    /**
     * Returns the context of the painting into an image, or <code>null</code> when the chart
     * is not painted into an image.
     */
    public PaintContext getPaintContext() {
        return paintContext;
    }

    /** The context of a painting of the chart into an image. */
    public static class PaintContext {
        private final Map<Component, Rectangle> bounds = new HashMap<Component, Rectangle>();

        /** Returns the bounds of the components of the chart in the image, by component. */
        public Map<Component, Rectangle> getBounds() {
            return bounds;
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque() && backgroundPaint != null) {
            ((Graphics2D)g).setPaint(backgroundPaint);
            g.fillRect(0, 0, getWidth(), getHeight());
        } else if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Tells whether the licence manager grants a licence of the charts module. It is asked once,
     * the way the resource servlet asks it.
     */
    static synchronized boolean isLicensed() {
        if (!licenceChecked) {
            Jlm.addPropertyChangeListener("Module-Charts", IlvChartProduct.class,
                                          IlvChartProduct.getReleaseDate());
            licensed = Jlm.hasSecondaryListeners("Module-Charts", IlvChartProduct.class,
                                                 IlvChartProduct.getReleaseDate());
            licenceChecked = true;
        }
        return licensed;
    }

    /** Draws the evaluation watermark as the plot's background when no licence is granted. */
    void drawEvalBackground(Graphics g, Rectangle plotRect, Color background) {
        if (isLicensed()) {
            return;
        }
        if (evalBackground == null) {
            evalBackground = new IlvEvalBackground();
        }
        evalBackground.draw(g, plotRect, background, false);
    }

    /**
     * Lays out the header and the legend docked north, the footer and the legend docked south,
     * the legend docked east or west, and the chart area in the remaining space.
     */
    private class ChartLayout implements LayoutManager, java.io.Serializable {
        private static final int GAP = 5;

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            return new Dimension(400, 300);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(50, 50);
        }

        public void layoutContainer(Container parent) {
            scaleFont();
            if (legend != null) {
                legend.chartLaidOut(getWidth(), getHeight());
            }
            Insets in = getInsets();
            int x = in.left;
            int y = in.top;
            int w = getWidth() - in.left - in.right;
            int h = getHeight() - in.top - in.bottom;
            if (header != null && header.isVisible()) {
                int hh = header.getPreferredSize().height;
                header.setBounds(x, y + GAP, w, hh);
                y += hh + GAP;
                h -= hh + GAP;
            }
            if (footer != null && footer.isVisible()) {
                int fh = footer.getPreferredSize().height;
                footer.setBounds(x, y + h - fh - GAP, w, fh);
                h -= fh + GAP;
            }
            if (legend != null && legend.isVisible() && !"Absolute".equals(legendPosition)) {
                Dimension d = legend.getPreferredSize();
                String pos = legendPosition;
                if (pos.startsWith("North") || pos.startsWith("South")) {
                    int lx = pos.endsWith("West") ? x + GAP
                        : pos.endsWith("East") ? x + w - d.width - GAP : x + (w - d.width) / 2;
                    int ly = pos.startsWith("North") ? y + GAP : y + h - d.height - GAP;
                    legend.setBounds(lx, ly, d.width, d.height);
                    if (pos.startsWith("North")) {
                        y += d.height + GAP;
                    }
                    h -= d.height + GAP;
                } else {
                    int lx = pos.equals("West") ? x + GAP : x + w - d.width - GAP;
                    legend.setBounds(lx, y + (h - d.height) / 2, d.width, d.height);
                    if (pos.equals("West")) {
                        x += d.width + GAP;
                    }
                    w -= d.width + GAP;
                }
            }
            if (xScrollBar != null) {
                int sh = xScrollBar.getPreferredSize().height;
                h -= sh;
                xScrollBar.setBounds(x, y + Math.max(h, 0), Math.max(w, 0), sh);
            }
            chartArea.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
        }
    }

    /**
     * The chart area: it draws the plot background, the grids, the renderers, the decorations,
     * the scales and the plot border, in the plotting rectangle left inside the margins that the
     * scales need.
     */
    public class Area extends JComponent {

        private IlvStyle plotStyle = IlvStyle.createStroked(Color.gray);
        private Insets margins;
        private Rectangle plotRect = new Rectangle();
        private boolean plotRectValid;

        Area() {
            setOpaque(false);
            enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK
                         | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        public IlvChart getChart() {
            return IlvChart.this;
        }

        public final IlvStyle getPlotStyle() {
            return plotStyle;
        }

        /** Sets the style of the plot: its fill is the background and its stroke the border. */
        public void setPlotStyle(IlvStyle style) {
            plotStyle = style;
            repaint();
        }

        /** Returns the margins set, or <code>null</code> when the scales decide them. */
        public Insets getMargins() {
            return margins == null ? null : (Insets)margins.clone();
        }

        public void setMargins(Insets margins) {
            this.margins = margins == null ? null : (Insets)margins.clone();
            scaleChanged();
        }

        // --- Bean properties of the area ---

        private java.awt.Paint backgroundPaint;
        private boolean filledPlottingArea = true;
        private boolean directRedrawEnabled;

        /** Returns the margins in use: those set, else those the scales need. */
        private Insets getEffectiveMargins() {
            if (margins != null) {
                return (Insets)margins.clone();
            }
            Rectangle p = getPlotRect();
            return new Insets(p.y, p.x, getHeight() - p.y - p.height,
                              getWidth() - p.x - p.width);
        }

        public int getLeftMargin() {
            return getEffectiveMargins().left;
        }

        /** Sets the left margin; the other sides keep the margins in use. */
        public void setLeftMargin(int margin) {
            Insets m = getEffectiveMargins();
            m.left = margin;
            setMargins(m);
        }

        public int getRightMargin() {
            return getEffectiveMargins().right;
        }

        public void setRightMargin(int margin) {
            Insets m = getEffectiveMargins();
            m.right = margin;
            setMargins(m);
        }

        public int getTopMargin() {
            return getEffectiveMargins().top;
        }

        public void setTopMargin(int margin) {
            Insets m = getEffectiveMargins();
            m.top = margin;
            setMargins(m);
        }

        public int getBottomMargin() {
            return getEffectiveMargins().bottom;
        }

        public void setBottomMargin(int margin) {
            Insets m = getEffectiveMargins();
            m.bottom = margin;
            setMargins(m);
        }

        public java.awt.Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        /** Sets the paint of the whole area behind the plot, or <code>null</code> for none. */
        public void setBackgroundPaint(java.awt.Paint paint) {
            backgroundPaint = paint;
            repaint();
        }

        public final boolean isFilledPlottingArea() {
            return filledPlottingArea;
        }

        /** Sets whether the plot is filled with the fill of the plot style. */
        public void setFilledPlottingArea(boolean filled) {
            filledPlottingArea = filled;
            repaint();
        }

        /** Returns the fill paint of the plot style. */
        public java.awt.Paint getPlotBackground() {
            return plotStyle != null ? plotStyle.getFillPaint() : null;
        }

        /** Sets the fill paint of the plot style, or <code>null</code> for no fill. */
        public void setPlotBackground(java.awt.Paint paint) {
            setPlotStyle(plotStyle != null ? plotStyle.setFillPaint(paint)
                         : IlvStyle.createFilled(paint));
        }

        public final boolean isDirectRedrawEnabled() {
            return directRedrawEnabled;
        }

        /**
         * Sets whether a part of the plot is repainted at once (while the area is showing)
         * rather than queued with the other repaints.
         */
        public void setDirectRedrawEnabled(boolean enabled) {
            directRedrawEnabled = enabled;
        }

        /**
         * Returns the sides whose margins are set, as bits: 1 top, 2 left, 4 bottom, 8 right;
         * 0 when the scales decide the margins.
         */
        public int getFixedMargins() {
            return margins == null ? 0 : 15;
        }

        /** Called when the plotting rectangle or the steps of the scales may have changed. */
        void scaleChanged() {
            plotRectValid = false;
            if (xScale != null) {
                xScale.invalidateSteps();
            }
            for (int i = 0; i < yScales.size(); i++) {
                if (yScales.get(i) != null) {
                    yScales.get(i).invalidateSteps();
                }
            }
            repaint();
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            boolean resized = w != getWidth() || h != getHeight();
            super.setBounds(x, y, w, h);
            if (resized) {
                scaleChanged();
            }
        }

        /** Returns the rectangle where the data are drawn, in the coordinates of this area. */
        public Rectangle getPlotRect() {
            if (!plotRectValid) {
                computePlotRect();
            }
            return new Rectangle(plotRect);
        }

        private void computePlotRect() {
            Rectangle old = new Rectangle(plotRect);
            plotRectValid = true;
            Insets m = margins;
            if (m == null) {
                // The steps depend on the plot size and the margins on the labels: a first
                // guess, then the margins of its steps.
                plotRect.setBounds(40, 20, getWidth() - 70, getHeight() - 60);
                m = computeMargins();
                scaleChangedQuietly();
            }
            plotRect.setBounds(m.left, m.top, Math.max(getWidth() - m.left - m.right, 0),
                               Math.max(getHeight() - m.top - m.bottom, 0));
            plotRectValid = true;
            if (!plotRect.equals(old)) {
                fireChartAreaEvent();
            }
        }

        private void scaleChangedQuietly() {
            if (xScale != null) {
                xScale.invalidateSteps();
            }
            for (int i = 0; i < yScales.size(); i++) {
                if (yScales.get(i) != null) {
                    yScales.get(i).invalidateSteps();
                }
            }
        }

        /** Returns margins that make room for the scales on the side where they are drawn. */
        private Insets computeMargins() {
            Insets m = new Insets(12, 12, 12, 24);
            addScaleMargin(m, xScale);
            for (int i = 0; i < yScales.size(); i++) {
                addScaleMargin(m, yScales.get(i));
            }
            return m;
        }

        private void addScaleMargin(Insets m, IlvScale scale) {
            if (scale != null && scale.isVisible()
                && scale.getConfiguration() instanceof IlvCircularScaleConfiguration) {
                // Labels all around the circle; the radial scale lies inside the plot.
                int t = scale.getThickness() + 4;
                m.set(Math.max(m.top, t), Math.max(m.left, t), Math.max(m.bottom, t),
                      Math.max(m.right, t));
                return;
            }
            if (scale == null || !scale.isVisible()
                || scale.getConfiguration() instanceof IlvRadialScaleConfiguration
                || !(scale.getConfiguration() instanceof IlvRectangularScaleConfiguration)) {
                return;
            }
            int t = scale.getThickness();
            IlvAxis other = scale.getCrossedAxis();
            boolean atMax = scale.getCrossingValue() == IlvAxis.MAX_VALUE;
            IlvAxisTransformer tr = other.getTransformer();
            // A transformer that reverses the order of the values reverses the axis too.
            if (other.isReversed() != (tr != null && tr.apply(other.getVisibleMax())
                                       < tr.apply(other.getVisibleMin()))) {
                atMax = !atMax;
            }
            if (scale.isHorizontal()) {
                if (atMax) {
                    m.top = Math.max(m.top, t + 4);
                } else {
                    m.bottom = Math.max(m.bottom, t + 4);
                }
            } else {
                if (atMax) {
                    m.right = Math.max(m.right, t + 4);
                } else {
                    m.left = Math.max(m.left, t + 4);
                }
            }
        }

        /** Repaints the part of the plot that shows a data window of a y axis. */
        public void repaint(IlvDataWindow window, int yAxisIndex) {
            Rectangle r = getProjector().toRectangle(window, getPlotRect(),
                                                     getCoordinateSystem(yAxisIndex));
            r.grow(2, 2);
            if (!optimizedRepaint) {
                repaint();
            } else if (directRedrawEnabled && isShowing()) {
                paintImmediately(r);
            } else {
                repaint(r);
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D)g.create();
            try {
                if (antiAliasing) {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);
                }
                if (antiAliasingText) {
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                }
                if (backgroundPaint != null) {
                    g2.setPaint(backgroundPaint);
                    g2.fillRect(0, 0, getWidth(), getHeight());
                }
                Rectangle plot = getPlotRect();
                if (plotStyle != null && plotStyle.isFillOn() && filledPlottingArea) {
                    plotStyle.fillRect(g2, plot.x, plot.y, plot.width, plot.height);
                }
                drawEvalBackground(g2, plot, plotStyle != null && plotStyle.getFillColor() != null
                                   ? plotStyle.getFillColor() : getBackground());
                if (threeD) {
                    chart3DView.draw(g2);
                    return;
                }
                drawIfVisible(g2, xGrid);
                for (int i = 0; i < yGrids.size(); i++) {
                    drawIfVisible(g2, yGrids.get(i));
                }
                List<IlvChartDecoration> sorted = getSortedDecorations();
                drawDecorations(g2, sorted, true);
                Shape clip = g2.getClip();
                g2.clipRect(plot.x - 1, plot.y - 1, plot.width + 2, plot.height + 2);
                for (int i = 0; i < renderers.size(); i++) {
                    if (renderers.get(i).isVisible()) {
                        renderers.get(i).draw(g2);
                    }
                }
                for (int i = 0; i < renderers.size(); i++) {
                    if (renderers.get(i).isVisible()) {
                        renderers.get(i).drawAnnotations(g2);
                    }
                }
                g2.setClip(clip);
                drawDecorations(g2, sorted, false);
                if (plotStyle != null && plotStyle.isStrokeOn()) {
                    plotStyle.drawRect(g2, plot.x, plot.y, plot.width, plot.height);
                }
                drawIfVisible(g2, xScale);
                for (int i = 0; i < yScales.size(); i++) {
                    drawIfVisible(g2, yScales.get(i));
                }
            } finally {
                g2.dispose();
            }
        }

        private void drawIfVisible(Graphics g, IlvChartDrawable d) {
            if (d != null && d.isVisible()) {
                d.draw(g);
            }
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            dispatch(e, false);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            dispatch(e, true);
        }

        private void dispatch(MouseEvent e, boolean motion) {
            IlvChartInteractor[] list = getInteractors();
            for (int i = 0; i < list.length && !e.isConsumed(); i++) {
                if (list[i].isEnabled()) {
                    if (motion) {
                        list[i].processMouseMotionEvent(e);
                    } else {
                        list[i].processMouseEvent(e);
                    }
                }
            }
        }
    }
}
