/*
 * Lists DeviceInfo entries in one of three modes, 0, 1 or 2, set through setMode, which decide
 * which text views a row shows and what a tap does. Mode 0 shows the uid and reports taps through
 * onItemSelected. Mode 1 shows a linked-device label and reports onItemSelected unless
 * DoorbellLinkFragment.isSameDevice matches the device. Mode 2 shows the label with a selection
 * image and reports onItemAction. The mode and listener are plain fields read on each bind, so
 * setting them before the list draws keeps every row consistent.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DoorbellLinkFragment;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter4 extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> items = new ArrayList<DeviceInfo>();
    /**
     * Expected to be 0, 1 or 2. Any other value leaves the inflated layout as it is, binds no text
     * and attaches no new click handler.
     */
    private int mode;
    private DeviceClickListener clickListener;

    public DeviceListAdapter4(Context context) {
        this.context = context;
    }

    public void setItems(List<DeviceInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setClickListener(DeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_keeperpus_scenes_device, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.device_name_tv);
            viewHolder.selectImage = (ImageView) view.findViewById(R.id.select_img);
            viewHolder.cameraNameText = (TextView) view.findViewById(R.id.linke_camera_name_tv);
            viewHolder.linkedDeviceText = (TextView) view.findViewById(R.id.linke_device_name_tv);
            // Visibility and colour are set only when a row is inflated. A recycled row keeps the
            // setup made under the mode that was in force when it was first created.
            if (mode == 1 || mode == 2) {
                viewHolder.cameraNameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setVisibility(View.GONE);
                viewHolder.linkedDeviceText.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    viewHolder.selectImage.setVisibility(View.VISIBLE);
                    viewHolder.cameraNameText.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    viewHolder.linkedDeviceText.setTextColor(context.getResources().getColor(R.color.bg5));
                }
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final DeviceInfo device = items.get(position);

        if (mode == 0) {
            viewHolder.nameText.setText(device.uid);
        } else if (mode == 2 || mode == 1) {
            // Without a uid, the label is a fixed localized word plus the part of deviceUid that
            // StringUtil.substring returns for 0 to 3.
            if (StringUtil.isEmpty(device.uid)) {
                viewHolder.linkedDeviceText.setText(context.getString(R.string.SheXiangJi) + " " + StringUtil.substring(device.deviceUid, 0, 3));
            } else {
                viewHolder.linkedDeviceText.setText(device.uid);
            }
        }

        if (mode == 1) {
            // In modes 0 to 2 a fresh listener is set on every bind, so the captured device
            // matches the position a recycled row now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DoorbellLinkFragment.isSameDevice(device)) {               //如果需设定联动的防区告警设备与门铃配对的设备一样，将不能打开当前联动界面
                        // After the toast the tap stops here, so the listener is not called for
                        // this device.
                        ToastDialogUtil.showToastWithDuration(context, context.getString(R.string.CiSheXiangJiYiCunZYSXJLDLB), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The listener may be unset, and a tap then does nothing.
                    if (null != clickListener) {
                        clickListener.onItemSelected(device);
                    }
                }
            });
        } else if (mode == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemSelected(device);
                    }
                }
            });
        } else if (mode == 2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemAction(device);
                    }
                }
            });
        }

        return view;
    }

    class ViewHolder {
        TextView nameText, cameraNameText, linkedDeviceText;
        ImageView selectImage;
    }

    /**
     * Receives row taps: onItemSelected comes from modes 0 and 1, and onItemAction from mode 2.
     */
    public interface DeviceClickListener {
        void onItemSelected(DeviceInfo device);

        void onItemAction(DeviceInfo device);
    }
}
