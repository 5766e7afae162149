package ilog.views.chart.rwc.styling;

import ilog.views.chart.rwc.resource.IlvResourceRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the imports of the client scripts into the document: a <code>script</code> element
 * per file set of {@link IlvClientResources.FileSet}, whose URL is the one of the resource
 * servlet that serves it.
 */
public class IlvImportTranslator {

    /**
     * The context property that holds the base URL of the resource servlet.
     */
    public static final String RESOURCE_URL_PROPERTY = "Resources.url";

    /**
     * Inserts the script imports at the start of the document. Nothing is imported when the
     * context holds no URL of the resource servlet.
     */
    public static void translate(IlvTranslationContext context) {
        String base = (String) context.getProperty(RESOURCE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            IlvTranslationUtil.logger.log(Level.WARNING,
                "No URL for the resource servlet: the client scripts are not imported.");
            return;
        }
        Document doc = context.getDocument();
        Element root = doc.getDocumentElement();
        Node first = root.getFirstChild();
        Field[] fields = IlvClientResources.FileSet.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() != IlvFileSet.class
                || !Modifier.isStatic(fields[i].getModifiers())
                || !Modifier.isPublic(fields[i].getModifiers())) {
                continue;
            }
            Object fileSet;
            try {
                fileSet = fields[i].get(null);
            } catch (IllegalAccessException e) {
                continue;
            }
            Element script = doc.createElementNS("http://www.w3.org/2000/svg", "script");
            script.setAttributeNS(null, "type", "text/ecmascript");
            script.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href",
                                  IlvResourceRepository.getResourcePath(fileSet, base));
            root.insertBefore(script, first);
        }
    }
}
