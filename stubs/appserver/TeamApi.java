/*
 * Stand-in server (see AppServer): endpoints of one area of the app.
 * Commission rule (the app holds none; this replacement keeps to this one): when a user pays for a red packet, each
 * of the up to five referrers above them earns a share of what was paid, 10 % at level 1 and 5 % at levels 2 to 5.
 * Each share is a commission row (user_id, level, money, time) and is added to the earner's withdrawable money.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TeamApi {

    private static final int LEVELS = 5;
    private static final int PAGE = 10;

    static void register(AppServer s) {
        s.route("mygroup", r -> {
            JSONObject me = s.userByToken(r.p("token"));
            if (me == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            JSONObject u = r.p("user_id").isEmpty() ? me : s.find("user", "id", r.p("user_id"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            List<List<JSONObject>> levels = levels(s, u);
            JSONObject data = new JSONObject(true);
            data.put("group_name", u.getString("groupname"));
            double total = 0;
            for (int l = 1; l <= LEVELS; l++) {
                int level = l;
                double m = 0;
                for (JSONObject c : s.all("commission", c -> u.getString("id").equals(c.getString("user_id"))
                        && level == c.getIntValue("level"))) {
                    m += c.getDoubleValue("money");
                }
                total += m;
                data.put("level_" + l, String.valueOf(levels.get(l - 1).size()));
                data.put("level_" + l + "m", String.format("%.2f", m));
            }
            data.put("money", String.format("%.2f", total));
            return AppServer.ok(data);
        });
        s.route("findoneoffline", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            JSONObject u = s.find("user", "id", r.p("id"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            JSONArray out = new JSONArray();
            for (Object o : AppServer.page(levels(s, u).get(0), r.i("currentPage", 1), PAGE, 1)) {
                out.add(AccountApi.view((JSONObject) o));
            }
            return AppServer.ok(out);
        });
        s.route("groupsort", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject u : s.table("user")) {
                List<List<JSONObject>> levels = levels(s, u);
                if (levels.get(0).isEmpty()) {
                    continue;
                }
                int size = 0;
                for (List<JSONObject> level : levels) {
                    size += level.size();
                }
                String opened = null;
                for (JSONObject m : levels.get(0)) {
                    String t = m.getString("regtime");
                    opened = opened == null || t.compareTo(opened) < 0 ? t : opened;
                }
                JSONObject team = new JSONObject(true);
                team.put("group_name", u.getString("groupname"));
                team.put("disciple", String.valueOf(size));
                team.put("opentime", opened);
                teams.add(team);
            }
            // largest team first; among equals, the one opened first
            teams.sort((a, b) -> a.getIntValue("disciple") != b.getIntValue("disciple")
                    ? b.getIntValue("disciple") - a.getIntValue("disciple")
                    : a.getString("opentime").compareTo(b.getString("opentime")));
            return AppServer.ok(AppServer.page(teams, r.i("currentPage", 1), PAGE, 1));
        });
        s.route("updategroupname", r -> {
            JSONObject me = s.userByToken(r.p("token"));
            if (me == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            JSONObject u = r.p("user_id").isEmpty() ? me : s.find("user", "id", r.p("user_id"));
            if (u != me) {
                return AppServer.fail("只能修改自己的团队名称");
            }
            u.put("groupname", r.p("group_name"));
            return AppServer.ok("");
        });
    }

    /** Pays each referrer above the payer a share of what the payer paid (see the rule at the top). */
    static void earn(AppServer s, JSONObject payer, double paid) {
        JSONObject u = payer;
        for (int l = 1; l <= LEVELS; l++) {
            u = s.find("user", "username", u.getString("recommend"));
            if (u == null) {
                return;
            }
            double share = Math.round(paid * (l == 1 ? 10 : 5)) / 100.0;
            JSONObject c = new JSONObject(true);
            c.put("user_id", u.getString("id"));
            c.put("level", l);
            c.put("money", share);
            c.put("time", AppServer.now());
            s.insert("commission", c);
            RedApi.addMoney(u, share);
        }
    }

    /** The user's team: level 1 = users whose recommend is the user's username, level n+1 = their recruits. */
    private static List<List<JSONObject>> levels(AppServer s, JSONObject u) {
        List<List<JSONObject>> levels = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(u.getString("username"));
        Set<String> above = Set.of(u.getString("username"));
        for (int l = 0; l < LEVELS; l++) {
            Set<String> from = above;
            List<JSONObject> level = s.all("user", o -> from.contains(o.getString("recommend")) && !seen.contains(o.getString("username")));
            Set<String> next = new HashSet<>();
            for (JSONObject o : level) {
                next.add(o.getString("username"));
            }
            seen.addAll(next);
            levels.add(level);
            above = next;
        }
        return levels;
    }
}
