/*
 * Stores the title string id of a main-screen tab, with three setters that write the same field,
 * and closes the host screen when back is pressed.
 */
package com.sylato.base;

import android.support.v4.app.Fragment;

/** A tab of the main screen; it keeps the string id of its title. */
public class BaseFragment extends Fragment {

    /**
     * Stays 0 until one of the setters runs.
     */
    private int titleRes;

    public void setTitleRes(int resId) {
        titleRes = resId;
    }

    public void setTitleText(int resId) {
        setTitleRes(resId);
    }

    public void setTitle(int resId) {
        setTitleRes(resId);
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** The title bar's back button: closes the screen that holds the fragment. */
    public void onLeftClick() {
        // There is no activity once the fragment is detached, and nothing happens then.
        if (getActivity() != null)
            getActivity().finish();
    }
}
