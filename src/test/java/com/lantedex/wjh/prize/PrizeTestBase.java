package com.lantedex.wjh.prize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.util.LP;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Users with points, approved city prizes of a 哈尔滨 shop, and taps on list rows (on a tall screen that shows them all). */
@Config(qualifiers = "w360dp-h2000dp")
abstract class PrizeTestBase extends AppTestBase {

    /** Where the location screen puts the user by default (the stand-in's first place, 哈尔滨). */
    @Before
    public void locate() {
        LP.citycode = "48";
        LP.lat = 45.7797;
        LP.lng = 126.6244;
    }

    protected JSONObject user(String phone, int points) {
        JSONObject u = loginNewUser(phone, "");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        u.put("integral", points);
        return u;
    }

    /** A shop 1.1 km north of the user and its prize, added by the merchant and approved (sh "1"). */
    protected JSONObject cityPrize(String tctype, String name) {
        JSONObject shop = new JSONObject();
        shop.put("shopsaddress", "道里区中央大街1号");
        shop.put("shopsphone", "13912345678");
        shop.put("shoplat", "45.7896");
        shop.put("shoplon", "126.6244");
        String id = server.insert("user", shop).getString("id");
        String prizeId = api("addtcprize?shop_id=" + id + "&tctype=" + tctype + "&prizename=" + name
                + "&price=88&city_code=48&content=hello&activitytime=24&begintime="
                + (System.currentTimeMillis() - 3600_000)).getJSONObject("data").getString("id");
        JSONObject p = server.find("prize", "id", prizeId);
        p.put("sh", "1");
        return p;
    }

    /** The user flings a pulled list to its end: the last row shows and the scroll stops. */
    protected static void scrollToEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the positive button of the dialog on show. */
    protected static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, which must be of this class. */
    protected static Intent opened(Activity a, Class<?> screen) {
        Intent next = next(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Fields of a row (or extras of an intent) joined by "/". */
    protected static String fields(Object o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() == 0 ? "" : "/").append(o instanceof Intent ? ((Intent) o).getStringExtra(k) : ((JSONObject) o).getString(k));
        }
        return sb.toString();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }
}
