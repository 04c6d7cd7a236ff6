/*
 * Shows a one-button notice that ends with the stored mobile-traffic limit plus "MB". The limit is
 * read as an int from ProfileStore, with 1 as the default. StorageQuota's record size, photo size
 * and autoDelete are cleared both on create and on destroy, and the confirm button just closes the
 * screen.
 */
package com.velbevo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.StorageQuota;
import com.sylato.util.ProfileStore;
import com.velbevo.ysee.R;

public class DataTrafficMaxTipActivity extends BaseActivity implements View.OnClickListener {
	private TextView contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_data_traffic_max);
		
		findViewById(R.id.tip_comfirm).setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.comfirm_del_device_content);
		
		// With 50 stored, the text ends in "50MB"; with nothing stored, it ends in "1MB".
		contentView.setText(getString(R.string.BenCiShiYongDeShuJLLnYJCGLNSDD)+ ProfileStore.getInstance().getIntOrDefault("MOBLIE_TRAFFIC_MAXSIZE", 1)+"MB");
	
		// Because these shared counters are cleared here and again in onDestroy, they read as zero
		// while the notice is showing and after it closes.
		StorageQuota.recordSize=0;
		StorageQuota.photoSize=0;
		StorageQuota.autoDelete=false;
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.tip_comfirm:
			finish();
			break;
		}
	}
	 @Override
		protected void onDestroy() {
			 StorageQuota.recordSize=0;
			 StorageQuota.photoSize=0;
			StorageQuota.autoDelete=false;
			 super.onDestroy();
			
		}

}
