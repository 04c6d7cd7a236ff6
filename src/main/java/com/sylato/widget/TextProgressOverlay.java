/*
 * Inflates the progress_bar2 layout and attaches it during construction to the given parent, or to
 * the activity's decor view when none is given. show and hide only switch the spinner and the
 * message between visible and gone.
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

public class TextProgressOverlay
{

	private Context context;

	private LayoutInflater inflater;

	private ViewGroup parent;

	private FrameLayout rootView;

	private ProgressBar progressBar;

	/**
	 * Exposed so callers can change the message text directly before calling show.
	 */
	public TextView messageText;

	public TextProgressOverlay(Context context)
	{
		this(context, null);
	}

	public TextProgressOverlay(Context context, ViewGroup parent)
	{
		this.context = context;
		this.parent = parent;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (parent == null)
		{
			// The context must be an Activity when no parent is passed in.
			parent = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
		}

		rootView = (FrameLayout) inflater.inflate(R.layout.progress_bar2, null);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		messageText = (TextView) rootView.findViewById(R.id.text);

		parent.addView(rootView);
	}

	public void show()
	{
		progressBar.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		messageText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

}
