/*
 * Adds a loading layout, with a rotating image and a text label, on top of a parent view group,
 * which defaults to the activity window's decor view. The layout is inflated once in the
 * constructor. show attaches it and starts the rotation, and hide stops the rotation and detaches
 * it. Calls to show and hide should alternate, because adding a view that already has a parent
 * throws.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

public class LoadingView
{

	private Context context;

	private LayoutInflater inflater;

	private ViewGroup parent;

	private View rootView;

	private ImageView loadingImage;

	private TextView loadingText;

	public LoadingView(Context context)
	{
		this(context, null);
	}

	public LoadingView(Context context, ViewGroup parent)
	{
		this.context = context;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (parent == null)
		{
			// With no parent given, the context must be an Activity for this cast to succeed.
			parent = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
		}
		
		rootView = inflater.inflate(R.layout.fragment_loading, null);

		loadingImage = (ImageView) rootView.findViewById(R.id.loading_im);
		loadingText = (TextView) rootView.findViewById(R.id.loading_tv);

		this.parent = parent;
	}

	
	/**
	 * 开始动画
	 */
	private void startAnimation() {
		// 加载动画
		Animation endAnim = AnimationUtils.	  
		   	loadAnimation(UbiaApplication.getInstance().getApplicationContext(), R.anim.image_rotation);
			// setAnimation only schedules the animation; it starts running when the image is next
			// drawn.
			loadingImage.setAnimation(endAnim);	 
		   	 	
	}
	
	public void setMessage(String text)
	{
		loadingText.setText("" + text);
	}

	public void show()
	{
		parent.addView(rootView);
		startAnimation();
	}

	public void hide()
	{
		loadingImage.clearAnimation();
		if(parent!=null){
			parent.removeView(rootView);
		}
		
	}
	/**
	 * @功能说明 ：查看是否显示
	 */
	public boolean isShowing() {
		// True only while the image and all its ancestors are visible and attached to a window,
		// which reflects show having been called without a later hide.
		if(loadingImage.isShown()){
			return true;
		}
		return false;
	}
}
