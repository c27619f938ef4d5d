/*
 * Shows the detail page for one CateInfo listing passed in the Intent under the "cateInfo" extra.
 * onCreate reads the listing, splits its comma-separated image names into photoUrl, calls initView
 * to bind views and build the photo strip, then fills the text fields. Category ids "5", "6" and
 * "7" are shown from personal fields with the shop block hidden; any other id is shown from shop
 * fields. onClick handles going back, sending a message and dialing. ImageViewOnClickListener
 * opens a full-screen popup for a tapped photo and keeps it in the shared window field.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.HX;
import com.lantedex.wjh.util.LP;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so one onClick switch serves the back, message and phone rows
 * registered in initView.
 */
public class InformationDetailsActivity extends LpBaseActivity implements OnClickListener{
	private LayoutInflater inflater;
	/**
	 * Holds the latest enlarged-photo popup; each photo tap replaces it, and the close tap
	 * dismisses whatever popup is stored here at that moment.
	 */
	private PopupWindow window ;
	private LinearLayout information_details_ll_back; //返回
	private TextView information_tv_title; // title
	private TextView information_tv_chlidtitle; //二级标题
	private TextView information_tv_price; //价格
	private TextView information_tv_publishtime; // 发布时间
	private TextView informartion_tv_contents; // 内容
	private TextView information_tv_looker; // 浏览量
	private LinearLayout information_ll_message; //发信息
	private LinearLayout information_ll_phone; // 打电话
	private LinearLayout information_list_photo; // 照片
	private CateInfo cateInfo;
	/**
	 * Relative image names, e.g. "a.jpg,b.jpg" gives two entries; each is prefixed with the image
	 * base URL before loading.
	 */
	private String[] photoUrl; // 图片的地址
	private ImageView infomation_img_main;
	private TextView information_tv_phone; //电话
	private TextView information_tv_price_yaun;
	private LinearLayout informartion_ll_isb; //商铺信息的父容器
	private TextView information_tv_position; // 位置信息
	private TextView information_tv_shopphone; //商家里面的电话
	private TextView informartion_tv_sj_contents; //商铺内容描述
	private LinearLayout infor_main;
	private ScrollView scrollView;
	private List<String> photoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_details);
		// The extra is required: onCreate dereferences cateInfo directly.
		cateInfo = (CateInfo) getIntent().getSerializableExtra("cateInfo");
		// Starting from an empty array keeps initView's length check valid if getImages() or split
		// throws; then no photo views are added.
		photoUrl = new String[0];
		try {
			photoUrl = cateInfo.getImages().split(",");
		} catch (Exception e) {e.printStackTrace();}
		// Must run after photoUrl is set, because it builds the photo views from it, and before
		// the setText calls below, which need the bound views.
		initView();
		if(!TextUtils.isEmpty(cateInfo.getTitle())){
			information_tv_chlidtitle.setText(cateInfo.getTitle());
		}
		if(!TextUtils.isEmpty(cateInfo.getTraffic())){
			// For example, traffic "12" shows as "已有12人浏览过".
			information_tv_looker.setText("已有"+cateInfo.getTraffic()+"人浏览过");
		}
		if(!TextUtils.isEmpty(cateInfo.getPrice())){
			information_tv_price.setText(cateInfo.getPrice());
		}else{
			// Without a price, the amount and the information_tv_price_yaun label are both
			// blanked.
			information_tv_price.setText("");
			information_tv_price_yaun.setText("");
		}
		if(!TextUtils.isEmpty(cateInfo.getPublishtime())){
			information_tv_publishtime.setText(cateInfo.getPublishtime());
		}
		if(!TextUtils.isEmpty(cateInfo.getContents())){
			informartion_tv_contents.setText(cateInfo.getContents());
		}
		if(!TextUtils.isEmpty(cateInfo.getPhoto())){
			// The photo name is appended to the fixed image base URL.
			LP.imageDisplay(infomation_img_main, "https://images.example/files/"+cateInfo.getPhoto());
		}
		if(!TextUtils.isEmpty(cateInfo.getShoptelephone())){
			information_tv_shopphone.setText(cateInfo.getShoptelephone());
		}
		// Ids "5", "6" and "7" take the personal branch (name, phone, user address, shop block
		// hidden); every other id takes the shop branch. getCategory_id() must be non-null here.
		if(cateInfo.getCategory_id().equals("5")||cateInfo.getCategory_id().equals("6")||cateInfo.getCategory_id().equals("7")){
			if(!TextUtils.isEmpty(cateInfo.getName())){
				information_tv_title.setText(cateInfo.getName());
			}
			informartion_ll_isb.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(cateInfo.getPhone())){
				information_tv_phone.setText(cateInfo.getPhone());
			}
			if(!TextUtils.isEmpty(cateInfo.getUseraddress())){
				information_tv_position.setText(cateInfo.getUseraddress());
			}
		}else{
			if(!TextUtils.isEmpty(cateInfo.getShopsname())){
				information_tv_title.setText(cateInfo.getShopsname());
			}
			if(!TextUtils.isEmpty(cateInfo.getShopdesc())){
				informartion_tv_sj_contents.setText(cateInfo.getShopdesc());
			}else{
				informartion_tv_sj_contents.setText("暂无描述");
			}
			if(!TextUtils.isEmpty(cateInfo.getShopsphone())){
				information_tv_phone.setText(cateInfo.getShopsphone());
			}
			if(!TextUtils.isEmpty(cateInfo.getShopsaddress())){
				information_tv_position.setText(cateInfo.getShopsaddress());
			}
		}
		// Scrolls to the top once the content is set.
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void initView() {
		// Kept for ImageViewOnClickListener, which inflates the enlarged-photo layout from it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		information_details_ll_back = (LinearLayout) findViewById(R.id.information_details_ll_back);
		information_tv_title = (TextView) findViewById(R.id.information_tv_title);
		information_tv_chlidtitle = (TextView) findViewById(R.id.information_tv_chlidtitle);
		information_tv_price = (TextView) findViewById(R.id.information_tv_price);
		information_tv_publishtime = (TextView) findViewById(R.id.information_tv_publishtime);
		informartion_tv_contents = (TextView) findViewById(R.id.informartion_tv_contents);
		information_tv_looker = (TextView) findViewById(R.id.information_tv_looker);
		information_ll_message = (LinearLayout) findViewById(R.id.information_ll_message);
		information_ll_phone = (LinearLayout) findViewById(R.id.information_ll_phone);
		information_list_photo = (LinearLayout) findViewById(R.id.information_list_photo);
		infomation_img_main = (ImageView) findViewById(R.id.infomation_img_main);
		information_tv_phone = (TextView) findViewById(R.id.information_tv_phone);
		information_tv_price_yaun = (TextView) findViewById(R.id.information_tv_price_yaun);
		informartion_ll_isb = (LinearLayout) findViewById(R.id.informartion_ll_isb);
		information_tv_position = (TextView) findViewById(R.id.information_tv_position);
		information_tv_shopphone = (TextView) findViewById(R.id.information_tv_shopphone);
		informartion_tv_sj_contents = (TextView) findViewById(R.id.informartion_tv_sj_contents);
		infor_main = (LinearLayout) findViewById(R.id.infor_main);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		information_details_ll_back.setOnClickListener(this);
		information_ll_message.setOnClickListener(this);
		information_ll_phone.setOnClickListener(this);
		photoList = new ArrayList<String>();
		// With no photos, nothing is added. When LP.getNetWorkType(this) returns true, every photo
		// view is built at once; otherwise a single placeholder defers building them until it is
		// tapped.
		if(photoUrl.length!=0){
			if(LP.getNetWorkType(this)){
				// One listener instance serves all photo views; it finds the tapped photo through
				// the view's tag.
				ImageViewOnClickListener ivl = new ImageViewOnClickListener();
				for(String url:photoUrl){
					ImageView iv = new ImageView(this);
					iv.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					iv.setScaleType(ScaleType.CENTER_INSIDE);
					LP.imageDisplay(iv, "https://images.example/files/"+url);
					iv.setPadding(15, 7, 15, 7);
					iv.setClickable(true);
					iv.setAdjustViewBounds(true);
					iv.setOnClickListener(ivl);
					// The tag keeps the relative name, which the listener prefixes again to load
					// the enlarged copy.
					iv.setTag(url);
					information_list_photo.addView(iv);
				}
			}else{
				// 先显示占位图，点击后再加载全部图片
				final ImageView miv = new ImageView(this);
				miv.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				miv.setScaleType(ScaleType.CENTER_INSIDE);
				miv.setPadding(15, 7, 15, 7);
				miv.setClickable(true);
				miv.setImageResource(R.drawable.dianjichakan);
				miv.setAdjustViewBounds(true);
				miv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The placeholder is hidden, and the photos are appended after it in the
						// same container; a GONE view cannot be tapped again.
						miv.setVisibility(View.GONE);
						ImageViewOnClickListener ivl = new ImageViewOnClickListener();
						for(String url:photoUrl){
							ImageView iv = new ImageView(InformationDetailsActivity.this);
							iv.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							iv.setScaleType(ScaleType.CENTER_INSIDE);
							LP.imageDisplay(iv, "https://images.example/files/"+url);
							iv.setPadding(15, 7, 15, 7);
							iv.setClickable(true);
							iv.setAdjustViewBounds(true);
							iv.setOnClickListener(ivl);
							iv.setTag(url);
							information_list_photo.addView(iv);
						}
					}
				});
				// Only the placeholder is added for now.
				information_list_photo.addView(miv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_details_ll_back:
			finish();
			break;
		case R.id.information_ll_message:
			try {
				// Passes the listing's user_name to HX.sendMessage; any exception is only printed.
				HX.sendMessage(InformationDetailsActivity.this, cateInfo.getUser_name());
			} catch (Exception e) {e.printStackTrace();}
			break;
		case R.id.information_ll_phone:
			try {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. The intent is final so the dialog callback below can reuse it.
				final Intent callintent = new Intent();   
				callintent.setAction(Intent.ACTION_DIAL);
				// Same category split as onCreate: ids 5 to 7 dial getPhone() directly.
				if(cateInfo.getCategory_id().equals("5")||cateInfo.getCategory_id().equals("6")||cateInfo.getCategory_id().equals("7")){
					callintent.setData(Uri.parse("tel:"+cateInfo.getPhone())); 
					startActivity(callintent);
				}else{
					// When a shop telephone exists, the user picks between it and getShopsphone()
					// in a list dialog. Otherwise getShopsphone() is dialed directly.
					if(!TextUtils.isEmpty(cateInfo.getShoptelephone())){
						final String[] phoneNumbers = new String[] { cateInfo.getShoptelephone(), cateInfo.getShopsphone() }; 
					     Dialog alertDialog = new AlertDialog.Builder(this) 
					              .setTitle("请选择您要拨打的电话")
					              .setItems(phoneNumbers, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row index, e.g. tapping the second row gives
								// 1, so getShopsphone() is dialed.
								callintent.setData(Uri.parse("tel:"+phoneNumbers[which])); 
								startActivity(callintent);
							}
						}) 
					              .setNegativeButton("取消", 
					                  new DialogInterface.OnClickListener() { 

					                       // The cancel handler does nothing, because the dialog
					                       // closes itself when a button is pressed.
					                       @Override 
					                       public void onClick(DialogInterface dialog, 
					                               int which) { 

					                       } 
					              }) 
					              .create(); 
					      alertDialog.show(); 
					}else{
						callintent.setData(Uri.parse("tel:"+cateInfo.getShopsphone())); 
						startActivity(callintent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens a full-screen popup with the enlarged version of the tapped photo; tapping the
	 * enlarged image closes it.
	 */
	class ImageViewOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			View view = inflater.inflate(R.layout.item_enlarge_images, null);
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setWidth(LayoutParams.MATCH_PARENT);
			window.setHeight(LayoutParams.MATCH_PARENT);
			window.setFocusable(true);
			// A non-null background together with setFocusable(true) lets the back key dismiss the
			// popup.
			window.setBackgroundDrawable(new BitmapDrawable());
			// infor_main only supplies the window to attach to; Gravity.CENTER with zero offsets
			// places the full-screen popup.
			window.showAtLocation(infor_main, Gravity.CENTER, 0, 0);
			ImageView item_iv_enlarge = (ImageView) view.findViewById(R.id.item_iv_enlarge);
			// The relative name from the tapped view's tag is prefixed with the image base URL.
			LP.imageDisplay(item_iv_enlarge, "https://images.example/files/"+(String) v.getTag());
			item_iv_enlarge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the popup in the window field, which is the one just opened unless
					// a later tap replaced it.
					window.dismiss();
				}
			});
		}
		
	}
}
