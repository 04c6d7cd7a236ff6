/*
 * Runs the app settings screen. Three MySwitch toggles and an alarm-sound spinner are loaded from
 * ProfileStore and written straight back on change. Rows open device config, about and a
 * change-password dialog. The avatar rows open a ProgressOverlay, which onActivityResult
 * dismisses. The password dialog validates its fields in sequence and only on success calls
 * onItemClicked, which removes stored entries through the helper.
 */
package com.sylato.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylato.AboutActivity;
import com.sylato.DeviceConfigFragment;
import com.sylato.base.BaseActivity;
import com.sylato.manager.ConfigHolder;
import com.sylato.util.ProfileStore;
import com.sylato.widget.MySwitch;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

public class SettingsFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button changePictureButton;
	private Button removePictureButton;
	private ImageView avatarView;
	private ProgressOverlay avatarPicker;

	private MySwitch detailSwitch;
	private MySwitch decodeSwitch;
	private MySwitch muteSwitch;
	/**
	 * Defaults to "admin" and is replaced in onCreate only when the configured account name
	 * contains '@'.
	 */
	String username = "admin";

	/**
	 * Only the avatar image and the profilephoto action icon have cases here; clicks from any
	 * other view with this listener fall through the switch and do nothing.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.avatar:
			case R.id.profilephoto_ic_action_right:
				avatarPicker.show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("img", "resultCode......" + resultCode);
		// Any returned result, whatever its code, hides the picker overlay; avatarPicker is
		// created in onCreate, so it exists by the time a result arrives.
		avatarPicker.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.CaiDan);

		setContentView(R.layout.fragment_profile_settings);
		View about = findViewById(R.id.rlAbout);
		about.setOnClickListener(this);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(
						this,
						R.array.sounds,
						android.R.layout.simple_spinner_dropdown_item);
		Spinner spiner = (Spinner) findViewById(R.id.spinner);
		spiner.setAdapter(adapter); // 设置适配器

		// The stored "ALARMSOUND" value is used directly as the spinner index, so it must fall
		// inside the R.array.sounds range.
		spiner.setSelection(ProfileStore.getInstance().getInt("ALARMSOUND")); // 设置被选择的数据项

		spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("选择结果是：", parent.getItemAtPosition(position).toString());
				// Stores the selected index, not the label, so reordering R.array.sounds changes
				// which sound an old stored value picks.
				ProfileStore.getInstance().putInt("ALARMSOUND", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		detailSwitch = (MySwitch) findViewById(R.id.menu_detailswitch);
		// The stored state is applied before the listener is attached, so restoring it neither
		// rewrites the preference nor sends the refresh broadcast.
		detailSwitch.setChecked(ProfileStore.getInstance().getBoolean(
				"IS_THUMBNAIL_CHECKED")); // 设置是否缩略图

		detailSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ProfileStore.getInstance().putBoolean(
								"IS_THUMBNAIL_CHECKED", isChecked);
						Log.i("IOTCamera", "设置缩略图 = " + isChecked);
						Intent intent = new Intent();
						// After the thumbnail setting changes, "action.refreshFriend" is broadcast
						// so receivers registered for it can redraw.
						intent.setAction("action.refreshFriend");
						sendBroadcast(intent);

					}
				});

		decodeSwitch = (MySwitch) findViewById(R.id.menu_decode);
		decodeSwitch.setChecked(ProfileStore.getInstance().getBoolean(
				"IS_HAREWAREDECODE_CHECKED")); // 设置是否硬件解码

		decodeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ProfileStore.getInstance().putBoolean(
								"IS_HAREWAREDECODE_CHECKED", isChecked);
						Log.i("IOTCamera", "设置硬件解码= " + isChecked);

					}
				});

		muteSwitch = (MySwitch) findViewById(R.id.menu_muteswitch);
		muteSwitch.setChecked(ProfileStore.getInstance().getBoolean(
				"IS_PUSHMUTE_CHECKED")); // 设置是否静音

		muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ProfileStore.getInstance().putBoolean("IS_PUSHMUTE_CHECKED",
						isChecked);
				Log.i("IOTCamera", "设置swhChangePushMute = " + isChecked);
			}
		});

		// The pwd, updatedevice and rlCameraUpgrade rows share onClick; rlCameraUpgrade has no
		// case there, so its taps reach default and do nothing.
		findViewById(R.id.pwd).setOnClickListener(this);

		findViewById(R.id.updatedevice).setOnClickListener(this);

		findViewById(R.id.rlCameraUpgrade).setOnClickListener(this);

		changePictureButton = (Button) findViewById(R.id.change_picture);
		removePictureButton = (Button) findViewById(R.id.remove_picture);
		avatarView = (ImageView) findViewById(R.id.avatar);

		changePictureButton.setOnClickListener(avatarClickListener);
		removePictureButton.setOnClickListener(avatarClickListener);
		avatarView.setOnClickListener(avatarClickListener);
		findViewById(R.id.profilephoto_ic_action_right).setOnClickListener(
				avatarClickListener);

		String currentAccount = ConfigHolder.getInstance().getConfig().getUserName();
		if (currentAccount.length() != 0) {
			int indexOf = currentAccount.indexOf('@');
			if (indexOf != -1) {
				username = currentAccount.substring(0, indexOf);
			}
		}
		// Created last in onCreate, after the listeners that call show(); a tap can only arrive
		// after onCreate returns.
		avatarPicker = new ProgressOverlay(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatedevice:
			startActivity(new Intent(SettingsFragmentActivity.this,
					DeviceConfigFragment.class));
			break;

		case R.id.pwd:

			// The dialog is themed through ContextThemeWrapper and built from the
			// modify_security_code layout, with its own OK and Cancel buttons.
			AlertDialog dialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.HoloAlertDialog))
					.create();

			dialog.setTitle(R.string.XiuGaiMiMa);
			dialog.setIcon(android.R.drawable.ic_menu_more);
			View view = dialog.getLayoutInflater().inflate(
					R.layout.modify_security_code, (ViewGroup) null);

			dialog.setView(view);

			final EditText oldPassword = (EditText) view
					.findViewById(R.id.edtOldPassword);
			final EditText newPassword = (EditText) view
					.findViewById(R.id.edtNewPassword);
			final EditText confirmPassword = (EditText) view
					.findViewById(R.id.edtConfirmPassword);

			final Button ok = (Button) view.findViewById(R.id.btnOK);
			final Button cancel = (Button) view.findViewById(R.id.btnCancel);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String oldpw = oldPassword.getText().toString();
					String newpw = newPassword.getText().toString();
					String cpw = confirmPassword.getText().toString();
					// Checks run in order: all three fields non-empty, then the old password
					// against the stored config password, then new against confirm. Each failure
					// shows a toast and leaves the dialog open; only full success dismisses it.
					if (oldpw.length() == 0 || newpw.length() == 0
							|| cpw.length() == 0) {
						Toast.makeText(getApplicationContext(),
								getText(R.string.QingShuRuSuoYouXuanX).toString(),
								Toast.LENGTH_SHORT).show();
					} else if (!oldpw
							.equalsIgnoreCase(ConfigHolder.getInstance()
									.getConfig().getPassword())) {
						Toast.makeText(getApplicationContext(),
								getText(R.string.JiuMiMaShuRuCuoW).toString(),
								Toast.LENGTH_SHORT).show();
					} else if (!newpw.equalsIgnoreCase(cpw)) {
						Toast.makeText(
								getApplicationContext(),
								getText(
										R.string.LiangCiShuRuDeXinMMBYZ)
										.toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						onItemClicked(newpw);
						dialog.dismiss();
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		case R.id.rlAbout:
			startActivity(new Intent(SettingsFragmentActivity.this,
					AboutActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the TOKEN, TOKEN_SECRET and USER_NAME entries through the helper.
	 */
	protected void onItemClicked(String newpw) {
		getHelper().remove("TOKEN");
		getHelper().remove("TOKEN_SECRET");

		newpw.trim();

		getHelper().remove("USER_NAME");
	}
}
