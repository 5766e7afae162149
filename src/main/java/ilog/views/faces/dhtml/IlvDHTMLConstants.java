package ilog.views.faces.dhtml;

/**
 * Marks the classes of the DHTML (image and script) flavour of the JSF components.
 */
public interface IlvDHTMLConstants {
}
