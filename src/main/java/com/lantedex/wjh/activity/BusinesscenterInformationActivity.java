/*
 * Shows the merchant centre menu and sends each row to its own screen, calling LP.getVerifyToken
 * on every resume. Most rows open only when LP.verification is "0", and the two advertisement rows
 * also need LP.userInfo's isvip to be "1". The scan row starts a capture screen for a result.
 * onActivityResult turns the scanned text into a redemption request and, on success, opens the
 * upload screen with the returned pow_id.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 商家中心
 * 
 */
public class BusinesscenterInformationActivity extends LpBaseActivity implements OnClickListener {
	private LinearLayout business_ll_back,business_center_ll_license_ziliao,business_center_ll_license_guanggao
	,business_center_ll_license_jiangpin,business_center_ll_license_saoyisao,business_center_ll_license_yifaguanggao
	,business_center_ll_license_yifajiangpin,business_center_ll_license_duihuanjilu;

	/**
	 * Request code for the scan screen, the only code onActivityResult handles.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_center_information);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, including when returning from any screen opened here.
		LP.getVerifyToken();
	}

	@Override
	public void initView() {
		business_ll_back = (LinearLayout) this.findViewById(R.id.business_ll_back);//返回
		business_center_ll_license_ziliao =(LinearLayout) this.findViewById(R.id.business_center_ll_license_ziliao);//商家资料
		business_center_ll_license_guanggao =(LinearLayout) this.findViewById(R.id.business_center_ll_license_guanggao);//发布广告
		business_center_ll_license_jiangpin =(LinearLayout) this.findViewById(R.id.business_center_ll_license_jiangpin);//发布奖品
		business_center_ll_license_saoyisao =(LinearLayout) this.findViewById(R.id.business_center_ll_license_saoyisao);//扫一扫
		business_center_ll_license_yifaguanggao =(LinearLayout) this.findViewById(R.id.business_center_ll_license_yifaguanggao);//已发广告
		business_center_ll_license_yifajiangpin =(LinearLayout) this.findViewById(R.id.business_center_ll_license_yifajiangpin);//已发奖品
		business_center_ll_license_duihuanjilu =(LinearLayout) this.findViewById(R.id.business_center_ll_license_duihuanjilu);//兑换记录
//事件
		business_ll_back.setOnClickListener(this);
		business_center_ll_license_yifajiangpin.setOnClickListener(this);
		business_center_ll_license_yifaguanggao.setOnClickListener(this);
		business_center_ll_license_ziliao.setOnClickListener(this);
		business_center_ll_license_guanggao.setOnClickListener(this);
		business_center_ll_license_jiangpin.setOnClickListener(this);
		business_center_ll_license_saoyisao.setOnClickListener(this);
		business_center_ll_license_duihuanjilu.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan, or any other request code, does nothing.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				// 扫描结果是兑换地址，附上商家 id 后提交

				String url = bundle.getString("result") + "&shop_id="+LP.USERID;
				// The scanned text is used as the request URL with the merchant id appended, so it
				// must already hold a query string; e.g. a result ending in "?code=5" becomes
				// "...?code=5&shop_id=" plus LP.USERID.
				LP.get(url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any exception while reading the response, such as non-JSON text or a
						// missing data object, is caught and shown in a toast with its text.
						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							if("0".equals(json.getString("resp_code"))){
								LP.tosat("兑换成功,请上传照片");
								// The data field holds a JSON string that is parsed a second time
								// to reach pow_id, which the upload screen receives as the "id"
								// extra.
								JSONObject jsonObject = JSONObject.parseObject(json.getString("data"));
								String id = jsonObject.getString("pow_id");
								Intent intent = new Intent(BusinesscenterInformationActivity.this.getApplicationContext(),BusinesscenterUpLoadActivity.class);
								intent.putExtra("id",id);
								startActivity(intent);
							}else{
								// On a non-zero resp_code the server's message is shown as it is.
								LP.tosat(json.getString("message"));
							}
						} catch (Exception e) {
							LP.tosat("数据获取失败" + e.toString());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						LP.tosat("网络异常" + s);
					}
				});
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made on each tap, so no flags or extras carry over between rows.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.business_ll_back:
			finish();
			break;
		case R.id.business_center_ll_license_ziliao:
			intent.setClass(BusinesscenterInformationActivity.this, BusinessInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.business_center_ll_license_guanggao:
			// The verification check compares with "0" exactly; any other value blocks the row
			// with a toast naming the action.
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能发布广告");
			}else{
				// Publishing or viewing ads needs VIP status "1" as well as verification; prizes,
				// scanning and records need only verification.
				if (LP.userInfo.getIsvip().equals("1")) {
					intent.setClass(BusinesscenterInformationActivity.this, MerchantAdvertisementActivity.class);
					startActivity(intent);
				}else{
					LP.tosat("请您开通VIP后在使用此功能");
				}

			}

			break;
		case R.id.business_center_ll_license_jiangpin:
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能发布奖品");
			}else{
				intent.setClass(BusinesscenterInformationActivity.this,	MerchantPrizeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.business_center_ll_license_saoyisao:
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能扫一扫");
			}else{
				intent.setClass(BusinesscenterInformationActivity.this, MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing capture screen in
				// the task instead of stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
			break;
		case R.id.business_center_ll_license_yifaguanggao:
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能查看广告");
			}else{
				if (LP.userInfo.getIsvip().equals("1")) {
					intent.setClass(BusinesscenterInformationActivity.this, MerchantAdvertisementAllActivity.class);
					startActivity(intent);
				}else{
					LP.tosat("请您开通VIP后在使用此功能");
				}

			}

			break;
		case R.id.business_center_ll_license_yifajiangpin:
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能查看奖品");
			}else{
				intent.setClass(BusinesscenterInformationActivity.this, MerchantPrizeAllActivity.class);
				startActivity(intent);
			}
			break;
		case  R.id.business_center_ll_license_duihuanjilu:
			if (!LP.verification.equals("0")) {
				LP.tosat("您还未通过商家验证，暂时不能查看兑换记录");
			}else{
				intent.setClass(BusinesscenterInformationActivity.this,WinningExchangeActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
