/*
 * Lets a merchant view and edit shop details (name, description, address with coordinates,
 * landline) and saves them to a server, while showing phone-binding and licence-verification
 * status. onResume fills the fields from the shared LP.userInfo record, and onClick routes taps to
 * child screens: the location picker returns coordinates through onActivityResult, and the phone
 * row either starts binding or opens a rebinding popup. The save button checks the input, builds a
 * GET query from the fields and the stored homeLat and homeLon, and on a "0" response copies the
 * saved values back into LP.userInfo before closing.
 */
package com.lantedex.wjh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 商家资料修改
 * 
 */
public class BusinessInformationActivity extends LpBaseActivity implements  OnClickListener{
	/**
	 * Request codes that onActivityResult uses to tell the location picker's result from the
	 * licence screen's result.
	 */
	private static final int REQUEST_HOME = 1;
	private static final int REQUEST_POTO = 2;
	private LinearLayout business, business_ll_back, business_ll_phone,business_information_ll_license_certification;
	Context mContext = this;
	LayoutInflater inflater;
	private TextView businessInformation_et_address,business_information_tv_is,business_tv_phone;
	private EditText businessInformation_et_name,businessInformation_et_name_ms
	,businessInformation_et_gh;
	private TextView businessInformation_tv_xiugai;
	/**
	 * Shared intent reused by the licence and phone-binding taps; the address tap replaces it with
	 * a new one.
	 */
	Intent intent;
	Bundle bl;
	private TextView business_information_tv_shopsPhoto;
	private RadioGroup businessInformation_rg_rg;
	private RadioButton businessInformation_rb_jiudian, businessInformation_rb_meishi,
			businessInformation_rb_dongdong, businessInformation_rb_work;
	/**
	 * Shop coordinates; they stay 0 until loaded in onCreate or returned by the location picker,
	 * and the save step rejects any value below 1.
	 */
	private double homeLon, homeLat;
	private int bianji=0;


	/**
	 * Phone popup, kept in a field so the inner finish listener can dismiss the same instance that
	 * was shown.
	 */
	private PopupWindow window = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_HOME:
				// getDoubleExtra falls back to 0 when the picker sends no coordinate, which the
				// save check later treats as a failed lookup.
				homeLon = data.getDoubleExtra("homeLon", 0);
				homeLat = data.getDoubleExtra("homeLat", 0);
				businessInformation_et_address.setText(data.getStringExtra("homeAddress"));
				LP.i(homeLon+ "   " +homeLat);
				break;
			case REQUEST_POTO:
				String verification = data.getStringExtra("verification");
				// Only the label is changed here; the stored verification value is left as it was.
				business_information_tv_shopsPhoto.setText("认证中");
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_information);
		initView();
		intent = new Intent();

		// Coordinates are stored as strings, and both must be non-empty before parsing; otherwise
		// homeLon and homeLat keep their default 0.
		if (!TextUtils.isEmpty(LP.userInfo.shoplon)&&!TextUtils.isEmpty(LP.userInfo.shoplat)) {
			homeLon = Double.parseDouble(LP.userInfo.shoplon);
			homeLat = Double.parseDouble(LP.userInfo.shoplat);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each stored field is copied in only when non-empty, so an empty stored value leaves
		// whatever the view already holds.
		if (!TextUtils.isEmpty(LP.userInfo.getShopsaddress())) {
			businessInformation_et_address.setText(LP.userInfo.getShopsaddress());
		}
		if (!TextUtils.isEmpty(LP.userInfo.getShopdesc())) {
			businessInformation_et_name_ms.setText(LP.userInfo.getShopdesc());
		}
		if (!TextUtils.isEmpty(LP.userInfo.getShopsname())) {
			businessInformation_et_name.setText(LP.userInfo.getShopsname());
		}
		// An empty stored phone clears business_tv_phone, and onClick later reads that empty text
		// to choose between first binding and rebinding.
		if (TextUtils.isEmpty(LP.userInfo.getShopsphone())) {
			business_information_tv_is.setText("绑定后才可以发布信息");
			business_tv_phone.setText("");
		}else{
			business_tv_phone.setText(LP.userInfo.getShopsphone());
			business_information_tv_is.setText("已绑定");
		}
		if (!TextUtils.isEmpty(LP.userInfo.getShoptelephone())) {
			businessInformation_et_gh.setText(LP.userInfo.getShoptelephone());
		}
		// With no licence photo the status shows only a hint; otherwise the verification code maps
		// as follows: empty or "2" means in review, "0" means verified, and any other value, e.g.
		// "1", means failed.
		if (TextUtils.isEmpty(LP.userInfo.getShopsphoto())) {
			business_information_tv_shopsPhoto.setHint("未进行认证不能发布商业信息");
		}else{
			if (TextUtils.isEmpty(LP.userInfo.getVerification())) {
				business_information_tv_shopsPhoto.setText("认证中");
			}else if (LP.userInfo.getVerification().equals("0")) {
				business_information_tv_shopsPhoto.setText("已认证");
			}else if (LP.userInfo.getVerification().equals("2")) {
				business_information_tv_shopsPhoto.setText("认证中");
			}else{
				business_information_tv_shopsPhoto.setText("认证失败");
			}
		}

		
		

	}
	@Override
	public void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Root layout, used as the anchor view when showing the phone popup.
		business = (LinearLayout) findViewById(R.id.business);

		business_ll_back = (LinearLayout) this.findViewById(R.id.business_ll_back);
		business_ll_phone = (LinearLayout) this.findViewById(R.id.business_ll_phone);
		business_tv_phone =  (TextView) this.findViewById(R.id.business_tv_phone);
		business_information_ll_license_certification =  (LinearLayout) this.findViewById(R.id.business_information_ll_license_certification);


		businessInformation_tv_xiugai = (TextView) this.findViewById(R.id.businessInformation_tv_xiugai);//保存
		businessInformation_et_name = (EditText) findViewById(R.id.businessInformation_et_name);//店名
		businessInformation_et_name_ms = (EditText) findViewById(R.id.businessInformation_et_name_ms);//介绍
		businessInformation_et_address = (TextView) findViewById(R.id.businessInformation_et_address);//地址
		business_information_tv_is = (TextView) findViewById(R.id.business_information_tv_is);//已/未绑定
		business_information_tv_shopsPhoto = (TextView) findViewById(R.id.business_information_tv_shopsPhoto);//认证
		businessInformation_et_gh = (EditText) findViewById(R.id.businessInformation_et_gh);//固话


		businessInformation_tv_xiugai.setOnClickListener(this);
		businessInformation_et_address.setOnClickListener(this);
		business_information_ll_license_certification.setOnClickListener(this);
		business_ll_phone.setOnClickListener(this);
		business_ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_ll_back:
			finish();
			break;
		case R.id.business_information_ll_license_certification:
			intent.setClass(BusinessInformationActivity.this,
					LicenseCertificationActivity.class);
			startActivityForResult(intent, REQUEST_POTO);
			break;
		case R.id.business_ll_phone:
			// An empty phone label means no phone is bound, so the binding screen opens with
			// binding "0"; otherwise a popup offers rebinding.
			if (business_tv_phone.getText().toString().equals("")){
				intent.setClass(BusinessInformationActivity.this,BindingMobilePhoneActivity.class);
				 Bundle bl = new Bundle();
				 bl.putString("binding", "0");
				 bl.putString("activity", "business");
				 intent.putExtras(bl);
				BusinessInformationActivity.this.startActivityForResult(intent, 1);
			}else {
				View view = inflater.inflate(R.layout.window_phone, null);
				// The popup covers the whole window, and it is focusable with a background
				// drawable so the back key can close it.
				window = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				window.setFocusable(true);
				window.setBackgroundDrawable(new BitmapDrawable()); 
				window.showAtLocation(business, Gravity.BOTTOM , 0, 0);
				TextView cancel =  (TextView) view.findViewById(R.id.window_tv_phone);
				TextView finish = (TextView) view.findViewById(R.id.window_business_tv_finish);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reuses the activity's shared intent and sends binding "1" for rebinding;
						// this start does not wait for a result.
						BusinessInformationActivity.this.intent.setClass(BusinessInformationActivity.this,BindingMobilePhoneActivity.class);
						Bundle bl = new Bundle();
						bl.putString("binding", "1");
						bl.putString("activity", "business");
						intent.putExtras(bl);
						BusinessInformationActivity.this.startActivity(intent);
					}
				});
				finish.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
			}
			break;
		case R.id.businessInformation_et_address:
			intent=new Intent();
			intent.setClass(BusinessInformationActivity.this,
					StartPositionActivity.class);
			bl=new Bundle();
			bl.putString("address", "person");
			intent.putExtras(bl);
			BusinessInformationActivity.this.startActivityForResult(intent,
					REQUEST_HOME);
			break;
		case R.id.businessInformation_tv_xiugai:
			final String address = businessInformation_et_address.getText().toString().trim();
			final String name = businessInformation_et_name.getText().toString();
			final String name_ms;
			try {
				// The description is URL-encoded into name_ms before the coordinate check; Java
				// guarantees UTF-8 support, so the catch below is not reached in practice.
				name_ms = URLEncoder.encode(businessInformation_et_name_ms.getText()
						.toString(),"UTF-8");
				// Values below 1 count as missing; e.g. with no stored coordinates and no picker
				// result, both stay 0 and the save is refused.
				if (homeLat < 1 || homeLon < 1) {
					LP.tosat("地址坐标获取失败,重新选择");
				}else{
					// city_code stays empty when LP.citycode has no value, and it is then sent as
					// an empty parameter.
					String city_code = "";
					if (LP.citycode != null && LP.citycode != "") {
						city_code = LP.citycode;
					}
					final String shoptelephone = businessInformation_et_gh.getText().toString().trim();
					final String city_name = LP.city;
					if (name.equals("")) {
						LP.tosat("商家名称不能为空");
					}else if(address.equals("")){
						LP.tosat("商家地址不能为空");
					}else{
						// Text fields are encoded before going into the query, coordinates are
						// appended as plain doubles, and the token comes from LP.TOKEN.
						String url = "https://shop-service.example/wjh/updateshopsinfo?shopsaddress="+LP.encode(address)+"&shoplat="+homeLat+"&shoplon="
								+homeLon+"&shopsname="+URLEncoder.encode(name,"UTF-8")+"&token="+LP.TOKEN+"&city_code="
								+city_code+"&city_name="+LP.encode(city_name)+"&shopdesc="+LP.encode(name_ms)+"&shoptelephone="+LP.encode(shoptelephone);
						LP.showLoadingDialog(BusinessInformationActivity.this, "正在保存信息....");
						LP.get(url, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LP.closeLoadingDialog();
								// Only resp_code "0" counts as success; any other code shows the
								// failure toast and keeps the screen open.
								if (LP.jsonObject(responseInfo.result).getString("resp_code").equals("0")) {
									LP.tosat("资料更新成功");
									// The saved values are copied into LP.userInfo so other
									// screens see them. The description is stored as typed rather
									// than encoded, coordinates become strings for onCreate to
									// parse, and verification is set to "2", which this screen
									// shows as in review.
									LP.userInfo.setShopsname(name);
									LP.userInfo.setShopsaddress(address);
									LP.userInfo.setShoplat(homeLat+"");
									LP.userInfo.setShoplon(homeLon+"");
									LP.userInfo.setShopdesc(businessInformation_et_name_ms.getText().toString());
									LP.userInfo.setShoptelephone(shoptelephone);
									LP.userInfo.setVerification("2");
									LP.updateUserInfo();
									finish();
								}else{
									LP.tosat("资料更新失败，请检查网络");
								}
							}
							@Override
							public void onFailure(HttpException e, String message) {
								LP.closeLoadingDialog();
								LP.tosat("网络异常");
							}
						});

					}
				}

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			break;
		}
	}


	
}
