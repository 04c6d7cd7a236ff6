/*
 * Forwards NVR user query, add, delete and edit results to one SettingsCallback held by a
 * class-locked singleton. Add, delete and edit log their boolean outcome when logEnabled is true
 * and a listener is set. The query result is forwarded with its NvrUser and no log. Events with no
 * listener are discarded.
 */
package com.sylato.manager;

import com.sylato.bean.NvrUser;
import com.sylato.manager.callback.SettingsCallback;
import com.sylato.util.AppLog;

public class NvrUserListenerHub implements SettingsCallback {
    /**
     * Public static, so one switch silences logging here for every caller.
     */
    public static boolean logEnabled = true;
    private static NvrUserListenerHub instance;
    private SettingsCallback listener = null;

    public SettingsCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(SettingsCallback settingsCallback) {
        this.listener = settingsCallback;
    }

    public static synchronized NvrUserListenerHub getInstance() {
        NvrUserListenerHub nvrUserListenerHub;
        // The static synchronized method and the inner block both hold this class's monitor, so
        // creation and the read of the returned reference happen under one lock.
        synchronized (NvrUserListenerHub.class) {
            if (instance == null) {
                instance = new NvrUserListenerHub();
            }
            nvrUserListenerHub = instance;
        }
        return nvrUserListenerHub;
    }

    @Override
    public void onNvrUserResult(boolean z, NvrUser nvrUser) {
        // The NvrUser object, null or not, reaches the listener as it is, and z is forwarded
        // unchanged.
        SettingsCallback listener = getListener();
        if (listener != null) {
            listener.onNvrUserResult(z, nvrUser);
        }
    }

    @Override
    public void onNvrUserAdded(boolean result) {
        SettingsCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NvrUser respon AddNvrUser result = " + result);
            }
            listener.onNvrUserAdded(result);
        }
    }

    @Override
    public void onNvrUserDeleted(boolean result) {
        SettingsCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NvrUser respon delNvrUser result = " + result);
            }
            listener.onNvrUserDeleted(result);
        }
    }

    @Override
    public void onNvrUserEdited(boolean result) {
        SettingsCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon editNvrUser result = " + result);
            }
            listener.onNvrUserEdited(result);
        }
    }
}
