/*
 * Passes a user-info string, an unread count and a connection flag in one call.
 */
package com.sylato.manager.callback;

public interface NamedIntCallback {
    void onNamedInt(String userInfo, int unreadCount, boolean isConnected);
}
