/*
 * Plays one local video file, whose path comes from the filePath intent extra, in a VideoView with
 * standard media controls. The window keeps the screen on and goes fullscreen in landscape.
 * Playback pauses with the activity and restarts when it resumes.
 */
package com.sylato;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class MPlayerActivity2 extends BaseActivity {

	private VideoView videoView;
	private String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else {
			exitFullScreen();
		}
		setTitle(R.string.LuXiangBoFang);
		// Read as a serializable extra and cast, so the caller must store a String under filePath.
		filePath = (String) getIntent().getSerializableExtra("filePath");
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoPath(filePath);
		videoView.setMediaController(new MediaController(this));
		videoView.start();
		videoView.requestFocus();
	}
	boolean fullScreen= false;
	
	/**
	 * Both modes keep the screen on; landscape adds the fullscreen flag and portrait removes it,
	 * and FLAG_FORCE_NOT_FULLSCREEN is cleared either way.
	 */
	private void enterFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	private void exitFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else {
			exitFullScreen();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here and calling start in onResume continues playback when the screen returns.
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
