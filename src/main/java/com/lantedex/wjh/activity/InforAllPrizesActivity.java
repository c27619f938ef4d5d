/*
 * Shows the details of one prize from the serialized MyAllInfo passed in the "allInfo" intent
 * extra. It shows the main image, points price and title, then a draw description built from the
 * first Pwoinfo entry, then one caption and image for each Pwoinfo. Image paths are relative and
 * are joined to a fixed base URL before LP.imageDisplay loads them. Tapping any listed image opens
 * a full-screen popup with an enlarged copy, and tapping that copy closes it.
 */
package com.lantedex.wjh.activity;

import android.graphics.drawable.BitmapDrawable;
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

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.bean.MyAllInfo;
import com.lantedex.wjh.bean.Pwoinfo;
import com.lantedex.wjh.util.LP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * All content is bound once in onCreate, and nothing is refreshed afterwards.
 */
public class InforAllPrizesActivity extends LpBaseActivity implements
		View.OnClickListener {
	private TextView informartion_tv_wanfa, inforallprize_tv_title,
			inforallprize_tv_chlidtitle, inforallprize_tv_price,
			informartion_tv_contents, inforallprize_tv_ok;
	private LinearLayout inforallprize_details_ll_back, inforallprize_ll_message,
			inforallprize_ll_phone, inforallprize_list_photo;
	private TextView inforallprize_tv_phone, inforallprize_tv_price_yaun;
	private LinearLayout informartion_ll_isb;
	private TextView inforallprize_tv_position,inforallprize_tv_shopphone,inforallprize_tv_looker;
	private TextView inforallprize_tv_publishtime;
	private String getid;
	/**
	 * Holds the popup most recently opened by an image tap; the enlarged image's listener
	 * dismisses whatever this field holds at tap time.
	 */
	private PopupWindow window;
	/**
	 * Assigned in initView and used only by ImageViewOnClickListener to build the popup content.
	 */
	private LayoutInflater inflater;

	// 商家电话
	private String shopphone;
	private String shoptelephone;
	private String tctyp;
	private String user_name;
	private ImageView inforallprize_img_main;
	private String sYsC;
	private LinearLayout infor_main;
	private TextView informartion_tv_sj_contents;
	
	// 图片
	private ImageView infomation_img_main;
	private String[] photoUrl;
	private List<String> photoList;
	private ScrollView scrollView;
	
	private BindingMobilePhoneActivity.MyThread mythread=null;
	boolean isRun = true;
	private MyAllInfo allInfo;
	private CateInfo cateInfo;
	private String sxjf;
	private String prize_name;
	private long daojishiK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inforall_prizes);
		 
		getid = getIntent().getStringExtra("id");
		photoUrl = new String[]{};
		// Must run before the lines below, because they write to the view fields that initView
		// assigns; calling them earlier would hit null references.
		initView();
		
		scrollView.smoothScrollTo(0, 0);
		// The screen requires this extra: if it is absent, allInfo is null and the toString call
		// below throws.
		allInfo = (MyAllInfo) getIntent().getSerializableExtra("allInfo");
		
		LP.i(allInfo.toString());
		
		
		LP.imageDisplay(inforallprize_img_main, "https://prizes.example/app/" + allInfo.getImage());
		// Appending "" makes a String, so setText takes its text overload; it has none for a
		// double.
		inforallprize_tv_price.setText(allInfo.getSxjf()+ "");
		inforallprize_tv_title.setText(allInfo.getPrizename());

		StringBuffer sb = new StringBuffer();
		// Only the first entry drives the draw text, so the list must hold at least one element or
		// get(0) throws.
		Pwoinfo pwoinfo = allInfo.getPwoinfo().get(0);
		// Type 3 builds four lines: the issue heading, the current time formatted to the hour with
		// robnum over the participant total zs, the remainder robnumber, and the matching
		// participant's phone and purchase time. Any other type builds two lines: the heading and
		// the issue's redball number.
		if(pwoinfo.getTctype()==3){
			SimpleDateFormat fmt=new SimpleDateFormat("yyyy年MM月dd号 HH点");        
			String dateStr = fmt.format(new Date());
			sb.append(pwoinfo.getIssue()+"期中奖过程"+"\n");
			sb.append("距离"+dateStr+"最近一期"+"\n黑龙江福彩时时彩为:"+allInfo.getRobnum()+"/总参与人数"+pwoinfo.getZs()+"\n");
			sb.append("余数为： "+pwoinfo.getRobnumber()+"\n");
			sb.append(pwoinfo.getRobnumber()+"号参与者为用户："+pwoinfo.getPhone()+"\n"+pwoinfo.getPurchasetime()+"参与商家活动"+"\n");
		}else{
			sb.append(pwoinfo.getIssue()+"期中奖过程"+"\n");
			sb.append("中国福彩3D:"+pwoinfo.getIssue()+"期开奖号码为"+pwoinfo.getRedball()+"\n");
		}
		
		// StringBuffer is a CharSequence, so it is passed to setText directly.
		informartion_tv_contents.setText(sb);
		
		// Each entry adds a caption and then an image, so the list alternates caption and image in
		// entry order.
		for(Pwoinfo pp : allInfo.getPwoinfo()){
			// 插入图片
			String url = pp.getDjtp();
			ImageViewOnClickListener ivl = new ImageViewOnClickListener();
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// TextUtils.isEmpty is true for both null and "", and either case shows the local
			// placeholder drawable.
			if(TextUtils.isEmpty(url)){
				iv.setImageResource(R.drawable.zhanwei);
			}else{
				LP.imageDisplay(iv, "https://prizes.example/app/" + url);
			}
			iv.setPadding(15, 7, 15, 7);
			iv.setClickable(true);
			iv.setAdjustViewBounds(true);
			iv.setOnClickListener(ivl);
			// The relative path is stored on the view so the shared listener class can rebuild the
			// full URL for the enlarged copy.
			iv.setTag(url);
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Type 3 entries still get a TextView, but it stays empty.
			if(pp.getTctype()!=3){
				tv.setText("中奖用户:"+pp.getPhone()+"于"+pp.getPurchasetime()+"选择幸运数字"+pp.getRedball()+"参加商家活动");
			}
			tv.setPadding(50, 0, 0, 0);
			inforallprize_list_photo.addView(tv);
			inforallprize_list_photo.addView(iv);
		}
	 }

	@Override
	public void initView() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		informartion_tv_wanfa = (TextView) findViewById(R.id.informartion_tv_wanfa);

		inforallprize_details_ll_back = (LinearLayout) findViewById(R.id.inforallprize_details_ll_back);

		inforallprize_tv_title = (TextView) findViewById(R.id.inforallprize_tv_title);

		inforallprize_tv_chlidtitle = (TextView) findViewById(R.id.inforallprize_tv_chlidtitle);

		inforallprize_tv_price = (TextView) findViewById(R.id.inforallprize_tv_price);

		informartion_tv_contents = (TextView) findViewById(R.id.informartion_tv_contents);

		inforallprize_ll_message = (LinearLayout) findViewById(R.id.inforallprize_ll_message);

		inforallprize_ll_phone = (LinearLayout) findViewById(R.id.inforallprize_ll_phone);

		inforallprize_list_photo = (LinearLayout) findViewById(R.id.inforallprize_list_photo);

		infomation_img_main = (ImageView) findViewById(R.id.infomation_img_main);

		inforallprize_tv_phone = (TextView) findViewById(R.id.inforallprize_tv_phone);

		inforallprize_tv_price_yaun = (TextView) findViewById(R.id.inforallprize_tv_price_yaun);

		informartion_ll_isb = (LinearLayout) findViewById(R.id.informartion_ll_isb);

		inforallprize_tv_position = (TextView) findViewById(R.id.inforallprize_tv_position);

		inforallprize_tv_shopphone = (TextView) findViewById(R.id.inforallprize_tv_shopphone);

		

		inforallprize_tv_ok = (TextView) findViewById(R.id.inforallprize_tv_ok);

		inforallprize_img_main = (ImageView) findViewById(R.id.inforallprize_img_main);

		informartion_tv_sj_contents = (TextView) findViewById(R.id.informartion_tv_sj_contents);

		infor_main = (LinearLayout) findViewById(R.id.infor_main);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Four views route to onClick, but only the back row has a case there.
		inforallprize_details_ll_back.setOnClickListener(this);

		inforallprize_ll_message.setOnClickListener(this);

		inforallprize_ll_phone.setOnClickListener(this);

		inforallprize_tv_ok.setOnClickListener(this);

	 }

	@Override
	public void onClick(View v) {
		// The back row closes the screen; the other ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.inforallprize_details_ll_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Inner, non-static class, so it can reach the activity's inflater, window and infor_main
	 * fields; one instance is made per listed image.
	 */
	class ImageViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			View view = inflater.inflate(R.layout.item_enlarge_images, null);
			window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			window.setFocusable(true);
			// On Android versions before 6.0, a PopupWindow closes on an outside touch or Back
			// only when it has a background, so this pairs with setFocusable.
			window.setBackgroundDrawable(new BitmapDrawable());
			// Anchored to infor_main's window, centered, with no offset.
			window.showAtLocation(infor_main, Gravity.CENTER, 0, 0);// 设置popup
			ImageView item_iv_enlarge = (ImageView) view
					.findViewById(R.id.item_iv_enlarge);
			LP.imageDisplay(item_iv_enlarge,
					"https://prizes.example/app/" + (String) v.getTag());

			// Closes the popup when the enlarged image is tapped, since the popup covers the whole
			// screen.
			item_iv_enlarge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
		}
	}
	
}
