/*
 * Every screen's onCreate passes through here, so LP.init runs with the application context before
 * any subclass uses LP; initView is left for each subclass to call.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantedex.wjh.util.LP;

/**
 * Base of the app's screens. Each subclass calls initView itself after setContentView.
 */
public abstract class LpBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LP.init(getApplicationContext());
	}

	public abstract void initView();
}
