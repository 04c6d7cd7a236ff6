/*
 * Collects a title, a description and a video file path for sharing. The path comes either from
 * the "filePath" intent extra, which hides the file picker row and prefills the title with the
 * file name, or from an ACTION_PICK result under request code 99. The share button requires a
 * non-blank title and a path, then disables itself and creates a ProgressOverlay.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;

public class ShareActivity extends BaseActivity implements OnClickListener{
	
	private EditText titleEdit;
	private EditText descriptionEdit;
	private Button selectFileButton;
	private TextView fileNameView;
	private Button shareButton;
	
	/**
	 * Null until supplied by the intent or by a pick result; while it is null the share button
	 * only shows a toast.
	 */
	private String filePath;//分享文件路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		this.setTitle(R.string.FenXiang);
		this.filePath = getIntent().getStringExtra("filePath");
		titleEdit = (EditText) findViewById(R.id.edtShareTitle);
		descriptionEdit = (EditText) findViewById(R.id.edtShareDescription);
		selectFileButton = (Button) findViewById(R.id.btnSelectFile);
		selectFileButton.setOnClickListener(this);
		fileNameView = (TextView) findViewById(R.id.tvShareFileName);
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
		if (this.filePath != null){
			findViewById(R.id.selectShareFileLayout).setVisibility(View.GONE);
			titleEdit.setText(new File(filePath).getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSelectFile:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("video/*"); 
			// Request code 99 is the value onActivityResult checks before accepting a result.
			startActivityForResult(intent, 99);
			break;
		case R.id.btnShare:
			if (TextUtils.isEmpty(titleEdit.getText().toString().trim())){
				getHelper().showToast(R.string.QingShuRuBiaoTi);
				return;
			}
			if (filePath == null){
				getHelper().showToast(R.string.QingXianXuanZeLuXiang);
				return;
			}
			// Disabled before the overlay is created, so a second tap has no effect.
			shareButton.setEnabled(false);
			getHelper();
			new ProgressOverlay(this);
			break;
		}
	}

	@Override
	public void onActivityResult(int req, int resultCode, Intent data) {
		super.onActivityResult(req, resultCode, data);
		if (req == 99 && resultCode == RESULT_OK){
			Uri uri = data.getData();
			// Reset first so that a failed lookup leaves no stale path from an earlier pick.
			filePath = null;
			// Content URIs are resolved through the MediaStore DATA column; other schemes, such as
			// file, use the URI path directly.
			if (uri != null && "content".equals(uri.getScheme())){  
				String[] filePathColumn = {MediaStore.Video.Media.DATA};  
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
				// A null or empty cursor leaves filePath null.
				if (cursor != null){
					if (cursor.moveToFirst()){
						filePath = cursor.getString(0);
					}
					cursor.close();
				}
			}else{      
				filePath = uri.getPath();    
			}  
			AppLog.logDebugAt("filePath", filePath);
			// Shows only the file name, or an empty string when no path was resolved.
			fileNameView.setText(filePath == null ? "" : new File(filePath).getName());
		}
	}

}
