/*
 * Passes channel enable and disable results, each with a uid and a success flag, to at most one
 * registered NamedStringCallback. Each event is forwarded unchanged, or dropped when no listener
 * is set.
 */
package com.sylato.manager;

import com.sylato.manager.callback.NamedStringCallback;

public class ChannelListenerHub implements NamedStringCallback {
    private static ChannelListenerHub instance;
    /**
     * This is an instance field, so only the hub returned by getInstance carries the listener. The
     * implicit public constructor can create other hubs, and those start with none.
     */
    private NamedStringCallback listener = null;

    public NamedStringCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(NamedStringCallback namedStringCallback) {
        this.listener = namedStringCallback;
    }

    public static synchronized ChannelListenerHub getInstance() {
        ChannelListenerHub channelListenerHub;
        // Creation locks NvrDeviceListenerHub's class object inside this class's own static lock,
        // so it waits on that hub's getInstance.
        synchronized (NvrDeviceListenerHub.class) {
            if (instance == null) {
                instance = new ChannelListenerHub();
            }
            channelListenerHub = instance;
        }
        return channelListenerHub;
    }

    @Override
    public void onChannelEnabled(String uid, boolean success) {
        NamedStringCallback listener = getListener();
        if (listener != null) {
            listener.onChannelEnabled(uid, success);
        }
    }

    @Override
    public void onChannelDisabled(String uid, boolean success) {
        NamedStringCallback listener = getListener();
        if (listener != null) {
            listener.onChannelDisabled(uid, success);
        }
    }
}
