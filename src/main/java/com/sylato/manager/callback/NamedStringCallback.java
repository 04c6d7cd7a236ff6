/*
 * Reports success for each uid, with separate calls for channel enabled and channel disabled.
 */
package com.sylato.manager.callback;

public interface NamedStringCallback {
    void onChannelEnabled(String uid, boolean success);
    void onChannelDisabled(String uid, boolean success);
}
