/*
 * A RecyclerView adapter that shows ChannelItem entries as rows with a name and an icon. A tap on
 * a row's swipe-menu view sends the item to an OnTypeClickListener. setData copies the given items
 * into its own list, refreshes, and then empties the caller's list. onCreateViewHolder and
 * onBindViewHolder pass on to typed helpers that build and fill SmartLockTypeViewHolder rows.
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

import com.sylato.bean.ChannelItem;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only turns off two named style-check warnings; it has no effect at runtime.
 */
@SuppressWarnings({"AlibabaRemoveCommentedCode", "AlibabaUndefineMagicConstant"})
public class SmartLockTypeAdapter extends RecyclerView.Adapter{

    // Each adapter instance keeps its own context.
    private Context context;
    private List<ChannelItem> items =new ArrayList<>();

    public SmartLockTypeAdapter (Context context){
        this.context = context;
    }
    // May stay null; clicks then do nothing.
    private OnTypeClickListener itemClickListener;
    public void setOnTypeClickListener(OnTypeClickListener OnTypeClickListener) {
        itemClickListener = OnTypeClickListener;
    }

    public interface OnTypeClickListener {
        void onTypeSelected(ChannelItem item) ;
    }
    public void setData( List<ChannelItem> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
        // Empties the caller's list after copying it, so the caller must not reuse it. Passing
        // this adapter's own list would empty both at the first clear.
        datas.clear();
    }

    public SmartLockTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView attaches it later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_addtype, parent, false);
        return new SmartLockTypeViewHolder(itemView);
    }

    public void bindItem(SmartLockTypeViewHolder holder, final int position) {
        ChannelItem item = items.get(position);
        holder.fingerlockNameView.setText(item.getName());
        holder.iconView.setImageResource(item.getIconResId());
        // The listener goes on the swipe-menu view, not the root, and reads the item by position
        // at click time.
        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    ChannelItem item = items.get(position);
                    itemClickListener.onTypeSelected(item);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    // RecyclerView uses these position-based ids only when stable ids are turned on, which this
    // class does not do.
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a SmartLockTypeViewHolder.
        bindItem((SmartLockTypeViewHolder) holder,position);
    }

    // Looks up all the row's child views once; rows here use only the icon, the swipe-menu view
    // and the fingerlock name.
    public static class SmartLockTypeViewHolder extends RecyclerView.ViewHolder {
       RelativeLayout rootLayout;
       ImageView iconView;
        private SwipeMenuLayout swipeMenu;
        TextView statusView;
        TextView nameView;
        TextView fingerlockNameView;
        TextView offlineView;
        TextView enableView;
        TextView deleteView;
        public SmartLockTypeViewHolder(View itemView) {
            super(itemView);
            rootLayout =  itemView.findViewById(R.id.smartlock_user_rel);
            iconView =  itemView.findViewById(R.id.user_img);
            swipeMenu = itemView.findViewById(R.id.swipe_menu);
            statusView =  itemView.findViewById(R.id.user_status_tv);
            nameView =  itemView.findViewById(R.id.user_name_tv);
            fingerlockNameView =  itemView.findViewById(R.id.fingerlock_name_tv);
            offlineView =  itemView.findViewById(R.id.tv_offline);
            enableView =  itemView.findViewById(R.id.tv_qiyong);
            deleteView =  itemView.findViewById(R.id.tv_delete);
            // Offline, enable and delete views are hidden and the fingerlock name shown once at
            // creation; nothing in binding changes them later.
            offlineView.setVisibility(View.GONE);
            enableView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            fingerlockNameView.setVisibility(View.VISIBLE);
        }
    }
}
