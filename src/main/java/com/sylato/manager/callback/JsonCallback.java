/*
 * Passes an org.json result with a success flag, or the flag on its own.
 */
package com.sylato.manager.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonResult(boolean success, JSONObject json);
    void onJsonFlag(boolean success);
}
