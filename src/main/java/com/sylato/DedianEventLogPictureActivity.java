/*
 * Shows the picture of one event log full-screen in a zoomable PhotoView. The MediaItem comes from
 * the "mDoorBellLog" extra, and Glide loads its fileName as a bitmap. The device name from
 * "deviceNickName" becomes the title.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylato.base.BaseActivity;
import com.sylato.bean.MediaItem;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import uk.co.senab.photoview.PhotoView;

public class DedianEventLogPictureActivity extends BaseActivity implements
		View.OnClickListener {
	private PhotoView photoView;
	/**
	 * Deserialized from the intent; initViews dereferences it, so the extra must be present.
	 */
	private MediaItem doorBellLog;
	private String deviceName;
	LoadingDialog unusedDialog = null;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_bell_picture);
		doorBellLog = (MediaItem) getIntent().getSerializableExtra(
				"mDoorBellLog");
		deviceName = getIntent().getStringExtra("deviceNickName");
		loadingDialog = new LoadingDialog(this);
		// The dialog is dismissed when Glide delivers the bitmap or when loading fails.
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
		// initViews runs after the dialog is shown, so whichever Glide callback fires dismisses a
		// dialog that is already visible.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		ImageView backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.did_live_back);
		backButton.setVisibility(View.VISIBLE);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(deviceName);
		ImageView deleteButton = (ImageView) findViewById(R.id.right_image2);
		photoView = (PhotoView) findViewById(R.id.door_bell_img);
		deleteButton.setImageResource(R.drawable.alum_btn_delete_press);
		// Glide.with(this) ties the request to this activity's lifecycle; the bitmap is decoded
		// and passed straight to the PhotoView.
		Glide.with(this).asBitmap().load(doorBellLog.fileName).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				loadingDialog.dismiss();
				photoView.setImageBitmap(resource);
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				loadingDialog.dismiss();
			}
		});
		deleteButton.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; any other click falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}
}
