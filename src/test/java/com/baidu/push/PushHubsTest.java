/*
 * Drives WifiSetupManager and PushStatusManager by calling their delivery methods directly, with
 * callbacks that append one line to a shared list. A single assertion then checks the whole list,
 * including its order.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The device replies reach only the screen registered last, and none once it unregistered. */
@RunWith(RobolectricTestRunner.class)
public class PushHubsTest {

    @Test
    public void repliesGoToTheLastRegisteredScreen() {
        final List<String> got = new ArrayList<String>();
        WifiSetupManager.getInstance().setListener(new WifiSetupCallback() {
            @Override
            public void onWifiResult(String uid, int result) {
                got.add("old " + result);
            }
        });
        // Replaces the first listener, so "old 0" never reaches the list.
        WifiSetupManager.getInstance().setListener(new WifiSetupCallback() {
            @Override
            public void onWifiResult(String uid, int result) {
                got.add(uid + " " + result);
            }
        });
        // Only the listener set last should record this, as "UID1 0".
        WifiSetupManager.getInstance().onWifiResult("UID1", 0);
        PushStatusManager.getInstance().setCallback(new PushStatusCallback() {
            @Override
            public void onPushStatus(String uid, int channel, boolean enabled) {
                got.add(uid + " ch" + channel + " " + enabled);
            }
        });
        PushStatusManager.getInstance().onPushStatus("UID1", 2, true);
        // With no callback set, the false status that follows reaches nobody, so the expected list
        // has two entries and no "UID1 ch2 false".
        PushStatusManager.getInstance().setCallback(null);
        PushStatusManager.getInstance().onPushStatus("UID1", 2, false);
        assertEquals("[UID1 0, UID1 ch2 true]", got.toString());
    }
}
