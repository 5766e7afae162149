package ilog.views.chart.event;

import ilog.views.chart.IlvAxis;

import java.util.EventObject;

/**
 * An event sent when a property of an axis other than its ranges changes.
 */
public class AxisChangeEvent extends EventObject {

    /** The axis started or stopped being adjusted. */
    public static final int ADJUSTMENT_CHANGE = 1;
    /** The axis was reversed. */
    public static final int ORIENTATION_CHANGE = 2;
    /** The transformer of the axis changed, or one of its parameters. */
    public static final int TRANSFORMER_CHANGE = 3;

    private int type;
    private boolean adjusting;

    public AxisChangeEvent(IlvAxis axis, int type, boolean adjusting) {
        super(axis);
        this.type = type;
        this.adjusting = adjusting;
    }

    public final IlvAxis getAxis() {
        return (IlvAxis)getSource();
    }

    /**
     * Returns one of <code>ADJUSTMENT_CHANGE</code>, <code>ORIENTATION_CHANGE</code> and
     * <code>TRANSFORMER_CHANGE</code>.
     */
    public final int getType() {
        return type;
    }

    public final boolean isAdjusting() {
        return adjusting;
    }
}
