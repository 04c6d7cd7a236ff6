/*
 * Runs CloudApi against a local CloudServer stub through a full sign-up and log-in, then adds a
 * device and reads it back from the device list. Replies arrive through listeners, and each wait
 * idles the main looper so that callbacks queued there can run. Each test signs up its own mobile
 * number because the stub and the CloudApi singleton are shared by the whole class.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.stubs.CloudServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {
    private static CloudServer server;

    @BeforeClass
    public static void startCloud() throws Exception {
        server = new CloudServer();
        // The stub's URL is set as the cloud.server system property once, before any test calls
        // CloudApi.
        System.setProperty("cloud.server", server.url());
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, running queued
        // main-looper tasks each round; on timeout it returns null.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static boolean signUpAndLogIn(String mobile, String password) throws Exception {
        CloudApi api = CloudApi.getInstance();
        final AtomicReference<Boolean> code = new AtomicReference<Boolean>(), reg = new AtomicReference<Boolean>();
        // Each listener is set before its request is sent, so the reply already has a receiver.
        api.setVerifyCodeListener(code::set);
        api.fetchVerifyCode();
        assertTrue(await(code));
        api.sendSmsCode(mobile);
        // The SMS code goes to the stub, not to a listener, so this loop only sleeps until the
        // server has recorded a code for the number.
        for (int i = 0; i < 500 && server.smsCode(mobile) == null; i++)
            Thread.sleep(10);
        api.setRegisterListener(reg::set);
        api.register(mobile, "ann", "ann@example.org", "secret", server.smsCode(mobile));
        assertTrue(await(reg));
        final AtomicReference<Boolean> login = new AtomicReference<Boolean>();
        api.setLoginListener(login::set);
        // Login uses the given password while registration always used secret, so passing any
        // other password makes this step fail.
        api.login(mobile, password);
        return await(login);
    }

    @Test
    public void addedDeviceComesBackDecryptedInTheDeviceList() throws Exception {
        assertTrue(signUpAndLogIn("13800000001", "secret"));
        final AtomicReference<String> added = new AtomicReference<String>();
        final AtomicReference<List<DeviceInfo>> list = new AtomicReference<List<DeviceInfo>>();
        CloudApi.getInstance().setDeviceListener(new ListCallback() {
            public void onListLoaded(List<DeviceInfo> deviceList) { list.set(deviceList); }
            // Joining the ID and the result into one string lets a single assertion check both.
            public void onItemAdded(String deviceId, boolean success) { added.set(deviceId + success); }
            public void onItemUpdated(String deviceId, boolean success) {}
            public void onItemRemoved(String deviceId, boolean success) {}
            public void onRefresh(boolean success) {}
        });
        CloudApi.getInstance().addDevice("abcd-000123-xyz", "pw1", "Door", 1);
        assertEquals("abcd-000123-xyztrue", await(added));
        CloudApi.getInstance().loadDeviceList(false);
        assertEquals(1, await(list).size());
        // The ID was added in lower case and comes back upper-cased in the list.
        assertEquals("ABCD-000123-XYZ", list.get().get(0).deviceUid);
        assertEquals("Door", list.get().get(0).nickName);
    }

    @Test
    public void wrongPasswordFailsLoginWithTheServersErrorCode() throws Exception {
        assertFalse(signUpAndLogIn("13800000002", "wrong"));
        // errCode is a static field that holds the code from the server's failed login reply.
        assertEquals(1002, CloudApi.errCode);
    }
}
