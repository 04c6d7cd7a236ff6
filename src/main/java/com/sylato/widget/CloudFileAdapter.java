/*
 * Adapter that lists cloud recordings in sorted order and binds each one to a row with a
 * thumbnail, name, description and download button. setItems replaces the content, and getView
 * builds or reuses row views through a view holder. For each row it checks whether a local copy
 * already exists under the configured folder, and hides the download controls when it does. A tap
 * on download passes the file and folder to the listener set by setDownloadListener. The
 * description comes from the file's alarm type, plus a size in megabytes or a voice-message label
 * depending on the file type.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.UbiaApplication;
import com.sylato.bean.CloudFile;
import com.sylato.util.AlarmMessages;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudFileAdapter extends BaseAdapter{
	private List<CloudFile> items = new ArrayList<CloudFile>();
	private Context context;
	private CloudSaveHelper downloadListener;
	private String folder;
	

	public CloudFileAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list
	 * are not seen. It then sorts them by CloudFile's natural order and refreshes the view.
	 */
	public void setItems(List<CloudFile> items){
		this.items.clear();
		this.items.addAll(items);

		Collections.sort(this.items);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudFileViewHolder holder = null;
        if (convertView == null)
        {
            holder = new CloudFileViewHolder();
            convertView = View.inflate(context, R.layout.item_cloud_video_file, null);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail_img);
            holder.nameText = (TextView)convertView.findViewById(R.id.fileName_txt);
            holder.timeText = (TextView)convertView.findViewById(R.id.time_txt);
            holder.downloadButton = (ImageView)convertView.findViewById(R.id.downloadfile_img);
            holder.optionLayout = (LinearLayout)convertView.findViewById(R.id.option_ll);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CloudFileViewHolder) convertView.getTag();
        }
        final CloudFile file = items.get(position);
        holder.nameText.setText(file.getName());
        // The local copy is looked up at cameraPath/folder/fileName. Its presence hides the
        // download button and option area, and its absence shows them again; both cases must be
        // set because row views are recycled.
        File ff = new File(UbiaApplication.cameraPath+"/"+folder+"/"+file.getFileName());
        if(ff.exists()){
        	holder.downloadButton.setVisibility(View.INVISIBLE);
        	holder.optionLayout.setVisibility(View.INVISIBLE);
        }else{
        	holder.downloadButton.setVisibility(View.VISIBLE);
        	holder.optionLayout.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so it captures this position's file rather than
        // the one a recycled row last showed.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(downloadListener!=null){
					downloadListener.download(file,folder);
				}
			}
		});
        int alarmType = file.getAlarmType();
        String timeString = AlarmMessages.getAlarmDescription(context, alarmType, "");
    
        // A thumbnail is shown directly for any type except 1. Size is bytes over 1024*1024 with
        // two decimals, e.g. 3145728 bytes gives " Size:3.00M".
        if(file.getThumbnail()!=null&&file.getType()!=1){
        	holder.thumbnail.setImageBitmap(file.getThumbnail());
        	float length = (float)(file.getSize())/(float)(1024*1024);
            holder.timeText.setText(timeString+" Size:"+String.format("%.2f", length)+"M");
        }else{
        	// Type 0 without a thumbnail falls back to the default picture but still shows the
        	// size.
        	if(file.getType()==0){
        		holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.home_pics_defualt));
        		float length = (float)(file.getSize())/(float)(1024*1024);
                holder.timeText.setText(timeString+" Size:"+String.format("%.2f", length)+"M");
        	}
        	else if(file.getType()==1) {
        		// Type 1 shows no size. It uses its thumbnail or the default video image, and an
        		// .AMR path replaces both the image and the alarm text with the leave-a-message
        		// label.
        		if(file.getThumbnail()!=null)
        			holder.thumbnail.setImageBitmap(file.getThumbnail());
        		else
        			holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.timeline_searchresults_video_default));
        		if(file.getPath().toUpperCase().contains(".AMR"))
        		{
        			timeString = "" + UbiaApplication.getInstance().getString(R.string.leaveamessage);
        			holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.timeline_searchresults_video_default));
        		}
        		else if(file.getPath().toUpperCase().endsWith(".MP4"))
        			timeString +="" ;
        	    holder.timeText.setText(timeString+" ");
        	}
        }
		return convertView;
	}
 
	/**
	 * Holds a row's child views so getView looks them up only once, when the row is first
	 * inflated.
	 */
	class CloudFileViewHolder{
		ImageView thumbnail;
		TextView nameText;
		TextView timeText;
		ImageView downloadButton;
		LinearLayout optionLayout;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setDownloadListener(CloudSaveHelper downloadListener) {
		this.downloadListener = downloadListener;
	}
}
