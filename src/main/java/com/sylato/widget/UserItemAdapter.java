/*
 * Shows a list of users as rows of icon, name and separator, reusing row views through a holder.
 * setData replaces the contents and calls notifyDataSetChanged, after which the list view reads
 * getCount and getView again. Row ids are simply the row positions.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.UserInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a private copy of the user list.
 */
public class UserItemAdapter extends BaseAdapter{
	/**
	 * Only setData changes the contents; the field itself is never replaced or set to null.
	 */
	private List<UserInfo> items = new ArrayList<UserInfo>();
	private Context context;
	

	public UserItemAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Copies the given list, so changes the caller makes to it later do not show until setData is
	 * called again.
	 */
	public void setData(List<UserInfo> items){
		// A null list makes addAll throw after clear has already emptied the adapter, and in that
		// case no change is announced.
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not user ids, so the same user gets a new id whenever setData moves
		// it to another place.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
        // Row views are recycled; the holder saved in the tag avoids repeated findViewById
        // lookups.
        if (convertView == null)
        {
            holder = new UserViewHolder();
            // Inflated with no parent, so layout parameters set on the root of item_user are not
            // applied.
            convertView = View.inflate(context, R.layout.item_user, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.user_icon);
            holder.separator = (ImageView)convertView.findViewById(R.id.separator_iv);
            holder.nameText = (TextView)convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (UserViewHolder) convertView.getTag();
        }
        UserInfo user = items.get(position);
        // The first icon only when the user has logged in at least once and enabled equals 1; any
        // other state gets the second icon.
        if(user.getLoginCount()>0 && user.getEnabled() == 1){
        	holder.icon.setImageResource(R.drawable.setting_icon_user_manage02);
        }else{
        	holder.icon.setImageResource(R.drawable.setting_icon_user_manage03);
        }
        holder.nameText.setText(user.getUserName());
        // The last row hides its separator; recycled views are reset both ways, since one may have
        // been the last row before.
        if(position+1 == items.size()){
        	holder.separator.setVisibility(View.GONE);
        }else{
        	holder.separator.setVisibility(View.VISIBLE);
        }
		return convertView;
	}
 
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class UserViewHolder{
		ImageView icon;
		ImageView separator;
		TextView nameText;
	}
}
