/*
 * Shows one red packet that the user can grab, filled from the RedInfo kept in the fragment's
 * arguments. Tapping take_apart sends a GET request to the robredpacket endpoint, and the
 * resp_code in the reply chooses between a full-screen popup showing the points and a toast. After
 * a successful claim, MyThread counts secondsLeft down from 3 once a second and reports each value
 * through handler. It then posts to the UI thread, which swaps the two layouts, dismisses window
 * and finishes the hosting activity. The click callback, the thread and the posted runnable share
 * window and secondsLeft.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * 抢红包的内页面
 * 
 */
@SuppressLint("ValidFragment")
public class RedTakeApartFragment extends Fragment implements View.OnClickListener
{

    private ImageView face;
    private ImageView face2;
    private TextView name;
    private TextView title;
    private TextView take_apart;
    private TextView send_out_name;
    private TextView title2;
    private TextView integral;
    private LinearLayout fragment_redtake_apart;
    private TextView fragment_red_take_apart_tv_take_phone;
    private PopupWindow window = null;
    private LinearLayout fragment_redtake_apart_ll_all;
    private LinearLayout fragment_redtake_apart_ll_all2;
    LayoutInflater inflaters;
    // 红包状态
    // 0 表示领取了红包,1 表示获取失败,2表示重复领取红包,3表示红包已经被领完了
    private String reCode;
    /**
     * Countdown length in seconds. MyThread decrements it and sets it back to 3 when it is done,
     * so each claim waits three seconds.
     */
    private int secondsLeft = 3;
    int mcount = 0;

    // 倒计时结束后切换视图、关闭弹窗并结束页面
    class MyThread extends Thread
    {
        /**
         * Trace with secondsLeft at 3: the loop decrements to 2, sleeps one second and sends 2,
         * then does the same for 1 and 0. The layouts therefore change about three seconds after
         * the claim. The loop also stops early once isRun is false. Any exception thrown on this
         * thread, such as an interrupted sleep, is swallowed and ends the thread without the final
         * steps.
         */
        @Override
        public void run()
        {
            try
            {
                while (secondsLeft > 0 && isRun)
                {
                    secondsLeft--;
                    Thread.sleep(1000);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = secondsLeft;
                    handler.sendMessage(msg);
                }
                // Changing views and calling finish must happen on the UI thread, so these steps
                // are posted to a view of this fragment. window is the popup created in onSuccess,
                // which is the only place that starts this thread.
                fragment_redtake_apart_ll_all2.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fragment_redtake_apart_ll_all2.setVisibility(View.VISIBLE);
                        fragment_redtake_apart_ll_all.setVisibility(View.GONE);
                        window.dismiss();
                        getActivity().finish();
                    }
                });
                secondsLeft = 3;
            }
            catch (Exception e)
            {
            }
        }
    }

    private MyThread mythread = null;
    boolean isRun = true;
    // 声明一个Handler对象, 用于子线程向主线程发送消息
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the main thread and records in mcount the seconds remaining that MyThread
            // sent.
            mcount = msg.arg1;// 获取传递的信息
        }
    };

    public RedTakeApartFragment()
    {
    }

    /**
     * Stores the packet under the "data" key of the argument bundle. onCreateView reads it back
     * from there, so it is still available when the framework recreates the fragment through the
     * no-argument constructor.
     */
    public RedTakeApartFragment(RedInfo r)
    {
        rInfo = r;
        mContext = getActivity();
        Bundle args = new Bundle();
        args.putSerializable("data", r);
        setArguments(args);
    }

    Context mContext = getActivity();
    RedInfo rInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Requires the arguments to hold a RedInfo under "data", as the RedInfo constructor sets
        // them. The field is replaced by the value read here.
        rInfo = (RedInfo) getArguments().getSerializable("data");
        View view = inflater.inflate(R.layout.fragment_red_take_apart, container, false);
        face = (ImageView) view.findViewById(R.id.fragment_red_take_apart_iv_face);
        name = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_name);
        title = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_title);
        take_apart = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_take_apart);

        face2 = (ImageView) view.findViewById(R.id.fragment_red_take_apart_iv_face2);
        send_out_name = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_send_out_name);
        title2 = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_title2);
        integral = (TextView) view.findViewById(R.id.fragment_red_take_apart_tv_integral);
        fragment_redtake_apart = (LinearLayout) view.findViewById(R.id.fragment_redtake_apart);
        fragment_redtake_apart_ll_all2 = (LinearLayout) view.findViewById(R.id.fragment_redtake_apart_ll_all2);
        fragment_redtake_apart_ll_all = (LinearLayout) view.findViewById(R.id.fragment_redtake_apart_ll_all);
        fragment_red_take_apart_tv_take_phone = (TextView) view
                .findViewById(R.id.fragment_red_take_apart_tv_take_phone);
        take_apart.setOnClickListener(this);
        inflaters = inflater;
        // 数据使用
        LP.imageDisplay(face, "https://api.example/app/" + rInfo.getIcon());
        name.setText(rInfo.getName());
        title.setText(rInfo.getTitle());

        title2.setText(rInfo.getTitle());
        integral.setText(rInfo.getIntegral() + "");

        // TextUtils.isEmpty treats null and "" alike, so a packet without a phone shows a blank
        // line instead of the label.
        if (TextUtils.isEmpty(rInfo.getPhone()))
        {
            fragment_red_take_apart_tv_take_phone.setText("");
        }
        else
        {
            fragment_red_take_apart_tv_take_phone.setText("联系电话:" + rInfo.getPhone());
        }

        LP.imageDisplay(face2, "https://api.example/app/" + rInfo.getIcon());
        send_out_name.setText(rInfo.getName());
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.fragment_red_take_apart_tv_take_apart:
            // The packet id, the stored token and the user id go into the query string as they
            // are. The reply is handled asynchronously in the callbacks below.
            String url = "https://api.example/app/robredpacket?id=" + rInfo.getId() + "&token=" + LP.TOKEN + "&user_id=" + LP.USERID;
            LP.get(url, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    try
                    {
                        JSONObject resultobj = LP.jsonObject(responseInfo.result);
                        // 红包状态
                        // 0 表示领取了红包,1 表示获取失败,2表示重复领取红包,3表示红包已经被领完了
                        reCode = resultobj.getString("resp_code");
                        // If the reply has no resp_code, reCode is null, equals throws, and the
                        // catch below shows the network toast. Codes other than 0 to 3 show
                        // nothing.
                        if (reCode.equals("0"))
                        {
                            View v = inflaters.inflate(R.layout.popwindow_red, null);
                            // The full-screen popup is centred on the fragment's root layout. The
                            // background drawable is what lets a focusable PopupWindow close on
                            // back or an outside touch.
                            window = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            window.setFocusable(true);
                            window.setBackgroundDrawable(new BitmapDrawable());
                            window.showAtLocation(fragment_redtake_apart, Gravity.CENTER, 0, 0);
                            TextView popwindow_red_tv_name = (TextView) v.findViewById(R.id.popwindow_red_tv_name);
                            TextView popwindow_red_tv_integral = (TextView) v.findViewById(R.id.popwindow_red_tv_integral);
                            // The name line is cleared. The points shown come from the packet's
                            // integral in RedInfo, not from the reply.
                            popwindow_red_tv_name.setText("");
                            popwindow_red_tv_integral.setText(rInfo.getIntegral() + "");
                            // Started only for code 0, and only after window is assigned, because
                            // the thread's last step dismisses window.
                            mythread = new MyThread();
                            mythread.start();
                        }
                        else if (reCode.equals("1"))
                        {
                            LP.tosat("获取红包失败，请检查网络");
                        }
                        else if (reCode.equals("2"))
                        {
                            LP.tosat("您已经抢过该红包");
                        }
                        else if (reCode.equals("3"))
                        {
                            LP.tosat("该红包已经被抢光");
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse or view errors in the success path end here, with the same message
                        // a failed request gets.
                        LP.tosat("网络异常");
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    // Transport failures show the same toast as errors raised while handling a
                    // reply.
                    LP.tosat("网络异常");
                }
            });
            break;

        default:
            break;
        }

    }
}
