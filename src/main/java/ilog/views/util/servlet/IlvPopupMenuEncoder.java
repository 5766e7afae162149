package ilog.views.util.servlet;

import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.io.PrintWriter;

/**
 * Writes a popup menu for the browser, as JSON: a list of
 * <code>{"label": ..., "path": ..., "items": [...]}</code>, where the path of an item is the
 * list of its indexes from the root menu, separated by dots.
 */
public class IlvPopupMenuEncoder {

    /** Writes the items of a menu. */
    public void encode(IlvMenu menu, PrintWriter out) {
        encodeItems(menu, "", out);
        out.flush();
    }

    private void encodeItems(IlvMenu menu, String prefix, PrintWriter out) {
        out.print('[');
        for (int i = 0; i < menu.getItemCount(); i++) {
            IlvMenuItem item = menu.getItem(i);
            out.print((i == 0 ? "" : ",") + "{\"label\":" + quote(item.getLabel())
                      + ",\"path\":\"" + prefix + i + "\"");
            if (item instanceof IlvMenu) {
                out.print(",\"items\":");
                encodeItems((IlvMenu) item, prefix + i + ".", out);
            }
            out.print('}');
        }
        out.print(']');
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < ' ' || c == '<') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /**
     * Returns the item of a menu at a path, or <code>null</code> when the path leads to no
     * item.
     */
    public static IlvMenuItem getMenuItemAt(IlvMenu root, String path) {
        if (root == null || path == null) {
            return null;
        }
        IlvMenuItem item = root;
        String[] indexes = path.split("\\.");
        try {
            for (int i = 0; i < indexes.length; i++) {
                int index = Integer.parseInt(indexes[i]);
                if (!(item instanceof IlvMenu) || index < 0
                    || index >= ((IlvMenu) item).getItemCount()) {
                    return null;
                }
                item = ((IlvMenu) item).getItem(index);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return item;
    }
}
