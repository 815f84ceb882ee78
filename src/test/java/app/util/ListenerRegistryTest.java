/*
 * Registers a fresh widget for one event on the shared registry, then checks it is found, that
 * unregister reports success, and that it is gone afterwards.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

import app.ui.Widget;

/** Registrations of a widget for some of the events. */
public class ListenerRegistryTest {

    @Test
    public void findsAndRemovesAWidgetRegisteredForSomeEvents() {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        Widget widget = new Widget();
        registry.register(widget, 1);
        assertTrue(registry.isRegistered(widget));
        assertTrue(registry.unregister(widget));
        assertFalse(registry.isRegistered(widget));
    }
}
