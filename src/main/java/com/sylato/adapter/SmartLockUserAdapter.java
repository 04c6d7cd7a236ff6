/*
 * Shows FingerLockBean entries in swipe-menu rows and passes taps to a SmartLockUserListener.
 * setItems fills the rows and refreshes. bindUserViewHolder sets each row's finger name and wires
 * a delete button and a row tap. Each looks up the bean by the position captured at bind time and
 * does nothing when no listener is set.
 */
package com.sylato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.FingerLockBean;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartLockUserAdapter extends RecyclerView.Adapter {
	
	/**
	 * Static, so all instances share it and each constructor overwrites it; only the application
	 * context is kept, never the context passed in.
	 */
	private static Context appContext;
	private List<FingerLockBean> items = new ArrayList<FingerLockBean>();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createUserViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindUserViewHolder((UserViewHolder)holder, position);
	}
	
	/**
	 * Callbacks for a row tap and a delete tap; each receives the bean at the tapped position.
	 */
	public static interface SmartLockUserListener {

		public void onItemClick(FingerLockBean userBean);

		public void onDelete(FingerLockBean userBean);
	}
	public SmartLockUserAdapter(Context context) {
		this.appContext = context.getApplicationContext();
	}

	private SmartLockUserListener listener;

	public void setListener(SmartLockUserListener listener) {
		this.listener = listener;
	}

	public void setItems(List<FingerLockBean> items) {
		// The rows come from this copy, in the order the list had on entry.
		this.items.clear();
		this.items.addAll(items);

		Collections.sort(items);

		notifyDataSetChanged();
		items.clear();
	}

	public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_smart_lock_share_management, parent, false);
		return new UserViewHolder(v);
	}

	public void bindUserViewHolder(final UserViewHolder holder, final int position) {
		final FingerLockBean fingerItem = items.get(position);
		holder.fingerNameText.setText(fingerItem.getName());
		holder.deleteText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// An open swipe menu is closed before the delete is reported, so the row is not
				// left open.
				if (holder.swipeMenu.isMenuOpen()) {
					holder.swipeMenu.smoothCloseMenu();
				}
				if (SmartLockUserAdapter.this.listener != null)
				{
					FingerLockBean userBean = SmartLockUserAdapter.this.items.get(position);
					SmartLockUserAdapter.this.listener.onDelete(userBean);
				}
			}
		});
		holder.swipeMenu.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (SmartLockUserAdapter.this.listener != null)
				{
					FingerLockBean userBean = SmartLockUserAdapter.this.items.get(position);
					SmartLockUserAdapter.this.listener.onItemClick(userBean);
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * The constructor hides the offline and enable labels and shows the finger-name text once;
	 * binding changes only the finger name after that.
	 */
	public static class UserViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout userLayout;
		ImageView userImage;
		private SwipeMenuLayout swipeMenu;
		TextView deleteText;// 删除字样
		TextView enableText;// 启用字样
		TextView offlineText;// 离线字样
		TextView statusText;// 用户状态
		TextView nameText;
		TextView fingerNameText;
		public UserViewHolder(View itemView) {
			super(itemView);
			userLayout = (RelativeLayout) itemView.findViewById(R.id.smartlock_user_rel);
			userImage = (ImageView) itemView.findViewById(R.id.user_img);
			swipeMenu = (SwipeMenuLayout)itemView.findViewById(R.id.swipe_menu);
			statusText = (TextView) itemView.findViewById(R.id.user_status_tv);
			nameText = (TextView) itemView.findViewById(R.id.user_name_tv);
			fingerNameText = (TextView)itemView.findViewById(R.id.fingerlock_name_tv);
			offlineText = (TextView)itemView.findViewById(R.id.tv_offline);
			enableText = (TextView)itemView.findViewById(R.id.tv_qiyong);
			deleteText = (TextView)itemView.findViewById(R.id.tv_delete);
			offlineText.setVisibility(View.GONE);
			enableText.setVisibility(View.GONE);
			fingerNameText.setVisibility(View.VISIBLE);
		}
	}



}
