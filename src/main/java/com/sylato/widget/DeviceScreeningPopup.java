/*
 * Shows a full-screen popup listing the camera devices from the shared device list, where each row
 * can expand to show its sub-devices, so the user can pick the sub-devices of one device.
 * DeviceListAdapter draws the parent rows and builds an IpcListAdapter for each row's children.
 * Both adapters flip isEditing flags on the shared DeviceInfo objects and rewrite the devices list
 * of the hosting EventDeviceShowUpActivity, which holds the current selection. Checking a parent
 * or a child clears the marks on other parents, so the selection comes from one parent at a time.
 * The finish button refuses an empty selection and otherwise posts a message to the supplied
 * handler.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceScreeningPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private View anchorView;
    private ListView deviceListView;
    LayoutInflater inflater;
    private boolean selectAll = true;
    private Handler handler;
    /**
     * Holds the camera devices copied out of DeviceListFragment.allDevices. The adapter is given
     * this same list object, so refilling it changes what the list shows.
     */
    private List<DeviceInfo> selectableDevices = new ArrayList<>();
    private DeviceListAdapter deviceAdapter;

    /**
     * The context must be an EventDeviceShowUpActivity, because the click handlers cast it to that
     * type to reach its devices list. With a null context the constructor returns before inflating
     * anything, which leaves a popup with no content view.
     */
    public DeviceScreeningPopup(Activity context, View anchorView, Handler handler, long startTime, long endTime) {
        if (context == null) {
            return;
        }
        // Clears every mark before the views are built, so the list opens with nothing checked and
        // nothing expanded, whatever an earlier screen left on the shared DeviceInfo objects.
        resetSelection();
        inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_screening_event2, null);
        this.context = context;
        this.anchorView = anchorView;
        this.handler = handler;
        setContentView(contentView);

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the window and its
        // translucent black background dims everything behind the list.
        setWidth(-1);
        setHeight(-1);

        setFocusable(true);
        setOutsideTouchable(false);
        update();

        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setAnimationStyle(R.style.AnimationPopEvent);
        initViews();
        // Returning true for ACTION_OUTSIDE consumes touches outside the popup so they do not
        // reach normal handling. Every other event returns false and is processed as usual.
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }

                return false;
            }
        });


    }

    /**
     * Top-level devices get both isEditing and isRecording cleared, while sub-devices get only
     * isEditing cleared. isRecording serves as the row's expanded flag. The method works on the
     * static shared list, so other screens that read these flags see the reset too.
     */
    public void resetSelection() {
        for (DeviceInfo dv : DeviceListFragment.allDevices) {
            dv.isEditing = false;
            dv.isRecording = false;
            for (int i = 0; i < dv.getSubDevices().size(); i++) {
                dv.getSubDevices().get(i).isEditing = false;
            }
        }
    }


    /**
     * Fills selectableDevices before the adapter is created over it. The adapter keeps the same
     * list reference, not a copy.
     */
    private void initViews() {
        deviceListView = (ListView) contentView.findViewById(R.id.nvr_event_list);
        loadSelectableDevices();
        deviceAdapter = new DeviceListAdapter(selectableDevices);
        deviceListView.setAdapter(deviceAdapter);
        contentView.findViewById(R.id.select_finish).setOnClickListener(this);
        contentView.findViewById(R.id.select_imgs).setOnClickListener(this);
    }


    private void loadSelectableDevices() {
        selectableDevices.clear();
        // Only devices with isCamera set become rows. For example, a shared list of two cameras
        // and one non-camera gives a two-row list.
        for (DeviceInfo di : DeviceListFragment.allDevices) {
            if (di.isCamera) {
                selectableDevices.add(di);
            }
        }

    }


    /**
     * Adapter for the parent rows. A row shows an online or offline layout, a check icon driven by
     * isEditing, and a child list shown only while isRecording is true. Tapping the check area
     * changes the selection; tapping elsewhere on the row expands or collapses it.
     */
    public class DeviceListAdapter extends BaseAdapter {

        private List<DeviceInfo> devices;

        //设备列表

        public DeviceListAdapter(List<DeviceInfo> devices) {
            super();
            this.devices = devices;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the ListView shows no rows and never calls
            // getDevice in that case.
            return (devices != null && devices.size() > 0) ? devices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        public DeviceInfo getDevice(int postion) {
            // Returns null for a null or empty list. Otherwise the position must be in range or
            // List.get throws.
            return (devices != null && devices.size() > 0) ? devices.get(postion) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeviceViewHolder deviceHolder = null;
            // A new row inflates its layout and caches the view lookups in its tag; a recycled row
            // reads them back. Every visible property below is set in both branches, so a recycled
            // row keeps nothing from the device it showed before.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_devicelist_screening, null);
                deviceHolder = new DeviceViewHolder();
                deviceHolder.deviceNameTv = (TextView) convertView.findViewById(R.id.tv_device_name);
                deviceHolder.selectStateIv = (ImageView) convertView
                        .findViewById(R.id.rb_state);
                deviceHolder.selectStateLayout=(LinearLayout) convertView.findViewById(R.id.rb_state_ll);
                deviceHolder.dividerIv = convertView.findViewById(R.id.divider_iv);
                deviceHolder.arrowIv = (ImageView) convertView.findViewById(R.id.nvr_ipc_img);
                deviceHolder.ipcList = (ScrollViewOfListView) convertView.findViewById(R.id.ipc_list);
                deviceHolder.ipcDistanceView = convertView.findViewById(R.id.ipc_distance);
                deviceHolder.dividerIv = convertView.findViewById(R.id.divider_iv);

                deviceHolder.offlineLayout = convertView.findViewById(R.id.device_offline_ll);
                deviceHolder.onlineLayout = convertView.findViewById(R.id.device_onlie_ll);
                deviceHolder.offlineNameTv = (TextView) convertView.findViewById(R.id.tv_device_offline_name);
                convertView.setTag(deviceHolder);
            } else {
                deviceHolder = (DeviceViewHolder) convertView.getTag();
            }
            final DeviceInfo device = getDevice(position);
            // isAuthorized chooses which of the two layouts is visible. The online name goes into
            // deviceNameTv and the offline name into offlineNameTv, each followed by a tab and a
            // status label.
            if (device.isAuthorized) {
                deviceHolder.offlineLayout.setVisibility(View.GONE);
                deviceHolder.onlineLayout.setVisibility(View.VISIBLE);
                deviceHolder.deviceNameTv.setText(device.uid + "\t(" + context.getString(R.string.ZaiXian) + ")");
            } else {
                deviceHolder.offlineLayout.setVisibility(View.VISIBLE);
                deviceHolder.onlineLayout.setVisibility(View.GONE);
                deviceHolder.offlineNameTv.setText(device.uid + "\t(" + context.getString(R.string.LiXian) + ")");
            }

            if (device.isEditing) {
                deviceHolder.selectStateIv.setImageResource(R.drawable.guide_btn_choose);

            } else {
                deviceHolder.selectStateIv.setImageResource(R.drawable.guide_btn_choose_un);
            }
            // When isRecording is true, the child list, spacer and divider are shown and the arrow
            // points down; when false, all three are hidden.
            if (device.isRecording) {
                deviceHolder.ipcList.setVisibility(View.VISIBLE);
                deviceHolder.arrowIv.setImageResource(R.drawable.setting_list_arrow_down);
                deviceHolder.ipcDistanceView.setVisibility(View.VISIBLE);
                deviceHolder.dividerIv.setVisibility(View.VISIBLE);
            } else {
                deviceHolder.ipcList.setVisibility(View.GONE);
                deviceHolder.arrowIv.setImageResource(R.drawable.selector_account_arrow);
                deviceHolder.ipcDistanceView.setVisibility(View.GONE);
                deviceHolder.dividerIv.setVisibility(View.GONE);
            }
            // Checking a parent toggles it and clears every other parent and its children. If the
            // parent is now checked, the activity's selection is replaced by all of its
            // sub-devices; if not, the selection is emptied. Example: checking parent A (children
            // a1, a2) while B's child b1 was selected unmarks B and b1 and makes the activity list
            // [a1, a2].
            deviceHolder.selectStateLayout.setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View view) {
                    device.isEditing = !device.isEditing;
                    for (DeviceInfo otherDevice : devices) {
                        if (otherDevice != device) {
                            otherDevice.isEditing = false;
                            for (DeviceInfo ds : otherDevice.getSubDevices()) {
                                ds.isEditing = false;
                            }
                        }
                    }
                    if (device.isEditing) {
                        ((EventDeviceShowUpActivity) context).devices.clear();
                        for (DeviceInfo ipc : device.getSubDevices()) {
                            ipc.isEditing = true;
                            ((EventDeviceShowUpActivity) context).devices.add(ipc);
                        }
                    } else {
                        ((EventDeviceShowUpActivity) context).devices.clear();
                        for (DeviceInfo ds : device.getSubDevices()) {
                            ds.isEditing = false;
                        }

                    }
                    // Rebinding all rows also rebuilds each row's child adapter, so the children's
                    // check icons follow the flags changed above.
                    notifyDataSetChanged();
                }
            });

            // A row tap only toggles expansion. It is refused with a toast when isUnauthorized is
            // set or the device has no sub-devices, so an empty child list is never expanded.
            // isUnauthorized is a separate flag from isAuthorized, which chose the layout above.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (device.isUnauthorized) {
                        ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.DangQianSheBeiBuZaiX), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (device.getSubDevices().size() == 0) {
                        ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.MeiSheBei), Toast.LENGTH_SHORT);
                        return;
                    }
                    device.isRecording = !device.isRecording;

                    notifyDataSetChanged();


                }
            });

            // A new child adapter is built on every bind from the current sub-device list. It
            // keeps this adapter so that child taps can refresh the parent rows.
            IpcListAdapter ipcAdapter = new IpcListAdapter();
            ipcAdapter.setData(device.getSubDevices(), device, this);
            deviceHolder.ipcList.setAdapter(ipcAdapter);

            return convertView;
        }
    }

    class DeviceViewHolder {
        TextView deviceNameTv;
        TextView offlineNameTv;
        ImageView selectStateIv;
        View dividerIv;
        ImageView arrowIv;
        ScrollViewOfListView ipcList;
        View ipcDistanceView;
        LinearLayout onlineLayout;
        RelativeLayout offlineLayout;
        LinearLayout selectStateLayout;
    }

    /**
     * Acts only on select_finish; any other id falls to the default branch. An empty activity
     * selection shows a toast and returns. Otherwise a message is posted to the handler, and the
     * popup is not dismissed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_finish:
                if ((((EventDeviceShowUpActivity) context).devices).size() == 0) {
                    ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.QingXuanZeSheBei), Toast.LENGTH_SHORT);
                    return;
                }
                // tell the handler that the device selection is finished
                handler.sendEmptyMessage(323);
                break;
            default:
                break;
        }
    }


    /**
     * Adapter for the sub-devices of one parent row. It keeps its own list, but the elements are
     * the same DeviceInfo objects, so an isEditing change made here is seen by the parent adapter
     * and the activity.
     */
    class IpcListAdapter extends BaseAdapter {

        private List<DeviceInfo> ipcs = new ArrayList<>();
        private DeviceInfo parentDevice;
        private DeviceListAdapter parentAdapter;

        public IpcListAdapter() {
        }

        /**
         * Clears before copying, so each call replaces the contents rather than appending.
         */
        public void setData(List<DeviceInfo> ipcs, DeviceInfo parent, DeviceListAdapter parentAdapter) {
            this.ipcs.clear();
            this.ipcs.addAll(ipcs);
            this.parentDevice = parent;
            this.parentAdapter = parentAdapter;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ipcs.size();
        }

        @Override
        public Object getItem(int position) {
            return ipcs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IpcViewHolder holder = null;
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(context, R.layout.ipc_item, null);
                holder = new IpcViewHolder();
                holder.stateIv = (ImageView) view.findViewById(R.id.rb_state);
                holder.thumbIv = (ImageView) view.findViewById(R.id.ipc_img);
                holder.nameTv = (TextView) view.findViewById(R.id.ipc_name_tv);
                holder.dividerLine = view.findViewById(R.id.divider_line);
                view.setTag(holder);
            } else {
                holder = (IpcViewHolder) view.getTag();
            }

            DeviceInfo ipc = ipcs.get(position);
            // Only the first child row shows the divider line. Both branches set visibility
            // because rows are recycled.
            if (position != 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            if (ipc.isEditing) {
                holder.stateIv.setImageResource(R.drawable.guide_btn_choose);
            } else {
                holder.stateIv.setImageResource(R.drawable.guide_btn_choose_un);
            }
            // Toggles the tapped sub-device. If the activity's selection starts with an entry
            // whose deviceUid differs from the tapped one, the device found by that uid and every
            // previously selected entry are unmarked, so choices from two parents never mix. The
            // selection is then rebuilt from this adapter's checked children only.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ipc.isEditing = !ipc.isEditing;
                    if (((EventDeviceShowUpActivity) context).devices.size() > 0) {
                        if (!ipc.deviceUid.equals(((EventDeviceShowUpActivity) context).devices.get(0).deviceUid)) {
                            DeviceInfo device = DeviceListFragment.getDeviceByUid(((EventDeviceShowUpActivity) context).devices.get(0).deviceUid);
                            device.isEditing = false;
                            for (DeviceInfo ip : ((EventDeviceShowUpActivity) context).devices) {
                                ip.isEditing = false;
                            }
                        }
                    }
                    ((EventDeviceShowUpActivity) context).devices.clear();

                    for (DeviceInfo ipcinfo : ipcs) {
                        if (ipcinfo.isEditing) {
                            ((EventDeviceShowUpActivity) context).devices.add(ipcinfo);
                        }
                    }
                    // The parent shows as checked only when every child is checked. Example: with
                    // three children and two checked, checking the third gives 3 == 3 and checks
                    // the parent; unchecking any child then gives 2 != 3 and clears it.
                    if (((EventDeviceShowUpActivity) context).devices.size() == ipcs.size()) {
                        parentDevice.isEditing = true;
                    } else {
                        parentDevice.isEditing = false;

                    }
                    // Refreshing the parent adapter rebinds every parent row and replaces this
                    // child adapter, so the tapped row's new icon appears through that rebuild.
                    parentAdapter.notifyDataSetChanged();

                }
            });
            // Uses a default image when no thumbnail bitmap is present, which also replaces a
            // bitmap left on a recycled row.
            if (ipc.getThumbnail() != null) {
                holder.thumbIv.setImageBitmap(ipc.getThumbnail());
            } else {
                holder.thumbIv.setImageResource(R.drawable.timeline_searchresults_video_default);
            }
            holder.nameTv.setText(ipc.uid);
            return view;
        }

        class IpcViewHolder {
            ImageView stateIv;
            ImageView thumbIv;
            TextView nameTv;
            View dividerLine;

        }
    }

}
