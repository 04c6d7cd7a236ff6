/*
 * Collects a 20-character camera UID, either typed into the edit field, returned by the barcode
 * scan screen (request 0), or returned by the LAN search screen (request 1), and then hands it to
 * AddDeivceLoginFromCaptureActivity under request 1113. submitUid is the single gate for all entry
 * routes: it upper-cases the text, requires exactly 20 characters and rejects UIDs already present
 * in DeviceListFragment.allDevices. When the login screen replies with result 1114, that result
 * and its intent are passed back to this screen's caller and the screen closes. Touching the root
 * layout and the keyboard's Next action both clear focus and hide the soft keyboard.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

public class AddDeivceIpcMatch_UID_Activity extends BaseActivity implements OnClickListener, OnLayoutChangeListener {

    private static String logTag = "AddDeivceMatchActivity";

    private ImageView backButton;
    private TextView rightButton;
    private TextView nextStepButton;
    private TextView titleText;
    private EditText uidEdit;

    private ProgressDialog progressDialog = null;
    private LanSearchResult lanSearchResult;
    private View rootLayout;
    private int screenHeight = 0;
    /**
     * Set to one third of the screen height in initViews; onLayoutChange compares a drop in the
     * layout's bottom edge against it.
     */
    private int keyboardThreshold = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_device_uid);

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.right2_tv);
        // The right-hand button starts hidden, and the touch and focus-loss handlers below hide it
        // again.
        rightButton.setText("" + getText(R.string.XiaYiBu));
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        titleText.setText(this.getResources().getString(R.string.TianJiaSheXiangJi));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);

        uidEdit = (EditText) (findViewById(R.id.camera_uid_barcode_et));

        findViewById(R.id.left_ll).setOnClickListener(this);
        nextStepButton = (TextView) findViewById(R.id.next_step_tv);
        nextStepButton.setOnClickListener(this);
        uidEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Created once and reused: startBarcodeScan shows it, and onActivityResult dismisses it
        // for every returning request.
        progressDialog = new ProgressDialog(this);

        uidEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("", "sssssssssssssssssssss heightDiff=" + actionId);
                // Only the Next action is consumed (returns true) and submits; every other action
                // returns false so the framework handles it.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    uidEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    submitUid();

                    return true;
                }
                else {
                    return false;
                }
            }
        });

        rootLayout = this.findViewById(R.id.activityRoot);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
        // Example: a 1920-pixel-tall screen gives a threshold of 640.
        keyboardThreshold = screenHeight / 3;
        ((RelativeLayout) rootLayout).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Hides the right button, drops focus and hides the keyboard on any touch of the
                // root layout.
                rightButton.setVisibility(View.GONE);
                uidEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    try {
                        // The return value is whether the keyboard was actually hidden, so the
                        // touch is consumed only in that case.
                        return imm.hideSoftInputFromWindow(AddDeivceIpcMatch_UID_Activity.this.getCurrentFocus().getWindowToken(), 0);

                    }
                    catch (Exception e) {
                        // Any exception, such as when no view holds focus after clearFocus, makes
                        // the touch go unconsumed.
                        return false;
                    }
                }
                else {
                    return false;
                }

            }
        });

        uidEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    rightButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_ll:
            this.finish();
            break;

        // Both the right button and the next-step button take the same validation path.
        case R.id.right2_tv:
        case R.id.next_step_tv:
            submitUid();
            break;

        case R.id.ll_scan_barcode:
            startBarcodeScan();
            break;

        case R.id.ll_lan_search:
            startLanSearch();
            break;

        default:
            break;
        }
    }

    private void startBarcodeScan() {
        progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));
        // Non-cancelable, so it stays on screen until onActivityResult dismisses it when the scan
        // screen returns.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        startActivityForResult(intent, 0);
    }

    private void startLanSearch() {
        Intent intent = new Intent(getApplicationContext(), AddDeivceLanSearchActivity.class);
        startActivityForResult(intent, 1);
    }

    private void submitUid() {
        String myCameraUid = uidEdit.getText().toString().toUpperCase();
        // The length is checked after upper-casing. Example: a 19-character entry shows a toast
        // and nothing is launched.
        if (myCameraUid.length() != 20) {
            getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
            return;
        }
        // This is a case-insensitive duplicate check against every device already in the main
        // list.
        if (onItemClicked(myCameraUid)) {
            getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            return;
        }
        Intent intent = new Intent(this, AddDeivceLoginFromCaptureActivity.class);
        intent.putExtra("cameraUid", myCameraUid);
        startActivityForResult(intent, 1113);
    }

    /**
     * Scans DeviceListFragment.allDevices and stops at the first UID that matches ignoring case.
     */
    private boolean onItemClicked(String uid) {
        boolean flag = false;
        for (DeviceInfo di : DeviceListFragment.allDevices) {
            if (uid.equalsIgnoreCase(di.deviceUid)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Dismissed first so that the dialog shown by startBarcodeScan is closed whatever the
        // outcome or request code.
        progressDialog.dismiss();

        if (requestCode == 0) {// 扫描二维码
            if (resultCode == RESULT_OK) {
                // Takes the UID from the "SCAN_RESULT" extra and falls back to the "result" bundle
                // entry. The intent is only read when the result is RESULT_OK.
                String uid = intent.getStringExtra("SCAN_RESULT");
                if (uid == null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        uid = bundle.getString("result");
                    }
                }
                if (uid != null) {
                    // Only scans longer than 20 characters are filtered, keeping upper-case
                    // letters and digits one character at a time. Example: "UID:ABCD-..." loses
                    // the "U", "I", "D" prefix colon and dash, while lower-case letters are
                    // dropped too, not converted.
                    if (uid.length() > 20) {
                        // keep only A-Z and 0-9
                        String newuid = "";
                        for (int i = 0; i < uid.length(); i++) {
                            String ss = uid.substring(i, i + 1);
                            if (ss.matches("[A-Z0-9]{1}")) {
                                newuid = newuid + ss;
                            }
                        }
                        uid = newuid;
                    }
                    // Both filtered and short scans pass through StringUtil.replace with "-" and
                    // "" before filling the field. The user still has to submit, so the
                    // 20-character check applies.
                    uidEdit.setText(StringUtil.replace(uid, "-", ""));
                }
            }
        }
        else if (requestCode == 1) { // LanSearch
            if (resultCode == RESULT_OK) {
                // Expects a LanSearchResult parcelable under "lanSearchInfo". Its UID fills the
                // field only when the parcelable is present.
                lanSearchResult = intent.getExtras().getParcelable("lanSearchInfo");
                if (lanSearchResult != null) uidEdit.setText(lanSearchResult.UID);
            }
        }
        else if (requestCode == 1113 && resultCode == 1114) {
            // Forwards the 1114 result and its intent to this screen's caller, so the chain of add
            // screens closes together.
            this.setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        System.out.println(oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom);
        System.out.println(left + " " + top + " " + right + " " + bottom);
        // 判断Y2-Y1<keyBoardThreshold 说明键盘回下去了
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            // 键盘弹出了

        }
        else if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) < keyboardThreshold) {
            // 键盘回下去了

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key code and then leaves dispatch unchanged.
        Log.d("", "sssssssssssssssssssss heightDiff=" + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

}
