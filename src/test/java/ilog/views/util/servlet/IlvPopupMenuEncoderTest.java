/*
 * Tests IlvPopupMenuEncoder: getMenuItemAt follows a dot-separated path of child indices down from
 * a menu, and encode writes the menu as a JSON array of labelled items, each with its path.
 */
package ilog.views.util.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * The paths of popup menu items, as the browser sends them back, and the encoding of a menu.
 */
public class IlvPopupMenuEncoderTest {

    @Test
    void pathsLeadToItemsOrToNothing() {
        IlvMenu root = new IlvMenu("root");
        IlvMenuItem first = new IlvMenuItem("Say \"hi\" <b>");
        IlvMenu sub = new IlvMenu("More");
        IlvMenuItem deep = new IlvMenuItem("Deep");
        root.addItem(first);
        root.addItem(sub);
        sub.addItem(deep);

        assertSame(first, IlvPopupMenuEncoder.getMenuItemAt(root, "0"));
        assertSame(deep, IlvPopupMenuEncoder.getMenuItemAt(root, "1.0"));
        assertNull(IlvPopupMenuEncoder.getMenuItemAt(root, "2"));
        // 0.0 fails because the first child is an item, not a menu; out-of-range, negative or
        // non-numeric indices and a null menu also give null.
        assertNull(IlvPopupMenuEncoder.getMenuItemAt(root, "0.0"));
        assertNull(IlvPopupMenuEncoder.getMenuItemAt(root, "-1"));
        assertNull(IlvPopupMenuEncoder.getMenuItemAt(root, "a"));
        assertNull(IlvPopupMenuEncoder.getMenuItemAt(null, "0"));

        StringWriter out = new StringWriter();
        new IlvPopupMenuEncoder().encode(root, new PrintWriter(out));
        assertEquals("[{\"label\":\"Say \\\"hi\\\" \\u003cb>\",\"path\":\"0\"},"
                     + "{\"label\":\"More\",\"path\":\"1\",\"items\":"
                     + "[{\"label\":\"Deep\",\"path\":\"1.0\"}]}]", out.toString());
    }
}
