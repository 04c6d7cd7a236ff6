package com.sylato.manager.callback;

import com.sylato.bean.NvrUser;

/**
 * Settings results; onUserSettings also hands over the NvrUser concerned.
 */
public interface SettingsCallback {
    void onSettings(boolean success);
    void onSettingsSaved(boolean success);
    void onSettingsReset(boolean success);
    void onUserSettings(boolean success, NvrUser user);
}
