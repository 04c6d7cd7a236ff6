/*
 * Shows short or long toasts through one shared Toast object, and builds the popup that confirms
 * SD card formatting on a device or reports that no card was found. All toasts use the application
 * context, so the Context argument is ignored. The popup is kept in a static field so
 * dismissPopupWindow can close it later, and its format button sends the request through the
 * channel manager that matches the device kind.
 */
package com.sylato.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

public class ToastDialogUtil {
	/**
	 * Created on the first toast call and then reused by every overload, so a new message changes
	 * this object's text and duration instead of making a second Toast.
	 */
	private static Toast toast = null;

	/**
	 * Set by showSdCardInfoDialog each time it builds a window; only the latest one is reachable
	 * from dismissPopupWindow.
	 */
	private static PopupWindow popupWindow;
	
	public static void showToast(Context cont, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(UbiaApplication.getInstance()
					.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/** Tells that the device's permission does not cover the operation (anchor unused). */
	public static void showPermissionTip(Context cont, View anchor, DeviceInfo device) {
		showToast(cont, R.string.NinDeQuanXianBuZuYJXCCCZ);
	}

	public static void showToast(Context cont, int id){
		if(toast == null){
			toast = Toast.makeText(UbiaApplication.getInstance().getApplicationContext(), id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	public static void showLongToast(Context cont, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(UbiaApplication.getInstance()
					.getApplicationContext(), text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
	
	public static void showLongToast(Context cont, int id){
		if(toast == null){
			toast = Toast.makeText(UbiaApplication.getInstance().getApplicationContext(), id, Toast.LENGTH_LONG);
		} else {
			toast.setText(id);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
	
	/**
	 * The duration is passed to Toast as given, like the LENGTH_SHORT and LENGTH_LONG used by the
	 * other overloads.
	 */
	public static void showToastWithDuration(Context cont, CharSequence text,int duration) {
		if (toast == null) {
			toast = Toast.makeText(UbiaApplication.getInstance()
					.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
	
	public static void showToastWithDuration(Context cont, int id,int duration){
		if(toast == null){
			toast = Toast.makeText(UbiaApplication.getInstance().getApplicationContext(), id, duration);
		} else {
			toast.setText(id);
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * Does nothing when no popup was built or the latest one is not on screen.
	 */
	public static void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 显示SD卡信息/格式化确认框
	 */
	public static void showSdCardInfoDialog(Context context, View show, final DeviceInfo deviceInfo) {
		// Without an anchor view the popup cannot be placed, so the call only logs and returns.
		if (show == null) {
			AppLog.logErrorAt("", "  showSDCardInfoDialog  show==null");
			return;
		}
		LayoutInflater inflater = LayoutInflater
				.from(UbiaApplication.getInstance().getApplicationContext());
		View layout = inflater.inflate(R.layout.dialog_device_del_sd, null);
		final PopupWindow dialogWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow = dialogWindow;
		
		TextView title = (TextView) layout.findViewById(R.id.text_title);
		TextView delContent1 = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		TextView delContent2 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);	
		TextView delContent3 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		TextView delContent4 = (TextView) layout.findViewById(R.id.comfirm_del_device_content4);
		TextView comfirm = (TextView) layout.findViewById(R.id.sd_comfirm);
		ImageView separator = (ImageView) layout.findViewById(R.id.separator);
		TextView del_cancel = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		TextView del_del = (TextView) layout
				.findViewById(R.id.comfirm_del_device_comfirm);
		// tran_iv, the OK button and the cancel button all just close the window.
		View tran_iv = layout.findViewById(R.id.tran_iv);
		tran_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogWindow.dismiss();
			}
		});

		del_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogWindow.dismiss();
			}
		});

		del_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While DeviceListFragment.isDragging is set, the click only shows a toast and
				// returns early, leaving the window open; otherwise cameras send FormatSD with
				// their dg value, other devices use the IPC channel manager, and then the window
				// closes.
				if(DeviceListFragment.isDragging){
					showToast(UbiaApplication.getInstance().getApplicationContext(),R.string.GeShiHuaZhong);
					return;
				} else {
					if (deviceInfo.isCamera) {
						CPPPPChannelManagement.getInstance().FormatSD(deviceInfo.deviceUid,deviceInfo.getDg());
					} else {
						CPPPPIPCChannelManagement.getInstance().FormatSD(deviceInfo.deviceUid);
					}
					
				}
				dialogWindow.dismiss();
			}
		});
		
		comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogWindow.dismiss();
			}
		});

		// The first touch outside the window swaps in a second interceptor, so that first outside
		// touch is ignored and only a later one dismisses; returning false leaves normal handling
		// of each event in place.
		dialogWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dialogWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								dialogWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// The window is shown only when eventSlotM is -1 or 0; for other values it is built and
		// stored in popupWindow but never displayed.
		dialogWindow.setBackgroundDrawable(UbiaApplication.getInstance().getApplicationContext()
				.getResources().getDrawable(R.drawable.tran));
		// eventSlotM 为 -1 时显示格式化确认，为 0 时提示未检测到SD卡
		if (deviceInfo.eventSlotM > 0 || deviceInfo.eventSlotM > 0){
			
		} else if(deviceInfo.eventSlotM == -1){
			// For -1 the layout's own title and text remain, and the cancel button, the format
			// button and the separator replace the single OK button.
			delContent3.setVisibility(View.VISIBLE);
			delContent4.setVisibility(View.VISIBLE);
			del_cancel.setVisibility(View.VISIBLE);
			del_del.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			comfirm.setVisibility(View.GONE);
			dialogWindow.showAtLocation(show, Gravity.CENTER, 0, 0);
		}else if(deviceInfo.eventSlotM == 0){ 
			// For 0 the same layout becomes a notice: the title and first line are replaced, the
			// other lines and the format controls are hidden, and only OK remains.
			title.setText(context.getString(R.string.TiShi));
			delContent1.setText(context.getString(R.string.WeiJianCeDaoSDK));
			delContent2.setVisibility(View.GONE);
			delContent3.setVisibility(View.GONE);
			delContent4.setVisibility(View.GONE);
			del_cancel.setVisibility(View.GONE);
			del_del.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			comfirm.setVisibility(View.VISIBLE);
			dialogWindow.showAtLocation(show, Gravity.CENTER, 0, 0);
		}
	}

}
