package ilog.views.chart.rwc.styling;

import ilog.views.util.css.parser.Rule;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The state of one translation: the CSS rules, the document being written, the user agent
 * that will show it, and what the translation steps share.
 */
public class IlvTranslationContext {

    private Rule[] rules;
    private Document document;
    private String userAgent = "";
    private Map properties = new HashMap();
    private Map exportedObjects = new LinkedHashMap();
    private Map objectDefinitionRules = new HashMap();
    private Collection features = new LinkedHashSet();

    /**
     * Creates a translation context.
     * @param rules The CSS rules.
     * @param document The SVG document that receives the translation.
     */
    public IlvTranslationContext(Rule[] rules, Document document) {
        this.rules = rules;
        this.document = document;
    }

    public Rule[] getRules() {
        return rules;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Returns the user agent (browser) the document is written for; empty if unknown.
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Sets the user agent the document is written for, as given by its requests.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    /**
     * Returns a value that a translation step stored, or <code>null</code>.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Stores a value for the other translation steps.
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Returns the objects that go into the <code>defs</code> of the document: ids mapped to
     * <code>DocumentFragment</code>s, in the order they were exported.
     */
    public Map getExportedObjects() {
        return exportedObjects;
    }

    /**
     * Returns the rules that define objects, by the id of the object.
     */
    public Map getObjectDefinitionRules() {
        return objectDefinitionRules;
    }

    /**
     * Returns the names of the client features the translated document uses (markers,
     * renderer types).
     */
    public Collection getFeatures() {
        return features;
    }
}
