/*
 * A screen that only sets its title to the ZhangHaoSheZhi string and adds nothing to BaseActivity.
 */
package com.sylato;

import android.os.Bundle;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class AccountSettingActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ZhangHaoSheZhi);
		
	}
}
