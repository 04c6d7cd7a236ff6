package com.sylato.manager.callback;

/** 双整数 */
public interface PairCallback {
    /**
     * The pair is handed over unchanged, in the order a then b.
     */
    void onPair(int a, int b);
    /**
     * Carries a single flag, unrelated to the int pair above.
     */
    void onPairState(boolean is4G);
}
