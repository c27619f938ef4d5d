package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.CateActivity;
import com.lantedex.wjh.activity.InforAdverActivity;
import com.lantedex.wjh.activity.InformationDetailsActivity;
import com.lantedex.wjh.activity.MianRecommendActivity;
import com.lantedex.wjh.activity.PersonalDataActivity;
import com.lantedex.wjh.adapter.CateAdapter;
import com.lantedex.wjh.bean.CateInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Category lists, post and advert details, one shop's posts. */
public class BrowseTest extends PostsTestBase {

    private static CateAdapter rows(CateActivity cate) {
        ListView lv = ((PullToRefreshListView) cate.findViewById(R.id.cate_lv_listView)).getRefreshableView();
        return (CateAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Picks a spinner row as the framework does (Robolectric would otherwise also report it at once). */
    private static void pick(Spinner s, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            s.setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** The user's finger drags the list down from its top and lets go. */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void browseCategory() {
        member("13900000011");
        JSONObject shop = poster("13900000012", "shopsname", "老街饭庄", "shoplat", "45.7797", "shoplon", "126.6244");
        for (int i = 1; i <= 12; i++) {
            post(shop, "1", "饺子" + i, "childcategory_id", "101", "childtitle", "手工");
        }
        post(shop, "1", "牛排", "childcategory_id", "102");
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.main_tv_meishi);
        Intent it = next(main);
        assertEquals("1", it.getStringExtra("main"));
        CateActivity cate = start(CateActivity.class, it);
        settle(() -> rows(cate).getCount() == 10);
        assertEquals("牛排", rows(cate).list.get(0).getTitle());
        PullToRefreshListView ptr = cate.findViewById(R.id.cate_lv_listView);
        ListView lv = ptr.getRefreshableView();
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(300);
        }
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(() -> rows(cate).getCount() == 13);

        Spinner sub = cate.findViewById(R.id.cate_li_type);
        settle(() -> sub.getAdapter() != null);
        assertEquals("西餐", sub.getAdapter().getItem(2));
        pick(sub, 2);
        settle(() -> rows(cate).getCount() == 1);
        pick(sub, 1);
        settle(() -> rows(cate).getCount() == 10);
        type(cate, R.id.cate_et_shurukuang, "饺子12");
        settle(() -> rows(cate).getCount() == 1);
        type(cate, R.id.cate_et_shurukuang, "");
        settle(() -> rows(cate).getCount() == 10);
        post(shop, "1", "饺子13", "childcategory_id", "101");
        for (int i = 0; i < 20 && lv.getFirstVisiblePosition() > 0; i++) {
            lv.scrollListBy(-300);
        }
        pullDown(ptr);
        settle(() -> "饺子13".equals(rows(cate).list.get(0).getTitle()));
        assertEquals(10, rows(cate).getCount());

        lv.performItemClick(null, 1, 0);
        Intent detail = next(cate);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        CateInfo info = (CateInfo) detail.getSerializableExtra("cateInfo");
        assertEquals("饺子13|老街饭庄", info.getTitle() + "|" + info.getShopsname());
        settle(() -> server.find("info", "id", info.getId()).getIntValue("traffic") == 1);
    }

    /** Opens the first row of a category list, as reached from its home tile. */
    private Intent fromList(int tile) {
        MainhxActivity main = start(MainhxActivity.class);
        click(main, tile);
        CateActivity cate = start(CateActivity.class, next(main));
        settle(() -> rows(cate).getCount() > 0);
        ((PullToRefreshListView) cate.findViewById(R.id.cate_lv_listView)).getRefreshableView().performItemClick(null, 1, 0);
        return next(cate);
    }

    @Test
    public void talentRowOpensThePerson() {
        member("13900000013");
        JSONObject person = poster("13900000014", "name", "李工", "phone", "13900000014");
        JSONObject p = post(person, "2", "李工", "childcategory_id", "201", "childtitle", "五年安卓开发");
        Intent it = fromList(R.id.main_tv_rencai);
        assertEquals(PersonalDataActivity.class.getName(), it.getComponent().getClassName());
        PersonalDataActivity shown = start(PersonalDataActivity.class, it);
        assertTrue(texts(shown.getWindow().getDecorView()).contains("五年安卓开发"));
        settle(() -> p.getIntValue("traffic") == 1);
    }

    @Test
    public void postDetailShowsPhotosMessageAndCall() {
        member("13900000015");
        JSONObject shop = poster("13900000016", "shopsname", "老街饭庄", "shopdesc", "三十年老店", "shopsphone", "13900000016",
                "shopsaddress", "中央大街8号", "shoptelephone", "045188886666");
        post(shop, "1", "饺子", "childtitle", "手工", "contents", "三鲜馅", "price", "30").put("images", "a.png,b.png");
        InformationDetailsActivity d = start(InformationDetailsActivity.class, fromList(R.id.main_tv_meishi));
        assertEquals("老街饭庄|饺子|30|三鲜馅|13900000016|中央大街8号|三十年老店|045188886666", String.join("|",
                text(d, R.id.information_tv_title), text(d, R.id.information_tv_chlidtitle), text(d, R.id.information_tv_price),
                text(d, R.id.informartion_tv_contents), text(d, R.id.information_tv_phone), text(d, R.id.information_tv_position),
                text(d, R.id.informartion_tv_sj_contents), text(d, R.id.information_tv_shopphone)));
        LinearLayout photos = d.findViewById(R.id.information_list_photo);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(2).performClick();
        PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(big.isShowing());
        big.getContentView().findViewById(R.id.item_iv_enlarge).performClick();
        assertFalse(big.isShowing());
        click(d, R.id.information_ll_message);
        Intent chat = next(d);
        assertEquals(ChatActivity.class.getName() + " 13900000016", chat.getComponent().getClassName() + " " + chat.getStringExtra("userId"));
        click(d, R.id.information_ll_phone);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL + " tel:13900000016", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void postDetailOfPersonalCategoryOnWifi() {
        member("13900000017");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        JSONObject owner = poster("13900000018", "name", "张先生", "phone", "13900000018", "address", "南岗区红军街", "shopsname", "张记");
        post(owner, "6", "两室出租", "childtitle", "近地铁").put("images", "a.png,b.png");
        InformationDetailsActivity d = start(InformationDetailsActivity.class, fromList(R.id.main_tv_fangzi));
        assertEquals("张先生|13900000018|南岗区红军街", String.join("|", text(d, R.id.information_tv_title),
                text(d, R.id.information_tv_phone), text(d, R.id.information_tv_position)));
        assertEquals(View.GONE, d.findViewById(R.id.informartion_ll_isb).getVisibility());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.information_list_photo)).getChildCount());
        click(d, R.id.information_ll_phone);
        assertEquals("tel:13900000018", next(d).getData().toString());
    }

    @Test
    public void advertDetailFromHome() {
        member("13900000019");
        JSONObject shop = poster("13900000020", "shopsname", "老街饭庄", "shopdesc", "三十年老店", "shopsphone", "13900000020",
                "shopsaddress", "中央大街8号", "shoptelephone", "045188886666");
        String id = api("publishadvert?token=" + shop.getString("token") + "&shopname=" + enc("老街饭庄") + "&title="
                + enc("午市半价") + "&descs=" + enc("工作日十一点到两点") + "&price=15").getJSONObject("data").getString("id");
        server.find("advert", "id", id).put("images", "a.png,b.png");
        MainhxActivity main = start(MainhxActivity.class);
        ListView ads = main.findViewById(R.id.main_lv_advert);
        settle(() -> ads.getAdapter() != null);
        ads.performItemClick(null, 0, 0);
        InforAdverActivity ad = start(InforAdverActivity.class, next(main));
        settle(() -> !text(ad, R.id.inforadver_tv_title).isEmpty());
        assertEquals("老街饭庄|午市半价|15|工作日十一点到两点|三十年老店|13900000020|中央大街8号|045188886666", String.join("|",
                text(ad, R.id.inforadver_tv_title), text(ad, R.id.inforadver_tv_chlidtitle), text(ad, R.id.inforadver_tv_price),
                text(ad, R.id.informartion_tv_contents), text(ad, R.id.informartion_tv_sj_contents),
                text(ad, R.id.inforadver_tv_phone), text(ad, R.id.inforadver_tv_position), text(ad, R.id.inforadver_tv_shopphone)));
        LinearLayout photos = ad.findViewById(R.id.inforadver_list_photo);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(ad, R.id.inforadver_ll_message);
        assertEquals("13900000020", next(ad).getStringExtra("userId"));
        click(ad, R.id.inforadver_ll_phone);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel:045188886666", next(ad).getData().toString());
    }

    @Test
    public void recommendedShopListsItsPosts() {
        member("13900000021");
        JSONObject shop = poster("13900000022", "shopsname", "老街饭庄", "verification", "0", "city", CITY);
        JSONObject food = post(shop, "1", "饺子");
        post(shop, "4", "招服务员");
        MainhxActivity main = start(MainhxActivity.class);
        ListView shops = main.findViewById(R.id.main_lv_recommend);
        settle(() -> shops.getAdapter().getCount() == 1);
        shops.performItemClick(null, 0, 0);
        Intent it = next(main);
        assertEquals(shop.getString("id"), it.getStringExtra("id"));
        MianRecommendActivity posts = start(MianRecommendActivity.class, it);
        ListView list = posts.findViewById(R.id.my_search_lv_search);
        settle(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).contains("招服务员"));
        list.performItemClick(null, 0, 0);
        assertEquals(PersonalDataActivity.class.getName(), next(posts).getComponent().getClassName());
        list.performItemClick(null, 1, 0);
        Intent detail = next(posts);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("饺子", ((CateInfo) detail.getSerializableExtra("cateInfo")).getTitle());
        settle(() -> food.getIntValue("traffic") == 1);
    }
}
