/*
 * Activity base whose window root is a MainSlidingMenu created in onCreate. The overridden
 * setContentView variants put a layout into the menu's content area instead of replacing the
 * window content. Subclasses must call them and setBehindContentView only after super.onCreate,
 * because the menu is null before then.
 */
package com.sylato;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sylato.widget.MainSlidingMenu;

/**
 * A fragment activity whose window holds a sliding menu: setBehindContentView gives the menu
 * behind, setContentView the content above it.
 */
public class BaseSlidingActivity extends FragmentActivity {

    private MainSlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new MainSlidingMenu(this);
        // Calls super directly, since this class's own setContentView would try to place the menu
        // inside itself.
        super.setContentView(slidingMenu);
    }

    public MainSlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggleMenu() {
        slidingMenu.toggle();
    }

    public void setBehindContentView(int layoutResId) {
        // Inflated against the menu for its layout parameters but not attached; adding the view is
        // left to setMenu.
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
    }

    @Override
    public void setContentView(int layoutResId) {
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }
}
