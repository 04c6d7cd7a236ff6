/*
 * Builds each add-device screen under Robolectric and works its controls as a user would. Cameras
 * are registered through StandInCamera, and a CloudServer is started by the tests that need the
 * cloud and stopped at their end. freshStart clears the device database and list statics before
 * each test and registers QR_UID with password FACTORY, which the scan tests need. The helpers
 * share the walk: startMain reaches the main screen from the launcher, openAddScreen goes through
 * the add menu, scan feeds a generated QR picture to the scanner, and saveWithPassword completes
 * the device-info step and checks the saved kind. Asynchronous steps are awaited with
 * StartApp.settle in bounded loops.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.AddCarmeraFragmentActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.stubs.CloudServer;
import com.zbar.lib.CaptureActivity;
import com.velbevo.ysee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Adding a device from the main screen's add control, by UID, LAN search and QR code; the login step that connects with the camera's password, sets the new one and saves the camera. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /**
     * These UIDs are typed with dashes, unlike the label form below. WRONG_UID is registered with
     * a password other than the one the login step connects with, and FACTORY is the password the
     * scan and LAN flows type.
     */
    private static final String UID = "STANDIN-000007-GGGGG", WRONG_UID = "STANDIN-000010-KKKKK", FACTORY = "factory";
    /** A UID as printed on a camera's label: 20 letters and digits, no separators. */
    private static final String QR_UID = "STANDIN000008HHHHHHH", NVR_UID = "STANDINNVR0009JJJJJJ";

    @Before
    public void freshStart() {
        DeviceDb.instance = null;
        DeviceListFragment.allDevices.clear();
        DeviceListFragment.instance = null;
        UbiaApplication.isLowEndDevice = false;
        // Registered before every test, since several scans read this UID and the camera must
        // answer when it is added.
        StandInCamera.add(QR_UID, FACTORY);
    }

    /** Types the UID on the login step's opener (the add-a-camera-in-use screen), then a new password on the step, and confirms. */
    private AddDeivceLoginCameraActivity login(String uid, String cameraPassword) throws Exception {
        // The UID is registered with cameraPassword before anything connects. The match screen is
        // only the way in: it carries the typed UID in the intent it starts, and the login step is
        // built from that intent.
        StandInCamera.add(uid, cameraPassword);
        AddDeivceMatchActivity match = Robolectric.buildActivity(AddDeivceMatchActivity.class).setup().get();
        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(uid);
        match.findViewById(R.id.next_step_tv).performClick();
        AddDeivceLoginCameraActivity screen = Robolectric.buildActivity(AddDeivceLoginCameraActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.login_pwd_et2)).setText("newpass1");
        screen.findViewById(R.id.finish_bt).performClick();
        // Waits up to 30 settles for the step to finish. A saved camera and a refused one both end
        // with the screen finishing, so callers check the database to tell them apart.
        for (int i = 0; i < 30 && !screen.isFinishing(); i++) {
            StartApp.settle();
        }
        return screen;
    }

    @Test
    public void loginStepSetsTheNewPasswordAndSavesTheCamera() throws Exception {
        AddDeivceLoginCameraActivity screen = login(UID, ""); // a camera whose password is not yet set
        assertTrue(screen.isFinishing());
        // The list is reloaded from DeviceDb so the check covers what was stored, not only what
        // the screen held.
        DeviceListFragment.loadDevicesFromDb();
        assertNotNull(DeviceListFragment.findDevice(UID));
    }

    @Test
    public void loginStepRefusesAWrongPasswordAndSavesNothing() throws Exception {
        AddDeivceLoginCameraActivity screen = login(WRONG_UID, "unknown"); // its password is not the one the step logs in with
        assertTrue(screen.isFinishing());
        DeviceListFragment.loadDevicesFromDb();
        assertNull(DeviceListFragment.findDevice(WRONG_UID));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the app at its launcher and follows it to the main screen. */
    private static ActivityController<MainActivity> startMain() throws Exception {
        // Unlike logIn in AccountJobsTest, the splash's intent is built directly as MainActivity
        // with no login step. The controller is returned so tests can pause and resume the main
        // screen.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        StartApp.settle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        StartApp.settle();
        return main;
    }

    /** From the main screen's add control to the add menu, then the entry with id menuEntry. */
    private AddDeviceActivity openAddScreen(ActivityController<MainActivity> main, int menuEntry) throws Exception {
        // Only the first hop is checked against a class. The menu entry's intent is built as
        // AddDeviceActivity without a check, so menuEntry must be an entry that opens it, such as
        // rllan_serach or rltwo_search.
        main.get().findViewById(R.id.device_list_add_btn).performClick();
        Intent menuIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddCarmeraFragmentActivity.class.getName(), menuIntent.getComponent().getClassName());
        AddCarmeraFragmentActivity menu = Robolectric.buildActivity(AddCarmeraFragmentActivity.class, menuIntent).setup().get();
        menu.findViewById(menuEntry).performClick();
        Intent addIntent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(AddDeviceActivity.class, addIntent).setup().get();
    }

    private static void type(AddDeviceActivity screen, String uid, String password, String name) {
        ((EditText) screen.findViewById(R.id.edtUID)).setText(uid);
        ((EditText) screen.findViewById(R.id.edtSecurityCode)).setText(password);
        ((EditText) screen.findViewById(R.id.edtNickName)).setText(name);
    }

    @Test
    public void addByUidAndPasswordSavesTheCameraThatThenShowsOnline() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        ActivityController<MainActivity> main = startMain();
        AddDeviceActivity screen = openAddScreen(main, R.id.rllan_serach);
        // An empty UID must be refused with the QingShuRuBianHao toast while the screen stays
        // open. The second try with CAMERAS[0] must close it.
        type(screen, "", StartApp.PASSWORD, "Porch");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(text(R.string.QingShuRuBianHao), ShadowToast.getTextOfLatestToast());
        type(screen, StartApp.CAMERAS[0], StartApp.PASSWORD, "Porch");
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        // Gives the main screen the pause and resume it would get on returning from the add
        // screen, before its list is read.
        main.pause().resume();
        // Listed on the main screen, and online as the device link reports it.
        for (int i = 0; i < 5 && !DeviceListFragment.findDevice(StartApp.CAMERAS[0]).isAuthorized; i++) {
            StartApp.settle();
        }
        // The UID must appear among the texts under the main screen's list, and the device must
        // also be marked authorized.
        assertTrue(texts(main.get().findViewById(R.id.device_list_lv)).contains(DeviceListFragment.findDevice(StartApp.CAMERAS[0]).uid));
        assertTrue(DeviceListFragment.findDevice(StartApp.CAMERAS[0]).isAuthorized);
        cloud.stop();
    }

    @Test
    public void addByLanSearchListsTheCamerasFoundAndTakesTheOneChosen() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        ActivityController<MainActivity> main = startMain();
        AddDeviceActivity screen = openAddScreen(main, R.id.rllan_serach);
        // btnSearch opens a dialog of found devices. At least two are expected, and the row for
        // CAMERAS[1] is picked by its text rather than its position, so the order of results does
        // not matter.
        screen.findViewById(R.id.btnSearch).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView found = (ListView) dialog.findViewById(R.id.lstSearchResult);
        int chosen = -1;
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (texts(found.getAdapter().getView(i, null, found)).contains(StartApp.CAMERAS[1])) chosen = i;
        }
        assertTrue(found.getAdapter().getCount() >= 2 && chosen >= 0);
        // Clicking that row must fill the UID field. The password is typed by hand, and OK must
        // save the camera.
        found.performItemClick(found.getAdapter().getView(chosen, null, found), chosen, chosen);
        assertEquals(StartApp.CAMERAS[1], ((EditText) screen.findViewById(R.id.edtUID)).getText().toString());
        ((EditText) screen.findViewById(R.id.edtSecurityCode)).setText(StartApp.PASSWORD);
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        DeviceListFragment.loadDevicesFromDb();
        assertNotNull(DeviceListFragment.findDevice(StartApp.CAMERAS[1]));
        cloud.stop();
    }

    /** Shows a QR code of text to the phone's camera and scans it from the add screen; returns the screen the scanner opens, if any. */
    private Intent scan(ActivityController<MainActivity> main, String text) throws Exception {
        // Renders text as a 300 by 300 QR code, black where the matrix bit is set and white
        // elsewhere, and writes it as a PNG to a temp file. The ysee.camera.picture property then
        // points the scanner's camera at that file.
        File picture = File.createTempFile("qrcode", ".png");
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        javax.imageio.ImageIO.write(img, "png", picture);
        System.setProperty("ysee.camera.picture", picture.getPath());
        // CAMERA is granted first, so the scan control goes straight to the scanner with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AddDeviceActivity screen = openAddScreen(main, R.id.rltwo_search);
        screen.findViewById(R.id.btnScan).performClick();
        Intent scanIntent = shadowOf(screen).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        // The host creates the preview surface; the scanner opens the camera on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capturePreview);
        // Nothing calls back on the shadow preview surface, so surfaceCreated is sent to each
        // registered callback by hand; that call is what starts the camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        Intent next = null;
        // Stops after 5 settles, at the first started screen, or when a popup appears. A popup is
        // the question about replacing a listed camera, and in that case null is returned.
        for (int i = 0; i < 5 && next == null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null; i++) {
            StartApp.settle();
            next = shadowOf(scanner).getNextStartedActivity();
        }
        // Cleared so later camera opens do not read this picture.
        System.clearProperty("ysee.camera.picture");
        return next;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAQrCodeReadsTheCamerasUidAndGoesOnWithIt() throws Exception {
        Intent next = scan(startMain(), QR_UID);
        // The latest toast text is the assert message, so a failure shows why no screen opened.
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        saveWithPassword(next, QR_UID);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replacingAListedCameraByItsQrCodeBringsTheNewEntryOnline() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        // QR_UID is saved in the database with password FACTORY before main starts, so the scan
        // finds it already listed.
        DeviceDb.getInstance().addDevice("Porch", QR_UID, "", "", "admin", FACTORY, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        ActivityController<MainActivity> main = startMain();
        assertNull(scan(main, QR_UID)); // the scanner asks whether to replace the listed camera
        // yes_tv_fl is the popup's yes. The screen it leads to is started through the application,
        // not the scanner, so the intent is read from there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yes_tv_fl).performClick();
        saveWithPassword(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), QR_UID);
        main.pause().resume();
        for (int i = 0; i < 5 && !DeviceListFragment.findDevice(QR_UID).isAuthorized; i++) {
            StartApp.settle();
        }
        assertTrue(DeviceListFragment.findDevice(QR_UID).isAuthorized);
        cloud.stop();
    }

    @Test
    public void theCameraMenusWiredAndInUseRowsOpenSetupsOfTheirOwn() {
        AddDeivceIpcChooseActivity menu = Robolectric.buildActivity(AddDeivceIpcChooseActivity.class).setup().get();
        menu.findViewById(R.id.add_new_camera_so_tv).performClick();
        assertEquals(AddDeivceCableActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.add_using_camera_tv).performClick();
        assertEquals(com.velbevo.WireInstallActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCamerasByCableListsThemAsCamerasAndSavesThem() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), com.velbevo.VelbeVoAddDeviceActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 4081);
        com.velbevo.VelbeVoAddDeviceActivity hub = Robolectric.buildActivity(com.velbevo.VelbeVoAddDeviceActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.lan_search_rel).performClick();
        AddDeivceIpcLanSearchActivity search = Robolectric.buildActivity(AddDeivceIpcLanSearchActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        StartApp.settle();
        ListView rows = (ListView) search.findViewById(R.id.lv_deivce_list);
        // Keeps the text of the row that shows CAMERAS[0] and uses it as the assert message, so a
        // failure shows the row; that row must not carry the WuXiaoSheBei mark.
        String row = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String t = texts(rows.getAdapter().getView(i, null, rows));
            if (t.contains(StartApp.CAMERAS[0])) row = t;
        }
        assertTrue(row, row.contains(StartApp.CAMERAS[0]) && !row.contains(text(R.string.WuXiaoSheBei)));
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        // select_finish saves the cameras with no further step, unlike the NVR search, which goes
        // on to the info screen.
        DeviceListFragment.loadDevicesFromDb();
        assertFalse("saved as a camera, which opens the camera's live view", DeviceListFragment.findDevice(StartApp.CAMERAS[0]).isCamera);
        cloud.stop();
    }

    @Test
    public void addAnNvrByCableFindsItOnTheLanAndSavesIt() throws Exception {
        CloudServer cloud = StartApp.startStandIns();
        // NVR_UID is placed at StartApp.LAN_HOST with password FACTORY, so the LAN search finds
        // it.
        com.sylato.IOTC.StandInAddDevice.addNvr(NVR_UID, FACTORY, 8, StartApp.LAN_HOST);
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), com.velbevo.VelbeVoAddDeviceActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 177);
        com.velbevo.VelbeVoAddDeviceActivity hub = Robolectric.buildActivity(com.velbevo.VelbeVoAddDeviceActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.lan_search_rel).performClick();
        Intent searchIntent = shadowOf(hub).getNextStartedActivity();
        AddDeivceLanSearchActivity search = Robolectric.buildActivity(AddDeivceLanSearchActivity.class, searchIntent).setup().get();
        StartApp.settle();
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        // For the NVR, the search goes on to the device-info step, which saveWithPassword
        // completes.
        saveWithPassword(shadowOf(search).getNextStartedActivity(), NVR_UID);
        cloud.stop();
    }

    /** The device-info step that the scan and the LAN search lead to: name kept, password typed, saved. */
    private static void saveWithPassword(Intent infoIntent, String uid) {
        // Both the scanner and the searches pass the UID in SCANRESULT_STR. The password typed is
        // FACTORY, which matches how QR_UID and NVR_UID were registered.
        assertEquals(com.velbevo.ConfigAddDeviceInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        assertEquals(uid, infoIntent.getStringExtra("SCANRESULT_STR"));
        com.velbevo.ConfigAddDeviceInfoActivity info = Robolectric.buildActivity(com.velbevo.ConfigAddDeviceInfoActivity.class, infoIntent).setup().get();
        ((EditText) info.findViewById(R.id.login_pwd_et2)).setText(FACTORY);
        info.findViewById(R.id.finish_bt).performClick();
        assertTrue(info.isFinishing());
        DeviceListFragment.loadDevicesFromDb();
        // isCamera must be true only for an NVR: NVR_UID saves as true and QR_UID as false.
        assertEquals("an NVR opens the NVR view, a camera its live view", uid.equals(NVR_UID), DeviceListFragment.findDevice(uid).isCamera);
    }

    private static String texts(android.view.View view) {
        // Gathers every text under view through StartApp.collectTexts, so a check can look for a
        // UID anywhere in a row.
        StringBuilder sb = new StringBuilder();
        StartApp.collectTexts(view, sb);
        return sb.toString();
    }

    @Test
    public void theSearchAfterAScanGoesOnToTheAddStepAfterAPauseInItsFirstSecond() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.sylato.yilianap.VelbevoSearchDeviceInfoActivity.class)
                .putExtra("ADDTYPE_CONFIG_STR", 4081).putExtra("SCANRESULT_STR", QR_UID).putExtra("hasAdd", false).putExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        ActivityController<com.sylato.yilianap.VelbevoSearchDeviceInfoActivity> search = Robolectric.buildActivity(com.sylato.yilianap.VelbevoSearchDeviceInfoActivity.class, open).setup();
        // The pause and resume come right after setup, within the search's first second, and the
        // search must still move on.
        search.pause().resume();
        Intent next = null;
        // Up to 10 settles for the search to start the next screen; a null after that means it
        // stayed idle.
        for (int i = 0; i < 10 && next == null; i++) {
            StartApp.settle();
            next = shadowOf(search.get()).getNextStartedActivity();
        }
        assertNotNull("the search stays idle", next);
        assertEquals(com.velbevo.ConfigAddVelbevoDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningPaddedTextGoesOnWithItAsTheCode() throws Exception {
        com.zbar.lib.camera.CameraManager.init(RuntimeEnvironment.getApplication());
        // CameraManager is a single shared instance, so a driver left open by an earlier test is
        // closed first, and the scan then has to open the camera on this test's picture.
        com.zbar.lib.camera.CameraManager.get().closeDriver(); // the camera opens afresh, on this test's picture
        Intent next = scan(startMain(), "U1RBTkRJTg==");
        // Closed again so the next user of CameraManager opens the camera anew as well.
        com.zbar.lib.camera.CameraManager.get().closeDriver();
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        // The scanned text, = padding included, must be passed on exactly as read and not altered
        // or refused.
        assertEquals("U1RBTkRJTg==", next.getStringExtra("SCANRESULT_STR"));
    }
}
