/*
 * Part of the backend stand-in (see BackendServer): the move-car QR stickers. Each sticker's
 * union_code is a row of move_codes; binding stores the owner, plate and contact phone on it. A move
 * request "texts" the owner by printing the message to stdout, standing in for an SMS gateway.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

import static backend.AccountApi.done;
import static backend.AccountApi.login;
import static backend.AccountApi.now;
import static backend.AccountApi.num;
import static backend.AccountApi.str;
import static backend.AccountApi.useCode;
import static backend.BackendServer.Reply;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class ParkApi {
    private ParkApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/move/check_bind", login(c -> {
            JsonObject code = db.find("move_codes", "union_code", c.get("union_code"));
            if (code == null) {
                return fail(0, "无效的挪车码");
            }
            if (num(code, "user_id") == 0) {
                return fail(1000, "该挪车码未绑定");
            }
            JsonObject data = new JsonObject();
            data.add("info", detail(code));
            JsonObject driver = db.find("drivers", "user_id", str(c.user, "id"));
            data.addProperty("driver", driver != null && num(driver, "status") == 1);
            return new Reply(1001, "该挪车码已绑定", data, "");
        }));
        s.on("api/move/notify", login(c -> {
            JsonObject code = db.find("move_codes", "union_code", c.get("union_code"));
            if (code == null || num(code, "user_id") == 0) {
                return fail(0, "该挪车码未绑定");
            }
            System.out.println("[backend] SMS to " + str(code, "connect_tel") + ": 您的车辆" + str(code, "license_no") + "挡住了他人的车，请尽快挪车。");
            JsonObject notice = new JsonObject();
            notice.addProperty("union_code", str(code, "union_code"));
            notice.addProperty("from_user_id", str(c.user, "id"));
            notice.addProperty("to_user_id", str(code, "user_id"));
            notice.addProperty("add_time", now());
            db.insert("move_notices", notice);
            return done("已短信通知车主");
        }));
        s.on("api/move/bind", login(c -> {
            JsonObject code = db.find("move_codes", "union_code", c.get("union_code"));
            JsonObject driver = db.find("drivers", "user_id", str(c.user, "id"));
            if (code == null) {
                return fail(0, "无效的挪车码");
            } else if (num(code, "user_id") != 0) {
                return fail(0, "该挪车码已被绑定");
            } else if (driver == null || num(driver, "status") != 1) {
                return fail(0, "请先进行车主认证");
            } else if (c.get("license_no").trim().isEmpty()) {
                return fail(0, "请输入车牌号");
            } else if (!useCode(db, c.get("mobile"), c.get("code"), 7)) {
                return fail(0, "验证码错误或已过期");
            }
            code.addProperty("user_id", num(c.user, "id"));
            code.addProperty("license_no", c.get("license_no").trim());
            code.addProperty("connect_tel", c.get("mobile"));
            code.addProperty("begin_time", "");
            code.addProperty("end_time", "");
            code.addProperty("add_time", now());
            return done("绑定成功");
        }));
        s.on("api/move/bind_lst", login(c -> {
            JsonArray out = new JsonArray();
            for (JsonObject code : db.where("move_codes", "user_id", str(c.user, "id"))) {
                out.add(detail(code));
            }
            return ok(out);
        }));
        s.on("api/move/set_time", login(c -> {
            JsonObject code = owned(db, c);
            String[] range = c.get("time").split("-");
            if (code == null) {
                return fail(0, "未绑定该挪车码");
            } else if (range.length != 2 || !range[0].matches("\\d{1,2}:\\d{2}") || !range[1].matches("\\d{1,2}:\\d{2}")) {
                return fail(0, "请选择联系时段");
            }
            code.addProperty("begin_time", range[0]);
            code.addProperty("end_time", range[1]);
            return done("设置成功");
        }));
        s.on("api/move/modify_bind", login(c -> {
            JsonObject code = owned(db, c);
            if (code == null) {
                return fail(0, "未绑定该挪车码");
            } else if (!useCode(db, c.get("mobile"), c.get("code"), 8)) {
                return fail(0, "验证码错误或已过期");
            }
            code.addProperty("connect_tel", c.get("mobile"));
            return done("修改成功");
        }));
        s.on("api/move/un_bind", login(c -> {
            JsonObject code = owned(db, c);
            if (code == null) {
                return fail(0, "未绑定该挪车码");
            }
            for (String f : new String[]{"connect_tel", "license_no", "begin_time", "end_time"}) {
                code.addProperty(f, "");
            }
            code.addProperty("user_id", 0);
            return done("解绑成功");
        }));
    }

    /** The request's sticker, if the signed-in user owns it. */
    private static JsonObject owned(Db db, BackendServer.Call c) {
        JsonObject code = db.find("move_codes", "union_code", c.get("union_code"));
        return code != null && str(code, "user_id").equals(str(c.user, "id")) ? code : null;
    }

    /** The app's BindCarInfoDetail: the sticker, with today's contact period as epoch seconds. */
    private static JsonObject detail(JsonObject code) {
        JsonObject o = AccountApi.copy(code, "id", "user_id", "connect_tel", "license_no", "union_code", "begin_time", "end_time");
        o.addProperty("begin", today(str(code, "begin_time")));
        o.addProperty("end", today(str(code, "end_time")));
        return o;
    }

    /** "HH:mm" as epoch seconds today; 0 when unset. */
    private static long today(String hhmm) {
        if (!hhmm.contains(":")) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        String[] p = hhmm.split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }
}
