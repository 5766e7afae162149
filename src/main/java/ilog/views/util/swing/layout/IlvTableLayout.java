package ilog.views.util.swing.layout;

import info.clearthought.layout.TableLayout;

import java.awt.Component;

/**
 * A layout that places components in the cells of a table. The sizes of the columns and of
 * the rows are given in pixels, as a fraction of the space left (between 0 and 1), or as
 * {@link #FILL} (-1) and {@link #PREFERRED} (-2). The constraint of a component is the text
 * <code>"col,row"</code>, or <code>"col1,row1,col2,row2"</code> for a component that spans
 * several cells; <code>"col,row,align"</code> aligns a component horizontally (l, c, r or f)
 * and centers it vertically in its cell.
 */
public class IlvTableLayout extends TableLayout {

    /**
     * Creates a table layout.
     * @param size The column sizes, then the row sizes.
     */
    public IlvTableLayout(double[][] size) {
        super(size);
    }

    public void addLayoutComponent(Component component, Object constraint) {
        if (constraint instanceof String && ((String) constraint).split(",").length == 3) {
            constraint = constraint + ",c";
        }
        super.addLayoutComponent(component, constraint);
    }
}
