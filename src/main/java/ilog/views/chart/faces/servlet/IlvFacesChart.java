/*
 * Chart that is drawn as an image for HTML pages and kept in an HTTP session. It renders
 * transparently and builds its legend and labels from classes whose revalidate does nothing. It
 * frees its font manager when removed from the session and reports data source changes as a
 * "dataSource" property event. When the class loads, it turns on setNoEventThreadUpdate and, if
 * IlvFacesConfig.checkNewThread is set, installs a logging event queue.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScalableFontManager;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.IlvFacesConfig;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.swing.JLabel;

/**
 * Graphic viewer that displays charts as pictures in HTML pages.
 * <p>
 * For a complete overview and detail of how to set the properties of this
 * component, please refer to the {@link ilog.views.chart.faces.taglib}
 * documentation.
 */
public class IlvFacesChart extends IlvChart implements HttpSessionBindingListener {

    public IlvFacesChart() {
        this(1, true);
    }

    public IlvFacesChart(int viewType) {
        this(viewType, true);
    }

    public IlvFacesChart(int viewType, boolean buffering) {
        super(viewType, buffering);
        setOpaque(false);
    }

    @Override
    protected IlvLegend createLegend() {
        return new IlvFacesChartLegend(this);
    }

    @Override
    protected JLabel createJLabel(String text) {
        return new Label(text);
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    /**
     * Runs when the chart is removed from the session or the session ends, and disposes the font
     * manager if there is one.
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        IlvScalableFontManager fontManager = getFontManager();
        if (fontManager != null) {
            fontManager.dispose();
        }
    }

    public void setDataSource(IlvDataSource ds) throws IllegalArgumentException {
        IlvDataSource old = getDataSource();
        super.setDataSource(ds);
        // The source is read back after the super call so that the event reports what the chart
        // actually holds. Setting an equal source again fires nothing, while going from a source
        // to null fires with the old source and null.
        IlvDataSource newDS = getDataSource();
        if ((old == null && newDS != null) ||
            (old != null && newDS == null)   ||
            (old != null && newDS != null && !old.equals(newDS))) {
            firePropertyChange("dataSource", old, newDS);
        }
    }

    static class Label extends JLabel {
        public Label(String str) {
            super(str, JLabel.CENTER);
        }

        @Override
        public void revalidate(){
            // do nothing
        }
    }

    static {
        setNoEventThreadUpdate(true);
        if (IlvFacesConfig.checkNewThread) {
            // Pushing replaces the system event queue, so every later AWT event passes through
            // ChartEventQueue.
            ChartEventQueue q = new ChartEventQueue();
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(q);
        }
    }

    static class ChartEventQueue extends EventQueue {

        public ChartEventQueue() {
            super();
        }

        protected void dispatchEvent(AWTEvent theEvent) {
            IlvFacesUtil.logAnyway("dispatchEvent " + theEvent);
            super.dispatchEvent(theEvent);
        }

        /**
         * Logs each posted event with a stack trace of the caller, then forwards only
         * InvocationEvents; any other event is dropped.
         */
        public void postEvent(AWTEvent theEvent) {
            IlvFacesUtil.logAnyway(new Throwable("postEvent " + theEvent));
            if (theEvent instanceof InvocationEvent) {
                super.postEvent(theEvent);
            }
        }
    }
}
