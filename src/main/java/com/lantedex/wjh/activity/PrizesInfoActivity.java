/*
 * Shows the details of one prize and lets the user go on to claim it. initView reads a Prizes
 * object from the "data" extra, renders its HTML content in a WebView, and decides whether the go
 * button is shown. Pressing go checks that the user has a phone number on file. If not, it offers
 * to open the phone-binding screen; if so, go() forwards the same prize to
 * BettingGuessAwardActivity and closes this screen.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;

/**
 * 中奖详情
 */

public class PrizesInfoActivity extends LpBaseActivity implements
		View.OnClickListener {

	private View back;
	private WebView wv;
	private Button btn_go;
	private TextView tv_title;
	/**
	 * Set in initView and passed on unchanged by go().
	 */
	private Prizes p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizes_info);
		// All setup, including reading the intent extras, happens inside initView.
		initView();
	}

	@Override
	public void initView() {
		back = findViewById(R.id.activity_prizes_info_ll_back);
		wv = (WebView) findViewById(R.id.activity_prizes_info_wv_info);
		btn_go = (Button) findViewById(R.id.activity_prizes_info_btn_go);
		tv_title = (TextView) findViewById(R.id.activity_prizes_info_tv_title);
		back.setOnClickListener(this);
		btn_go.setOnClickListener(this);
		// Wide viewport together with overview mode scales the page to the screen width; zoom is
		// allowed but the on-screen zoom buttons are hidden.
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDisplayZoomControls(false);
		wv.getSettings().setBuiltInZoomControls(true);
		p = (Prizes) getIntent().getSerializableExtra("data");
		String isw = getIntent().getStringExtra("Iswinning");
		// Any non-empty "Iswinning" value hides the button; INVISIBLE keeps the space it takes up
		// in the layout.
		if (!TextUtils.isEmpty(isw)) {
			btn_go.setVisibility(View.INVISIBLE);
		}
		// Without a prize there is nothing to show, so a toast appears and the screen closes.
		if (p == null) {
			LP.tosat("数据异常!");
			finish();
		} else {
			// Null is checked first; an isdel of "1" removes the button entirely with GONE.
			if (p.getIsdel() != null && p.getIsdel().equals("1")) {
				btn_go.setVisibility(View.GONE);
			}
			// The raw content is wrapped by LP.getMobileHtml, then loaded with the server as base
			// URL so that relative image and link paths resolve against it.
			String html = LP.getMobileHtml(p.getContent());
			wv.loadDataWithBaseURL("https://app-server.example/wjh/", html, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_prizes_info_ll_back:
			finish();
			break;
		case R.id.activity_prizes_info_btn_go:
			// With no phone stored, a dialog is shown. Its positive button opens the phone-binding
			// screen, and its negative button just dismisses the dialog.
			if (TextUtils.isEmpty(LP.userInfo.phone)) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请填写您的领奖手机号,请仔细检查,务必填写真实，官方对非真实手机号码有权拒绝进行兑奖");
				b.setPositiveButton("确定填写", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PrizesInfoActivity.this,
								BindingMobilePhoneActivity.class);
						intent.putExtra("activity", "person");
						intent.putExtra("binding", "0");//0:未绑定
						startActivity(intent);
					}
				});
				b.setNegativeButton("放弃抽奖", null);
				AlertDialog aDialog = b.create();
				aDialog.show();
			}else {
				go();
			}
			break;
		}
	}

	/**
	 * Finishes after starting the next screen, so pressing back there skips this detail page.
	 */
	private void go() {
		Intent intent = new Intent(this,
				BettingGuessAwardActivity.class);
		intent.putExtra("data", p);
		startActivity(intent);
		finish();
	}
	
	

}
