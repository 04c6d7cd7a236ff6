/*
 * Supplies a fixed set of pre-rendered ImageViews to a Gallery, one for each drawable id given to
 * the constructor. prepareImages must run before the adapter is shown, because until then every
 * slot is null while getCount already reports ids.length. For each drawable it paints the image, a
 * 15 px gap and a flipped copy of the image's lower half that fades out. It then draws a device
 * name on top, taken from a string array chosen by the app's version suffix.
 */
package com.velbevo.showdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

public class DeviceImageAdapter extends BaseAdapter {
	private Context con;
	private int[] ids;
	private ImageView[] picture;
	private int screenWidth;
	private int screenHeight;
	private String[] deviceNames;

	/**
	 * The slot array is sized from ids here, so a null ids argument throws.
	 */
	public DeviceImageAdapter(Context ctx, int[] ids) {
		super();
		this.con = ctx;
		this.ids = ids;
		picture = new ImageView[ids.length];
	}

	@Override
	public int getCount() {
		return picture.length;
	}

	@Override
	public Object getItem(int position) {
		return picture[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt view for this position and ignores convertView, so no view is
		// recycled.
		return picture[position];
	}
	
	public void prepareImages() {
		// The suffix selects the name array, and any suffix not listed falls back to
		// show_device_name. Some of the checks read the static versionSuffix field directly
		// instead of the getter.
		String versionSuffix = UbiaApplication.getInstance().getVersionSuffix();
		if ("12".equals(versionSuffix) || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix)) {
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name);
		} else if ("13".equals(versionSuffix)) {
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name_keeper);
		} else if ("14".equals(versionSuffix) || UbiaApplication.versionSuffix.equals("10")) {
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name);
		} else if ("32".equals(versionSuffix)) {
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name);
		} else if ("15".equals(versionSuffix)){
			deviceNames = this.con.getResources().getStringArray(R.array.yes_show_device_name);
		} else if("23".equals(versionSuffix)||UbiaApplication.versionSuffix.equals("29")||UbiaApplication.versionSuffix.equals("56")){
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name_haich);
		}else {
			deviceNames = this.con.getResources().getStringArray(R.array.show_device_name);
		}
		
		WindowManager windowManager = (WindowManager) con
				.getSystemService(con.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;//屏幕宽度
		screenHeight = dm.heightPixels;//屏幕高度

		// One black, anti-aliased 36 px paint is shared by every label.
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(36f);
		paint.setColor(Color.rgb(0, 0, 0));//黑色
		//循环所有图片
		for (int i = 0; i < this.ids.length; i++) {
			
			int id = this.ids[i];
			//解码原图
			Bitmap bitmap = BitmapFactory.decodeResource(this.con.getResources() , id);
			// The final canvas is h + 15 + h/2 tall, so a 200×300 source gives a 200×465 canvas,
			// and an odd height rounds the half down.
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			//去对称矩阵
			Matrix matrix = new Matrix();
			// A scale of (1, -1) flips the image vertically, so the lower half of the source
			// appears upside down below the gap.
			matrix.setScale(1, -1);
			//生成对称图片（相当于截取原图片，注意参数）
			Bitmap mbp = Bitmap.createBitmap(bitmap, 0, bitmapHeight / 2,
					bitmapWidth, bitmapHeight / 2, matrix, false);
			//然后再重新建立一个画布
			Bitmap bitmap1 = Bitmap.createBitmap(bitmapWidth, bitmapHeight + 15 + bitmapHeight / 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap1);
			//先画原图
			canvas.drawBitmap(bitmap, 0, 0, null);
			//画间隔
			Paint paint2 = new Paint();
			//与原图间隔15像素
			canvas.drawRect(0, bitmapHeight, bitmapWidth, bitmapHeight+15, paint2);
			//画上对称的图片15像素
			canvas.drawBitmap(mbp, 0, bitmapHeight+15, null);
			//接着画上渐变遮罩
			Paint paint3 = new Paint();
			//关键一步， 设置为PorterDuff.Mode.DST_IN
			paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			//参数分别为开始颜色,结束颜色
			LinearGradient shader = new LinearGradient(0, bitmapHeight, 0,
					bitmap1.getHeight(), 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			// DST_IN keeps the pixels already drawn but scales their alpha by the gradient.
			// Running from the gap's top to the canvas bottom, this fades the gap and reflection
			// out toward the bottom edge.
			paint3.setShader(shader);
			//画上遮罩
			canvas.drawRect(0, bitmapHeight, bitmapWidth,
					bitmap1.getHeight(), paint3);
			// Names are indexed by drawable position, so the chosen array needs at least
			// ids.length entries or this line throws.
			String name = deviceNames[i];
			//在图片上画上名字
			Rect bounds_role_name = new Rect();
			paint.getTextBounds(name, 0, name.length(), bounds_role_name);
			// x centres the text using integer halves, so a 200 px image and 90 px text give 55. y
			// adds half the text height to a fixed fraction of h, so h 300 and text height 26 give
			// about 22.39 + 13 = 35.39.
			canvas.drawText(name, bitmap.getWidth()/2-bounds_role_name.width()/2, bitmapHeight * 0.14925374f * 0.5f
					+ bounds_role_name.height() / 2.0f, paint);
			//然后用一个BitmapDrawable 载入bitmap
			BitmapDrawable bd = new BitmapDrawable(bitmap1);
			//打开抗锯齿
			bd.setAntiAlias(true);
			//设置到图片上显示
			ImageView im = new ImageView(con);
			im.setImageDrawable(bd);
			// A 1080×1920 screen gives a width of (int)(583.2 + 130) = 713 and a height of
			// (int)669.6 = 669.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams((int)(screenWidth*(double)0.54f+130), (int)(screenHeight*(double)0.34875f)+(int)(screenHeight * 0 / 5.0f));
			im.setLayoutParams(layoutParams);
			//标记位置
			im.setTag(i);
			//存入数组
			picture[i] = im;
			
		}
	}
}
