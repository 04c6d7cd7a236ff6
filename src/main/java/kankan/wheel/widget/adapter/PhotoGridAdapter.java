/*
 * Fills a grid with one day's photos and videos and handles taps on them. Each cell shows a
 * thumbnail, a play badge for videos, and a delete badge when the record is in one of two static
 * selection lists owned by ShowIPCPhotoActivity and PhotoForSingleDeviceActivity. A tap either
 * opens the record (in the photo viewer, in MPlayerActivity2 for H265 paths, or through an intent
 * from FileIntentUtil) or, in the host's edit mode, toggles the record in that host's selection
 * list. The concrete class of the Context and device.isCamera choose the branch, and every tap
 * ends by messaging the owner's Handler.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylato.PhotoViewerActivity;
import com.sylato.ShowIPCPhotoActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.util.AppLog;
import com.sylato.util.FileIntentUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.DownPhotoForSingleDeviceActivity;
import com.sylato.MPlayerActivity2;
import com.velbevo.PhotoForSingleDeviceActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 照片/录像 GridView
 */

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's own list, sorted in place by the constructor, so the caller sees the new order
     * too.
     */
    private ArrayList<RecordItem> photos;

    //当被点击时候 刷新的 what
    private final int refreshWhat = 11119;

    /**
     * Chooses which selection list is read and, together with the Context type, which click branch
     * runs; its uid and deviceUid are passed to the activities that get started.
     */
    private DeviceInfo device;

    /**
     * Receives an empty message with the fixed refresh code after every cell tap.
     */
    private Handler handler;

    public PhotoGridAdapter(Context context, ArrayList<RecordItem> photos, Handler handler, DeviceInfo device) {
        this.context = context;
        this.photos = photos;
        // Uses RecordItem's natural ordering, so it needs a non-null list whose elements can be
        // compared with each other, or construction throws.
        Collections.sort(this.photos);
        this.device = device;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must lie within 0..size-1, or the list throws.
        return photos == null ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItemHolder holder = null;
        if (convertView == null) {
            holder = new PhotoItemHolder();
            // Cells are recycled through the holder kept in the view's tag, so every visible
            // property below is set again on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dataimg_grid, null, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_imglist_item);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_imglist_del);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_imglist_item_play);
            convertView.setTag(holder);
        } else {
            holder = (PhotoItemHolder) convertView.getTag();
        }
        // Final so that the click listener created below can capture it, along with the position
        // of this bind.
        final RecordItem item = photos.get(position);
        if (item.isVideo) {
            // Videos load their separate thumbnailUri while photos load the full uri;
            // thumbnail(0.2f) shows a fifth-size preview first, and the default picture covers
            // loading and errors.
            Glide.with(context).asBitmap().load(item.thumbnailUri).thumbnail(0.2f).apply(RequestOptions.placeholderOf(R.drawable.home_pics_defualt))
                    .apply(RequestOptions.errorOf(R.drawable.home_pics_defualt)).into(holder.thumbnail);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).asBitmap().load(item.uri).thumbnail(0.2f).apply(RequestOptions.placeholderOf(R.drawable.home_pics_defualt))
                    .apply(RequestOptions.errorOf(R.drawable.home_pics_defualt)).into(holder.thumbnail);
            holder.playIcon.setVisibility(View.GONE);
        }
        // Display picks the list by "camera and not the single-device screen", while clicks below
        // pick by "camera and the IPC photo screen" or by the Context class alone, so the two
        // conditions do not match for every host.
        if (device.isCamera && !(context instanceof PhotoForSingleDeviceActivity)) {//如果是IPC设备以及不是单独的一个设备的相片
            // A null selection list counts as empty, so the delete badge stays hidden.
            if (ShowIPCPhotoActivity.selectedPhotos != null && ShowIPCPhotoActivity.selectedPhotos.contains(item)) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
        } else {//如果是抓拍机或者单独设备的相片
            if (PhotoForSingleDeviceActivity.selectedItems != null && PhotoForSingleDeviceActivity.selectedItems.contains(item)) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
        }

        if (photos != null) {
            //内容项的点击事件
            if (null != convertView) {
                // A new listener replaces the old one on every bind, so a recycled cell always
                // acts on the record and position it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This branch needs both a camera device and a ShowIPCPhotoActivity host,
                        // and it reads that activity's static edit flag and selection list.
                        if (device.isCamera && context instanceof ShowIPCPhotoActivity) {
                            if (!ShowIPCPhotoActivity.isEditMode) {
                                if (!item.isVideo) {
                                    // The viewer gets every record's uri in this grid's sorted
                                    // order plus the tapped position, so the position indexes into
                                    // that list; the file path is passed on its own as filename.
                                    ArrayList paths = new ArrayList();
                                    for (int i = 0; i < photos.size(); i++) {
                                        paths.add(photos.get(i).uri);
                                    }
                                    RecordItem itemPosition = photos.get(position);
                                    Intent intent = new Intent(context, PhotoViewerActivity.class);
                                    intent.putExtra("filename", itemPosition.path);
                                    AppLog.logVerboseAt("click", "PhotoGridFragment.isEditing =" + itemPosition.getPath());
                                    Bundle b = new Bundle();
                                    b.putInt("position", position);
                                    b.putString("deviceName", device.uid);
                                    b.putSerializable("deviceInfo", device);
                                    b.putParcelableArrayList("list", paths);
                                    intent.putExtras(b);
                                    context.startActivity(intent);
                                } else {//视频文件
                                    // From Android 6.0 (API 23) on, a path containing "H265" opens
                                    // MPlayerActivity2 with the device's deviceUid, the path and a
                                    // Date built from the record's time; every other video goes to
                                    // the intent from FileIntentUtil.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//6.0 以上的
                                        if (item.getPath().contains("H265")) {
                                            Intent intent = new Intent(context, MPlayerActivity2.class);
                                            intent.putExtra("dev_uid", device.deviceUid);
                                            intent.putExtra("filePath", item.getPath());
                                            intent.putExtra("fileDate", new Date(item.getTime()));
                                            context.startActivity(intent);
                                        } else {
                                            // Any exception from building or starting the intent,
                                            // such as no app handling the file, becomes a toast
                                            // instead of a crash.
                                            try {
                                                context.startActivity(FileIntentUtil.getFileIntent(item.getPath()));
                                            } catch (Exception e) {
                                                ToastDialogUtil.showToast(context, R.string.WenJianBuCunZaiHuoZYBYC);
                                            }
                                        }
                                    } else {//6.0 以下的
                                        try {
                                            context.startActivity(FileIntentUtil.getFileIntent(item.getPath()));
                                        } catch (Exception e) {
                                            ToastDialogUtil.showToast(context, R.string.WenJianBuCunZaiHuoZYBYC);
                                        }
                                    }
                                    AppLog.logVerboseAt("click", "PhotoGridFragment.isEditing =" + item.getPath());
                                }
                            } else {//编辑模式
                                // In edit mode a tap toggles membership: the record is added and
                                // its badge shown if it was absent, or removed and hidden if
                                // present. The badge is looked up inside the tapped view, so only
                                // that cell changes right away.
                                if (!ShowIPCPhotoActivity.selectedPhotos.contains(item)) {//只有当一开始没有点击过的
                                    ShowIPCPhotoActivity.selectedPhotos.add(item);
                                    ImageView iv = (ImageView) view.findViewById(R.id.iv_imglist_del);
                                    iv.setVisibility(View.VISIBLE);
                                } else {
                                    Log.i("dd", "hasclick not contained");
                                    ShowIPCPhotoActivity.selectedPhotos.remove(item);
                                    ImageView iv = (ImageView) view.findViewById(R.id.iv_imglist_del);
                                    iv.setVisibility(View.GONE);
                                }

                            }
                        } else if (context instanceof PhotoForSingleDeviceActivity) {
                            if (!PhotoForSingleDeviceActivity.editMode) {
                                if (!item.isVideo) {
                                    ArrayList paths = new ArrayList();
                                    for (int i = 0; i < photos.size(); i++) {
                                        paths.add(photos.get(i).uri);
                                    }
                                    RecordItem itemPosition = photos.get(position);
                                    Intent intent = new Intent(context, PhotoViewerActivity.class);
                                    intent.putExtra("filename", itemPosition.path);
                                    AppLog.logVerboseAt("click", "PhotoGridFragment.isEditing =" + itemPosition.getPath());
                                    Bundle b = new Bundle();
                                    b.putInt("position", position);
                                    b.putString("deviceName", device.uid);
                                    b.putSerializable("deviceInfo", device);
                                    b.putParcelableArrayList("list", paths);
                                    intent.putExtras(b);
                                    context.startActivity(intent);
                                } else {//视频文件
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//6.0 以上的
                                        if (item.getPath().contains("H265")) {
                                            Intent intent = new Intent(context, MPlayerActivity2.class);
                                            intent.putExtra("dev_uid", device.deviceUid);
                                            intent.putExtra("filePath", item.getPath());
                                            intent.putExtra("fileDate", new Date(item.getTime()));
                                            context.startActivity(intent);
                                        } else {
                                            try {
                                                context.startActivity(FileIntentUtil.getFileIntent(item.getPath()));
                                            } catch (Exception e) {
                                                //文件不存在或无法打开时提示
                                                ToastDialogUtil.showToast(context, R.string.WenJianBuCunZaiHuoZYBYC);
                                            }
                                        }
                                    } else {//6.0 以下的
                                        try {
                                            context.startActivity(FileIntentUtil.getFileIntent(item.getPath()));
                                        } catch (Exception e) {
                                            ToastDialogUtil.showToast(context, R.string.WenJianBuCunZaiHuoZYBYC);
                                        }
                                    }
                                    AppLog.logVerboseAt("click", "PhotoGridFragment.isEditing =" + item.getPath());
                                }
                            } else {//编辑模式
                                if (!PhotoForSingleDeviceActivity.selectedItems.contains(item)) {//只有当一开始没有点击过的
                                    PhotoForSingleDeviceActivity.selectedItems.add(item);
                                    ImageView iv = (ImageView) view.findViewById(R.id.iv_imglist_del);
                                    iv.setVisibility(View.VISIBLE);
                                } else {
                                    Log.i("dd", "hasclick not contained");
                                    PhotoForSingleDeviceActivity.selectedItems.remove(item);
                                    ImageView iv = (ImageView) view.findViewById(R.id.iv_imglist_del);
                                    iv.setVisibility(View.GONE);
                                    Log.i("gh", PhotoForSingleDeviceActivity.selectedItems.size() + "===");
                                }

                            }
                        } else if (context instanceof DownPhotoForSingleDeviceActivity) {
                            // The download screen always opens the viewer, with no edit mode and
                            // no uri list: only the path, the position and the device are passed.
                            RecordItem itemPosition = photos.get(position);
                            Intent intent = new Intent(context, PhotoViewerActivity.class);
                            intent.putExtra("filename", itemPosition.path);
                            AppLog.logVerboseAt("click", "PhotoGridFragment.isEditing =" + itemPosition.getPath());
                            Bundle b = new Bundle();
                            b.putInt("position", position);
                            b.putString("deviceName", device.uid);
                            b.putSerializable("deviceInfo", device);
                            intent.putExtras(b);
                            context.startActivity(intent);
                        }
                        // Sent after every tap whatever branch ran, including taps on hosts that
                        // match none of the branches.
                        handler.sendEmptyMessage(refreshWhat);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Caches the view references of each inflated cell, so findViewById runs only once per view.
     */
    private class PhotoItemHolder {
        ImageView thumbnail; // 图片缩略图
        ImageView deleteIcon;
        ImageView playIcon;
    }
}
