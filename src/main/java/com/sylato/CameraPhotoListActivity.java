/*
 * Bare FragmentActivity whose onCreate only calls the superclass and sets no layout.
 */
package com.sylato;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class CameraPhotoListActivity extends FragmentActivity {


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

}
