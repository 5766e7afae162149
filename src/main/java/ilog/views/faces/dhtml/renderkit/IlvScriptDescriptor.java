package ilog.views.faces.dhtml.renderkit;

/**
 * Names the scripts that the proxies of a set of renderers need in the page.
 */
public abstract class IlvScriptDescriptor {

    /**
     * Returns the class path resources of the scripts, in the order they load.
     */
    public abstract String[] getScripts();
}
