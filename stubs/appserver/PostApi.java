/* Stand-in server (see AppServer): endpoints of one area of the app. */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Posts ("info"), their categories (data/categories.json), news ("news", seeded from data/news.json), home adverts. */
class PostApi {

    static final String BAD_TOKEN = "用户信息失效，请重新登录";
    private static final int PAGE = 10;
    /** Poster fields a post row carries for the lists and detail screens: post field, user field. */
    private static final String[][] POSTER = {{"name", "name"}, {"phone", "phone"}, {"sex", "sex"}, {"age", "age"},
            {"icon", "icon"}, {"address", "address"}, {"useraddress", "address"}, {"job", "job"}, {"jobtitle", "jobtitle"},
            {"username", "username"}, {"user_name", "hxname"}, {"shopsname", "shopsname"},
            {"shopsaddress", "shopsaddress"}, {"shopsphone", "shopsphone"}, {"shoptelephone", "shoptelephone"},
            {"shoplat", "shoplat"}, {"shoplon", "shoplon"}};

    static void register(AppServer s) {
        for (Object o : (JSONArray) AppServer.data("news")) {
            JSONObject n = (JSONObject) o;
            n.put("clickrate", 0);
            s.insert("news", n);
        }

        s.route("getinfochildcategory", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail(BAD_TOKEN);
            }
            JSONObject c = category(r.p("categoryid"));
            return c == null ? AppServer.fail("没有该分类") : AppServer.ok(c.getJSONArray("children"));
        });
        s.route("findcategoryinformationpage", r -> AppServer.ok(AppServer.page(
                posts(s, inCategory(r).and(p -> matchesArea(p, r.p("area")))), r.i("currentPage", 1), PAGE, 1)));
        s.route("searchInfobykeyword", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail(BAD_TOKEN);
            }
            return AppServer.ok(whole(posts(s, inCategory(r)), r.i("currentPage", 1)));
        });
        s.route("searchcategorybykeyword", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail(BAD_TOKEN);
            }
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) AppServer.data("categories")) {
                JSONObject c = (JSONObject) o;
                int n = posts(s, p -> c.getString("id").equals(p.getString("category_id"))
                        && matchesKeyword(p, r.p("keyword"))).size();
                if (n > 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("category_id", c.getString("id"));
                    row.put("category_name", c.getString("categoryname"));
                    row.put("keyword", r.p("keyword"));
                    row.put("count", n);
                    out.add(row);
                }
            }
            return AppServer.ok(out);
        });
        s.route("mypublish", r -> AppServer.ok(whole(posts(s, p -> r.p("user_id").equals(p.getString("user_id"))),
                r.i("currentPage", 1))));
        s.route("addinformationtraffic", r -> {
            if (s.userByToken(r.p("token")) == null) {
                return AppServer.fail(BAD_TOKEN);
            }
            JSONObject p = s.find("info", "id", r.p("id"));
            if (p == null) {
                return AppServer.fail("帖子不存在");
            }
            p.put("traffic", p.getIntValue("traffic") + 1);
            return AppServer.ok("");
        });
        s.route("publishinformation", r -> {
            JSONObject u = s.userByToken(r.p("token"));
            if (u == null) {
                return AppServer.fail(BAD_TOKEN);
            }
            if (category(r.p("category_id")) == null) {
                return AppServer.fail("没有该分类");
            }
            JSONObject p = new JSONObject(true);
            p.put("user_id", u.getString("id"));
            p.put("category_id", r.p("category_id"));
            p.put("category_name", r.p("category_name"));
            p.put("childcategory_id", r.p("childcategory_id"));
            p.put("childcategory_name", r.p("childcategory_name"));
            p.put("title", r.p("title"));
            p.put("childtitle", r.p("childtitle"));
            p.put("contents", r.p("contents"));
            p.put("price", r.p("price"));
            p.put("city_name", u.getString("city_name"));
            p.put("traffic", 0);
            p.put("photo", r.files.containsKey("file") ? saved(s, r, "file") : "");
            List<String> images = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                if (r.files.containsKey("file" + i)) {
                    images.add(saved(s, r, "file" + i));
                }
            }
            p.put("images", String.join(",", images));
            toTop(s, p);
            s.insert("info", p);
            return AppServer.ok(p.getString("id"));
        });
        s.route("updateinfomation", r -> {
            JSONObject p = own(s, r);
            if (p == null) {
                return AppServer.fail("修改失败");
            }
            for (String f : new String[]{"title", "category_name", "childcategory_name", "childcategory_id"}) {
                if (!r.p(f).isEmpty()) {
                    p.put(f, r.p(f));
                }
            }
            p.put("childtitle", r.p("childtitle"));
            p.put("contents", r.p("contents"));
            p.put("price", r.p("price"));
            return AppServer.ok("");
        });
        s.route("updateinfophoto", r -> {
            JSONObject p = s.find("info", "id", r.p("id"));
            int at = r.i("location", -1);
            String part = at == 0 ? "file" : "file" + at;
            if (p == null || at < 0 || at > 9 || !r.files.containsKey(part)) {
                return AppServer.fail("上传失败");
            }
            String path = saved(s, r, part);
            if (at == 0) {
                p.put("photo", path);
            } else {
                List<String> images = new ArrayList<>();
                for (String i : p.getString("images").split(",")) {
                    if (!i.isEmpty()) {
                        images.add(i);
                    }
                }
                if (at <= images.size()) {
                    images.set(at - 1, path);
                } else {
                    images.add(path);
                }
                p.put("images", String.join(",", images));
            }
            return AppServer.ok(path);
        });
        s.route("deleteinformationbyid", r -> {
            JSONObject p = own(s, r);
            if (p == null) {
                return AppServer.fail("删除失败");
            }
            s.table("info").remove(p);
            return AppServer.ok("");
        });
        s.route("flushinfomation", r -> {
            JSONObject p = own(s, r);
            if (p == null) {
                return AppServer.fail("置顶失败");
            }
            toTop(s, p);
            return AppServer.ok("");
        });
        s.route("findnewsbycategory", r -> {
            List<JSONObject> news = s.all("news", n -> r.p("category_id").equals(n.getString("category_id")));
            news.sort(Comparator.comparing((JSONObject n) -> n.getString("publishtime")).reversed());
            return AppServer.ok(whole(news, r.i("currentPage", 1)));
        });
        s.route("addnewsclickrate", r -> {
            JSONObject n = s.find("news", "id", r.p("id"));
            if (n == null) {
                return AppServer.fail("新闻不存在");
            }
            n.put("clickrate", n.getIntValue("clickrate") + 1);
            return AppServer.ok("");
        });
    }

    /** The path a saved upload is shown under: the app puts its own host and prefix before it. */
    static String saved(AppServer s, AppServer.Req r, String part) {
        return s.saveFile(r.files.get(part), r.fileNames.get(part));
    }

    /** The rows of the first page when the screen asks for page 1 only and has no way to load more. */
    static List<JSONObject> whole(List<JSONObject> rows, int page) {
        return page <= 1 ? rows : new ArrayList<>();
    }

    private static JSONObject category(String id) {
        for (Object o : (JSONArray) AppServer.data("categories")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The post of param id if the token's user owns it. */
    private static JSONObject own(AppServer s, AppServer.Req r) {
        JSONObject u = s.userByToken(r.p("token"));
        JSONObject p = s.find("info", "id", r.p("id"));
        return u == null || p == null || !u.getString("id").equals(p.getString("user_id")) ? null : p;
    }

    private static void toTop(AppServer s, JSONObject p) {
        p.put("publishtime", AppServer.now());
        p.put("toporder", Integer.parseInt(s.nextId("infoorder")));
    }

    /** Posts as the lists show them (with the poster's fields), last published or put on top first. */
    private static List<JSONObject> posts(AppServer s, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.table("info")) {
            JSONObject v = withPoster(s, p);
            if (test.test(v)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("toporder")).reversed());
        return out;
    }

    private static JSONObject withPoster(AppServer s, JSONObject p) {
        JSONObject u = s.find("user", "id", p.getString("user_id"));
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        for (String[] f : POSTER) {
            v.put(f[0], field(u, f[1]));
        }
        v.put("shopdesc", u == null ? "" : shopDesc(u));
        return v;
    }

    /** Category, city, sub-category and keyword filters as sent; a post without a city shows in every city. */
    private static Predicate<JSONObject> inCategory(AppServer.Req r) {
        return p -> r.p("category_id").equals(p.getString("category_id"))
                && (r.p("city_name").isEmpty() || p.getString("city_name").isEmpty()
                || r.p("city_name").equals(p.getString("city_name")))
                && (r.p("childcategory_id").isEmpty() || r.p("childcategory_id").equals(p.getString("childcategory_id")))
                && matchesKeyword(p, r.p("keyword"));
    }

    private static boolean matchesKeyword(JSONObject p, String keyword) {
        return keyword.isEmpty() || Arrays.asList("title", "childtitle", "contents", "childcategory_name").stream()
                .anyMatch(f -> p.getString(f) != null && p.getString(f).contains(keyword));
    }

    private static boolean matchesArea(JSONObject p, String area) {
        return area.isEmpty() || p.getString("shopsaddress").contains(area) || p.getString("useraddress").contains(area);
    }

    private static String shopDesc(JSONObject u) {
        return first(u.getString("shopdesc"), u.getString("shopsdesc"));
    }

    private static String field(JSONObject u, String f) {
        String v = u == null ? null : u.getString(f);
        return v == null ? "" : v;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b == null ? "" : b;
    }
}
