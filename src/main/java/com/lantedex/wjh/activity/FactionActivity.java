/*
 * Shows the signed-in user's faction screen. onCreate finds the views, renders a QR code of the
 * user's registration link and loads the share service with that same link for the WeChat,
 * Moments, QQ and QZone handlers. Each onResume shows the referrer name and fetches the per-level
 * figures and income again, and it keeps the group name for the management screen. A single
 * onClick routes every tap: copy the link, open the share panel, enlarge or save the QR bitmap, or
 * open the ranking, query and management screens. The QR bitmap field is shared by the enlarge and
 * save actions.
 */
package com.lantedex.wjh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.MyFactionInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.NsTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

/**
 * 我的军团Activity
 */
public class FactionActivity extends LpBaseActivity implements View.OnClickListener {
	private LinearLayout faction_ll_back;
	private LinearLayout faction_ll_ranking;
	private LinearLayout faction_ll_manage;
	private LinearLayout faction_ll_pay_for_the_query;
	private NsTextView faction_tv_url;
	private TextView faction_tv_level_1;
	private TextView faction_tv_level_1m;
	private TextView faction_tv_level_2;
	private TextView faction_tv_level_2m;
	private TextView faction_tv_level_3;
	private TextView faction_tv_level_3m;
	private TextView faction_tv_level_4;
	private TextView faction_tv_level_4m;
	private TextView faction_tv_level_5;
	private TextView faction_tv_level_5m;
	private TextView faction_tv_general_income;
	private ImageView faction_iv_erweima;
	private TextView faction_tv_save;
	private TextView faction_tv_fuzhi;
	private LinearLayout faction;
	private TextView faction_tv_open;
	private View faction_tv_fenxiang;
	Intent intent;
	/**
	 * Group name from the last successful mygroup response. It stays null until that request
	 * succeeds.
	 */
	private String name;
	// 二维码弹窗
	private PopupWindow window = null;
	Context mContext = this;
	LayoutInflater inflater;
	/**
	 * Pixel size of both the encoded matrix and the bitmap. createQRImage indexes its pixel array
	 * as y * QR_WIDTH + x, so both sizes must stay positive.
	 */
	private int QR_WIDTH = 200;
	private int QR_HEIGHT = 200;
	/**
	 * The rendered QR code, read by open() and by the save action. It stays null if the data is
	 * empty or encoding throws.
	 */
	Bitmap bitmap;
	private TextView faction_tv_level_tjr;
	List<MyFactionInfo> infos;

	/**
	 * Share service looked up by its descriptor string. onCreate gives it content and platform
	 * handlers before the share button can use it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faction);
		// Must run first, because createQRImage writes into faction_iv_erweima and the share URL
		// goes into faction_tv_url, and both views are looked up here.
		initView();
		createQRImage("https://portal.example/app/register.jsp?username="
				+ LP.userInfo.getUsername());
		// One Intent is reused by every navigation case in onClick, which only changes its target
		// class and extras.
		intent = new Intent();

		UMImage umImage = new UMImage(this, R.drawable.ic_launcher);

		String shareTile = "【乐享汇】让生活充满惊喜，让生活更为便捷，让人脉充分发挥价值！";

		String shareContent = "全城实体商家发布奖品任你选，彻底免费的实物奖品送给你！";

		String shareUrl = "https://portal.example/app/register.jsp?username="
				+ LP.userInfo.getUsername();
		// The link shown on screen is the same string that is encoded in the QR code, copied to
		// the clipboard and used as every share target URL.
		faction_tv_url.setText(shareUrl);
		mController.setShareContent(shareContent);
		mController.setShareMedia(umImage);
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(FactionActivity.this,
				LP.wxAppID, LP.wxAppSecret);
		wxHandler.addToSocialSDK();
		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(FactionActivity.this,
				LP.wxAppID, LP.wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// Writes content and image straight into the Moments handler's fields, in addition to the
		// CircleShareContent registered below.
		wxCircleHandler.mShareContent = shareContent;
		wxCircleHandler.mShareMedia = umImage;

		// qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(FactionActivity.this,
				LP.qqID, LP.qqSecret);
		qqSsoHandler.addToSocialSDK();
		// qq空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				FactionActivity.this, LP.qqID, LP.qqSecret);
		qZoneSsoHandler.addToSocialSDK();
		// 设置qq分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTile);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(shareUrl);
		// Each setShareMedia call registers a content object for one platform, and the QQ, QZone,
		// Moments and WeChat objects all carry the same title, text, image and URL.
		mController.setShareMedia(qqShareContent);
		// 设置qq空间分享内容

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTile);
		qzone.setShareImage(umImage);
		mController.setShareMedia(qzone);

		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTile);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(umImage);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setTitle(shareTile);
		circleMedia.setShareContent(shareContent);
		mController.setShareMedia(circleMedia);

		mController.setShareMedia(weixinContent);

		// 监听分享
		SocializeListeners.SnsPostListener spl = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status,
					SocializeEntity entity) {
				// Status 200 counts as success. Any other status shows its code in a toast, except
				// 40000, which gets no toast.
				if (status == 200) {
					LP.tosat("分享成功");
				} else {
					if (status != 40000) {
						LP.tosat("分享失败!错误代码:" + status);
					}
				}
			}
		};
		mController.registerListener(spl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to "无" when the referrer name is null or empty.
		if (!TextUtils.isEmpty(LP.userInfo.getFname())) {
			faction_tv_level_tjr.setText(LP.userInfo.getFname());
		} else {
			faction_tv_level_tjr.setText("无");
		}
		String url = "https://portal.example/app/mygroup?token=" + LP.TOKEN
				+ "&user_id=" + LP.USERID;
		// Runs on every return to the screen, so the counts and income are fetched again each
		// time.
		LP.get(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// A parse failure or a missing data object throws into the catch, which shows
					// a retry toast. Any values already set before the throw stay on screen.
					JSONObject jsonObject = LP.jsonObject(arg0.result);
					JSONObject dataObj = jsonObject.getJSONObject("data");
					MyFactionInfo factionInfo = JSONObject.toJavaObject(dataObj,
							MyFactionInfo.class);
					faction_tv_level_1.setText(factionInfo.getLevel_1());
					faction_tv_level_1m.setText(factionInfo.getLevel_1m());
					faction_tv_level_2.setText(factionInfo.getLevel_2());
					faction_tv_level_2m.setText(factionInfo.getLevel_2m());
					faction_tv_level_3.setText(factionInfo.getLevel_3());
					faction_tv_level_3m.setText(factionInfo.getLevel_3m());
					faction_tv_level_4.setText(factionInfo.getLevel_4());
					faction_tv_level_4m.setText(factionInfo.getLevel_4m());
					faction_tv_level_5.setText(factionInfo.getLevel_5());
					faction_tv_level_5m.setText(factionInfo.getLevel_5m());
					faction_tv_general_income.setText(factionInfo.getMoney());
					// Kept only for the management screen, which receives it as the "name" extra.
					name = factionInfo.getGroup_name();
				} catch (Exception e) {
					LP.tosat("网络异常，请稍后重试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LP.tosat("网络异常");
			}
		});

	}

	@Override
	public void initView() {
		// The inflater is used later by open() to build the enlarge popup.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		faction_ll_back = (LinearLayout) findViewById(R.id.faction_ll_back);
		faction_ll_ranking = (LinearLayout) findViewById(R.id.faction_ll_ranking);
		faction_ll_manage = (LinearLayout) findViewById(R.id.faction_ll_manage);
		faction_ll_pay_for_the_query = (LinearLayout) findViewById(R.id.faction_ll_pay_for_the_query);
		faction_tv_url = (NsTextView) findViewById(R.id.faction_tv_url);
		faction_tv_level_1 = (TextView) findViewById(R.id.faction_tv_level_1);
		faction_tv_level_1m = (TextView) findViewById(R.id.faction_tv_level_1m);
		faction_tv_level_2 = (TextView) findViewById(R.id.faction_tv_level_2);
		faction_tv_level_2m = (TextView) findViewById(R.id.faction_tv_level_2m);
		faction_tv_level_3 = (TextView) findViewById(R.id.faction_tv_level_3);
		faction_tv_level_3m = (TextView) findViewById(R.id.faction_tv_level_3m);
		faction_tv_level_4 = (TextView) findViewById(R.id.faction_tv_level_4);
		faction_tv_level_tjr = (TextView) findViewById(R.id.faction_tv_level_tjr);
		faction_tv_level_4m = (TextView) findViewById(R.id.faction_tv_level_4m);
		faction_tv_level_5 = (TextView) findViewById(R.id.faction_tv_level_5);
		faction_tv_level_5m = (TextView) findViewById(R.id.faction_tv_level_5m);
		faction_tv_general_income = (TextView) findViewById(R.id.faction_tv_general_income);
		faction_iv_erweima = (ImageView) findViewById(R.id.faction_iv_erweima);
		faction_tv_save = (TextView) findViewById(R.id.faction_tv_save);
		faction_tv_fuzhi = (TextView) findViewById(R.id.faction_tv_fuzhi);
		faction = (LinearLayout) findViewById(R.id.faction);
		faction_tv_open = (TextView) findViewById(R.id.faction_tv_open);
		faction_tv_fenxiang = findViewById(R.id.faction_tv_fenxiang);
		faction_tv_open.setOnClickListener(this);
		faction_iv_erweima.setOnClickListener(this);
		faction_tv_fuzhi.setOnClickListener(this);
		faction_tv_save.setOnClickListener(this);
		faction_ll_back.setOnClickListener(this);
		faction_ll_ranking.setOnClickListener(this);
		faction_ll_manage.setOnClickListener(this);
		faction_ll_pay_for_the_query.setOnClickListener(this);
		faction_tv_fenxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faction_ll_back:
			finish();
			break;
		case R.id.faction_tv_fuzhi:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The clipboard is overwritten with the same registration link that the QR code
			// encodes.
			clipboard.getText();
			clipboard
					.setText("https://portal.example/app/register.jsp?username="
							+ LP.userInfo.getUsername());
			LP.tosat("复制成功");
			break;
		case R.id.faction_tv_fenxiang:
			mController.openShare(FactionActivity.this, false);
			break;
		case R.id.faction_iv_erweima:
			// Tapping the QR image and tapping the open text both show the same full-screen
			// enlargement.
			open();
			break;
		case R.id.faction_tv_open:
			open();
			break;
		case R.id.faction_tv_save:
			// Saves whatever bitmap createQRImage produced in onCreate.
			saveImageToGallery(FactionActivity.this, bitmap);
			break;
		case R.id.faction_ll_ranking:
			// 排行
			intent.setClass(this, FactionRankingActivity.class);
			startActivity(intent);
			break;
		case R.id.faction_ll_pay_for_the_query:
			intent.setClass(this, PayForTheQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.faction_ll_manage:
			// 管理
			intent.setClass(this, FactionManageActivity.class);
			// The name comes from the latest onResume response and is null if that request has not
			// succeeded yet.
			intent.putExtra("name", name);
			System.out.println("+++++++++++" + name
					+ "+++++++++++++++++++++");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 生成二维码
	 */
	public void createQRImage(String data) {
		// Encodes the data as UTF-8 into a QR_WIDTH × QR_HEIGHT matrix, paints each set module
		// black and every other pixel white, then shows the bitmap. A WriterException is only
		// logged, and bitmap and the ImageView are left unchanged.
		try {
			// Null or empty input returns before encoding, so no bitmap is made.
			if (data == null || "".equals(data) || data.length() < 1) {
				return;
			}
			// 字符串参数转换成utf-8格式
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(data,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major fill: with width 200, the module at x=3, y=2 lands at index 2
						// * 200 + 3 = 403.
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because the array holds exactly one row after another,
			// with no padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			faction_iv_erweima.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes bmp as a quality-100 JPEG named by the current milliseconds into a folder under
	 * external storage. It then inserts the file into MediaStore and broadcasts a media-scan
	 * intent. A failed write shows a toast and returns before the gallery steps.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"Boohee");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LP.tosat("保存失败");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			LP.tosat("保存失败");
			return;
		}

		// 其次把文件插入到系统图库
		try {
			// A failed insert is only logged, and the scan broadcast and the success toast still
			// run.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
		LP.tosat("以保存到相册");
	}

	/**
	 * Builds a full-screen popup over the faction root that shows the shared QR bitmap. Tapping
	 * the image inside the popup dismisses it.
	 */
	private void open() {
		// 一个自定义的布局，作为显示的内容
		View view = inflater.inflate(R.layout.item_enlarge_images, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		// 必须设置了PopupWindow的背景，事件响应才有效！
		window.setFocusable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		// 居中显示
		window.showAtLocation(faction, Gravity.CENTER, 0, 0);
		ImageView item_iv_enlarge = (ImageView) view
				.findViewById(R.id.item_iv_enlarge);
		item_iv_enlarge.setImageBitmap(bitmap);
		item_iv_enlarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

	}

}
