package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;

import com.sylato.IOTC.StandInCamera;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.SessionDispatcher;
import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.ProfileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The NVR side of the link, as the NVR live view uses it: session channels and the list of cameras. */
@RunWith(RobolectricTestRunner.class)
public class NvrLinkTest {
	private static final String UID = "STANDIN-NVR001-ABCDE";
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
	private final CPPPPChannelManagement link = CPPPPChannelManagement.getInstance();

	private <T> T screen(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object[] call = new Object[(a == null ? 0 : a.length) + 1];
			call[0] = m.getName();
			if (a != null) System.arraycopy(a, 0, call, 1, a.length);
			calls.add(call);
			return null;
		}));
	}

	private Object[] await(Object... head) throws InterruptedException {
		for (Object[] c; (c = calls.poll(5, TimeUnit.SECONDS)) != null;) {
			if (Arrays.asList(c).subList(0, head.length).equals(Arrays.asList(head))) return c;
		}
		throw new AssertionError("no call " + Arrays.toString(head));
	}

	@After
	public void tearDown() {
		link.Free(UID);
		StandInCamera.remove(UID);
	}

	@Test
	public void sessionChannelOpensAndCameraListArrives() throws Exception {
		ProfileStore.getInstance().init(RuntimeEnvironment.getApplication());
		StandInCamera.add(UID, "secret");
		SessionDispatcher.getInstance().setListener(screen(ConnectCallback.class));
		NvrDeviceListenerHub.getInstance().setListener(screen(DeviceEventCallback.class));
		link.StartPPPP("", UID, "admin", "secret", "");
		for (int i = 0; i < 100 && link.getexistCamera(UID).connectionStatus != Camera.PPPP_STATUS_ON_LINE; i++) Thread.sleep(50);
		link.creatSessionChannel(UID, 2, 2);
		await("onCreateChannel", true);

		// The NVR keeps its list as a setting: two cameras, on channels 0 and 3, the second not authorized.
		byte[] list = new byte[4 + 80];
		System.arraycopy(Packet.intToByteArray_Little(2), 0, list, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(3), 0, list, 44, 4);
		System.arraycopy(Packet.intToByteArray_Little(1), 0, list, 8, 4);
		System.arraycopy("Garden".getBytes("UTF-8"), 0, list, 52, 6);
		link.Write433Data(UID, CPPPPChannelManagement.IOTYPE_USER_NVR_GET_DEVICELIST_REQ + 2, list);
		link.getNvrDeviceList(UID);
		DeviceInfo first = (DeviceInfo) await("onDeviceInfoResult", UID, false)[3];
		DeviceInfo second = (DeviceInfo) await("onDeviceInfoResult", UID, false)[3];
		await("onDeviceInfoResult", UID, true);
		assertEquals(0, first.lastEventId);
		assertEquals(true, first.isAuthorized);
		assertEquals(3, second.getChannel());
		assertEquals("Garden", second.uid);
		assertEquals(false, second.isAuthorized);
	}
}
