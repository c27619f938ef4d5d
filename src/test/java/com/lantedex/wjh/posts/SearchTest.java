package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.InformationDetailsActivity;
import com.lantedex.wjh.activity.MoreActivity;
import com.lantedex.wjh.activity.MoreCategoryActivity;
import com.lantedex.wjh.activity.MySearchActivity;
import com.lantedex.wjh.activity.PostureActivity;
import com.lantedex.wjh.activity.PostureMessageActivity;
import com.lantedex.wjh.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Keyword search with its history, the news, and the address search. */
public class SearchTest extends PostsTestBase {

    private static ListView list(Activity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        settle(() -> lv.getChildCount() == rows);
        return lv;
    }

    @Test
    public void keywordSearchWithHistory() {
        member("13900000031");
        JSONObject shop = poster("13900000032", "shopsname", "老街饭庄");
        JSONObject food = post(shop, "1", "三鲜饺子");
        post(shop, "5", "饺子机");
        post(shop, "1", "牛排");
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.main_tv_search);
        ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, next(main)).setup();
        MoreActivity more = c.get();
        click(more, R.id.search_btn_search);
        assertEquals("搜索关键字不能为空!", ShadowToast.getTextOfLatestToast());
        type(more, R.id.search_et_keyword, "饺子");
        click(more, R.id.search_btn_search);
        Intent it = next(more);
        assertEquals("饺子", it.getStringExtra("data"));
        MoreCategoryActivity cats = start(MoreCategoryActivity.class, it);
        ListView lv = list(cats, R.id.search_lv_lb, 2);
        assertTrue(texts(lv.getChildAt(0)).contains("美食"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        it = next(cats);
        assertEquals("1 饺子", it.getStringExtra("id") + " " + it.getStringExtra("sousuo"));
        MySearchActivity found = start(MySearchActivity.class, it);
        ListView posts = list(found, R.id.my_search_lv_search, 1);
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        assertEquals(InformationDetailsActivity.class.getName(), next(found).getComponent().getClassName());
        settle(() -> food.getIntValue("traffic") == 1);

        c.pause().resume();
        ListView his = list(more, R.id.search_lv_keyhis, 1);
        assertTrue(texts(his).contains("饺子"));
        his.performItemClick(his.getChildAt(0), 0, 0);
        assertEquals("饺子", next(more).getStringExtra("data"));
        click(more, R.id.search_btn_clear_his);
        assertEquals("历史记录清除成功", ShadowToast.getTextOfLatestToast());
        list(more, R.id.search_lv_keyhis, 0);

        start(MoreCategoryActivity.class, new Intent().putExtra("data", "火锅"));
        waitForToast("对不起没有您要查询的信息");
    }

    @Test
    public void newsFromHome() {
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.main_tv_zhangzishi);
        Intent it = next(main);
        assertEquals("涨姿势", it.getStringExtra("name"));
        PostureActivity news = start(PostureActivity.class, it);
        ListView lv = news.findViewById(R.id.posture_lv_xiaoxi);
        settle(() -> lv.getChildCount() > 0);
        JSONObject first = server.all("news", n -> "2".equals(n.getString("category_id"))).stream()
                .max((a, b) -> a.getString("publishtime").compareTo(b.getString("publishtime"))).get();
        assertTrue(texts(lv.getChildAt(0)).contains(first.getString("title")));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        PostureMessageActivity read = start(PostureMessageActivity.class, next(news));
        assertEquals(first.getString("content"), text(read, R.id.posture_message_tv_content));
        settle(() -> first.getIntValue("clickrate") == 1);

        server.table("news").removeIf(n -> "1".equals(n.getString("category_id")));
        click(main, R.id.main_tv_news);
        start(PostureActivity.class, next(main));
        waitForToast("对不起!暂无新闻");
    }

    @Test
    public void addressSearchReturnsPickedPlace() {
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("address", "person"));
        type(search, R.id.startposition_search22, "中央");
        ListView lv = list(search, R.id.search_lv_search, 1);
        assertTrue(texts(lv).contains("中央大街"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        settle(search::isFinishing);
        Intent back = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("中央大街 45.7797 126.6244", back.getStringExtra("homeAddress") + " "
                + back.getStringExtra("homeLat") + " " + back.getStringExtra("homeLon"));
    }
}
