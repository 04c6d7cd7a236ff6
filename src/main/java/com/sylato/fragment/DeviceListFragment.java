/*
 * Keeps the app's device registry and shows it on screen. The static list is the same object as
 * UbiaApplication.deviceList: the database, the cloud list callbacks and other screens add,
 * replace and remove devices in it, and lookups match uids ignoring case. On resume the screen
 * loads the database, redraws, starts links for devices that have none and registers push tags.
 * Link states come back through onConnectionStatus, which updates the device and redraws on the UI
 * thread. A tap chooses the live view from the device kind and the build, starts the link and
 * passes the device's uid and login in the intent.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Camera;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraListAdapter;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.database.DeviceDb;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.LiveViewCSeeIPCActivity;
import com.velbevo.LiveViewCseeCamPlusActivity;
import com.velbevo.LiveViewDeDianIPCActivity;
import com.velbevo.LiveViewHuntIPCActivity;
import com.velbevo.LiveViewYLianNvrMultiActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device list screen. Its static side is the app's device registry: the devices of the
 * account or of the local database, looked up by uid from every screen, and which activity is on
 * top. Its screen lists those devices with their link state, connects them, and opens a device's
 * live view on a tap.
 */
public class DeviceListFragment extends Fragment implements ListCallback, DeviceListCallback,
        AdapterView.OnItemClickListener, com.baidu.push.ConnectionStatusCallback {

    /** Tells the main screen which device the user picked from the list. */
    public interface StringCallback {
        void onResult(String result);
    }

    /**
     * Set only by getInstance; a fragment that the system creates from a layout or restores does
     * not replace it.
     */
    public static DeviceListFragment instance;

    /** The devices, in list order; selectedDevices and deviceList are the same list. */
    public static final List<DeviceInfo> allDevices = UbiaApplication.deviceList;
    /**
     * These are aliases, not copies: a change through any of the three names is a change to all of
     * them and to UbiaApplication.deviceList.
     */
    public static final List<DeviceInfo> selectedDevices = allDevices;
    public static final List<DeviceInfo> deviceList = allDevices;
    /** The devices still waiting in the secondary list of the builds that show one. */
    public static final List<DeviceInfo> pendingDevices = Collections.synchronizedList(new ArrayList<DeviceInfo>());

    /** Set while the list screen is shown. */
    public static boolean active;
    /**
     * These flags are static, so their values outlive a single fragment and are shared by every
     * instance.
     */
    public static boolean isDragging;
    public static boolean isEditMode2;
    private static boolean suppressRefresh;
    private static boolean formatting;
    /**
     * An empty filter means no filter, and matchesFilter is then false for every uid.
     */
    private static String filterText = "";

    private boolean hasPendingUpdate;
    private StringCallback listener;
    private String playUid;
    private int playChannel;
    private CameraListAdapter adapter;
    private ListView listView;
    private View emptyView;

    /* ---------- the list screen ---------- */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        listView = (ListView) view.findViewById(R.id.device_list_lv);
        emptyView = view.findViewById(R.id.device_list_empty);
        // Starts empty; refreshList fills it from the registry in onResume.
        adapter = new CameraListAdapter(getActivity(), new ArrayList<DeviceInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.device_list_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchContent(null, "toLeft");
                }
            }
        });
        // The add control opens the add menu: Wi-Fi setup, QR code and LAN search.
        view.findViewById(R.id.device_list_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddCarmeraFragmentActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters. The status callback is set before any link starts, the database is
        // read before the redraw so its devices appear, and links start after loading so every
        // loaded device gets one.
        active = true;
        com.baidu.push.ConnectionStatusManager.getInstance().setCallback(this);
        loadDevicesFromDb();
        refreshList();
        startLinks();
        registerPushTags();
    }

    private static void startLinks() {
        // Each device not yet linked is connected; its state comes back through a(uid, state).
        synchronized (allDevices) {
            // Runs on every resume and on every cloud list load; only devices for which
            // getexistCamera returns null are started, so a device that already has a link is not
            // started again.
            for (DeviceInfo device : allDevices) {
                if (CPPPPIPCChannelManagement.getInstance().getexistCamera(device.deviceUid) == null) {
                    CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, device.deviceUid,
                            device.username, device.password, "");
                }
            }
        }
    }

    /** The known devices get their push tags, accounts and topics (at start and once the account's list is in). */
    private static void registerPushTags() {
        synchronized (allDevices) {
            // Registers one tag per device uid, then runs a single sync after the loop.
            for (DeviceInfo device : allDevices) {
                com.sylato.manager.PushTagManager.getInstance().registerTag(device.deviceUid);
            }
        }
        com.sylato.manager.PushTagManager.getInstance().syncJPushTags();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status callback set in onResume stays in place, so devices keep their states up to
        // date while the screen is paused.
        active = false;
    }

    /** Shows the devices, or the empty state when there are none. */
    public void refreshList() {
        // The adapter is null until onCreateView has run, for example when a state arrives for a
        // fragment that getInstance built and that was never shown.
        if (adapter == null) {
            return;
        }
        synchronized (allDevices) {
            // The adapter gets a copy taken under the list's lock, so later changes to the
            // registry do not alter the rows until the next refresh.
            adapter.setCameras(new ArrayList<DeviceInfo>(allDevices));
        }
        // The empty view takes the list's place when there are no devices.
        boolean empty = adapter.getCount() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** A device's link state: online, connecting, or offline with the reason kept in bleTimeout. */
    @Override
    public void onConnectionStatus(String uid, int state) {
        // The device fields change on the calling thread and only the redraw is posted to the UI
        // thread; an unknown uid is ignored.
        DeviceInfo device = getDeviceByUid(uid);
        if (device == null) {
            return;
        }
        // The three flags exclude each other. PPPP_STATUS_CONNECTING or PPPP_STATUS_GET_SESSION
        // sets only isShared, PPPP_STATUS_ON_LINE sets only isAuthorized, and any other state sets
        // only isUnauthorized.
        device.bleTimeout = state;
        device.isAuthorized = state == Camera.PPPP_STATUS_ON_LINE;
        device.isShared = state == Camera.PPPP_STATUS_CONNECTING || state == Camera.PPPP_STATUS_GET_SESSION;
        device.isUnauthorized = !device.isAuthorized && !device.isShared;
        // Once the fragment is detached, the device is still updated and only the redraw is
        // skipped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            });
        }
    }

    /** Opens the tapped device's live view, as the main screen does for a notification. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The device comes from the adapter's copy, which can be older than the registry if no
        // refresh has run since the last change.
        DeviceInfo device = (DeviceInfo) adapter.getItem(position);
        Bundle bundle = new Bundle();
        // Three keys carry the same deviceUid and dev_nickName gets device.uid, so a live view
        // that reads any of these names finds the device.
        bundle.putString("dev_uid", device.deviceUid);
        bundle.putString("dev_uuid", device.deviceUid);
        bundle.putString("dev_uuid_deal", device.deviceUid);
        bundle.putString("dev_nickName", device.uid);
        bundle.putString("view_acc", device.username);
        bundle.putString("view_pwd", device.password);
        Intent intent = new Intent();
        // isCamera devices put their channel under two keys, record it, start a link through
        // CPPPPChannelManagement and open the multi-channel view; all other devices link through
        // CPPPPIPCChannelManagement.
        if (device.isCamera) {
            bundle.putInt("nvrChannel", device.getChannel());
            bundle.putInt("camera_channel", device.getChannel());
            selectPlayChannel(device.deviceUid, device.getChannel());
            CPPPPChannelManagement.getInstance().StartPPPP(device.uid, device.deviceUid, device.username,
                    device.password, "");
            intent.setClass(getActivity(), LiveViewYLianNvrMultiActivity.class);
        } else {
            CPPPPIPCChannelManagement.getInstance().StartPPPP("", device.deviceUid, device.username,
                    device.password, "", true);
            // The doorbell check comes first, so a doorbell opens its own view in every build;
            // after it, the build checks choose among the camera views, and
            // LiveViewCSeeIPCActivity serves all remaining builds.
            if (device.isDoorbell) {
                intent.setClass(getActivity(), com.velbevo.DoorBellLiveActivity.class);
            } else if (DeviceFeatureFlags.isModel53Alt3()) {
                intent.setClass(getActivity(), LiveViewCseeCamPlusActivity.class);
            } else if (DeviceFeatureFlags.isModel56()) {
                intent.setClass(getActivity(), LiveViewDeDianIPCActivity.class);
            } else if (DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()) {
                intent.setClass(getActivity(), LiveViewHuntIPCActivity.class);
            } else {
                intent.setClass(getActivity(), LiveViewCSeeIPCActivity.class);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /* ---------- cloud list results ---------- */

    @Override
    public void onListLoaded(List<DeviceInfo> devices) {
        // Merges instead of replacing. Database devices missing from the cloud list stay, and a
        // cloud device with a known uid replaces the old entry in place; the same steps as in
        // onResume follow, without the database read.
        addDevices(devices);
        refreshList();
        startLinks();
        registerPushTags();
    }

    @Override
    public void onItemAdded(String deviceId, boolean success) {
        // Redraws whatever the outcome; the registry itself is not changed here.
        refreshList();
    }

    @Override
    public void onItemUpdated(String deviceId, boolean success) {
        refreshList();
    }

    @Override
    public void onItemRemoved(String deviceId, boolean success) {
        // Only a confirmed removal takes the device out of the registry; after a failed one the
        // list is just redrawn.
        if (success) {
            removeDeviceByUid(deviceId);
        }
        refreshList();
    }

    @Override
    public void onRefresh(boolean success) {
        refreshList();
    }

    /**
     * The media and selection callbacks do not concern this list and are left empty.
     */
    @Override
    public void onItemsLoaded(List<MediaItem> items) {
    }

    @Override
    public void onItemsAdded(List<MediaItem> items) {
    }

    @Override
    public void onEnabledChanged(boolean allEnabled) {
    }

    @Override
    public void onCountChanged(int selectedCount) {
    }

    @Override
    public void onSelectionChanged(boolean allSelected) {
    }

    public static DeviceListFragment getInstance() {
        // Creates a detached fragment on the first call; later calls return that same one.
        if (instance == null) {
            instance = new DeviceListFragment();
        }
        return instance;
    }

    /* ---------- lookups ---------- */

    /** The device with this uid, ignoring case, or null. */
    public static DeviceInfo getDeviceByUid(String uid) {
        // A null uid finds nothing instead of throwing.
        if (uid == null) {
            return null;
        }
        // The list's lock is held while iterating, as a synchronized list requires; callers that
        // already hold it, such as addOrUpdateDevice, re-enter it.
        synchronized (allDevices) {
            for (DeviceInfo device : allDevices) {
                // Case-insensitive, and the first match wins: "abc123" finds a device stored as
                // "ABC123".
                if (uid.equalsIgnoreCase(device.deviceUid)) {
                    return device;
                }
            }
        }
        return null;
    }

    public static DeviceInfo findDevice(String uid) { return getDeviceByUid(uid); }
    public static DeviceInfo getDevice(String uid) { return getDeviceByUid(uid); }

    /**
     * All these names ask the same question: whether a device with this uid is in the registry.
     */
    public static boolean containsUid(String uid) { return getDeviceByUid(uid) != null; }
    public static boolean containsUid2(String uid) { return containsUid(uid); }
    public static boolean containsDevice(String uid) { return containsUid(uid); }
    public static boolean isUidChecked(String uid) { return containsUid(uid); }
    public static boolean isDeviceChecked(String uid) { return containsUid(uid); }
    public static boolean isDeviceAdded(String uid) { return containsUid(uid); }

    /** Whether the uid is the one the list is filtered on. */
    public static boolean matchesFilter(String uid) {
        // Matches the whole uid ignoring case, not a part of it: a filter of "AB" does not match
        // "ABC".
        return uid != null && filterText.length() > 0 && uid.equalsIgnoreCase(filterText);
    }

    /* ---------- changes ---------- */

    /** Replaces the device with the same uid, or adds it at the end. */
    public static void addOrUpdateDevice(DeviceInfo device) {
        synchronized (allDevices) {
            // The lookup and the change run under a single hold of the lock.
            DeviceInfo old = getDeviceByUid(device.deviceUid);
            if (old == null) {
                allDevices.add(device);
            } else {
                // The new object takes the old one's position, so the list order is kept.
                allDevices.set(allDevices.indexOf(old), device);
            }
        }
        // Raised after every add or replacement.
        UbiaApplication.deviceListChanged = true;
    }

    public static void saveDevice(DeviceInfo device) { addOrUpdateDevice(device); }

    public void addDevices(List<DeviceInfo> devices) {
        // Each device goes through addOrUpdateDevice, so two devices with the same uid in the
        // given list leave only the later one.
        for (DeviceInfo device : devices) {
            addOrUpdateDevice(device);
        }
    }

    public void removeDeviceByUid(String uid) {
        DeviceInfo device = getDeviceByUid(uid);
        // An unknown uid changes nothing and leaves the flag as it is.
        if (device != null) {
            allDevices.remove(device);
            // The device is also taken out of the pending list, so neither list keeps a removed
            // device.
            pendingDevices.remove(device);
            UbiaApplication.deviceListChanged = true;
        }
    }

    public void removeDeviceItem(String uid) { removeDeviceByUid(uid); }

    /** Reads the devices kept in the local database into the list; known uids are not added twice. */
    public static void loadDevicesFromDb() {
        // Rows come in _id order. Columns are read by their position in the projection: 0 _id, 1
        // nickname, 2 uid, 3 account, 4 password, 5 channel, 6 snapshot, 7 is_nvrhost.
        SQLiteDatabase db = DeviceDb.getInstance().getReadableDb();
        Cursor c = db.query("device", new String[] {"_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd",
                "camera_channel", "snapshot", "is_nvrhost"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                String uid = c.getString(2);
                // Skipping known uids means the repeated calls, one per onResume, add each device
                // only once; rows without a uid are dropped.
                if (uid == null || containsUid(uid)) {
                    continue;
                }
                byte[] blob = c.getBlob(6);
                // A row without a blob has no thumbnail, and BitmapFactory also returns null for
                // bytes it cannot decode.
                Bitmap thumbnail = blob == null ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length);
                DeviceInfo device = new DeviceInfo(c.getLong(0), uid, c.getString(1), uid, c.getString(3), // user: the uid, as "dev_uuid"
                        c.getString(4), "", c.getInt(5), 0, thumbnail);
                device.isCamera = c.getInt(7) == 0; // is_nvrhost is 1 for a camera, 0 for an NVR (isCamera marks an NVR)
                allDevices.add(device);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        // The flag is raised even when no row was new.
        UbiaApplication.deviceListChanged = true;
    }

    public void reload() { loadDevicesFromDb(); }
    public void initCameraList() { loadDevicesFromDb(); }

    /** Splits the list: the devices not yet shown go to pendingDevices. */
    public static void partitionDevices() {
        synchronized (allDevices) {
            // Clearing first means repeated calls leave one copy of each device; afterwards
            // pendingDevices holds the whole registry.
            pendingDevices.clear();
            pendingDevices.addAll(allDevices);
        }
    }

    public void release() {
        // allDevices is UbiaApplication.deviceList, so this also empties the application's list.
        allDevices.clear();
        pendingDevices.clear();
    }

    /* ---------- state the screens set ---------- */

    public static void setSuppressRefresh(boolean value) { suppressRefresh = value; }
    public static boolean isSuppressRefresh() { return suppressRefresh; }
    public static void setFormatting(boolean value) { formatting = value; }
    public static boolean isFormatting() { return formatting; }
    /**
     * A null text clears the filter.
     */
    public void setFilterText(String text) { filterText = text == null ? "" : text; }
    public void setHasPendingUpdate(boolean value) { hasPendingUpdate = value; }
    public boolean hasPendingUpdate() { return hasPendingUpdate; }
    public void setListener(StringCallback listener) { this.listener = listener; }

    /** Closes the network panel of the list if it is open; the plain list has none. */
    public boolean hideNetworkPanel() {
        // Always returns false, meaning no panel was closed.
        return false;
    }

    /** Records the device and NVR channel that the live view about to open plays. */
    public void selectPlayChannel(String uid, int channel) {
        // Set by onItemClick before the NVR link starts.
        playUid = uid;
        playChannel = channel;
    }

    /* ---------- account and activities ---------- */

    /** Logged in to the cloud account (the login sets the flag, entering without login clears it). */
    public static boolean isLoggedIn() {
        return UbiaApplication.isLowEndDevice;
    }

    public static boolean isCloudEnabled() { return isLoggedIn(); }

    /** Whether the activity on top has this simple class name. */
    public static boolean isTopActivity(String simpleName) {
        // The answer is false when there is no application instance or no open activity.
        Activity top = UbiaApplication.getInstance() == null ? null : UbiaApplication.getInstance().getTopActivity();
        // Compares the exact simple name, unlike the prefix match that isNoLiveViewOpen uses.
        return top != null && top.getClass().getSimpleName().equals(simpleName);
    }

    public static boolean isActivityOnTop(String simpleName) { return isTopActivity(simpleName); }
    public static boolean isCurrentActivity(String simpleName) { return isTopActivity(simpleName); }

    /** No live view screen is open. */
    public static boolean isNoLiveViewOpen() {
        // Returns true before the application exists. Any activity whose simple name starts with
        // "LiveView" counts as a live view; DoorBellLiveActivity does not, so with only a doorbell
        // view open this still returns true.
        return UbiaApplication.getInstance() == null || !UbiaApplication.getInstance().hasActivityNamed("LiveView");
    }
}
