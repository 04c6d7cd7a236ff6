/*
 * Screen for adding a camera by its 20-character UID, security code and nickname, with the UID
 * typed in, read from a scanned code, or picked from a local-network search dialog. The OK handler
 * validates the fields and rejects UIDs already in DeviceListFragment.allDevices. When logged in
 * it sends the add through CloudApi and waits for the onItemAdded callback, which onResume
 * registers. When logged out it writes a DeviceDb row and finishes at once. Both paths end in
 * finishWithDevice, which returns RESULT_OK with a "db_id" extra to the caller.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDeviceActivity extends BaseActivity implements ListCallback {

    private EditText uidEdit, securityCodeEdit, nickNameEdit;
    private Button btnScan, btnOk, btnCancel, btnSearch;
    /**
     * Request code passed to startActivityForResult for the scanner, and checked again in
     * onActivityResult to pick out its result.
     */
    private final int requestCodeScan = 0;
    /**
     * Overlay created in onCreate and dismissed on every onResume.
     */
    private ProgressOverlay actionBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getText(R.string.ZengJiaSheXiangJi));
        setContentView(R.layout.add_device);
        Intent intent = this.getIntent();
        // Optional extras that prefill the UID and security code. Both fields are set only when
        // "selectUID" is present.
        String UID = intent.getStringExtra("selectUID");
        String PWD = intent.getStringExtra("selectPWD");

        // Selects which entry button is visible: "scan" hides search, and "lan" hides scan. Any
        // other value, or none, leaves both buttons as the layout defines them.
        String str_scan_lan = intent.getStringExtra("string");
        AppLog.logVerboseAt("main","bundle.getString ="+str_scan_lan);
        actionBarHelper = new ProgressOverlay(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction(AddDeviceActivity.class.getName());
        receiver = new IntentReceiver();
        // Registered here and unregistered in onDestroy, so the pair spans the whole activity
        // lifetime.
        registerReceiver(receiver, intentFilter);
        uidEdit = (EditText) findViewById(R.id.edtUID);
        securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
        if (UID!=null) {
        	securityCodeEdit.setText(PWD);
            uidEdit.setText(UID);
        }

        nickNameEdit = (EditText) findViewById(R.id.edtNickName);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnScan.setOnClickListener(scanListener);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(searchListener);
        btnOk = (Button) findViewById(R.id.btnOK);
        btnOk.setOnClickListener(okListener);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(cancelListener);
        if(str_scan_lan!=null) {
            if (str_scan_lan.equals("scan")) {
                btnSearch.setVisibility(View.GONE);
                btnScan.setVisibility(View.VISIBLE);
            } else if (str_scan_lan.equals("lan")) {
                btnScan.setVisibility(View.GONE);
                btnSearch.setVisibility(View.VISIBLE);
            }
        }
        // Shared spinner dialog. The scan button shows it as non-cancelable before the scanner
        // opens, and onResume cancels it when this activity comes back to the front.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(this.getString(R.string.ZengJiaSheXiangJi));
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        // The activity registers as the CloudApi device listener only while logged in. Only then
        // does onItemAdded get called.
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(AddDeviceActivity.this);
        }
        // Closes the spinner left showing by scanListener once the scanner activity returns,
        // whether or not a code was read.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();

        }
        super.onResume();
        this.actionBarHelper.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private OnClickListener cancelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent resultIntent = new Intent();
            // Returns an empty intent with RESULT_CANCELED, so the caller receives no "db_id".
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    };

    private ProgressDialog progressDialog = null;

    private OnClickListener okListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The nickname is not trimmed, so a name made only of spaces passes the empty check,
            // while the UID and password are trimmed first.
            String nickName = nickNameEdit.getText().toString();
            String uid = uidEdit.getText().toString().trim();
            String pwd = securityCodeEdit.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure, with one toast each:
            // nickname, UID present, UID exactly 20 characters, then password. For example, a
            // 19-character UID with an empty password reports only the length error.
            if (nickName.length() == 0) {
            	getHelper().showShortToast(R.string.QingShuRuMingCheng);
                return;
            }
            if (uid.length() == 0) {
            	getHelper().showShortToast(R.string.QingShuRuBianHao);
                return;
            }

            // 檢查編號是否為20碼
            if (uid.length() != 20) {
            	getHelper().showShortToast(R.string.BianHaoBiXuShuRu20GZF);
                return;
            }

            if (pwd.length() == 0) {
            	getHelper().showShortToast(R.string.QingShuRuMiMa);
                return;
            }
            boolean bRet = false;
            // 檢查UID是否存在
            Iterator<DeviceInfo> it = DeviceListFragment.allDevices.iterator();
            Log.i("mycamera", "camera:" + DeviceListFragment.allDevices.size());
            // Duplicate test is case-insensitive, so "abcd…" matches a stored "ABCD…" with the
            // same characters.
            while (it.hasNext()) {
                DeviceInfo camera = it.next();
                if (uid.equalsIgnoreCase(camera.deviceUid)) {
                    bRet = true;
                    break;
                }
            }
            if (bRet) {
            	getHelper().showShortToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
                return;
            }

            // When logged in, the add goes through CloudApi, and the activity stays open until
            // onItemAdded is called. When not logged in, the device is written to the local
            // database and the activity finishes right away with that row id.
            if (DeviceListFragment.isLoggedIn()) {
                CloudApi.getInstance().addDevice(uid, pwd, nickName, 0);
            } else {
                // The returned row id is what the caller receives as "db_id".
                long dbId = DeviceDb.getInstance().addDevice(nickName, uid, "", "", "admin", pwd, 3, 0, 0, 0,
                        0, 4, 1, 0, 0, 0, "","");
                finishWithDevice(dbId);
            }
        }
    };

    /**
     * Common exit for both add paths. It shows the success toast, sets UbiaApplication.enableFlagW
     * and returns RESULT_OK with "db_id". The cloud path passes 0 here, because no local row id
     * exists for it.
     */
    public  void  finishWithDevice(long dbId) {
        Toast.makeText(AddDeviceActivity.this, this.getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT)
                .show();
        UbiaApplication.enableFlagW = true;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("db_id", dbId);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 处理扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeScan) {
            if (resultCode == RESULT_OK) {
                // The scanned text is read from the "SCAN_RESULT" extra, falling back to a
                // "result" string in the extras bundle. If neither is present, nothing changes.
                String result = data.getStringExtra("SCAN_RESULT");
                if (result == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) result = bundle.getString("result");
                }
                if (result != null) {
                    // 只保留大写字母和数字
                    if (result.length() > 20) {
                        String res = "";
                        for (int i = 0; i < result.length(); i++) {
                            String regex = "[A-Z0-9]{1}";
                            if (result.substring(i, i + 1).matches(regex)) {
                                res += result.substring(i, i + 1);
                            }
                        }
                        uidEdit.setText(res);
                    } else {
                        uidEdit.setText(result);
                    }
                    // Prefills "admin" as the security code and moves focus there, so the user can
                    // confirm or replace it.
                    securityCodeEdit.setText("admin");
                    securityCodeEdit.requestFocus();
                }
            }
        }
    }

    /** 開啟二維條碼頁面掃描條碼 */
    private OnClickListener scanListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The spinner is shown before the scanner starts. It stays up until onResume cancels
            // it on return.
            progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
            startActivityForResult(intent, requestCodeScan);

        }
    };
    /**
     * Raw list of LanDevice shared by the dialog's item-click handler, the refresh handler and
     * SearchResultAdapter. Adapter position i and searchResults.get(i) refer to the same entry.
     */
    private List searchResults = new ArrayList();
    private OnClickListener searchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AddDeviceActivity.this, R.style.HoloAlertDialog));
            final AlertDialog dialog = builder.create();
            dialog.setTitle(getText(R.string.NeiWangSouSuo));
            dialog.setIcon(android.R.drawable.ic_menu_more);
            View dialogView = dialog.getLayoutInflater().inflate(R.layout.search_device, null);
            dialog.setView(dialogView);
            final ListView lstSearchResult = (ListView) dialogView.findViewById(R.id.lstSearchResult);
            final Button btnRefresh = (Button) dialogView.findViewById(R.id.btnRefresh);
            // Cleared on each open, so results from an earlier dialog never carry over.
            searchResults.clear();
            int iLanCameraCount[] = new int[1];
            // The search runs synchronously inside the click handler, with 3000 as its second
            // argument, so the dialog appears only after the call returns. The result count
            // written to iLanCameraCount is not read; the returned array's length drives the loop
            // instead.
            final st_LanSearchInfo[] st_LanSearchInfoList = UBICAPIs.IOTC_Lan_Search(iLanCameraCount, 3000);
            if (st_LanSearchInfoList != null && st_LanSearchInfoList.length > 0) {
                for (st_LanSearchInfo info : st_LanSearchInfoList) {
                    // UID and IP byte arrays are turned into strings with the platform default
                    // charset and trimmed before they are stored.
                    searchResults.add(new LanDevice(new String(info.UID).trim(), new String(info.IP).trim(), info.port));
                }
            } else {
                Log.i("adddevice", "IOTC_Lan_Search is null");
            }

            LayoutInflater inflater = dialog.getLayoutInflater();
            final SearchResultAdapter adapter = new SearchResultAdapter(inflater);
            lstSearchResult.setAdapter(adapter);
            lstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                    LanDevice item = (LanDevice) searchResults.get(i);
                    uidEdit.setText(item.uid);
                    securityCodeEdit.setText("admin");
                    // The default nickname is "Camera" plus the current device count. For example,
                    // with 2 devices already listed it becomes "Camera2".
                    nickNameEdit.setText("Camera" + DeviceListFragment.allDevices.size());
                    dialog.dismiss();

                }
            });

            btnRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refresh repeats the search in place: it clears the shared list, fills it
                    // again, then notifies the adapter, so the open dialog shows the new results
                    // without being rebuilt.
                    searchResults.clear();
                    final st_LanSearchInfo[] st_LanSearchInfoList = UBICAPIs.IOTC_Lan_Search(new int[1], 3000);
                    if (st_LanSearchInfoList != null && st_LanSearchInfoList.length > 0) {
                        for (st_LanSearchInfo info : st_LanSearchInfoList) {
                            searchResults.add(new LanDevice(new String(info.UID).trim(), new String(info.IP).trim(), info.port));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();

        }
    };

    @Override
    public void onItemAdded(String uid, boolean bSuccess) {
        if (bSuccess) {
            Toast.makeText(AddDeviceActivity.this, this.getText(R.string.ChengGongTianJiaSheBei)
                    .toString(), Toast.LENGTH_SHORT).show();
            finishWithDevice(0);
        } else {
            UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }
    }

    /**
     * The remaining ListCallback methods have no effect on this screen. Only onItemAdded is acted
     * on.
     */
    @Override
    public void onListLoaded(List<DeviceInfo> allDevices) {
    }

    @Override
    public void onItemUpdated(String uid, boolean bOnline) {

    }

    @Override
    public void onRefresh(boolean result) {
    }

    @Override
    public void onItemRemoved(String uid, boolean isOnline) {
    }

    /** 内网搜索到的设备；端口不保存 */
    private class LanDevice {

        public String uid;
        public String ip;

        public LanDevice(String uid, String ip, int port) {
            this.uid = uid;
            this.ip = ip;
        }
    }

    /**
     * Holds a row's two TextViews in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView ipView;
        public TextView uidView;
    }

    /**
     * Reads searchResults of the enclosing activity directly, so every change to that list needs
     * notifyDataSetChanged before the ListView shows it.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SearchResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int i) {
            return searchResults.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, since search results have no stable key.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            LanDevice info = (LanDevice) getItem(i);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. A recycled row's holder
            // is taken from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_device_result, null);
                holder = new ViewHolder();
                holder.uidView = (TextView) convertView.findViewById(R.id.uid);
                holder.ipView = (TextView) convertView.findViewById(R.id.ip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.uidView.setText(info.uid);
            holder.ipView.setText(info.ip);
            return convertView;
        }
    }

    private IntentFilter intentFilter;
    private IntentReceiver receiver;

    /**
     * Receives broadcasts whose action is this class's name, as set by the filter built in
     * onCreate.
     */
    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

        }
    }
}
