/*
 * Lets the user pick six of 33 numbered boxes (labelled 1 to 33) and one of 16 (labelled 1 to 16),
 * then submit the pick for the Prizes object received as the "data" extra. Checked labels of the
 * first group are kept in a TreeSet capped at six by RedCheckedListener. BlueCheckedListener keeps
 * one box of the second group at a time. submit joins the set with commas and sends it with the
 * token, user id, second-group number and prize fields. A "0" resp_code finishes the screen.
 */
package com.lantedex.wjh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import java.util.Set;
import java.util.TreeSet;

public class BettingGuessAwardActivity extends LpBaseActivity implements
		View.OnClickListener {

	private Prizes p;
	private ListView action_lv_lv1;
	private LinearLayout betting_guess_award_ll_back;
	private FlowLayout flow_layout_red, flow_layout_blue;
	private View tv_randomnum, tv_submit;
	/**
	 * The labels are Strings, so the TreeSet orders them lexicographically: {"2","10","33"}
	 * iterates as "10","2","33", and the joined value keeps that order.
	 */
	private Set<String> m_red_set;
	private CheckBox[] reds = new CheckBox[33];
	private CheckBox[] blues = new CheckBox[16];
	private CheckBox m_cb_select_blue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betting_guess_award);
		initView();
		try {
			// initView has already run, so the views exist even when the screen finishes here. A
			// failed cast lands in the catch and takes the same path as a null extra.
			this.p=(Prizes)this.getIntent().getSerializableExtra("data");
			if(this.p==null) {
				finish();
				LP.tosat("参数异常!");
			}
		} catch (Exception e) {
			finish();
			LP.tosat("参数异常!");
		}
	}

	@Override
	public void initView() {
		// The set is created before the boxes so their listeners can use it from the first check.
		m_red_set=new TreeSet<>();
		betting_guess_award_ll_back = (LinearLayout) findViewById(R.id.betting_guess_award_ll_back1);
		betting_guess_award_ll_back.setOnClickListener(this);
		flow_layout_red = (FlowLayout) findViewById(R.id.flow_layout_red);
		flow_layout_blue = (FlowLayout) findViewById(R.id.flow_layout_blue);
		tv_randomnum = findViewById(R.id.activity_betting_guess_award_tv_randomnum);
		tv_submit = findViewById(R.id.activity_betting_guess_award_tv_submit);
		tv_submit.setOnClickListener(this);
		tv_randomnum.setOnClickListener(this);

		RedCheckedListener rcl = new RedCheckedListener();
		BlueCheckedListener bcl = new BlueCheckedListener();
		// Index i holds the box labelled i + 1.
		for (int i = 0; i < 33; i++) {
			CheckBox cb = (CheckBox) View.inflate(this,
					R.layout.item_red_lottery, null);
			cb.setText((i + 1) + "");
			cb.setOnCheckedChangeListener(rcl);
			int px = LP.dip2px(this, 30.0F);
			cb.setLayoutParams(new ViewGroup.LayoutParams(px, px));
			flow_layout_red.addView(cb);
			reds[i] = cb;
		}
		for (int i = 1; i <= 16; i++) {
			CheckBox cb = (CheckBox) View.inflate(this,
					R.layout.item_blue_lottery, null);
			cb.setText(i + "");
			cb.setOnCheckedChangeListener(bcl);
			int px = LP.dip2px(this, 30.0F);
			cb.setLayoutParams(new ViewGroup.LayoutParams(px, px));
			flow_layout_blue.addView(cb);
			blues[i - 1] = cb;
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
				LP.confirm(this, "猜奖将会消耗您5积分？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						submit();
					}
				}, null);
			break;
		}
	}

	private void submit() {
			// The listener caps the set at six, so this check passes only with exactly six
			// numbers.
			if(m_red_set.size()<6) {
			LP.tosat("请选择6个红球号码");
			}else if(m_cb_select_blue==null) {
				LP.tosat("请选择1个蓝球号码");
				}else {
					try {
						String blue=m_cb_select_blue.getText().toString().trim();
						StringBuffer sb=new StringBuffer();
						for (String s : m_red_set) {
							sb.append(s+",");
						}
						// This drops the trailing comma: "3,7,12," becomes "3,7,12". The set is
						// never empty here.
						String red=sb.toString().substring(0, sb.toString().length()-1);
						LP.showLoadingDialog(this, "正在提交数据....");
						// The joined red value and the prize name are URL-encoded; the blue number
						// is sent as its plain label.
						String param="?token="+LP.TOKEN+"&user_id="+LP.USERID+"&blueball="+blue+"&redball="+URLEncoder.encode(red, "UTF-8")+
								"&prize_id="+p.getId()+"&prize_name="+URLEncoder.encode(p.getPrizename(),"UTF-8");
						LP.get("https://service.example/app/buylottery"+param, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject=JSONObject.parseObject(responseInfo.result);
								if("0".equals(jsonObject.getString("resp_code"))) {
									LP.tosat("提交成功");
									finish();
								}else {
									String msg=jsonObject.getString("message");
									LP.tosat("提交失败!"+msg);
								}
							} catch (Exception e) {
								LP.tosat("提交失败!"+e.toString());
							}
							LP.closeLoadingDialog();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LP.closeLoadingDialog();
								LP.tosat("提交失败!"+msg);
							}
						});
						
					}catch(Exception e){
						e.printStackTrace();
						LP.tosat("提交失败!"+e.toString());
					}
}
	}

	private void random_number() {
		// This starts the loop from an empty set. Checking an already checked box fires no change,
		// so a repeated index does not grow the set and the loop draws again.
		clearRedAndBlue();
		Random r = new Random();
		while (m_red_set.size() < 6) {
			int r_num = r.nextInt(reds.length);
			reds[r_num].setChecked(true);
			System.out.println(r_num);
		}
		System.out.println(m_red_set.toString());
		int r_num = r.nextInt(blues.length);
		blues[r_num].setChecked(true);
	}

	private void clearRedAndBlue() {
		// Unchecking each box afterwards calls remove on labels that are already gone, which has
		// no effect.
		m_red_set.clear();
		for (CheckBox cb : reds) {
			cb.setChecked(false);
		}
		// Unchecking goes through BlueCheckedListener, which resets m_cb_select_blue to null.
		if (m_cb_select_blue != null) {
			m_cb_select_blue.setChecked(false);
		}

	}

	class RedCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// A seventh check is undone at once. The resulting uncheck callback removes a
				// label that was never added, so the set stays at six.
				if (m_red_set.size() >= 6) {
					// 当前数 == 最大数字
					buttonView.setChecked(false);
					LP.tosat("最多选择6个红球");
				} else {
					m_red_set.add(buttonView.getText().toString());
				}
			} else {
				m_red_set.remove(buttonView.getText().toString());
			}
		}
	}
	class BlueCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The old box is unchecked before the new one is stored, because its callback sets
				// the field to null.
				if (m_cb_select_blue != null) {
					// 取消选择
					m_cb_select_blue.setChecked(false);
				}
				m_cb_select_blue = (CheckBox) buttonView;
			} else {
				m_cb_select_blue = null;
			}
		}

	}
}
