/*
 * Tests prize redemption from the merchant centre. win() seeds a won 3D lottery entry through the
 * fake server's API. scan() simulates the scan tile: it renders the voucher text as a QR bitmap
 * into the file the scanner's camera asked for, then feeds the decoded result back to the centre.
 * The tests check that a prize from another shop is refused, upload the redemption photo, refuse a
 * repeat scan and handle an upload failure. They also page, filter and pull to refresh the
 * exchange-records list.
 */
package com.lantedex.wjh.merchant;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.activity.*;

import org.junit.Test;

public class ExchangeTest extends MerchantTestBase {

	/** A won 3D guess on a new prize of the shop. */
	private JSONObject win(String shopId, String winner, String prize) {
		var w = register(winner, "");
		// The winner's integral is set to 2 before the ticket is bought.
		w.put("integral", 2);
		var p = api("addtcprize?shop_id=" + shopId + "&tctype=1&prizename=" + prize + "&content=C&price=50").getJSONObject("data").getString("id");
		var e = server.find("lottery", "id", api("buylottery3d?user_id=" + w.getString("id") + "&prize_id=" + p + "&redball=1,2,3").getString("data"));
		// The entry is forced to "0"; the exchange test later expects "3" once the photo is
		// uploaded.
		e.put("iswinning", "0");
		return e;
	}

	/** 扫一扫 of the QR code of the winner's voucher URL. */
	private static void scan(BusinesscenterInformationActivity hub, JSONObject e) throws Exception {
		// The voucher text carries the entry's user_id and its id as lott_id, which the centre
		// reads back after the scan.
		var text = "https://api.example/wjh/validation3d?user_id=" + e.getString("user_id") + "&lott_id=" + e.getString("id");
		click(hub, business_center_ll_license_saoyisao);
		var started = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.intent.getFlags());
		var scanner = start(MipcaActivityCapture.class, started.intent);
		// The scanner starts an image capture; the QR image must sit at its EXTRA_OUTPUT path
		// before the result is delivered.
		var camera = asked(scanner, MediaStore.ACTION_IMAGE_CAPTURE);
		var m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		var b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Index i maps to x = i % 300 and y = i / 300, so i = 301 is pixel (1,1). Set matrix bits
		// become black and the rest white.
		for (int i = 0; i < 300 * 300; i++) {
			b.setPixel(i % 300, i / 300, m.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff);
		}
		save(b, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("result"));
		// The scanner's result code and intent are handed to the centre as if the scan screen had
		// returned to it.
		shadowOf(hub).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void exchangeAWin() throws Exception {
		shop("13800000041", "0", false);
		// This prize belongs to a bare inserted user, not to the logged-in shop, so scanning it
		// must be refused.
		var elsewhere = win(server.insert("user", new JSONObject()).getString("id"), "13900000040", "Other");
		var e = win(me.getString("id"), "13900000041", "Hotpot");
		var hub = hub();
		scan(hub, elsewhere);
		waitForToast("该奖品不属于本店");
		scan(hub, e);
		waitForToast("兑换成功,请上传照片");
		// After a successful scan the centre opens the upload screen carrying the entry's id.
		var upload = next(hub);
		assertEquals(BusinesscenterUpLoadActivity.class.getName() + e.getString("id"), upload.getComponent().getClassName() + upload.getStringExtra("id"));

		var bcu = start(BusinesscenterUpLoadActivity.class, upload);
		click(bcu, edit_data_tv_up_ok);
		takePhoto(bcu);
		waitForToast("采集成功");
		assertTrue(bcu.isFinishing());
		// The photo upload sets iswinning to "3" and fills the photo (djtp) and the exchange time
		// (djsj).
		assertEquals("3", e.getString("iswinning"));
		assertTrue(e.getString("djtp").endsWith(".jpg") && !e.getString("djsj").isEmpty());
		scan(hub, e);
		waitForToast("该奖品已兑换");
		// A non-JSON reply from adddjtp makes the next upload fail, and the upload screen stays
		// open.
		server.route("adddjtp", r -> "<html>502 Bad Gateway</html>");
		var again = start(BusinesscenterUpLoadActivity.class, upload);
		click(again, edit_data_tv_up_ok);
		takePhoto(again);
		waitForToast("上传失败");
		assertFalse(again.isFinishing());
	}

	@Test
	public void exchangeRecords() {
		shop("13800000042", "0", false);
		// Length 13 lets wins[i] be indexed 1 to 12 directly; wins[0] stays unused.
		var wins = new JSONObject[13];
		for (int i = 1; i <= 12; i++) {
			// Winner phones are "139000001" + (10 + i); for i = 12 that gives the number shown on
			// the top row.
			wins[i] = win(me.getString("id"), "139000001" + (10 + i), "P" + i);
		}
		// Only P1 is exchanged, so the pending list holds 11 entries, P12 down to P2.
		wins[1].put("iswinning", "3");
		wins[1].put("djsj", "2026-01-02 10:00");
		var we = open(business_center_ll_license_duihuanjilu, WinningExchangeActivity.class);
		var lv = list(we, winning_exchange_lv_sj);
		waitFor(() -> rows(lv).split("\n").length == 10);
		assertTrue(rows(lv).startsWith("P12 价格： 50 中奖日期： " + wins[12].getString("purchasetime") + " 中奖用户： 13900000122 状态： 未兑换\nP11 "));
		scrollToEnd((PullToRefreshListView) we.findViewById(winning_exchange_lv_sj));
		// The second page adds the 11th row, whose winner comes from i = 2.
		waitFor(() -> rows(lv).split("\n").length == 11 && rows(lv).endsWith(" 中奖用户： 13900000112 状态： 未兑换\n"));

		click(we, winning_exchange_qg);
		// The selected tab turns to colour 0xffcc707c, and the list switches to the one exchanged
		// entry.
		assertEquals(0xffcc707c, ((TextView) we.findViewById(winning_exchange_qg)).getCurrentTextColor());
		waitFor(() -> rows(lv).matches("P1 .* 状态： 已兑换 兑换日期： 2026-01-02 10:00\n"));
		// P5 is exchanged on the server only; the pull below must refresh the list to show it.
		wins[5].put("iswinning", "3");
		var pull = we.findViewById(winning_exchange_lv_sj);
		long t = SystemClock.uptimeMillis();
		// From y = 10 to 410 in steps of 20, the first event is DOWN, the middle ones MOVE and y =
		// 410 is UP: a 400-pixel downward pull.
		for (int y = 10; y <= 410; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : y < 410 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
		}
		waitFor(() -> rows(lv).startsWith("P5 ") && rows(lv).split("\n").length == 2);
	}
}
