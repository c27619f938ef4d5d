package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.RedCenterActivity;
import com.lantedex.wjh.activity.RedViewPagerActivity;
import com.lantedex.wjh.bean.RedInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RedCenterTest extends RedTestBase {

    /** A finger drag on the view, then time for the list to settle. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The shown row with this title. */
    private static View row(ListView lv, String title) {
        for (int k = 0; k < lv.getChildCount(); k++) {
            if (texts(lv.getChildAt(k)).startsWith(title + "\n")) {
                return lv.getChildAt(k).findViewById(R.id.item_red_center_ll_lingqu);
            }
        }
        throw new AssertionError(title + " not shown in\n" + texts(lv));
    }

    private RedCenterActivity centre(int shown) {
        Intent i = tile(R.id.tab_ll_shouye, R.id.main_tv_red);
        assertEquals(RedCenterActivity.class.getName(), i.getComponent().getClassName());
        RedCenterActivity c = start(RedCenterActivity.class, i);
        waitFor(() -> rows(list(c)) == shown);
        return c;
    }

    private static ListView list(RedCenterActivity c) {
        return ((PullToRefreshListView) c.findViewById(R.id.red_center_lv_sj)).getRefreshableView();
    }

    /** Taps the packet's row, pages to the last of its five pages and taps 拆. */
    private static RedViewPagerActivity open(RedCenterActivity c, String title) {
        row(list(c), title).performClick();
        Intent i = next(c);
        assertEquals(title, ((RedInfo) i.getSerializableExtra("data")).getTitle());
        RedViewPagerActivity a = start(RedViewPagerActivity.class, i);
        for (int k = 1; k <= 4; k++) {
            assertTrue(texts(a.getWindow().getDecorView()).contains(title + k));
            click(a, R.id.binding_mobile_phone_number_tv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        click(a, R.id.fragment_red_take_apart_tv_take_apart);
        return a;
    }

    @Test
    public void centreListsPagesRefreshesAndMarksGrabbed() {
        JSONObject u = member("13900000011", 0);
        JSONObject grabbed = packet("1", "已抢", 5);
        api("robredpacket?id=" + grabbed.getString("id") + "&token=" + u.getString("token"));
        for (int k = 0; k < 10; k++) {
            packet("1", "同城" + k, 2);
        }
        packet("0", "全国", 2);
        RedCenterActivity c = centre(10);
        ListView lv = list(c);
        waitFor(() -> "8".equals(texts(c.findViewById(R.id.red_center_tv_jifen)).trim()));
        packet("1", "新到", 2);
        drag(c.findViewById(R.id.red_center_lv_sj), 50, 500);
        waitFor(() -> texts(lv).contains("新到"));
        assertEquals(10, rows(lv));
        for (int k = 0; k < 4; k++) {
            drag(lv, 300, 0);
        }
        waitFor(() -> rows(lv) == 12);
        assertTrue(texts(row(lv, "已抢")).contains("已领取"));
        row(lv, "已抢").performClick();
        waitForToast("您已经领过该红包");
        click(c, R.id.red_center_qg);
        waitFor(() -> rows(lv) == 1 && texts(lv).contains("全国\n"));
    }

    @Test
    public void openPacketShowsItsPagesThenGrabsAndCredits() {
        JSONObject u = member("13900000012", 0);
        JSONObject p = packet("1", "开业", 2);
        RedViewPagerActivity a = open(centre(1), "开业");
        String last = texts(a.getWindow().getDecorView());
        assertTrue(last, last.contains("李四\n开业\n") && last.contains("联系电话:13800000000"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("\n8\n积分"));
        waitFor(a::isFinishing);
        assertEquals(8, u.getIntValue("integral"));
        assertEquals("1 1", p.getString("num") + " " + p.getString("robnum"));
    }

    @Test
    public void grabRefusalsShowTheirMessages() {
        JSONObject u = member("13900000013", 0);
        JSONObject a = packet("1", "甲", 2);
        JSONObject b = packet("1", "乙", 1);
        RedCenterActivity c = centre(2);
        api("robredpacket?id=" + a.getString("id") + "&token=" + u.getString("token"));
        api("robredpacket?id=" + b.getString("id") + "&token=" + server.find("user", "id", b.getString("user_id")).getString("token"));
        open(c, "甲");
        waitForToast("您已经抢过该红包");
        open(c, "乙");
        waitForToast("该红包已经被抢光");
        api("login?username=13900000013&password=secret1");
        open(c, "甲");
        waitForToast("获取红包失败，请检查网络");
        assertEquals(0, server.all("robrecord", r -> r.getString("redpacket_id").equals(b.getString("id"))
                && r.getString("user_id").equals(u.getString("id"))).size());
    }
}
