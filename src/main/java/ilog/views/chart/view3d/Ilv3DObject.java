package ilog.views.chart.view3d;

import java.awt.Graphics;

/**
 * An object of a 3D scene: it knows its geometry, before and after the transformation of the
 * scene, and draws itself from the transformed one.
 */
public abstract class Ilv3DObject {

    private final Ilv3DScene scene;

    /**
     * Creates an object of a scene. The object is drawn once added to the scene.
     */
    public Ilv3DObject(Ilv3DScene scene) {
        this.scene = scene;
    }

    /** Returns the scene this object belongs to. */
    public final Ilv3DScene getScene() {
        return scene;
    }

    /**
     * Returns the center of this object.
     * @param transformed Whether the center after the transformation of the scene is returned.
     */
    public abstract Ilv3DVector getCenter(boolean transformed);

    /**
     * Applies a transformation to the geometry of this object.
     * @param rotation 1 when the rotation of the transformation changed, 0 otherwise.
     */
    public abstract void applyTransform(Ilv3DTransform transform, int rotation);

    /**
     * Returns the 3D bounds of this object.
     * @param transformed Whether the bounds after the transformation of the scene are returned.
     * @param res The bounds that receive the result, or <code>null</code> to allocate them.
     */
    public abstract Ilv3DBounds getBounds(boolean transformed, Ilv3DBounds res);

    /** Tells whether a point of the view lies on this object as drawn. */
    public abstract boolean contains(double x, double y);

    /** Draws this object, from its transformed geometry. */
    public abstract void draw(Graphics g);
}
