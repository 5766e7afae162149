package ilog.views.chart;

/**
 * A transformer that magnifies a range of values by a zoom factor. When continuous, the values
 * after the zoom range are shifted so that the mapping has no gap or overlap; otherwise the zoom
 * range is magnified around its middle and covers its neighbourhood, which is left as is.
 */
public class IlvLocalZoomAxisTransformer extends IlvAxisTransformer {

    private double zoomMin;
    private double zoomMax;
    private double zoomFactor;
    private boolean continuous;

    public IlvLocalZoomAxisTransformer() {
        this(0, 1, 2, true);
    }

    /**
     * Creates a transformer that zooms a range of values.
     * @param zoomRange The range zoomed.
     * @param zoomFactor The zoom factor.
     * @param continuous Whether the values after the range are shifted.
     */
    public IlvLocalZoomAxisTransformer(IlvDataInterval zoomRange, double zoomFactor,
                                       boolean continuous) {
        this(zoomRange.getMin(), zoomRange.getMax(), zoomFactor, continuous);
    }

    public IlvLocalZoomAxisTransformer(double zoomMin, double zoomMax, double zoomFactor,
                                       boolean continuous) {
        checkParams(zoomMin, zoomMax, zoomFactor);
        this.zoomMin = zoomMin;
        this.zoomMax = zoomMax;
        this.zoomFactor = zoomFactor;
        this.continuous = continuous;
    }

    private static void checkParams(double min, double max, double factor) {
        if (!(min <= max) || !(factor > 0)) {
            throw new IllegalArgumentException("Invalid zoom: [" + min + "," + max + "] x"
                                               + factor);
        }
    }

    @Override
    public double apply(double v) {
        if (continuous) {
            if (v <= zoomMin) {
                return v;
            } else if (v <= zoomMax) {
                return zoomMin + (v - zoomMin) * zoomFactor;
            } else {
                return v + (zoomMax - zoomMin) * (zoomFactor - 1);
            }
        }
        if (v < zoomMin || v > zoomMax) {
            return v;
        }
        double middle = (zoomMin + zoomMax) / 2;
        return middle + (v - middle) * zoomFactor;
    }

    @Override
    public double inverse(double v) {
        if (continuous) {
            if (v <= zoomMin) {
                return v;
            }
            double zoomEnd = zoomMin + (zoomMax - zoomMin) * zoomFactor;
            if (v <= zoomEnd) {
                return zoomMin + (v - zoomMin) / zoomFactor;
            }
            return v - (zoomMax - zoomMin) * (zoomFactor - 1);
        }
        // The magnified range hides its neighbourhood: its values come first.
        double middle = (zoomMin + zoomMax) / 2;
        double u = middle + (v - middle) / zoomFactor;
        return (u >= zoomMin && u <= zoomMax) ? u : v;
    }

    /** Returns a copy of the zoomed range. */
    public IlvDataInterval getZoomRange() {
        return new IlvDataInterval(zoomMin, zoomMax);
    }

    public void setZoomRange(IlvDataInterval range) {
        setZoomRange(range.min, range.max);
    }

    public void setZoomRange(double min, double max) {
        checkParams(min, max, zoomFactor);
        zoomMin = min;
        zoomMax = max;
        fireChangeEvent();
    }

    public final double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double factor) {
        checkParams(zoomMin, zoomMax, factor);
        zoomFactor = factor;
        fireChangeEvent();
    }

    public final boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
        fireChangeEvent();
    }
}
