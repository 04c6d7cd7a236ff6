/*
 * A four-digit PIN entry with its own on-screen keypad. A 12-cell GridView fills four TextView
 * boxes from left to right, with cursor tracking the last filled box, and a backspace key clears
 * them in reverse. When the fourth box gains a character, the watcher from setOnFinishInput joins
 * the four boxes into password and calls onFinish. getStrPassword then returns that string, and
 * clear resets the boxes, cursor and keypad.
 */
package com.sylato.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordView extends RelativeLayout implements
		View.OnClickListener {
	private TextView[] passwordViews;

	// 键盘
	private GridView keyboard;
	/**
	 * Index of the last filled box, from -1 (empty) to 3 (full).
	 */
	private int cursor = -1;
	private String password;
	private ArrayList<Map<String, String>> items;

	public interface FinishInputListener {
		public void onFinish();
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before initKeys, because the adapter inflates each key cell with this context.
		this.context = context;
		View layout = View.inflate(context, R.layout.activity_privacy_pwd, null);
		items = new ArrayList<Map<String, String>>();
		passwordViews = new TextView[4];
		passwordViews[0] = (TextView) layout.findViewById(R.id.tv_pass1);
		passwordViews[1] = (TextView) layout.findViewById(R.id.tv_pass2);
		passwordViews[2] = (TextView) layout.findViewById(R.id.tv_pass3);
		passwordViews[3] = (TextView) layout.findViewById(R.id.tv_pass4);

		keyboard = (GridView) layout.findViewById(R.id.gv_keybord);
		layout.findViewById(R.id.view_line).setVisibility(View.GONE);
		initKeys();
		addView(layout);
	}

	public PasswordView(Context context) {
		this(context, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * items must be emptied first, because initKeys appends 12 entries; without this the keypad
	 * would grow to 24 cells.
	 */
	public void clear() {
		cursor = -1;
		items.clear();
		for (int i = 0; i < passwordViews.length; i++) {
			passwordViews[i].setText("");
		}
		password = "";
		initKeys();
	}

	/**
	 * 键盘适配器
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyItemHolder keyHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_number, null);
				keyHolder = new KeyItemHolder();
				keyHolder.keyText = (TextView) convertView
						.findViewById(R.id.btn_keys);
				keyHolder.delImage = (ImageView) convertView
						.findViewById(R.id.del_img);
				keyHolder.delLayout = (RelativeLayout) convertView
						.findViewById(R.id.del_img_ll);
				convertView.setTag(keyHolder);
			} else {
				keyHolder = (KeyItemHolder) convertView.getTag();
			}
			keyHolder.keyText.setText(items.get(position).get("name"));
			// Position 9 is a blank key that cannot be pressed, and position 11 shows the delete
			// layout in place of text.
			if (position == 9) {
				keyHolder.keyText.setBackgroundResource(R.drawable.selector_key_del);
				keyHolder.keyText.setEnabled(false);
				keyHolder.delLayout.setVisibility(View.GONE);
				keyHolder.keyText.setVisibility(View.VISIBLE);
			} else if (position == 11) {
				keyHolder.delLayout.setBackgroundResource(R.drawable.selector_key_del);
				keyHolder.delLayout.setVisibility(View.VISIBLE);
				keyHolder.keyText.setVisibility(View.GONE);
			} else {
				keyHolder.delLayout.setVisibility(View.GONE);
				keyHolder.keyText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	};

	Context context;

	/**
	 * 初始化键盘
	 */
	private void initKeys() {
		// i from 1 to 12 maps to positions 0 to 11: digits 1 to 9, a blank, "0", then "X".
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", "");
			} else if (i == 12) {
				map.put("name", "X");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			}
			items.add(map);
		}

		keyboard.setAdapter(adapter);
		keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0-8 and 10 are digits. The cursor is advanced before writing, so from
				// -1 pressing "5" fills box 0, and once the cursor reaches 3 further digits are
				// ignored.
				if (position < 11 && position != 9) { // 点击0~9按钮
					if (cursor >= -1 && cursor < 3) {
						passwordViews[++cursor].setText(items.get(position)
								.get("name"));
					}
				} else {
					if (position == 11) { // 点击退格键
						// The test means the cursor is at least 0; that box is cleared and the
						// cursor steps back, so nothing happens when all boxes are empty.
						if (cursor - 1 >= -1) {
							passwordViews[cursor--].setText("");
						}
					}
				}
			}
		});
	}

	public void setOnFinishInput(final FinishInputListener listener) {
		// Each call adds another watcher on the fourth box. Length 1 means a digit was typed
		// there; clearing it gives length 0 and no callback.
		passwordViews[3].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					password = "";
					for (int i = 0; i < 4; i++) {
						String password_str = passwordViews[i].getText()
								.toString().trim();
						password += password_str;

					}
					listener.onFinish();
				}
			}
		});
	}

	/**
	 * 获取输入的密码
	 * 
	 * @return String
	 */
	public String getStrPassword() {

		// Stays null until the fourth box is first filled or clear runs.
		return password;
	}

	/**
	 * Caches each recycled key cell's views in its tag, so getView avoids repeated lookups.
	 */
	public final class KeyItemHolder {
		public TextView keyText;
		public ImageView delImage;
		public RelativeLayout delLayout;
	}

}
