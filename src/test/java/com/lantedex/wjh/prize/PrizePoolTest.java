package com.lantedex.wjh.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.CashPrizesActivity;
import com.lantedex.wjh.activity.InforPrizesActivity;
import com.lantedex.wjh.activity.PrizesInfoActivity;
import com.lantedex.wjh.bean.Prizes;

import org.junit.Test;

public class PrizePoolTest extends PrizeTestBase {

    @Test
    public void listsCityPrizesByPagesWithDistanceThenNationalOnesAndOpensThem() {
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
        assertTrue(first, first.startsWith("prize11\n88元\n距结束22时5"));
        assertTrue(first, first.endsWith("1.10Km\n"));
        assertEquals("prize10\n88元\n1.10Km\n", texts(list.getChildAt(2)));

        scrollToEnd(pulled);
        waitFor(() -> list.getCount() == 11 + 2);
        scrollToEnd(pulled);
        assertEquals("prize1\n88元\n1.10Km\n", texts(list.getChildAt(11 - list.getFirstVisiblePosition())));
        clickRow(list, 11);
        Intent next = next(a);
        assertEquals(InforPrizesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.find("prize", "prizename", "prize1").getString("id"), next.getStringExtra("id"));

        click(a, R.id.red_center_qg);
        waitFor(() -> list.getCount() == 3 + 2 && texts(list.getChildAt(1)).startsWith("智能手机一部\n1999元\n"));
        clickRow(list, 1);
        next = next(a);
        assertEquals(PrizesInfoActivity.class.getName(), next.getComponent().getClassName());
        JSONObject national = server.find("allprize", "id", "1");
        assertEquals(national.getString("content"), ((Prizes) next.getSerializableExtra("data")).getContent());
    }
}
