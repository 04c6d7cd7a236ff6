package com.sylato.manager.callback;

/**
 * User-interface actions; only onCredentials carries data.
 */
public interface UserActionCallback {
    void onCredentials(String account, String password);
    void onSettings();
    void onChangePassword();
    void onAddDevice();
    void onLogout();
    void onRemoveDevice();
}
