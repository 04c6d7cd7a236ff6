/*
 * Relays ChannelStatusListener events for the whole process. getInstance hands out one shared
 * PushAdminCallback, and setListener stores a single downstream listener. onChannelStatus forwards
 * each userId and userName pair to that listener, logging a debug line first while the static
 * mIsPrint is true. If no listener is set, the event is dropped. Setting a new listener replaces
 * the old one, and passing null detaches it.
 */
package com.sylato.manager.callback;

import com.sylato.manager.ChannelStatusListener;
import com.sylato.util.AppLog;

public class PushAdminCallback implements ChannelStatusListener {
    public static  boolean mIsPrint = true;
    private ChannelStatusListener tempListener = null;

 
    public ChannelStatusListener getListener() {
        if(tempListener != null) {
            return tempListener;
        }
        return null;
    }
    public void setListener(ChannelStatusListener listener) {
        tempListener = listener;
    }
    private static volatile PushAdminCallback templerInstance = null;
    public static synchronized PushAdminCallback getInstance() {
        if(templerInstance == null) {
            synchronized (PushAdminCallback.class) {
                if(templerInstance == null) {
                    templerInstance = new PushAdminCallback();
                }
            }
        }
        return templerInstance;
    }
    @Override
    public void onChannelStatus(String userId, String userName) {
        ChannelStatusListener listener = getListener();
        if(listener != null) {
            if(mIsPrint){
                AppLog.logDebugAt(getClass().getSimpleName(), "回调 push_admin_registerUser");
            }
            listener.onChannelStatus(userId, userName);
        }
    }
}
