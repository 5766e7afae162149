package ilog.views.chart.view3d;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A scene of 3D objects, seen through a transformation and lit by a light.
 * <p>
 * The rendering modes of a scene, which its polyhedra follow unless they set their own: 0 draws
 * the edges of the faces only, 1 fills the faces with their color, 2 fills them with their color
 * shaded by the light.
 */
public class Ilv3DScene {

    private final List<Ilv3DObject> objects = new ArrayList<Ilv3DObject>();
    private Ilv3DTransform transform = new Ilv3DTransform();
    private final Ilv3DVector light;
    private double ambientLight = 0.5;
    private int renderingMode = 2;
    /** Whether the objects are still in their depth order; a change of geometry resets it. */
    boolean sortValid;

    /** Creates an empty scene, with no rotation, lit from the top left of the viewer. */
    public Ilv3DScene() {
        light = new Ilv3DVector(-1, -1, 1);
        light.scale(1 / Math.sqrt(3));
    }

    /** Returns the transformation of the scene. */
    public Ilv3DTransform getTransform() {
        return transform;
    }

    /**
     * Sets the transformation of the scene and applies it to its objects.
     */
    public void setTransform(Ilv3DTransform transform) {
        this.transform = transform;
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).applyTransform(transform, 1);
        }
        sortValid = false;
    }

    /** Returns the rendering mode of the scene: 0, 1 or 2 (see the class comment). */
    public int getRenderingMode() {
        return renderingMode;
    }

    /**
     * Sets the rendering mode of the scene.
     * @throws IllegalArgumentException if the mode is not 0, 1 or 2.
     */
    public void setRenderingMode(int mode) {
        if (mode < 0 || mode > 2) {
            throw new IllegalArgumentException("Unknown rendering mode: " + mode);
        }
        renderingMode = mode;
    }

    /** Returns the unit vector toward the light, in the coordinates of the view. */
    public Ilv3DVector getLightVector() {
        return light;
    }

    /** Returns the part of the light that reaches every face, from 0 to 1. */
    public double getAmbientLight() {
        return ambientLight;
    }

    /**
     * Adds an object to the scene, once; it is not transformed. This is for a scene being built
     * up, which transforms all its objects afterward.
     */
    public void addObject(Ilv3DObject obj) {
        addObject(obj, false);
    }

    /**
     * Adds an object to the scene, once.
     * @param transform Whether the transformation of the scene is applied to the object now,
     * as an object added to a scene already transformed needs.
     */
    public void addObject(Ilv3DObject obj, boolean transform) {
        if (!objects.contains(obj)) {
            objects.add(obj);
        }
        if (transform) {
            obj.applyTransform(this.transform, 1);
        }
        sortValid = false;
    }

    /** Returns the objects of the scene, in their drawing order once the scene was drawn. */
    public List<Ilv3DObject> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    /** Removes all the objects of the scene. */
    public void removeAllObjects() {
        objects.clear();
        sortValid = false;
    }

    /**
     * Draws the objects of the scene, from the farthest to the nearest, after sorting them
     * again if an object was added, removed or changed since the last sort.
     */
    public void draw(Graphics g) {
        if (!sortValid) {
            sortObjects(objects);
            sortValid = true;
        }
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).draw(g);
        }
    }

    /**
     * Sorts objects in their drawing order: by the depth of their transformed centers, the
     * farthest (the smallest z) first.
     */
    protected void sortObjects(List<Ilv3DObject> list) {
        Collections.sort(list, DEPTH_ORDER);
    }

    private static final Comparator<Ilv3DObject> DEPTH_ORDER = new Comparator<Ilv3DObject>() {
        public int compare(Ilv3DObject a, Ilv3DObject b) {
            return Double.compare(a.getCenter(true).z, b.getCenter(true).z);
        }
    };

    /** Removes an object from the scene. */
    public void removeObject(Ilv3DObject obj) {
        if (objects.remove(obj)) {
            sortValid = false;
        }
    }
}
