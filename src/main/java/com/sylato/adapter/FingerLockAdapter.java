/*
 * Lists finger locks by name in an AdapterView, followed by one extra row that shows the add
 * layout instead of a lock. setFingerLocks copies the given beans in and refreshes. getCount,
 * getItem and getView all treat the position equal to the list size as that add row.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.FingerLockBean;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class FingerLockAdapter extends BaseAdapter {
    private Context context;
    private List<FingerLockBean> fingerLocks = new ArrayList<>();

    public FingerLockAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, since ArrayList.addAll throws on null.
     */
    public void setFingerLocks(List<FingerLockBean> fingerLocks) {
        this.fingerLocks.clear();
        this.fingerLocks.addAll(fingerLocks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fingerLocks.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // For the add row the position itself is returned, boxed as an Integer. With two locks,
        // positions 0 and 1 give beans and position 2 gives 2.
        return (i < fingerLocks.size()) ? fingerLocks.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FingerLockViewHolder fingerLockViewHolder;
        // Holder reuse: a fresh row is inflated and tagged with its holder, and a recycled row
        // gets its holder back from the tag.
        if(view == null){
            fingerLockViewHolder = new FingerLockViewHolder();
            view = View.inflate(context, R.layout.item_finger_lock, null);
            fingerLockViewHolder.nameText = view.findViewById(R.id.finger_lock_name_tv);
            fingerLockViewHolder.lockLayout = view.findViewById(R.id.fing_lock_rel);
            fingerLockViewHolder.rootLayout = view.findViewById(R.id.lock_root_ll);
            fingerLockViewHolder.addLayout = view.findViewById(R.id.add_finger_lock_rel);
            view.setTag(fingerLockViewHolder);
        }else{
            fingerLockViewHolder = (FingerLockViewHolder) view.getTag();
        }

        // the last row is the "add" entry
        if (i == fingerLocks.size()) {
            fingerLockViewHolder.addLayout.setVisibility(View.VISIBLE);
            fingerLockViewHolder.lockLayout.setVisibility(View.GONE);
        } else {
            // Both layouts' visibility is set in each branch because a recycled view may come from
            // the other kind of row.
            FingerLockBean lock = fingerLocks.get(i);
            fingerLockViewHolder.nameText.setText(lock.getName());
            fingerLockViewHolder.addLayout.setVisibility(View.GONE);
            fingerLockViewHolder.lockLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class FingerLockViewHolder {
        RelativeLayout addLayout;
        RelativeLayout lockLayout;
        LinearLayout rootLayout;
        TextView nameText;
    }

}
