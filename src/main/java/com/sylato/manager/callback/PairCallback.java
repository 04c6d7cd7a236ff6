package com.sylato.manager.callback;

/** 双整数 */
public interface PairCallback {
    /**
     * The IR light's on-times in seconds, forced mode then normal mode.
     */
    void onPair(int forceModeOnSec, int normalModeOnSec);
    /**
     * Whether setting them succeeded.
     */
    void onPairState(boolean success);
}
