package com.lantedex.wjh.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BettingGuessAward3dActivity;
import com.lantedex.wjh.activity.IndianaActivity;
import com.lantedex.wjh.activity.InforPrizesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CityGuessTest extends PrizeTestBase {

    private InforPrizesActivity open(JSONObject prize) {
        InforPrizesActivity a = start(InforPrizesActivity.class, new Intent().putExtra("id", prize.getString("id")));
        waitFor(() -> a.findViewById(R.id.infor_prizes_btn_go).isEnabled());
        return a;
    }

    private static String detail(Activity a) {
        return texts((View) a.findViewById(R.id.infor_prizes_tv_name).getParent());
    }

    private static void digit(Activity a, int place, int d) {
        ((ViewGroup) a.findViewById(place)).getChildAt(d).performClick();
    }

    private static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.betting_guess_award_tv_bai)).getText() + ","
                + ((TextView) a.findViewById(R.id.betting_guess_award_tv_shi)).getText() + ","
                + ((TextView) a.findViewById(R.id.betting_guess_award_tv_ge)).getText();
    }

    private static void submit(Activity a) {
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您2积分？");
    }

    @Test
    public void aCityPrizeLeadsTo3dWhereOneDigitPerPlaceIsStoredForTwoPoints() {
        JSONObject u = user("13800000021", 5);
        JSONObject prize = cityPrize("1", "coffee");
        InforPrizesActivity a = open(prize);
        assertEquals("coffee\n3D\n价值:88元\nhello\n", detail(a));
        click(a, R.id.infor_prizes_btn_go);
        Intent next = next(a);
        assertEquals("coffee", next.getStringExtra("prize_name"));
        assertEquals(prize.getString("id"), next.getStringExtra("prize_id"));

        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, next);
        digit(g, R.id.flow_layout_blue, 4);
        digit(g, R.id.flow_layout_blue_shi, 0);
        digit(g, R.id.flow_layout_blue_ge, 7);
        assertEquals("4,0,7", shown(g));
        submit(g);
        waitForToast("提交成功");
        assertTrue(g.isFinishing());
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals("4,0,7/1/1/2", e.getString("redball") + "/" + e.getString("type") + "/" + e.getString("tctype")
                + "/" + e.getString("iswinning"));
        assertEquals(3, u.getIntValue("integral"));
    }

    @Test
    public void the3dGuessChecksEachPlaceAndShowsTheServersRefusal() {
        user("13800000022", 1);
        Intent guess = new Intent().putExtra("prize_name", "x").putExtra("prize_id", cityPrize("2", "x").getString("id"));
        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, guess);
        submit(g);
        assertEquals("请选择1个百位球", ShadowToast.getTextOfLatestToast());
        digit(g, R.id.flow_layout_blue, 1);
        submit(g);
        assertEquals("请选择1个十位球", ShadowToast.getTextOfLatestToast());
        digit(g, R.id.flow_layout_blue_shi, 2);
        digit(g, R.id.flow_layout_blue_shi, 3);
        assertFalse(((CheckBox) ((ViewGroup) g.findViewById(R.id.flow_layout_blue_shi)).getChildAt(2)).isChecked());
        submit(g);
        assertEquals("请选择1个个位球", ShadowToast.getTextOfLatestToast());

        click(g, R.id.activity_betting_guess_award_tv_randomnum);
        assertTrue(shown(g), shown(g).matches("\\d,\\d,\\d"));
        submit(g);
        waitForToast("提交失败!积分不足，猜奖需要2积分");
        assertNull(server.find("lottery", "tctype", "2"));
    }

    @Test
    public void aTreasurePrizeBuysAChanceAndShowsItsIssueAndNumber() {
        JSONObject u = user("13800000023", 5);
        InforPrizesActivity a = open(cityPrize("3", "watch"));
        assertTrue(detail(a), detail(a).startsWith("watch\n夺宝\n价值:88元\n距结束22时5"));
        click(a, R.id.infor_prizes_btn_go);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(a)) != null);
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals(IndianaActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("0", e.getString("robnumber"));
        assertEquals(3, u.getIntValue("integral"));
        IndianaActivity shown = start(IndianaActivity.class, next[0]);
        assertEquals(e.getString("issue"), ((TextView) shown.findViewById(R.id.indiana_other_tv_qihao)).getText());
        assertEquals("0", ((TextView) shown.findViewById(R.id.indiana_other_tv_num)).getText());
    }

    @Test
    public void aMissingPrizeAndAClosedTreasureAreRefused() {
        user("13800000024", 5);
        start(InforPrizesActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("奖品不存在");
        JSONObject prize = cityPrize("3", "watch");
        InforPrizesActivity a = open(prize);
        prize.put("begintime", System.currentTimeMillis() - 25 * 3600_000L);
        click(a, R.id.infor_prizes_btn_go);
        waitForToast("活动已结束");
        assertNull(next(a));
    }
}
