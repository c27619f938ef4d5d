/*
 * Tests the two personal lists: the packets a user received and the packets a user published. Both
 * lists are filled through the test server API before the screen opens from the home screen's
 * tiles. Rows are then tapped, and the outcome is checked in toasts, dialogs, the list count and
 * the stored user row.
 */
package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.RedCollectActivity;
import com.lantedex.wjh.activity.RedCollectViewPagerActivity;
import com.lantedex.wjh.activity.RedMyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RedMineTest extends RedTestBase {

    @Test
    public void receivedPacketsListAndShowTheirPages() {
        JSONObject u = member("13900000021", 0);
        JSONObject a = packet("1", "甲", 2);
        packet("0", "乙", 2);
        // Only 甲 is grabbed, so 乙 must stay off the received list even though it exists.
        grab(a, u);
        RedCollectActivity c = tile(R.id.tab_ll_tab_my, R.id.tab_me_ll_collect_red, RedCollectActivity.class);
        ListView lv = ((PullToRefreshListView) c.findViewById(R.id.red_center_lv_sj)).getRefreshableView();
        waitFor(() -> texts(lv).contains("甲"));
        assertEquals(1, rows(lv));
        assertTrue(texts(row(lv, "甲")).contains("已领取"));
        row(lv, "甲").findViewById(R.id.item_red_center_ll_lingqu).performClick();
        // The packet screen is built by hand from the tap's intent, so the controller can recreate
        // it after the pages are walked.
        ActivityController<RedCollectViewPagerActivity> pc = Robolectric.buildActivity(RedCollectViewPagerActivity.class, next(c)).setup();
        pages(pc.get(), "甲");
        pc.recreate(); // the last page and the one beside it are made again
        assertTrue(shown(pc.get()).contains("李四\n甲\n"));
        // The received packet can still be opened to its grab button, but the server refuses a
        // second grab.
        click(pc.get(), R.id.fragment_red_take_apart_tv_take_apart);
        waitForToast("您已经抢过该红包");
    }

    @Test
    public void myPacketsListAndDeleteRefundsTheRest() {
        // Starting with 10 in money, each packet of 8 points × 2 shares costs 0.16, which leaves
        // 9.68. One share of 甲 is grabbed, so 0.08 remains, and deleting 甲 refunds it, which gives
        // the 9.76 checked below.
        JSONObject u = member("13900000022", 10);
        JSONObject a = packet(u, "1", "甲", 2);
        JSONObject b = packet(u, "0", "乙", 2);
        // A packet by another user, which must not appear in this list, so the count is 2.
        packet("1", "别人的", 2);
        grab(a, server.find("user", "username", "13800000000"));
        RedMyActivity m = tile(R.id.tab_ll_tab_my, R.id.tab_me_ll_me_red, RedMyActivity.class);
        ListView lv = m.findViewById(R.id.red_center_lv_sj);
        waitFor(() -> lv.getCount() == 2);
        // A row reads title, points, first content, publish time and then the number already
        // grabbed.
        assertTrue(texts(row(lv, "甲")).startsWith("甲\n8\n积分\n甲1\n" + a.getString("publishtime") + "\n已领取：\n1\n"));
        row(lv, "甲").findViewById(R.id.item_my_release_tv_delete).performClick();
        assertEquals("红包剩余0.08元,删除红包后钱款将退回 团队红包.", message());
        ok();
        waitForToast("删除成功");
        waitFor(() -> lv.getCount() == 1);
        assertEquals(9.76, u.getDoubleValue("money"), 0.001);
        api("deletemyred?id=" + b.getString("id")); // deleted elsewhere
        row(lv, "乙").findViewById(R.id.item_my_release_tv_delete).performClick();
        ok();
        // Deleting a packet that is already gone on the server fails, and its row stays in the
        // list.
        waitForToast("删除失败");
        assertEquals(1, lv.getCount());
    }
}
