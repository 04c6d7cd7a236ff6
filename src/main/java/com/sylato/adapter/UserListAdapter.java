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

/**
 * RecyclerView adapter for shared users with offline, delete and approve actions behind a swipe
 * menu.
 */
public class UserListAdapter extends RecyclerView.Adapter
{
  private Context context;
  private List<UserInfo> items = new ArrayList();
  public UserActionListener listener;

  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bindUserViewHolder((UserViewHolder)paramViewHolder, paramInt);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return createUserViewHolder(paramViewGroup, paramInt);
  }

  public UserListAdapter(Context context)
  {
    this.context = context;
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public void bindUserViewHolder(UserViewHolder paramViewHolder, int paramInt)
  {
    final UserInfo localUserInfo = (UserInfo)this.items.get(paramInt);
    // Three states: enabled with at least one login is online, enabled with none is offline, not
    // enabled is a join request. Only the request state shows approve and hides offline.
    if ((localUserInfo.getEnabled() == 1) && (localUserInfo.getLoginCount() >= 1))
    {
      paramViewHolder.statusText.setText(R.string.YongHuZaiXian);
      paramViewHolder.userImage.setImageResource(R.drawable.setting_icon_user_manage02);
      paramViewHolder.offlineText.setVisibility(View.VISIBLE);
      paramViewHolder.deleteText.setVisibility(View.VISIBLE);
      paramViewHolder.approveText.setVisibility(View.GONE);
    }
   else if ((localUserInfo.getEnabled() == 1) && (localUserInfo.getLoginCount() < 1)) {
	      paramViewHolder.statusText.setText(R.string.YongHuLiXian);
	      paramViewHolder.userImage.setImageResource(R.drawable.setting_icon_user_manage03);
	      paramViewHolder.offlineText.setVisibility(View.VISIBLE);
	      paramViewHolder.deleteText.setVisibility(View.VISIBLE);
	      paramViewHolder.approveText.setVisibility(View.GONE);
	    }
   else if (localUserInfo.getEnabled() != 1) {
	   paramViewHolder.statusText.setText(R.string.YongHuQingQiuJiaRu);
	   paramViewHolder.userImage.setImageResource(R.drawable.setting_icon_user_manage03);
	   paramViewHolder.offlineText.setVisibility(View.GONE);
	   paramViewHolder.deleteText.setVisibility(View.VISIBLE);
	   paramViewHolder.approveText.setVisibility(View.VISIBLE);
   }
    paramViewHolder.nameText.setText(localUserInfo.getUserName());
    // Listeners capture the UserInfo bound at this moment; the enabled check is repeated at click
    // time so the action matches the shown state.
    paramViewHolder.offlineText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Closes the swipe menu first so the row resets after any action.
        if (paramViewHolder.swipeMenu.isMenuOpen())
          paramViewHolder.swipeMenu.smoothCloseMenu();
        if ((listener != null) && (localUserInfo.getEnabled() == 1))
          UserListAdapter.this.listener.onOfflineClick(localUserInfo);
      }
    });
    paramViewHolder.deleteText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        if (paramViewHolder.swipeMenu.isMenuOpen())
          paramViewHolder.swipeMenu.smoothCloseMenu();
        if (listener != null)
          UserListAdapter.this.listener.onDeleteClick(localUserInfo);
      }
    });
    paramViewHolder.approveText.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramView)
	      {
	        if (paramViewHolder.swipeMenu.isMenuOpen())
	          paramViewHolder.swipeMenu.smoothCloseMenu();
	        if ((listener != null) && (localUserInfo.getEnabled() != 1))
	          UserListAdapter.this.listener.onApproveClick(localUserInfo);
	      }
	    });
    // An empty listener makes taps on the row body do nothing while still taking the click.
    paramViewHolder.swipeMenu.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
      }
    });
  }

  public UserViewHolder createUserViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new UserViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_smart_lock_share_management, paramViewGroup, false));
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  /**
   * Copies the given list; changes to paramList afterwards are not shown until setItems is called
   * again.
   */
  public void setItems(List<UserInfo> paramList)
  {
    this.items.clear();
    this.items.addAll(paramList);
    notifyDataSetChanged();
  }

  public void setListener(UserActionListener paramUserActionListener)
  {
    this.listener = paramUserActionListener;
  }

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

    public UserViewHolder(View paramView)
    {
      super(paramView);
      this.userLayout = (RelativeLayout)paramView.findViewById(R.id.smartlock_user_rel);
      this.userImage = ((ImageView)paramView.findViewById(R.id.user_img));
      this.swipeMenu = ((SwipeMenuLayout)paramView.findViewById(R.id.swipe_menu));
      this.statusText = ((TextView)paramView.findViewById(R.id.user_status_tv));
      this.nameText = ((TextView)paramView.findViewById(R.id.user_name_tv));
      this.offlineText = ((TextView)paramView.findViewById(R.id.tv_offline));
      // The approve action reuses the tv_qiyong view from the shared layout
      // item_smart_lock_share_management.
      this.approveText = ((TextView)paramView.findViewById(R.id.tv_qiyong));
      this.deleteText = ((TextView)paramView.findViewById(R.id.tv_delete));
    }
  }

  public static abstract interface UserActionListener
  {
    public abstract void onDeleteClick(UserInfo paramUserInfo);

    public abstract void onOfflineClick(UserInfo paramUserInfo);

    public abstract void onApproveClick(UserInfo paramUserInfo);
  }
}
