/*
 * Tests the prize screens. publishPrize covers the rule text shown for each prize type, field and
 * picture validation, and the duration and start-time checks, then picks the start hour on the
 * date wheel. Another test fills the form after a cancelled gallery pick, fails a send, then
 * resends as another type. The remaining tests cover the day-and-hour picker's cancel, and the
 * shop's prize list with review status, refresh and deletion.
 */
package com.lantedex.wjh.merchant;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.widget.WPDatePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import appserver.AppServer;

public class PrizeTest extends MerchantTestBase {

	private static void tapShowsRule(MerchantPrizeActivity mp, int type, String field) {
		click(mp, type);
		showsRule(mp, field);
	}

	/**
	 * The expected rule is read from the fake server's desc3d data, so the test follows whatever
	 * text it holds.
	 */
	private static void showsRule(MerchantPrizeActivity mp, String field) {
		var rule = ((JSONObject) appserver.AppServer.data("desc3d")).getString(field);
		waitFor(() -> texts(mp.findViewById(merchant_prize_tv_wanfa)).equals(rule + "\n"));
	}

	@Test
	public void publishPrize() throws Exception {
		shop("13800000031", "0", false);
		// Opened from the release menu on the main screen rather than from the merchant centre.
		var main = start(MainhxActivity.class);
		click(main, tab_ll_release);
		click(main, release_ll_jiangpin);
		var mp = start(MerchantPrizeActivity.class, next(main));
		showsRule(mp, "d"); // the rule asked on opening
		tapShowsRule(mp, merchant_prize_rb_z6, "e");
		tapShowsRule(mp, merchant_prize_rb_3d, "d");
		int[] fields = {merchant_prize_et_xinxi, merchant_prize_et_miaoshu, merchant_prize_et_jiage};
		String[] in = {"火锅", "周末", "168"};
		String[] refusals = {"商家信息不能为空", "商家描述不能为空", "价格不能为空不能为空", "请上传图片"};
		// Three fields are filled in turn; the fourth refusal is about the missing picture, hence
		// i < 3.
		for (int i = 0; i < refusals.length; i++) {
			click(mp, merchant_prize_tv_fabu);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < 3) {
				type(mp, fields[i], in[i]);
			}
		}
		pictureInto(mp, merchant_prize_fram_big, true);
		takePhoto(mp); // the crop of the cover
		pictureInto(mp, prize_img2, false);
		// The type picked here requires a duration and a start time, checked next.
		tapShowsRule(mp, merchant_prize_rb_db, "f");
		click(mp, merchant_prize_tv_fabu);
		assertEquals("请输入有效时长", ShadowToast.getTextOfLatestToast());
		// "1.5" is refused like an empty field; only "24" is accepted below.
		type(mp, merchant_prize_et_yxsc, "1.5");
		click(mp, merchant_prize_tv_fabu);
		assertEquals("请输入有效时长", ShadowToast.getTextOfLatestToast());
		type(mp, merchant_prize_et_yxsc, "24");
		type(mp, merchant_prize_et_kssj, "明天");
		click(mp, merchant_prize_tv_fabu);
		assertEquals("请输入有效开始时间", ShadowToast.getTextOfLatestToast());
		// A typed start time is refused, and nothing has reached the server yet.
		assertNull(server.find("prize", "shop_id", me.getString("id")));

		click(mp, merchant_prize_bt_xzsj);
		// The two wheel positions chosen next give tomorrow at hour 9, as the following assertion
		// expects.
		var wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(id_province)).setCurrentItem(1);
		((WheelView) wheels.findViewById(id_city)).setCurrentItem(9);
		wheels.findViewById(btn_confirm).performClick();
		var day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		day.set(Calendar.HOUR_OF_DAY, 9);
		// The pattern "y-M-d H" is unpadded, so the field reads year, month and day without
		// leading zeros, then 9.
		assertEquals(new SimpleDateFormat("y-M-d H\n").format(day.getTime()), texts(mp.findViewById(merchant_prize_et_kssj)));
		click(mp, merchant_prize_tv_fabu);
		waitForToast("发送成功");
		assertTrue(mp.isFinishing());
		var p = server.find("prize", "shop_id", me.getString("id"));
		// This type is stored as tctype "3" with activitytime 24, and sh starts at "0".
		assertEquals("火锅|周末|168|3|24|0", String.join("|", p.getString("prizename"), p.getString("content"),
				p.getString("price"), p.getString("tctype"), p.getString("activitytime"), p.getString("sh")));
		var hour = new SimpleDateFormat("yyyy-MM-dd HH");
		// begintime is in milliseconds; formatting and parsing at hour precision drops minutes and
		// seconds from the expected value.
		assertEquals(hour.parse(hour.format(day.getTime())).getTime(), p.getLongValue("begintime"));
		assertTrue(p.getString("image").endsWith(".jpg"));
		assertEquals(1, p.getString("img").split(",").length);
	}

	@Test
	public void publishPrizeAfterCancelledPickAndFailedSend() {
		shop("13800000033", "0", false);
		var mp = open(business_center_ll_license_jiangpin, MerchantPrizeActivity.class);
		type(mp, merchant_prize_et_xinxi, "火锅");
		type(mp, merchant_prize_et_miaoshu, "周末");
		type(mp, merchant_prize_et_jiage, "168");
		click(mp, prize_img1);
		// The negative button picks the gallery, and the cancelled result leaves slot 1 empty, so
		// publish still asks for a picture.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(mp).receiveResult(asked(mp, Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
		click(mp, merchant_prize_tv_fabu);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		pictureInto(mp, prize_img2, true);
		click(mp, merchant_prize_rb_db);
		type(mp, merchant_prize_et_yxsc, "24");
		var sent = new ArrayList<AppServer.Req>();
		// Every addtcprize request is recorded, and a non-JSON reply makes the send fail.
		server.route("addtcprize", r -> {
			sent.add(r);
			return "<html>502 Bad Gateway</html>";
		});
		click(mp, merchant_prize_tv_fabu);
		waitForToast("发送失败");
		assertFalse(mp.isFinishing());
		// After switching to 3D, the resend carries tctype 1, only the slot-2 file and no
		// activitytime.
		click(mp, merchant_prize_rb_3d);
		click(mp, merchant_prize_tv_fabu);
		waitFor(() -> sent.size() == 2);
		var again = sent.get(1);
		assertEquals("1 [file2] null", again.p("tctype") + " " + again.files.keySet() + " " + again.params.get("activitytime"));
	}

	@Test
	public void dayAndHourPickerCancelled() {
		var picked = new ArrayList<String>();
		// Starts at year 2026, month 0 and day 2. The listener receives a zero-based month, hence
		// the + 1.
		var d = new WPDatePicker(Robolectric.setupActivity(Activity.class), AlertDialog.THEME_HOLO_LIGHT,
				(y, m, day, h) -> picked.add(y + "-" + (m + 1) + "-" + day + " " + h), 2026, 0, 2);
		// Cancel first, then confirm; only the confirm reaches the listener, with hour 0.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			d.show();
			d.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[2026-1-2 0]", picked.toString());
	}

	@Test
	public void myPrizes() {
		shop("13800000032", "0", false);
		for (int i = 1; i <= 12; i++) {
			// Each prize's price equals its number, so rows read "P12 C 12" and so on.
			api("addtcprize?shop_id=" + me.getString("id") + "&tctype=1&prizename=P" + i + "&content=C&price=" + i);
		}
		// sh "1" shows as approved; the others, still "0", show as under review.
		server.find("prize", "prizename", "P12").put("sh", "1");
		var png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// P12 has only a cover image and no img list; its row photo must still load.
		server.find("prize", "prizename", "P12").put("image", server.saveFile(png.toByteArray(), "p.png")); // and no img
		var list = open(business_center_ll_license_yifajiangpin, MerchantPrizeAllActivity.class);
		var lv = list(list, prize_all_other_lv_liebiao);
		waitFor(() -> rows(lv).split("\n").length == 10);
		assertTrue(rows(lv).startsWith("P12 C 12 已通过 刷新 删除\nP11 C 11 审核中 刷新 删除\n"));
		var photo = (ImageView) row(lv, 0).findViewById(item_prize_advertisement_iv_photo);
		waitFor(() -> fetched(photo));
		scrollToEnd((PullToRefreshListView) list.findViewById(prize_all_other_lv_liebiao));
		waitFor(() -> rows(lv).endsWith("\nP2 C 2 审核中 刷新 删除\nP1 C 1 审核中 刷新 删除\n"));

		// Refresh sets P12's sh back to "0", and P11 becomes the top row.
		tapAndConfirm(lv, 0, item_prize_advertisement_tv_price_shuaxin, "您确定要刷新吗?");
		waitForToast("刷新成功");
		assertTrue(rows(lv).startsWith("P11 "));
		assertEquals("0", server.find("prize", "prizename", "P12").getString("sh"));
		tapAndConfirm(lv, 0, item_prize_advertisement_tv_price_shanchu, "您确定要删除吗?");
		waitForToast("删除成功");
		assertTrue(rows(lv).startsWith("P10 "));
		assertEquals(1, server.find("prize", "prizename", "P11").getIntValue("isdel"));
		// Rows 0 and 1 are then P10 and P9, leaving P8 on top.
		deleteTwoAtOnce(lv, 0, 1);
		assertTrue(rows(lv).startsWith("P8 "));
	}
}
