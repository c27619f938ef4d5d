/*
 * Pages through five fragments that all share the RedInfo passed in the "data" extra, with five
 * dot views marking the current page and a text view that steps forward one page. The pager's list
 * and adapter are field initializers, so they exist before onCreate runs. initView must fill the
 * list before handing the adapter to the ViewPager. The inx field is shared: onPageSelected stores
 * every selected position in it, and nextPage reads and increments it, so swipes and button taps
 * stay in step.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.fragment.RedCollectTakeApartFragment;
import com.lantedex.wjh.fragment.RedViewPagerFragment;
import com.lantedex.wjh.fragment.RedViewPagerFragment2;
import com.lantedex.wjh.fragment.RedViewPagerFragment3;
import com.lantedex.wjh.fragment.RedViewPagerFragment4;

import java.util.ArrayList;
import java.util.List;

public class RedCollectViewPagerActivity extends LpBaseActivity implements
		View.OnClickListener ,ViewPager.OnPageChangeListener {
	private LinearLayout red_view_pager_ll_back;
	private ViewPager red_view_pager_vp_view_pager;
	private TextView red_view_pager_tv_dian1;
	private TextView red_view_pager_tv_dian2;
	private TextView red_view_pager_tv_dian3;
	private TextView red_view_pager_tv_dian4;
	private TextView red_view_pager_tv_dian5;
	private BindingMobilePhoneActivity.MyThread mythread = null;
	private TextView binding_mobile_phone_number_tv;
	/**
	 * Current page index, from 0 to 4 while the pager stays on one of the five pages.
	 */
	private int inx=0;
	RedInfo redInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redcollect_view_pager);

		// If the extra is absent, getSerializableExtra returns null, and that null is passed to
		// every fragment.
		redInfo= (RedInfo) getIntent().getSerializableExtra("data");
		initView();
	}

	@Override
	public void initView() {
		red_view_pager_ll_back = (LinearLayout) findViewById(R.id.red_view_pager_ll_back);
		red_view_pager_vp_view_pager = (ViewPager) findViewById(R.id.red_view_pager_vp_view_pager);
		red_view_pager_tv_dian1 = (TextView) findViewById(R.id.red_view_pager_tv_dian1);
		red_view_pager_tv_dian2 = (TextView) findViewById(R.id.red_view_pager_tv_dian2);
		red_view_pager_tv_dian3 = (TextView) findViewById(R.id.red_view_pager_tv_dian3);
		red_view_pager_tv_dian4 = (TextView) findViewById(R.id.red_view_pager_tv_dian4);
		red_view_pager_tv_dian5 = (TextView) findViewById(R.id.red_view_pager_tv_dian5);
		binding_mobile_phone_number_tv=(TextView) findViewById(R.id.binding_mobile_phone_number_tv);
		red_view_pager_ll_back.setOnClickListener(this);

		// The order in which the fragments are added to list sets the page order. Positions 0 to 3
		// hold the RedViewPagerFragment variants and position 4 holds the take-apart fragment.
		viewPagerFragment = new RedViewPagerFragment(redInfo);

		viewPagerFragment2 = new RedViewPagerFragment2(redInfo);
		viewPagerFragment3 = new RedViewPagerFragment3(redInfo);
		viewPagerFragment4 = new RedViewPagerFragment4(redInfo);

		takeApartFragment = new RedCollectTakeApartFragment(redInfo);
		binding_mobile_phone_number_tv.setOnClickListener(this);
		list.add(viewPagerFragment);
		list.add(viewPagerFragment2);
		list.add(viewPagerFragment3);
		list.add(viewPagerFragment4);
		list.add(takeApartFragment);

		// This comes after the list is filled because the adapter's getCount and getItem read list
		// directly.
		red_view_pager_vp_view_pager.setAdapter(adapter);
		red_view_pager_vp_view_pager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_view_pager_ll_back:
			finish();
			break;
		case R.id.binding_mobile_phone_number_tv:
			// Passes the shared index, so a tap always moves one page past the page last reported
			// by onPageSelected.
			nextPage(inx);
			break;
		default:
			break;
		}
	}
	RedViewPagerFragment viewPagerFragment;
	RedViewPagerFragment2 viewPagerFragment2;
	RedViewPagerFragment3 viewPagerFragment3;
	RedViewPagerFragment4 viewPagerFragment4;
	RedCollectTakeApartFragment takeApartFragment;
	/**
	 * Holds the page fragments by position; MyAdapter serves these same instances and never
	 * creates new ones.
	 */
	private List<Fragment> list=new ArrayList<Fragment>();
	/**
	 * Created at construction time, before onCreate, and used by initView.
	 */
	MyAdapter adapter =new MyAdapter(getSupportFragmentManager());
	/**
	 * A FragmentStatePagerAdapter that returns the prebuilt fragment at each position and takes
	 * its page count from the list size.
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
	// advances the pager by one page from the given index
	public void nextPage(int index){
		// All five cases do the same thing and any other index does nothing. For example, from
		// page 2, inx becomes 3, the pager moves to position 3, and onPageSelected then sets inx
		// to 3 again.
		switch (index){
			case 0 :
				inx++;
				red_view_pager_vp_view_pager.setCurrentItem(inx);
				break;
			case 1:
				inx++;
				red_view_pager_vp_view_pager.setCurrentItem(inx);
				break;
			case 2 :
				inx++;
				red_view_pager_vp_view_pager.setCurrentItem(inx);
				break;
			case 3:
				inx++;
				red_view_pager_vp_view_pager.setCurrentItem(inx);
				break;
			case 4 :
				inx++;
				red_view_pager_vp_view_pager.setCurrentItem(inx);
				break;
		}
	}
	/**
	 * This empty method is required by ViewPager.OnPageChangeListener; scroll progress does not
	 * affect the dots.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Storing the position keeps the button's next step correct after a swipe.
		this.inx=position;
		switch (position) {
		// Exactly one dot gets baidian and the other four get heidian; for example, position 2
		// marks the third dot.
		case 0:
			red_view_pager_tv_dian1.setBackgroundResource(R.drawable.baidian);
			red_view_pager_tv_dian2.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian3.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian4.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian5.setBackgroundResource(R.drawable.heidian);

			break;
		case 1:
			red_view_pager_tv_dian1.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian2.setBackgroundResource(R.drawable.baidian);
			red_view_pager_tv_dian3.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian4.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian5.setBackgroundResource(R.drawable.heidian);
			break;
		case 2:
			red_view_pager_tv_dian1.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian2.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian3.setBackgroundResource(R.drawable.baidian);
			red_view_pager_tv_dian4.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian5.setBackgroundResource(R.drawable.heidian);
			break;
		case 3:
			red_view_pager_tv_dian1.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian2.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian3.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian4.setBackgroundResource(R.drawable.baidian);
			red_view_pager_tv_dian5.setBackgroundResource(R.drawable.heidian);
			break;
		case 4:
			red_view_pager_tv_dian1.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian2.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian3.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian4.setBackgroundResource(R.drawable.heidian);
			red_view_pager_tv_dian5.setBackgroundResource(R.drawable.baidian);
			break;
		default:
			break;
		}
	}

	/**
	 * This empty method is required by the listener interface.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
