package ilog.views.chart.view3d;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.util.internal.IlvArrayPool;
import ilog.views.util.java2d.IlvPattern;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.text.NumberFormat;
import java.util.Collection;

/**
 * A generic polyhedron graphic object.
 * A polyhedron is simply defined by a list of vertices and faces.
 * Any polyhedron can be handled including non-convex shapes.
 * This class contains all the code needed to deal with such shapes
 * with respect to culling, perspective transform, and rendering.
 * 
 * As an example, the code below shows how to build an orthogonal parallelepiped.
 * <pre> 
 * public class Box extends IlvPolyhedron {
 *   Box(Ilv3DScene scene,
 *       double width,
 *       double height,
 *       double depth) {
 *     super(scene);
 *     Ilv3DVector[] vertices = new Ilv3DVector[8];
 *     double x = width / 2;
 *     double y = height / 2;
 *     double z = depth / 2;
 *     vertices[0] = new Ilv3DVector(+x, +y, -z);
 *     vertices[1] = new Ilv3DVector(-x, +y, -z);
 *     vertices[2] = new Ilv3DVector(-x, -y, -z);
 *     vertices[3] = new Ilv3DVector(+x, -y, -z);
 *     vertices[4] = new Ilv3DVector(+x, +y, +z);
 *     vertices[5] = new Ilv3DVector(-x, +y, +z);
 *     vertices[6] = new Ilv3DVector(-x, -y, +z);
 *     vertices[7] = new Ilv3DVector(+x, -y, +z);
 *     setVertices(vertices, null);
 *     Collection&lt;Face&gt; faces = new ArrayList&lt;Face&gt;();
 *     faces.add(new Face(new int[]{0, 1, 5, 4}));
 *     faces.add(new Face(new int[]{1, 2, 6, 5}));
 *     faces.add(new Face(new int[]{2, 3, 7, 6}));
 *     faces.add(new Face(new int[]{3, 0, 4, 7}));
 *     faces.add(new Face(new int[]{0, 3, 2, 1}));
 *     faces.add(new Face(new int[]{4, 5, 6, 7}));
 *     setFaces(faces);
 *   }
 * }
 * </pre>
 * 
 */
public abstract class IlvPolyhedron extends IlvAbstract3DObject {

    static final IlvStyle DEFAULT_STYLE =
        new IlvStyle(Color.black, Color.blue);

    /**
     * A face, directly defined by means of indices on the polyhedron
     * vertices.
     */
    public final class Face {

        private int indices[];
        boolean visible = true;
        private Ilv3DVector normal = new Ilv3DVector();
        private Ilv3DVector transformedNormal = new Ilv3DVector();
        private IlvStyle style;
        int drawMode = STROKE_FILL;

        /** 
         * Constructs a new face using the current style set at the polyhedron level.
         * @param ind The indices on vertices.
         */
        public Face(int ind[]) {
            this(ind, null);
        }

        /** 
         * Constructs a new face with a given style.
         * @param indices The indices on vertices.
         * @param style The face style.
         * @see #getStyle()
         */
        public Face(int[] indices, IlvStyle style) {
            this.indices = indices;
            this.style = style;
        }

        /** 
         * Tests whether a point is inside the face in view coordinate.
         * @param x The x coordinate.
         * @param y The y coordinate.
         */
        public boolean contains(double x, double y) {
            IlvStyle s = (style == null) ? IlvPolyhedron.this.getStyle() : style;
            if (s == null)
                return false;
            boolean r = false;
            synchronized (IlvArrayPool.getDoubleCoordsLock()) {
                double[][] pts = getCoords();
                int n = indices.length+1;
                if (getRenderingMode() == FILL)
                    r = s.polylineContains(pts[0], pts[1], n, x, y);
                else
                    r = s.pointsContains(pts[0], pts[1], n, x, y);
            }
            return r;
        }

        /** 
         * Returns a vertex.
         * @return The vertex after the rotation transform.
         * @param pos The vertex number.
         */
        public Ilv3DVector getVertex(int pos) {
            return getVerticesT()[indices[pos]];
        }

        /** 
         * Returns the indexs on vertices.
         * @return The indices on vertices.
         */
        public int[] getIndices() {
            return indices;
        }

        /** 
         * Returns the enclosing polyhedron.
         * @return The enclosing polyhedron.
         */
        public final IlvPolyhedron getPolyhedron() {
            return IlvPolyhedron.this;
        }

        /** 
         * Sets the face style.
         * @param s The face style.
         * @see #getStyle()
         */
        public void setStyle(IlvStyle s) {
            this.style = s;
        }

        /** 
         * Returns the face style.
         * @return The face style.
         * @see #setStyle(ilog.views.chart.IlvStyle)
         */
        public IlvStyle getStyle() {
            return style;
        }

        /** 
         * Tests if the face is visible or not.
         * @return <code>true</code> if the face is visible, <code>false</code> else.
         */
        public boolean isVisible() {
            return isFaceVisible(this);
        }

        void drawFace(Graphics g) {
            drawFaceWithMode(g, drawMode);
        }

        void drawFaceWithMode(Graphics g, int mode) {
            IlvStyle s = resolveStyle();
            if (s == null)
                return;
            synchronized (IlvArrayPool.getDoubleCoordsLock()) {
                double[][] pts = getCoords();
                double[] xpts = pts[0];
                double[] ypts = pts[1];
                int n = indices.length+1;
                if (getRenderingMode() == FILL)
                    s.drawPolyline(g, xpts, ypts, n);
                else {
                    if (s.isFillOn() && (mode == STROKE_FILL || mode == FILL)) {
                        s.fillPolygon(g, xpts, ypts, n);
                    }
                    if (s.isStrokeOn() && (mode == STROKE_FILL || mode == STROKE))
                        s.drawPolyline(g, xpts, ypts, n);
                }
            }
        }

        void drawFaceNormal(Graphics g) {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            Ilv3DVector c = getCenter(true);
            Ilv3DVector n = getNormal(true).copy();
            n.scale(40);
            n.add(c);
            Ilv3DUtil.drawPoint(g, c);
            Ilv3DUtil.drawLabel(g, c, nf.format(getNormal(true).z));
            IlvStyle ds = IlvStyle.createStroked(Color.red);
            ds.drawLine(g, c.x, c.y, n.x, n.y);
        }

        void drawEdge(Graphics g, int p1, int p2, IlvStyle style) {
            Ilv3DVector v1 = getVertex(p1);
            Ilv3DVector v2 = getVertex(p2);
            style.drawLine(g, v1.x, v1.y, v2.x, v2.y);
        }

        void drawVertexRange(Graphics g, int p1, int p2, IlvStyle style) {
            synchronized (IlvArrayPool.getDoubleCoordsLock()) {
                double[][] pts = computeCoords(p1, p2, false, true);
                style.drawPolyline(g, pts[0], pts[1], p2-p1+1);
            }
        }

        double[][] getCoords() {
            return computeCoords(0, indices.length-1, true, true);
        }

        private double[][] computeCoords(
                int p1, int p2, boolean closed, boolean alloc) {
            int n = p2-p1+1;
            double[][] pts;
            if (closed)
                n += 1;
            if (alloc)
                pts = IlvArrayPool.allocDoubleCoords(n);
            else
                pts = new double[][]{new double[n], new double[n]};
            double[] xpts = pts[0];
            double[] ypts = pts[1];
            int j = 0;
            for (int i = p1; i <= p2; i++) {
                Ilv3DVector v = getVertex(i);
                xpts[j] = v.x;
                ypts[j] = v.y;
                j++;
            }
            if (closed) {
                xpts[j] = xpts[0];
                ypts[j] = ypts[0];
            }
            return pts;
        }

        IlvStyle resolveStyle() {
            IlvStyle s = style;
            if (s == null)
                s = IlvPolyhedron.this.getStyle();
            if (s == null)
                return null;
            if (getRenderingMode() == STROKE)
                return s;
            if (getRenderingMode() == STROKE_FILL) {
                Paint paint = s.getFillPaint();
                if (!(paint instanceof IlvPattern)) {
                    if (paint instanceof Color) {
                        paint = Ilv3DUtil.computeFaceColor(getNormal(true),
                                                        getScene().getLightVector(),
                                                        (Color) paint,
                                                        getScene().getAmbientLight(),
                                                        !isCulling());
                        return s.setFillPaint(paint);
                    }
                    return s;
                }
                IlvPattern pat = (IlvPattern) paint;
                Color pbc = pat.getBackground();
                if (pbc == null)
                    return s;
                Color c = Ilv3DUtil.computeFaceColor(getNormal(true),
                        getScene().getLightVector(),
                        pbc,
                        getScene().getAmbientLight(),
                        !isCulling());
                paint = new IlvPattern(pat.getType(), pat.getForeground(), c);
                return s.setFillPaint(paint);
            }
            if (getRenderingMode() == FILL) {
                if (s.isFillOn())
                    s = IlvStyle.createStroked(s.getFillPaint());
            }
            return s;
        }

        /** 
         * Returns the face center in object coordinates.
         * @param transformed <code>true</code> if the face geometry has been rotated by the scene.
         * @see #getNormal(boolean)
         */
        public final Ilv3DVector getCenter(boolean transformed) {
            Ilv3DVector[] vtx = transformed ? getVerticesT() : getVertices();
            return Ilv3DUtil.computeCenter(vtx, indices, null);
        }

        /** 
         * Returns the normal vector of the face in object coordinates.
         * @param transformed <code>true</code> if the face geometry has been rotated by the scene.
         * @see #getCenter(boolean)
         */
        public final Ilv3DVector getNormal(boolean transformed) {
            return (transformed) ? transformedNormal : normal;
        }

        void setNormal(Ilv3DVector vect) {
            normal = vect;
            if (transformedNormal == null)
                transformedNormal = normal.copy();
        }

        /** 
         * Transforms the normal vector following the specified matrix.<br>
         * For internal use.<br>
         */
        void transform(Ilv3DMatrix matrix) {
            transformedNormal = matrix.transform(normal, transformedNormal);
        }

        /** 
         * Text representation of the face, i.e. the list of vertices.
         * Very usefull for debug.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(getClass().getName() + "@" + 
                    System.identityHashCode(this));
            sb.append(" {");
            for (int i=0; i < indices.length;  i++) {
                sb.append("\n  ");
                sb.append(getVertices()[indices[i]]);
            }
            sb.append("\n}");
            return sb.toString();
        }
    }



    static final int INHERIT_MODE = -1;

    /** 
     * Fill all faces. Do not consider the boundaries.
     */
    public static final int FILL         = 0;

    /** 
     * Draw all faces by their boundaries. Do not consider the inside.
     */
    public static final int STROKE       = 1;

    /** 
     * Fill all faces and then draw their boundaries.
     */
    public static final int STROKE_FILL  = 2;

    protected Face[] faces;
    protected int renderingMode = INHERIT_MODE;

    /** 
     * Builds a new polyhedron.
     */
    public IlvPolyhedron(Ilv3DScene scene) {
        super(scene);
    }

    /** 
     * Returns the mode used to render the polyhedron.
     * Accepted values related to this property are {@link #FILL},
     * {@link #STROKE}, and {@link #STROKE_FILL}. 
     * The default value is {@link #INHERIT_MODE}, that is the polyhedron
     * inherits the mode specified in the {@link Ilv3DScene}.
     * As a rendering mode, {@link #FILL} draws the edges of all the faces
     * in their fill color, {@link #STROKE} fills the visible faces with their
     * color and {@link #STROKE_FILL} fills them with their color lit by the
     * light of the scene.
     *
     * @return The current rendering mode.
     * @see Ilv3DScene#getRenderingMode()
     */
    public final int getRenderingMode() {
        return (renderingMode == INHERIT_MODE)
            ? getScene().getRenderingMode()
            : renderingMode;
    }
        
    /** 
     * Returns the number of faces.
     */
    public final int getFaceCount() {
        return faces.length;
    }

    /** 
     * Returns a face.
     * @see #getFaceCount()
     */
    public final Face getFace(int i) {
        return faces[i];
    }

    protected final void setFaces(Collection<Face> vect) {
        setFaces(vect.toArray(new Face[vect.size()]));
    }

    /**
     * Sets the faces of this polyhedron.
     * @param faces The faces.
     */
    protected void setFaces(Face[] faces) {
        this.faces = faces;
        computeFacesNormal();
    }

    /** 
     * Returns the current style.
     * @see #setStyle(ilog.views.chart.IlvStyle)
     */
    public IlvStyle getStyle() {
        return DEFAULT_STYLE;
    }

    /** 
     * Updates the current style.
     * @see #getStyle()
     */
    public void setStyle(IlvStyle s) {
        for (int i=faces.length; --i >= 0; )
            faces[i].setStyle(s);
    }

    /**
     * Computes the face normals.
     */
    protected void computeFacesNormal() {
        for (int i=faces.length; --i >= 0; ) {
            Face f = faces[i];
            f.setNormal(computeFaceNormal(f));
        }
    }

    /** 
     * Computes the normal vector of a single face.
     * @see #computeFacesNormal()
     */
    protected Ilv3DVector computeFaceNormal(Face face) {
        Ilv3DVector c = getCenter(false);
        return orientNormal(face, c);
    }

    final Ilv3DVector orientNormal(Face face, Ilv3DVector c) {
        Ilv3DVector normal = Ilv3DUtil.computeNormal(
                getVertices(), face.getIndices(), face.getNormal(false));
        // Re-order normal vector.
        if (c != null) {
            Ilv3DVector p = face.getCenter(false);
            p.sub(c);
            if (p.dot(normal) < 0.0)
                normal.scale(-1.0);
        }
        return normal;
    }

    final Ilv3DVector computeTransformedFaceNormal(Face face) {
        Ilv3DVector normal = Ilv3DUtil.computeNormal(
                getVerticesT(), face.getIndices(), null);
        // Re-order normal vector.
        Ilv3DVector c = getCenter(true);
        if (c != null) {
            Ilv3DVector p = face.getCenter(true);
            p.sub(c);
            if (p.dot(normal) < 0.0)
                normal.scale(-1);
        }
        return normal;
    }

    /** 
     * Test whether a face is visible or not.
     * Used by {@link #draw(Graphics, int)} and {@link #contains(double, double)}.
     * When culling applies and the rendering mode is not {@link #FILL},
     * a face passes if the Z coordinate of its transformed normal vector is positive. 
     */
    public boolean isFaceVisible(Face f) {
        if (!f.visible)
            return false;
        if (!isCulling())
            return true;
        if (getRenderingMode() == FILL)
            return true;
        // If the object is not visible from our point of view,
        // then the face is invisible.
        Ilv3DVector normal = f.getNormal(true);
        return (normal.z) > 0;
    }

    protected void updateGeometry() {
        computeCenter(); // Compute center depending on vertices.
        computeFacesNormal(); // Compute faces normals again.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(double x, double y) {
        boolean found = false;
        Face[] faces = this.faces;
        for (int i = faces.length; --i >= 0; ) {
            Face f = faces[i];
            if (isFaceVisible(f)) {
                found = f.contains(x, y);
                if (found)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns whether faces turned away from the viewer are culled.
     * The default implementation returns <code>true</code>.
     */
    public boolean isCulling() { return true; }

    /**
     * This is the default Java2D rendering method.
     * It draws all faces using Java2D primitives.
     */
    @Override
    public final void draw(Graphics g) {
        draw(g, INHERIT_MODE);
    }

    /**
     * Draw all visible faces using the specified mode; with INHERIT_MODE
     * each face is drawn with its own draw mode.
     * Subclasses should override this method to implement more specific rendering.
     */
    public void draw(Graphics g, int mode) {
        for (Face face : faces) {
            if (isFaceVisible(face)) {
                face.drawFaceWithMode(g, (mode == INHERIT_MODE) ? face.drawMode : mode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyTransform(Ilv3DTransform transform, int rotation) {
        super.applyTransform(transform, rotation);
        if (rotation == 1) {
            Ilv3DMatrix m = transform.getRotation();
            for (Face face : faces)
                face.transform(m);
        }
    }

    @Override
    String describeVertices() { // For debugging.
        StringBuffer sb = new StringBuffer();
        sb.append(" {");
        for (int i=0; i < vtx.length; i++) {
            sb.append("\n  ");
            sb.append("[" + i + "] = ");
            sb.append(vtx[i]);
        }
        sb.append("\n} faces={");
        for (int i=0; i < faces.length; i++) {
            sb.append("\n  ");
            Face f = faces[i];
            sb.append("[");
            for (int j=0; j < f.indices.length; j++) {
                if (j > 0)
                    sb.append(" - ");
                sb.append(f.indices[j]);
            }
            sb.append("]");
            sb.append((isFaceVisible(f) ? " vis" : " inv"));
        }
        sb.append("\n}");
        return sb.toString();
    }
}
