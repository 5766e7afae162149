/*
 * Exercises the text conversion of the library's property editors for colors, paints, color
 * arrays, generic arrays, dimensions, insets, fonts, dates and tagged constants. Most checks
 * either round-trip a text, asserting the parsed value and the text written back, or assert that
 * malformed texts raise IllegalArgumentException. Editors keep their value between calls, so some
 * tests set a value first to steer how later text is parsed.
 */
package ilog.views.util.beans.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.beans.PropertyEditor;
import java.util.Date;

import org.junit.jupiter.api.Test;

class IlvPropertyEditorsTest {

    /** Sets a text, checks the value and that the value is written back as the text. */
    private static void roundTrip(PropertyEditor pe, String text, Object expected) {
        // The texts must be equal exactly, so the input has to be in the form the editor writes,
        // such as lowercase hex for colors.
        pe.setAsText(text);
        assertEquals(expected, pe.getValue());
        assertEquals(text, pe.getAsText());
    }

    private static void rejects(PropertyEditor pe, String... texts) {
        for (String t : texts) {
            // The rejected text serves as the failure message, so a text that was wrongly accepted
            // names itself.
            assertThrows(IllegalArgumentException.class, () -> pe.setAsText(t), t);
        }
    }

    @Test
    void colorsAndPaints() {
        IlvColorPropertyEditor c = new IlvColorPropertyEditor();
        // Six hex digits give an opaque color: ff8000 is 255, 128, 0.
        roundTrip(c, "#ff8000", new Color(255, 128, 0));
        // Eight digits put alpha first: 80 is alpha 128, followed by ff8000.
        roundTrip(c, "#80ff8000", new Color(255, 128, 0, 128));
        // Color names and surrounding spaces are accepted, so this text is only parsed, not
        // round-tripped.
        c.setAsText(" red ");
        assertEquals(Color.red, c.getValue());
        c.setAsText("");
        assertNull(c.getValue());
        // Five digits, non-hex digits and unknown names are all rejected.
        rejects(c, "#12345", "#gg0000", "notacolor");

        IlvPaintPropertyEditor p = new IlvPaintPropertyEditor();
        roundTrip(p, "#0000ff", Color.blue);
        // A gradient has no text form, so getAsText gives null.
        p.setValue(new GradientPaint(0, 0, Color.red, 1, 1, Color.blue));
        assertNull(p.getAsText());
        rejects(p, "#xyz");

        IlvColorArrayPropertyEditor a = new IlvColorArrayPropertyEditor();
        // Entries are split on commas with optional spaces, and they are written back as hex
        // joined by a comma and a space.
        a.setAsText("red, #00ff00,#800000ff");
        assertArrayEquals(new Color[] {Color.red, Color.green, new Color(0, 0, 255, 128)},
                          (Color[])a.getValue());
        assertEquals("#ff0000, #00ff00, #800000ff", a.getAsText());
        // An empty text gives an empty array, whereas the single color editor gives null.
        a.setAsText("");
        assertEquals(0, ((Color[])a.getValue()).length);
        // An empty entry or one bad color rejects the whole text.
        rejects(a, "red,,blue", "red, nocolor");
    }

    @Test
    void arrays() {
        IlvArrayPropertyEditor pe = new IlvArrayPropertyEditor();
        // With no value set, elements are trimmed Strings that are joined back with a comma and a
        // space.
        pe.setAsText("A, B ,C");
        assertArrayEquals(new String[] {"A", "B", "C"}, (String[])pe.getValue());
        assertEquals("A, B, C", pe.getAsText());
        // Other element types go through the editor of their type.
        pe.setValue(new Integer[0]);
        // The Integer[] value set above makes 1 and 2 parse as Integers.
        pe.setAsText("1, 2");
        assertArrayEquals(new Integer[] {1, 2}, (Integer[])pe.getValue());
        rejects(pe, "1, x");
        // With an Object[] value, even the plain text a is rejected.
        pe.setValue(new Object[0]);
        rejects(pe, "a");
    }

    @Test
    void dimensionsInsetsAndFonts() {
        // Dimension takes exactly width,height, and insets take exactly four numbers in the order
        // of the Insets constructor.
        roundTrip(new IlvDimensionPropertyEditor(), "20,10", new Dimension(20, 10));
        rejects(new IlvDimensionPropertyEditor(), "20", "20,x", "1,2,3");
        roundTrip(new IlvInsetsPropertyEditor(), "1,2,3,4", new Insets(1, 2, 3, 4));
        rejects(new IlvInsetsPropertyEditor(), "1,2,3");

        IlvFontPropertyEditor f = new IlvFontPropertyEditor();
        // Style words are read regardless of case but written in upper case, so bolditalic comes
        // back as BOLDITALIC.
        f.setAsText("Dialog-bolditalic-14");
        assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 14), f.getValue());
        assertEquals("Dialog-BOLDITALIC-14", f.getAsText());
        // Only the hyphens separate name, style and size, so a name containing a space survives.
        f.setAsText("Lucida Sans-PLAIN-9");
        assertEquals("Lucida Sans", ((Font)f.getValue()).getName());
        // Name, style and size are all required, the style must be a known word and the size must
        // be a number.
        rejects(f, "Dialog", "Dialog-12", "Dialog-HEAVY-12", "Dialog-BOLD-big");
    }

    @Test
    void dates() {
        IlvFormattedDatePropertyEditor pe = new IlvFormattedDatePropertyEditor();
        // The text format is not fixed here. The value is written out, cleared and parsed back, so
        // the check holds for whatever format the editor writes.
        Date d = new Date(1000000000000L);
        pe.setValue(d);
        String text = pe.getAsText();
        pe.setValue(null);
        pe.setAsText(text);
        assertEquals(d, pe.getValue());
        // A blank text clears the value, and trailing text after a valid date is rejected.
        pe.setAsText(" ");
        assertNull(pe.getValue());
        rejects(pe, "tomorrow", text + " and more");
    }

    @Test
    void taggedValues() {
        IlvEndCapPropertyEditor cap = new IlvEndCapPropertyEditor();
        // Tags are constant names, so ROUND maps to BasicStroke.CAP_ROUND.
        roundTrip(cap, "ROUND", java.awt.BasicStroke.CAP_ROUND);
        roundTrip(new IlvLineJoinPropertyEditor(), "BEVEL", java.awt.BasicStroke.JOIN_BEVEL);
        // Tags match case-sensitively, and empty or null text is rejected.
        rejects(cap, "round", "", null);
        // A value with no tag is written as itself; the localized texts default to the tags.
        cap.setValue(7);
        assertEquals("7", cap.getAsText());
        assertArrayEquals(cap.getTags(), cap.getValuesAsLocalizedText());
    }
}
