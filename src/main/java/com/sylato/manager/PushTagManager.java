/*
 * Keeps device uids registered as push targets across MiPush user accounts, JPush tags and
 * Firebase topics, and removes a stored HWTOKEN through CPPPPIPCChannelManagement. setContext must
 * run first, because every MiPush and JPush call reads contextRef. registerTag records uids in
 * pushTags, and syncJPushTags later sends them to JPush. unsetStaleAccounts and
 * unregisterAllAccounts reconcile MiPush accounts with the device list. Every method except
 * setContext and unregisterTag returns early until DeviceFeatureFlags.isAgreementShown() is true.
 */
package com.sylato.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class PushTagManager {
    private static volatile PushTagManager instance;
    /**
     * Only the first context is kept, and only weakly, so get() returns null once that context is
     * collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * registerTag only reads this list. Its contents come from the last MiPush read in
     * unsetStaleAccounts or unregisterAllAccounts, which replace the whole list.
     */
    private List<String> userAccounts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Grows in registerTag without duplicates; no method here removes entries.
     */
    private List<String> pushTags = Collections.synchronizedList(new ArrayList<>());
    int tagSequence = 0;

    private PushTagManager() {
    }

    public static PushTagManager getInstance() {
        if (instance == null) {
            synchronized (PushTagManager.class) {
                if (instance == null) {
                    instance = new PushTagManager();
                }
                return instance;
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        if (this.contextRef == null) {
            this.contextRef = new WeakReference<>(context);
        }
    }

    public void unsetStaleAccounts() {
        if (!DeviceFeatureFlags.isAgreementShown()) {
            return;
        }
        this.userAccounts = MiPushClient.getAllUserAccount(this.contextRef.get());
        synchronized (this.userAccounts) {
            for (String str : this.userAccounts) {
                AppLog.logDebugSimple("xiaomi UID::" + str);
                // An account whose uid matches no device in DeviceListFragment is unset from
                // MiPush; matching accounts are left alone.
                if (DeviceListFragment.getDeviceByUid(str) == null) {
                    MiPushClient.unsetUserAccount(this.contextRef.get(), str, null);
                }
            }
        }
    }

    public void syncJPushTags() {
        if (!DeviceFeatureFlags.isAgreementShown()) {
            return;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.addAll(this.pushTags);
        // Tags reach JPush only when both isModelSetM and isKeyConfigured hold; otherwise the
        // copied set, which keeps pushTags' order without duplicates, is discarded.
        if (!DeviceFeatureFlags.isModelSetM() || !DeviceFeatureFlags.isKeyConfigured()) {
            return;
        }
        JPushInterface.addTags(this.contextRef.get(), this.tagSequence, linkedHashSet);
    }

    public void registerTag(String uid) {
        if (!DeviceFeatureFlags.isAgreementShown()) {
            return;
        }
        // If MiPush already lists "A", registering "A" skips the MiPush call. A new uid triggers
        // setUserAccount, then unsetStaleAccounts, which refreshes userAccounts and unsets
        // accounts without devices.
        if (!this.userAccounts.contains(uid)) {
            AppLog.logDebugSimple("\u6ce8\u518c\u5c0f\u7c73 xiaomi \u63a8\u9001 \u6ce8\u518c tag\uff1a" + uid);
            try {
                MiPushClient.setUserAccount(this.contextRef.get(), uid, null);
            } catch (Exception e) {
            }
            unsetStaleAccounts();
        }
        try {
            if (!this.pushTags.contains(uid)) {
                this.pushTags.add(uid);
                AppLog.logDebugSimple("\u6ce8\u518c jpushPushTags.add tag\uff1a" + uid);
            }
            UbiaApplication.getInstance();
            if (UbiaApplication.enableFlagV) {
                FirebaseMessaging.getInstance().subscribeToTopic(uid);
            }
            // This is logged even when the Firebase flag is off and no subscription was made.
            AppLog.logErrorAt("FirebaseMessaging", "FirebaseMessaging.subscribeToTopic  UID=" + uid);
        } catch (Exception e) {
        }
    }

    public void unregisterTag(String uid) {
        // Null or blank uids are ignored. Unlike the other entry points, this one has no agreement
        // check, and it leaves pushTags untouched.
        if (uid == null || uid.trim().equals("")) {
            return;
        }
        try {
            UbiaApplication.getInstance();
            if (UbiaApplication.enableFlagV) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(uid);
            }
            MiPushClient.unsetUserAccount(this.contextRef.get(), uid, null);
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            linkedHashSet.add(uid);
            String hwToken = ProfileStore.getInstance().getString("HWTOKEN").toString();
            // An empty stored token ends the method after the Firebase and MiPush steps; any
            // exception also stops the remaining steps silently.
            if (hwToken.equals("")) {
                return;
            }
            CPPPPIPCChannelManagement.getInstance().hwdelPushToken(uid, hwToken);
        } catch (Exception e) {
        }
    }

    public void unregisterAllAccounts() {
        if (!DeviceFeatureFlags.isAgreementShown()) {
            return;
        }
        this.userAccounts = MiPushClient.getAllUserAccount(this.contextRef.get());
        // Walks the indices from last to first; with three accounts it calls unregisterTag for
        // index 2, then 1, then 0.
        for (int size = this.userAccounts.size() - 1; size >= 0; size--) {
            unregisterTag(this.userAccounts.get(size));
        }
    }
}
