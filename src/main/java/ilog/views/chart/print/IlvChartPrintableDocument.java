package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The print settings of a chart: the data window to print, the number of pages it is spread
 * over, whether the whole chart or only its chart area is printed, how the chart is resized to
 * the page, the resolution and the decorations repeated on each page.
 * The settings can be edited in a page setup dialog, see {@link #showPageSetupDialog}.
 */
public class IlvChartPrintableDocument {

    private IlvChart chart;
    private IlvDataWindow dataWindow;
    private int multiPageCount = 1;
    private boolean repeatYScales;
    private boolean printingChart = true;
    private boolean repeatTitle;
    private int resizeMode;
    private float resolutionScaleFactor = 1.4f;
    private int scalingAlignment = 5;

    /**
     * Creates a document that prints the specified chart.
     */
    public IlvChartPrintableDocument(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the printed chart.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the printed data window. Unless one has been set, this is the data range of the
     * x-axis and of the first y-axis of the chart.
     */
    public IlvDataWindow getDataWindow() {
        if (dataWindow == null) {
            return new IlvDataWindow(chart.getXAxis().getDataRange(),
                                     chart.getYAxis(0).getDataRange());
        }
        return new IlvDataWindow(dataWindow);
    }

    /**
     * Sets the printed data window; <code>null</code> prints the data range of the chart.
     */
    public void setDataWindow(IlvDataWindow window) {
        dataWindow = (window == null) ? null : new IlvDataWindow(window);
    }

    /**
     * Returns the number of pages the data window is spread over.
     */
    public int getMultiPageCount() {
        return multiPageCount;
    }

    public void setMultiPageCount(int count) {
        multiPageCount = count;
    }

    /**
     * Tells whether the y-scales are printed on each page.
     */
    public boolean getRepeatYScales() {
        return repeatYScales;
    }

    public void setRepeatYScales(boolean repeat) {
        repeatYScales = repeat;
    }

    /**
     * Tells whether the whole chart is printed (<code>true</code>) or only its chart area.
     */
    public boolean isPrintingChart() {
        return printingChart;
    }

    public void setPrintingChart(boolean printingChart) {
        this.printingChart = printingChart;
    }

    /**
     * Tells whether the title of the chart is printed on each page.
     */
    public boolean getRepeatTitle() {
        return repeatTitle;
    }

    public void setRepeatTitle(boolean repeat) {
        repeatTitle = repeat;
    }

    /**
     * Returns how the chart is resized to the page: 0 to fit the page, 1 to keep its
     * proportions and place it by the scaling alignment.
     */
    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
    }

    /**
     * Returns the resolution factor: 1.8 high, 1.4 medium, 1.0 low, or another factor.
     */
    public float getResolutionScaleFactor() {
        return resolutionScaleFactor;
    }

    public void setResolutionScaleFactor(float factor) {
        resolutionScaleFactor = factor;
    }

    /**
     * Returns where the chart is placed on the page when it keeps its proportions, from 1
     * (XMin-YMin) to 9 (XMax-YMax), row by row; 5 centers it.
     */
    public int getScalingAlignment() {
        return scalingAlignment;
    }

    public void setScalingAlignment(int alignment) {
        scalingAlignment = alignment;
    }

    /**
     * Shows the settings of this document in a modal page setup dialog. The dialog stays open
     * until its input is valid or it is cancelled; valid input is written to this document.
     * @param parent The component the dialog is placed over, or <code>null</code>.
     * @return <code>true</code> if the settings were confirmed.
     */
    public boolean showPageSetupDialog(Component parent) {
        IlvChartPageEditor editor = new IlvChartPageEditor(this);
        String title = IlvChartMessagesSupport.getMessage("IlvChartPrintableDocument.PageSetup");
        while (JOptionPane.showConfirmDialog(parent, editor, title, JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            if (editor.validateFields(true)) {
                setPageSetup(editor);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the settings validated by a page setup editor to this document.
     */
    void setPageSetup(IlvChartPageEditor editor) {
        setDataWindow(editor.getPrintedWindow());
        setMultiPageCount(editor.getPages());
        setRepeatYScales(editor.getRepeatYScales());
        setPrintingChart(editor.isPrintingChart());
        setRepeatTitle(editor.getRepeatTitle());
        setResizeMode(editor.getResizeMode());
        setResolutionScaleFactor(editor.getResolutionScaleFactor());
        setScalingAlignment(editor.getScalingAlignment());
    }
}
