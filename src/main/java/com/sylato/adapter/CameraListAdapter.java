/*
 * Shows cameras in a vertical list with uid, MAC, a status line and a thumbnail. The status comes
 * from the first case that matches, in this order: authorized, bleTimeout 8, bleTimeout 9,
 * unauthorized outside fixedMode, shared, and otherwise blank. The constructor copies the given
 * cameras, while setCameras adopts the caller's list object itself. removeCameraById, removeCamera
 * and insertCamera edit the list in place and redraw.
 */
package com.sylato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseAdapter {
    private List<DeviceInfo> cameras = new ArrayList<DeviceInfo>();
    private Context context;

    public CameraListAdapter(Context context, List<DeviceInfo> cameras) {
        this.context = context;
        this.cameras.addAll(cameras);
    }

    /**
     * Returns the live list; edits made through it appear only after notifyDataSetChanged.
     */
    public List<DeviceInfo> getCameras() {
        return cameras;
    }

    /**
     * Stores the caller's reference directly, unlike the copy made by the constructor.
     */
    public void setCameras(List<DeviceInfo> cameras) {
        this.cameras = cameras;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first device whose deviceUid equals id. The break right after remove stops
     * the for-each loop before its iterator is used again on the changed list. With no match
     * nothing is removed, but the list still redraws. Every deviceUid must be non-null, since
     * equals is called on it.
     */
    public void removeCameraById(String id) {
        for (DeviceInfo deviceInfo : cameras) {
            if (deviceInfo.deviceUid.equals(id)) {
                cameras.remove(deviceInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DeviceInfo cameraInfo = cameras.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_camera_rise, null);
            viewHolder.primaryTv = (TextView) convertView
                    .findViewById(R.id.cuepointListItemPrimary);
            viewHolder.secondaryTv = (TextView) convertView
                    .findViewById(R.id.cuepointListItemSecondary);
            viewHolder.thumbImg = (ImageView) convertView
                    .findViewById(R.id.cuepointListItemThumbnail);
            viewHolder.thirdTv = (TextView) convertView
                    .findViewById(R.id.cuepointListItemThird);
            viewHolder.statusImg = (ImageView) convertView
                    .findViewById(R.id.camera_status_iv);
            viewHolder.upImg = (ImageView) convertView.findViewById(R.id.cameraup);
            viewHolder.infoImg = (ImageView) convertView.findViewById(R.id.camera_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.primaryTv.setText(cameraInfo.uid);
        viewHolder.secondaryTv.setText(cameraInfo.mac);
        String bleAddress = cameraInfo.bleAddress;


        // The order of the checks matters: an authorized device shows online even when its
        // bleTimeout is 8 or 9. Example: isAuthorized false and bleTimeout 9 gives the offline
        // icon with the RenShuYiMan text.
        if (cameraInfo.isAuthorized) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusImg.setImageResource(R.drawable.home_icon_online01);
            viewHolder.thirdTv.setText(context.getResources().getString(R.string.ZaiXian));
            viewHolder.thirdTv.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.bleTimeout == 8) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusImg.setImageResource(R.drawable.home_icon_offline);
            viewHolder.thirdTv.setText(context.getResources().getString(R.string.CuoWuMiMa));
            viewHolder.thirdTv.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.bleTimeout == 9) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusImg.setImageResource(R.drawable.home_icon_offline);
            viewHolder.thirdTv.setText(context.getResources().getString(R.string.RenShuYiMan));
            viewHolder.thirdTv.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.isUnauthorized && !cameraInfo.fixedMode) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusImg.setImageResource(R.drawable.home_icon_offline);
            viewHolder.thirdTv.setText(context.getResources().getString(R.string.LiXian));
            viewHolder.thirdTv.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else if (cameraInfo.isShared) {
            viewHolder.statusImg.setVisibility(View.VISIBLE);
            viewHolder.statusImg.setImageResource(R.drawable.home_icon_offline);
            viewHolder.thirdTv.setText(context.getResources().getString(R.string.ZhengZaiLianJie));
            viewHolder.thirdTv.setTextColor(context.getResources().getColor(R.color.txt_light_black));
        } else {
            // The fallback hides the icon and clears the text, so a recycled row doesn't keep
            // another device's status.
            viewHolder.statusImg.setVisibility(View.GONE);
            viewHolder.thirdTv.setText("");
        }



        Log.i("op", cameraInfo.deviceUid + ",<<<<<<<<<<<<<  cameraInfo.sortid=" + cameraInfo.sortPriority + "    mCameralist.SIZE=" + cameras.size());
        // An unauthorized device always gets the default picture. An authorized device without a
        // thumbnail leaves thumbImg unchanged.
        if (cameraInfo.getThumbnail() != null && cameraInfo.isAuthorized) {
            viewHolder.thumbImg.setImageBitmap(cameraInfo.getThumbnail());
        } else if (!cameraInfo.isAuthorized) {
            viewHolder.thumbImg.setImageResource(R.drawable.home_pics_defualt);
        }


        return convertView;
    }

    class ViewHolder {
        public TextView primaryTv;
        public TextView secondaryTv;
        public TextView thirdTv;
        public ImageView thumbImg;
        public ImageView statusImg;
        public ImageView upImg;
        public ImageView infoImg;
    }

    /**
     * Same first-match removal by deviceUid as removeCameraById.
     */
    public void removeCamera(String uid) {
        this.removeCameraById(uid);
    }

    /**
     * sortPriority is used as the list index, so it must lie in 0..size or add throws
     * IndexOutOfBoundsException. Example: with 3 cameras and sortPriority 1, the new camera
     * becomes the second row and the later rows shift down.
     */
    public void insertCamera(DeviceInfo cameraInfo, int sortPriority) {
        cameras.add(sortPriority, cameraInfo);
        notifyDataSetChanged();
    }

}
