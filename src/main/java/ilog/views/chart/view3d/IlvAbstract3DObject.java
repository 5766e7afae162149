package ilog.views.chart.view3d;

/**
    There is likely no reason for you to access this class directly.
 */
public abstract class IlvAbstract3DObject extends Ilv3DObject  {
    

    /**
     * Constructor.
     * @param scene the 3D scene to which this shape belongs
     */
    public IlvAbstract3DObject(Ilv3DScene scene) {
	super(scene);
    }

    /**
     * Set the vertices of the object and transform them.
     * @param v the vertices
     * @param vCenter the center of the shape, or null to compute it.
     */
    protected void setVertices(Ilv3DVector[] v,
			       Ilv3DVector vCenter) {
	this.vtx = v;
	if (v == null)
	    vtxT = null;
	else {
	    int len = v.length;
	    vtxT = new Ilv3DVector[len];
	    for (int i = 0; i < len; i++)
		vtxT[i] = new Ilv3DVector(v[i]);

	    if (vCenter == null) {
		computeCenter();
	    } else {
		this.center = vCenter;
	    }
	    
	    centerT = center.copy();
	}
    }

    /**
     * Return the vertices of this object
     */
    public final Ilv3DVector[] getVertices() { return vtx; }
    /**
     * Return the transformed vertices of this object. The transformation is
     * the one of the scene in which this object resides.
     */
    public final Ilv3DVector[] getVerticesT() { return vtxT; }

    @Override
    public Ilv3DVector getCenter(boolean tr) {
	return tr ? centerT : center;
    }

    @Override
    public void applyTransform(Ilv3DTransform t, int samePos) {
	t.transform(samePos, vtx, vtxT, vtx.length);
	centerT = 
	    t.transform(samePos, center, centerT);
    }

    /**
     * Return the 3D bounds of this object.
     * @param tr Whether or not the bounds must be the bounds of the transformed
     * points
     */
    @Override
    public Ilv3DBounds getBounds(boolean tr, 
				 Ilv3DBounds res) {
	Ilv3DVector[] vt = tr ? vtxT : vtx;

	if (res == null)
	    return Ilv3DBounds.getBounds(vt);
	else
	    return res.compute(vt);
    }

    protected void computeCenter() {
	center = Ilv3DUtil.computeCenter(vtx, center);
    }

    String describeVertices() {
	StringBuffer buf = new StringBuffer();
	buf.append(" {");
	for (int j = 0; j < vtx.length; j++) {
	    buf.append("\n  ");
	    buf.append(vtx[j]);
	}
	buf.append("\n}");
	return buf.toString();
    }

    @Override
    public String toString() {
	return getClass().getName() + "@" + System.identityHashCode(this) + 
	    describeVertices();
    }

    // ---------------------------------------------------------------
    // Data members
    // ---------------------------------------------------------------

    protected Ilv3DVector[] vtx;
    protected Ilv3DVector[] vtxT;
    protected Ilv3DVector center = new Ilv3DVector();
    protected Ilv3DVector centerT = new Ilv3DVector();
}
