/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class AccountApi {

    private static final String[] TEXT_FIELDS = {"username", "password", "token", "phone", "hxname", "name", "sex", "age",
            "address", "job", "jobtitle", "icon", "shopsname", "shopsaddress", "shopsphone", "shopsphoto", "shopsdesc",
            "shoplon", "shoplat", "prize_phone", "verification", "city_name", "city_code", "recommend", "groupname", "hmd",
            "isvip", "regtime"};

    static void register(AppServer s) {
        s.route("getregistervcode", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty()) {
                return AppServer.fail("手机号不能为空");
            }
            if (phoneUsed(s, phone, null)) {
                return AppServer.fail("该手机号已注册");
            }
            s.newCode(phone);
            return AppServer.ok("");
        });
        s.route("registernew", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty() || r.p("password").isEmpty()) {
                return AppServer.fail("手机号和密码不能为空");
            }
            if (phoneUsed(s, phone, null)) {
                return AppServer.fail("该手机号已注册");
            }
            if (!codeOk(s, phone, r.p("code"))) {
                return AppServer.fail("验证码错误");
            }
            s.codes.remove(phone);
            JSONObject u = new JSONObject(true);
            for (String f : TEXT_FIELDS) {
                u.put(f, "");
            }
            u.put("username", phone);
            u.put("hxname", phone);
            u.put("password", r.p("password"));
            u.put("token", newToken());
            u.put("recommend", r.p("recommend"));
            u.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            u.put("integral", 0);
            u.put("money", 0);
            s.insert("user", u);
            return AppServer.ok("");
        });
        s.route("login", r -> {
            JSONObject u = s.find("user", "username", r.p("username"));
            if (u == null || !u.getString("password").equals(r.p("password"))) {
                return AppServer.fail("用户名或密码错误");
            }
            u.put("token", newToken());
            return AppServer.ok(full(s, u));
        });
        s.route("findtoken", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            return u == null ? AppServer.fail("用户信息失效，请重新登录") : AppServer.ok(full(s, u));
        });
        s.route("getverificationcode", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty()) {
                return AppServer.fail("手机号不能为空");
            }
            if (r.p("token").isEmpty()) {
                // no token: the forgotten-password screen, so the phone must belong to a user
                if (byPhone(s, phone) == null) {
                    return AppServer.fail("该手机号未注册");
                }
            } else {
                JSONObject u = s.userByToken(r.p("token"));
                if (u == null) {
                    return AppServer.fail("用户信息失效，请重新登录");
                }
                if (!"1".equals(r.p("type")) && phoneUsed(s, phone, u)) {
                    return AppServer.fail("该手机号已绑定其他账号");
                }
            }
            s.newCode(phone);
            return AppServer.ok("");
        });
        s.route("zhpassword", r -> {
            String phone = r.p("phone");
            JSONObject u = byPhone(s, phone);
            if (u == null || !codeOk(s, phone, r.p("code")) || r.p("password").isEmpty()) {
                return AppServer.fail("用户不存在或验证码错误");
            }
            s.codes.remove(phone);
            u.put("password", r.p("password"));
            return AppServer.ok(u.getString("username"));
        });
        s.route("boundphone", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            String phone = r.p("phone");
            if (u == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            if (!codeOk(s, phone, r.p("verificationcode"))) {
                return AppServer.fail("验证码错误");
            }
            boolean person = !"1".equals(r.p("type"));
            if (person && phoneUsed(s, phone, u)) {
                return AppServer.fail("该手机号已绑定其他账号");
            }
            s.codes.remove(phone);
            u.put(person ? "phone" : "shopsphone", phone);
            return AppServer.ok("");
        });
        s.route("updateprizephone", r -> {
            JSONObject u = s.find("user", "id", r.p("id"));
            String phone = r.p("prize_phone");
            if (u == null || phone.isEmpty()) {
                return AppServer.fail("用户不存在");
            }
            if (!s.all("user", o -> o != u && (phone.equals(o.getString("phone")) || phone.equals(o.getString("prize_phone")))).isEmpty()) {
                return AppServer.fail("手机号码已绑定其他账号");
            }
            u.put("prize_phone", phone);
            return AppServer.ok("");
        });
        s.route("updateshopphone", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            if (u == null || r.p("phone").isEmpty()) {
                return AppServer.fail("用户不存在");
            }
            u.put("shopsphone", r.p("phone"));
            return AppServer.ok("");
        });
        s.route("updatepassword", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            if (!u.getString("password").equals(r.p("oldpassword")) || r.p("newpassword").isEmpty()) {
                return AppServer.fail("旧密码错误");
            }
            u.put("password", r.p("newpassword"));
            return AppServer.ok("");
        });
        s.route("updateuserinfo", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            for (String f : new String[]{"address", "age", "job", "jobtitle", "name", "sex", "city_code", "city_name"}) {
                u.put(f, r.p(f));
            }
            return AppServer.ok("");
        });
        s.route("uploadicon", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            if (r.files.isEmpty()) {
                return AppServer.fail("请选择图片");
            }
            u.put("icon", "files/" + s.saveFiles(r).get(0));
            return AppServer.ok(u.getString("icon"));
        });
        s.route("publishretroaction", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("用户信息失效，请重新登录");
            }
            if (r.p("content").isEmpty()) {
                return AppServer.fail("反馈内容不能为空");
            }
            JSONObject row = new JSONObject(true);
            row.put("user_id", u.getString("id"));
            row.put("username", r.p("username"));
            row.put("phone", r.p("phone"));
            row.put("content", r.p("content"));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.insert("retroaction", row);
            return AppServer.ok("");
        });
        s.route("findhy", r -> {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) AppServer.data("industries")) {
                JSONObject i = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", i.getString("id"));
                row.put("name", i.getString("name"));
                out.add(row);
            }
            return AppServer.ok(out);
        });
        s.route("findzy", r -> {
            for (Object o : (JSONArray) AppServer.data("industries")) {
                JSONObject i = (JSONObject) o;
                if (i.getString("id").equals(r.p("pid"))) {
                    return AppServer.ok(i.getJSONArray("positions"));
                }
            }
            return AppServer.fail("没有该行业");
        });
        s.route("findbyuserswithname", r -> {
            JSONArray out = new JSONArray();
            for (String name : r.p("usernames").split(",")) {
                JSONObject u = s.find("user", "hxname", name.trim().replace("'", ""));
                if (u != null) {
                    out.add(view(u));
                }
            }
            return AppServer.ok(out);
        });
        s.route("selectuserbyname", r -> {
            JSONObject u = s.find("user", "username", r.p("username"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            JSONObject v = view(u);
            v.put("user_name", u.getString("hxname"));
            return AppServer.ok(v);
        });
        s.route("findbyuserid", r -> {
            JSONObject u = s.find("user", "id", r.p("user_id"));
            if (u == null) {
                return AppServer.fail("用户不存在");
            }
            JSONObject v = view(u);
            v.putIfAbsent("newshopsaddress", u.getString("shopsaddress"));
            return AppServer.ok(v);
        });
    }

    /** A user row as others may see it: without password and token. */
    static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.remove("token");
        return v;
    }

    /** The user's own record: with token and the referrer's name (fname), without password. */
    private static JSONObject full(AppServer s, JSONObject u) {
        JSONObject v = view(u);
        v.put("token", u.getString("token"));
        JSONObject ref = s.find("user", "username", u.getString("recommend"));
        String fname = ref == null ? "" : ref.getString("name");
        v.put("fname", ref != null && fname.isEmpty() ? ref.getString("username") : fname);
        return v;
    }

    private static JSONObject byPhone(AppServer s, String phone) {
        JSONObject u = s.find("user", "phone", phone);
        return u != null ? u : s.find("user", "username", phone);
    }

    /** Whether a user other than me has the phone as login name or bound phone. */
    private static boolean phoneUsed(AppServer s, String phone, JSONObject me) {
        return !s.all("user", o -> o != me && (phone.equals(o.getString("username")) || phone.equals(o.getString("phone")))).isEmpty();
    }

    private static boolean codeOk(AppServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.codes.get(phone));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
