/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Prize pools, guesses and draws. Tables: "allprize" (the national pool, seeded from data/allprize.json),
 * "lottery" (one row per guess or 夺宝 chance) and "draw" (one row per drawn issue). The city prizes ("prize") belong
 * to MerchantApi.
 *
 * Draw rule: 双色球 is drawn on Sunday, Tuesday and Thursday at 20:00 and 3D every day at 20:00 (the times the action
 * centre announces); the issue is the draw date yyyyMMdd. A 夺宝 prize is drawn when its duration (activitytime hours
 * from begintime) has run out; its issue is that end hour yyyyMMddHH. Numbers come from SecureRandom: 双色球 six
 * different reds of 1-33 and a blue of 1-16, 3D three digits 0-9, 夺宝 a number 0-99999. Nothing runs on a clock: a
 * due issue is drawn the first time a list, a record or an exchange asks (drawDue), and a draw row already there is
 * used as it is. A 双色球 guess wins when its six reds and its blue are the drawn ones; 3D (tctype 1) when the three
 * digits match in order; 3D组6 (tctype 2) when the drawn digits are all different and the guess has the same digits
 * in any order; 夺宝 (tctype 3) gives each chance the next number from 0 in buying order, and the chance whose number
 * is the drawn number modulo the count of chances wins.
 * iswinning: "2" not drawn, "1" not won, "0" won, "3" exchanged (set by MerchantApi's adddjtp).
 */
class PrizeApi {

    static final int SSQ_COST = 5;
    static final int CITY_COST = 2;
    private static final int SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(AppServer s) {
        for (Object o : (JSONArray) AppServer.data("allprize")) {
            s.table("allprize").add((JSONObject) o);
        }
        s.route("findallprize", r -> AppServer.ok(AppServer.page(
                s.all("allprize", p -> !"1".equals(p.getString("isdel"))), r.i("currentPage", 1), SIZE, 1)));

        // Only reviewed prizes (sh "1") of the city are public.
        s.route("findtcprize", r -> {
            List<JSONObject> rows = s.all("prize", p -> p.getIntValue("isdel") == 0 && "1".equals(p.getString("sh"))
                    && r.p("city_code").equals(p.getString("city_code")));
            return AppServer.ok(AppServer.page(newest(rows), r.i("currentPage", 1), SIZE, 1));
        });

        s.route("findprizebyid", r -> {
            JSONObject p = s.find("prize", "id", r.p("id").isEmpty() ? r.p("prize_id") : r.p("id"));
            if (p == null) {
                return AppServer.fail("奖品不存在");
            }
            JSONObject o = copy(p);
            o.putAll(MerchantApi.shop(s.find("user", "id", p.getString("shop_id"))));
            return AppServer.ok(o);
        });

        s.route("buylottery", r -> {
            JSONObject u = user(s, r);
            JSONObject p = s.find("allprize", "id", r.p("prize_id"));
            List<Integer> reds = numbers(r.p("redball"));
            int blue = r.i("blueball", 0);
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            } else if (p == null || "1".equals(p.getString("isdel"))) {
                return AppServer.fail("奖品已下架");
            } else if (reds == null || reds.size() != 6 || reds.stream().distinct().count() != 6
                    || reds.stream().anyMatch(n -> n < 1 || n > 33) || blue < 1 || blue > 16) {
                return AppServer.fail("请选择6个红球和1个蓝球");
            } else if (!pay(u, SSQ_COST)) {
                return AppServer.fail("积分不足，猜奖需要" + SSQ_COST + "积分");
            }
            Collections.sort(reds);
            LocalDateTime draw = nextDraw(LocalDateTime.now(), true);
            JSONObject e = entry(u, p, "0", "", day(draw), millis(draw));
            e.put("redball", join(reds));
            e.put("blueball", String.valueOf(blue));
            return AppServer.ok(s.insert("lottery", e).getString("id"));
        });

        s.route("buylottery3d", r -> {
            JSONObject u = user(s, r);
            JSONObject p = s.find("prize", "id", r.p("prize_id"));
            List<Integer> digits = numbers(r.p("redball"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            } else if (p == null || p.getIntValue("isdel") != 0 || "3".equals(p.getString("tctype"))) {
                return AppServer.fail("奖品已下架");
            } else if (digits == null || digits.size() != 3 || digits.stream().anyMatch(n -> n < 0 || n > 9)) {
                return AppServer.fail("请选择百位、十位、个位各1个号码");
            } else if (!pay(u, CITY_COST)) {
                return AppServer.fail("积分不足，猜奖需要" + CITY_COST + "积分");
            }
            LocalDateTime draw = nextDraw(LocalDateTime.now(), false);
            JSONObject e = entry(u, p, p.getString("tctype"), p.getString("tctype"), day(draw), millis(draw));
            e.put("redball", join(digits));
            return AppServer.ok(s.insert("lottery", e).getString("id"));
        });

        // A 夺宝 chance: answers the issue in message and the chance's number in data.code (IndianaActivity's extras).
        s.route("buyrob", r -> {
            JSONObject u = user(s, r);
            JSONObject p = s.find("prize", "id", r.p("prize_id"));
            long now = System.currentTimeMillis();
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            } else if (p == null || p.getIntValue("isdel") != 0 || !"3".equals(p.getString("tctype"))) {
                return AppServer.fail("奖品已下架");
            } else if (now < p.getLongValue("begintime")) {
                return AppServer.fail("活动尚未开始");
            } else if (now >= robEnd(p)) {
                return AppServer.fail("活动已结束");
            } else if (!pay(u, CITY_COST)) {
                return AppServer.fail("积分不足，夺宝需要" + CITY_COST + "积分");
            }
            String issue = new SimpleDateFormat("yyyyMMddHH").format(new Date(robEnd(p)));
            JSONObject e = entry(u, p, "3", "3", issue, robEnd(p));
            e.put("robnumber", String.valueOf(s.all("lottery", o -> p.getString("id").equals(o.getString("prize_id"))
                    && "3".equals(o.getString("tctype"))).size()));
            s.insert("lottery", e);
            JSONObject data = new JSONObject(true);
            data.put("code", e.getString("robnumber"));
            JSONObject o = AppServer.ok(data);
            o.put("message", issue);
            return o;
        });

        // type "0": my guesses waiting for the draw; "1": all mine; "2": my wins (exchanged or not).
        s.route("mylottery", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            }
            drawDue(s);
            String type = r.p("type");
            List<JSONObject> rows = s.all("lottery", e -> u.getString("id").equals(e.getString("user_id"))
                    && ("0".equals(type) ? "2".equals(e.getString("iswinning")) : !"2".equals(type) || won(e)));
            Collections.reverse(rows);
            JSONArray out = new JSONArray();
            for (Object o : AppServer.page(rows, r.i("currentPage", 1), SIZE, 1)) {
                JSONObject e = copy((JSONObject) o);
                e.put("prize", prizeOf(s, e));
                out.add(e);
            }
            return AppServer.ok(out);
        });

        s.route("historialottery", r -> {
            drawDue(s);
            List<JSONObject> rows = new ArrayList<>(s.table("draw"));
            rows.sort(Comparator.comparingLong((JSONObject d) -> d.getLongValue("drawtime"))
                    .thenComparingInt(d -> d.getIntValue("id")).reversed());
            return AppServer.ok(AppServer.page(rows, r.i("currentPage", 1), SIZE, 1));
        });

        // The city's won draws: one row per prize and issue, with its winners in pwoinfo.
        s.route("czzjl", r -> {
            drawDue(s);
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject e : s.all("lottery", e -> won(e) && !"0".equals(e.getString("type")))) {
                JSONObject p = s.find("prize", "id", e.getString("prize_id"));
                if (p == null || !r.p("city_code").equals(p.getString("city_code"))) {
                    continue;
                }
                JSONObject d = drawOf(s, e);
                JSONObject g = groups.get(p.getString("id") + "/" + e.getString("issue"));
                if (g == null) {
                    g = winnersRow(s, p, e, d);
                    groups.put(p.getString("id") + "/" + e.getString("issue"), g);
                }
                g.getJSONArray("pwoinfo").add(pwo(s, e, d, g.getIntValue("zs")));
            }
            List<JSONObject> rows = new ArrayList<>(groups.values());
            rows.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("drawtime")).reversed());
            return AppServer.ok(AppServer.page(rows, r.i("currentPage", 1), SIZE, 1));
        });
    }

    // ---- draws -------------------------------------------------------------------------------------------

    /** Draws every issue that is due: the latest 双色球 and 3D issues, and each issue a waiting guess belongs to. */
    static void drawDue(AppServer s) {
        LocalDateTime now = LocalDateTime.now();
        draw(s, "0", day(lastDraw(now, true)), millis(lastDraw(now, true)), "");
        draw(s, "1", day(lastDraw(now, false)), millis(lastDraw(now, false)), "");
        long t = System.currentTimeMillis();
        for (JSONObject e : s.all("lottery", e -> "2".equals(e.getString("iswinning")) && e.getLongValue("drawtime") <= t)) {
            e.put("iswinning", wins(e, drawOf(s, e)) ? "0" : "1");
        }
    }

    /** The draw of a guess's issue, drawn now if there is none yet. */
    static JSONObject drawOf(AppServer s, JSONObject e) {
        String game = "0".equals(e.getString("type")) ? "0" : "3".equals(e.getString("tctype")) ? "3" : "1";
        return draw(s, game, e.getString("issue"), e.getLongValue("drawtime"), "3".equals(game) ? e.getString("prize_id") : "");
    }

    private static JSONObject draw(AppServer s, String game, String issue, long time, String prizeId) {
        for (JSONObject d : s.table("draw")) {
            if (game.equals(d.getString("type")) && issue.equals(d.getString("issue")) && prizeId.equals(str(d, "prize_id"))) {
                return d;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("type", game);
        d.put("issue", issue);
        d.put("prize_id", prizeId);
        d.put("drawtime", time);
        d.put("redball", "");
        d.put("blueball", "");
        d.put("robnum", "");
        if ("0".equals(game)) {
            List<Integer> balls = new ArrayList<>();
            for (int i = 1; i <= 33; i++) {
                balls.add(i);
            }
            Collections.shuffle(balls, RANDOM);
            List<Integer> reds = new ArrayList<>(balls.subList(0, 6));
            Collections.sort(reds);
            d.put("redball", join(reds));
            d.put("blueball", String.valueOf(1 + RANDOM.nextInt(16)));
        } else if ("1".equals(game)) {
            d.put("redball", RANDOM.nextInt(10) + "," + RANDOM.nextInt(10) + "," + RANDOM.nextInt(10));
        } else {
            d.put("robnum", String.valueOf(RANDOM.nextInt(100000)));
            d.put("zs", s.all("lottery", e -> prizeId.equals(e.getString("prize_id")) && "3".equals(e.getString("tctype"))).size());
        }
        return s.insert("draw", d);
    }

    private static boolean wins(JSONObject e, JSONObject d) {
        if ("0".equals(e.getString("type"))) {
            return new HashSet<>(numbers(e.getString("redball"))).equals(new HashSet<>(numbers(str(d, "redball"))))
                    && e.getString("blueball").equals(str(d, "blueball"));
        }
        if ("3".equals(e.getString("tctype"))) {
            int zs = d.getIntValue("zs");
            return zs > 0 && e.getLongValue("robnumber") == d.getLongValue("robnum") % zs;
        }
        List<Integer> guess = numbers(e.getString("redball"));
        List<Integer> drawn = numbers(str(d, "redball"));
        if ("1".equals(e.getString("tctype"))) {
            return guess.equals(drawn);
        }
        Collections.sort(guess);
        Collections.sort(drawn);
        return drawn.stream().distinct().count() == 3 && guess.equals(drawn);
    }

    /** 双色球 days are Sunday, Tuesday and Thursday; 3D draws daily. Both at 20:00. */
    static LocalDateTime nextDraw(LocalDateTime t, boolean ssq) {
        LocalDateTime d = t.toLocalDate().atTime(20, 0);
        if (!d.isAfter(t)) {
            d = d.plusDays(1);
        }
        while (ssq && !drawDay(d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    private static LocalDateTime lastDraw(LocalDateTime t, boolean ssq) {
        LocalDateTime d = t.toLocalDate().atTime(20, 0);
        if (d.isAfter(t)) {
            d = d.minusDays(1);
        }
        while (ssq && !drawDay(d)) {
            d = d.minusDays(1);
        }
        return d;
    }

    private static boolean drawDay(LocalDateTime d) {
        DayOfWeek w = d.getDayOfWeek();
        return w == DayOfWeek.SUNDAY || w == DayOfWeek.TUESDAY || w == DayOfWeek.THURSDAY;
    }

    /** The end of a 夺宝 prize: begintime (epoch ms) plus activitytime hours. */
    static long robEnd(JSONObject p) {
        return p.getLongValue("begintime") + p.getLongValue("activitytime") * 3600_000L;
    }

    // ---- rows --------------------------------------------------------------------------------------------

    private static JSONObject entry(JSONObject u, JSONObject p, String type, String tctype, String issue, long drawtime) {
        JSONObject e = new JSONObject(true);
        e.put("user_id", u.getString("id"));
        e.put("prize_id", p.getString("id"));
        e.put("prize_name", p.getString("prizename"));
        e.put("shop_id", p.getString("shop_id"));
        e.put("type", type);
        e.put("tctype", tctype);
        e.put("issue", issue);
        e.put("drawtime", drawtime);
        e.put("redball", "");
        e.put("blueball", "");
        e.put("robnumber", "");
        e.put("iswinning", "2");
        e.put("purchasetime", AppServer.now());
        e.put("djsj", "");
        e.put("djtp", "");
        return e;
    }

    /** The prize of a guess as the app's Prizes bean reads it (a city prize shows its photos, else its cover). */
    static JSONObject prizeOf(AppServer s, JSONObject e) {
        if ("0".equals(e.getString("type"))) {
            JSONObject p = s.find("allprize", "id", e.getString("prize_id"));
            return p == null ? new JSONObject() : copy(p);
        }
        JSONObject p = s.find("prize", "id", e.getString("prize_id"));
        JSONObject o = new JSONObject(true);
        if (p != null) {
            o.put("id", p.getString("id"));
            o.put("prizename", p.getString("prizename"));
            o.put("img", p.getString("img").isEmpty() ? p.getString("image") : p.getString("img"));
            o.put("price", p.getString("price"));
            o.put("content", p.getString("content"));
            o.put("isdel", p.getString("isdel"));
            o.put("shop_id", p.getString("shop_id"));
        }
        return o;
    }

    private static JSONObject winnersRow(AppServer s, JSONObject p, JSONObject e, JSONObject d) {
        JSONObject g = new JSONObject(true);
        JSONObject shop = s.find("user", "id", p.getString("shop_id"));
        int tctype = p.getIntValue("tctype");
        int zs = tctype == 3 ? d.getIntValue("zs") : s.all("lottery", o -> p.getString("id").equals(o.getString("prize_id"))
                && e.getString("issue").equals(o.getString("issue"))).size();
        g.put("prize_id", p.getIntValue("id"));
        g.put("prizename", p.getString("prizename"));
        g.put("image", p.getString("image"));
        g.put("content", p.getString("content"));
        g.put("city_code", p.getString("city_code"));
        g.put("city_name", p.getString("city_name"));
        g.put("sxjf", CITY_COST);
        g.put("tctype", tctype);
        g.put("type", tctype);
        g.put("issue", e.getString("issue"));
        g.put("redball", d.getString("redball"));
        g.put("robnum", d.getString("robnum"));
        g.put("zs", zs);
        g.put("powid", e.getIntValue("id"));
        g.put("purchasetime", e.getString("purchasetime"));
        g.put("shoplat", shop == null ? "" : str(shop, "shoplat"));
        g.put("shoplon", shop == null ? "" : str(shop, "shoplon"));
        g.put("drawtime", d.getLongValue("drawtime"));
        g.put("pwoinfo", new JSONArray());
        return g;
    }

    /** One winner as the app's Pwoinfo bean reads it. */
    private static JSONObject pwo(AppServer s, JSONObject e, JSONObject d, int zs) {
        JSONObject u = s.find("user", "id", e.getString("user_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", e.getIntValue("id"));
        o.put("user_id", e.getIntValue("user_id"));
        o.put("username", u == null ? "" : u.getString("username"));
        o.put("phone", u == null ? "" : phone(u));
        o.put("prize_id", e.getIntValue("prize_id"));
        o.put("prize_name", e.getString("prize_name"));
        o.put("issue", e.getString("issue"));
        o.put("tctype", e.getIntValue("tctype"));
        o.put("type", e.getIntValue("type"));
        o.put("iswinning", e.getIntValue("iswinning"));
        o.put("redball", e.getString("redball"));
        o.put("blueball", e.getString("blueball"));
        o.put("robnumber", e.getString("robnumber").isEmpty() ? 0 : e.getIntValue("robnumber"));
        o.put("robnum", d.getString("robnum"));
        o.put("zs", zs);
        o.put("purchasetime", e.getString("purchasetime"));
        o.put("djsj", e.getString("djsj"));
        o.put("djtp", e.getString("djtp"));
        return o;
    }

    // ---- helpers -----------------------------------------------------------------------------------------

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static boolean won(JSONObject e) {
        return "0".equals(e.getString("iswinning")) || "3".equals(e.getString("iswinning"));
    }

    static String phone(JSONObject u) {
        return str(u, "phone").isEmpty() ? str(u, "username") : str(u, "phone");
    }

    /** The user by token when one is sent (buylottery), else by user_id (buylottery3d sends none). */
    private static JSONObject user(AppServer s, AppServer.Req r) {
        return r.p("token").isEmpty() ? s.find("user", "id", r.p("user_id")) : s.userByToken(r.p("token"));
    }

    private static boolean pay(JSONObject u, int cost) {
        int points = u.getIntValue("integral");
        if (points < cost) {
            return false;
        }
        u.put("integral", points - cost);
        return true;
    }

    /** "3,12,1" as numbers, or null when a part is not a number. */
    private static List<Integer> numbers(String text) {
        List<Integer> out = new ArrayList<>();
        try {
            for (String part : text.split(",")) {
                out.add(Integer.parseInt(part.trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    private static String join(List<Integer> numbers) {
        StringBuilder sb = new StringBuilder();
        for (Integer n : numbers) {
            sb.append(sb.length() == 0 ? "" : ",").append(n);
        }
        return sb.toString();
    }

    private static String day(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    /** Newest first by publishtime, then by id. */
    static List<JSONObject> newest(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("publishtime"))
                .thenComparingInt(o -> o.getIntValue("id")).reversed());
        return rows;
    }
}
