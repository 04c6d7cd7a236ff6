/*
 * Builds a single-choice list dialog of icon-and-label rows and reports the chosen row's
 * caller-assigned id to a listener. Rows go in through addItem into one SettingAdapter, and
 * createDialog binds that same adapter to an AlertDialog. The dialog's click handler maps the
 * clicked position back to its SettingItem and passes the stored id to the listener. Cancel and
 * dismiss events come back to this object because createDialog registers it as both listeners.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevo.ysee.R;

import java.util.ArrayList;

public class DeviceSettingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	/**
	 * Receives the id given to addItem for the chosen row, not the row's position.
	 */
	public interface ItemSelectListener {
		public void onItemSelected(int itemId);
	}
	
	/**
	 * The activity is both the dialog's builder context and the adapter's inflation context.
	 */
	public DeviceSettingDialog(Activity activity, int cameraStatus) {
		this.activity = activity;
		adapter = new SettingAdapter(this.activity);

	}
	/**
	 * Stays null until setListener is called, and a click made while it is null is ignored.
	 */
	private ItemSelectListener listener = null;
	
	private SettingAdapter adapter = null;
	private Activity activity = null;
	
	
	/**
	 * Stored as the row view's tag, so a recycled row reuses its found icon and label views.
	 */
	public class ItemViewHolder 
	{
		ImageView iconView;
		TextView labelView;
	}
	
	protected class SettingItem
	{
		public Drawable icon;
		public CharSequence label;
		public int id;
	}
	
	protected class SettingAdapter extends BaseAdapter {
		
		private Context context = null;
		/**
		 * Raw list that only addItem fills, with SettingItem objects; getItem and getItemId cast
		 * back to SettingItem.
		 */
		private ArrayList items = new ArrayList();
		
		public SettingAdapter(Context context) {
			super();
			this.context = context;
		}

		public void clearAll() {
			items.clear();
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
			// Returns the id chosen in addItem, so two rows may share an id if the caller adds
			// duplicates.
			return ((SettingItem)this.getItem(position)).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			SettingItem info = (SettingItem)this.getItem(position);
			View view = null;
			// A fresh row is inflated with no parent and tagged with a new holder, while a
			// recycled convertView reuses its tag; either way icon and label are rebound for this
			// position.
			if (convertView == null) {
				holder = new ItemViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_device_setting, null);
				holder.iconView = (ImageView)view.findViewById(R.id.left_img);
				holder.labelView = (TextView)view.findViewById(R.id.set_tv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ItemViewHolder) view.getTag();
			}
			holder.iconView.setImageDrawable(info.icon);
			holder.labelView.setText(info.label);
			return view;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Routes dialog cancellation (back key or touch outside) to the private hook below.
		onDialogCancelled();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	public void clearItems() {
		adapter.clearAll();
	}

	/** Adds an item to the list; choosing it reports id. */
	public void addItem(int id, Drawable icon, CharSequence label) {
		SettingItem item = new SettingItem();
		item.id = id;
		item.icon = icon;
		item.label = label;
		// Appends to the adapter's list, so the new item's position is getCount() - 1, and that is
		// the which index the click handler gets for it.
		adapter.items.add(item);
	}

	
	public Dialog createDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the adapter position; for example, after adding ids 5 then 9, tapping
				// the second row gives which 1 and reports 9.
				SettingItem info = (SettingItem) adapter.getItem(which);
				if (listener != null)
					listener.onItemSelected(info.id);
			}
			
		});
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		// On API 14 and later the Holo Light dialog theme is applied to the dialog's context
		// before it is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			dialog.getContext().setTheme(android.R.style.Theme_Holo_Light_Dialog);
		// Both listeners are this object, so onCancel and onDismiss above receive the dialog's
		// events.
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog;
	}
	
	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
	private void onDialogCancelled()
	{
			
	}
	
}
