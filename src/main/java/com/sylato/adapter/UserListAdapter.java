/*
 * Shows users in swipe-menu rows with a status text, an icon and up to three actions, and passes
 * those actions to a UserActionListener. bindUserViewHolder picks one of three states from
 * getEnabled and getLoginCount and shows only the actions that fit that state. Each action closes
 * an open swipe menu before it calls the listener. setItems copies the list and refreshes.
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

import com.sylato.bean.UserInfo;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter
{
  private Context context;
  private List<UserInfo> items = new ArrayList();
  public UserActionListener listener;

  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindUserViewHolder((UserViewHolder)holder, position);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createUserViewHolder(parent, viewType);
  }

  public UserListAdapter(Context context)
  {
    this.context = context;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public void bindUserViewHolder(UserViewHolder holder, int position)
  {
    final UserInfo userInfo = this.items.get(position);
    // Three branches cover every user: enabled with at least one login (YongHuZaiXian text,
    // manage02 icon), enabled with no login (YongHuLiXian, manage03) and not enabled
    // (YongHuQingQiuJiaRu, manage03). For example, enabled 1 with login count 0 takes the second
    // branch. Delete shows in all three.
    if ((userInfo.getEnabled() == 1) && (userInfo.getLoginCount() >= 1))
    {
      holder.statusText.setText(R.string.YongHuZaiXian);
      holder.userImage.setImageResource(R.drawable.setting_icon_user_manage02);
      holder.offlineText.setVisibility(View.VISIBLE);
      holder.deleteText.setVisibility(View.VISIBLE);
      holder.approveText.setVisibility(View.GONE);
    }
   else if ((userInfo.getEnabled() == 1) && (userInfo.getLoginCount() < 1)) {
	      holder.statusText.setText(R.string.YongHuLiXian);
	      holder.userImage.setImageResource(R.drawable.setting_icon_user_manage03);
	      holder.offlineText.setVisibility(View.VISIBLE);
	      holder.deleteText.setVisibility(View.VISIBLE);
	      holder.approveText.setVisibility(View.GONE);
	    }
   else if (userInfo.getEnabled() != 1) {
	   holder.statusText.setText(R.string.YongHuQingQiuJiaRu);
	   holder.userImage.setImageResource(R.drawable.setting_icon_user_manage03);
	   holder.offlineText.setVisibility(View.GONE);
	   holder.deleteText.setVisibility(View.VISIBLE);
	   holder.approveText.setVisibility(View.VISIBLE);
   }
    holder.nameText.setText(userInfo.getUserName());
    holder.offlineText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The menu closes before the callback, so the row does not stay swiped open.
        if (holder.swipeMenu.isMenuOpen())
          holder.swipeMenu.smoothCloseMenu();
        // The enabled check repeats the visibility rule, so onOfflineClick is only ever called for
        // enabled users.
        if ((listener != null) && (userInfo.getEnabled() == 1))
          UserListAdapter.this.listener.onOfflineClick(userInfo);
      }
    });
    holder.deleteText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (holder.swipeMenu.isMenuOpen())
          holder.swipeMenu.smoothCloseMenu();
        if (listener != null)
          UserListAdapter.this.listener.onDeleteClick(userInfo);
      }
    });
    holder.approveText.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	        if (holder.swipeMenu.isMenuOpen())
	          holder.swipeMenu.smoothCloseMenu();
	        // onApproveClick is only ever called for users that are not enabled, matching the rows
	        // where this action is shown.
	        if ((listener != null) && (userInfo.getEnabled() != 1))
	          UserListAdapter.this.listener.onApproveClick(userInfo);
	      }
	    });
    // A tap on the row body runs no action.
    holder.swipeMenu.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
      }
    });
  }

  public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType)
  {
    return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_share_management, parent, false));
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  /**
   * Copies the given list; changes to users afterwards are not shown until setItems is called
   * again.
   */
  public void setItems(List<UserInfo> users)
  {
    this.items.clear();
    this.items.addAll(users);
    notifyDataSetChanged();
  }

  public void setListener(UserActionListener listener)
  {
    this.listener = listener;
  }

  /**
   * approveText is bound to the tv_qiyong view of the shared smart-lock row layout, so that view
   * serves as the approve action in this list.
   */
  public static class UserViewHolder extends RecyclerView.ViewHolder
  {
    TextView approveText;
    TextView deleteText;
    TextView nameText;
    TextView offlineText;
    RelativeLayout userLayout;
    ImageView userImage;
    private SwipeMenuLayout swipeMenu;
    TextView statusText;

    public UserViewHolder(View itemView)
    {
      super(itemView);
      this.userLayout = (RelativeLayout)itemView.findViewById(R.id.smartlock_user_rel);
      this.userImage = ((ImageView)itemView.findViewById(R.id.user_img));
      this.swipeMenu = ((SwipeMenuLayout)itemView.findViewById(R.id.swipe_menu));
      this.statusText = ((TextView)itemView.findViewById(R.id.user_status_tv));
      this.nameText = ((TextView)itemView.findViewById(R.id.user_name_tv));
      this.offlineText = ((TextView)itemView.findViewById(R.id.tv_offline));
      this.approveText = ((TextView)itemView.findViewById(R.id.tv_qiyong));
      this.deleteText = ((TextView)itemView.findViewById(R.id.tv_delete));
    }
  }

  /**
   * Receives the delete, offline and approve actions, each with the row's UserInfo.
   */
  public static abstract interface UserActionListener
  {
    public abstract void onDeleteClick(UserInfo userInfo);

    public abstract void onOfflineClick(UserInfo userInfo);

    public abstract void onApproveClick(UserInfo userInfo);
  }
}
