/*
 * Robolectric tests of the packet centre. Packets are published and grabbed straight through the
 * test server's API. The list screen and the packet screen are then driven by clicks, touch drags
 * and looper time, and results are checked both on screen and in the server's stored rows. Each
 * test calls member first, because packet takes the city that member located. centre opens the
 * list from the home tile and waits for the expected row count. open walks a packet's four pages
 * and taps the button that grabs it.
 */
package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.RedCenterActivity;
import com.lantedex.wjh.activity.RedViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RedCenterTest extends RedTestBase {

    /**
     * Fakes a finger drag at x 100: one down event, then ten moves at 20 ms steps that each cover
     * a tenth of the way, then an up at 220 ms, all sharing the down time as their gesture start.
     * Dragging down from the top asks the list to refresh, and dragging up moves it toward the
     * next page.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
        settle();
        // the loading dialog is modal: a user can drag again only once the answer is in
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Finds the row whose text begins with the title and a newline, so a title that begins a
     * longer title cannot match that other row, and returns the view in the row that takes the
     * tap.
     */
    private static View tap(ListView lv, String title) {
        return row(lv, title + "\n").findViewById(R.id.item_red_center_ll_lingqu);
    }

    private static ListView list(RedCenterActivity c) {
        return ((PullToRefreshListView) c.findViewById(R.id.red_center_lv_sj)).getRefreshableView();
    }

    /**
     * Opens the centre from the home screen's tile and returns only once the list holds exactly
     * this many data rows, so later steps see a loaded list.
     */
    private static RedCenterActivity centre(int rows) {
        RedCenterActivity c = tile(R.id.tab_ll_shouye, R.id.main_tv_red, RedCenterActivity.class);
        waitFor(() -> rows(list(c)) == rows);
        return c;
    }

    /** Taps the packet's row, goes through its four pages to the fifth and taps 拆. */
    private static RedViewPagerActivity open(RedCenterActivity c, String title) {
        tap(list(c), title).performClick();
        RedViewPagerActivity a = nextScreen(c, RedViewPagerActivity.class);
        pages(a, title);
        click(a, R.id.fragment_red_take_apart_tv_take_apart);
        return a;
    }

    @Test
    public void centreListsPagesRefreshesAndMarksGrabbed() {
        JSONObject u = member("13900000011", 0);
        // This user grabs a packet of five before the screen opens, which is why the points shown
        // become 8 and that row is marked as taken.
        grab(packet("1", "已抢", 5), u);
        // Ten more local packets make 11 of type 1, but the first load shows only 10 of them and
        // leaves the rest for paging.
        for (int k = 0; k < 10; k++) {
            packet("1", "同城" + k, 2);
        }
        packet("0", "全国", 2);
        RedCenterActivity c = centre(10);
        ListView lv = list(c);
        waitFor(() -> "8".equals(texts(c.findViewById(R.id.red_center_tv_jifen)).trim()));
        // the tabs first: paging below may still be loading when the test ends
        click(c, R.id.red_center_qg);
        waitFor(() -> rows(lv) == 1 && texts(lv).contains("全国\n"));
        click(c, R.id.red_center_tc);
        waitFor(() -> rows(lv) == 10);
        // A twelfth local packet shows up only after the pull-down refresh, and the row count
        // stays 10 because the refresh reloads the first page.
        packet("1", "新到", 2);
        drag(c.findViewById(R.id.red_center_lv_sj), 50, 500);
        waitFor(() -> texts(lv).contains("新到"));
        assertEquals(10, rows(lv));
        // Four upward drags reach the end of the list and load the next page, which brings all 12
        // local packets in.
        for (int k = 0; k < 4; k++) {
            drag(lv, 300, 0);
        }
        waitFor(() -> rows(lv) == 12);
        assertTrue(texts(row(lv, "已抢\n")).contains("已领取"));
        // A row already taken is refused on the list screen itself, without the packet screen
        // being opened.
        tap(lv, "已抢").performClick();
        waitForToast("您已经领过该红包");
    }

    @Test
    public void openPacketShowsItsPagesThenGrabsAndCredits() {
        JSONObject u = member("13900000012", 0);
        // A packet of 2 shares: after the grab the stored row counts num 1 and robnum 1, and the
        // user's points go from 0 to 8.
        JSONObject p = packet("1", "开业", 2);
        RedViewPagerActivity a = open(centre(1), "开业");
        waitFor(() -> shown(a).contains("李四\n开业\n8\n积分\n联系电话:13800000000\n"));
        waitFor(() -> popup() != null);
        assertTrue(texts(popup().getContentView()).contains("\n8\n积分"));
        // After the popup shows the 8 points won, the packet screen closes by itself.
        waitFor(a::isFinishing);
        assertEquals(8, u.getIntValue("integral"));
        assertEquals("1 1", p.getString("num") + " " + p.getString("robnum"));
    }

    @Test
    public void packetPagesAreMadeAgainWhenTheScreenIs() {
        JSONObject u = member("13900000014", 0);
        packet("1", "开业", 2);
        RedCenterActivity c = centre(1);
        tap(list(c), "开业").performClick();
        // The packet screen is built by hand from the intent the tap started, so its controller
        // can recreate it the way a configuration change would.
        ActivityController<RedViewPagerActivity> pc = Robolectric.buildActivity(RedViewPagerActivity.class, next(c)).setup();
        // With k at 1 and then 3, each recreate must still show page k, and two taps on the next
        // button move on to page k + 2, so the loop ends on the fifth page.
        for (int k = 1; k < 5; k += 2) { // each page held (shown and beside it) is made again
            pc.recreate();
            assertTrue(shown(pc.get()).contains("开业" + k));
            click(pc.get(), R.id.binding_mobile_phone_number_tv);
            click(pc.get(), R.id.binding_mobile_phone_number_tv);
            settle();
        }
        // Once recreated on the fifth page, the grab button must still work and credit the 8
        // points.
        pc.recreate();
        click(pc.get(), R.id.fragment_red_take_apart_tv_take_apart);
        waitFor(() -> u.getIntValue("integral") == 8);
    }

    @Test
    public void grabRefusalsShowTheirMessages() {
        JSONObject u = member("13900000013", 0);
        JSONObject a = packet("1", "甲", 2);
        JSONObject b = packet("1", "乙", 1);
        RedCenterActivity c = centre(2);
        // The user grabs 甲 through the API, and 乙's only share goes to its own publisher, so both
        // refusals that follow come from the server.
        grab(a, u);
        grab(b, server.find("user", "id", b.getString("user_id")));
        open(c, "甲");
        waitForToast("您已经抢过该红包");
        open(c, "乙");
        waitForToast("该红包已经被抢光");
        api("login?username=13900000013&password=secret1"); // signed in elsewhere: this token is void
        open(c, "甲");
        waitForToast("获取红包失败，请检查网络");
        // Opening the centre again with the void token is refused with the sign-in message.
        start(RedCenterActivity.class);
        waitForToast("用户信息失效，请重新登录");
        // Only the first direct grab left a rob record, so none of the refused attempts stored
        // one.
        assertEquals(1, server.all("robrecord", r -> r.getString("user_id").equals(u.getString("id"))).size());
    }
}
