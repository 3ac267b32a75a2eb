/*
 * A single-method callback that receives whatever object is passed to
 * ListenerRegistry.notifyListeners.
 */
package cn.zalrabex.baseframe.frame;

public interface Listener {
    void onNotify(Object notification);
}
