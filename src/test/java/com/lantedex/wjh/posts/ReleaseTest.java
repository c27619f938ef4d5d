/*
 * Drives the release tab, publishing and editing of posts, and the "my posts" list against the
 * test server. Each test first makes a member whose row fields (phone, verification, city) decide
 * which screen a release tile opens. It then taps through the screens, feeding started intents and
 * results by hand. Finally it checks the stored "info" rows and the toasts shown.
 */
package com.lantedex.wjh.posts;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.CateInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

/** The release tab, publishing and editing a post, and my posts. */
public class ReleaseTest extends PostsTestBase {

	/**
	 * The order is significant: for the first eight tiles, index + 1 must equal the "release"
	 * extra the tile sends, and indexes 8 and 9 open the red-packet and prize screens.
	 */
	private static final int[] TILES = {release_ll_meishi, release_ll_rencai, release_ll_jiudian,
			release_ll_work, release_ll_dongdong, release_ll_fangzi, release_ll_huodong,
			release_ll_dianpu, release_ll_hongbao, release_ll_jiangpin};

	private MainhxActivity releaseTab() {
		MainhxActivity main = start(MainhxActivity.class);
		click(main, tab_ll_release);
		// Drains the screens the login started, so the next next(main) returns only what a tile
		// opens.
		while (next(main) != null) {
			// the login's screens
		}
		return main;
	}

	@Test
	public void releaseMenu() {
		JSONObject u = member("13900000001");
		MainhxActivity main = releaseTab();
		for (int i = 0; i < 10; i++) {
			click(main, TILES[i]);
			// Tiles whose index mod 9 is 0, 2, 3 or 7 need merchant verification. For example, i =
			// 9 gives 0 and takes this branch, while i = 8 gives 8 and takes the phone branch with
			// the 红包 wording.
			if ("0237".contains("" + i % 9)) {
				assertEquals("您还未通过商家验证，暂时不能发布信息", toast());
				opens(BusinessInformationActivity.class, next(main));
			} else {
				assertEquals("您没有填写正确的手机号，暂时不能发布" + (i == 8 ? "红包" : "求职") + "信息", toast());
				Intent it = opens(BindingMobilePhoneActivity.class, next(main));
				assertEquals("1 person", it.getStringExtra("binding") + " " + it.getStringExtra("activity"));
			}
		}
		// With a phone and verification set but a different city, the shop tile is refused by
		// toast and starts nothing.
		member(u, "phone", "1390000001", "verification", "0", "city_name", "大庆市");
		click(main, release_ll_dianpu);
		assertEquals("必须在商家认证的城市才可发布信息", toast());
		assertNull(next(main));
		// Once the city matches CITY, every tile opens its release screen.
		member(u, "city_name", CITY);
		for (int i = 0; i < 10; i++) {
			click(main, TILES[i]);
			Intent it = opens(i < 8 ? ReleaseOtherActivity.class : i == 8 ? RedReleaseActivity.class
					: MerchantPrizeActivity.class, next(main));
			// For i > 7 the check short-circuits, because the red-packet and prize screens carry
			// no "release" extra.
			assertTrue(i > 7 || it.getStringExtra("release").equals("" + (i + 1)));
		}
	}

	@Test
	public void publishPost() {
		JSONObject u = member("13900000003", "phone", "1390000003", "verification", "0", "city_name", CITY);
		MainhxActivity main = releaseTab();
		click(main, release_ll_meishi);
		ReleaseOtherActivity release = start(ReleaseOtherActivity.class, next(main));
		click(release, release_other_ll_type);
		Intent pickType = next(release);
		TypesActivity types = start(TypesActivity.class, pickType);
		ListView list = types.findViewById(type_list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		// TypesActivity's result is copied back by hand to the request it answers, just as the
		// system would return it to the release screen.
		shadowOf(release).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("中餐\n", shown(release, release_other_tv_type));
		photo(release, release_fram_big, true);
		photo(release, release_img1, false);
		photo(release, release_img2, true);
		type(release, release_other_et_title_name, "饺子馆");
		type(release, release_other_et_subhead_et, "水饺");
		type(release, release_edit_contents, "三鲜");
		type(release, release_edit_price, "30");
		click(release, release_tv_other);
		waitForToast("发送成功");
		assertTrue(release.isFinishing());
		JSONObject p = server.find("info", "user_id", u.getString("id"));
		// Category 101 and 中餐 come from the first row of the type list. 找美食 comes from the 美食
		// tile.
		assertEquals("找美食|101|中餐|饺子馆|水饺|三鲜|30", fields(p, "category_name", "childcategory_id",
				"childcategory_name", "title", "childtitle", "contents", "price"));
		// The big slot fills "photo"; the two small slots fill "images" as two comma-separated jpg
		// names.
		assertTrue(p.getString("photo").endsWith(".jpg") && p.getString("images").matches(".+jpg,.+jpg"));
	}

	@Test
	public void publishChecksInOrderAndShowsRefusal() {
		JSONObject u = member("13900000004", "phone", "1390000004");
		MainhxActivity main = releaseTab();
		click(main, release_ll_dongdong);
		ReleaseOtherActivity a = start(ReleaseOtherActivity.class, next(main));
		// Each submit reports only the first missing item, in this order. After each refusal the
		// loop supplies exactly that item, so the next submit shows the next message.
		String[] said = {"图片信息不能为空，请拍照上传", "分类不能为空，请选择...", "标题不能为空，请填写...", "标签不能为空，请填写..."};
		for (int i = 0; i < 4; i++) {
			click(a, release_tv_other);
			assertEquals(said[i], toast());
			if (i == 0) {
				photo(a, release_fram_big, true);
			} else if (i == 1) {
				click(a, release_other_ll_type);
				// A result code of -1 is Activity.RESULT_OK. The intent carries the name and
				// child_id that the type list would return.
				shadowOf(a).receiveResult(next(a), -1, new Intent().putExtra("name", "数码").putExtra("child_id", "501"));
			} else {
				type(a, i == 2 ? release_other_et_title_name : release_other_et_subhead_et, "相机");
			}
		}
		// Changing the token in the server row means the token the app still holds no longer
		// matches, so the request is refused. The submit button must then be enabled again.
		u.put("token", "signed-in-elsewhere");
		click(a, release_tv_other);
		waitForToast("发送失败");
		assertTrue(a.findViewById(release_tv_other).isEnabled());
	}

	/** 我的 → 我的发布, once it shows its rows. */
	private ActivityController<MyReleaseActivity> myPosts(int rows) {
		MainhxActivity main = start(MainhxActivity.class);
		click(main, tab_ll_tab_my);
		waitFor(() -> main.findViewById(tab_me_ll_me_release) != null);
		click(main, tab_me_ll_me_release);
		ActivityController<MyReleaseActivity> c = Robolectric.buildActivity(MyReleaseActivity.class,
				opens(MyReleaseActivity.class, next(main))).setup();
		// Waits for both the row count and the adapter, because the list can lay out rows before
		// or after the adapter is set.
		waitFor(() -> list(c).getChildCount() == rows && list(c).getAdapter() != null);
		return c;
	}

	private static ListView list(ActivityController<MyReleaseActivity> c) {
		return c.get().findViewById(my_release_lv_release);
	}

	private static void tap(ActivityController<MyReleaseActivity> c, int row, int button) {
		list(c).getChildAt(row).findViewById(button).performClick();
	}

	@Test
	public void myPosts() {
		JSONObject u = member("13900000005");
		JSONObject first = post(u, "5", "相机", "price", "200");
		JSONObject second = post(u, "6", "两室");
		ActivityController<MyReleaseActivity> c = myPosts(2);
		// The list puts the newest post first, so row 0 is the second post.
		assertTrue(texts(list(c).getChildAt(0)).startsWith("两室"));
		// Refreshing row 1 moves the first post to the top. The reload triggered by pause/resume
		// then shows it at row 0 with its price.
		tap(c, 1, item_my_release_tv_refresh);
		waitForToast("置顶成功");
		c.pause().resume();
		waitFor(() -> texts(list(c).getChildAt(0)).startsWith("相机\n200元"));
		tap(c, 0, item_my_release_tv_change);
		Intent edit = opens(ReleaseOtherActivity.class, next(c.get()));
		assertEquals(first.getString("id"), ((CateInfo) edit.getSerializableExtra("data")).getId());
		// After the move, row 1 holds the second post, which is the one being deleted.
		tap(c, 1, item_my_release_tv_delete);
		assertEquals("您确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("删除成功");
		assertNull(server.find("info", "id", second.getString("id")));
		waitFor(() -> list(c).getChildCount() == 1);
		// gone from the server meanwhile: both buttons show the refusal
		server.table("info").clear();
		tap(c, 0, item_my_release_tv_refresh);
		waitForToast("网络连接失败，请检查网络");
		tap(c, 0, item_my_release_tv_delete);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("删除失败服务器异常");
		c.pause().resume();
		// A reload that gets no rows shows the empty view instead of the list.
		waitFor(() -> c.get().findViewById(my_release_empty).getVisibility() == View.VISIBLE);
		click(c.get(), release_msfb);
		Intent it = next(c.get());
		assertTrue(it.getBooleanExtra("msfb", false) && c.get().isFinishing());
		// The msfb extra makes the main screen open on page 1.
		assertEquals(1, ((ViewPager) start(MainhxActivity.class, it).findViewById(viewPager)).getCurrentItem());
	}

	private static int faceWidth(ActivityController<MyReleaseActivity> c, int row) {
		return ((BitmapDrawable) ((ImageView) list(c).getChildAt(row).findViewById(item_my_release_tv_face)).getDrawable())
				.getBitmap().getWidth();
	}

	@Test
	public void myPostWithoutPhotoShowsNoOtherPhoto() {
		JSONObject u = member("13900000009");
		post(u, "5", "相机");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Only the newer post gets a photo, and the newest row comes first, so row 0 should show
		// the 60-pixel-wide image.
		post(u, "6", "两室").put("photo", server.saveFile(png.toByteArray(), "a.png"));
		ActivityController<MyReleaseActivity> c = myPosts(2);
		waitFor(() -> faceWidth(c, 0) == 60);
		tap(c, 0, item_my_release_tv_delete);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list(c).getChildCount() == 1);
		// The remaining row is the post without a photo. Its view may be reused from the deleted
		// row, so it must not still show the 60-wide image.
		assertNotEquals(60, faceWidth(c, 0));
	}

	@Test
	public void editMyPost() {
		JSONObject p = post(member("13900000007"), "5", "相机", "childcategory_id", "501", "childcategory_name", "数码",
				"childtitle", "新", "contents", "镜头", "price", "200").fluentPut("images", "a.png,b.png");
		ActivityController<MyReleaseActivity> c = myPosts(1);
		tap(c, 0, item_my_release_tv_change);
		ReleaseOtherActivity edit = start(ReleaseOtherActivity.class, next(c.get()));
		assertEquals("发布东东\n数码\n相机\n新\n200\n镜头\n", shown(edit, release_other_tv_title, release_other_tv_type,
				release_other_et_title_name, release_other_et_subhead_et, release_edit_price,
				release_edit_contents));
		// Picking a new image for the second small slot saves it at once: the first name stays and
		// the second becomes a jpg.
		photo(edit, release_img2, false);
		waitForToast("成功");
		assertTrue(p.getString("images").matches("a\\.png,.+\\.jpg"));
		photo(edit, release_fram_big, true);
		// The big photo is also stored before submit, so the test waits for "photo" to become
		// non-empty.
		waitFor(() -> !p.getString("photo").isEmpty());
		type(edit, release_other_et_title_name, "单反");
		click(edit, release_tv_other);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		// Only the typed title changes. The category, subtitle and price keep the values the edit
		// screen loaded.
		assertEquals("单反|501|数码|新|200", fields(p, "title", "childcategory_id", "childcategory_name", "childtitle", "price"));
	}
}
