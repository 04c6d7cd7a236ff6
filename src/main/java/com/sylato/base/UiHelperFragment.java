/*
 * Gives a fragment a single UiHelper, created the first time it is asked for.
 */
package com.sylato.base;

import android.support.v4.app.Fragment;

import com.sylato.util.UiHelper;

/** A fragment with the toasts and dialogs of UiHelper. */
public class UiHelperFragment extends Fragment {

    private UiHelper helper;

    public UiHelper getHelper() {
        if (helper == null) {
            // Built with the activity of the first call and kept after that.
            helper = new UiHelper(getActivity());
        }
        return helper;
    }
}
