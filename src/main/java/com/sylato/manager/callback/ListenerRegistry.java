package com.sylato.manager.callback;

import com.sylato.manager.LearnCode;

/**
 * Adds and removes LearnCode listeners and controls registration with register/unregister.
 */
public interface ListenerRegistry {
    void addListener(LearnCode l);
    void removeListener(LearnCode l);
    void register();
    void unregister();
}
