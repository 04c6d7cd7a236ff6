/*
 * Full-screen dialog that shows the loading_bar layout with a text label and a back control. The
 * view is inflated in the constructor but only set as content in onCreate, sized to the display's
 * width and height, where the back control is also wired. Tapping it dismisses the dialog and,
 * unless setFinishOnBack(false) was called, finishes the context as an Activity, so the context
 * must be one.
 */
package com.sylato.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevo.ysee.R;

public class LoadingDialog extends Dialog {

	private RelativeLayout backLayout;
	private View loadingView;
	private TextView loadingText;
	private Context context;
	/**
	 * Defaults to true, so the back control finishes the activity unless this is turned off.
	 */
	private boolean finishOnBack=true;
	
	/**
	 * This constructor stores context; onCreate and the back button need it.
	 */
	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		loadingView = View.inflate(context, R.layout.loading_bar, null);
		// Touching outside the dialog's window cancels it.
		setCanceledOnTouchOutside(true);
	}

	public LoadingDialog(Context context) {
		// Uses the dialog style from resources as the theme.
		this(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(windowManager.getDefaultDisplay()
				.getWidth(), windowManager.getDefaultDisplay().getHeight());
		setContentView(loadingView, lp);
		
		bindBackButton(loadingView);

	}

	/**
	 * backLayout is only assigned in bindBackButton, which runs from onCreate, so call this after
	 * the dialog has been created.
	 */
	public void setBackVisible(boolean isVisible){
		if(isVisible){
			backLayout.setVisibility(View.VISIBLE);
		}else{
			backLayout.setVisibility(View.GONE);
		}
	}
	
	// when false, the back button only dismisses the dialog without finishing the activity
	public void setFinishOnBack(boolean isFinish) {
		finishOnBack = isFinish;
	}
	
	private void bindBackButton(View view) {
		backLayout = (RelativeLayout) view.findViewById(R.id.dialog_back_rel);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingDialog.this.dismiss();
				if(finishOnBack){
					((Activity) context).finish();	
				}
				
			}
		});

	}

	/**
	 * The label view is looked up on first use and cached. This works before onCreate because
	 * loadingView is already inflated in the constructor.
	 */
	public void setLoadingText(int resID) {
		if (loadingText == null) {
			loadingText = (TextView)loadingView.findViewById(R.id.loading_content);
		}
		loadingText.setText(resID);
	}

	public void setLoadingText(String str) {
		if (loadingText == null) {
			loadingText = (TextView)loadingView.findViewById(R.id.loading_content);
		}
		loadingText.setText(str);
	}

}
