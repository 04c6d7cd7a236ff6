package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.playback.core.OnPlaybackCallback;
import com.playback.core.OnSeekCallback;
import com.render.core.FrameDecoder.FrameSink;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ImageUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PTZCtlView.SizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

/**
 * This activity takes every listener role itself, so each callback from the session, playback,
 * seek, audio and PTZ widgets arrives on this one instance and shares its state. The annotation
 * silences lint's API-level warnings for the whole class, so any newer-platform call added here
 * gets no warning and needs its own version check.
 */
@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements OnGestureListener, OnClickListener,
OnTouchListener, OnItemClickListener,OnItemLongClickListener,ViewFactory,FrameSink, OnPlaybackCallback, 
OnSeekCallback,IRegisterIOTCListener,getCountBack,DeviceCallback,VideoCallback,ActionListener, AudioCallback,
SizeChangeListener,TouchMoveListener{

	/**
	 * Package-private and an int field, so it reads 0 until something assigns it; any size math
	 * that divides by it must run only after it is set.
	 */
	int screenWidth;
	private RelativeLayout rootLayout_placeholder_unused;
}
