/*
 * Builds a Swing inspector that edits the style of either a whole chart series or a single data
 * point, and turns edits into CSS declarations. The constructor builds two tabs, a series/points
 * tab and a labels tab, and both builders store their customizers in fields. initFromObject later
 * copies a style object's values into those fields. Most customizers report edits through
 * forwardListener, which relays them unchanged to the inherited fireStyleChangeEvent. The label
 * customizers report through annotationListener, which rebuilds one complete data label annotation
 * from all of them. The mode is fixed at construction; point mode never creates the series-only
 * widgets, so those fields stay null there.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvBorderCustomizer;
import ilog.views.builder.gui.IlvButtonGroupCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvPaintCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.beans.editor.IlvLabelLayoutEditor;
import ilog.views.chart.beans.editor.IlvLabelingModeEditor;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.graphic.IlvMarkerIcon;
import ilog.views.chart.renderer.IlvSingleBubbleRenderer;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.chart.bean.IlvDataSetStyleRenderer;
import ilog.views.css.model.chart.bean.IlvPolylineRendererBean;
import ilog.views.css.model.chart.bean.IlvScatterRendererBean;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This is the IlvEditorPanel customizing the IlvDataSetStyles and the
 * IlvDataPointStyles.
 */
public class IlvSeriesInspector extends
		IlvChartCustomizer {
	
	/** Series inspector panel. */
	public static final int SERIES_MODE = 1;
	
	/** Point inspector panel. */
	public static final int POINT_MODE = 2;
	
	/**
	 * Pixel size passed to IlvMarkerIcon for each of the six marker-type toolbar buttons.
	 */
	private static final int markerIconSize = 5;
	
	/**
	 * Black style shared by all marker button icons, so the icons never show the edited series'
	 * own colors.
	 */
	private static final IlvStyle defaultStyle = new IlvStyle(
			Color.black);
	
	
	/**
	 * Relays a customizer's event unchanged to this inspector's listeners; the show-marker
	 * checkbox listener and setPropertyAsText also call it directly with events they build by
	 * hand.
	 */
	private StyleChangeListener forwardListener = new StyleChangeListener() {
		public void styleChange(StyleChangeEvent event) {
			fireStyleChangeEvent(event);
		}
	};
	/**
	 * Delete events pass straight through; any other edit to a label field discards the event's
	 * own content and rebuilds the whole annotation, so changing one field (e.g. the font) emits a
	 * full annotation value.
	 */
	private StyleChangeListener annotationListener = new StyleChangeListener() {
		public void styleChange(StyleChangeEvent event) {
			if (event.isDeleteMode()) {
				fireStyleChangeEvent(event);
			} else {
				updateAnnotation(event);
			}
		}
	};
	
	/**
	 * Kept so that raw Declaration objects can be created by hand for marker NONE, annotation
	 * removal and text-based property edits.
	 */
	private final IlvCSSDOMImplementation domImplementation;
	private IlvPaintCustomizer color1Customizer;
	private IlvPaintCustomizer color2Customizer;
	private IlvStrokeCustomizer strokeCustomizer;
	private IlvCheckBoxCustomizer visibleInLegendCustomizer;
	private IlvCheckBoxCustomizer visibleCustomizer;
	private IlvDataSetStyle dataSetStyle;
	
	private AbstractButton crossButton;
	private AbstractButton squareButton;
	private AbstractButton circleButton;
	private AbstractButton plusButton;
	private AbstractButton diamondButton;
	private AbstractButton triangleButton;
	private IlvDecimalNumberCustomizer markerSizeCustomizer;
	
	/**
	 * A plain JCheckBox rather than a style customizer, so its changes are turned into "marker"
	 * declarations by its item listener.
	 */
	private JCheckBox showMarkerCheckBox;
	/**
	 * This and the following bubble fields are assigned only in series mode and remain null in
	 * point mode.
	 */
	private Container bubbleBox;
	private Container minSizeLabel;
	private IlvDecimalNumberCustomizer minSizeCustomizer;
	private Container maxSizeLabel;
	private IlvDecimalNumberCustomizer maxSizeCustomizer;
	private TaggedObjectCustomizer labelingCustomizer;
	private IlvCheckBoxCustomizer annotationCustomizer;
	private IlvTextFieldCustomizer textCustomizer;
	private TaggedObjectCustomizer labelLayoutCustomizer;
	/**
	 * Decides which widgets exist; each later use of a series-only field is guarded by a test of
	 * this flag.
	 */
	private boolean seriesMode;
	private CustomCustomizer fontCustomizer;
	private CustomCustomizer labelColorCustomizer;
	private IlvCheckBoxCustomizer outlineCustomizer;
	private CustomCustomizer labelBgColorCustomizer;
	private IlvCheckBoxCustomizer opaqueCustomizer;
	private IlvBorderCustomizer borderCustomizer;
	
	/**
	 * Creates a new instance of IlvSeriesInspector.
	 * 
	 * @param parent
	 *            the parent frame
	 * @param domImpl
	 *            the CSSDOMImplementation used for CSS generations
	 * @param mode
	 *            select SERIES_MODE or POINT_MODE
	 */
	public IlvSeriesInspector(JFrame parent,
			IlvCSSDOMImplementation domImpl, int mode) {
		super(parent, domImpl);
		domImplementation = domImpl;
		
		// Any value other than SERIES_MODE, not only POINT_MODE, yields point mode.
		seriesMode = (mode == SERIES_MODE);
		
		// Both tab builders must run here because initFromObject and the listeners read the
		// customizer fields they assign.
		addCustomizerPanel(seriesMode ? "Builder.Chart.Customizer.Series"
				: "Builder.Chart.Customizer.Points", null,
				buildSeriesPanel());
		addCustomizerPanel("Builder.Chart.Customizer.Series.Labels", null,
				buildLabelsPanel());
	}
	
	/**
	 * Lays out the labels tab on a table grid: columns 1 and 3 hold the label-source settings,
	 * columns 5 to 8 the appearance settings; constraints are "col,row" or "col1,row1,col2,row2"
	 * spans.
	 */
	private IlvChartCustomizerPanel buildLabelsPanel() {
		IlvChartCustomizerPanel labelsPanel = new IlvChartCustomizerPanel(this);
		// -2 = preferred size, -1 = fill
		double[][] size = { { 12, -2, 12,
				-2, 23, LABEL_INDENT, -2, 12,
				-2, -1 },
				{ -2, 7, -2, 7,
						-2, 7, -2, 7,
						-2, 7, -2, 7,
						-2, -1 } };
		labelsPanel.setLayout(new IlvTableLayout(size));
		
		// Point labels box
		labelsPanel
				.add(IlvInspectorUtil
						.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Series.PointLabels")),
						"1,0,3,0");
		
		// The labeling and label layout rows exist only in series mode; in point mode the
		// annotation and text rows move up from rows 6 and 8 to rows 2 and 4.
		if (seriesMode) {
			// labeling customizer
			labelingCustomizer = new TaggedObjectCustomizer(
					new IlvLabelingModeEditor(), "labeling");
			labelingCustomizer.addStyleChangeListener(forwardListener);
			
			labelsPanel
					.add(createInheritanceLabel(
							"labeling",
							labelingCustomizer,
							"Builder.Chart.Customizer.Series.PointLabels.Labeling"),
							"1,2");
			labelsPanel.add(labelingCustomizer, "3,2");
			// layout customizer
			labelLayoutCustomizer = new TaggedObjectCustomizer(
					new IlvLabelLayoutEditor(), "labelLayout");
			labelLayoutCustomizer.addStyleChangeListener(forwardListener);
			labelsPanel
					.add(createInheritanceLabel(
							"labelLayout",
							labelLayoutCustomizer,
							"Builder.Chart.Customizer.Series.PointLabels.LabelLayout"),
							"1,4");
			labelsPanel.add(labelLayoutCustomizer, "3,4");
		}
		// checkbox annotation
		annotationCustomizer = new IlvCheckBoxCustomizer(
				"annotation",
				getMessage("Builder.Chart.Customizer.Series.PointLabels.ShowAnnotation"),
				null, false);
		annotationCustomizer.setOpaque(false);
		// Unchecking sends an empty annotation declaration; checking sends a newly built
		// annotation.
		annotationCustomizer.addStyleChangeListener(annotationListener);
		
		labelsPanel
				.add(annotationCustomizer, seriesMode ? "1,6,3,6" : "1,2,3,2");
		// text field
		textCustomizer = new IlvTextFieldCustomizer("text", null);
		
		textCustomizer.setColumns(20);
		// Each text edit rebuilds the whole annotation through annotationListener.
		textCustomizer.addStyleChangeListener(annotationListener);
		
		labelsPanel.add(new JLabel(
				getMessagePunct("Builder.Chart.Customizer.Series.PointLabels.Text")),
				seriesMode ? "1,8" : "1,4");
		labelsPanel.add(textCustomizer, seriesMode ? "3,8" : "3,4");
		
		// Appearance box
		labelsPanel
				.add(IlvInspectorUtil
						.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Appearance")),
						"5,0,8,0");
		
		// Font
		JLabel fontLabel = new JLabel(
				getMessagePunct("Builder.Chart.Customizer.Font"));
		fontCustomizer = new CustomCustomizer.Font("font",
				labelsPanel.getTopFrame(), null, null);
		fontCustomizer.addStyleChangeListener(annotationListener);
		labelsPanel.add(fontLabel, "5,2,6,2");
		labelsPanel.add(fontCustomizer, "8,2");
		// Label color
		JLabel labelColorLabel = new JLabel(
				getMessagePunct("Builder.Chart.Customizer.DataIndicator.LabelColor"));
		labelColorCustomizer = new CustomCustomizer.Color(
				"labelColor", labelsPanel.getTopFrame(), null, null);
		labelColorCustomizer.addStyleChangeListener(annotationListener);
		labelsPanel.add(labelColorLabel, "5,4,6,4");
		labelsPanel.add(labelColorCustomizer, "8,4");
		// outlinecheckbox
		outlineCustomizer = new IlvCheckBoxCustomizer(
				"outline",
				getMessage("Builder.Chart.Customizer.DataIndicator.OutlineLabel"),
				null, false);
		outlineCustomizer.addStyleChangeListener(annotationListener);
		outlineCustomizer.setOpaque(false);
		labelsPanel.add(outlineCustomizer, "5,6,8,6");
		opaqueCustomizer = new IlvCheckBoxCustomizer(
				"opaque",
				getMessage("Builder.Chart.Customizer.DataIndicator.OpaqueLabel"),
				null, false);
		opaqueCustomizer.addStyleChangeListener(annotationListener);
		opaqueCustomizer.setOpaque(false);
		labelsPanel.add(opaqueCustomizer, "5,8,8,8");
		// Background color for label
		JLabel labelBgColorLabel = new JLabel(
				getMessagePunct("Builder.Chart.Customizer.DataIndicator.LabelBgColor"));
		labelBgColorCustomizer = new CustomCustomizer.Color(
				"labelBgColor", labelsPanel.getTopFrame(),
				null, null);
		labelBgColorCustomizer.addStyleChangeListener(annotationListener);
		// Only this label sits in column 6 alone, so it is indented under the opaque checkbox
		// rather than aligned with the other labels.
		labelsPanel.add(labelBgColorLabel, "6,10");
		labelsPanel.add(labelBgColorCustomizer, "8,10");
		// Border
		JLabel borderLabel = new JLabel(
				getMessagePunct("Builder.Chart.Customizer.DataIndicator.Border"));
		// Uses the inspector's own top frame, unlike the other dialog-based customizers here,
		// which use the panel's.
		borderCustomizer = new IlvBorderCustomizer(getTopFrame(),
				"border");
		borderCustomizer.addStyleChangeListener(annotationListener);
		
		labelsPanel.add(borderLabel, "5,12,6,12");
		labelsPanel.add(borderCustomizer, "8,12");
		
		return labelsPanel;
	}
	
	/**
	 * Places up to three grouped boxes side by side in row 1 below a 6-pixel top gap: appearance
	 * in column 1, marker in column 3, and, in series mode only, bubble in column 5.
	 */
	private IlvChartCustomizerPanel buildSeriesPanel() {
		final IlvChartCustomizerPanel seriesPanel = new IlvChartCustomizerPanel(
				this);
		// -2 = preferred size, -1 = fill
		double[][] size = { { 12, -2, 23,
				-2, 23, -2,
				-1, 11 },
				{ 6, -2, -1 } };
		seriesPanel.setLayout(new IlvTableLayout(size));
		
		// Appearance box
		Container appearanceBox = IlvInspectorUtil
				.createGroupedBox(getMessage("Builder.Chart.Customizer.Appearance"));
		double[][] styleLayout = {
				{ -2, 12, 100 },
				{ -2, 7, -2, 7,
						-2, 7, -2, 7,
						-2, -1 } };
		appearanceBox.setLayout(new IlvTableLayout(styleLayout));
		// Advances by 2 for each control because the odd rows are 7-pixel gaps; controls fill rows
		// 0, 2, 4, 6 and 8.
		int row = 0;
		// Color1
		color1Customizer = new IlvPaintCustomizer(
				"color1", seriesPanel.getTopFrame(), null,
				null);
		color1Customizer.addStyleChangeListener(forwardListener);
		appearanceBox
				.add(createInheritanceLabel(
						"color1",
						color1Customizer,
						"Builder.Chart.Customizer.Series.Color1.Title"),
						"0," + row);
		appearanceBox.add(color1Customizer, "2," + row);
		row += 2;
		// Color2
		color2Customizer = new IlvPaintCustomizer(
				"color2", seriesPanel.getTopFrame(), null,
				null);
		color2Customizer.addStyleChangeListener(forwardListener);
		appearanceBox
				.add(createInheritanceLabel(
						"color2",
						color2Customizer,
						"Builder.Chart.Customizer.Series.Color2.Title"),
						"0," + row);
		appearanceBox.add(color2Customizer, "2," + row);
		row += 2;
		// Stroke
		strokeCustomizer = new IlvStrokeCustomizer(
				"stroke", getTopFrame(), null, null);
		strokeCustomizer.addStyleChangeListener(forwardListener);
		appearanceBox
				.add(createInheritanceLabel(
						"stroke",
						strokeCustomizer,
						"Builder.Chart.Customizer.Series.Stroke.Title"),
						"0," + row);
		appearanceBox.add(strokeCustomizer, "2," + row);
		row += 2;
		// VisibleInLegend
		if (seriesMode) {
			visibleInLegendCustomizer = new IlvCheckBoxCustomizer(
					"visibleInLegend",
					getMessage("Builder.Chart.Customizer.Series.VisibleInLegend.Title"),
					null, false);
			visibleInLegendCustomizer.setOpaque(false);
			visibleInLegendCustomizer.addStyleChangeListener(forwardListener);
			appearanceBox
					.add(makeDummyIconWrapper("visibleInLegend",
							visibleInLegendCustomizer), "0," + row + ",2," + row);
		}
		// Advanced outside the mode test, so in point mode row 6 stays empty and the Visible
		// checkbox keeps row 8 in both modes.
		row += 2;
		// Visible
		visibleCustomizer = new IlvCheckBoxCustomizer("visible",
				getMessage("Builder.Chart.Customizer.Visible"), null, false);
		visibleCustomizer.setOpaque(false);
		visibleCustomizer.addStyleChangeListener(forwardListener);
		appearanceBox.add(makeDummyIconWrapper("visible", visibleCustomizer), "0," + row + ",2," + row);
		// Marker Style panel
		Container markerBox = IlvInspectorUtil
				.createGroupedBox(getMessage("Builder.Chart.Customizer.Marker"));
		// Column 0 is a CHECKBOX_INDENT gap, so the marker type label in column 1 sits indented
		// under the show-marker checkbox, which spans columns 0 to 3.
		double[][] markerLayout = {
				{ CHECKBOX_INDENT, -2, 12,
						-2 },
				{ -2, 7, -2, 7,
						-2, -1 } };
		markerBox.setLayout(new IlvTableLayout(markerLayout));
		row = 0;
		// add the marker checkbox
		showMarkerCheckBox = new JCheckBox(
				getMessage("Builder.Chart.Customizer.Series.ShowMarker.Title"));
		showMarkerCheckBox.setOpaque(false);
		markerBox.add(showMarkerCheckBox, "0," + row + ",3," + row);
		row += 2;
		// add the marker push buttons
		crossButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getCrossMarker(), markerIconSize,
				defaultStyle));
		squareButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getSquareMarker(), markerIconSize,
				defaultStyle));
		circleButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getCircleMarker(), markerIconSize,
				defaultStyle));
		plusButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getPlusMarker(), markerIconSize,
				defaultStyle));
		diamondButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getDiamondMarker(), markerIconSize,
				defaultStyle));
		triangleButton = new JToggleButton(new IlvMarkerIcon(
				IlvMarkerFactory.getTriangleMarker(), markerIconSize,
				defaultStyle));
		// Index 0, the cross button, is the one the show-marker listener selects when markers are
		// switched on.
		final AbstractButton[] markerButtons = new AbstractButton[] {
				crossButton, squareButton, circleButton, plusButton,
				diamondButton, triangleButton };
		// Passed together with markerButtons to the group customizer; the two arrays are listed in
		// the same order.
		final String[] markerIds = new String[] { "CROSS", "SQUARE", "CIRCLE",
				"PLUS", "DIAMOND", "TRIANGLE" };
		final IlvButtonGroupCustomizer markerGroup = new IlvButtonGroupCustomizer(
				"marker", markerButtons, markerIds);
		markerGroup.addStyleChangeListener(forwardListener);
		JToolBar markerToolBar = new JToolBar(SwingConstants.HORIZONTAL);
		markerToolBar.setOpaque(false);
		markerToolBar.setFloatable(false);
		// Buttons start disabled; only the show-marker listener enables them.
		for (int i = 0; i < markerButtons.length; i++) {
			markerButtons[i].setEnabled(false);
			markerToolBar.add(markerButtons[i]);
		}
		// Caps the toolbar at its preferred size so the table cell cannot stretch it.
		markerToolBar
				.setMaximumSize(markerToolBar.getPreferredSize());
		markerBox
				.add(createInheritanceLabel(
						"marker",
						markerGroup,
						"Builder.Chart.Customizer.Series.MarkerType.Title"),
						"1," + row);
		markerBox.add(markerToolBar, "3," + row);
		row += 2;
		// markerSize
		if (seriesMode) {
			// Accepts marker sizes from 0 to 99; this and the bubble size customizers share the
			// same construction arguments.
			markerSizeCustomizer = new IlvDecimalNumberCustomizer(
					"markerSize", 0, 99, false,
					90, 2, 1.0f, false, (JLabel) null, null);
			markerSizeCustomizer.addStyleChangeListener(forwardListener);
			IlvInspectorUtil.clipMaximumSize(
					markerSizeCustomizer, false, true);
			markerBox
					.add(createInheritanceLabel(
							"markerSize",
							markerSizeCustomizer,
							"Builder.Chart.Customizer.Series.MarkerSize.Title"),
							"0," + row + ",1," + row);
			markerBox.add(markerSizeCustomizer, "3," + row);
		}
		// Bubble Style panel
		if (seriesMode) {
			bubbleBox = IlvInspectorUtil
					.createGroupedBox(getMessage("Builder.Chart.Customizer.Series.Bubble"));
			double[][] bubbleLayout = {
					{ -2, 12, -2 },
					{ -2, 7, -2, 7,
							-2, -1 } };
			bubbleBox.setLayout(new IlvTableLayout(bubbleLayout));
			// Starts at row 2, leaving row 0 empty, so min size and max size occupy rows 2 and 4.
			row = 2;
			// minSize
			minSizeCustomizer = new IlvDecimalNumberCustomizer(
					"minSize", 0, 99, false,
					90, 2, 1.0f, false, (JLabel) null, null);
			// Initial value shown until initFromObject reads a bubble renderer's real minimum.
			minSizeCustomizer.setValue(10.0);
			minSizeCustomizer.addStyleChangeListener(forwardListener);
			IlvInspectorUtil.clipMaximumSize(minSizeCustomizer,
					false, true);
			minSizeLabel = createInheritanceLabel(
					"minSize", minSizeCustomizer,
					"Builder.Chart.Customizer.Series.Bubble.MinSize.Title");
			bubbleBox.add(minSizeLabel, "0," + row);
			bubbleBox.add(minSizeCustomizer, "2," + row);
			row += 2;
			// maxSize
			maxSizeCustomizer = new IlvDecimalNumberCustomizer(
					"maxSize", 0, 99, false,
					90, 2, 1.0f, false, (JLabel) null, null);
			// Initial maximum, likewise replaced only when a bubble renderer is found.
			maxSizeCustomizer.setValue(30.0);
			maxSizeCustomizer.addStyleChangeListener(forwardListener);
			IlvInspectorUtil.clipMaximumSize(maxSizeCustomizer,
					false, true);
			
			maxSizeLabel = createInheritanceLabel(
					"maxSize", maxSizeCustomizer,
					"Builder.Chart.Customizer.Series.Bubble.MaxSize.Title");
			bubbleBox.add(maxSizeLabel, "0," + row);
			bubbleBox.add(maxSizeCustomizer, "2," + row);
		}
		// listeners
		showMarkerCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				boolean isSelected = evt.getStateChange() == ItemEvent.SELECTED;
				if (seriesMode) {
					markerSizeCustomizer.setEnabled(isSelected);
				}
				for (int i = 0; i < markerButtons.length; i++) {
					markerButtons[i].setEnabled(isSelected);
				}
				Declaration[] decls = null;
				if (isSelected) {
					// Forces the cross button on first, so the group has a selected button before
					// its declarations are read, whatever button was selected before.
					markerButtons[0].setSelected(true);
					decls = markerGroup.getDeclarations();
				} else {
					// Turning markers off is expressed as a "marker" declaration with value NONE,
					// which initFromObject reads back as no marker.
					decls = new Declaration[] { domImplementation
							.createDeclaration() };
					decls[0]._source = "marker";
					decls[0].setValue("NONE");
				}
				if (decls != null) {
					forwardListener.styleChange(new StyleChangeEvent.Add(
							showMarkerCheckBox, null, decls, null));
				}
			}
		});
		seriesPanel.add(appearanceBox, "1,1");
		seriesPanel.add(markerBox, "3,1");
		if (seriesMode) {
			seriesPanel.add(bubbleBox, "5,1");
		}
		return seriesPanel;
	}
	
	// builds the data label annotation from the label customizers, or removes it
	private void updateAnnotation(StyleChangeEvent evt) {
		if (!annotationCustomizer.isSelected()) {
			Declaration dec = domImplementation.createDeclaration();
			dec._source = "annotation";
			// An empty value on the "annotation" property is how the annotation is removed.
			dec.setValue("");
			fireStyleChangeEvent(new Declaration[] { dec }, null, null);
		} else {
			IlvLabelRenderer renderer = new IlvLabelRenderer();
			renderer.setColor((Color) labelColorCustomizer.getValue());
			renderer.setBackground((Color) labelBgColorCustomizer
					.getValue());
			renderer.setFont((Font) fontCustomizer.getValue());
			renderer.setOutline(outlineCustomizer.isSelected());
			renderer.setOpaque(opaqueCustomizer.isSelected());
			renderer
					.setBorder(borderCustomizer.getSelectedBorder());
			
			IlvDataLabelAnnotation anno = new IlvDataLabelAnnotation(
					renderer);
			String text = textCustomizer.getText();
			// An empty field means no custom text: "" becomes null, while "Q1" or a null from the
			// field is passed through unchanged.
			anno.setText(text != null && text.length() == 0 ? null : text);
			// Names the value "labelAnno" plus the annotation's hash code in hex, e.g. a hash of
			// 255 gives "labelAnno" followed by "ff", so each rebuilt annotation gets its own
			// identifier.
			fireStyleChangeEvent("annotation", "labelAnno"
					+ Integer.toHexString(anno.hashCode()), anno,
					null);
		}
	}
	
	/**
	 * The set method.
	 * 
	 * @param obj
	 *            the object to customize
	 */
	protected void initFromObject(Object obj) {
		// Series mode accepts IlvDataSetStyle or any subclass, but point mode accepts exactly
		// IlvDataPointStyle and rejects subclasses; a null object throws IllegalArgumentException
		// in series mode and fails on getClass in point mode.
		if ((!(obj instanceof IlvDataSetStyle) && seriesMode)
				|| (obj.getClass() != IlvDataPointStyle.class && !seriesMode)) {
			throw new IllegalArgumentException(
					getMessage("Builder.Chart.Customizer.NotIlvDataSetStyleException"));
		}
		IlvDataPointStyle style = (IlvDataPointStyle) obj;
		IlvChartDocument document = (IlvChartDocument) getDocument();
		if (seriesMode) {
			IlvDataSetStyleRenderer dataSetStyle = (IlvDataSetStyleRenderer) obj;
			// Marker size is read only from polyline or scatter beans; for other renderer kinds
			// the size customizer keeps its previous value.
			if (dataSetStyle instanceof IlvPolylineRendererBean) {
				markerSizeCustomizer
						.setValue(((IlvPolylineRendererBean) dataSetStyle)
								.getMarkerSize());
			} else if (dataSetStyle instanceof IlvScatterRendererBean) {
				markerSizeCustomizer
						.setValue(((IlvScatterRendererBean) dataSetStyle)
								.getMarkerSize());
			}
			visibleInLegendCustomizer.setSelected(dataSetStyle
					.isVisibleInLegend());
			labelingCustomizer.setValue(dataSetStyle.getLabeling());
			labelLayoutCustomizer.setValue(dataSetStyle
					.getLabelLayout());
		}
		// The renderer drawing this style's data set supplies fallback colors and, for bubble
		// charts, the size range; when it is null no fallback is applied.
		IlvSingleChartRenderer r = (IlvSingleChartRenderer) document
				.getSingleRenderer(style.getDataSet());
		IlvStyle ps = (r != null) ? r.getStyle() : null;
		
		// An unset color1 falls back to the renderer's fill paint for filled renderers, else its
		// stroke paint; color2 takes the opposite. Example: a filled renderer with red fill and
		// black stroke shows color1 red and color2 black.
		Paint paint = style.getColor1();
		if (paint == null && ps != null) {
			paint = r.isFilled() ? ps.getFillPaint() : ps.getStrokePaint();
		}
		color1Customizer.setValue(paint);
		
		paint = style.getColor2();
		if (paint == null && ps != null) {
			paint = r.isFilled() ? ps.getStrokePaint() : ps.getFillPaint();
		}
		color2Customizer.setValue(paint);
		strokeCustomizer.setValue(style.getStroke());
		visibleCustomizer.setSelected(style.isVisible());
		IlvMarker marker = style.getMarker();
		// The factory's NONE marker counts as no marker, the same as null.
		showMarkerCheckBox.setSelected(marker != null
				&& marker != IlvMarkerFactory.getNoneMarker());
		// Markers are matched by identity against the factory's shared instances; any other marker
		// leaves the previous button selection unchanged.
		if (marker == IlvMarkerFactory.getCircleMarker()) {
			circleButton.setSelected(true);
		} else if (marker == IlvMarkerFactory.getSquareMarker()) {
			squareButton.setSelected(true);
		} else if (marker == IlvMarkerFactory.getCrossMarker()) {
			crossButton.setSelected(true);
		} else if (marker == IlvMarkerFactory.getDiamondMarker()) {
			diamondButton.setSelected(true);
		} else if (marker == IlvMarkerFactory.getPlusMarker()) {
			plusButton.setSelected(true);
		} else if (marker == IlvMarkerFactory.getTriangleMarker()) {
			triangleButton.setSelected(true);
		}
		if (seriesMode) {
			// rendering type 8: bubble chart
			if (document.getChart().getRenderingType() == IlvChart.BUBBLE) {
				bubbleBox.setEnabled(true);
				minSizeLabel.setEnabled(true);
				minSizeCustomizer.setEnabled(true);
				maxSizeLabel.setEnabled(true);
				maxSizeCustomizer.setEnabled(true);
				// Without a renderer the min and max customizers keep their earlier values.
				if (r != null) {
					minSizeCustomizer
							.setValue(((IlvSingleBubbleRenderer) r)
									.getMinSize());
					maxSizeCustomizer
							.setValue(((IlvSingleBubbleRenderer) r)
									.getMaxSize());
				}
			} else {
				bubbleBox.setEnabled(false);
				minSizeLabel.setEnabled(false);
				minSizeCustomizer.setEnabled(false);
				maxSizeLabel.setEnabled(false);
				maxSizeCustomizer.setEnabled(false);
			}
		}
		// The checkbox reflects any annotation, but the label fields are refilled only for a data
		// label annotation; for other annotation kinds or none, they keep values from the previous
		// object.
		annotationCustomizer.setSelected(style.getAnnotation() != null);
		if (style.getAnnotation() instanceof IlvDataLabelAnnotation) {
			IlvDataLabelAnnotation anno = (IlvDataLabelAnnotation) style
					.getAnnotation();
			textCustomizer.setText(anno != null ? anno.getText() : null);
			IlvLabelRenderer renderer = anno.getLabelRenderer();
			// A null font is skipped, so the font customizer keeps its previous value instead of
			// being cleared.
			if (renderer.getFont() != null) {
				fontCustomizer.setValue(renderer.getFont());
			}
			labelColorCustomizer.setValue(renderer.getColor());
			outlineCustomizer.setSelected(renderer.isOutline());
			labelBgColorCustomizer.setValue(renderer.getBackground());
			opaqueCustomizer.setSelected(renderer.isOpaque());
			borderCustomizer.setObject(renderer.getBorder());
		}
	}
	
	/**
	 * Get an clone of an CSSDataSetStyle object.
	 * 
	 * @param object
	 *            the object to clone
	 * @return the itemStyle clone
	 */
	public Object createClone(Object object) {
		// Returns a fresh instance of the object's class built with its one-argument IlvDataSet
		// constructor and a null data set, not a copy of the object's property values; any
		// reflection failure is printed and falls back to a plain IlvDataSetStyle.
		Class cls = object.getClass();
		try {
			Constructor cons = cls
					.getConstructor(new Class[] { IlvDataSet.class });
			return cons.newInstance(new Object[] { null });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Prints the exception thrown inside the constructor rather than the reflection
			// wrapper.
			e.getTargetException().printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.getException().printStackTrace();
		}
		return new IlvDataSetStyle((IlvDataSet) null);
	}
	
	/**
	 * Returns false, as the text-based update of the DataSetInspector is
	 * not supported.
	 */
	protected boolean supportsEditAsText() {
		return false;
	}
	
	protected void setPropertyAsText(IlvCSSMicroCustomizer customizer,
			String s) {
		// Emits one declaration pairing the customizer's property name with the raw text; for the
		// text and annotation customizers that name is null.
		Declaration dec = domImplementation.createDeclaration();
		dec._source = getPropertyName(customizer);
		dec.setValue(s);
		forwardListener.styleChange(new StyleChangeEvent.Add(this, null,
				new Declaration[] { dec }, null));
	}
	
	protected String getPropertyName(IlvCSSMicroCustomizer cust) {
		// The text and annotation customizers get no property name of their own because their
		// values only take effect through the single combined annotation property.
		return (cust != textCustomizer && cust != annotationCustomizer) ? super
				.getPropertyName(cust)
				: null;
	}
	
	/**
	 * Registers an IlvSeriesInspector for an IlvDataSetStyle object.
	 */
	public static final class CustomizerHandler extends
			IlvChartCustomizerHandler {
		/**
		 * Passed unchanged to each inspector it creates, so the handler and its inspectors always
		 * agree on the mode.
		 */
		private int mode;
		
		public CustomizerHandler(int mode) {
			this.mode = mode;
		}
		
		protected IlvChartCustomizer createCustomizer(
				JFrame topFrame, IlvCSSDOMImplementation design) {
			return new IlvSeriesInspector(topFrame, design, mode);
		}
		
		public boolean match(Object obj, Class cls) {
			// Mirrors the check in initFromObject: series mode matches IlvDataSetStyle and its
			// subclasses, point mode only the exact IlvDataPointStyle class. The object argument
			// is not consulted.
			return mode == SERIES_MODE ? IlvDataSetStyle.class
					.isAssignableFrom(cls)
					: cls == IlvDataPointStyle.class;
		}
		
	}
}
