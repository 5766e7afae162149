package ilog.views.chart.data.lod;

import java.util.EventListener;

/**
 * A listener notified of the changes of the data tiles of a controller.
 *
 * @see IlvDataTileController#addDataTileListener
 */
public interface DataTileListener extends EventListener {

    /**
     * Called when a tile changed status.
     */
    void dataTileChanged(DataTileEvent event);
}
