/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Merchants: the shop profile on the user row, adverts ("advert"), city prizes ("prize") and the exchange of won
 * prizes (the "lottery" rows of PrizeApi). A shop is reviewed outside the app: updateshopsinfo and updateshopsicon
 * leave verification "2" (认证中) and a new prize sh "0" (审核中); the reviewer sets verification "0" / sh "1".
 */
class MerchantApi {

    private static final int SIZE = 10;

    static void register(AppServer s) {
        s.route("updateshopsinfo", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            }
            for (String key : new String[] {"shopsaddress", "shoplat", "shoplon", "shopsname", "shopdesc", "shoptelephone", "city_code", "city_name"}) {
                u.put(key, r.p(key));
            }
            // the app encodes shopdesc twice (URLEncoder, then LP.encode): take off the second layer
            u.put("shopdesc", URLDecoder.decode(r.p("shopdesc"), "UTF-8"));
            u.put("verification", "2");
            return AppServer.ok(null);
        });

        // The licence photo (any file part) of the token's shop.
        s.route("updateshopsicon", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            } else if (r.files.isEmpty()) {
                return AppServer.fail("请上传营业执照照片");
            }
            u.put("shopsphoto", s.saveFiles(r).get(0));
            u.put("verification", "2");
            return AppServer.ok(u.getString("shopsphoto"));
        });

        s.route("publishadvert", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            }
            JSONObject a = new JSONObject(true);
            a.put("user_id", u.getIntValue("id"));
            a.put("shopname", r.p("shopname"));
            a.put("title", r.p("title"));
            a.put("descs", r.p("descs"));
            a.put("price", r.p("price"));
            a.put("image", file(s, r, "file"));
            a.put("images", String.join(",", photos(s, r)));
            a.put("publishtime", AppServer.now());
            a.put("isdel", 0);
            s.insert("advert", a).put("advert_id", a.getIntValue("id"));
            return AppServer.ok(a);
        });

        s.route("updateadvertinfo", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            JSONObject a = advert(s, r.p("advert_id"));
            if (u == null) {
                return AppServer.fail("登录已失效，请重新登录");
            } else if (a == null || !u.getString("id").equals(a.getString("user_id"))) {
                return AppServer.fail("广告不存在");
            }
            for (String key : new String[] {"shopname", "title", "descs", "price"}) {
                a.put(key, r.p(key));
            }
            return AppServer.ok(a);
        });

        // location 0 is the cover (part "file"), 1-9 a photo slot (part "file<location>"); a slot past the stored
        // photos adds one.
        s.route("updateadvertimages", r -> {
            JSONObject a = advert(s, r.p("advert_id"));
            int location = r.i("location", -1);
            String part = location == 0 ? "file" : "file" + location;
            if (a == null) {
                return AppServer.fail("广告不存在");
            } else if (location < 0 || location > 9 || !r.files.containsKey(part)) {
                return AppServer.fail("请上传图片");
            }
            String url = file(s, r, part);
            if (location == 0) {
                a.put("image", url);
            } else {
                List<String> images = new ArrayList<>();
                for (String img : a.getString("images").split(",")) {
                    if (!img.isEmpty()) {
                        images.add(img);
                    }
                }
                if (location <= images.size()) {
                    images.set(location - 1, url);
                } else {
                    images.add(url);
                }
                a.put("images", String.join(",", images));
            }
            return AppServer.ok(a);
        });

        s.route("advertlist", r -> AppServer.ok(AppServer.page(newestAdverts(s, r.p("user_id")), r.i("currentPage", 1), SIZE, 1)));

        // the home page's recommended shops: verified merchants of the city
        s.route("recommendshops", r -> {
            List<JSONObject> shops = new ArrayList<>();
            for (JSONObject u : s.all("user", u -> "0".equals(u.getString("verification"))
                    && (r.p("city").isEmpty() || r.p("city").equals(u.getString("city_name"))))) {
                JSONObject o = new JSONObject(true);
                o.put("id", u.getString("id"));
                o.put("name", u.getString("shopsname"));
                o.put("address", u.getString("shopsaddress"));
                shops.add(o);
            }
            return AppServer.ok(shops);
        });

        s.route("advertindex", r -> AppServer.ok(AppServer.page(newestAdverts(s, null), r.i("currentPage", 1), SIZE, 1)));

        s.route("deladvert", r -> {
            JSONObject a = advert(s, r.p("advert_id"));
            if (a == null) {
                return AppServer.fail("广告不存在");
            }
            a.put("isdel", 1);
            return AppServer.ok(null);
        });

        s.route("findbyadvertinfo", r -> {
            JSONObject a = advert(s, r.p("advert_id"));
            if (a == null) {
                return AppServer.fail("广告不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("prizeInfo", a);
            JSONObject owner = s.find("user", "id", a.getString("user_id"));
            data.put("userInfo", shop(owner));
            data.getJSONObject("userInfo").put("user_name", owner == null ? "" : owner.getString("hxname"));
            return AppServer.ok(data);
        });

        s.route("selectdesc3d", r -> {
            String rule = ((JSONObject) AppServer.data("desc3d")).getString(r.p("field"));
            if (rule == null) {
                return AppServer.fail("没有该玩法");
            }
            JSONObject o = AppServer.ok(null);
            o.put("message", rule);
            return o;
        });

        s.route("addtcprize", r -> {
            JSONObject shop = s.find("user", "id", r.p("shop_id"));
            String tctype = r.p("tctype");
            if (shop == null) {
                return AppServer.fail("商家不存在");
            } else if (!tctype.matches("[123]")) {
                return AppServer.fail("奖品类型不正确");
            } else if ("3".equals(tctype) && (r.i("activitytime", 0) <= 0 || !r.p("begintime").matches("\\d+"))) {
                return AppServer.fail("请输入有效时长");
            }
            JSONObject p = new JSONObject(true);
            p.put("shop_id", shop.getString("id"));
            p.put("prizename", r.p("prizename"));
            p.put("content", r.p("content"));
            p.put("price", r.p("price"));
            p.put("image", file(s, r, "file"));
            p.put("img", String.join(",", photos(s, r)));
            p.put("city_code", r.p("city_code"));
            p.put("city_name", r.p("city_name"));
            p.put("tctype", tctype);
            // 夺宝 only: begintime epoch ms as text, activitytime in hours (PrizeApi.robEnd).
            p.put("activitytime", "3".equals(tctype) ? r.i("activitytime", 0) : 0);
            p.put("begintime", "3".equals(tctype) ? r.p("begintime") : "");
            p.put("lat", PrizeApi.str(shop, "shoplat"));
            p.put("lon", PrizeApi.str(shop, "shoplon"));
            p.put("sh", "0");
            p.put("publishtime", AppServer.now());
            p.put("isdel", 0);
            return AppServer.ok(s.insert("prize", p));
        });

        s.route("myprizelist", r -> AppServer.ok(AppServer.page(PrizeApi.newest(s.all("prize",
                p -> r.p("shop_id").equals(p.getString("shop_id")) && p.getIntValue("isdel") == 0)), r.i("currentPage", 1), SIZE, 1)));

        // 刷新: the prize goes back to review as a fresh listing.
        s.route("prizesh", r -> {
            JSONObject p = s.find("prize", "id", r.p("prize_id"));
            if (p == null) {
                return AppServer.fail("奖品不存在");
            }
            p.put("sh", "0");
            p.put("publishtime", AppServer.now());
            return AppServer.ok(null);
        });

        s.route("updatedel", r -> {
            JSONObject p = s.find("prize", "id", r.p("id"));
            if (p == null) {
                return AppServer.fail("奖品不存在");
            }
            p.put("isdel", 1);
            return AppServer.ok(null);
        });

        // The wins of this shop's prizes; type "0" lists the ones not yet exchanged, "3" the exchanged ones.
        s.route("shopfindprize", r -> {
            PrizeApi.drawDue(s);
            List<JSONObject> rows = s.all("lottery", e -> r.p("shop_id").equals(e.getString("shop_id"))
                    && !"0".equals(e.getString("type")) && r.p("type").equals(e.getString("iswinning")));
            Collections.reverse(rows);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : rows) {
                JSONObject p = s.find("prize", "id", e.getString("prize_id"));
                JSONObject u = s.find("user", "id", e.getString("user_id"));
                JSONObject w = new JSONObject(true);
                w.put("id", e.getString("id"));
                w.put("image", p == null ? "" : p.getString("image"));
                w.put("prizename", e.getString("prize_name"));
                w.put("price", p == null ? "" : p.getString("price"));
                w.put("purchasetime", e.getString("purchasetime"));
                w.put("phone", u == null ? "" : PrizeApi.phone(u));
                w.put("djsj", e.getString("djsj"));
                w.put("type", e.getString("iswinning"));
                out.add(w);
            }
            return AppServer.ok(AppServer.page(out, r.i("currentPage", 1), SIZE, 1));
        });

        // The scanned voucher: a won, not yet exchanged guess of user_id on a prize of shop_id.
        s.route("validation3d", r -> {
            PrizeApi.drawDue(s);
            JSONObject e = s.find("lottery", "id", r.p("lott_id"));
            if (e == null || !e.getString("user_id").equals(r.p("user_id"))) {
                return AppServer.fail("兑换码无效");
            } else if ("0".equals(e.getString("type")) || !e.getString("shop_id").equals(r.p("shop_id"))) {
                return AppServer.fail("该奖品不属于本店");
            } else if (!"0".equals(e.getString("iswinning"))) {
                return AppServer.fail(refusal(e));
            }
            JSONObject data = new JSONObject(true);
            data.put("pow_id", e.getString("id"));
            return AppServer.ok(data);
        });

        // The exchange photo (part "image" of record "id"); it completes the exchange.
        s.route("adddjtp", r -> {
            JSONObject e = s.find("lottery", "id", r.p("id"));
            if (e == null) {
                return AppServer.fail("兑换记录不存在");
            } else if (!"0".equals(e.getString("iswinning"))) {
                return AppServer.fail(refusal(e));
            } else if (!r.files.containsKey("image")) {
                return AppServer.fail("请上传照片");
            }
            e.put("djtp", file(s, r, "image"));
            e.put("djsj", AppServer.now());
            e.put("iswinning", "3");
            return AppServer.ok(null);
        });
    }

    /** The shop fields of a user as findbyuserid and findbyadvertinfo answer them. */
    static JSONObject shop(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[] {"shopsname", "shopsaddress", "shopsphone", "shoptelephone", "shopdesc", "shoplat",
                "shoplon", "shopsphoto"}) {
            o.put(key, u == null ? "" : PrizeApi.str(u, key));
        }
        o.put("newshopsaddress", o.getString("shopsaddress"));
        return o;
    }

    private static String refusal(JSONObject e) {
        switch (e.getString("iswinning")) {
            case "2":
                return "尚未开奖";
            case "1":
                return "未中奖";
            default:
                return "该奖品已兑换";
        }
    }

    private static JSONObject advert(AppServer s, String id) {
        JSONObject a = s.find("advert", "id", id);
        return a == null || a.getIntValue("isdel") != 0 ? null : a;
    }

    private static List<JSONObject> newestAdverts(AppServer s, String userId) {
        List<JSONObject> rows = s.all("advert", a -> a.getIntValue("isdel") == 0 && (userId == null || userId.equals(a.getString("user_id"))));
        Collections.reverse(rows);
        return rows;
    }

    /** The kept file of a part as the relative path the app puts after its prefixes, or "" when not sent. */
    private static String file(AppServer s, AppServer.Req r, String part) {
        byte[] data = r.files.get(part);
        return data == null ? "" : s.saveFile(data, r.fileNames.get(part));
    }

    /** The photos of parts file1..file9 in slot order. */
    private static List<String> photos(AppServer s, AppServer.Req r) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (r.files.containsKey("file" + i)) {
                out.add(file(s, r, "file" + i));
            }
        }
        return out;
    }
}
