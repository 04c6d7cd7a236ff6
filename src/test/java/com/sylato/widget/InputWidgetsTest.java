/*
 * Runs under Robolectric with the application context and checks three settings-dialog inputs.
 * IPInputView should show group 1 of a CameraSettings as its four mask parts and give null once a
 * part exceeds 255. DatePiView should parse its selected text as a number. WheelView should clamp
 * an out-of-range item unless it is cyclic, in which case it wraps.
 */
package com.sylato.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylato.bean.CameraSettings;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The address, picker and wheel inputs of the settings dialogs. */
@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addressShowsItsGroupAndRejectsPartsAbove255() {
        CameraSettings settings = new CameraSettings();
        settings.mask1 = 255;
        settings.mask2 = 255;
        settings.mask3 = 255;
        settings.mask4 = 0;
        IPInputView view = new IPInputView(context);
        // Group 1 is expected to read mask1 to mask4, so the address should come back as 255, 255,
        // 255, 0.
        view.setAddress(settings, 1);
        assertArrayEquals(new int[] {255, 255, 255, 0}, view.getAddress(context));
        ((EditText) view.getChildAt(6)).setText("256");
        assertNull(view.readAddress(context));
    }

    @Test
    public void pickerGivesTheNumberOfItsText() {
        DatePiView picker = new DatePiView(context);
        picker.setData(Arrays.asList("00", "05", "10"));
        picker.setSelected(1);
        // Index 1 holds "05", which parses to 5 with its leading zero dropped.
        assertEquals(5, picker.getmCurrentSelectedInt());
        assertEquals("05", picker.getmCurrentSelectedString());
    }

    @Test
    public void cyclicWheelWrapsAndOtherWheelsClamp() {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        // While not cyclic, 30 lies past the last item, 23, so it is clamped to 23.
        wheel.setCurrentItem(30);
        assertEquals(23, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Once cyclic, -1 wraps around the 24 items to the last one, 23.
        wheel.setCurrentItem(-1);
        assertEquals(23, wheel.getCurrentItem());
        wheel.setVisibleItems(3);
        ViewGroup rows = wheel;
        // With three rows shown around item 23, the first child row is the one above it, 22.
        assertEquals("22", ((TextView) rows.getChildAt(0)).getText().toString());
    }
}
