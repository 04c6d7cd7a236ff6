/*
 * Lists one device's alarm sources as rows, each with a name and a push switch. updateData
 * replaces the rows, and a tap on a switch reports the device uid and that source to the listener.
 * The adapter changes nothing itself, so the switch shows a new state only after updateData runs
 * again.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.AlarmSensor;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm sources of one device, each with its push switch; a tap on a switch asks the listener
 * to change that source's push state.
 */
public class NoteAdapter extends BaseAdapter {
    public interface NoteChangeListener {
        void onNoteChanged(String uid, AlarmSensor alarmSensor);
    }

    private final Context context;
    private final String uid;
    private final List<AlarmSensor> notes = new ArrayList<AlarmSensor>();
    private NoteChangeListener listener;

    public NoteAdapter(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    public void setOnNoteChangeListener(NoteChangeListener listener) {
        this.listener = listener;
    }

    public void updateData(List<AlarmSensor> list) {
        // Copies the entries, so later changes to the caller's list do not show; a null list
        // throws from addAll.
        notes.clear();
        notes.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_push_note, null);
        final AlarmSensor note = notes.get(position);
        ((TextView) convertView.findViewById(R.id.note_name_tv)).setText(note.sensorName);
        ImageView switchView = (ImageView) convertView.findViewById(R.id.note_switch_iv);
        // A displayPush above zero shows the switch on; zero or below shows it off.
        switchView.setImageResource(note.displayPush > 0 ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were drawn still
                // receives taps; with none set, a tap does nothing.
                if (listener != null)
                    listener.onNoteChanged(uid, note);
            }
        });
        return convertView;
    }
}
