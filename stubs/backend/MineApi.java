/*
 * Part of the backend stand-in (see BackendServer): the 我的 tab — trip records and carpool
 * companions (read from the carpool part's routes and orders), the blacklist, evaluations received,
 * past activities, the help centre, the love-value log and the love-value mall, where a redeem lowers
 * the user's available love value.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.AccountApi.copy;
import static backend.AccountApi.dbl;
import static backend.AccountApi.done;
import static backend.AccountApi.login;
import static backend.AccountApi.now;
import static backend.AccountApi.num;
import static backend.AccountApi.str;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class MineApi {
    static final int PAGE = 10;
    private static final String[] GOODS = {"id", "_name", "_val", "_num", "is_flash_sale", "start_time", "end_time", "prov", "cty", "area",
            "_remark", "_declare", "_thumb", "_detail", "is_on", "add_time"};

    private MineApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/historyRoute", login(c -> {
            int type = c.getInt("type", 1);
            String month = c.get("search_date");
            if (!month.isEmpty()) {
                // the app's month picker labels its months without a leading zero ("2024-3")
                month = new SimpleDateFormat("yyyy-MM").format(new SimpleDateFormat("yyyy-M").parse(month));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : db.where("routes", "user_id", str(c.user, "id"))) {
                if (num(r, "type") == type && (month.isEmpty() || NewsApi.date(num(r, "go_time"), "yyyy-MM").equals(month))) {
                    rows.add(r);
                }
            }
            rows.sort((a, b) -> Long.compare(num(b, "go_time"), num(a, "go_time")));
            JsonArray lst = new JsonArray();
            for (JsonElement e : Db.page(rows, c.getInt("page", 1), PAGE)) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = copy(r, "id", "start_point", "end_point", "start_lat_lng", "go_time", "go_time_range", "max_seat", "left_seat",
                        "state", "passenger_status");
                o.addProperty("seat", type == 2 ? num(r, "max_seat") - num(r, "left_seat") : num(r, "max_seat"));
                o.addProperty("is_driver", type == 2 ? 1 : 0);
                lst.add(o);
            }
            return ok(list(rows.size(), lst));
        }));
        s.on("api/historyAlong", login(c -> {
            String me = str(c.user, "id");
            // Everyone the user shared an agreed or finished ride with, newest first.
            Set<String> along = new LinkedHashSet<>();
            List<JsonObject> orders = db.table("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (num(o, "status") == 1 || num(o, "status") == 2) {
                    along.add(me.equals(str(o, "driver_id")) ? str(o, "passenger_id") : me.equals(str(o, "passenger_id")) ? str(o, "driver_id") : me);
                }
            }
            along.remove(me);
            List<JsonObject> rows = new ArrayList<>();
            for (String id : along) {
                JsonObject u = db.find("users", "id", id);
                if (u != null) {
                    JsonObject o = copy(u, "id", "nickname", "mobile", "avator", "sex", "add_time");
                    o.addProperty("is_old", num(u, "is_old"));
                    o.addProperty("is_black", blacked(db, me, id) == null ? 0 : 1);
                    rows.add(o);
                }
            }
            return ok(list(rows.size(), Db.page(rows, c.getInt("page", 1), PAGE)));
        }));
        s.on("api/deal_black", login(c -> {
            String me = str(c.user, "id");
            String other = c.get("black_user_id");
            if (db.find("users", "id", other) == null || other.equals(me)) {
                return fail(0, "用户不存在");
            }
            JsonObject row = blacked(db, me, other);
            if (c.getInt("type", 1) == 2) {
                db.table("blacks").remove(row);
                return done("已移出黑名单");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("user_id", me);
                row.addProperty("black_user_id", other);
                row.addProperty("add_time", now());
                db.insert("blacks", row);
            }
            return done("已加入黑名单");
        }));
        s.on("api/evaluateLst", login(c -> {
            // Evaluations the user received in the given role, i.e. written from the other role.
            List<JsonObject> rows = new ArrayList<>();
            double sum = 0;
            List<JsonObject> all = db.where("evaluates", "to_id", str(c.user, "id"));
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i);
                if (r.has("type") && num(r, "type") == c.getInt("type", 1)) {
                    continue;
                }
                JsonObject from = db.find("users", "id", str(r, "user_id"));
                JsonObject o = copy(r, "id", "route_id", "user_id", "type", "to_id", "content");
                o.addProperty("score", str(r, "score"));
                o.addProperty("addTime", num(r, "add_time"));
                for (String f : new String[]{"avator", "nickname", "kilometers"}) {
                    o.addProperty(f, str(from, f));
                }
                for (String f : new String[]{"sex", "heart_val", "trips"}) {
                    o.addProperty(f, num(from, f));
                }
                o.addProperty("avg_score", dbl(db.find("drivers", "user_id", str(from, "id")), "avg_score"));
                sum += dbl(r, "score");
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("info", rows.isEmpty() ? 0 : Math.round(sum / rows.size() * 10) / 10.0);
            data.add("lst", Db.page(rows, c.getInt("page", 1), PAGE));
            return ok(data);
        }));
        s.on("api/org/history_apply", login(c -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> applies = db.where("active_applies", "user_id", str(c.user, "id"));
            for (int i = applies.size() - 1; i >= 0; i--) {
                JsonObject act = db.find("actives", "id", str(applies.get(i), "active_id"));
                if (act != null) {
                    rows.add(act);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lst", Db.page(rows, c.getInt("page", 1), PAGE));
            return ok(data);
        }));
        s.on("api/help_lst", c -> {
            List<JsonObject> rows = new ArrayList<>(db.table("helps"));
            rows.sort((a, b) -> Long.compare(num(a, "_sort"), num(b, "_sort")));
            JsonArray lst = new JsonArray();
            for (JsonObject r : rows) {
                lst.add(copy(r, "_title", "id"));
            }
            JsonObject data = new JsonObject();
            data.add("lst", lst);
            return ok(data);
        });
        s.on("api/help_info", c -> {
            JsonObject row = db.find("helps", "id", c.get("id"));
            return row == null ? fail(0, "内容不存在") : ok(info(row));
        });
        s.on("api/heart_val/log", login(c -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> log = db.where("heart_val_log", "user_id", str(c.user, "id"));
            for (int i = log.size() - 1; i >= 0; i--) {
                if (c.get("_type").isEmpty() || c.get("_type").equals(str(log.get(i), "type"))) {
                    rows.add(log.get(i));
                }
            }
            JsonArray page = Db.page(rows, c.getInt("page", 1), PAGE);
            // The app takes an empty later page as the end of the list only in this form.
            return page.size() == 0 && c.getInt("page", 1) > 1 ? fail(0, "加载完毕") : ok(page);
        }));
        s.on("api/heart_val/_intro", c -> {
            List<JsonObject> rows = db.table("heart_val_intro");
            return rows.isEmpty() ? fail(0, "暂无内容") : ok(str(rows.get(0), "content"));
        });
        s.on("api/goods/index", c -> {
            JsonObject data = new JsonObject();
            JsonObject paper = StartApi.ad(s, "3", false);
            data.add("paper", paper == null ? new JsonObject() : paper);
            JsonArray flash = new JsonArray();
            JsonArray material = new JsonArray();
            for (JsonObject g : db.where("goods", "is_on", "1")) {
                if (num(g, "is_flash_sale") == 1) {
                    flash.add(goods(s, g));
                } else if (num(g, "goods_type") == 1) {
                    material.add(goods(s, g));
                }
            }
            data.add("flash_sale", flash);
            data.add("material", material);
            return ok(data);
        });
        s.on("api/goods/lst", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : db.where("goods", "goods_type", String.valueOf(c.getInt("type", 1)))) {
                if (num(g, "is_on") == 1) {
                    rows.add(goods(s, g));
                }
            }
            return ok(Db.page(rows, c.getInt("page", 1), PAGE));
        });
        s.on("api/goods/detail", c -> {
            JsonObject g = db.find("goods", "id", c.get("id"));
            if (g == null) {
                return fail(0, "商品不存在");
            }
            JsonObject o = goods(s, g);
            o.addProperty("to_start", num(g, "start_time") - now());
            o.addProperty("to_end", num(g, "end_time") - now());
            o.addProperty("_limit", str(g, "_limit"));
            return ok(info(o));
        });
        s.on("api/goods/exchange", login(c -> {
            JsonObject g = db.find("goods", "id", c.get("id"));
            JsonObject u = c.user;
            String limit = str(g, "_limit");
            if (g == null || num(g, "is_on") != 1) {
                return fail(0, "商品已下架");
            } else if (num(g, "_num") <= 0) {
                return fail(0, "商品已兑完");
            } else if (num(g, "is_flash_sale") == 1 && now() < num(g, "start_time")) {
                return fail(0, "限时兑换还未开始");
            } else if (num(g, "is_flash_sale") == 1 && now() >= num(g, "end_time")) {
                return fail(0, "限时兑换已结束");
            } else if (!limit.isEmpty() && !limit.equals(c.get("province")) && !limit.equals(c.get("city")) && !limit.equals(c.get("area"))) {
                return fail(0, "仅限" + limit + "兑换");
            } else if (num(u, "heart_val") - num(u, "heart_val_use") < num(g, "_val")) {
                return fail(0, "可用爱心值不足");
            }
            u.addProperty("heart_val_use", num(u, "heart_val_use") + num(g, "_val"));
            g.addProperty("_num", num(g, "_num") - 1);
            CarpoolApi.loveLog(db, u, -num(g, "_val"), "兑换" + str(g, "_name"), "3", "");
            JsonObject ex = new JsonObject();
            ex.addProperty("user_id", str(u, "id"));
            ex.addProperty("goods_id", str(g, "id"));
            for (String f : new String[]{"province", "city", "area"}) {
                ex.addProperty(f, c.get(f));
            }
            ex.addProperty("add_time", now());
            db.insert("exchanges", ex);
            return done("兑换成功");
        }));
    }

    private static JsonObject blacked(Db db, String user, String other) {
        for (JsonObject b : db.where("blacks", "user_id", user)) {
            if (other.equals(str(b, "black_user_id"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject goods(BackendServer s, JsonObject g) {
        JsonObject o = copy(g, GOODS);
        o.addProperty("_thumb", AccountApi.absolute(s, str(g, "_thumb")));
        return o;
    }

    private static JsonObject info(JsonObject row) {
        JsonObject o = new JsonObject();
        o.add("info", row);
        return o;
    }

    private static JsonObject list(int total, JsonArray lst) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("lst", lst);
        return o;
    }
}
