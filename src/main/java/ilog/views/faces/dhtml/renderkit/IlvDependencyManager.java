package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Knows, during the rendering of a page, which components are rendered, and calls the
 * listeners that wait for a component once it is.
 */
public class IlvDependencyManager {

    private static final String KEY = IlvDependencyManager.class.getName();

    private final Set<UIComponent> rendered =
        java.util.Collections.newSetFromMap(new IdentityHashMap<UIComponent, Boolean>());
    private final Map<UIComponent, List<ComponentCreationListener>> listeners =
        new IdentityHashMap<UIComponent, List<ComponentCreationListener>>();
    private final Set<String> written = new HashSet<String>();

    /** Returns the manager of the current request. */
    public static IlvDependencyManager getInstance(FacesContext context) {
        Map<String, Object> map = context.getExternalContext().getRequestMap();
        IlvDependencyManager manager = (IlvDependencyManager) map.get(KEY);
        if (manager == null) {
            manager = new IlvDependencyManager();
            map.put(KEY, manager);
        }
        return manager;
    }

    /** Tells whether a component is rendered already. */
    public boolean isRendered(UIComponent component) {
        return rendered.contains(component);
    }

    /**
     * Adds a listener that a component waits for another one with.
     * @param component The component that waits.
     * @param dependency The component waited for.
     * @param listener The listener to call once it is rendered.
     */
    public void addDependencyListener(UIComponent component, UIComponent dependency,
                                      ComponentCreationListener listener) {
        List<ComponentCreationListener> list = listeners.get(dependency);
        if (list == null) {
            list = new ArrayList<ComponentCreationListener>();
            listeners.put(dependency, list);
        }
        list.add(listener);
    }

    /**
     * Records that a component is rendered and calls the listeners that wait for it.
     * @param writer The writer, inside the script element of the component.
     */
    public void setRendered(UIComponent component, Writer writer) throws IOException {
        rendered.add(component);
        List<ComponentCreationListener> list = listeners.remove(component);
        for (int i = 0; list != null && i < list.size(); i++) {
            list.get(i).onComponentCreated(writer, component);
        }
    }

    /**
     * Records that the dependency property of a component is written; returns false if it
     * was already.
     */
    boolean markWritten(UIComponent component, String property) {
        return written.add(System.identityHashCode(component) + "." + property);
    }
}
