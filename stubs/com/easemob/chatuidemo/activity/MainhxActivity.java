// Stand-in for the Easemob demo's main screen: it is the app's own tabbed MainActivity, kept as mActivity so that
// logging out can close it; the extra msfb=true opens the release tab.
package com.easemob.chatuidemo.activity;

import android.os.Bundle;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MainActivity;

public class MainhxActivity extends MainActivity {
	public static MainhxActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		if (getIntent().getBooleanExtra("msfb", false)) {
			onClick(findViewById(R.id.tab_ll_release));
		}
	}
}
