package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.MessageActivity;
import com.lantedex.wjh.activity.PersonalDataActivity;
import com.lantedex.wjh.bean.CateInfo;

import org.junit.Test;

/** Another user's card, from a post (PersonalDataActivity) or by name (MessageActivity): call, add friend, message. */
public class CardTest extends AppTestBase {

    /** Registers the other user "13300000062" with a profile, and logs in as "13300000061". */
    private JSONObject otherUser() {
        api("getregistervcode?phone=13300000062");
        api("registernew?phone=13300000062&password=secret1&code=" + server.codes.get("13300000062"));
        JSONObject other = server.find("user", "username", "13300000062");
        other.putAll(JSONObject.parseObject("{name:'王五',sex:'男',age:'35',phone:'13300000062',address:'哈尔滨站',job:'金融',jobtitle:'会计'}"));
        loginNewUser("13300000061", "");
        return other;
    }

    private static void callAddMessage(Activity card, int call, int add, int message) {
        click(card, call);
        Intent dial = next(card);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13300000062", dial.getDataString());
        click(card, add);
        assertEquals("已申请", texts(card.findViewById(add)).trim());
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13300000062"));
        click(card, message);
        Intent chat = next(card);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13300000062", chat.getStringExtra("userId"));
    }

    @Test
    public void cardFromPost() {
        JSONObject other = otherUser();
        api("publishinformation?token=" + other.getString("token")
                + "&category_id=2&childcategory_id=201&title=t&childtitle=Java&contents=5years&price=8000");
        JSONObject post = api("findcategoryinformationpage?category_id=2&currentPage=1").getJSONArray("data").getJSONObject(0);
        PersonalDataActivity card = start(PersonalDataActivity.class,
                new Intent().putExtra("cateInfo", JSONObject.toJavaObject(post, CateInfo.class)));
        String shown = texts(card.getWindow().getDecorView());
        for (String s : new String[]{"王五", "8000", "35", "13300000062", "Java", "5years"}) {
            assertTrue(s, shown.contains(s));
        }
        callAddMessage(card, R.id.personal_img_phone, R.id.personal_tv_add, R.id.personal_tv_message);
    }

    @Test
    public void cardByName() {
        JSONObject other = otherUser();
        MessageActivity card = start(MessageActivity.class,
                new Intent().putExtra("name", "13300000062").putExtra("fix", "1"));
        waitFor(() -> texts(card.findViewById(R.id.message_tv_name)).contains("王五"));
        String shown = texts(card.getWindow().getDecorView());
        for (String s : new String[]{other.getString("id"), "35", "13300000062", "哈尔滨站", "金融", "会计"}) {
            assertTrue(s, shown.contains(s));
        }
        callAddMessage(card, R.id.message_img_phone, R.id.message_tv_add, R.id.message_tv_message);
    }
}
