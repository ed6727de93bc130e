/*
 * Tests that send broadcasts in JPush's shape through the application, so the app's manifest
 * receiver handles them, and then check which activity the app starts. Each test first creates the
 * message on the backend through HTTP requests made as the other party. It then fetches that
 * message from api/msgDet as the payload, so the extra has the exact shape the backend stores. The
 * application's started-activity queue is cleared after logIn, so that getNextStartedActivity sees
 * only what the push starts.
 */
package com.rendalix.car.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.home.CommonOrderActivity;
import com.rendalix.car.home.DriverOrderActivity;
import com.rendalix.car.home.MessageCenterActivity;
import com.rendalix.car.home.MsgDetailActivity;
import com.wellafen.love.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Entry I1: JPush broadcasts, sent as the push service would, reach myReceiver through the manifest. */
public class MyReceiverTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts each StopLocationEvent posted while it is registered.
     */
    public static class Stops {
        int count;

        @Subscribe
        public void on(StopLocationEvent e) {
            count++;
        }
    }

    /** A form request to the backend stand-in, as the given user (token), for what the push service sends. */
    private static JsonObject request(String path, String token, String... fields) throws Exception {
        // The token goes in a request header; logging in sends an empty one.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        StringBuilder body = new StringBuilder();
        // The fields come as name, value pairs; only the values are URL-encoded. For example,
        // ("id", "3") gives "id=3".
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The body is written and closed before getInputStream sends the request and reads the
        // answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be a JSON object; the callers read its "code" or "data".
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String token(String userId) {
        return backend.db.find("users", "id", userId).get("token").getAsString();
    }

    /** The stored message, in the push payload's shape, as the push service hands it to the device. */
    private static String payload(String userId, String messageId) throws Exception {
        // The payload is the reply's data object, as a JSON string.
        return request("api/msgDet", token(userId), "id", messageId).getAsJsonObject("data").toString();
    }

    /** Logs the phone in at the backend, as the other party's own device would, and gives its token. */
    private static String signedIn(String mobile) throws Exception {
        return request("api/login", "", "mobile", mobile, "pwd", "123456", "code", "", "type", "1").getAsJsonObject("data").get("token").getAsString();
    }

    /** The newest message to the user, in the push payload's shape. */
    private static String newestPayload(String userId) throws Exception {
        // Takes the last row that db.where gives for the user; a user with no messages throws an
        // IndexOutOfBoundsException.
        List<JsonObject> messages = backend.db.where("messages", "user_id", userId);
        return payload(userId, messages.get(messages.size() - 1).get("id").getAsString());
    }

    /** Sends a broadcast in JPush's shape (action, the app's package and category) and lets it be handled. */
    private Intent push(String action, String extra, String value) {
        // The category and the package are set to the app's, so that the broadcast reaches only
        // the app's receiver. Idling the main looper then runs onReceive and whatever it posts.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra(extra, value);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is returned so that a test can send it again unchanged.
        return push;
    }

    @Test
    public void rideRequestPushOpensTheRequestOnceForTheDriver() throws Exception {
        logIn("13800000002", "123456");
        shadowOf(app).clearNextStartedActivities();
        // The passenger signs in on its own, so its request comes from another account; code 1
        // means the application was taken.
        String passenger = signedIn("13800000001");
        assertEquals(1, request("api/applyRoute", passenger, "user_id", "1", "type", "1", "route_id", "1", "seat_num", "1").get("code").getAsInt());

        Intent push = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, newestPayload("2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonOrderActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the started intent, so it gets the push's extras.
        CommonOrderActivity order = Robolectric.buildActivity(CommonOrderActivity.class, started).setup().get();
        assertEquals(java.util.Arrays.asList("乘客请求同行"), visibleTexts(order.findViewById(R.id.toolbar)));
        List<String> shown = visibleTexts(order.findViewById(R.id.contentLayout));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("乘客小王", "杭州市武林广场", "杭州市杭州东站")));

        settle(); // past the app's 400 ms fast-tap guard
        order.findViewById(R.id.agreeBtn).performClick();
        waitUntil("the driver's answer", order::isFinishing);
        // The order on route 1 has its status set by the driver's agreement.
        assertEquals(1, backend.db.where("orders", "route_id", "1").get(0).get("status").getAsInt());
        assertEquals(DriverOrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the same request again: this passenger is already dealt with
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusalPushShowsItsTextToTheDriver() throws Exception {
        logIn("13800000002", "123456");
        shadowOf(app).clearNextStartedActivities();
        // Driver 2 applies to route 3, and passenger 3 then refuses with a reason. The text
        // checked below combines the passenger's nickname with that reason.
        assertEquals(1, request("api/applyRoute", token("2"), "route_id", "3").get("code").getAsInt());
        assertEquals(1, request("api/passengerIsAgree", signedIn("13800000003"), "route_id", "3", "driver_id", "2", "opt", "2", "reason", "临时有事").get("code").getAsInt());

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, newestPayload("2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), started.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, started).setup().get();
        assertEquals("乘客微信用户小张拒绝了同行：临时有事", ((TextView) detail.findViewById(R.id.msgContent)).getText().toString());
    }

    @Test
    public void tripEndStopsLocationOpenedPushShowsMessagesAndOtherBroadcastsAreDropped() throws Exception {
        logIn("13800000001", "123456");
        shadowOf(app).clearNextStartedActivities();
        // The value is set before the push; the default "x" below shows that the key stays but now
        // holds "".
        SPUtils.Companion.put(app, Contacts.INSTANCE.getSP_DEAL_UID(), ", 2");
        Stops stops = new Stops();
        // The subscriber is registered only around this push, and unregistered in finally even
        // when an assertion fails, so later tests' events can't reach it.
        EventBus.getDefault().register(stops);
        try {
            // seed message 3: the passenger's trip has ended (status 6) while the home screen is in front
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, payload("1", "3"));
            assertEquals(1, stops.count);
            assertEquals("", SPUtils.Companion.get(app, Contacts.INSTANCE.getSP_DEAL_UID(), "x"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(stops);
        }

        // seed message 2 (the driver agreed, status 2), tapped in the notification bar
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, payload("1", "2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), started.getComponent().getClassName());
        // The FLAG_ACTIVITY_CLEAR_TOP bit must be set on the started intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // a custom message without the extra is dropped
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "您有新的消息");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
