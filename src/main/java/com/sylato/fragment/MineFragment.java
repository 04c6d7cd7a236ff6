/*
 * Shows the personal tab, where each row click either swaps the main content through
 * MainActivity.switchContent or starts an activity, and some targets depend on device-model flags.
 * The save-QR row runs generateBackupQr on TaskExecutor. That method writes every device in
 * DeviceListFragment.allDevices into a small JSON list, encodes the list as a QR bit matrix
 * cropped to its dark area, and hands the bitmap to saveToAlbum. saveToAlbum pads the code onto a
 * screen-sized white image and passes it to PhotoSaver with resultHandler, which closes
 * loadingDialog and shows a toast.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.AboutActivity;
import com.sylato.KeeperPlusProductionActivity;
import com.sylato.MainActivity;
import com.sylato.PhotoGridActivity;
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LoadingDialog;
import com.velbevo.AlarmPushManagementActivity;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.NetWorkTrafficManangerActivity;
import com.velbevo.ysee.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout albumRel,productionRel,helpRel,aboutRel,saveQrRel;
	private LinearLayout myDeviceLayout ,scenarioLayout,myAlbumLayout;
	
	private LoadingDialog loadingDialog;
	private String currentTab;
	private RelativeLayout settingRel;
	
	
	/**
	 * Receives the save outcome on the thread that created it: code 98 shows the
	 * ZhaoPianYiBaoCunDaoWDXC toast, code 99 shows the CaoZuoShiBai toast, both close
	 * loadingDialog when one exists, and other codes are ignored.
	 */
	Handler resultHandler = new Handler(){  
        @Override
        public void handleMessage(Message msg) {  
                        super.handleMessage(msg);  
                        switch (msg.what) {
                        case 98:
                        	ToastDialogUtil.showToast(getContext(), getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
                        	if(loadingDialog!=null)
                        		loadingDialog.dismiss();
                        	break;
                        case 99:
                        	if(loadingDialog!=null)
                        		loadingDialog.dismiss();
                        	ToastDialogUtil.showToast(getContext(), getText(R.string.CaoZuoShiBai));
							break;
                        default:
                                break;
                        }  
        }                                                                                                                                                                                                                                                      
	};  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the host activity's window rather than on this
		// fragment's view.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Inflated without a parent, so the root's XML layout parameters are not resolved against
		// a container.
		View view = View.inflate(getActivity(), R.layout.activity_mine, null);
		initViews(view);
		return view;
	}

	
	/**
	 * Finds and wires every row; each lookup except my_album is used without a null check, so the
	 * layout must contain those ids.
	 */
	public void initViews(View view){
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(R.string.WoDe);
		albumRel = (RelativeLayout) view.findViewById(R.id.album_rel);
		productionRel = (RelativeLayout) view.findViewById(R.id.production_rel);
		helpRel = (RelativeLayout) view.findViewById(R.id.help_rel);
		aboutRel = (RelativeLayout) view.findViewById(R.id.about_rel);
		settingRel = (RelativeLayout) view.findViewById(R.id.setting_rel);
		saveQrRel = (RelativeLayout) view.findViewById(R.id.saveqrlist_rel);
		myDeviceLayout = (LinearLayout) view.findViewById(R.id.my_device);
		scenarioLayout = (LinearLayout) view.findViewById(R.id.scenario_ll);
		myAlbumLayout = (LinearLayout) view.findViewById(R.id.my_album);
		
		myDeviceLayout.setOnClickListener(this);
		scenarioLayout.setOnClickListener(this);
		albumRel.setOnClickListener(this);
		productionRel.setOnClickListener(this);
		helpRel.setOnClickListener(this);
		aboutRel.setOnClickListener(this);
		settingRel.setOnClickListener(this);
		saveQrRel.setOnClickListener(this);
		if (myAlbumLayout != null) 
			myAlbumLayout.setOnClickListener(this);
		// Under isModel53Alt2 the demo tab is relabelled CaiDan and given a selected, refreshable
		// themed icon; the cast requires demo_tab_iv to be an AutoChangeThemeImageView.
		if (DeviceFeatureFlags.isModel53Alt2()) {
			ImageView imageView = (ImageView) view.findViewById(R.id.demo_tab_iv);
			TextView menu = (TextView)view.findViewById(R.id.demo_tab_tv);
			menu.setText(getString(R.string.CaiDan));
			imageView.setImageResource(R.drawable.ineye_home_tab_demo);
			AutoChangeThemeImageView ath = (AutoChangeThemeImageView) imageView;
			ath.setCanFresh(true);
			ath.setSelected(true);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_device:
				showFragment(DeviceListFragment.getInstance(), "MainCameraFragment");
			break;
		case R.id.scenario_ll:
		{
			// currentTab keeps the tag of the last content this fragment switched to, and both
			// fragments built in this switch get -1 as their key argument.
			currentTab = "scenes";
			DoorbellLinkFragment scenarioFragment = new DoorbellLinkFragment();
			Bundle args = new Bundle();
			args.putInt("key", -1);
			scenarioFragment.setArguments(args);
			showFragment(scenarioFragment, currentTab);
			break;
		}
		case R.id.setting_rel:
			Intent setting_intent = new Intent(getActivity(), NetWorkTrafficManangerActivity.class);
			startActivity(setting_intent);
			break;
		case R.id.album_rel:
			// Under isModel53Alt2 the album row opens alarm push management instead of the photo
			// grid, and currentTab is left unchanged.
			if (DeviceFeatureFlags.isModel53Alt2()){
				startActivity(new Intent(getActivity(), AlarmPushManagementActivity.class));
			} else {
				currentTab = "photo";
				startActivity(new Intent(getActivity(), PhotoGridActivity.class));
			}
			break;
		case R.id.production_rel:
			startActivity(new Intent(getActivity(),KeeperPlusProductionActivity.class));
			break;
		case R.id.help_rel:
			// Models 57 and 58 and isModel53Alt2 send help to alarm push management; all other
			// models get the guide screen.
			if(DeviceFeatureFlags.isModel57()
					|| DeviceFeatureFlags.isModel58()
					|| DeviceFeatureFlags.isModel53Alt2()){
				startActivity(new Intent(getActivity(),AlarmPushManagementActivity.class));
			} else {
				Intent helpIntent = new Intent(getActivity(), IneyeGuideActitity.class);
				startActivity(helpIntent);
			}
			break;
		case R.id.about_rel:
			Intent about_intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(about_intent);
			break;
		
	    case R.id.saveqrlist_rel:
	    {
	    	// With no devices there is nothing to back up, so only a toast is shown and no loading
	    	// dialog is created.
	    	if (DeviceListFragment.allDevices.size()<1){
	    		ToastDialogUtil.showToast(getContext(), getString(R.string.HaiMeiYouSheBei));
			} else {
				// The QR work runs on TaskExecutor, and loadingDialog is kept in a field so that
				// resultHandler can dismiss it.
				TaskExecutor.INSTANCE.execute(new Runnable() {
					
					@Override
					public void run() {
						generateBackupQr();
					}
				});
				loadingDialog = new LoadingDialog(getContext());
				loadingDialog.setCancelable(true);
			}
	    }
		break;
	    case R.id.my_album:
	    {
	    	currentTab = "photo";
	    	PhotosTabFragment albumFragment = new PhotosTabFragment();
	    	Bundle args = new Bundle();
	    	args.putInt("key", -1);
	    	albumFragment.setArguments(args);
	    	showFragment(albumFragment, currentTab);
			break;
	    }
		default:
			break;
		}
		
	}
	
	private void showFragment(Fragment newContent,String mTag){
		if (getActivity() == null){
			return;
		}
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).switchContent(newContent,mTag);
		}
	}	
	/**
	 * Builds the backup payload and its QR image. Each device becomes an object with u, n, p and
	 * dn. u is deviceUid cut to its first 20 characters, so a 24-character uid keeps 20. n and p
	 * are the username and password, both blanked when the username is admin or empty. dn is the
	 * device's uid field. JSON or QR encoding failures are only printed, and no message reaches
	 * resultHandler in those cases.
	 */
	private void generateBackupQr(){
		try {
			JSONArray backupJArray = new JSONArray();
			JSONObject jo_list = new JSONObject();
			for (DeviceInfo d:DeviceListFragment.allDevices){
				JSONObject backupJO = new JSONObject();
				if (d.deviceUid.length() > 20) {
					backupJO.put("u", StringUtil.substring(d.deviceUid,0, 20));
				} else {
					backupJO.put("u", d.deviceUid);
				}
				AppLog.logDebugSimple("mDeviceInfo.viewAccount"+d.username);
				if (d.username.equals("admin") || d.username.isEmpty()){
					backupJO.put("n", "");
					backupJO.put("p", "");
				} else {
					backupJO.put("n", d.username);
					backupJO.put("p", d.password);
				}
				backupJO.put("dn", d.uid);
				backupJArray.put(backupJO);
			}
			jo_list.put("listbak", backupJArray);
			// The JSON text is turned into bytes and back into a String with the platform default
			// charset, and that String is what gets encoded.
			byte[] b_utf8 = jo_list.toString().getBytes();
			String s_utf8 = new String(b_utf8);
			StringUtil.encodeBytes(b_utf8);
			try {
				if ( "".equals(s_utf8) || s_utf8.length() < 1) {
					return;
				}
				//得到需要的合适的大小（尺寸）
				WindowManager window = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics displayMetrics = new DisplayMetrics();
				window.getDefaultDisplay().getMetrics(displayMetrics);
				int width = window.getDefaultDisplay().getWidth();
				//创建二维码位图
				int codeWidth = width - 100;
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix matrix  = new QRCodeWriter().encode(	s_utf8, BarcodeFormat.QR_CODE,
																codeWidth, codeWidth, hst);
				// getEnclosingRectangle gives the left, top, width and height of the dark area.
				// Copying that window into resMatrix drops the white margin, so a rectangle of 40,
				// 40, 900, 900 yields a matrix of 901 by 901.
				int[] rect = matrix.getEnclosingRectangle();
				int resWidth = rect[2] + 1;
				int resHeight = rect[3] +1;
				
				BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
				resMatrix.clear();
				for (int i = 0; i < resWidth; i++) {
					for (int j = 0; j < resHeight; j++ ) {
						if (matrix.get(i+rect[0], j+rect[1])) {
							resMatrix.set(i, j);
						}
					}
				}
				// Fills an ARGB array row by row at index i*w+j, with i as the row and j as the
				// column, using opaque black for set modules and opaque white for the rest.
				int w = resMatrix.getWidth();
				int h = resMatrix.getHeight();
				int[] pixels = new int[w*h];
				for (int i = 0; i <w; i++) {
					for (int j = 0; j < h; j++) {
						if (resMatrix.get(j, i)) {
							pixels[(i*w+j)] = 0xff000000;
						} else {
							pixels[(i*w+j)] = 0xffffffff;					
						}
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
				//保存二维码
				saveToAlbum(bitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Centres the QR on a white canvas the size of the screen, grown on either side to fit the
	 * bitmap if it is larger than the screen.
	 */
	public void saveToAlbum(Bitmap bitmap){
		WindowManager window = (WindowManager)this.getActivity().getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics displayMetrics = new DisplayMetrics();
		window.getDefaultDisplay().getMetrics(displayMetrics);  
		int screenw = window.getDefaultDisplay().getWidth();
		int screenh = window.getDefaultDisplay().getHeight();
		int bitmapw = bitmap.getWidth();
		int bitmaph = bitmap.getHeight();
		int[] pix1 = new int[bitmapw*bitmaph];
		bitmap.getPixels(pix1, 0, bitmapw, 0, 0, bitmapw, bitmaph);
		
		// Example: a 1080 by 1920 screen and a 901 by 901 code give a 1080 by 1920 canvas with the
		// code at x 89 and y 509, since integer division floors 179/2 and 1019/2.
		int resWidth = Math.max(screenw, bitmapw);
		int resHeight = Math.max(screenh, bitmaph);
		Bitmap resBitmap =Bitmap.createBitmap(resWidth,resHeight,Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Canvas canvas = new Canvas(resBitmap);
		canvas.drawRect(0, 0, resWidth, resHeight, paint);
		int starty = (resHeight - bitmaph)/2;
		int startx = (resWidth - bitmapw)/2;
		resBitmap.setPixels(pix1, 0, bitmapw, startx, starty, bitmapw, bitmaph);
		
		if(resBitmap != null ){
			// PhotoSaver receives resultHandler, which carries the outcome back to the dialog and
			// toast handling above.
			new PhotoSaver(resBitmap, null, this
					.getActivity(), resultHandler).saveImageToGallery();
		}
		
	}
	
}
