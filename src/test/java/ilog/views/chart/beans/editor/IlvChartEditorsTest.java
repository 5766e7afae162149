/*
 * Checks chart bean property editors that convert between a text tag and a value. One test runs
 * every tagged editor over all of its tags. Each tag must give a distinct value, read back as the
 * same text, and an unknown tag must be rejected. A second test ties the renderer type values to
 * what an IlvChart accepts as its rendering type and checks the localized texts. A third covers
 * the free-text editors for data intervals, text components and interactors, including empty and
 * malformed input.
 */
package ilog.views.chart.beans.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class IlvChartEditorsTest {

    @Test
    void everyTagMapsToADistinctValueAndBack() {
        IlvTaggedValueEditor[] editors = {
            new IlvBarRendererModeEditor(), new IlvBarShapeEditor(), new IlvChartTypeEditor(),
            new IlvImageDecorationAnchorEditor(), new IlvImageDecorationModeEditor(),
            new IlvComboRendererTypeEditor(), new IlvHiLoRendererModeEditor(),
            new IlvHiLoRendererTypeEditor(), new IlvLabelingModeEditor(),
            new IlvLabelLayoutEditor(), new IlvLegendPositionEditor(), new IlvMarkerEditor(),
            new IlvOptionalMarkerEditor(), new IlvPolylineRendererModeEditor(),
            new IlvRendererTypeEditor(), new IlvSkipLabelModeEditor(),
            new IlvStepUnitAutoMode(), new IlvTableModelTypeEditor(), new IlvTimeUnitEditor()
        };
        for (IlvTaggedValueEditor pe : editors) {
            // A new set for each editor: add returns false on a value already seen, so two tags of
            // one editor that give equal values fail here, with the tag as the message.
            Set<Object> values = new HashSet<Object>();
            for (String tag : pe.getTags()) {
                pe.setAsText(tag);
                assertTrue(values.add(pe.getValue()), tag);
                // The text read back must be the tag itself, not some other tag that maps to the
                // same value.
                assertEquals(tag, pe.getAsText());
            }
            // The editor's class name is the failure message, so a failure names the editor that
            // accepted the unknown tag.
            assertThrows(IllegalArgumentException.class, () -> pe.setAsText("NO_SUCH_TAG"),
                         pe.getClass().getName());
        }
        IlvMarkerEditor markers = new IlvMarkerEditor();
        markers.setAsText("DIAMOND");
        assertSame(IlvMarkerFactory.getDiamondMarker(), markers.getValue());
        IlvOptionalMarkerEditor optional = new IlvOptionalMarkerEditor();
        // The optional marker editor maps its "null" tag to a null value, meaning no marker.
        optional.setAsText("null");
        assertNull(optional.getValue());
    }

    @Test
    void rendererTypesAreTheChartRenderingTypes() {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", new double[] {1, 3, 2})}));
        IlvRendererTypeEditor pe = new IlvRendererTypeEditor();
        // Each tag's value goes straight into setRenderingType and must come back unchanged; COMBO
        // is only checked by its tag name and is never set on the chart.
        for (String tag : pe.getTags()) {
            pe.setAsText(tag);
            int type = (Integer)pe.getValue();
            if (type == IlvChart.COMBO) {
                assertEquals("COMBO", tag);
                continue;
            }
            chart.setRenderingType(type);
            assertEquals(type, chart.getRenderingType(), tag);
        }
        IlvComboRendererTypeEditor combo = new IlvComboRendererTypeEditor();
        String[] texts = combo.getValuesAsLocalizedText();
        // The localized texts follow ENUM_INT_VALUES index by index, so text i is the localized
        // form of value i, as the loop below checks.
        assertEquals(IlvComboRendererTypeEditor.ENUM_INT_VALUES.length, texts.length);
        assertEquals(14, texts.length);
        for (int i = 0; i < texts.length; i++) {
            combo.setValue(IlvComboRendererTypeEditor.ENUM_INT_VALUES[i]);
            assertEquals(texts[i], combo.getAsLocalizedText());
            // For these values the localized text must differ from the plain tag text.
            assertNotEquals(combo.getAsText(), texts[i]);
            // The chart must also accept each combo value as a rendering type without throwing.
            chart.setRenderingType(IlvComboRendererTypeEditor.ENUM_INT_VALUES[i]);
        }
        IlvTimeUnitEditor units = new IlvTimeUnitEditor();
        units.setAsText("QUARTER");
        assertSame(IlvTimeUnit.QUARTER, units.getValue());
        assertEquals("Quarter", units.getAsLocalizedText());
    }

    @Test
    void intervalsComponentsAndInteractors() {
        IlvDataIntervalEditor itv = new IlvDataIntervalEditor();
        // Surrounding spaces are ignored, and bounds are written back as doubles, so 20 reads back
        // as 20.0.
        itv.setAsText(" [-1.5;20] ");
        assertEquals(new IlvDataInterval(-1.5, 20), itv.getValue());
        assertEquals("[-1.5;20.0]", itv.getAsText());
        itv.setAsText("");
        assertNull(itv.getValue());
        // Each bad text breaks one rule of the form: no brackets, a comma instead of the
        // semicolon, a bound that is not a number, and no closing bracket.
        for (String bad : new String[] {"-1.5;20", "[1,2]", "[a;2]", "[1;2"}) {
            assertThrows(IllegalArgumentException.class, () -> itv.setAsText(bad), bad);
        }

        IlvTextComponentEditor tc = new IlvTextComponentEditor();
        tc.setAsText("Sales");
        assertEquals("Sales", ((JLabel)tc.getValue()).getText());
        assertEquals("Sales", tc.getAsText());
        tc.setAsText("");
        assertNull(tc.getValue());

        IlvChartInteractorEditor ie = new IlvChartInteractorEditor();
        ie.setAsText(TestInteractor.class.getName());
        // The value is an array of interactors; a class name yields one instance of exactly that
        // class as its first element.
        IlvChartInteractor[] interactors = (IlvChartInteractor[])ie.getValue();
        assertEquals(TestInteractor.class, interactors[0].getClass());
        assertEquals(TestInteractor.class.getName(), ie.getAsText());
        ie.setAsText("");
        // Empty text gives an empty interactor array, not null.
        assertArrayEquals(new IlvChartInteractor[0], (Object[])ie.getValue());
        // Both a name that no class has and a class that is not an interactor are rejected.
        for (String bad : new String[] {"NoSuchInteractor", "java.lang.String"}) {
            assertThrows(IllegalArgumentException.class, () -> ie.setAsText(bad), bad);
        }
    }

    /**
     * An interactor subclass with no behaviour of its own, so the test can check that the editor
     * builds an instance of exactly the named class.
     */
    public static class TestInteractor extends IlvChartInteractor {
    }
}
