/*
 * Shows one RedInfo's sender, title, integral and phone, and claims it when the take-apart button
 * is tapped. The claim is a GET carrying the red info id, LP.TOKEN and LP.USERID. On a "0"
 * resp_code it opens a full-screen popup and starts a MyThread countdown; other codes only show a
 * toast. When the countdown ends, the thread posts back to the UI thread to swap the two layouts,
 * dismiss the popup and finish the host activity.
 */
package com.lantedex.wjh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

@SuppressLint("ValidFragment")
public class RedCollectTakeApartFragment extends Fragment implements
		View.OnClickListener {
	private ImageView face, face2;
	private TextView name, title, take_apart, send_out_name, title2, integral; // 发布者名称、红包标题、拆开红包按钮、拆开后的发布者名称、拆开后的标题、拆开后的积分
	private PopupWindow window = null;
	/**
	 * Countdown length in seconds. MyThread decrements it and resets it to 3 once it finishes.
	 */
	private int secondsLeft = 3;
	private String reCode;
	private LinearLayout fragment_redtake_apart, fragment_redtake_apart_ll_all,
			fragment_redtake_apart_ll_all2;
	RedInfo rInfo;
	LayoutInflater inflaters;
	private TextView fragment_red_take_apart_tv_take_phone;

	/**
	 * No-argument constructor used when the system re-creates the fragment; it relies on the
	 * arguments bundle saved earlier.
	 */
	public RedCollectTakeApartFragment() {
	}

	@SuppressLint("ValidFragment")
	public RedCollectTakeApartFragment(RedInfo redInfo) {
		this.rInfo = redInfo;
		this.mContext = getActivity();
		// Stores the RedInfo under "data", the same key onCreateView reads, so the data survives
		// re-creation.
		Bundle args = new Bundle();
		args.putSerializable("data", redInfo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads from the arguments rather than the constructor field, so this also works after
		// re-creation. RedInfo must therefore stay Serializable.
		rInfo = (RedInfo) getArguments().getSerializable("data");
		View view = inflater.inflate(R.layout.fragment_redcollect_take_apart,
				container, false);
		face = (ImageView) view
				.findViewById(R.id.fragment_red_take_apart_iv_face);
		name = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_name);
		title = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_title);
		take_apart = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_take_apart);
		face2 = (ImageView) view
				.findViewById(R.id.fragment_red_take_apart_iv_face2);
		send_out_name = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_send_out_name);
		title2 = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_title2);
		integral = (TextView) view
				.findViewById(R.id.fragment_red_take_apart_tv_integral);
		fragment_redtake_apart = (LinearLayout) view
				.findViewById(R.id.fragment_redtake_apart);
		fragment_redtake_apart_ll_all2 = (LinearLayout) view
				.findViewById(R.id.fragment_redtake_apart_ll_all2);
		fragment_redtake_apart_ll_all = (LinearLayout) view
				.findViewById(R.id.fragment_redtake_apart_ll_all);
		fragment_red_take_apart_tv_take_phone = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_take_phone);

		take_apart.setOnClickListener(this);
		// Kept so the network callback can inflate the popup layout later.
		inflaters = inflater;
		LP.imageDisplay(face, "https://wjh.example/wjh/" + rInfo.getIcon());
		name.setText(rInfo.getName());
		send_out_name.setText(rInfo.getName());
		title.setText(rInfo.getTitle());
		title2.setText(rInfo.getTitle());
		integral.setText(rInfo.getIntegral() + "");
		// An empty phone clears the label instead of showing only the prefix.
		if (TextUtils.isEmpty(rInfo.getPhone())) {
			fragment_red_take_apart_tv_take_phone.setText("");
		} else {
			fragment_red_take_apart_tv_take_phone.setText("联系电话:" + rInfo.getPhone());
		}
		LP.imageDisplay(face2, "https://wjh.example/wjh/" + rInfo.getIcon());
		// Overwrites the getName() text set earlier, so this view ends up showing the username.
		send_out_name.setText(rInfo.getUsername());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_red_take_apart_tv_take_apart:
			String url = "https://wjh.example/wjh/robredpacket?id=" + rInfo.getId() + "&token="
					+ LP.TOKEN + "&user_id=" + LP.USERID;
			LP.get(url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject resultobj = LP.jsonObject(responseInfo.result);
						// With fastjson a missing resp_code gives null, so equals throws and the
						// catch shows the same network-error toast as a failed request. Codes
						// other than 0 to 3 show nothing.
						reCode = resultobj.getString("resp_code");
						if (reCode.equals("0")) {// 获取成功
							// 弹出popwindow
							View view = inflaters.inflate(R.layout.popwindow_red,
									null);
							// Full screen and focusable, anchored to the root layout at the
							// centre.
							window = new PopupWindow(view,
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							window.setFocusable(true);
							window.setBackgroundDrawable(new BitmapDrawable()); // 不添加背景可能会无法点外部取消
							window.showAtLocation(fragment_redtake_apart,
									Gravity.CENTER, 0, 0);

							TextView popwindow_red_tv_name = (TextView) view
									.findViewById(R.id.popwindow_red_tv_name);
							TextView popwindow_red_tv_integral = (TextView) view
									.findViewById(R.id.popwindow_red_tv_integral);
							popwindow_red_tv_name.setText("");
							popwindow_red_tv_integral.setText(rInfo.getIntegral() + "");
							// Every successful claim starts a new thread; the field keeps only the
							// latest one.
							mythread = new MyThread();
							mythread.start(); // 启动倒计时线程
						} else if (reCode.equals("1")) { // 未获取成功
							LP.tosat("获取红包失败，请检查网络");
						} else if (reCode.equals("2")) { // 已经抢过
							LP.tosat("您已经抢过该红包");
						} else if (reCode.equals("3")){ // 被抢光
							LP.tosat("该红包已经被抢光");
						}
					} catch (Exception e) {
						LP.tosat("网络异常");
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(HttpException error, String message) {
					LP.tosat("网络异常");
				}
			});

			break;
		default:
			break;
		}
	}

	int mcount = 0;
	private MyThread mythread = null;
	boolean isRun = true;
	/**
	 * Created during field setup, so its messages run on the main thread. It only stores the
	 * latest remaining-second count in mcount.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mcount = msg.arg1;
		};

	};

	class MyThread extends Thread {

		@Override
		public void run() {

			try {
				// Decrements, sleeps one second, then reports, so starting from 3 it sends 2, 1
				// and 0 about a second apart. isRun, when false, ends the loop early.
				while (secondsLeft > 0 && isRun) {
					secondsLeft--;
					Thread.sleep(1000);
					Message msg = handler.obtainMessage();
					msg.arg1 = secondsLeft;
					handler.sendMessage(msg);// 把剩余秒数发给Handler
				}
				// Views may only be changed on the UI thread, so the final layout swap is posted
				// to one of them.
				fragment_redtake_apart_ll_all2.post(new Runnable() {// 倒计时结束
					@Override
					public void run() {
						fragment_redtake_apart_ll_all2.setVisibility(View.VISIBLE);
						fragment_redtake_apart_ll_all.setVisibility(View.GONE);
						window.dismiss();
						// Closing the host activity ends the whole screen. Any exception in this
						// thread, including an interrupted sleep, is dropped silently.
						getActivity().finish();
					}
				});
				// Reset after posting so a later countdown starts again from 3 seconds.
				secondsLeft = 3;
			} catch (Exception e) {
			}
		}
	}

	Context mContext = getActivity();

}
