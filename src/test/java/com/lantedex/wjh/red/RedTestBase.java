/*
 * Shared steps for the packet tests, built on the app test base's server and screen helpers. Test
 * data is made straight through the server API: member signs in a user with a full profile and a
 * located city, packet publishes an 8-point packet by a second user in that city, and grab takes a
 * share with a given user's token. Screen helpers open screens from the main tabs, follow the
 * intent a screen started, answer dialogs, run the looper clock and find list rows by their texts.
 * member must run before packet, since packet reads the city that member located.
 */
package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MainActivity;
import com.lantedex.wjh.activity.StartPositionActivity;
import com.lantedex.wjh.util.LP;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

abstract class RedTestBase extends AppTestBase {

    /** A signed-in user with a full profile, a bound phone, the balance and a located city. */
    protected JSONObject member(String phone, double money) {
        JSONObject u = loginNewUser(phone, "");
        // Without these profile fields, the release screen sends the user to edit data instead.
        u.putAll(JSONObject.parseObject("{name:'张三',sex:'男',age:'30',job:'教师',address:'道里区'}"));
        u.put("phone", phone);
        u.put("money", money);
        LP.getVerifyToken();
        // Nothing goes on until LP.phone holds this phone.
        waitFor(() -> phone.equals(LP.phone));
        // the city comes from the location fix of the shop profile's address map
        start(StartPositionActivity.class, new Intent().putExtra("address", "person"));
        waitFor(() -> LP.city != null);
        return u;
    }

    /** A packet of 8 points by another user, 李四 (type "1" 同城 in the located city, "0" 全国), without photos. */
    protected JSONObject packet(String type, String title, int num) {
        String phone = "13800000000";
        // The publisher is registered once per test server with 1000 in money so its packets can
        // be paid for, and later calls reuse it.
        if (server.find("user", "username", phone) == null) {
            register(phone, "").putAll(JSONObject.parseObject("{name:'李四',money:1000}"));
        }
        return packet(server.find("user", "username", phone), type, title, num);
    }

    protected JSONObject packet(JSONObject by, String type, String title, int num) {
        // The packet goes to the city held in LP.city, with the publisher's user name as its
        // phone. Each of its four contents is the title followed by 1 to 4, which is what pages
        // looks for on screen.
        StringBuilder q = new StringBuilder("publishredpacket?user_id=" + by.getString("id") + "&type=" + type + "&city_name="
                + LP.encode(LP.city) + "&integral=8&num=" + num + "&phone=" + by.getString("username") + "&title=" + LP.encode(title));
        for (int k = 1; k <= 4; k++) {
            q.append("&content").append(k).append('=').append(LP.encode(title + k));
        }
        // The API answers with the new id in data, and the stored row is returned so tests can
        // read its counts and fields.
        return server.find("redpacket", "id", api(q.toString()).getString("data"));
    }

    protected void grab(JSONObject packet, JSONObject by) {
        // The token decides whose grab this is, and a token made void by a later login is refused.
        api("robredpacket?id=" + packet.getString("id") + "&token=" + by.getString("token"));
    }

    /** Checks the four pages of a packet's screen, going on with 下一页 to the fifth. */
    protected static void pages(Activity a, String title) {
        // Page k must show the title followed by k, and the next button then moves one page on,
        // with a second of looper time so the page change finishes.
        for (int k = 1; k <= 4; k++) {
            assertTrue(shown(a).contains(title + k));
            click(a, R.id.binding_mobile_phone_number_tv);
            settle();
        }
    }

    /** Taps a tab of the main screen, then a tile on it, and runs the screen it starts. */
    protected static <T extends Activity> T tile(int tab, int tileId, Class<T> type) {
        // The tile only exists once the tab's content is shown, hence the wait before clicking it.
        MainActivity main = start(MainActivity.class);
        click(main, tab);
        waitFor(() -> main.findViewById(tileId) != null);
        click(main, tileId);
        return nextScreen(main, type);
    }

    protected static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        // Fails unless the last started intent targets this class, then runs that screen with the
        // same intent so its extras arrive.
        Intent i = next(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    /**
     * Presses the positive button of the latest alert dialog, then runs the looper so the button's
     * work finishes.
     */
    protected static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Runs a second of the main looper's clock (dialogs, pages, scrolling). */
    protected static void settle() {
        // One second of looper time lets posted and delayed work run, such as dialogs, page
        // changes and scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Joins the named fields' values with single spaces in the given order, and trim drops the
     * trailing space, so "type num" gives "1 2" for a local packet of two.
     */
    protected static String values(JSONObject o, String fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields.split(" ")) {
            sb.append(o.getString(f)).append(' ');
        }
        return sb.toString().trim();
    }

    protected static int rows(ListView lv) {
        // Header and footer views are taken off the count, so only data rows are counted.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The shown row whose texts begin with these. */
    protected static View row(ListView lv, String start) {
        // Only children laid out on screen are searched, so a row scrolled out of view is not
        // found, and the error then lists the texts that are shown.
        for (int k = 0; k < lv.getChildCount(); k++) {
            if (texts(lv.getChildAt(k)).startsWith(start)) {
                return lv.getChildAt(k);
            }
        }
        throw new AssertionError(start + " not shown in\n" + texts(lv));
    }
}
