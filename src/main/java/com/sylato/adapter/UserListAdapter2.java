/*
 * Lists users followed by one extra footer row, which shows the add-user layout instead of a user.
 * Each user row shows the title and wires its delete and QR images to the ItemClickListener set by
 * setListener, passing the user's id or the whole user. getView toggles the two separator images
 * and the two layouts by position, so one recycled view can serve as either a user row or the
 * footer.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.UserInfo3;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Owned list; setUsers replaces its content with a copy of the given list.
     */
    private List<UserInfo3> users = new ArrayList<UserInfo3>();

    private ItemClickListener listener;

    public UserListAdapter2(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setUsers(List<UserInfo3> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the user count, for the footer. An empty list still yields one row: the
        // footer at position 0.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        //页脚
        if (position == users.size()) {
            // No user sits at the footer position, so the position itself is returned, boxed as an
            // Integer.
            return position;
        }
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = View.inflate(context, R.layout.item_user, null);

            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.separator1 = (ImageView) convertView.findViewById(R.id.separator_iv);
            holder.separator2 = (ImageView) convertView.findViewById(R.id.separator_iv2);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.newUserLayout = (LinearLayout) convertView.findViewById(R.id.new_user_ll);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_user_ll);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.del_img);
            holder.qrCodeImage = (ImageView) convertView.findViewById(R.id.see_qrcode_img);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.qrCodeImage.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // Only user rows bind text and listeners. The footer keeps whatever a recycled view held,
        // hidden under the gone itemLayout.
        if (position < users.size()) {
            final UserInfo3 user = users.get(position);

            holder.nameText.setText(user.title);
            // The listener field is read at click time, so calling setListener after rows are
            // bound still delivers clicks. With no listener set, a click does nothing.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener){
                        // Passes user.id, not the row position, even though the callback's
                        // parameter is named index.
                        listener.onDeleteClick(user.id);
                    }
                }
            });
            holder.qrCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener){
                        listener.onQrCodeClick(user);
                    }
                }
            });
        }

        //底部分割线
        if (position + 1 == users.size()) {
            // Example with 3 users: rows 0 and 1 show separator1, row 2 shows separator2, and row
            // 3 is the footer. The footer gets separator1 here first and loses it in the next
            // block.
            holder.separator2.setVisibility(View.VISIBLE);
            holder.separator1.setVisibility(View.GONE);
        } else {
            holder.separator1.setVisibility(View.VISIBLE);
            holder.separator2.setVisibility(View.GONE);
        }

        //newUserLayout、itemLayout 布局显示的处理
        if(position == users.size()){//最后一项显示底部item布局（添加按钮）
            // This block must stay after the separator block, because its GONE settings for the
            // footer override the separator1 that block showed.
            holder.newUserLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.separator2.setVisibility(View.GONE);
            holder.separator1.setVisibility(View.GONE);
        }else{
            holder.newUserLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class UserViewHolder {
        ImageView userIcon;
        TextView nameText;
        ImageView separator1;
        ImageView separator2;
        LinearLayout newUserLayout;
        RelativeLayout itemLayout;
        ImageView deleteImage;
        ImageView qrCodeImage;
    }

    /**
     * Callbacks for a user row: onDeleteClick receives the user's id, and onQrCodeClick receives
     * the user object.
     */
    public interface ItemClickListener {
        void onDeleteClick(int index);
        void onQrCodeClick(UserInfo3 mUserInfo3);
    }
}
