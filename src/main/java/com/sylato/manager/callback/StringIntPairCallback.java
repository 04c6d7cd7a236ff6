package com.sylato.manager.callback;

/**
 * Delivers a text and a category index.
 */
public interface StringIntPairCallback {
    void onPair(String text, int categoryIndex);


}
