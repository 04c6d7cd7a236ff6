/*
 * Scans for BLE devices, lists those whose name contains "Hunt", connects to the one the user
 * taps, and reads notified frames until the device reports a UID, which it forwards to the next
 * setup screen before finishing. The com.clj.ble BleManager singleton carries all of this:
 * onResume resets it and enables scanning, the listener registered by startScanning turns its
 * integer result codes into list updates, timeout cancellation and notification start, and
 * bleCallback collects notified bytes into dataBuffer. The connecting flag and the 25-second
 * message 1001 on handler are shared by the tap handler, the state listener, the connecting dialog
 * and the frame handler. The paths that end an attempt (result -1 or -2, timeout, dialog cancel,
 * UID) clear both. configWay, read from the launching intent, picks the screen that gets the UID
 * and the start value sent in command 0x04.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.b.i;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.clj.ble.BleManager;
import com.clj.ble.FrameBuffer;
import com.sylato.adapter.BleDeviceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.DialogManager;
import com.sylato.util.StringUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveSelectWifiActivity;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceBLESearchActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "AddDeivceBLESearchActivity";
    private ImageView backImage;
    private TextView titleView;
    private ImageView rightImage;
    private TextView bleDataView;
    private TextView suggestView;
    private ListView deviceListView;
    private LoadingDialog loadingDialog;
    private TextView indicateView;
    private BleDeviceAdapter adapter;
    /**
     * Read in onCreate from the intent extra ENTERCONFIGWAY_CONFIG_STR, -1 if absent. 248 and 250
     * select the command 0x04 replies, and 248 versus any other value selects the screen that
     * receives the UID.
     */
    private int configWay = -1;
    /**
     * Rows of the list in discovery order, so list positions index straight into it.
     * isDeviceListed keeps MACs unique, and startSearch empties it on every resume.
     */
    private List<BleDevice> devices = new ArrayList<>();
    /**
     * Set by a list tap and cleared when the attempt fails, times out, is cancelled or yields a
     * UID. The timeout handler acts only while it is set.
     */
    boolean connecting = false;
    boolean isActive = true;


    /**
     * Built as an instance field, so it binds to the looper of the thread creating the activity.
     * startConnectWait posts message 1001 to it 25 s ahead.
     */
    class ConnectTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {

                    break;
                }
                case 1001: {//CONNECT_TIMEOUT
                    // A timeout that arrives after the attempt has already ended does nothing,
                    // because every ending path resets connecting first.
                    if (connecting) {
                        handler.removeMessages(1001); // cancel timeout message
                        DialogManager.getInstance().dismissDialogs();
                        connecting = false;
                        showShortToast(getString(R.string.LianJieChaoShi));
                    }
                    break;
                }
            }
        }
    }

    ;
    ConnectTimeoutHandler handler = new ConnectTimeoutHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_ble_search);
        adapter = new BleDeviceAdapter(this);
        initViews();

        // The manager is initialised here, before onStart and onResume use it to register
        // listeners and start scanning.
        com.clj.ble.BleManager.getInstance().init();
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending timeout so it cannot fire while the screen is not visible.
        handler.removeMessages(1001);
        com.clj.ble.BleManager.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the foreground, after onPause has stopped the
        // manager. The list is therefore rebuilt and scanning restarted on each return.
        startSearch();
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.right_image);
        bleDataView = (TextView) findViewById(R.id.data_ble_tv);
        if (bleDataView != null)
            bleDataView.setMovementMethod(ScrollingMovementMethod.getInstance());
        suggestView = (TextView) findViewById(R.id.data_suggest_tv);
        deviceListView = (ListView) findViewById(R.id.lv_deivce_list);

        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        rightImage.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        indicateView = (TextView) findViewById(R.id.add_device_indicate);
        indicateView.setText(R.string.QingXuanZeXuYaoTianJDSXJSB);

        findViewById(R.id.camera_reset_next).setOnClickListener(this);
        deviceListView.setVisibility(View.VISIBLE);

        deviceListView.setAdapter(adapter);
        // Tapping a row stops scanning and then connects to that device. The position check skips
        // any tap beyond the current size of devices.
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                synchronized (devices) {
                    if (position < devices.size()) {
                        com.clj.ble.BleManager.getInstance().setScanEnabled(false, AddDeivceBLESearchActivity.this);
                        BleDevice bleDevice = devices.get(position);
                        // Scanning is stopped on both managers, the com.clj.ble one through
                        // setScanEnabled(false) and the fastble one here, before the connect call.
                        com.clj.fastble.BleManager.getInstance().cancelScan();
                        com.clj.ble.BleManager.getInstance().setNotifyCallback(bleCallback);

                        connecting = true;
                        com.clj.ble.BleManager.getInstance().connect(bleDevice);

                        // Arms the 25 s timeout and shows the connecting dialog. startScanning
                        // then registers the state listener again so that connection results reach
                        // this screen.
                        startConnectWait();
                        startScanning();
                    }

                }

            }
        });

        findViewById(R.id.data_write_tv).setOnClickListener(this);
        findViewById(R.id.data_clear_tv).setOnClickListener(this);

        // This search spinner stays up until a result 6 arrives in the state listener.
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image://刷新
            case R.id.camera_reset_next:
                // Refresh re-enables scanning and re-registers bleCallback without clearing
                // devices, so MACs already listed are not added again.
                com.clj.ble.BleManager.getInstance().setScanEnabled(true, this);

                showLoadingDialog();
                com.clj.ble.BleManager.getInstance().setNotifyCallback(bleCallback);
                break;
            case R.id.data_write_tv: {

                showHexDialog();

                break;
            }
            case R.id.data_clear_tv: {
                bleDataView.setText("\n  ");
                break;
            }
            case R.id.left_ll:
                closeActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to closeActivity, so it never reaches the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {

        finish();
    }

    private void startSearch() {
        // The list starts empty on each resume. The adapter is only refreshed when the next device
        // is added.
        devices.clear();
        P2PGlobals.searchFlag = false;

        suggestView.setText(getResources().getString(R.string.ZhengZaiSouSuo));
        suggestView.setVisibility(View.VISIBLE);

        resumeScan();
    }


    //显示一个加载画面，转圈
    public void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setLoadingText(getString(R.string.SouSuo) + "...");
        loadingDialog.show();
        loadingDialog.setBackVisible(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        loadingDialog.setFinishOnBack(false);
    }

    /**
     * Removing any earlier 1001 before posting keeps a single timeout pending, counted from the
     * latest tap. The dialog flag is true only when configWay is 248. Cancelling the dialog ends
     * the attempt without a toast.
     */
    public void startConnectWait() {
        connecting = true;
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 25000);
        DialogManager.getInstance().showBleConnectingDialog(this,
                configWay == 248 ? true : false, new DialogManager.DialogActionListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel() {
                        connecting = false;
                        handler.removeMessages(1001);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        startScanning();
    }


    /**
     * Builds a log prefix that names the caller's caller. In a new exception's stack, element 0 is
     * this method and element 1 is its caller, so element 2 is the frame that called that caller.
     * It also adds that frame's file and line and the current thread id.
     */
    public static final String onItemClicked(String msg) {
        Throwable exp = new Exception();
        StackTraceElement elem = exp.getStackTrace()[2];
        return String.format("com.velbevo.ysee  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
                elem.getFileName(),
                elem.getMethodName(),
                elem.getLineNumber(),
                Thread.currentThread().getId(),
                msg);
    }

    /**
     * Registers this screen as the state listener of the com.clj.ble manager, which is what the
     * unqualified BleManager refers to here. Each result is handed to runOnUiThread before any
     * view or field is touched.
     */
    private void startScanning() {

        BleManager.getInstance().setStateCallback(new i() {
            @Override
            public void a(final int result, final BleDevice bleDevice) {

                AppLog.logDebugAt("BLE", onItemClicked("onScanning") + "onScanning data success, current data:resutl:" + result + "  bleDevice:" + bleDevice + "  connectingble:" + connecting);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // -3 only drops the timeout and shows a toast; connecting stays set.
                        if (result == -3) {//// 系统蓝牙关掉了
                            handler.removeMessages(1001);
                            showShortToast(getString(R.string.QingDaKaiLanYa));
                        } else if (result == 6) {
                            if (!isDeviceListed(bleDevice)) {
                                if (bleDevice.getName().contains("Hunt")) {
                                    devices.add(bleDevice);

                                    adapter.setDevices(devices);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog.hide();
                            }

                        } else if (result == -1) {
                            handler.removeMessages(1001);
                            connecting = false;
                            showShortToast(getString(R.string.LianJieShiBai));
                            DialogManager.getInstance().dismissDialogs();
                        } else if (result == -2) {
                            handler.removeMessages(1001);
                            connecting = false;
                            DialogManager.getInstance().dismissDialogs();
                        } else if (result == 5) {
                            handler.removeMessages(1001);
                            com.clj.ble.BleManager.getInstance().setNotifyCallback(bleCallback);
                            com.clj.ble.BleManager.getInstance().startNotify();

                        }
                    }
                });
            }
        });
    }

    /**
     * Starts from a reset manager and registers the state listener before scanning is enabled, so
     * the listener is already in place when results begin.
     */
    private void resumeScan() {
        com.clj.ble.BleManager.getInstance().reset();
        startScanning();
        com.clj.ble.BleManager.getInstance().setScanEnabled(true, AddDeivceBLESearchActivity.this);
        com.clj.ble.BleManager.getInstance().setNotifyCallback(bleCallback);
    }

    /**
     * Linear scan that compares MACs case-insensitively. On an empty list it returns false.
     */
    private boolean isDeviceListed(BleDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equalsIgnoreCase(device.getMac())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with onResume, which resets the manager and restarts scanning.
        com.clj.ble.BleManager.getInstance().stop();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1113/1114: a setup screen's completion, passed up so the caller can finish too. The
        // next setup screen, opened as this one finishes, forwards its result to the caller.
        if (1113 == requestCode && 1114 == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.hide();
        }

        isActive = false;
        // Cancels any fastble scan and detaches the state listener, so later results no longer
        // reach this finished screen.
        com.clj.fastble.BleManager.getInstance().cancelScan();
        com.clj.ble.BleManager.getInstance().setStateCallback((i) null);
        DialogManager.getInstance().dismissDialogs();
        super.onDestroy();
    }


    /**
     * Counts consecutive 0x2b frames whose byte 4 is zero. The sixth in a row calls retry(1) and
     * resets the count, and any non-zero byte 4 also resets it.
     */
    private int failCount = 0;
    /**
     * Handles notifications from the connected device. It is set on the manager at each tap,
     * refresh, resume, result 5 and hex write.
     */
    BleNotifyCallback bleCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            Log.e("BLE", "onNotifySuccess data success, current data:");
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            Log.e("BLE", "onNotifyFailure data success, current data:");
        }

        // Notified chunks pile up in dataBuffer. Nothing is parsed until it holds more than 10
        // bytes. The next whole frame is then taken out of it and dispatched on byte 3:
        // 0x23/0x25/0x2d, 0x2b and 0x2f.
        @Override
        public void onCharacteristicChanged(byte[] data) {
            AppLog.logErrorAt("BLE", "111 AddDeivceBLESearchActivity onReadSuccess onCharacteristicChanged data success, current data:" + HexUtil.formatHexString(data, true));

            dataBuffer.append(data);

            // Only one frame is extracted per notification. Any bytes beyond it wait in dataBuffer
            // for the next chunk.
            int supportBufferSize = dataBuffer.getLength();
            if (supportBufferSize > 10) {


                byte[] rawBuffer = dataBuffer.extractFrame();
                // A UID frame needs at least 29 bytes so that the 20 UID bytes at offsets 8 to 27
                // fit. For example, a 30-byte frame whose byte 3 is 0x25 yields its UID from
                // rawBuffer[8] through rawBuffer[27].
                if (rawBuffer != null && rawBuffer.length > 28 && (rawBuffer[3] == (byte) 0x23 || rawBuffer[3] == (byte) 0x25 || rawBuffer[3] == (byte) 0x2d))//获取设备uid
                {
                    if (FrameBuffer.isValidFrame(rawBuffer)) {

                        byte[] strUID = new byte[20];

                        System.arraycopy(rawBuffer, 8, strUID, 0, 20);
                        AppLog.logErrorAt("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(rawBuffer, true) + " UID " + new String(strUID));
                        // All 20 bytes are decoded with the platform default charset, and
                        // StringUtil.formatUid reshapes the result for the next screen.
                        final String UID = new String(strUID);
                        com.clj.ble.BleManager.getInstance().onUidReceived();


                        // configWay 248 sends the UID to VelbeVoApConnectActivity with way 246.
                        // Any other value sends it to VelbeVoVoiceWaveSelectWifiActivity with way
                        // 250.
                        if (configWay == 248) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    DialogManager.getInstance().dismissDialogs();
                                    handler.removeMessages(1001);
                                    connecting = false;
                                    isActive = false;
                                    Intent inte = new Intent(AddDeivceBLESearchActivity.this, VelbeVoApConnectActivity.class);
                                    inte.putExtra("ADDTYPE_CONFIG_STR", 4081);
                                    inte.putExtra("ENTERCONFIGWAY_CONFIG_STR", 246);
                                    inte.putExtra("SCANRESULT_STR", StringUtil.formatUid(UID));
                                    inte.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(inte);

                                    // finish() runs right after startActivity, so this screen
                                    // leaves the stack once the UID has been handed on; the next
                                    // screen's result goes to this screen's caller.
                                    finish();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog.hide();
                                    }
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    DialogManager.getInstance().dismissDialogs();
                                    handler.removeMessages(1001);
                                    connecting = false;
                                    isActive = false;

                                    Intent inte = new Intent(AddDeivceBLESearchActivity.this, VelbeVoVoiceWaveSelectWifiActivity.class);
                                    inte.putExtra("ADDTYPE_CONFIG_STR", 4081);
                                    inte.putExtra("ENTERCONFIGWAY_CONFIG_STR", 250);
                                    inte.putExtra("SCANRESULT_STR", StringUtil.formatUid(UID));
                                    inte.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(inte);

                                    finish();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog.hide();
                                    }
                                }
                            });
                        }
                    }
                } else if (rawBuffer != null && rawBuffer.length > 8 && rawBuffer[3] == (byte) 0x2b) {

                    // Byte 4 is read before validity is used, so a zero byte 4 counts as a failure
                    // even in a frame that fails validation.
                    boolean bSuccess = FrameBuffer.isValidFrame(rawBuffer);
                    if (rawBuffer[4] == 0)//0x00 失败了
                    {
                        failCount++;
                        if (failCount > 5) {
                            com.clj.ble.BleManager.getInstance().retry(1);
                            failCount = 0;
                        }
                    } else {
                        failCount = 0;
                        if (bSuccess) {
                            byte cmdid = rawBuffer[8];
                            byte subCmd = rawBuffer[9];

                            // For reply 0x03/0x03 with way 248, the link is closed when bytes 10
                            // and 11 are both 0x01; otherwise command 0x04 is sent with 1. With
                            // way 250, it closes when byte 10 is 0x00; otherwise it sends 0x04
                            // with 0. Other ways send nothing.
                            if (cmdid == 0x03 && subCmd == 0x03) {
                                if (configWay == 248) {
                                    if ((rawBuffer[10] == 0x01 && rawBuffer[11] == 0x01))
                                    {
                                        com.clj.ble.BleManager.getInstance().disconnect();
                                        com.clj.ble.BleManager.getInstance().close();

                                    } else
                                    {
                                        byte bStart = 1;
                                        com.clj.ble.BleManager.getInstance().sendCommand((byte) 0x04, new byte[]{bStart});
                                    }
                                } else if (configWay == 250) {
                                    if ((rawBuffer[10] == 0x00))
                                    {
                                        com.clj.ble.BleManager.getInstance().disconnect();
                                        com.clj.ble.BleManager.getInstance().close();
                                    } else
                                    {
                                        byte bStart = 0;
                                        com.clj.ble.BleManager.getInstance().sendCommand((byte) 0x04, new byte[]{bStart});
                                    }
                                }
                            } else if (cmdid == 0x01) {
                                if (configWay == 248) {
                                    byte bStart = 1;
                                    com.clj.ble.BleManager.getInstance().sendCommand((byte) 0x04, new byte[]{bStart});
                                } else if (configWay == 250) {
                                    byte bStart = 0;
                                    com.clj.ble.BleManager.getInstance().sendCommand((byte) 0x04, new byte[]{bStart});
                                }
                            }

                            AppLog.logErrorAt("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(rawBuffer, true) + " UID ");
                        }
                    }
                } else if (rawBuffer != null && rawBuffer.length > 8 && rawBuffer[3] == (byte) 0x2f && FrameBuffer.isValidFrame(rawBuffer)) {

                    byte cmdid = rawBuffer[3];
                    byte subcmdid = rawBuffer[1];
                    // The notice dialog needs byte 1 to be 0x10 and byte 11 to be 0x01. Its
                    // listener ignores every button.
                    if (cmdid == (byte) 0x2f && subcmdid == (byte) 0x10) {
                        if (rawBuffer[11] == 0x01) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    DialogManager.getInstance().showDeviceDeleteDialog(AddDeivceBLESearchActivity.this,
                                            "" + getString(R.string.WenXinTiShi),
                                            "" + getString(R.string.DianLiangDiQingWeiJinKSBCDHGHDC),
                                            new DialogManager.DialogActionListener() {
                                                @Override
                                                public void onConfirm() {
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            }
                                    );
                                }
                            });
                        }
                    }
                    Log.e("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(rawBuffer, true) + " UID ");
                }
            }


        }

    };
    /**
     * Shared by every notification for this screen. Each frame handled is taken out of it.
     */
    FrameBuffer dataBuffer = new FrameBuffer();


    //输入数据buffer
    private void showHexDialog() {
        // Lets a hex string be typed in and written to the connected device, and logs what was
        // sent into bleDataView.
        final AlertDialog dialog = new AlertDialog.Builder(AddDeivceBLESearchActivity.this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.hexdata, null);
        dialog.setView(layout);
        final EditText inputEdit = (EditText) layout.findViewById(R.id.camera_name_et);
        TextView cancelButton = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView okButton = (TextView) layout.findViewById(R.id.name_change_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentStr = inputEdit.getText().toString().trim();

                // Re-registering bleCallback lets any reply to the write reach
                // onCharacteristicChanged.
                com.clj.ble.BleManager.getInstance().setNotifyCallback(bleCallback);
                { //写数据
                    // Input that parses to fewer than 9 bytes is only logged and not written; for
                    // example, "AABBCC" gives 3 bytes.
                    byte[] _buffer = HexUtil.hexStringToBytes(contentStr);

                    if (_buffer.length < 9) {
                        bleDataView.append("\n数据长度不足");
                    } else {
                        bleDataView.append("\n 发送：" + HexUtil.formatHexString(_buffer, true));
                        BleManager.getInstance().write(_buffer);
                    }
                }


                // The dialog closes in both branches, including after input that was too short.
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
