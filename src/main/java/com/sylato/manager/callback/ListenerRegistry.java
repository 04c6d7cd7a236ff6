package com.sylato.manager.callback;

import com.sylato.manager.LearnCode;

/**
 * Adds and removes LearnCode listeners and controls registration with register/unregister.
 */
public interface ListenerRegistry {
    void onLearnCode(LearnCode mLearnCode);
    void onLearnStart();
    void onLearnResult(LearnCode mLearnCode);
    void onLearnEnd();
}
