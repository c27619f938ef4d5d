/*
 * Exercises prize browsing, guessing, drawing and records through the app's screens against the
 * test server. cityPrize makes an approved shop prize about 1.1 km north of the user's fixed
 * location. guess places entries through the API, and onLastIssue moves entries onto the latest
 * draw, with or without winning numbers. Tests then start the screen for a job, wait for its
 * asynchronous rows, check the shown texts and stored rows, and follow the intent each tap starts.
 * wins builds shared state in fields (a drawn 3D entry, a won 夺宝 entry and a voucher link) that
 * the record and voucher tests read afterwards.
 */
package com.lantedex.wjh.prize;

import static com.lantedex.wjh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.*;
import com.lantedex.wjh.util.LP;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.util.*;

/** Prizes, guesses, draws and records: each job from the screen that starts it, on a screen tall enough for every row. */
@Config(qualifiers = "w360dp-h2000dp")
public class PrizeTest extends AppTestBase {

    /** Where the location screen puts the user by default (哈尔滨). */
    @Before
    public void locate() {
        // The shop latitude in cityPrize is 0.0099° further north at the same longitude, which is
        // about 0.0099 × 111 km ≈ 1.10 km and explains the "1.10Km" the rows show.
        LP.citycode = "48";
        LP.lat = 45.7797;
        LP.lng = 126.6244;
    }

    private JSONObject user(String phone, int points) {
        JSONObject u = loginNewUser(phone, "");
        // Clears the screens the login started, so next() and opened() see only the screens a
        // test's taps open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Points live in the user's server row. Guesses deduct from this same object, which the
        // tests read back with getIntValue.
        u.put("integral", points);
        return u;
    }

    /** A guess of the logged-in user, e.g. "buyrob?prize_id=3", which the server takes. */
    private static void guess(String query) {
        // Any resp_code other than "0" fails the test. The user id and token are taken from the
        // app's current login.
        assertEquals("0", api(query + "&prize_name=x&user_id=" + LP.USERID + "&token=" + LP.TOKEN).getString("resp_code"));
    }

    /** A shop 1.1 km north of the user and its prize, added by the merchant and approved (sh "1"). */
    private JSONObject cityPrize(String tctype, String name) {
        JSONObject shop = JSONObject.parseObject("{shopsaddress:'道里区中央大街1号',shopsphone:'13912345678',shoplat:'45.7896',shoplon:'126.6244'}");
        // The shop is stored as a row in the "user" table. Its id becomes the prize's shop_id, and
        // its phone and address show on the voucher.
        String id = server.insert("user", shop).getString("id");
        String prizeId = api("addtcprize?shop_id=" + id + "&tctype=" + tctype + "&prizename=" + name
                + "&price=88&city_code=48&content=hello&activitytime=24&begintime="
                + (System.currentTimeMillis() - 3600_000)).getJSONObject("data").getString("id");
        JSONObject p = server.find("prize", "id", prizeId);
        // Approval is set directly on the stored row. Rows left at "0" stay out of the prize pool.
        p.put("sh", "1");
        return p;
    }

    private static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work the positive button posts before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started (waiting for it), which must be of this class. */
    private static Intent opened(Activity a, Class<?> screen) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = next(a)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String around(Activity a, int id) {
        // Reads the texts of the view's parent, so a single id yields the whole group of sibling
        // labels.
        return texts((View) a.findViewById(id).getParent());
    }

    /** Fields of a row (or extras of an intent) joined by "/". */
    private static String fields(Object o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // Anything that is not an Intent is cast to JSONObject. Missing keys come out as
            // "null" in the joined text.
            sb.append(sb.length() == 0 ? "" : "/").append(o instanceof Intent ? ((Intent) o).getStringExtra(k) : ((JSONObject) o).getString(k));
        }
        return sb.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clickRow(ListView list, int position) {
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted from the adapter position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    // ---- action centre and prize pool

    /** The drawable resource that the row's prize picture shows (-1: a fetched picture). */
    private static int picture(ListView list, int row) {
        // getCreatedFromResId gives the drawable's resource id. A bitmap loaded from the server
        // gives -1.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(item_mylottery_iv_pimg)).getDrawable()).getCreatedFromResId();
    }

    private void guess3d(JSONObject prize) {
        guess("buylottery3d?redball=4,0,7&prize_id=" + prize.getString("id"));
    }

    @Test
    public void actionCentreShowsMyEntriesAndDrawsAndOpensThePrize() {
        user("13800000001", 20);
        JSONObject city = cityPrize("1", "coffee");
        // prize_id=1 names the national prize from the "allprize" table, so this is a 双色球 entry,
        // unlike the city 3D entry below.
        guess("buylottery?redball=3,12,5,7,20,33&blueball=9&prize_id=1");
        guess3d(city);
        CenterOfActionActivity a = start(CenterOfActionActivity.class);
        ListView mine = a.findViewById(action_lv_lv1);
        ListView draws = a.findViewById(action_lv_lv2);
        waitFor(() -> mine.getChildCount() == 2 && draws.getChildCount() == 2);
        String issue = server.find("lottery", "type", "0").getString("issue");
        // The newer 3D entry is row 0. Row 1 shows the 双色球 reds sorted ascending (3,12,5,7,20,33
        // appear as 3,5,7,12,20,33), followed by the blue ball.
        assertTrue(texts(mine.getChildAt(1)).startsWith(issue + "\n   双\n3\n5\n7\n12\n20\n33\n9\n"));
        assertTrue(texts(mine.getChildAt(0)).contains("   3D\n4\n0\n7\n"));
        JSONObject d = server.find("draw", "type", "0");
        assertTrue(texts(draws).contains(d.getString("issue") + "期\n   双\n" + (d.getString("redball") + "," + d.getString("blueball")).replace(",", "\n")));
        // DAY_OF_WEEK runs from Sunday = 1. For example, Monday gives index 1, digit '1' and 明天,
        // while Saturday gives index 6, digit '1' and 明天 as well.
        int wait = "0101021".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) - '0'; // to Sunday, Tuesday or Thursday
        assertEquals(new String[] {"今天", "明天", "后天"}[wait] + "20:00开奖",
                ((TextView) a.findViewById(activiry_center_tv_tipdate)).getText());

        clickRow(mine, 0);
        assertEquals(city.getString("id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
        clickRow(mine, 1);
        assertEquals("1", ((Prizes) opened(a, PrizesInfoActivity.class).getSerializableExtra("data")).getId());
    }

    @Test
    public void actionCentreRowReusedForANewEntryOpensIt() {
        user("13800000002", 20);
        JSONObject older = cityPrize("1", "older");
        JSONObject newer = cityPrize("2", "newer");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        older.put("image", server.saveFile(png.toByteArray(), "p.png"));
        // The older prize gets an 8×8 picture, so its row shows a fetched bitmap rather than the
        // zhanwei placeholder.
        guess3d(older);
        ActivityController<CenterOfActionActivity> c = Robolectric.buildActivity(CenterOfActionActivity.class).setup();
        ListView mine = c.get().findViewById(action_lv_lv1);
        waitFor(() -> mine.getChildCount() == 1);
        waitFor(() -> picture(mine, 0) != com.lantedex.wjh.R.drawable.zhanwei);
        guess3d(newer);
        c.pause().resume();
        waitFor(() -> mine.getChildCount() == 2);
        // The newest entry now takes row 0, whose view once showed the older picture. It must
        // switch back to the placeholder and open the newer prize.
        assertEquals(com.lantedex.wjh.R.drawable.zhanwei, picture(mine, 0)); // newer has no picture
        clickRow(mine, 0);
        assertEquals(newer.getString("id"), next(c.get()).getStringExtra("id"));
    }

    @Test
    public void prizePoolPagesCityPrizesThenNationalOnes() {
        for (int i = 1; i <= 11; i++) {
            // Ten tctype-1 prizes and one tctype-3 prize, prize11, which is the only one that
            // shows a remaining time.
            cityPrize(i == 11 ? "3" : "1", "prize" + i);
        }
        // A row without a latitude shows 未知 instead of a distance.
        server.find("prize", "prizename", "prize10").remove("lat"); // no location set
        cityPrize("1", "waiting").put("sh", "0");
        // Neither the unapproved prize nor the prize with another city code may appear in the
        // pool.
        cityPrize("1", "elsewhere").put("city_code", "131");
        CashPrizesActivity a = start(CashPrizesActivity.class);
        PullToRefreshListView pulled = a.findViewById(cash_prizes_lv_listView);
        ListView list = pulled.getRefreshableView();
        // A page holds ten prizes. The +2 accounts for the two extra entries the pull-to-refresh
        // list holds besides the items.
        waitFor(() -> list.getCount() == 10 + 2);
        assertTrue(texts(list.getChildAt(1)).matches("prize11\n88元\n距结束22时5\\d分\n1.10Km\n"));
        assertEquals("prize10\n88元\n未知\n", texts(list.getChildAt(2)));
        scrollToEnd(pulled);
        // The second page adds only the eleventh city prize. The two excluded prizes never arrive.
        waitFor(() -> list.getCount() == 11 + 2);
        scrollToEnd(pulled);
        // prize1, the oldest, is item 11. After scrolling, its child index is taken relative to
        // the first visible position.
        assertEquals("prize1\n88元\n1.10Km\n", texts(list.getChildAt(11 - list.getFirstVisiblePosition())));
        clickRow(list, 11);
        assertEquals(server.find("prize", "prizename", "prize1").getString("id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));

        click(a, red_center_qg);
        // Switching to the national tab replaces the rows with the three allprize entries,
        // starting with 智能手机一部 at 1999元.
        waitFor(() -> list.getCount() == 3 + 2 && texts(list.getChildAt(1)).startsWith("智能手机一部\n1999元\n"));
        clickRow(list, 1);
        Prizes national = (Prizes) opened(a, PrizesInfoActivity.class).getSerializableExtra("data");
        assertEquals(server.find("allprize", "id", "1").getString("content"), national.getContent());
    }

    // ---- guesses

    /** The national prize as the pool hands it on. */
    private Intent national(String id) {
        // Converts the allprize row to the Prizes bean that the pool puts in "data", so the detail
        // and guess screens get the same extra.
        return new Intent().putExtra("data", JSONObject.toJavaObject(server.find("allprize", "id", id), Prizes.class));
    }

    private static CheckBox ball(Activity a, int flow, int i) {
        return (CheckBox) ((ViewGroup) a.findViewById(flow)).getChildAt(i);
    }

    private static int checked(Activity a, int flow) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) a.findViewById(flow)).getChildCount(); i++) {
            n += ball(a, flow, i).isChecked() ? 1 : 0;
        }
        return n;
    }

    private static void submit(Activity a, int points) {
        click(a, activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您" + points + "积分？");
    }

    private InforPrizesActivity open(JSONObject prize) {
        InforPrizesActivity a = start(InforPrizesActivity.class, new Intent().putExtra("id", prize.getString("id")));
        // The go button is enabled only after the prize has loaded, and the tests tap it right
        // after open returns.
        waitFor(() -> a.findViewById(infor_prizes_btn_go).isEnabled());
        return a;
    }

    @Test
    public void nationalPrizeGoNeedsABoundPhone() {
        user("13800000011", 0);
        PrizesInfoActivity a = start(PrizesInfoActivity.class, national("2"));
        WebView page = a.findViewById(activity_prizes_info_wv_info);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(server.find("allprize", "id", "2").getString("content")));
        click(a, activity_prizes_info_btn_go);
        confirm("请填写您的领奖手机号,请仔细检查,务必填写真实，官方对非真实手机号码有权拒绝进行兑奖");
        // Without a phone, confirming leads to binding with activity "person" and binding "0".
        assertEquals("person/0", fields(opened(a, BindingMobilePhoneActivity.class), "activity", "binding"));
        // Setting the phone on the app's UserInfo is enough: the second tap goes straight to the
        // guess screen and closes the detail screen.
        LP.userInfo.setPhone("13800000011");
        click(a, activity_prizes_info_btn_go);
        assertEquals("2", ((Prizes) opened(a, BettingGuessAwardActivity.class).getSerializableExtra("data")).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nationalPrizeHidesGoOrLeaves() {
        Intent won = national("1").putExtra("Iswinning", "0");
        // Reaching the screen from a winning record (Iswinning "0") hides the go button but keeps
        // its space. A deleted prize removes it altogether.
        assertEquals(View.INVISIBLE, start(PrizesInfoActivity.class, won).findViewById(activity_prizes_info_btn_go).getVisibility());
        server.find("allprize", "id", "3").put("isdel", "1");
        assertEquals(View.GONE, start(PrizesInfoActivity.class, national("3")).findViewById(activity_prizes_info_btn_go).getVisibility());
        // With no "data" extra the screen closes and shows a toast.
        assertTrue(start(PrizesInfoActivity.class).isFinishing());
        assertEquals("数据异常!", toast());
    }

    @Test
    public void doubleColourGuessStoredForFivePoints() {
        JSONObject u = user("13800000012", 12);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, national("1"));
        // There are 33 red balls and 16 blue balls.
        assertEquals(33 + 16, ((ViewGroup) a.findViewById(flow_layout_red)).getChildCount() + ((ViewGroup) a.findViewById(flow_layout_blue)).getChildCount());
        for (int n : new int[] {3, 12, 5, 7, 20, 33, 9 + 33, 10 + 33}) {
            // Numbers above 33 are blue, at index (n - 1) % 33. For example, 42 → blue index 8
            // (ball 9) and 43 → index 9 (ball 10).
            ball(a, n > 33 ? flow_layout_blue : flow_layout_red, (n - 1) % 33).performClick();
        }
        // Only one blue ball stays checked: ball 10 replaces ball 9, so 10 is stored.
        assertEquals(1, checked(a, flow_layout_blue));
        submit(a, 5);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // The reds are stored sorted. Type 0 marks the 双色球 guess, and iswinning "2" is the state
        // before the draw.
        assertEquals("3,5,7,12,20,33/10/1/0/2", fields(server.find("lottery", "user_id", u.getString("id")),
                "redball", "blueball", "prize_id", "type", "iswinning"));
        // The guess costs 5 points: 12 − 5 = 7.
        assertEquals(7, u.getIntValue("integral"));
    }

    @Test
    public void doubleColourGuessChecksAndRefusal() {
        user("13800000013", 4);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, national("1"));
        submit(a, 5);
        assertEquals("请选择6个红球号码", toast());
        for (int i = 0; i < 7; i++) {
            ball(a, flow_layout_red, i).performClick();
        }
        assertEquals("最多选择6个红球", toast());
        // The seventh red ball is refused with a toast and stays unchecked.
        assertFalse(ball(a, flow_layout_red, 6).isChecked());
        submit(a, 5);
        assertEquals("请选择1个蓝球号码", toast());
        click(a, activity_betting_guess_award_tv_randomnum);
        // The random button fills whatever is missing, giving 6 reds and 1 blue.
        assertEquals("6/1", checked(a, flow_layout_red) + "/" + checked(a, flow_layout_blue));
        submit(a, 5);
        // The user has 4 points, below the 5 required, so the server refuses the guess.
        waitForToast("提交失败!积分不足，猜奖需要5积分");
        // Started without extras, the guess screen closes with a parameter toast.
        assertTrue(start(BettingGuessAwardActivity.class).isFinishing());
        assertEquals("参数异常!", toast());
    }

    @Test
    public void cityPrizeTo3dGuessStoredForTwoPoints() {
        JSONObject u = user("13800000021", 5);
        JSONObject prize = cityPrize("1", "coffee");
        InforPrizesActivity a = open(prize);
        // Prize type 1 is labelled 3D on the detail screen, and the price is shown as 价值.
        assertEquals("coffee\n3D\n价值:88元\nhello\n", around(a, infor_prizes_tv_name));
        click(a, infor_prizes_btn_go);
        Intent next = opened(a, BettingGuessAward3dActivity.class);
        assertEquals("coffee/" + prize.getString("id"), fields(next, "prize_name", "prize_id"));
        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, next);
        // The three flows are the hundreds, tens and units digits. Picking index 4, 0 and 7 gives
        // the number 4,0,7.
        ball(g, flow_layout_blue, 4).performClick();
        ball(g, flow_layout_blue_shi, 0).performClick();
        ball(g, flow_layout_blue_ge, 7).performClick();
        assertEquals("我的号码\n4\n0\n7\n", around(g, betting_guess_award_tv_bai));
        submit(g, 2);
        waitForToast("提交成功");
        assertTrue(g.isFinishing());
        // A 3D guess on a city prize is stored with type 1 and the prize's tctype 1, and costs 2
        // points: 5 − 2 = 3.
        assertEquals("4,0,7/1/1/2", fields(server.find("lottery", "user_id", u.getString("id")), "redball", "type", "tctype", "iswinning"));
        assertEquals(3, u.getIntValue("integral"));
    }

    @Test
    public void threeDGuessChecksAndRefusal() {
        user("13800000022", 1);
        Intent guess = new Intent().putExtra("prize_name", "x").putExtra("prize_id", cityPrize("2", "x").getString("id"));
        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, guess);
        submit(g, 2);
        assertEquals("请选择1个百位球", toast());
        ball(g, flow_layout_blue, 1).performClick();
        submit(g, 2);
        assertEquals("请选择1个十位球", toast());
        ball(g, flow_layout_blue_shi, 2).performClick();
        // Within a flow, a second pick replaces the first, so only one tens ball remains checked.
        ball(g, flow_layout_blue_shi, 3).performClick();
        assertEquals(1, checked(g, flow_layout_blue_shi));
        submit(g, 2);
        assertEquals("请选择1个个位球", toast());
        click(g, activity_betting_guess_award_tv_randomnum);
        assertTrue(around(g, betting_guess_award_tv_bai).matches("我的号码\n\\d\n\\d\n\\d\n"));
        submit(g, 2);
        waitForToast("提交失败!积分不足，猜奖需要2积分");
    }

    @Test
    public void treasureBuysAChanceShowingIssueAndNumber() {
        JSONObject u = user("13800000023", 5);
        InforPrizesActivity a = open(cityPrize("3", "watch"));
        assertTrue(around(a, infor_prizes_tv_name).startsWith("watch\n夺宝\n价值:88元\n距结束22时5"));
        click(a, infor_prizes_btn_go);
        IndianaActivity shown = start(IndianaActivity.class, opened(a, IndianaActivity.class));
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        // Going on a 夺宝 prize buys the chance right away, without a guess screen. The first
        // participant gets robnumber 0, and 2 points are deducted.
        assertEquals("0/3", fields(e, "robnumber", "tctype"));
        assertEquals(3, u.getIntValue("integral"));
        assertEquals(e.getString("issue") + "\n您的夺宝号码\n0\n", around(shown, indiana_other_tv_num));
    }

    @Test
    public void endedTreasureIsRefused() {
        user("13800000024", 5);
        JSONObject prize = cityPrize("3", "watch");
        InforPrizesActivity a = open(prize);
        // The start is moved 25 hours back only after the screen has loaded. This makes the check
        // on tapping go, not the loaded state, refuse the entry.
        prize.put("begintime", System.currentTimeMillis() - 25 * 3600_000L);
        click(a, infor_prizes_btn_go);
        waitForToast("活动已结束");
        assertNull(next(a));
    }

    // ---- draws and records

    private JSONObject d3, g3d, rob;
    private String url;

    /** Puts each guess of the game on the latest drawn issue (drawing it now), with the drawn numbers if right. */
    private JSONObject onLastIssue(String game, boolean right) {
        // This request makes the server produce the draws that the lookup below reads.
        api("historialottery?");
        JSONObject d = server.find("draw", "type", game);
        // For game "0" the filter matches only entries with an empty tctype, meaning 双色球.
        // Otherwise it matches city 3D entries with tctype 1 or 2.
        for (JSONObject e : server.all("lottery", e -> e.getString("tctype").matches("0".equals(game) ? "" : "[12]"))) {
            // A right entry also gets the drawn numbers, so it matches the draw. Otherwise it
            // keeps its own numbers and matches only if they happen to equal the draw's.
            for (String k : right ? new String[] {"issue", "drawtime", "redball", "blueball"} : new String[] {"issue", "drawtime"}) {
                e.put(k, d.get(k));
            }
        }
        return d;
    }

    /** A right 3D guess and a right 双色球 guess on the latest issues, and a won 夺宝 chance exchanged with a photo. */
    private void wins() {
        String user = user("13800000031", 10).getString("id");
        JSONObject p3 = cityPrize("3", "watch");
        guess("buylottery3d?redball=1,2,3&prize_id=" + cityPrize("1", "coffee").getString("id"));
        guess("buyrob?prize_id=" + p3.getString("id"));
        guess("buylottery?redball=1,2,3,4,5,6&blueball=7&prize_id=1");
        d3 = onLastIssue("1", true);
        onLastIssue("0", true);
        g3d = server.find("lottery", "tctype", "1");
        rob = server.find("lottery", "tctype", "3");
        // Setting the draw time to now comes before the czzjl request, which must see the 夺宝 entry
        // as drawn.
        rob.put("drawtime", System.currentTimeMillis());
        api("czzjl?city_code=48");
        // iswinning "3" and a saved photo make this entry the exchanged one in the records.
        rob.put("iswinning", "3");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the file name is kept: everything up to the last slash is removed.
        rob.put("djtp", server.saveFile(png.toByteArray(), "p.png").replaceAll(".*/", ""));
        // This is the link the voucher screen is expected to carry and to encode in its QR code.
        url = "https://api.example/wjh/validation3d?user_id=" + user + "&lott_id=" + g3d.getString("id");
    }

    private static ListView records(Activity a) {
        return ((PullToRefreshListView) a.findViewById(center_of_record_lv_liebiao)).getRefreshableView();
    }

    @Test
    public void matchingGuessesShowAsWinningRows() {
        user("13800000041", 30);
        String p1 = cityPrize("1", "a").getString("id"), p2 = cityPrize("2", "b").getString("id"), p3 = "buyrob?prize_id=" + cityPrize("3", "c").getString("id");
        // The local d3 hides the field of the same name within this test.
        JSONObject d0 = onLastIssue("0", false), d3 = onLastIssue("1", false);
        String reds = d0.getString("redball"), blue = d0.getString("blueball"), g = d3.getString("redball");
        // gr is the 3D number reversed, for example "1,2,3" → "3,2,1". The second 双色球 guess uses
        // blue % 16 + 1, which always differs from the drawn blue; for example, 16 → 1 and 7 → 8.
        String b = "buylottery3d?prize_id=", gr = "&redball=" + new StringBuilder(g).reverse(), s = "buylottery?prize_id=1&redball=" + reds + "&blueball=";
        for (String q : new String[] {b + p1 + "&redball=" + g, b + p1 + gr, b + p2 + gr, s + blue, s + (Integer.parseInt(blue) % 16 + 1), p3, p3, p3}) {
            guess(q);
        }
        // Running onLastIssue again, without copying numbers, places the eight new guesses on the
        // latest issues with the numbers they were given.
        onLastIssue("0", false);
        onLastIssue("1", false);
        // A draw time of 0 puts every 夺宝 chance into the draw.
        server.all("lottery", e -> "3".equals(e.getString("tctype"))).forEach(e -> e.put("drawtime", 0));

        CenterOfRecordActivity a = start(CenterOfRecordActivity.class);
        click(a, center_of_record_tv_quanbu);
        ListView list = records(a);
        waitFor(() -> list.getCount() == 8 + 2);
        // the exact 3D guess; its reverse on prize a if it reads the same, on prize b if its digits differ; the exact
        // 双色球 guess; one of the three 夺宝 chances
        int wins = 3 + (g.charAt(0) == g.charAt(4) ? 1 : 0) + (new HashSet<>(Arrays.asList(g.split(","))).size() == 3 ? 1 : 0);
        // Splitting with limit −1 keeps trailing empty parts, so the length minus one counts every
        // occurrence of 恭喜中奖.
        assertEquals(wins, texts(list).split("恭喜中奖", -1).length - 1);
    }

    @Test
    public void recordsListWinnersAndMineAndLeadOn() {
        wins();
        CenterOfRecordActivity a = start(CenterOfRecordActivity.class);
        ListView list = records(a);
        waitFor(() -> list.getCount() == 2 + 2);
        // The default tab lists the city's winners. Row 1 is the 夺宝 win, showing its cost, the
        // winner's phone and the distance.
        assertEquals("watch\n2.0积分\n恭喜13800000031中奖\n1.10Km\n", texts(list.getChildAt(1)));
        clickRow(list, 2);
        assertEquals("coffee", ((MyAllInfo) opened(a, InforAllPrizesActivity.class).getSerializableExtra("allInfo")).getPrizename());

        click(a, center_of_record_tv_quanbu);
        waitFor(() -> list.getCount() == 3 + 2);
        // The 全部 tab lists the user's own records, where the winning 3D entry shows its issue and
        // numbers.
        assertTrue(texts(list).contains(d3.getString("issue") + "期\n恭喜中奖\n" + g3d.getString("redball").replace(",", "\n")));
        clickRow(list, 1);
        // A national win opens the detail screen with Iswinning "0", which hides its go button.
        assertEquals("0", opened(a, PrizesInfoActivity.class).getStringExtra("Iswinning"));
        clickRow(list, 2);
        assertEquals(rob.getString("prize_id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
        clickRow(list, 3);
        // A won 3D record leads on to the voucher, carrying the link, the shop, the prize, the
        // tctype and the numbers as extras.
        assertEquals(url + "/" + fields(g3d, "shop_id", "prize_id", "tctype", "redball"),
                fields(opened(a, CenterOfExchangeActivity.class), "url", "user_id", "id", "tctype", "qiu"));

        click(a, center_of_record_tv_yizhong);
        waitFor(() -> texts(list).contains("已兑换"));
        clickRow(list, 1);
        // An entry won but not yet exchanged shows 等待商家确认. The one marked with iswinning "3" shows
        // that it was already exchanged.
        assertEquals("等待商家确认", toast());
        clickRow(list, 2);
        assertEquals("商品已经兑换", toast());
    }

    @Test
    public void voucherShowsNumbersQrCodeAndShop() throws Exception {
        wins();
        CenterOfExchangeActivity a = start(CenterOfExchangeActivity.class, new Intent().putExtra("url", url)
                .putExtra("user_id", g3d.getString("shop_id")).putExtra("id", g3d.getString("prize_id"))
                .putExtra("tctype", "1").putExtra("qiu", g3d.getString("redball")));
        String numbers = g3d.getString("redball").replace(",", "\n");
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(numbers + "\n请向商家出示二维码兑奖\n商家手机\n13912345678\n商家地址\n道里区中央大街1号\n"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(center_of_exchange_iv_erweima)).getDrawable()).getBitmap();
        // Reads the 400×400 QR bitmap into ARGB pixels for ZXing. PURE_BARCODE makes the decoder
        // treat the image as a bare code, without searching for it.
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)));
        assertEquals(url, new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
        click(a, center_of_exchange_tv_chakan);
        assertEquals(g3d.getString("prize_id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
    }

    @Test
    public void cityWinShowsHowAndExchangePhoto() {
        wins();
        // Page 1 of the city's winners holds the 3D win and the 夺宝 win that wins() created.
        List<MyAllInfo> rows = api("czzjl?city_code=48&currentPage=1").getJSONArray("data").toJavaList(MyAllInfo.class);
        assertEquals(2, rows.size());
        for (MyAllInfo info : rows) {
            InforAllPrizesActivity a = start(InforAllPrizesActivity.class, new Intent().putExtra("allInfo", info));
            String how = ((TextView) a.findViewById(informartion_tv_contents)).getText().toString();
            ViewGroup photos = a.findViewById(inforallprize_list_photo);
            if (info.getTctype() == 3) {
                // A 夺宝 win explains itself with the 时时彩 number, the participant count and the
                // remainder 0, which points to participant 0, this user.
                assertTrue(how, how.endsWith("黑龙江福彩时时彩为:" + server.find("draw", "type", "3").getString("robnum")
                        + "/总参与人数1\n余数为： 0\n0号参与者为用户：13800000031\n" + rob.getString("purchasetime") + "参与商家活动\n"));
                // The exchange photo is the second child. Once it has loaded, tapping it opens a
                // popup window.
                ImageView photo = (ImageView) photos.getChildAt(1);
                waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
                photo.performClick();
                assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            } else {
                String issue = d3.getString("issue");
                // A 3D win shows its issue and drawn number, and the first photo row names the
                // user, the purchase time and the chosen number.
                assertEquals(issue + "期中奖过程\n中国福彩3D:" + issue + "期开奖号码为" + d3.getString("redball") + "\n", how);
                assertEquals("中奖用户:13800000031于" + g3d.getString("purchasetime") + "选择幸运数字" + g3d.getString("redball")
                        + "参加商家活动", ((TextView) photos.getChildAt(0)).getText().toString());
            }
        }
    }
}
