package ilog.views.faces.internalutil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.faces.context.FacesContext;

/**
 * Resolves the paths of the resources that a page names.
 */
public class IlvResourceUtil {

    /**
     * Returns the absolute URL of a resource: a URL is kept, a path is looked up in the web
     * application, then in the file system.
     */
    public static String getAbsoluteURL(String path) throws MalformedURLException {
        if (path.indexOf(":/") > 1) {
            return new URL(path).toString();
        }
        FacesContext context = FacesContext.getCurrentInstance();
        URL url = context == null ? null
            : context.getExternalContext().getResource(path.startsWith("/") ? path : "/" + path);
        return url != null ? url.toString() : new File(path).toURI().toURL().toString();
    }
}
