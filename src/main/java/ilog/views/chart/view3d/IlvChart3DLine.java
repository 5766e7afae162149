package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;

/**
 * A class to represent a line in 3D.
 */
public class IlvChart3DLine extends IlvChart3DObject {

    public IlvChart3DLine(IlvChart3DScene scene,
			  IlvDoublePoints pts, double[] zvals,
			  IlvSingleChartRenderer renderer,
			  int dindex) {
	this(scene,
	     pts.getX(0), pts.getY(0), pts.getX(1), pts.getY(1),
	     zvals, renderer, dindex);
    }
    
    public IlvChart3DLine(IlvChart3DScene scene,
			  double xa, double ya, double xb, double yb,
			  double[] zvals,
			  IlvSingleChartRenderer renderer,
			  int dindex) {
	super(scene, renderer, dindex);
	Ilv3DVector[] v = new Ilv3DVector[4];
	v[0] = new Ilv3DVector(xa, ya, zvals[0]);
	v[1] = new Ilv3DVector(xb, yb, zvals[0]);
	v[2] = new Ilv3DVector(xb, yb, zvals[1]);
	v[3] = new Ilv3DVector(xa, ya, zvals[1]);
	setVertices(v, null);
	
	Face[] faces = new Face[1];
	faces[0] = new Face(new int[]{0, 3, 2, 1});
	setFaces(faces);
    }

    /**
     * Sets the new geometry of this object.
     * @param pts points whose x and y coordinates span this object
     * @param zvals z coordinates of the plane parallel to the xy plane this
     * object spans
     * @param dindex the data index for this object
     */
    public final IlvChart3DLine setGeometry(IlvDoublePoints pts,
					    double[] zvals,
					    int dindex) {
	return setGeometry(pts.getX(0), pts.getY(0), pts.getX(1),
			   pts.getY(1), zvals, dindex);
    }
    
    /**
     * Sets the new geometry of this object.
     * @param xa x coordinate of the 1st 2D point
     * @param ya y coordinate of the 1st 2D point
     * @param xb x coordinate of the 2nd 2D point
     * @param yb y coordinate of the 2nd 2D point
     * @param zvals z coordinates of the plane parallel to the xy plane this
     * object spans
     * @param dindex the data index for this object
     */    
    public final IlvChart3DLine setGeometry(double xa, double ya,
					    double xb, double yb,
					    double[] zvals,
					    int dindex) {
	dataIdx = dindex;
	Ilv3DVector[] v = getVertices();
	v[0].set(xa, ya, zvals[0]);
	v[1].set(xb, yb, zvals[0]);
	v[2].set(xb, yb, zvals[1]);
	v[3].set(xa, ya, zvals[1]);
	updateGeometry();
	applyTransform(getScene().getTransform(), 1);
	getScene().sortValid = false;// invalidate the sort
	return this;
    }

    @Override
    protected Ilv3DVector computeFaceNormal(Face f) {
	return orientNormal(f, null);
    }

    @Override
    public boolean isCulling() { return false; }

    @Override
    public IlvStyle getStyle() {
	IlvStyle s = super.getStyle();
	if (!s.isStrokeOn()) {
	    return new IlvStyle(s.getStrokePaint());
	} else {
	    Paint p =
		((IlvSinglePolylineRenderer)getRenderer()).get3DOutlinePaint();
	    return p == null
		? new IlvStyle(s.getStrokePaint())
		: new IlvStyle(s.getStroke(), p, s.getStrokePaint());
	}
    }

    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint pt,
					  Dimension delta) {
	Face f = getFace(0);
	Ilv3DVector v = f.getCenter(true);
	return new Point(IlvGraphicUtil.toInt(v.x),IlvGraphicUtil.toInt(v.y));
    }

}
