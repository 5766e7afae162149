package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.DataSetContentsEvent;

import java.util.Iterator;

/**
 * A renderer that draws intervals between the values of its data sets, through child
 * <code>IlvSingleHiLoRenderer</code>s. The <code>mode</code> tells how the data sets are read:
 * <ul>
 * <li><code>CLUSTERED</code>: in pairs (start, end); each pair is drawn by a child of the
 * <code>type</code> of this renderer, the children side by side;</li>
 * <li><code>CANDLE</code>: in fours (high, low, open, close); a stick from high to low and a
 * bar from open to close, in the rise style when close is above open, else the fall style;</li>
 * <li><code>OPENCLOSE</code>: in fours (high, low, open, close); a stick from high to low, an
 * open tick on the left and a close tick on the right.</li>
 * </ul>
 * A group missing data sets at the end is not drawn.
 */
public class IlvHiLoChartRenderer extends IlvCompositeChartRenderer
    implements IlvVariableWidthRenderer {

    /** Pairs of data sets, drawn side by side. */
    public static final int CLUSTERED = 1;
    /** Candlesticks of four data sets: high, low, open, close. */
    public static final int CANDLE = 2;
    /** Sticks with open and close ticks, of four data sets: high, low, open, close. */
    public static final int OPENCLOSE = 3;

    private int mode = CLUSTERED;
    private int type = IlvSingleHiLoRenderer.BAR;
    private double widthPercent = 80;
    private double overlap;

    public IlvHiLoChartRenderer() {
        this(CLUSTERED, IlvSingleHiLoRenderer.BAR);
    }

    /**
     * Creates a renderer.
     * @param mode <code>CLUSTERED</code>, <code>CANDLE</code> or <code>OPENCLOSE</code>.
     * @param type The type of the intervals in clustered mode (see
     * <code>IlvSingleHiLoRenderer</code>).
     */
    public IlvHiLoChartRenderer(int mode, int type) {
        this.type = type;
        setMode(mode);
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Sets how the data sets are read and drawn.
     * @throws IllegalArgumentException if it is not a mode of this class.
     */
    public void setMode(int mode) {
        if (mode < CLUSTERED || mode > OPENCLOSE) {
            throw new IllegalArgumentException("invalid hi-lo mode: " + mode);
        }
        this.mode = mode;
        if (mode == CLUSTERED) {
            IlvClusteredRendererConfig config = new IlvClusteredRendererConfig(this);
            config.setClusterWidth(widthPercent, false);
            config.setOverlap(overlap, false);
            setConfig(config);
        } else {
            setConfig(new IlvCompositeRendererConfig(this));
        }
        regroup();
    }

    public final int getType() {
        return type;
    }

    /** Sets the type of the intervals of the children in clustered mode. */
    public void setType(int type) {
        this.type = type;
        if (mode == CLUSTERED) {
            Iterator it = getChildIterator();
            while (it.hasNext()) {
                ((IlvSingleHiLoRenderer)it.next()).setType(type);
            }
        }
    }

    /** Returns the width of a cluster, in percent of the smallest x step. */
    public double getSpecWidthPercent() {
        return widthPercent;
    }

    /** Returns the width of a cluster, in percent of the smallest x step. */
    public double getWidthPercent() {
        return widthPercent;
    }

    /** Sets the width of a cluster, in percent of the smallest x step. */
    public void setWidthPercent(double percent) {
        widthPercent = percent;
        if (getConfig() instanceof IlvClusteredRendererConfig) {
            ((IlvClusteredRendererConfig)getConfig()).setClusterWidth(percent, true);
        }
        layoutChildren();
    }

    /** Returns the width of a cluster, in x data units. */
    public double getWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        IlvSingleHiLoRenderer child = (IlvSingleHiLoRenderer)getChild(0);
        return child.getWidth() / child.getWidthPercent() * widthPercent;
    }

    /** Returns the overlap of the children of a cluster, in percent of their width. */
    public final double getOverlap() {
        return overlap;
    }

    public void setOverlap(double overlap) {
        this.overlap = overlap;
        if (getConfig() instanceof IlvClusteredRendererConfig) {
            ((IlvClusteredRendererConfig)getConfig()).setOverlap(overlap, true);
        }
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleHiLoRenderer(type, null);
    }

    @Override
    protected void dataSetsAdded(int start, int end, IlvDataSet[] dataSets) {
        regroup();
    }

    @Override
    protected void dataSetsRemoved(int start, int end, IlvDataSet[] dataSets) {
        regroup();
    }

    /** The x steps, and so the widths of the children, may change with the data. */
    @Override
    protected void dataSetContentsChanged(DataSetContentsEvent event) {
        layoutChildren();
        super.dataSetContentsChanged(event);
    }

    /** Makes the children of the groups of data sets of the mode. */
    private void regroup() {
        IlvRendererGroups.removeChildren(this);
        int size = mode == CLUSTERED ? 2 : 4;
        for (int i = 0; i + size <= getDataSource().getDataSetCount(); i += size) {
            IlvDataSet[] group = IlvRendererGroups.getGroup(getDataSource(), i, size);
            if (mode == CLUSTERED) {
                IlvRendererGroups.addChild(this, createChild(group[0]), group);
                continue;
            }
            IlvSingleHiLoRenderer stick =
                new IlvSingleHiLoRenderer(IlvSingleHiLoRenderer.STICK, null);
            IlvRendererGroups.addChild(this, stick, new IlvDataSet[] {group[0], group[1]});
            IlvSingleHiLoRenderer body =
                new IlvSingleHiLoRenderer(mode == CANDLE ? IlvSingleHiLoRenderer.BAR
                                          : IlvSingleHiLoRenderer.TICKS, null);
            body.setColorDataSet(group[0]);
            IlvRendererGroups.addChild(this, body, new IlvDataSet[] {group[2], group[3]});
        }
        layoutChildren();
        updateChildren();
    }

    /**
     * Gives the children the width of the intervals; in clustered mode the cluster
     * configuration places them side by side in the width of a cluster.
     */
    private void layoutChildren() {
        if (mode == CLUSTERED) {
            getConfig().clearState();
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            IlvSingleHiLoRenderer child = (IlvSingleHiLoRenderer)getChild(i);
            child.setWidthPercent(widthPercent);
            child.setXShift(0);
        }
    }
}
