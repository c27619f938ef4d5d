package com.lantedex.wjh.prize;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;

/** The action centre and the prize pool. */
public class PrizeListsTest extends PrizeTestBase {

    private void guess3d(JSONObject prize) {
        assertEquals("0", api("buylottery3d?user_id=" + LP.USERID + "&prize_id=" + prize.getString("id")
                + "&prize_name=x&redball=4,0,7").getString("resp_code"));
    }

    @Test
    public void actionCentreShowsMyEntriesTheDrawsAndTheHintAndOpensThePrize() {
        user("13800000001", 20);
        JSONObject city = cityPrize("1", "coffee");
        api("buylottery?token=" + LP.TOKEN + "&redball=3,12,5,7,20,33&blueball=9&prize_id=1&prize_name=x");
        guess3d(city);
        CenterOfActionActivity a = start(CenterOfActionActivity.class);
        ListView mine = a.findViewById(R.id.action_lv_lv1);
        ListView draws = a.findViewById(R.id.action_lv_lv2);
        waitFor(() -> mine.getChildCount() == 2 && draws.getChildCount() == 2);
        String issue = server.find("lottery", "type", "0").getString("issue");
        assertTrue(texts(mine.getChildAt(1)).startsWith(issue + "\n   双\n3\n5\n7\n12\n20\n33\n9\n"));
        assertTrue(texts(mine.getChildAt(0)).contains("   3D\n4\n0\n7\n"));
        for (JSONObject d : server.table("draw")) {
            boolean ssq = "0".equals(d.getString("type"));
            String balls = d.getString("redball") + (ssq ? "," + d.getString("blueball") : "");
            assertTrue(texts(draws).contains(d.getString("issue") + "期\n   " + (ssq ? "双" : "3D") + "\n" + balls.replace(",", "\n") + "\n"));
        }
        Calendar day = Calendar.getInstance();
        int wait = 0;
        for (; !Arrays.asList(Calendar.SUNDAY, Calendar.TUESDAY, Calendar.THURSDAY).contains(day.get(Calendar.DAY_OF_WEEK)); wait++) {
            day.add(Calendar.DATE, 1);
        }
        assertEquals(new String[] {"今天", "明天", "后天"}[wait] + "20:00开奖",
                ((TextView) a.findViewById(R.id.activiry_center_tv_tipdate)).getText());

        clickRow(mine, 0);
        assertEquals(city.getString("id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
        clickRow(mine, 1);
        assertEquals("1", ((Prizes) opened(a, PrizesInfoActivity.class).getSerializableExtra("data")).getId());
    }

    @Test
    public void actionCentreRowReusedForANewerEntryOpensThatEntry() {
        user("13800000002", 20);
        JSONObject older = cityPrize("1", "older");
        JSONObject newer = cityPrize("2", "newer");
        guess3d(older);
        ActivityController<CenterOfActionActivity> c = Robolectric.buildActivity(CenterOfActionActivity.class).setup();
        ListView mine = c.get().findViewById(R.id.action_lv_lv1);
        waitFor(() -> mine.getChildCount() == 1);
        guess3d(newer);
        c.pause().resume();
        waitFor(() -> mine.getChildCount() == 2);
        clickRow(mine, 0);
        assertEquals(newer.getString("id"), next(c.get()).getStringExtra("id"));
    }

    @Test
    public void poolListsCityPrizesByPagesWithDistanceThenNationalOnesAndOpensThem() {
        for (int i = 1; i <= 11; i++) {
            cityPrize(i == 11 ? "3" : "1", "prize" + i);
        }
        cityPrize("1", "waiting").put("sh", "0");
        cityPrize("1", "elsewhere").put("city_code", "131");
        CashPrizesActivity a = start(CashPrizesActivity.class);
        PullToRefreshListView pulled = a.findViewById(R.id.cash_prizes_lv_listView);
        ListView list = pulled.getRefreshableView();
        waitFor(() -> list.getCount() == 10 + 2);
        String first = texts(list.getChildAt(1));
        assertTrue(first, first.startsWith("prize11\n88元\n距结束22时5") && first.endsWith("1.10Km\n"));
        assertEquals("prize10\n88元\n1.10Km\n", texts(list.getChildAt(2)));
        scrollToEnd(pulled);
        waitFor(() -> list.getCount() == 11 + 2);
        scrollToEnd(pulled);
        assertEquals("prize1\n88元\n1.10Km\n", texts(list.getChildAt(11 - list.getFirstVisiblePosition())));
        clickRow(list, 11);
        assertEquals(server.find("prize", "prizename", "prize1").getString("id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));

        click(a, R.id.red_center_qg);
        waitFor(() -> list.getCount() == 3 + 2 && texts(list.getChildAt(1)).startsWith("智能手机一部\n1999元\n"));
        clickRow(list, 1);
        Prizes national = (Prizes) opened(a, PrizesInfoActivity.class).getSerializableExtra("data");
        assertEquals(server.find("allprize", "id", "1").getString("content"), national.getContent());
    }
}
