/*
 * Pages through a red packet's content in a ViewPager of five fragments, each built from the
 * RedInfo in the "data" extra, the last being the take-apart page. Five dot views track the page:
 * onPageSelected lights the dot whose index equals the page. A next button advances one page.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.fragment.RedTakeApartFragment;
import com.lantedex.wjh.fragment.RedViewPagerFragment;
import com.lantedex.wjh.fragment.RedViewPagerFragment2;
import com.lantedex.wjh.fragment.RedViewPagerFragment3;
import com.lantedex.wjh.fragment.RedViewPagerFragment4;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆红包: 四页图文, 最后一页"拆"; 已领红包见 RedCollectViewPagerActivity
 */
public class RedViewPagerActivity extends LpBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager red_view_pager_vp_view_pager;
	private TextView[] dian;
	private List<Fragment> list = new ArrayList<Fragment>();
	RedInfo redInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redcollect_view_pager);
		// Read before initView, because initView passes redInfo to every fragment.
		redInfo = (RedInfo) getIntent().getSerializableExtra("data");
		initView();
	}

	@Override
	public void initView() {
		red_view_pager_vp_view_pager = (ViewPager) findViewById(R.id.red_view_pager_vp_view_pager);
		// Exactly five dots for five fragments; onPageSelected indexes dian by page position, so
		// changing one count needs the other changed too.
		dian = new TextView[] { (TextView) findViewById(R.id.red_view_pager_tv_dian1),
				(TextView) findViewById(R.id.red_view_pager_tv_dian2), (TextView) findViewById(R.id.red_view_pager_tv_dian3),
				(TextView) findViewById(R.id.red_view_pager_tv_dian4), (TextView) findViewById(R.id.red_view_pager_tv_dian5) };
		findViewById(R.id.red_view_pager_ll_back).setOnClickListener(this);
		findViewById(R.id.binding_mobile_phone_number_tv).setOnClickListener(this);
		// List order is page order, so the take-apart fragment added last is the final page.
		list.add(new RedViewPagerFragment(redInfo));
		list.add(new RedViewPagerFragment2(redInfo));
		list.add(new RedViewPagerFragment3(redInfo));
		list.add(new RedViewPagerFragment4(redInfo));
		list.add(new RedTakeApartFragment(redInfo));
		// The pager reads pages straight from list, so its size is the page count.
		red_view_pager_vp_view_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int pos) {
				return list.get(pos);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		red_view_pager_vp_view_pager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_view_pager_ll_back:
			finish();
			break;
		case R.id.binding_mobile_phone_number_tv:// 下一页
			// Asks for the current page plus one; on the last page ViewPager clamps the index and
			// stays there.
			red_view_pager_vp_view_pager.setCurrentItem(red_view_pager_vp_view_pager.getCurrentItem() + 1);
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dian.length; i++) {
			// Example: position 2 gives baidian to the third dot and heidian to the other four.
			dian[i].setBackgroundResource(i == position ? R.drawable.baidian : R.drawable.heidian);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
