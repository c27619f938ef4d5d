/*
 * Shows two withdrawal pages in a ViewPager, both built from the "money" extra of the launching
 * Intent, with an account label and a bank label above them. Tapping a label moves the pager and
 * restyles both labels. Swiping reaches onPageSelected, which applies the same styling, so the
 * labels follow the page however it changes. The pages live in list, which MyAdapter reads, so
 * list must be filled before setAdapter. The back row finishes the activity.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.fragment.WithdrawFragment;
import com.lantedex.wjh.fragment.WithdrawFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */
public class WithdrawActivity extends LpBaseActivity implements View.OnClickListener {
	private LinearLayout withdraw_ll_back;
	private TextView withdraw_tv_account;
	private TextView withdraw_tv_bank;
	private ViewPager viewPager;
	/**
	 * Backing store for MyAdapter: index 0 is the WithdrawFragment page and index 1 the
	 * WithdrawFragment2 page, and the position switches in this class assume exactly that order.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Built during field initialisation, so getSupportFragmentManager() is called while the
	 * activity object is being constructed, before onCreate runs.
	 */
	MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
	WithdrawFragment wFragment;
	WithdrawFragment2 fragment2;
	Intent intent;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		intent=getIntent();
		// Null when the launcher set no "money" extra; whatever value arrives is handed to both
		// fragment constructors.
		money=intent.getStringExtra("money");
		
		// Must run after money is read, because initView builds the fragments from it.
		initView();
	}

	@Override
	public void initView() {
		withdraw_ll_back = (LinearLayout) findViewById(R.id.withdraw_ll_back);
		withdraw_tv_account = (TextView) findViewById(R.id.withdraw_tv_account);
		withdraw_tv_bank = (TextView) findViewById(R.id.withdraw_tv_bank);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		withdraw_ll_back.setOnClickListener(this);
		withdraw_tv_account.setOnClickListener(this);
		withdraw_tv_bank.setOnClickListener(this);
		
		wFragment = new WithdrawFragment(money);
		fragment2 = new WithdrawFragment2(money);
		// Both pages are added before setAdapter, so getCount already returns 2 when the pager
		// first asks.
		list.add(wFragment);
		list.add(fragment2);
		viewPager.setAdapter(adapter);
		
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Same styling as onClick: position 0 gives the account label white text, position
				// 1 gives the bank label white text, and any other position changes nothing.
				switch (position) {
				case 0:
					viewPager.setCurrentItem(0);
					withdraw_tv_account.setTextColor(Color.WHITE);
					withdraw_tv_bank.setTextColor(Color.parseColor("#0099ff"));
					withdraw_tv_account.setBackgroundResource(R.drawable.tv_down_select);
					withdraw_tv_bank.setBackgroundResource(R.drawable.tv_down_no_select);
					
					
					break;
				case 1:
					
					viewPager.setCurrentItem(1);
					withdraw_tv_account.setTextColor(Color.parseColor("#0099ff"));
					withdraw_tv_bank.setTextColor(Color.WHITE);
					withdraw_tv_account.setBackgroundResource(R.drawable.tv_no_select);
					withdraw_tv_bank.setBackgroundResource(R.drawable.tv_select);
					
					
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_ll_back:
			finish();
			break;
		// Moving the pager to a different page here also triggers onPageSelected, so the labels
		// are styled twice in that case, with the same result.
		case R.id.withdraw_tv_account:
			viewPager.setCurrentItem(0);
			withdraw_tv_account.setTextColor(Color.WHITE);
			withdraw_tv_bank.setTextColor(Color.parseColor("#0099ff"));
			withdraw_tv_account.setBackgroundResource(R.drawable.tv_down_select);
			withdraw_tv_bank.setBackgroundResource(R.drawable.tv_down_no_select);

			break;
		case R.id.withdraw_tv_bank:
			viewPager.setCurrentItem(1);
			withdraw_tv_account.setTextColor(Color.parseColor("#0099ff"));
			withdraw_tv_bank.setTextColor(Color.WHITE);
			withdraw_tv_account.setBackgroundResource(R.drawable.tv_no_select);
			withdraw_tv_bank.setBackgroundResource(R.drawable.tv_select);

			break;

		default:
			break;
		}

	}

	/**
	 * Serves the fragments held in list by position, with getCount equal to list.size(), which is
	 * 2 after initView.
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
