/*
 * Shows a device's cellular card details and lets the user open a web page for that card. onCreate
 * reads the "dev_uid" extra and looks the device up through DeviceListFragment.getDeviceByUid.
 * Only then does it call initViews, which reads that device field. When the lookup returns null,
 * the info rows keep their layout text. onClick handles the back area and the info row.
 */
package com.sylato;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

public class Activity4g extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView iccidTv;
	private TextView providerTv;
	private TextView rssiTv;
	private TextView sigLevelTv;
	private TextView cardAttachedTv;
	private TextView invalidCardTv;
	private DeviceInfo device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_4g);
		Bundle b = getIntent().getExtras();
		String uid = b.getString("dev_uid");
		device = DeviceListFragment.getDeviceByUid(uid);
		initViews();
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.g4gXinXi));
		iccidTv = (TextView) findViewById(R.id.iccid_tv);
		providerTv = (TextView) findViewById(R.id.provider_tv);
		rssiTv = (TextView) findViewById(R.id.rssi_tv);
		sigLevelTv = (TextView) findViewById(R.id.sig_level_tv);
		cardAttachedTv = (TextView) findViewById(R.id.fg4g_card_attact_tv);
		invalidCardTv = (TextView) findViewById(R.id.fg4g_invalid_card_tv);
		
		if (device != null) {
		iccidTv.setText(device.cloudKeyHex);
		providerTv.setText(device.cloudSecretHex);
		// advInt68 is shown with a "db" suffix appended, and advInt72 as its plain decimal value.
		rssiTv.setText(device.advInt68 + "db");
		sigLevelTv.setText( device.advInt72 + "");			
		// capBit0 and capBit1 each choose between two string resources; a zero bit selects the
		// first one named.
		cardAttachedTv.setText(getString(device.capBit0==0?R.string.WeiChaKa:R.string.YiChaKa));
		invalidCardTv.setText(getString(device.capBit1==0?R.string.YouXiaoKa:R.string.Fou));
		}
		
		findViewById(R.id.fg4g_info_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg4g_info_rl:
			// The length check guards substring(0,19). For example, a 20-character cloudKeyHex
			// sends its first 19 characters as the iccid query parameter, while 18 or fewer
			// characters make the tap do nothing.
			if(device!=null&&device.cloudKeyHex.length()>18){//跳转到该卡的购买页面
				String iccid=device.cloudKeyHex.substring(0,19);
				Intent intent = new Intent();        
			    intent.setAction("android.intent.action.VIEW"); 
			    Uri content_url = Uri.parse("http://pay.card-shop.example/card/cardApp.html?iccid="+iccid); 
			    intent.setData(content_url);         
			    startActivity(intent);
			}			
			break;
		case R.id.left_ll:
			finish();

		default:
			break;
		}

	}

}
