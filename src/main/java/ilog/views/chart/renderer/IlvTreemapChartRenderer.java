package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDisplayArea;
import ilog.views.chart.IlvDisplayObjectArea;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvTreemapRendererLegendItem;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvTreeTableDataSource;
import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.adapter.IlvClusterNode;
import ilog.views.chart.datax.adapter.IlvDataSourceToFlatTableModel;
import ilog.views.chart.datax.adapter.sort.IlvUniversalComparator;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.chart.datax.tree.list.internal.IlvHalfBufferedTreeListModel;
import ilog.views.chart.event.ChartAreaEvent;
import ilog.views.chart.event.ChartListener;
import ilog.views.chart.event.IlvListenerList;
import ilog.views.chart.event.TreeTableDataSourceEvent;
import ilog.views.chart.event.TreeTableDataSourceListener;
import ilog.views.chart.event.TreemapFocusEvent;
import ilog.views.chart.event.TreemapFocusListener;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.renderer.internal.IlvTreemapAlternatingPacking;
import ilog.views.chart.renderer.internal.IlvTreemapBarPacking;
import ilog.views.chart.renderer.internal.IlvTreemapGraphicObject;
import ilog.views.chart.renderer.internal.IlvTreemapSquarifiedCornerPacking;
import ilog.views.chart.renderer.internal.IlvVariousValueColorSchemes;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.styling.IlvDataModelStyle;
import ilog.views.chart.styling.IlvDataObjectStyle;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvCSS;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.java2d.IlvContrastingColor;
import ilog.views.util.java2d.internal.IlvStrokeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.tree.TreePath;

// --------------------------------------------------------------------------
/**
 * The <code>IlvTreemapChartRenderer</code> class displays a treemap of the
 * tree model of its data source.
 *
 * <p>Each tree node is drawn as a rectangle whose area is given by the area
 * column (or by the number of leaves if no area column is set). The rectangles
 * are packed by a {@link IlvTreemapPacking} and may be colored by a
 * {@link IlvColorScheme}. A focus path can be set to show only a subtree.
 */
public class IlvTreemapChartRenderer
    extends IlvSimpleChartRenderer
{
    // register as "Treemap"
    static {
        register("Treemap", IlvTreemapChartRenderer.class);
    }

    // a message bundle, that is used for the legend title
    private static ResourceBundle messageBundle = IlvResourceUtil.getBundle("messages", IlvTreemapChartRenderer.class, Locale.getDefault());

    // data source and tree model
    private IlvTreeTableDataSource treeTableDataSource;
    private transient IlvTreeListModel treeListModel;
    private MyTreeModelListener treeModelListener;
    private MyTreeTableDataSourceListener treeTableDataSourceListener; // lazy init

    // column functionals
    private ColumnFunctional areaFunctional;
    private ColumnFunctional colorFunctional;
    private ColumnFunctional labelFunctional;
    private ColumnFunctional cssClassesFunctional;

    /**
     * Constructs a new <code>IlvTreemapChartRenderer</code>.
     */
    public IlvTreemapChartRenderer() {
        treeModelListener = new MyTreeModelListener();
        areaFunctional = new ColumnFunctional();
        colorFunctional = new ColumnFunctional();
        labelFunctional = new ColumnFunctional();
        cssClassesFunctional = new ColumnFunctional();
        // update, setup some transient structures
        setDataSourceInternal(getDataSource());
        // resolve the columns
        boolean cssModified = false;
        boolean needRepaint = false;
        boolean legendChanged = false;
        if (updateAreaColumn()) {
            needRepaint = true;
        }
        if (updateColorColumn()) {
            needRepaint = true;
            legendChanged = true;
        }
        if (updateLabelColumn()) {
            needRepaint = true;
        }
        if (updateCSSClassesColumn()) {
            cssModified = true;
            needRepaint = true;
        }
        // apply CSS
        if (cssModified) {
            refreshCSSIfDirty();
        }
        // repaint
        if (needRepaint) {
            repaintIfNeeded();
        }
        if (legendChanged) {
            fireLegendChangeIfDirty();
        }
    }

    // --------------------------------------------------------------------------
    // serialization
    // --------------------------------------------------------------------------

    // readObject is overridden to restore the transient tree model and its listener
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        if (treeTableDataSource != null && getTreeModel() != null) {
            setTreeListModel(getTreeModel());
            treeListModel.addTreeListModelListener(getTreeModelListener());
        }
    }

    // --------------------------------------------------------------------------
    // internal methods using the data source and tree list model
    // --------------------------------------------------------------------------

    // stores the specified tree model, wrapped in a half-buffered model
    // if it does not support the needed events
    private void setTreeListModel(IlvTreeListModel model) {
        treeListModel = (model.getSupportedEventsMask() & 6) != 0
            ? model
            : new IlvHalfBufferedTreeListModel(model, 4);
    }

    // updates internal dependencies on the specified data source
    private void setDataSourceInternal(IlvDataSource ds) {
        // remember old data source and tree model
        IlvTreeTableDataSource oldTreeTableDataSource = treeTableDataSource;
        IlvTreeListModel oldTreeListModel = oldTreeTableDataSource != null
            ? oldTreeTableDataSource.getTreeModel()
            : null;
        // now, set up new data source
        if (ds instanceof IlvTreeTableDataSource)
            treeTableDataSource = (IlvTreeTableDataSource) ds;
        else {
            treeTableDataSource = new IlvTreeTableDataSource();
            treeTableDataSource.setUnderlyingModel(new IlvDataSourceToFlatTableModel(ds));
        }
        IlvTreeListModel newTreeListModel = treeTableDataSource.getTreeModel();
        // now set-up listener connection, if necessary
        if (treeTableDataSource != oldTreeTableDataSource) {
            // register for data source events
            if (oldTreeTableDataSource != null)
                oldTreeTableDataSource.removeTreeTableDataSourceListener(getTreeTableDataSourceListener());
            treeTableDataSource.addTreeTableDataSourceListener(getTreeTableDataSourceListener());
        }
        if (newTreeListModel != oldTreeListModel) {
            // register for tree model events
            IlvTreeListModel tempTreeListModel = treeListModel;
            setTreeListModel(newTreeListModel);
            if (tempTreeListModel != null)
                tempTreeListModel.removeTreeListModelListener(getTreeModelListener());
            treeListModel.addTreeListModelListener(getTreeModelListener());
        }
    }

    /**
     * Returns the tree model of the data source of this renderer.
     */
    public IlvTreeListModel getTreeModel() {
        return treeTableDataSource.getTreeModel();
    }

    private IlvTreeListModel getTreeListModel() {
        return treeListModel;
    }

    // returns the tree model listener of this renderer
    private MyTreeModelListener getTreeModelListener() {
        if (treeModelListener == null)
            treeModelListener = new MyTreeModelListener();
        return treeModelListener;
    }

    // returns the data source listener of this renderer
    private MyTreeTableDataSourceListener getTreeTableDataSourceListener() {
        if (treeTableDataSourceListener == null)
            treeTableDataSourceListener = new MyTreeTableDataSourceListener();
        return treeTableDataSourceListener;
    }

    // Something that depends on the tree model and must be updated when it changes.
    interface Functional {
        boolean update(IlvTreeListModel model);
    }

    // A column designated either by its column info or by its name.
    // The name is kept while no column of that name exists in the model.
    static class ColumnFunctional
        implements Functional, Serializable
    {
        private IlvDataColumnInfo column;
        private String columnName;

        // accessors
        public IlvDataColumnInfo getColumn() {
            return column;
        }

        public String getColumnName() {
            return column != null ? column.getName() : columnName;
        }

        // setters
        public boolean setColumn(IlvDataColumnInfo column, IlvTreeListModel model) {
            IlvDataColumnInfo old = this.column;
            this.column = column;
            columnName = null;
            if (this.column != null && IlvColumnUtilities.getColumnIndex(model, this.column) < 0) {
                columnName = this.column.getName();
                this.column = null;
            }
            return this.column != old;
        }

        public boolean setColumnName(String columnName, IlvTreeListModel model) {
            IlvDataColumnInfo old = this.column;
            this.column = null;
            this.columnName = columnName;
            if (this.columnName != null) {
                IlvDataColumnInfo newColumn = IlvColumnUtilities.getColumnByName(model, this.columnName);
                if (newColumn != null) {
                    this.column = newColumn;
                    this.columnName = null;
                }
            }
            return this.column != old;
        }

        // update
        public boolean update(IlvTreeListModel model) {
            IlvDataColumnInfo old = column;
            if (column != null && IlvColumnUtilities.getColumnIndex(model, column) < 0) {
                columnName = column.getName();
                column = null;
            }
            if (columnName != null) {
                IlvDataColumnInfo newColumn = IlvColumnUtilities.getColumnByName(model, columnName);
                if (newColumn != null) {
                    column = newColumn;
                    columnName = null;
                }
            }
            return column != old;
        }

        public boolean updateAfterColumnAdded(IlvTreeListModel model, IlvDataColumnInfo newColumn) {
            IlvDataColumnInfo old = column;
            if (columnName != null && columnName.equals(newColumn.getName())) {
                column = newColumn;
                columnName = null;
            }
            return column != old;
        }

        public boolean updateAfterColumnRemoved(IlvTreeListModel model, IlvDataColumnInfo oldColumn) {
            IlvDataColumnInfo old = column;
            if (column == oldColumn) {
                columnName = column.getName();
                column = null;
                IlvDataColumnInfo newColumn = IlvColumnUtilities.getColumnByName(model, columnName);
                if (newColumn != null) {
                    column = newColumn;
                    columnName = null;
                }
            }
            return column != old;
        }

        // helper functions
        boolean isEnumerated() {
            return column != null && column.isEnumerated();
        }
    }

    // area column

    /**
     * Returns the column that provides the areas of the tree nodes,
     * or <code>null</code> if no column is defined.
     */
    public final IlvDataColumnInfo getAreaColumn() {
        return areaFunctional.getColumn();
    }

    /**
     * Returns the name of the column that provides the areas of the tree nodes,
     * or <code>null</code> if no column is defined.
     */
    public final String getAreaColumnName() {
        return areaFunctional.getColumnName();
    }

    /**
     * Sets the column that provides the areas of the tree nodes.
     */
    public void setAreaColumn(IlvDataColumnInfo column) {
        if (areaFunctional.setColumn(column, getTreeModel())) {
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Sets the name of the column that provides the areas of the tree nodes.
     */
    public void setAreaColumnName(String newColumnName) {
        if (areaFunctional.setColumnName(newColumnName, getTreeModel())) {
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    // updates internal dependencies about the area column
    private boolean updateAreaColumn() {
        if (areaFunctional.update(getTreeModel())) {
            invalidateLayout();
            return true;
        }
        else
            return false;
    }

    // color column

    /**
     * Returns the column whose values are used to color the treemap, or <code>null</code>
     * if no column is defined.
     */
    public final IlvDataColumnInfo getColorColumn() {
        return colorFunctional.getColumn();
    }

    /**
     * Returns the name of the column whose values are used to color the treemap, or
     * <code>null</code> if no column is defined.
     */
    public final String getColorColumnName() {
        return colorFunctional.getColumnName();
    }

    /**
     * Sets the column whose values are used to color the treemap.
     * @see #getColorColumn
     */
    public void setColorColumn(IlvDataColumnInfo column) {
        if (colorFunctional.setColumn(column, getTreeModel())) {
            invalidateColorDistribution();
            markLegendDirty();
            repaintIfNeeded();
            fireLegendChangeIfDirty();
        }
    }

    /**
     * Sets the name of the column whose values are used to color the treemap.
     * @see #getColorColumnName
     */
    public void setColorColumnName(String newColumnName) {
        if (colorFunctional.setColumnName(newColumnName, getTreeModel())) {
            invalidateColorDistribution();
            markLegendDirty();
            repaintIfNeeded();
            fireLegendChangeIfDirty();
        }
    }

    // updates internal dependencies about the color column
    private boolean updateColorColumn() {
        if (colorFunctional.update(getTreeModel())) {
            invalidateColorDistribution();
            markLegendDirty();
            return true;
        }
        else
            return false;
    }

    // label column

    /**
     * Returns the column that provides the labels of the treemap nodes,
     * or <code>null</code> if no column is defined.
     */
    public final IlvDataColumnInfo getLabelColumn() {
        return labelFunctional.getColumn();
    }

    /**
     * Returns the name of the column that provides the labels of the treemap nodes,
     * or <code>null</code> if no column is defined.
     */
    public final String getLabelColumnName() {
        return labelFunctional.getColumnName();
    }

    /**
     * Sets the column that provides the labels of the treemap nodes.
     */
    public void setLabelColumn(IlvDataColumnInfo column) {
        if (labelFunctional.setColumn(column, getTreeModel())) {
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Sets the name of the column that provides the labels of the treemap nodes.
     */
    public void setLabelColumnName(String labelColumnName) {
        if (labelFunctional.setColumnName(labelColumnName, getTreeModel())) {
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    // updates internal dependencies about the label column
    private boolean updateLabelColumn() {
        if (labelFunctional.update(getTreeModel())) {
            markRepaintNeeded();
            return true;
        }
        else
            return false;
    }

    // CSS classes column

    /**
     * Returns the column that provides the CSS classes of the tree nodes,
     * or <code>null</code> if no column is defined.
     */
    public final IlvDataColumnInfo getCSSClassesColumn() {
        return cssClassesFunctional.getColumn();
    }

    /**
     * Returns the name of the column that provides the CSS classes of the tree nodes,
     * or <code>null</code> if no column is defined.
     */
    public final String getCSSClassesColumnName() {
        return cssClassesFunctional.getColumnName();
    }

    /**
     * Sets the column that provides the CSS classes of the tree nodes.
     * @see #setCSSClassesColumnName
     */
    public void setCSSClassesColumn(IlvDataColumnInfo column) {
        if (cssClassesFunctional.setColumn(column, getTreeModel())) {
            markCSSDirty();
            refreshCSSIfDirty();
            repaintIfNeeded();
        }
    }

    /**
     * Sets the name of the column that provides the CSS classes of the tree nodes.
     * If no column of that name exists, the name is kept, so that a column with
     * this name is used once it is added to the model.
     * @see #setCSSClassesColumn
     */
    public void setCSSClassesColumnName(String columnName) {
        if (cssClassesFunctional.setColumnName(columnName, getTreeModel())) {
            markCSSDirty();
            refreshCSSIfDirty();
            repaintIfNeeded();
        }
    }

    private boolean updateCSSClassesColumn() {
        if (cssClassesFunctional.update(getTreeModel())) {
            markCSSDirty();
            return true;
        }
        else
            return false;
    }

    // --------------------------------------------------------------------------
    // focus
    // --------------------------------------------------------------------------

    // helper method that flushes focus events
    private void firePendingFocusEvent() {
        if(! firingFocusEvent) {
            while (pendingFocusEvent != null) {
                try {
                    firingFocusEvent = true;
                    TreemapFocusEvent event = pendingFocusEvent;
                    pendingFocusEvent = null;
                    fireTreemapFocusEvent(event);
                }
                finally {
                    firingFocusEvent = false;
                }
            }
        }
    }

    // listeners of the focus changes, created lazily
    private transient IlvListenerList focusListeners;

    /**
     * Adds a listener of the focus changes of this renderer.
     * @see #setFocus
     */
    public void addTreemapFocusListener(TreemapFocusListener listener) {
        if (focusListeners == null)
            focusListeners = new IlvListenerList();
        focusListeners.add(listener);
    }

    /**
     * Removes a listener of the focus changes of this renderer.
     */
    public void removeTreemapFocusListener(TreemapFocusListener listener) {
        if (focusListeners != null)
            focusListeners.remove(listener);
    }

    // delivers a focus event to the focus listeners
    private void fireTreemapFocusEvent(TreemapFocusEvent event) {
        if (focusListeners != null) {
            Object[] listeners = focusListeners.getListenerList();
            for (int i = 0; i < listeners.length; i++)
                ((TreemapFocusListener) listeners[i]).focusChanged(event);
        }
    }

    /**
     * Returns the path of the focus, the node whose subtree is displayed,
     * or <code>null</code> if the treemap is built from the root node of the tree model.
     * @see #setFocus
     */
    public final TreePath getFocus() {
        return focus;
    }

    /**
     * Returns the depth of the focus in the tree model, or 0 if no focus is set.
     * @see #setFocus
     */
    public final int getFocusLevel() {
        return focus != null
            ? focus.getPathCount() - 1
            : 0;
    }

    /**
     * Sets the path of the node whose subtree is displayed.
     * <code>null</code> means that the root of the tree model is displayed.
     * If the path does not correspond to a path in the tree model, the focus is cleared.
     */
    public void setFocus(TreePath focus) {
        if (this.focus != null
            ? ! this.focus.equals(focus)
            : focus != null || focusCleared) {
            int oldFocusLevel = getFocusLevel();
            pendingFocusEvent = new TreemapFocusEvent(getChart(), this, 61, this.focus, focus);
            this.focus = focus;
            focusCleared = false;
            int newFocusLevel = getFocusLevel();
            // do updates
            invalidateLayout();
            // the styles may depend on the focus level
            if (newFocusLevel != oldFocusLevel && usesFocusLevel) {
                IlvCSSBeans beans = IlvStylingSupport.get(getChart());
                if (beans != null) {
                    beans.clear();
                }
            }
            clearObjectStyles();
            markCSSDirty();
            markRepaintNeeded();
            markLegendDirty();
            // flush
            refreshCSSIfDirty();
            firePendingFocusEvent();
            // flush damage
            repaintIfNeeded();
            // flush legend
            fireLegendChangeIfDirty();
        }
    }

    // resets the focus after it was found not to match the tree model
    private void clearFocus() {
        pendingFocusEvent = new TreemapFocusEvent(getChart(), this, 62, this.focus, null);
        focus = null;
        focusCleared = true;
        // do updates
        invalidateLayout();
        clearObjectStyles();
        markRepaintNeeded();
        markLegendDirty();
        // flush
        firePendingFocusEvent();
        // flush damage
        repaintIfNeeded();
        // flush legend
        fireLegendChangeIfDirty();
    }

    // computes the path of the treemap root based on focus
    private TreePath resolveFocusPath(IlvTreeListModel treeModel) {
        if (focusCleared)
            return null;
        else
        if (focus != null) {
            Object[] objects = focus.getPath();
            // this is the actual root object of the tree model
            Object root = treeModel.getRoot();
            if (objects[0] == root) {
                // check that each element is a child of the previous one
                int i = 1;
                while (i < objects.length) {
                    List children = treeModel.getChildren(objects[i - 1]);
                    if (! children.contains(objects[i])) {
                        clearFocus();
                        return null;
                    }
                    i++;
                }
                return focus;
            }
            else {
                clearFocus();
                return null;
            }
        }
        else {
            // this is the actual root object of the tree model
            Object root = treeModel.getRoot();
            return root != null ? new TreePath(root) : null;
        }
    }

    // --------------------------------------------------------------------------
    // layout properties
    // --------------------------------------------------------------------------

    /**
     * Returns the packing of this treemap renderer.
     * @see #DEFAULT_PACKING
     * @see #setPacking
     */
    public final IlvTreemapPacking getPacking() {
        return packing;
    }

    /**
     * Sets the packing of this renderer.
     * @see #SQUARIFIED_CORNER_PACKING
     * @see #ALTERNATING_PACKING
     * @see #BAR_PACKING
     */
    public void setPacking(IlvTreemapPacking packing) {
        if (packing == null)
            throw new IllegalArgumentException("invalid packing");
        else
        if (packing != this.packing) {
            this.packing = packing;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the primary direction of the treemap.
     * @see #setPrimaryDirection
     */
    public final int getPrimaryDirection() {
        return primaryDirection;
    }

    /**
     * Returns the primary direction, where the default direction is resolved
     * according to the component orientation of the chart.
     * @see #getPrimaryDirection
     */
    public int getResolvedPrimaryDirection() {
        int val = getPrimaryDirection();
        if (val == IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION)
            return ((Component) getChart()).getComponentOrientation().isLeftToRight()
                ? 4
                : 2;
        else
            return val;
    }

    /**
     * Sets the primary direction of the treemap.
     * @throws IllegalArgumentException if the direction is invalid.
     * @see #getPrimaryDirection
     */
    public void setPrimaryDirection(int direction) {
        switch (direction) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 11:
            break;
        default:
            throw new IllegalArgumentException("invalid direction");
        }
        if (direction != primaryDirection) {
            primaryDirection = direction;
            invalidateMarginGeometry();
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the secondary direction of the treemap.
     * @see #setSecondaryDirection
     */
    public final int getSecondaryDirection() {
        return secondaryDirection;
    }

    /**
     * Returns the secondary direction, where the default direction is resolved
     * according to the component orientation of the chart.
     * @see #getSecondaryDirection
     */
    public int getResolvedSecondaryDirection() {
        int val = getSecondaryDirection();
        if (val == 11)
            return ((Component) getChart()).getComponentOrientation().isLeftToRight()
                ? 4
                : 2;
        else
            return val;
    }

    /**
     * Sets the secondary direction of the treemap.
     * @throws IllegalArgumentException if the direction is invalid.
     * @see #getSecondaryDirection
     */
    public void setSecondaryDirection(int direction) {
        switch (direction) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 11:
            break;
        default:
            throw new IllegalArgumentException("invalid direction");
        }
        if (direction != secondaryDirection) {
            secondaryDirection = direction;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the leading margin proportion.
     * @see #setLeadingMarginProportion
     */
    public final double getLeadingMarginProportion() {
        return leadingMarginProportion;
    }

    /**
     * Sets the leading margin proportion, a value between 0 and 1.
     * @throws IllegalArgumentException if the value is not between 0 and 1.
     */
    public void setLeadingMarginProportion(double leadingMarginProportion) {
        if (! (leadingMarginProportion >= 0 && leadingMarginProportion <= 1))
            throw new IllegalArgumentException("invalid proportion");
        else
        if (leadingMarginProportion != this.leadingMarginProportion) {
            this.leadingMarginProportion = leadingMarginProportion;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the trailing margin proportion.
     * @see #setTrailingMarginProportion
     */
    public final double getTrailingMarginProportion() {
        return trailingMarginProportion;
    }

    /**
     * Sets the trailing margin proportion, a value between 0 and 1.
     * @throws IllegalArgumentException if the value is not between 0 and 1.
     */
    public void setTrailingMarginProportion(double trailingMarginProportion) {
        if (! (trailingMarginProportion >= 0 && trailingMarginProportion <= 1))
            throw new IllegalArgumentException("invalid proportion");
        else
        if (trailingMarginProportion != this.trailingMarginProportion) {
            this.trailingMarginProportion = trailingMarginProportion;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the left margin proportion, which depends on the
     * component orientation when the default primary direction is used.
     */
    public final double getLeftMarginProportion() {
        if (getPrimaryDirection() == IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION
            && ! ((Component) getChart()).getComponentOrientation().isLeftToRight())
            return getTrailingMarginProportion();
        else
            return getLeadingMarginProportion();
    }

    /**
     * Returns the right margin proportion, which depends on the
     * component orientation when the default primary direction is used.
     */
    public final double getRightMarginProportion() {
        if (getPrimaryDirection() == IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION
            && ! ((Component) getChart()).getComponentOrientation().isLeftToRight())
            return getLeadingMarginProportion();
        else
            return getTrailingMarginProportion();
    }

    /**
     * Returns the bottom margin proportion.
     * @see #setBottomMarginProportion
     */
    public final double getBottomMarginProportion() {
        return bottomMarginProportion;
    }

    /**
     * Sets the bottom margin proportion, a value between 0 and 1.
     * @throws IllegalArgumentException if the value is not between 0 and 1.
     */
    public void setBottomMarginProportion(double bottomMarginProportion) {
        if (! (bottomMarginProportion >= 0 && bottomMarginProportion <= 1))
            throw new IllegalArgumentException("invalid proportion");
        else
        if (bottomMarginProportion != this.bottomMarginProportion) {
            this.bottomMarginProportion = bottomMarginProportion;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the top margin proportion.
     * @see #setTopMarginProportion
     */
    public final double getTopMarginProportion() {
        return topMarginProportion;
    }

    /**
     * Sets the top margin proportion, a value between 0 and 1.
     * @throws IllegalArgumentException if the value is not between 0 and 1.
     */
    public void setTopMarginProportion(double topMarginProportion) {
        if (! (topMarginProportion >= 0 && topMarginProportion <= 1))
            throw new IllegalArgumentException("invalid proportion");
        else
        if (topMarginProportion != this.topMarginProportion) {
            this.topMarginProportion = topMarginProportion;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the margin reduction factor.
     * @see #setMarginReductionFactor
     */
    public final double getMarginReductionFactor() {
        return marginReductionFactor;
    }

    /**
     * Sets the margin reduction factor.
     * @throws IllegalArgumentException if the factor is negative.
     */
    public void setMarginReductionFactor(double factor) {
        if (factor >= 0) {
            if (factor != marginReductionFactor) {
                marginReductionFactor = factor;
                invalidateMarginGeometry();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid margin reduction factor");
    }

    /**
     * Returns the maximum size, in pixels, of the leading margin.
     * @see #setMaximumLeadingMargin
     */
    public final double getMaximumLeadingMargin() {
        return maximumLeadingMargin;
    }

    /**
     * Sets the maximum size, in pixels, of the leading margin.
     * @throws IllegalArgumentException if the value is negative.
     */
    public void setMaximumLeadingMargin(double maximum) {
        if (maximum >= 0) {
            if (maximum != maximumLeadingMargin) {
                maximumLeadingMargin = maximum;
                invalidateMarginGeometry();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid maximum");
    }

    /**
     * Returns the maximum size, in pixels, of the trailing margin.
     * @see #setMaximumTrailingMargin
     */
    public final double getMaximumTrailingMargin() {
        return maximumTrailingMargin;
    }

    /**
     * Sets the maximum size, in pixels, of the trailing margin.
     * @throws IllegalArgumentException if the value is negative.
     */
    public void setMaximumTrailingMargin(double maximum) {
        if (maximum >= 0) {
            if (maximum != maximumTrailingMargin) {
                maximumTrailingMargin = maximum;
                invalidateMarginGeometry();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid maximum");
    }

    /**
     * Returns the maximum size of the left margin, which depends on the
     * component orientation when the default primary direction is used.
     */
    public final double getMaximumLeftMargin() {
        if (getPrimaryDirection() == IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION
            && ! ((Component) getChart()).getComponentOrientation().isLeftToRight())
            return getMaximumTrailingMargin();
        else
            return getMaximumLeadingMargin();
    }

    /**
     * Returns the maximum size of the right margin, which depends on the
     * component orientation when the default primary direction is used.
     */
    public final double getMaximumRightMargin() {
        if (getPrimaryDirection() == IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION
            && ! ((Component) getChart()).getComponentOrientation().isLeftToRight())
            return getMaximumLeadingMargin();
        else
            return getMaximumTrailingMargin();
    }

    /**
     * Returns the maximum size, in pixels, of the bottom margin.
     * @see #setMaximumBottomMargin
     */
    public final double getMaximumBottomMargin() {
        return maximumBottomMargin;
    }

    /**
     * Sets the maximum size, in pixels, of the bottom margin.
     * @throws IllegalArgumentException if the value is negative.
     */
    public void setMaximumBottomMargin(double maximum) {
        if (maximum >= 0) {
            if (maximum != maximumBottomMargin) {
                maximumBottomMargin = maximum;
                invalidateMarginGeometry();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid maximum");
    }

    /**
     * Returns the maximum size, in pixels, of the top margin.
     * @see #setMaximumTopMargin
     */
    public final double getMaximumTopMargin() {
        return maximumTopMargin;
    }

    /**
     * Sets the maximum size, in pixels, of the top margin.
     * @throws IllegalArgumentException if the value is negative.
     */
    public void setMaximumTopMargin(double maximum) {
        if (maximum >= 0) {
            if (maximum != maximumTopMargin) {
                maximumTopMargin = maximum;
                invalidateMarginGeometry();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid maximum");
    }

    /**
     * Returns whether margins are used around the root node.
     * @see #setUseMarginsOnRoot
     */
    public final boolean isUseMarginsOnRoot() {
        return useMarginsOnRoot;
    }

    /**
     * Sets whether margins are used around the root node.
     * @see #isUseMarginsOnRoot
     */
    public void setUseMarginsOnRoot(boolean enabled) {
        if (enabled != useMarginsOnRoot) {
            useMarginsOnRoot = enabled;
            invalidateLayout();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the proportion of the margin drawn by the parent of the focus
     * node, when a focus other than the model root is set.
     * @see #setFocus
     */
    public final double getFocusParentMarginProportion() {
        return focusParentMarginProportion;
    }

    /**
     * Sets the focus parent margin proportion, a value between 0 and 1.
     * @throws IllegalArgumentException if the value is not between 0 and 1.
     */
    public void setFocusParentMarginProportion(double proportion) {
        if (proportion >= 0 && proportion <= 1) {
            if (proportion != focusParentMarginProportion) {
                boolean hadFocusParentMargin = hasFocusParentMargin();
                focusParentMarginProportion = proportion;
                TreePath path = resolveFocusPath(getTreeListModel());
                if (path != null && path.getParentPath() != null) {
                    invalidateLayout();
                    if (hasFocusParentMargin() != hadFocusParentMargin) {
                        resetFocusParentStyles();
                    }
                    markRepaintNeeded();
                    repaintIfNeeded();
                }
            }
        }
        else
            throw new IllegalArgumentException("invalid proportion");
    }

    /**
     * Returns the maximum size, in pixels, of the focus parent margin.
     * @see #setMaximumFocusParentMargin
     */
    public final double getMaximumFocusParentMargin() {
        return maximumFocusParentMargin;
    }

    /**
     * Sets the maximum size, in pixels, of the focus parent margin.
     * @throws IllegalArgumentException if the value is negative.
     */
    public void setMaximumFocusParentMargin(double maximum) {
        if (maximum >= 0) {
            if (maximum != maximumFocusParentMargin) {
                boolean hadFocusParentMargin = hasFocusParentMargin();
                maximumFocusParentMargin = maximum;
                TreePath path = resolveFocusPath(getTreeListModel());
                if (path != null && path.getParentPath() != null) {
                    invalidateLayout();
                    if (hasFocusParentMargin() != hadFocusParentMargin) {
                        resetFocusParentStyles();
                    }
                    markRepaintNeeded();
                    repaintIfNeeded();
                }
            }
        }
        else
            throw new IllegalArgumentException("invalid maximum");
    }

    // tests whether a margin is drawn by the parent of the focus node
    private boolean hasFocusParentMargin() {
        return (getFocusParentMarginProportion() > 0 && getMaximumFocusParentMargin() > 0);
    }

    // --------------------------------------------------------------------------
    // color properties
    // --------------------------------------------------------------------------

    /**
     * Returns the color scheme of this treemap renderer.
     * @see #DEFAULT_COLORSCHEME
     * @see #setColorScheme
     */
    public final IlvColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Sets the color scheme of this renderer. The argument must be
     * <code>COLORSCHEME_CONSTANT</code>, <code>COLORSCHEME_DEPTH</code>,
     * or an <code>IlvValueColorScheme</code>.
     * @throws IllegalArgumentException if the color scheme is not supported.
     * @see #getColorScheme
     */
    public void setColorScheme(IlvColorScheme scheme) {
        if (scheme != IlvTreemapChartRenderer.COLORSCHEME_CONSTANT
            && scheme != IlvTreemapChartRenderer.COLORSCHEME_DEPTH
            && ! (scheme instanceof IlvValueColorScheme))
            throw new IllegalArgumentException("invalid color scheme: " + scheme);
        else
        if (scheme != colorScheme) {
            colorScheme = scheme;
            invalidateColorDistribution();
            markRepaintNeeded();
            markLegendDirty();
            repaintIfNeeded();
            // wake up legend
            fireLegendChangeIfDirty();
        }
    }

    /**
     * Returns the color used when the color column contains <code>NaN</code>.
     * @see #setColorForNaN
     * @see #DEFAULT_COLOR_FOR_NAN
     */
    public final Color getColorForNaN() {
        return colorForNaN;
    }

    /**
     * Sets the color used when the color column contains <code>NaN</code>.
     * @see #getColorForNaN
     */
    public void setColorForNaN(Color color) {
        if (color != this.colorForNaN) {
            this.colorForNaN = color;
            if (colorScheme != COLORSCHEME_CONSTANT
                && colorScheme != COLORSCHEME_DEPTH) {
                markRepaintNeeded();
                repaintIfNeeded();
            }
        }
    }

    /**
     * Returns the stroke threshold, in pixels.
     * @see #setStrokeThreshold
     */
    public final int getStrokeThreshold() {
        return strokeThreshold;
    }

    /**
     * Sets the stroke threshold. A filled cell whose width or height is not
     * greater than the threshold is drawn without stroke.
     * @see #getStrokeThreshold
     */
    public void setStrokeThreshold(int strokeThreshold) {
        if (strokeThreshold != this.strokeThreshold) {
            this.strokeThreshold = strokeThreshold;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    // --------------------------------------------------------------------------
    // rendering hints and annotations
    // --------------------------------------------------------------------------

    /**
     * Sets the default rendering hint of this renderer.
     * @see #setRenderingHint(Object, IlvDataRenderingHint)
     * @see #getRenderingHint(Object)
     */
    @Override
    public void setRenderingHint(IlvDataRenderingHint hint) {
        super.setRenderingHint(hint);
    }

    /**
     * Returns the rendering hint used for the specified object: the hint set for
     * the object, else the default hint, else the CSS style of the object.
     * @see #setRenderingHint(Object, IlvDataRenderingHint)
     */
    public final IlvDataRenderingHint getRenderingHint(Object object) {
        Object result = renderingHints.get(object);
        if (result != null)
            return (IlvDataRenderingHint) result;
        else {
            IlvDataRenderingHint hint = getRenderingHint();
            if (hint != null)
                return hint;
            else {
                // check object style
                IlvDataModelStyle modelStyle = getModelStyle();
                if (modelStyle != null) {
                    IlvDataObjectStyle objectStyle = modelStyle.getObjectStyle(object);
                    if (objectStyle != null)
                        return objectStyle;
                }
                return null;
            }
        }
    }

    /**
     * Sets the rendering hint of the specified object. <code>null</code>
     * removes it.
     * @see #getRenderingHint(Object)
     */
    public void setRenderingHint(Object object, IlvDataRenderingHint hint) {
        if (hint != renderingHints.get(object)) {
            if (hint != null)
                renderingHints.put(object, hint);
            else
                renderingHints.remove(object);
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Sets the rendering hint of the object at the specified index in the
     * flat model of the data source.
     * @see #setRenderingHint(Object,IlvDataRenderingHint)
     */
    public void setRenderingHint(int index, IlvDataRenderingHint hint) {
        setRenderingHint(treeTableDataSource.getFlatModel().getObjects().get(index), hint);
    }

    // returns true if some rendering hints may apply
    boolean hasRenderingHints() {
        if (getRenderingHint() != null)
            return true;
        else
        if (! renderingHints.isEmpty())
            return true;
        else {
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                Map objectStyles = modelStyle.getObjectStyles();
                if (objectStyles != null && ! objectStyles.isEmpty())
                    return true;
                else
                if (modelStyle != null)
                    return true;
            }
            return false;
        }
    }

    // returns the style of a node, or the default style if the node has no rendering hint
    IlvStyle getStyleForObject(IlvTreeListModel model, Object object, TreePath path, IlvStyle defaultStyle) {
        IlvStyle result = defaultStyle;
        if (hasRenderingHints()) {
            IlvDataRenderingHint hint = getRenderingHint(object);
            if (hint != null) {
                result = hint.getStyle(new IlvDisplayObjectArea(this, model, object, path), defaultStyle);
            }
        }
        return result;
    }

    /**
     * Sets the default annotation of this renderer.
     * @see #setAnnotation(Object, IlvDataAnnotation)
     * @see #getAnnotation(Object)
     */
    @Override
    public void setAnnotation(IlvDataAnnotation annotation) {
        super.setAnnotation(annotation);
    }

    /**
     * Returns the annotation used for the specified object: the annotation set
     * for the object, else the default annotation, else the annotation of the
     * CSS style of the object, else the annotation of the model style.
     * @see #setAnnotation(Object, IlvDataAnnotation)
     */
    public final IlvDataAnnotation getAnnotation(Object object) {
        Object result = annotations.get(object);
        if (result != null)
            return (IlvDataAnnotation) result;
        else {
            // default annotation, maybe
            IlvDataAnnotation annotation = getAnnotation();
            if (annotation != null)
                return annotation;
            else {
                // check object style
                IlvDataModelStyle modelStyle = getModelStyle();
                if (modelStyle != null) {
                    IlvDataPointStyle objectStyle = modelStyle.getObjectStyle(object);
                    if (objectStyle != null) {
                        annotation = objectStyle.getAnnotation();
                        if (annotation != null)
                            return annotation;
                    }
                    // check model annotation
                    annotation = modelStyle.getAnnotation();
                    if (annotation != null)
                        return annotation;
                }
                return null;
            }
        }
    }

    /**
     * Sets the annotation of the specified object. <code>null</code> removes it.
     * @see #getAnnotation(Object)
     */
    public void setAnnotation(Object object, IlvDataAnnotation annotation) {
        if (annotation != annotations.get(object)) {
            if (annotation != null)
                annotations.put(object, annotation);
            else
                annotations.remove(object);
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Sets the annotation of the object at the specified index in the
     * flat model of the data source.
     * @see #setAnnotation(Object,IlvDataAnnotation)
     */
    public void setAnnotation(int index, IlvDataAnnotation annotation) {
        setAnnotation(treeTableDataSource.getFlatModel().getObjects().get(index), annotation);
    }

    // returns true if some annotations may apply
    boolean hasAnnotations() {
        if (getAnnotation() != null)
            return true;
        else
        if (! annotations.isEmpty())
            return true;
        else {
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                if (modelStyle.holdsAnnotation()) {
                    return true;
                }
            }
            return false;
        }
    }

    // --------------------------------------------------------------------------
    // label properties
    // --------------------------------------------------------------------------

    /**
     * Returns the horizontal alignment of the labels.
     * @see #DEFAULT_LABEL_ALIGNMENT_X
     * @see #setLabelAlignmentX
     */
    public final int getLabelAlignmentX() {
        return labelAlignmentX;
    }

    // resolves the orientation-dependent horizontal alignments
    private int resolveLabelAlignmentX() {
        int align = getLabelAlignmentX();
        if (align == 10)
            return ((Component) getChart()).getComponentOrientation().isLeftToRight()
                ? 2
                : 4;
        else
        if (align == 11)
            return ((Component) getChart()).getComponentOrientation().isLeftToRight()
                ? 4
                : 2;
        else
            return align;
    }

    /**
     * Sets the horizontal alignment of the labels.
     * @throws IllegalArgumentException if the alignment is invalid.
     * @see #getLabelAlignmentX
     */
    public void setLabelAlignmentX(int alignmentX) {
        switch (alignmentX) {
        case 0:
        case 2:
        case 4:
        case 10:
        case 11:
            break;
        default:
            throw new IllegalArgumentException("invalid alignment");
        }
        if (alignmentX != labelAlignmentX) {
            labelAlignmentX = alignmentX;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the vertical alignment of the labels.
     * @see #DEFAULT_LABEL_ALIGNMENT_Y
     * @see #setLabelAlignmentY
     */
    public final int getLabelAlignmentY() {
        return labelAlignmentY;
    }

    /**
     * Sets the vertical alignment of the labels.
     * @throws IllegalArgumentException if the alignment is invalid.
     * @see #getLabelAlignmentY
     */
    public void setLabelAlignmentY(int alignmentY) {
        switch (alignmentY) {
        case 0:
        case 1:
        case 3:
            break;
        default:
            throw new IllegalArgumentException("invalid alignment");
        }
        if (alignmentY != labelAlignmentY) {
            labelAlignmentY = alignmentY;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Returns the label format. The default is <code>null</code>.
     * @see #setLabelFormat
     */
    public final Format getLabelFormat() {
        return labelFormat;
    }

    /**
     * Sets the label format.
     * @see #getLabelFormat
     */
    public void setLabelFormat(Format labelFormat) {
        if (labelFormat != this.labelFormat) {
            this.labelFormat = labelFormat;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Returns whether annotations are clipped to the rectangle of their node.
     * @see #setAnnotationClipping
     */
    public final boolean isAnnotationClipping() {
        return annotationClipping;
    }

    /**
     * Sets whether annotations are clipped to the rectangle of their node.
     * @see #isAnnotationClipping
     */
    public void setAnnotationClipping(boolean clip) {
        if (clip != annotationClipping) {
            annotationClipping = clip;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /**
     * Returns whether annotations that do not fit in the rectangle of their
     * node are drawn.
     * @see #setClippedAnnotationVisibility
     */
    public final boolean getClippedAnnotationVisibility() {
        return clippedAnnotationVisibility;
    }

    /**
     * Sets whether annotations that do not fit in the rectangle of their
     * node are drawn.
     * @see #getClippedAnnotationVisibility
     */
    public void setClippedAnnotationVisibility(boolean visibility) {
        if (visibility != clippedAnnotationVisibility) {
            clippedAnnotationVisibility = visibility;
            markRepaintNeeded();
            repaintIfNeeded();
        }
    }

    /** Value that indicates that annotations are drawn at all levels. */
    public static final int VISIBILITY_ALL = Integer.MAX_VALUE;

    /** Value that indicates that an annotation is not drawn if it intersects
     * the annotation of its parent or does not fit in its node. */
    public static final int VISIBILITY_SMART = -2;

    /** Value that indicates that no annotation is drawn. */
    public static final int VISIBILITY_NONE = -1;

    /** Default annotation visibility. */
    public static final int DEFAULT_ANNOTATION_VISIBILITY = VISIBILITY_ALL;

    /**
     * Returns the annotation visibility: the deepest level at which annotations
     * are drawn, or one of <code>VISIBILITY_ALL</code>, <code>VISIBILITY_SMART</code>
     * and <code>VISIBILITY_NONE</code>.
     * @see #setAnnotationVisibility
     */
    public final int getAnnotationVisibility() {
        return annotationVisibility;
    }

    /**
     * Sets the annotation visibility.
     * @throws IllegalArgumentException if the value is negative and is not
     * <code>VISIBILITY_SMART</code> or <code>VISIBILITY_NONE</code>.
     * @see #getAnnotationVisibility
     */
    public void setAnnotationVisibility(int depth) {
        if (depth >= 0 || depth == VISIBILITY_SMART || depth == VISIBILITY_NONE) {
            if (depth != annotationVisibility) {
                annotationVisibility = depth;
                markRepaintNeeded();
                repaintIfNeeded();
            }
        }
        else
            throw new IllegalArgumentException("invalid visibility");
    }

    /**
     * Returns the legend label format. The default is <code>null</code>.
     * @see #setLegendLabelFormat
     */
    public final Format getLegendLabelFormat() {
        return legendLabelFormat;
    }

    /**
     * Sets the legend label format.
     * @see #getLegendLabelFormat
     */
    public void setLegendLabelFormat(Format labelFormat) {
        if (labelFormat != legendLabelFormat) {
            legendLabelFormat = labelFormat;
            markLegendDirty();
            fireLegendChangeIfDirty();
        }
    }

    // --------------------------------------------------------------------------
    // application of CSS styles
    // --------------------------------------------------------------------------

    // applies CSS styles to the displayed nodes
    private void applyCSSToPath(IlvChart chart, IlvStylingSupport support, boolean partial, IlvCSSModel css, IlvTreeListModel model, HashMap result) {
        TreePath path = resolveFocusPath(model);
        if (path != null) {
            TreePath rootPath = path;
            int index = path.getPathCount() - 1;
            while (index > 0) {
                rootPath = rootPath.getParentPath();
                index--;
            }
            if (path.getParentPath() != null) {
                if (hasFocusParentMargin()) {
                    applyCSSToNode(path.getParentPath(), chart, support, partial, css, rootPath, model, result);
                }
            }
            applyCSSToSubtree(path, chart, support, partial, css, rootPath, model, result);
        }
    }

    // applies CSS styles to the subtree of the specified path
    private static void applyCSSToSubtree(TreePath rpath, IlvChart chart, IlvStylingSupport support, boolean partial, IlvCSSModel css, TreePath rootPath, IlvTreeListModel model, HashMap result) {
        applyCSSToNode(rpath, chart, support, partial, css, rootPath, model, result);
        Iterator iterator = model.getChildren(rpath.getLastPathComponent()).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            applyCSSToSubtree(rpath.pathByAddingChild(child), chart, support, partial, css, rootPath, model, result);
        }
    }

    // applies CSS style to the node of the specified path or clears the style
    private static void applyCSSToNode(TreePath rpath, IlvChart chart, IlvStylingSupport support, boolean partial, IlvCSSModel css, TreePath rootPath, IlvTreeListModel model, HashMap result) {
        if (partial)
            ((IlvCSS) support).clear(rpath);
        Object last = rpath.getLastPathComponent();
        String[] pseudoClasses = chart.getPseudoClasses(last);
        IlvApplicableDeclarationCollection adc = ((IlvCSS) support).getDeclarations(css, rootPath, rpath, pseudoClasses);
        adc.reset();
        if (adc.next()) {
            // create style anew
            IlvDataObjectStyle objectStyle = new IlvDataObjectStyle(model, last, rpath);
            // apply CSS declarations to this object style
            ((IlvBeansInterpretation) support).createBeanAndApplyDeclarations(css, rootPath, rpath, objectStyle, true, pseudoClasses);
            result.put(last, objectStyle);
        }
        else
            result.remove(last);
    }

    // whether the object styles must be rebuilt
    private transient boolean cssDirty;

    // marks the object styles for rebuilding
    private void markCSSDirty() {
        cssDirty = true;
    }

    // rebuilds the object styles
    private void rebuildCSSStyles() {
        IlvChart chart = getChart();
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        if (support != null) {
            // clear existing styles and declarations
            ((IlvCSSBeans) support).clear();
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                IlvTreeListModel model = getTreeListModel();
                IlvDataColumnInfo cssColumn = cssClassesFunctional.getColumn();
                int cssColumnIndex = cssColumn != null ? IlvColumnUtilities.getColumnIndex(model, cssColumn) : -1;
                modelStyle.setModel(model);
                modelStyle.setCSSClassesColumnIndex(cssColumnIndex);
                // apply object styles
                HashMap result = (HashMap) modelStyle.getObjectStyles();
                applyCSSToPath(chart, support, false, modelStyle.getObjectCSSModel(getFocusLevel()), model, result);
                markRepaintNeeded();
            }
        }
        cssDirty = false;
    }

    // rebuilds the object styles if they are marked
    private void refreshCSSIfDirty() {
        if (cssDirty)
            rebuildCSSStyles();
    }

    // clears cached CSS styles related to a given node
    private void clearStylesForPath(TreePath path) {
        IlvStylingSupport support = IlvStylingSupport.get(getChart());
        if (support != null) {
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                IlvTreeListModel model = getTreeListModel();
                TreePath rootPath = resolveFocusPath(model);
                // only if the path and the displayed root are related
                if (rootPath != null && (rootPath.isDescendant(path) || path.isDescendant(rootPath))) {
                    HashMap styles = (HashMap) modelStyle.getObjectStyles();
                    if (rootPath.getParentPath() != null) {
                        if (hasFocusParentMargin()) {
                            if (path.isDescendant(rootPath.getParentPath())) {
                                clearStyleForNode(rootPath.getParentPath(), support, styles);
                            }
                        }
                    }
                    if (path.isDescendant(rootPath)) {
                        clearStylesForSubtree(rootPath, model, support, styles);
                    }
                    else
                    if (rootPath.isDescendant(path)) {
                        clearStylesForSubtree(path, model, support, styles);
                    }
                }
            }
        }
    }

    private static void clearStylesForSubtree(TreePath rpath, IlvTreeListModel model, IlvStylingSupport support, HashMap styles) {
        clearStyleForNode(rpath, support, styles);
        Iterator iterator = model.getChildren(rpath.getLastPathComponent()).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            clearStylesForSubtree(rpath.pathByAddingChild(child), model, support, styles);
        }
    }

    private static void clearStyleForNode(TreePath rpath, IlvStylingSupport support, HashMap styles) {
        // remove cached style first
        styles.remove(rpath.getLastPathComponent());
        // clear declarations
        ((IlvCSS) support).clear(rpath);
    }

    private void clearObjectStyles() {
        IlvCSSBeans cssSupport = (IlvCSSBeans) IlvStylingSupport.get(getChart());
        if (cssSupport != null) {
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                modelStyle.getObjectStyles().clear();
            }
            cssSupport.clear();
        }
    }

    // recomputes the CSS styles related to the specified path,
    // for the whole subtree if deep is true
    private void updateStylesForPath(TreePath path, boolean deep, boolean partial) {
        IlvChart chart = getChart();
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        if (support != null) {
            IlvDataModelStyle modelStyle = getModelStyle();
            if (modelStyle != null) {
                IlvTreeListModel model = getTreeListModel();
                TreePath rootPath = resolveFocusPath(model);
                if (rootPath != null) {
                    TreePath pathRoot = rootPath;
                    int index = rootPath.getPathCount() - 1;
                    while (index > 0) {
                        pathRoot = pathRoot.getParentPath();
                        index--;
                    }
                    IlvCSSModel css = modelStyle.getObjectCSSModel(getFocusLevel());
                    HashMap styles = (HashMap) modelStyle.getObjectStyles();
                    if (rootPath.getParentPath() != null) {
                        if (hasFocusParentMargin()) {
                            if ((deep ? path.isDescendant(rootPath.getParentPath()) : path.equals(rootPath.getParentPath()))) {
                                applyCSSToNode(rootPath.getParentPath(), chart, support, partial, css, pathRoot, model, styles);
                                markRepaintNeeded();
                            }
                        }
                    }
                    if (deep) {
                        if (path.isDescendant(rootPath)) {
                            applyCSSToSubtree(rootPath, chart, support, partial, css, pathRoot, model, styles);
                            markRepaintNeeded();
                        }
                        else
                        if (rootPath.isDescendant(path)) {
                            applyCSSToSubtree(path, chart, support, partial, css, pathRoot, model, styles);
                            markRepaintNeeded();
                        }
                    }
                    else {
                        if (rootPath.isDescendant(path)) {
                            applyCSSToNode(path, chart, support, partial, css, pathRoot, model, styles);
                            markRepaintNeeded();
                        }
                    }
                }
            }
        }
    }

    // recomputes or clears the CSS style of the focus parent node
    private void resetFocusParentStyles() {
        TreePath path = resolveFocusPath(getTreeListModel());
        if (path != null && path.getParentPath() != null) {
            IlvStylingSupport support = IlvStylingSupport.get(getChart());
            if (support != null) {
                IlvDataModelStyle modelStyle = getModelStyle();
                if (modelStyle != null) {
                    HashMap styles = (HashMap) modelStyle.getObjectStyles();
                    if (hasFocusParentMargin()) {
                        updateStylesForPath(path.getParentPath(), false, true);
                    }
                    else {
                        clearStyleForNode(path.getParentPath(), support, styles);
                    }
                }
            }
        }
    }

    // --------------------------------------------------------------------------
    // layout
    // --------------------------------------------------------------------------

    // depths measured on the tree model
    private static class TreeStructure {

        int minDepth;     // minimum depth of a node that is not a cluster node
        int minLeafDepth; // minimum depth of a leaf
        int maxDepth;     // maximum depth of a node

    }

    // plot area geometry used by the packing
    class MarginGeometry {

        final double reductionFactor;
        final Rectangle plotRect;
        final int plotWidth;
        final int plotHeight;
        final double aspectRatio;
        final double leftMarginRatio;
        final double rightMarginRatio;
        final double bottomMarginRatio;
        final double topMarginRatio;

        MarginGeometry() {
            reductionFactor = getMarginReductionFactor();
            plotRect = getPlotRect();
            plotWidth = plotRect.width;
            plotHeight = plotRect.height;
            aspectRatio = ((double) plotWidth) / plotHeight;
            leftMarginRatio = plotWidth > 0 ? getMaximumLeftMargin() / plotWidth : 0;
            rightMarginRatio = plotWidth > 0 ? getMaximumRightMargin() / plotWidth : 0;
            bottomMarginRatio = plotHeight > 0 ? getMaximumBottomMargin() / plotHeight : 0;
            topMarginRatio = plotHeight > 0 ? getMaximumTopMargin() / plotHeight : 0;
        }

    }

    // geometry available to the packing algorithm while a layout is computed
    MarginGeometry marginGeometry;

    // layout computed by the last draw
    private transient HashMap cachedLayout;
    private transient MarginGeometry cachedMarginGeometry;

    // creates the graphic objects of a subtree; a node's area is its own area plus the areas of its children
    private static IlvTreemapGraphicObject buildGraphicObject(Object object, IlvTreeListModel model, IlvTreeListModel original, int areaColumnIndex, HashMap layout) {
        double weight;
        if (areaColumnIndex >= 0) {
            weight = model.getDoubleAt(object, areaColumnIndex);
            if (Double.isNaN(weight))
                weight = 0;
        }
        else
        if (object instanceof IlvClusterNode && ((IlvClusterNode) object).getPartitionedModel() == original)
            weight = 0;
        else
            weight = 1;
        Iterator iterator = model.getChildren(object).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            weight += buildGraphicObject(child, model, original, areaColumnIndex, layout).getTotalArea();
        }
        IlvTreemapGraphicObject graphicObject = new IlvTreemapGraphicObject(weight);
        layout.put(object, graphicObject);
        return graphicObject;
    }

    // populates the specified output map with graphic object instances
    private void buildGraphicObjects(IlvTreeListModel model, IlvTreeListModel original, int areaColumnIndex, HashMap layout) {
        TreePath rootPath = resolveFocusPath(model);
        if (rootPath != null) {
            if (rootPath.getParentPath() != null) {
                if (hasFocusParentMargin()) {
                    layout.put(rootPath.getParentPath().getLastPathComponent(), new IlvTreemapGraphicObject(0));
                }
            }
            Object root = rootPath.getLastPathComponent();
            buildGraphicObject(root, model, original, areaColumnIndex, layout);
        }
    }

    // measures the depths of the tree model
    private static TreeStructure buildTreeStructure(IlvTreeListModel model, IlvTreeListModel original) {
        Object root = model.getRoot();
        if (root != null) {
            TreeStructure result = new TreeStructure();
            result.minDepth = Integer.MAX_VALUE;
            result.minLeafDepth = Integer.MAX_VALUE;
            result.maxDepth = 0;
            measureTree(root, 0, model, original, result);
            return result;
        }
        else
            return null;
    }

    // recursive method that measures the minimum and maximum depths of the model
    private static void measureTree(Object object, int depth, IlvTreeListModel model, IlvTreeListModel original, TreeStructure result) {
        List list = model.getChildren(object);
        // test on minimum depth
        if (! (object instanceof IlvClusterNode && ((IlvClusterNode) object).getPartitionedModel() == original)) {
            if (result.minDepth > depth)
                result.minDepth = depth;
        }
        // test on minimum leaf depth
        if (list.isEmpty() && result.minLeafDepth > depth)
            result.minLeafDepth = depth;
        // test on maximum depth
        if (result.maxDepth < depth)
            result.maxDepth = depth;
        depth++;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            measureTree(child, depth, model, original, result);
        }
    }

    // computes the geometry of all graphic objects of the layout
    private void layoutTreemap(MarginGeometry m, IlvTreeListModel model, HashMap layout) {
        TreePath path = resolveFocusPath(model);
        if (path != null) {
            marginGeometry = m;
            double xmin = 0, xmax = 1, ymin = 0, ymax = 1;
            if (path.getParentPath() != null) {
                if (hasFocusParentMargin()) {
                    // the focus parent fills the whole plot area
                    IlvTreemapGraphicObject parent = (IlvTreemapGraphicObject) layout.get(path.getParentPath().getLastPathComponent());
                    parent.outer_xmin = xmin;
                    parent.outer_xmax = xmax;
                    parent.outer_ymin = ymin;
                    parent.outer_ymax = ymax;
                    parent.inner_xmin = xmin;
                    parent.inner_xmax = xmax;
                    parent.inner_ymin = ymin;
                    parent.inner_ymax = ymax;
                    // the focus node is inset by the focus parent margin
                    double proportion = getFocusParentMarginProportion();
                    double maximum = getMaximumFocusParentMargin();
                    double mx = Math.min(proportion, m.plotWidth > 0 ? maximum / m.plotWidth : 0);
                    double my = Math.min(proportion, m.plotHeight > 0 ? maximum / m.plotHeight : 0);
                    xmin += mx;
                    xmax -= mx;
                    if (xmax < xmin)
                        xmax = xmin;
                    ymin += my;
                    ymax -= my;
                    if (ymax < ymin)
                        ymax = ymin;
                }
            }
            IlvTreemapPackingAlgorithm algorithm = getPacking().createAlgorithm(this);
            algorithm.layout = layout;
            algorithm.setGeometry(path.getLastPathComponent(), xmin, xmax, ymin, ymax);
            marginGeometry = null;
        }
    }

    // color distribution computed for the current color scheme
    private transient Object colorDistribution;
    private transient int colorColumnIndex;

    // -----------------------------------------------------------------------
    // drawing implementation
    // -----------------------------------------------------------------------

    interface Evaluator {

        double evaluate(Object object);

        Set allOriginalValues();

        double forward(Object value);

        Object backward(double forward);

    }

    // the color scheme where colors indicate the depth of each node
    private static class DepthColorScheme
        extends IlvColorScheme
    {
    }

    // the color scheme where all nodes have the fill color of the style
    private static class ConstantColorScheme
        extends IlvColorScheme
    {
    }

    // the colors of the depth color scheme: from black at depth 0
    // to the fill color of the style at the maximum depth
    static class DepthColorEvaluator
        implements Evaluator
    {
        // number of levels
        private final int levelCount;

        // colors per depth level
        private final Color[] colors;

        DepthColorEvaluator(IlvStyle base, int maxDepth) {
            levelCount = maxDepth + 1;
            colors = new Color[levelCount];
            float[] f = base.getFillColor().getRGBColorComponents(null);
            for (int i = 0; i <= maxDepth; i++) {
                float a = ((float) i) / (levelCount - 1);
                colors[i] = new Color(a * f[0], a * f[1], a * f[2]);
            }
        }

        Color colorAt(int index) {
            return colors[index];
        }

        int getMaxLevel() {
            return levelCount - 1;
        }

        public double evaluate(Object value) {
            throw new UnsupportedOperationException();
        }

        public Set allOriginalValues() {
            throw new UnsupportedOperationException();
        }

        public double forward(Object value) {
            throw new UnsupportedOperationException();
        }

        public Object backward(double forward) {
            throw new UnsupportedOperationException();
        }

    }

    // draws the treemap
    private void drawTreemap(Graphics g, Object distribution, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        TreePath path = resolveFocusPath(model);
        if (path != null) {
            DrawRectQueue queue = new DrawRectQueue(g);
            if (path.getParentPath() != null) {
                if (hasFocusParentMargin()) {
                    drawNode(path.getParentPath(), false, path.getPathCount() - 2, queue, g, distribution, plotRect, model, original, layout);
                }
            }
            drawSubtree(path, path.getPathCount() - 1, queue, g, distribution, plotRect, model, original, layout);
            queue.flush();
        }
    }

    // draws a subtree at the specified level
    private void drawSubtree(TreePath rpath, int level, DrawRectQueue queue, Graphics g, Object distribution, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        List list = model.getChildren(rpath.getLastPathComponent());
        // draw the present node
        Iterator iterator = list.iterator();
        drawNode(rpath, !iterator.hasNext(), level, queue, g, distribution, plotRect, model, original, layout);
        // draw the children
        level++;
        while (iterator.hasNext()) {
            Object child = iterator.next();
            drawSubtree(rpath.pathByAddingChild(child), level, queue, g, distribution, plotRect, model, original, layout);
        }
    }

    // fills a single node and queues its outline
    private void drawNode(TreePath rpath, boolean leaf, int level, DrawRectQueue queue, Graphics g, Object distribution, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        Object object = rpath.getLastPathComponent();
        IlvTreemapGraphicObject graphicObject = (IlvTreemapGraphicObject) layout.get(object);
        IlvStyle defaultStyle = getStyle();
        // apply the color given by the color scheme
        Color leafColor = getCellColor(object, level, distribution, model);
        if (leafColor != null)
            defaultStyle = defaultStyle.setFillPaint(leafColor);
        IlvStyle style = getStyleForObject(original, object, rpath, defaultStyle);
        if (style != null) {
            // convert from data space
            IlvDataWindow window = new IlvDataWindow(graphicObject.outer_xmin, graphicObject.outer_xmax, graphicObject.outer_ymin, graphicObject.outer_ymax);
            Rectangle drawRect = getChart().getProjector().toRectangle(window, plotRect, getCoordinateSystem());
            if (style.isFillOn())
                style.fillRect(g, drawRect.x, drawRect.y, drawRect.width, drawRect.height);
            // filled cells not larger than the stroke threshold get no outline
            if (style.isStrokeOn() &&
                (! style.isFillOn() ||
                ((drawRect.width > getStrokeThreshold()) &&
                (drawRect.height > getStrokeThreshold())))) {
                queue.enqueue(style, drawRect);
            }
            graphicObject.constantColor = leaf && style.isFillOn() ? style.getFillColor() : null;
            graphicObject.invisible = false;
        }
        else {
            graphicObject.constantColor = null;
            graphicObject.invisible = true;
        }
    }

    // returns the color of a node according to the color distribution
    private Color getCellColor(Object object, int level, Object distribution, IlvTreeListModel model) {
        if (distribution != null) {
            if (colorScheme == IlvTreemapChartRenderer.COLORSCHEME_DEPTH)
                return ((DepthColorEvaluator) distribution).colorAt(level);
            else
            if (distribution instanceof IlvContinuousColorDistribution) {
                double forward = model.getDoubleAt(object, colorColumnIndex);
                if (Double.isNaN(forward))
                    return getColorForNaN();
                else {
                    IlvContinuousColorDistribution continuousDistribution = (IlvContinuousColorDistribution) distribution;
                    double normalized = continuousDistribution.normalize(forward);
                    return continuousDistribution.getFillColor(normalized);
                }
            }
            else
            if (distribution instanceof IlvEnumeratedColorDistribution) {
                Object value = model.getValueAt(object, colorColumnIndex);
                return ((IlvEnumeratedColorDistribution) distribution).getFillColor(value);
            }
            else
                throw new InternalError("getFillColor: unknown type of distribution");
        }
        else
            return null;
    }

    // collects the outlines so that they are drawn after all fills,
    // in ascending order of stroke width
    private static class DrawRectQueue {

        private Graphics graphics;

        private HashMap strokeCache;

        private ArrayList rects;

        DrawRectQueue(Graphics g) {
            graphics = g;
            strokeCache = new HashMap();
            rects = new ArrayList();
        }

        // queues the specified rectangle as outline drawn with the specified style
        void enqueue(IlvStyle style, Rectangle rect) {
            DrawRect drawRect = new DrawRect();
            drawRect.strokeWidth = IlvStrokeUtil.getWidth(style.getStroke(), strokeCache);
            drawRect.style = style;
            drawRect.bounds = rect;
            rects.add(drawRect);
        }

        // draws all queued rectangles in ascending order of their stroke width
        void flush() {
            DrawRect[] array = (DrawRect[]) rects.toArray(new DrawRect[0]);
            Arrays.sort(array, drawRectComparator);
            for (int i = 0; i < array.length; i++) {
                DrawRect entry = array[i];
                IlvStyle style = entry.style;
                Rectangle rect = entry.bounds;
                style.drawRect(graphics, rect.x, rect.y, rect.width, rect.height);
            }
        }

    }

    // a queued outline
    private static class DrawRect {

        // width of the stroke, used for sorting
        float strokeWidth;

        IlvStyle style;

        Rectangle bounds;

    }

    // sorts queued outlines by stroke width
    private static Comparator drawRectComparator = new Comparator() {

        public int compare(Object object1, Object object2) {
            float width1 = ((DrawRect) object1).strokeWidth;
            float width2 = ((DrawRect) object2).strokeWidth;
            return Double.compare(width1, width2);
        }

    };

    // whether a repaint is pending
    private transient boolean repaintNeeded;

    // marks that a repaint is needed
    private void markRepaintNeeded() {
        repaintNeeded = true;
    }

    // repaints only if a repaint was marked as needed
    private void repaintIfNeeded() {
        if (repaintNeeded) {
            repaintNeeded = false;
            if (getChart() != null) {
                getChart().getChartArea().repaint();
            }
        }
    }

    // --------------------------------------------------------------------------
    // picking
    // --------------------------------------------------------------------------

    // evaluates the predicate on the display area of a node
    private boolean matchesPredicate(IlvUnaryPredicate predicate, Object object, TreePath path, IlvTreemapGraphicObject graphicObject, Rectangle plotBounds, IlvChartProjector projector, IlvCoordinateSystem coordinateSystem, IlvTreeListModel original) {
        Rectangle drawRect = projector.toRectangle(new IlvDataWindow(graphicObject.outer_xmin, graphicObject.outer_xmax, graphicObject.outer_ymin, graphicObject.outer_ymax), plotBounds, coordinateSystem);
        return predicate.evaluate(new IlvDisplayObjectArea(this, original, object, path, drawRect));
    }

    /**
     * Returns the display area of the deepest visible node that contains the
     * pick point and satisfies the predicate, or <code>null</code>.
     * @param picker   the picker to use in order to detect potential matches.
     * @param predicate   optional predicate to further refine matches,
     * or <code>null</code>.
     */
    public IlvDisplayObjectArea getDisplayItem(IlvChartDataPicker picker, IlvUnaryPredicate predicate) {
        int x = picker.getPickX();
        int y = picker.getPickY();
        if(cachedLayout == null) {
            return null;
        }
        else {
            IlvTreeListModel model = getTreeListModel();
            HashMap layout = cachedLayout;
            MarginGeometry m = cachedMarginGeometry;
            TreePath path = resolveFocusPath(model);
            if (path != null) {
                IlvTreeListModel original = getTreeModel();
                Rectangle plotRect = m.plotRect;
                // coordinates to data space
                IlvChartProjector projector = getChart().getProjector();
                IlvCoordinateSystem cs = getCoordinateSystem();
                IlvDoublePoints doublePoints = new IlvDoublePoints(1);
                doublePoints.add(x, y);
                projector.toData(doublePoints, plotRect, cs);
                final double valueX = doublePoints.getX(0);
                final double valueY = doublePoints.getY(0);
                doublePoints.dispose();
                Object selected = null;
                TreePath selectedPath = null;
                IlvTreemapGraphicObject selectedG = null;
                if (path.getParentPath() != null) {
                    if (hasFocusParentMargin()) {
                        Object object = path.getParentPath().getLastPathComponent();
                        TreePath parentPath = path.getParentPath();
                        IlvTreemapGraphicObject parent = (IlvTreemapGraphicObject) layout.get(object);
                        if (! parent.invisible) {
                            if (valueX >= parent.outer_xmin && valueX < parent.outer_xmax &&
                                valueY >= parent.outer_ymin && valueY < parent.outer_ymax &&
                                (predicate == null ? true : matchesPredicate(predicate, object, parentPath, parent, plotRect, projector, cs, original))) {
                                selected = object;
                                selectedPath = parentPath;
                                selectedG = parent;
                            }
                        }
                    }
                }
                // descend the hierarchy along the nodes containing the point
                Object current = path.getLastPathComponent();
                TreePath currentPath = path;
                IlvTreemapGraphicObject currentG = (IlvTreemapGraphicObject) layout.get(current);
                while (true) {
                    if (! currentG.invisible) {
                        if (valueX >= currentG.outer_xmin && valueX < currentG.outer_xmax &&
                            valueY >= currentG.outer_ymin && valueY < currentG.outer_ymax &&
                            (predicate == null ? true : matchesPredicate(predicate, current, currentPath, currentG, plotRect, projector, cs, original))) {
                            selected = current;
                            selectedPath = currentPath;
                            selectedG = currentG;
                        }
                    }
                    Object sel = null;
                    IlvTreemapGraphicObject selG = null;
                    List list = model.getChildren(current);
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Object child = iterator.next();
                        IlvTreemapGraphicObject childG = (IlvTreemapGraphicObject) layout.get(child);
                        if (valueX >= childG.outer_xmin && valueX < childG.outer_xmax &&
                            valueY >= childG.outer_ymin && valueY < childG.outer_ymax) {
                            sel = child;
                            selG = childG;
                            break;
                        }
                    }
                    if (sel != null) {
                        current = sel;
                        currentG = selG;
                        currentPath = currentPath.pathByAddingChild(sel);
                    }
                    else {
                        break;
                    }
                }
                if (selectedPath != null) {
                    IlvTreemapGraphicObject object = selectedG;
                    Rectangle rect = projector.toRectangle(new IlvDataWindow(object.outer_xmin, object.outer_xmax, object.outer_ymin, object.outer_ymax), plotRect, getCoordinateSystem());
                    return new IlvDisplayObjectArea(this, getTreeModel(), selected, selectedPath, rect);
                }
            }
            return null;
        }
    }

    /**
     * Returns the display area of the node nearest to the pick point that
     * satisfies the predicate, within the pick distance, or <code>null</code>.
     * @param picker   the picker to use in order to detect potential matches.
     * @param predicate   optional predicate to further refine matches,
     * or <code>null</code>.
     */
    public IlvDisplayObjectArea getNearestItem(IlvChartDataPicker picker, IlvUnaryPredicate predicate) {
        IlvDisplayObjectArea selected = getDisplayItem(picker, predicate);
        if (selected != null)
            return selected;
        int x = picker.getPickX();
        int y = picker.getPickY();
        if(cachedLayout == null) {
            return null;
        }
        else {
            IlvTreeListModel model = getTreeListModel();
            HashMap layout = cachedLayout;
            MarginGeometry m = cachedMarginGeometry;
            TreePath path = resolveFocusPath(model);
            if (path != null) {
                Rectangle plotRect = m.plotRect;
                IlvChartProjector projector = getChart().getProjector();
                IlvCoordinateSystem cs = getCoordinateSystem();
                GraphicWithDistance match = findNearestGraphic(new MinimizerProblem(picker, predicate, x, y, plotRect, projector, cs), model, getTreeModel(), layout);
                if (match != null) {
                    IlvTreemapGraphicObject object = match.graphicObject;
                    TreePath candidate = match.path;
                    Rectangle rect = projector.toRectangle(new IlvDataWindow(object.outer_xmin, object.outer_xmax, object.outer_ymin, object.outer_ymax), plotRect, cs);
                    return new IlvDisplayObjectArea(this, getTreeModel(), candidate.getLastPathComponent(), candidate, rect);
                }
            }
            return null;
        }
    }

    // searches the nearest node, starting at the displayed root
    private GraphicWithDistance findNearestGraphic(MinimizerProblem problem, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        MinimizerStatus status = new MinimizerStatus(problem.picker);
        TreePath path = resolveFocusPath(model);
        Object object = path.getLastPathComponent();
        IlvTreemapGraphicObject graphicObject = (IlvTreemapGraphicObject) layout.get(object);
        searchNearest(path, new GraphicWithDistance(path, graphicObject, problem), problem, status, model, original, layout);
        return status.best;
    }

    // offers a visible matching node, otherwise searches its children, nearest first
    private void searchNearest(TreePath path, GraphicWithDistance start, MinimizerProblem problem, MinimizerStatus status, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        Object object = path.getLastPathComponent();
        IlvTreemapGraphicObject graphicObject = start.graphicObject;
        boolean inside = ! (graphicObject.invisible);
        if (inside && problem.predicate != null) {
            inside = matchesPredicate(problem.predicate, object, path, graphicObject, problem.plotRect, problem.projector, problem.coordinateSystem, original);
        }
        if (inside) {
            status.offer(start);
        }
        else {
            if (start.distance < status.bestDistance) {
                int count = model.getChildren(object).size();
                if (count > 0) {
                    GraphicWithDistance[] children = new GraphicWithDistance[count];
                    int index = 0;
                    Iterator iterator = model.getChildren(object).iterator();
                    while (iterator.hasNext()) {
                        Object child = iterator.next();
                        TreePath rpath = path.pathByAddingChild(child);
                        IlvTreemapGraphicObject childGraphicObject = (IlvTreemapGraphicObject) layout.get(child);
                        children[index++] = new GraphicWithDistance(rpath, childGraphicObject, problem);
                    }
                    Arrays.sort(children, new Comparator() {

                        public int compare(Object object1, Object object2) {
                            GraphicWithDistance one = (GraphicWithDistance) object1;
                            GraphicWithDistance two = (GraphicWithDistance) object2;
                            if (one.distance < two.distance)
                                return -1;
                            else
                            if (one.distance > two.distance)
                                return 1;
                            else {
                                return 0;
                            }
                        }

                    });
                    for (int i = 0; i < count; i++) {
                        GraphicWithDistance toSearch = children[i];
                        searchNearest(toSearch.path, toSearch, problem, status, model, original, layout);
                    }
                }
            }
        }
    }

    // a node with its distance to the pick point
    static class GraphicWithDistance {

        final TreePath path;

        final IlvTreemapGraphicObject graphicObject;

        final double distance;

        GraphicWithDistance(TreePath path, IlvTreemapGraphicObject graphicObject, MinimizerProblem problem) {
            this.path = path;
            this.graphicObject = graphicObject;
            boolean inX = problem.dataX >= graphicObject.outer_xmin && problem.dataX <= graphicObject.outer_xmax;
            boolean inY = problem.dataY >= graphicObject.outer_ymin && problem.dataY <= graphicObject.outer_ymax;
            double cornerX, cornerY;
            if (inX && inY) {
                // the point is inside
                cornerX = 0;
                cornerY = 0;
                distance = 0;
            }
            else {
                // nearest point of the rectangle
                if (inX) {
                    cornerX = problem.dataX;
                    cornerY = problem.dataY >= graphicObject.outer_ymax ? graphicObject.outer_ymax : graphicObject.outer_ymin;
                }
                else
                if (inY) {
                    cornerX = problem.dataX >= graphicObject.outer_xmax ? graphicObject.outer_xmax : graphicObject.outer_xmin;
                    cornerY = problem.dataY;
                }
                else {
                    cornerX = problem.dataX >= graphicObject.outer_xmax ? graphicObject.outer_xmax : graphicObject.outer_xmin;
                    cornerY = problem.dataY >= graphicObject.outer_ymax ? graphicObject.outer_ymax : graphicObject.outer_ymin;
                }
                // use display space if the picker does not use data space
                if (problem.useDataSpace) {
                    IlvDoublePoints doublePoints = new IlvDoublePoints(1);
                    doublePoints.add(cornerX, cornerY);
                    problem.projector.toDisplay(doublePoints, problem.plotRect, problem.coordinateSystem);
                    cornerX = doublePoints.getX(0);
                    cornerY = doublePoints.getY(0);
                    doublePoints.dispose();
                }
                distance = problem.picker.computeDistance(problem.measureX, problem.measureY, cornerX, cornerY);
            }
        }

    }

    // the parameters of a nearest node search
    static class MinimizerProblem {

        final IlvChartDataPicker picker;

        final IlvUnaryPredicate predicate;

        final boolean useDataSpace;

        final double dataX;

        final double dataY;

        final double measureX;

        final double measureY;

        final Rectangle plotRect;

        final IlvChartProjector projector;

        final IlvCoordinateSystem coordinateSystem;

        MinimizerProblem(IlvChartDataPicker picker, IlvUnaryPredicate predicate, double x, double y, Rectangle plotRect, IlvChartProjector projector, IlvCoordinateSystem cs) {
            this.picker = picker;
            this.predicate = predicate;
            this.useDataSpace = ! picker.useDataSpace();
            // coordinates to data space
            IlvDoublePoints doublePoints = new IlvDoublePoints(1);
            doublePoints.add(x, y);
            projector.toData(doublePoints, plotRect, cs);
            dataX = doublePoints.getX(0);
            dataY = doublePoints.getY(0);
            doublePoints.dispose();
            measureX = useDataSpace ? x : dataX;
            measureY = useDataSpace ? y : dataY;
            this.plotRect = plotRect;
            this.projector = projector;
            this.coordinateSystem = cs;
        }

    }

    // the best match found so far
    static class MinimizerStatus {

        double bestDistance;

        GraphicWithDistance best;

        MinimizerStatus(IlvChartDataPicker picker) {
            // start with the pick distance plus an epsilon
            bestDistance = picker.getPickDistance() + 0.00001;
            best = null;
        }

        void offer(GraphicWithDistance entry) {
            if (entry.distance < bestDistance) {
                bestDistance = entry.distance;
                best = entry;
            }
        }

    }

    // focus event state

    // focus event waiting to be fired
    private transient TreemapFocusEvent pendingFocusEvent;

    // guards re-entrant firing
    transient private boolean firingFocusEvent;

    private TreePath focus;

    private boolean focusCleared;

    private MyChartListener chartListener = new MyChartListener();

    private MyChartPropertyChangeListener chartPropertyChangeListener = new MyChartPropertyChangeListener();

    // chart listeners

    class MyChartListener
        implements ChartListener, Serializable
    {
        public void chartAreaChanged(ChartAreaEvent event) {
            invalidateMarginGeometry();
            repaintIfNeeded();
        }
    }

    class MyChartPropertyChangeListener
        implements PropertyChangeListener, Serializable
    {
        public void propertyChange(PropertyChangeEvent event) {
            if ("componentOrientation".equals(event.getPropertyName())) {
                invalidateMarginGeometry();
                invalidateLayout();
                repaintIfNeeded();
            }
        }
    }

    // --------------------------------------------------------------------------
    // constants and property fields
    // --------------------------------------------------------------------------

    /** The alternating packing. */
    public static final IlvTreemapPacking ALTERNATING_PACKING = new IlvTreemapAlternatingPacking();

    /** The squarified corner packing. */
    public static final IlvTreemapPacking SQUARIFIED_CORNER_PACKING = new IlvTreemapSquarifiedCornerPacking();

    /** The bar packing. */
    public static final IlvTreemapPacking BAR_PACKING = new IlvTreemapBarPacking();

    /**
     * The default packing.
     * @see #getPacking
     */
    public static final IlvTreemapPacking DEFAULT_PACKING = ALTERNATING_PACKING;

    private IlvTreemapPacking packing = IlvTreemapChartRenderer.DEFAULT_PACKING;

    /** The default primary direction. */
    public static final int DEFAULT_PRIMARY_DIRECTION = 11;

    /** The default secondary direction. */
    public static final int DEFAULT_SECONDARY_DIRECTION = 3;

    private int primaryDirection = 11;
    private int secondaryDirection = 3;

    public static final double DEFAULT_LEADING_MARGIN_PROPORTION = 0.02;
    public static final double DEFAULT_TRAILING_MARGIN_PROPORTION = 0.01;

    private double leadingMarginProportion = 0.02;
    private double trailingMarginProportion = 0.01;

    public static final double DEFAULT_BOTTOM_MARGIN_PROPORTION = 0.02;
    public static final double DEFAULT_TOP_MARGIN_PROPORTION = 0.05;

    private double bottomMarginProportion = 0.02;
    private double topMarginProportion = 0.05;

    public static final double DEFAULT_MARGIN_REDUCTION_FACTOR = 1.0;

    private double marginReductionFactor = 1.0;

    public static final double DEFAULT_MAXIMUM_LEADING_MARGIN = 2.0;
    public static final double DEFAULT_MAXIMUM_TRAILING_MARGIN = 2.0;

    private double maximumLeadingMargin = 2.0;
    private double maximumTrailingMargin = 2.0;

    public static final double DEFAULT_MAXIMUM_BOTTOM_MARGIN = 2.0;
    public static final double DEFAULT_MAXIMUM_TOP_MARGIN = 30.0;

    private double maximumBottomMargin = 2.0;
    private double maximumTopMargin = 30.0;

    public static final boolean DEFAULT_USE_MARGINS_ON_ROOT = true;

    private boolean useMarginsOnRoot = true;

    public static final double DEFAULT_FOCUS_PARENT_MARGIN_PROPORTION = 0.02;

    private double focusParentMarginProportion = 0.02;

    public static final double DEFAULT_MAXIMUM_FOCUS_PARENT_MARGIN = 5.0;

    private double maximumFocusParentMargin = 5.0;

    /** Constant color scheme: all nodes have the fill color of the style. */
    public static final IlvColorScheme COLORSCHEME_CONSTANT = new ConstantColorScheme();

    /** Depth color scheme: the color of a node depends on its depth. */
    public static final IlvColorScheme COLORSCHEME_DEPTH = new DepthColorScheme();

    public static final IlvSimpleValueColorScheme COLORSCHEME_SEQUENTIAL = new IlvVariousValueColorSchemes(0);

    public static final IlvSimpleValueColorScheme COLORSCHEME_SEQUENTIAL_HUE = new IlvVariousValueColorSchemes(1);

    public static final IlvSimpleValueColorScheme COLORSCHEME_CYCLIC_SEQUENTIAL_HUE = new IlvVariousValueColorSchemes(2);

    public static final IlvSimpleValueColorScheme COLORSCHEME_QUALITATIVE = new IlvVariousValueColorSchemes(3);

    public static final IlvSimpleValueColorScheme COLORSCHEME_DIVERGING_RED_GREEN = new IlvVariousValueColorSchemes(4);

    public static final IlvSimpleValueColorScheme COLORSCHEME_DIVERGING_GREEN_RED = new IlvVariousValueColorSchemes(5);

    public static final IlvSimpleValueColorScheme COLORSCHEME_DIVERGING_BLUE_YELLOW = new IlvVariousValueColorSchemes(6);

    public static final IlvSimpleValueColorScheme COLORSCHEME_DIVERGING_YELLOW_BLUE = new IlvVariousValueColorSchemes(7);

    public static final IlvSimpleValueColorScheme COLORSCHEME_AVERAGE_RED_GREEN = new IlvVariousValueColorSchemes(8);

    public static final IlvSimpleValueColorScheme COLORSCHEME_AVERAGE_GREEN_RED = new IlvVariousValueColorSchemes(9);

    public static final IlvSimpleValueColorScheme COLORSCHEME_AVERAGE_BLUE_YELLOW = new IlvVariousValueColorSchemes(10);

    public static final IlvSimpleValueColorScheme COLORSCHEME_AVERAGE_YELLOW_BLUE = new IlvVariousValueColorSchemes(11);

    /**
     * The default color scheme.
     * @see #getColorScheme
     * @see #setColorScheme
     */
    public static final IlvColorScheme DEFAULT_COLORSCHEME = COLORSCHEME_CONSTANT;

    private IlvColorScheme colorScheme = IlvTreemapChartRenderer.DEFAULT_COLORSCHEME;

    /** The default color for <code>NaN</code> values. */
    public static final Color DEFAULT_COLOR_FOR_NAN = new Color(170, 170, 170);

    private Color colorForNaN = IlvTreemapChartRenderer.DEFAULT_COLOR_FOR_NAN;

    public static final int DEFAULT_STROKE_THRESHOLD = 0;

    private int strokeThreshold = 0;

    // rendering hints and annotations per object
    private HashMap renderingHints = new HashMap();
    private HashMap annotations = new HashMap();

    public static final int DEFAULT_LABEL_ALIGNMENT_X = 10;

    private int labelAlignmentX = 10;

    public static final int DEFAULT_LABEL_ALIGNMENT_Y = 1;

    private int labelAlignmentY = 1;

    private Format labelFormat = null;

    public static final boolean DEFAULT_ANNOTATION_CLIPPING = true;

    private boolean annotationClipping = true;

    public static final boolean DEFAULT_CLIPPED_ANNOTATION_VISIBILITY = true;

    private boolean clippedAnnotationVisibility = true;

    private int annotationVisibility = Integer.MAX_VALUE;

    private Format legendLabelFormat = null;

    // model attributes whose use by the style sheet is checked
    private static Set<String> focusLevelAttributes = new HashSet<>();
    private static Set<String> leafAttributes = new HashSet<>();

    static {
        focusLevelAttributes.add("focusLevel");
        leafAttributes.add("leaf");
    }

    // whether the style sheet uses the focus level attribute
    private boolean usesFocusLevel = false;

    // whether the style sheet uses the leaf attribute
    private boolean usesLeaf = false;

    /**
     * Returns the default legend title: <code>null</code> for the constant color
     * scheme, a localized title for the depth color scheme, and the name of the
     * color column for value color schemes.
     */
    @Override
    public String getDefaultLegendTitle() {
        if (colorScheme == COLORSCHEME_CONSTANT) {
            return null;
        }
        else if (colorScheme == IlvTreemapChartRenderer.COLORSCHEME_DEPTH) {
            return messageBundle.getString("Treemap.Legend.Title.Depth");
        }
        else if (colorScheme instanceof IlvValueColorScheme) {
            return getColorColumnName();
        }
        else
            throw new InternalError("unexpected colorscheme");
    }

    @Override
    protected void chartConnected(IlvChart oldChart, IlvChart chart) {
        if (oldChart != null) {
            ((Component) oldChart).removePropertyChangeListener(chartPropertyChangeListener);
            oldChart.removeChartListener(chartListener);
        }
        if (chart != null) {
            // update, setup some transient structures
            setDataSourceInternal(getDataSource());
            // resolve the columns
            updateAreaColumn();
            updateColorColumn();
            updateLabelColumn();
            updateCSSClassesColumn();
        }
        super.chartConnected(oldChart, chart);
        if (chart != null) {
            chart.addChartListener(chartListener);
            ((Container) chart).addPropertyChangeListener(chartPropertyChangeListener);
        }
        invalidateMarginGeometry();
        invalidateLayout();
        markCSSDirty();
        markRepaintNeeded();
        // flush
        refreshCSSIfDirty();
        // flush damage
        repaintIfNeeded();
        // flush legend
        fireLegendChangeIfDirty();
    }

    /**
     * Not supported by this renderer.
     * @throws UnsupportedOperationException always.
     */
    @Override
    public void toData(IlvDoublePoints points) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported by this renderer.
     * @throws UnsupportedOperationException always.
     */
    @Override
    public void toDisplay(IlvDoublePoints points) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the X range, which is always <code>[0, 1]</code>.
     * @param secondary  The interval that receives the X range, or <code>null</code>.
     */
    @Override
    public IlvDataInterval getXRange(IlvDataInterval secondary) {
        if (secondary == null) {
            secondary = new IlvDataInterval();
        }
        secondary.setMin(0);
        secondary.setMax(1);
        return secondary;
    }

    /**
     * Returns the Y range, which is always <code>[0, 1]</code>.
     * @param secondary  The interval that receives the Y range, or <code>null</code>.
     */
    @Override
    public IlvDataInterval getYRange(IlvDataInterval secondary) {
        if (secondary == null) {
            secondary = new IlvDataInterval();
        }
        secondary.setMin(0);
        secondary.setMax(1);
        return secondary;
    }

    /**
     * Returns the Y range, which is always <code>[0, 1]</code>; the X range is ignored.
     */
    @Override
    public IlvDataInterval getYRange(IlvDataInterval secondary, IlvDataInterval tertiary) {
        return getYRange(tertiary);
    }

    /**
     * Sets the data source of this renderer. A data source that is not an
     * <code>IlvTreeTableDataSource</code> is wrapped in one.
     * @throws IllegalArgumentException if the data source is <code>null</code>.
     */
    @Override
    public void setDataSource(IlvDataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException();
        }
        if (dataSource == getDataSource()) {
            return;
        }
        boolean cssModified = false;
        boolean needRepaint = false;
        boolean legendChanged = false;
        setDataSourceInternal(dataSource);
        // the functionals are null while the superclass constructor runs
        if (areaFunctional != null && updateAreaColumn()) {
            needRepaint = true;
        }
        if (colorFunctional != null && updateColorColumn()) {
            needRepaint = true;
            legendChanged = true;
        }
        if (labelFunctional != null && updateLabelColumn()) {
            needRepaint = true;
        }
        if (cssClassesFunctional != null && updateCSSClassesColumn()) {
            cssModified = true;
            needRepaint = true;
        }
        super.setDataSource(dataSource);
        // apply CSS
        if (cssModified) {
            refreshCSSIfDirty();
        }
        if (needRepaint) {
            repaintIfNeeded();
        }
        if (legendChanged) {
            fireLegendChangeIfDirty();
        }
    }

    @Override
    public void setDisplayPoint(IlvDataSet dataSet, int index, double x, double y) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the image map areas of the visible nodes to the specified list.
     *
     * @param defn The image map definition.
     * @param areas The list where the areas are stored.
     * @see IlvIMapArea
     */
    @Override
    public void addImageMapAreas(IlvIMapDefinition defn, List areas) {
        IlvTreeListModel model = getTreeListModel();
        HashMap layout = new HashMap();
        int areaColumnIndex = areaFunctional.getColumn() != null
            ? IlvColumnUtilities.getColumnIndex(model, areaFunctional.getColumn())
            : -1;
        buildGraphicObjects(model, getTreeModel(), areaColumnIndex, layout);
        MarginGeometry geometry = new MarginGeometry();
        layoutTreemap(geometry, model, layout);
        TreePath path = resolveFocusPath(model);
        if (path != null) {
            // children before parents
            addImageMapAreasForSubtree(path, path.getPathCount() - 1, defn, areas, geometry.plotRect, model, getTreeModel(), layout);
            if (path.getParentPath() != null) {
                if (hasFocusParentMargin()) {
                    addImageMapArea(path.getParentPath(), defn, areas, geometry.plotRect, getTreeModel(), layout);
                }
            }
        }
    }

    // adds the areas of the children before the area of the node itself
    private void addImageMapAreasForSubtree(TreePath rpath, int level, IlvIMapDefinition defn, List areas, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        Object object = rpath.getLastPathComponent();
        level++;
        Iterator iterator = model.getChildren(object).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            addImageMapAreasForSubtree(rpath.pathByAddingChild(child), level, defn, areas, plotRect, model, original, layout);
        }
        level--;
        addImageMapArea(rpath, defn, areas, plotRect, original, layout);
    }

    private void addImageMapArea(TreePath rpath, IlvIMapDefinition defn, List areas, Rectangle plotRect, IlvTreeListModel original, HashMap layout) {
        Object object = rpath.getLastPathComponent();
        IlvIMapAttributes attributes = defn.getAttributes(original, rpath);
        if (attributes != null) {
            IlvTreemapGraphicObject graphicObject = (IlvTreemapGraphicObject) layout.get(object);
            if (! graphicObject.invisible) {
                // convert from data space
                IlvDataWindow window = new IlvDataWindow(graphicObject.outer_xmin, graphicObject.outer_xmax, graphicObject.outer_ymin, graphicObject.outer_ymax);
                Rectangle drawRect = getChart().getProjector().toRectangle(window, plotRect, getCoordinateSystem());
                if (defn.isChartOrigin()) {
                    Rectangle chartLoc = getChartAreaBounds();
                    drawRect.translate(chartLoc.x, chartLoc.y);
                }
                areas.add(new IlvIMapArea(drawRect, attributes));
            }
        }
    }

    // recomputes the layout
    private void computeLayoutMap() {
        IlvTreeListModel model = getTreeListModel();
        HashMap layout = new HashMap();
        int areaColumnIndex = areaFunctional.getColumn() != null
            ? IlvColumnUtilities.getColumnIndex(model, areaFunctional.getColumn())
            : -1;
        buildGraphicObjects(model, getTreeModel(), areaColumnIndex, layout);
        MarginGeometry geometry = new MarginGeometry();
        layoutTreemap(geometry, model, layout);
        this.cachedLayout = layout;
        this.cachedMarginGeometry = geometry;
    }

    // invalidates cached layout and geometry
    private void invalidateMarginGeometry() {
        this.cachedMarginGeometry = null;
        invalidateLayout();
        markRepaintNeeded();
    }

    // invalidates cached layout
    private void invalidateLayout() {
        this.cachedLayout = null;
        markRepaintNeeded();
    }

    // recomputes the color distribution
    private void updateColorDistribution() {
        IlvTreeListModel model = getTreeListModel();
        if (colorScheme == COLORSCHEME_CONSTANT) {
            colorDistribution = null;
            colorColumnIndex = -1;
        }
        else
        if (colorScheme == COLORSCHEME_DEPTH) {
            TreeStructure structure = buildTreeStructure(model, getTreeModel());
            colorDistribution = structure != null ? new DepthColorEvaluator(getStyle(), structure.maxDepth) : null;
            colorColumnIndex = -1;
        }
        else
        if (colorScheme instanceof IlvValueColorScheme) {
            colorDistribution = null;
            colorColumnIndex = -1;
            if(colorFunctional.column != null) {
                colorColumnIndex = IlvColumnUtilities.getColumnIndex(model, colorFunctional.column);
                if(colorColumnIndex >= 0) {
                    IlvValueColorScheme scheme = (IlvValueColorScheme) colorScheme;
                    if(colorFunctional.isEnumerated()) {
                        List values = colorFunctional.column.getEnumValues();
                        if (values == null) {
                            // collect the values present in the model
                            LinkedHashSet handling = new LinkedHashSet();
                            Object root = model.getRoot();
                            if (root != null) {
                                collectValues(root, model, colorColumnIndex, handling);
                            }
                            Object[] array = handling.toArray();
                            Arrays.sort(array, new IlvUniversalComparator());
                            values = Arrays.asList(array);
                        }
                        colorDistribution = scheme.createEnumeratedDistribution(model, colorFunctional.column, values);
                    }
                    else {
                        colorDistribution = scheme.createContinuousDistribution(model, colorFunctional.column, treeTableDataSource);
                    }
                }
            }
        }
        else
            throw new InternalError("unexpected colorscheme");
    }

    // collects the values of a column in a subtree
    private static void collectValues(Object object, IlvTreeListModel model, int columnIndex, LinkedHashSet store) {
        store.add(model.getValueAt(object, columnIndex));
        Iterator iterator = model.getChildren(object).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            collectValues(child, model, columnIndex, store);
        }
    }

    // invalidates the color distribution
    private void invalidateColorDistribution() {
        colorDistribution = null;
        colorColumnIndex = -1;
        markRepaintNeeded();
        if (colorScheme != COLORSCHEME_CONSTANT) {
            markLegendDirty();
        }
    }

    @Override
    public void draw(Graphics g) {
        computeLayoutMap();
        IlvTreeListModel model = getTreeListModel();
        HashMap layout = this.cachedLayout;
        MarginGeometry geometry = this.cachedMarginGeometry;
        updateColorDistribution();
        drawTreemap(g, colorDistribution, geometry.plotRect, model, getTreeModel(), layout);
    }

    /**
     * Draws the annotations of the nodes, according to the annotation visibility.
     * @param g  The graphics context to use to draw annotations.
     * @see #setAnnotationVisibility
     */
    @Override
    public void drawAnnotations(Graphics g) {
        if (hasAnnotations()) {
            int visibility = getAnnotationVisibility();
            if (visibility != IlvTreemapChartRenderer.VISIBILITY_NONE) {
                IlvTreeListModel model = getTreeListModel();
                HashMap layout = this.cachedLayout;
                MarginGeometry geometry = this.cachedMarginGeometry;
                drawAnnotationsTreemap(g, isAnnotationClipping(), getClippedAnnotationVisibility(), visibility, geometry.plotRect, model, getTreeModel(), layout);
            }
        }
    }

    private void drawAnnotationsTreemap(Graphics g, boolean clipAnnotations, boolean overlapAnnotations, int depth, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        TreePath path = resolveFocusPath(model);
        if (path != null) {
            drawAnnotationSubtree(path, path.getPathCount() - 1, g, clipAnnotations, overlapAnnotations, depth, null, plotRect, model, original, layout);
        }
    }

    // draws the annotations of a subtree at the specified level
    private void drawAnnotationSubtree(TreePath rpath, int level, Graphics g, boolean clipAnnotations, boolean overlapAnnotations, int maximumDepth, Rectangle2D parentBounds, Rectangle plotRect, IlvTreeListModel model, IlvTreeListModel original, HashMap layout) {
        if (maximumDepth >= 0 && maximumDepth < level)
            return;
        Object object = rpath.getLastPathComponent();
        IlvTreemapGraphicObject graphicObject = (IlvTreemapGraphicObject) layout.get(object);
        IlvDataWindow window = new IlvDataWindow(graphicObject.outer_xmin, graphicObject.outer_xmax, graphicObject.outer_ymin, graphicObject.outer_ymax);
        Rectangle drawRect = getChart().getProjector().toRectangle(window, plotRect, getCoordinateSystem());
        IlvDataAnnotation annotation = getAnnotation(object);
        Rectangle2D annotationRect = null;
        if (annotation != null) {
            IlvDisplayObjectArea area = new IlvDisplayObjectArea(this, original, object, rpath, drawRect);
            if (! overlapAnnotations || maximumDepth == VISIBILITY_SMART || ! clipAnnotations)
                annotationRect = annotation.getBounds(area, null);
            // whether the annotation fits in the node
            Boolean contained = overlapAnnotations && clipAnnotations ? null : (((drawRect.x <= annotationRect.getX()) && (drawRect.y <= annotationRect.getY()) && (drawRect.x + drawRect.width >= Math.floor(annotationRect.getMaxX())) && (drawRect.y + drawRect.height >= Math.floor(annotationRect.getMaxY()))) ? Boolean.TRUE : Boolean.FALSE);
            boolean skip = ! overlapAnnotations && ! contained.booleanValue();
            if (maximumDepth == VISIBILITY_SMART) {
                // stop at annotations that intersect the parent's annotation or do not fit
                if (parentBounds != null && parentBounds.intersects(annotationRect))
                    return;
                if (skip)
                    return;
            }
            if (! skip) {
                Shape tmpClip = clipAnnotations ? g.getClip() : null;
                try {
                    if (clipAnnotations) {
                        ((Graphics2D) g).clip(drawRect);
                    }
                    if (clipAnnotations || contained.booleanValue()) {
                        ((Graphics2D) g).setRenderingHint(IlvContrastingColor.KNOWN_BACKGROUND_COLOR, graphicObject.constantColor);
                    }
                    annotation.draw(g, area);
                }
                finally {
                    ((Graphics2D) g).setRenderingHint(IlvContrastingColor.KNOWN_BACKGROUND_COLOR, null);
                    if (clipAnnotations) {
                        g.setClip(tmpClip);
                    }
                }
            }
        }
        if (maximumDepth >= 0 && maximumDepth <= level)
            return;
        level++;
        Iterator iterator = model.getChildren(object).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            drawAnnotationSubtree(rpath.pathByAddingChild(child), level, g, clipAnnotations, overlapAnnotations, maximumDepth, annotationRect, plotRect, model, original, layout);
        }
    }

    // whether a legend change notification is pending
    private transient boolean legendDirty;

    // marks that the legend must be updated
    private void markLegendDirty() {
        legendDirty = true;
    }

    // notifies the legend if it was marked as dirty
    private void fireLegendChangeIfDirty() {
        if (legendDirty) {
            legendDirty = false;
            triggerChange(6);
        }
    }

    @Override
    public IlvDisplayPoint getNearestPoint(IlvChartDataPicker picker) {
        return getNearestItem(picker, null);
    }

    /**
     * Returns the display point of the node under the pick point, or <code>null</code>.
     */
    @Override
    public IlvDisplayPoint getDisplayItem(IlvChartDataPicker picker) {
        return getDisplayItem(picker, null);
    }

    /**
     * Not supported by this renderer.
     * @throws UnsupportedOperationException always.
     */
    @Override
    public IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index) {
        throw new UnsupportedOperationException();
    }

    // Legend related methods

    @Override
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        // draw a square centered in the given bounds
        int wh = Math.min(w, h);
        if(item instanceof IlvTreemapRendererLegendItem) {
            Color color = ((IlvTreemapRendererLegendItem) item).getColor();
            getLegendStyle().setFillPaint(color)
                            .renderRect(g, x + (w - wh) / 2, y + (h - wh) /2, wh, wh);
        }
        else
            getLegendStyle().renderRect(g, x + (w - wh) / 2, y + (h - wh) / 2, wh, wh);
    }

    @Override
    public IlvLegendItem[] createLegendItems () {
        if(isViewable() && isVisibleInLegend()) {
            if (resolveFocusPath(getTreeListModel()) == null) {
                return null;
            }
            else if(colorScheme == COLORSCHEME_CONSTANT)
                // no legend if constant colorscheme
                return null;
            else if(colorScheme == COLORSCHEME_DEPTH) {
                if (colorDistribution == null) {
                    updateColorDistribution();
                }
                DepthColorEvaluator evaluator = (DepthColorEvaluator) colorDistribution;
                // one item per level, deepest first
                int maxLevel = evaluator.getMaxLevel();
                IlvLegendItem[] result = new IlvLegendItem[maxLevel + 1];
                for (int i = 0; i <= maxLevel; i++) {
                    IlvTreemapRendererLegendItem item = new IlvTreemapRendererLegendItem(this);
                    item.setLabel(Integer.toString(i + 1));
                    item.setColor(evaluator.colorAt(i));
                    result[maxLevel - i] = item;
                }
                return result;
            }
            else {
                if (colorScheme instanceof IlvValueColorScheme) {
                    if(colorDistribution == null) {
                        updateColorDistribution();
                    }
                    if(colorDistribution == null)
                        // no usable color column
                        return null;
                    else {
                        Format format = getLegendLabelFormat();
                        if(colorFunctional.isEnumerated()) {
                            IlvEnumeratedColorDistribution enumerated = (IlvEnumeratedColorDistribution) colorDistribution;
                            Object[] array = enumerated.allValues().toArray();
                            Arrays.sort(array, new Comparator() {
                                public int compare(Object object1, Object object2) {
                                    double a = enumerated.normalize(object1);
                                    double b = enumerated.normalize(object2);
                                    return Double.compare(a, b);
                                }
                            });
                            int size = array.length;
                            IlvLegendItem[] result = new IlvLegendItem[size];
                            for (int i = 0; i < size; i++) {
                                Object object = array[i];
                                IlvTreemapRendererLegendItem item = new IlvTreemapRendererLegendItem(this);
                                item.setLabel(object != null ? (format != null
                                    ? (format instanceof MessageFormat
                                    ? format.format(new Object[]{object})
                                    : format.format(object)) : object.toString()) : "");
                                item.setColor(enumerated.getFillColor(object));
                                result[size - 1 - i] = item;
                            }
                            return result;
                        }
                        else {
                            IlvContinuousColorDistribution continuousDistribution = (IlvContinuousColorDistribution) colorDistribution;
                            int steps = 11;
                            IlvLegendItem[] result = new IlvLegendItem[steps];
                            for(int i = 0; i < steps; i++) {
                                double normalized = (double) i / (steps - 1);
                                double value = continuousDistribution.normalizeInverse(normalized);
                                IlvTreemapRendererLegendItem item = new IlvTreemapRendererLegendItem(this);
                                item.setLabel(! Double.isNaN(value) ? (format != null
                                    ? (format instanceof MessageFormat
                                    ? format.format(new Object[]{new Double(value)})
                                    : format.format(new Double(value))) : Double.toString(value)) : "");
                                item.setColor(continuousDistribution.getFillColor(normalized));
                                result[steps - 1 - i] = item;
                            }
                            return result;
                        }
                    }
                }
                else
                    throw new InternalError("unexpected colorscheme");
            }
        }
        else
            return null;
    }

    @Override
    public String getLegendText(IlvLegendItem item) {
        return item.getLabel();
    }

    @Override
    public void setAnnotation(IlvDataSet dataSet, int index, IlvDataAnnotation annotation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAnnotation(IlvDataSet dataSet, IlvDataAnnotation annotation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IlvDataAnnotation getAnnotation(IlvDataSet dataSet, int index) {
        return null;
    }

    @Override
    public void setRenderingHint(IlvDataSet dataSet, int index, IlvDataRenderingHint hint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRenderingHint(IlvDataSet dataSet, IlvDataRenderingHint hint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet, int index) {
        return null;
    }

    @Override
    public String computeDataLabel(IlvDataSetPoint point) {
        if (point instanceof IlvDisplayObjectArea) {
            IlvDisplayObjectArea area = (IlvDisplayObjectArea) point;
            IlvObjectModelWithColumns model = area.getModel();
            Object object = area.getObject();
            IlvDataColumnInfo column = labelFunctional.getColumn();
            int columnIndex = column != null ? IlvColumnUtilities.getColumnIndex(model, column) : -1;
            Object value = columnIndex >= 0 ? model.getValueAt(object, columnIndex) : object;
            // cluster nodes are labeled with their id
            if (value == null && object instanceof IlvClusterNode
                && ((IlvClusterNode) object).getPartitionedModel() == model) {
                value = ((IlvClusterNode) object).getId();
            }
            if (value == null) {
                return null;
            }
            Format format = getLabelFormat();
            return format != null
                ? format instanceof MessageFormat ? format.format(new Object[]{value}) : format.format(value)
                : value.toString();
        }
        return super.computeDataLabel(point);
    }

    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint point, Dimension dimension) {
        if (point instanceof IlvDisplayObjectArea) {
            IlvDisplayArea area = (IlvDisplayObjectArea) point;
            if (area.getShape() instanceof Rectangle) {
                Rectangle shape = (Rectangle) area.getShape();
                int alignmentX = resolveLabelAlignmentX();
                int alignmentY = getLabelAlignmentY();
                int x;
                switch (alignmentX) {
                case 0:
                    x = (int) Math.floor(shape.getCenterX());
                    break;
                case 2:
                    x = shape.x + (int) Math.ceil(0.5 * dimension.width);
                    break;
                case 4:
                    x = shape.x + shape.width - (int) Math.ceil(0.5 * dimension.width);
                    break;
                default:
                    throw new InternalError("unexpected alignmentX=" + alignmentX);
                }
                int y;
                switch (alignmentY) {
                case 0:
                    y = (int) Math.floor(shape.getCenterY());
                    break;
                case 1:
                    y = shape.y + (int) Math.ceil(0.5 * dimension.height);
                    break;
                case 3:
                    y = shape.y + shape.height - (int) Math.ceil(0.5 * dimension.height);
                    break;
                default:
                    throw new InternalError("unexpected alignmentY=" + alignmentY);
                }
                return new Point(x, y);
            }
        }
        return super.computeDataLabelLocation(point, dimension);
    }

    public String computeInfoTextDescriptionPart(IlvDisplayObjectArea area) {
        return computeDataLabel(area);
    }

    public String computeInfoTextValuePart(IlvDisplayObjectArea area) {
        IlvObjectModelWithColumns model = area.getModel();
        Object object = area.getObject();
        IlvDataColumnInfo column = colorFunctional.getColumn();
        int columnIndex = column != null ? IlvColumnUtilities.getColumnIndex(model, column) : -1;
        if (columnIndex >= 0) {
            Object value = model.getValueAt(object, columnIndex);
            if (!(value instanceof Number) || !Double.isNaN(((Number) value).doubleValue())) {
                Format format = getLegendLabelFormat();
                return value != null
                    ? format != null
                    ? format instanceof MessageFormat ? format.format(new Object[]{value})
                    : format.format(value) : value.toString() : null;
            }
        }
        return null;
    }

    @Override
    public void applyStyles(boolean recursive) throws Exception {
        IlvChart chart = getChart();
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        if (support != null) {
            usesFocusLevel = ((IlvCSSBeans) support).usesModelAttributes(focusLevelAttributes);
            usesLeaf = ((IlvCSSBeans) support).usesModelAttributes(leafAttributes);
            ((IlvCSSBeans) support).clear();
            IlvTreeListModel model = getTreeListModel();
            IlvDataColumnInfo cssColumn = cssClassesFunctional.getColumn();
            int cssColumnIndex = cssColumn != null ? IlvColumnUtilities.getColumnIndex(model, cssColumn) : -1;
            IlvDataModelStyle modelStyle = new IlvDataModelStyle(support);
            modelStyle.setModel(model);
            modelStyle.setCSSClassesColumnIndex(cssColumnIndex);
            support.customizeBeans(modelStyle.getObjectsCSSModel(), modelStyle, modelStyle, new Object[]{modelStyle, this}, null);
            applyModelStyle(modelStyle);
            HashMap styles = new HashMap();
            applyCSSToPath(chart, support, false, modelStyle.getObjectCSSModel(getFocusLevel()), model, styles);
            modelStyle.setObjectStyles(styles);
            setModelStyle(modelStyle);
        }
        else {
            usesFocusLevel = false;
            usesLeaf = false;
        }
    }

    // applies the renderer-wide part of the model style
    private void applyModelStyle(IlvDataModelStyle modelStyle) {
        super.cssStroke = modelStyle.getUsedStroke();
        setStyle(modelStyle.getStyle(this, getStyle()));
    }

    class MyTreeModelListener
        implements TreeListModelListener, Serializable
    {
        private int seriesDepth = 0;
        private boolean layoutDirty, colorDirty, cssClassesDirty, renderingHintDirty, legendChanged;

        public void eventSeriesBegin() {
            if(seriesDepth == 0) {
                layoutDirty = colorDirty = cssClassesDirty = renderingHintDirty = legendChanged = false;
            }
            seriesDepth++;
        }

        public void eventSeriesEnd() {
            if(--seriesDepth == 0) {
                if(layoutDirty)
                    invalidateLayout();
                if(colorDirty)
                    invalidateColorDistribution();
                if(cssClassesDirty)
                    markCSSDirty();
                if(renderingHintDirty)
                    markRepaintNeeded();
                if(legendChanged)
                    markLegendDirty();
                refreshCSSIfDirty();
                repaintIfNeeded();
                fireLegendChangeIfDirty();
            }
        }

        private void requestLayout() {
            if(seriesDepth > 0)
                layoutDirty = true;
            else {
                invalidateLayout();
                repaintIfNeeded();
            }
        }

        private void requestColorUpdate() {
            if(seriesDepth > 0)
                colorDirty = true;
            else {
                invalidateColorDistribution();
                repaintIfNeeded();
                fireLegendChangeIfDirty();
            }
        }

        private void requestCSSUpdate() {
            if(seriesDepth > 0)
                cssClassesDirty = true;
            else {
                markCSSDirty();
                refreshCSSIfDirty();
                repaintIfNeeded();
            }
        }

        private void requestRenderingHintUpdate() {
            if(seriesDepth > 0)
                renderingHintDirty = true;
            else {
                markRepaintNeeded();
                repaintIfNeeded();
            }
        }

        private void requestLegendUpdate() {
            if(seriesDepth > 0)
                legendChanged = true;
            else {
                markLegendDirty();
                fireLegendChangeIfDirty();
            }
        }

        public void dataChanged(TreeListModelEvent event) {
            IlvDataColumnInfo column = event.getColumnInfo();
            eventSeriesBegin();
            try {
                if(column == null || column == areaFunctional.getColumn())
                    requestLayout();
                if((column == null || column == colorFunctional.getColumn()) && colorScheme != COLORSCHEME_CONSTANT && colorScheme != COLORSCHEME_DEPTH)
                    requestColorUpdate();
                if(column == null || column == labelFunctional.getColumn())
                    requestRenderingHintUpdate();
                if((column == null || column == cssClassesFunctional.getColumn()) && ! (seriesDepth > 0 && cssClassesDirty))
                    updateStylesForPath(event.getObjectPath(), event.isRecursive(), true);
            }
            finally {
                eventSeriesEnd();
            }
        }

        public void beforeDataChange(TreeListModelEvent event) {
        }

        // begins a series for a structural change; the series is ended in objectsChanged
        private void beginLayoutAndColorChange() {
            eventSeriesBegin();
            requestLayout();
            if(colorScheme != COLORSCHEME_CONSTANT) {
                requestColorUpdate();
            }
        }

        private void handleRemovedObjects(TreeListModelEvent tlme) {
            Object[] array = tlme.getOldObjects();
            if(array.length > 0) {
                beginLayoutAndColorChange();
                TreePath path = tlme.getParentPath();
                if (path == null) {
                    // the whole tree was removed
                    if (array.length > 0) {
                        clearObjectStyles();
                    }
                }
                else {
                    for (int i = 0; i < array.length; i++) {
                        clearStylesForPath(path.pathByAddingChild(array[i]));
                    }
                }
            }
        }

        public void objectsChanged(TreeListModelEvent tlme) {
            Object[] array = tlme.getOldObjects();
            if (array.length == 0) {
                beginLayoutAndColorChange();
            }
            TreePath path = tlme.getParentPath();
            Object[] newObjects = tlme.getNewObjects();
            for (int i = 0; i < newObjects.length; i++) {
                updateStylesForPath(path != null ? path.pathByAddingChild(newObjects[i]) : new TreePath(newObjects[i]), true, false);
            }
            // restyle the parent if it became a leaf or stopped being one
            if (usesLeaf && path != null) {
                Object object = path.getLastPathComponent();
                int childCount = tlme.getModel().getChildren(object).size();
                if ((childCount - newObjects.length + array.length == 0) != (childCount == 0)) {
                    updateStylesForPath(path, false, true);
                }
            }
            requestRenderingHintUpdate();
            requestLegendUpdate();
            eventSeriesEnd();
        }

        public void beforeObjectsRemoved(TreeListModelEvent event) {
            if((IlvTreemapChartRenderer.this.treeListModel.getSupportedEventsMask() & 2) != 0)
                handleRemovedObjects(event);
        }

        public void duringObjectsRemoved(TreeListModelEvent event) {
            if((IlvTreemapChartRenderer.this.treeListModel.getSupportedEventsMask() & 2) == 0)
                handleRemovedObjects(event);
        }

        private void updateAllColumnInfo(TreeListModelEvent event) {
            eventSeriesBegin();
            try {
                if(areaFunctional.update(event.getModel()))
                    requestLayout();
                if(colorFunctional.update(event.getModel())) {
                    requestColorUpdate();
                    requestLegendUpdate();
                }
                if(labelFunctional.update(event.getModel()))
                    requestRenderingHintUpdate();
                if(cssClassesFunctional.update(event.getModel()))
                    requestCSSUpdate();
            }
            finally {
                eventSeriesEnd();
            }
        }

        public void columnAdded(TreeListModelEvent event) {
            IlvDataColumnInfo column = event.getColumnInfo();
            if (column == null) {
                updateAllColumnInfo(event);
            }
            else {
                eventSeriesBegin();
                try {
                    if (areaFunctional.updateAfterColumnAdded(event.getModel(), column)) {
                        requestLayout();
                    }
                    if (colorFunctional.updateAfterColumnAdded(event.getModel(), column)) {
                        requestColorUpdate();
                        requestLegendUpdate();
                    }
                    if (labelFunctional.updateAfterColumnAdded(event.getModel(), column)) {
                        requestRenderingHintUpdate();
                    }
                    if (cssClassesFunctional.updateAfterColumnAdded(event.getModel(), column)) {
                        requestCSSUpdate();
                    }
                }
                finally {
                    eventSeriesEnd();
                }
            }
        }

        public void columnRemoved(TreeListModelEvent event) {
            IlvDataColumnInfo column = event.getColumnInfo();
            if (column == null) {
                updateAllColumnInfo(event);
            }
            else {
                eventSeriesBegin();
                try {
                    if (areaFunctional.updateAfterColumnRemoved(event.getModel(), column)) {
                        requestLayout();
                    }
                    if (colorFunctional.updateAfterColumnRemoved(event.getModel(), column)) {
                        requestColorUpdate();
                        requestLegendUpdate();
                    }
                    if (labelFunctional.updateAfterColumnRemoved(event.getModel(), column)) {
                        requestRenderingHintUpdate();
                    }
                    if (cssClassesFunctional.updateAfterColumnRemoved(event.getModel(), column)) {
                        requestCSSUpdate();
                    }
                }
                finally {
                    eventSeriesEnd();
                }
            }
        }

        public void beforeColumnRemoved(TreeListModelEvent event) {
        }

        public void columnPropertyChanged(TreeListModelEvent event) {
            IlvDataColumnInfo column = event.getColumnInfo();
            eventSeriesBegin();
            try {
                if (column == areaFunctional.getColumn()) {
                }
                if (column == colorFunctional.getColumn() && (event.getType() == TreeListModelEvent.Type.ENUMERATED_CHANGED ||
                                                              event.getType() == TreeListModelEvent.Type.ENUM_VALUES_CHANGED ||
                                                              event.getType() == TreeListModelEvent.Type.MIN_VALUE_CHANGED ||
                                                              event.getType() == TreeListModelEvent.Type.MAX_VALUE_CHANGED) && (colorScheme != COLORSCHEME_CONSTANT && colorScheme != COLORSCHEME_DEPTH))
                    requestColorUpdate();
                if (column == labelFunctional.getColumn()) {
                }
                if (column == cssClassesFunctional.getColumn()) {
                }
            }
            finally {
                eventSeriesEnd();
            }
        }
    }

    class MyTreeTableDataSourceListener
        implements TreeTableDataSourceListener, Serializable
    {
        public void dataSourceChanged(TreeTableDataSourceEvent event) {
            int mask = event.getChangeMask();
            // the tree model was replaced
            if ((mask & 4) != 0) {
                IlvTreeListModel oldTreeModel = event.getOldTreeModel();
                IlvTreeListModel newTreeModel = event.getNewTreeModel();
                if (newTreeModel != oldTreeModel) {
                    IlvTreeListModel old = treeListModel;
                    setTreeListModel(newTreeModel);
                    if (old != null) {
                        old.removeTreeListModelListener(getTreeModelListener());
                    }
                    treeListModel.addTreeListModelListener(getTreeModelListener());
                    invalidateLayout();
                    if (colorScheme != COLORSCHEME_CONSTANT) {
                        invalidateColorDistribution();
                    }
                    clearObjectStyles();
                    markCSSDirty();
                    markRepaintNeeded();
                    markLegendDirty();
                    refreshCSSIfDirty();
                    repaintIfNeeded();
                    fireLegendChangeIfDirty();
                }
            }
        }
    }

}
