package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.CenterOfActionActivity;
import com.lantedex.wjh.activity.EditDataActivity;
import com.lantedex.wjh.activity.FactionActivity;
import com.lantedex.wjh.activity.MyReleaseActivity;
import com.lantedex.wjh.activity.RedCollectActivity;
import com.lantedex.wjh.activity.RedMyActivity;
import com.lantedex.wjh.activity.SettingActivity;

import org.junit.Test;

/** Tab 我的: the logged-in user's data and the entry to each of its screens. */
public class MyCentreTest extends AppTestBase {

    @Test
    public void showsUserAndOpensEachScreen() {
        api("getregistervcode?phone=13200000071");
        api("registernew?phone=13200000071&password=secret1&code=" + server.codes.get("13200000071"));
        server.find("user", "username", "13200000071")
                .putAll(JSONObject.parseObject("{name:'赵六',sex:'女',age:'28',integral:120,money:35.5}"));
        loginNewUser("13200000071", ""); // already registered: this only logs in
        MainhxActivity tabs = start(MainhxActivity.class);
        click(tabs, R.id.tab_ll_tab_my);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tab_me_tv_login, R.id.tab_me_tv_sex, R.id.tab_me_tv_age, R.id.tab_me_tv_jifen,
                R.id.tab_me_tv_jifenn, R.id.tab_me_tv_jinqian}) {
            shown.append(texts(tabs.findViewById(id)));
        }
        assertEquals("赵六\n女\n28岁\n13200000071\n120积分\n35.5元\n", shown.toString());

        Object[][] entries = {{R.id.tab_me_iv_face, EditDataActivity.class}, {R.id.tab_me_ll_personal_data, EditDataActivity.class},
                {R.id.tab_me_ll_faction, FactionActivity.class}, {R.id.tab_me_ll_me_release, MyReleaseActivity.class},
                {R.id.tab_me_ll_me_red, RedMyActivity.class}, {R.id.tab_me_ll_collect_red, RedCollectActivity.class},
                {R.id.tab_me_ll_business_information, BusinesscenterInformationActivity.class},
                {R.id.tab_me_ll_center_of_action, CenterOfActionActivity.class}, {R.id.tab_me_ll_setting, SettingActivity.class}};
        for (Object[] e : entries) {
            click(tabs, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), next(tabs).getComponent().getClassName());
        }
    }
}
