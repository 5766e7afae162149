/*
 * Lets the user map the columns of the wizard's table data onto chart series and shows the result
 * live in the wizard's preview chart. enterPage loads the table model and either an existing or a
 * default mapping from the shared descriptor, then fills the column combos and the series list.
 * Every edit (combo choice, time-series toggle, date format, rename, add or remove) is written
 * into the selected Series, and then applyMappingToChart rebuilds the chart's data source and
 * style sheet. The mappingUpdatesEnabled flag lets a handler change several controls, each of
 * which fires its own listener, and still apply the mapping only once at the end. The data grid
 * tints the columns of the selected series in its rendered color, and a mapping error turns the
 * matching combo and label red and shows a message.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvDataMapping.Series;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This wizard page displays the various options for mapping columns of a
 * datasource to the properties of the chart.
 */
public final class IlvDataMappingPage
    extends IlvChartWizardPage
{

    /** Identifier of the X column combo. */
    private static final int X_COMBO_ID = 1;
    /** Identifier of the Y column combo. */
    private static final int Y_COMBO_ID = 2;
    /** Identifier of the Labels column combo. */
    private static final int LABELS_COMBO_ID = 3;

    /** Command ID of the button that adds a new series. */
    private static final String ADD_SERIES_COMMAND =
        "Ilv_Chart_Wizard_Add_Series_";
    /** Command ID of the button that removes the selected series. */
    private static final String REMOVE_SERIES_COMMAND =
        "Ilv_Chart_Wizard_Remove_Series_";

    /**
     * Shared by all instances and only ever incremented, so new series names keep counting up
     * across later visits to the page.
     */
    private static int seriesCounter = 0;

    /**
     * Acts only on the final event of a selection change. It scans the changed range for the row
     * that is now selected and reports it once. For example, moving the selection from row 0 to
     * row 2 gives the range 0..2, so onSeriesSelected(2) is called. A deselection leaves no
     * matching row, so nothing is called.
     */
    private ListSelectionListener selectionListener =
        new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                for (int i = e.getFirstIndex(); i <= e.getLastIndex(); i++) {
                    if (seriesTable.getSelectedRow() == i) {
                        onSeriesSelected(i);
                        break;
                    }
                }
            }
        };
    /**
     * Handles only SELECTED events, so the deselect half of a change is ignored. It routes each
     * event by its source to the combo ID that applyComboSelection switches on. The raw combo
     * index is passed on, and entry 0 of every combo is the index pseudo-column.
     */
    private ItemListener comboListener =
        new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (e.getSource() == xCombo) {
                        applyComboSelection(
                            X_COMBO_ID,
                            ((JComboBox) e.getItemSelectable())
                                .getSelectedIndex());
                    } else if (e.getSource() == yCombo) {
                        applyComboSelection(
                            Y_COMBO_ID,
                            ((JComboBox) e.getItemSelectable())
                                .getSelectedIndex());
                    } else if (e.getSource() == labelsCombo) {
                        applyComboSelection(
                            LABELS_COMBO_ID,
                            ((JComboBox) e.getItemSelectable())
                                .getSelectedIndex());
                    }
                }
            }

        };

    /**
     * Shared by the add and remove buttons; onSeriesButtonAction tells them apart by action
     * command.
     */
    private ActionListener buttonListener =
        new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                onSeriesButtonAction(e);
            }

        };
    /**
     * Read once when the class loads; clearErrors and MappingCombo restore these colors after an
     * error has turned a label or combo red.
     */
    private static final Color labelColor =
        UIManager.getColor("Label.foreground");
    private static final Color comboColor =
        UIManager.getColor("ComboBox.foreground");

    /**
     * Three date-only and three date-time formats in the default locale, from short to long. They
     * head the date format combo, and index 0 is what findFormatItem returns for a null format.
     */
    private static final DateFormatItem[] DEFAULT_DATE_FORMATS =
        new DateFormatItem[]{
            new DateFormatItem(
                DateFormat.getDateInstance(
                    DateFormat.SHORT,
                    IlvSwingUtil.getDefaultLocale())),
            new DateFormatItem(
                DateFormat.getDateInstance(
                    DateFormat.MEDIUM,
                    IlvSwingUtil.getDefaultLocale())),
            new DateFormatItem(
                DateFormat.getDateInstance(
                    DateFormat.LONG,
                    IlvSwingUtil.getDefaultLocale())),
            new DateFormatItem(
                DateFormat.getDateTimeInstance(
                    DateFormat.SHORT,
                    DateFormat.SHORT,
                    IlvSwingUtil.getDefaultLocale())),
            new DateFormatItem(
                DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.MEDIUM,
                    IlvSwingUtil.getDefaultLocale())),
            new DateFormatItem(
                DateFormat.getDateTimeInstance(
                    DateFormat.LONG,
                    DateFormat.LONG,
                    IlvSwingUtil.getDefaultLocale()))};

    /**
     * Set on each enterPage from the wizard context. It supplies the table model, the source data
     * source, the default mapping and the mapped data source given to the chart.
     */
    private IlvDataSourceDescriptor descriptor;
    /**
     * The series list being edited, rebuilt on each enterPage. Its Series objects are the same
     * instances stored in seriesTable, so editing a row edits the mapping directly.
     */
    private IlvDataMapping mapping;

    // Right panel
    private HighlightTable dataTable;

    // Left panel
    private JTable seriesTable;
    /**
     * Each mapping combo lists an index entry followed by the data columns. Combo index n
     * therefore stands for column n-1, and index 0 stands for -1, meaning no column.
     */
    private MappingCombo xCombo;
    private JLabel xLabel;
    private MappingCombo yCombo;
    private JLabel yLabel;
    private MappingCombo labelsCombo;
    private JLabel labelsLabel;
    private JButton addButton;
    private JButton removeButton;
    private JTextArea messageArea;
    private JComboBox dateFormatCombo;
    private JCheckBox timeSeriesCheck;
    /**
     * Items shown in dateFormatCombo, built once in init. findFormatItem searches them so that a
     * series format is matched to an existing entry where possible.
     */
    private DateFormatItem[] dateFormatModel;

    /**
     * While this is false, applyMappingToChart returns at once. Handlers clear it while they set
     * several controls whose listeners would each re-apply the mapping, then restore the saved
     * value and apply once. Saving the old value, rather than forcing it back to true, stops a
     * nested handler from turning updates on too early.
     */
    private boolean mappingUpdatesEnabled = true;

    /**
     * Preference element and attribute names that createDateFormatModel reads to find extra user
     * date patterns.
     */
    static final String DATE_FORMATS_ELEMENT = "dateFormats";

    static final String FORMAT_ELEMENT = "format";

    static final String PATTERN_ATTRIBUTE = "pattern";

    /**
     * Appended by applyMappingToChart when no series sets an x column and at least one series has
     * a labels column.
     */
    private static final String CATEGORY_STYLE_SHEET =
        "chartScale[axisIndex='-1'] { category:true;}";

    /**
     * Bits of the optimize mask in applyMappingToChart. LABELS is set when any series has labels;
     * CATEGORY and TIME start set and are cleared by x-column choices.
     */
    private static final int LABELS_FLAG = 1;
    private static final int CATEGORY_FLAG = 1 << 1;
    private static final int TIME_FLAG = 1 << 3;

    /**
     * Empty constructor.
     */
    public IlvDataMappingPage()
    {
        // The page name and the next page name drive wizard navigation. Finish stays off until
        // enterPage sets it according to reconfigure mode.
        super("Wizard_Mapping_Page");

        setTitle(
            IlvWizardPanel.getMessage(
                "ChartWizard_DataMappingPage_Title_Define"));
        setNextPageName("IlvRenderingTypePage");
        setFinishEnabled(false);
    }

    // Make the controls
    @Override
    public void init()
    {
        // Controls are created here without data; enterPage fills the combos and tables later, so
        // nothing built here may assume a model or a mapping.
        super.init();
        // When the page is reached from the page named Wizard_XML_Page, it shows the preview title
        // instead of the define title.
        if (getWizard().getPreviousPage().getName().equals(
                "Wizard_XML_Page"))
        {
            setTitle(
                IlvWizardPanel.getMessage(
                    "ChartWizard_DataMappingPage_Title_Preview"));
        }

        // Layout panel
        JPanel panel =
            IlvWizardUtil.createJPanel(
                new IlvTableLayout(
                    new double[][]{
                        new double[]{
                            -2,
                            -1,
                            -2,
                            3,
                            -2,
                            -1,
                            -2,
                            5,
                            -2},
                        new double[]{
                            -2,
                            3,
                            -2,
                            3,
                            -2,
                            3,
                            -2,
                            3,
                            -2,
                            3,
                            -2,
                            15,
                            -2,
                            -1,
                            0.18}}));

        panel.setBorder(BorderFactory.createEmptyBorder(1, 0, 5, 0));

        panel.add(
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_Series"),
            "0,0");

        // Add button
        addButton = new JButton("+");
        // The command strings set here are the constants that onSeriesButtonAction compares
        // against.
        addButton.setActionCommand(ADD_SERIES_COMMAND);
        addButton.addActionListener(buttonListener);

        panel.add(addButton, "2,0");

        // Remove button
        removeButton = new JButton("-");
        removeButton.setActionCommand(REMOVE_SERIES_COMMAND);
        removeButton.addActionListener(buttonListener);

        panel.add(removeButton, "4,0");

        // Series table
        seriesTable = new JTable(0, 1)
            {

                // Sizes the viewport to the width of the first cell and the height of four rows,
                // so about four series show before the list scrolls.
                @Override
                public Dimension getPreferredScrollableViewportSize()
                {
                    Rectangle r = getCellRect(0, 0, true);
                    return new Dimension(r.width, 4 * r.height);
                }

            };
        // Create cell renderer that handles correctly the focus effect
        DefaultTableCellRenderer renderer =
            new DefaultTableCellRenderer()
            {

                // Unselected cells take the table's list colors instead of the default renderer
                // colors. A focused editable cell is drawn in selection colors, so the cell about
                // to be edited stands out.
                @Override
                public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column)
                {
                    super.getTableCellRendererComponent(
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column);
                    if (!isSelected) {
                        setForeground(table.getForeground());
                        setBackground(table.getBackground());
                    }
                    // Special case, when the cell is editable and has the focus.
                    if (hasFocus && table.isCellEditable(row, column)) {
                        setForeground(table.getSelectionForeground());
                        setBackground(table.getSelectionBackground());
                    }
                    return this;
                }

            };
        // Create cell editor that edits a series' name
        DefaultCellEditor editor =
            new DefaultCellEditor(new JTextField())
            {

                // The Series of the row being edited, captured when editing starts; the editor
                // hands this object back instead of the typed text.
                private Series editedSeries;

                @Override
                public boolean stopCellEditing()
                {
                    // The base class returns the text field's string. That string is copied into
                    // the series name before editing stops, because getCellEditorValue below
                    // returns the Series, and the model would otherwise keep the old name.
                    String v = (String) super.getCellEditorValue();
                    if (v != null) {
                        editedSeries.name = v;
                    }
                    return super.stopCellEditing();
                }

                @Override
                public Component getTableCellEditorComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    int row,
                    int column)
                {
                    // value is the Series stored in the model; the text field delegate displays it
                    // through toString.
                    this.editedSeries = (Series) value;
                    return super.getTableCellEditorComponent(
                        table,
                        value,
                        isSelected,
                        row,
                        column);
                }

                @Override
                public Object getCellEditorValue()
                {
                    // Returning the Series keeps the model column holding Series objects, which
                    // every other method of the page casts to.
                    return editedSeries;
                }

            };
        editor.addCellEditorListener(
            new CellEditorListener()
            {

                public void editingCanceled(ChangeEvent e)
                {
                }

                // Once a rename is committed, the mapping is applied again. This way the chart's
                // data set names, and the name lookup in highlightSeries, follow the new name.
                public void editingStopped(ChangeEvent e)
                {
                    try {
                        applyMappingToChart();
                    } catch (IlvDataMappingException exc) {
                        showMappingError(exc);
                    }
                }

            });
        // Registered for Object.class, which is the column class a DefaultTableModel reports, so
        // this editor and renderer apply to the series column.
        seriesTable.setDefaultEditor(Object.class, editor);
        seriesTable.setDefaultRenderer(Object.class, renderer);
        seriesTable.setBackground(UIManager.getColor("List.background"));
        seriesTable.setForeground(UIManager.getColor("List.foreground"));
        seriesTable.getSelectionModel().addListSelectionListener(
            selectionListener);
        seriesTable.setShowHorizontalLines(false);
        // Single selection keeps exactly one current series, the one that the combos and the check
        // box edit.
        seriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Without a header, the one-column table reads as a plain list.
        seriesTable.setTableHeader(null);

        panel.add(new JScrollPane(seriesTable), "0,2,4,6");

        // Combo for X values
        xCombo = new MappingCombo();
        // All three combos share comboListener, which tells them apart by event source.
        xCombo.addItemListener(comboListener);

        xLabel =
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_XValues");
        panel.add(xLabel, "6,2");
        panel.add(xCombo, "8,2");
        // Combo for Y values
        yCombo = new MappingCombo();
        yCombo.addItemListener(comboListener);

        yLabel =
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_YValues");
        panel.add(yLabel, "6,4");
        panel.add(yCombo, "8,4");
        // Combo for label values
        labelsCombo = new MappingCombo();
        labelsCombo.addItemListener(comboListener);

        labelsLabel =
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_DataLabels");
        panel.add(labelsLabel, "6,6");
        panel.add(labelsCombo, "8,6");

        // Time Series check box
        timeSeriesCheck =
            new JCheckBox(
                IlvWizardPanel.getMessage(
                    "ChartWizard_DataMappingPage_TimeSeries") +
                    ":");
        timeSeriesCheck.setOpaque(false);
        timeSeriesCheck.addPropertyChangeListener(
            "enabled",
            new PropertyChangeListener()
            {

                public void propertyChange(PropertyChangeEvent e)
                {
                }

            });
        // Every change of the check state runs updateTimeSeriesState, including changes set from
        // code by applyComboSelection and onSeriesSelected.
        timeSeriesCheck.addItemListener(
            new ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    updateTimeSeriesState();
                }

            });
        panel.add(timeSeriesCheck, "6,8,8,8");

        panel.add(
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_DateFormat"),
            "6,10");
        // Date formats combo box
        dateFormatModel = createDateFormatModel();

        // The item array is built here rather than in the constructor because it reads preferences
        // through the builder wizard. The custom editor lets the user type a pattern, and its
        // getItem turns that text into a new format item.
        dateFormatCombo = new JComboBox(dateFormatModel);
        dateFormatCombo.setEditor(new DateFormatEditor());
        dateFormatCombo.setEditable(true);

        // Fires both for a selection from the list and for a typed pattern confirmed in the
        // editor, which the combo turns into its selected item.
        dateFormatCombo.addActionListener(
            new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    onDateFormatChanged();
                }

            });

        panel.add(dateFormatCombo, "8,10");

        // View title
        panel.add(
            IlvWizardUtil.createJLabel(
                "ChartWizard_DataMappingPage_DataViewTitle"),
            "0,12,8,12");
        // View components
        dataTable = new HighlightTable(new IlvWizardUtil.EmptyTableModel());
        // Reordering is off because highlightColumns passes model column indices to getCellRect,
        // which expects view positions. Auto-resize is off so that wide tables scroll
        // horizontally.
        dataTable.getTableHeader().setReorderingAllowed(false);
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        IlvWizardUtil.initTable(dataTable);
        JScrollPane tableScroll = IlvWizardUtil.createScrollPane(dataTable);
        tableScroll.setPreferredSize(dataTable.getMinimumSize());
        panel.add(tableScroll, "0,13,8,13");

        // Message area
        messageArea = IlvBuilderWizardPage.createTextArea(true);
        JScrollPane scroll =
            IlvBuilderWizardPage.createScrollPane(messageArea, 30, 20);
        messageArea.setFont(IlvBoxUtils.plainFont);
        panel.add(scroll, "0,14,8,14");

        add(panel);
    }

    /**
     * Writes a combo choice into the selected series, converting the combo index to a column index
     * by subtracting one for the index entry. For example, entry 3 stores column 2 and entry 0
     * stores -1. For the x combo it also syncs the time-series box: enabled only with a real x
     * column, and checked when that column's class is Date. Updates are muted while the box
     * changes, then one apply runs, and on success the series' columns are highlighted.
     */
    private void applyComboSelection(int type, int sel)
    {
        int row = seriesTable.getSelectedRow();
        // With no selected series, for example in an empty table, there is nothing to write into.
        if (row == -1) {
            return;
        }

        boolean b = mappingUpdatesEnabled;
        mappingUpdatesEnabled = false;

        Series series = (Series) seriesTable.getModel().getValueAt(row, 0);
        switch (type) {
            case X_COMBO_ID :
                series.xIdx = sel - 1;
                timeSeriesCheck.setEnabled(series.xIdx != -1);
                // setSelected fires updateTimeSeriesState, and because updates are muted here, its
                // own apply returns at once.
                timeSeriesCheck.setSelected(
                    series.xIdx != -1
                        && dataTable.getModel().getColumnClass(series.xIdx)
                            == Date.class);
                break;
            case Y_COMBO_ID :
                series.yIdx = sel - 1;
                break;
            case LABELS_COMBO_ID :
                series.labelsIdx = sel - 1;
                break;
            default :
        }

        mappingUpdatesEnabled = b;

        // On a mapping error the method returns before highlightSeries, so the previous highlight
        // stays.
        try {
            applyMappingToChart();
        } catch (IlvDataMappingException exc) {
            showMappingError(exc);
            return;
        }

        highlightSeries(series);
    }

    /**
     * Syncs the date format combo with the selected series. The combo is enabled only when the x
     * column holds strings, since only strings need a format to be parsed as dates. A series that
     * already has a format selects the matching item; otherwise it adopts the combo's current
     * item, so a string x column always ends up with a format. Selecting an item fires
     * onDateFormatChanged, whose apply is muted here; one apply runs at the end.
     */
    private void updateTimeSeriesState()
    {
        int row = seriesTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        boolean b = mappingUpdatesEnabled;
        mappingUpdatesEnabled = false;

        Series series = (Series) seriesTable.getModel().getValueAt(row, 0);
        boolean state =
            series.xIdx != -1
                && dataTable.getModel().getColumnClass(series.xIdx)
                    == String.class;

        series.time = timeSeriesCheck.isSelected();

        dateFormatCombo.setEnabled(state);
        if (state) {
            if (series.format != null) {
                dateFormatCombo.setSelectedItem(findFormatItem(series.format));
            } else if (dateFormatCombo.getSelectedItem() != null) {
                series.format =
                    ((DateFormatItem) dateFormatCombo.getSelectedItem())
                        .format;
            }
        }

        mappingUpdatesEnabled = b;

        tryApplyMapping();
    }

    /**
     * Copies the chosen format into the selected series and applies the mapping again. It also
     * runs for items selected from code in updateTimeSeriesState, where the flag mutes the apply.
     */
    private void onDateFormatChanged()
    {
        int row = seriesTable.getSelectedRow();
        if (row == -1 || seriesTable.getRowCount() == 0) {
            return;
        }
        Series series = (Series) seriesTable.getModel().getValueAt(row, 0);
        DateFormatItem item = (DateFormatItem) dateFormatCombo.getSelectedItem();
        if (item == null) {
            return;
        }
        series.format = item.format;
        tryApplyMapping();
    }

    /**
     * Returns false after showing the error, so a caller can tell whether the chart accepted the
     * mapping.
     */
    private boolean tryApplyMapping()
    {
        try {
            applyMappingToChart();
        } catch (IlvDataMappingException exc) {
            showMappingError(exc);
            return false;
        }
        return true;
    }

    /**
     * Loads the selected series into the editors. The combo index is the column index plus one, so
     * -1 (no column) selects the index entry. Updates are muted while the combos and the box
     * change, because each fires its listener, and then one apply runs. When no valid row exists,
     * series stays null and the highlight is cleared.
     */
    private void onSeriesSelected(int idx)
    {

        int row = seriesTable.getSelectedRow();
        Series series = null;

        // updateControls selects row 0 even when the table is empty, and getSelectedRow then still
        // reports 0; this row count check turns that case into a cleared highlight.
        if (row != -1 && row < seriesTable.getModel().getRowCount()) {
            series = (Series) seriesTable.getModel().getValueAt(row, 0);

            // Update combos
            boolean b = mappingUpdatesEnabled;
            mappingUpdatesEnabled = false;

            boolean time = series.time;
            xCombo.setSelectedIndex(series.xIdx + 1 /*count for 'index' column*/);
            yCombo.setSelectedIndex(
                series.yIdx + 1 /*count for 'index' column*/);
            labelsCombo.setSelectedIndex(
                series.labelsIdx + 1 /*count for 'index' column*/);

            // Update time series controls
            timeSeriesCheck.setSelected(time);

            mappingUpdatesEnabled = b;

            try {
                applyMappingToChart();
            } catch (IlvDataMappingException exc) {
                showMappingError(exc);
                return;
            }
        }

        highlightSeries(series);
    }

    /**
     * Starts from the six defaults and appends one item for each non-empty pattern found under
     * preferences, dateFormats, format, in document order. A pattern that SimpleDateFormat rejects
     * is logged and skipped, so one bad preference does not stop the rest. The defaults are copied
     * into a LinkedList because Arrays.asList gives a fixed-size list that rejects add.
     */
    protected DateFormatItem[] createDateFormatModel()
    {
        List formats = new LinkedList(Arrays.asList(DEFAULT_DATE_FORMATS));

        IlvSettingsElement elem =
            getBuilderWizard()
                .getBuilder()
                .getApplication()
                .selectElement(
                    "preferences",
                    null,
                    null)
                .getChild(DATE_FORMATS_ELEMENT, null, null);

        if (elem != null) {
            IlvSettingsElement[] patterns =
                elem.getChildren(FORMAT_ELEMENT);
            if (patterns != null) {
                for (int i = 0; i < patterns.length; i++) {
                    String pattern =
                        patterns[i].getString(PATTERN_ATTRIBUTE);
                    if (pattern != null && pattern.length() > 0) {
                        SimpleDateFormat fmt = null;
                        try {
                            fmt =
                                new SimpleDateFormat(
                                    pattern,
                                    IlvSwingUtil.getDefaultLocale());
                        } catch (IllegalArgumentException exc) {
                            IlvChartDocument.log(exc);
                        }
                        if (fmt != null) {
                            formats.add(new DateFormatItem(fmt));
                        }
                    }
                }
            }
        }
        return (DateFormatItem[]) formats.toArray(
            new DateFormatItem[formats.size()]);
    }

    /**
     * Matches a series format to a combo item either by identity or by formatting the current time
     * and comparing the strings. An equal pattern created elsewhere therefore still selects the
     * same entry; for example, a format that prints the same text as the medium date instance
     * matches that entry. With no match, a new item is returned without being added to the model.
     * A null format falls back to the first default.
     */
    private DateFormatItem findFormatItem(DateFormat fmt)
    {
        if (fmt == null) {
            return DEFAULT_DATE_FORMATS[0];
        }
        Date date = Calendar.getInstance().getTime();
        String formatted = fmt.format(date);

        for (int i = 0; i < this.dateFormatModel.length; i++) {
            if (dateFormatModel[i].format == fmt
                || dateFormatModel[i].format.format(date).equals(
                    formatted)) {
                return dateFormatModel[i];
            }
        }
        return createFormatItem(fmt);
    }

    private DateFormatItem createFormatItem(DateFormat fmt)
    {
        return new DateFormatItem(fmt);
    }

    /**
     * Finds the series' data set in the chart by name and takes its fill color when filling is on,
     * else its stroke color, at alpha 0.25. Only the first match in each renderer counts, and a
     * later renderer with the same name overrides it. The y column comes first, then x and labels
     * when set: xIdx 0, yIdx 2 and labelsIdx -1 give columns {2, 0} with the same paint. A null
     * series clears the highlight; when no color is found, the previous highlight stays.
     */
    private void highlightSeries(Series series)
    {
        if (series == null) {
            dataTable.highlightColumns(null, null);
            return;
        }
        Color c = null;
        // Iterate over chart renderers and search the data set
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        for (Iterator rends = wizard.getChart().getRendererIterator();
            rends.hasNext();
            )
        {
            IlvChartRenderer rend = (IlvChartRenderer) rends.next();
            int num = rend.getDataSource().getDataSetCount();
            for (int i = 0; i < num; i++) {
                String name = rend.getDataSource().getDataSet(i).getName();
                if (name != null && name.equals(series.name)) {
                    // Get the color to apply highlight color
                    IlvStyle style = rend.getStyle(i);
                    if (style != null) {
                        c =
                            style.isFillOn()
                                ? style.getFillColor()
                                : style.getStrokeColor();
                        if (c != null) {
                            c = IlvColorUtil.setAlpha(c, 0.25f);
                        }
                    }
                    break;
                }
            }
        }
        if (c != null) {
            int count = 1;
            if (series.xIdx != -1) {
                count++;
            }
            if (series.labelsIdx != -1) {
                count++;
            }
            int[] cols = new int[count];
            int col = 0;
            cols[col++] = series.yIdx;
            if (series.xIdx != -1) {
                cols[col++] = series.xIdx;
            }
            if (series.labelsIdx != -1) {
                cols[col++] = series.labelsIdx;
            }
            Paint[] paints = new Paint[count];
            for (int i = 0; i < count; i++) {
                paints[i] = c;
            }
            dataTable.highlightColumns(cols, paints);
        }
    }

    /**
     * Runs each time the page is shown and reloads the descriptor, the columns and the mapping, so
     * changes made on earlier pages reach this page. In reconfigure mode Next is off and Finish is
     * on. The combos must get their column models before the series table is rebuilt, because
     * selecting a series sets combo indices. Without a table model the page returns early and
     * keeps whatever mapping it had.
     */
    @Override
    public void enterPage()
    {
        super.enterPage();

        // Update flags from wizardpanel
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        boolean reconfigureMode = wizard.isReconfigureMode();
        super.setNextEnabled(!reconfigureMode);
        setFinishEnabled(reconfigureMode);

        wizard.setPreviewTitle(
            IlvWizardPanel.getMessage(
                "ChartWizard_DataMappingPage_Preview_Display_Title") +
                ":");
        // Removes the style sheet this page registered earlier, so the preview starts again from
        // the chart's own styles.
        wizard.setStyleSheet(this, null);

        descriptor = wizard.getContext().descriptor;

        // Get current model
        TableModel model = descriptor.getTableModel();

        if (model == null) {
            return;
        }

        // A validation failure is reported but does not stop the page from loading.
        try {
            validateModel(model);
        } catch (Exception exc) {
            IlvWizardUtil.reportException(getWizard(), exc);
        }

        refreshColumnModels(model);

        IlvDataSource ds = descriptor.getDataSource();
        mapping = null;
        // An existing table data source keeps the earlier mapping. Any other source, or one
        // without mappings, gets the descriptor's default mapping.
        if (ds instanceof IlvSwingTableDataSource) {
            // Preset the page with the current mapping
            mapping = buildMapping((IlvSwingTableDataSource) ds, model);
        }

        if (mapping == null) {
            mapping = descriptor.createDefaultMapping();
        }

        // Configure chart for this mapping
        try {
            applyMappingToChart();
        } catch (IlvDataMappingException exc) {
            showMappingError(exc);
        }

        // refreshSeriesTable selects the last series, and then updateControls moves the selection
        // to the first.
        refreshSeriesTable();
        updateControls();
    }

    /**
     * Rebuilds an IlvDataMapping from the data source's column mappings. Each y column of each
     * entry becomes its own Series, sharing that entry's x and labels columns and named after the
     * y column. Columns are looked up by name or as a numeric string; a y column that is not found
     * is skipped, and an x or labels column that is not found becomes -1. A Date x column marks
     * the series as time, while a String x column counts as time only when its converter is an
     * IlvStringToDateConverter, whose format is kept. Returns null when there are no mappings.
     */
    private IlvDataMapping buildMapping(
        IlvSwingTableDataSource ds,
        TableModel model)
    {
        IlvAbstractTableDataSource.Mapping[] mappings = ds.getMapping();

        if (mappings == null || model == null) {
            return null;
        }

        IlvDataMapping m = new IlvDataMapping(model);
        for (int i = 0; i < mappings.length; i++) {
            String[] yCols = mappings[i].getYColumns();
            for (int j = 0; j < yCols.length; j++) {
                int yIdx = findColumnIndex(model, yCols[j]);
                if (yIdx == -1) {
                    continue;
                }
                int xIdx = -1;
                if (mappings[i].getXColumn() != null) {
                    xIdx =
                        findColumnIndex(model, mappings[i].getXColumn());
                }
                int labelsIdx = -1;
                if (mappings[i].getLabelsColumn() != null) {
                    labelsIdx =
                        findColumnIndex(
                            model,
                            mappings[i].getLabelsColumn());
                }

                boolean isTime = false;
                DateFormat format = null;
                if (xIdx != -1
                    && Date.class.isAssignableFrom(
                        model.getColumnClass(xIdx)))
                {
                    isTime = true;
                } else {
                    if (xIdx != -1
                        && model.getColumnClass(xIdx) == String.class)
                    {
                        if (ds.getDataConverter(xIdx)
                            instanceof
                                ilog
                                    .views
                                    .chart
                                    .builder
                                    .data
                                    .IlvStringToDateConverter)
                        {
                            format =
                                ((IlvStringToDateConverter) ds
                                    .getDataConverter(
                                        xIdx))
                                    .getFormat();
                            isTime = true;
                        }
                    }
                }

                m.addSeries(
                    new Series(
                        xIdx,
                        yIdx,
                        labelsIdx,
                        isTime,
                        model.getColumnName(yIdx),
                        format));
            }
        }
        return m;
    }

    /**
     * A name match wins; otherwise the string is parsed as a column number and returned as parsed.
     * For example, "3" gives 3 unless some column is named "3", in which case that column's index
     * is returned. Any other string gives -1.
     */
    private static int findColumnIndex(TableModel model, String col)
    {
        int len = model.getColumnCount();
        for (int j = 0; j < len; j++) {
            if (col.equals(model.getColumnName(j))) {
                return j;
            }
        }
        try {
            return Integer.parseInt(col);
        } catch (NumberFormatException exc) {
            // not a column index
        }
        return -1;
    }

    public boolean wantsEnter()
    {
        return true;
    }

    /**
     * Enables add and remove only when the descriptor allows mapping edits, with matching
     * tooltips, and enables the combos only when edits are allowed and at least one series exists.
     * It then selects the first row, which fires onSeriesSelected for that series, and enables
     * Next when series exist; setNextEnabled still forces Next off in reconfigure mode.
     */
    private void updateControls()
    {
        if (descriptor != null) {
            boolean b = descriptor.isMappingEditable();

            addButton.setEnabled(b);
            addButton.setToolTipText(
                IlvWizardPanel
                    .getMessage(
                        (b)
                            ? "ChartWizard_DataMappingPage_Add_Series_Enabled_Tooltip"
                            : "ChartWizard_DataMappingPage_Add_Series_Disabled_Tooltip"));
            removeButton.setEnabled(b);
            removeButton.setToolTipText(
                IlvWizardPanel
                    .getMessage(
                        (b)
                            ? "ChartWizard_DataMappingPage_Remove_Series_Enabled_Tooltip"
                            : "ChartWizard_DataMappingPage_Remove_Series_Disabled_Tooltip"));

            b = b && (seriesTable.getRowCount() > 0);
            xCombo.setEnabled(b);
            yCombo.setEnabled(b);
            labelsCombo.setEnabled(b);
            seriesTable.getSelectionModel().setSelectionInterval(0, 0);

            setNextEnabled(seriesTable.getRowCount() > 0);
        }
    }

    /**
     * Gives each combo its own model over the same name array, index entry first: columns A and B
     * give [index, A, B]. Separate models are needed because a combo model holds its own
     * selection. The data table gets the same table model, so highlighted column indices line up
     * with combo index minus one.
     */
    private void refreshColumnModels(TableModel model)
    {
        if (model == null) {
            return;
        }

        // Column names, preceded by the 'index' entry
        int cc = model.getColumnCount();
        Object[] cols = new Object[cc + 1];

        cols[0] =
            IlvWizardPanel.getMessage("ChartWizard_DataMappingPage_Index");
        for (int i = 0; i < cc; i++) {
            cols[i + 1] = model.getColumnName(i);
        }
        labelsCombo.setModel(new DefaultComboBoxModel(cols));
        xCombo.setModel(new DefaultComboBoxModel(cols));
        yCombo.setModel(new DefaultComboBoxModel(cols));

        dataTable.setModel(model);
    }

    /**
     * Replaces the series table model with one column holding the mapping's Series objects, clears
     * the highlight, and enables the combos and Next only when series exist. Selecting the last
     * row fires onSeriesSelected, so a series that was just added becomes the one being edited.
     * The time box is enabled only when that series has an x column.
     */
    private void refreshSeriesTable()
    {
        DefaultTableModel model = new DefaultTableModel();
        Series[] series = mapping.getSeries();
        // Rows are sized first, and addColumn then fills the new column from the array.
        model.setRowCount(series.length);

        model.addColumn("series", series);
        seriesTable.setModel(model);

        // Clear the column highlighting
        highlightSeries((Series) null);

        boolean enabled = model.getRowCount() > 0;
        xCombo.setEnabled(enabled);
        yCombo.setEnabled(enabled);
        labelsCombo.setEnabled(enabled);
        setNextEnabled(enabled);

        if (enabled) {

            seriesTable.getSelectionModel().setSelectionInterval(
                model.getRowCount() - 1,
                model.getRowCount() - 1);

            // Update UI for retrieved series
            Series s = (Series) seriesTable.getModel().getValueAt(
                model.getRowCount() - 1,
                0);
            timeSeriesCheck.setEnabled(s.xIdx != -1);
        } else {
            timeSeriesCheck.setEnabled(false);
        }
    }

    private void validateModel(TableModel model)
    {
    }

    /**
     * Error codes 1 to 3 equal the combo IDs, so each one marks its own combo and label red with
     * the matching message. Any other code only sets the message color, and the text stays as
     * clearErrors left it at the start of the apply.
     */
    private void showMappingError(IlvDataMappingException exc)
    {
        messageArea.setForeground(Color.red);
        switch (exc.getError()) {
            case X_COMBO_ID :
                messageArea.setText(
                    IlvBuilderWizard.getMessage(
                        "ChartWizard_DataMappingPage_MappingErrorMsg_X"));
                xCombo.setShowError(true);
                xLabel.setForeground(Color.red);
                break;
            case Y_COMBO_ID :
                messageArea.setText(
                    IlvBuilderWizard.getMessage(
                        "ChartWizard_DataMappingPage_MappingErrorMsg_Y"));
                yCombo.setShowError(true);
                yLabel.setForeground(Color.red);
                break;
            case LABELS_COMBO_ID :
                messageArea.setText(
                    IlvBuilderWizard.getMessage(
                        "ChartWizard_DataMappingPage_MappingErrorMsg_LABEL"));
                labelsCombo.setShowError(true);
                labelsLabel.setForeground(Color.red);
                break;
            default :
        }
    }

    /**
     * Runs at the start of every apply, so an error shown earlier disappears once a later mapping
     * succeeds or reports a different error.
     */
    private void clearErrors()
    {
        messageArea.setText("");
        xCombo.setShowError(false);
        xLabel.setForeground(labelColor);
        yCombo.setShowError(false);
        yLabel.setForeground(labelColor);
        labelsCombo.setShowError(false);
        labelsLabel.setForeground(labelColor);
    }

    /**
     * Sets the mapped data source from the descriptor on the preview chart, then builds a style
     * sheet. The optimize mask starts as CATEGORY|TIME, which is 10. Any x column clears CATEGORY,
     * two different x columns clear TIME, and any labels column sets LABELS. So one series with no
     * x column and labels in column 0 gives 11 and a category scale, while series with x columns 0
     * and 1 give 0 and neither.
     */
    private void applyMappingToChart() throws IlvDataMappingException
    {
        if (!mappingUpdatesEnabled) {
            return;
        }
        clearErrors();
        IlvDataSource ds = descriptor.getMappedDataSource(mapping);
        ((IlvChartWizard) getWizard()).getChart().setDataSource(ds);

        // Update the chart with new datasource
        int optimize = CATEGORY_FLAG | TIME_FLAG;
        int idx = -1;

        for (Iterator series = mapping.getSeriesIterator();
            series.hasNext();
            )
        {
            Series s = (Series) series.next();

            // An x column was chosen: no categories, and no time steps
            // when series use different x columns.
            if (s.xIdx != -1) {
                if (idx != -1 && idx != s.xIdx) {
                    optimize &= ~TIME_FLAG;
                } else if (idx == -1) {
                    idx = s.xIdx;
                }
                optimize &= ~CATEGORY_FLAG;
            }

            if (s.labelsIdx != -1) {
                optimize |= LABELS_FLAG;
            }
        }

        boolean categories =
            (optimize & CATEGORY_FLAG) != 0 && (optimize & LABELS_FLAG) != 0;
        // Time steps also require the first data set of the mapped source to be an x time series.
        boolean timeSeries =
            (optimize & TIME_FLAG) != 0
                && IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0));

        StringBuffer sb = new StringBuffer();
        if (categories) {
            sb.append(CATEGORY_STYLE_SHEET);
        }
        if (timeSeries) {
            // A suffix taken from a fresh object's hash code gives the time steps definition its
            // own id each time the sheet is built.
            String uid = Integer.toHexString(new Object().hashCode());
            sb
                .append(
                    "chartScale[axisIndex='-1']{stepsDefinition:@#timeDef")
                .append(uid)
                .append(";} #timeDef")
                .append(uid)
                .append("{class:'ilog.views.chart.IlvTimeStepsDefinition';}");
        }

        if (!getChartWizard().fromTemplate()) { // No color if from template
            // Series colors come from the mapped data source; an empty result adds nothing.
            String style = IlvChartDocument.getSeriesColors(ds);
            if (style.length() > 0) {
                sb.append(style);
            }
        }

        setStyleSheet(sb.length() > 0 ? sb.toString() : null); // If nothing, remove existing style-sheet
    }

    /**
     * Add clones the first series, or the empty series when there is none, so the new series
     * starts with the same columns, and names it from the shared counter; its row index is the old
     * row count. Remove asks for confirmation first. After a change the mapping is applied, the
     * column models and the series table are rebuilt, and an added series is scrolled into view. A
     * mapping error returns after showing its message, before the tables are rebuilt.
     */
    private void onSeriesButtonAction(ActionEvent e)
    {
        boolean apply = false;
        int idx = -1;

        // Action commands are compared by reference against the constants set on the two buttons.
        if (ADD_SERIES_COMMAND == e.getActionCommand()) {
            // Add a series to the current mapping
            Series series = null;

            // Copy the first series of the table, if there is one
            if (seriesTable.getModel().getRowCount() > 0) {
                series =
                    (Series) ((Series) seriesTable
                        .getModel()
                        .getValueAt(0, 0))
                        .clone();
            } else {
                series = (Series) IlvDataMapping.EMPTY_SERIES.clone();
            }

            series.name =
                MessageFormat.format(
                    IlvWizardPanel
                        .getMessage("ChartWizard_DataMappingPage_New_Series_Name"),
                    new Integer(++seriesCounter));
            mapping.addSeries(series);
            apply = true;
            idx = seriesTable.getRowCount();
        } else if (REMOVE_SERIES_COMMAND == e.getActionCommand()) {
            // Remove selected series from current mapping
            int row = seriesTable.getSelectedRow();

            if (row != -1) {
                Series series =
                    (Series) seriesTable.getModel().getValueAt(row, 0);
                int ret =
                    JOptionPane.showConfirmDialog(
                        getWizard(),
                        MessageFormat.format(
                            IlvWizardPanel
                                .getMessage("ChartWizard_DataMappingPage_Confirm_Delete_Series_Msg"),
                            series.name),
                        IlvWizardPanel
                            .getMessage("ChartWizard_DataMappingPage_Confirm_Delete_Series_Title"),
                        JOptionPane.YES_NO_OPTION);
                // OK_OPTION and YES_OPTION share the value 0, so answering Yes removes the series.
                if (ret == JOptionPane.OK_OPTION) {
                    mapping.removeSeries(series);
                    apply = true;
                }
            }
        }

        if (apply) {
            try {
                applyMappingToChart();
            } catch (IlvDataMappingException exc) {
                showMappingError(exc);
                return;
            }
            refreshColumnModels(descriptor.getTableModel());
            refreshSeriesTable();
            if (idx != -1) {
                scrollCellVisible(seriesTable, idx, 0);
            }
        }
    }

    /** 'Tries' to scroll the table cell into the viewport */
    private static void scrollCellVisible(JTable t, int row, int col)
    {
        // The viewport's scrollRectToVisible takes a rectangle in viewport coordinates, so the
        // cell rectangle is shifted by the view position. For example, a cell at y 80 with the
        // view at y 40 becomes y 40. A table that does not sit directly in a viewport is left
        // alone.
        if (!(t.getParent() instanceof JViewport)) {
            return;
        }
        JViewport vp = (JViewport) t.getParent();

        Rectangle r = t.getCellRect(row, col, true);
        Point p = vp.getViewPosition();

        r.setLocation(r.x - p.x, r.y - p.y);
        vp.scrollRectToVisible(r);
    }

    @Override
    public boolean leavePage(int newType)
    {
        // Clears the preview title that enterPage set, before the wizard moves on.
        getBuilderWizard().setPreviewTitle(null);
        return super.leavePage(newType);
    }

    /**
     * Every enable request, including those from updateControls and refreshSeriesTable, is forced
     * to false in reconfigure mode, where Finish is used instead. Without a chart wizard the
     * request passes through unchanged.
     */
    @Override
    public void setNextEnabled(boolean nextEnabled)
    {
        if (getChartWizard() != null) {
            super.setNextEnabled(
                (getChartWizard().isReconfigureMode()) ? false : nextEnabled);
        } else {
            super.setNextEnabled(nextEnabled);
        }
    }

    /**
     * Paints translucent color bands over whole columns after normal painting, so the cell text
     * still shows through. highlightColumns stores the column indices and one paint for each,
     * index by index, then repaints; passing null for either clears the bands.
     */
    private static final class HighlightTable extends JTable
    {

        List cellHighlights = new ArrayList();
        List rowHighlights = new ArrayList();
        int[] highlightedColumns;
        Paint[] highlightPaints;

        public HighlightTable(TableModel model)
        {
            super(model);
        }

        public void highlightColumns(int[] indices, Paint[] paints)
        {
            this.highlightedColumns = indices;
            this.highlightPaints = paints;
            repaint();
        }

        @Override
        public void paintComponent(Graphics graphics)
        {
            super.paintComponent(graphics);

            if (highlightedColumns == null || highlightPaints == null) {
                return;
            }

            int numRows = this.getRowCount();
            // The height of all rows plus one margin per row boundary. For example, 10 rows of 16
            // pixels with a margin of 1 give 160 + 11 = 171.
            int columnHeight =
                this.getRowHeight() * numRows + this.getRowMargin()
                    * (numRows + 1);

            Graphics2D g2D = (Graphics2D) graphics;
            // Once the original paint is retrieved, set it at the end of painting
            Paint paint = g2D.getPaint();
            for (int i = 0; i < highlightedColumns.length; i++) {
                Paint p = highlightPaints[i];
                Rectangle rectangle = this.getVisibleRect();

                Rectangle r =
                    this.getCellRect(0, highlightedColumns[i], true);
                // The band starts at y 0 and spans the computed height, then is clipped to the
                // visible rectangle so only the part on screen is filled.
                r = new Rectangle(r.x, 0, r.width, columnHeight);

                r = r.intersection(rectangle);

                g2D.setPaint(p);
                g2D.fillRect(r.x, r.y, r.width, r.height);
            }

            if (paint != null) {
                g2D.setPaint(paint);
            }

        }

    };

    // Combo box editor that edits date format patterns
    private static class DateFormatEditor implements ComboBoxEditor
    {

        // Editor field
        private JTextField editorField = new JTextField()
            {

                {
                    // Removes the text field border so the field sits flush inside the combo.
                    setBorder(null);
                }

                public void setBorder()
                {
                }

                @Override
                public void setText(String s)
                {
                    // Skipping identical text avoids document events and caret moves when the same
                    // pattern is set again, for instance after getItem writes it back in
                    // normalized form.
                    if (getText().equals(s)) {
                        return;
                    }
                    super.setText(s);
                }
            };
        // Editor items
        DateFormatItem currentItem;

        public void selectAll()
        {
            editorField.selectAll();
        }

        public Component getEditorComponent()
        {
            return editorField;
        }

        /**
         * The combo registers its listener on the field, so pressing Enter makes the combo read
         * getItem and fire its action.
         */
        public void addActionListener(ActionListener l)
        {
            editorField.addActionListener(l);
        }

        public void removeActionListener(ActionListener l)
        {
            editorField.removeActionListener(l);
        }

        /**
         * Parses the typed text as a SimpleDateFormat pattern in the JVM default locale. It
         * returns an item that displays the pattern itself rather than a sample date. A rejected
         * pattern is logged and null is returned. On success, the field is reset to the format's
         * own pattern text. The text of the item shown (a sample date for a preset) gives
         * that item.
         */
        public Object getItem()
        {
            if (currentItem != null && currentItem.toString().equals(editorField.getText())) {
                return currentItem;
            }
            DateFormatItem item = null;

            try {
                item =
                    new DateFormatItem(
                        new SimpleDateFormat(editorField.getText()))
                    {

                        @Override
                        public String toString()
                        {
                            return ((SimpleDateFormat) format).toPattern();
                        }

                    };
            } catch (NullPointerException exc) {
                IlvChartDocument.log(exc);
            } catch (IllegalArgumentException exc) {
                IlvChartDocument.log(exc);
            }

            if (item != null) {
                editorField
                    .setText(((SimpleDateFormat) item.format).toPattern());
            }

            return item;
        }

        /**
         * Shows the item's toString: a sample date for the preset items, the pattern for typed
         * ones. null empties the field.
         */
        public void setItem(Object o)
        {
            if (o != null) {
                currentItem = (DateFormatItem) o;
                editorField.setText(currentItem.toString());
            } else {
                editorField.setText("");
            }
        }
    };

    /**
     * Wraps a format for the combo, which displays toString: the format applied to NOW. NOW is
     * fixed when the class loads, so every item shows the same moment and its text does not change
     * between repaints.
     */
    private static class DateFormatItem
    {

        private static final Date NOW =
            Calendar.getInstance().getTime();
        DateFormat format;

        public DateFormatItem(DateFormat format)
        {
            this.format = format;
        }

        @Override
        public String toString()
        {
            return this.format.format(NOW);
        }

    };

    /**
     * Custom JCombo that changes foreground color to red when
     * an error is returned.
     */
    private static class MappingCombo extends JComboBox
    {

        /**
         * Not editable, so users can only pick from the column list.
         */
        public MappingCombo()
        {
            setEditable(false);
        }

        /**
         * Red marks the combo named in a mapping error; false restores the foreground color
         * captured when the class loaded.
         */
        public void setShowError(boolean error)
        {
            setForeground(error ? Color.red : comboColor);
        }

    }

}
