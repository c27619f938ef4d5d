/*
 * Shared helpers for the team tests, on top of AppTestBase. chain builds a referral line of
 * registered users, text reads a TextView, login signs in through LoginActivity, and pull performs
 * the gesture that makes a pull-to-refresh list reload.
 */
package com.lantedex.wjh.team;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.LoginActivity;

/** Team screens: users registered on the server under a referrer, and the gestures of the pull-to-refresh lists. */
public abstract class TeamTestBase extends AppTestBase {

    /** A chain of users under the referrer, each recruited by the one before. */
    protected void chain(String referrer, String prefix, int count) {
        for (int i = 1; i <= count; i++) {
            // The phone is the prefix plus a two-digit index, so chain(x, "132000000", 3)
            // registers 13200000001 under x, then 13200000002 under 13200000001, then 13200000003
            // under 13200000002.
            String phone = prefix + String.format("%02d", i);
            register(phone, referrer);
            referrer = phone;
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs a registered user in on the login screen. */
    protected static void login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, phone);
        // Every user logged in here is assumed to have the password secret1.
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        // The login screen finishes only after a successful login, so callers can open the next
        // screen as that user.
        waitFor(login::isFinishing);
    }

    /** Scrolls the list back to its top, pulls it down past its header and lets go. */
    protected static void pull(PullToRefreshListView list) {
        ListView v = list.getRefreshableView();
        // The list is scrolled up by its height at most 10 times, because the pull only starts a
        // refresh while the list shows its first row.
        for (int i = 0; i < 10 && v.getFirstVisiblePosition() > 0; i++) {
            v.scrollListBy(-v.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and x = 50. The pointer goes down at y 10 and moves to
        // 40, 60 and then 700, far beyond the header's height, so lifting it at 700 starts a
        // refresh; each event is recycled after dispatch.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 50, m[1], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
