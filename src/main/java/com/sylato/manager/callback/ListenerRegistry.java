package com.sylato.manager.callback;

import com.sylato.manager.LearnCode;

/**
 * Learn-code events of a smart-home sensor: a code learnt, learning started, its result and its end.
 */
public interface ListenerRegistry {
    void onLearnCode(LearnCode learnCode);
    void onLearnStart();
    void onLearnResult(LearnCode learnCode);
    void onLearnEnd();
}
