package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvArrayPool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the class that represents in the 3D scene a piece
 * of data from a multiple data set. With this class you can find the
 * dataset and data point that correspond to a shape.
 */
public abstract class IlvChart3DObject extends IlvPolyhedron {

    public IlvChart3DObject(IlvChart3DScene scene,
			    IlvSingleChartRenderer renderer,
			    int dindex) {
	super(scene);
	this.renderer = renderer;
	this.dataIdx = dindex;
    }

    /**
     * Returns the 3D view that manages that shape.
     */
    public final IlvChart3DView get3DView() {
	return ((IlvChart3DScene)getScene()).get3DView();
    }

    /**
     * Returns the style of this object. The style can be changed using
     * {@link ilog.views.chart.renderer.IlvSingleChartRenderer#setDisplayStyle IlvSingleChartRenderer.setDisplayStyle}.
     * If the renderer provides no display style, a default style is returned.
     */
    @Override
    public IlvStyle getStyle() {
	IlvStyle s = renderer.getDisplayStyle(dataIdx);
	return s != null ?
	    s :  
	    DEFAULT_STYLE;
    }

    /**
     * Returns the data index that this shape represents.
     */
    public final int getDataIndex() {
	return dataIdx;
    }
    
    /**
     * Returns the renderer that is being used to render this object.
     */
    public final
	IlvSingleChartRenderer getRenderer() { return renderer; }

    public Point computeDataLabelLocation(IlvDisplayPoint pt,
					  Dimension delta) {
	return new Point(IlvGraphicUtil.toInt(pt.getXCoord()),
			 IlvGraphicUtil.toInt(pt.getYCoord()));
    }

    public IlvDisplayPoint getDisplayPoint() {
	IlvDataSet ds = renderer.getDataSource().getDataSet(0);
	return renderer.getDisplayPoint(ds, dataIdx);
    }
    
    public IlvDataSetPoint getDataSetPoint() {
	IlvDataSet ds = renderer.getDataSource().getDataSet(0);
	return new IlvDataSetPoint(ds, dataIdx);
    }
    
    /**
     * Returns the bounding box of this object taking into account
     * the insets of its style. The returned bounding box is calculated
     * using the object's transformed coordinates.  
     * @param r a rectangle that will receive the calculated bounding box
     * @return the bounding box of the object taking into account its
     * insets
     */    
    public final Rectangle2D getBounds2D(java.awt.geom.Rectangle2D r) {
	IlvStyle s = getStyle();
	Rectangle2D res = getBounds(true, null).getXYBounds(r);
	if (s!=null)
	    s.expand(res);
	return res;
    }
    
    /**
     * Get the attributes of the areas.
     * This is used when the map is generated in the response to a JSP 
     * (or servlet) request by the getTagsString() method.
     * @param idef an object that contains the attributes 
     * constraints of the resulting map.
     * @param attributes an object that will receive the requested attributes
     * @return A list of IlvIMapArea objects
     */
    public List<IlvIMapArea> getIMapAreas(IlvIMapDefinition idef,
                                          IlvIMapAttributes attributes)
    {
        int shft = 0;
        // use the paint context bounds when painting an image, else the chart area bounds
        Component comp = getRenderer().getChart().getChartArea();
        Rectangle rect = null;
        if(idef.isChartOrigin()) {
            if (getRenderer().getChart().isPaintingImage()
                && getRenderer().getChart().getPaintContext().getBounds()
                != null) 
            {
                rect =
                    getRenderer().getChart().getPaintContext().getBounds()
                    .get(comp);
            } else {
                rect = comp.getBounds();
            }
            
            shft = (rect.x == 0 && rect.y == 0) ? 0 : 1;
        }
        
        // One IlvIMapArea per Face
        ArrayList<IlvIMapArea> areas = new ArrayList<IlvIMapArea>(getFaceCount());
        double [][] xy = null;
        synchronized(IlvArrayPool.getDoubleCoordsLock()) {
            for(int n = getFaceCount(); --n>=0;) {
                Face f = getFace(n);
                if(!isFaceVisible(f)) continue;
                xy = f.getCoords();
                int npoints = f.getIndices().length + 1;// take care of closing point
                
                if (shft != 0) {
                    for (int i = npoints; --i >= 0;) {
                        xy[0][i] += rect.x;
                        xy[1][i] += rect.y;
                    }
                }
                areas.add(new IlvIMapArea(xy[0], xy[1], npoints, attributes));
            }
        }

        return areas;
    }
    
    
    @Override
    public String toString() {
	return getClass().getName()+
	    "[dataset="+
	    renderer.getDataSource().getDataSet(0).getName()+
	    ",index="+dataIdx+"]"+ describeVertices();
    }
    
    // --------------------------------------------------------------------
    // Data
    // --------------------------------------------------------------------
    
    protected int dataIdx;
    protected IlvSingleChartRenderer renderer;
}
