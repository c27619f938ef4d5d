/*
 * Tests the merchant centre's gating and the shop profile. Tiles are refused while the shop is
 * unverified, and the advert tiles are refused without VIP. The profile test picks an address on
 * the map, binds a phone with an SMS code, uploads a licence and saves. forResult() runs a screen
 * that was started for a result and delivers its result back to the caller, and pickAddress() uses
 * it for the map screen. The map test checks that a later location request replaces the first fix.
 */
package com.lantedex.wjh.merchant;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

public class MerchantCentreTest extends MerchantTestBase {

	@Test
	public void tilesBehindVerificationAndVip() {
		// Verification "2" is the value the profile save sets while review is pending; with it
		// every tile is refused.
		shop("13800000001", "2", false);
		open(business_center_ll_license_ziliao, BusinessInformationActivity.class);
		int[] tiles = {business_center_ll_license_guanggao, business_center_ll_license_yifaguanggao, business_center_ll_license_jiangpin,
				business_center_ll_license_yifajiangpin, business_center_ll_license_duihuanjilu, business_center_ll_license_saoyisao};
		String[] refusals = {"发布广告", "查看广告", "发布奖品", "查看奖品", "查看兑换记录", "扫一扫"};
		var hub = hub();
		for (int i = 0; i < tiles.length; i++) {
			click(hub, tiles[i]);
			assertEquals("您还未通过商家验证，暂时不能" + refusals[i], ShadowToast.getTextOfLatestToast());
			// A refused tile must start no screen at all.
			assertNull(next(hub));
		}
		me.put("verification", "0");
		hub = hub();
		// The VIP refusal is checked only on the two advert tiles.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(hub, tiles[i]);
			assertEquals("请您开通VIP后在使用此功能", ShadowToast.getTextOfLatestToast());
			assertNull(next(hub));
		}
		me.put("isvip", "1");
		Class<?>[] screens = {MerchantAdvertisementActivity.class, MerchantAdvertisementAllActivity.class, MerchantPrizeActivity.class,
				MerchantPrizeAllActivity.class, WinningExchangeActivity.class}; // 扫一扫: ExchangeTest
		for (int i = 0; i < screens.length; i++) {
			// A fresh centre for each tile, because each click starts a screen that next()
			// consumes from that activity.
			hub = hub();
			click(hub, tiles[i]);
			assertEquals(screens[i].getName(), next(hub).getComponent().getClassName());
		}
	}

	/**
	 * Checks that the next started-for-result intent targets type with the request code, compared
	 * as one string such as the class name followed by "1". It then runs the screen, waits until
	 * it finishes, and passes its result code and intent back to from.
	 */
	private static <T extends Activity> void forResult(Activity from, Class<T> type, int request, Consumer<T> run) {
		var it = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName() + request, it.intent.getComponent().getClassName() + it.requestCode);
		var screen = start(type, it.intent);
		run.accept(screen);
		waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(it.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void pickAddress(BusinessInformationActivity bi, String search) {
		click(bi, businessInformation_et_address);
		forResult(bi, StartPositionActivity.class, 1, map -> {
			assertEquals("person", map.getIntent().getStringExtra("address"));
			// The first location fix must set LP.city before the search can run.
			waitFor(() -> LP.city != null);
			type(map, startposition_search, search);
			click(map, start_position_tv_ok);
		});
	}

	@Test
	public void profileGoesToReview() {
		// An empty verification is a shop that has not been reviewed yet.
		shop("13800000011", "", false);
		var hub = hub();
		click(hub, business_center_ll_license_ziliao);
		// Built with a controller so it can be paused and resumed after the phone binding returns.
		var c = Robolectric.buildActivity(BusinessInformationActivity.class, next(hub)).setup();
		var bi = c.get();
		assertEquals("未进行认证不能发布商业信息", ((TextView) bi.findViewById(business_information_tv_shopsPhoto)).getHint());
		pickAddress(bi, "中央大街");

		click(bi, business_ll_phone);
		var bind = next(bi);
		// The first binding is opened with binding "0"; tapping the bound row again, through its
		// popup, opens with "1".
		assertEquals("0 business", bind.getStringExtra("binding") + " " + bind.getStringExtra("activity"));
		var binding = start(BindingMobilePhoneActivity.class, bind);
		type(binding, binding_mobile_phone_number_et_phone, "13900000011");
		click(binding, binding_mobile_phone_number_et_huoqu);
		waitForToast("验证码短信已下发");
		// The code is read from the codes the fake server sent for that phone.
		type(binding, binding_mobile_phone_number_et_yanzheng, server.codes.get("13900000011"));
		click(binding, binding_mobile_phone_number_et_ok);
		waitFor(binding::isFinishing);
		// Pausing and resuming reloads the phone row, which then shows the number as bound.
		c.pause().resume();
		assertEquals("手机号\n13900000011\n已绑定\n›\n", texts(bi.findViewById(business_ll_phone)));
		click(bi, business_ll_phone);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(window_tv_phone).performClick();
		var change = next(bi);
		assertEquals("1 business", change.getStringExtra("binding") + " " + change.getStringExtra("activity"));

		click(bi, business_information_ll_license_certification);
		// The licence screen is started with request code 2. Its upload fills shopsphoto, and the
		// status then reads as under review.
		forResult(bi, LicenseCertificationActivity.class, 2, licence -> pictureInto(licence, license_tv_upload, true));
		assertTrue(me.getString("shopsphoto").endsWith(".jpg"));
		assertEquals("认证中\n", texts(bi.findViewById(business_information_tv_shopsPhoto)));

		type(bi, businessInformation_et_name, "饺子馆");
		type(bi, businessInformation_et_name_ms, "水饺 & 凉菜");
		type(bi, businessInformation_et_gh, "+86 451-8888888");
		click(bi, businessInformation_tv_xiugai);
		waitForToast("资料更新成功");
		assertTrue(bi.isFinishing());
		// Saving stores the typed fields and the picked address, and moves verification to "2".
		assertEquals("饺子馆|中央大街|水饺 & 凉菜|+86 451-8888888|2", String.join("|", me.getString("shopsname"),
				me.getString("shopsaddress"), me.getString("shopdesc"), me.getString("shoptelephone"), me.getString("verification")));
		// Started without extras to check that the saved description and review state are read
		// back.
		bi = start(BusinessInformationActivity.class); // as the release menu opens it
		assertEquals("认证中\n", texts(bi.findViewById(business_information_tv_shopsPhoto)));
		assertEquals("水饺 & 凉菜\n", texts(bi.findViewById(businessInformation_et_name_ms)));
	}

	@Test
	public void mapLocatesAgainOnRequest() {
		var map = start(StartPositionActivity.class, new Intent().putExtra("address", "person"));
		waitFor(() -> LP.city != null); // the first fix, after which the client stops
		// The property is set only around the second request and cleared in finally, so later
		// tests keep the default location.
		System.setProperty("wjh.lat", "45.75");
		try {
			map.requestLocation();
			waitFor(() -> LP.lat == 45.75);
		} finally {
			System.clearProperty("wjh.lat");
		}
	}

	private static void saveSays(BusinessInformationActivity bi, String toast) {
		click(bi, businessInformation_tv_xiugai);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileChecks() {
		shop("13800000012", "", false);
		var bi = open(business_center_ll_license_ziliao, BusinessInformationActivity.class);
		type(bi, businessInformation_et_name, "饺子馆");
		// Before any address is picked, saving is refused for missing coordinates even though a
		// name is present.
		saveSays(bi, "地址坐标获取失败,重新选择");
		// An empty search still sets coordinates but no address, so the name check and then the
		// address check are reached.
		pickAddress(bi, "");
		type(bi, businessInformation_et_name, "");
		saveSays(bi, "商家名称不能为空");
		type(bi, businessInformation_et_name, "饺子馆");
		saveSays(bi, "商家地址不能为空");
		pickAddress(bi, "中央大街");
		// An expired token makes the save fail; the screen stays open and shopsname is unchanged.
		me.put("token", "expired");
		click(bi, businessInformation_tv_xiugai);
		waitForToast("资料更新失败，请检查网络");
		assertFalse(bi.isFinishing());
		assertEquals("", me.getString("shopsname"));
	}
}
