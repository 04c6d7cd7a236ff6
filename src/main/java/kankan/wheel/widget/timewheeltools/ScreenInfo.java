/*
 * Reads the display height in pixels afresh on each call, so a rotation between two calls gives a
 * different value.
 */
package kankan.wheel.widget.timewheeltools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen that a time picker opens on.
 */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
