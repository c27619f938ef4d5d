/*
 * Hosts a tab bar over a ViewPager that pages through three fragments: a main fragment, a release
 * fragment and a personal center fragment, in that order. initView looks up the views, makes this
 * activity the click listener for all five tab containers, fills the fragment list and attaches
 * the adapter, which serves fragments straight from that list. Clicks on three of the tabs move
 * the pager to index 0, 1 or 2 and restyle the icons and labels so that only the chosen tab is
 * highlighted. The other two tabs only show a short toast.
 */
package com.lantedex.wjh.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantedex.wjh.R;
import com.lantedex.wjh.fragment.MainFragment;
import com.lantedex.wjh.fragment.PersonalCenterFragment;
import com.lantedex.wjh.fragment.ReleaseFragment;
import com.lantedex.wjh.util.LP;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends LpBaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private LinearLayout tab_ll_shouye;
    private ImageView tab_iv_shouye;
    private TextView tab_tv_shouye;
    private RelativeLayout tab_ll_news;
    private ImageView tab_iv_news;
    private TextView tab_tv_news;
    private LinearLayout tab_ll_release;
    private ImageView tab_iv_release;
    private TextView tab_tv_release;
    private RelativeLayout tab_ll_friends;
    private ImageView tab_iv_friends;
    private TextView tab_tv_friends;
    private LinearLayout tab_ll_tab_my;
    private ImageView tab_iv_tab_my;
    private TextView tab_tv_tab_my;
    /**
     * Created when the activity object is constructed, before onCreate runs. It holds no fragments
     * of its own and reads the outer list on every getItem and getCount call.
     */
    MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
    MainFragment mFragment;
    PersonalCenterFragment pFragment;
    ReleaseFragment rFragment;
    /**
     * Sets the page order of the pager: index 0 is main, 1 is release and 2 is personal center.
     * The setCurrentItem indexes in onClick depend on this order.
     */
    private List<Fragment> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // initView assigns viewPager, so it must run before the keyboard call below, which is
        // passed viewPager.
        initView();
        // Asks the update SDK to check for a newer app version, with this activity as the context.
        XiaomiUpdateAgent.update(this);
        LP.closeKeyBoard(viewPager);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tab_ll_shouye = (LinearLayout) findViewById(R.id.tab_ll_shouye);
        tab_iv_shouye = (ImageView) findViewById(R.id.tab_iv_shouye);
        tab_tv_shouye = (TextView) findViewById(R.id.tab_tv_shouye);
        tab_ll_news = (RelativeLayout) findViewById(R.id.tab_ll_news);
        tab_iv_news = (ImageView) findViewById(R.id.tab_iv_news);
        tab_tv_news = (TextView) findViewById(R.id.tab_tv_news);
        tab_ll_release = (LinearLayout) findViewById(R.id.tab_ll_release);
        tab_iv_release = (ImageView) findViewById(R.id.tab_iv_release);
        tab_tv_release = (TextView) findViewById(R.id.tab_tv_release);
        tab_ll_friends = (RelativeLayout) findViewById(R.id.tab_ll_friends);
        tab_iv_friends = (ImageView) findViewById(R.id.tab_iv_friends);
        tab_tv_friends = (TextView) findViewById(R.id.tab_tv_friends);
        tab_ll_tab_my = (LinearLayout) findViewById(R.id.tab_ll_tab_my);
        tab_iv_tab_my = (ImageView) findViewById(R.id.tab_iv_tab_my);
        tab_tv_tab_my = (TextView) findViewById(R.id.tab_tv_tab_my);


        tab_ll_shouye.setOnClickListener(this);
        tab_ll_news.setOnClickListener(this);
        tab_ll_release.setOnClickListener(this);
        tab_ll_friends.setOnClickListener(this);
        // All five containers share one listener, and onClick tells them apart by view id.
        tab_ll_tab_my.setOnClickListener(this);

        mFragment = new MainFragment();
        pFragment = new PersonalCenterFragment();
        rFragment = new ReleaseFragment();
        // The order of these adds fixes the page indexes. Because rFragment is added second, the
        // release tab selects page 1 and the personal tab selects page 2.
        list.add(mFragment);
        list.add(rFragment);
        list.add(pFragment);
        // The adapter is attached only after the list is filled, so getCount already reports 3 on
        // the first layout.
        viewPager.setAdapter(adapter);
        // Registered with empty callbacks, so tab icons and text colours are set only in onClick.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch that changes the page restyles all three pageable tabs. The chosen tab gets
        // its _lan icon and #34a3c3 text, and the other two get their plain icon and #a2a2a4 text.
        // For example, tapping the personal tab selects page 2 and sets the home and release
        // labels back to #a2a2a4.
        if (v.getId() == R.id.tab_ll_shouye) {
            viewPager.setCurrentItem(0);
            tab_iv_shouye.setImageResource(R.drawable.shouye_lan);
            tab_iv_release.setImageResource(R.drawable.fabu);
            tab_iv_tab_my.setImageResource(R.drawable.gerenzhongxin);
            tab_tv_shouye.setTextColor(Color.parseColor("#34a3c3"));
            tab_tv_release.setTextColor(Color.parseColor("#a2a2a4"));
            tab_tv_tab_my.setTextColor(Color.parseColor("#a2a2a4"));
        } else if (v.getId() == R.id.tab_ll_news) {
            // The news and friends tabs change neither the page nor the styling; they only show a
            // short toast.
            Toast.makeText(MainActivity.this, "正在开发", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.tab_ll_release) {
            viewPager.setCurrentItem(1);
            tab_iv_shouye.setImageResource(R.drawable.shouye);
            tab_iv_release.setImageResource(R.drawable.fabu_lan);
            tab_iv_tab_my.setImageResource(R.drawable.gerenzhongxin);
            tab_tv_shouye.setTextColor(Color.parseColor("#a2a2a4"));
            tab_tv_release.setTextColor(Color.parseColor("#34a3c3"));
            tab_tv_tab_my.setTextColor(Color.parseColor("#a2a2a4"));
        } else if (v.getId() == R.id.tab_ll_friends) {
            Toast.makeText(MainActivity.this, "正在开发", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.tab_ll_tab_my) {
            viewPager.setCurrentItem(2);
            tab_iv_shouye.setImageResource(R.drawable.shouye);
            tab_iv_release.setImageResource(R.drawable.fabu);
            tab_iv_tab_my.setImageResource(R.drawable.gerenzhongxin_lan);
            tab_tv_shouye.setTextColor(Color.parseColor("#a2a2a4"));
            tab_tv_release.setTextColor(Color.parseColor("#a2a2a4"));
            tab_tv_tab_my.setTextColor(Color.parseColor("#34a3c3"));
        }
    }

    /**
     * Serves pages by index straight from the outer list. As a state pager adapter it can drop
     * off-screen fragments and call getItem again later, and each such call returns the same
     * instance held in the list.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
