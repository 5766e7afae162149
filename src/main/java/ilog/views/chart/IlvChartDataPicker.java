package ilog.views.chart;

/**
 * Describes a pick in the chart area: a display point and a distance around it. Renderers use
 * it to find the data points under the mouse.
 */
public class IlvChartDataPicker {

    private int pickX;
    private int pickY;
    private int pickDistance;

    public IlvChartDataPicker(int x, int y, int distance) {
        pickX = x;
        pickY = y;
        pickDistance = distance;
    }

    public int getPickX() {
        return pickX;
    }

    public int getPickY() {
        return pickY;
    }

    public int getPickDistance() {
        return pickDistance;
    }

    /** Tells whether distances are measured in data space; the default is display space. */
    public boolean useDataSpace() {
        return false;
    }

    /** Returns the distance between two points; the default is the Euclidean distance. */
    public double computeDistance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
