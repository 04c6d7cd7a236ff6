/*
 * Singleton holding two independent slots: the login-log listener, to which it forwards each
 * record itself, and a PushCallback that callers fetch with getCallback and call directly. The two
 * setCallback overloads pick the slot by argument type.
 */
package com.baidu.push;

import com.sylato.bean.LoginRecord;

/**
 * Holds the screens that wait for a device's log replies: the login log, and the log data and
 * connection state of the log screen.
 */
public class PushCallbackManager implements KeyListCallback {

    private static final PushCallbackManager INSTANCE = new PushCallbackManager();
    private volatile KeyListCallback loginLogCallback;
    private volatile PushCallback callback;

    public static PushCallbackManager getInstance() {
        return INSTANCE;
    }

    public void setLoginLogCallback(KeyListCallback callback) {
        loginLogCallback = callback;
    }

    /**
     * Same as setLoginLogCallback. A bare null argument needs a cast to choose between the two
     * overloads.
     */
    public void setCallback(KeyListCallback callback) {
        setLoginLogCallback(callback);
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public PushCallback getCallback() {
        return callback;
    }

    @Override
    public void onLoginLogReceived(LoginRecord record, boolean end) {
        KeyListCallback c = loginLogCallback;
        if (c != null) c.onLoginLogReceived(record, end);
    }
}
