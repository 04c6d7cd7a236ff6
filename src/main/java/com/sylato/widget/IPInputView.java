package com.sylato.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.bean.CameraSettings;
import com.velbevo.ysee.R;

/**
 * Four number fields, joined by dots, for one address of a camera's network settings. The group
 * picks the address of the settings: 0 the IP address, 1 the mask, 2 the gateway, 3 the DNS.
 */
public class IPInputView extends LinearLayout {

    private final EditText[] fields = new EditText[4];

    public IPInputView(Context context) {
        this(context, null);
    }

    public IPInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot);
            }
            EditText field = new EditText(context);
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
            field.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            field.setEms(2);
            fields[i] = field;
            addView(field);
        }
    }

    /** The four parts of the group's address in the settings. */
    static int[] addressOf(CameraSettings s, int group) {
        switch (group) {
            case 0: return new int[] {s.ip1, s.ip2, s.ip3, s.ip4};
            case 1: return new int[] {s.mask1, s.mask2, s.mask3, s.mask4};
            case 2: return new int[] {s.gateway1, s.gateway2, s.gateway3, s.gateway4};
            default: return new int[] {s.dns1, s.dns2, s.dns3, s.dns4};
        }
    }

    /** Fills the fields with the group's address; nothing when the settings are not known yet. */
    public void setAddress(CameraSettings settings, int group) {
        if (settings == null) {
            return;
        }
        int[] parts = addressOf(settings, group);
        for (int i = 0; i < 4; i++) {
            fields[i].setText(String.valueOf(parts[i]));
        }
    }

    public void bindAddress(CameraSettings settings, int group) { setAddress(settings, group); }
    public void init(CameraSettings settings, int group) { setAddress(settings, group); }

    /** The four parts typed, or null (with a hint) when one is empty or above 255. */
    public int[] getAddress(Context context) {
        int[] parts = new int[4];
        for (int i = 0; i < 4; i++) {
            String text = fields[i].getText().toString().trim();
            int value = text.length() == 0 ? -1 : Integer.parseInt(text);
            if (value < 0 || value > 255) {
                Toast.makeText(context, R.string.IPDiZhi, Toast.LENGTH_SHORT).show();
                return null;
            }
            parts[i] = value;
        }
        return parts;
    }

    public int[] getIpValue(Context context) { return getAddress(context); }
    public int[] readAddress(Context context) { return getAddress(context); }
}
