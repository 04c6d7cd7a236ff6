package com.velbevo;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.widget.PTZCtlView;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, com.l.a.a_2.a_3, com.m.a.c, com.m.a.d,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.RecordingCallback, CameraCallbacks.DeviceCallback,
        DeviceListCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener {
    PTZCtlView ptzView;
    private String deviceUid;
    private String[] deviceIds;
    Object lock = new Object();
    int pageIndex;
    int frameRate;
    int mode;
    private int selectedIndex;
    private boolean flagCL;
    private boolean flagCM;
    PresetAdapter listAdapter;
    boolean flagR;
    boolean flagAj;
    private List<SearchResult> presetList;

    /**
     * Does the loading work off the UI thread, then signals the UI handler with message 1238 only
     * after thumbnailData has been filled.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            loadDeviceData();
            thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }

    }

    /**
     * Orders records newest first (larger time before smaller), and null items sort after every
     * non-null item.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {

            RecordItem item1 = (RecordItem) object1; // 强制转换
            RecordItem item2 = (RecordItem) object2;
            return compareByTime(item1, item2);
        }

        public int compareByTime(RecordItem item1, RecordItem item2) {
            // Null checks come before any field access. If both items are null, this branch
            // returns -1 rather than 0.
            if (item2 == null) {
                return -1;
            }
            if (item1 == null) {
                return 1;
            }
            // Compares by the sign of the time difference, so equal times give 0 and keep no
            // particular order.
            if ((item2.time - item1.time) < 0) {
                return -1;
            } else if ((item2.time - item1.time) > 0) {
                return 1;
            }
            return 0;
        }
    };

    class PresetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows before presets arrive.
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class PresetViewHolder {
            TextView nameView;
            ImageView replaceView;
            ImageView renameView;
            ImageView deleteView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder is created and tagged once per inflated view, then
            // read back from the tag on reuse.
            PresetViewHolder holder = null;
            if (convertView == null) {
                holder = new PresetViewHolder();
                convertView = View.inflate(LiveViewDeDianIPCActivity.this, R.layout.item_preset_in_liveview, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
                holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
                holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);
                convertView.setTag(holder);
            } else {
                holder = (PresetViewHolder) convertView.getTag();
            }
            final SearchResult preset = presetList.get(position);
            holder.nameView.setText(preset.getName());
            // Listeners are set again on every bind so that a recycled row acts on the preset at
            // its current position, not on the preset it showed before.
            holder.replaceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Replace only runs while flagCL is true. It then clears flagCL, so further
                    // taps do nothing until flagCL is set true again. It also sets flagCM.
                    if (!flagCL) {
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, preset.getName(),
                            preset.getIndex());
                    flagCL = false;
                    flagCM = true;
                }
            });
            holder.renameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rename is not gated by flagCL. It always opens the dialog and clears flagCM.
                    showPresetEditDialog(preset.getName(), preset);
                    flagCM = false;
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delete uses the same flagCL gate as replace, so only one of the two requests
                    // can go out until the flag is set again.
                    if (!flagCL) {
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, preset.getIndex());
                    flagCL = false;
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, preset.getIndex());
                    // Remembers the tapped row, then redraws the whole list so the highlight moves
                    // from the old row to the new one.
                    selectedIndex = position;
                    AppLog.logVerboseAt("preset", " go preset " + position);
                    listAdapter.notifyDataSetChanged();
                }
            });
            // Both branches set the colour and selected state. Without the else branch, a recycled
            // view would keep the highlight from the row it showed before.
            if (selectedIndex == position) {
                holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
                holder.nameView.setSelected(true);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                holder.nameView.setSelected(false);
            }
            return convertView;
        }

    }
}
