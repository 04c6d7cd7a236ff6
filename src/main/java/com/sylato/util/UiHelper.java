/*
 * Wraps one Context for string lookup, toasts, confirm dialogs, a partial wake lock, and string or
 * boolean values in the private profile SharedPreferences file. showConfirmDialog fills a
 * DialogOptions with the localized cancel and OK labels and passes it to showDialog, which reports
 * the choice through ConfirmCallback. The wake lock must be created by initWakeLock, or its create
 * and onCreate aliases, before acquiring or releasing does anything.
 */
package com.sylato.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.velbevo.ysee.R;

@SuppressLint("Wakelock")
public class UiHelper {
	private Context context = null;
	private SharedPreferences preferences;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	private String[] mediaColumns = { "_data", "video_id" };

	/**
	 * A null context leaves both context and preferences null: getResourceString then returns
	 * null, while the preference methods and showConfirmDialog fail with NullPointerException.
	 */
	public UiHelper(Context c) {
		if (c != null) {
			context = c;
			preferences = context.getSharedPreferences("profile",
					Context.MODE_PRIVATE);
		}
	}

	public void savePreference(String key, String value) {
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(key, value);
		// commit writes synchronously, and its success result is ignored.
		ed.commit();
	}

	public String getPreference(String key) {
		// A missing key yields null here and false in getBooleanPreference.
		return preferences.getString(key, null);
	}

	public boolean getBooleanPreference(String key) {
		return preferences.getBoolean(key, false);

	}

	public String getResourceString(int resourceId) {
		String result = null;
		if (this.context != null) {
			result = context.getString(resourceId);
		}
		return result;
	}

	public void showShortToast(int resourceId) {
		Toast.makeText(context, getResourceString(resourceId),
				Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(int resourceId) {
		Toast.makeText(context, getResourceString(resourceId),
				Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public Dialog showConfirmDialog(String title, String message,
			final ConfirmCallback callback) {
		return showConfirmDialog(title, message, true, callback);
	}

	public Dialog showConfirmDialog(String title, String message,
            boolean showNegative, final ConfirmCallback callback) {
		UiHelper.DialogOptions options = new UiHelper.DialogOptions();
		options.title = title;
		options.message = message;
		options.callback = callback;
		options.showNegative = showNegative;
		options.negativeText = context.getString(R.string.QuXiao);
		options.positiveText = context.getString(R.string.QueDing);
		return showDialog(options);
	}

	public Dialog showDialog(final DialogOptions options) {
		AlertDialog.Builder alertDialogBuilder;
		// A theme of -1 keeps the context's default theme; any other value wraps the context with
		// that theme.
		if (options.theme != -1) {
			alertDialogBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(context, options.theme));
		} else {
			alertDialogBuilder = new AlertDialog.Builder(context);
		}
		if (options.title != null) {
			alertDialogBuilder.setTitle(options.title);
		}
		// A custom view replaces the message, which is then dropped even when set.
		if (options.customView == null && options.message != null) {
			alertDialogBuilder.setMessage(options.message);
		}
		alertDialogBuilder.setPositiveButton(options.positiveText,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
                    int id) {
				dialog.dismiss();
				// Both buttons dismiss first and then call the callback, with true for positive
				// and false for negative; a null callback throws at click time.
				options.callback.onConfirm(true);
			}
		});
		if (options.showNegative) {
			alertDialogBuilder.setNegativeButton(options.negativeText,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
                        int id) {
					dialog.dismiss();
					options.callback.onConfirm(false);
				}
			});
		}

		if (options.customView != null) {
			alertDialogBuilder.setView(options.customView);
		}
		alertDialogBuilder.setCancelable(options.cancelable);
		return alertDialogBuilder.show();
	}

	/**
	 * By default the negative button is shown, cancelling is allowed and no extra theme is used;
	 * cancelling by back or an outside touch never calls the callback.
	 */
	public static class DialogOptions {
		public String title;
		public String message;
		public String positiveText;
		public String negativeText;
		public View customView;
		public ConfirmCallback callback;
		public boolean showNegative = true;
		public boolean cancelable = true;
		public int theme = -1;
	}

	/**
	 * 初始化电源锁
	 */
	public void initWakeLock() {
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Lock");
		// Not reference counted, so one release undoes any number of acquire calls.
		wakeLock.setReferenceCounted(false);
	}

	/**
	 * 请求电源锁
	 */
	public void acquireWakeLock() {
		if (wakeLock != null)
			wakeLock.acquire();
	}

	/**
	 * 释放电源锁
	 */
	public void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();

	}

	/**
	 * Always true; nothing is checked.
	 */
	public boolean isAvailable() {
		return true;
	}

	/* The names the screens call these by. */
	public void showToast(int resourceId) { showShortToast(resourceId); }
	public void showMessage(int resourceId) { showLongToast(resourceId); }
	public void showToastText(String message) { showShortToast(message); }
	public String getString(int resourceId) { return getResourceString(resourceId); }
	public String getStringById(int resourceId) { return getResourceString(resourceId); }
	public void putValue(String key, String value) { savePreference(key, value); }

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * Lifecycle aliases: create or onCreate must come before resume/onResume and pause/onPause,
	 * which otherwise do nothing.
	 */
	public void create() { initWakeLock(); }
	public void resume() { acquireWakeLock(); }
	public void pause() { releaseWakeLock(); }
	public void onCreate() { initWakeLock(); }
	public void onResume() { acquireWakeLock(); }
	public void onPause() { releaseWakeLock(); }

	public boolean hasSdcard() {
		// Checks only whether primary external storage reports MEDIA_MOUNTED; a read-only mount
		// reports a different state and gives false.
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	public boolean hasExternalStorage() { return hasSdcard(); }
}
