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
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                return b;
            }
        }
        return null;
    }

    /** Chooses a family, then a choice of its card, on the rendering type page. */
    static void chooseRendering(IlvChartWizard w, String family, String choice)
    {
        assertEquals("IlvRenderingTypePage", w.getCurrentPage().getName());
        JComboBox families = (JComboBox) find(w.getCurrentPage(), JComboBox.class).get(0);
        families.setSelectedItem(IlvWizardPanel.getMessage(family));
        if (choice != null) {
            List l = find(w.getCurrentPage(), AbstractButton.class);
            for (int i = 0; i < l.size(); i++) {
                AbstractButton b = (AbstractButton) l.get(i);
                if (b.isShowing() || b.getParent().getParent().isVisible()) {
                    if (IlvWizardPanel.getMessage(choice).equals(b.getToolTipText())) {
                        b.doClick();
                        return;
                    }
                }
            }
            throw new AssertionError("no choice " + choice);
        }
    }

    @Test
    public void newChartFromInMemoryData() throws Exception
    {
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "Wizard_MemoryDataSource_Page", false);
        IlvMemoryConnectionPage memory = (IlvMemoryConnectionPage) w.getCurrentPage();
        memory.getTableModel(0).setValueAt(Double.valueOf(99), 0, 1);
        w.next();
        assertEquals("Wizard_Mapping_Page", w.getCurrentPage().getName());
        assertEquals(3, w.getChart().getDataSource().getDataSetCount());
        assertEquals(99.0, w.getChart().getDataSource().getDataSet(0).getYData(0));
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Bar", null);
        assertEquals(IlvChart.BAR, w.getChart().getRenderingType());
        w.finish();
        IlvChart chart = designer.getDocument().getChart();
        assertEquals(IlvChart.BAR, chart.getRenderingType());
        IlvDataSource ds = chart.getDataSource();
        assertEquals(3, ds.getDataSetCount());
        assertEquals("Sales", ds.getDataSet(0).getName());
        assertEquals(99.0, ds.getDataSet(0).getYData(0));
        assertEquals("Jan", ds.getDataSet(0).getDataLabel(0));
        assertTrue(designer.getDocument().isModified());
    }

    @Test
    public void newChartFromCSVFile() throws Exception
    {
        File f = File.createTempFile("wizard", ".csv");
        f.deleteOnExit();
        FileWriter out = new FileWriter(f);
        out.write("Month;Rain;Sun\nJan;1,5;20\nFeb;2,5;30\nMar;0,5;40\n");
        out.close();
        IlvChartDesigner designer = new IlvChartDesigner();
        IlvChartWizard w = IlvChartWizardCommand.createWizard(
            designer, "IlvFlatFileConnectionPage", false);
        assertFalse(w.getCurrentPage().isNextEnabled());
        ((JComboBox) find(w.getCurrentPage(), JComboBox.class).get(0)).setSelectedIndex(1);
        ((JComboBox) find(w.getCurrentPage(), JComboBox.class).get(1)).setSelectedIndex(1);
        JTextField file = (JTextField) named(w.getCurrentPage(), "file");
        file.setText(f.getPath());
        file.postActionEvent();
        assertTrue(w.getCurrentPage().isNextEnabled());
        w.next();
        assertEquals("Wizard_MemoryDataSource_Page", w.getCurrentPage().getName());
        IlvMemoryConnectionPage memory = (IlvMemoryConnectionPage) w.getCurrentPage();
        assertEquals(3, memory.getTableModel(0).getRowCount());
        memory.getTableModel(0).setValueAt("3,5", 2, 1);
        w.next();
        assertEquals(2, w.getChart().getDataSource().getDataSetCount());
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Area",
                        "ChartWizard_RenderingTypePage_Stacked");
        w.finish();
        IlvChart chart = designer.getDocument().getChart();
        assertEquals(IlvChart.STACKED_AREA, chart.getRenderingType());
        assertEquals("Rain", chart.getDataSource().getDataSet(0).getName());
        assertEquals(3.5, chart.getDataSource().getDataSet(0).getYData(2));
        assertEquals(40.0, chart.getDataSource().getDataSet(1).getYData(2));
        assertEquals("Mar", chart.getDataSource().getDataSet(1).getDataLabel(2));
    }

    @Test
    public void newChartFromDatabaseQuery() throws Exception
    {
        String url = "jdbc:h2:mem:wizard;DB_CLOSE_DELAY=-1";
        Connection con = DriverManager.getConnection(url, "sa", "");
        con.createStatement().execute(
            "CREATE TABLE sales (sold DATE, region VARCHAR(20), amount DOUBLE)");
        PreparedStatement ins = con.prepareStatement("INSERT INTO sales VALUES (?, ?, ?)");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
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
        assertTrue(w.getCurrentPage().isNextEnabled());
        w.next();
        assertEquals("Wizard_Mapping_Page", w.getCurrentPage().getName());
        w.next();
        chooseRendering(w, "ChartWizard_RenderingTypePage_Scatter", null);
        w.finish();
        con.close();
        IlvDataSource ds = designer.getDocument().getChart().getDataSource();
        assertEquals(IlvChart.SCATTER, designer.getDocument().getChart().getRenderingType());
        assertEquals(1, ds.getDataSetCount());
        assertEquals("AMOUNT", ds.getDataSet(0).getName());
        assertEquals(35.0, ds.getDataSet(0).getYData(3));
        assertEquals((double) f.parse("2024-03-04").getTime(), ds.getDataSet(0).getXData(3));
        assertEquals("R3", ds.getDataSet(0).getDataLabel(3));
        assertTrue(IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0)));
    }
}
