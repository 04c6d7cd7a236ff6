/*
 * Shows SearchResult presets as rows with a name and delete, edit and link buttons, and passes the
 * touched preset to the hosting activity. The constructor's list is kept by reference, so the
 * caller's changes show on the next refresh. Each button gets a touch listener that keeps the row
 * position and, on ACTION_UP, fetches the preset and calls a method on the host when it is a
 * PresetListActivity or a PresetListInIpcActivity; any other host gets no call. All three
 * listeners return false, so the touch is not consumed and normal click handling still runs.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.PresetListActivity;
import com.sylato.PresetListInIpcActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.SearchResult;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.List;

public class PresetListAdapter extends BaseAdapter {
	/**
	 * Built from the constructor's context, while host is used for string lookup and for
	 * callbacks.
	 */
	private LayoutInflater inflater = null;
	private List<SearchResult> presets;
	private BaseActivity host;

	public PresetListAdapter(Context context,BaseActivity host, List<SearchResult> listPreset) {
		inflater = LayoutInflater.from(context);
		this.presets = listPreset;
		this.host = host;
	}

	@Override
	public int getCount() {
		return presets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the SearchResult, the same value getItemId gives.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding holds this adapter's monitor; the touch listeners do not take it.
		synchronized (this) {
			PresetViewHolder presetViewHolder = null;
			if (convertView == null) {
				presetViewHolder = new PresetViewHolder();
				convertView = inflater.inflate(R.layout.setting_alarmlist_item, null);
				presetViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				presetViewHolder.deleteButton=(Button)convertView.findViewById(R.id.btn_delet);
				presetViewHolder.editButton=(Button)convertView.findViewById(R.id.btn_edit);
				presetViewHolder.linkButton=(Button)convertView.findViewById(R.id.btn_liandong);
				presetViewHolder.icon=(ImageView)convertView.findViewById(R.id.img_iv);	
				presetViewHolder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.list_item_ll);
				presetViewHolder.enableText=(TextView)convertView.findViewById(R.id.alam_enable_tv);
				convertView.setTag(presetViewHolder);
			} else {
				presetViewHolder = (PresetViewHolder) convertView.getTag();
			}
			// The first row hides its img_iv icon and every other row shows it.
			if(position==0){
				presetViewHolder.icon.setVisibility(View.GONE);
			}else{
				presetViewHolder.icon.setVisibility(View.VISIBLE);
			}
			
			final SearchResult result = presets.get(position);

			// New listeners are made on each bind with the current position, so a recycled view
			// acts on the row it now shows.
			OnTouchListener deleteTouchListener=new DeleteTouchListener(position);
			presetViewHolder.deleteButton.setOnTouchListener(deleteTouchListener);
			OnTouchListener editTouchListener=new EditTouchListener(position);
			presetViewHolder.editButton.setOnTouchListener(editTouchListener);
			OnTouchListener liandongTouchListener=new LinkTouchListener(position);
			presetViewHolder.linkButton.setOnTouchListener(liandongTouchListener);
			presetViewHolder.linkButton.setVisibility(View.VISIBLE);
			// The whole row shares the link listener, so releasing a touch anywhere on the row
			// calls the same host method as the link button.
			presetViewHolder.itemLayout.setOnTouchListener(liandongTouchListener);
			// Setting a click listener makes the row clickable; the handler itself only writes a
			// verbose log.
			presetViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AppLog.logVerboseAt("test", "313333222222222222233333333333");
                    
                }
            });
			// Every row shows the same YuZhiWeiDiaoYong text read from the host.
			presetViewHolder.enableText.setText(host.getText(R.string.YuZhiWeiDiaoYong));
			// An exception while setting the name is printed, and the row keeps whatever text it
			// had.
			try {
				presetViewHolder.nameText.setText(result.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	
	private class DeleteTouchListener implements  OnTouchListener{
		
		private int position = 0;
		
		public DeleteTouchListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final SearchResult result = presets.get(position);
				// A delete touch calls setCurrentPreset on PresetListActivity and
				// setSelectedPreset on PresetListInIpcActivity.
				if (host instanceof PresetListActivity)
				{
					((PresetListActivity)host).setCurrentPreset(result);
				}
				if (host instanceof PresetListInIpcActivity){
					((PresetListInIpcActivity)host).setSelectedPreset(result);
				}
			}
			// Returning false leaves the event unconsumed so the button's own click handling still
			// runs.
			return false;
		}
		
	}
	
	
	private class EditTouchListener implements  OnTouchListener{
		
		private int position = 0;
		
		public EditTouchListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// An edit touch calls setSelectedPreset on PresetListActivity and setEditingPreset
				// on PresetListInIpcActivity.
				final SearchResult result = presets.get(position);
				if (host instanceof PresetListActivity)
				{
					((PresetListActivity)host).setSelectedPreset(result);
				}
				if (host instanceof PresetListInIpcActivity){
					((PresetListInIpcActivity)host).setEditingPreset(result);
				}
			}
			return false;
		}
		
	}
	
	
	private class LinkTouchListener implements  OnTouchListener{
		
		private int position = 0;
		
		public LinkTouchListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
			    AppLog.logVerboseAt("test", "31333333333333333");
				// A link touch calls openEditActivity or openEditPage, depending on the host type.
				final SearchResult result = presets.get(position);
				if (host instanceof PresetListActivity)
				{
					((PresetListActivity)host).openEditActivity(result);
				}
				if (host instanceof PresetListInIpcActivity){
					((PresetListInIpcActivity)host).openEditPage(result);
				}
			}
			return false;
		}
		
	}
	
	

	/**
	 * Child views of one inflated row, kept in its tag so getView can rebind without looking them
	 * up.
	 */
	public final class PresetViewHolder {
		ImageView icon;
		TextView nameText;
		Button deleteButton;
		Button editButton;
		Button linkButton;
		RelativeLayout itemLayout;
		TextView enableText;
	}

}
