/*
 * Builds and shows the app's modal screens through one shared instance: full-screen and
 * transparent Dialogs for camera reset, connecting progress and delete confirmation; wheel pickers
 * that turn a chosen label into seconds; AlertDialog option lists that send the chosen setting to
 * a camera through CPPPPIPCChannelManagement; and a full-screen PopupWindow menu. Callers get the
 * object from getInstance, pass an Activity context and a listener, and receive results through
 * DialogActionListener, PopupSelectListener or TimePickListener. The latest Dialog, PopupWindow
 * and listener live in fields, so dismissDialogs can close them; three show methods call it first.
 * The PIR delay list reads a label captured by the doorbell popup menu, so that menu must be built
 * first.
 */
package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.widget.DatePiView;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the fields below, no state carries from one dialog to the next. Each show method
 * inflates fresh views and wires fresh listeners on every call.
 */
public class DialogManager {

    /**
     * Receives the zero-based choice from showPopupSettingMenu. In the plain menu it is the row
     * position in the data array; in the doorbell layout it is 0 or 1 for the two work-mode rows.
     */
    public interface PopupSelectListener
    {
        void onItemSelected(int position);
    }

    /**
     * Results from the reset, connecting, delete and confirm dialogs and from the device option
     * lists. In the Dialog-based confirm handlers onConfirm runs before the dialog closes. The
     * AlertDialog option lists close first and then call onConfirm. onDismiss comes from the
     * back-key handlers or from dismissDialogs.
     */
    public interface DialogActionListener {
        void onConfirm();
        void onCancel();
        void onDismiss();
    }

    /**
     * Single shared object, created on the first getInstance call. It is volatile so a thread that
     * reads it as non-null also sees it fully constructed.
     */
    private static volatile DialogManager instance;

    /**
     * Last popup built by showPopupSettingMenu. The row handlers, the back-key handlers and
     * dismissDialogs close it through this field.
     */
    PopupWindow popupWindow = null;
    /**
     * Most recent Dialog from the Dialog-based show methods. The click handlers in those methods
     * read this field at click time, so they act on whatever dialog it holds at that moment.
     */
    private Dialog dialog;
    /**
     * Callback stored only by the three methods that call dismissDialogs first. dismissDialogs
     * calls its onDismiss after it closes a showing dialog.
     */
    private DialogActionListener listener;
    /**
     * Weak handle on the caller's context. Each method rebuilds it and reads it back at once,
     * while the method's own context parameter still holds the object, so get() is non-null there.
     */
    private WeakReference<Context> contextRef;
    /**
     * When true, showPopupSettingMenu inflates the doorbell work-mode layout instead of the plain
     * list.
     */
    private boolean doorbellMode;
    private TextView pirDelayTv;
    /**
     * Both delay labels come from the doorbell layout and are replaced each time that popup is
     * built. showPirSensitivityDialog parses pirDelayTv2 as whole seconds to mark the current
     * option.
     */
    private TextView pirDelayTv2;
    /**
     * UID that the doorbell branch of the popup uses to look up the device and to request its
     * battery level.
     */
    private String deviceUid;

    // 懒汉式单例
    public static synchronized DialogManager getInstance() {
        // The whole method is synchronized, so the first caller creates the instance and every
        // later call returns that same object.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 摄像头恢复出厂 Dialog
     * @param context
     * @param shakeHorizontally
     */
    public void showCameraResetDialog(Context context, boolean shakeHorizontally, DialogActionListener callback) {
        // The old popup and dialog are closed, and the old listener is notified, before the field
        // below is overwritten with the new callback. The order matters because dismissDialogs
        // reads listener.
        dismissDialogs();

        listener = callback;

        contextRef = new WeakReference<>(context);
        // Uses the full-screen style. The context must be an Activity, because the show guard
        // below casts it.
        dialog = new Dialog(contextRef.get(), R.style.dialog_fullscreen);

        // shakeHorizontally only picks between two layouts, and both must contain
        // camera_reset_next.
        int layoutId = shakeHorizontally ? R.layout.camera_reset : R.layout.camera_reset2;
        View contentView = dialog.getLayoutInflater().inflate(layoutId, null);
        // The next button reports onConfirm first, then closes the dialog held by the field.
        contentView.findViewById(R.id.camera_reset_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });
        // Outside taps are ignored, so the next button and the back key are the only ways out.
        dialog.setCanceledOnTouchOutside(false);
        // Content is attached before show, so the dialog opens with its layout.
        dialog.setContentView(contentView);
        // Shows only while the Activity is not finishing and the dialog is not already showing.
        // Otherwise the dialog is built and stored but stays hidden.
        if(((Activity)contextRef.get()).isFinishing() == false &&dialog.isShowing() == false)
            dialog.show();
        // Attached after show; the listener still receives every later key event while the dialog
        // is open.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed. It closes the popup if one is showing, then closes this dialog
                // and reports onDismiss rather than onConfirm. Here dialog is the handler
                // parameter, not the field. Every other key returns false and keeps its normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        if (callback != null) callback.onDismiss();
                    }
                    return true;
                } else {
                    return false;// The monitor listens to all events, the key is returned to false to pass
                    // If it is true, it will not continue to pass.
                }
            }
        });
    }

    /**
     * 蓝牙 / WiFi 配置中 Dialog
     * @param context
     * @param step1Visible
     */
    public void showBleConnectingDialog(Context context, boolean step1Visible, DialogActionListener callback) {
        // Same replace-then-store order as the reset dialog: old UI closed and old listener
        // notified before callback is saved.
        dismissDialogs();

        listener = callback;

        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(), R.style.dialog_fullscreen);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.ble_connecting, null);
        // The back arrow in this layout reports onConfirm, not onCancel, and then closes the
        // dialog.
        contentView.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });
        // When step1Visible is false, the first step row is removed from layout with GONE, not
        // just made invisible.
        if (!step1Visible) {
            contentView.findViewById(R.id.step1_ll).setVisibility(View.GONE);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        if(((Activity)contextRef.get()).isFinishing() == false &&dialog.isShowing() == false)
            dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes any stored popup, then this dialog, then reports onDismiss, and
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        if (callback != null) callback.onDismiss();
                    }
                    return true;
                } else {
                    return false;// The monitor listens to all events, the key is returned to false to pass
                    // If it is true, it will not continue to pass.
                }
            }
        });
    }

    /**
     * 设备删除 Dialog
     * @param context
     * @param message
     * @param contact
     * @param callback
     */
    public void showDeviceDeleteDialog(Context context, String message, String contact, DialogActionListener callback) {
        // Same replace-then-store order as the other two full-screen dialogs.
        dismissDialogs();

        listener = callback;

        contextRef = new WeakReference<>(context);
        // Transparent theme over dialog_device_del, the layout shared with the Alt variant and
        // showSimpleConfirmDialog.
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del,null);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content);
        TextView tv2 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView btnComfirm = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        // Of the three content lines only the third is shown; it carries contact.
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.VISIBLE);
        TextView tv = (TextView) contentView.findViewById(R.id.text_title);
        // "" + message turns null into the text null, but the branch below hides the title in that
        // case, so that text is never seen.
        tv.setText(""+message);
        if(message==null || message.isEmpty()) {
            tv.setText(""+message);
            tv.setVisibility(View.GONE);
        }
        tv3.setText(""+contact );
        // Cancel closes first and then reports onCancel. Confirm below does the reverse: it
        // reports first and closes after.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.onCancel();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        if(((Activity)contextRef.get()).isFinishing() == false &&dialog.isShowing() == false)
            dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes any stored popup, then this dialog, then reports onDismiss, and
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        if (callback != null) callback.onDismiss();
                    }
                    return true;
                } else {
                    return false;// The monitor listens to all events, the key is returned to false to pass
                    // If it is true, it will not continue to pass.
                }
            }
        });
    }

    /**
     * 设备删除 Dialog (简易版)
     * @param context
     * @param message
     * @param contact
     * @param callback
     */
    public void showDeviceDeleteDialogAlt(Context context, String message, String contact, DialogActionListener callback) {
        // This variant neither calls dismissDialogs nor stores callback in listener, so a dialog
        // already up stays open underneath. It also shows without the finishing check and sets no
        // back-key handler.
        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del,null);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content);
        TextView tv2 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView btnComfirm = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.VISIBLE);

        // The separator and cancel button are forced visible here. showSimpleConfirmDialog hides
        // both from the same layout.
        ImageView separator = (ImageView)contentView.findViewById(R.id.separator);
        separator.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        TextView tv = (TextView) contentView.findViewById(R.id.text_title);
        // message only decides whether the title is hidden; a non-empty message is not written
        // into the title here.
        if(message==null || message.isEmpty()) {
            tv.setText(""+message);
            tv.setVisibility(View.GONE);
        }
        tv3.setText(""+contact );
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.onCancel();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Receives a duration in whole seconds from the three picker dialogs.
     */
    public interface TimePickListener{
        void onTimeSelected(int time);
    }

    /**
     * 时间选择 Dialog
     * @param context
     * @param title
     * @param timeListener
     */
    public void showTimePickerDialog(Context context, String title , TimePickListener timeListener) {
        // One wheel of duration labels. The hour and second wheels and both unit labels are
        // hidden, leaving only min_pv visible, although all three wheels receive the same data.
        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview,null);
        dialog.setCanceledOnTouchOutside(false);
        DatePiView hoursPv =  (DatePiView)contentView.findViewById(R.id.hours_pv);
        DatePiView minPv = (DatePiView) contentView.findViewById(R.id.min_pv);
        DatePiView secPv = (DatePiView) contentView.findViewById(R.id.sec_pv);

        View hourTv = contentView.findViewById(R.id.hours_pv_tv);
        hourTv.setVisibility(View.GONE);
        View minTv = contentView.findViewById(R.id.min_pv_tv);
        minTv.setVisibility(View.GONE);

        List<String> mSeconds = new ArrayList<>();
        // sLabels and labelSeconds are parallel 13-entry arrays: the label at index i is worth
        // labelSeconds[i] seconds. For example, "2M" at index 11 maps to 120.
        final String[] sLabels = {
                "10s", "15s", "20s", "25s",
                "30s", "35s", "40s", "45s",
                "50s", "55s", "1M", "2M", "3M"};
        final int[] labelSeconds = {10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 120, 180};
        for (int i = 0; i < sLabels.length; i++) {
            mSeconds.add(sLabels[i]);
        }

        secPv.setVisibility(View.GONE);
        hoursPv.setVisibility(View.GONE);
        // Every wheel starts at index 0, so the dialog opens on "10s".
        hoursPv.setData(mSeconds);
        minPv.setData(mSeconds);
        secPv.setData(mSeconds);
        hoursPv.setSelected(0);//设置默认数据显示为0
        minPv.setSelected(0);
        secPv.setSelected(0);
        TextView cannel = (TextView) contentView.findViewById(R.id.change_cancel);
        TextView sure = (TextView) contentView.findViewById(R.id.change_ok);
        TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
        setting_title_tv.setText("" + title);

        // Cancel only closes the dialog; no listener is called.
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the visible wheel's selected text back to its index. If no label matches,
                // selectIndex stays 0 and 10 seconds is reported. Example: selecting "1M" gives
                // index 10 and date 60.
                int selectIndex = 0;
                for(int i=0; i< sLabels.length; i++){
                    if(sLabels[i].equals(minPv.getmCurrentSelectedString())) {
                        selectIndex = i;
                        break;
                    }
                }
                int date = labelSeconds[selectIndex];
                AppLog.logDebugSimple( selectIndex + "  选择时间为：showTimePickDialog date:" + date);
                if (timeListener != null) {
                    timeListener.onTimeSelected(date);
                }
                // The listener runs before the dialog closes.
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 定时拍摄间隔时间选择 Dialog
     * @param context
     * @param title
     * @param timeListener
     */
    public void showIntervalPickerDialog(Context context, String title , TimePickListener timeListener) {
        // Same single-wheel layout as showTimePickerDialog, with a longer 18-entry table that
        // starts at 5 seconds.
        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview,null);
        dialog.setCanceledOnTouchOutside(false);
        DatePiView hoursPv =  (DatePiView)contentView.findViewById(R.id.hours_pv);
        DatePiView minPv = (DatePiView) contentView.findViewById(R.id.min_pv);
        DatePiView secPv = (DatePiView) contentView.findViewById(R.id.sec_pv);

        View hourTv = contentView.findViewById(R.id.hours_pv_tv);
        hourTv.setVisibility(View.GONE);
        View minTv = contentView.findViewById(R.id.min_pv_tv);
        minTv.setVisibility(View.GONE);

        List<String> mSeconds = new ArrayList<>();
        final String[] sLabels = {
                "5s", "10s", "15s", "20s",
                "25s", "30s", "35s", "40s",
                "45s", "50s", "55s", "1M",  "5M",  "10M", "15M", "20M", "25M", "30M"};
        // Parallel to sLabels: "5M" at index 12 maps to 60*5 = 300, and "30M" at index 17 maps to
        // 1800. An unmatched selection falls back to index 0, which is 5 seconds.
        final int[] labelSeconds = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 60*5, 60*10, 60*15, 60*20, 60*25, 60*30};
        for (int i = 0; i < sLabels.length; i++) {
            mSeconds.add(sLabels[i]);
        }

        secPv.setVisibility(View.GONE);
        hoursPv.setVisibility(View.GONE);
        // The wheels start at index 0, so the dialog opens on "5s".
        hoursPv.setData(mSeconds);
        minPv.setData(mSeconds);
        secPv.setData(mSeconds);
        hoursPv.setSelected(0);//设置默认数据显示为0
        minPv.setSelected(0);
        secPv.setSelected(0);
        TextView cannel = (TextView) contentView.findViewById(R.id.change_cancel);
        TextView sure = (TextView) contentView.findViewById(R.id.change_ok);
        TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
        setting_title_tv.setText("" + title);

        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label lookup is the same as in showTimePickerDialog, including the fallback to
                // index 0.
                int selectIndex = 0;
                for(int i=0; i< sLabels.length; i++){
                    if(sLabels[i].equals(minPv.getmCurrentSelectedString())) {
                        selectIndex = i;
                        break;
                    }
                }
                int date = labelSeconds[selectIndex];
                AppLog.logDebugSimple( selectIndex + "  选择时间为：showTimePickDialog date:" + date);
                if (timeListener != null) {
                    timeListener.onTimeSelected(date);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 时间时钟选择 Dialog
     * @param context
     * @param title
     * @param listener
     */
    public void showHourMinuteSecondPicker(Context context, String title , TimePickListener listener) {
        // Uses all three wheels: hours 00 to 23, minutes and seconds 00 to 59.
        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview,null);
        dialog.setCanceledOnTouchOutside(false);
        DatePiView hoursPv =  (DatePiView)contentView.findViewById(R.id.hours_pv);
        DatePiView minPv = (DatePiView) contentView.findViewById(R.id.min_pv);
        DatePiView secPv = (DatePiView) contentView.findViewById(R.id.sec_pv);

        List<String> mHours = new ArrayList<>();
        List<String> mSeconds = new ArrayList<>();
        // One pass fills both lists. Each entry is two digits with a leading zero, so position i
        // shows the number i, and the hour list stops after 23.
        for (int i = 0; i < 60; i++) {
            if(i<24){
                mHours.add( (i<10? ("0"+i): (""+i)) );
            }
            mSeconds.add((i<10? ("0"+i): (""+i)));
        }

        // Each wheel starts at 00, so confirming without scrolling reports 0.
        hoursPv.setData(mHours);
        minPv.setData(mSeconds);
        secPv.setData(mSeconds);
        hoursPv.setSelected(0);//设置默认数据显示为0
        minPv.setSelected(0);
        secPv.setSelected(0);
        TextView cannel = (TextView) contentView.findViewById(R.id.change_cancel);
        TextView sure = (TextView) contentView.findViewById(R.id.change_ok);
        TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
        setting_title_tv.setText("" + title);

        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums the wheels into seconds as hours*3600 + seconds + minutes*60. For 01:02:03
                // that is 3600 + 3 + 120 = 3723; the largest result, 23:59:59, is 86399.
                int date = hoursPv.getmCurrentSelectedInt() * 3600 + secPv.getmCurrentSelectedInt() + minPv.getmCurrentSelectedInt() * 60;
                AppLog.logDebugSimple("  选择时间为：showTimePickDialog date:" + date);
                if (listener != null) {
                    listener.onTimeSelected(date);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 简易提示 Dialog
     * @param context
     * @param message
     * @param contact
     * @param callback
     */
    public void showSimpleConfirmDialog(Context context, String message, String contact, DialogActionListener callback) {
        // Same layout as the delete dialogs, reduced to one button. There is no dismissDialogs
        // call, no stored listener and no finishing check.
        contextRef = new WeakReference<>(context);
        dialog = new Dialog(contextRef.get(),R.style.Theme_Transparent);
        View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del,null);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content);
        TextView tv2 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
        TextView btnComfirm = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.VISIBLE);
        ImageView separator = (ImageView)contentView.findViewById(R.id.separator);
        // With the separator and cancel GONE, confirm is the only button. The cancel handler below
        // stays attached but cannot be tapped.
        separator.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        TextView tv = (TextView) contentView.findViewById(R.id.text_title);
        // Unlike the delete dialogs, the title is always shown, so a null message appears as the
        // text null.
        tv.setText(""+message);
        tv3.setText(""+contact );
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.onCancel();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 任意选项 PopupWindow
     * @param context
     * @param data
     * @param currentIndex
     * @param title
     * @param listener
     */
    public void showPopupSettingMenu(Context context, String[] data, int currentIndex, String title, PopupSelectListener listener) {
        // Both branches must inflate a layout containing back, title and left_ll, because the
        // shared code after the if looks them up without null checks.
        View contentView;
        if(doorbellMode) {
            // The device lookup and the battery request both use the deviceUid field. dev is kept
            // for the PIR delay row below.
            DeviceInfo dev = DeviceListFragment.getDeviceByUid(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceUid);//获取电量
            //门铃布放模式弹窗
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_doorbell_work_mode, null);
            // 省电模式
            RelativeLayout doorbell_saving_power_rel = (RelativeLayout)contentView.findViewById(R.id.doorbell_saving_power_rel);
            ImageView doorbell_saving_power_img = (ImageView)contentView.findViewById(R.id.doorbell_saving_power_img);
            RelativeLayout doorbell_smart_rel = (RelativeLayout)contentView.findViewById(R.id.doorbell_smart_rel);
            ImageView doorbell_smart_img = (ImageView)contentView.findViewById(R.id.doorbell_smart_img);
            // pir延时
            RelativeLayout pir_change_timedelay_ll = (RelativeLayout) contentView.findViewById(R.id.pir_change_timedelay_ll);
            // Stored in fields so that showPirSensitivityDialog can read pirDelayTv2 after this
            // method returns.
            pirDelayTv = (TextView) contentView.findViewById(R.id.pir_change_timedelay_tv);
            pirDelayTv2 = (TextView) contentView.findViewById(R.id.pir_change_timedelay_tv2);
            // The mode is reported first, then the check mark moves to the chosen row, then the
            // popup closes. popupWindow is assigned below, before any tap can happen.
            doorbell_saving_power_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemSelected(0);
                    doorbell_saving_power_img.setVisibility(View.VISIBLE);
                    doorbell_smart_img.setVisibility(View.GONE);
                    popupWindow.dismiss(); // 选择省电模式
                }
            });
            doorbell_smart_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemSelected(1);
                    doorbell_saving_power_img.setVisibility(View.GONE);
                    doorbell_smart_img.setVisibility(View.VISIBLE);
                    popupWindow.dismiss(); // 选择智能模式
                }
            });
            // Opens the delay list on top of this popup without closing the popup.
            pir_change_timedelay_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPirSensitivityDialog(context,dev);
                }
            });
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.popo_device_setting, null);
            // The adapter marks currentIndex with a check icon; null data yields an empty list.
            SettingAdapter adapter  = new SettingAdapter();
            adapter.setItems(data,currentIndex);
            ListView lv = (ListView) contentView.findViewById(R.id.list);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the row index into data.
                    if(listener!=null)
                        listener.onItemSelected(position);
                    popupWindow.dismiss();
                }
            });
        }
        // Fills the screen and is focusable, so it takes key input while it is shown.
        final PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setContentView(contentView);
        // Stored before showing, so the row handlers and dismissDialogs can reach this popup.
        popupWindow = window;
        window.setBackgroundDrawable(new BitmapDrawable());
        ImageView backImg = (ImageView) contentView.findViewById(R.id.back);
        backImg.setImageResource(R.drawable.selector_back_img);
        backImg.setVisibility(View.VISIBLE);
        TextView selectTitletv = (TextView) contentView.findViewById(R.id.title);
        // "" + title shows the text null when title is null.
        selectTitletv.setText(""+title);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        // Both the back image and left_ll close this popup through the local reference rather than
        // the field.
        View leftLL = contentView.findViewById(R.id.left_ll);
        leftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        // Anchored to the Activity's decor view only to obtain a window token. Gravity.TOP with
        // 0,0 places it at the top.
        window.showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.TOP, 0, 0);
    }

    /**
     * 人体红外报警 Dialog
     * @param context
     * @param deviceInfo
     */
    public void showPirSensitivityDialog(Context context, DeviceInfo deviceInfo) {
        // Five-option delay list built from the shared item_ipc_setting_choose layout. The order
        // 30, 60, 300, 600, 900 seconds matches between the highlight switch and the click
        // handlers. The AlertDialog is kept only in the local d, so dismissDialogs cannot close
        // it.
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);//30S
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);//1M
        TextView pir_setting_tv2 = (TextView) textEntryView.findViewById(R.id.options03_tv);//5M
        TextView pir_setting_tv3 = (TextView) textEntryView.findViewById(R.id.options04_tv);//10M
        TextView pir_setting_tv4 = (TextView) textEntryView.findViewById(R.id.options05_tv);//15M
        holder_title_tv.setText(context.getString(R.string.HongWaiBaoJingShiYan));
        pir_setting_tv0.setText(context.getString(R.string.s30));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(context.getString(R.string.min1));
        pir_setting_tv1.setVisibility(View.VISIBLE);
        pir_setting_tv2.setText(context.getString(R.string.min5));
        pir_setting_tv2.setVisibility(View.VISIBLE);
        pir_setting_tv3.setText(context.getString(R.string.min10));
        pir_setting_tv3.setVisibility(View.VISIBLE);
        pir_setting_tv4.setText(context.getString(R.string.min15));
        pir_setting_tv4.setVisibility(View.VISIBLE);

        // Requires that the doorbell popup has been built, so pirDelayTv2 is set, and that its
        // trimmed text is a whole number. Otherwise this line throws before the dialog appears.
        int pirMirror = Integer.parseInt(pirDelayTv2.getText().toString().trim());
        // Only an exact match highlights an option; for example, a label of 45 leaves all five
        // uncolored.
        switch (pirMirror){
            case 30:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 60:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 300:
                pir_setting_tv2.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 600:
                pir_setting_tv3.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 900:
                pir_setting_tv4.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        // Each option stores pirMirror locally, then sends the same value with pirSensitivity
        // unchanged and a fixed 0. pirDelayTv2 is not updated here, so the next opening highlights
        // from whatever that label then says.
        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirMirror = (short)30;
                CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short)30);
                if (d != null  &&  d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirMirror = (short)60;
                CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short)60);
                if (d != null  &&  d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        pir_setting_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirMirror = (short)300;
                CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short)300);
                if (d != null  &&  d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        pir_setting_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirMirror = (short)600;
                CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short)600);
                if (d != null  &&  d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        pir_setting_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirMirror = (short)900;
                CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.deviceUid, deviceInfo.pirSensitivity, 0, (short)900);
                if (d != null  &&  d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        d.show();
    }

    /**
     * [自动关闭WiFi]  Dialog
     * @param context
     * @param deviceInfo
     * @param callback
     */
    public void showWifiAutoOffDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        // Three options of 1, 2 and 3 minutes, sent to the device as 60, 120 and 180 seconds.
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        TextView pir_setting_tv2 = (TextView) textEntryView.findViewById(R.id.options03_tv);
        holder_title_tv.setText(context.getString(R.string.ZiDongGuanBiWiFi));
        // Each label is a digit followed by the localized minute string.
        pir_setting_tv0.setText("1" + context.getString(R.string.FenZhong));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText("2" + context.getString(R.string.FenZhong));
        pir_setting_tv1.setVisibility(View.VISIBLE);
        pir_setting_tv2.setText("3" + context.getString(R.string.FenZhong));
        pir_setting_tv2.setVisibility(View.VISIBLE);

        // Integer division picks the current option. 120 gives case 2, and so does 179. Values
        // under 60, or 240 and above, highlight nothing.
        switch (deviceInfo.whitelightMode/60)
        {
            case 1:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 2:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 3:
                pir_setting_tv2.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        // Sends the value, closes the dialog, then reports onConfirm. deviceInfo is not changed
        // here, unlike in the PIR delay and mode dialogs.
        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(deviceInfo.deviceUid, 1 * 60);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(deviceInfo.deviceUid, 2 * 60);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(deviceInfo.deviceUid, 3 * 60);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * 定时拍摄  Dialog
     * @param context
     * @param deviceInfo
     * @param callback
     */
    public void showShootingGapDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        holder_title_tv.setText(context.getString(R.string.DingShiPaiShe));
        pir_setting_tv0.setText(" " + context.getString(R.string.Kai));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(" " + context.getString(R.string.Guan));
        pir_setting_tv1.setVisibility(View.VISIBLE);

        // timedShooting 1 means on and highlights the first option. 0 means off and highlights the
        // second. The on/off order is reversed relative to the switch cases.
        switch (deviceInfo.timedShooting)
        {
            case 0:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 1:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timedShootingGap is passed through unchanged, so only the on/off flag changes on the
                // device.
                CPPPPIPCChannelManagement.getInstance().setShootingGap(deviceInfo.deviceUid, 1, deviceInfo.timedShootingGap);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setShootingGap(deviceInfo.deviceUid, 0, deviceInfo.timedShootingGap);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * 相机灵敏度 Dialog
     * @param context
     * @param deviceInfo
     * @param callback
     */
    public void showPirSensitivityLevelDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        // Three levels listed in the layout's option order. How the current one is found depends
        // on DeviceFeatureFlags.isModel58.
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        TextView pir_setting_tv2 = (TextView) textEntryView.findViewById(R.id.options03_tv);
        holder_title_tv.setText(context.getString(R.string.HongWaiBaoJingLingMinD));
        pir_setting_tv0.setText(context.getString(R.string.Gao));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(context.getString(R.string.Zhong));
        pir_setting_tv1.setVisibility(View.VISIBLE);
        pir_setting_tv2.setText(context.getString(R.string.Di));
        pir_setting_tv2.setVisibility(View.VISIBLE);

        // On that model the current level comes from ranges of pirSensitivityLevel. Below 70 marks
        // the third option, 70 to 159 the second, 160 to 254 the first; 255 or more marks nothing.
        boolean showDisance = DeviceFeatureFlags.isModel58();
        if(showDisance) {
            if(deviceInfo.pirSensitivityLevel < 70) {
                pir_setting_tv2.setTextColor(context.getResources().getColor(R.color.blue_light));
            } else if(deviceInfo.pirSensitivityLevel < 160) {
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
            } else if(deviceInfo.pirSensitivityLevel < 255) {
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
            }
        } else {
            // Other models match the exact pirSensitivity codes 20, 40 and 120 for the first,
            // second and third options.
            switch (deviceInfo.pirSensitivity) {
                case 20:
                    pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                    break;
                case 40:
                    pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                    break;
                case 120:
                    pir_setting_tv2.setTextColor(context.getResources().getColor(R.color.blue_light));
                    break;
            }
        }

        // The model check is repeated at click time. On that model the first option sends 250,
        // which falls in the 160 to 254 range above, so reopening marks it again. Other models
        // send 20. deviceInfo is not changed by any option here.
        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceFeatureFlags.isModel58()){
                    CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(deviceInfo.deviceUid, 250);
                } else {
                    CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(deviceInfo.deviceUid, 20);
                }
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 150 and 50 fall in the middle and lowest ranges used for the highlight, so each
                // choice is marked again when the dialog is reopened.
                if(DeviceFeatureFlags.isModel58()){
                    CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(deviceInfo.deviceUid, 150);
                } else {
                    CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(deviceInfo.deviceUid, 40);
                }
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceFeatureFlags.isModel58()){
                    CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(deviceInfo.deviceUid, 50);
                } else {
                    CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(deviceInfo.deviceUid, 120);
                }
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * 拍摄模式 Dialog
     * @param context
     * @param deviceInfo
     * @param callback
     */
    public void showPirModeDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        // pirEnable 0 marks the first option and 1 marks the second; any other value highlights
        // nothing.
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        holder_title_tv.setText(context.getString(R.string.PaiSheMoShi));
        pir_setting_tv0.setText(" " + context.getString(R.string.DingShiPaiShe));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(" " + context.getString(R.string.PIRChuFaPaiS));
        pir_setting_tv1.setVisibility(View.VISIBLE);

        switch (deviceInfo.pirEnable)
        {
            case 0:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 1:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local field is updated before the command and before onConfirm, so a caller
                // reading deviceInfo in onConfirm sees the new mode.
                deviceInfo.pirEnable = 0;
                CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceInfo.deviceUid, 0);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceInfo.pirEnable = 1;
                CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceInfo.deviceUid, 1);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * 录像开关 Dialog
     * @param context
     * @param deviceInfo
     * @param callback
     */
    public void showRecordDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        // The on/off pair is read from timedRecord, where 1 means on and 0 means off. The title
        // reuses the timed-capture string.
        holder_title_tv.setText(context.getString(R.string.DingShiPaiShe));
        pir_setting_tv0.setText(" " + context.getString(R.string.Kai));
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(" " + context.getString(R.string.Guan));
        pir_setting_tv1.setVisibility(View.VISIBLE);

        switch (deviceInfo.timedRecord)
        {
            case 0:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 1:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns recording on while passing both stored start and end pairs unchanged. The
                // off option below sends the same pairs with 0.
                CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid, 1, deviceInfo.timedRecordStart1, deviceInfo.timedRecordEnd1, deviceInfo.timedRecordStart2, deviceInfo.timedRecordEnd2);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.deviceUid, 0, deviceInfo.timedRecordStart1, deviceInfo.timedRecordEnd1, deviceInfo.timedRecordStart2, deviceInfo.timedRecordEnd2);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * 定时拍照间隔
     * @param context
     * @param deviceInfo
     */
    public void showCaptureIntervalDialog(Context context, DeviceInfo deviceInfo, DialogActionListener callback) {
        // Three capture intervals written into afMaxAmp. As in the other option lists, d is local
        // and the callback follows the close.
        final AlertDialog d = new AlertDialog.Builder(context).create();
        LayoutInflater factory = d.getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.item_ipc_setting_choose, null);
        d.setView(textEntryView);
        TextView holder_title_tv = (TextView) textEntryView.findViewById(R.id.setting_title_tv);
        TextView pir_setting_tv0 = (TextView) textEntryView.findViewById(R.id.options01_tv);
        TextView pir_setting_tv1 = (TextView) textEntryView.findViewById(R.id.options02_tv);
        TextView pir_setting_tv2 = (TextView) textEntryView.findViewById(R.id.options03_tv);
        holder_title_tv.setText(context.getString(R.string.PaiZhaoJianGe));
        pir_setting_tv0.setText(" 1S");
        pir_setting_tv0.setVisibility(View.VISIBLE);
        pir_setting_tv1.setText(" 2S");
        pir_setting_tv1.setVisibility(View.VISIBLE);
        pir_setting_tv2.setText(" 3S");
        pir_setting_tv2.setVisibility(View.VISIBLE);

        // afMaxAmp holds the interval in seconds, 1 to 3. Any other value highlights nothing.
        switch (deviceInfo.afMaxAmp)
        {
            case 1:
                pir_setting_tv0.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 2:
                pir_setting_tv1.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
            case 3:
                pir_setting_tv2.setTextColor(context.getResources().getColor(R.color.blue_light));
                break;
        }

        pir_setting_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be assigned before the call, because setCaptureNs reads deviceInfo.afMaxAmp
                // as its argument. lensParam is passed through unchanged.
                deviceInfo.afMaxAmp = 1;
                CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, deviceInfo.lensParam, deviceInfo.afMaxAmp);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same assign-then-send order as the first option, with 2 seconds.
                deviceInfo.afMaxAmp = 2;
                CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, deviceInfo.lensParam, deviceInfo.afMaxAmp);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        pir_setting_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same assign-then-send order, with 3 seconds.
                deviceInfo.afMaxAmp = 3;
                CPPPPIPCChannelManagement.getInstance().setCaptureNs(deviceInfo.deviceUid, deviceInfo.lensParam, deviceInfo.afMaxAmp);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
                if (callback != null) callback.onConfirm();
            }
        });
        d.show();
    }

    /**
     * Closes whatever the two fields hold if it is showing, and does nothing when neither is up.
     * Only closing the dialog triggers listener.onDismiss, and an exception from that step is
     * swallowed, so the caller goes on to build its next dialog.
     */
    public void dismissDialogs() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                if (listener != null) listener.onDismiss();
            } catch (Exception e){}
        }
    }

    /**
     * Adapter for the plain settings list. items and selectedIndex must be set through setItems
     * before the ListView draws.
     */
    class SettingAdapter extends BaseAdapter{
        String[]items;
        int selectedIndex;

        public void setItems(String[]menuItems, int currentIndex)
        {
            items = menuItems;
            selectedIndex = currentIndex;
        }

        @Override
        public int getCount() {
            // A null array reports zero rows, so getItem and getView are never asked for
            // positions.
            return items==null?0: items.length;
        }

        @Override
        public Object getItem(int position) {
            // Indexes the array directly. ListView asks only for positions below getCount.
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View res;
            // A recycled row reuses the ViewHolder stored in its tag, which skips inflation and
            // lookups. New rows are inflated with the application context and no parent.
            if(convertView == null)
            {
                holder = new ViewHolder();
                res= View.inflate(UbiaApplication.getInstance().getApplicationContext(), R.layout.select_setting_item, null);
                holder.label = (TextView) res.findViewById(R.id.setting_item_tv);
                holder.icon = (ImageView) res.findViewById(R.id.setting_item_iv);
                res.setTag(holder);

            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
                res = convertView;
            }

            String text = items[position];
            holder.label.setText("" + text);
            // Only the row at selectedIndex shows the icon. The else branch is needed because a
            // recycled row may still carry a visible icon from another position. An index outside
            // the array marks no row.
            if(position == selectedIndex)
                holder.icon.setVisibility( View.VISIBLE);
            else
                holder.icon.setVisibility( View.GONE);
            return res;
        }

        class ViewHolder {
            TextView label;
            ImageView icon;
        }
    }
}
