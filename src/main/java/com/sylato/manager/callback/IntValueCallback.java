/*
 * Interface that passes one int value to its implementer's onIntValue.
 */
package com.sylato.manager.callback;

public interface IntValueCallback {
    void onIntValue(int value);
}
