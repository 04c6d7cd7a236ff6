package com.sylato.util;

/** The answer to a confirm dialog of UiHelper: true for the positive button. */
public interface ConfirmCallback {
    void onConfirm(boolean confirmed);
}
