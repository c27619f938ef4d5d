/*
 * Logs a new user in and checks the tabbed main screen. The pager holds three pages backed by the
 * named fragments, and five tab labels are shown. Three tabs move the pager, while the news and
 * friends tabs only show a toast and leave the page as it is.
 */
package com.lantedex.wjh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MainActivity;
import com.lantedex.wjh.fragment.MainFragment;
import com.lantedex.wjh.fragment.PersonalCenterFragment;
import com.lantedex.wjh.fragment.ReleaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A logged-in user gets the tabbed main screen. */
public class AppStartTest extends AppTestBase {

    @Test
    public void loggedInUserGetsTheTabs() {
        loginNewUser("13800000001", "");
        // MainhxActivity is assigned to a MainActivity variable, so it extends MainActivity and
        // has its pager and adapter.
        MainActivity tabs = start(MainhxActivity.class);
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        Class<?>[] pages = {MainFragment.class, ReleaseFragment.class, PersonalCenterFragment.class};
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(pages[i], ((MainActivity.MyAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // The tab labels are the last texts in view order.
        assertTrue(texts(tabs.getWindow().getDecorView()).endsWith("首页\n消息\n发布\n好友\n我的\n"));
        assertEquals(0, pager.getCurrentItem());
        // Pairs of tab id and the page index that tab should show, visited in the order 2, 1, 0.
        int[][] switches = {{R.id.tab_ll_tab_my, 2}, {R.id.tab_ll_release, 1}, {R.id.tab_ll_shouye, 0}};
        for (int[] s : switches) {
            click(tabs, s[0]);
            assertEquals(s[1], pager.getCurrentItem());
        }
        for (int tab : new int[]{R.id.tab_ll_news, R.id.tab_ll_friends}) {
            // The count taken before the tap proves each tap shows exactly one toast.
            int shown = ShadowToast.shownToastCount();
            click(tabs, tab);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("正在开发", ShadowToast.getTextOfLatestToast());
            // The last switch left the pager on page 0, and these tabs must not move it.
            assertEquals(0, pager.getCurrentItem());
        }
    }
}
