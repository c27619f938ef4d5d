/*
 * Robolectric tests that drive the merchant advert screens end to end against the in-process fake
 * server. One test publishes a new advert: it walks through each validation toast, then adds
 * pictures. The other seeds twelve adverts and covers the list's paging, editing with per-picture
 * uploads, and deletion, including two deletes in flight at once. Both tests log a shop in through
 * shop() and open screens from the merchant centre, then check the toasts shown and the records
 * the server stored.
 */
package com.lantedex.wjh.merchant;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.AdverInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import appserver.AppServer;

public class AdvertTest extends MerchantTestBase {

	@Test
	public void publishAdvert() {
		// A verified ("0") VIP shop, so the advert tile opens instead of being refused.
		shop("13800000021", "0", true);
		var ma = open(business_center_ll_license_guanggao, MerchantAdvertisementActivity.class);
		int[] fields = {merchant_advertisement_et_mingcheng, merchant_advertisement_et_xinxi, merchant_advertisement_et_miaoshu, merchant_advertisement_et_jiage};
		String[] in = {"饺子馆", "八折", "水饺八折", "20"};
		String[] refusals = {"商家名称不能为空", "商家信息不能为空", "商家描述不能为空", "价格不能为空不能为空", "请上传图片"};
		// Each press of publish meets the next missing field, and the field is then filled. Press
		// 1 gives the name refusal and then the name is typed; press 5 meets all four fields
		// filled and gives the picture refusal. That is why only i < 4 types into fields.
		for (int i = 0; i < refusals.length; i++) {
			click(ma, merchant_advertisement_tv_fabu);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			if (i < 4) {
				type(ma, fields[i], in[i]);
			}
		}
		// A camera pick into the cover slot asks for a second capture for the crop, so takePhoto
		// runs once more.
		pictureInto(ma, advertisement_other_fram_big, true);
		takePhoto(ma); // the crop of the cover
		pictureInto(ma, advertisement_img2, false);
		click(ma, merchant_advertisement_tv_fabu);
		waitForToast("发送成功");
		assertTrue(ma.isFinishing());
		var a = server.find("advert", "user_id", me.getString("id"));
		// All four typed values are compared in one string joined by "|", matched against the
		// stored shopname, title, descs and price.
		assertEquals(String.join("|", in), String.join("|", a.getString("shopname"), a.getString("title"), a.getString("descs"), a.getString("price")));
		assertTrue(a.getString("image").endsWith(".jpg"));
		// The cover goes to image; only the one gallery picture lands in images.
		assertEquals(1, a.getString("images").split(",").length);
	}

	@Test
	public void myAdverts() {
		shop("13800000022", "0", true);
		// Twelve adverts: the first page shows 10 (T12 down to T3), and scrolling to the end adds
		// T2 and T1.
		for (int i = 1; i <= 12; i++) {
			api("publishadvert?token=" + me.getString("token") + "&shopname=S&title=T" + i + "&descs=D&price=9");
		}
		var t12 = server.find("advert", "title", "T12");
		// T12 gets two stored pictures so the later upload into slot 2 can be seen replacing only
		// the second one.
		t12.put("images", "p1.jpg,p2.jpg");
		var hub = hub();
		click(hub, business_center_ll_license_yifaguanggao);
		var c = Robolectric.buildActivity(MerchantAdvertisementAllActivity.class, next(hub)).setup();
		var lv = list(c.get(), advertisement_all_other_lv_liebiao);
		waitFor(() -> rows(lv).split("\n").length == 10);
		assertTrue(rows(lv).startsWith("T12 D 9 修改 删除\nT11 "));
		scrollToEnd((PullToRefreshListView) c.get().findViewById(advertisement_all_other_lv_liebiao));
		waitFor(() -> rows(lv).endsWith("\nT3 D 9 修改 删除\nT2 D 9 修改 删除\nT1 D 9 修改 删除\n"));

		row(lv, 0).findViewById(item_prize_advertisement_tv_price_xiugai).performClick();
		var edit = next(c.get());
		assertEquals(t12.getIntValue("advert_id"), ((AdverInfo) edit.getSerializableExtra("adverInfo")).getAdvert_id());
		var ma = start(MerchantAdvertisementActivity.class, edit);
		assertTrue(texts(ma.getWindow().getDecorView()).contains("S\n广告标题\nT12\n广告描述\nD\n价格\n9\n"));
		// On an edit screen each picture uploads at once with its own success toast, before
		// publish is pressed.
		pictureInto(ma, advertisement_img2, false);
		waitForToast("成功");
		assertTrue(t12.getString("images").matches("p1\\.jpg,\\d+_\\d+\\.jpg"));
		ShadowToast.reset();
		pictureInto(ma, advertisement_other_fram_big, true);
		takePhoto(ma); // the crop of the cover
		waitForToast("成功");
		assertTrue(t12.getString("image").endsWith(".jpg"));
		var sent = new ArrayList<String>();
		// The route captures the location parameter and the file part names of each picture
		// upload. A slot-3 upload must send "3" with one part, file3.
		server.route("updateadvertimages", r -> {
			sent.add(r.params.get("location") + r.files.keySet());
			return AppServer.ok(null);
		});
		ShadowToast.reset();
		pictureInto(ma, advertisement_img3, false);
		waitForToast("成功");
		assertEquals("[3[file3]]", sent.toString()); // only this picture, not the earlier ones
		type(ma, merchant_advertisement_et_xinxi, "T12新");
		click(ma, merchant_advertisement_tv_fabu);
		waitForToast("修改成功");
		assertTrue(ma.isFinishing());
		// Pausing and resuming the list makes it load again, so the edited title appears first.
		c.pause().resume();
		waitFor(() -> rows(lv).startsWith("T12新 ") && rows(lv).split("\n").length == 10);

		// Deleting row 1 (T11) leaves T12新 followed by T10. The server only sets isdel to 1 on the
		// record.
		tapAndConfirm(lv, 1, item_prize_advertisement_tv_price_shanchu, "您确定要删除吗?");
		waitForToast("删除成功");
		assertTrue(rows(lv).startsWith("T12新 D 9 修改 删除\nT10 "));
		assertEquals(1, server.find("advert", "title", "T11").getIntValue("isdel"));
		// Rows 1 and 2 are then T10 and T9, so T8 follows T12新 afterwards.
		deleteTwoAtOnce(lv, 1, 2);
		assertTrue(rows(lv).startsWith("T12新 D 9 修改 删除\nT8 "));
	}
}
