/*
 * Shows the phone login records of one camera as checkboxes, each labelled with the device name
 * and MAC on two lines and checked when the auth state is 1. Changing a box sends the camera uid
 * and the record to the listener; the new checked value is not passed on and the record is left as
 * it is.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sylato.bean.LoginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The phones that logged in to one camera, each with a switch that grants (checked) or revokes
 * its login key. A tap hands the camera's uid and the record to the listener.
 */
public class UserKeyAdapter extends BaseAdapter {

    public interface OnKeyChangeListener {
        void onKeyChanged(String uid, LoginRecord record);
    }

    private final Context context;
    private final String uid;
    private List<LoginRecord> records = new ArrayList<>();
    private OnKeyChangeListener listener;

    public UserKeyAdapter(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void setOnKeyChangeListener(OnKeyChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<LoginRecord> records) {
        // Keeps the caller's list itself, not a copy; null is allowed and shows no rows.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled CheckBox is reused; any other view is replaced by a new one.
        CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final LoginRecord record = records.get(position);
        // The old listener is removed before setChecked; otherwise a recycled row would report a
        // change for the record it showed before.
        row.setOnCheckedChangeListener(null);
        row.setText(record.getDeviceName() + "\n" + record.getMac());
        // Any auth state other than 1 shows the box unchecked.
        row.setChecked(record.getAuthState() == 1);
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null) listener.onKeyChanged(uid, record);
            }
        });
        return row;
    }
}
