/*
 * Builds the chart designer window from one application, its main window and one chart document. A
 * chart view and a data view of that document sit above an inspector area that shows the
 * customizer of the selected rule. Toolbar toggle buttons send StyleMode and RunMode messages,
 * which the message mapper routes to the chart view. The static block registers customizers once
 * per class load, and they hold for every designer built afterwards. main builds the designer on
 * the Swing event thread.
 */
package ilog.views.chart.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.gui.IlvGeneralObjectEditor;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.builder.docview.IlvChartDataModelView;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartView;
import ilog.views.chart.builder.docview.IlvChartWizardCommand;
import ilog.views.chart.builder.docview.inspector.IlvAxisTransformerCustomizer;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.builder.docview.inspector.IlvGridInspector;
import ilog.views.chart.builder.docview.inspector.IlvImageDecorationInspector;
import ilog.views.chart.builder.docview.inspector.IlvLegendInspector;
import ilog.views.chart.builder.docview.inspector.IlvSeriesInspector;
import ilog.views.chart.builder.docview.inspector.IlvStepsDefinitionCustomizer;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The chart designer: a chart document shown in its chart view and data view, the inspector
 * area of the selected rule, and the Run and Style modes (in Style mode a click in the chart
 * selects a part of it and its rule; in Run mode the chart gets the mouse).
 */
public class IlvChartDesigner {
    private final IlvApplication application;
    private final IlvSwingMainWindow mainWindow;
    private final IlvChartDocument document;
    private final IlvChartView chartView = new IlvChartView();
    private final IlvChartDataModelView dataView = new IlvChartDataModelView();
    private final IlvChartInspectorArea inspectorArea = new IlvChartInspectorArea();

    static {
        // This registration is global, so the general object editor can build this customizer for
        // any axis transformer before any designer exists.
        IlvGeneralObjectEditor.setCustomizerFactory(IlvAxisTransformer.class, new IlvGeneralObjectEditor.Factory() {
            public IlvCSSMicroCustomizer createCustomizer(JFrame frame, IlvCSSDOMImplementation impl) {
                return new IlvAxisTransformerCustomizer(frame, impl);
            }
        });
        IlvGeneralObjectEditor.setCustomizerFactory(IlvStepsDefinition.class, new IlvGeneralObjectEditor.Factory() {
            public IlvCSSMicroCustomizer createCustomizer(JFrame frame, IlvCSSDOMImplementation impl) {
                return new IlvStepsDefinitionCustomizer(frame, impl);
            }
        });
    }

    /** Builds the designer on a new document, in Style mode. */
    public IlvChartDesigner() {
        // The application must come first, because both the main window and the document are built
        // on it.
        application = new IlvApplication("Chart Designer", "ilog/views/chart/builder/settings.xml");
        mainWindow = new IlvSwingMainWindow(application);
        document = new IlvChartDocument(application);
        // Handler order matters, since the inspector area uses the first handler whose match
        // accepts an object. An object that both series handlers match gets the series-mode
        // customizer.
        inspectorArea.addHandler(new IlvGridInspector.CustomizerHandler());
        inspectorArea.addHandler(new IlvLegendInspector.CustomizerHandler());
        inspectorArea.addHandler(new IlvDataIndicatorInspector.CustomizerHandler());
        inspectorArea.addHandler(new IlvImageDecorationInspector.CustomizerHandler());
        inspectorArea.addHandler(new IlvSeriesInspector.CustomizerHandler(IlvSeriesInspector.SERIES_MODE));
        inspectorArea.addHandler(new IlvSeriesInspector.CustomizerHandler(IlvSeriesInspector.POINT_MODE));
        chartView.initializeView(document);
        dataView.initializeView(document);
        // This subscribes the inspector area to the document's selection, so each new selected
        // rule replaces the customizer shown.
        inspectorArea.setDocument(document);
        chartView.installMappings(mainWindow.getMessageMapper());

        // Style starts selected to match the styleEditingMode call below, and the button group
        // keeps one mode button pressed at a time.
        JToggleButton style = new JToggleButton("Style", true);
        JToggleButton run = new JToggleButton("Run");
        ButtonGroup modes = new ButtonGroup();
        modes.add(style);
        modes.add(run);
        // The names StyleMode and RunMode are passed again to addToolBarButton below, so the
        // strings must stay identical in both places.
        mainWindow.getMessageMapper().addMapping("StyleMode", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chartView.styleEditingMode();
            }
        });
        mainWindow.getMessageMapper().addMapping("RunMode", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chartView.runMode();
            }
        });
        mainWindow.addToolBarButton(style, "StyleMode");
        mainWindow.addToolBarButton(run, "RunMode");
        IlvChartWizardCommand.install(this);
        chartView.styleEditingMode();

        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, chartView, dataView);
        // A resize weight of 0.65 gives the chart view 65% of any extra width; for example, 100
        // extra pixels become 65 for the chart and 35 for the data view.
        top.setResizeWeight(0.65);
        chartView.setPreferredSize(new Dimension(640, 420));
        dataView.setPreferredSize(new Dimension(360, 420));
        // The preferred widths 640 + 360 = 1000 match the inspector width. The heights 420 + 280
        // give a packed window of about 700 pixels, before borders and dividers.
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, inspectorArea);
        all.setResizeWeight(0.6);
        inspectorArea.setPreferredSize(new Dimension(1000, 280));
        mainWindow.setContent(all);
    }

    public IlvApplication getApplication() {
        return application;
    }

    public IlvSwingMainWindow getMainWindow() {
        return mainWindow;
    }

    public IlvChartDocument getDocument() {
        return document;
    }

    public IlvChartView getChartView() {
        return chartView;
    }

    public IlvChartDataModelView getDataView() {
        return dataView;
    }

    public IlvChartInspectorArea getInspectorArea() {
        return inspectorArea;
    }

    /** Starts the designer in its window. */
    public static void main(String[] args) {
        // This builds and shows the designer on the Swing event thread. pack sizes the frame from
        // the preferred sizes set in the constructor, and EXIT_ON_CLOSE ends the JVM when the
        // window closes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                IlvChartDesigner designer = new IlvChartDesigner();
                JFrame frame = designer.getMainWindow().getFrame();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
