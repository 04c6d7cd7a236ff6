package com.sylato.manager;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;

/**
 * Relays NVR device results, connection states, channel changes and thumbnails to one listener,
 * logging most events while logEnabled is true.
 */
public class NvrDeviceListenerHub implements DeviceEventCallback {
    public static boolean logEnabled = true;
    private static volatile NvrDeviceListenerHub instance;
    /**
     * Not volatile, unlike instance; a listener set on one thread may not yet be seen by dispatch
     * on another.
     */
    private DeviceEventCallback listener = null;

    public DeviceEventCallback getListener() {
        return this.listener != null ? this.listener : null;
    }

    public void setListener(DeviceEventCallback deviceEventCallback) {
        this.listener = deviceEventCallback;
    }

    /**
     * Synchronized method around double-checked creation; the instance is built only once.
     */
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
    public void onDeviceResult(boolean z, DeviceInfo deviceInfo) {
        // Device and info results are forwarded without logging.
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onDeviceResult(z, deviceInfo);
        }
    }

    @Override
    public void onDeviceInfoResult(String str, boolean z, DeviceInfo deviceInfo) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onDeviceInfoResult(str, z, deviceInfo);
        }
    }

    @Override
    public void onDeviceAdded(String uid, boolean result) {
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
    public void onDeviceInfo(String str, boolean z, int i, int i2) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrInfo result = " + z + " , nvrMaxChannelNs = " + i + " , nvrApMode = " + i2);
            }
            listener.onDeviceInfo(str, z, i, i2);
        }
    }

    @Override
    public void onApAccountResult(String str, String str2, boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                // The password is masked in the log; only the account is written.
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrApAccout acc = " + str + " , pwd = *** , isEnd = " + z);
            }
            listener.onApAccountResult(str, str2, z);
        }
    }

    @Override
    public void onApListenerStarted(boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon startApConnectionListener result = " + z);
            }
            listener.onApListenerStarted(z);
        }
    }

    @Override
    public void onChildConnectionChanged(DeviceInfo deviceInfo, int i) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            // The null check guards only the log line; a null deviceInfo is still passed to the
            // listener.
            if (logEnabled && deviceInfo != null) {
                // The uid is logged under the nickName label.
                AppLog.logTip(getClass().getSimpleName(), "NVR respon nvrChildConectInfo channel = " + deviceInfo.getChannel() + " , ip = " + deviceInfo.getIpText() + " , nickName = " + deviceInfo.uid + " , conectionState = " + i);
            }
            listener.onChildConnectionChanged(deviceInfo, i);
        }
    }

    @Override
    public void onChannelReplaced(boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon replaceChannel result = " + z);
            }
            listener.onChannelReplaced(z);
        }
    }

    @Override
    public void onLivePlayStarted(boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon startPlayLive result = " + z);
            }
            listener.onLivePlayStarted(z);
        }
    }

    @Override
    public void onDevicePwdEdited(String str, boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon editNvrDevicePwd result = " + z);
            }
            listener.onDevicePwdEdited(str, z);
        }
    }

    /**
     * First int is logged as the result, then channel and state, in that order.
     */
    @Override
    public void onChildConnectionState(String str, int i, int i2, int i3, boolean z) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon getNvrChildDeviceConnectionState result = " + i + ", channel = " + i2 + ", conState = " + i3 + ", isEnd = " + z);
            }
            listener.onChildConnectionState(str, i, i2, i3, z);
        }
    }

    @Override
    public void onChannelChanged(String str) {
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            if (logEnabled) {
                AppLog.logTip(getClass().getSimpleName(), "NVR respon channelHasNewChange uid = " + str);
            }
            listener.onChannelChanged(str);
        }
    }

    @Override
    public void onThumbnail(String str, int i, Bitmap bitmap) {
        // Thumbnails are passed on without logging, which keeps bitmaps out of the log.
        DeviceEventCallback listener = getListener();
        if (listener != null) {
            listener.onThumbnail(str, i, bitmap);
        }
    }
}
