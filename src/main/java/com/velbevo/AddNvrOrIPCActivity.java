/*
 * Choice screen for adding a device. It reads the add type from the intent, picks its title from
 * that type, and forwards the type to whichever screen the tapped row starts. Unlike
 * AddConnectionNvrOrIPCActivity, it starts its children without any Wi-Fi check. Children use
 * request code 1113, and a 1114 result is relayed upward with the same data before this screen
 * finishes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

public class AddNvrOrIPCActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	private TextView directModeText;
	private int addType = -1;
	private LinearLayout unConnectNetworkLayout;
	private LinearLayout connectNetworkLayout;
	private LinearLayout lanSearchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Eyedot);
		setContentView(R.layout.add_nvr_ipc);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

		initViews();
	}



	private void initViews() {
		unConnectNetworkLayout = (LinearLayout) this
				.findViewById(R.id.un_connect_network);
		connectNetworkLayout = (LinearLayout) this
				.findViewById(R.id.connect_network);
		lanSearchLayout = (LinearLayout) this
				.findViewById(R.id.lan_search_ll);

		directModeText = (TextView) this.findViewById(R.id.direct_mode);
		TextView addCameraPromptText = (TextView) this.findViewById(R.id.add_camera_prompt_tv);
		TextView addCameraPromptText2 = (TextView) this.findViewById(R.id.add_camera_prompt_tv2);
		// On the isModel47Alt build both prompt lines get alternate strings; other builds keep the
		// texts from the layout.
		if (DeviceFeatureFlags.isModel47Alt()) {
			addCameraPromptText.setText(R.string.ZaiJiXuXiaYiBuZQQQBNDSJ);
			addCameraPromptText2.setText(R.string.VelbeVoJieDao24GhzWXWL);
		}
		backImage = (ImageView) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title);
		// Only 4081 selects TianJiaSheXiangJiSheB; every other value, including the -1 default,
		// gets TianJiaLuXiangJiSheB.
		if (addType == 4081) {
			titleText.setText(this.getResources().getString(R.string.TianJiaSheXiangJiSheB));
		} else {
			titleText.setText(this.getResources().getString(R.string.TianJiaLuXiangJiSheB));
			 
		}

		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		unConnectNetworkLayout.setOnClickListener(this);
		connectNetworkLayout.setOnClickListener(this);
		directModeText.setOnClickListener(this);
		lanSearchLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// Both network rows pass addType on unchanged; ENTERCONFIGWAY_CONFIG_STR is not set here,
		// so AddNvrOrIPCWithNetWorkStateActivity reads -1 for its entry mode.
		case R.id.un_connect_network:
			Intent intent = new Intent(this, AddNvrOrIPCWithNetWorkStateActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent, 1113);
			break;
		case R.id.connect_network:
			Intent intent2 = new Intent(this, AddConnectionNvrOrIPCActivity.class);
			intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
			startActivityForResult(intent2, 1113);
			break;
		// Here the LAN search screens receive the type under ADDTYPE_CONFIG_STR, whereas
		// AddConnectionNvrOrIPCActivity sends it under ENTERCONFIGWAY_CONFIG_STR; values other
		// than 177 and 4081 start nothing.
		case R.id.lan_search_ll:
			if(addType==177){
				Intent intent3 = new Intent(this, AddDeivceLanSearchActivity.class);
				intent3.putExtra("ADDTYPE_CONFIG_STR", addType);
				startActivityForResult(intent3, 1113);
			}else if(addType==4081){
				Intent intent4 = new Intent(this, AddDeivceIpcLanSearchActivity.class);
				intent4.putExtra("ADDTYPE_CONFIG_STR", addType);
				startActivityForResult(intent4, 1113);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relaying 1114 with the child's data lets a completed add close each screen in turn back
		// to this screen's caller.
		if(requestCode==1113&&resultCode==1114){
			setResult(1114, data);
			finish();
		}
	};
}
