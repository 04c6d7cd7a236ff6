/*
 * Toggles an EditTextDrawable between showing and masking its text, and shows the matching icon in
 * the right drawable slot. setDrawables loads both icons, sets their bounds, installs the click
 * listener and applies the current state. Each tap on the icon flips showPassword and reapplies
 * the view through updatePasswordView. If setShowPassword runs before setDrawables, the right slot
 * is set to null.
 */
package com.sylato.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.sylato.widget.EditTextDrawable;

public class PasswordVisibilityHelper
{
    private EditTextDrawable editText;

    private Context context;
    private boolean showPassword;
    private Drawable showDrawable;
    private Drawable hideDrawable;

    EditTextDrawable.DrawableClickListener drawableListener = new EditTextDrawable.DrawableClickListener() {
        @Override
        public void onDrawableClick() {
            AppLog.logDebugSimple("   flag_showpsd:" + showPassword);

            if (editText == null) {
                return;
            }
            // The flag is flipped first, so updatePasswordView renders the new state.
            showPassword = !showPassword;
            AppLog.logDebugSimple("   flag_showpsd:" + showPassword);
            updatePasswordView();
        }

        public void onDrawableLongClick() {
        }
    };
    public void setShowPassword(boolean flag){
        showPassword = flag;
        updatePasswordView();
    }

    public PasswordVisibilityHelper(Context context, EditTextDrawable editTextDrawable){
        editText = editTextDrawable;
        this.context = context;
    }

    public void setDrawables(int showResId, int hideResId){
        showDrawable = context.getResources().getDrawable(showResId);
        hideDrawable = context.getResources().getDrawable(hideResId);
        // setCompoundDrawables uses each drawable's own bounds, so without these calls the icons
        // would have no size.
        showDrawable.setBounds(0, 0, showDrawable.getIntrinsicWidth(), showDrawable.getIntrinsicHeight());
        hideDrawable.setBounds(0, 0, hideDrawable.getIntrinsicWidth(), hideDrawable.getIntrinsicHeight());
        //设置图片点击监听
        editText.setDrawableListener(drawableListener);
        updatePasswordView();
    }

    private void updatePasswordView(){
        AppLog.logDebugSimple("   flag_showpsd:" + showPassword);
        // Slots 0, 1 and 3 (left, top, bottom) are kept as they are, and only slot 2 (right)
        // changes.
        if (showPassword) {
            //设置右侧图片
            editText.setCompoundDrawables(editText.getCompoundDrawables()[0]
                    , editText.getCompoundDrawables()[1]
                    , showDrawable
                    , editText.getCompoundDrawables()[3]);
            //设置显示文本
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //设置右侧图片
            editText.setCompoundDrawables(editText.getCompoundDrawables()[0]
                    , editText.getCompoundDrawables()[1]
                    , hideDrawable
                    , editText.getCompoundDrawables()[3]);
            //设置实现文本隐藏
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());


        }

        // After the transformation changes, the cursor is placed after the last character.
        editText.setSelection(editText.getText().length());
    }
}
