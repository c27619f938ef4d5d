// Stand-in for the Easemob demo's main screen: opens the app's own tabbed MainActivity with this screen's
// extras and closes.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainhxActivity extends FragmentActivity {
	public static MainhxActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		startActivity(new Intent().setClassName(this, "com.lantedex.wjh.activity.MainActivity").putExtras(getIntent()));
		finish();
	}
}
