package ilog.views.builder.event;

import ilog.views.css.model.IlvRule;
import ilog.views.util.css.parser.Declaration;

import javax.swing.event.EventListenerList;

/**
 * Keeps the style change listeners of an object and fires events to them.
 */
public class IlvStyleChangeSupport {
    private final Object source;
    private final EventListenerList listeners = new EventListenerList();

    public IlvStyleChangeSupport(Object source) {
        this.source = source;
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        listeners.add(StyleChangeListener.class, l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        listeners.remove(StyleChangeListener.class, l);
    }

    /**
     * Fires declarations to add to the rule being edited.
     * @param src The source of the event, or <code>null</code> for the object of this support.
     * @param localCSS Whether the declarations are for the edited object only (unused).
     * @param additionalRules The rules of the sub-objects the declarations refer to.
     */
    public void fireStyleChangeEvent(Object src, Declaration[] declarations, boolean localCSS,
                                     IlvRule[] additionalRules) {
        fireStyleChangeEvent(new StyleChangeEvent.Add(src != null ? src : source, null,
                                                      declarations, additionalRules));
    }

    public void fireStyleChangeEvent(StyleChangeEvent e) {
        StyleChangeListener[] ls = listeners.getListeners(StyleChangeListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].styleChange(e);
        }
    }
}
