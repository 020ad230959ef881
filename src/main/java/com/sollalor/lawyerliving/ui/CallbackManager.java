/*
 * Process-wide registry that maps a key object to one Callback and calls it on dispatch. Keys are
 * matched with equals and hashCode, and entries are never removed.
 */
package com.sollalor.lawyerliving.ui;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static interface Callback {
        void call(Object... args);
    }

    private static CallbackManager instance;

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                instance = new CallbackManager();
            }
        }
        return instance;
    }

    private CallbackManager() {}

    private Map<Object, Callback> callbacks = new HashMap<>();



    public void register(Object object, Callback callback) {
        // A key already registered keeps its first callback; later registrations for it are
        // ignored.
        if (!callbacks.containsKey(object)) {
            callbacks.put(object, callback);
        }
    }

    public void dispatch(Object object, Object... args) {
        Callback callback = callbacks.get(object);
        if (callback != null) {
            callback.call(args);
        }
    }

}
