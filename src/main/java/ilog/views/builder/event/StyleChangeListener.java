package ilog.views.builder.event;

import java.util.EventListener;

/**
 * Listens to the style changes that customizers ask for.
 */
public interface StyleChangeListener extends EventListener {
    void styleChange(StyleChangeEvent e);
}
