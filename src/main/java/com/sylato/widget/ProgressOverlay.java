/*
 * Progress spinner with a message line that is attached to a parent view group as soon as it is
 * constructed; the parent defaults to the activity window's decor view. It is then shown or hidden
 * by switching the spinner and text between visible and gone rather than by adding and removing
 * the view. show, showLoading and showWithMessage make both visible, while hide, dismiss and
 * hideLoading make both gone. The context must be an Activity for the default parent and for
 * canShow.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbevo.ysee.R;

public class ProgressOverlay
{

	private Context context;

	private LayoutInflater inflater;

	private ViewGroup parent;

	private FrameLayout rootView;

	private ProgressBar progressBar;

	/**
	 * Public so callers can set or style the message directly.
	 */
	public TextView messageText;

	public ProgressOverlay(Context context)
	{
		this(context, null);
	}

	public ProgressOverlay(Context context, ViewGroup parent)
	{
		this.context = context;
		this.parent = parent;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (parent == null)
		{
			parent = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
		}

		rootView = (FrameLayout) inflater.inflate(R.layout.progress_bar, null);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		messageText = (TextView) rootView.findViewById(R.id.text);
		// The overlay stays attached from here on; until show or hide is called, its visibility is
		// whatever the progress_bar layout declares.
		parent.addView(rootView);
	}
	
	public boolean isShowing(){
		// Reads only the spinner's own visibility flag, not whether the overlay is actually on
		// screen.
		return (progressBar.getVisibility() == View.VISIBLE)?true:false;
		
	}
	
	/**
	 * The overlay may be shown while its activity is not finishing.
	 */
	public boolean canShow()
	{
		return !((Activity) context).isFinishing();
	}

	public void show()
	{
		progressBar.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
	}

	public void showWithMessage(String message)
	{
		// A null message keeps the previously set text.
		if (message != null)
			messageText.setText(message);
		progressBar.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		progressBar.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
	}
	
	public void dismiss()
	{
		messageText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	public void showLoading()
	{
		show();
	}

	public void hideLoading()
	{
		hide();
	}
}
