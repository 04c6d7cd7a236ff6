package com.sylato.manager.callback;

import com.sylato.bean.NvrUser;

/**
 * NVR user results: the user list (one NvrUser a call), and user added, deleted and edited.
 */
public interface SettingsCallback {
    void onNvrUserResult(boolean z, NvrUser nvrUser);
    void onNvrUserAdded(boolean result);
    void onNvrUserDeleted(boolean result);
    void onNvrUserEdited(boolean result);
}
