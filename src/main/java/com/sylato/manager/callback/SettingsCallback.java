package com.sylato.manager.callback;

import com.sylato.bean.NvrUser;

/**
 * Settings results; onUserSettings also hands over the NvrUser concerned.
 */
public interface SettingsCallback {
    void onNvrUserResult(boolean z, NvrUser nvrUser);
    void onNvrUserAdded(boolean z);
    void onNvrUserDeleted(boolean z);
    void onNvrUserEdited(boolean z);
}
