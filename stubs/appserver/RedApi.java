/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Red packets ("redpacket", grabs in "robrecord") and withdrawals ("withdraw"). A packet of num × integral points is
 * paid from the publisher's money at 1 point = 1 分 (num × integral / 100 元, as the delete dialog counts it); each grab
 * credits integral points to the grabber; deleting refunds the packets left.
 */
class RedApi {

    private static final int PAGE = 10;

    static void register(AppServer s) {
        s.route("publishredpacket", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            int integral = r.i("integral", 0);
            int num = r.i("num", 0);
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            if (integral < 1 || num < 1 || r.p("title").isEmpty()) {
                return AppServer.fail("红包积分、数量和标题不能为空");
            }
            double cost = integral * num / 100.0;
            if (u.getDoubleValue("money") < cost) {
                return AppServer.fail("余额不足，请充值");
            }
            addMoney(u, -cost);
            TeamApi.earn(s, u, cost);
            JSONObject p = new JSONObject(true);
            p.put("user_id", u.getString("id"));
            for (String f : new String[]{"title", "phone", "content1", "content2", "content3", "content4", "type",
                    "city_code", "city_name", "sex", "minage", "maxage"}) {
                p.put(f, r.p(f));
            }
            for (int i = 1; i <= 4; i++) {
                p.put("file" + i, r.files.containsKey("file" + i) ? PostApi.saved(s, r, "file" + i) : "");
            }
            p.put("integral", integral);
            p.put("num", num);
            p.put("robnum", 0);
            p.put("publishtime", AppServer.now());
            p.put("isdel", 0);
            s.insert("redpacket", p);
            return AppServer.ok(p.getString("id"));
        });
        s.route("selectredpacket", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : newestFirst(s.all("redpacket", p -> p.getIntValue("isdel") == 0
                    && r.p("type").equals(p.getString("type"))
                    && (!"1".equals(r.p("type")) || r.p("city_name").equals(p.getString("city_name")))
                    && targets(p, u)))) {
                boolean robbed = robbed(s, p, u);
                if (robbed || p.getIntValue("num") > 0) {
                    rows.add(view(s, p, robbed));
                }
            }
            return AppServer.ok(AppServer.page(rows, r.i("currentPage", 1), PAGE, 1));
        });
        s.route("robredpacket", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            JSONObject p = s.find("redpacket", "id", r.p("id"));
            if (u == null) {
                return AppServer.fail(PostApi.BAD_TOKEN);
            }
            if (p == null || !targets(p, u)) {
                return AppServer.fail("没有可领取的红包");
            }
            if (robbed(s, p, u)) {
                return answer("2", "您已经抢过该红包");
            }
            if (p.getIntValue("isdel") != 0 || p.getIntValue("num") <= 0) {
                return answer("3", "该红包已经被抢光");
            }
            p.put("num", p.getIntValue("num") - 1);
            p.put("robnum", p.getIntValue("robnum") + 1);
            u.put("integral", u.getIntValue("integral") + p.getIntValue("integral"));
            JSONObject rec = new JSONObject(true);
            rec.put("redpacket_id", p.getString("id"));
            rec.put("user_id", u.getString("id"));
            rec.put("integral", p.getIntValue("integral"));
            rec.put("robtime", AppServer.now());
            s.insert("robrecord", rec);
            return AppServer.ok(p.getIntValue("integral"));
        });
        s.route("obredpacketed", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail(PostApi.BAD_TOKEN);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : newestFirst(s.all("robrecord", o -> u.getString("id").equals(o.getString("user_id"))))) {
                JSONObject p = s.find("redpacket", "id", rec.getString("redpacket_id"));
                if (p != null) {
                    rows.add(view(s, p, true));
                }
            }
            return AppServer.ok(AppServer.page(rows, r.i("currentPage", 1), PAGE, 1));
        });
        s.route("myredpacket", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : newestFirst(s.all("redpacket", p -> p.getIntValue("isdel") == 0
                    && r.p("user_id").equals(p.getString("user_id"))))) {
                rows.add(view(s, p, false));
            }
            return AppServer.ok(rows);
        });
        s.route("deletemyred", r -> {
            JSONObject p = s.find("redpacket", "id", r.p("id"));
            if (p == null || p.getIntValue("isdel") != 0) {
                return AppServer.fail("红包不存在");
            }
            JSONObject u = s.find("user", "id", p.getString("user_id"));
            if (u != null) {
                addMoney(u, p.getIntValue("num") * p.getIntValue("integral") / 100.0);
            }
            p.put("num", 0);
            p.put("isdel", 1);
            return AppServer.ok("");
        });
        // a recharge order; it stays unpaid until a payment service confirms it, which none does here
        s.route("addorder", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail(PostApi.BAD_TOKEN);
            }
            JSONObject order = new JSONObject(true);
            order.put("user_id", u.getString("id"));
            order.put("money", r.p("money"));
            order.put("state", "unpaid");
            return AppServer.ok(s.insert("order", order).getString("id"));
        });

        s.route("withdarwenter", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            double money;
            try {
                money = Double.parseDouble(r.p("money").trim());
            } catch (NumberFormatException e) {
                money = 0;
            }
            boolean alipay = "0".equals(r.p("type"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            if ("1".equals(u.getString("hmd"))) {
                return AppServer.fail("您是参与活动用户,不能提现.");
            }
            if (money <= 0 || (alipay ? r.p("alipay_account").isEmpty() || r.p("alipay_name").isEmpty()
                    : !"1".equals(r.p("type")) || r.p("bank_account").isEmpty() || r.p("bank_name").isEmpty()
                    || r.p("bank_username").isEmpty())) {
                return AppServer.fail("提现资料错误");
            }
            if (money > u.getDoubleValue("money")) {
                return AppServer.fail("提现金额不能大于余额");
            }
            addMoney(u, -money);
            JSONObject w = new JSONObject(true);
            w.put("user_id", u.getString("id"));
            for (String f : new String[]{"user_name", "phone", "type", "alipay_account", "alipay_name", "bank_account",
                    "bank_name", "bank_username"}) {
                w.put(f, r.p(f));
            }
            w.put("money", r.p("money").trim());
            w.put("withdrawtime", AppServer.now());
            w.put("iswithdraw", "0");
            s.insert("withdraw", w);
            return AppServer.ok("");
        });
        s.route("findmywithdraw", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("money", u.getDoubleValue("money"));
            data.put("data", AppServer.page(newestFirst(s.all("withdraw", w -> u.getString("id").equals(w.getString("user_id")))),
                    r.i("currentPage", 1), PAGE, 1));
            return AppServer.ok(data);
        });
    }

    private static JSONObject answer(String code, String message) {
        JSONObject o = AppServer.fail(message);
        o.put("resp_code", code);
        return o;
    }

    static void addMoney(JSONObject u, double yuan) {
        u.put("money", Math.round((u.getDoubleValue("money") + yuan) * 100) / 100.0);
    }

    private static boolean robbed(AppServer s, JSONObject p, JSONObject u) {
        return !s.all("robrecord", o -> p.getString("id").equals(o.getString("redpacket_id"))
                && u.getString("id").equals(o.getString("user_id"))).isEmpty();
    }

    /** Whether the packet's sex and age range take in the user; a bound or user value not given takes in all. */
    private static boolean targets(JSONObject p, JSONObject u) {
        String sex = p.getString("sex");
        if (!sex.isEmpty() && !sex.equals(u.getString("sex"))) {
            return false;
        }
        int age;
        try {
            age = Integer.parseInt(String.valueOf(u.getString("age")).trim());
        } catch (NumberFormatException e) {
            return true;
        }
        return bound(p.getString("minage"), Integer.MIN_VALUE) <= age && age <= bound(p.getString("maxage"), Integer.MAX_VALUE);
    }

    private static int bound(String v, int none) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return none;
        }
    }

    /** A packet as the lists and the open-packet screens read it: isrob, and the publisher's icon, name and username. */
    private static JSONObject view(AppServer s, JSONObject p, boolean robbed) {
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        JSONObject u = s.find("user", "id", p.getString("user_id"));
        v.put("isrob", robbed ? 1 : 0);
        for (String f : new String[]{"icon", "name", "username"}) {
            String val = u == null ? null : u.getString(f);
            v.put(f, val == null ? "" : val);
        }
        return v;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.getString("id"))).reversed());
        return rows;
    }
}
