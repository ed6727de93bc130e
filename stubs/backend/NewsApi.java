/*
 * Part of the backend stand-in (see BackendServer): the 益讯 endpoints. `notices` and `news`
 * (news_type / notice_type 0 image, 1 video, 2 text) with their `news_comments`; likes are kept per
 * device in `news_loves` and `comment_loves`, and the devices that read a news item in
 * `news_looks`. Activities are `actives` (times in seconds, u_lst the ids of the users who check
 * people in), applications `active_applies` (user_id, active_id, sign 1 once checked in),
 * organisations `orgs` with their `org_members` and `projects`. api/share_news serves a news item
 * as an HTML page.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static backend.AccountApi.dbl;
import static backend.AccountApi.now;
import static backend.AccountApi.str;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.CarpoolApi.PAGE;
import static backend.CarpoolApi.in;
import static backend.CarpoolApi.login;
import static backend.CarpoolApi.obj;
import static backend.CarpoolApi.user;

final class NewsApi {
    private NewsApi() {
    }

    /** Marks a first page, on which the app drops the list it shows before adding the new one. */
    static final String FIRST = "已加载列表";
    static final int ACTIVE_LOVE = 20;

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/noticeLst", c -> list(c, sorted(db.table("notices")).stream().map(n -> dated(n, "yyyy-MM-dd")).collect(Collectors.toList())));
        s.on("api/noticeDet", c -> noticeDet(db, c));
        s.on("api/newsLst", c -> newsLst(db, c));
        s.on("api/newsDet", c -> newsDet(db, c));
        s.on("api/share_news", c -> shareNews(db, c));
        s.on("api/news_evaluate_lst", c -> comments(db, c));
        s.on("api/news_love", c -> like(db, c, "news", c.get("news_id"), "news_loves", "news_id"));
        s.on("api/evaluate_love", c -> like(db, c, "news_comments", c.get("evaluate_id"), "comment_loves", "evaluate_id"));
        s.on("api/news_evaluate", c -> comment(db, c));
        s.on("api/org/active_lst", c -> activeLst(db, c));
        s.on("api/org/active_det", c -> activeDet(db, c));
        s.on("api/org/active_apply", c -> activeApply(db, c));
        s.on("api/org/scan_join", c -> scanJoin(db, c));
        s.on("api/org/det", c -> orgDet(db, c));
        s.on("api/org/_join", c -> orgJoin(db, c));
    }

    static String date(double seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date((long) seconds * 1000));
    }

    /** A copy of the row whose add_time (seconds) is written out as a date, as the app's list beans take it. */
    static JsonObject dated(JsonObject r, String pattern) {
        JsonObject o = r.deepCopy();
        o.addProperty("add_time", date(dbl(r, "add_time"), pattern));
        return o;
    }

    /** Pinned first, then by sort, then newest. */
    static List<JsonObject> sorted(List<JsonObject> rows) {
        return rows.stream().sorted(Comparator.comparingDouble((JsonObject r) -> -dbl(r, "top")).thenComparing(r -> str(r, "sort"))
                .thenComparingDouble(r -> -dbl(r, "add_time"))).collect(Collectors.toList());
    }

    static Reply list(Call c, List<JsonObject> rows) {
        int page = c.getInt("page", 1);
        return ok(page <= 1 ? FIRST : "操作成功", Db.page(rows, page, PAGE));
    }

    static Reply noticeDet(Db db, Call c) {
        JsonObject n = db.find("notices", "id", c.get("id"));
        if (n == null) {
            return fail(0, "公告不存在");
        }
        n.addProperty("look", in(n, "look") + 1);
        return ok(n);
    }

    /**
     * News of the whole country (no city), of the asked city (a picked city comes without its 市,
     * "北京" for 北京市), or of the asked district.
     */
    static Reply newsLst(Db db, Call c) {
        String city = c.get("city"), area = c.get("area");
        return list(c, sorted(db.table("news")).stream()
                .filter(n -> str(n, "city").isEmpty() || (!city.isEmpty() && str(n, "city").startsWith(city))
                        || (!area.isEmpty() && str(n, "city").equals(area)))
                .map(n -> dated(n, "yyyy-MM-dd")).collect(Collectors.toList()));
    }

    static boolean liked(Db db, String table, String key, String id, String dev) {
        return db.where(table, key, id).stream().anyMatch(l -> str(l, "dev_id").equals(dev));
    }

    static Reply newsDet(Db db, Call c) {
        String id = c.get("id"), dev = c.get("dev_id");
        JsonObject n = db.find("news", "id", id);
        if (n == null) {
            return fail(0, "资讯不存在");
        }
        if (!liked(db, "news_looks", "news_id", id, dev)) {
            JsonObject l = new JsonObject();
            l.addProperty("news_id", in(n, "id"));
            l.addProperty("dev_id", dev);
            db.insert("news_looks", l);
            n.addProperty("look", in(n, "look") + 1);
        }
        JsonObject o = n.deepCopy();
        o.addProperty("is_love", liked(db, "news_loves", "news_id", id, dev) ? 1 : 0);
        return ok(o);
    }

    /** The page that a shared news item (and a banner or ad that links to it) opens: its title and content as HTML. */
    static Reply shareNews(Db db, Call c) {
        JsonObject n = db.find("news", "id", c.get("id"));
        if (n == null) {
            return fail(0, "资讯不存在");
        }
        String title = str(n, "title").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + str(n, "content") + "</body></html>";
        return new Reply(LegacyApi.RAW, title, html, "");
    }

    static Reply comments(Db db, Call c) {
        String dev = c.get("dev_id");
        List<JsonObject> rows = db.where("news_comments", "news_id", c.get("news_id")).stream()
                .sorted(Comparator.comparingDouble((JsonObject r) -> -dbl(r, "add_time")).thenComparingDouble(r -> -dbl(r, "id")))
                .map(r -> {
                    JsonObject o = r.deepCopy(), u = user(db, str(r, "user_id"));
                    CarpoolApi.put(o, "nickname", u, "");
                    CarpoolApi.put(o, "avator", u, "");
                    CarpoolApi.put(o, "is_old", u, 0);
                    o.addProperty("is_love", liked(db, "comment_loves", "evaluate_id", str(r, "id"), dev) ? 1 : 0);
                    return o;
                }).collect(Collectors.toList());
        return ok(Db.page(rows, c.getInt("page", 1), PAGE));
    }

    /** Turns a device's like of a row on or off and keeps the row's love count. */
    static Reply like(Db db, Call c, String table, String id, String likes, String key) {
        JsonObject r = db.find(table, "id", id);
        if (r == null) {
            return fail(0, "内容不存在");
        }
        String dev = c.get("dev_id");
        boolean on = !liked(db, likes, key, id, dev);
        if (on) {
            JsonObject l = new JsonObject();
            l.addProperty(key, in(r, "id"));
            l.addProperty("dev_id", dev);
            db.insert(likes, l);
        } else {
            db.table(likes).removeIf(l -> str(l, key).equals(id) && str(l, "dev_id").equals(dev));
        }
        r.addProperty("love", Math.max(0, in(r, "love") + (on ? 1 : -1)));
        JsonObject o = new JsonObject();
        o.addProperty("love", in(r, "love"));
        o.addProperty("is_love", on ? 1 : 0);
        return ok(on ? "点赞成功" : "已取消点赞", o);
    }

    static Reply comment(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject n = db.find("news", "id", c.get("news_id"));
        if (n == null) {
            return fail(0, "资讯不存在");
        }
        if (c.get("cont").trim().isEmpty()) {
            return fail(0, "请输入评论内容");
        }
        JsonObject r = obj("news_id", in(n, "id"), "user_id", in(c.user, "id"), "content", c.get("cont").trim(), "love", 0, "add_time", now());
        return ok("评论成功", db.insert("news_comments", r));
    }

    // ---- activities and organisations ----

    static Reply activeLst(Db db, Call c) {
        String city = c.get("city");
        List<JsonObject> rows = sorted(db.table("actives")).stream()
                .filter(a -> city.isEmpty() || str(a, "city").isEmpty() || str(a, "city").equals(city)).collect(Collectors.toList());
        JsonObject out = new JsonObject();
        out.add("lst", Db.page(rows, c.getInt("page", 1), PAGE));
        return ok(c.getInt("page", 1) <= 1 ? FIRST : "操作成功", out);
    }

    static List<JsonObject> applies(Db db, String activeId) {
        return db.where("active_applies", "active_id", activeId);
    }

    static JsonObject applied(Db db, String activeId, String userId) {
        return applies(db, activeId).stream().filter(a -> str(a, "user_id").equals(userId)).findFirst().orElse(null);
    }

    static Reply activeDet(Db db, Call c) {
        JsonObject a = db.find("actives", "id", c.get("id"));
        if (a == null) {
            return fail(0, "活动不存在");
        }
        String uid = c.user != null ? str(c.user, "id") : c.get("user_id");
        JsonObject info = a.deepCopy(), out = new JsonObject();
        info.addProperty("_start", date(dbl(a, "_start"), "yyyy-MM-dd HH:mm"));
        info.addProperty("_end", date(dbl(a, "_end"), "yyyy-MM-dd HH:mm"));
        out.add("info", info);
        out.addProperty("has_apply", applies(db, str(a, "id")).size());
        out.addProperty("is_apply", !uid.isEmpty() && applied(db, str(a, "id"), uid) != null ? 1 : 0);
        return ok(out);
    }

    /** Signs the caller up; the reply's url is the check-in code the organisers scan. */
    static Reply activeApply(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject a = db.find("actives", "id", c.get("act_id"));
        if (a == null) {
            return fail(0, "活动不存在");
        }
        String uid = str(c.user, "id");
        if (applied(db, str(a, "id"), uid) == null) {
            if (dbl(a, "_end") < now()) {
                return fail(0, "活动已结束");
            }
            if (applies(db, str(a, "id")).size() >= in(a, "_num")) {
                return fail(0, "报名人数已满");
            }
            JsonObject r = obj("user_id", in(c.user, "id"), "active_id", in(a, "id"), "act_id", in(a, "id"), "sign", 0, "sign_time", 0,
                    "add_time", now());
            db.insert("active_applies", r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", "org/scan_join?act_id=" + str(a, "id") + "&act_user_id=" + uid);
        return ok("报名成功", out);
    }

    /** An organiser of the activity (listed in u_lst) checks in the user whose code was scanned. */
    static Reply scanJoin(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject a = db.find("actives", "id", c.get("act_id"));
        if (a == null) {
            return fail(0, "活动不存在");
        }
        boolean organiser = false;
        for (com.google.gson.JsonElement e : a.getAsJsonArray("u_lst")) {
            organiser |= e.getAsString().equals(str(c.user, "id"));
        }
        if (!organiser) {
            return fail(0, "您不是该活动的组织者");
        }
        JsonObject r = applied(db, str(a, "id"), c.get("act_user_id"));
        if (r == null) {
            return fail(0, "该用户未报名此活动");
        }
        if (in(r, "sign") == 1) {
            return fail(0, "该用户已签到");
        }
        r.addProperty("sign", 1);
        r.addProperty("sign_time", now());
        CarpoolApi.love(db, user(db, c.get("act_user_id")), ACTIVE_LOVE, "参加公益活动", "2", "");
        return ok("签到成功", r);
    }

    static Reply orgDet(Db db, Call c) {
        JsonObject g = db.find("orgs", "id", c.get("id"));
        if (g == null) {
            return fail(0, "组织不存在");
        }
        String uid = c.user != null ? str(c.user, "id") : c.get("user_id");
        List<JsonObject> members = db.where("org_members", "org_id", str(g, "id")), projects = db.where("projects", "org_id", str(g, "id"));
        JsonObject info = g.deepCopy(), out = new JsonObject();
        info.addProperty("num_staff", String.valueOf(members.size()));
        info.addProperty("settled_days", (int) ((now() - dbl(g, "add_time")) / 86400));
        info.addProperty("is_join", !uid.isEmpty() && members.stream().anyMatch(m -> str(m, "user_id").equals(uid)) ? 1 : 0);
        out.add("info", info);
        out.addProperty("amount", (int) projects.stream().mapToDouble(p -> dbl(p, "amount_sum")).sum());
        out.addProperty("count", projects.size());
        out.add("lst", Db.page(projects, c.getInt("page", 1), PAGE));
        return ok(out);
    }

    /** join_type 1 joins the organisation, 2 leaves it. */
    static Reply orgJoin(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject g = db.find("orgs", "id", c.get("id"));
        if (g == null) {
            return fail(0, "组织不存在");
        }
        String uid = str(c.user, "id");
        boolean member = db.where("org_members", "org_id", str(g, "id")).stream().anyMatch(m -> str(m, "user_id").equals(uid));
        if (c.get("join_type").equals("2")) {
            db.table("org_members").removeIf(m -> str(m, "org_id").equals(str(g, "id")) && str(m, "user_id").equals(uid));
            return ok(member ? "退出组织成功" : "您未加入该组织", new JsonObject());
        }
        if (!member) {
            JsonObject m = obj("org_id", in(g, "id"), "user_id", in(c.user, "id"), "add_time", now());
            db.insert("org_members", m);
        }
        return ok("加入组织成功", new JsonObject());
    }
}
