/*
 * Runs the advanced camera settings screen for the camera passed in the "device" intent extra.
 * From it the user can share that camera with a named account, make it public or undo that, and
 * revoke existing shares. onClick sends each row or button to a method that reads the stored
 * token, secret, user name and password preferences. That method builds a new CloudApi and sends
 * one asynchronous request, whose handler shows the shared loading overlay on start and hides it
 * on completion. Revoking takes three steps: loadSharedUsers fetches the list, showUserChooser
 * collects the picks and cancelShareToUsers sends one request per pick.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.TextHttpResponseHandler;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.CloudApi;
import com.sylato.manager.ConfigResolver;
import com.sylato.util.AppLog;
import com.sylato.util.ConfirmCallback;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraAdvanceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Camera passed in the "device" extra. Its deviceUid keys every cloud request, and the
     * share-to-all toggle reads and writes its isBleConnected flag.
     */
    private DeviceInfo device;

    private View shareFriendRow;
    private View shareUserRow;

    private final int stateIdle=0;
    private final int stateSharing=1;
    private final int stateShared=2;
    private int mode=stateIdle;
    /**
     * Built once by createShareDialog and reused, so text typed into its fields stays there
     * between showings. It is dismissed in onDestroy.
     */
    private AlertDialog shareDialog;

    private Button shareAllButton;
    /**
     * One overlay shared by every request handler: each handler shows it in onStart and hides it
     * in onSuccess or onFailure.
     */
    private ProgressOverlay loadingDialog;

    private CameraSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_other_setting);
        ((android.widget.TextView) findViewById(R.id.title)).setText(R.string.GaoJiSheZhi);
        findViewById(R.id.left_ll).setOnClickListener(this);
        loadingDialog =new ProgressOverlay(this);
        // The extra must be present, because device is dereferenced just below and in every
        // request method.
        device = (DeviceInfo) getIntent().getSerializableExtra("device");

        shareFriendRow = findViewById(R.id.rlShareToFriend);
        shareAllButton = (Button) findViewById(R.id.btnShareToAll);
        shareAllButton.setOnClickListener(this);
        shareUserRow = findViewById(R.id.rlShareUserManage);

        shareFriendRow.setOnClickListener(this);

        shareUserRow.setOnClickListener(this);

        // Picks one of two labels from the flag. The success handlers flip the flag and switch to
        // the other label together, so the label shown matches the branch onClick will take.
        if(device.isBleConnected){
            shareAllButton.setText(R.string.QuXiaoGongGongSheXiangJ);
        }else{
            shareAllButton.setText(R.string.SheZhiWeiGongGongSheXJ);
        }
        findViewById(R.id.btnReboot).setOnClickListener(this);
        session= ConfigResolver.resolve(device);
    }

    private void createShareDialog() {
        // A new view is inflated on every call, but only the one given to the builder on the first
        // call is used, since later calls find shareDialog already set. The positive handler reads
        // its fields from that captured view.
        final View shareView= LayoutInflater.from(this).inflate(R.layout.share_to_friend, null);
        if(shareDialog==null){
            shareDialog=new AlertDialog.Builder(this)
                    .setTitle(R.string.GongXiangJiHaoYou)
                    .setView(shareView)
                    .setPositiveButton(R.string.QueDing, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditText editFriendAccount= (EditText) shareView.findViewById(R.id.edtShareFriendAccount);
                            EditText editShareMessage= (EditText) shareView.findViewById(R.id.edtShareMessage);
                            // The builder's buttons dismiss the dialog before this runs, so
                            // shareToFriend reopens the dialog itself when validation fails.
                            shareToFriend(editFriendAccount.getText().toString(), editShareMessage.getText().toString());
                        }
                    }).setNegativeButton(R.string.QuXiao, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        }
    }

    private void updateDevice(DeviceInfo newDevice) {
    }

    /**
     * Reopens the reused share dialog 100 ms later, through a Handler bound to the calling main
     * thread, so whatever the user already typed is still there.
     */
    private void showShareDialogDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareDialog.show();
            }
        },100);

    }

    private void shareToFriend(String account,String message){
        // The account is checked before the message, so with both empty only the account prompt
        // shows. Either failure returns before any request is sent.
        if(TextUtils.isEmpty(account)){
            getHelper().showToast(R.string.QingShuRuHaoYouZhangH);
            showShareDialogDelayed();
            return;
        }
        if(TextUtils.isEmpty(message)){
            getHelper().showToast(R.string.QingShuRuXiaoXiNeiR);
            showShareDialogDelayed();
            return;
        }
        // The session token and secret build the client, and the stored user name and password are
        // also sent with the request. Every request method repeats this lookup and builds its own
        // CloudApi.
        String token=getHelper().getPreference("TOKEN");
        String token_secret=getHelper().getPreference("TOKEN_SECRET");
        String account_=getHelper().getPreference("USER_NAME");
        String password=getHelper().getPreference("USER_PASSWORD");
        CloudApi api=new CloudApi(token,token_secret);
        api.shareToFriend(account_,password,device.deviceUid, account,
                message, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showLoading();
            }

            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String response) {
                loadingDialog.hideLoading();
                AppLog.logDebugAt("response",response);
                // Success is a plain substring test: any body containing "successful" counts. A
                // null body or any other text shows the failure toast, and shareToAll and
                // cancelShareToAll use the same test.
                if(response!=null&&response.indexOf("successful")!=-1){
                    getHelper().showToast(R.string.SheXiangJiGongXiangChengG);
                }else {
                    getHelper().showToast(R.string.SheXiangJiGongXiangShiB);
                }
            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                loadingDialog.hideLoading();
                getHelper().showToast(R.string.SheXiangJiGongXiangShiB);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Reached only after the user confirms the dialog in onClick, and only while the flag is
     * false.
     */
    protected void shareToAll() {
        String token=getHelper().getPreference("TOKEN");
        String token_secret=getHelper().getPreference("TOKEN_SECRET");
        String account_=getHelper().getPreference("USER_NAME");
        String password=getHelper().getPreference("USER_PASSWORD");
        CloudApi api=new CloudApi(token,token_secret);
        api.setPublic(account_, password, device.deviceUid, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showLoading();
            }

            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String response) {
                loadingDialog.hideLoading();
                AppLog.logDebugAt("response",response);
                if(response!=null&&response.indexOf("successful")!=-1){
                    // The flag and label change only on a successful reply. On failure both keep
                    // their old values, so the button still leads to the same action.
                    device.isBleConnected=true;
                    updateDevice(device);
                    shareAllButton.setText(R.string.QuXiaoGongGongSheXiangJ);
                    getHelper().showToast(R.string.SheZhiGongGongSheXiangJCG);
                }else{
                    getHelper().showToast(R.string.SheZhiGongGongSheXiangJSB);
                }
            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                loadingDialog.hideLoading();
                getHelper().showToast(R.string.SheZhiGongGongSheXiangJSB);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Called straight from onClick, without confirmation, whenever the flag is true.
     */
    protected void cancelShareToAll() {
        String token=getHelper().getPreference("TOKEN");
        String token_secret=getHelper().getPreference("TOKEN_SECRET");
        String account_=getHelper().getPreference("USER_NAME");
        String password=getHelper().getPreference("USER_PASSWORD");
        CloudApi api=new CloudApi(token,token_secret);
        api.cancelPublic(account_, password, device.deviceUid, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showLoading();
            }

            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String response) {
                loadingDialog.hideLoading();
                AppLog.logDebugAt("response",response);
                if(response!=null&&response.indexOf("successful")!=-1){
                    // Mirrors the success step of shareToAll: it clears the flag and restores the
                    // other label, so the next click goes back to shareToAll.
                    device.isBleConnected=false;
                    updateDevice(device);
                    shareAllButton.setText(R.string.SheZhiWeiGongGongSheXJ);
                    getHelper().showToast(R.string.QuXiaoGongGongSheXiangJCG);
                }else {
                    getHelper().showToast(R.string.QuXiaoGongGongSheXiangJSB);
                }
            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                loadingDialog.hideLoading();
                getHelper().showToast(R.string.QuXiaoGongGongSheXiangJSB);
                throwable.printStackTrace();
            }
        });
    }

    private void loadSharedUsers() {
        String token=getHelper().getPreference("TOKEN");
        String token_secret=getHelper().getPreference("TOKEN_SECRET");
        String account_=getHelper().getPreference("USER_NAME");
        String password=getHelper().getPreference("USER_PASSWORD");
        CloudApi api=new CloudApi(token,token_secret);
        api.getSharedUsers(account_, password, device.deviceUid, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showLoading();
            }

            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String response) {
                loadingDialog.hideLoading();
                AppLog.logDebugAt("response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optInt returns 0 when shareCount is missing or not numeric, so such replies
                    // also end here with the no-users toast.
                    int shareCount=jsonObject.optInt("shareCount");
                    if(shareCount==0){
                        getHelper().showToast(R.string.GaiSheBeiMeiYouGongXJQTYH);
                        return;
                    }
                    // The names come from shareaccount_list, not from shareCount; the count only
                    // decides whether the chooser opens.
                    List<String> accounts=parseShareAccounts(jsonObject);
                    showUserChooser(accounts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                loadingDialog.hideLoading();
                throwable.printStackTrace();
            }
        });
    }

    protected void showUserChooser(final List<String> accounts) {
        String[] items = new String[accounts.size()];
        accounts.toArray(items);
        // Tracks checked accounts by value: added on check, removed on uncheck. A dialog index
        // maps straight into accounts because items was copied from it in the same order.
        final List<String> selectedItems=new ArrayList<String>();
        AlertDialog dialog=new AlertDialog.Builder(this).setTitle(R.string.QuXiaoGongXiang).setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if(isChecked){
                    selectedItems.add(accounts.get(which));
                }else{
                    selectedItems.remove(accounts.get(which));
                }
            }
        }).setPositiveButton(R.string.QueDing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with nothing checked just closes the dialog without sending a
                // request.
                if(selectedItems.size()==0){
                    return;
                }
                cancelShareToUsers(selectedItems);
            }
        }).setNegativeButton(R.string.QuXiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        dialog.show();
    }

    protected void cancelShareToUsers(List<String> users) {
        String token=getHelper().getPreference("TOKEN");
        String token_secret=getHelper().getPreference("TOKEN_SECRET");
        String account_=getHelper().getPreference("USER_NAME");
        String password=getHelper().getPreference("USER_PASSWORD");
        CloudApi api=new CloudApi(token,token_secret);
        // Sends one independent cancelShare request per selected account without waiting between
        // them. Replies are only logged and the chooser is not refreshed, so loadSharedUsers must
        // run again to show the result.
        for(String user:users){
            api.cancelShare(account_, password, user, device.deviceUid, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.showLoading();
                }

                @Override
                public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String response) {
                    loadingDialog.hideLoading();
                    AppLog.logDebugAt("response",response);
                }

                @Override
                public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String s, Throwable throwable) {
                    loadingDialog.hideLoading();
                    throwable.printStackTrace();
                }
            });
        }

    }

    /**
     * Keeps the server's order, which showUserChooser relies on to map a checked row back to its
     * account.
     */
    protected List<String> parseShareAccounts(JSONObject jsonObject){
        List<String> accounts = new ArrayList<String>();
        JSONArray accountArray=jsonObject.optJSONArray("shareaccount_list");
        for(int i=0;i<accountArray.length();i++){
            JSONObject json=accountArray.optJSONObject(i);
            String account=json.optString("webaccount");
            accounts.add(account);
        }
        return accounts;
    }

    @Override
    public void onClick(View view) {
        // The share-to-friend dialog is built lazily on first tap. Setting public asks for
        // confirmation first, while cancelling public goes straight to the request.
        switch(view.getId()){
            case R.id.left_ll:
                finish();
                break;
            case R.id.rlShareToFriend:
                if(shareDialog==null){
                    createShareDialog();
                }
                shareDialog.show();
                break;
            case R.id.rlShareUserManage:
                loadSharedUsers();
                break;
            case R.id.btnShareToAll:{
                if(!device.isBleConnected){
                    getHelper().showConfirmDialog(getString(R.string.TiShi), getString(R.string.QueRenSheZhiWeiGongGSXJ), new ConfirmCallback() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            if(confirmed){
                                shareToAll();
                            }
                        }
                    });
                }else {
                    cancelShareToAll();
                }
                break;
            }
            case R.id.btnReboot: {
                onReboot();
                break;
            }
        }
    }

    private void onReboot() {
    }

    /**
     * Reads the byte payload under "data". What 787 takes no action, and every message then goes
     * on to the base Handler.
     */
    private Handler messageHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		byte[] data=msg.getData().getByteArray("data");
    		switch (msg.what) {
			case 787:
    			break;
			}
    		super.handleMessage(msg);
    	}
    };
	
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a share dialog that is still showing from outliving the activity's
        // window.
        if(shareDialog!=null){
            shareDialog.dismiss();
        }
    }
}
