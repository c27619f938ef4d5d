/*
 * Covers the 我的 tab and everything reached from it: profile editing with its age, industry and
 * address pickers, avatar upload, phone binding, settings, feedback and logout, plus the card
 * showing another user. Screen chains are followed by hand. A test taps an entry, takes the
 * launched intent with next(), starts the target itself, and for screens that return a result
 * passes the child's result code and intent back to the caller with receiveResult. Server-side
 * changes are read from the user JSONObject that register or loginNewUser returns. Chat and
 * notification state is read from the chat SDK singletons by reflection.
 */
package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import appserver.AppServer;

/** Tab 我的 and the screens it leads to (profile, pickers, phone, settings); other users' cards. */
public class MyCentreTest extends AccountTestBase {

    /**
     * Ids of the bind-phone screen, used by bind and bindPhoneChecks.
     */
    private static final int PHONE = R.id.binding_mobile_phone_number_et_phone, CODE = R.id.binding_mobile_phone_number_et_yanzheng,
            GET = R.id.binding_mobile_phone_number_et_huoqu, OK = R.id.binding_mobile_phone_number_et_ok;

    /**
     * Starts the tabbed screen and switches to the 我的 tab so its fields can be read.
     */
    private static MainhxActivity myTab() {
        MainhxActivity tabs = start(MainhxActivity.class);
        click(tabs, R.id.tab_ll_tab_my);
        return tabs;
    }

    /**
     * Plays the photo app. It writes an 8x8 PNG to the file named by the intent's EXTRA_OUTPUT
     * uri, then answers that intent with RESULT_OK. The intent must carry that extra as a file
     * uri, since the path comes from it.
     */
    private static void photoApp(Activity a, Intent photoIntent) throws Exception {
        Uri photo = photoIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(photoIntent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Opens the avatar dialog and taps the given button. Idling the main looper lets the posted
     * click work run, so the intent the activity starts is there for next(). The tests use
     * NEGATIVE for the album path.
     */
    private static Intent avatar(EditDataActivity edit, int button) {
        click(edit, R.id.edit_data_iv_face);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(edit);
    }

    /** Types a place in the address search and taps its suggestion. */
    private static void pickPlace(EditDataActivity edit, String place) {
        click(edit, R.id.edit_data_tv_address2);
        Intent searchI = next(edit);
        assertEquals(SearchActivity.class.getName(), searchI.getComponent().getClassName());
        SearchActivity search = start(SearchActivity.class, searchI);
        type(search, R.id.startposition_search22, place);
        ListView found = search.findViewById(R.id.search_lv_search);
        // Suggestions come in after the search, so the test waits for the list to fill before
        // tapping row 0.
        waitFor(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        waitFor(search::isFinishing);
        // Hands the search screen's result back to the profile screen, as the system would when a
        // started-for-result activity finishes.
        shadowOf(edit).receiveResult(searchI, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * Combines the shown address with the private homeLat and homeLon fields, for example
     * "哈尔滨站\n45.7667,126.6385".
     */
    private static String where(EditDataActivity edit) {
        return shown(edit, R.id.edit_data_tv_address2) + ReflectionHelpers.getField(edit, "homeLat") + ","
                + ReflectionHelpers.getField(edit, "homeLon");
    }

    @Test
    public void myCentreShowsUserAndOpensEachScreen() {
        // Merges profile fields into the server's user record before logging in, so the tab loads
        // them.
        register("13200000071").putAll(JSONObject.parseObject("{name:'赵六',sex:'女',age:'28',integral:120,money:35.5}"));
        loginNewUser("13200000071", ""); // registered: only logs in
        MainhxActivity tabs = myTab();
        // The ids do not match the contents by name: the view named jifen shows the phone, and
        // jifenn shows the points.
        assertEquals("赵六\n女\n28岁\n13200000071\n120积分\n35.5元\n", shown(tabs, R.id.tab_me_tv_login, R.id.tab_me_tv_sex,
                R.id.tab_me_tv_age, R.id.tab_me_tv_jifen, R.id.tab_me_tv_jifenn, R.id.tab_me_tv_jinqian));
        StringBuilder opened = new StringBuilder();
        // Each tap's launched screen is recorded as its short class name, with ".activity."
        // replaced by a space. The avatar and the personal-data entry both open EditDataActivity.
        for (int id : new int[]{R.id.tab_me_iv_face, R.id.tab_me_ll_personal_data, R.id.tab_me_ll_faction, R.id.tab_me_ll_me_release,
                R.id.tab_me_ll_me_red, R.id.tab_me_ll_collect_red, R.id.tab_me_ll_business_information,
                R.id.tab_me_ll_center_of_action, R.id.tab_me_ll_setting}) {
            click(tabs, id);
            opened.append(next(tabs).getComponent().getShortClassName().replace(".activity.", " "));
        }
        // The expected text starts with a space, which comes from that replacement.
        assertEquals(" EditDataActivity EditDataActivity FactionActivity MyReleaseActivity RedMyActivity RedCollectActivity"
                + " BusinesscenterInformationActivity CenterOfActionActivity SettingActivity", opened.toString());
    }

    @Test
    public void editProfileAndSeeItAgain() throws Exception {
        JSONObject u = loginNewUser("13400000051", "");
        MainhxActivity tabs = myTab();
        click(tabs, R.id.tab_me_ll_personal_data);
        EditDataActivity edit = start(EditDataActivity.class, next(tabs));
        type(edit, R.id.edit_data_et_name, "张三");
        click(edit, R.id.edit_data_rb_woman);

        // Tapping the age field shows the date picker panel.
        click(edit, R.id.edit_data_et_age);
        View picker = edit.findViewById(R.id.personal_data_rl_gone);
        assertTrue(picker.isShown());
        // A birth date 30 years and 6 months back gives age 30 whatever today is. The year wheel's
        // index is counted from 1950, and the month wheel's from 0.
        LocalDate birth = LocalDate.now().minusYears(30).minusMonths(6);
        ((WheelView) edit.findViewById(R.id.year)).setCurrentItem(birth.getYear() - 1950);
        ((WheelView) edit.findViewById(R.id.month)).setCurrentItem(birth.getMonthValue() - 1);
        // Finish hides the panel and fills in the age worked out from the wheels.
        click(edit, R.id.personal_data_btn_finish);
        assertFalse(picker.isShown());
        assertEquals("30\n", shown(edit, R.id.edit_data_et_age));

        click(edit, R.id.edit_data_ll_industry);
        Intent jobI = next(edit);
        IndustryActivity jobs = start(IndustryActivity.class, jobI);
        ListView list = jobs.findViewById(R.id.industry_lv_listView);
        // The adapter is set only once the industry list has loaded.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        // The first tap on row 1 picks an industry and swaps in its positions list. The second tap
        // on row 1, after the swap, picks a position and sets the result.
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter() != first);
        list.performItemClick(null, 1, 1);
        shadowOf(edit).receiveResult(jobI, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        // The industry field shows the industry and position separated by four spaces; the
        // position field shows the position alone.
        assertEquals("金融    会计\n会计\n", shown(edit, R.id.edit_data_tv_industry, R.id.edit_data_tv_position));

        pickPlace(edit, "哈尔滨站");
        assertEquals("哈尔滨站\n45.7667,126.6385", where(edit));

        // On this path the activity starts one more screen after the photo, and it is answered
        // with a bare RESULT_OK before the upload.
        photoApp(edit, avatar(edit, AlertDialog.BUTTON_POSITIVE));
        shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent());
        waitForToast("上传成功");
        // The server stores the uploaded icon under a path starting with "files/".
        assertTrue(u.getString("icon").startsWith("files/"));

        expect(edit, R.id.edit_data_tv_ok, "资料更新成功");
        // city_name 哈尔滨市 is not typed anywhere; it comes from the picked place.
        assertEquals("张三|30|女|金融|会计|哈尔滨站|哈尔滨市", String.join("|", u.getString("name"), u.getString("age"),
                u.getString("sex"), u.getString("job"), u.getString("jobtitle"), u.getString("address"), u.getString("city_name")));
        // Saving launches the tabs screen.
        assertEquals(MainhxActivity.class.getName(), next(edit).getComponent().getClassName());
        // The tab shows the address as province and city separated by two spaces.
        assertEquals("张三\n女\n30岁\n黑龙江省  哈尔滨市\n", shown(myTab(), R.id.tab_me_tv_login, R.id.tab_me_tv_sex, R.id.tab_me_tv_age,
                R.id.tab_me_tv_address));
        assertEquals("金融    会计\n", shown(start(EditDataActivity.class), R.id.edit_data_tv_industry));

        // Logging out and back in proves the profile is reloaded from the server, not kept from
        // this session.
        LP.loginOut();
        loginNewUser("13400000051", ""); // registered: only logs in
        assertEquals("张三\n30\n金融    会计\n哈尔滨站\n", shown(start(EditDataActivity.class), R.id.edit_data_et_name, R.id.edit_data_et_age,
                R.id.edit_data_tv_industry, R.id.edit_data_tv_address2));
    }

    @Test
    public void avatarFromAlbum() throws Exception {
        JSONObject u = loginNewUser("13400000052", "");
        EditDataActivity edit = start(EditDataActivity.class);
        photoApp(edit, avatar(edit, AlertDialog.BUTTON_NEGATIVE));
        waitForToast("上传成功");
        // After the upload, the locally held user info carries the same icon as the server.
        assertEquals(u.getString("icon"), LP.userInfo.getIcon());
        // Kept so the second upload can be seen as a change.
        String first = u.getString("icon");
        // a gallery that skips the crop and only hands back the picked photo
        Intent pick = avatar(edit, AlertDialog.BUTTON_NEGATIVE);
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries only the picked file's uri as data.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> !first.equals(LP.userInfo.getIcon()));
        assertEquals(u.getString("icon"), LP.userInfo.getIcon());
    }

    @Test
    public void industryPickerAfterResumeAndFailedSubList() {
        // setup() takes the activity through create, start and resume, so pause().resume() below
        // is a real return.
        ActivityController<IndustryActivity> c = Robolectric.buildActivity(IndustryActivity.class).setup();
        ListView list = c.get().findViewById(R.id.industry_lv_listView);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter industries = list.getAdapter();
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter() != industries);
        // The positions list is kept to detect when the resume swaps it out.
        ListAdapter positions = list.getAdapter();
        c.pause().resume(); // the user leaves and comes back: the industries show again
        waitFor(() -> list.getAdapter() != positions);
        ListAdapter again = list.getAdapter();
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter() != again);
        list.performItemClick(null, 1, 1);
        Intent picked = shadowOf(c.get()).getResultIntent();
        // The pick result carries the industry in "job" and the position in "name".
        assertEquals("金融 会计", picked.getStringExtra("job") + " " + picked.getStringExtra("name"));

        // From here on, findzy answers with a failure, so asking for the positions list fails.
        server.route("findzy", r -> AppServer.fail("没有该行业"));
        IndustryActivity jobs = start(IndustryActivity.class);
        ListView list2 = jobs.findViewById(R.id.industry_lv_listView);
        waitFor(() -> list2.getAdapter() != null);
        list2.performItemClick(null, 1, 1);
        // On the failed sub-list the screen shows a network error and stays on the industry list.
        waitForToast("网络错误，请稍后重试");
        list2.performItemClick(null, 1, 1); // asks for the positions again
        assertFalse(jobs.isFinishing());
    }

    @Test
    public void profileChecks() {
        loginNewUser("13400000053", "");
        EditDataActivity edit = start(EditDataActivity.class);
        // The order of checks is: name, age, industry, address.
        expect(edit, R.id.edit_data_tv_ok, "姓名不能为空");
        expect(edit, R.id.edit_data_et_name, "李四", R.id.edit_data_tv_ok, "年龄不能为空");
        expect(edit, R.id.edit_data_et_age, "41", R.id.edit_data_tv_ok, "行业不能为空");
        click(edit, R.id.edit_data_ll_industry);
        // Feeds an industry result straight in, without the picker, to reach the address check.
        shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().putExtra("job", "金融").putExtra("name", "会计"));
        expect(edit, R.id.edit_data_tv_ok, "地址不能为空");
    }

    /**
     * Runs the whole bind flow with a real server code, and returns the finished screen so callers
     * can read its title.
     */
    private BindingMobilePhoneActivity bind(Intent from, String phone) {
        BindingMobilePhoneActivity b = start(BindingMobilePhoneActivity.class, from);
        type(b, PHONE, phone);
        expect(b, GET, "验证码短信已下发");
        type(b, CODE, server.codes.get(phone));
        expect(b, OK, "绑定成功");
        assertTrue(b.isFinishing());
        return b;
    }

    @Test
    public void bindThenChangePhoneFromProfileAndShop() {
        JSONObject u = loginNewUser("13600000031", "");
        EditDataActivity edit = start(EditDataActivity.class);
        click(edit, R.id.edit_data_ll_binding_phone);
        // Opened from a profile with no phone, the screen is titled 绑定手机号.
        assertTrue(texts(bind(next(edit), "15600000031").getWindow().getDecorView()).contains("绑定手机号"));
        // Waits for prize_phone, which may be set after the toast. The phone is also kept on the
        // server record and in the stored settings.
        waitFor(() -> "15600000031".equals(u.getString("prize_phone")));
        assertEquals("15600000031", u.getString("phone"));
        assertEquals("15600000031", LP.getSpByName("phone"));

        edit = start(EditDataActivity.class);
        click(edit, R.id.edit_data_ll_binding_phone);
        // Once a phone is bound, the tap opens a popup, and its window_tv_phone item leads to the
        // screen titled 更换手机号.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.window_tv_phone).performClick();
        assertTrue(texts(bind(next(edit), "15600000032").getWindow().getDecorView()).contains("更换手机号"));
        assertEquals("15600000032", u.getString("phone"));

        BusinessInformationActivity shop = start(BusinessInformationActivity.class);
        click(shop, R.id.business_ll_phone);
        bind(next(shop), "15600000033");
        // Binding from the shop sets shopsphone and leaves the personal phone as it was.
        assertEquals("15600000033|15600000032", u.getString("shopsphone") + "|" + u.getString("phone"));
    }

    @Test
    public void bindPhoneChecks() {
        // Another account owns this number, so binding it must be refused.
        register("13600000035");
        loginNewUser("13600000034", "");
        // These extras match a launch from the profile with no phone bound yet.
        BindingMobilePhoneActivity b = start(BindingMobilePhoneActivity.class,
                new Intent().putExtra("activity", "person").putExtra("binding", "0"));
        View ok = b.findViewById(OK);
        expect(b, PHONE, "1360000", GET, "请输入正确的手机号码");
        expect(b, PHONE, "13600000035", GET, "该手机号已绑定其他账号");
        // The bind button is enabled only once the code has four characters: "123" leaves it off
        // and "1234" turns it on.
        type(b, CODE, "123");
        assertFalse(ok.isEnabled());
        type(b, CODE, "1234");
        assertTrue(ok.isEnabled());
        // No code was issued for this phone, so the server answers 验证码错误 and no phone is saved
        // locally.
        expect(b, PHONE, "15600000034", OK, "验证码错误");
        assertTrue(LP.phone.isEmpty());
    }

    /**
     * Registers 13300000062 with a full profile, then logs in a different user, so the card shows
     * someone other than the viewer.
     */
    private JSONObject otherUser() {
        JSONObject other = register("13300000062");
        other.putAll(JSONObject.parseObject("{name:'王五',sex:'男',age:'35',phone:'13300000062',address:'哈尔滨站',job:'金融',jobtitle:'会计'}"));
        loginNewUser("13300000061", "");
        return other;
    }

    /**
     * Call dials the other user with ACTION_CALL. Add changes its label to 已申请 and puts the user
     * in the chat SDK's contacts. Message opens ChatActivity with that user's id.
     */
    private static void callAddMessage(Activity card, int call, int add, int message) {
        click(card, call);
        Intent dial = next(card);
        assertEquals(Intent.ACTION_CALL + " tel:13300000062", dial.getAction() + " " + dial.getDataString());
        click(card, add);
        assertEquals("已申请", texts(card.findViewById(add)).trim());
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains("13300000062"));
        click(card, message);
        Intent chat = next(card);
        assertEquals(ChatActivity.class.getName() + " 13300000062", chat.getComponent().getClassName() + " " + chat.getStringExtra("userId"));
    }

    @Test
    public void cardFromPost() {
        JSONObject other = otherUser();
        // Publishes a post in category 2 as the other user, then takes the first item of page 1
        // and turns it into the CateInfo the card reads.
        api("publishinformation?token=" + other.getString("token")
                + "&category_id=2&childcategory_id=201&title=t&childtitle=Java&contents=5years&price=8000");
        JSONObject post = api("findcategoryinformationpage?category_id=2&currentPage=1").getJSONArray("data").getJSONObject(0);
        PersonalDataActivity card = start(PersonalDataActivity.class,
                new Intent().putExtra("cateInfo", JSONObject.toJavaObject(post, CateInfo.class)));
        String shown = texts(card.getWindow().getDecorView());
        for (String s : new String[]{"王五", "8000", "35", "13300000062", "Java"}) {
            // The message names the missing text when a check fails.
            assertTrue(s, shown.contains(s));
        }
        callAddMessage(card, R.id.personal_img_phone, R.id.personal_tv_add, R.id.personal_tv_message);
    }

    @Test
    public void cardByName() {
        JSONObject other = otherUser();
        // An unknown number makes the user lookup fail with a toast.
        MessageActivity none = start(MessageActivity.class, new Intent().putExtra("name", "13300000069"));
        waitForToast("获取用户信息失败");
        click(none, R.id.message_img_phone); // nothing loaded to call: the screen stays
        assertFalse(none.isFinishing());
        MessageActivity card = start(MessageActivity.class,
                new Intent().putExtra("name", "13300000062").putExtra("fix", "1"));
        // The card fills in only after the lookup returns, so the test waits for the name.
        waitFor(() -> texts(card.findViewById(R.id.message_tv_name)).contains("王五"));
        String shown = texts(card.getWindow().getDecorView());
        for (String s : new String[]{other.getString("id"), "35", "13300000062", "哈尔滨站", "金融", "会计"}) {
            assertTrue(s, shown.contains(s));
        }
        callAddMessage(card, R.id.message_img_phone, R.id.message_tv_add, R.id.message_tv_message);
    }

    /**
     * Every settings test starts from a freshly logged-in user.
     */
    private SettingActivity settings() {
        loginNewUser("13700000021", "");
        return start(SettingActivity.class);
    }

    /**
     * True only when the chat options' notification flag and the helper model's message flag are
     * both on, each read by reflection.
     */
    private static boolean notifying() {
        return ReflectionHelpers.<Boolean>getField(EMChatManager.getInstance().getChatOptions(), "notificationEnable")
                && ReflectionHelpers.<Boolean>getField(HXSDKHelper.getInstance().getModel(), "msgNotification");
    }

    @Test
    public void messageAlertSwitchIsKeptAndTellsChat() {
        SettingActivity s = settings();
        click(s, R.id.setting_ll_new_alerts);
        Intent alerts = next(s);
        SwitchView sw = start(NewsAlertsActivity.class, alerts).findViewById(R.id.rdo_message2);
        assertEquals("接收新消息通知", texts((View) sw.getParent()).trim());
        // Tapping the switch's first child toggles it.
        sw.getChildAt(0).performClick();
        waitForToast("已关闭");
        // The stored "news" setting is "1" when alerts are off and "0" when they are on.
        assertEquals("1", LP.getSpByName("news"));
        assertFalse(notifying());
        // A fresh screen from the same intent must show the saved off state.
        sw = start(NewsAlertsActivity.class, alerts).findViewById(R.id.rdo_message2);
        assertFalse(sw.isOn());
        sw.getChildAt(0).performClick();
        waitForToast("已开启");
        assertEquals("0", LP.getSpByName("news"));
        assertTrue(notifying());
    }

    @Test
    public void aboutShowsVersionAsksStoreAndOpensFeedback() {
        SettingActivity s = settings();
        click(s, R.id.setting_ll_about);
        AboutActivity a = start(AboutActivity.class, next(s));
        assertEquals("微江湖" + LP.getVersionCode() + "版", shown(a, R.id.about_tv_code).trim());
        // The update check answers that this is the newest version.
        expect(a, R.id.about_ll_gengxin, "已经是最新版");
        click(a, R.id.about_tv_feedback);
        assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void feedbackIsStored() {
        loginNewUser("13700000022", "");
        FeedBackActivity f = start(FeedBackActivity.class);
        expect(f, R.id.feedback_et_submit, "请输入您要反馈的内容");
        // An empty submit stores nothing.
        assertTrue(server.table("retroaction").isEmpty());
        // The '&' checks that the content reaches the server unchanged.
        expect(f, R.id.feedback_et_content, "地图很好用 & 快", R.id.feedback_et_submit, "反馈成功");
        assertEquals("地图很好用 & 快", server.table("retroaction").get(0).getString("content"));
    }

    @Test
    public void logOutClearsUserAndShowsLogin() throws Exception {
        SettingActivity s = settings();
        // The tabs screen is started before logout so the test can check that logout finishes it.
        MainhxActivity tabs = start(MainhxActivity.class);
        expect(s, R.id.setting_tv_back_login, "注销登陆成功");
        assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        // Logout empties the stored token and deletes the local UserInfo row.
        assertEquals("", LP.getSpByName("token"));
        assertNull(LP.getDBUtils().findFirst(UserInfo.class));
    }
}
