/*
 * Connects LOD data sets to a chart, with one handler per chart kept as a client property of the
 * chart component. The handler listens to the chart's X axis and asks each displayed data set's
 * controller to load the tiles of the visible range, using the axis as the lock source. Tile
 * events from the controllers are moved onto the event dispatch thread. There each one marks the
 * tile's index range as changed, then shows or hides a loading indicator or repaints the tile's
 * area. When the last data set is disconnected, the axis listener and the client property are
 * removed.
 */
package ilog.views.chart.data.lod;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Connects LOD data sets to a chart: requests tile loading when the visible
 * range of the X axis changes and updates the chart when tiles change.
 */
public class IlvLODHandler {

    private static final String HANDLER_PROPERTY_KEY = "__IlvLODHandler";

    private ArrayList<IlvLODDataSet> dataSets = new ArrayList<IlvLODDataSet>();

    private Map<IlvDataTile, IlvDataIndicator> indicators = new HashMap<IlvDataTile, IlvDataIndicator>();

    private DataTileListener dataTileListener;

    private AxisListener axisListener;

    private IlvChart chart;

    IlvLODHandler(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Controllers may fire from loader threads, so the event is handled at once only on the
     * dispatch thread and otherwise queued with invokeLater; chart decorations and repaints are
     * therefore only touched on that thread.
     */
    synchronized void dispatchEvent(final DataTileEvent event) {
        if (IlvSwingUtil.isDispatchThread())
            handleEvent(event);
        else {
            // Events from other threads are handled on the event dispatch thread
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    handleEvent(event);
                }
            });
        }

    }

    private synchronized void handleEvent(DataTileEvent event) {
        IlvDataTile tile = event.getTile();
        // Runs for every forwarded event type, discarding included. For tile index 3 with capacity
        // 100 it reports data indices 300 to 399 as changed.
        tile.getController().fireTileChanged(tile);
        
        IlvLODDataSet dataSet = tile.getController().getDataSet();
        // With loading display on, a loading event adds an indicator spanning the tile's X range,
        // keyed by tile, and a loaded or discarded event removes it. When no indicator was
        // recorded for that tile, its area is repainted instead.
        if (dataSet.isShowingLoading()) {
            switch (event.getType()) {
            case DataTileEvent.TILE_LOADING: {
                // tile starts loading
                IlvDataIndicator indicator = new IlvDataIndicator(-1, tile
                        .getRange(), dataSet.getLoadingText());
                indicator.setStyle(dataSet.getLoadingStyle());
                indicators.put(tile, indicator);
                chart.addDecoration(indicator);
                break;
            }
            case DataTileEvent.TILE_DISCARDED:
            case DataTileEvent.TILE_LOADED: {
                // tile discarded or finished loading
                IlvDataIndicator indicator = indicators
                        .remove(tile);
                if (indicator != null)
                    chart.removeDecoration(indicator);
                else
                    repaintTile(tile);
                break;
            }
            }
        } else {
            // With loading display off, only loaded events matter. Indicators left from when the
            // display was on are removed before the tile is repainted.
            if (event.getType() == DataTileEvent.TILE_LOADED) {
                if (indicators.size() != 0) {
                    Iterator i = indicators.values().iterator();
                    while (i.hasNext())
                        chart.removeDecoration((IlvChartDecoration) i.next());
                    indicators.clear();
                }
                repaintTile(tile);
            }
        }
    }

    private void repaintTile(IlvDataTile tile) {
        // The repaint area is the tile's X range crossed with the visible range of the first Y
        // axis, for example X from 30 to 40 for a tile starting at 30 with length 10.
        IlvDataWindow window = new IlvDataWindow(tile.getRange(), chart
                .getYAxis(0).getVisibleRange());
        chart.getChartArea().repaint(window, 0);
    }

    private void addDataSet(IlvLODDataSet dataSet) {
        dataSets.add(dataSet);
        dataSet.getController().addDataTileListener(getDataTileListener());
        // Asks for the tiles of the current visible X range right away, so data appears without
        // waiting for an axis change.
        dataSet.axisRangeChanged(chart.getXAxis());

    }

    private boolean removeDataSet(IlvLODDataSet dataSet) {
        if (dataSets.remove(dataSet)) {
            // Unlocks with the X axis as the source, the same object that axisRangeChanged passed
            // to requestLoading. A different source would leave those tiles locked.
            dataSet.getController().unlockTiles(chart.getXAxis());
            dataSet.getController().removeDataTileListener(getDataTileListener());
            // Return true if handler was disconnected and must be removed
            // from the chart.
            if (dataSets.size() == 0)
                return true;
        }
        return false;
    }

    private DataTileListener getDataTileListener() {
        // Created once, so the same instance can later be removed from each controller. Event
        // types other than loading, loaded and discarded are ignored.
        if (dataTileListener == null)
            dataTileListener = new DataTileListener() {

                public synchronized void dataTileChanged(DataTileEvent event) {
                    if (event.getType() == DataTileEvent.TILE_LOADING
                            || event.getType() == DataTileEvent.TILE_LOADED
                            || event.getType() == DataTileEvent.TILE_DISCARDED)
                        dispatchEvent(event);
                }
            };
        return dataTileListener;
    }

    private AxisListener getAxisListener() {
        if (axisListener == null)
            axisListener = new AxisListener() {

                public void axisRangeChanged(AxisRangeEvent event) {
                    // Reacts only to completed changes of the visible range. A data set requests
                    // loading only if some viewable renderer displays it.
                    if (event.isAboutToChangeEvent()
                            || !event.isVisibleRangeEvent())
                        return;
                    int dsCount = dataSets.size();
                    IlvAxis axis = event.getAxis();
                    for (int i = 0; i < dsCount; i++) {
                        boolean displayed = false;
                        IlvLODDataSet ds = dataSets.get(i);
                        Iterator i2 = chart.getRendererIterator();
                        while (i2.hasNext()) {
                            IlvChartRenderer r = (IlvChartRenderer) i2.next();
                            if (r.isViewable() && r.isDisplayingDataSet(ds)) {
                                displayed = true;
                                break;
                            }
                        }
                        if (displayed)
                            ds.axisRangeChanged(axis);
                    }
                }

                public void axisChanged(AxisChangeEvent event) {
                }
            };
        return axisListener;
    }

    public static void connect(IlvChart chart, IlvLODDataSet dataSet) {
        IlvLODHandler handler = getHandler(chart);
        // The first connect for a chart creates the handler and registers the axis listener once.
        // The cast requires the chart to be a JComponent.
        if (handler == null) {
            handler = new IlvLODHandler(chart);
            chart.getXAxis().addAxisListener(handler.getAxisListener());
            ((JComponent) chart).putClientProperty(HANDLER_PROPERTY_KEY,
                                                   handler);
        }
        handler.addDataSet(dataSet);
    }

    public static void disconnect(IlvChart chart, IlvLODDataSet dataSet) {
        IlvLODHandler handler = getHandler(chart);
        // Does nothing for a chart that has no handler.
        if (handler == null)
            return;
        if (handler.removeDataSet(dataSet)) {
            chart.getXAxis().removeAxisListener(handler.getAxisListener());
            ((JComponent) chart).putClientProperty(HANDLER_PROPERTY_KEY, null);
        }
    }

    static IlvLODHandler getHandler(IlvChart chart) {
        return (IlvLODHandler) (((JComponent) chart)
                .getClientProperty(HANDLER_PROPERTY_KEY));
    }
}
