/*
 * Part of the backend stand-in (see BackendServer): what the app asks for at its start — the ad of a
 * position (splash, home banner, mall banner), the protocol texts, and the stored app version.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.AccountApi.absolute;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class StartApi {
    private StartApi() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.on("api/ad_indexTop", c -> {
            JsonObject ad = ad(s, c.get("position"), true);
            return ad == null ? fail(0, "暂无广告") : ok(ad);
        });
        s.on("api/protocol", c -> {
            JsonObject row = db.find("protocol", "temp", String.valueOf(c.getInt("temp", 0)));
            return row == null ? fail(0, "暂无内容") : ok(row);
        });
        s.on("api/version", c -> {
            JsonObject newest = null;
            for (JsonObject v : db.where("versions", "client_type", String.valueOf(c.getInt("client_type", 1)))) {
                if (newest == null || AccountApi.num(v, "id") > AccountApi.num(newest, "id")) {
                    newest = v;
                }
            }
            return newest == null ? fail(0, "暂无版本信息") : ok(newest);
        });
    }

    /** The stored ad of a position, its image paths (and links, when they are paths) made absolute against this server. */
    static JsonObject ad(BackendServer s, String position, boolean links) {
        JsonObject row = s.db.find("ads", "position", position);
        if (row == null) {
            return null;
        }
        JsonObject out = row.deepCopy();
        for (JsonElement e : out.getAsJsonArray("img")) {
            JsonObject img = e.getAsJsonObject();
            img.addProperty("img", absolute(s, AccountApi.str(img, "img")));
            if (links) {
                img.addProperty("url", absolute(s, AccountApi.str(img, "url")));
            }
        }
        return out;
    }
}
