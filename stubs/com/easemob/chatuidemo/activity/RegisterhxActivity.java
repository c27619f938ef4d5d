// Stand-in for the Easemob demo's sign-up screen: chat accounts are made by the app's own sign-up, so it
// closes at once without a result.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class RegisterhxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
