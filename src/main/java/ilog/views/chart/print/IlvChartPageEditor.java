/*
 * Builds a Swing panel for editing how a chart printable document is paged and printed: data
 * range, page count, print area, resize mode with scaling alignment, repeated decorations and
 * resolution. The constructor builds the widgets first, then setDocument copies the document's
 * values into private fields, and refreshControls pushes those fields into the widgets.
 * validateFields reads the widgets back and checks that they parse and that the ranges are
 * ordered. When its flag is true it also stores changed values in the fields. Callers read the
 * stored results through the getters; the shown code only reads from the document and never writes
 * to it.
 */
package ilog.views.chart.print;

import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.beans.editor.IlvFormattedDatePropertyEditor;
import ilog.views.util.psheet.CustomPropertyEditor;
import ilog.views.util.swing.IlvDecimalNumberField;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The private fields from document to scalingAlignment hold the stored settings, while the widgets
 * hold pending edits; the two meet only in refreshControls (fields to widgets) and in
 * validateFields(true) (widgets to fields).
 */
class IlvChartPageEditor
    extends JPanel
{
    static Logger logger;

    /**
     * Creates the logger lazily on first use; loadIcon is its only caller here.
     */
    static Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(IlvChartPageEditor.class.getName());
        }
        return logger;
    }

    /**
     * Document whose values were last copied in; setDocument compares by identity against it, and
     * refreshControls and validateFields read its chart's axes to find the full data range.
     */
    private IlvChartPrintableDocument document;
    private int pages;
    private boolean repeatYScales;
    /**
     * Private copy of the document's data window, so edits here never reach the document's own
     * window; validateFields updates it in place when a change is stored.
     */
    private IlvDataWindow printedWindow;
    private boolean printingChart;
    private boolean repeatTitle;
    /**
     * Resize mode: 0 means fit, and any other value is shown as scale mode; validateFields only
     * ever stores 0 or 1.
     */
    private int resizeMode;
    /**
     * Resolution factor: 1.8, 1.4 and 1.0 map to the high, medium and low presets, and any other
     * value is shown in the custom field.
     */
    private float resolutionScaleFactor;
    private int scalingAlignment;

    private JRadioButton allRangeRadio;
    private JRadioButton customRangeRadio;
    private JPanel rangeCards;
    private IlvDecimalNumberField xMinField;
    private IlvDecimalNumberField xMaxField;
    private CustomPropertyEditor xMinDateEditor;
    private CustomPropertyEditor xMaxDateEditor;
    private IlvDecimalNumberField yMinField;
    private IlvDecimalNumberField yMaxField;
    private IlvDecimalNumberField pageCountField;
    private JLabel areaIconLabel;
    private JRadioButton chartRadio;
    private JRadioButton chartAreaRadio;

    // Scaling alignment values, in the order of 'scalingAlignmentNames'.
    private static int[] scalingAlignmentValues = new int[] {
        1, 2, 3, 4, 5, 6, 7, 8, 9
    };

    /**
     * Labels shown in the alignment combo; the entry at index i stands for
     * scalingAlignmentValues[i], so "XMid-YMid" at index 4 stands for 5, the fallback used when
     * nothing is selected. Both arrays must keep the same order and length.
     */
    private static String[] scalingAlignmentNames = new String [] {
        "XMin-YMin",
        "XMid-YMin",
        "XMax-YMin",
        "XMin-YMid",
        "XMid-YMid",
        "XMax-YMid",
        "XMin-YMax",
        "XMid-YMax",
        "XMax-YMax",
    };

    private JRadioButton fitModeRadio;
    private JRadioButton scaleModeRadio;
    private JLabel modeIconLabel;
    private JComboBox alignmentCombo;

    private JCheckBox repeatScalesBox;
    private JCheckBox repeatTitleBox;

    private JRadioButton highResRadio;
    private JRadioButton medResRadio;
    private JRadioButton lowResRadio;
    private JRadioButton customResRadio;
    private IlvDecimalNumberField customResField;

    /**
     * Formats the page count for display with the default locale's number format; validateFields
     * reads the count back with Integer.parseInt.
     */
    private NumberFormat pageCountFormat = DecimalFormat.getInstance();

    /**
     * buildUi must run first, because setDocument calls refreshControls, which writes into the
     * widgets built there; since this.document starts null, the first non-null document always
     * passes the identity check in setDocument.
     */
    public IlvChartPageEditor(IlvChartPrintableDocument document) {
        buildUi();
        setDocument(document);
    }

    public int getPages() {
        return pages;
    }

    public boolean getRepeatYScales() {
        return repeatYScales;
    }

    /**
     * Returns a clone, so a caller changing the result cannot alter the stored window that
     * validateFields compares against.
     */
    public IlvDataWindow getPrintedWindow() {
        return (IlvDataWindow)printedWindow.clone();
    }

    public boolean isPrintingChart() {
        return printingChart;
    }

    public boolean getRepeatTitle() {
        return repeatTitle;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public float getResolutionScaleFactor() {
        return resolutionScaleFactor;
    }

    public int getScalingAlignment() {
        return scalingAlignment;
    }

    /**
     * Three equal rows: the range panel, then print area beside resize mode, then decorations
     * beside resolution.
     */
    private void buildUi() {
        setLayout(new GridLayout(3, 1));
        add(createRangePanel());
        add(createAreaAndResizePanel());
        add(createDecorationsResolutionPanel());
    }

    private JPanel createAreaAndResizePanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.add(createPrintAreaPanel());
        panel.add(createResizeModePanel());
        return panel;
    }

    private JPanel createDecorationsResolutionPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.add(createDecorationsPanel());
        panel.add(createResolutionPanel());
        return panel;
    }

    /**
     * Builds the range section: an "all" radio, a "custom" radio with X and Y min/max inputs, and
     * a page count field; the X inputs sit in a card panel that shows either numeric fields or
     * date editors.
     */
    private JPanel createRangePanel() {
        // RangePanel.
        final JPanel result = new JPanel();
        result.setBorder(BorderFactory
                             .createTitledBorder(getMessage("PrintRange")));

        // rangeGroup: holds the two radio buttons 'allRangeRadio',
        // 'customRangeRadio' to avoid them being selected in the same time.
        ButtonGroup rangeGroup = new ButtonGroup();

        // allRangeRadio.
        allRangeRadio = new JRadioButton(getMessage("All"));
        allRangeRadio.setMnemonic(getMnemonic("All"));
        rangeGroup.add(allRangeRadio);

        // customRangeRadio.
        customRangeRadio = new JRadioButton(getMessage("Custom"));
        customRangeRadio.setMnemonic(getMnemonic("Custom"));
        rangeGroup.add(customRangeRadio);

        // X Range: label, minimum field, maximum field.
        final JLabel xRangeLabel = new JLabel(getMessage("XRange") + ":");
        // Both X and Y numeric fields accept the whole double range, so ordering is checked only
        // later, in validateFields.
        xMinField = new IlvDecimalNumberField(-Double.MAX_VALUE,
                                              Double.MAX_VALUE);
        xRangeLabel.setLabelFor(xMinField);
        xMaxField = new IlvDecimalNumberField(-Double.MAX_VALUE,
                                              Double.MAX_VALUE);
        // The dialog owner is whatever SwingUtilities.getRoot finds for this panel while it is
        // still being built; the cast requires that to be a JFrame or null.
        xMinDateEditor = new CustomPropertyEditor((JFrame) 
                                                  javax.swing.SwingUtilities
                                                  .getRoot(this),
                                                  null);
        IlvFormattedDatePropertyEditor xMinEditor =
            new IlvFormattedDatePropertyEditor();
        xMinDateEditor.setEditor(xMinEditor);
        xMaxDateEditor = new CustomPropertyEditor((JFrame) 
                                                  javax.swing.SwingUtilities
                                                  .getRoot(this),
                                                  null);
        IlvFormattedDatePropertyEditor xMaxEditor =
            new IlvFormattedDatePropertyEditor();
        xMaxDateEditor.setEditor(xMaxEditor);

        // Y Range: label, minimum field, maximum field.
        final JLabel yRangeLabel = new JLabel(getMessage("YRange") + ":");
        yMinField = new IlvDecimalNumberField(-Double.MAX_VALUE,
                                              Double.MAX_VALUE);
        yRangeLabel.setLabelFor(yMinField);
        yMaxField = new IlvDecimalNumberField(-Double.MAX_VALUE,
                                              Double.MAX_VALUE);

        // Pages: label, edit field.
        JLabel pageCountLabel = new JLabel(getMessage("Pages") + ":",
                                           SwingConstants.LEADING);
        pageCountLabel.setDisplayedMnemonic(getMnemonic("Pages"));
        // Page count input limited to 0 through 99, shown two columns wide.
        pageCountField = new IlvDecimalNumberField(0.0, 99.0);
        pageCountLabel.setLabelFor(pageCountField);
        pageCountField.setColumns(2);

        // xRangePanel: places minimum and maximum fields close to the 
        // 'xRangeLabel'.
        JPanel xRangePanel = new JPanel(new GridLayout(1, 2));
        xRangePanel.setOpaque(false);
        xRangePanel.add(xMinField);
        xRangePanel.add(xMaxField);

        JPanel xDateRangePanel = new JPanel(new GridLayout(1, 2));
        xDateRangePanel.setOpaque(false);
        xDateRangePanel.add(xMinDateEditor);
        xDateRangePanel.add(xMaxDateEditor);

        // The card names "doubleChooser" and "dateChooser" must match the names refreshControls
        // passes to CardLayout.show.
        rangeCards = new JPanel(new CardLayout());
        rangeCards.setOpaque(false);
        rangeCards.add(xRangePanel, "doubleChooser");
        rangeCards.add(xDateRangePanel, "dateChooser");

        // yRangePanel: places minimum and maximum fields close to the 
        // 'yRangeLabel'.
        JPanel yRangePanel = new JPanel(new GridLayout(1, 2));
        yRangePanel.add(yMinField);
        yRangePanel.add(yMaxField);

        // customRangeBox: places the 'xRangeLabel' and the X range fields
        // in a row; yRangeBox does the same for the Y range.
        Box customRangeBox = new Box(BoxLayout.LINE_AXIS);
        // Centring the label and the cards vertically keeps the X label level with its inputs when
        // the two differ in height.
        xRangeLabel.setAlignmentY(0.5f);
        rangeCards.setAlignmentY(0.5f);
        customRangeBox.add(xRangeLabel);
        customRangeBox.add(rangeCards);
        Box yRangeBox = new Box(BoxLayout.LINE_AXIS);
        yRangeBox.add(yRangeLabel);
        yRangeBox.add(yRangePanel);

        // customRangePanel: stacks the X and Y range rows from top to bottom.
        Box customRangePanel = new Box(BoxLayout.PAGE_AXIS);
        // Glue above and below keeps the two range rows together in the middle when the row is
        // taller than needed.
        customRangePanel.add(Box.createVerticalGlue());
        customRangePanel.add(customRangeBox);
        customRangePanel.add(yRangeBox);
        customRangePanel.add(Box.createVerticalGlue());

        // customRangeRow: places the 'customRangeRadio' beside the ranges.
        Box customRangeRow = new Box(BoxLayout.LINE_AXIS);
        customRangeRow.add(customRangeRadio);
        customRangeRow.add(Box.createHorizontalStrut(20));
        customRangeRow.add(customRangePanel);

        // pagesPanel: aligns the 'pageCountLabel' and
        // 'pageCountField' from left to right.
        Box pagesPanel = new Box(BoxLayout.LINE_AXIS);
        pagesPanel.add(pageCountLabel);
        pagesPanel.add(pageCountField);

        // modePanel: stacks the panels above from top to bottom.
        Box modePanel = new Box(BoxLayout.PAGE_AXIS);
        // Setting X alignment to 0 on every child aligns their left edges; BoxLayout misplaces
        // children whose alignments differ.
        allRangeRadio.setAlignmentX(0);
        customRangeRow.setAlignmentX(0);
        pagesPanel.setAlignmentX(0);
        modePanel.add(allRangeRadio);
        modePanel.add(customRangeRow);
        modePanel.add(Box.createVerticalStrut(20));
        modePanel.add(pagesPanel);

        // Wraps modePanel with glue on all four sides, so the group stays centred inside the
        // titled border.
        layoutCentered(result, modePanel);

        // Mirrors the chosen date into xMinField as milliseconds since the epoch, so
        // validateFields reads only the numeric fields even in date mode; a null date leaves the
        // field empty, which validateFields rejects as an invalid minimum.
        xMinEditor.addPropertyChangeListener(new PropertyChangeListener() {
            // Copies the selected minimum date into the numeric field.
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                xMinField.setText(xMinDateEditor.getValue() != null ?
                        Long.toString(((Date) xMinDateEditor.getValue()).getTime()) :
                            "");
            }
        });
        xMaxEditor.addPropertyChangeListener(new PropertyChangeListener() {
            // Copies the selected maximum date into the numeric field.
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                xMaxField.setText(xMaxDateEditor.getValue() != null ?
                        Long.toString(((Date) xMaxDateEditor.getValue()).getTime()) :
                            "");
            }
        });

        // Acts only on SELECTED events. The ButtonGroup also sends DESELECTED to the radio being
        // left, and reacting to that would flip the state twice.
        ItemListener rangeListener = new ItemListener() {
            // Enables/disables the 'xRangeLabel', 'xMinField',
            // 'xMaxField', the date editors, 'yRangeLabel', 'yMinField',
            // and 'yMaxField'.
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    boolean custom = event.getItem() == customRangeRadio;
                    xRangeLabel.setEnabled(custom);
                    xMinField.setEnabled(custom);
                    xMaxField.setEnabled(custom);
                    xMinDateEditor.setEnabled(custom);
                    xMaxDateEditor.setEnabled(custom);
                    yRangeLabel.setEnabled(custom);
                    yMinField.setEnabled(custom);
                    yMaxField.setEnabled(custom);
                }
            }
        };
        // The same listener sits on both radios, so the inputs are enabled exactly when "custom"
        // is the selected one.
        customRangeRadio.addItemListener(rangeListener);
        allRangeRadio.addItemListener(rangeListener);
        return result;
    }

    /**
     * Builds the print area section: two grouped radios and a preview icon that switches between
     * the whole chart and the chart area.
     */
    private JPanel createPrintAreaPanel() {
        JPanel result = new JPanel();
        result.setBorder(BorderFactory.createTitledBorder(getMessage("PrintArea")));

        // Either icon may be null if loading fails; the label then simply shows no image.
        final Icon chartIcon = loadIcon("chartprn.gif");

        final Icon areaIcon = loadIcon("areaprn.gif");

        areaIconLabel = new JLabel(chartIcon);
        areaIconLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        ButtonGroup areaGroup = new ButtonGroup();
        chartRadio = new JRadioButton(getMessage("PrintArea.Chart"));
        areaGroup.add(chartRadio);
        chartAreaRadio = new JRadioButton(getMessage("PrintArea.ChartArea"));
        areaGroup.add(chartAreaRadio);
        // Listens to both radios, but only SELECTED events change the preview, and they pick the
        // icon from whichever radio became selected.
        class IconUpdater
            implements ItemListener 
        {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    Icon icon = chartIcon;
                    if (event.getItem() == chartAreaRadio) {
                        icon = areaIcon;
                    }
                    areaIconLabel.setIcon(icon);
                    areaIconLabel.repaint();
                }
            }
        }
        IconUpdater listener = new IconUpdater();
        chartAreaRadio.addItemListener(listener);
        chartRadio.addItemListener(listener);
        Box radioButtons = new Box(BoxLayout.PAGE_AXIS);
        radioButtons.add(chartRadio);
        radioButtons.add(chartAreaRadio);
        Box areaPanel = new Box(BoxLayout.LINE_AXIS);
        areaPanel.add(radioButtons);
        areaPanel.add(Box.createHorizontalStrut(20));
        areaPanel.add(areaIconLabel);
        layoutCentered(result, areaPanel);
        return result;
    }

    /**
     * Builds the resize section: fit or scale radios, a fixed icon above a mode icon that follows
     * the choice, and an indented alignment combo.
     */
    private JPanel createResizeModePanel() {
        JPanel result = new JPanel();

        result.setBorder(BorderFactory.createTitledBorder(getMessage("ResizeMode")));

        ButtonGroup modeGroup = new ButtonGroup();
        fitModeRadio = new JRadioButton(getMessage("FitMode"));
        fitModeRadio.setMnemonic(getMnemonic("FitMode"));
        modeGroup.add(fitModeRadio);
        scaleModeRadio = new JRadioButton(getMessage("ScaleMode"));

        scaleModeRadio.setMnemonic(getMnemonic("ScaleMode"));
        modeGroup.add(scaleModeRadio);

        final Icon fitIcon = loadIcon("fitmode.gif");

        final Icon scaleIcon = loadIcon("scalemode.gif");

        modeIconLabel = new JLabel(fitIcon);
        modeIconLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        Icon customIcon = loadIcon("custommode.gif");

        JLabel customLabel = new JLabel(customIcon);
        customLabel.setBorder(BorderFactory.createLineBorder(Color.black));

        final JLabel alignmentLabel = new JLabel(getMessage("ScalingAlignment")
                                                 .concat(": "));
        // The combo is built from scalingAlignmentNames, so its selected index can be used
        // directly on scalingAlignmentValues.
        alignmentCombo = new JComboBox(scalingAlignmentNames);

        // The alignment label and combo are enabled only in scale mode; they stay editable until a
        // first selection event arrives, which refreshControls triggers.
        class IconModeUpdater 
            implements ItemListener 
        {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    boolean scaling =
                        (event.getItem() == scaleModeRadio);
                    alignmentLabel.setEnabled(scaling);
                    alignmentCombo.setEnabled(scaling);
                    modeIconLabel.setIcon(scaling ?
                                          scaleIcon :
                                          fitIcon);
                    modeIconLabel.repaint();
                }
            }
        }
        IconModeUpdater listener = new IconModeUpdater();
        fitModeRadio.addItemListener(listener);
        scaleModeRadio.addItemListener(listener);

        Box radioButtons = new Box(BoxLayout.PAGE_AXIS);
        radioButtons.add(fitModeRadio);
        radioButtons.add(scaleModeRadio);

        Box icons = new Box(BoxLayout.PAGE_AXIS);
        icons.add(customLabel);
        icons.add(Box.createVerticalStrut(5));
        icons.add(modeIconLabel);

        Box topPanel = new Box(BoxLayout.LINE_AXIS);
        // Bottom-aligning both columns lines the bottom radio up with the lower, mode-dependent
        // icon.
        radioButtons.setAlignmentY(1.0f);
        icons.setAlignmentY(1.0f);
        topPanel.add(radioButtons);
        topPanel.add(icons);

        // The 20-pixel strut indents the alignment row under the radios; bottomPanel is the same
        // box under another name.
        Box bottomPanelAligner =
            new Box(BoxLayout.LINE_AXIS);
        bottomPanelAligner.add(Box.createHorizontalStrut(20));

        Box bottomPanel =
            bottomPanelAligner;
        bottomPanel.add(alignmentLabel);

        bottomPanel.add(Box.createHorizontalStrut(5));

        bottomPanel.add(alignmentCombo);
        Box panel =
            new Box(BoxLayout.PAGE_AXIS);
        panel.add(topPanel);
        panel.add(Box.createVerticalStrut(15));
        panel.add(bottomPanel);
        layoutCentered(result, panel);
        return result;
    }

    /**
     * Builds two independent check boxes for repeating the Y scales and the title; validateFields
     * reads their state directly.
     */
    private JPanel createDecorationsPanel() {
        JPanel result = new JPanel();
        result.setBorder(BorderFactory
                             .createTitledBorder(getMessage("Decorations")));

        repeatScalesBox = new JCheckBox(getMessage("RepeatScales"));
        repeatScalesBox.setMnemonic(getMnemonic("RepeatScales"));
        repeatTitleBox = new JCheckBox(getMessage("RepeatTitle"));
        repeatTitleBox.setMnemonic(getMnemonic("RepeatTitle"));

        Box panel = new Box(BoxLayout.PAGE_AXIS);
        panel.add(repeatScalesBox);
        panel.add(repeatTitleBox);
        layoutCentered(result, panel);
        return result;
    }

    /**
     * Builds the resolution section: three preset radios and a custom radio with a free-form
     * factor field.
     */
    private JPanel createResolutionPanel() {
        JPanel result = new JPanel();
        result.setBorder(BorderFactory
                             .createTitledBorder(getMessage("Resolution")));
        
        ButtonGroup group = new ButtonGroup();
        highResRadio = new JRadioButton(getMessage("HighRes"));
        highResRadio.setMnemonic(getMnemonic("HighRes"));
        group.add(highResRadio);
        
        medResRadio = new JRadioButton(getMessage("MedRes"));
        medResRadio.setMnemonic(getMnemonic("MedRes"));
        group.add(medResRadio);
        
        lowResRadio = new JRadioButton(getMessage("LowRes"));
        lowResRadio.setMnemonic(getMnemonic("LowRes"));
        group.add(lowResRadio);
        
        customResRadio = new JRadioButton(getMessage("Custom"));
        customResRadio.setMnemonic(getMnemonic("CustomRes"));
        group.add(customResRadio);

        // Custom factor input limited to 1.0 through 10.0.
        customResField = new IlvDecimalNumberField(1.0, 10.0);
        customResField.setColumns(5);

        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 5));
        panel1.add(customResRadio);
        panel1.add(Box.createHorizontalStrut(5));
        panel1.add(customResField);

        Box panel = new Box(BoxLayout.PAGE_AXIS);
        highResRadio.setAlignmentX(0);
        medResRadio.setAlignmentX(0);
        lowResRadio.setAlignmentX(0);
        panel1.setAlignmentX(0);
        panel.add(highResRadio);
        panel.add(medResRadio);
        panel.add(lowResRadio);
        panel.add(panel1);
        layoutCentered(result, panel);

        // Reads customResRadio.isSelected() instead of the event's state, so both the SELECTED and
        // DESELECTED events that come with one switch leave the field correctly enabled or
        // disabled.
        ItemListener l = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                customResField.setEnabled(customResRadio.isSelected());
            }
        };
        customResRadio.addItemListener(l);
        highResRadio.addItemListener(l);
        medResRadio.addItemListener(l);
        lowResRadio.addItemListener(l);
        return result;
    }

    /**
     * Passing the same document again does nothing, so pending widget edits survive; a new
     * document replaces every stored value and resets all widgets, which throws on a null
     * document.
     */
    public void setDocument(IlvChartPrintableDocument document) {
        if (document != this.document) {
            this.document = document;
            this.pages = document.getMultiPageCount();
            this.repeatYScales = document.getRepeatYScales();
            // Copies the document's window so later in-place updates in validateFields don't touch
            // the document.
            this.printedWindow =
                new IlvDataWindow(document.getDataWindow());
            this.printingChart = document.isPrintingChart();
            this.repeatTitle = document.getRepeatTitle();
            this.resizeMode = document.getResizeMode();
            this.resolutionScaleFactor = document.getResolutionScaleFactor();
            this.scalingAlignment = document.getScalingAlignment();
            refreshControls();
        }
    }
    
    /**
     * Date mode is chosen when the chart's X scale uses time steps; X bounds are then treated as
     * epoch milliseconds and truncated to long, so an X min of 1.5e12 becomes the Date at that
     * millisecond.
     */
    private void refreshControls() {
        if (document.getChart().getXScale() != null 
                && document.getChart().getXScale().getStepsDefinition() instanceof IlvTimeStepsDefinition) {
            ((CardLayout) rangeCards.getLayout()).show(rangeCards, "dateChooser");
            xMinDateEditor.setValue(new Date((long) this.printedWindow.getXMin()));
            xMaxDateEditor.setValue(new Date((long) this.printedWindow.getXMax()));
        }
        else {
            ((CardLayout) rangeCards.getLayout()).show(rangeCards, "doubleChooser");
        }
        // Runs after the date editors are set, so the numeric fields end up holding
        // Double.toString text, whatever the date listeners wrote before.
        xMinField.setText(Double.toString(this.printedWindow.getXMin()));
        xMaxField.setText(Double.toString(this.printedWindow.getXMax()));
        yMinField.setText(Double.toString(this.printedWindow.getYMin()));
        yMaxField.setText(Double.toString(this.printedWindow.getYMax()));
        
        // Selects "all" only when the stored window equals the full data range of the X axis and Y
        // axis 0; any narrower or different window shows as custom.
        if (this.printedWindow.equals(new IlvDataWindow
                                      (document.getChart().getXAxis()
                                       .getDataRange(),
                                       document.getChart().getYAxis(0)
                                       .getDataRange()))) {
            allRangeRadio.setSelected(true);
        } else {
            customRangeRadio.setSelected(true);
        }
        repeatScalesBox.setSelected(this.repeatYScales);
        repeatTitleBox.setSelected(this.repeatTitle);
        pageCountField.setText(pageCountFormat.format(this.pages));
        
        if (this.printingChart) {
            chartRadio.setSelected(true);
        } else {
            chartAreaRadio.setSelected(true);
        }
        // Only 0 selects fit mode; the radio's selection event then updates the mode icon and
        // enables or disables the alignment combo.
        if (this.resizeMode == 0) {
            fitModeRadio.setSelected(true);
        } else {
            scaleModeRadio.setSelected(true);
        }
        // Exact float comparison against the presets: a factor of 2.5 matches none, so it selects
        // custom and puts "2.5" in the custom field.
        if (this.resolutionScaleFactor == 1.8f) {
            highResRadio.setSelected(true);
        } else if (this.resolutionScaleFactor == 1.4f) {
            medResRadio.setSelected(true);
        } else if (this.resolutionScaleFactor == 1.0f) {
            lowResRadio.setSelected(true);
        } else {
            customResRadio.setSelected(true);
            customResField.setText(Float
                                   .toString(this.resolutionScaleFactor));
        }
        // Looks up the index whose value equals the stored alignment; with no match the combo
        // keeps its previous selection.
        for (int i = 0; i < scalingAlignmentValues.length; i++) {
            if (this.scalingAlignment == scalingAlignmentValues[i]) {
                alignmentCombo.setSelectedIndex(i);
                break;
            }
        }
        
        // An empty selection falls back to index 4, "XMid-YMid".
        if (alignmentCombo.getSelectedIndex() == -1) {
            alignmentCombo.setSelectedIndex(4);
        }
    }

    /**
     * With status true, shows a message for the first invalid field and stores changed values;
     * with status false, stays silent and stores nothing. Any invalid field returns false.
     * Otherwise it returns true when status is true, or else whether the widgets differ from the
     * stored values.
     */
    public boolean validateFields(boolean status) {
        IlvDataWindow newWindow;
        // In "all" mode the window is rebuilt from the axes' current data ranges, so a chart whose
        // data grew since setDocument counts as a change.
        if (allRangeRadio.isSelected()) {
            newWindow =
                new IlvDataWindow(
                                  document.getChart().getXAxis()
                                  .getDataRange(),
                                  document.getChart().getYAxis(0)
                                  .getDataRange());
        } else {
            // Custom-mode bounds are checked in the order X min, X max, Y min, Y max, and only the
            // first failure is reported.
            double xMin;
            try {
                xMin = Double.parseDouble(xMinField.getText());
            } catch (NumberFormatException ex) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidMinXValue"));
                }
                return false;
            }
            double xMax;
            try {
                xMax = Double.parseDouble(xMaxField.getText());
            } catch (NumberFormatException ex) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidMaxXValue"));
                }
                return false;
            }
            double yMin;
            try {
                yMin = Double.parseDouble(yMinField.getText());
            } catch (NumberFormatException ex) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidMinYValue"));
                }
                return false;
            }
            double yMax;
            try {
                yMax = Double.parseDouble(yMaxField.getText());
            } catch (NumberFormatException ex) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidMaxYValue"));
                }
                return false;
            }
            
            // Equal bounds are accepted; only a minimum strictly above the maximum is rejected.
            if (xMin > xMax) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidXRange"));
                }
                return false;
            }
            if (yMin > yMax) {
                if (status) {
                    JOptionPane.showMessageDialog(this, 
                                                  getMessage("InvalidYRange"));
                }
                return false;
            }
            newWindow = new IlvDataWindow(xMin, xMax, yMin, yMax);
        }
        boolean newRepeatYScales = repeatScalesBox.isSelected();
        boolean newRepeatTitle = repeatTitleBox.isSelected();
        boolean newPrintingChart = chartRadio.isSelected();
        
        int nPages;
        try {
            // Integer.parseInt rejects text such as "2.0" or grouped digits, so the count must be
            // plain integer text.
            nPages = Integer.parseInt(pageCountField.getText());
        } 
        catch (NumberFormatException ex) {
            if (status) {
                JOptionPane.showMessageDialog(this, 
                                              getMessage("InvalidNPages"));
            }
            return false;
        }
        float resolution;
        try {
            // Preset radios map back to the same constants refreshControls matches, so a round
            // trip with no edits compares equal; only the custom field can fail to parse.
            if (highResRadio.isSelected()) {
                resolution = 1.8f;
            } else if (medResRadio.isSelected()) {
                resolution = 1.4f;
            } else if (lowResRadio.isSelected()) {
                resolution = 1.0f;
            } else {
                resolution = Float.parseFloat(customResField.getText());
            }
        } catch (NumberFormatException ex) {
            if (status) {
                JOptionPane.showMessageDialog(this, 
                                              getMessage("InvalidResolution"));
            }
            return false;
        }
        
        // Scale mode is stored as 1, whatever non-zero value the document supplied.
        int newResizeMode;
        if (fitModeRadio.isSelected()) {
            newResizeMode = 0;
        } else {
            newResizeMode = 1;
        }
        
        int alignmentIndex = alignmentCombo.getSelectedIndex();
        // An empty combo selection stores 5, the value shown for the fallback index 4.
        int newScalingAlignment =
            (alignmentIndex != -1) ?
                  scalingAlignmentValues[alignmentIndex] :
                  5;
        // Every setting is compared exactly, with == for the float factor; one difference anywhere
        // makes changed true.
        boolean changed =
            !(newWindow.equals(this.printedWindow)
                    && newRepeatYScales == this.repeatYScales
                    && nPages == this.pages
                    && newPrintingChart == this.printingChart
                    && newResizeMode == this.resizeMode
                    && newRepeatTitle == this.repeatTitle
                    && resolution == this.resolutionScaleFactor
                    && newScalingAlignment == this.scalingAlignment);
        
        if (status && changed) {
            this.repeatYScales = newRepeatYScales;
            this.repeatTitle = newRepeatTitle;
            this.pages = nPages;
            // Updates the stored window's ranges in place rather than replacing the object; clones
            // already handed out by getPrintedWindow keep the old bounds.
            this.printedWindow.xRange.set(newWindow.xRange.getMin(), 
                                          newWindow.xRange.getMax());
            this.printedWindow.yRange.set(newWindow.yRange.getMin(), 
                                          newWindow.yRange.getMax());
            this.printingChart = newPrintingChart;
            this.resizeMode = newResizeMode;
            this.resolutionScaleFactor = resolution;
            this.scalingAlignment = newScalingAlignment;
        }
        // For example, with status false and the widgets unchanged this returns false; after
        // editing the page count from 1 to 3 it returns true but keeps pages at 1.
        return status || changed;
    }


    /**
     * Loads the image from "resources/" relative to this class; any exception is logged as two
     * warnings and yields null, which the JLabel callers accept as no icon.
     */
    private Icon loadIcon(String name) {
        try {
            final Image image = 
                IlvImageUtil.getImageFromFile(getClass(), "resources/"+name);
            return new ImageIcon(image);
        } catch (Exception ex) {
            getLogger().log(Level.WARNING, getMessage("LoadError") + " " + name);
            getLogger().log(Level.WARNING, ex.toString());
            return null;
        }
    }

    /**
     * Replaces outer's layout with a vertical BoxLayout and centres inner with glue on every side,
     * so the group stays in the middle as the titled panel resizes.
     */
    private void layoutCentered(JComponent outer, JComponent inner) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(Box.createHorizontalGlue());
        panel.add(inner);
        panel.add(Box.createHorizontalGlue());

        outer.setLayout(new BoxLayout(outer, BoxLayout.PAGE_AXIS));
        outer.add(Box.createVerticalGlue());
        outer.add(panel);
        outer.add(Box.createVerticalGlue());
    }

    /**
     * Prefixes each key with "IlvChartPageEditor.", so "Pages" is looked up as
     * "IlvChartPageEditor.Pages"; getMnemonic uses the same prefix.
     */
    private String getMessage(String key) {
        return IlvChartMessagesSupport.getMessage("IlvChartPageEditor." + key);
    }

    private char getMnemonic(String key) {
        return IlvChartMessagesSupport.getMnemonic("IlvChartPageEditor." + key);
    }
}
