/*
 * Shows an exchange voucher: a QR code drawn from the "url" extra, the picked numbers from the
 * "qiu" extra and the shop address and phone fetched for the "user_id" extra. onCreate builds the
 * views first, then reads the extras, renders the numbers and the QR bitmap on the UI thread, and
 * finally requests the shop data, whose callback fills two text views. The "view" link passes the
 * "id" extra on to a prize detail screen.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Hashtable;

public class CenterOfExchangeActivity extends LpBaseActivity implements
		View.OnClickListener {
	private LinearLayout center_of_action_ll_back;

	private ImageView center_of_exchange_iv_erweima;
	private TextView center_of_exchange_tv_chakan;

	/**
	 * Pixel size of the generated QR bitmap; the encoder scales the code to fit these bounds.
	 */
	private int QR_WIDTH = 400;
	private int QR_HEIGHT = 400;
	private TextView center_of_exchange_tv_shoujihao;
	private TextView center_of_exchange_tv_dizhi;
	private TextView center_of_exchange_tv_guhua;
	private String user_id = "";
	private TextView item_record_1;
	private TextView item_record_2;
	private TextView item_record_3;
	private String id = "";
	private String qiu = "";
	Bitmap bitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_of_exchange);
		// init runs before the extras are read; the link listener reads the id field only when
		// clicked, so it still sees the value assigned below.
		init();
		String url  = getIntent().getStringExtra("url");
		user_id = getIntent().getStringExtra("user_id");
		id = getIntent().getStringExtra("id");
		qiu = getIntent().getStringExtra("qiu");
		// Type "3" shows the whole string in the first slot and hides the other two; otherwise the
		// string is split on commas, so "1,2,3" fills the three slots in order.
		if("3".equals(getIntent().getStringExtra("tctype"))){
			item_record_1.setText(qiu);
			item_record_2.setVisibility(View.GONE);
			item_record_3.setVisibility(View.GONE);
		}else{
			String[] arr = qiu.split(",");
			item_record_1.setText(arr[0]);
			item_record_2.setText(arr[1]);
			item_record_3.setText(arr[2]);
		}
		createQRImage(url);
		// The response's data object supplies the shop address and phone; a non-"0" code or parse
		// error shows a failure toast and leaves the fields blank.
		LP.get("https://api.example/app/findbyuserid?user_id=" + user_id,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);
							String resp_code = jsonObject.getString("resp_code");
							if ("0".equals(resp_code)) {
								JSONObject userInfo = jsonObject
										.getJSONObject("data");
								center_of_exchange_tv_dizhi.setText(userInfo
										.getString("newshopsaddress"));
								center_of_exchange_tv_shoujihao.setText(userInfo
										.getString("shopsphone"));
							} else {
								LP.tosat("数据获取失败");
							}
						} catch (Exception e) {
							LP.tosat("数据获取失败" + e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.tosat("网络异常" + msg);
					}
				});
	}

	private void init() {
		initView();
		initEvent();
		initAdapter();
		initData();
	}

	private void initData() {
	}

	private void initEvent() {
		center_of_action_ll_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAdapter() {
	}

	@Override
	public void initView() {
		center_of_action_ll_back = (LinearLayout) findViewById(R.id.center_of_action_ll_back);
		center_of_exchange_tv_shoujihao = (TextView) findViewById(R.id.center_of_exchange_tv_shoujihao);
		center_of_exchange_tv_dizhi = (TextView) findViewById(R.id.center_of_exchange_tv_dizhi);
		center_of_exchange_tv_guhua = (TextView) findViewById(R.id.center_of_exchange_tv_guhua);
		center_of_exchange_iv_erweima = (ImageView) findViewById(R.id.center_of_exchange_iv_erweima);
		center_of_exchange_tv_chakan = (TextView) findViewById(R.id.center_of_exchange_tv_chakan);
		item_record_1 = (TextView) findViewById(R.id.item_record_1);
		item_record_2 = (TextView) findViewById(R.id.item_record_2);
		item_record_3 = (TextView) findViewById(R.id.item_record_3);
		center_of_exchange_tv_chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent=new Intent();
				intent.setClass(CenterOfExchangeActivity.this, InforPrizesActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_of_action_ll_back:
			finish();
			break;
		}
	}

	/**
	 * An empty or null url returns early, leaving the image view unset.
	 */
	public void createQRImage(String url) {
		try
		{
			if (TextUtils.isEmpty(url) || url.length() < 1)
			{
				return;
			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT, hints);

			// One ARGB value per pixel in row-major order, so pixel (x=5, y=2) lands at index
			// 2*400+5 = 805.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++)
			{
				for (int x = 0; x < QR_WIDTH; x++)
				{
					// Set matrix bits become black modules and clear bits white background.
					if (bitMatrix.get(x, y))
					{
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					}
					else
					{
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);


			center_of_exchange_iv_erweima.setImageBitmap(bitmap);

		}
		catch (WriterException e)
		{
			// On an encoding failure the trace is only printed and no image is shown.
			e.printStackTrace();
		}
	}

}
