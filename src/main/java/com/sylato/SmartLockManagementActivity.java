/*
 * Menu screen for one smart lock, opened with a "uid" extra. It resolves that uid to a DeviceInfo
 * once in onCreate. Each of its two rows opens a management screen, one given the uid and the
 * other the DeviceInfo, and the back area closes this screen.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

public class SmartLockManagementActivity extends BaseActivity implements View.OnClickListener{
    
    /** 用户管理 钥匙管理*/
    private RelativeLayout userManagementLayout;
    /** 分享管理  */
    private RelativeLayout shareManagementLayout;
    /** 左侧返回按钮  */
    private ImageView backImage;
    
    private DeviceInfo deviceInfo;
    private  String uid;
 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_management);
        uid = getIntent().getStringExtra("uid");
        // Looked up once here; this DeviceInfo is what the user-management row passes on.
        deviceInfo = DeviceListFragment.getDeviceByUid(uid);
        initViews();
    }
    
    public void initViews(){
        findViewById(R.id.title_line).setVisibility(View.GONE);
        backImage = (ImageView)findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.ZhiNengMenSuo));
        findViewById(R.id.left_ll).setOnClickListener(this);
        shareManagementLayout = (RelativeLayout)findViewById(R.id.smartlock_share_management_rel);
        userManagementLayout = (RelativeLayout)findViewById(R.id.smartlock_user_management_rel);
        userManagementLayout.setOnClickListener(this);
        shareManagementLayout.setOnClickListener(this);
        
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            // The share row opens UserManagementActivity and passes only the uid.
            case R.id.smartlock_share_management_rel:
                intent = new Intent(SmartLockManagementActivity.this,UserManagementActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            // The user row opens FingerLockUseManagerActivity with the DeviceInfo resolved in
            // onCreate as the "mDeviceInfo" extra.
            case R.id.smartlock_user_management_rel:
                intent = new Intent(SmartLockManagementActivity.this,FingerLockUseManagerActivity.class);
                intent.putExtra("mDeviceInfo", deviceInfo);
                startActivity(intent);
                
                break;
            default:
          
                break;
        }
    }
}
