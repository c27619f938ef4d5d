/*
 * Tests the ranking screen, FactionRankingActivity, and the commission screen,
 * PayForTheQueryActivity. For the ranking, it checks row order, loading the next page on scrolling
 * to the end, refreshing after a rename, and ending a refresh after a refusal and then an
 * unreachable server. For commissions, it checks the balance, the state of each withdraw request,
 * the popup's close and withdraw entries, and the refusal shown to flagged users. Data is seeded
 * with the TeamTestBase helpers and by editing server rows directly.
 */
package com.lantedex.wjh.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.FactionRankingActivity;
import com.lantedex.wjh.activity.PayForTheQueryActivity;
import com.lantedex.wjh.activity.WithdrawActivity;

import org.junit.Test;

/** 军团排行 (groupsort) and 佣金查询 (findmywithdraw). */
public class RankingAndCommissionTest extends TeamTestBase {

    @Test
    public void teamsInRankOrderPageAndRefresh() {
        JSONObject me = loginNewUser("13200000000", "");
        // Rank counts are the members up to five levels below each user. The head and the first
        // seven chain users count 5, and then 4, 3, 2, 1 follow down the chain. So user 10 is rank
        // 11 with 2 and an empty team name, and user 11, renamed Omega, is rank 12 with 1.
        chain("13200000000", "132000000", 12);
        me.put("groupname", "Alpha");
        server.find("user", "username", "13200000011").put("groupname", "Omega");
        String today = me.getString("regtime").substring(0, 10);

        FactionRankingActivity ranking = start(FactionRankingActivity.class);
        PullToRefreshListView ptr = ranking.findViewById(R.id.faction_ranking_lv_listview);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getCount() == 12);
        assertTrue(texts(list).contains("1\nAlpha\n5\n" + today + "\n2\n5\n"));
        scrollToEnd(ptr);
        waitFor(() -> list.getCount() == 14);
        list.scrollListBy(list.getHeight());
        assertTrue(texts(list).contains("11\n2\n" + today + "\n12\nOmega\n1\n" + today + "\n"));

        // The rename goes straight through the API, so only a pull refresh can show the new name,
        // and the count returning to 12 shows the list was reloaded from its first page.
        api("updategroupname?token=" + me.getString("token") + "&group_name=First");
        pull(ptr);
        waitFor(() -> texts(list).contains("1\nFirst\n5\n"));
        assertEquals(12, list.getCount());
    }

    @Test
    public void refusedThenFailedRefreshEmptiesTheListAndEnds() {
        loginNewUser("13200000100", "");
        chain("13200000100", "132000001", 1);
        FactionRankingActivity ranking = start(FactionRankingActivity.class);
        PullToRefreshListView ptr = ranking.findViewById(R.id.faction_ranking_lv_listview);
        waitFor(() -> ptr.getRefreshableView().getCount() == 3);
        // Logging in again through the API replaces the user's token, so the screen's stored token
        // is refused on the next refresh.
        api("login?username=13200000100&password=secret1");
        pull(ptr);
        waitFor(() -> texts(ptr.getRefreshableView()).isEmpty()); // the list shows no row it no longer holds
        server.route("groupsort", null); // the server cannot be reached
        pull(ptr);
        waitForToast("网络异常");
        // Even when the server cannot be reached, the refresh indicator must stop.
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void balanceAndRequestsAndWithdraw() {
        JSONObject me = loginNewUser("13100000000", "");
        me.put("money", 50.0);
        for (String money : new String[]{"20", "10"}) {
            // Two requests of 20 and 10 out of a balance of 50 leave 20, the balance asserted
            // below.
            api("withdarwenter?user_id=" + me.getString("id") + "&money=" + money + "&type=0&alipay_account=a@b.cn&alipay_name=Li");
        }
        // Only the 20 request is marked as paid out (iswithdraw 1), so its row shows 以提现 while the
        // 10 row stays 提现中; (?s) lets .* match across lines.
        server.find("withdraw", "money", "20").put("iswithdraw", "1");

        PayForTheQueryActivity pay = start(PayForTheQueryActivity.class);
        ListView list = ((PullToRefreshListView) pay.findViewById(R.id.pay_for_the_query_lv_listview)).getRefreshableView();
        waitFor(() -> list.getCount() == 4);
        assertEquals("20.0", text(pay, R.id.pay_for_the_query_tv_money));
        String rows = texts(list);
        assertTrue(rows, rows.matches("(?s).*\\n10\\n提现中\\n.*\\n20\\n以提现\\n.*"));

        click(pay, R.id.pay_for_the_query_tv_withdraw);
        popup().getContentView().findViewById(R.id.window_tv_finish).performClick();
        assertFalse(popup().isShowing());
        click(pay, R.id.pay_for_the_query_tv_withdraw);
        popup().getContentView().findViewById(R.id.window_tv_withdraw).performClick();
        Intent withdraw = next(pay);
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw screen receives the current balance as its "money" extra.
        assertEquals("20.0", withdraw.getStringExtra("money"));
    }

    @Test
    public void campaignUserCannotWithdraw() {
        // A user with hmd set to "1" gets only a toast, and no popup is ever created.
        register("13100000100", "").put("hmd", "1");
        login("13100000100");
        PayForTheQueryActivity pay = start(PayForTheQueryActivity.class);
        click(pay, R.id.pay_for_the_query_tv_withdraw);
        waitForToast("您是参与活动用户,不能提现.");
        assertNull(popup());
    }
}
