/*
 * Lets the user turn message notifications on or off and remembers the choice under the "news"
 * preference. The second switch calls HX.openNotification or HX.closeNotification and stores "0"
 * for on or "1" for off. onResume reads that value back, so the switch matches the stored choice
 * each time the screen shows. The first switch has empty handlers and changes nothing.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.HX;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.SwitchView;
import com.lantedex.wjh.widget.SwitchViewClickListener;

public class NewsAlertsActivity extends LpBaseActivity implements
        OnClickListener {
    private LinearLayout new_alerts_ll_back;
    private SwitchView rdo_message1;
    private SwitchView rdo_message2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_alerts);
        initView();
    }

    @Override
    public void initView() {
        new_alerts_ll_back = (LinearLayout) findViewById(R.id.new_alerts_ll_back);
        rdo_message1 = (SwitchView) findViewById(R.id.rdo_message1);
        rdo_message2 = (SwitchView) findViewById(R.id.rdo_message2);
        new_alerts_ll_back.setOnClickListener(this);
        // Both handlers of this switch are empty, so toggling it only changes its own display.
        rdo_message1.setClickListener(new SwitchViewClickListener() {

            @Override
            public void on() {
            }

            @Override
            public void off() {
            }
        });
        rdo_message2.setClickListener(new SwitchViewClickListener() {

            @Override
            public void on() {

                HX.openNotification();
                LP.tosat("已开启");
                // "0" is the value onResume reads back as on; "1" below is read back as off.
                LP.setSpValue("news", "0");

            }

            @Override
            public void off() {
                HX.closeNotification();
                LP.tosat("已关闭");
                LP.setSpValue("news", "1");

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alerts are on unless the stored value is set to something other than "0"
        String news = LP.getSpByName("news");
        // TextUtils.isEmpty covers both a null and an empty stored value, such as before the user
        // has ever toggled the switch, and both count as on.
        if (TextUtils.isEmpty(news)) {
            rdo_message2.setOn(true);
        } else {
            if (news.equals("0")) {
                rdo_message2.setOn(true);
            } else {
                rdo_message2.setOn(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_alerts_ll_back:
                finish();
                break;
        }
    }

}
