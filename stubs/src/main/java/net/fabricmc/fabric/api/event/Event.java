/*
 * Stand-in for Fabric API's Event: the callbacks registered for one event, in order.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> callbacks = new ArrayList<>();

    public void register(T callback) {
        callbacks.add(callback);
    }

    public List<T> callbacks() {
        return List.copyOf(callbacks);
    }
}
