/*
 * Links a TabHost to fragments. Each tab gets an empty placeholder view, and its real content is a
 * fragment built from the registered class the first time the tab is selected. On later switches
 * the fragment is detached and reattached rather than rebuilt. addTab records each tag and
 * detaches any fragment the FragmentManager already holds under that tag, so that only the
 * selected tab's fragment stays attached. onTabChanged commits one transaction per switch and runs
 * it at once.
 */
package com.sylato.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

public class TabManager implements TabHost.OnTabChangeListener {
    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final int containerId;
    private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();
    /**
     * Null until the first tab change, so the first switch has nothing to detach.
     */
    TabInfo currentTab;

    static final class TabInfo {
        private final String tag;
        private final Class<?> clazz;
        private final Bundle  args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clazz, Bundle  args) {
            this.tag = tag;
            this.clazz = clazz;
            this.args = args;
        }
    }

    /**
     * Returns zero-size views, because the visible content is the fragment placed in containerId,
     * not the TabHost's own content area.
     */
    static class DummyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public DummyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }


    private FragmentManager fragmentManager;
    
    public TabManager(FragmentActivity activity, FragmentManager fragmentManager, TabHost tabHost, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.tabHost = tabHost;
        this.containerId = containerId;
        this.tabHost.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabContentFactory(activity));
        String tag = tabSpec.getTag();

        TabInfo tabInfo = new TabInfo(tag, clss, args);

        // 检查Fragment是否存在
        tabInfo.fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment restored under this tag, for example after the activity is recreated, may
        // still be attached. Detaching it here leaves only the current tab's fragment on screen.
        if(tabInfo.fragment != null && ! tabInfo.fragment.isDetached()){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(tabInfo.fragment);
            fragmentTransaction.commit();
        }
        
        // Adding a second tab with the same tag replaces the earlier entry in the map.
        tabs.put(tag, tabInfo);
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = tabs.get(tabId);
        // Selecting the tab that is already current does nothing. An unknown tag gives null, so
        // the current fragment is detached and nothing replaces it.
        if (currentTab != newTab) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                fragmentTransaction.detach(currentTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // The fragment is built with the tab's args and added under its tag, which is
                    // how a later addTab finds it through findFragmentByTag.
                    newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(), newTab.args);
                    fragmentTransaction.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    fragmentTransaction.attach(newTab.fragment);
                }
            }

            currentTab = newTab;
            fragmentTransaction.commit();
            // Runs the committed transaction right away, so the fragment swap has finished when
            // this method returns.
            fragmentManager.executePendingTransactions();
        }
    }
}
