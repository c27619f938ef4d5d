/*
 * Builds home-page data on the test server, then checks the home screen's advert and
 * recommended-shop lists and that each entry launches the right screen with the extras it reads.
 * Two shops are set up through updateshopsinfo, but only one is marked with verification "0" and
 * only that one posts adverts. The lists must then show exactly two adverts and one shop, all from
 * the marked shop.
 */
package com.lantedex.wjh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.CateActivity;
import com.lantedex.wjh.activity.InforAdverActivity;
import com.lantedex.wjh.activity.MainActivity;
import com.lantedex.wjh.activity.MianRecommendActivity;
import com.lantedex.wjh.activity.MoreActivity;
import com.lantedex.wjh.activity.PostureActivity;
import com.lantedex.wjh.activity.RedCenterActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;

/** 首页 (fragment.MainFragment): each entry opens its screen with what that screen reads. */
public class HomePageTest extends AppTestBase {

    /**
     * Taps an entry, asserts which screen it launched, and returns the intent so the caller can
     * check its extras.
     */
    private static Intent open(MainActivity main, int id, Class<?> screen) {
        click(main, id);
        Intent i = next(main);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Registers a user, sets the shop name and address through the app's own API with that user's
     * token, then sets city_name directly on the server record.
     */
    private JSONObject shop(String phone, String name, String address) {
        JSONObject u = register(phone, "");
        api("updateshopsinfo?token=" + u.getString("token") + "&shopsname=" + name + "&shopsaddress=" + address);
        u.put("city_name", "哈尔滨市");
        return u;
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        loginNewUser("13800000100", "");
        shop("13800000102", "ShopB", "Road2");
        JSONObject verified = shop("13800000101", "ShopA", "Road1");
        // Set directly on the server record after the shop exists.
        verified.put("verification", "0");
        for (String title : new String[]{"Sale", "Opening"}) {
            api("publishadvert?token=" + verified.getString("token") + "&shopname=ShopA&title=" + title + "&descs=d&price=9");
        }

        MainActivity main = start(MainActivity.class);
        ListView ads = main.findViewById(R.id.main_lv_advert);
        ListView shops = main.findViewById(R.id.main_lv_recommend);
        // Waits until both lists have loaded: two adverts and one shop.
        waitFor(() -> ads.getAdapter() != null && ads.getCount() == 2 && shops.getCount() == 1);
        // Each advert row reads shop name, two spaces, then title. "Opening" was published last
        // and is listed first.
        assertEquals("ShopA  Opening", ads.getAdapter().getItem(0));
        assertEquals("ShopA  Sale", ads.getAdapter().getItem(1));
        assertEquals("ShopA\nRoad1\n", texts(shops));

        open(main, R.id.main_tv_search, MoreActivity.class);
        int[] tiles = {R.id.main_tv_meishi, R.id.main_tv_rencai, R.id.main_tv_jiudian, R.id.main_tv_gongzuo,
                R.id.main_tv_dongdong, R.id.main_tv_fangzi, R.id.main_tv_huodong, R.id.main_tv_shangpu};
        for (int i = 0; i < tiles.length; i++) {
            // The eight category tiles pass 1 to 8, in order, in the "main" extra.
            assertEquals(String.valueOf(i + 1), open(main, tiles[i], CateActivity.class).getExtras().getString("main"));
        }
        open(main, R.id.main_tv_red, RedCenterActivity.class);
        assertEquals("涨姿势", open(main, R.id.main_tv_zhangzishi, PostureActivity.class).getStringExtra("name"));
        assertEquals("本地新闻", open(main, R.id.main_tv_news, PostureActivity.class).getStringExtra("name"));

        ads.performItemClick(null, 0, 0);
        Intent advert = next(main);
        assertEquals(InforAdverActivity.class.getName(), advert.getComponent().getClassName());
        // Tapping row 0 opens the detail screen with that advert's server id.
        assertEquals(server.find("advert", "title", "Opening").getString("id"), advert.getStringExtra("id"));
        shops.performItemClick(null, 0, 0);
        Intent shop = next(main);
        assertEquals(MianRecommendActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(verified.getString("id"), shop.getStringExtra("id"));
        // The ids must differ, so the two checks above cannot both pass on one shared value.
        assertNotEquals(verified.getString("id"), advert.getStringExtra("id"));
    }
}
