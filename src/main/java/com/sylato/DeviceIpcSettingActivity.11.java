package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 设备设置界面
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BaseActivity.SensorCallback, ListCallback, PlaybackCallback {

    RelativeLayout alarmRow;
    RelativeLayout autoStatusLayout;

    private TextView modeTv;
    /**
     * Holds the doorbell close delay in seconds (3, 5, 7 or 9) as chosen in the close-time dialog.
     * Any other value, including the initial 0, highlights no row.
     */
    private int recordResolutionIndex;
    /**
     * Highlight index for the record-mode dialog (0, 1 or 2). At -1 no row is highlighted.
     */
    private int flipMode = -1;
    private RelativeLayout bottomLayout;
    private RelativeLayout delayLayout;
    private RelativeLayout rowLayout;
    /**
     * Current video mode. -1 means not yet known, and setVideoMode then sends nothing.
     */
    private int alarmState2 = -1;
    /**
     * Current environment mode, 0–3 in the order used by updateLightFrequencyText. -1 means not
     * yet known, and setEnvironmentMode then sends nothing.
     */
    private int environmentMode = -1;
    private ImageView hintSoundIcon;
    private RelativeLayout irLedRl;
    private TextView environmentText;
    private TextView nameText;
    public int retryCount = 0;
    /**
     * Built from the string "-0.1", so the value is exactly -0.1. new BigDecimal(-0.1f) would
     * carry the float error, -0.100000001490116119384765625.
     */
    BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1f));
    /**
     * Scene value: 2, 1 and 0 select the first, second and third rows of the scene dialog, in that
     * reversed order. -1 highlights none.
     */
    private int irParam = -1;
    private int infraredLightMode = -1;// 0自动  1强开  2强关
    /**
     * 0–2 match the rows of the work-mode dialog. It is set locally as soon as a row is tapped.
     */
    public int doorbellWorkMode = -1;

    private ProgressOverlay loadingDialog;
    private DeviceInfo deviceInfo;
    /**
     * Record-time payload, reused and mutated in place across sends. The first 4 bytes hold the
     * record code as a little-endian int. On model 40, bytes 4–51 are filled as well, so the array
     * needs at least 52 bytes. 64 is passed as its length to SetRecordTimeParam.
     */
    private byte[] deviceIdBytes;

    AVIOCTRLDEFs.SWifiAp wifiAp;

    // Sends message 1 to the handler once no activity has been seen for 60 seconds
    class IdleTimeoutThread extends Thread {
        DeviceIpcSettingActivity activity;
        @Override
        public void run() {
            do {
                long t = System.currentTimeMillis();
                if ((t - activity.lastActiveTime) > 50 * 1000) {
                    boolean alarmWasSent = activity.alarmSent;
                }
                // After 60 seconds without recorded activity, message 1 is posted only if
                // alarmSent is false.
                if ((t - activity.lastActiveTime) > 60 * 1000) {
                    if (!activity.alarmSent) {
                        Message message = new Message();
                        message.what = 1;
                        activity.handler.sendMessage(message);
                        activity.alarmSent = false;
                        // Ends the loop, so at most one message is posted per thread run.
                        activity.finished = true;
                    }

                    // Starts a new 60-second window. When alarmSent is already true, the check
                    // then waits another full window instead of passing again on every loop.
                    activity.lastActiveTime = System.currentTimeMillis();
                }
            } while (!activity.finished);
        }
    }

    /**
     * Sends only a real change. When the current mode is unknown (-1) or equal to mode, nothing is
     * sent and no overlay is shown. The overlay appears only when canShow allows it.
     */
    private void setVideoMode(int mode) {

        if (alarmState2 != -1 && alarmState2 != mode) {
            if (loadingDialog != null && loadingDialog.canShow()) {
                loadingDialog.show();
            }
            CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo.deviceUid, mode);
        }
    }

    /**
     * Maps 0–3 to the four environment labels, in the same order as the dialog rows. Any other
     * value leaves the text as it was.
     */
    private void updateLightFrequencyText(int LightRate) {
        if(0 == LightRate) {
            environmentText.setText(getString(R.string.ShiNei50hz));
        } else if (1 == LightRate) {
            environmentText.setText(getString(R.string.ShiNei60hz));
        } else if (2 == LightRate) {
            environmentText.setText(getString(R.string.ShiWaiMoShi));
        } else if (3 == LightRate){
            environmentText.setText(getString(R.string.YeJianMoShi));
        }
    }

    /**
     * Rows 1–4 select modes 0–3, and the current mode is shown in blue. Tapping a row always
     * closes the dialog. Whether anything is sent is left to setEnvironmentMode, which ignores an
     * unknown or unchanged mode.
     */
    private void showEnvironmentModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        TextView options04Text = (TextView) view.findViewById(R.id.options04_tv);
        title.setText(getString(R.string.HuanJingMoShi) + " " + getText(R.string.XuanZe));
        options01Text.setText(getString(R.string.ShiNei50hz));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.ShiNei60hz));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.ShiWaiMoShi));
        options03Text.setVisibility(View.VISIBLE);
        options04Text.setText(getString(R.string.YeJianMoShi));
        if (environmentMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (environmentMode == 3) {
            options04Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(2);
                dialog.dismiss();
            }
        });

        options04Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnvironmentMode(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same guard as setVideoMode: no request while the mode is unknown (-1) or unchanged.
     */
    private void setEnvironmentMode(int mode) {
        if (environmentMode != -1 && environmentMode != mode) {
            if (loadingDialog != null && loadingDialog.canShow()) {
                loadingDialog.show();
            }
            CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo.deviceUid, mode);
        }
    }

    /**
     * Only all-day recording (1) shows the delay row. Values outside 0–2 change neither the label
     * nor the row.
     */
    private void updateRecordModeText(int videorecord) {
        if (videorecord == 0) {
            modeTv.setText(getString(R.string.GuanBi));
            delayLayout.setVisibility(View.GONE);
        } else if (videorecord == 1) {
            delayLayout.setVisibility(View.VISIBLE);
            modeTv.setText(getString(R.string.QuanTianHouLuXiang));
        } else if (videorecord == 2) {
            modeTv.setText(getString(R.string.BaoJingLuXiang));
            delayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The highlight follows flipMode. The rows send record codes 0, 7 and 3, not the 0/1/2 index
     * that updateRecordModeText reads. If deviceIdBytes is still null, a tap only closes the
     * dialog and nothing is sent.
     */
    private void showRecordModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.LuXiangSheZhi));
        if (DeviceFeatureFlags.isWtwPackage()) {
            options01Text.setText(getString(R.string.GuanBiLuXiang));
        } else {
            options01Text.setText(getString(R.string.GuanBi));
        }
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.QuanTianHouLuXiang));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.BaoJingLuXiang));
        options03Text.setVisibility(View.VISIBLE);

        if (flipMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (flipMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (flipMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }


        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deviceIdBytes != null) {
                    // Closing writes only the 4-byte code. Bytes 4–51 keep whatever the previous
                    // send left there.
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, deviceIdBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceIdBytes != null) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, deviceIdBytes, 0, 4);
                    // On model 40, all 48 bytes after the code are set to 0xFF before sending.
                    if (DeviceFeatureFlags.isModel40()) {
                        byte[] recordResolutionData = new byte[48];
                        Arrays.fill(recordResolutionData, (byte) 0xFF);
                        System.arraycopy(recordResolutionData, 0, deviceIdBytes, 4, 48);
                    }
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceIdBytes != null) {
                    // Alarm recording uses code 3 in the first 4 bytes, little-endian, and follows
                    // the same model-40 fill as all-day recording.
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, deviceIdBytes, 0, 4);
                    if (DeviceFeatureFlags.isModel40()) {
                        byte[] recordResolutionData = new byte[48];
                        Arrays.fill(recordResolutionData, (byte) 0xFF);
                        System.arraycopy(recordResolutionData, 0, deviceIdBytes, 4, 48);
                    }
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, deviceIdBytes, 64);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSceneModeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose,
                (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.ChangJingMoShi));

        // Only the labels depend on the video mode. Row n sends the same scene value in both
        // cases.
        if (deviceInfo.getVideoMode() == 1) {
            options01Text.setText(getString(R.string.QiangZhiBaiGuang));
            options01Text.setVisibility(View.VISIBLE);
            options02Text.setText(getString(R.string.HongWaiYeShi));
            options02Text.setVisibility(View.VISIBLE);
            options03Text.setText(getString(R.string.ZhiNengQuanCai));
            options03Text.setVisibility(View.VISIBLE);
        } else {
            options01Text.setText(getString(R.string.BaiTianMoShi));
            options01Text.setVisibility(View.VISIBLE);
            options02Text.setText(getString(R.string.YeJianMoShi));
            options02Text.setVisibility(View.VISIBLE);
            options03Text.setText(getString(R.string.ZiDong));
            options03Text.setVisibility(View.VISIBLE);
        }


        // The mapping is reversed: value 2 is the first row and value 0 is the third.
        if (irParam == 2) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (irParam == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (irParam == 0) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrParam(2);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrParam(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Doorbell close delay of 3, 5, 7 or 9 seconds. The chosen value is stored before it is sent,
     * and no loading overlay is shown.
     */
    public void showDoorbellCloseTimeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);
        TextView options04Text = (TextView) view.findViewById(R.id.options04_tv);

        title.setText(getString(R.string.ShangSuoShiJian));
        options01Text.setText(getString(R.string.Miao3));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.Miao5));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.Miao7));
        options03Text.setVisibility(View.VISIBLE);
        options04Text.setText(getString(R.string.Miao9));
        options04Text.setVisibility(View.VISIBLE);

        if (recordResolutionIndex == 3) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordResolutionIndex == 5) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordResolutionIndex == 7) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if(recordResolutionIndex == 9){
            options04Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request, so the next time the dialog opens it highlights this
                // choice even if the device never confirms.
                recordResolutionIndex = 3;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 3);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordResolutionIndex = 5;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 5);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordResolutionIndex = 7;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 7);
                dialog.dismiss();
            }
        });

        options04Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordResolutionIndex = 9;
                CPPPPIPCChannelManagement.getInstance().setDorrbellDelayCloseTime(deviceInfo.deviceUid, 9);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Work mode 0–2, one per row. The field is updated before the request and no overlay is shown,
     * so the highlight reflects the last tap, not a confirmed device state.
     */
    public void showDoorbellWorkModeDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.GongZuoMoShi));
        options01Text.setText(getString(R.string.PuTong));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.GaoHaoDianMoShi));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.ShenDianMoShi));
        options03Text.setVisibility(View.VISIBLE);

        if (doorbellWorkMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (doorbellWorkMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (doorbellWorkMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 0;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 1;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorbellWorkMode = 2;
                CPPPPIPCChannelManagement.getInstance().setDoorbellWorkMode(deviceInfo.deviceUid, 2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The row order matches infraredLightMode: 0 auto, 1 forced on, 2 forced off. Each tap passes
     * that value to setIrLedParam and closes the dialog.
     */
    private void showInfraredLightDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        dialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01Text = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02Text = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03Text = (TextView) view.findViewById(R.id.options03_tv);

        title.setText(getString(R.string.HongWaiDengMoShi));
        options01Text.setText(getString(R.string.ZiDong));
        options01Text.setVisibility(View.VISIBLE);
        options02Text.setText(getString(R.string.QiangKai));
        options02Text.setVisibility(View.VISIBLE);
        options03Text.setText(getString(R.string.QiangGuan));
        options03Text.setVisibility(View.VISIBLE);

        // At -1 (not yet known) no row is highlighted.
        if (infraredLightMode == 0) {
            options01Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (infraredLightMode == 1) {
            options02Text.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (infraredLightMode == 2) {
            options03Text.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrLedParam(0);
                dialog.dismiss();
            }
        });

        options02Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setIrLedParam(1);
                dialog.dismiss();
            }
        });

        options03Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
