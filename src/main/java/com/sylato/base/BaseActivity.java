/*
 * Base activity that registers each instance with the application, logs lifecycle events with the
 * location of the calling frame, and slides screens in on create and out on finish. Its three
 * connect helpers look up an existing session for a device in one of two channel managers, chosen
 * by isCamera, then act on bleTimeout. Values other than 0, 2 and 10 start a new connection task.
 * For 0 and 10 the channel is stopped and restarted once enough time has passed since the session
 * started. For 2 only a connection check runs. onResume and the helpers also mark the app as being
 * in the foreground.
 */
package com.sylato.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.StartPPPPThreadOne;
import com.tutk.IOTC.StartPPPPWithStream;
import com.sylato.CameraSession;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UiHelper;
import com.velbevo.ysee.R;

public class BaseActivity extends Activity implements IRegisterIOTCListener{

    protected IntentFilter filter;

    /**
     * 页面Hepler
     */
    private UiHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so the new screen slides in from the right;
        // finish plays the reverse pair.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        super.onCreate(savedInstanceState);
        // Every instance registers with the application singleton as it is created; registerToApp
        // makes the same call again.
        UbiaApplication.getInstance().registerActivity(this);
        // Logs the lifecycle step together with the file, method, line and thread that
        // onItemClicked reads from the stack.
        AppLog.logDebugSimple(" "+onItemClicked("life 生命 onCreate"));


    }

    /**
     * 将当前页面注册到应用
     */
    public void registerToApp() {
        UbiaApplication.getInstance().registerActivity(this);
    }

    /**
     * 获得helper
     */
    public UiHelper getHelper() {
        // The helper is created on the first call and reused afterwards, so all callers of
        // getHelper share one instance per activity.
        if (helper == null) {
            helper = new UiHelper(this);
        }
        return helper;
    }


    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so the closing screen slides out to the right and the previous
        // one slides in from the left.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    @Override
    protected void onPause() {
        super.onPause();

        AppLog.logDebugSimple(" "+onItemClicked("life 生命 onPause"));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logDebugSimple(" "+onItemClicked( "requestCode :" + requestCode + "  resultCode:" + resultCode +"  data:" +data));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground in two places, a stored preference and a static flag
        // on MainActivity; the connect helpers below set both the same way.
        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);
        MainActivity.isBackgroundRunning = false;
        AppLog.logDebugSimple(" "+onItemClicked("life 生命 onResume"));
    }

    /**
     * Despite its name, this only builds a log string. It names the file, method, line number and
     * thread id of a stack frame, then appends msg.
     */
    private static final String onItemClicked(final String msg){
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Frame 0 is this method and frame 1 is the method that called it, so index 2 is that
        // caller's own caller. For a call from onCreate, the frame reported is the code that
        // invoked onCreate.
        StackTraceElement caller = stackTraceElements[2];
        String callerString = String.format("File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
                caller.getFileName(), caller.getMethodName(), caller.getLineNumber(), Thread.currentThread().getId(), msg);

        return callerString;
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppLog.logDebugSimple(" "+onItemClicked("life 生命 onStop"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLog.logDebugSimple(" "+onItemClicked("life 生命 onDestroy"));
    }

    protected void reconnectDevice(DeviceInfo mDevice) {

        // Sets the same foreground markers as onResume before looking up the device's session.
        super.onResume();

        MainActivity.isBackgroundRunning = false;

        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);

        // 查找是否有设备连接过
        if (mDevice != null) {
            CameraSession mCamera = null;
            // Camera devices are looked up in CPPPPChannelManagement and other devices in
            // CPPPPIPCChannelManagement, by deviceUid.
            if (mDevice.isCamera) {
                mCamera = CPPPPChannelManagement.getInstance().getexistCamera(mDevice.deviceUid);
            } else {
                mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(mDevice.deviceUid);
            }
            // Without an existing session, nothing is started and nothing is logged.
            if (mCamera != null) {
                // Any bleTimeout other than 10, 2 or 0 starts StartPPPPThreadOne on a new thread.
                // An exception thrown while starting the thread is ignored.
                if (mDevice.bleTimeout != 10 && mDevice.bleTimeout != 2 && mDevice.bleTimeout != 0) {
                    try {
                        new Thread(new StartPPPPThreadOne(mDevice)).start();
                    } catch (Exception e) {

                    }
                } else {
                    if (mDevice.bleTimeout == 0) {
                        // For 0, a restart happens only if the session started more than 4000 ms
                        // ago. With 5000 ms elapsed the channel is reset, stopped and restarted;
                        // with 3000 ms nothing happens.
                        long curTime = System.currentTimeMillis();
                        if (curTime - mCamera.getTimeStartDevice() > 4000) {
                            mDevice.resetToFallbackBle();
                            if (mDevice.isCamera) {
                                CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            }
                            // Blocks the calling thread for 500 ms between stopping the channel
                            // and resubmitting the start task to the shared executor.
                            SystemClock.sleep(500);
                            TaskExecutor.executor.execute(new StartPPPPThreadOne(mDevice));
                        }

                    } else if (mDevice.bleTimeout == 10) {
                        // For 10, a login with the stored username and password is sent on every
                        // call. The channel is restarted only when more than 10000 ms have passed
                        // since the session started.
                        if (mDevice.isCamera) {
                            CPPPPChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                        } else {
                            CPPPPIPCChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                        }
                        long curTime = System.currentTimeMillis();
                        if (curTime - mCamera.getTimeStartDevice() > 10000) {
                            mDevice.resetToFallbackBle();
                            if (mDevice.isCamera) {
                                CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            }
                            SystemClock.sleep(500);
                            TaskExecutor.executor.execute(new StartPPPPThreadOne(mDevice));
                        }

                    }

                }
                // This is checked after the branches above, which do nothing for 2; a check of the
                // connection's state is all that runs.
                if (mDevice.bleTimeout == 2) {

                    mCamera.startCheckConnect();// 已经有线程在建立连接了，检查连接状态
                }
                AppLog.logDebugSimple("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + mDevice.bleTimeout);
            }
        } else {
            AppLog.logDebugSimple("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + "mDevice is null");
        }
    }

    /**
     * 连接设备
     */
    protected boolean connectDevice(DeviceInfo mDevice) {
        // The result is true only when a session exists, bleTimeout is not 2, and canReconnect is
        // still true. That covers two cases: a StartPPPPWithStream task was submitted for an
        // ordinary value, or 0 led to a restart after more than 4000 ms. A null device, a missing
        // session, 2, 10, and 0 within 4000 ms all give false.
        boolean result = false;

        MainActivity.isBackgroundRunning = false;

        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);
        boolean canReconnect = true;
        // 查找是否有设备连接过
        if (mDevice != null) {

            CameraSession mCamera = mDevice.isCamera
                    ? CPPPPChannelManagement.getInstance().getexistCamera(mDevice.deviceUid)
                    : CPPPPIPCChannelManagement.getInstance().getexistCamera(mDevice.deviceUid);
            if (mCamera != null) {
                if (mDevice.bleTimeout != 10 && mDevice.bleTimeout != 2 && mDevice.bleTimeout != 0) {
                    try {
                        TaskExecutor.executor.execute(new StartPPPPWithStream(mDevice));
                    } catch (Exception e) {
                        // If submitting the task throws, the method reports false instead of
                        // passing on the exception.
                        canReconnect = false;
                    }
                } else {
                    if (mDevice.bleTimeout == 0) {
                        long curTime = System.currentTimeMillis();
                        // Unlike the 10 branch, this restart does not call resetToFallbackBle
                        // first. Within 4000 ms of the session start it returns false without
                        // touching the channel.
                        if (curTime - mCamera.getTimeStartDevice() > 4000) {
                            if (mDevice.isCamera) {
                                CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            }
                            SystemClock.sleep(500);
                            TaskExecutor.executor.execute(new StartPPPPWithStream(mDevice));

                        } else {
                            canReconnect = false;
                        }

                    } else if (mDevice.bleTimeout == 10) {
                        long curTime = System.currentTimeMillis();
                        // After more than 10000 ms the state is reset and the channel restarted.
                        // The login at the end of this branch is then sent after the restart
                        // rather than before, as it is in reconnectDevice.
                        if (curTime - mCamera.getTimeStartDevice() > 10000) {
                            mDevice.resetToFallbackBle();
                            if (mDevice.isCamera) {
                                CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                            }
                            SystemClock.sleep(500);
                            TaskExecutor.executor.execute(new StartPPPPWithStream(mDevice));
                        }
                        if (mDevice.isCamera) {
                            CPPPPChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                        } else {
                            CPPPPIPCChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                        }
                        // 10 always yields false, even when a restart was just submitted.
                        canReconnect = false;

                    }

                }
                if (mDevice.bleTimeout == 2) {

                    mCamera.startCheckConnect();// 已经有线程在建立连接了，检查连接状态

                } else {
                    result = canReconnect;
                }

                AppLog.logDebugSimple(onItemClicked("")+ "callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + mDevice.bleTimeout);

            }

        } else {
            AppLog.logDebugSimple("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + "mDevice is null");
        }

        return result;
    }

    // 指定次数连接设备
    protected void reconnectWithRetries(DeviceInfo mDevice, int times) {
        // All attempts run on one executor task, so callers return at once.
        Runnable reconnct = new Runnable() {

            @Override
            public void run() {
                // Runs up to times attempts with a 3000 ms sleep after each one; times of zero or
                // less runs none. With times 3 the task takes at least 9 s plus the time of each
                // attempt.
                int remaining = times;
                while (remaining > 0) {
                    MainActivity.isBackgroundRunning = false;

                    ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);

                    // 查找是否有设备连接过
                    if (mDevice != null) {

                        CameraSession mCamera = mDevice.isCamera
                                ? CPPPPChannelManagement.getInstance().getexistCamera(mDevice.deviceUid)
                                : CPPPPIPCChannelManagement.getInstance().getexistCamera(mDevice.deviceUid);
                        if (mCamera != null) {
                            if (mDevice.bleTimeout != 10 && mDevice.bleTimeout != 2 && mDevice.bleTimeout != 0) {
                                try {
                                    // run() is called directly, so each start attempt finishes on
                                    // this worker thread before the 3000 ms sleep begins.
                                    new StartPPPPThreadOne(mDevice).run();
                                } catch (Exception e) {
                                }
                            } else {
                                if (mDevice.bleTimeout == 0) {
                                    long curTime = System.currentTimeMillis();
                                    if (curTime - mCamera.getTimeStartDevice() > 4000) {
                                        if (mDevice.isCamera) {
                                            CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                                        } else {
                                            CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                                        }
                                        SystemClock.sleep(500);
                                        new StartPPPPThreadOne(mDevice).run();

                                    }

                                } else if (mDevice.bleTimeout == 10) {

                                    long curTime = System.currentTimeMillis();
                                    if (curTime - mCamera.getTimeStartDevice() > 10000) {
                                        mDevice.resetToFallbackBle();
                                        if (mDevice.isCamera) {
                                            CPPPPChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                                        } else {
                                            CPPPPIPCChannelManagement.getInstance().StopPPPP(mDevice.deviceUid);
                                        }
                                        SystemClock.sleep(500);
                                        new StartPPPPThreadOne(mDevice).run();

                                    }
                                    if (mDevice.isCamera) {
                                        CPPPPChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                                    } else {
                                        CPPPPIPCChannelManagement.getInstance().Logindevice(mDevice.deviceUid, mDevice.username, mDevice.password);
                                    }

                                }

                            }
                            // A bleTimeout of 2 is the only state that ends the loop early, after
                            // asking the session to check its connection; every other state uses
                            // up all attempts.
                            if (mDevice.bleTimeout == 2) {

                                mCamera.startCheckConnect();// 已经有线程在建立连接了，检查连接状态
                                break;
                            }
                            AppLog.logDebugSimple(onItemClicked("")+ "callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + mDevice.bleTimeout);

                        }

                    } else {
                        AppLog.logDebugSimple("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + "mDevice is null");
                    }
                    remaining--;
                    SystemClock.sleep(3000);
                }

            }
        };
        TaskExecutor.executor.execute(reconnct);
    }

    /**
     * 检查是否有权限访问设备，无权限时给出提示
     * @param mDevice 设备信息
     * @return true表示有权限，false表示无权限
     */

    protected boolean checkPermission(DeviceInfo mDevice) {

        // These three model flags skip the check and always grant access.
        if(DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModel57() || DeviceFeatureFlags.isModel58()){
            return true;
        }

        // Only a non-null device whose isVisible flag is false is refused, with a toast; a null
        // device counts as allowed.
        if (mDevice != null && !mDevice.isVisible) {
            ToastDialogUtil.showToast(this, R.string.NinDeQuanXianBuZuYJXCCCZ);
            return false;
        }
        return true;
    }
    
    /**
     * The IOTC listener callbacks from here on are empty, so subclasses override only the ones
     * they need.
     */
    @Override
    public void onDefenceAreaInfo(AVIOCTRLDEFs.sDefenceAreaInfoType arg0) {
        
    }
    
    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType arg0) {
        
    }

    @Override
	public void onDefenceAreaInfoSet(AVIOCTRLDEFs.sDefenceAreaInfoType arg0) {
	}

    @Override
	public void onSensorInfoSet(AVIOCTRLDEFs.sSensorInfoType arg0) {
		
	}

    @Override
	public void onDefenceAreaInfoUpdate(AVIOCTRLDEFs.sDefenceAreaInfoType arg0) {
		
	}

    @Override
	public void onSensorInfoUpdate(AVIOCTRLDEFs.sSensorInfoType arg0) {
	}

    /**
     * 显示短时提示
     */
    public void showShortToast(int msgId) {
        // Only this overload logs the calling location before showing the toast.
        AppLog.logDebugSimple("showShort>>>>"+onItemClicked("showShort"));
        ToastDialogUtil.showToast(this,msgId);
    }

    /**
     * 显示长时间
     */
    public void showLongToast(int msgId) {
        ToastDialogUtil.showLongToast(this,msgId);
    }

    /**
     * 显示短时提示
     */
    public void showShortToast(String msgId) {
        // The String overloads pass text straight to ToastDialogUtil, while the int overloads pass
        // a resource id.
        ToastDialogUtil.showToast(this,msgId);
    }

    /**
     * 显示长时间
     */
    public void showLongToast(String msgId) {
        ToastDialogUtil.showLongToast(this,msgId);
    }
}
