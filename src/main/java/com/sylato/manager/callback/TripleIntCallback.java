package com.sylato.manager.callback;

/**
 * Passes an index followed by a width and a height.
 */
public interface TripleIntCallback {
    void onTriple(int index, int width, int height);
}
