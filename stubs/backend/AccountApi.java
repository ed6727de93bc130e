/*
 * Part of the backend stand-in (see BackendServer): accounts — the SMS code sender (it prints each
 * code to stdout, standing in for an SMS gateway), sign-up, log-in by password or SMS code, password
 * reset, WeChat log-in and phone binding, profile edits, and the passenger and car-owner
 * verifications. The stand-in has no review staff and no OCR: an application is approved at once,
 * and an ID number that only the photo holds is stored as "未识别" (not read).
 * Also holds the small helpers that the other parts of the stand-in share.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import static backend.BackendServer.Call;
import static backend.BackendServer.Handler;
import static backend.BackendServer.Reply;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class AccountApi {
    /** How long an SMS code stays valid, in seconds. */
    static final long CODE_LIFE = 600;
    static final String NOT_READ = "未识别";
    private static final Random RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/sendCode", c -> {
            String mobile = c.get("mobile");
            int type = c.getInt("type", -1);
            if (!mobile.matches("1\\d{10}")) {
                return fail(0, "请输入正确的手机号");
            }
            JsonObject user = db.find("users", "mobile", mobile);
            if (type == 0 && user != null) {
                return fail(0, "该手机号已注册");
            }
            if ((type == 1 || type == 2) && user == null) {
                return fail(0, "该手机号未注册");
            }
            JsonObject row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("type", type);
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            row.addProperty("add_time", now());
            db.insert("sms_codes", row);
            System.out.println("[backend] SMS code for " + mobile + ": " + str(row, "code"));
            // 1001 tells the WeChat binding screen that the number already has an account. The code
            // is the data: the change-password screen compares the typed code with it.
            return new Reply(type == 4 && user != null ? 1001 : 1, "验证码已发送", str(row, "code"), "");
        });
        // type 1: is the number still free (success) or registered (failure); type 2: is the sign-up code right.
        s.on("api/check", c -> {
            String mobile = c.get("mobile");
            if (c.getInt("type", 1) == 2) {
                return code(db, mobile, c.get("code"), 0) != null ? done("验证成功") : fail(0, "验证码错误或已过期");
            }
            return db.find("users", "mobile", mobile) == null ? done("该手机号未注册") : fail(0, "该手机号已注册");
        });
        s.on("api/login", c -> {
            JsonObject user = db.find("users", "mobile", c.get("mobile"));
            if (user == null) {
                return fail(0, "该手机号未注册");
            }
            if (c.getInt("type", 1) == 2) {
                if (!useCode(db, c.get("mobile"), c.get("code"), 1)) {
                    return fail(0, "验证码错误或已过期");
                }
            } else if (!hash(str(user, "salt"), c.get("pwd")).equals(str(user, "pwd"))) {
                return fail(0, "密码错误");
            }
            return signIn(user);
        });
        s.on("api/register", c -> {
            String mobile = c.get("mobile");
            if (db.find("users", "mobile", mobile) != null) {
                return fail(0, "该手机号已注册");
            }
            if (c.get("pwd").isEmpty()) {
                return fail(0, "请设置密码");
            }
            if (!useCode(db, mobile, c.get("code"), 0)) {
                return fail(0, "验证码错误或已过期");
            }
            String sex = c.get("sex");
            JsonObject user = newUser(mobile, c.get("pwd"), c.get("nickname"), "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0,
                    upload(s, c, "avator"), c.get("province"), c.get("city"), c.get("area"));
            return signIn(db.insert("users", user));
        });
        s.on("api/findPwd", c -> {
            JsonObject user = db.find("users", "mobile", c.get("mobile"));
            if (user == null) {
                return fail(0, "该手机号未注册");
            }
            if (c.get("pwd").isEmpty()) {
                return fail(0, "请输入新密码");
            }
            if (!useCode(db, c.get("mobile"), c.get("code"), 2)) {
                return fail(0, "验证码错误或已过期");
            }
            setPassword(user, c.get("pwd"));
            return done("密码修改成功");
        });
        s.on("api/wx_login", c -> {
            String openid = c.get("openid");
            if (openid.isEmpty()) {
                return fail(0, "微信授权失败");
            }
            JsonObject user = db.find("users", "openid", openid);
            if (user != null) {
                return signIn(user);
            }
            // Kept until the phone is bound: a new account takes its nickname, sex and avatar from here.
            db.table("wx_users").remove(db.find("wx_users", "openid", openid));
            JsonObject wx = new JsonObject();
            for (String f : new String[]{"openid", "unionid", "nickname", "headimgurl", "country", "province", "city"}) {
                wx.addProperty(f, c.get(f));
            }
            wx.addProperty("sex", c.getInt("sex", 0));
            db.insert("wx_users", wx);
            JsonObject data = new JsonObject();
            data.addProperty("openid", openid);
            return new Reply(1000, "未绑定平台账号", data, "");
        });
        s.on("api/wx_bind_tel", c -> {
            String mobile = c.get("mobile");
            JsonObject wx = db.find("wx_users", "openid", c.get("openid"));
            if (wx == null) {
                return fail(0, "请先进行微信授权");
            }
            if (db.find("users", "openid", c.get("openid")) != null) {
                return fail(0, "该微信已绑定其他账号");
            }
            JsonObject user = db.find("users", "mobile", mobile);
            if (user == null && c.get("pwd").isEmpty()) {
                return fail(0, "请设置密码");
            }
            if (!useCode(db, mobile, c.get("code"), 4)) {
                return fail(0, "验证码错误或已过期");
            }
            if (user == null) {
                user = db.insert("users", newUser(mobile, c.get("pwd"), str(wx, "nickname"), (int) num(wx, "sex"), str(wx, "headimgurl"),
                        c.get("province"), c.get("city"), c.get("area")));
            }
            user.addProperty("openid", str(wx, "openid"));
            db.table("wx_users").remove(wx);
            return signIn(user);
        });
        s.on("api/identityInfo", login(c -> ok(identity(db, c.user))));
        s.on("api/upd_headImg", login(c -> {
            String url = upload(s, c, "avator");
            if (url.isEmpty()) {
                return fail(0, "请选择头像");
            }
            c.user.addProperty("avator", url);
            return ok("头像修改成功", url);
        }));
        s.on("api/upd_nickName", login(c -> {
            if (c.get("nickname").trim().isEmpty()) {
                return fail(0, "请输入昵称");
            }
            c.user.addProperty("nickname", c.get("nickname").trim());
            return done("昵称修改成功");
        }));
        s.on("api/applyPassenger", login(c -> {
            String img = upload(s, c, "img");
            if (img.isEmpty()) {
                return fail(0, "请上传身份证人像面照片");
            }
            verifyPassenger(db, c.user, img);
            return done("实名认证已通过");
        }));
        s.on("api/applyDriver", login(c -> {
            String drive = upload(s, c, "drive_license");
            String run = upload(s, c, "run_license");
            if (drive.isEmpty() || run.isEmpty()) {
                return fail(0, "请上传驾驶证和行驶证照片");
            }
            String idImg = upload(s, c, "id_card");
            JsonObject passenger = db.find("passengers", "user_id", str(c.user, "id"));
            if (!idImg.isEmpty()) {
                passenger = verifyPassenger(db, c.user, idImg);
            } else if (passenger == null || num(passenger, "status") != 1) {
                return fail(0, "请上传身份证照片");
            }
            JsonObject driver = db.find("drivers", "user_id", str(c.user, "id"));
            if (driver == null) {
                driver = new JsonObject();
                driver.addProperty("user_id", num(c.user, "id"));
                for (String f : new String[]{"car_no", "car_brand", "car_expire_begin", "car_expire_end", "run_register"}) {
                    driver.addProperty(f, "");
                }
                driver.addProperty("avg_score", 5);
                db.insert("drivers", driver);
            }
            driver.addProperty("real_name", str(passenger, "real_name"));
            driver.addProperty("id_card", str(passenger, "id_card"));
            driver.addProperty("id_face_img", str(passenger, "id_face_img"));
            driver.addProperty("licence_img", drive);
            driver.addProperty("run_licence_img", run);
            driver.addProperty("status", 1);
            driver.addProperty("add_time", now());
            return done("车主认证已通过");
        }));
        s.on("api/change_run_licence", login(c -> {
            JsonObject driver = db.find("drivers", "user_id", str(c.user, "id"));
            if (driver == null) {
                return fail(0, "请先进行车主认证");
            }
            String run = upload(s, c, "run_license");
            if (run.isEmpty()) {
                return fail(0, "请上传行驶证照片");
            }
            driver.addProperty("run_licence_img", run);
            return done("行驶证已更新");
        }));
    }

    /** The app's UserInfoBean: the user, and its driver and passenger records ({} where there is none). */
    static JsonObject identity(Db db, JsonObject user) {
        JsonObject out = new JsonObject();
        JsonObject u = copy(user, "id", "nickname", "real_name", "mobile", "sex", "avator", "id_card", "id_face_img", "id_back_img",
                "status", "trips", "heart_val", "heart_val_use", "kilometers", "province", "city", "area", "salt", "client_id",
                "last_login", "add_time");
        u.addProperty("isBindWx", str(user, "openid").isEmpty() ? 0 : 1);
        out.add("user", u);
        for (String role : new String[]{"driver", "passenger"}) {
            JsonObject row = db.find(role + "s", "user_id", str(user, "id"));
            JsonObject r = row == null ? new JsonObject() : row.deepCopy();
            if (row != null) {
                for (String f : new String[]{"nickname", "mobile", "avator", "sex", "province", "city", "area"}) {
                    if (user.has(f)) {
                        r.add(f, user.get(f));
                    }
                }
            }
            out.add(role, r);
        }
        return out;
    }

    /** Stores an approved passenger verification with the ID photo; the ID number stays as it was, or NOT_READ. */
    static JsonObject verifyPassenger(Db db, JsonObject user, String img) {
        JsonObject p = db.find("passengers", "user_id", str(user, "id"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("user_id", num(user, "id"));
            p.addProperty("real_name", str(user, "real_name"));
            p.addProperty("id_card", str(user, "id_card").isEmpty() ? NOT_READ : str(user, "id_card"));
            db.insert("passengers", p);
        }
        p.addProperty("id_face_img", img);
        p.addProperty("status", 1);
        p.addProperty("add_time", now());
        user.addProperty("id_card", str(p, "id_card"));
        user.addProperty("id_face_img", img);
        return p;
    }

    private static JsonObject newUser(String mobile, String pwd, String nickname, int sex, String avatar, String province, String city, String area) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        setPassword(u, pwd);
        u.addProperty("token", "");
        u.addProperty("nickname", nickname.isEmpty() ? "用户" + mobile.substring(7) : nickname);
        u.addProperty("sex", sex);
        u.addProperty("avator", avatar);
        for (String f : new String[]{"real_name", "id_card", "id_face_img", "id_back_img", "openid", "client_id"}) {
            u.addProperty(f, "");
        }
        u.addProperty("status", 1);
        for (String f : new String[]{"trips", "heart_val", "heart_val_use", "last_login"}) {
            u.addProperty(f, 0);
        }
        u.addProperty("kilometers", "0");
        u.addProperty("province", province);
        u.addProperty("city", city);
        u.addProperty("area", area);
        u.addProperty("add_time", now());
        return u;
    }

    private static void setPassword(JsonObject user, String pwd) {
        String salt = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        user.addProperty("salt", salt);
        user.addProperty("pwd", hash(salt, pwd));
    }

    /** Hex SHA-256 of salt + password, as stored in the users table. */
    static String hash(String salt, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + pwd).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the user a new token and answers with the app's LoginBean. */
    private static Reply signIn(JsonObject user) {
        if (num(user, "status") == 2) {
            return fail(0, "该账号已被禁止登录");
        }
        user.addProperty("token", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36) + Long.toString(System.nanoTime(), 36));
        user.addProperty("last_login", now());
        return ok("登录成功", copy(user, "id", "openid", "nickname", "sex", "avator", "token", "client_id", "status", "salt", "mobile",
                "last_login", "add_time", "id_card", "id_face_img", "id_back_img"));
    }

    /** The newest unexpired code of that type sent to the mobile, if it is the given one. */
    static JsonObject code(Db db, String mobile, String code, int type) {
        List<JsonObject> sent = db.where("sms_codes", "mobile", mobile);
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject row = sent.get(i);
            if (num(row, "type") == type) {
                return !code.isEmpty() && code.equals(str(row, "code")) && now() - num(row, "add_time") <= CODE_LIFE ? row : null;
            }
        }
        return null;
    }

    /** Checks the code like code(), and uses it up when it is right. */
    static boolean useCode(Db db, String mobile, String code, int type) {
        JsonObject row = code(db, mobile, code, type);
        return row != null && db.table("sms_codes").remove(row);
    }

    /** Wraps an endpoint that needs a signed-in user: without one it answers 404, the app's re-login code. */
    static Handler login(Handler h) {
        return c -> c.user == null ? CarpoolApi.login() : h.handle(c);
    }

    /** Success with an empty object as data (the app's Response<Any> handlers take a non-null data). */
    static Reply done(String msg) {
        return ok(msg, new JsonObject());
    }

    /** Records an uploaded file of the request and gives its URL on this server, or "" when the field holds none. */
    static String upload(BackendServer s, Call c, String field) {
        byte[] bytes = c.files.get(field);
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", c.user == null ? "" : str(c.user, "id"));
        row.addProperty("name", c.fileNames.get(field).replaceAll("[^\\w.-]", "_"));
        row.addProperty("size", bytes.length);
        s.db.insert("uploads", row);
        return s.url() + "uploads/" + str(row, "id") + "-" + str(row, "name");
    }

    /** A stored path made into a URL on this server; empty values and full URLs stay as they are. */
    static String absolute(BackendServer s, String path) {
        return path.isEmpty() || path.contains("://") ? path : s.url() + path;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A field as a string, "" when it is missing or null. */
    static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a whole number, 0 when it is missing or not a number. */
    static long num(JsonObject row, String field) {
        return (long) dbl(row, field);
    }

    /** A field as a number, 0 when it is missing or not a number. */
    static double dbl(JsonObject row, String field) {
        try {
            return Double.parseDouble(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The named fields of a row that it has, in a new object. */
    static JsonObject copy(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                out.add(f, row.get(f));
            }
        }
        return out;
    }
}
