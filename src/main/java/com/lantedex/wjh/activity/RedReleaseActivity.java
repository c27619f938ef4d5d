/*
 * Collects the settings for a red packet post (region, sex, age range, points per packet, packet
 * count, title, phone, four text contents and four images), keeps a live required-points figure,
 * and sends everything as one multipart POST. Images flow from photoseclect through the camera or
 * gallery into onActivityResult, are shrunk and rotated by yasuo, and are attached as file1 to
 * file4 body parameters on the shared params object, which also gathers the query fields at submit
 * time. setJf recomputes the required total whenever the points, the count or the region changes.
 * onResume revalidates the token, refreshes LP's global user state, and leaves for login or
 * profile editing when needed.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class RedReleaseActivity extends LpBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,TextWatcher,android.widget.RadioGroup.OnCheckedChangeListener{
	private LinearLayout red_ll_back,red_release_ll_chongzhi;//返回
	private com.lantedex.wjh.widget.RadioGroup red_release_rg_jifen;
	private RadioGroup red_release_rg_chengshi,red_release_rg_nannv;
	private RadioButton red_release_cb_buxian,red_release_rb_jf1,red_release_rb_jf2,red_release_rb_jf3,red_release_cb_jfbx;//不限年龄
	private EditText red_release_et_qi,red_release_et_zhong,red_release_et_biaoti,red_release_et_tiao,red_release_et_phone;
	private EditText red_release_et_hm1,red_release_et_hm2,red_release_et_hm3,red_release_et_hm4,red_release_et_qtje;
	private TextView red_release_tv_dangqian,red_release_tv_shengyu;
	private TextView red_recharge_tv_fabu;
	private ImageView red_release_iv_sub,red_release_iv_add,release_img1,release_img2,release_img3,release_img4;
	/**
	 * Request codes that route results in onActivityResult; the crop intent and the gallery both
	 * report under PHOTO_RESULT, so they are handled identically.
	 */
	private static final int PHOTO_CAPTURE = 17; // 相机拍照
    private static final int PHOTO_RESULT = 18; // 结果
    /**
     * Directory for camera shots and recompressed images, computed once when the class loads from
     * LP.getSdcardPath.
     */
    private static String IMG_PATH=LP.getSdcardPath()+File.separator+"wjh"+File.separator+"photo"+File.separator;
    /**
     * Balance parsed in onCreate, then reread from the displayed balance text at submit time
     * rather than taken from LP.
     */
    private double money;
	/**
	 * One RequestParams lives for the whole activity: image body parameters accumulate as photos
	 * are chosen, while query parameters are cleared and rebuilt on each submit.
	 */
	RequestParams params;
	private HttpUtils httpUtils;
	private BitmapUtils utils;
	/**
	 * Image slot (1 to 4) that the next picker result fills; while it is still -1 no slot matches,
	 * so a result is compressed but attached nowhere.
	 */
	private int states=-1;
	/**
	 * Shared by the picker, onActivityResult and yasuo; it holds the camera target, then the
	 * picked file, then the recompressed output.
	 */
	private String path;
	/**
	 * Set once the matching slot has an image attached; submit refuses to proceed until all four
	 * are true.
	 */
	private boolean f1,f2,f3,f4;
	private AlertDialog.Builder conflictBuilder;
	AlertDialog dialog; 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_red_release);
	        initView();
	        try {
	        	// A null or non-numeric money value throws here and is caught, leaving both labels
	        	// at their layout defaults; the objects created below are still set up.
	        	money=Double.parseDouble(LP.userInfo.money);
				red_release_tv_dangqian.setText(money+"");
				// Starting required figure shown before setJf first runs; it equals the lowest
				// option the region handler assigns for "全国".
				double required=4;
				DecimalFormat df = new DecimalFormat("0.0");
				if (required < 0) {
					red_release_tv_shengyu.setText("0");
				} else {
					red_release_tv_shengyu.setText(df.format(required) + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // params must exist before any picker result arrives, since onActivityResult attaches
	        // files to it.
	        params=new RequestParams();
	        httpUtils=new HttpUtils();
	        utils=new BitmapUtils(RedReleaseActivity.this);
	        
		}
	@Override
	public void initView() {
		red_ll_back=(LinearLayout) findViewById(R.id.red_ll_back);
		red_release_rg_chengshi=(RadioGroup) findViewById(R.id.red_release_rg_chengshi);
		red_release_rg_nannv=(RadioGroup) findViewById(R.id.red_release_rg_nannv);
		red_release_rg_jifen=(com.lantedex.wjh.widget.RadioGroup) findViewById(R.id.red_release_rg_jifen);
		red_release_et_qi=(EditText) findViewById(R.id.red_release_et_qi);
		red_release_et_zhong=(EditText) findViewById(R.id.red_release_et_zhong);
		red_release_ll_chongzhi=(LinearLayout) findViewById(R.id.red_release_ll_chongzhi);
		red_release_cb_buxian=(RadioButton) findViewById(R.id.red_release_cb_buxian);
		red_release_et_biaoti=(EditText) findViewById(R.id.red_release_et_biaoti);
		red_release_et_hm1=(EditText) findViewById(R.id.red_release_et_hm1);
		red_release_et_hm2=(EditText) findViewById(R.id.red_release_et_hm2);
		red_release_et_hm3=(EditText) findViewById(R.id.red_release_et_hm3);
		red_release_et_hm4=(EditText) findViewById(R.id.red_release_et_hm4);
		red_recharge_tv_fabu=(TextView) findViewById(R.id.red_recharge_tv_fabu);
		release_img1=(ImageView) findViewById(R.id.release_img1);
		release_img2=(ImageView) findViewById(R.id.release_img2);
		release_img3=(ImageView) findViewById(R.id.release_img3);
		release_img4=(ImageView) findViewById(R.id.release_img4);
		red_release_rb_jf1=(RadioButton) findViewById(R.id.red_release_rb_jf1);
		red_release_rb_jf2=(RadioButton) findViewById(R.id.red_release_rb_jf2);
		red_release_rb_jf3=(RadioButton) findViewById(R.id.red_release_rb_jf3);
		red_release_et_qtje=(EditText) findViewById(R.id.red_release_et_qtje);
		red_release_et_tiao=(EditText) findViewById(R.id.red_release_et_tiao);
		red_release_iv_sub=(ImageView) findViewById(R.id.red_release_iv_sub);
		red_release_iv_add=(ImageView) findViewById(R.id.red_release_iv_add);
		red_release_tv_shengyu=(TextView) findViewById(R.id.red_release_tv_shengyu);
		red_release_tv_dangqian=(TextView) findViewById(R.id.red_release_tv_dangqian);
		red_release_cb_jfbx=(RadioButton) findViewById(R.id.red_release_cb_jfbx);
		red_release_et_phone=(EditText) findViewById(R.id.red_release_et_phone);
		// Prefills the contact phone from the logged-in user's shop phone; the user can still edit
		// it before submit.
		red_release_et_phone.setText(LP.userInfo.shopsphone);
		// This button only toggles whether the custom points field is editable, through the
		// CompoundButton overload of onCheckedChanged.
		red_release_cb_jfbx.setOnCheckedChangeListener(this);
		red_ll_back.setOnClickListener(this);
		red_recharge_tv_fabu.setOnClickListener(this);
		release_img1.setOnClickListener(this);
		release_img2.setOnClickListener(this);
		release_img3.setOnClickListener(this);
		release_img4.setOnClickListener(this);
		red_release_ll_chongzhi.setOnClickListener(this);
		red_release_rg_chengshi.setOnCheckedChangeListener(this);
		red_release_rg_jifen.setOnCheckedChangeListener(new com.lantedex.wjh.widget.RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(com.lantedex.wjh.widget.RadioGroup group,
	                    int checkedId) {
	            	RadioButton	radioButton = (RadioButton) findViewById(checkedId); 
	            	String jifen_jf=radioButton.getText().toString();
	            	// 按钮文字为"N积分"，去掉末尾两个字得到积分数
	            	if(!jifen_jf.equals("自定义")){
	            		// Example: "10积分" has length 4, so substring(0, 2) yields "10"; the "自定义"
	            		// option leaves the field as typed.
	            		red_release_et_qtje.setText(jifen_jf.substring(0, jifen_jf.length()-2));
	            		setJf();
	            	}
	            }
	        });
		red_release_iv_add.setOnClickListener(this);
		red_release_iv_sub.setOnClickListener(this);
		// Both fields share this watcher, so every edit to points or count recalculates the
		// required total through onTextChanged.
		red_release_et_qtje.addTextChangedListener(this);
		red_release_et_tiao.addTextChangedListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the return from the recharge screen, so the balance
		// shown here is refreshed after topping up.
		LP.get("https://app.example/wjh/findtoken?token=" + LP.TOKEN, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LP.closeLoadingDialog();
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					// resp_code "1" means the token was rejected: this screen closes and the login
					// screen opens instead.
					if ("1".equals(resultObj.getString("resp_code"))) {
						LP.tosat("用户信息失效，请重新登录");
						conflictBuilder = null;
						finish();
						startActivity(new Intent(RedReleaseActivity.this, LoginActivity.class));
					} else {
						JSONObject dataObj = resultObj.getJSONObject("data");
						UserInfo userInfo = JSONObject.toJavaObject(dataObj, UserInfo.class);
						// Overwrites the global LP fields and the shared preferences so every
						// other screen sees the refreshed token and identity.
						LP.userInfo = userInfo;
						LP.phone = userInfo.getPhone();
						LP.USERID = userInfo.getId();
						LP.TOKEN = userInfo.getToken();
						LP.verification = userInfo.getVerification();
						LP.setSpValue("token", LP.TOKEN);
						LP.setSpValue("userid", LP.USERID);
						LP.setSpValue("phone", LP.phone);
						LP.setSpValue("verification", LP.verification);
						LP.setSpValue("username", userInfo.getUsername());
						setJf();
						// The balance label takes the server string as is; submit later parses
						// this text to compare against the required total.
						red_release_tv_dangqian.setText(LP.userInfo.money);
						try {
							LP.getDBUtils().saveOrUpdate(userInfo);//更新数据库
						} catch (DbException e) {
							e.printStackTrace();
						}
					
						// If any of age, job, name or address is empty, the user is sent to
						// EditDataActivity and this screen closes.
						if (TextUtils.isEmpty(userInfo.getAge()) ||TextUtils.isEmpty(userInfo.getJob())
								|| TextUtils.isEmpty(userInfo.getName())
								|| TextUtils.isEmpty(userInfo.getAddress())) {
							LP.tosat("请完善您的个人资料");
							conflictBuilder = null;
							finish();
							Intent intent = new Intent(RedReleaseActivity.this,EditDataActivity.class);
							startActivity(intent);
						}
					}
				
				} catch (Exception e) {
					// Reached when the response fails to parse or lacks data, so a malformed reply
					// is reported the same way as a network error.
					LP.tosat("网络连接异常，请稍后重试...！！！！");
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				LP.closeLoadingDialog();
				LP.tosat("网络连接异常，请稍后重试...###");

			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_ll_back:
			finish();
			break;
		case R.id.red_release_iv_add://增加条数
				String hbsl_add=red_release_et_tiao.getText().toString().trim();
				if(!hbsl_add.equals("")){
					// Example: "3" becomes "4"; an empty field becomes "1".
					int tiaoshu_add=(Integer.parseInt(hbsl_add)+1);
					red_release_et_tiao.setText(tiaoshu_add+"");
				}else{
					red_release_et_tiao.setText("1");
				}
				setJf();
			break;
		case R.id.red_release_iv_sub://减少条数
			String hbsl=red_release_et_tiao.getText().toString().trim();
			// Decrements only when the count is above 1, so this button never takes it below 1;
			// "2" becomes "1" and "1" stays.
			if(!hbsl.equals("")&&!hbsl.equals("1")&&!hbsl.equals("0")){
				int tiaoshu=(Integer.parseInt(hbsl)-1);
				red_release_et_tiao.setText(tiaoshu+"");
			}
			setJf();
			break;
		case R.id.red_release_ll_chongzhi://积分充值
			Intent intent=new Intent();
			intent.setClass(this, RedRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.release_img1:
			// Each image tap records its slot before opening the picker, because onActivityResult
			// uses states to decide where the result goes.
			states=1;
			photoseclect();
			break;
		case R.id.release_img2:
			states=2;
			photoseclect();
			break;
		case R.id.release_img3:
			states=3;
			photoseclect();
			break;
		case R.id.release_img4:
			states=4;
			photoseclect();
			break;
		case R.id.red_recharge_tv_fabu://确认发布
			String p_type;
			int xznum;
			// The region decides both the type sent and the minimum points per packet: "全国" gives
			// type 0 with minimum 4, any other choice type 1 with minimum 6.
			RadioButton chengshi = (RadioButton) findViewById(red_release_rg_chengshi.getCheckedRadioButtonId());
			if(chengshi.getText().toString().equals("全国")){
				p_type="0";
				xznum=4;
			}else{
				p_type="1";
				xznum=6;
			}
			params.getQueryStringParams().clear();//上次未发出的字段不再重发，图片保留
			params.addQueryStringParameter("type",p_type);
			params.addQueryStringParameter("city_code",LP.citycode);
			params.addQueryStringParameter("city_name",LP.city);
			RadioButton xingbie = (RadioButton) findViewById(red_release_rg_nannv.getCheckedRadioButtonId());
			String p_sex=xingbie.getText().toString();
			// "不限" sends an empty sex value; any other choice sends the button text itself.
			if(xingbie.getText().toString().equals("不限")){
				p_sex="";
			}
			params.addQueryStringParameter("sex",p_sex);//性别传中文
			// These defaults, 0 to 1000, are sent whenever the no-limit age button is checked;
			// otherwise both bounds must be typed.
			String p_maxage="1000",p_minage="0";
			if(red_release_cb_buxian.isChecked()){
				
			}else{
				p_minage=red_release_et_qi.getText().toString().trim();//最小
				p_maxage=red_release_et_zhong.getText().toString().trim();//最大
				if(p_minage.equals("")||p_maxage.equals("")){
					LP.tosat("请完善填写年龄筛选");
					return;
				}
			}
			params.addQueryStringParameter("maxage",p_maxage);
			params.addQueryStringParameter("minage",p_minage);
			String qtje=red_release_et_qtje.getText().toString().trim();//单个红包额度
			if(qtje.equals("")){
				LP.tosat("积分不能为空");
				return;
			}
			try {
				// A value that does not parse as an int, such as "4.5", throws and is ignored, so
				// the minimum check is skipped for it.
				int jf2=Integer.parseInt(qtje);
				if(jf2<xznum){
					LP.tosat("积分不能小于"+xznum);
					return;
				}
			} catch (Exception e1) {
				
			}
			try {
				// Compares the displayed balance with the displayed required total; for example
				// 10.0 against 12.0 stops here. If either label fails to parse, the trace is
				// printed and submission continues.
				money=Double.parseDouble(red_release_tv_dangqian.getText().toString().trim());//当前余额
				double syjf=Double.parseDouble(red_release_tv_shengyu.getText().toString().trim());//所需积分
				if(money-syjf<0){
					LP.tosat("金额不足请充值");
					return;
				}
			} catch (Exception e1) {
				
				e1.printStackTrace();
		    }
			params.addQueryStringParameter("integral",qtje);//分
			String p_num=red_release_et_tiao.getText().toString().trim();//红包数量
			// Only "" and "0" are rejected here; the count is otherwise sent exactly as typed.
			if(p_num.equals("")||p_num.equals("0")){
				LP.tosat("红包数量不能为空或者小于1");
				return;
			}
			params.addQueryStringParameter("num",p_num);
			String p_title=red_release_et_biaoti.getText().toString().trim();//红包标题
			if(p_title.equals("")){
				LP.tosat("请输入红包标题");
				return;
			}
			params.addQueryStringParameter("title",p_title);
			String p_phone=red_release_et_phone.getText().toString().trim();//联系电话
			if(!p_title.equals("")){
				params.addQueryStringParameter("phone",p_phone);
			}
			String p_textcontent1=red_release_et_hm1.getText().toString().trim();//红包内容1
			params.addQueryStringParameter("content1",p_textcontent1);
			String p_textcontent2=red_release_et_hm2.getText().toString().trim();//红包内容2
			params.addQueryStringParameter("content2",p_textcontent2);
			String p_textcontent3=red_release_et_hm3.getText().toString().trim();//红包内容3
			params.addQueryStringParameter("content3",p_textcontent3);
			String p_textcontent4=red_release_et_hm4.getText().toString().trim();//红包内容4
			params.addQueryStringParameter("content4",p_textcontent4);
			params.addQueryStringParameter("user_id",LP.USERID);
			// Images are checked after all query fields are added; an early return leaves those
			// fields in params, but they are cleared at the start of the next submit.
			if(!f1){
				LP.tosat("请上传图片1");
				return;
			}
			if(!f2){
				LP.tosat("请上传图片2");
				return;
			}
			if(!f3){
				LP.tosat("请上传图片3");
				return;
			}
			if(!f4){
				LP.tosat("请上传图片4");
				return;
			}
			// The button stays disabled while the request is in flight to block duplicate posts;
			// failure paths re-enable it, and success closes the screen.
			red_recharge_tv_fabu.setEnabled(false);
			LP.showLoadingDialog(this, "正在上传信息······");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/wjh/publishredpacket", params, 
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					LP.closeLoadingDialog();
					red_recharge_tv_fabu.setEnabled(true);
					LP.tosat("网络错误!");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jsonObject=JSONObject.parseObject(responseInfo.result);
					try{
						// resp_code "0" is the only success; any other code shows the server's
						// message and lets the user retry.
						if(jsonObject.getString("resp_code").equals("0")){
							LP.closeLoadingDialog();
							LP.tosat("发布成功");
							finish();
						}else{
							LP.closeLoadingDialog();
							LP.tosat("发布失败,"+jsonObject.getString("message"));
							red_recharge_tv_fabu.setEnabled(true);
						}
					}catch (Exception e) {
						red_recharge_tv_fabu.setEnabled(true);
						LP.tosat("发布失败");
						e.printStackTrace();
					}
					
				}
			});
			break;
			default:
				break;
		}
	 
	}
	
	private void photoseclect(){
		// Camera writes to a new time-named file under IMG_PATH through EXTRA_OUTPUT; the gallery
		// instead returns a content Uri in the result data.
		dialog =new AlertDialog.Builder(this).setPositiveButton("相机", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				path = IMG_PATH+LP.getTime()+".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				startActivityForResult(intent, PHOTO_CAPTURE);
			}
		}).setNegativeButton("相册", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The gallery branch also assigns path, but onActivityResult replaces it with the
				// resolved file path whenever data is present.
				path = IMG_PATH+LP.getTime()+".jpg";
				new File(path);
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_RESULT);
				
			}
		}).show();
	}
	
	/**
	 * 剪裁图片
	 * 
	 * @param uri
	 */
	public void startPhotoCrop(Uri uri) {
		// Requests a 3:2 crop scaled to 480 by 320 and written to the current path, without
		// returning bitmap data; its result arrives as PHOTO_RESULT and is handled like a gallery
		// pick.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);// 裁剪后的宽高比例
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 320);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees; an unreadable file, a missing tag, or
	 * any other value such as a mirrored orientation yields 0.
	 */
	public static int getExifOrientation(String filepath) {  
        int degree = 0;  
        ExifInterface exif = null;  
        try {  
            exif = new ExifInterface(filepath);  
        } catch (IOException ex) {  
        }  
        if (exif != null) {  
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
            if (orientation != -1) {  
                switch(orientation) {  
                    case ExifInterface.ORIENTATION_ROTATE_90:  
                        degree = 90;  
                        break;  
                    case ExifInterface.ORIENTATION_ROTATE_180:  
                        degree = 180;  
                        break;  
                    case ExifInterface.ORIENTATION_ROTATE_270:  
                        degree = 270;  
                        break;  
                }  
            }  
        }  
        return degree;  
    } 
	

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (requestCode == PHOTO_CAPTURE && resultCode == RESULT_OK) {
	            try {
	            	
	                // When the camera returns no data, path still names the EXTRA_OUTPUT file set
	                // in photoseclect, so that file is the one compressed.
	                if (data != null) {
	                    path=LP.getPath(RedReleaseActivity.this, data.getData()); 
	                }
	                // yasuo replaces path with a new recompressed file, so the file attached and
	                // displayed below is the scaled copy, not the original.
	                yasuo();
	                switch (states) {
					case 1:
						params.addBodyParameter("file1", new File(path));
						utils.display(release_img1,path);
						f1=true;
						break;
					case 2:
						params.addBodyParameter("file2", new File(path));
						utils.display(release_img2,path);
						f2=true;
						break;
					case 3:
						params.addBodyParameter("file3", new File(path));
						utils.display(release_img3,path);
						f3=true;
						break;
					case 4:
						params.addBodyParameter("file4", new File(path));
						utils.display(release_img4,path);
						f4=true;
						break;
					}
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        } else if (requestCode == PHOTO_RESULT && resultCode == RESULT_OK) {
	            // Same handling as the camera branch, but with no surrounding catch, so an
	            // exception here is not caught in this method.
	            if (data != null) {
	                path=LP.getPath(RedReleaseActivity.this, data.getData());
	            }
	            yasuo();
	            switch (states) {
				case 1:
					params.addBodyParameter("file1", new File(path));
					utils.display(release_img1,path);
					f1=true;
					break;

				case 2:
					params.addBodyParameter("file2", new File(path));
					utils.display(release_img2,path);
					f2=true;
					break;
				case 3:
					params.addBodyParameter("file3", new File(path));
					utils.display(release_img3,path);
					f3=true;
					break;
				case 4:
					params.addBodyParameter("file4", new File(path));
					utils.display(release_img4,path);
					f4=true;
					break;
				}
	        }
	    }

	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	
	 /**
	  * Required total is points times count: the count is multiplied by 100 and the product
	  * divided by 100 again, so 6 points with count 3 gives 6*300/100 = 18, shown as "18.0". An
	  * empty or non-numeric field throws, and the label keeps its previous value.
	  */
	 public void setJf(){
		 try {
			double jifen =Double.parseDouble(red_release_et_qtje.getText().toString().trim());
			double fenshu=Double.parseDouble(red_release_et_tiao.getText().toString().trim())*100;
			DecimalFormat df = new DecimalFormat("0.0");
			if (jifen*fenshu/100 < 0) {
				red_release_tv_shengyu.setText("0");
			} else {
				red_release_tv_shengyu.setText(df.format(jifen*fenshu/100) + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Only the region group is registered with this listener, so the default branch covers any
    	// other group id.
    	RadioButton	radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());  
		switch (group.getId()) {
		case R.id.red_release_rg_chengshi:
			if(radioButton.getText().toString().equals("全国")){
				// Relabels the three options for the region and, if one is checked, copies its
				// number into the points field; "全国" offers 4, 6 and 8, others offer 6, 8 and 10,
				// matching the minimums enforced at submit.
				red_release_rb_jf1.setText("4积分");
				red_release_rb_jf2.setText("6积分");
				red_release_rb_jf3.setText("8积分");
				if(red_release_rb_jf1.isChecked()){
	            		red_release_et_qtje.setText("4");
	            		
	            	}else if(red_release_rb_jf2.isChecked()){
	            		red_release_et_qtje.setText("6");
	            	}else if(red_release_rb_jf3.isChecked()){
	            		red_release_et_qtje.setText("8");
	            	}
				setJf();
			}else{
				red_release_rb_jf1.setText("6积分");
				red_release_rb_jf2.setText("8积分");
				red_release_rb_jf3.setText("10积分");
				if(red_release_rb_jf1.isChecked()){
            		red_release_et_qtje.setText("6");
            	}else if(red_release_rb_jf2.isChecked()){
            		red_release_et_qtje.setText("8");
            	}else if(red_release_rb_jf3.isChecked()){
            		red_release_et_qtje.setText("10");
            	}
				setJf();
			}
			break;

		default:
			break;
		}
		
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Fires on every character change in either the points or the count field, so the required
		// total tracks typing live.
		setJf();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		  // Overload chosen by parameter type: this one handles the custom points button and only
		  // toggles whether the points field accepts input.
		  if (isChecked) {  
			  // 选中
			  red_release_et_qtje.setEnabled(true);
          } else { 
              // 未选中
        	  red_release_et_qtje.setEnabled(false);
             
          }  
		
	}
	/**
	 * Decodes the image at path, scales it with a 480 limit, rotates it upright per EXIF, and
	 * saves it under a new time-named path. On any exception a toast is shown, and if the failure
	 * comes before the new name is assigned, path still points at the source file.
	 */
	public void yasuo(){
	 try {
		int scale=480;
		LP.i(path);
		Bitmap bitmap=BitmapFactory.decodeFile(path);
		
		int[] wh={bitmap.getWidth(),bitmap.getHeight()};
		wh=ImageUtils.scaleImageSize(wh, scale);
		bitmap=ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);
		// EXIF has to be read here, from the source file, because path is reassigned to the output
		// file a few lines below.
		int degree = getExifOrientation(path);  
		Bitmap b;
        // 旋转图片  
        if (degree == 90 || degree == 180 || degree == 270) {  
        	Matrix matrix = new Matrix();  
            matrix.postRotate(degree);  
            b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
        }else{
        	b =bitmap;
        }
		// The output always gets a fresh name under IMG_PATH, so the picked source file is never
		// overwritten.
		path=IMG_PATH+LP.getTime()+".jpg";
    	ImageUtils.saveImage(RedReleaseActivity.this, path, b);
	} catch (Exception e) {
		e.printStackTrace();
		LP.tosat("图片压缩失败！");
	}
	}
}
