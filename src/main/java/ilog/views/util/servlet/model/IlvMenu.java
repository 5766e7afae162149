package ilog.views.util.servlet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu, or a submenu: a labelled list of items and submenus.
 */
public class IlvMenu extends IlvMenuItem {

    private final List<IlvMenuItem> items = new ArrayList<IlvMenuItem>();

    /** Creates an empty menu with a label. */
    public IlvMenu(String label) {
        super(label);
    }

    /** Adds an item or a submenu at the end of the menu. */
    public void addItem(IlvMenuItem item) {
        items.add(item);
    }

    /** Returns the number of items of the menu. */
    public int getItemCount() {
        return items.size();
    }

    /** Returns an item of the menu. */
    public IlvMenuItem getItem(int index) {
        return items.get(index);
    }
}
