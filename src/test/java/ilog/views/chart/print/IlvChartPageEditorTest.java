/*
 * Tests the print page editor by reading and setting its Swing controls through reflection, then
 * checking what validateFields reports and what setPageSetup copies back into the document. It
 * covers showing document settings in the controls, rejecting bad input with its message keys,
 * date editors for a time X scale, and alignment fallback. Each test builds its own six-point
 * chart, so the full data window is X 0..5 by Y 1..7.
 */
package ilog.views.chart.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.util.psheet.CustomPropertyEditor;

import java.lang.reflect.Field;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class IlvChartPageEditorTest {

    /**
     * x must hold six values to match the six fixed y values.
     */
    static IlvChartPrintableDocument document(double... x) {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", x, new double[] {1, 5, 2, 6, 3, 7})}));
        return new IlvChartPrintableDocument(chart);
    }

    /** A control of the editor, by its field name. */
    static Object get(IlvChartPageEditor editor, String name) throws Exception {
        // Only fields declared on the editor class are found; a renamed control makes
        // getDeclaredField throw and the test fail. setAccessible lets non-public fields be read.
        Field f = IlvChartPageEditor.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(editor);
    }

    static String text(IlvChartPageEditor e, String name) throws Exception {
        return ((JTextField)get(e, name)).getText();
    }

    static void setText(IlvChartPageEditor e, String name, String text) throws Exception {
        ((JTextField)get(e, name)).setText(text);
    }

    static boolean selected(IlvChartPageEditor e, String name) throws Exception {
        return ((AbstractButton)get(e, name)).isSelected();
    }

    static void select(IlvChartPageEditor e, String name) throws Exception {
        ((AbstractButton)get(e, name)).setSelected(true);
    }

    @Test
    void showsTheDocumentAndWritesValidInputBack() throws Exception {
        IlvChartPrintableDocument doc = document(0, 1, 2, 3, 4, 5);
        doc.setMultiPageCount(3);
        doc.setDataWindow(new IlvDataWindow(1, 4, 2, 6));
        doc.setPrintingChart(false);
        // Resize mode 1 shows as the scale mode radio, alignment 7 as "XMin-YMax", and factor 2.5
        // as the custom resolution radio with "2.5".
        doc.setResizeMode(1);
        doc.setScalingAlignment(7);
        doc.setRepeatYScales(true);
        doc.setRepeatTitle(true);
        doc.setResolutionScaleFactor(2.5f);
        IlvChartPageEditor e = new IlvChartPageEditor(doc);
        assertTrue(selected(e, "customRangeRadio"));
        // Each bound is written with Double.toString, hence "1.0" rather than "1".
        assertEquals("1.0 4.0 2.0 6.0", text(e, "xMinField") + " " + text(e, "xMaxField") + " "
                     + text(e, "yMinField") + " " + text(e, "yMaxField"));
        assertTrue(((JTextField)get(e, "xMinField")).isVisible(), "numeric X range shown");
        assertEquals("3", text(e, "pageCountField"));
        assertTrue(selected(e, "chartAreaRadio"));
        assertTrue(selected(e, "scaleModeRadio"));
        assertEquals("XMin-YMax", ((JComboBox)get(e, "alignmentCombo")).getSelectedItem());
        assertTrue(selected(e, "repeatScalesBox") && selected(e, "repeatTitleBox"));
        assertTrue(selected(e, "customResRadio"));
        assertEquals("2.5", text(e, "customResField"));

        setText(e, "pageCountField", "5");
        setText(e, "xMinField", "0.5");
        select(e, "highResRadio");
        select(e, "fitModeRadio");
        select(e, "chartRadio");
        ((JComboBox)get(e, "alignmentCombo")).setSelectedIndex(2);
        ((AbstractButton)get(e, "repeatTitleBox")).setSelected(false);
        // Without commit, validateFields only tells that the input differs.
        assertTrue(e.validateFields(false));
        // The page count stays 3 until validateFields commits.
        assertEquals(3, e.getPages());
        assertTrue(e.validateFields(true));
        // setPageSetup copies the editor's committed values into the document.
        doc.setPageSetup(e);
        assertEquals(5, doc.getMultiPageCount());
        assertEquals(new IlvDataWindow(0.5, 4, 2, 6), doc.getDataWindow());
        // The high resolution radio maps to factor 1.8.
        assertEquals(1.8f, doc.getResolutionScaleFactor());
        // The fit mode radio maps to resize mode 0.
        assertEquals(0, doc.getResizeMode());
        assertTrue(doc.isPrintingChart());
        // Combo index 2 maps to scaling alignment 3.
        assertEquals(3, doc.getScalingAlignment());
        assertTrue(doc.getRepeatYScales());
        assertFalse(doc.getRepeatTitle());
        // All: the data range of the chart.
        select(e, "allRangeRadio");
        assertTrue(e.validateFields(true));
        doc.setPageSetup(e);
        // The All radio yields the chart's full data range, 0..5 by 1..7.
        assertEquals(new IlvDataWindow(0, 5, 1, 7), doc.getDataWindow());
    }

    @Test
    void rejectsBadInputWithItsMessages() throws Exception {
        // "1,5" is refused, so only a dot is accepted as decimal separator; xMin 9 is above xMax
        // 5, yMax 0 is below yMin 1, and a page count must be a whole number.
        String[][] cases = {
            // field, bad text, key of the message
            {"xMinField", "a", "InvalidMinXValue"},
            {"xMaxField", "", "InvalidMaxXValue"},
            {"yMinField", "1,5", "InvalidMinYValue"},
            {"yMaxField", "y", "InvalidMaxYValue"},
            {"xMinField", "9", "InvalidXRange"},
            {"yMaxField", "0", "InvalidYRange"},
            {"pageCountField", "2.5", "InvalidNPages"},
            {"customResField", "high", "InvalidResolution"},
        };
        for (String[] c : cases) {
            // A fresh editor per case, so no earlier bad input stays in the fields.
            IlvChartPageEditor e = new IlvChartPageEditor(document(0, 1, 2, 3, 4, 5));
            select(e, "customRangeRadio");
            select(e, "customResRadio");
            // A valid factor, so each case fails only on its own field.
            setText(e, "customResField", "2");
            setText(e, c[0], c[1]);
            assertFalse(e.validateFields(false), c[0] + "=" + c[1]);
            // After a failed validation the getters still give the full data window and factor
            // 1.4, not the typed input.
            assertEquals(new IlvDataWindow(0, 5, 1, 7), e.getPrintedWindow());
            assertEquals(1.4f, e.getResolutionScaleFactor());
            // Every message key must resolve to some text.
            assertFalse(IlvChartMessagesSupport.getMessage("IlvChartPageEditor." + c[2]).isEmpty());
        }
    }

    @Test
    void editsTheXRangeOfATimeScaleWithDates() throws Exception {
        IlvChartPrintableDocument doc = document(0, 1, 2, 3, 4, 5);
        // A time steps definition on the X scale makes the editor show date editors instead of
        // number fields.
        doc.getChart().getXScale().setStepsDefinition(new IlvTimeStepsDefinition());
        long t0 = 1700000000000L;
        // t1 is one day, 86400000 milliseconds, after t0.
        long t1 = t0 + 86400000L;
        doc.setDataWindow(new IlvDataWindow(t0, t1, 2, 6));
        IlvChartPageEditor e = new IlvChartPageEditor(doc);
        CustomPropertyEditor min = (CustomPropertyEditor)get(e, "xMinDateEditor");
        assertTrue(min.getParent().isVisible(), "date range shown");
        assertFalse(((JTextField)get(e, "xMinField")).getParent().isVisible());
        assertEquals(new Date(t0), min.getValue());
        assertEquals(new Date(t1), ((CustomPropertyEditor)get(e, "xMaxDateEditor")).getValue());
        // Setting the visible date editor writes its milliseconds into the hidden X min field,
        // which validateFields then reads.
        min.setValue(new Date(t0 + 3600000L));
        assertEquals(Long.toString(t0 + 3600000L), text(e, "xMinField"));
        assertTrue(e.validateFields(true));
        assertEquals(t0 + 3600000L, e.getPrintedWindow().getXMin());
    }

    @Test
    void fallsBackToTheSameAlignmentWhenNoneMatches() throws Exception {
        // The controls fell back to XMax-YMid (6) where validateFields falls back to the center.
        IlvChartPageEditor e = new IlvChartPageEditor(document(0, 1, 2, 3, 4, 5));
        ((JComboBox)get(e, "alignmentCombo")).setSelectedIndex(-1);
        IlvChartPrintableDocument doc = document(0, 1, 2, 3, 4, 5);
        // Alignment 0 matches no combo entry, which forces the fallback.
        doc.setScalingAlignment(0);
        e.setDocument(doc);
        assertEquals("XMid-YMid", ((JComboBox)get(e, "alignmentCombo")).getSelectedItem());
        assertTrue(e.validateFields(true));
        // XMid-YMid in the combo maps to 5, the value validateFields also gives for the centre.
        assertEquals(5, e.getScalingAlignment());
    }
}
