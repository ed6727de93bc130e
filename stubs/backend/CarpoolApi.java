/*
 * Part of the backend stand-in (see BackendServer): the carpool (顺风车) and safety endpoints.
 * Trips are `routes` rows (type 1 passenger, 2 driver; state 0 waiting, 1 under way, 2 finished,
 * 3 cancelled; del 1 once deleted). A ride of a passenger trip (p_route_id, passenger_id) in a
 * driver trip (route_id, driver_id) is an `orders` row (status 0 asked, 1 agreed, 2 finished,
 * 3 cancelled, 4 refused; passenger_status 0 waiting, 1 on board, 2 got off, 3 cancelled), and each
 * step leaves a `messages` row for the other party. A finished trip adds to both users' trips,
 * kilometers and love value (with a `heart_val_log` line); ratings are `evaluates`. Place names
 * ("城市 地点") get their "lng,lat" from `places`, the same list as the AMap search stand-in.
 * Safety: `emergency_contacts`, the SMS records `emergency_msgs`, and `rescue_tels` by province,
 * city or district.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import static backend.AccountApi.dbl;
import static backend.AccountApi.now;
import static backend.AccountApi.str;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class CarpoolApi {
    private CarpoolApi() {
    }

    static final int PAGE = 10;

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/pubRoute", c -> pubRoute(db, c));
        s.on("api/myRoute", c -> myRoute(db, c));
        s.on("api/matchByTheWay", c -> matchByTheWay(db, c));
        s.on("api/nearlyRoute", c -> nearlyRoute(db, c));
        s.on("api/applyRoute", c -> applyRoute(db, c));
        s.on("api/driverIsAgree", c -> agree(db, c, true));
        s.on("api/passengerIsAgree", c -> agree(db, c, false));
        s.on("api/routeDet", c -> routeDet(db, c));
        s.on("api/driverDealRoute", c -> driverDeal(db, c));
        s.on("api/passengerDealRoute", c -> passengerDeal(db, c));
        s.on("api/cancelOrder", c -> cancelOrder(db, c));
        s.on("api/delRoute", c -> delRoute(db, c));
        s.on("api/evaluate", c -> evaluate(db, c));
        s.on("api/pointLog", c -> pointLog(db, c));
        s.on("api/commonRouteLst", c -> c.user == null ? login() : ok(db.where("common_routes", "user_id", str(c.user, "id")).stream()
                .filter(r -> str(r, "type").equals(c.get("type"))).collect(Collectors.toList())));
        s.on("api/commonRouteAdd", c -> commonRouteAdd(db, c));
        s.on("api/delCommonRoute", c -> c.user == null ? login() : ok("删除成功", remove(db, "common_routes", c.get("route_id"), c.user)));
        s.on("api/newMsg", c -> c.user == null ? login() : ok(common(0, (int) msgs(db, c).stream().filter(m -> in(m, "is_read") == 0).count())));
        s.on("api/msgLst", c -> c.user == null ? login() : ok(Db.page(msgs(db, c), c.getInt("page", 1), PAGE)));
        s.on("api/hasRead", c -> hasRead(db, c));
        s.on("api/msgDet", c -> msgDet(db, c));
        s.on("api/rescue_tel", c -> rescueTel(db, c));
        s.on("api/emergencyLst", c -> c.user == null ? login() : ok(db.where("emergency_contacts", "user_id", str(c.user, "id"))));
        s.on("api/addEmergency", c -> addEmergency(db, c));
        s.on("api/editEmergency", c -> editEmergency(db, c));
        s.on("api/delEmergency", c -> c.user == null ? login() : ok("删除成功", remove(db, "emergency_contacts", c.get("id"), c.user)));
        s.on("api/msgToEmergency", c -> msgToEmergency(db, c));
    }

    // ---- small helpers, also used by NewsApi ----

    static int in(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static Reply login() {
        return fail(404, "登录已失效，请重新登录");
    }

    /** A new row from name/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    /** Copies field k of src into o, or the fallback when src lacks it. */
    static void put(JsonObject o, String k, JsonObject src, Object fallback) {
        if (src != null && src.has(k) && !src.get(k).isJsonNull()) {
            o.add(k, src.get(k));
        } else if (fallback instanceof Number) {
            o.addProperty(k, (Number) fallback);
        } else {
            o.addProperty(k, String.valueOf(fallback));
        }
    }

    static JsonObject user(Db db, String id) {
        return db.find("users", "id", id);
    }

    /** The public face of a user, in the field names of the app's user beans. */
    static JsonObject brief(Db db, String id) {
        JsonObject u = user(db, id), o = new JsonObject();
        o.addProperty("id", in(u, "id"));
        for (String k : new String[]{"nickname", "real_name", "mobile", "avator", "kilometers", "province", "city", "area"}) {
            put(o, k, u, "");
        }
        for (String k : new String[]{"sex", "trips", "heart_val", "is_old", "status"}) {
            put(o, k, u, 0);
        }
        o.addProperty("avg_score", score(db, id));
        return o;
    }

    /** The average of the ratings a user has received, else the driver record's score. */
    static String score(Db db, String id) {
        List<JsonObject> rated = db.where("evaluates", "to_id", id);
        double avg = rated.isEmpty() ? dbl(db.find("drivers", "user_id", id), "avg_score") : rated.stream().mapToDouble(e -> dbl(e, "score")).average().orElse(0);
        return String.format(Locale.US, "%.1f", avg);
    }

    /** Drops the caller's rows whose ids are listed ("1,2,"); returns how many went. */
    static JsonObject remove(Db db, String table, String ids, JsonObject me) {
        Set<String> set = new LinkedHashSet<>(Arrays.asList(ids.split(",")));
        int before = db.table(table).size();
        db.table(table).removeIf(r -> set.contains(str(r, "id")) && str(r, "user_id").equals(str(me, "id")));
        return obj("num", before - db.table(table).size());
    }

    /** The app's CommonData reply; its text fields must be present. */
    static JsonObject common(int routeId, int num) {
        return obj("route_id", routeId, "num", num, "id", 0, "protocol", "", "faq", "", "prv", "", "about_us", "");
    }

    // ---- places and distances ----

    /** "lng,lat" of a "城市 地点" name, or null when the place is unknown. */
    static String geo(Db db, String point) {
        String[] p = point.trim().split(" ", 2);
        String name = p.length > 1 ? p[1].trim() : p[0];
        for (JsonObject pl : db.table("places")) {
            if (str(pl, "name").equals(name) && (p.length < 2 || str(pl, "city").equals(p[0]))) {
                return str(pl, "lat_lng");
            }
        }
        return null;
    }

    /** Great-circle distance in km between two "lng,lat" points; -1 when either is not a point. */
    static double km(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            double la1 = Math.toRadians(Double.parseDouble(p[1].trim())), la2 = Math.toRadians(Double.parseDouble(q[1].trim()));
            double dLo = Math.toRadians(Double.parseDouble(q[0].trim()) - Double.parseDouble(p[0].trim()));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            return 12742 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String km1(double v) {
        return v < 0 ? "" : String.format(Locale.US, "%.1f", v);
    }

    static double length(JsonObject r) {
        return Math.max(0, km(str(r, "start_lat_lng"), str(r, "end_lat_lng")));
    }

    /** How well trip r follows trip mine, 0-100, or -1 when its start or end lies too far off. */
    static int along(JsonObject mine, JsonObject r) {
        double radius = Math.max(10, length(mine) * 0.2);
        double ds = km(str(mine, "start_lat_lng"), str(r, "start_lat_lng")), de = km(str(mine, "end_lat_lng"), str(r, "end_lat_lng"));
        if (ds < 0 || de < 0 || ds > radius || de > radius) {
            return -1;
        }
        return (int) Math.round(100 * (1 - (ds + de) / (2 * radius)));
    }

    /** The trip's track: its start, the points logged on it, its end. */
    static JsonArray path(Db db, JsonObject r) {
        JsonArray a = new JsonArray();
        a.add(str(r, "start_lat_lng"));
        db.where("point_logs", "route_id", str(r, "id")).forEach(p -> a.add(str(p, "lat_lng")));
        a.add(str(r, "end_lat_lng"));
        return a;
    }

    // ---- trips ----

    static JsonObject route(Db db, String id) {
        return db.find("routes", "id", id);
    }

    static boolean live(JsonObject r) {
        return in(r, "del") == 0 && in(r, "state") <= 1;
    }

    /** A trip others can still join: waiting, not past, and for a driver with a seat left. */
    static boolean open(JsonObject r) {
        return in(r, "del") == 0 && in(r, "state") == 0 && dbl(r, "go_time_range") >= now() && (in(r, "type") == 1 || in(r, "left_seat") > 0);
    }

    static List<JsonObject> orders(Db db, JsonObject r) {
        return db.where("orders", in(r, "type") == 2 ? "route_id" : "p_route_id", str(r, "id"));
    }

    static JsonObject agreed(Db db, JsonObject r) {
        return orders(db, r).stream().filter(o -> in(o, "status") == 1).findFirst().orElse(null);
    }

    /** The caller's newest waiting trip of a type with no agreed ride yet, or null. */
    static JsonObject published(Db db, JsonObject me, int type) {
        return mine(db, me, type).stream().filter(r -> in(r, "state") == 0 && agreed(db, r) == null).findFirst().orElse(null);
    }

    static List<JsonObject> mine(Db db, JsonObject me, int type) {
        List<JsonObject> out = db.where("routes", "user_id", str(me, "id")).stream()
                .filter(r -> in(r, "type") == type && live(r)).collect(Collectors.toList());
        out.sort(Comparator.comparingDouble((JsonObject r) -> -dbl(r, "id")));
        return out;
    }

    static String city(String point) {
        return point.trim().split(" ", 2)[0];
    }

    /** A trip row in the app's RouteBean shape, seen from `here` ("lng,lat") and against trip `my`. */
    static JsonObject routeBean(Db db, JsonObject r, String here, JsonObject my, int seat) {
        JsonObject o = r.deepCopy(), u = user(db, str(r, "user_id")), d = db.find("drivers", "user_id", str(r, "user_id"));
        for (String k : new String[]{"mobile", "nickname", "avator"}) {
            put(o, k, u, "");
        }
        put(o, "sex", u, 0);
        put(o, "heart_val", u, 0);
        put(o, "car_no", d, "");
        put(o, "car_brand", d, "");
        o.addProperty("dis", km1(km(here, str(r, "start_lat_lng"))));
        int along = my == null ? -1 : along(my, r);
        o.addProperty("percentum", along < 0 ? "" : along + "%");
        o.addProperty("percentum_val", along < 0 ? "" : String.valueOf(along));
        o.addProperty("is_pub", my == null ? 0 : 1);
        o.addProperty("seat", seat > 0 ? seat : in(r, "type") == 1 ? in(r, "max_seat") : 1);
        o.add("_path", path(db, r));
        return o;
    }

    /** The caller's own trip in the app's My shape (an empty My when there is none). */
    static JsonObject myBean(Db db, JsonObject r) {
        if (r == null) {
            JsonObject o = new JsonObject();
            o.add("_path", new JsonArray());
            return o;
        }
        JsonObject o = r.deepCopy();
        o.addProperty("distance", km1(length(r)));
        o.addProperty("cancle_reason", str(r, "cancel_reason"));
        o.addProperty("cancle_time", in(r, "cancel_time"));
        o.add("_path", path(db, r));
        return o;
    }

    static Reply pubRoute(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        String start = c.get("start_point").trim(), end = c.get("end_point").trim();
        String a = geo(db, start), b = geo(db, end);
        if (a == null || b == null) {
            return fail(0, "无法识别的地点：" + (a == null ? start : end));
        }
        long t0, t1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            t0 = f.parse(c.get("go_time")).getTime() / 1000;
            t1 = f.parse(c.get("go_time_range")).getTime() / 1000;
        } catch (ParseException e) {
            return fail(0, "出发时间有误");
        }
        int seats = Math.max(1, c.getInt("seat_num", 1));
        JsonObject r = obj("user_id", in(c.user, "id"), "type", c.getInt("type", 1) == 2 ? 2 : 1, "state", 0, "del", 0, "start_point", start,
                "end_point", end, "start_lat_lng", a, "end_lat_lng", b, "go_time", t0, "go_time_range", t1, "max_seat", seats, "left_seat", seats,
                "remark", c.get("remark"), "city", city(start), "is_city_wide", city(start).equals(city(end)) ? 1 : 0, "add_time", now(),
                "on_time", 0, "off_time", 0, "cancel_time", 0, "cancel_reason", "");
        db.insert("routes", r);
        JsonObject out = obj("route_id", in(r, "id"));
        out.add("user", brief(db, str(c.user, "id")));
        return ok("发布成功", out);
    }

    static Reply myRoute(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject out = new JsonObject();
        for (int type = 1; type <= 2; type++) {
            JsonArray list = new JsonArray();
            // The app shows the first as the current trip: one under way, else one with a ride agreed, else the newest.
            List<JsonObject> trips = mine(db, c.user, type);
            trips.sort(Comparator.comparingInt((JsonObject r) -> -in(r, "state")).thenComparingInt(r -> agreed(db, r) == null ? 1 : 0));
            for (JsonObject r : trips) {
                JsonObject p = r.deepCopy(), o = agreed(db, r);
                p.addProperty("seat", in(r, "max_seat"));
                p.addProperty("flag", o == null ? 1 : 0);
                p.addProperty("order_id", o == null ? 0 : in(o, "id"));
                p.addProperty("p_user_id", o == null ? in(c.user, "id") : in(o, type == 1 ? "driver_id" : "passenger_id"));
                p.addProperty("is_overdue", in(r, "state") == 0 && dbl(r, "go_time_range") < now() ? 1 : 0);
                list.add(p);
            }
            out.add(type == 1 ? "passenger" : "driver", list);
        }
        return ok(out);
    }

    /** Sorts by the filter the app sends (its screen's labels): 2 closest start time, 3 nearest to me, else most along the way. */
    static Comparator<JsonObject> order(int by, long goTime) {
        switch (by) {
            case 2:
                return Comparator.comparingDouble(o -> Math.abs(dbl(o, "go_time") - goTime));
            case 3:
                return Comparator.comparingDouble(o -> str(o, "dis").isEmpty() ? Double.MAX_VALUE : dbl(o, "dis"));
            default:
                return Comparator.comparingDouble(o -> -dbl(o, "percentum_val"));
        }
    }

    static Reply matchByTheWay(Db db, Call c) {
        JsonObject my = route(db, c.get("route_id"));
        if (my == null || !live(my)) {
            return fail(0, "行程不存在");
        }
        String here = c.get("lng") + "," + c.get("lat");
        int other = in(my, "type") == 1 ? 2 : 1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : db.table("routes")) {
            if (in(r, "type") == other && open(r) && !str(r, "user_id").equals(str(my, "user_id")) && along(my, r) >= 0) {
                found.add(routeBean(db, r, here, my, other == 2 ? in(my, "max_seat") : in(r, "max_seat")));
            }
        }
        if (found.isEmpty()) {
            return fail(0, "没有匹配到顺路行程");
        }
        found.sort(order(c.getInt("search_by", 1), (long) dbl(my, "go_time")));
        JsonObject out = new JsonObject();
        out.addProperty("total", String.valueOf(found.size()));
        out.add("lst", Db.page(found, c.getInt("page", 1), PAGE));
        out.add("my", myBean(db, my));
        return ok(out);
    }

    static Reply nearlyRoute(Db db, Call c) {
        int role = c.getInt("type", 1) == 2 ? 2 : 1, other = role == 1 ? 2 : 1;
        boolean cross = c.getInt("lst_type", 1) == 2;
        String here = c.get("lng") + "," + c.get("lat"), myCity = c.get("city"), filter = c.get("search_by");
        JsonObject my = c.user == null ? null : published(db, c.user, role);
        List<JsonObject> found = new ArrayList<>();
        Set<String> cities = new LinkedHashSet<>();
        for (JsonObject r : db.table("routes")) {
            if (in(r, "type") != other || !open(r) || (c.user != null && str(r, "user_id").equals(str(c.user, "id")))) {
                continue;
            }
            if (cross) {
                String from = city(str(r, "start_point")), to = city(str(r, "end_point"));
                if (in(r, "is_city_wide") == 1 || !(myCity.isEmpty() || myCity.equals(from) || myCity.equals(to))) {
                    continue;
                }
                String far = myCity.equals(from) ? to : from;
                cities.add(far);
                if (!filter.isEmpty() && !filter.equals(far)) {
                    continue;
                }
            } else {
                double d = km(here, str(r, "start_lat_lng"));
                if (d < 0 || d > 20) {
                    continue;
                }
            }
            found.add(routeBean(db, r, here, my, role == 1 ? (my == null ? 0 : in(my, "max_seat")) : in(r, "max_seat")));
        }
        found.sort(c.getInt("sort_by", 1) == 2 ? order(3, 0) : Comparator.comparingDouble(o -> dbl(o, "go_time")));
        JsonObject out = new JsonObject();
        out.add("lst", Db.page(found, c.getInt("page", 1), PAGE));
        JsonArray cl = new JsonArray();
        cities.forEach(cl::add);
        out.add("cityLst", cl);
        out.add("my", myBean(db, my));
        out.addProperty("total", found.size());
        out.addProperty("is_pub", my == null ? 0 : 1);
        return ok(out);
    }

    // ---- rides ----

    static JsonObject copyTrip(JsonObject from, JsonObject me, int type, int seats) {
        JsonObject r = from.deepCopy();
        r.remove("id");
        r.addProperty("user_id", in(me, "id"));
        r.addProperty("type", type);
        r.addProperty("max_seat", seats);
        r.addProperty("left_seat", seats);
        r.addProperty("remark", "");
        r.addProperty("add_time", now());
        return r;
    }

    /** Asks to ride with (passenger) or to take along (driver) the trip route_id. */
    static Reply applyRoute(Db db, Call c) {
        JsonObject me = c.user, target = route(db, c.get("route_id"));
        if (me == null) {
            return login();
        }
        if (target == null || !open(target)) {
            return fail(0, "该行程已失效");
        }
        if (str(target, "user_id").equals(str(me, "id"))) {
            return fail(0, "不能与自己同行");
        }
        boolean passenger = in(target, "type") == 2;
        // The caller's own waiting trip along the same way carries the ride; without one a copy of the target is made.
        JsonObject own = mine(db, me, passenger ? 1 : 2).stream()
                .filter(r -> in(r, "state") == 0 && agreed(db, r) == null && along(r, target) >= 0).findFirst().orElse(null);
        int seats = passenger ? c.getInt("seat_num", own == null ? 1 : in(own, "max_seat")) : in(target, "max_seat");
        JsonObject d = passenger ? target : own, p = passenger ? own : target;
        if (d != null && in(d, "left_seat") < seats) {
            return fail(0, "车主剩余座位不足");
        }
        if (own == null) {
            own = db.insert("routes", copyTrip(target, me, passenger ? 1 : 2, seats));
            if (passenger) {
                p = own;
            } else {
                d = own;
            }
        }
        for (JsonObject o : db.where("orders", "route_id", str(d, "id"))) {
            if (str(o, "p_route_id").equals(str(p, "id")) && in(o, "status") <= 1) {
                return fail(0, "已申请过该行程，请等待对方回复");
            }
        }
        JsonObject o = obj("route_id", in(d, "id"), "p_route_id", in(p, "id"), "driver_id", in(d, "user_id"), "passenger_id", in(p, "user_id"),
                "num", seats, "status", 0, "passenger_status", 0, "applicant", passenger ? 1 : 2, "add_time", now(), "on_time", 0, "off_time", 0,
                "cancel_time", 0, "on_point", "", "on_lat_lng", "", "off_point", "", "off_lat_lng", "", "reason", "", "cancel_reason", "");
        db.insert("orders", o);
        tell(db, o, passenger, 1, (passenger ? "乘客" : "车主") + str(me, "nickname") + "请求与您同行");
        return ok(passenger ? "已发送请求，请等待车主同意" : "已发送邀请，请等待乘客同意", o);
    }

    /** Leaves a message for one party of a ride (status as the app's push handling reads it). */
    static void tell(Db db, JsonObject o, boolean toDriver, int status, String content) {
        JsonObject m = obj("user_id", in(o, toDriver ? "driver_id" : "passenger_id"), "is_driver", toDriver ? 1 : 0, "content", content,
                "type", toDriver ? 2 : 1, "order_id", in(o, "id"), "is_read", 0, "is_push", 1, "status", status, "driver_id", in(o, "driver_id"),
                "passenger_id", in(o, "passenger_id"), "num", in(o, "num"), "route_id", in(o, toDriver ? "route_id" : "p_route_id"),
                "add_time", now(), "delete_time", 0);
        db.insert("messages", m);
    }

    /** The driver (about a passenger's request) or the passenger (about a driver's offer) answers: opt 1 yes, 2 no. */
    static Reply agree(Db db, Call c, boolean driver) {
        JsonObject me = c.user;
        if (me == null) {
            return login();
        }
        String otherKey = driver ? "passenger_id" : "driver_id";
        JsonObject o = db.where("orders", driver ? "route_id" : "p_route_id", c.get("route_id")).stream()
                .filter(x -> in(x, "status") == 0 && str(x, otherKey).equals(c.get(otherKey)) && str(x, driver ? "driver_id" : "passenger_id").equals(str(me, "id")))
                .findFirst().orElse(null);
        if (o == null) {
            return fail(0, "该请求已处理或已取消");
        }
        JsonObject d = route(db, str(o, "route_id"));
        String who = (driver ? "车主" : "乘客") + str(me, "nickname");
        if (c.getInt("opt", 1) == 1) {
            if (in(d, "left_seat") < in(o, "num")) {
                return fail(0, "车主剩余座位不足");
            }
            o.addProperty("status", 1);
            o.addProperty("agree_time", now());
            d.addProperty("left_seat", in(d, "left_seat") - in(o, "num"));
            tell(db, o, !driver, 2, who + "同意了同行，请遵守约定时间");
        } else {
            o.addProperty("status", 4);
            o.addProperty("reason", c.get("reason"));
            tell(db, o, !driver, 3, who + "拒绝了同行：" + c.get("reason"));
        }
        return ok(c.getInt("opt", 1) == 1 ? "已同意" : "已拒绝", common(in(o, driver ? "route_id" : "p_route_id"), in(o, "num")));
    }

    static JsonObject point(String name, String latLng) {
        JsonObject p = new JsonObject();
        p.addProperty("point", name);
        p.addProperty("lat_lng", latLng);
        return p;
    }

    static Reply routeDet(Db db, Call c) {
        JsonObject r = route(db, c.get("route_id"));
        int type = c.getInt("type", 1);
        if (r == null || in(r, "type") != type) {
            return fail(0, "行程不存在");
        }
        JsonObject out = new JsonObject(), info = r.deepCopy();
        if (type == 2) {
            List<JsonObject> rides = orders(db, r).stream().filter(o -> in(o, "status") == 1 || in(o, "status") == 2).collect(Collectors.toList());
            info.addProperty("order_id", rides.isEmpty() ? "" : str(rides.get(0), "id"));
            info.addProperty("passenger_status", 0);
            JsonArray match = new JsonArray();
            for (JsonObject o : rides) {
                JsonObject p = route(db, str(o, "p_route_id")), u = user(db, str(o, "passenger_id")), m = new JsonObject();
                m.addProperty("id", in(p, "id"));
                m.addProperty("user_id", in(o, "passenger_id"));
                for (String k : new String[]{"nickname", "mobile", "avator"}) {
                    put(m, k, u, "");
                }
                m.addProperty("route_id", in(p, "id"));
                m.addProperty("add_time", (long) dbl(o, "add_time"));
                m.add("start_point", point(str(p, "start_point"), str(p, "start_lat_lng")));
                m.add("end_point", point(str(p, "end_point"), str(p, "end_lat_lng")));
                m.addProperty("go_time", (long) dbl(p, "go_time"));
                m.addProperty("go_time_range", (long) dbl(p, "go_time_range"));
                m.add("on_point", point(str(o, "on_point"), str(o, "on_lat_lng")));
                m.add("off_point", point(str(o, "off_point"), str(o, "off_lat_lng")));
                for (String k : new String[]{"on_time", "off_time", "cancel_time", "status", "num", "passenger_status", "driver_id"}) {
                    m.addProperty(k, (long) dbl(o, k));
                }
                m.addProperty("order_id", in(o, "id"));
                m.addProperty("cancel_reason", str(o, "cancel_reason"));
                m.addProperty("distance", km1(length(p)));
                m.addProperty("driver_status", in(r, "state"));
                match.add(m);
            }
            out.add("match", match);
        } else {
            JsonObject o = orders(db, r).stream().filter(x -> in(x, "status") >= 1 && in(x, "status") <= 3)
                    .max(Comparator.comparingDouble(x -> dbl(x, "id"))).orElse(null);
            if (o == null) {
                return fail(0, "还没有车主同行");
            }
            JsonObject d = route(db, str(o, "route_id")), u = user(db, str(o, "driver_id")), dr = db.find("drivers", "user_id", str(o, "driver_id"));
            info.addProperty("order_id", str(o, "id"));
            info.addProperty("state", in(o, "status") == 3 ? 3 : in(d, "state"));
            info.addProperty("passenger_status", in(o, "passenger_status"));
            JsonObject dv = new JsonObject();
            dv.addProperty("id", in(dr, "id"));
            dv.addProperty("user_id", in(o, "driver_id"));
            for (String k : new String[]{"nickname", "real_name", "mobile", "avator", "area", "city", "province"}) {
                put(dv, k, u, "");
            }
            for (String k : new String[]{"car_no", "car_brand"}) {
                put(dv, k, dr, "");
            }
            put(dv, "sex", u, 0);
            put(dv, "status", dr, 0);
            dv.addProperty("avg_score", Double.parseDouble(score(db, str(o, "driver_id"))));
            out.add("driver", dv);
        }
        out.add("info", info);
        return ok(out);
    }

    /** The ride the caller takes part in on the given side, or null. */
    static JsonObject myOrder(Db db, Call c, String side) {
        JsonObject o = db.find("orders", "id", c.get("order_id"));
        return o != null && c.user != null && str(o, side).equals(str(c.user, "id")) ? o : null;
    }

    static void logPoint(Db db, JsonObject me, JsonObject o, String routeId, Call c) {
        if (c.get("lat_lng").isEmpty()) {
            return;
        }
        JsonObject p = obj("user_id", in(me, "id"), "order_id", in(o, "id"), "route_id", Integer.parseInt(routeId), "point", c.get("point"),
                "lat_lng", c.get("lat_lng"), "add_time", now());
        db.insert("point_logs", p);
    }

    /** Adds a finished trip to a user's trip count and distance, and earns its love value. */
    static void credit(Db db, String userId, double km, JsonObject o) {
        JsonObject u = user(db, userId);
        if (u != null) {
            u.addProperty("trips", in(u, "trips") + 1);
            u.addProperty("kilometers", km1(dbl(u, "kilometers") + km));
            love(db, u, TRIP_LOVE, "完成顺风车行程", "1", str(o, "id"));
        }
    }

    static final int TRIP_LOVE = 10;

    /** Adds love value to a user, with its line in the love-value log (type 1 carpool, 2 activity). */
    static void love(Db db, JsonObject u, int val, String remark, String type, String orderId) {
        u.addProperty("heart_val", in(u, "heart_val") + val);
        loveLog(db, u, val, remark, type, orderId);
    }

    /** A line in the user's love-value log (type 1 carpool, 2 activity, 3 redemption). */
    static void loveLog(Db db, JsonObject u, long val, String remark, String type, String orderId) {
        db.insert("heart_val_log", obj("user_id", str(u, "id"), "order_id", orderId, "val", String.valueOf(val), "remark", remark, "type", type,
                "add_time", NewsApi.date(now(), "yyyy-MM-dd HH:mm")));
    }

    /** The driver starts (opt 1) or ends (opt 2) the trip of the given ride, for all its passengers. */
    static Reply driverDeal(Db db, Call c) {
        JsonObject o = myOrder(db, c, "driver_id");
        if (o == null) {
            return c.user == null ? login() : fail(0, "订单不存在");
        }
        JsonObject d = route(db, str(o, "route_id"));
        boolean start = c.getInt("opt", 1) == 1;
        if (in(d, "state") != (start ? 0 : 1)) {
            return fail(0, start ? "行程已开始" : "行程未开始");
        }
        d.addProperty("state", start ? 1 : 2);
        d.addProperty(start ? "on_time" : "off_time", now());
        logPoint(db, c.user, o, str(d, "id"), c);
        for (JsonObject x : orders(db, d)) {
            if (in(x, "status") != 1) {
                continue;
            }
            JsonObject p = route(db, str(x, "p_route_id"));
            if (start) {
                p.addProperty("state", 1);
                tell(db, x, false, 5, "车主已出发，请准时上车");
            } else {
                x.addProperty("status", 2);
                p.addProperty("state", 2);
                credit(db, str(x, "passenger_id"), length(p), x);
                tell(db, x, false, 6, "行程已结束，欢迎评价车主");
            }
        }
        if (!start) {
            credit(db, str(d, "user_id"), length(d), o);
        }
        return ok(start ? "行程已开始" : "行程已结束", common(in(d, "id"), 0));
    }

    /** The passenger gets on (opt 1) or off (opt 2). */
    static Reply passengerDeal(Db db, Call c) {
        JsonObject o = myOrder(db, c, "passenger_id");
        if (o == null || in(o, "status") < 1 || in(o, "status") > 2) {
            return c.user == null ? login() : fail(0, "订单不存在");
        }
        boolean on = c.getInt("opt", 1) == 1;
        String k = on ? "on" : "off";
        ride(db, o, on ? 1 : 2);
        o.addProperty(k + "_time", now());
        o.addProperty(k + "_point", c.get("point"));
        o.addProperty(k + "_lat_lng", c.get("lat_lng"));
        logPoint(db, c.user, o, str(o, "p_route_id"), c);
        String who = "乘客" + str(c.user, "nickname");
        if (on) {
            tell(db, o, true, 7, who + "已上车");
        } else {
            route(db, str(o, "p_route_id")).addProperty("state", 2);
            boolean allOff = orders(db, route(db, str(o, "route_id"))).stream().filter(x -> in(x, "status") == 1).allMatch(x -> in(x, "passenger_status") == 2);
            tell(db, o, true, allOff ? 8 : 7, who + "已下车");
        }
        return ok(on ? "已确认上车" : "已确认下车", common(in(o, "p_route_id"), 0));
    }

    /** Sets a ride's passenger_status, which the passenger's trip row carries as well. */
    static void ride(Db db, JsonObject o, int passengerStatus) {
        o.addProperty("passenger_status", passengerStatus);
        route(db, str(o, "p_route_id")).addProperty("passenger_status", passengerStatus);
    }

    /** The driver cancels the whole trip: its rides end and their passengers' trips wait again. */
    static void cancelTrip(Db db, JsonObject d, String reason) {
        d.addProperty("state", 3);
        d.addProperty("cancel_time", now());
        d.addProperty("cancel_reason", reason);
        for (JsonObject x : orders(db, d)) {
            if (in(x, "status") <= 1) {
                boolean was = in(x, "status") == 1;
                x.addProperty("status", 3);
                x.addProperty("cancel_time", now());
                x.addProperty("cancel_reason", reason);
                JsonObject p = route(db, str(x, "p_route_id"));
                if (p != null && in(p, "state") == 1) {
                    p.addProperty("state", 0);
                }
                if (was) {
                    tell(db, x, false, 4, "车主取消了行程：" + reason);
                }
            }
        }
    }

    /** The passenger leaves one ride; the driver gets the seats back. */
    static void cancelRide(Db db, JsonObject x, String reason) {
        boolean was = in(x, "status") == 1;
        x.addProperty("status", 3);
        ride(db, x, 3);
        x.addProperty("cancel_time", now());
        x.addProperty("cancel_reason", reason);
        JsonObject d = route(db, str(x, "route_id"));
        if (was) {
            d.addProperty("left_seat", in(d, "left_seat") + in(x, "num"));
            tell(db, x, true, 3, "乘客取消了行程：" + reason);
        }
    }

    static Reply cancelOrder(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        String reason = c.get("reason");
        JsonObject o = myOrder(db, c, "driver_id");
        if (o != null) {
            cancelTrip(db, route(db, str(o, "route_id")), reason);
            return ok("行程已取消", common(in(o, "route_id"), 0));
        }
        o = myOrder(db, c, "passenger_id");
        if (o == null || in(o, "status") > 1) {
            return fail(0, "订单不存在或已结束");
        }
        cancelRide(db, o, reason);
        JsonObject p = route(db, str(o, "p_route_id"));
        p.addProperty("state", 3);
        p.addProperty("cancel_time", now());
        p.addProperty("cancel_reason", reason);
        return ok("行程已取消", common(in(p, "id"), 0));
    }

    static Reply delRoute(Db db, Call c) {
        JsonObject r = route(db, c.get("route_id"));
        if (c.user == null) {
            return login();
        }
        if (r == null || !str(r, "user_id").equals(str(c.user, "id")) || in(r, "del") == 1) {
            return fail(0, "行程不存在");
        }
        if (in(r, "type") == 2) {
            cancelTrip(db, r, "车主删除了行程");
        } else {
            orders(db, r).stream().filter(x -> in(x, "status") <= 1).forEach(x -> cancelRide(db, x, "乘客删除了行程"));
            r.addProperty("state", 3);
        }
        r.addProperty("del", 1);
        return ok("行程已删除", common(in(r, "id"), 0));
    }

    static Reply evaluate(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        String to = c.get("to_id");
        if (user(db, to) == null) {
            return fail(0, "评价对象不存在");
        }
        double score;
        try {
            score = Double.parseDouble(c.get("score"));
        } catch (NumberFormatException ex) {
            return fail(0, "请选择评分");
        }
        JsonObject e = db.insert("evaluates", obj("route_id", c.getInt("route_id", 0), "user_id", in(c.user, "id"), "type", c.getInt("type", 1),
                "to_id", Integer.parseInt(to), "content", c.get("content"), "score", score, "add_time", now()));
        double avg = Double.parseDouble(score(db, to));
        user(db, to).addProperty("avg_score", avg);
        JsonObject dr = db.find("drivers", "user_id", to);
        if (dr != null) {
            dr.addProperty("avg_score", avg);
        }
        return ok("评价成功", e);
    }

    static Reply pointLog(Db db, Call c) {
        JsonObject o = db.find("orders", "id", c.get("order_id"));
        if (c.user == null) {
            return login();
        }
        if (o == null) {
            return fail(0, "订单不存在");
        }
        boolean driver = str(o, "driver_id").equals(str(c.user, "id"));
        if (!driver && !str(o, "passenger_id").equals(str(c.user, "id"))) {
            return fail(0, "订单不存在");
        }
        logPoint(db, c.user, o, str(o, driver ? "route_id" : "p_route_id"), c);
        return ok(common(in(o, driver ? "route_id" : "p_route_id"), 0));
    }

    static Reply commonRouteAdd(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        String start = c.get("start_point").trim(), end = c.get("end_point").trim(), a = geo(db, start), b = geo(db, end);
        if (a == null || b == null) {
            return fail(0, "无法识别的地点：" + (a == null ? start : end));
        }
        JsonObject r = obj("user_id", in(c.user, "id"), "type", c.getInt("type", 1), "route_name", c.get("route_name"), "start_point", start,
                "end_point", end, "start_lat_lng", a, "end_lat_lng", b, "early", "", "later", "", "add_time", String.valueOf(now()));
        return ok("添加成功", db.insert("common_routes", r));
    }

    // ---- messages ----

    static List<JsonObject> msgs(Db db, Call c) {
        int isDriver = c.getInt("type", 1) == 2 ? 1 : 0;
        List<JsonObject> out = db.where("messages", "user_id", str(c.user, "id")).stream()
                .filter(m -> in(m, "is_driver") == isDriver).collect(Collectors.toList());
        out.sort(Comparator.comparingDouble((JsonObject m) -> -dbl(m, "add_time")).thenComparingDouble(m -> -dbl(m, "id")));
        return out;
    }

    static Reply hasRead(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(c.get("id").split(",")));
        int n = 0;
        for (JsonObject m : db.where("messages", "user_id", str(c.user, "id"))) {
            if (ids.contains(str(m, "id")) && in(m, "is_read") == 0) {
                m.addProperty("is_read", 1);
                n++;
            }
        }
        return ok("已标记" + n + "条消息为已读", common(0, n));
    }

    /** A message with its ride, in the shape of the app's push payload (JPushBean). */
    static Reply msgDet(Db db, Call c) {
        JsonObject m = db.find("messages", "id", c.get("id"));
        if (c.user == null) {
            return login();
        }
        if (m == null || !str(m, "user_id").equals(str(c.user, "id"))) {
            return fail(0, "消息不存在");
        }
        JsonObject o = db.find("orders", "id", str(m, "order_id"));
        boolean toDriver = in(m, "is_driver") == 1;
        JsonObject j = obj("status", in(m, "status"), "is_driver", in(m, "is_driver"), "route_id", in(m, "route_id"),
                "passenger_id", str(m, "passenger_id"), "driver_id", str(m, "driver_id"), "content", str(m, "content"));
        JsonObject r = route(db, str(o, toDriver ? "p_route_id" : "route_id")), route = new JsonObject();
        for (String k : new String[]{"start_point", "end_point", "start_lat_lng", "end_lat_lng", "remark"}) {
            put(route, k, r, "");
        }
        put(route, "go_time", r, 0);
        put(route, "go_time_range", r, 0);
        j.add("route", route);
        j.add("user", brief(db, str(m, toDriver ? "passenger_id" : "driver_id")));
        return ok(j);
    }

    // ---- safety ----

    /** The rescue team of a district, else of the city, else of the province. */
    static Reply rescueTel(Db db, Call c) {
        String area = c.get("area"), city = c.get("city");
        List<JsonObject> rows = db.where("rescue_tels", "prov", c.get("prov"));
        JsonObject t = null;
        for (String[] want : new String[][]{{"area", area}, {"city", city}, {"city", ""}}) {
            if (t == null && (!want[1].isEmpty() || want[0].equals("city"))) {
                t = rows.stream().filter(r -> str(r, want[0]).equals(want[1]) && (want[0].equals("area") || str(r, "area").isEmpty()))
                        .findFirst().orElse(null);
            }
        }
        if (t == null) {
            return fail(0, "当地暂未开通救援服务");
        }
        JsonObject out = new JsonObject();
        out.add("tel", t);
        return ok(out);
    }

    static Reply addEmergency(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject r = obj("user_id", in(c.user, "id"), "tel_phone", c.get("mobile"), "tel_person", c.get("person"));
        return ok("添加成功", db.insert("emergency_contacts", r));
    }

    static Reply editEmergency(Db db, Call c) {
        if (c.user == null) {
            return login();
        }
        JsonObject r = db.where("emergency_contacts", "user_id", str(c.user, "id")).stream()
                .filter(x -> str(x, "tel_phone").equals(c.get("mobile"))).findFirst().orElse(null);
        if (r == null) {
            return fail(0, "联系人不存在");
        }
        r.addProperty("tel_person", c.get("person"));
        return ok("修改成功", r);
    }

    /** Records the SMS sent to the caller's emergency contacts, with the last place logged. */
    static Reply msgToEmergency(Db db, Call c) {
        JsonObject me = c.user;
        if (me == null) {
            return login();
        }
        List<JsonObject> to = db.where("emergency_contacts", "user_id", str(me, "id"));
        if (to.isEmpty()) {
            return fail(0, "请先设置紧急联系人");
        }
        List<JsonObject> logs = db.where("point_logs", "user_id", str(me, "id"));
        String where = logs.isEmpty() ? "" : "，最后位置：" + str(logs.get(logs.size() - 1), "point");
        JsonObject m = obj("user_id", in(me, "id"), "mobiles", to.stream().map(x -> str(x, "tel_phone")).collect(Collectors.joining(",")),
                "content", "【紧急求助】" + str(me, "nickname") + "(" + str(me, "mobile") + ")正在求助" + where, "add_time", now());
        db.insert("emergency_msgs", m);
        return ok("已短信通知" + to.size() + "位紧急联系人", m);
    }
}
