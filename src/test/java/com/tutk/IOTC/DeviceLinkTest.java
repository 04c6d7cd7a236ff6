package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylato.CameraCallbacks;
import com.sylato.IOTC.StandInCamera;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.LanSearcher;
import com.sylato.util.ProfileStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
	private static final String UID = "STANDIN-000001-ABCDE";
	/**
	 * Filled from the link's callback threads and drained by await on the test thread.
	 */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();
	/**
	 * A singleton, so anything a test registers on it carries over unless tearDown undoes it.
	 */
	private final CPPPPIPCChannelManagement link = CPPPPIPCChannelManagement.getInstance();

	/** A screen's callback that records each call as {method name, args...}. */
	private <T> T screen(Class<T> type) {
		// Each call is flattened with its name first, e.g. onRecordStatus(UID, 0, s) becomes
		// {"onRecordStatus", UID, 0, s}.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object[] call = new Object[(a == null ? 0 : a.length) + 1];
			call[0] = m.getName();
			if (a != null) System.arraycopy(a, 0, call, 1, a.length);
			calls.add(call);
			return null;
		}));
	}

	/** Waits for the call whose name and leading arguments match. */
	private Object[] await(Object... head) throws InterruptedException {
		// Five-second deadline. Each poll waits for the time left, at least 1 ms, and calls that
		// don't match are consumed and lost.
		long end = System.currentTimeMillis() + 5000;
		for (Object[] c; (c = calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
			// Only the first head.length entries are compared, with equals, so boxed int arguments
			// match the literals passed in.
			if (c.length >= head.length && Arrays.asList(c).subList(0, head.length).equals(Arrays.asList(head))) return c;
		}
		// Reached when poll times out and returns null.
		throw new AssertionError("no call " + Arrays.toString(head));
	}

	@Before
	public void setUp() {
		ProfileStore.getInstance().init(RuntimeEnvironment.getApplication());
		StandInCamera.add(UID, "secret");
		link.setPlayInterface(screen(CameraCallbacks.VideoCallback.class));
		link.setCallBack_GSetSystemParmCallbackResult(screen(CameraCallbacks.DeviceCallback.class));
	}

	@After
	public void tearDown() {
		link.Free(UID);
		StandInCamera.remove(UID);
		link.setPlayInterface(null);
		link.setCallBack_GSetSystemParmCallbackResult(null);
	}

	@Test
	public void savedDeviceComesOnline() throws Exception {
		DeviceInfo saved = new DeviceInfo(UID, "Door", "admin", "secret", 0);
		// run is called directly, so the connection attempt executes on the test thread.
		new StartPPPPThreadOne(saved).run();
		await("onRecordStatus", UID, 0, Camera.PPPP_STATUS_ON_LINE);
		assertEquals(Camera.PPPP_STATUS_ON_LINE, link.getexistCamera(UID).connectionStatus);
	}

	@Test
	public void wrongPasswordAndUnknownUidAreRefused() throws Exception {
		link.StartPPPP("", UID, "admin", "wrong", "");
		await("onRecordStatus", UID, 0, Camera.PPPP_STATUS_INVALID_USER_PWD);
		// An unregistered UID is answered as not online, not as a wrong password.
		link.StartPPPP("", "UNKNOWN-UID-000000000", "admin", "secret", "");
		await("onRecordStatus", "UNKNOWN-UID-000000000", 0, Camera.PPPP_STATUS_DEVICE_NOT_ON_LINE);
		assertTrue(link.getexistCamera(UID).connectionStatus != Camera.PPPP_STATUS_ON_LINE);
		// tearDown frees only UID, so this extra connection is freed here.
		link.Free("UNKNOWN-UID-000000000");
	}

	@Test
	public void liveStreamDeliversFramesToPlayInterface() throws Exception {
		link.StartPPPP("", UID, "admin", "secret", "", true);
		Object[] frame = await("onFrameData", UID);
		// Index 8 is the eighth callback argument, because index 0 holds the name. Index 4 must
		// equal the frame's size.
		AVFrame f = (AVFrame) frame[8];
		assertEquals(f.frmSize, frame[4]);
		assertEquals(640, f.getVideoWidth());
	}

	@Test
	public void settingWrittenIsReadBack() throws Exception {
		link.StartPPPP("", UID, "admin", "secret", "");
		await("onRecordStatus", UID, 0, Camera.PPPP_STATUS_ON_LINE);
		link.setPIRSensitiveLever(UID, 1, 0, 60);
		// The write is acknowledged through onSetContrast; reading back then reports the written
		// 60 as the argument after UID.
		await("onSetContrast", UID, 0, -999);
		link.getPIRSensitiveLever(UID);
		await("onSetContrast", UID, 60, 0);
	}

	@Test
	public void lanSearchFindsStandInCamera() throws Exception {
		System.setProperty("ysee.lan.host", "127.0.0.1");
		StandInCamera.startLan("127.0.0.1");
		BlockingQueue<LanSearchResult> found = new LinkedBlockingQueue<LanSearchResult>();
		LanSearcher searcher = new LanSearcher(24220);
		searcher.startWithHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long when) {
				if (msg.what == 17) found.add((LanSearchResult) msg.obj);
				return true;
			}
		});
		LanSearchResult r = found.poll(5, TimeUnit.SECONDS);
		searcher.stop();
		StandInCamera.stopLan();
		assertEquals(UID, r.UID);
		assertEquals("127.0.0.1", r.IP);
	}

	@Test
	public void littleEndianFieldsKeepSignAndShortRepliesParseEmpty() {
		assertEquals(-2, Packet.byteArrayToInt_Little(Packet.intToByteArray_Little(-2), 0));
		assertEquals((short) 0x8001, Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little((short) 0x8001), 0));
		// The low four bytes give 0xFFFFFFFF and the fifth adds 1 << 32, so bytes are read as
		// unsigned.
		assertEquals(0x1FFFFFFFFL, Packet.byteArrayToLong_Little(new byte[] { -1, -1, -1, -1, 1, 0, 0, 0 }, 0));
		LanSearchResult r = new LanSearchResult(new byte[14]);
		assertEquals("", r.UID);
		assertEquals("0.0.0.0", r.IP);
	}
}
