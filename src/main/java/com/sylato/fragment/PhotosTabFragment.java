/*
 * Hosts a TabHost with two tabs, "by_time" showing PhotoTimeFragment and "by_device" showing
 * PhotoDeviceListFragment, and passes the same "key" argument to both. onCreateView only finds the
 * TabHost. onActivityCreated calls setup before adding tabs, because TabHost requires setup first.
 */
package com.sylato.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylato.base.BaseFragment;
import com.sylato.base.TabManager;
import com.velbevo.ysee.R;

public class PhotosTabFragment extends BaseFragment {

	
	private TabHost tabHost;
	private TabManager tabAdapter;
	
	private int key;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.CaiDan);
		// As in PhotoTimeFragment, the argument bundle must be present or this throws.
		key = getArguments().getInt("key");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.photos_main, null);
		tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabHost.setup();
		tabAdapter = new TabManager(getActivity(), getChildFragmentManager(), tabHost, R.id.realtabcontent);
		Bundle arguments = new Bundle();
		arguments.putInt("key",key);

		
		tabAdapter.addTab(tabHost.newTabSpec("by_time")
				.setIndicator(createTabView(getActivity(),R.string.AnShiJian)), PhotoTimeFragment.class, arguments);
		
		tabAdapter.addTab(tabHost.newTabSpec("by_device")
				.setIndicator(createTabView(getActivity(),R.string.AnSheBei)), PhotoDeviceListFragment.class ,arguments);
		// Restores the tab tag saved in onSaveInstanceState; a fresh start keeps the first tab
		// added, "by_time".
		if (savedInstanceState != null)
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));			
	}
	
	private View createTabView(Context context, int stringId){
		 View view = LayoutInflater.from(context).inflate(R.layout.nav_item, null);
	     TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	     tvTitle.setText(stringId);
	     return view;
	}


	/**
	 * Saves the current tab tag under "tab" so the same tab can be reselected after the fragment
	 * is recreated.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabHost.getCurrentTabTag());
	}



}
