/*
 * Builds a 3D pie or ring sector as a polyhedron: 2D arcs are flattened into one closed outline,
 * and the outline is extruded between two z values into side quads, end caps and a flat base face.
 * The public constructor splits sweeps beyond 180 degrees into a chain through nextSlice, and each
 * piece keeps its own angles and cap flags. The face index ranges recorded while building are
 * later read by normal computation and by drawing, which fills the faces and strokes only the
 * slice's outline edges. applyTransform must run before a label location is requested, since
 * labels use the screen copies of the arc anchor points. ZComparator orders slices for depth from
 * their stored angles and the scene rotation.
 */
package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.util.IlvDoubleArray;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvMathUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The <code>IlvChart3DSlice</code> class represents a simple 3D arc slice of a
 * ring or pie graphical entity.
 */
public class IlvChart3DSlice
    extends IlvChart3DObject
{
    /**
     * Whether this piece closes its start-angle or end-angle side with a cap face; in a split
     * chain only the outer ends of the chain get caps.
     */
    boolean hasStartCap;
    boolean hasEndCap;

    /**
     * Degrees as passed to initGeometry, before any scene z rotation; ZComparator reads these
     * fields directly.
     */
    double startAngle;
    double endAngle;

    /**
     * Inclusive face index ranges for the inner side quads and the outer side quads. For a pie
     * (inner radius 0), innerEndIndex ends as -2, which marks the inner range as empty.
     */
    private int innerStartIndex;
    private int innerEndIndex;
    private int outerStartIndex;
    private int outerEndIndex;

    // in object space
    private Ilv3DVector midArcPoint;
    // in screen space
    private Ilv3DVector midArcScreenPoint;
    // in object space
    private Ilv3DVector outerArcPoint;
    // in screen space
    private Ilv3DVector outerArcScreenPoint;

    /**
     * Holds the remainder of a sweep over 180 degrees; null when the slice was not split.
     */
    IlvChart3DSlice nextSlice;

    /**
     * Leaves the geometry unset, so initGeometry must run before the slice is used.
     */
    IlvChart3DSlice(IlvChart3DScene scene,
                    IlvSingleChartRenderer renderer,
                    int valueIndex)
    {
        super(scene, renderer, valueIndex);
    }

    /**
     * Constructor. Builds a 3D arc slice with the appropriate geometry and set
     * of faces. Slices spanning more than 180 degrees are split, the remaining
     * part being available through {@link #getNextSlice()}.
     * @param scene the scene containing the 3D slice.
     * @param center 2D position of the center of the arc (in the plane
     * z=lowerZ).
     * @param innerRadius inner radius of the arc.
     * @param outerRadius outer radius of the arc.
     * @param start 2D start angle (degrees) of the arc.
     * @param end 2D end angle (degrees) of the arc.
     * @param zValues the lower z value (first element) and the upper z value
     * (second element) of the slice in object space.
     * @param renderer single chart renderer which creates this slice.
     * @param valueIndex index within the chart series of the value this slice
     * represents.
     */
    public IlvChart3DSlice(IlvChart3DScene scene,
                           Point2D center, double innerRadius, double outerRadius,
                           double start, double end,
                           double[] zValues,
                           IlvSingleChartRenderer renderer,
                           int valueIndex)
    {
        this(scene, renderer, valueIndex);

        // Example: start 10, end 300. nextSlice covers 190..300 with an end cap but no start cap;
        // this slice then covers 10..190 with a start cap and no end cap, because nextSlice is
        // non-null. A sweep of exactly 180 stays whole.
        if (end > start + 180) {
            nextSlice = new IlvChart3DSlice(scene, renderer, valueIndex);
            nextSlice.initGeometry(center, innerRadius, outerRadius,
                                   start + 180, end, zValues, false, true);
            end = start + 180;
        }
        initGeometry(center, innerRadius, outerRadius, start, end, zValues,
                     true, nextSlice==null);
    }

    public final IlvChart3DSlice getNextSlice()
    {
        return nextSlice;
    }

    private void initGeometry(Point2D center, double innerRadius, double outerRadius,
                              double start, double end,
                              double[] zValues,
                              boolean hasStartCap,
                              boolean hasEndCap)
    {
        double angle = end - start;

        this.hasStartCap = hasStartCap;
        this.hasEndCap = hasEndCap;

        startAngle = start;
        endAngle = end;

        // The y term is subtracted to match Arc2D, where positive angles turn counterclockwise on
        // a y-down display.
        double angleRad = Math.toRadians((start + end) / 2);
        double midRadius = (innerRadius + outerRadius) / 2;

        // Compute the middle point of the slice at the mean radius.
        midArcPoint = new Ilv3DVector(
            center.getX() + midRadius * Math.cos(angleRad),
            center.getY() - midRadius * Math.sin(angleRad),
            zValues[0]);
        // The screen copies start equal to the object points, and applyTransform overwrites them
        // later.
        this.midArcScreenPoint = midArcPoint.copy();

        outerArcPoint = new Ilv3DVector(
            center.getX() + outerRadius * Math.cos(angleRad),
            center.getY() - outerRadius * Math.sin(angleRad),
            zValues[0]);
        this.outerArcScreenPoint = outerArcPoint.copy();

        // Coordinates of points on the Arc2D objects
        // used to create the slice shape.
        double tolerance = outerRadius / 400d;

        // The limit caps the subdivision depth of FlatteningPathIterator, and the tolerance is the
        // largest allowed deviation from the true curve, in the same units as the radius.
        int limit = 8;

        IlvDoubleArray x = new IlvDoubleArray(16);
        IlvDoubleArray y = new IlvDoubleArray(16);

        // Stores all the points of the slice starting by points of the inner
        // ring arc (will be in reverse order), then points of the outer ring
        // arc.
        if (innerRadius == 0) {
            // Pie branch: the arc points run from start to end, then the center is appended.
            // outerIndSize is the arc point count and innerIndSize is 0.
            Arc2D arc = new Arc2D.Double();
            arc.setArcByCenter(center.getX(), center.getY(), outerRadius,
                               start, angle, Arc2D.OPEN);
            appendPathPoints(new FlatteningPathIterator(arc.getPathIterator(null),
                                                        tolerance, limit),
                             x, y);
            x.add(center.getX());
            y.add(center.getY());
            buildSliceFaces(x.data(), y.data(), x.size() - 1, 0, zValues);
        }
        else {
            // The inner arc is swept backwards, from end to start, so that the inner points
            // followed by the outer points form one continuous outline.
            Arc2D arc = new Arc2D.Double();
            arc.setArcByCenter(center.getX(), center.getY(), innerRadius,
                               start + angle, -angle, Arc2D.OPEN);
            appendPathPoints(new FlatteningPathIterator(arc.getPathIterator(null),
                                                        tolerance, limit),
                             x, y);

            int innerSize = x.size();

            // The outer arc starts at the start angle, so it continues directly from the inner
            // arc's last point, which also lies at the start angle.
            arc.setArcByCenter(center.getX(), center.getY(), outerRadius,
                               start, angle, Arc2D.OPEN);
            appendPathPoints(new FlatteningPathIterator(arc.getPathIterator(null),
                                                        innerRadius / 600d,
                                                        limit),
                             x, y);

            buildSliceFaces(x.data(), y.data(),
                            x.size() - innerSize, innerSize, zValues);
        }
    }

    @Override
    protected void computeFacesNormal()
    {
        // The side faces of the inner and outer arcs get oriented normals,
        // the remaining faces use the general computation.
        int facesSize = faces.length;
        int curInd = 0;
        // Both side ranges are contiguous, so curInd carries on from one loop to the next. For a
        // pie, the first loop is skipped because innerEndIndex is -2.
        while (curInd <= innerEndIndex) {
            IlvPolyhedron.Face face = getFace(curInd);
            face.setNormal(orientNormal(face, null));
            curInd++;
        }
        while (curInd <= outerEndIndex) {
            IlvPolyhedron.Face face = getFace(curInd);
            face.setNormal(orientNormal(face, null));
            curInd++;
        }

        // The remaining faces are the caps and the base face, which is always last.
        while (curInd < facesSize) {
            IlvPolyhedron.Face face = getFace(curInd);
            face.setNormal(super.computeFaceNormal(face));
            curInd++;
        }
    }

    private void buildSliceFaces(double[] x, double[] y,
                                 int outerIndSize,
                                 int innerIndSize,
                                 double[] zValues)
    {
        // In both branches this equals the total number of outline points: for a pie, the extra 1
        // counts the appended center.
        int ptsSize = outerIndSize + (innerIndSize==0?1:innerIndSize);

        ArrayList<IlvPolyhedron.Face> faces = new ArrayList<IlvPolyhedron.Face>(ptsSize);

        Ilv3DVector[] points = new Ilv3DVector[2*ptsSize];

        double zMin = zValues[0];
        double zMax = zValues[1];

        // Front & rear surfaces
        for (int i = 0, j = ptsSize; i < ptsSize; i++, j++) {
            // Vertex i and vertex i+ptsSize are the same 2D point at zMin and zMax; every face
            // below relies on this fixed offset.
            points[i] = new Ilv3DVector(x[i], y[i], zMin);
            points[j] = new Ilv3DVector(x[i], y[i], zMax);
        }
        // Set local origin at the mid arc point, halfway in depth.
        Ilv3DVector center = midArcPoint.copy();
        center.z = (zMin + zMax) / 2;
        setVertices(points, center);

        innerStartIndex = 0;
        // Example: a ring with 5 inner and 7 outer points gives inner faces 0..3 and outer faces
        // 4..9 (4+7-2). The caps follow from index 10, and the base face is last. A pie with 7 arc
        // points gives outer faces 0..5.
        innerEndIndex = innerIndSize - 2;

        outerStartIndex = innerIndSize > 0 ? innerIndSize - 1 : 0;
        outerEndIndex = outerStartIndex + outerIndSize - 2;

        // For a pie, the limit is -1, so no inner quads are built.
        int limit = innerIndSize - 1;
        // Inner ring arc sides.
        for (int i = 0, j = i + ptsSize; i < limit; i++, j++) {
            // Vertex order is bottom i, bottom i+1, top i+1, top i. Drawing relies on positions
            // 3-2 being the top edge, 0-3 the vertical edge at i and 1-2 the vertical edge at i+1.
            IlvPolyhedron.Face face = new IlvPolyhedron.Face(new int[]{i, i+1, j+1, j});
            face.drawMode = 0;
            faces.add(face);
        }

        limit += outerIndSize;
        // Outer ring arc sides.
        for (int i = innerIndSize, j = i + ptsSize;
             i < limit; i++, j++) {
            IlvPolyhedron.Face face = new IlvPolyhedron.Face(new int[]{i, i+1, j+1, j});
            face.drawMode = 0;
            faces.add(face);
        }

        // Cap faces closing the slice at its start and end angles
        if (innerIndSize > 0) {
            // Ring: the start cap joins the last inner point to the first outer point, both at the
            // start angle. The end cap joins the last outer point to the first inner point, both
            // at the end angle.
            int lastOuterIndex = innerIndSize - 1;
            int lastOuterSkyIndex = innerIndSize - 1 + ptsSize;
            if (hasStartCap) {
                faces.add(new IlvPolyhedron.Face(new int[]{
                    lastOuterIndex,
                    lastOuterIndex + 1,
                    lastOuterSkyIndex + 1,
                    lastOuterSkyIndex}));
            }
            if (hasEndCap) {
                faces.add(new IlvPolyhedron.Face(new int[]{
                    ptsSize - 1,
                    0, ptsSize,
                    2*ptsSize - 1}));
            }
        }
        else {
            // Pie: the quad from the last arc point (end angle) to the center is the end cap. The
            // quad from the center to the first arc point (start angle) is the start cap.
            int lastOuterIndex = outerIndSize - 1;
            int klastOuterSkyIndex = outerIndSize - 1 + ptsSize;
            if (hasEndCap) {
                faces.add(new IlvPolyhedron.Face(new int[]{
                    lastOuterIndex,
                    lastOuterIndex + 1,
                    klastOuterSkyIndex + 1,
                    klastOuterSkyIndex}));
            }
            if (hasStartCap) {
                faces.add(new IlvPolyhedron.Face(new int[]{
                    ptsSize - 1,
                    0, ptsSize,
                    2*ptsSize - 1}));
            }
        }

        // Flat face lying in the lower z plane
        int[] indexes = new int[innerIndSize > 0 ? ptsSize + 1: ptsSize];
        int index = 0;
        while (index < ptsSize) {
            indexes[index] = index;
            index++;
        }
        // A ring repeats index 0 so that the base outline closes back on the first inner point.
        if (innerIndSize > 0) {
            indexes[index] = 0;
        }

        IlvPolyhedron.Face face = new IlvPolyhedron.Face(indexes);
        face.drawMode = 0;
        faces.add(face);

        setFaces(faces);
    }

    // Also transforms the label anchor points into screen space.
    @Override
    public void applyTransform(Ilv3DTransform transform, int projMode)
    {
        super.applyTransform(transform, projMode);

        // Each call hands the previous screen vector to the transform as a third argument and
        // stores the returned vector, so the label anchors follow every new projection.
        this.midArcScreenPoint = transform.transform(projMode,
                                                     midArcPoint,
                                                     midArcScreenPoint);

        this.outerArcScreenPoint = transform.transform(projMode,
                                                       outerArcPoint,
                                                       outerArcScreenPoint);
    }

    /**
     * Draws this object inside the specified graphic context.
     * <p>When the stroke is on, the faces are filled and only the outline
     * edges of the slice are stroked.
     * @param g the graphic context used to draw this object.
     * @param renderingMode a rendering mode for drawing this object.
     */
    @Override
    public void draw(Graphics g, int renderingMode)
    {
        IlvStyle style = getStyle();
        // If any of these conditions holds, the base class draws the slice; otherwise the
        // fill-then-outline path below is used.
        if (!style.isStrokeOn()
            || renderingMode == STROKE
            || getRenderingMode() == FILL) {
            super.draw(g, renderingMode);
            return;
        }

        // Skipped for pies, whose inner range is empty.
        if (innerEndIndex >= 0)
            drawFaceRange(g, innerStartIndex, innerEndIndex, style);

        drawFaceRange(g, outerStartIndex, outerEndIndex, style);

        int index = outerEndIndex + 1;
        int facesSize = faces.length;
        // Stops one face short of the end: the cap faces are only filled, and the last face, the
        // base, is handled separately.
        while (index < facesSize - 1) {
            IlvPolyhedron.Face face = faces[index];
            if (isFaceVisible(face))
                face.drawFace(g);
            index++;
        }

        IlvPolyhedron.Face face = faces[index];
        if (isFaceVisible(face)) {
            face.drawFace(g);

            // With both caps present, the whole base outline is stroked.
            if (hasStartCap && hasEndCap)
                face.drawFaceWithMode(g, 1);
            else if (innerEndIndex < 0) {
                // Pie: base positions 0..outerEndIndex+1 are the arc points and outerEndIndex+2 is
                // the center. Example: with 7 arc points, outerEndIndex is 5, the arc is 0..6 and
                // the center is 7. The cap edge on the present side is stroked: center to first
                // arc point, or last arc point to center.
                face.drawVertexRange(g, 0, outerEndIndex + 1, style);
                if (hasStartCap)
                    face.drawEdge(g, outerEndIndex + 2, 0, style);
                else if (hasEndCap)
                    face.drawEdge(g, outerEndIndex + 1, outerEndIndex + 2,
                                   style);
            }
            else {
                // limit is the inner point count and outerSize is the outer point count, matching
                // the base face layout of inner points followed by outer points.
                int limit = (innerEndIndex - innerStartIndex + 2);
                int outerSize = (outerEndIndex - outerStartIndex + 2);
                face.drawVertexRange(g, 0, limit - 1, style);
                if (hasStartCap)
                    face.drawEdge(g, limit - 1, limit, style);

                face.drawVertexRange(g, limit, limit + outerSize - 1, style);
                if (hasEndCap)
                    face.drawEdge(g, limit + outerSize - 1, 0, style);
            }
        }
    }

    // [fromInd .. toInd] represents a sequence of consecutive Quad faces
    private void drawFaceRange(Graphics g, int fromInd, int toInd, IlvStyle style)
    {
        // firstInd is the first visible face. lastInd is the last face of the first visible run,
        // set only when a hidden face follows that run.
        int firstInd = -1, lastInd = -1;
        IlvPolyhedron.Face face;

        for (int i = fromInd; i <= toInd; i++) {
            face = faces[i];
            if (isFaceVisible(face))
                face.drawFace(g);
        }
        face = null;
        // Stroke the outline edges of the visible faces
        for (int i = fromInd; i <= toInd; i++) {
            face = faces[i];
            if (isFaceVisible(face)) {
                face.drawEdge(g, 3, 2, style);
                if (firstInd == -1)
                    firstInd = i;
            }
            else if (firstInd != -1 && lastInd == -1)
                lastInd = i - 1;
        }
        // The inner range is recognized by its end index. Inner faces run from the end angle back
        // to the start angle, so its last face sits at the start cap and its first face at the end
        // cap.
        boolean inner = (toInd == innerEndIndex);
        if (inner) {
            if (innerEndIndex != -1
                && hasStartCap
                && isFaceVisible(faces[innerEndIndex])) {
                faces[innerEndIndex].drawEdge(g, 1, 2, style);
            }
            if (innerStartIndex != -1
                && hasEndCap
                && isFaceVisible(faces[innerStartIndex])) {
                faces[innerStartIndex].drawEdge(g, 0, 3, style);
            }
        }
        else {
            // The first visible outer face's leading vertical edge is stroked when it lies at the
            // start cap, or when the faces before it are hidden, which makes that edge a
            // silhouette.
            if (firstInd != -1 && (hasStartCap || firstInd != fromInd)) {
                faces[firstInd].drawEdge(g, 0, 3, style);
            }
            if (lastInd != -1) {
                faces[lastInd].drawEdge(g, 1, 2, style);
            }
            else if (hasEndCap && isFaceVisible(face)) {
                face.drawEdge(g, 1, 2, style);
            }
        }
    }

    /**
     * Returns the location of the data label of this 3D object.
     * @return the location for the data label, given as a point in 2D screen
     * space.
     */
    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint point, Dimension size)
    {
        // With a label layout of 2, the label is offset by 6 outward along the screen direction
        // from the mid point to the outer point; any other layout centers it on the projected mid
        // arc point.
        if (getRenderer().getDataLabelLayout() == 2) {
            // Place the label outward, along the direction going from the mid
            // arc point to the outer arc point.
            double angle = IlvGraphicUtil.pointAngleDeg(this.midArcScreenPoint.x,
                                                        this.midArcScreenPoint.y,
                                                        this.outerArcScreenPoint.x,
                                                        this.outerArcScreenPoint.y);

            IlvDoublePoint pt = IlvGraphicUtil.computeTextLocation(
                new IlvDoublePoint(this.outerArcScreenPoint.x,
                                   this.outerArcScreenPoint.y),
                angle,
                6,
                size.width,
                size.height);

            // Floors the computed location, whereas the other branch converts with
            // IlvGraphicUtil.toInt.
            return new Point(pt.xFloor(), pt.yFloor());
        }
        else {
            return new Point(IlvGraphicUtil.toInt(midArcScreenPoint.x),
                              IlvGraphicUtil.toInt(midArcScreenPoint.y));
        }
    }

    /**
     * Returns the bounds of this object, including the next slice if any.
     * @param inScreenSpace - a flag which tells whether the bounds should be
     * computed in the object's own space or in screen space.
     * @param bounds - the object which will be used as a storage where the
     * resulting bounds are to be stored.
     * @return The resulting bounds.
     */
    @Override
    public Ilv3DBounds getBounds(boolean inScreenSpace, Ilv3DBounds bounds)
    {
        // The base class fills or creates the bounds for this piece; the remainder slice's bounds
        // are then merged in, so a split slice reports one box.
        bounds = super.getBounds(inScreenSpace, bounds);
        if (nextSlice != null)
            bounds.add(nextSlice.getBounds(inScreenSpace, null));

        return bounds;
    }

    /**
     * Appends the points of the specified path iterator to the x and y arrays.
     * @param pathIter the pathIterator from which points are to be retrieved.
     * @param x the array receiving the x coordinates.
     * @param y the array receiving the y coordinates.
     */
    private static void appendPathPoints(PathIterator pathIter,
                                         IlvDoubleArray x,
                                         IlvDoubleArray y)
    {
        double[] points = new double[6];
        int segType;

        // An Arc2D in OPEN mode yields a move followed by curve segments, and
        // FlatteningPathIterator turns the curves into line segments, so only the first coordinate
        // pair of each segment is stored.
        while (!pathIter.isDone()) {
            segType = pathIter.currentSegment(points);
            switch(segType) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                x.add(points[0]);
                y.add(points[1]);
                break;

            case PathIterator.SEG_CLOSE:
                // Add always starting point to close the path
                x.add(x.get(0));
                y.add(y.get(0));
                break;

            case PathIterator.SEG_QUADTO:
            case PathIterator.SEG_CUBICTO:
                // Do not expect these
                break;
            }
            pathIter.next();
        }
    }

    static class ZComparator
        implements Comparator<IlvChart3DSlice>
    {
        /**
         * A single stateless instance is shared by every caller of getInstance.
         */
        private static ZComparator instance = new ZComparator();
        public static final Comparator<IlvChart3DSlice> getInstance() {
            return instance;
        }

        @Override
        public int compare(IlvChart3DSlice slice1, IlvChart3DSlice slice2)
        {
            // Slices of different renderers are ordered by the z value of
            // their centers.
            if (slice1.getRenderer() != slice2.getRenderer()) {
                // Compares the object-space z of the two centers; the slice with the larger z
                // sorts later.
                double delta = slice1.getCenter(false).z - slice2.getCenter(false).z;
                return (delta > 0) ? 1 : ((delta < 0) ? -1 : 0);
            }

            // Compare the angular positions of the slices.
            // Note that we invert the result when rotations around x-axis is > 0
            // because the x displacement can change the way z coordinates of the
            // object are projected.
            Ilv3DTransform transform = slice1.getScene().getTransform();
            // The same inversion applies to every pair from the scene, so ordering stays
            // consistent within one sort.
            int result = compareSlices(slice1, slice2, transform);
            boolean isXRotated = transform.getXRotation() > 0;
            result = isXRotated ? -result : result;

            return result;
        }

        private int compareSlices(IlvChart3DSlice slice1,
                                  IlvChart3DSlice slice2,
                                  Ilv3DTransform transform)
        {
            double xAngle1, yAngle1;
            double xAngle2, yAngle2;
            double delta;

            // Compute slices angles based on initial angles and the z transform
            // angle
            double zTrAngle = transform.getZRotation();
            // Converts each angle into an offset from 90 degrees after adding the z rotation, in
            // the range (-180, 180]. Example: start 100 and end 130 with rotation 0 give 10 and
            // 40.
            xAngle1 = relativeAngle(slice1.startAngle + zTrAngle, 90);
            yAngle1 = relativeAngle(slice1.endAngle + zTrAngle, 90);
            xAngle2 = relativeAngle(slice2.startAngle + zTrAngle, 90);
            yAngle2 = relativeAngle(slice2.endAngle + zTrAngle, 90);

            // 1st slice
            if (xAngle1 <= 0 && yAngle1 >= 0) {
                if (xAngle1 == 0 && xAngle1 == yAngle2
                    || yAngle1 == 0 && xAngle2 == yAngle1) {
                    return 0;
                }
                return -1;
            }

            // 2nd slice
            if (xAngle2 <= 0 && yAngle2 >= 0) {
                if (xAngle2 == 0 && xAngle2 == yAngle1
                    || yAngle2 == 0 && xAngle1 == yAngle2) {
                    return 0;
                }
                return 1;
            }

            // A slice whose offsets go from non-negative to non-positive wraps around the
            // direction opposite 90 and sorts last.
            if (xAngle1 >= 0 && yAngle1 <= 0)
                return 1;

            if (xAngle2 >= 0 && yAngle2 <= 0)
                return -1;

            // Otherwise the slice whose far edge lies closer to 90 sorts first. Example: slice1 at
            // 100..130 has a maximum offset of 40, and slice2 at 20..60 has offsets -70 and -30,
            // so a maximum of 70; the delta is -30 and the result is -1.
            delta = Math.max(Math.abs(xAngle1), Math.abs(yAngle1))
                - Math.max(Math.abs(xAngle2), Math.abs(yAngle2));

            return (delta > 0) ? 1 : ((delta < 0) ? -1: 0);
        }

        // Computes angle in ]-180, 180]
        static double relativeAngle(double angle, double angle0)
        {
            // With angle0 90, maxAngle is 270. Example: 45 gives -45, 200 gives 110, and 300 falls
            // past 270 and gives -180 + 30 = -150.
            angle = IlvMathUtil.mod360(angle);
            double maxAngle = IlvMathUtil.mod360(angle0 + 180);

            if (angle >= angle0 && angle <= maxAngle) {
                angle -= angle0;
            }
            else if (angle < angle0) {
                angle -= angle0;
            }
            else if (angle > maxAngle) {
                angle = -180 + (angle - maxAngle);
            }

            return angle;
        }
    }
}
