package ilog.views.chart.view3d;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartDrawable;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.util.IlvDoubleArray;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvArrayPool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Implements the cube that represents the three dimensional chart.
 * 
 * <p>
 * This cube is made of 5 rectangular faces numbered from 0 to 4:
 * <ul>
 * <li>0 : BACK_IDX : the back of the cube,</li>
 * <li>1 : LEFT_IDX : the left side of the cube,</li>
 * <li>2 : RIGHT_IDX : the right side of the cube,</li>
 * <li>3 : TOP_IDX : the top of the cube,</li>
 * <li>4 : BOTTOM_IDX : the bottom of the cube.</li>
 * </ul>
 */
public class IlvChart3DWalls extends IlvPolyhedron {

    private static final IlvStyle defaultGridStyle = 
        IlvStyle.createStroked(IlvGrid.getDefaultGridColor());
    
    private static final int labelOffset = 10;

    /**
     * Index of the back wall of the cube.
     */
    public static final int BACK_IDX = 0;
    /**
     * Index of the left wall of the cube.
     */
    public static final int LEFT_IDX = 1;
    /**
     * Index of the right wall of the cube.
     */
    public static final int RIGHT_IDX = 2;
    /**
     * Index of the bottom wall of the cube.
     */
    public static final int BOTTOM_IDX = 4;

    /**
     * Index of the top wall of the cube.
     */
    public static final int TOP_IDX = 3;

    private IlvLabelRenderer zAnnotationRenderer = new IlvLabelRenderer();
    private boolean zAnnotationColorVarying = false;
    private boolean zAnnotationVisible = true;
    private boolean zGridVisible = true;
    private IlvStyle zGridStyle = null;

    /**
     * Constructor
     * @param scene The scene containing these walls
     */
    public IlvChart3DWalls (IlvChart3DScene scene) {
        super(scene);

        //fill the walls
        this.renderingMode = 1;
        
        //initialize the cube with the smallest bounds (-1, -1, -1, 1, 1, 1)
        Ilv3DBounds bounds = new Ilv3DBounds(-1, -1, -1, 1, 1, 1);
        
        //vertices
        setVertices(Ilv3DUtil.createCubeVertices(bounds.xMin, bounds.yMin, bounds.xMax, bounds.yMax, bounds.zMax, bounds.zMin, null), bounds.getCenter());
        
        //faces
        //We only have 5 faces numbered from 0 to 4:
        //      0: back, 1: left, 2: right, 3: top, 4: bottom
        IlvPolyhedron.Face[] langular = new IlvPolyhedron.Face[5];
        langular[BACK_IDX] = new IlvPolyhedron.Face(new int[]{7, 4, 5, 6});
        langular[LEFT_IDX] = new IlvPolyhedron.Face(new int[]{4, 0, 1, 5});
        langular[RIGHT_IDX] = new IlvPolyhedron.Face(new int[]{3, 7, 6, 2});
        langular[TOP_IDX] = new IlvPolyhedron.Face(new int[]{0, 4, 7, 3});
        langular[BOTTOM_IDX] = new IlvPolyhedron.Face(new int[]{1, 2, 6, 5});
        setFaces(langular);
    }
    
    private IlvChart3DView getView() {
        return ((IlvChart3DScene) getScene()).get3DView();
    }

    /**
     * @return the <code>IlvStyle</code> which defines the appearance of this
     *         IlvPolyhedron. This style is taken from the chart's chart area
     *         plot style.
     */
    @Override
    public IlvStyle getStyle () {
        return getView().getChart().getChartArea().getPlotStyle();
    }
    
    /**
     * A face is visible when the z component of its normal is not positive.
     */
    @Override
    public boolean isFaceVisible (IlvPolyhedron.Face face) {
        Ilv3DVector vector = face.getNormal(true);
        return vector.z <= 0;
    }
    
    @Override
    public void draw (Graphics g, int pass) {
        IlvChart chart = getView().getChart();
        IlvStyle style = getStyle();
        if (style != null && style.isFillOn())
            super.draw(g, FILL);

        //draw the decorations with 3d support
        Iterator e = chart.getDrawableIterator();
        while (e.hasNext()) {
            IlvChartDrawable drawable = (IlvChartDrawable) e.next();
            //if the decoration should not be drawn, continue without drawing it
            if (!drawable.isVisible() || !drawable.has3DSupport())
                continue;
            if (chart.isPrinting() && !chart.getPrintContext().isVisible(drawable))
                continue;

            boolean isDecoration = (drawable instanceof IlvChartDecoration);

            if(isDecoration)
                ((IlvChartDecoration) drawable).beforeDraw(g);
            drawable.draw(g);
            if(isDecoration)
                ((IlvChartDecoration) drawable).afterDraw(g);
        }

        drawZGrid(g);

        if (style != null && style.isStrokeOn())
            super.draw(g, STROKE);
    }

    public void update() {
        IlvChart3DScene scene = (IlvChart3DScene) getScene();
        Ilv3DBounds bounds = scene.getCubeBounds();

        vtx = Ilv3DUtil.createCubeVertices(bounds.xMin, bounds.yMin, bounds.xMax, bounds.yMax, bounds.zMax, bounds.zMin, vtx);
        
        updateGeometry();
    }
    
    /**
     *
     * @return the intersection value between the two 3D planes:<br>*
     * <code>yAxis.getVisibleMin()</code> if the axis is an XAxis and the
     * value for <code>yAxis.getVisibleMin()</code> is on the side of the angle of view<br> OR<br>
     * <code>xAxis.getVisibleMin()</code> if the axis is a YAxis and the value for
     * <code>xAxis.getVisibleMin()</code> <code>xAxis.isReversed()</code> x is on the side of the angle of view<br>
     * * OR<br>*
     * <code>yAxis.getVisibleMax()</code> if the axis is an XAxis and the
     * value for <code>yAxis.getVisibleMax()</code> is not on the side of the angle of view<br>
     * * OR<br>*
     * <code>xAxis.getVisibleMax()</code> if the axis is a YAxis and the
     * value for <code>xAxis.getVisibleMax()</code> is not on the side of the angle of view
     */
    public double getCrossingValue (IlvAxis axis) {
        IlvChart chart = getView().getChart();
        if (axis.isXAxis()) {
            IlvAxis yAxis = chart.getYAxis(0);
            if (isFaceVisible(chart.isProjectorReversed() ? getFace(LEFT_IDX) : getFace(BOTTOM_IDX))) {
                    return yAxis.isReversed() ? yAxis.getVisibleMax() : yAxis.getVisibleMin();
            }
            return yAxis.isReversed() ? yAxis.getVisibleMin() : yAxis.getVisibleMax();
        } else {
            IlvPolyhedron.Face face = chart.isProjectorReversed() ? getFace(BOTTOM_IDX) : getFace(LEFT_IDX);
            IlvAxis xAxis = chart.getXAxis();
            if (isFaceVisible(face)) {
                return xAxis.isReversed() ? xAxis.getVisibleMax() : xAxis.getVisibleMin();
            }
            return xAxis.isReversed() ? xAxis.getVisibleMin() : xAxis.getVisibleMax();
        }
    }

    /**
     * Internal.
     */
    public void drawGridlines (Graphics g, IlvAxis axis, IlvDoubleArray vals, IlvStyle style) {
        //don't draw a gridline twice
        boolean isStrokeOn = getStyle() != null && getStyle().isStrokeOn();
        int size = vals.size();
        Ilv3DPoints points = getGridPoints(axis, vals);
        getView().getChart().toDisplay(points);
        double[] x = points.getXValues();
        double[] y = points.getYValues();
        double[] xx = new double[3];
        double[] yy = new double[3];
        for (int i=0, j=0; i<size; i++, j+=3) {
            double val = vals.get(i);
            if (isStrokeOn && (val == axis.getVisibleMin() || val == axis.getVisibleMax()))
                continue;
            System.arraycopy(x, j, xx, 0, 3);
            System.arraycopy(y, j, yy, 0, 3);
            style.drawPolyline(g, xx, yy, 3);
        }
        points.dispose();
    }
    
    /**
     * Get the 3D points corresponding to the grid lines of a chart axis.
     */
    public Ilv3DPoints getGridPoints (IlvAxis axis, IlvDoubleArray vals) {
        IlvChart3DView view = getView();
        int size = vals.size();
        Ilv3DPoints points = new Ilv3DPoints(3 * size);
        double frontDepth = view.getFrontDepth();
        double backDepth = view.getBackDepth();
        if (axis.isXAxis()) {
            //XAxis: M=(MinY, MinZ), M'=(MinY, MaxZ), M''=(MaxY, MaxZ)
            //3D points are M, M' and M''
            IlvAxis yAxis = view.getChart().getYAxis(0);
            double minY = yAxis.getVisibleMin();
            double maxY = yAxis.getVisibleMax();
            boolean extended = (getCrossingValue(axis) == minY);
            for (int i=0; i<size; i++) {
                double x = vals.get(i);
                //add M, M' and M''
                if(extended){
                  points.add(x, minY, frontDepth);
                  points.add(x, minY, backDepth);
                  points.add(x, maxY, backDepth);
                }
                else{
                  points.add(x, minY, backDepth);
                  points.add(x, maxY, backDepth);
                  points.add(x, maxY, frontDepth);
                }
            }
        }
        else if (axis.isYAxis()) {
            //YAxis: M=(MinX, MinZ), M'=(MinX, MaxZ), M''=(MaxX, MaxZ)
            //3D points are M, M' and M''
            IlvAxis xAxis = view.getChart().getXAxis();
            double minX = xAxis.getVisibleMin();
            double maxX = xAxis.getVisibleMax();
            boolean extended = (getCrossingValue(axis) == minX);
            for (int i=0; i<size; i++) {
                double y = vals.get(i);
                //add M, M' and M''
                if(extended){
                  points.add(minX, y, frontDepth);
                  points.add(minX, y, backDepth);
                  points.add(maxX, y, backDepth);
                }
                else{
                  points.add(minX, y, backDepth);
                  points.add(maxX, y, backDepth);
                  points.add(maxX, y, frontDepth);
                }
            }
        }
        return points;
    }

    public Ilv3DPoints getGridPoints (IlvAxis axis, double val,
                                      Ilv3DPoints reuse) {
        if (reuse == null)
            reuse = new Ilv3DPoints(3);
        else
            reuse.setSize(0);
        IlvChart3DView view = getView();
        double frontDepth = view.getFrontDepth();
        double backDepth = view.getBackDepth();
        if (axis.isXAxis()) {
            IlvAxis yAxis = view.getChart().getYAxis(0);
            double minY = yAxis.getVisibleMin();
            double maxY = yAxis.getVisibleMax();
            boolean extended = (getCrossingValue(axis) == minY);
            if(extended){
              reuse.add(val, minY, frontDepth);
              reuse.add(val, minY, backDepth);
              reuse.add(val, maxY, backDepth);
            }
            else{
              reuse.add(val, minY, backDepth);
              reuse.add(val, maxY, backDepth);
              reuse.add(val, maxY, frontDepth);
            }
        }
        else if (axis.isYAxis()) {
            IlvAxis xAxis = view.getChart().getXAxis();
            double minX = xAxis.getVisibleMin();
            double maxX = xAxis.getVisibleMax();
            boolean extended = (getCrossingValue(axis) == minX);
            if(extended){
              reuse.add(minX, val, frontDepth);
              reuse.add(minX, val, backDepth);
              reuse.add(maxX, val, backDepth);
            }
            else{
              reuse.add(minX, val, backDepth);
              reuse.add(maxX, val, backDepth);
              reuse.add(maxX, val, frontDepth);
            }
        }
        return reuse;
    }

    /**
     * Returns the union of all the bounds of the z-annotations on this
     * component's walls.
     */
    public Rectangle2D getZAnnotationBounds () {
        Rectangle2D bounds = new Rectangle2D.Double();
        Rectangle2D rect = new Rectangle2D.Double();

        IlvChart.Area chartArea = getView().getChart().getChartArea();
        Ilv3DVector[] vtxs = null;
        IlvLabelRenderer renderer = getView().getZAnnotationRenderer();
        Iterator<IlvChart3DView.ZLayer> it = getView().getZLayers().iterator();
        while(it.hasNext()){
          IlvChart3DView.ZLayer zLayer = it.next();
          String annotText = null;
          Iterator<IlvSingleChartRenderer> it2 = zLayer.getRenderers().iterator();
          while(it2.hasNext()){
            annotText = it2.next().getZAnnotationText();
            if(annotText!=null)
              break;
          }
          if(annotText!=null){
            vtxs = getZLevelVectors((zLayer.getZMin() + zLayer.getZMax()) / 2, vtxs);
            Dimension2D textSize = renderer.getSize2D(chartArea,
                                                      annotText, true, true);
            double angle = IlvGraphicUtil.pointAngleDeg(vtxs[1].x, vtxs[1].y, vtxs[2].x, vtxs[2].y);
            IlvDoublePoint labelPoint = IlvGraphicUtil.computeTextLocation(
                                           new IlvDoublePoint(vtxs[2].x, vtxs[2].y),
                                           angle, labelOffset,
                                           textSize.getWidth(), textSize.getHeight());
            double textX = labelPoint.x;
            double textY = labelPoint.y;
            // Finally create this rectangle and add it to the bounds
            rect.setRect(textX - textSize.getWidth() / 2,
                       textY - textSize.getHeight() / 2,
                       textSize.getWidth(), textSize.getHeight());
            bounds = IlvGraphicUtil.addToRect(bounds, rect);
          }
        }
        return bounds;
    }

    /**
     * Draw a grid on the z-axis labeling each z-plane with its appropriate
     * z-value.
     */
    public void drawZGrid (Graphics g) {
        if (!isZAnnotationVisible() && !isZGridVisible())
            return;
        IlvChart3DView view = getView();
        IlvChart.Area chartArea = view.getChart().getChartArea();
        Ilv3DVector[] vtxs = null;
        IlvLabelRenderer renderer = view.getZAnnotationRenderer();
        Iterator<IlvChart3DView.ZLayer> it = view.getZLayers().iterator();
        IlvChart3DView.ZLayer previousZLayer = null;
        synchronized(IlvArrayPool.getDoubleCoordsLock()){
          while(it.hasNext()){
            IlvChart3DView.ZLayer zLayer = it.next();
            if(previousZLayer != null &&
               isZGridVisible()){
              vtxs = getZLevelVectors((previousZLayer.getZMax() + zLayer.getZMin()) / 2, vtxs);
              double[][] pts = Ilv3DUtil.toPolylineCoords(vtxs, 0, 2, false, true);
              resolveZGridStyle().drawPolyline(g, pts[0], pts[1], 3);
            }
            previousZLayer = zLayer;
            if(isZAnnotationVisible()){
              double zV = (zLayer.getZMin() + zLayer.getZMax()) / 2;
              String annotText = null;
              Paint annotPaint = null;
              Iterator<IlvSingleChartRenderer> it2 = zLayer.getRenderers().iterator();
              while(it2.hasNext()){
                IlvSingleChartRenderer rend = it2.next();
                annotText = rend.getZAnnotationText();
                if(zAnnotationColorVarying)
                  annotPaint = rend.getStyle().getStrokePaint();
                if(annotText!=null)
                  break;
              }
              if(annotText != null){
                vtxs = getZLevelVectors(zV, vtxs);
                Dimension2D textSize = renderer.getSize2D(chartArea,
                                                          annotText, true, true);
                double angle = IlvGraphicUtil.pointAngleDeg(vtxs[1].x, vtxs[1].y, vtxs[2].x, vtxs[2].y);
                IlvDoublePoint labelPoint = IlvGraphicUtil.computeTextLocation(
                                                new IlvDoublePoint(vtxs[2].x, vtxs[2].y),
                                                angle, labelOffset,
                                                textSize.getWidth(), textSize.getHeight());

                // Finally paint the label, in the layer's color if requested
                Color c = null;
                if(zAnnotationColorVarying && annotPaint instanceof Color)
                  c = (Color) annotPaint;
                renderer.paintLabel(chartArea, c, g,
                                    annotText, 
                                    labelPoint.xFloor(), labelPoint.yFloor());
              }
            }
          }
        }
    }

    /**
     * Returns three transformed cube vertices at the given z level, chosen
     * according to which of the left and bottom walls are visible.
     */
    private Ilv3DVector[] getZLevelVectors (double zValue,
                                            Ilv3DVector[] reuse) {
        int[] idx = null;
        if (isFaceVisible(getFace(LEFT_IDX)))
            if (isFaceVisible(getFace(BOTTOM_IDX)))
                idx = new int[]{0, 1, 2};
            else
                idx = new int[]{1, 0, 3};
        else if (isFaceVisible(getFace(BOTTOM_IDX)))
            idx = new int[]{3, 2, 1};
        else
            idx = new int[]{2, 3, 0};

        if (reuse == null) {
            reuse = new Ilv3DVector[]{getVertices()[idx[0]].copy(),
                    getVertices()[idx[1]].copy(),
                    getVertices()[idx[2]].copy()};
            reuse[0].z = zValue;
            reuse[1].z = zValue;
            reuse[2].z = zValue;
        } else {
            Ilv3DVector v = getVertices()[idx[0]];
            reuse[0].set(v.x, v.y, zValue);
            v = getVertices()[idx[1]];
            reuse[1].set(v.x, v.y, zValue);
            v = getVertices()[idx[2]];
            reuse[2].set(v.x, v.y, zValue);
        }
        getScene().getTransform().transform(1,
                                            reuse, reuse, 3);
        return reuse;
    }

    /**
     * Sets the label renderer for the z axis.
     * @param renderer The z-axis label renderer.
     */
    public void setZAnnotationRenderer(IlvLabelRenderer renderer){
      zAnnotationRenderer = renderer;
    }

    /**
     * Returns the z axis label renderer.
     * @return The z axis label renderer.
     */
    public final IlvLabelRenderer getZAnnotationRenderer(){
      return zAnnotationRenderer;
    }

    /**
     * Determines whether each z axis annotation is drawn with the stroke
     * color of the renderer of its layer.
     * @param b <code>true</code> for z annotations varying color.
     */
    public void setZAnnotationColorVarying(boolean b){
      zAnnotationColorVarying = b;
    }

    /**
     * Returns whether each z axis annotation is drawn with the stroke
     * color of the renderer of its layer.
     * @return <code>true</code> for z annotations varying color.
     */
    public final boolean isZAnnotationColorVarying(){
      return zAnnotationColorVarying;
    }

    /**
     * Controls the visibility of z-axis annotation labels.
     * @param b <code>true</code> to show z-axis annotation labels.
     */
    public void setZAnnotationVisible(boolean b){
      zAnnotationVisible = b;
    }

    /**
     * Returns the visibility of z-axis annotation labels.
     * @return A boolean that indicates this property.
     */
    public final boolean isZAnnotationVisible(){
      return zAnnotationVisible;
    }

    /**
     * Controls the visibility of the z axis grid. A grid line is drawn
     * between each pair of consecutive z layers.
     * @param b Whether a grid should be drawn along the z axis.
     */
    public void setZGridVisible(boolean b){
      zGridVisible = b;
    }

    /**
     * Returns whether the z axis grid is visible.
     * @return <code>true</code> if the z-axis grid is visible.
     */
    public final boolean isZGridVisible(){
      return zGridVisible;
    }

    /**
     * Sets the Z axis grid stroke.
     * <p> The default value is the stroke of the X axis grid,
     * or of the first Y axis grid if there is no X axis grid.
     * @param stroke the new stroke value.
     * @see ilog.views.chart.IlvGrid#setMajorStroke(java.awt.Stroke)
     * @see #getZGridStroke()
     */
    public void setZGridStroke(Stroke stroke){
      zGridStyle = resolveZGridStyle().setStroke(stroke);
    }

    /**
     * Returns the Z axis grid stroke.
     * @return The Z grid stroke.
     * @see #setZGridStroke(Stroke)
     */
    public final Stroke getZGridStroke(){
      return resolveZGridStyle().getStroke();
    }

    /**
     * Sets the Z axis grid paint.
     * <p> The default value is the paint of the X axis grid,
     * or of the first Y axis grid if there is no X axis grid.
     * If the chart has no grid, the default grid color is used.
     * @param paint The new paint value.
     * @see ilog.views.chart.IlvGrid#setMajorPaint(java.awt.Paint)
     * @see #getZGridPaint()
     */
    public void setZGridPaint(Paint paint){
      zGridStyle = resolveZGridStyle().setStrokePaint(paint);
    }

    /**
     * Returns the Z axis grid paint.
     * @return The Z grid paint.
     * @see #setZGridPaint(Paint)
     */
    public final Paint getZGridPaint(){
      return resolveZGridStyle().getStrokePaint();
    }

    final IlvStyle resolveZGridStyle(){
      if(zGridStyle == null){
        IlvGrid grid = getView().getChart().getXGrid();
        if(grid == null)
          grid = getView().getChart().getYGrid(0);
        if(grid == null)
          return defaultGridStyle;
        else
          return grid.getMajorStyle();
      } else
        return zGridStyle;
    }

    @Override
    public boolean isCulling () {
        return false;
    }
}
