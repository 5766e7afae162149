/*
 * Tests the styling engine in two stages. First, IlvCSS reads style sheets from text, file names
 * or URLs, and refuses malformed ones with an IlvStylingException. Its rules are then matched
 * against a small IlvCSSNode tree by type, id, classes, attributes, pseudo classes and ancestry.
 * Second, IlvBeansInterpretation turns string values into the property types of a Box bean and
 * reports bad values. A registered IlvBeanStateCache sets back the values the bean had before
 * styling.
 */
package ilog.views.util.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.cssbeans.IlvApplicableDeclarationsStatus;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IlvCSSTest {

    /** A bean to style. */
    public static class Box {
        private Color color;
        private int width;
        private Insets insets;
        private float[] dashes;
        private Box inner;
        private Box[] parts;
        private String name = "box";

        public static final int WIDE = 40;

        public Box() {
        }

        /**
         * Serves the 'Box(w)' class declarations: Box has no w property, yet the #in rule's w of 7
         * is expected as the built box's width.
         */
        public Box(int width) {
            this.width = width;
        }

        public Color getColor() { return color; }
        public void setColor(Color c) { color = c; }
        public int getWidth() { return width; }
        public void setWidth(int w) { width = w; }
        public Insets getInsets() { return insets; }
        public void setInsets(Insets i) { insets = i; }
        public float[] getDashes() { return dashes; }
        public void setDashes(float[] d) { dashes = d; }
        public Box getInner() { return inner; }
        public void setInner(Box b) { inner = b; }
        public Box[] getParts() { return parts; }
        public void setParts(Box[] p) { parts = p; }
        public String getName() { return name; }
        public void setName(String n) { name = n; }
    }

    /**
     * Returns the value of the first declaration named property that the rules give the element,
     * or null when none applies; extra arguments are passed as pseudo classes, and none passes
     * null.
     */
    static String value(IlvCSS css, IlvDefaultCSSModel model, Object element, String property,
                        String... pseudo) {
        IlvApplicableDeclarationCollection d = css.getDeclarations(
            model, model.getRoot(), element, pseudo.length == 0 ? null : pseudo);
        d.reset();
        while (d.next()) {
            if (d.getPropertyName().equals(property)) {
                return (String) d.getDeclarationValue();
            }
        }
        return null;
    }

    @Test
    void styleSheetsAreReadAndMalformedOnesRefusedWithTheirLine() throws Exception {
        // Every entry must throw; all but the last are style sheet text, and the last names a file
        // that does not exist.
        String[] bad = {
            "a { x: 1 ",                 // no closing brace
            "a { x 1; }",                // no colon
            "a x: 1; }",                 // no block
            "/* open comment a { x: 1; }",
            "a { x: 'open; }",
            "a[b=] { x: 1; }",
            "a[b { x: 1; }",
            ", a { x: 1; }",
            "a { x: 1; } }",
            "a\n{\n x: { 1; }",
            "no-such-file.css",
        };
        for (int i = 0; i < bad.length; i++) {
            String sheet = bad[i];
            IlvCSS css = new IlvCSS();
            assertThrows(IlvStylingException.class, () -> css.setStyleSheets(new String[] {sheet}), sheet);
        }
        // A style sheet is read from a file, by its name or its URL.
        File file = File.createTempFile("sheet", ".css");
        file.deleteOnExit();
        Files.write(file.toPath(), "a { x: 1; }".getBytes("UTF-8"));
        IlvCSS css = new IlvCSS();
        css.setStyleSheets(new String[] {file.getPath(), file.toURI().toString()});
        assertEquals(2, css.getRules().length);
        IlvStylingException e = assertThrows(IlvStylingException.class,
            () -> new IlvCSS().setStyleSheets(new String[] {"a { x: 1; }\n\nb { y 2; }"}));
        assertTrue(e.getMessage().contains("line 3"), e.getMessage());
    }

    @Test
    void rulesMatchByTypeIdClassAttributePseudoClassAndAncestry() throws Exception {
        // Tree: chart #main holds chartScale #yScale (classes left and big, axisIndex 0), which
        // holds an axis, and chartScale #xScale (axisIndex -1).
        IlvCSSNode root = new IlvCSSNode(null, "chart", "main", null);
        IlvCSSNode scale = root.add(new IlvCSSNode(null, "chartScale", "yScale", "left big"));
        scale.setAttribute("axisIndex", Integer.valueOf(0));
        IlvCSSNode axis = scale.add(new IlvCSSNode(null, "axis", null, null));
        IlvCSSNode other = root.add(new IlvCSSNode(null, "chartScale", "xScale", null));
        other.setAttribute("axisIndex", Integer.valueOf(-1));
        IlvDefaultCSSModel model = new IlvDefaultCSSModel(root);
        IlvCSS css = new IlvCSS();
        css.setStyleSheets(new String[] {
            "axis { p: a /* comment */; } chart axis { q: desc; } chart > axis { r: child; }\n"
            + "chartScale > axis { r: scaleChild; }\n"
            + "ChartScale { s: type; } #xScale { s: id; } chartScale { s: later; }\n"
            + ".big.left { t: classes; } .big.right { t: none; }\n"
            + "[axisIndex<0] { u: neg; } [axisIndex>=0] { u: pos; } [axisIndex!=0] { v: ne; }\n"
            + "[axisIndex] { w: has; } [missing] { w: missing; }\n"
            + "chartScale:hover { x: hover; }\n"
            + "*#main, chart.nope { y: star; }\n",
            "chartScale { s: secondSheet; }"});
        assertEquals("a", value(css, model, axis, "p"));
        assertEquals("desc", value(css, model, axis, "q"));
        // The axis's parent is a chartScale, so chart > axis does not match while chartScale >
        // axis does.
        assertEquals("scaleChild", value(css, model, axis, "r"));
        // An id beats the types whatever the order; among equals the last rule wins.
        assertEquals("id", value(css, model, other, "s"));
        // The second sheet's rules follow the first's, so its chartScale rule beats the later one
        // of the first sheet.
        assertEquals("secondSheet", value(css, model, scale, "s"));
        // .big.left needs both classes, which yScale has; .big.right fails on right, and xScale
        // has no classes.
        assertEquals("classes", value(css, model, scale, "t"));
        assertNull(value(css, model, other, "t"));
        // xScale's -1 is below 0 and not 0; yScale's 0 meets >= 0 but not != 0.
        assertEquals("neg", value(css, model, other, "u"));
        assertEquals("pos", value(css, model, scale, "u"));
        assertEquals("ne", value(css, model, other, "v"));
        assertNull(value(css, model, scale, "v"));
        // A bare attribute selector matches any node having the attribute, whatever its value; the
        // axis has none.
        assertEquals("has", value(css, model, scale, "w"));
        assertNull(value(css, model, axis, "w"));
        // The :hover rule applies only when hover is passed as a pseudo class.
        assertNull(value(css, model, scale, "x"));
        css.clear(scale);
        assertEquals("hover", value(css, model, scale, "x", "hover"));
        // In a selector group one match is enough: *#main matches the root though chart.nope does
        // not.
        assertEquals("star", value(css, model, root, "y"));
        // True for axisIndex, which the selectors test, and false for leaf, which none names.
        assertTrue(css.usesModelAttributes(Collections.singleton("axisIndex")));
        assertTrue(!css.usesModelAttributes(Collections.singleton("leaf")));
    }

    @Test
    void valuesConvertToPropertyTypesAndFailuresAreReported() throws Exception {
        IlvBeansInterpretation css = new IlvBeansInterpretation();
        // #in builds a Box through the constructor named in class, passing w, then sets its color;
        // #noclass names no class to build.
        css.setStyleSheets(new String[] {
            "#in { class: 'ilog.views.util.css.IlvCSSTest$Box(w)'; w: 7; color: rgb(1,2,3); }\n"
            + "#noclass { color: red; }"});
        Box box = new Box();
        IlvBeanStateCache cache = new IlvBeanStateCache();
        // The cache is registered and the box added before styling, so it holds the values restore
        // sets back.
        cache.register(css);
        cache.add(box);
        Map values = new HashMap();
        // Conversions: a hex color, the name of Box's constant WIDE (40), four comma-separated
        // insets, a space-separated float array, a reference to the #in rule, and an empty string,
        // which gives null.
        values.put("color", "#102030");
        values.put("width", "WIDE");
        values.put("insets", "1,2,3,4");
        values.put("dashes", "2 4.5");
        values.put("inner", "@#in");
        values.put("name", "");
        apply(css, box, values);
        assertEquals(new Color(0x102030), box.getColor());
        assertEquals(40, box.getWidth());
        assertEquals(new Insets(1, 2, 3, 4), box.getInsets());
        assertEquals(4.5f, box.getDashes()[1]);
        assertEquals(7, box.getInner().getWidth());
        assertEquals(new Color(1, 2, 3), box.getInner().getColor());
        assertNull(box.getName());
        // Bad values are reported, and leave the property as it was.
        String[][] bad = {
            {"color", "notacolor"}, {"width", "NARROW"}, {"insets", "1,2"}, {"inner", "@#none"},
            {"inner", "@#noclass"}, {"dashes", "x"}, {"width", "1.5"}};
        // Each bad value goes alone in its map, so exactly one error is expected: unknown color,
        // unknown constant, two insets not four, missing rule, rule without class, non-number,
        // fraction for an int.
        for (int i = 0; i < bad.length; i++) {
            Map one = new HashMap();
            one.put(bad[i][0], bad[i][1]);
            assertEquals(1, apply(css, box, one).getErrors().size(), bad[i][0] + ": " + bad[i][1]);
        }
        assertEquals(new Color(0x102030), box.getColor());
        assertEquals(40, box.getWidth());
        // The values before styling are set back.
        assertTrue(cache.restore(box, true));
        assertNull(box.getColor());
        assertEquals(0, box.getWidth());
        assertEquals("box", box.getName());
    }

    @Test
    void anArrayTakesAListOfReferences() throws Exception {
        IlvBeansInterpretation css = new IlvBeansInterpretation();
        css.setStyleSheets(new String[] {
            "#a { class: 'ilog.views.util.css.IlvCSSTest$Box(w)'; w: 1; }\n"
            + "#b { class: 'ilog.views.util.css.IlvCSSTest$Box(w)'; w: 2; }"});
        Box box = new Box();
        // The reference list builds one Box per rule, in order, so the second part has width 2.
        assertEquals(0, apply(css, box, Collections.singletonMap("parts", "@#a, @#b")).getErrors().size());
        assertEquals(2, box.getParts().length);
        assertEquals(2, box.getParts()[1].getWidth());
    }

    /**
     * Copies the map into a declaration collection, applies it to the box with null for the other
     * arguments, and returns the status that gathers conversion errors.
     */
    static IlvApplicableDeclarationsStatus apply(IlvBeansInterpretation css, Box box, Map values) {
        IlvMapBasedApplicableDeclarationCollection decls =
            new IlvMapBasedApplicableDeclarationCollection(8, 0.75f);
        for (Object k : values.keySet()) {
            decls.put((String) k, values.get(k));
        }
        IlvApplicableDeclarationsStatus status = new IlvApplicableDeclarationsStatus();
        css.applyDeclarations(null, null, box, decls, status, null);
        return status;
    }
}
