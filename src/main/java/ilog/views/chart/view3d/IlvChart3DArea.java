package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A class to represent a filled area in 3D.
 */
public class IlvChart3DArea extends IlvChart3DObject {

    /**
     * A constant to hide the top face of the area.
     * @see #setFaceMask
     */
    public static final int TOP = 1;
    /**
     * A constant to hide the bottom face of the area.
     * @see #setFaceMask
     */
    public static final int BOTTOM = 2;

    public IlvChart3DArea(IlvChart3DScene scene,
			  double[] match, double[] valueMatch, double[] zMatch,
			  IlvSingleChartRenderer renderer,
			  int dindex) {
	super(scene, renderer, dindex);
	double bottom = zMatch[0];
	double top = zMatch[1];
	Ilv3DVector[] v = new Ilv3DVector[8];
	v[0] = new Ilv3DVector(match[0], valueMatch[0], bottom);
	v[1] = new Ilv3DVector(match[1], valueMatch[1], bottom);
	v[2] = new Ilv3DVector(match[2], valueMatch[2], bottom);
	v[3] = new Ilv3DVector(match[3], valueMatch[3], bottom);
	v[4] = new Ilv3DVector(match[0], valueMatch[0], top);
	v[5] = new Ilv3DVector(match[1], valueMatch[1], top);
	v[6] = new Ilv3DVector(match[2], valueMatch[2], top);
	v[7] = new Ilv3DVector(match[3], valueMatch[3], top);
	setVertices(v, null);
	
	Face[] faces = new Face[5];
	faces[0] = new Face(new int[]{0, 4, 5, 1});
	faces[1] = new Face(new int[]{2, 6, 7, 3});
	faces[2] = new Face(new int[]{2, 1, 5, 6});
	faces[3] = new Face(new int[]{3, 0, 4, 7});
	faces[4] = new Face(new int[]{0, 1, 2, 3});
	setFaces(faces);
    }

    /**
     * Sets the mask that identifies the faces to hide. For example, to hide
     * the two faces, you can specify
     * <code>IlvChart3DArea.TOP | IlvChart3DArea.BOTTOM</code>
     * @param mask the face mask
     */
    public void setFaceMask(int mask) {
	getFirstFace().visible = (mask & 1) == 0;
    	getSecondFace().visible = (mask & 2) == 0;
    }
    
    /**
     * Sets the new geometry of this object.
     * @param match x coordinates of the vertices
     * @param valueMatch y coordinates of the vertices
     * @param zMatch z coordinates of the two horizontal planes
     * @param dindex the data index for this object
     */    
    public final IlvChart3DArea setGeometry(double[] match, double[] valueMatch,
					    double[] zMatch, int dindex) {
	dataIdx = dindex;
	Ilv3DVector[] v = getVertices();
	double bottom = zMatch[0];
	double top = zMatch[1];
	v[0].set(match[0], valueMatch[0], bottom);
	v[1].set(match[1], valueMatch[1], bottom);
	v[2].set(match[2], valueMatch[2], bottom);
	v[3].set(match[3], valueMatch[3], bottom);
	v[4].set(match[0], valueMatch[0], top);
	v[5].set(match[1], valueMatch[1], top);
	v[6].set(match[2], valueMatch[2], top);
	v[7].set(match[3], valueMatch[3], top);
	updateGeometry();
	applyTransform(getScene().getTransform(), 1);
	getScene().sortValid = false;// invalidate the sort
	return this;
    }

    @Override
    protected void computeCenter() {
	super.computeCenter();
	final Ilv3DVector[] vtx = getVertices();
	
	flat = (vtx[0].equals(vtx[3]) && vtx[1].equals(vtx[2])) ||
	    (vtx[0].equals(vtx[1]) && vtx[2].equals(vtx[3]));
    }

    @Override
    protected Ilv3DVector computeFaceNormal(Face f) {
	if (flat)
	    return orientNormal(f, null);
	else
	    return super.computeFaceNormal(f);
    }

    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint pt, 
					  Dimension delta) {
	Ilv3DVector v = getBaseCenter();
	return new Point(IlvGraphicUtil.toInt(v.x),IlvGraphicUtil.toInt(v.y));
    }
 
    final Ilv3DVector getBaseCenter() {
	return getBottomFace().getCenter(true);
    }
    final Face getThirdFace() { return getFace(2); }
    final Face getFourthFace() { return getFace(3); }
    final Face getBottomFace() { return getFace(4); }
    final Face getFirstFace() { return getFace(0); }
    final Face getSecondFace() { return getFace(1); }
    // ---------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------
    private boolean flat;
}
