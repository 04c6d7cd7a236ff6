/*
 * Builds a dialog with a list, a name field and two buttons, and turns each action into a
 * PresetListener call. setPresets fills the presets list and the adapter together, so row position
 * i always names presets.get(i). Taps and long presses use that to pass the preset's own index.
 * The dialog only reports actions; its list changes only through setPresets, updatePresets or
 * reset.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylato.bean.SearchResult;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset positions of a PTZ camera: tap one to turn the camera there, hold it to delete it,
 * type a name to save the current position, or ask the camera for its list again.
 */
public class PresetDialog extends Dialog {

    /** What the live view does for the dialog's buttons. */
    public interface PresetListener {
        void onAddPreset(String name);

        void onRefreshPresets();

        void onGoToPreset(int index);

        void onDeletePreset(int index);
    }

    /**
     * Kept in the same order as the adapter's names, so a row position maps back to its preset.
     */
    private final List<SearchResult> presets = new ArrayList<SearchResult>();
    private final ArrayAdapter<String> adapter;
    private final EditText nameEdit;

    public PresetDialog(Context context, final PresetListener listener) {
        super(context);
        setTitle(R.string.YuZhiWeiLieBiao);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preset's own index goes to the listener; it need not equal the row position.
                listener.onGoToPreset(presets.get(position).getIndex());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onDeletePreset(presets.get(position).getIndex());
                // Returning true consumes the long press so it is not also handled as a tap.
                return true;
            }
        });
        nameEdit = new EditText(context);
        nameEdit.setHint(R.string.YuZhiWeiMingCheng);
        Button add = new Button(context);
        add.setText(R.string.TianJia);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Blank or spaces-only names are ignored, and the field is not cleared after
                // adding.
                if (name.length() > 0) {
                    listener.onAddPreset(name);
                }
            }
        });
        Button refresh = new Button(context);
        refresh.setText(R.string.ShuaXin);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshPresets();
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the list whatever space the field and buttons leave over.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(nameEdit);
        root.addView(add);
        root.addView(refresh);
        setContentView(root);
    }

    /** Shows the presets the camera reported. */
    public void setPresets(List<SearchResult> items) {
        // Copies the items, so later changes to the caller's list do not reach this dialog.
        presets.clear();
        presets.addAll(items);
        // The adapter is rebuilt in the same pass so that names and presets stay aligned.
        adapter.clear();
        for (SearchResult preset : presets) {
            adapter.add(preset.getName());
        }
    }

    public void updatePresets(List<SearchResult> items) {
        setPresets(items);
    }

    public void clearInput() {
        nameEdit.setText("");
    }

    /** Empties the list and the name field, e.g. when the live view leaves the device. */
    public void reset() {
        // An empty list clears both the presets and the adapter rows.
        setPresets(new ArrayList<SearchResult>());
        clearInput();
    }
}
