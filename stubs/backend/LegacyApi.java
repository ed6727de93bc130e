/*
 * Part of the backend stand-in (see BackendServer): what the root version's Java screens call on
 * R.string.host. They read their own answer shape {err, msg, ...} (err 0 is success), so each reply
 * here is sent as its body alone (RAW), and files go out as their bytes. Their token comes as the
 * "token" parameter, the one api/login gave the `users` row.
 * - app/config: the version check of the root SplashActivity against the newest `versions` row of its
 *   os (err 1 forced update, update 1 optional) and the newest H5 resource bundle of `h5_bundles`;
 *   app/files/<version>.zip (and debug.zip, the newest) zips that bundle's files.
 * - user/token: stores the push device token as the user's client_id.
 * - user/upload (type 2 ID front, 3 ID back, 4 driving licence, 5 vehicle licence) keeps the photo,
 *   served again by user/image, in the user's `auths` row; user/auth verifies from that row at once
 *   (no review staff, as in AccountApi): the passenger, and with a brand the car owner too;
 *   user/autherr gives that row back; user/detail the user's residence.
 */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.AccountApi.absolute;
import static backend.AccountApi.now;
import static backend.AccountApi.num;
import static backend.AccountApi.str;

final class LegacyApi {
    /** The code of a reply that BackendServer sends as its data alone: JSON, the bytes of a byte[], or a String as HTML. */
    static final int RAW = Integer.MIN_VALUE;
    /** The upload types and the `auths` fields their photos go to. */
    private static final String[] PHOTOS = {"idcardfront_url", "idcardback_url", "driver_license_url", "travel_license_url"};

    private LegacyApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("app/config", c -> {
            JsonObject release = newest(db, "versions", "client_type", "ios".equals(c.get("os")) ? "2" : "1");
            JsonObject bundle = newest(db, "h5_bundles", null, null);
            if (bundle == null) {
                return reply(2, "暂无资源包");
            }
            boolean old = release != null && compareVersion(c.get("version"), str(release, "version")) < 0;
            JsonObject out = answer(old && num(release, "is_required") == 1 ? 1 : 0, old ? str(release, "description") : "已是最新版本");
            if (old) {
                out.addProperty("url", absolute(s, str(release, "lnk")));
            }
            out.addProperty("version", str(bundle, "version"));
            out.addProperty("update", old ? 1 : 0);
            return raw(out);
        });
        for (JsonObject bundle : db.table("h5_bundles")) {
            String version = str(bundle, "version");
            s.on("app/files/" + version + ".zip", c -> raw(zip(db.find("h5_bundles", "version", version))));
        }
        s.on("app/files/debug.zip", c -> raw(zip(newest(db, "h5_bundles", null, null))));
        s.on("user/token", c -> {
            JsonObject user = user(db, c);
            if (user == null) {
                return reply(2, "登录已失效，请重新登录");
            }
            if (c.get("devicetoken").isEmpty()) {
                return reply(1, "缺少设备码");
            }
            user.addProperty("client_id", c.get("devicetoken"));
            return reply(0, "设置成功");
        });
        s.on("user/upload", c -> {
            JsonObject user = user(db, c);
            if (user == null) {
                return reply(2, "登录已失效，请重新登录");
            }
            int type = c.getInt("type", 0);
            if (type < 2 || type > 5) {
                return reply(1, "图片类型错误");
            }
            byte[] bytes = c.files.get("file");
            if (bytes == null || bytes.length == 0) {
                return reply(1, "请选择图片");
            }
            JsonObject file = new JsonObject();
            file.addProperty("user_id", str(user, "id"));
            file.addProperty("name", c.fileNames.get("file").replaceAll("[^\\w.-]", "_"));
            file.addProperty("size", bytes.length);
            file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
            db.insert("uploads", file);
            String url = s.url() + "user/image?id=" + str(file, "id");
            auth(db, user).addProperty(PHOTOS[type - 2], url);
            JsonObject out = answer(0, "上传成功");
            out.addProperty("url", url);
            return raw(out);
        });
        s.on("user/image", c -> {
            JsonObject file = db.find("uploads", "id", c.get("id"));
            return file == null || !file.has("data") ? reply(1, "图片不存在") : raw(Base64.getDecoder().decode(str(file, "data")));
        });
        s.on("user/auth", c -> {
            JsonObject user = user(db, c);
            if (user == null) {
                return reply(2, "登录已失效，请重新登录");
            }
            JsonObject auth = db.find("auths", "user_id", str(user, "id"));
            boolean owner = c.params.containsKey("brand");
            for (int i = 0; i < (owner ? 4 : 2); i++) {
                if (auth == null || str(auth, PHOTOS[i]).isEmpty()) {
                    return reply(1, "请上传" + new String[]{"身份证正面照", "身份证反面照", "驾照照片", "行驶证照片"}[i]);
                }
            }
            if (owner && c.get("brand").trim().isEmpty()) {
                return reply(1, "请选择车辆品牌");
            }
            JsonObject passenger = passenger(db, user, auth);
            if (!owner) {
                return reply(0, "实名认证已通过");
            }
            String[] place = c.get("residence").trim().split("\\s+");
            if (place.length == 3) {
                user.addProperty("province", place[0]);
                user.addProperty("city", place[1]);
                user.addProperty("area", place[2]);
            }
            auth.addProperty("brand", c.get("brand").trim());
            JsonObject driver = db.find("drivers", "user_id", str(user, "id"));
            if (driver == null) {
                driver = new JsonObject();
                driver.addProperty("user_id", num(user, "id"));
                for (String f : new String[]{"car_no", "car_expire_begin", "car_expire_end", "run_register"}) {
                    driver.addProperty(f, "");
                }
                driver.addProperty("avg_score", 5);
                db.insert("drivers", driver);
            }
            for (String f : new String[]{"real_name", "id_card", "id_face_img"}) {
                driver.addProperty(f, str(passenger, f));
            }
            driver.addProperty("car_brand", str(auth, "brand"));
            driver.addProperty("licence_img", str(auth, "driver_license_url"));
            driver.addProperty("run_licence_img", str(auth, "travel_license_url"));
            driver.addProperty("status", 1);
            driver.addProperty("add_time", now());
            return reply(0, "车主认证已通过");
        });
        s.on("user/autherr", c -> {
            JsonObject user = user(db, c);
            if (user == null) {
                return reply(2, "登录已失效，请重新登录");
            }
            JsonObject auth = db.find("auths", "user_id", str(user, "id"));
            if (auth == null) {
                return reply(1, "暂无认证信息");
            }
            JsonObject data = AccountApi.copy(auth, "brand", PHOTOS[0], PHOTOS[1], PHOTOS[2], PHOTOS[3]);
            JsonObject out = answer(0, "");
            out.add("data", data);
            return raw(out);
        });
        s.on("user/detail", c -> {
            JsonObject user = user(db, c);
            if (user == null) {
                return reply(2, "登录已失效，请重新登录");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("province", str(user, "province"));
            detail.addProperty("city", str(user, "city"));
            detail.addProperty("county", str(user, "area"));
            JsonObject out = answer(0, "");
            out.add("user", detail);
            return raw(out);
        });
    }

    /** The user row of the request's token parameter, or null. */
    private static JsonObject user(Db db, Call c) {
        return c.get("token").isEmpty() ? null : db.find("users", "token", c.get("token"));
    }

    /** The user's `auths` row: the photos sent, and the brand; made empty when there is none. */
    private static JsonObject auth(Db db, JsonObject user) {
        JsonObject auth = db.find("auths", "user_id", str(user, "id"));
        if (auth == null) {
            auth = new JsonObject();
            auth.addProperty("user_id", str(user, "id"));
            for (String f : PHOTOS) {
                auth.addProperty(f, "");
            }
            auth.addProperty("brand", "");
            db.insert("auths", auth);
        }
        return auth;
    }

    /** Stores the approved passenger verification (as AccountApi does) with both ID photos. */
    private static JsonObject passenger(Db db, JsonObject user, JsonObject auth) {
        JsonObject p = AccountApi.verifyPassenger(db, user, str(auth, PHOTOS[0]));
        user.addProperty("id_back_img", str(auth, PHOTOS[1]));
        return p;
    }

    /** The row with the highest id, of those whose field equals value (of all rows when field is null). */
    private static JsonObject newest(Db db, String table, String field, String value) {
        JsonObject newest = null;
        for (JsonObject row : field == null ? db.table(table) : db.where(table, field, value)) {
            if (newest == null || num(row, "id") > num(newest, "id")) {
                newest = row;
            }
        }
        return newest;
    }

    /** 1, 0 or -1 as version1 is newer than, the same as or older than version2, part by part; a part that is no number counts as 0. */
    static int compareVersion(String version1, String version2) {
        String[] a = version1.trim().split("\\.");
        String[] b = version2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bundle's files ({"name": "text"}) as a zip. */
    private static byte[] zip(JsonObject bundle) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> e : bundle.getAsJsonObject("files").entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The root version's answer {err, msg}, sent as it is. */
    private static JsonObject answer(int err, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("err", err);
        out.addProperty("msg", msg);
        return out;
    }

    private static Reply reply(int err, String msg) {
        return raw(answer(err, msg));
    }

    private static Reply raw(Object body) {
        return new Reply(RAW, body instanceof JsonObject ? str((JsonObject) body, "msg") : "file", body, "");
    }
}
