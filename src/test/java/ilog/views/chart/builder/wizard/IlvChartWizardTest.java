/*
 * Runs the chart wizard as the designer opens it, clicking through its pages in code and then
 * checking both the wizard's preview chart and the designer document's chart after finish.
 * Recursive tree walks locate widgets by class, by component name, or by button text and tooltip,
 * and one helper drives the rendering type page. A new chart runs through a connection page, then
 * the mapping page, then the rendering type page, so each test calls next the needed number of
 * times before finish. Several tests take combo boxes, tables and check boxes by list index, so
 * they depend on how the pages lay out their children. The database tests use an in-memory H2
 * database.
 */
package ilog.views.chart.builder.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.docview.IlvChartWizardCommand;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The chart wizard run from the designer: new charts from in-memory, CSV and database data,
 * the data mapping page, the rendering type page and the reconfiguration of a chart's data.
 */
public class IlvChartWizardTest
{
    /** Returns the components of a class under a container, in the order they were added. */
    static List find(Container c, Class cls)
    {
        // Matches go in before their descendants, and a container's matches come ahead of those of
        // its later siblings.
        List l = new ArrayList();
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (cls.isInstance(k)) {
                l.add(k);
            }
            if (k instanceof Container) {
                l.addAll(find((Container) k, cls));
            }
        }
        return l;
    }

    static Component named(Container c, String name)
    {
        // Returns the first component in depth-first order whose name equals the given one, or
        // null when none does; callers use the result at once, so a missing name fails with a
        // NullPointerException.
        List l = find(c, Component.class);
        for (int i = 0; i < l.size(); i++) {
            if (name.equals(((Component) l.get(i)).getName())) {
                return (Component) l.get(i);
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text)
    {
        List l = find(c, AbstractButton.class);
        for (int i = 0; i < l.size(); i++) {
            AbstractButton b = (AbstractButton) l.get(i);
            // A button matches on its text or on its tooltip, and the first match in tree order
            // wins.
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                return b;
            }
        }
        return null;
    }

    /** Chooses a family, then a choice of its card, on the rendering type page. */
    static void chooseRendering(IlvChartWizard w, String family, String choice)
    {
        // The page is identified by component name, so this fails fast if the wizard is on another
        // page.
        assertEquals("IlvRenderingTypePage", w.getCurrentPage().getName());
        // The first combo box of the page is the family chooser, and the family is chosen by its
        // localized message, not its key.
        JComboBox families = (JComboBox) find(w.getCurrentPage(), JComboBox.class).get(0);
        families.setSelectedItem(IlvWizardPanel.getMessage(family));
        if (choice != null) {
            List l = find(w.getCurrentPage(), AbstractButton.class);
            for (int i = 0; i < l.size(); i++) {
                AbstractButton b = (AbstractButton) l.get(i);
                // isShowing is false while no window is displayed, so a visible grandparent is
                // also accepted; this limits the search to buttons inside the visible container of
                // the chosen family.
                if (b.isShowing() || b.getParent().getParent().isVisible()) {
                    // Choices are matched by tooltip against the localized message.
                    if (IlvWizardPanel.getMessage(choice).equals(b.getToolTipText())) {
                        b.doClick();
                        return;
                    }
                }
            }
            // Reached only when a choice was asked for and no qualifying button carries its
            // tooltip.
            throw new AssertionError("no choice " + choice);
        }
    }

    @Test
    public void newChartFromInMemoryData() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        // The false argument opens the wizard for a new chart; reconfigureTheDataOfAChart passes
        // null and true to rework an existing one.
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        IlvMemoryConnectionPage memory = (IlvMemoryConnectionPage) w.getCurrentPage();
        // Row 0, column 1 of the first table holds the first y value of the first series, as the
        // later getYData(0) check shows.
        memory.getTableModel(0).setValueAt(Double.valueOf(99), 0, 1);
        // Next builds the preview chart from the table, so its data source can be checked before
        // finish.
        w.next();
        assertEquals("Wizard_Mapping_Page", w.getCurrentPage().getName());
        assertEquals(3, w.getChart().getDataSource().getDataSetCount());
        assertEquals(99.0, w.getChart().getDataSource().getDataSet(0).getYData(0));
        // Labels and no x values: the x scale shows the labels as categories.
        assertTrue(w.getChart().getXScale().isCategory());
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Bar", null);
        assertEquals(IlvChart.BAR, w.getChart().getRenderingType());
        // finish copies the preview into the designer's document, which then counts as modified.
        w.finish();
        IlvChart chart = designer.getDocument().getChart();
        assertEquals(IlvChart.BAR, chart.getRenderingType());
        IlvDataSource ds = chart.getDataSource();
        assertEquals(3, ds.getDataSetCount());
        assertEquals("Sales", ds.getDataSet(0).getName());
        assertEquals(99.0, ds.getDataSet(0).getYData(0));
        assertEquals("Jan", ds.getDataSet(0).getDataLabel(0));
        assertTrue(chart.getXScale().isCategory());
        assertTrue(designer.getDocument().isModified());
    }

    @Test
    public void addedRowHoldsNumbersInNumberColumns() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        IlvMemoryConnectionPage memory = (IlvMemoryConnectionPage) w.getCurrentPage();
        javax.swing.table.DefaultTableModel m =
            (javax.swing.table.DefaultTableModel) memory.getTableModel(0);
        int n = m.getRowCount();
        // addRow appends to the model, so the new row's index is the former count n.
        memory.getTablePanel().addRow(m);
        // The new row holds Double 0 in its number column, not null or text, so the y value read
        // after finish is 0.0.
        assertEquals(Double.valueOf(0), m.getValueAt(n, 1));
        w.next();
        // The first series grows by exactly one point.
        assertEquals(n + 1, w.getChart().getDataSource().getDataSet(0).getDataCount());
        w.next();
        w.finish();
        assertEquals(0.0, designer.getDocument().getChart().getDataSource().getDataSet(0)
                     .getYData(n));
    }

    @Test
    public void newChartFromCSVFile() throws Exception
    {
        File f = File.createTempFile("wizard", ".csv");
        // The temporary file is deleted when the JVM exits.
        f.deleteOnExit();
        FileWriter out = new FileWriter(f);
        // A header and three data rows, with semicolons between fields and commas as decimal
        // marks.
        out.write("Month;Rain;Sun\nJan;1,5;20\nFeb;2,5;30\nMar;0,5;40\n");
        out.close();
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "IlvFlatFileConnectionPage", false);
        // Next stays disabled until a file has been read.
        assertFalse(w.getCurrentPage().isNextEnabled());
        ((JComboBox) find(w.getCurrentPage(), JComboBox.class).get(0)).setSelectedIndex(1);
        ((JComboBox) find(w.getCurrentPage(), JComboBox.class).get(1)).setSelectedIndex(1);
        JTextField file = (JTextField) named(w.getCurrentPage(), "file");
        file.setText(f.getPath());
        // postActionEvent fires the field's action listeners as Enter would, which makes the page
        // read the file.
        file.postActionEvent();
        assertTrue(w.getCurrentPage().isNextEnabled());
        w.next();
        // The flat file page hands its rows to the memory page for editing before the mapping.
        assertEquals("Wizard_MemoryDataSource_Page", w.getCurrentPage().getName());
        IlvMemoryConnectionPage memory = (IlvMemoryConnectionPage) w.getCurrentPage();
        assertEquals(3, memory.getTableModel(0).getRowCount());
        // The edit is text with a decimal comma, and the finished chart reads it as 3.5.
        memory.getTableModel(0).setValueAt("3,5", 2, 1);
        w.next();
        // Month supplies the labels, so Rain and Sun are the two series.
        assertEquals(2, w.getChart().getDataSource().getDataSetCount());
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Area",
                        "ChartWizard_RenderingTypePage_Stacked");
        w.finish();
        IlvChart chart = designer.getDocument().getChart();
        assertEquals(IlvChart.STACKED_AREA, chart.getRenderingType());
        assertEquals("Rain", chart.getDataSource().getDataSet(0).getName());
        // 3.5 comes from the edited cell; 40.0 and Mar come from the file's last row.
        assertEquals(3.5, chart.getDataSource().getDataSet(0).getYData(2));
        assertEquals(40.0, chart.getDataSource().getDataSet(1).getYData(2));
        assertEquals("Mar", chart.getDataSource().getDataSet(1).getDataLabel(2));
    }

    @Test
    public void newChartFromDatabaseQuery() throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while connections open and close,
        // so the wizard's own connection sees the table.
        String url = "jdbc:h2:mem:wizard;DB_CLOSE_DELAY=-1";
        Connection con = DriverManager.getConnection(url, "sa", "");
        con.createStatement().execute(
            "CREATE TABLE sales (sold DATE, region VARCHAR(20), amount DOUBLE)");
        PreparedStatement ins = con.prepareStatement("INSERT INTO sales VALUES (?, ?, ?)");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Four rows on consecutive days, with regions R0 to R3 and amounts 10 * i + 5, that is 5,
        // 15, 25 and 35.
        for (int i = 0; i < 4; i++) {
            ins.setDate(1, new java.sql.Date(f.parse("2024-03-0" + (i + 1)).getTime()));
            ins.setString(2, "R" + i);
            ins.setDouble(3, 10 * i + 5);
            ins.executeUpdate();
        }
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(designer, "Wizard_JDBC_Page", false);
        Container page = w.getCurrentPage();
        ((JTextField) named(page, "url")).setText(url);
        ((JTextField) named(page, "driver")).setText("org.h2.Driver");
        ((JTextField) named(page, "user")).setText("sa");
        ((JTextComponent) named(page, "query")).setText(
            "SELECT sold, region, amount FROM sales ORDER BY sold");
        ((JButton) named(page, "execute")).doClick();
        // Running the query enables Next.
        assertTrue(w.getCurrentPage().isNextEnabled());
        w.next();
        assertEquals("Wizard_Mapping_Page", w.getCurrentPage().getName());
        // The descriptor names the page that reconfigures its data source.
        assertEquals(page, w.getPage(w.getContext().descriptor.getPage()));
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Scatter", null);
        w.finish();
        con.close();
        IlvDataSource ds = designer.getDocument().getChart().getDataSource();
        assertEquals(IlvChart.SCATTER, designer.getDocument().getChart().getRenderingType());
        // The date becomes X, the region text becomes labels and the amount is the only series; H2
        // reports unquoted column names in upper case, hence AMOUNT.
        assertEquals(1, ds.getDataSetCount());
        assertEquals("AMOUNT", ds.getDataSet(0).getName());
        // Row 3 holds 10 * 3 + 5 = 35.
        assertEquals(35.0, ds.getDataSet(0).getYData(3));
        // X values are the date's epoch milliseconds, compared as a double.
        assertEquals((double) f.parse("2024-03-04").getTime(), ds.getDataSet(0).getXData(3));
        assertEquals("R3", ds.getDataSet(0).getDataLabel(3));
        assertTrue(IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0)));
    }

    @Test
    public void databasePageLeadsOnOnlyOnceAQueryHasRun() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(designer, "Wizard_JDBC_Page", false);
        Container page = w.getCurrentPage();
        // Next starts disabled before any query has run.
        assertFalse(w.getCurrentPage().isNextEnabled());
        ((JTextField) named(page, "url")).setText("jdbc:h2:mem:");
        ((JTextComponent) named(page, "query")).setText("SELECT * FROM NOSUCH");
        ((JButton) named(page, "execute")).doClick();
        // A query on a table that does not exist yields no data, so Next stays disabled.
        assertFalse(w.getCurrentPage().isNextEnabled());
        // Finished with no data, the chart has none.
        w.finish();
        // Finishing without data leaves the document's chart with no data sets.
        assertEquals(0, designer.getDocument().getChart().getDataSource().getDataSetCount());
    }

    @Test
    public void readmeDatabaseExampleRunsFromTheDesignerStart() throws Exception
    {
        // exec:java, the README's start, runs on the runtime class path.
        assertFalse(java.nio.file.Files.readString(java.nio.file.Path.of("pom.xml")).matches(
            "(?s).*<artifactId>h2</artifactId>\\s*<version>[^<]*</version>\\s*<scope>test<.*"));
        // A pom that declares the h2 dependency with test scope fails the check above. The pattern
        // takes the first backquoted URL, driver and query from README.md, in that order, with any
        // text between them.
        java.util.regex.Matcher readme = java.util.regex.Pattern.compile(
            "(?s)URL\\s+`([^`]*)`, the driver `([^`]*)`.*?query\\s+`([^`]*)`").matcher(
            java.nio.file.Files.readString(java.nio.file.Path.of("README.md")));
        // find must succeed before groups 1 to 3 can be read.
        assertTrue(readme.find());
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(designer, "Wizard_JDBC_Page", false);
        Container page = w.getCurrentPage();
        ((JTextField) named(page, "url")).setText(readme.group(1));
        ((JTextField) named(page, "driver")).setText(readme.group(2));
        ((JTextComponent) named(page, "query")).setText(readme.group(3));
        ((JButton) named(page, "execute")).doClick();
        // Only Next is called, so the data is checked on the wizard's preview chart.
        w.next();
        IlvDataSource ds = w.getChart().getDataSource();
        // The tenth point of the last series must be 100.0, a value the README's query has to
        // produce.
        assertEquals(100.0, ds.getDataSet(ds.getDataSetCount() - 1).getYData(9));
    }

    /** Opens the wizard of a designer on the memory page of a table model, then Next. */
    static IlvChartWizard mappingPage(IlvChartDesigner designer, javax.swing.table.TableModel m)
    {
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        // The context's descriptor is replaced by one over the given model, and start then reopens
        // the memory page so that it loads this model.
        w.getContext().descriptor =
            new IlvTableDataSourceDescriptor(m, new ilog.views.chart.data.IlvSwingTableDataSource());
        w.start("Wizard_MemoryDataSource_Page");
        w.next();
        assertEquals("Wizard_Mapping_Page", w.getCurrentPage().getName());
        return w;
    }

    @Test
    public void dataMappingEditsTheSeriesOfThePreview() throws Exception
    {
        // The table model has a date as text, a name as text, then the two numbers A and B.
        javax.swing.table.TableModel m = IlvDataSourceDescriptorTest.model(
            new Class[] {String.class, String.class, Double.class, Double.class},
            new Object[][] {{"01.03.2024", "a", 1.0, 4.0}, {"02.03.2024", "b", 2.0, 5.0}},
            new Object[] {"Day", "Name", "A", "B"});
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = mappingPage(designer, m);
        Container page = w.getCurrentPage();
        List combos = find(page, JComboBox.class);
        // Combo 0 picks the X column, combo 1 the Y column and combo 3 the date format; these
        // indices follow the page layout.
        JComboBox x = (JComboBox) combos.get(0);
        JComboBox y = (JComboBox) combos.get(1);
        JComboBox formats = (JComboBox) combos.get(3);
        JCheckBox time = (JCheckBox) find(page, JCheckBox.class).get(0);
        JTable series = (JTable) find(page, JTable.class).get(0);
        JTextArea message = (JTextArea) find(page, JTextArea.class).get(0);
        IlvDataSource preview = w.getChart().getDataSource();
        // The two numeric columns become two series, and the first text column supplies the
        // labels.
        assertEquals(2, series.getRowCount());
        assertEquals(2, preview.getDataSetCount());
        assertEquals("01.03.2024", preview.getDataSet(0).getDataLabel(0));

        // Dates as strings are no x values, but as a time series read with a date format.
        x.setSelectedIndex(1);
        // Index 1 of the X combo is the Day column; dates held as text are not X values, so the
        // error text appears and the combo turns red.
        String xError = ilog.views.builder.wizard.IlvBuilderWizard.getMessage(
            "ChartWizard_DataMappingPage_MappingErrorMsg_X");
        assertEquals(xError, message.getText());
        assertEquals(Color.red, x.getForeground());
        // Checking the time series box enables the format combo.
        time.setSelected(true);
        assertTrue(formats.isEnabled());
        // Item 7 reads day, month and year separated by dots, as the parse check below confirms.
        formats.setSelectedItem(formats.getItemAt(7));
        // Leaving the editor, which shows a sample date, keeps the format picked.
        ((JTextField) formats.getEditor().getEditorComponent()).postActionEvent();
        assertEquals(formats.getItemAt(7), formats.getSelectedItem());
        // With a usable format the error clears and the series becomes a time series.
        assertEquals("", message.getText());
        assertTrue(IlvDataSetProperty.isXTimeSeries(preview.getDataSet(0)));
        // The X value of row 1 is the epoch milliseconds of the second date under that pattern.
        assertEquals((double) new SimpleDateFormat("dd.MM.yyyy").parse("02.03.2024").getTime(),
                     preview.getDataSet(0).getXData(1));
        // Unchecked, the series is no time series any more.
        time.setSelected(false);
        assertEquals(xError, message.getText());
        // Index 0 of the X combo clears the error again.
        x.setSelectedIndex(0);
        assertEquals("", message.getText());

        // A column of text gives no y values.
        y.setSelectedIndex(2);
        // Index 2 is the Name text column, so Y is rejected; index 4 is B, whose row 1 value is
        // 5.0.
        assertEquals(ilog.views.builder.wizard.IlvBuilderWizard.getMessage(
            "ChartWizard_DataMappingPage_MappingErrorMsg_Y"), message.getText());
        y.setSelectedIndex(4);
        assertEquals(5.0, preview.getDataSet(0).getYData(1));

        // Add a series, then rename it.
        button(page, "+").doClick();
        // The + button adds a row to the series table and a data set to the preview.
        assertEquals(3, series.getRowCount());
        assertEquals(3, preview.getDataSetCount());
        // Editing column 0 changes the name, and stopCellEditing commits it to both the table and
        // the preview.
        series.editCellAt(2, 0);
        ((JTextField) series.getEditorComponent()).setText("Renamed");
        series.getCellEditor().stopCellEditing();
        assertEquals("Renamed", preview.getDataSet(2).getName());
        assertEquals("Renamed", series.getValueAt(2, 0).toString());

        // Next and then finish copy all three series into the document, keeping the new name and
        // the chosen Y column.
        w.next();
        w.finish();
        IlvDataSource ds = designer.getDocument().getChart().getDataSource();
        assertEquals(3, ds.getDataSetCount());
        assertEquals("Renamed", ds.getDataSet(2).getName());
        assertEquals(5.0, ds.getDataSet(0).getYData(1));
    }

    @Test
    public void rejectedDateFormatPatternKeepsTheFormatOfTheSeries() throws Exception
    {
        javax.swing.table.TableModel m = IlvDataSourceDescriptorTest.model(
            new Class[] {String.class, Double.class, Double.class},
            new Object[][] {{"01.03.2024", 1.0, 4.0}, {"02.03.2024", 2.0, 5.0}},
            new Object[] {"Day", "A", "B"});
        IlvChartWizard w = mappingPage(new IlvChartDesigner(), m);
        Container page = w.getCurrentPage();
        JComboBox x = (JComboBox) find(page, JComboBox.class).get(0);
        JComboBox formats = (JComboBox) find(page, JComboBox.class).get(3);
        JCheckBox time = (JCheckBox) find(page, JCheckBox.class).get(0);
        x.setSelectedIndex(1);
        time.setSelected(true);
        // Item 7 is the dotted day, month and year pattern, as the first parse check confirms.
        formats.setSelectedItem(formats.getItemAt(7));
        // A pattern that SimpleDateFormat rejects, confirmed in the editor.
        JTextField editor = (JTextField) formats.getEditor().getEditorComponent();
        editor.setText("qq");
        // An invalid pattern is confirmed in the editor, and the series must go on parsing with
        // item 7's format.
        editor.postActionEvent();
        IlvDataSource preview = w.getChart().getDataSource();
        assertEquals((double) new SimpleDateFormat("dd.MM.yyyy").parse("02.03.2024").getTime(),
                     preview.getDataSet(0).getXData(1));
        // The other series, with no format yet, made a time series of the dates as strings.
        ((JTable) find(page, JTable.class).get(0)).setRowSelectionInterval(1, 1);
        // Series 1 is selected and given the same X column and time flag without a format of its
        // own, yet it still becomes a time series.
        x.setSelectedIndex(1);
        time.setSelected(true);
        assertTrue(IlvDataSetProperty.isXTimeSeries(preview.getDataSet(1)));
    }

    @Test
    public void renderingTypeChoicesChangeThePreview() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        // Two Next calls reach the rendering type page with the default memory data.
        w.next();
        w.next();
        IlvChart chart = w.getChart();
        // Each row holds a family, an optional choice within it and the expected IlvChart
        // rendering type as text.
        String[][] choices = {
            {"Polyline", null, "5"}, {"Bar", null, "1"}, {"Bar", "Stacked", "3"},
            {"Area", null, "0"}, {"Area", "Stacked100", "2"}, {"Bubble", null, "8"},
            {"HiLo", null, "9"}, {"HiLo", "Arrow", "14"}, {"HiLo", "Candle", "17"},
            {"Scatter", null, "7"}, {"Stair", null, "11"}, {"Stair", "Summed", "13"}};
        for (int i = 0; i < choices.length; i++) {
            chooseRendering(w, "ChartWizard_RenderingTypePage_" + choices[i][0],
                            choices[i][1] == null ? null
                            : "ChartWizard_RenderingTypePage_" + choices[i][1]);
            assertEquals(Integer.parseInt(choices[i][2]), chart.getRenderingType(),
                         choices[i][0] + " " + choices[i][1]);
        }
        // Combo: a rendering type per series.
        chooseRendering(w, "ChartWizard_RenderingTypePage_Combo", null);
        JTable types = (JTable) find(w.getCurrentPage(), JTable.class).get(0);
        // The combo table lists one row per series, and row 1 is Costs.
        assertEquals(3, types.getRowCount());
        assertEquals("Costs", types.getValueAt(1, 0));
        // The renderer type editor supplies the localized text for BAR, which is the form the
        // table cell takes.
        ilog.views.chart.beans.editor.IlvComboRendererTypeEditor editor =
            new ilog.views.chart.beans.editor.IlvComboRendererTypeEditor();
        editor.setValue(Integer.valueOf(IlvChart.BAR));
        types.setValueAt(editor.getAsLocalizedText(), 1, 1);
        assertEquals(editor.getAsLocalizedText(), types.getValueAt(1, 1));
        // Setting the cell gives data set 1 the BAR rendering type, and the chart then reports two
        // renderers.
        assertEquals(IlvChart.BAR, ilog.views.chart.styling.IlvDataSetStyle.get(
            chart, chart.getDataSource().getDataSet(1)).getRenderingType());
        assertEquals(2, chart.getRendererCount());
        // finish carries both the type of each series and the renderer count into the document.
        w.finish();
        IlvChart doc = designer.getDocument().getChart();
        assertEquals(2, doc.getRendererCount());
        assertEquals(IlvChart.BAR, ilog.views.chart.styling.IlvDataSetStyle.get(
            doc, doc.getDataSource().getDataSet(1)).getRenderingType());
    }

    @Test
    public void reconfigureTheDataOfAChart() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        w.next();
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Bar", null);
        w.finish();
        // Clearing the flag lets the final isModified check show that reconfiguring sets it again.
        designer.getDocument().setModified(false);

        // A null start page with true reopens the wizard on the page recorded for the chart's
        // data, here the memory page.
        w = IlvChartWizardCommand.createWizard(designer, null, true);
        assertEquals("Wizard_MemoryDataSource_Page", w.getCurrentPage().getName());
        w.next();
        // When reconfiguring, the mapping page is the last one: Next is off and Finish is on, so
        // the rendering type stays BAR.
        assertFalse(w.getCurrentPage().isNextEnabled());
        assertTrue(w.getCurrentPage().isFinishEnabled());
        JTable series = (JTable) find(w.getCurrentPage(), JTable.class).get(0);
        assertEquals(3, series.getRowCount());
        assertEquals("Sales", series.getValueAt(0, 0).toString());
        // Series Sales takes the values of the column Stock.
        JComboBox y = (JComboBox) find(w.getCurrentPage(), JComboBox.class).get(1);
        // The Y combo lists columns by name; Stock's first value, 20.0, becomes the first point of
        // Sales.
        y.setSelectedItem("Stock");
        w.finish();
        IlvChart chart = designer.getDocument().getChart();
        assertEquals(IlvChart.BAR, chart.getRenderingType());
        assertEquals(3, chart.getDataSource().getDataSetCount());
        assertEquals("Sales", chart.getDataSource().getDataSet(0).getName());
        assertEquals(20.0, chart.getDataSource().getDataSet(0).getYData(0));
        assertEquals("Jan", chart.getDataSource().getDataSet(0).getDataLabel(0));
        assertTrue(designer.getDocument().isModified());
    }
}
