package com.sylato.manager.callback;

/**
 * Passes three ints whose meaning depends on the reply, for example a reply code and its result.
 */
public interface TripleIntCallback {
    void onTriple(int value1, int value2, int value3);
}
