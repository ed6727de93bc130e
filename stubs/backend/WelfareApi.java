/*
 * Part of the backend stand-in (see BackendServer): the welfare-project endpoints of the screens
 * that nothing in the program opens (public_welfare/ProjectFragment and what it opens), and the
 * love-value ranking. It reuses NewsApi's `orgs` and `projects`; a user's bound project is kept in
 * `benefit_binds` (user_id, project_id), one per user.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import static backend.AccountApi.dbl;
import static backend.AccountApi.now;
import static backend.AccountApi.str;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.CarpoolApi.PAGE;
import static backend.CarpoolApi.login;
import static backend.CarpoolApi.obj;

final class WelfareApi {
    private WelfareApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/benefit/index", c -> {
            JsonObject banner = obj("id", 1, "position", "benefit", "add_time", now());
            JsonArray imgs = new JsonArray();
            for (JsonObject p : db.table("projects")) {
                for (int i = 0; i < p.getAsJsonArray("img").size() && imgs.size() < 5; i++) {
                    JsonObject img = obj("img", p.getAsJsonArray("img").get(i).getAsString(), "type", "1", "url", "");
                    imgs.add(img);
                }
            }
            banner.add("img", imgs);
            JsonObject out = new JsonObject();
            out.add("img", banner);
            out.addProperty("amount", (int) db.table("projects").stream().mapToDouble(p -> dbl(p, "amount_sum")).sum());
            out.add("lst", Db.page(db.table("orgs").stream().map(g -> org(db, g)).collect(Collectors.toList()), c.getInt("page", 1), PAGE));
            return ok(out);
        });
        s.on("api/benefit/lst", c -> lists(c, db.table("projects"),
                (p, type) -> str(p, "benefit_type").equals(type), "city", "name"));
        s.on("api/org/lst", c -> lists(c, db.table("orgs").stream().map(g -> org(db, g)).collect(Collectors.toList()),
                (g, type) -> db.where("projects", "org_id", str(g, "id")).stream().anyMatch(p -> str(p, "benefit_type").equals(type)),
                "org_city_code", "org_name"));
        s.on("api/benefit/det", c -> {
            JsonObject p = db.find("projects", "id", c.get("id"));
            if (p == null) {
                return fail(0, "项目不存在");
            }
            JsonObject out = p.deepCopy(), g = db.find("orgs", "id", str(p, "org_id"));
            out.addProperty("org_name", g == null ? "" : str(g, "org_name"));
            out.addProperty("sign_type", "1");
            out.addProperty("org_province_code", p.has("prov") ? str(p, "prov") : "");
            out.addProperty("org_city_code", g == null ? "" : str(g, "org_city_code"));
            JsonObject bind = db.find("benefit_binds", "user_id", userId(c));
            out.addProperty("is_bind", bind == null ? 0 : 1);
            out.addProperty("bind_id", bind == null ? 0 : (int) dbl(bind, "project_id"));
            return ok(out);
        });
        s.on("api/benefit/_bind", c -> {
            if (c.user == null) {
                return login();
            }
            JsonObject p = db.find("projects", "id", c.get("id"));
            if (p == null) {
                return fail(0, "项目不存在");
            }
            String uid = str(c.user, "id");
            JsonObject bind = db.find("benefit_binds", "user_id", uid);
            if (c.get("bind_type").equals("2")) {
                if (bind == null || !str(bind, "project_id").equals(str(p, "id"))) {
                    return fail(0, "您未绑定该项目");
                }
                db.table("benefit_binds").remove(bind);
                count(db, bind, -1);
                return ok("解绑项目成功", new JsonObject());
            }
            db.table("benefit_binds").remove(bind);
            count(db, bind, -1);
            count(db, db.insert("benefit_binds", obj("user_id", Integer.parseInt(uid), "project_id", (int) dbl(p, "id"), "add_time", now())), 1);
            return ok("绑定项目成功", new JsonObject());
        });
        s.on("api/heart_val/rank", c -> {
            String city = c.get("city");
            List<JsonObject> rows = db.table("users").stream()
                    .filter(u -> city.isEmpty() || city.equals(str(u, "city")))
                    .sorted(Comparator.comparingDouble(u -> -dbl(u, "heart_val")))
                    .map(u -> {
                        JsonObject r = new JsonObject();
                        for (String k : new String[]{"nickname", "real_name", "mobile", "avator", "heart_val", "sex", "province", "city", "area"}) {
                            r.addProperty(k, u.has(k) ? str(u, k) : "");
                        }
                        return r;
                    }).collect(Collectors.toList());
            return ok(Db.page(rows, c.getInt("page", 1), PAGE));
        });
    }

    private static String userId(Call c) {
        return c.user != null ? str(c.user, "id") : c.get("user_id");
    }

    /** Moves the project's count of bound users (bindign_sum) by one. */
    private static void count(Db db, JsonObject bind, int by) {
        JsonObject p = bind == null ? null : db.find("projects", "id", str(bind, "project_id"));
        if (p != null) {
            p.addProperty("bindign_sum", (int) dbl(p, "bindign_sum") + by);
        }
    }

    /** An organisation with its number of members. */
    private static JsonObject org(Db db, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.addProperty("num_staff", String.valueOf(db.where("org_members", "org_id", str(g, "id")).size()));
        o.addProperty("add_time", NewsApi.date(dbl(g, "add_time"), "yyyy-MM-dd"));
        return o;
    }

    /**
     * The page of rows in `all` (of the city, if one is given, and with the keyword in the name) and
     * in arr_1 to arr_4, one per benefit type.
     */
    private static Reply lists(Call c, List<JsonObject> rows, BiPredicate<JsonObject, String> ofType, String cityField, String nameField) {
        String city = c.get("city"), keyword = c.get("keyword");
        List<JsonObject> found = rows.stream().filter(r -> city.isEmpty() || str(r, cityField).equals(city))
                .filter(r -> str(r, nameField).contains(keyword)).collect(Collectors.toList());
        int page = c.getInt("page", 1);
        JsonObject out = new JsonObject();
        out.add("all", Db.page(found, page, PAGE));
        for (int type = 1; type <= 4; type++) {
            String t = String.valueOf(type);
            out.add("arr_" + type, Db.page(found.stream().filter(r -> ofType.test(r, t)).collect(Collectors.toList()), page, PAGE));
        }
        out.add("ajax_lst", Db.page(found, page, PAGE));
        return ok(page <= 1 ? NewsApi.FIRST : "操作成功", out);
    }
}
