/*
 * Shows and manages the users of one device, picked by the "uid" intent extra, and offers ways to
 * add a user. It builds one of two layouts. Models 46 or SetQ with device type 1 get a single
 * swipe list backed by UserListAdapter. All other cases get separate online, disabled and offline
 * sliding-menu lists plus a manager header and add-user controls. refreshUserList asks
 * CPPPPIPCChannelManagement for the list, and the KeyOperationCallback installed by
 * registerPushCallback turns each reply into a message for messageHandler. That handler collects
 * the users in allUsers and, when the list is complete, hands them to the adapter or to
 * fillUserLists. Approve, disapprove, delete and create-user requests also go through the channel
 * manager, and success messages 991 and 993 schedule a refetch.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.push.KeyOperationCallback;
import com.baidu.push.KeyOperationManager;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.UserListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.SimpleDispatcher;
import com.sylato.manager.callback.MarkerCallback;
import com.sylato.util.AppLog;
import com.sylato.util.ColorDrawables;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingView;
import com.sylato.widget.MenuCreator;
import com.sylato.widget.MenuData;
import com.sylato.widget.MenuItem;
import com.sylato.widget.SlidingMenuListView;
import com.sylato.widget.SlidingMenuScrollViewInList;
import com.sylato.widget.UserItemAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All view clicks come into the single onClick below and are told apart by view id, so any new
 * clickable view needs both a listener and a case there.
 */
public class UserManagementActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout smartLockShareLayout;
    private LinearLayout newUserLayout;
    private UserListAdapter adapter;
    private SwipeRecyclerView swipeRecyclerView;
    private ImageView backImage;
    private ImageView rightImage;
    private LinearLayout managerInfoLayout;
    private LinearLayout onlineUserInfoLayout;
    private LinearLayout unEnableUserInfoLayout;
    private LinearLayout offlineUserInfoLayout;
    private SlidingMenuScrollViewInList onlineUserList;
    private SlidingMenuScrollViewInList unEnableUserList;
    private SlidingMenuListView offlineUserList;
    private TextView managerNameText;
    private TextView managerLoginNumText;
    private UserItemAdapter onlineUserAdapter;
    private UserItemAdapter offlineUserAdapter;
    private UserItemAdapter unEnableUserAdapter;

    /**
     * Built lazily by showAddUserDialog and set back to null when cancelled or after a temporary
     * user is created, so onClick can tell whether a hidden dialog is available for reuse.
     */
    Dialog newUserDialog;
    private LinearLayout addUserLayout;
    private LinearLayout userLayout;
    /**
     * Holds the last validated name from either the inline form or the dialog, and is read again
     * in onCreateTempUser when the invitation screen opens, so it must be set before
     * createTempUserNew is called.
     */
    private String gatewayNewName;
    private EditText gatewayNameEdit;
    private TextView nameChangeCancel;
    private TextView nameChangeOk;
    private ScrollView scrollView;
    /**
     * Screen height in pixels, read once in onCreate and used only by handler case 1110 to compute
     * a scroll offset.
     */
    private int screenHeight;
    private String deviceUid;
    private DeviceInfo device;
    /**
     * Read from the "isFromDoorBell" extra, defaulting to false when absent; it picks the title
     * text and whether the inline add-user form replaces the new-user row.
     */
    private boolean fromDoorBell;
    /**
     * Filled one user at a time by message 995 and split into the three lists below by
     * fillUserLists. allUsers is cleared in refreshUserList and the other three are replaced in
     * fillUserLists, so they only hold data from the current fetch.
     */
    private java.util.List<UserInfo> allUsers = new java.util.ArrayList<UserInfo>();
    private java.util.List<UserInfo> onlineUsers = new java.util.ArrayList<UserInfo>();
    private java.util.List<UserInfo> unEnableUsers = new java.util.ArrayList<UserInfo>();
    private java.util.List<UserInfo> offlineUsers = new java.util.ArrayList<UserInfo>();
    /**
     * Set true in onStart and onResume and false in onStop; the user-list, modify, state-change
     * and temp-user callbacks return early while it is false.
     */
    private boolean isThisPage = true;
    private CPPPPIPCChannelManagement channelManagement = CPPPPIPCChannelManagement.getInstance();
    private KeyOperationManager pushManager = KeyOperationManager.getInstance();
    /**
     * Created at the end of initViews; onPause, onStop, refreshUserList and onClick all call
     * isShowing on it, so initViews must have run first.
     */
    LoadingView loadingDialog = null;

    /**
     * Used only by the swipe-list layout; unlike the sliding-menu handlers it reads the uid from
     * device rather than from the deviceUid field.
     */
    private UserListAdapter.UserActionListener adapterListener = new UserListAdapter.UserActionListener() {
        @Override
        public void onOfflineClick(UserInfo userInfo) {//踢人
            CPPPPIPCChannelManagement.getInstance().disapproveUser(device.deviceUid, userInfo);
        }

        @Override
        public void onDeleteClick(UserInfo userInfo) {//删除
            showDeleteDialog(userInfo);
        }

        @Override
        public void onApproveClick(UserInfo userInfo) {//启用
            CPPPPIPCChannelManagement.getInstance().approveUser(device.deviceUid, userInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        deviceUid = getIntent().getStringExtra("uid");
        device = DeviceListFragment.getDeviceByUid(deviceUid);
        fromDoorBell = getIntent().getBooleanExtra("isFromDoorBell", false);
        // Only the SetW model flag decides which sleep-time value is sent for this device.
        if (DeviceFeatureFlags.isModelSetW())
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 86400);
        else
            CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 200);
        // Display.getHeight returns the height in pixels; it is stored now so the scroll in
        // handler case 1110 doesn't need to query it later.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        initViews();

        // hide the soft keyboard
        messageHandler.sendEmptyMessageDelayed(1113, 50);
    }

    /**
     * Inflates and wires one of two layouts, then does the shared title-bar setup. The branch test
     * is repeated at several places later (userLayout, handler cases 993 and 996), so those places
     * always match the views built here.
     */
    private void initViews() {
        // Since && binds tighter than ||, this reads (!46 && !SetQ) || type != 1. For example, a
        // model 46 device with type 2 still takes this three-list branch, and only a 46 or SetQ
        // device with type 1 reaches the else.
        if (!DeviceFeatureFlags.isModel46() && !DeviceFeatureFlags.isModelSetQ() || device.getDeviceType() != 1) {
            findViewById(R.id.new_user_ll).setOnClickListener(this);
            managerInfoLayout = findViewById(R.id.manager_info_ll);
            managerNameText = findViewById(R.id.manager_name_tv);
            managerLoginNumText = findViewById(R.id.manager_login_num_tv);
            LinearLayout contentView = findViewById(R.id.contentview_ll);

            // The share-mode title is used only when the screen was opened from the doorbell and
            // UbiaApplication reports share mode; every other path gets the plain user-management
            // title.
            if (fromDoorBell) {
                if (UbiaApplication.isShareMode()) {
                    ((TextView) findViewById(R.id.title)).setText(getString(R.string.FenXiangYongHu));
                } else {
                    ((TextView) findViewById(R.id.title)).setText(getString(R.string.YongHuGuanLi));
                }
            } else {
                ((TextView) findViewById(R.id.title)).setText(getString(R.string.YongHuGuanLi));
            }
            addUserLayout = (LinearLayout) findViewById(R.id.kannsky_add_user_ll);
            gatewayNameEdit = (EditText) findViewById(R.id.gateway_name_et);
            nameChangeCancel = (TextView) findViewById(R.id.name_change_cancel);
            nameChangeOk = (TextView) findViewById(R.id.name_change_ok);
            newUserLayout = (LinearLayout) findViewById(R.id.new_user_ll);
            nameChangeOk.setOnClickListener(this);
            nameChangeCancel.setOnClickListener(this);
            // These three set up the adapters and swipe menus that fillUserLists later fills, so
            // they must run in this branch before any 996 message arrives.
            initOnlineUserList();
            initUnEnableUserList();
            initOfflineUserList();


            RelativeLayout rootLayout = findViewById(R.id.user_list_root);
            scrollView = (ScrollView) findViewById(R.id.scroll_view);
            // Coming from the doorbell, the inline name form is shown and the new-user row is
            // hidden, so that row's dialog path can't be reached in this mode.
            if (fromDoorBell) {
                addUserLayout.setVisibility(View.VISIBLE);
                newUserLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundColor(getResources().getColor(R.color.light_gray));
                gatewayNameEdit.setOnClickListener(this);
            } else {
                addUserLayout.setVisibility(View.GONE);
            }
            // Model 40 hides the manager header up front, and fillUserLists hides it again
            // whenever it meets a manager entry.
            if (DeviceFeatureFlags.isModel40()) {
                managerInfoLayout.setVisibility(View.GONE);
            }
        } else {
            // findViewById returns null for a stub that has already been inflated because the stub
            // is removed from the hierarchy, so the null check avoids inflating twice.
            ViewStub viewstub = findViewById(R.id.smartlock_share_management_viewstub);
            if (viewstub != null) {
                viewstub.inflate();
            }

            ((TextView) findViewById(R.id.title)).setText(getString(R.string.FenXiangYongHuGuanLi));
            // Swipe menus are enabled on the recycler view, and the approve, disapprove and delete
            // actions arrive through adapterListener instead of the sliding-menu handlers.
            swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_recycleview);
            swipeRecyclerView.setSwipeItemMenuEnabled(true);
            smartLockShareLayout = (RelativeLayout) findViewById(R.id.smartlock_share_user_rel);
            adapter = new UserListAdapter(this);
            adapter.setListener(adapterListener);
            swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            swipeRecyclerView.setAdapter(adapter);

            smartLockShareLayout.setOnClickListener(this);

        }
        findViewById(R.id.title_line).setVisibility(View.GONE);

        backImage = (ImageView) this.findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        userLayout = (LinearLayout) this.findViewById(R.id.user_ll);
        // This is exactly the negation of the test above, so the user row is hidden only in the
        // swipe-list layout.
        if ((DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ()) && device.getDeviceType() == 1) {
            userLayout.setVisibility(View.GONE);
        }
        ///刷新按钮
        rightImage = (ImageView) this.findViewById(R.id.right_image);
        rightImage.setImageResource(R.drawable.refresh_run);
        // The refresh button is hidden but keeps its click listener; its onClick case refuses to
        // refetch while the loading view is showing.
        rightImage.setVisibility(View.GONE);
        rightImage.setOnClickListener(this);

        loadingDialog = new LoadingView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages such as 4095 (reload) and 1110 (scroll) so none of them
        // runs against a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Refetching on every resume means the list is current again after returning from the
        // invitation or share screens; onStart has already registered the callback, and it is
        // registered again here after onPause cleared it.
        super.onResume();
        isThisPage = true;
        registerPushCallback();
        refreshUserList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isThisPage = true;
        registerPushCallback();

    }

    @Override
    protected void onPause() {
        // Clearing both listeners stops replies from reaching this activity while it is paused;
        // onResume installs them again before refetching.
        SimpleDispatcher.getInstance().setListener(null);
        pushManager.setCallback((KeyOperationCallback) null);

        if(loadingDialog.isShowing()){
            loadingDialog.hide();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // From here on the gated callbacks ignore replies until onStart or onResume sets the flag
        // again.
        isThisPage = false;
        super.onStop();
        if(loadingDialog.isShowing()){
            loadingDialog.hide();
        }
    }

    /**
     * Each row in the online list swipes open two actions: index 0 takes the user offline and
     * index 1 asks to delete.
     */
    private void initOnlineUserList() {
        onlineUserInfoLayout = (LinearLayout) findViewById(R.id.online_user_info_ll);
        onlineUserList = (SlidingMenuScrollViewInList) findViewById(R.id.online_user_lv);
        onlineUserAdapter = new UserItemAdapter(this);
        onlineUserList.setDividerHeight(0);
        onlineUserList.setAdapter(onlineUserAdapter);
        // create the menu
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(MenuData menuData) {
                // create "offline" item
                MenuItem item1 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xff, 0x84, 0x32)));
                // Each menu item is 70 dp wide and 46 dp high, converted to pixels for the current
                // screen density.
                item1.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item1.setTitle(R.string.XiaXian);
                // set item title fontsize
                item1.setTitleSize(15);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // set item height
                item1.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item1);
                // create "delete" item
                MenuItem item2 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
                item2.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item2.setTitle(R.string.ShanChu);
                // set item title fontsize
                item2.setTitleSize(15);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // set item height
                item2.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item2);
            }
        };
// set creator
        onlineUserList.setMenuCreator(creator);

        onlineUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, MenuData menuData, int index) {
                // position indexes onlineUsers, which fillUserLists last passed to this adapter,
                // so the tapped row and the looked-up user match.
                UserInfo user = onlineUsers.get(position);
                switch (index) {
                    case 0:
                        channelManagement.disapproveUser(deviceUid, user);
                        break;
                    case 1:
                        //删除用户
                        showDeleteDialog(user);
                        break;
                    case 2:
                        showDeleteDialog(user);
                        break;
                }
            }
        });
    }

    /**
     * The disabled list swipes open approve at index 0 and delete at index 1, and the same indexes
     * are used in the switch below.
     */
    private void initUnEnableUserList() {
        unEnableUserInfoLayout = (LinearLayout) findViewById(R.id.un_enable_user_info_ll);
        unEnableUserList = (SlidingMenuScrollViewInList) findViewById(R.id.un_enable_user_lv);
        unEnableUserAdapter = new UserItemAdapter(this);
        unEnableUserList.setDividerHeight(0);
        unEnableUserList.setAdapter(unEnableUserAdapter);
        // create the menu
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(MenuData menuData) {
                // create "enable" item
                MenuItem item1 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item1.setBackground(ColorDrawables.blueDrawable());
                item1.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item1.setTitle(R.string.QiYong);
                // set item title fontsize
                item1.setTitleSize(15);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // set item height
                item1.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item1);
                // create "delete" item
                MenuItem item2 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item2.setBackground(ColorDrawables.redDrawable());
                item2.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item2.setTitle(R.string.ShanChu);
                // set item title fontsize
                item2.setTitleSize(15);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // set item height
                item2.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item2);
            }
        };
// set creator
        unEnableUserList.setMenuCreator(creator);

        unEnableUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, MenuData menuData, int index) {
                // Positions map onto unEnableUsers for the same reason as in the online list:
                // fillUserLists passes this list to unEnableUserAdapter.
                UserInfo user = unEnableUsers.get(position);
                switch (index) {
                    case 0:
                        channelManagement.approveUser(deviceUid, user);
                        break;
                    case 1:
                        //删除用户
                        showDeleteDialog(user);
                        break;
                }
            }
        });
    }

    /**
     * Uses SlidingMenuListView rather than the scroll-nested variant, but it has the same two
     * actions as the online list: offline at index 0 and delete at index 1.
     */
    private void initOfflineUserList() {
        offlineUserInfoLayout = (LinearLayout) findViewById(R.id.offline_user_info_ll);
        offlineUserList = (SlidingMenuListView) findViewById(R.id.offline_user_lv);
        offlineUserAdapter = new UserItemAdapter(this);
        offlineUserList.setDividerHeight(0);
        offlineUserList.setAdapter(offlineUserAdapter);
        // create the menu
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(MenuData menuData) {
                // create "offline" item
                MenuItem item1 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xff, 0x84, 0x32)));
                item1.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item1.setTitle(R.string.XiaXian);
                // set item title fontsize
                item1.setTitleSize(15);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // set item height
                item1.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item1);
                // create "delete" item
                MenuItem item2 = new MenuItem(UserManagementActivity.this.getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
                item2.setWidth(DensityUtil.dp2px(UserManagementActivity.this, 70));
                item2.setTitle(R.string.ShanChu);
                // set item title fontsize
                item2.setTitleSize(15);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // set item height
                item2.setHeight(DensityUtil.dp2px(UserManagementActivity.this, 46));
                menuData.addMenuItem(item2);
            }
        };
// set creator
        offlineUserList.setMenuCreator(creator);

        offlineUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, MenuData menuData, int index) {
                // Looks the user up in offlineUsers, the list fillUserLists gave to
                // offlineUserAdapter, so positions line up.
                UserInfo user = offlineUsers.get(position);
                switch (index) {
                    case 0:
                        channelManagement.disapproveUser(deviceUid, user);
                        break;
                    case 1:
                        //删除用户
                        showDeleteDialog(user);
                        break;
                }
            }
        });
    }

    /**
     * Does nothing when no device matched the uid. Otherwise it resets the loading view, empties
     * allUsers and requests the list; the loading view is hidden again when message 996 reaches
     * refreshAdapter or fillUserLists.
     */
    private void refreshUserList() {
        if(device == null) return;
        // Hiding before showing lets a refresh that starts while the view is already up simply
        // restart it with the refresh message.
        if(loadingDialog.isShowing()){
            loadingDialog.hide();
        }
        loadingDialog.show();
        loadingDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao) + "");

        allUsers.clear();
        // The results arrive on the push callback through onGetUserList. Until then the adapters
        // keep showing the lists from the previous fetch.
        channelManagement.getUserList(deviceUid);
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1113: // hide the soft keyboard
                    // When neither 46 nor SetQ is set, initViews always took its first branch, so
                    // gatewayNameEdit is assigned whenever this code runs.
                    if (!DeviceFeatureFlags.isModel46() && !DeviceFeatureFlags.isModelSetQ()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive() && imm != null) {
                            try {
                                imm.hideSoftInputFromWindow(gatewayNameEdit.getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                        }
                    }

                    break;
                case 1110: // scroll the add-user form into view
                    if (!DeviceFeatureFlags.isModel46() && !DeviceFeatureFlags.isModelSetQ()) {
                        int height = addUserLayout.getHeight();
                        // Scrolls half a screen plus the form height. For example, with a 1920 px
                        // screen and a 300 px form it scrolls to y = 1260.
                        scrollView.scrollTo(0, screenHeight / 2 + height);
                    }
                    break;
                case 990:
                    newUserDialog.dismiss();
                    break;
                case 992: // operation failed
                    ToastDialogUtil.showToast(UserManagementActivity.this, R.string.CaoZuoShiBai);
                    break;
                case 991: // user deleted
                    ToastDialogUtil.showToast(UserManagementActivity.this, R.string.ShanChuChengGong);
                    // A 300 ms delay is left before message 4095 refetches the list after a
                    // successful delete.
                    messageHandler.sendEmptyMessageDelayed(4095, 300);
                    break;
                case 993: // user modified
                    ToastDialogUtil.showToast(UserManagementActivity.this, R.string.XiuGaiChengGong);
                    // adapter exists only in the swipe layout, which this model and type check
                    // identifies, so it is non-null here.
                    if (DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ()) {
                        if (device.getDeviceType() == 1) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    messageHandler.sendEmptyMessageDelayed(4095, 300);
                    break;
                case 996: // user list received completely
                    // The same test as the layout choice in initViews sends a complete list to
                    // whichever view set was actually built.
                    if (DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ()) {
                        if (device.getDeviceType() == 1) {
                            refreshAdapter();
                        } else {
                            fillUserLists();
                        }
                    } else {
                        fillUserLists();
                    }
                    break;
                case 995: // one user received
                    // Null users are skipped. Messages 995 and 996 are posted without delay in
                    // arrival order, so every user is added before 996 handles the list.
                    UserInfo userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {
                        allUsers.add(userInfo);
                    }
                    break;
                case 4095: // reload the user list
                    refreshUserList();
                    break;
            }
        }
    };


    /**
     * Passes a copy of allUsers to the adapter. Later clears in refreshUserList do not affect what
     * it holds.
     */
    public void refreshAdapter() {
        loadingDialog.hide();
        adapter.setItems(new ArrayList<UserInfo>(allUsers));
    }


    /**
     * 方法描述：将用户按不同类型填充到不同的ListView里面去
     */
    private void fillUserLists() {
        // Sorts allUsers into the manager header and the three lists. A manager entry (manager ==
        // 1) only updates the header. Any other user with enabled != 1 is disabled; an enabled
        // user with loginCount >= 1 is online, and one with 0 is offline. For example, enabled 1
        // and loginCount 0 goes offline. Each non-manager user lands in exactly one list, and with
        // several manager entries the last one sets the header.
        AppLog.logDebugSimple("用户管理，开始填充数据：" + "userAllList.size()：" + allUsers.size());
        loadingDialog.hide();
        // Fresh lists are built on each call so the menu handlers, which index these fields,
        // always see the latest split.
        onlineUsers = new ArrayList<UserInfo>();
        unEnableUsers = new ArrayList<UserInfo>();
        offlineUsers = new ArrayList<UserInfo>();
        for (int i = 0; i < allUsers.size(); i++) {
            UserInfo user = allUsers.get(i);
            if (user.getManager() == 1) {//管理员信息
                if (DeviceFeatureFlags.isModel40()) {
                    managerInfoLayout.setVisibility(View.GONE);
                } else {
                    managerInfoLayout.setVisibility(View.VISIBLE);
                    managerNameText.setText(user.getUserName());
                    managerLoginNumText.setText(String.format(getString(R.string.RenZaiXian1d), user.getLoginCount()));
                }
            } else if (user.getEnabled() != 1) {//停用用户
                unEnableUsers.add(user);
            } else if (user.getEnabled() == 1 && user.getLoginCount() >= 1) {//在线用户
                onlineUsers.add(user);
            } else if (user.getEnabled() == 1 && user.getLoginCount() < 1) {//离线用户
                offlineUsers.add(user);
            }
        }
        // An empty group only hides its section and leaves the adapter's previous data in place,
        // which can't be seen while hidden.
        if (onlineUsers.size() > 0) {
            onlineUserInfoLayout.setVisibility(View.VISIBLE);
            onlineUserAdapter.setData(onlineUsers);
        } else {
            onlineUserInfoLayout.setVisibility(View.GONE);
        }

        if (unEnableUsers.size() > 0) {
            unEnableUserInfoLayout.setVisibility(View.VISIBLE);
            unEnableUserAdapter.setData(unEnableUsers);
        } else {
            unEnableUserInfoLayout.setVisibility(View.GONE);
        }

        if (offlineUsers.size() > 0) {
            offlineUserInfoLayout.setVisibility(View.VISIBLE);
            offlineUserAdapter.setData(offlineUsers);
        } else {
            offlineUserInfoLayout.setVisibility(View.GONE);
        }

    }

    private void registerPushCallback() {
        // Each call installs a new callback object; onPause passes null to the same setter to
        // remove it.
        pushManager.setCallback(new KeyOperationCallback() {
            @Override
            public void onGetUserList(UserInfo userInfo, boolean isExist) {
                if (!isThisPage) return;
                // isExist true is treated as the end of the list and triggers 996; any other call
                // carries one user and becomes message 995.
                if (isExist) {
                    messageHandler.sendEmptyMessage(996);
                } else {
                    Message msg = new Message();
                    msg.what = 995;
                    msg.obj = userInfo;
                    // On models 46 and SetQ, null users and the user named "admin" are never
                    // posted, so they never reach allUsers; other models post every entry, and
                    // case 995 skips nulls.
                    if (DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ()) {
                        if (userInfo != null && !userInfo.getUserName().equals("admin"))
                            messageHandler.sendMessage(msg);
                    } else
                        messageHandler.sendMessage(msg);
                }

            }

            @Override
            public void onDeleteUser(boolean success) {
                // Success leads to a toast and a reload via 991, and failure to the 992 toast;
                // unlike the other callbacks this one does not check isThisPage.
                if (success) {
                    messageHandler.sendEmptyMessage(991);
                } else {
                    messageHandler.sendEmptyMessage(992);
                }
            }

            @Override
            public void onModifyUser(boolean success) {
                if (!isThisPage) return;
                if (success) {
                    messageHandler.sendEmptyMessage(993);
                } else {
                    messageHandler.sendEmptyMessage(992);
                }
            }

            @Override
            public void onChangeUserState(boolean success) {
                if (!isThisPage) return;
                if (success) {
                    messageHandler.sendEmptyMessage(993);
                } else {
                    messageHandler.sendEmptyMessage(992);
                }
            }

            @Override
            public void onCreateTempUser(String temporaryAuthenticationCode, int result) {
                AppLog.logDebugSimple("temporaryAuthenticationCode received, isThisPage:" + isThisPage);
                if (!isThisPage) return;
                final String tempitonCode = temporaryAuthenticationCode;
                final int finalResult = result;
                UserManagementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result of zero or more counts as success: the invitation screen gets
                        // the code, the chosen name, the uid and the device nickname, and any open
                        // add-user dialog is closed and released.
                        if (finalResult >= 0) {
                            Intent intent = new Intent(UserManagementActivity.this, NewUserInvitationActivity.class);
                            intent.putExtra("nikeName", tempitonCode);
                            intent.putExtra("gatewayNewName", gatewayNewName);
                            intent.putExtra("dev_uid", deviceUid);
                            intent.putExtra("deviceName", device.nickName);
                            startActivity(intent);
                            if (newUserDialog != null) {
                                newUserDialog.dismiss();
                                newUserDialog = null;
                            }
                        } else if (finalResult == -213) {
                            ToastDialogUtil.showToast(UserManagementActivity.this, R.string.RenShuYiMan);

                        } else {
                            ToastDialogUtil.showToast(UserManagementActivity.this, R.string.ShenQingShiBai);

                        }

                    }
                });

            }

            @Override
            public void onInvitationCodeScanned() {

            }

            @Override
            public void onUserInfo(UserInfo userInfo) {

            }


            @Override
            public void onInvitationCodeOccupied() {

            }

            @Override
            public void onInvitationCodeExpired(boolean success) {

            }

            @Override
            public void onUserInfo2(UserInfo2 userInfo, boolean isExist) {

            }
        });

        // An empty MarkerCallback becomes the dispatcher listener while the screen is active, and
        // onPause sets it to null.
        SimpleDispatcher.getInstance().setListener(new MarkerCallback() {

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_user_ll:
                // If a dialog exists and is hidden it is shown again, keeping the name already
                // typed; otherwise a new dialog is built.
                if(newUserDialog!=null && !newUserDialog.isShowing()) {
                    newUserDialog.show();
                }else {
                    showAddUserDialog();
                }
                break;
            case R.id.smartlock_share_user_rel:
                Intent i = new Intent(this, SmartLockShareActivity.class);
                i.putExtra("dev_uid", deviceUid);
                i.putExtra("deviceName", device.nickName);
                startActivity(i);
                break;
            case R.id.gateway_name_et:
                messageHandler.sendEmptyMessageDelayed(1110, 500);
                break;
            case R.id.name_change_cancel:
                gatewayNameEdit.setText("");
                break;
            case R.id.name_change_ok:
                // The name is trimmed first, so input that is all spaces counts as empty.
                gatewayNewName = gatewayNameEdit.getText().toString().trim();

                if (gatewayNewName.length() == 0 || StringUtil.containsIllegalChar(gatewayNewName)) {
                    getHelper().showMessage(R.string.QingShuRuMingCheng);
                    return;
                }else if (gatewayNewName.getBytes().length >= 32) {
                    getHelper().showMessage(R.string.MingZiGuoZhangQingZhongXSR);
                    return;
                }
                // The request is only sent here; success or failure comes back through
                // onCreateTempUser.
                channelManagement.createTempUserNew(deviceUid, new UserInfo(gatewayNewName, ""));
                break;
            case R.id.left_ll:
                this.finish();
                break;
            case R.id.right_image:
                // Taps are ignored while a refresh is running, so the loading view is never
                // restarted by a second tap.
                if(loadingDialog.isShowing()){
                    return;
                }
                refreshUserList();

                break;
        }
    }

    /**
     * Applies the same emptiness, illegal-character and 32-byte checks as the inline form. The
     * dialog stays open after OK until onCreateTempUser reports success and dismisses it.
     */
    private void showAddUserDialog() {
        newUserDialog = new Dialog(UserManagementActivity.this, R.style.Theme_Transparent);
        View root = newUserDialog.getLayoutInflater().inflate(R.layout.item_gateway_name_change, null);
        newUserDialog.setCanceledOnTouchOutside(true);
        newUserDialog.setContentView(root);
        ((TextView) root.findViewById(R.id.setting_title_tv)).setText(getString(R.string.XinJianYongHuMing));
        final EditText nameEdit = (EditText) root.findViewById(R.id.gateway_name_et);
        TextView cancelText = (TextView) root.findViewById(R.id.name_change_cancel);
        TextView okText = (TextView) root.findViewById(R.id.name_change_ok);

        okText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gatewayNewName = nameEdit.getText().toString().trim();
                if (gatewayNewName.length() !=0 && !StringUtil.containsIllegalChar(gatewayNewName)) {
                    if (gatewayNewName.getBytes().length >= 32) {
                        getHelper().showMessage(R.string.MingZiGuoZhangQingZhongXSR);
                    } else
                        channelManagement.createTempUserNew(deviceUid, new UserInfo(gatewayNewName, ""));
                }else {
                    getHelper().showMessage(R.string.QingShuRuMingCheng);
                }
            }

        });

        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the field to null makes the next new-user tap build a fresh dialog
                // instead of reusing this one.
                newUserDialog.dismiss();
                newUserDialog = null;

            }
        });

        newUserDialog.show();

    }

    /**
     * 删除用户对话框
     *
     * @param user
     */
    public void showDeleteDialog(final UserInfo user) {

        // The dialog can't be cancelled by touching outside, so it ends only through cancel or
        // confirm.
        final Dialog myDialog = new Dialog(this, R.style.Theme_Transparent);
        LayoutInflater inflater = myDialog.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_device_del, null);
        myDialog.setCanceledOnTouchOutside(false);

        TextView content1 = (TextView) root.findViewById(R.id.comfirm_del_device_content);
        TextView content2 = (TextView) root.findViewById(R.id.comfirm_del_device_content2);
        TextView content3 = (TextView) root.findViewById(R.id.comfirm_del_device_content3);
        TextView cancelButton = (TextView) root.findViewById(R.id.comfirm_del_device_cancel);
        TextView confirmButton = (TextView) root.findViewById(R.id.comfirm_del_device_comfirm);
        TextView top_title = (TextView) root.findViewById(R.id.text_title);

        // The layout is shared with another confirmation dialog, so its other texts and the title
        // are hidden and only the third line shows the delete question.
        content1.setVisibility(View.GONE);
        content2.setVisibility(View.GONE);
        content3.setVisibility(View.VISIBLE);
        content3.setText(getString(R.string.QueRenShanChuCiYongH));
        top_title.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }

        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives later through onDeleteUser: on success a toast shows and the
                // list reloads after 300 ms, and on failure the 992 toast shows.
                channelManagement.delUser(deviceUid, user);
                myDialog.dismiss();
            }

        });

        myDialog.setContentView(root);
        myDialog.show();
    }

}
