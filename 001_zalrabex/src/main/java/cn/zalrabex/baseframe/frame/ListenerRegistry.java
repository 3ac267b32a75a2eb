package cn.zalrabex.baseframe.frame;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // Iterates over a copy, so a listener may remove itself while being notified.
    public void notifyListeners(Object notification) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onNotify(notification);
        }
    }
}
