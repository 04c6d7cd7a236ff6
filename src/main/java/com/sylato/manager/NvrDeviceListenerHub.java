/*
 * Relays NVR device responses from DeviceEventCallback to one replaceable listener. These cover
 * add, delete, edit, info, AP account, child connection, channel, live play, password and
 * thumbnail events. The hub is a lazily built singleton, and ChannelListenerHub and IntListenerHub
 * lock on its class object while creating themselves. Most methods log a tip when logEnabled is
 * set and a listener exists, then forward the arguments as received. onDeviceResult,
 * onDeviceInfoResult and onThumbnail forward without logging. With no listener set, every event is
 * dropped.
 */
package com.sylato.manager;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;

public class NvrDeviceListenerHub implements DeviceEventCallback {
    /**
     * A public static flag; turning it off stops the tip logs in every method here but leaves
     * forwarding unchanged.
     */
    public static boolean logEnabled = true;
    /**
     * The reference is volatile, and getInstance is also static synchronized, so both null checks
     * run under this class's monitor and read the latest value.
     */
    private static volatile NvrDeviceListenerHub instance;
    /**
     * This is an instance field, so only the shared instance carries the registered listener.
     */
    private DeviceEventCallback listener = null;

    public DeviceEventCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(DeviceEventCallback deviceEventCallback) {
        this.listener = deviceEventCallback;
    }

    public static synchronized NvrDeviceListenerHub getInstance() {
        if (instance == null) {
            synchronized (NvrDeviceListenerHub.class) {
                if (instance == null) {
                    instance = new NvrDeviceListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDeviceResult(boolean finished, DeviceInfo deviceInfo) {
        // Device results pass straight through without a log line, including a null deviceInfo.
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onDeviceResult(finished, deviceInfo);
        }
    }

    @Override
    public void onDeviceInfoResult(String uid, boolean finished, DeviceInfo deviceInfo) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onDeviceInfoResult(uid, finished, deviceInfo);
        }
    }

    @Override
    public void onDeviceAdded(String uid, boolean result) {
        // Add, delete and edit results follow the same order: fetch the listener, log the boolean
        // result, then forward. The uid is forwarded but not logged.
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon addNvrDevice result = " + result);
            }
            listener.onDeviceAdded(uid, result);
        }
    }

    @Override
    public void onDeviceDeleted(String uid, boolean result) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon delNvrDevice result = " + result);
            }
            listener.onDeviceDeleted(uid, result);
        }
    }

    @Override
    public void onDeviceEdited(String uid, boolean result) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon editNvrDevice result = " + result);
            }
            listener.onDeviceEdited(uid, result);
        }
    }

    @Override
    public void onDeviceInfo(String uid, boolean result, int maxChannels, int apMode) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                // maxChannels and apMode are logged and forwarded as raw ints; the hub does not
                // check their range.
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrInfo result = " + result + " , nvrMaxChannelNs = " + maxChannels + " , nvrApMode = " + apMode);
            }
            listener.onDeviceInfo(uid, result, maxChannels, apMode);
        }
    }

    @Override
    public void onApAccountResult(String account, String password, boolean isEnd) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                // The listener receives the password in full, but this log line writes *** in its
                // place.
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrApAccout acc = " + account + " , pwd = *** , isEnd = " + isEnd);
            }
            listener.onApAccountResult(account, password, isEnd);
        }
    }

    @Override
    public void onApListenerStarted(boolean result) {
        // Carries only whether the AP connection listener started; there is no uid, so this call
        // does not identify a device.
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon startApConnectionListener result = " + result);
            }
            listener.onApListenerStarted(result);
        }
    }

    @Override
    public void onChildConnectionChanged(DeviceInfo deviceInfo, int connectionState) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            // The deviceInfo null check guards only the log, because getChannel and getIpText need
            // an object; the listener is still called with the null.
            if (logEnabled && deviceInfo != null) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon nvrChildConectInfo channel = " + deviceInfo.getChannel() + " , ip = " + deviceInfo.getIpText() + " , nickName = " + deviceInfo.uid + " , conectionState = " + connectionState);
            }
            listener.onChildConnectionChanged(deviceInfo, connectionState);
        }
    }

    @Override
    public void onChannelReplaced(boolean result) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon replaceChannel result = " + result);
            }
            listener.onChannelReplaced(result);
        }
    }

    @Override
    public void onLivePlayStarted(boolean result) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon startPlayLive result = " + result);
            }
            listener.onLivePlayStarted(result);
        }
    }

    @Override
    public void onDevicePwdEdited(String uid, boolean result) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon editNvrDevicePwd result = " + result);
            }
            listener.onDevicePwdEdited(uid, result);
        }
    }

    @Override
    public void onChildConnectionState(String uid, int result, int channel, int connectionState, boolean isEnd) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrChildDeviceConnectionState result = " + result + ", channel = " + channel + ", conState = " + connectionState + ", isEnd = " + isEnd);
            }
            listener.onChildConnectionState(uid, result, channel, connectionState, isEnd);
        }
    }

    @Override
    public void onChannelChanged(String uid) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon channelHasNewChange uid = " + uid);
            }
            listener.onChannelChanged(uid);
        }
    }

    @Override
    public void onThumbnail(String uid, int i, Bitmap bitmap) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onThumbnail(uid, i, bitmap);
        }
    }
}
