/*
 * Keeps listeners in the order they were added and passes each notification to all of them,
 * synchronously, on the calling thread.
 */
package cn.zalrabex.baseframe.frame;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        // Null and already-present listeners (by equals) are ignored, so each listener is notified
        // once per call.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(Object notification) {
        // A listener must not add or remove listeners from onNotify: changing the ArrayList during
        // this for-each throws ConcurrentModificationException.
        for (Listener listener : listeners) {
            listener.onNotify(notification);
        }
    }
}
