package ilog.views.chart.rwc.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * A repository that associates Java objects with ids.
 */
public class IlvResourceRepository {
    
    private static Map objectsById = new HashMap();
    
    private static Map idsByObject = new HashMap();
    
    private static int nextResourceId = 0;
    
    public static synchronized String makeResourceId() {
        int id = nextResourceId ++;
        return Integer.toString(id,16);
    }
    
    /**
     * Registers the provided object.
     * @param object The object to register in the repository.
     * @return The id of the object in the repository.
     */
    public static String registerResource(Object object){
        String id = makeResourceId();
        objectsById.put(id, object);
        idsByObject.put(object, id);
        return id;
    }
    
    /**
     * Returns the object with the given id.
     * @param id The id of the object.
     * @return The object with the given id.
     */
    public static Object getResourceById(String id){
        return objectsById.get(id);
    }
    
    /**
     * Returns the id of the given object.
     * @param object The object for which we want the id.
     * @return A String that is the id of the given object.
     */
    public static String getResourceId(Object object){
        return (String) idsByObject.get(object);
    }
    
    /**
     * Returns the URL of a resource.
     * @param resource The resource.
     * @param url The base URL to access resources.
     * @return The URL of the resource.
     */
    public static String getResourcePath(Object resource, String url){
        String id = getResourceId(resource);
        if(id == null){
            throw new IllegalArgumentException("resource is unknown");
        }
        if(url.charAt(url.length() - 1) != '/'){
            url = url + '/';
        }
        return url + "?id=" + id;
    }
}
