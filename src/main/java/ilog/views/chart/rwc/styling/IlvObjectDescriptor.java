package ilog.views.chart.rwc.styling;

import org.w3c.dom.Element;

/**
 * Describes an object that a CSS rule defines (a sub-object, referenced by its id).
 */
public interface IlvObjectDescriptor {

    /**
     * Tells whether the object can be written as an element of the configuration.
     */
    boolean supportsInlineElement();

    /**
     * Appends the element of the object to a parent element.
     * @throws IlvTranslationException If the definition cannot be translated.
     */
    void inlineElement(Element parent) throws IlvTranslationException;
}
