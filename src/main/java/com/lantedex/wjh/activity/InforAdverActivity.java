/*
 * Shows one advertisement's details for the "id" extra and offers contact actions. `loadAdvert`
 * fetches the record and fills the text views from the nested `prizeInfo` and `userInfo` objects.
 * It also stores the two phone numbers and `user_name`, and adds one `ImageView` per
 * comma-separated image path. Tapping a photo opens a full-screen popup with a larger copy, which
 * is dismissed by tapping it. The message and phone buttons read the fields that the response
 * sets, so a tap before the response arrives sees them still null.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.HX;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class InforAdverActivity extends LpBaseActivity implements
		View.OnClickListener {

	private String advertId;
	private TextView inforadver_tv_title;
	private TextView inforadver_tv_chlidtitle;
	private TextView inforadver_tv_price;
	private TextView informartion_tv_contents;
	private LinearLayout inforadver_details_ll_back;

	private TextView inforadver_tv_looker;
	private TextView inforadver_tv_publishtime;
	private TextView informartion_tv_sj_contents;
	private TextView inforadver_tv_position;
	private LayoutInflater inflater;
	private LinearLayout inforadver_list_photo;
	private LinearLayout inforadver_ll_message;
	private LinearLayout inforadver_ll_phone;
	private String[] photoUrl;
	private List<String> photoList;
	private ImageView infomation_img_main;
	private ImageView inforadve_img_main;
	private TextView inforadver_tv_phone;
	private TextView inforadver_tv_price_yaun;
	private String user_name;
	private LinearLayout infor_main;
	private PopupWindow window;
	private String adver_name;
	private CateInfo cateInfo;
	private LinearLayout informartion_ll_isb;
	private TextView inforadver_tv_shopphone;
	private String shopphone;
	private String shoptelephone;
	private ScrollView scrollView;
    private TextView inforadver_tv_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_adver);
		advertId = getIntent().getStringExtra("id");
		// Starts as an empty array so the photo loop adds nothing when the "images" value is
		// missing: `split` on a null `getString` result throws, the inner catch swallows it, and
		// `photoUrl` keeps this value.
		photoUrl = new String[0];
		// Views must be bound before `loadAdvert`, whose callback writes into them.
		initView();
		loadAdvert();
		// Scrolls the content back to the top when the screen opens.
		scrollView.smoothScrollTo(0, 0); 
	}

	@Override
	public void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inforadver_details_ll_back = (LinearLayout) findViewById(R.id.inforadver_details_ll_back);
		inforadver_tv_title = (TextView) findViewById(R.id.inforadver_tv_title);
		inforadver_tv_chlidtitle = (TextView) findViewById(R.id.inforadver_tv_chlidtitle);
		inforadver_tv_price = (TextView) findViewById(R.id.inforadver_tv_price);
		informartion_tv_contents = (TextView) findViewById(R.id.informartion_tv_contents);
		inforadver_ll_message = (LinearLayout) findViewById(R.id.inforadver_ll_message);
		inforadver_ll_phone = (LinearLayout) findViewById(R.id.inforadver_ll_phone);
		inforadver_list_photo = (LinearLayout) findViewById(R.id.inforadver_list_photo);
		infomation_img_main = (ImageView) findViewById(R.id.infomation_img_main);
		inforadver_tv_phone = (TextView) findViewById(R.id.inforadver_tv_phone);
		inforadver_tv_price_yaun = (TextView) findViewById(R.id.inforadver_tv_price_yaun);
		informartion_ll_isb=(LinearLayout) findViewById(R.id.informartion_ll_isb);
		inforadver_tv_position=(TextView) findViewById(R.id.inforadver_tv_position);
		inforadver_tv_shopphone=(TextView) findViewById(R.id.inforadver_tv_shopphone);
		inforadve_img_main=(ImageView) findViewById(R.id.inforadve_img_main);
		informartion_tv_sj_contents=(TextView) findViewById(R.id.informartion_tv_sj_contents);
		infor_main=(LinearLayout) findViewById(R.id.infor_main);
		scrollView=(ScrollView) findViewById(R.id.scrollView1);
		inforadver_details_ll_back.setOnClickListener(this);
		inforadver_ll_message.setOnClickListener(this);
		inforadver_ll_phone.setOnClickListener(this);
	}

	public void loadAdvert() {
		// The loading dialog is closed in both `onSuccess` and `onFailure`.
		LP.showLoadingDialog(InforAdverActivity.this, "玩命加载中·····");
		LP.get("https://app.example/api/findbyadvertinfo?advert_id=" + advertId, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The dialog is closed before parsing, so it is gone even when the parsing
						// below throws.
						LP.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject.parseObject(arg0.result);
							// The constant is on the left of `equals`, so a missing `resp_code`
							// does not throw. Any other code leaves the screen unfilled with no
							// message.
							if ("0".equals(jsonObject.getString("resp_code"))) {
								// `data` and its `prizeInfo` and `userInfo` members are each read
								// as strings and parsed again as objects.
								JSONObject data = JSONObject.parseObject(jsonObject.getString("data"));
								JSONObject adverInfo = JSONObject.parseObject(data.getString("prizeInfo"));
								JSONObject userInfo = JSONObject.parseObject(data.getString("userInfo"));

								inforadver_tv_title.setText(adverInfo.getString("shopname"));
								inforadver_tv_chlidtitle.setText(adverInfo.getString("title"));
								inforadver_tv_price.setText(adverInfo.getString("price"));
								informartion_tv_contents.setText(adverInfo.getString("descs"));
								// Image fields hold relative paths, which are appended to the API
								// base URL.
								LP.imageDisplay(inforadve_img_main, "https://app.example/api/"+adverInfo.getString("image"));
								informartion_tv_sj_contents.setText(userInfo.getString("shopdesc"));
								inforadver_tv_phone.setText(userInfo.getString("shopsphone"));
								inforadver_tv_position.setText(userInfo.getString("newshopsaddress"));
								inforadver_tv_shopphone.setText(userInfo.getString("shoptelephone"));
								// Both numbers are kept for the phone button; `user_name` below is
								// the recipient for the message button.
								shopphone = userInfo.getString("shopsphone");
								shoptelephone = userInfo.getString("shoptelephone");
								user_name = userInfo.getString("user_name");
								// 将以逗号分隔开的 图片地址 转换成数组
								try {
									photoUrl = adverInfo.getString("images").split(",");
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								photoList = new ArrayList<>();
								if (photoUrl.length != 0) {
									// A single listener serves every photo; it finds out which
									// image was tapped from the view's tag.
									ImageViewOnClickListener ivl=new ImageViewOnClickListener();
									// For example, an "images" value of "a.jpg,b.jpg" gives two
									// image views, added in that order to `inforadver_list_photo`.
									for (String url : photoUrl) {
										ImageView iv = new ImageView(InforAdverActivity.this);
										iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
										iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
										LP.imageDisplay(iv, "https://app.example/api/" + url);
										iv.setPadding(15, 7, 15, 7);										
										iv.setClickable(true);
										iv.setAdjustViewBounds(true);
										iv.setOnClickListener(ivl);
										// The tag holds the relative path, so the popup can load
										// the same image at full size.
										iv.setTag(url);
										inforadver_list_photo.addView(iv);
									}
								}
							}
						} catch (Exception e) {
							// Any exception from parsing or from a missing object ends here. Views
							// already filled before the failure keep their text.
							LP.tosat("获取数据异常");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LP.closeLoadingDialog();
						LP.showNetError();
					}
				});
	}
	/**
	 * Builds a new full-screen, focusable popup on each tap, centred over `infor_main`. It loads
	 * the tapped image's path into `item_iv_enlarge`. The `window` field always points at the
	 * latest popup, and the enlarged image's click listener dismisses that popup.
	 */
	class ImageViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			View view=inflater.inflate(R.layout.item_enlarge_images, null);
			window = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);  
			window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			window.setFocusable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.showAtLocation(infor_main, Gravity.CENTER, 0, 0);
			ImageView item_iv_enlarge=(ImageView) view.findViewById(R.id.item_iv_enlarge);
			LP.imageDisplay(item_iv_enlarge, "https://app.example/api/"+(String)v.getTag());
			item_iv_enlarge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inforadver_details_ll_back:
			finish();
			break;
		case R.id.inforadver_ll_message:
			try {
				// Failures from sending are only printed; the user sees no message.
				HX.sendMessage(InforAdverActivity.this, user_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.inforadver_ll_phone:

				try {
					final Intent callintent = new Intent();
					// `ACTION_DIAL` opens the dialer with the number filled in, so the user still
					// has to confirm the call.
					callintent.setAction(Intent.ACTION_DIAL);
					// A dialog is used only when a shop telephone exists. Its items are
					// `shoptelephone` at index 0 and `shopphone` at index 1, so `which` 1 dials
					// `shopphone`.
					if (!TextUtils.isEmpty(shoptelephone)) {
						final String[] phoneNumbers = { shoptelephone, shopphone };
						AlertDialog alertDialog = new AlertDialog.Builder(
								InforAdverActivity.this).setTitle("请选择您要拨打的电话")
								.setItems(phoneNumbers,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												String phone = phoneNumbers[which];
												callintent.setData(Uri.parse("tel:" + phone));
												startActivity(callintent);
											}
										})
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									// Cancel needs no action beyond the dialog closing itself.
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();
						alertDialog.show();
					} else {
						// With no shop telephone, `shopphone` is dialled directly without a
						// choice.
						callintent.setData(Uri.parse("tel:" + shopphone));
						startActivity(callintent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		default:
			break;
		}
	}
}
