package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.RedCollectActivity;
import com.lantedex.wjh.activity.RedCollectViewPagerActivity;
import com.lantedex.wjh.activity.RedMyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The user's received packets and own packets, from 我的. */
public class RedMineTest extends RedTestBase {

    private static View child(ListView lv, String text) {
        for (int k = 0; k < lv.getChildCount(); k++) {
            if (texts(lv.getChildAt(k)).contains(text)) {
                return lv.getChildAt(k);
            }
        }
        throw new AssertionError(text + " not shown in\n" + texts(lv));
    }

    @Test
    public void receivedPacketsListAndShowTheirPages() {
        JSONObject u = member("13900000021", 0);
        JSONObject a = packet("1", "甲", 2);
        packet("0", "乙", 2);
        api("robredpacket?id=" + a.getString("id") + "&token=" + u.getString("token"));
        Intent i = tile(R.id.tab_ll_tab_my, R.id.tab_me_ll_collect_red);
        assertEquals(RedCollectActivity.class.getName(), i.getComponent().getClassName());
        RedCollectActivity c = start(RedCollectActivity.class, i);
        ListView lv = ((PullToRefreshListView) c.findViewById(R.id.red_center_lv_sj)).getRefreshableView();
        waitFor(() -> texts(lv).contains("甲"));
        assertEquals(3, lv.getCount());
        assertTrue(texts(child(lv, "甲")).contains("已领取"));
        child(lv, "甲").findViewById(R.id.item_red_center_ll_lingqu).performClick();
        RedCollectViewPagerActivity p = start(RedCollectViewPagerActivity.class, next(c));
        for (int k = 1; k <= 4; k++) {
            assertTrue(texts(p.getWindow().getDecorView()).contains("甲" + k));
            click(p, R.id.binding_mobile_phone_number_tv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(texts(p.getWindow().getDecorView()).contains("李四\n甲\n"));
        click(p, R.id.fragment_red_take_apart_tv_take_apart);
        waitForToast("您已经抢过该红包");
    }

    @Test
    public void myPacketsListAndDeleteRefundsTheRest() {
        JSONObject u = member("13900000022", 10);
        JSONObject a = packet(u, "1", "甲", 2);
        JSONObject b = packet(u, "0", "乙", 2);
        packet("1", "别人的", 2);
        api("robredpacket?id=" + a.getString("id") + "&token=" + server.find("user", "username", "13800000000").getString("token"));
        Intent i = tile(R.id.tab_ll_tab_my, R.id.tab_me_ll_me_red);
        assertEquals(RedMyActivity.class.getName(), i.getComponent().getClassName());
        RedMyActivity m = start(RedMyActivity.class, i);
        ListView lv = m.findViewById(R.id.red_center_lv_sj);
        waitFor(() -> lv.getCount() == 2);
        assertTrue(texts(child(lv, "甲")), texts(child(lv, "甲")).startsWith("甲\n8\n积分\n甲1\n" + a.getString("publishtime") + "\n已领取：\n1\n"));
        assertEquals(9.68, u.getDoubleValue("money"), 0.001);
        child(lv, "甲").findViewById(R.id.item_my_release_tv_delete).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("红包剩余0.08元,删除红包后钱款将退回 团队红包.", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> lv.getCount() == 1);
        assertEquals(9.76, u.getDoubleValue("money"), 0.001);
        api("deletemyred?id=" + b.getString("id"));
        child(lv, "乙").findViewById(R.id.item_my_release_tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除失败");
        assertEquals(1, lv.getCount());
    }
}
