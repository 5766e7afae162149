/*
 * Ties a data-set point to the renderer that draws it and to its display coordinates. Edits go
 * through the renderer: setCoords moves the display point, and setData changes the data values.
 * Both delegate to the renderer, which maps them onto the data set. Editability needs both the
 * data set and the renderer's virtual view of it to accept changes.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;

/**
 * Use an IlvDataSetPoint to represent a data point as well as display point.
 */
public class IlvDisplayPoint extends IlvDataSetPoint {

    /**
     * These fields are package-private so that IlvDisplayArea can set them from its shape's
     * centre.
     */
    double xCoord;
    double yCoord;
    IlvChartRenderer renderer;

    public IlvDisplayPoint() {
    }

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet ds) {
        this(renderer, ds, 0, 0, 0);
    }

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet ds,
                           int ptindex, double xcoord, double ycoord) {
        super(ds, ptindex);
        this.renderer = renderer;
        this.xCoord = xcoord;
        this.yCoord = ycoord;
    }

    /**
     * Reuses this object for another point; the renderer and data set stay unchanged.
     */
    public void set(int ptindex, double xcoord, double ycoord) {
        index = ptindex;
        xCoord = xcoord;
        yCoord = ycoord;
    }

    public final IlvChartRenderer getRenderer() {
        return renderer;
    }

    public final double getXCoord() {
        return xCoord;
    }

    public final double getYCoord() {
        return yCoord;
    }

    /**
     * A point that is not editable is ignored without any error. The renderer is updated before
     * the cached coordinates, and it must not be null.
     */
    public void setCoords(int x, int y) {
        if (!isEditable()) {
            return;
        }
        renderer.setDisplayPoint(dataSet, index, x, y);
        this.xCoord = x;
        this.yCoord = y;
    }

    @Override
    public void setData(double x, double y) {
        // No editability check is made here, and the cached display coordinates are not updated.
        renderer.setDataPoint(dataSet, index, x, y);
    }

    public boolean isEditable() {
        if (getDataSet().isEditable()) {
            // When the renderer shows a different virtual data set, that set must also be
            // editable; when it returns the same set, the data set's own flag decides.
            IlvDataSet vds = getRenderer().getVirtualDataSet(getDataSet());
            if (vds != getDataSet()) {
                return vds.isEditable();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDisplayPoint) || !super.equals(obj)) {
            return false;
        }
        IlvDisplayPoint point = (IlvDisplayPoint)obj;
        // Renderers are compared by identity and coordinates by exact double equality.
        return point.renderer == renderer && point.xCoord == xCoord
            && point.yCoord == yCoord;
    }

}
