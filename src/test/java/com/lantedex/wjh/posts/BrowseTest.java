/*
 * Browsing tests run as a plain member against posts seeded through PostsTestBase. They cover
 * category lists with paging, the subcategory spinner, the keyword filter and pull to refresh,
 * post and advert details, a recommended shop's posts, keyword search with history, and news. The
 * category list's header-wrapped adapter is unwrapped here to read its rows. pick() and scroll()
 * reproduce real spinner selection and list dragging, which the tests need to trigger loads.
 */
package com.lantedex.wjh.posts;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.adapter.CateAdapter;
import com.lantedex.wjh.adapter.MySearchAdapter;
import com.lantedex.wjh.bean.CateInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.stream.Collectors;

/** Category lists, post and advert details, one shop's posts, keyword and address search, news. */
public class BrowseTest extends PostsTestBase {

	private static CateAdapter rows(CateActivity cate) {
		// The pull-to-refresh list adds a header, so the wrapped CateAdapter is taken from the
		// HeaderViewListAdapter.
		return (CateAdapter) ((HeaderViewListAdapter) list(cate).getAdapter()).getWrappedAdapter();
	}

	private static ListView list(CateActivity cate) {
		return ((PullToRefreshListView) cate.findViewById(cate_lv_listView)).getRefreshableView();
	}

	/** A category list as its home tile opens it, once it shows rows. */
	private static CateActivity category(int tile) {
		MainhxActivity main = start(MainhxActivity.class);
		click(main, tile);
		CateActivity cate = start(CateActivity.class, next(main));
		settle(() -> rows(cate).getCount() > 0);
		return cate;
	}

	/** Picks as the framework does (Robolectric would also report it at once). */
	private static void pick(Spinner s, int position) {
		// The flag is set only around this one selection and cleared right after, so other
		// spinners keep the default behaviour.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		s.setSelection(position);
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Drags the list until its last (by > 0) or first row shows. */
	private static void scroll(ListView lv, int by) {
		// At most 20 steps; stops early once the last row is visible (by > 0) or the first (by <
		// 0).
		for (int i = 0; i < 20 && (by > 0 ? lv.getLastVisiblePosition() < lv.getCount() - 1 : lv.getFirstVisiblePosition() > 0); i++) {
			lv.scrollListBy(by);
		}
	}

	@Test
	public void browseCategory() {
		member("13900000011");
		JSONObject shop = poster("13900000012", "shopsname", "饭庄");
		for (int i = 1; i <= 12; i++) {
			// Twelve posts in child category 101 plus one in 102 make 13 rows once both pages
			// load.
			post(shop, "1", "饺" + i, "childcategory_id", "101");
		}
		post(shop, "1", "牛排", "childcategory_id", "102");
		CateActivity cate = category(main_tv_meishi);
		settle(() -> rows(cate).getCount() == 10);
		// Newest first, so the last-posted steak is on top.
		assertEquals("牛排", rows(cate).list.get(0).getTitle());
		PullToRefreshListView ptr = cate.findViewById(cate_lv_listView);
		ListView lv = list(cate);
		scroll(lv, 300);
		// Reporting the idle scroll state at the bottom is what asks for the next page.
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(() -> rows(cate).getCount() == 13);
		Spinner sub = cate.findViewById(cate_li_type);
		settle(() -> sub.getAdapter() != null);
		// Position 2 keeps only the one 102 post; position 1 returns to the 101 posts, 10 on the
		// first page.
		pick(sub, 2);
		settle(() -> rows(cate).getCount() == 1 && "西餐".equals(sub.getSelectedItem()));
		pick(sub, 1);
		settle(() -> rows(cate).getCount() == 10);
		type(cate, cate_et_shurukuang, "饺12");
		settle(() -> rows(cate).getCount() == 1);
		type(cate, cate_et_shurukuang, "");
		settle(() -> rows(cate).getCount() == 10);
		post(shop, "1", "饺13", "childcategory_id", "101");
		// Back to the top row, so the drag below pulls to refresh.
		scroll(lv, -300);
		long t = SystemClock.uptimeMillis();
		for (int y = 20; y <= 820; y += 40) {
			// The raw actions are 0 for DOWN, 2 for MOVE and 1 for UP. From y = 20 to 820 in steps
			// of 40, the last event (820) lifts, giving an 800-pixel pull with event times t + y.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 20 ? 0 : y > 800 ? 1 : 2, 100, y, 0));
		}
		settle(() -> "饺13".equals(rows(cate).list.get(0).getTitle()));
		// Position 1, because position 0 is the header.
		lv.performItemClick(null, 1, 0);
		CateInfo info = (CateInfo) opens(InformationDetailsActivity.class, next(cate)).getSerializableExtra("cateInfo");
		assertEquals("饺13|饭庄", info.getTitle() + "|" + info.getShopsname());
		// Opening the detail raises the post's traffic to 1 on the server.
		settle(() -> server.find("info", "id", info.getId()).getIntValue("traffic") == 1);
		// typed fast: only the last keyword's answer shows, its "&" kept
		post(shop, "1", "鱼&虾", "childcategory_id", "101");
		post(shop, "1", "鱼汤", "childcategory_id", "101");
		for (String typed : new String[] {"鱼", "鱼&", "鱼&虾"}) {
			type(cate, cate_et_shurukuang, typed);
		}
		answered();
		assertEquals("1 鱼&虾", rows(cate).getCount() + " " + rows(cate).list.get(0).getTitle());

		// Talent posts are shown by childtitle instead of by shop.
		post(poster("13900000014", "name", "李工"), "2", "李工", "childtitle", "安卓");
		CateActivity talent = category(main_tv_rencai);
		list(talent).performItemClick(null, 1, 0);
		assertEquals("安卓", ((CateInfo) opens(PersonalDataActivity.class, next(talent)).getSerializableExtra("cateInfo")).getChildtitle());
	}

	private static InformationDetailsActivity detail(int tile) {
		CateActivity cate = category(tile);
		list(cate).performItemClick(null, 1, 0);
		return start(InformationDetailsActivity.class, next(cate));
	}

	@Test
	public void postDetail() {
		member("13900000015");
		JSONObject shop = poster("13900000016", "shopsname", "饭庄", "shopdesc", "老店", "shopsphone", "13900000016",
				"shopsaddress", "中央大街", "shoptelephone", "045188886666");
		post(shop, "1", "饺子", "contents", "三鲜", "price", "30").put("images", "a.png,b.png");
		InformationDetailsActivity d = detail(main_tv_meishi);
		// The shop name heads the detail, followed by the post's title, price and contents and
		// then the shop's address and description.
		assertEquals("饭庄\n饺子\n30\n三鲜\n中央大街\n老店\n", shown(d, information_tv_title, information_tv_chlidtitle,
				information_tv_price, informartion_tv_contents, information_tv_position,
				informartion_tv_sj_contents));
		LinearLayout photos = d.findViewById(information_list_photo);
		photos.getChildAt(0).performClick(); // off Wi-Fi: tap to load
		assertEquals(3, photos.getChildCount());
		photos.getChildAt(2).performClick();
		PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(big.isShowing());
		big.getContentView().findViewById(item_iv_enlarge).performClick();
		assertFalse(big.isShowing());
		click(d, information_ll_message);
		assertEquals("13900000016", opens(ChatActivity.class, next(d)).getStringExtra("userId"));
		click(d, information_ll_phone);
		// Item 1 of the phone dialog dials shopsphone, while the advert test's item 0 dials
		// shoptelephone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent dial = next(d);
		assertEquals(Intent.ACTION_DIAL + " tel:13900000016", dial.getAction() + " " + dial.getData());
		// 东东/房子/活动: the poster, not a shop
		post(poster("13900000018", "name", "张", "phone", "1390000018"), "6", "两室");
		d = detail(main_tv_fangzi);
		assertEquals("张\n1390000018\n", shown(d, information_tv_title, information_tv_phone));
		// The shop block is hidden for a post by a person, and the phone row dials at once with no
		// dialog.
		assertEquals(View.GONE, d.findViewById(informartion_ll_isb).getVisibility());
		click(d, information_ll_phone);
		assertEquals("tel:1390000018", next(d).getData().toString());
	}

	@Test
	public void advertDetail() {
		member("13900000019");
		JSONObject shop = poster("13900000020", "shopdesc", "老店", "shopsphone", "13900000020", "shopsaddress", "中央大街",
				"shoptelephone", "045188886666");
		// The text parameters are encoded with enc before going into the query string.
		api("publishadvert?token=" + shop.getString("token") + "&shopname=" + enc("饭庄") + "&title=" + enc("半价")
				+ "&descs=" + enc("午市") + "&price=15");
		MainhxActivity main = start(MainhxActivity.class);
		list(main, main_lv_advert, 1, true);
		InforAdverActivity ad = start(InforAdverActivity.class, next(main));
		settle(() -> ad.<TextView>findViewById(inforadver_tv_title).length() > 0);
		assertEquals("饭庄\n半价\n15\n午市\n老店\n中央大街\n", shown(ad, inforadver_tv_title, inforadver_tv_chlidtitle,
				inforadver_tv_price, informartion_tv_contents, informartion_tv_sj_contents,
				inforadver_tv_position));
		click(ad, inforadver_ll_message);
		assertEquals("13900000020", next(ad).getStringExtra("userId"));
		click(ad, inforadver_ll_phone);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("tel:045188886666", next(ad).getData().toString());
	}

	@Test
	public void recommendedShopPosts() {
		member("13900000021");
		// A verified shop in CITY, so it appears among the main screen's recommendations.
		JSONObject shop = poster("13900000022", "shopsname", "饭庄", "verification", "0", "city_name", CITY);
		JSONObject food = post(shop, "1", "饺子");
		post(shop, "4", "招工");
		MainhxActivity main = start(MainhxActivity.class);
		list(main, main_lv_recommend, 1, true);
		Intent it = next(main);
		assertEquals(shop.getString("id"), it.getStringExtra("id"));
		MianRecommendActivity posts = start(MianRecommendActivity.class, it);
		// Row 0 of this screen opens the shop's personal data, and item 1 opens its post.
		ListView list = list(posts, my_search_lv_search, 2, true);
		opens(PersonalDataActivity.class, next(posts));
		list.performItemClick(null, 1, 0);
		assertEquals("饺子", ((CateInfo) opens(InformationDetailsActivity.class, next(posts)).getSerializableExtra("cateInfo")).getTitle());
		settle(() -> food.getIntValue("traffic") == 1);
	}

	/** The list once it has the rows; taps the first when asked. */
	private static ListView list(Activity a, int id, int rows, boolean tap) {
		ListView lv = a.findViewById(id);
		// Waits until exactly rows child views are laid out.
		settle(() -> lv.getChildCount() == rows);
		if (tap) {
			lv.performItemClick(lv.getChildAt(0), 0, 0);
		}
		return lv;
	}

	@Test
	public void keywordSearchWithHistory() {
		member("13900000031");
		JSONObject shop = poster("13900000032");
		JSONObject food = post(shop, "1", "水饺");
		post(shop, "5", "饺子机");
		post(shop, "1", "牛排");
		MainhxActivity main = start(MainhxActivity.class);
		click(main, main_tv_search);
		// A controller, so a later pause and resume make the screen reload its keyword history.
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, next(main)).setup();
		MoreActivity more = c.get();
		click(more, search_btn_search);
		assertEquals("搜索关键字不能为空!", toast());
		type(more, search_et_keyword, "饺");
		click(more, search_btn_search);
		MoreCategoryActivity cats = start(MoreCategoryActivity.class, next(more));
		// Results are grouped by category with a count; the food group is first, with one match.
		assertTrue(texts(list(cats, search_lv_lb, 2, true)).startsWith("美食\n1条\n东东"));
		Intent it = next(cats);
		// The category id "1" and the keyword travel on to the result list.
		assertEquals("1 饺", it.getStringExtra("id") + " " + it.getStringExtra("sousuo"));
		MySearchActivity found = start(MySearchActivity.class, it);
		list(found, my_search_lv_search, 1, true);
		opens(InformationDetailsActivity.class, next(found));
		settle(() -> food.getIntValue("traffic") == 1);
		post(shop, "1", "鱼&虾");
		post(shop, "1", "鱼汤");
		ListView fish = start(MySearchActivity.class, new Intent().putExtra("id", "1").putExtra("sousuo", "鱼&虾"))
				.findViewById(my_search_lv_search);
		answered();
		// Only the exact "鱼&虾" post comes back, so the "&" in the keyword survives the request.
		assertEquals("鱼&虾", ((MySearchAdapter) fish.getAdapter()).getList().stream().map(CateInfo::getTitle)
				.collect(Collectors.joining(",")));

		c.pause().resume();
		// The earlier keyword is the only history row, and tapping it passes the keyword on as
		// data.
		list(more, search_lv_keyhis, 1, true);
		assertEquals("饺", next(more).getStringExtra("data"));
		click(more, search_btn_clear_his);
		assertEquals("历史记录清除成功", toast());
		// After clearing, the history list must show no rows.
		list(more, search_lv_keyhis, 0, false);
		// A keyword with no matches ends in the nothing-found toast.
		start(MoreCategoryActivity.class, new Intent().putExtra("data", "火锅"));
		waitForToast("对不起没有您要查询的信息");
	}

	@Test
	public void news() {
		MainhxActivity main = start(MainhxActivity.class);
		click(main, main_tv_zhangzishi);
		Intent it = next(main);
		assertEquals("涨姿势", it.getStringExtra("name"));
		PostureActivity news = start(PostureActivity.class, it);
		String row = texts(list(news, posture_lv_xiaoxi, 2, true));
		PostureMessageActivity read = start(PostureMessageActivity.class, next(news));
		// The record is looked up by the shown title, then its category and content are checked
		// against the screen.
		JSONObject n = server.find("news", "title", shown(read, posture_message_tv_title).trim());
		assertEquals("2 " + n.getString("content"), n.getString("category_id") + " " + shown(read, posture_message_tv_content).trim());
		assertTrue(row.startsWith(n.getString("title") + "\n" + n.getString("publishtime")));
		// Reading the item raises its clickrate to 1 on the server.
		settle(() -> n.getIntValue("clickrate") == 1);

		// With category 1 news removed, the news tile's list is empty and shows its no-news toast.
		server.table("news").removeIf(o -> "1".equals(o.getString("category_id")));
		click(main, main_tv_news);
		start(PostureActivity.class, next(main));
		waitForToast("对不起!暂无新闻");
	}
}
