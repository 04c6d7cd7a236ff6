package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.capture.SnapshotManager;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.player.decoder.FrameDecoder;
import com.recorder.RecordManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ImageUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity
		implements
		OnPageChangeListener,
		OnGestureListener,
		OnClickListener,
		OnTouchListener,
		OnItemLongClickListener,
		ViewFactory, FrameDecoder.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener,
		getCountBack,
		CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback,
		ActionListener,  AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener , IndexListener{

   private LinearLayout menuPanel;
   private LinearLayout leftPanel2;
   private RelativeLayout bottomBar2;
   private RelativeLayout headerLayout;
   private LinearLayout hintLayout;
   private boolean batteryVisible;
   private LinearLayout loadingPanel;
   private LinearLayout footerBar;
   private LinearLayout controllerLayout;
   private LinearLayout mPlaybackFunLayout;
   private LinearLayout bottomLayout;
   private LinearLayout presetContainer;
   private boolean activityVisible;
   FrameLayout bottomFrame;
   FrameLayout videoContainer;
   
   private LinearLayout captureLayout;
   private LinearLayout extraLayout;
   PTZCtlView ptzControlView;
   MediaPlayer mediaPlayer;
   AVIOCTRLDEFs.SWifiAp wifiAp;
   private boolean dialogShown;
   public List itemList;
   int viewWidth;
   int viewHeight;
   int viewCount;
   int pageIndex;
   int currentChannel;
   SnapshotManager.SnapshotRecorder snapshotRecorder;
   RecordManager recordManager;
   float zoomScale;
   
 //viewMode
   private int viewMode;
   /**
    * View mode ids. MODE_INIT is -1 and the others run from 101 to 108. They are compared with
    * viewMode and must stay distinct.
    */
   private static final int MODE_INIT = -1;
   private static final int MODE_MENU = 106;
   private static final int MODE_FOUR_CONTROLLER = 107;
   private static final int MODE_NINE_CONTROLLER = 108;
   private static final int MODE_MONITOR = 101;
   private static final int MODE_FULLSCREEN_MONITOR = 102;
   private static final int MODE_SCREENSHOT = 103;
   private static final int MODE_SETTING = 104;
   private static final int MODE_PHOTO =105 ;

   // Loads the device thumbnail in the background and notifies the main handler
   class ThumbnailLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewCseeCamPlusActivity.this.thumbnailBytes = ImageUtil.readBytes(LiveViewCseeCamPlusActivity.this.deviceInfo2.getThumbnailPath());
			LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
		}
   }

   private class RecordTimeComparator implements Comparator{
		@Override
		public int compare(Object obj1,Object obj2) {
			RecordItem s1 = (RecordItem) obj1;
			RecordItem s2 = (RecordItem) obj2;
			return compareByTime(s1,s2);
		}

		/**
		 * Sorts newest first, with nulls after every real item. For example, timestamps 200 and
		 * 100 give t2 - t1 = -100, so the item with 200 sorts first. A null second argument
		 * returns -1 before the first is checked, so two nulls compare as -1 rather than 0.
		 */
		public int compareByTime(RecordItem obj1,RecordItem obj2) {
			long t1 = 0;
			long t2 = 0;
			
			// Null checks come before reading timestamp, so null entries in the list do not throw.
			if(obj2==null)
			   return -1;
			if(obj1==null)
				return 1;
			
			t1 = obj1.timestamp;
			t2 = obj2.timestamp;
			if(t2-t1<0)
				return -1;
			else if (t2-t1>0)
				return 1;
			else
				return 0;
		}
	}
   
   int channelIndex;
   /**
    * Switches the portrait screen to one view mode by showing and hiding the panels for it. Every
    * panel is null-checked because any of them may not be bound yet. Landscape and a matching
    * device model are handled before the mode is looked at, so in those cases viewMode is left
    * unchanged.
    */
   private void applyViewMode(int mode) {
       // On this device model the method does nothing at all, including not updating viewMode.
       if (DeviceFeatureFlags.isModel53Alt2()) {
           return;
       }

       // In landscape the mode argument is ignored. Each call only closes the alarm overlay and
       // flips the timeline between shown and hidden. Views are rebound only when the timeline
       // becomes visible.
       if (isLandscape) {
           if (landscapeAlarmLayout != null && landscapeAlarmLayout.getVisibility() == View.VISIBLE) {
               landscapeAlarmLayout.setVisibility(View.GONE);
           }
           if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
               findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
               bindViewsFromActivity();
           } else {
               findViewById(R.id.timelineView).setVisibility(View.GONE);
           }
           return;
       }

       // Asking again for the mode already showing, with autoScroll off, never reaches the layout
       // switch below. It either redirects to the four-controller mode on devices flagged for it,
       // or re-requests fullscreen.
       if (!autoScroll && mode == viewMode) {
           if (DeviceFeatureFlags.isControllerDefault()) {
               applyViewMode(MODE_FOUR_CONTROLLER);
           } else if (viewMode == MODE_FULLSCREEN_MONITOR) {
               applyViewMode(MODE_FULLSCREEN_MONITOR);
           }
           return;
       }

       // Only fullscreen monitor mode turns fullscreen on. Every other mode, including MODE_INIT,
       // turns it off.
       if (mode == MODE_FULLSCREEN_MONITOR) {
           setFullscreen(true);
       } else {
           setFullscreen(false);
       }

       setWifiPanelVisible(false);

       // Pending message 105 is dropped before viewMode changes, so a message queued under the old
       // mode is not handled after the switch.
       modeHandler.removeMessages(105);
       // viewMode is set before the switch runs, so code called from a case, such as
       // initLivePhotoPanel, already sees the new mode.
       viewMode = mode;
       switch (mode) {
           case MODE_MENU:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.VISIBLE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_MONITOR:
               initLivePhotoPanel();
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.VISIBLE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Images are only reloaded when no recording is running.
               if (!recordManager.isRecording()) {
                   loadImagesAsync();
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           // Views are rebound before any visibility is set, so the panels changed below are the
           // ones currently in the activity.
           case MODE_FULLSCREEN_MONITOR:
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               bindViewsFromActivity();
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.VISIBLE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               DeviceInfo deviceInfo = this.deviceInfo2;
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_SCREENSHOT:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.VISIBLE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_SETTING:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.VISIBLE);
               }
               if (hintLayout != null) {
                   // The PTZ hint is shown only for devices without PTZ support and with a PTZ
                   // mode other than 1.
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.VISIBLE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               // The PTZ control is made visible in settings and both controller modes.
               // setDisEnable(true) is applied before it is shown.
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Runs after all panels are set, so the preset view updates inside a visible preset
               // container.
               updatePresetView();
               break;
           case MODE_FOUR_CONTROLLER:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (hintLayout != null) {
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.GONE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               break;
           case MODE_NINE_CONTROLLER:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (hintLayout != null) {
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.GONE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               break;
           case MODE_PHOTO:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Entering photo mode asks the device for its current music play status using
               // deviceUid.
               CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           // This is the only mode that shows the loading panel and the battery-side panel. Every
           // other mode hides both.
           case MODE_INIT:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.VISIBLE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.VISIBLE);
               }
               break;
       }
   }
   
   private List<ChannelInfo2> menuItems;
   /**
    * Fills menuItems in a fixed order of six entries: device info, storage, image, alarm, network,
    * volume. The list must already exist, because items are appended to it, not replaced. It also
    * loads the time zone names used elsewhere in this activity.
    */
   private void initMenuItems()
   {
	   ChannelInfo2 ci;
	   
	   ci = new ChannelInfo2(getString(R.string.SheBeiXinXi), R.drawable.live_equipment);
	   menuItems.add(ci);
	   ci = new ChannelInfo2(getString(R.string.CunChuSheZhi), R.drawable.live_icon_memory);
	   menuItems.add(ci);
	   ci = new ChannelInfo2(getString(R.string.TuXiangSheZhi), R.drawable.live_iconalbum);
	   menuItems.add(ci);
	   ci = new ChannelInfo2(getString(R.string.GaoJingSheZhi), R.drawable.live_icongive);
	   menuItems.add(ci);
	   ci = new ChannelInfo2(getString(R.string.WangLuoSheZhi), R.drawable.live_icon_int);
		menuItems.add(ci);
	   ci = new ChannelInfo2(getString(R.string.YinLiangDiaoJie), R.drawable.live_icon_mute);
	   menuItems.add(ci);
	   
	   timeZoneNames = getResources().getStringArray(R.array.TimeZoneList);
   }
  
  	
  private String timeZoneNames[];
  
  /**
   * Opens time zone selection with the device user, uid and current time zone index. The result
   * comes back with request code 0.
   */
  private void openTimezoneSelect(){
	  Intent intent=new Intent();
	  Bundle b=new Bundle();
	  b.putString("dev_uuid", deviceInfo2.user);
	  b.putString("dev_uid", deviceInfo2.deviceUid);
	  b.putInt("TimezoneIndex", deviceInfo2.timezoneIndex );
	  intent.putExtras(b);
	  intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
	  startActivityForResult(intent, 0);
  }
  
  
	private Handler modeHandler;
	private AlertDialog setPasswordDialog;
	private EditTextDrawable newPasswordEdit;

  /**
   * Builds a new dialog on every call and keeps it in setPasswordDialog. Both fields must be
   * non-empty and equal. The device's stored password is then sent as the current one, with the
   * entered value as the new one.
   */
  private void showSetPasswordDialog(final DeviceInfo device){
	  setPasswordDialog=new AlertDialog.Builder(this).create();
	  final AlertDialog dialog = setPasswordDialog;
	  LayoutInflater inflater=dialog.getLayoutInflater();
	  View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
	  dialog.setView(dialogView);
	  final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
	  newPasswordEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
	  TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
	  TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
	  TextView  titleTV= (TextView) dialogView.findViewById(R.id.setting_title_tv);
	  if (DeviceFeatureFlags.isModel40()) {
		  titleTV.setText(R.string.ChuShiMiMaQingXiuG);
	  }
	  newPasswordEdit.setCompoundDrawables(null, null, null, null);
	  newPasswordEdit.setHint(R.string.QingZaiCiShuRuMiM);
	  oldPwdEdit.setHint(R.string.QingShuRuXinMiMa);
	  ok.setOnClickListener(new OnClickListener () {
		  @Override
		  public void onClick(View v) {
			  String oldPassword = oldPwdEdit.getText().toString();
			  String newPassword = newPasswordEdit.getText().toString();
			  // An empty field shows a prompt and leaves the dialog open.
			  if (oldPwdEdit.length() == 0 || newPassword.length() == 0) {
				getHelper().showToast(R.string.QingWanShanXinXi);
			} else {
			  	if(oldPassword.equals(newPassword)){
			  		if (device!= null) {
			  			CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid ,device.password, newPassword    ) ;
			  		}
			  		// The new password is kept on the activity, so the reply handled behind the
			  		// loading overlay can use it.
			  		LiveViewCseeCamPlusActivity.this.newPassword = newPassword;
			  		loadingDialog2.show();
					dialog.dismiss();
			  	}
			  	else{
					ToastDialogUtil.showToastWithDuration(LiveViewCseeCamPlusActivity.this, R.string.LiangCiShuRuDeXinMMBYZ, 0);
			  	}
			}		
		  }
	  });
	  cancel.setOnClickListener(new OnClickListener () {
		  
		  @Override
		  public void onClick(View v) {
			dialog.dismiss();
		  }
		});
	  	// The dialog is shown only if it is not already showing.
	  	if (!dialog.isShowing()) {
			dialog.show();	
		}
	  }
  AlertDialog alertDialog ;
  /**
   * Creates the dialog once and reuses it on later calls, keeping whatever was last typed. On
   * first creation it is shown only while the activity is visible.
   */
  private void showChangePasswordDialog2() {
		if(alertDialog!=null){
			alertDialog.show() ;
			return ;
		}
		alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater =alertDialog.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
		alertDialog.setView(dialogView);
		final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
		 newPasswordEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et); 
		TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPwdEdit.getText().toString();
				String newPassword = newPasswordEdit.getText().toString();
				if (oldPwdEdit.length() == 0 || newPassword.length() == 0) {
					getHelper().showToast(R.string.QingWanShanXinXi);
				} else {
					// Checks run in order: the old password must match the stored one, then the
					// new password must differ from it. Only then is the change request sent.
					if (!oldPassword.equals(deviceInfo2.password)) {
						showShortToast(R.string.JiuMiMaShuRuCuoW);
					} else if (oldPassword.equals(newPassword)) {
						showShortToast(R.string.XinJiuMiMaYiZhi);
					} else {
						if (deviceInfo2 != null) {
							CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo2.deviceUid ,oldPassword, newPassword    ) ;
						}
						LiveViewCseeCamPlusActivity.this.newPassword = newPassword;
						// The dialog is closed before the loading overlay appears, so the overlay
						// is not shown behind it.
						alertDialog.dismiss();
						loadingDialog2.show();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Adds the show and hide password toggle to the new password field only. The old password
		// field gets none.
		new PasswordVisibilityHelper(this, newPasswordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		if (activityVisible) {
			alertDialog.show();	
		}
	}
  String deviceName ; 
  Object lock = new Object() ;
  private boolean isLandscape;
  private boolean autoScroll;
  private String deviceUid;
  private LinearLayout colorBar;
  private RelativeLayout landscapeAlarmLayout;
  private TextView dateText;
  private boolean hasPtz ; 
  private DeviceInfo deviceInfo2;
        
  private ProgressOverlay loadingDialog2;   
  private String newPassword;

}
