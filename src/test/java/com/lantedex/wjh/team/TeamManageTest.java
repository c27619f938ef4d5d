/*
 * Tests the team management screen. The name comes from the intent extra, points come from the
 * user's integral, and first-level members load a page at a time with a pull refresh. It also
 * checks the member detail card and renaming through ChangeFactionNameActivity, whose result is
 * fed back to the manage screen. The remaining tests cover refusals after the token was replaced
 * by a login elsewhere, and a refresh that is refused and then cannot reach the server.
 */
package com.lantedex.wjh.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.ChangeFactionNameActivity;
import com.lantedex.wjh.activity.FactionActivity;
import com.lantedex.wjh.activity.FactionManageActivity;
import com.lantedex.wjh.activity.MessageActivity;

import org.junit.Test;

/** 军团管理: name, points and first-level members (findoneoffline); renaming the team (updategroupname). */
public class TeamManageTest extends TeamTestBase {

    /**
     * The adapter count includes the header and footer views added to the list, so they are
     * subtracted to count only member rows.
     */
    private static int members(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void membersPageAndRefreshAndTheTeamIsRenamed() {
        JSONObject me = register("13300000000", "");
        me.put("integral", 120);
        login("13300000000");
        JSONObject first = register("13300000101", "13300000000");
        first.put("name", "小李");
        first.put("sex", "女");
        first.put("age", "25");
        for (int i = 2; i <= 11; i++) {
            register(String.format("133000001%02d", i), "13300000000");
        }
        // Eleven direct recruits fill one page of 10 and a second page of 1. The user under the
        // second recruit is one level deeper and must never appear, so the total stays 11.
        register("13300000201", "13300000102");

        FactionManageActivity manage = start(FactionManageActivity.class, new Intent().putExtra("name", "Alpha"));
        PullToRefreshListView ptr = manage.findViewById(R.id.faction_manage_lv_dizi1);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> members(list) == 10);
        assertEquals("Alpha", text(manage, R.id.faction_manage_tv_name));
        assertEquals("120", text(manage, R.id.faction_manage_tv_jifen));
        String rows = texts(list);
        // The recruit with a filled profile is listed before the first recruit without one, whose
        // row shows 未填写.
        assertTrue(rows.indexOf("小李\n女\n25\n详情") < rows.indexOf("未填写"));
        scrollToEnd(ptr);
        waitFor(() -> members(list) == 11);

        first.put("name", "老李");
        pull(ptr);
        waitFor(() -> texts(list).contains("老李\n女"));
        // A refresh reloads only the first page, so the count drops back from 11 to 10.
        assertEquals(10, members(list));
        // findViewById on the list returns the first row's detail button, which belongs to the
        // first recruit, so the card's extra is that recruit's login name.
        list.findViewById(R.id.item_faction_manage_ll_xq).performClick();
        Intent card = next(manage);
        assertEquals(MessageActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13300000101", card.getStringExtra("name"));

        click(manage, R.id.faction_manage_ll_name);
        Intent rename = next(manage);
        ChangeFactionNameActivity change = start(ChangeFactionNameActivity.class, rename);
        assertEquals("Alpha", text(change, R.id.change_faction_et_name));
        // The name is typed with spaces around it and contains & and #. The stored name is trimmed
        // with those characters intact, so they survive the request.
        type(change, R.id.change_faction_et_name, " 猛虎 & 队#1 ");
        click(change, R.id.change_faction_name_tv_ok);
        waitForToast("团队名称修改成功");
        assertEquals("猛虎 & 队#1", me.getString("groupname"));
        // The activity result is delivered by hand: the rename screen's result intent goes to the
        // manage screen, which updates its header and passes the new name on the next rename.
        shadowOf(manage).receiveResult(rename, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("猛虎 & 队#1", text(manage, R.id.faction_manage_tv_name));
        click(manage, R.id.faction_manage_ll_name);
        assertEquals("猛虎 & 队#1", next(manage).getStringExtra("name"));
    }

    @Test
    public void refusalsWhenSignedInElsewhere() {
        JSONObject me = loginNewUser("13300000300", "");
        // A second API login replaces the token, so every screen below is refused with its own
        // message.
        api("login?username=13300000300&password=secret1");

        start(FactionActivity.class);
        waitForToast("网络异常，请稍后重试");
        start(FactionManageActivity.class, new Intent().putExtra("name", "Alpha"));
        waitForToast("数据获取失败");
        ChangeFactionNameActivity change = start(ChangeFactionNameActivity.class, new Intent().putExtra("name", "Alpha"));
        type(change, R.id.change_faction_et_name, "Beta");
        click(change, R.id.change_faction_name_tv_ok);
        waitForToast("团队名称修改失败，请检查网络");
        assertFalse(change.isFinishing());
        // groupname is registered as an empty string and must stay empty after the refused rename.
        assertEquals("", me.getString("groupname"));
    }

    @Test
    public void refusedThenFailedRefreshEmptiesTheListAndEnds() {
        loginNewUser("13300000400", "");
        register("13300000401", "13300000400");
        FactionManageActivity manage = start(FactionManageActivity.class, new Intent().putExtra("name", "Alpha"));
        PullToRefreshListView ptr = manage.findViewById(R.id.faction_manage_lv_dizi1);
        waitFor(() -> members(ptr.getRefreshableView()) == 1);
        api("login?username=13300000400&password=secret1");
        // The renewed token makes this refresh fail with a toast and leaves the list with no
        // member rows.
        pull(ptr);
        waitForToast("数据获取失败");
        waitFor(() -> texts(ptr.getRefreshableView()).isEmpty()); // the list shows no row it no longer holds
        server.route("findoneoffline", null); // the server cannot be reached
        pull(ptr);
        waitForToast("网络访问失败");
        assertFalse(ptr.isRefreshing());
    }
}
