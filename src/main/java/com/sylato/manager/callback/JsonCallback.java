package com.sylato.manager.callback;

import org.json.JSONObject;

/**
 * Provides one result callback with a JSONObject and one without.
 */
public interface JsonCallback {
    void onJsonResult(boolean mJSObj, JSONObject originalJSObj);
    void onJsonFlag(boolean FunObj);
}
