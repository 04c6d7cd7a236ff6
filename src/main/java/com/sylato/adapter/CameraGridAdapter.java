/*
 * Renders the camera grid, turning each DeviceInfo into a tile with a background picture, a status
 * icon, a name and a play button. The constructor reads the display size from the hosting
 * BaseActivity and picks the tile size from how many devices DeviceListFragment.allDevices holds;
 * setLayoutMode can change it later. setSelectedId frames one authorized device and hides its play
 * button. Each bind asks Glide for the background picture. setCameras replaces the contents of the
 * synchronized camera list and triggers a redraw.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraGridAdapter extends BaseAdapter implements Serializable {
    /**
     * A synchronized wrapper serializes single calls, but the clear and addAll in setCameras are
     * still two separate calls. The field is public, so other code can reach the list directly.
     */
    public List<DeviceInfo> cameras = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    private String selectedId;
    private Context context;
    /**
     * 0 sizes the background at a third of the screen width; any other value sizes it at half.
     */
    private int layoutMode = 0;
    private int screenWidth;
    private int screenHeight;

    public CameraGridAdapter(Context context) {
        this.context = context;

        // The context must be a BaseActivity or this cast throws. The width and height are read
        // once here and kept in the fields.
        Display mDisplay = ((BaseActivity)this.context).getWindowManager()
                .getDefaultDisplay();
        screenWidth = mDisplay.getWidth();
        screenHeight = mDisplay.getHeight();
        // Example: with 6 or fewer devices the mode is 1 (half-width tiles); with 7 or more it is
        // 0 (third-width tiles).
        if (DeviceListFragment.allDevices.size() <= 6) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }
    }

    public void setCameras(List<DeviceInfo> cameras) {
        this.cameras.clear();
        this.cameras.addAll(cameras);
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_room_camera, null);
            viewHolder.cameraImg = (ImageView) convertView
                    .findViewById(R.id.item_camera_img);
            viewHolder.bgImg = (ImageView) convertView
                    .findViewById(R.id.item_camera_img_bg);
            viewHolder.playBtn = (ImageView) convertView.findViewById(R.id.myplayButton);
            viewHolder.playTextTv = (TextView) convertView.findViewById(R.id.myplayTextView);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_camera_name_tv);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.room_camera_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Integer division happens before the 0.6 factor. Example: screenWidth 1080 gives 360×216
        // in mode 0 and 540×324 in mode 1.
        if (layoutMode == 0) {
            RelativeLayout.LayoutParams lPi = new RelativeLayout.LayoutParams(screenWidth / 3,
                    (int) (screenWidth / 3 * 0.6));
            viewHolder.bgImg.setLayoutParams(lPi);
        } else {
            RelativeLayout.LayoutParams lPi = new RelativeLayout.LayoutParams(screenWidth / 2,
                    (int) (screenWidth / 2 * 0.6));
            viewHolder.bgImg.setLayoutParams(lPi);
        }

        DeviceInfo cameraInfo = cameras.get(position);
        // Reset to transparent first so a recycled tile never keeps the selection frame.
        viewHolder.rootLayout.setBackgroundResource(R.color.alpha);
        // Unauthorized devices, or those with bleTimeout 8, get the default picture, a hidden play
        // button, a doorbell or offline icon and their uid. Both inner arms set these same values.
        if ((!cameraInfo.isAuthorized)
                || cameraInfo.bleTimeout == 8) {
            if (cameraInfo.bleTimeout == 12) {
                viewHolder.bgImg.setImageResource(R.drawable.home_pics_defualt);
                viewHolder.playBtn.setVisibility(View.GONE);
                if (cameraInfo.isDoorbell) {
                    viewHolder.cameraImg.setImageResource(R.drawable.home_icon_doorbell);
                } else {
                    viewHolder.cameraImg.setImageResource(R.drawable.home_icon_offline);
                }
                viewHolder.nameTv.setText(cameraInfo.uid);
            } else {
                viewHolder.playBtn.setVisibility(View.GONE);
                viewHolder.bgImg.setImageResource(R.drawable.home_pics_defualt);
                if (cameraInfo.isDoorbell) {
                    viewHolder.cameraImg.setImageResource(R.drawable.home_icon_doorbell);
                } else {
                    viewHolder.cameraImg.setImageResource(R.drawable.home_icon_offline);
                }
                viewHolder.nameTv.setText(cameraInfo.uid);
            }
        } else {
            // setSelectedId must have been given a non-null id before any authorized device is
            // bound, since equals is called on it. The matching tile gets the circle_rect frame
            // and no play button; the others show the play button.
            if (selectedId.equals(cameraInfo.deviceUid)) {
                viewHolder.playBtn.setVisibility(View.GONE);
                viewHolder.rootLayout.setBackgroundResource(R.drawable.circle_rect);
            } else {
                viewHolder.playBtn.setVisibility(View.VISIBLE);
                viewHolder.rootLayout.setBackgroundResource(R.color.alpha);
            }
            viewHolder.nameTv.setText(cameraInfo.uid);

            if (cameraInfo.isDoorbell) {
                viewHolder.cameraImg.setImageResource(R.drawable.home_icon_doorbell01);
            } else {
                viewHolder.cameraImg.setImageResource(R.drawable.home_icon_online01);
            }

        }


        // When DeviceFeatureFlags.isModel53Alt2() holds, the background is the bundled default
        // picture. Otherwise Glide loads snapshotUri with a 20%-size thumbnail first and uses the
        // default picture as placeholder and on error. Either way this load replaces the bgImg
        // resource set above.
        if (DeviceFeatureFlags.isModel53Alt2()) {
            Glide.with(context).asBitmap().load(R.drawable.home_pics_defualt).thumbnail(0.2f).apply(new RequestOptions().placeholder(R.drawable.home_pics_defualt).error(R.drawable.home_pics_defualt)).into(viewHolder.bgImg);
        } else {
            Glide.with(context).asBitmap().load(cameraInfo.snapshotUri).thumbnail(0.2f).apply(new RequestOptions().placeholder(R.drawable.home_pics_defualt).error(R.drawable.home_pics_defualt)).into(viewHolder.bgImg);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView cameraImg;
        ImageView bgImg;
        ImageView playBtn;
        TextView playTextTv;
        TextView nameTv;
        RelativeLayout rootLayout;
    }
}
