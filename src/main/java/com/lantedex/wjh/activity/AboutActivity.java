/*
 * Shows the about screen. initView wires four clickable rows, registers an update listener on
 * XiaomiUpdateAgent with automatic popups turned off, and labels the version text with
 * LP.getVersionCode(). Tapping the update row starts a check, and its result arrives in that
 * listener. onDestroy unsets the listener again.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

public class AboutActivity extends LpBaseActivity implements View.OnClickListener {
	private LinearLayout about_ll_back,about_ll_gengxin,about_ll_gongneng;
	private TextView about_tv_code;
	private LinearLayout about_tv_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		
	}

	@Override
	public void initView() {
		about_ll_back = (LinearLayout) findViewById(R.id.about_ll_back);
		about_tv_feedback = (LinearLayout) findViewById(R.id.about_tv_feedback);
		about_tv_code = (TextView) findViewById(R.id.about_tv_code);
		about_ll_gengxin=(LinearLayout) findViewById(R.id.about_ll_gengxin);
		about_ll_gongneng=(LinearLayout) findViewById(R.id.about_ll_gongneng);
		about_ll_gongneng.setOnClickListener(this);
		about_ll_gengxin.setOnClickListener(this);
		about_tv_feedback.setOnClickListener(this);
		about_ll_back.setOnClickListener(this);
		
		// With the auto popup off, status 0 is handled by calling arrange() explicitly in the
		// listener below. Statuses 1 to 5 and any unknown status only pass a fixed message to
		// LP.tosat.
		XiaomiUpdateAgent.setUpdateAutoPopup(false);
		XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        XiaomiUpdateAgent.arrange();
                        break;
                    case 1:
                        LP.tosat("已经是最新版");
                        break;
                    case 2:
                        LP.tosat("2");
                        break;
                    case 3:
                        LP.tosat("没有网络或网络不可用");
                        break;
                    case 4:
                        LP.tosat("检测更新失败,请稍后重试!");
                        break;
                    case 5:
                        LP.tosat("检查更新获取本地安装应用信息失败");
                        break;
                    default:
                        LP.tosat("1");
                        break;
                }
            }
            });
		
		// The number is placed between a fixed prefix and suffix; a version code of 12 shows the
		// prefix, then "12", then the suffix.
		int versionCode=LP.getVersionCode();
		about_tv_code.setText("微江湖"+versionCode+"版");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The anonymous listener refers to this activity, so it is unset before super.onDestroy
		// rather than left registered after the screen is gone.
		XiaomiUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_ll_back:
			finish();
			break;
		// The result of this call is delivered to the listener set in initView, so initView must
		// have run first.
		case R.id.about_ll_gengxin:
			XiaomiUpdateAgent.update(AboutActivity.this);
			break;
		// This row has a click listener but performs no action.
		case R.id.about_ll_gongneng:
			break;
		case R.id.about_tv_feedback:
			Intent intent=new Intent();
			intent.setClass(AboutActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
