package ilog.views.faces.internalutil;

import ilog.views.util.servlet.IlvPopupMenuEncoder;

/**
 * The popup menu encoder of the JSF components.
 */
public class IlvFacesDefaultPopupMenuEncoder extends IlvPopupMenuEncoder {
}
