package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.dalravik.stream.VoiceTalkController;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi") 
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.TouchMoveListener, PTZCtlView.SizeChangeListener {

    RelativeLayout monitorLayout;
    PTZCtlView ptzView;
    private List<SearchResult> presetList;

    boolean errorTipShown;
    private boolean dialogsVisible;
    private int cameraChannel;

    private int errorStage;
    Resources resources;
    private String deviceUid;

    private ImageView cctvImageView,speakerIcon;


    private byte[] deviceInfoBytes;


    private ProgressOverlay loadingDialog2;
    private AlertDialog formatDialog;

    private DeviceInfo deviceInfo3;
    boolean stateFlag;
    boolean optionFlag;
    private Handler uiHandler3;
    private boolean talking;
    private AudioRecorder audioEncoder;
    int mode;


    /**
     * Copies the device's UUID, preset count and cruise count into the first preset entry whose
     * index is 31, and marks it selected. Entries with any other index are left unchanged. If none
     * has index 31, nothing changes.
     */
    @Override
    public void onDeviceInfo( String deviceUid, String deviceUuid, int nScreenCount,
        int nPresetCount, int nCruiseCount )
    {
        for ( SearchResult result : presetList )
        {
            if ( result.getIndex() != 31 ){
                continue;
            }
            result.setSelected( true );
            result.setName( deviceUuid );
            result.setCount( nPresetCount );
            // The cruise count is stored through setPort, so readers of this entry must read it
            // back with getPort.
            result.setPort( nCruiseCount );
            break;
        }
    }

 

    /**
     * Ignored unless this screen is on top and the reply is for this screen's device, so replies
     * from other cameras are dropped.
     */
    @Override
    public void onAccountInfo( String deviceUid, final NvrVersionInfo info )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        if ( !deviceUid.equals( this.deviceUid ))
        {
            return;
        }
        this.runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.hide();
                if ( info.hasAnyFlag())
                {
                    AppLog.logVerboseAt( "main", "mDeviceInfo   有新版本:" + info.getUserKey());
                    // Flags value 32 shows the in-place update dialog. Any other set flag opens
                    // CheckUpdateFilesActivity, passing the version info and the device's uuid and
                    // uid.
                    if ( info.getFlags() == 32 )
                    {
                        showUpdateDialog( info );
                    }
                    else
                    {
                        Intent intent = new Intent( LiveViewDeDianIPCActivity.this, CheckUpdateFilesActivity.class );
                        intent.putExtra( "mUpdateType", info );
                        Bundle mbundle = new Bundle();
                        mbundle.putString( "dev_uuid", deviceInfo3.user );
                        mbundle.putString( "dev_uid", deviceInfo3.deviceUid );
                        intent.putExtras( mbundle );
                        startActivityForResult( intent, 0 );
                    }
                }
                else if ( manualUpdateCheck )
                {
                    loadingDialog2.dismiss();
                    manualUpdateCheck = false;
                    showShortToast( getHelper().getString( R.string.DangQianYiShiZuiXinBB ));
                }
            }
        } );
    }

    private boolean manualUpdateCheck;

    /**
     * Replies shorter than 0x3c (60) bytes are logged and dropped, so deviceInfoBytes keeps its
     * previous value. Any reply of at least 60 bytes replaces it.
     */
    @Override
    public void onBinaryReply( String deviceUid, final byte[] bt, int arg2 )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                AppLog.logVerboseAt( "deviceinfo", "bt.length =" + bt.length );
                if ( bt.length < 0x3c )
                {
                    AppLog.logVerboseAt( "deviceinfo", "bt.length =" + bt.length );
                    return;
                }
                deviceInfoBytes = bt;
            }
        } );
    }

    /**
     * The setting callbacks below share one pattern. They hop to the UI thread, close the progress
     * overlay, request advanced info again so the UI shows the device's real state, and toast 0 as
     * success and anything else as failure.
     */
    @Override
    public void onSettingChanged( String deviceUid, final int result, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onStatusChanged( String deviceUid, final int nResultCode, int nResultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );

                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );

                }

            }
        } );
    }

    @Override
    public void onSetResolution( String deviceUid, final int nResultCode, int nResultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
                

            }
        } );
    }

    /**
     * Unlike the others, brightness requests advanced info again only on success.
     */
    @Override
    public void onSetBrightness( String deviceUid, final int result, int restultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetContrast( String deviceUid, final int result, final int value )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                // With no deviceInfo3, or with result 0x2900, advanced info is fetched again only
                // when value exceeds 255. Any other result always fetches it. No toast is shown on
                // either path.
                if ( deviceInfo3 == null || result == 0x2900 )
                {
                    if ( deviceInfo3 != null && value > 255 )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
            }
        } );
    }

    @Override
    public void onSetSaturation( String deviceUid, final int resultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( resultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );

    }

    /**
     * Hue and flip results are ignored unless this screen is on top. The overlay stays up in that
     * case.
     */
    @Override
    public void onSetHue( String deviceUid, final int nResultCode, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();

                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetVolume( String deviceUid, final int result, int resultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetMicVolume( String deviceUid, final int result, final int something )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetFlip( String deviceUid, final int result, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }

        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    /**
     * Mirror results are also filtered by device uid, and here the overlay closes only after the
     * toast and refresh.
     */
    @Override
    public void onSetMirror( String deviceUid, final int nResultCode, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        if ( !deviceUid.equals( this.deviceUid ))
        {
            return;
        }

        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                loadingDialog2.dismiss();
            }
        } );

    }

    /**
     * A success result here stores newPassword as the device password, saves it to DeviceDb with
     * the fixed user "admin", then closes the session. The local record and the database must both
     * be updated before the stream is stopped.
     */
    @Override
    public void onSetRotation( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                loadingDialog2.hide();
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.ChengGongXiuGaiMiMaQZXDL );
                    // newPassword must be set before this callback arrives. Otherwise the saved
                    // password becomes whatever the field holds at that moment.
                    deviceInfo3.password = newPassword;
                    DeviceDb.getInstance().updateDevice(
                            deviceInfo3.createTime, deviceInfo3.deviceUid, deviceInfo3.uid, "", "",
                            "admin", deviceInfo3.password, deviceInfo3.deviceNumber, deviceInfo3.deviceType,
                            deviceInfo3.isBleConnected );
                    // Waits 500 ms so the success toast can appear before the activity finishes.
                    // The device is marked offline and unauthorized, and its session is stopped
                    // before finish() so no further callbacks reach this screen.
                    uiHandler3.postDelayed( new Runnable()
                    {
                        public void run()
                        {
                            String sss = getHelper().getString( R.string.LiXian );
                            deviceInfo3.bleAddress = sss;
                            deviceInfo3.isAuthorized = false;
                            deviceInfo3.isUnauthorized = true;
                            deviceInfo3.isShared = false;
                            // Marks the device offline with a bleTimeout of 3, alongside the
                            // offline label.
                            deviceInfo3.bleTimeout = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP( deviceInfo3.deviceUid );
                            finish();
                        }

                    }, 500 );
                }
                else
                {
                    showShortToast( R.string.XiuGaiMiMaShiBaiQZS );
                }
            }
        } );
    }

    private String newPassword;

    /**
     * On success, the Wi-Fi AP list is requested 3000 ms later. This leaves the overlay up and
     * needs deviceInfo3 to be non-null when the delay ends.
     */
    @Override
    public void onSetFrameRate( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    uiHandler3.postDelayed( new Runnable()
                    {
                        public void run()
                        {
                            CPPPPIPCChannelManagement.getInstance().GetListWifiAp( deviceInfo3.deviceUid );
                        }
                    }, 3000 );

                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    /**
     * Success starts the formatting message and suppresses refreshes of the device list while the
     * card is being formatted.
     */
    @Override
    public void onSetBitrate( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.GeShiHuaZhong );
                    DeviceListFragment.setSuppressRefresh( true );
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    showShortToast( R.string.GeShiHuaShiBai );
                }
            }
        } );
    }

    /**
     * Runs off the UI thread, so the result is passed to uiHandler3 instead of touching views.
     * what 1112 must match the handler's case. arg1 carries the result and arg2 the value.
     */
    @Override
    public void onSetPowerFrequency( String deviceID, int result, int value )
    {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = deviceID;
        msg.arg1 = result;
        msg.arg2 = value;
        uiHandler3.sendMessage( msg );
    }

    /**
     * Error codes below zero show a tip once per activity, because errorTipShown is set after the
     * first code of any sign. Code -12 additionally records errorStage 2 and posts message 1115
     * with obj 2, whether or not the tip was shown.
     */
    @Override
    public void onResult( final int code )
    {
        AppLog.logDebugAt( "tip", "error Code = " + code );
        this.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                if ( code < 0 && !errorTipShown )
                {
                    String BadPsk = ErrorCodeRegisterControl.getErrorTipByErrorCode( code );
                    if ( BadPsk != null )
                    {
                        ToastDialogUtil.showLongToast( LiveViewDeDianIPCActivity.this, BadPsk );
                   
                    }
                }
                if ( code == -12 )
                {
                    Message msg = uiHandler3.obtainMessage( 1115 );
                    msg.obj = 2;
                    errorStage = 2;
                    uiHandler3.sendMessage( msg );
                }
                // Set after every result, including non-negative ones. A success reported first
                // therefore suppresses later error tips.
                errorTipShown = true;
            }
        } );
    }

    /**
     * Shows the SD card format confirmation, building it only once and reusing it on later calls.
     * The first call builds the dialog but shows it only while dialogsVisible is set; later calls
     * show it unconditionally.
     */
    private void au()
    {
        if ( formatDialog != null ){
            formatDialog.show();
            return;
        }
        formatDialog = new AlertDialog.Builder( this )
                .setIcon( android.R.drawable.ic_dialog_alert )
                .setTitle( getText( R.string.JingGao ))
                .setMessage( getText( R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX ))
                .setPositiveButton( getText( R.string.QueDing ), new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                        // The format command runs only on the positive button. Cancel just closes
                        // the dialog, so nothing is sent to the device.
                        CPPPPIPCChannelManagement.getInstance().FormatSD( deviceUid );
                    }
                } )
                .setNegativeButton( getText( R.string.QuXiao ), new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                    }
                } ).create();
        if ( dialogsVisible )
        {
            formatDialog.show();

        }
        
    }



    /**
     * The first audio frame only creates the recorder and sets its codec from deviceInfo3, then
     * discards that frame. After that, frames are forwarded only while talking is true.
     */
    @Override
    public void onAudioData( final byte[] data, final int length )
    {
        if ( audioEncoder == null ){
            AppLog.logVerboseAt( "main", "audioEncoder ==null" );
            audioEncoder = new AudioRecorder( this );
            audioEncoder.setCodec( deviceInfo3, deviceInfo3.getAudioCodec() );
            return;
        }else if ( !talking ){
            return;
        }
        audioEncoder.pushData( data, length );
    }
    private LinearLayout controlBar;
    private FrameLayout frameContainer;



    int frameRate,pageIndex,videoWidth;
    int videoHeight;
    public int selectedIndex;
    Object lock=new Object();

    public List itemList;

    /**
     * Advances the music position by one unit each tick while status is 0, and posts 104 to
     * musicHandler. At the end of the track, it asks the device for the play status up to 20
     * times. The count resets once playback moves again.
     */
    class MusicStatusTask extends TimerTask
    {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run()
        {
            if ( activity.musicPlayStatus == 0 && activity.musicPlayer != null )
            {
                if ( activity.musicPlayer.getPosition() < activity.musicPlayer.getDuration() ){
                    activity.musicPlayer.seekTo( 1 + activity.musicPlayer.getPosition() );
                    activity.musicHandler.sendEmptyMessage( 104 );
                    if ( activity.statusRetryCount > 0 ){
                        activity.statusRetryCount = 0;
                    }
                }
                else if ( activity.statusRetryCount < 20 )
                {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus( activity.deviceUid );
                    activity.statusRetryCount++;
                }
            }
        }
    }

    /**
     * Orders records by startTime, newest first. A null second argument sorts before and a null
     * first argument sorts after.
     */
    private class RecordTimeComparator implements Comparator
    {
        @Override
        public int compare( Object o1, Object o2 )
        {
            return compareByTime( (RecordItem)o1, (RecordItem)o2 );
        }

        public int compareByTime( RecordItem d1, RecordItem d2 )
        {
            if ( d2 == null ){
                return -1;
            }
            if ( d1 == null ){
                return 1;
            }
            if ( d2.startTime - d1.startTime < 0 ){
                return -1;
            }
            if ( d2.startTime - d1.startTime > 0 ){
                return 1;
            }
            return 0;
        }
    }
    /**
     * Polls until connectionLost becomes true. When more than 60 s pass since lastActivityTime, it
     * posts 123 to uiHandler3, marks the connection lost and resets the timestamp, which ends the
     * loop after one timeout.
     */
    class IdleTimeoutThread extends Thread
    {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run()
        {
            do
            {
                if ( System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000 )
                {
                    if ( !activity.idleHandled )
                    {

                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler3.sendMessage( msg );
                        activity.idleHandled = false;
                        activity.connectionLost = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();

                }
            }
            while ( !activity.connectionLost );
        }
    }

    /**
     * Loads the thumbnail, converts the device thumbnail to YUV420 bytes, then posts 0x4ce so the
     * UI thread can use thumbnailBytes. The conversion needs deviceInfo3 to be set before the
     * thread starts.
     */
    class DataLoadThread extends Thread
    {
        @Override
        public void run()
        {
            
            loadThumbnail();
            thumbnailBytes = MediaUtil.bitmapToYuv420( deviceInfo3.getThumbnail() );
            uiHandler.sendEmptyMessage( 0x4ce );
        }
    }
}
