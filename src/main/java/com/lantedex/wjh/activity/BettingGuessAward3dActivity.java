/*
 * Lets the user pick one digit from 0 to 9 in each of three rows (hundreds, tens, units) and
 * submit the pick against a prize passed in as intent extras. Each row has its own listener class
 * that keeps at most one box checked and copies the chosen digit into a TextView. submit reads
 * those TextViews rather than the boxes. It runs only after a confirmation dialog and only when
 * all three rows have a selection. On a resp_code of "0" the screen finishes; otherwise the
 * server's message is shown.
 */
package com.lantedex.wjh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.FlowLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.URLEncoder;
import java.util.Random;

public class BettingGuessAward3dActivity extends LpBaseActivity implements
		View.OnClickListener {

	private Prizes p;
	private LinearLayout betting_guess_award_ll_back;
	private FlowLayout flow_layout_blue,flow_layout_blue_shi,flow_layout_blue_ge;
	private View tv_randomnum, tv_submit;
	/**
	 * Box i is labelled with the digit i, so the array index equals the digit the box shows.
	 */
	private CheckBox[] blues = new CheckBox[10];
	private CheckBox[] blues_shi = new CheckBox[10];
	private CheckBox[] blues_ge = new CheckBox[10];
	private CheckBox m_cb_select_blue,m_cb_select_blue_shi,m_cb_select_blue_ge;
	private TextView betting_guess_award_tv_bai,betting_guess_award_tv_shi,betting_guess_award_tv_ge;
	private String prize_id;
	private String prize_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betting_guess_award_3d);
		// These extras are read before initView and used only in submit. A null prize_name makes
		// URLEncoder.encode throw there, and the catch in submit reports that as a submit failure.
		Intent intent=getIntent();
		prize_name=intent.getStringExtra("prize_name");
		prize_id=intent.getStringExtra("prize_id");
		initView();
	}

	@Override
	public void initView() {
		betting_guess_award_ll_back = (LinearLayout) findViewById(R.id.betting_guess_award_ll_back1);
		betting_guess_award_ll_back.setOnClickListener(this);
		betting_guess_award_tv_bai=(TextView) findViewById(R.id.betting_guess_award_tv_bai);
		betting_guess_award_tv_shi=(TextView) findViewById(R.id.betting_guess_award_tv_shi);
		betting_guess_award_tv_ge=(TextView) findViewById(R.id.betting_guess_award_tv_ge);
		flow_layout_blue = (FlowLayout) findViewById(R.id.flow_layout_blue);
		flow_layout_blue_shi = (FlowLayout) findViewById(R.id.flow_layout_blue_shi);
		flow_layout_blue_ge = (FlowLayout) findViewById(R.id.flow_layout_blue_ge);
		tv_randomnum = findViewById(R.id.activity_betting_guess_award_tv_randomnum);
		tv_submit = findViewById(R.id.activity_betting_guess_award_tv_submit);
		tv_submit.setOnClickListener(this);
		tv_randomnum.setOnClickListener(this);

		// One listener instance is shared by all ten boxes of a row, and each row gets its own
		// class, so each row tracks its own single selection.
		BlueCheckedListener bcl = new BlueCheckedListener();
		for (int i = 0; i < 10; i++) {
			CheckBox cb = (CheckBox) View.inflate(this,
					R.layout.item_red_lottery, null);
			cb.setText((i) + "");
			cb.setOnCheckedChangeListener(bcl);
			int px = LP.dip2px(this, 30.0F);
			cb.setLayoutParams(new ViewGroup.LayoutParams(px, px));
			flow_layout_blue.addView(cb);
			blues[i] = cb;
		}
		BlueCheckedListeners bc2 =new BlueCheckedListeners();
		for (int i = 0; i < 10; i++) {
			CheckBox cb = (CheckBox) View.inflate(this,
					R.layout.item_red_lottery, null);
			cb.setText((i) + "");
			cb.setOnCheckedChangeListener(bc2);
			int px = LP.dip2px(this, 30.0F);
			cb.setLayoutParams(new ViewGroup.LayoutParams(px, px));
			flow_layout_blue_shi.addView(cb);
			blues_shi[i] = cb;
		}
		BlueCheckedListenerg bc3 =new BlueCheckedListenerg();
		for (int i = 0; i < 10; i++) {
			CheckBox cb = (CheckBox) View.inflate(this,
					R.layout.item_red_lottery, null);
			cb.setText((i) + "");
			cb.setOnCheckedChangeListener(bc3);
			int px = LP.dip2px(this, 30.0F);
			cb.setLayoutParams(new ViewGroup.LayoutParams(px, px));
			flow_layout_blue_ge.addView(cb);
			blues_ge[i] = cb;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.betting_guess_award_ll_back1:
			finish();
			break;
		case R.id.activity_betting_guess_award_tv_randomnum:
			random_number();
			break;
		case R.id.activity_betting_guess_award_tv_submit:
				// submit is reached only through the dialog's confirm button; no handler is passed
				// for the other choice.
				LP.confirm(this, "猜奖将会消耗您2积分？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						submit();
					}
				}, null);
			break;
		}
	}

	private void submit() {
			// The rows are checked in order: hundreds, then tens, then units. Only the first
			// missing row is reported, and nothing is sent.
			if(m_cb_select_blue==null) {
				LP.tosat("请选择1个百位球");
				}else if(m_cb_select_blue_shi==null) {
					LP.tosat("请选择1个十位球");
					}else if(m_cb_select_blue_ge==null) {
						LP.tosat("请选择1个个位球");
					}else {
						try {
							// The digits come from the three TextViews, joined with commas; picks
							// of 3, 0 and 7 give "3,0,7".
							String redball=betting_guess_award_tv_bai.getText().toString()+","+betting_guess_award_tv_shi.getText().toString()+","+betting_guess_award_tv_ge.getText().toString();
							// The dialog is shown before the request, and both callbacks close it.
							LP.showLoadingDialog(this, "正在提交数据....");
							String param = "?user_id=" + LP.USERID + "&prize_id=" + prize_id + "&prize_name=" + URLEncoder.encode(prize_name, "UTF-8") + "&redball=" + redball;
							LP.get("https://service.example/app/buylottery3d" + param,
							new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											try {
												JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
												// resp_code is compared as the string "0". Any other
												// value shows the "message" field, and a parse error
												// is caught and reported the same way.
												if ("0".equals(jsonObject.getString("resp_code"))) {
													LP.tosat("提交成功");
													finish();
												} else {
													String msg = jsonObject.getString("message");
													LP.tosat("提交失败!" + msg);
												}
											} catch (Exception e) {
												LP.tosat("提交失败!"+e.toString());
											}
											// This runs after the try/catch, so the dialog closes
											// whether parsing succeeded or not.
											LP.closeLoadingDialog();
										}
										@Override
										public void onFailure(HttpException error,
												String msg) {
											LP.closeLoadingDialog();
											LP.tosat("提交失败!" + msg);
										}
							});

					}catch(Exception e){
						e.printStackTrace();
						LP.tosat("提交失败!"+e.toString());
						}
					}

	}

	/**
	 * Requires all three selections to be non-null. random_number ensures this by checking a box
	 * in every row before calling it.
	 */
	private void setH() {
		betting_guess_award_tv_bai.setText(m_cb_select_blue.getText().toString());
		betting_guess_award_tv_shi.setText(m_cb_select_blue_shi.getText().toString());
		betting_guess_award_tv_ge.setText(m_cb_select_blue_ge.getText().toString());
	}

	/**
	 * For each row it checks a random index from 0 to 9, and the row listener swaps the selection.
	 * An index of 4 in the first row checks box "4" and the hundreds TextView shows "4". Checking
	 * a box that is already checked fires no change, so the selection stays valid.
	 */
	private void random_number() {
		Random r = new Random();
			int r_num = r.nextInt(blues.length);
			blues[r_num].setChecked(true);
		
			int r_nums = r.nextInt(blues_shi.length);
			blues_shi[r_nums].setChecked(true);
		
			int r_numg = r.nextInt(blues_ge.length);
			blues_ge[r_numg].setChecked(true);
		setH();
	}

	/**
	 * Keeps a single hundreds selection.
	 */
	class BlueCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The previous box is unchecked before the new one is stored. Its uncheck callback
				// sets the field to null, and the assignment below must come after that or the new
				// selection would be cleared.
				if (m_cb_select_blue != null) {
					m_cb_select_blue.setChecked(false);
				}
				m_cb_select_blue = (CheckBox) buttonView;
				betting_guess_award_tv_bai.setText(m_cb_select_blue.getText().toString());
			} else {
				// The TextView keeps the old digit when the user unchecks the box, but submit
				// still asks for this row because the field is now null.
				m_cb_select_blue = null;
			}
		}
	}
	/**
	 * Same single-selection logic as BlueCheckedListener, for the tens row and its TextView.
	 */
	class BlueCheckedListeners implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (m_cb_select_blue_shi != null) {
					m_cb_select_blue_shi.setChecked(false);
				}
				m_cb_select_blue_shi = (CheckBox) buttonView;
				betting_guess_award_tv_shi.setText(m_cb_select_blue_shi.getText().toString());
			} else {
				m_cb_select_blue_shi = null;
			}
		}
	}
	
	/**
	 * Same single-selection logic, for the units row and its TextView.
	 */
	class BlueCheckedListenerg implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (m_cb_select_blue_ge != null) {
					m_cb_select_blue_ge.setChecked(false);
				}
				m_cb_select_blue_ge = (CheckBox) buttonView;
				betting_guess_award_tv_ge.setText(m_cb_select_blue_ge.getText().toString());
			} else {
				m_cb_select_blue_ge = null;
			}
		}
	}
	
}
