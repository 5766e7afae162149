package ilog.views.appframe;

import ilog.views.appframe.settings.IlvSettingsElement;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An application: its name, its main window and its settings, read from an XML resource.
 */
public class IlvApplication {
    private final String name;
    private final IlvSettingsElement settings;
    private Object mainWindow;

    /**
     * Creates an application.
     * @param name The name of the application.
     * @param settingsResource The class path resource of the settings (an XML document whose
     *        root holds the settings elements), or <code>null</code> for no settings.
     */
    public IlvApplication(String name, String settingsResource) {
        this.name = name;
        settings = settingsResource == null ? null : readSettings(settingsResource);
    }

    private static IlvSettingsElement readSettings(String resource) {
        try {
            InputStream in = IlvApplication.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                return null;
            }
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder b = f.newDocumentBuilder();
                return new IlvSettingsElement(b.parse(in).getDocumentElement());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the settings " + resource + ": " + e, e);
        }
    }

    /** Returns the name of the application. */
    public String getName() {
        return name;
    }

    /** Returns the main window. */
    public Object getMainWindow() {
        return mainWindow;
    }

    /** Sets the main window. */
    public void setMainWindow(Object mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * Returns the first settings element of a name, or <code>null</code>.
     * @param attribute An attribute the element must have, or <code>null</code>.
     * @param value The value of that attribute.
     */
    public IlvSettingsElement selectElement(String elementName, String attribute, String value) {
        return settings == null ? null : settings.getChild(elementName, attribute, value);
    }
}
