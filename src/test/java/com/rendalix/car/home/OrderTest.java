/*
 * Follows one shared ride through both users' screens, switching between the passenger's and the
 * driver's home by calling home with each mobile number. After each step it checks the screen text
 * as well as the orders, routes, evaluates and users rows in backend.db. The first test walks the
 * whole path from request through agreement, start, boarding, getting off, rating and end. The
 * second sets the rows by hand to an ended trip and checks that the passenger goes straight to
 * rating. The helpers read the order on route 1 and a view's text, and shows keeps a wait from
 * passing on a hidden button whose layout text already matches.
 */
package com.rendalix.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;

import org.junit.Test;

/** Jobs D6, D10-D15, D17 and A6: a ride asked for, agreed, started, boarded, left, rated and ended, by two users. */
public class OrderTest extends CarpoolTestBase {

    private static JsonObject order() {
        // Null until the passenger's request reaches the backend, which is what the first wait in
        // the ride test relies on.
        return backend.db.find("orders", "route_id", "1");
    }

    private static String label(android.app.Activity a, int id) {
        // The view is cast without a check, so id must name a TextView or a subclass such as a
        // Button.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The button shows the text: the layouts' hidden buttons carry their first text before the trip's answer is in. */
    private static boolean shows(android.app.Activity a, int id, String text) {
        return a.findViewById(id).getVisibility() == View.VISIBLE && label(a, id).equals(text);
    }

    @Test
    public void rideGoesFromRequestToRatingAcrossPassengerAndDriver() {
        // the passenger asks for two seats in a nearby driver's trip
        MainActivity passengerHome = home("13800000001");
        click(homeView(passengerHome, R.id.nearbyRoute));
        NearlyRouteActivity nearby = follow(passengerHome, NearlyRouteActivity.class);
        View trips = nearby.findViewById(R.id.recyclerView);
        waitUntil("the nearby trips", () -> rows(trips).contains("车主老李"));
        tap(trips.findViewById(R.id.item_matching_btn), "同行");
        // The seat dialog's "2" becomes the order's num, checked once the row exists.
        tap(dialog(), "2");
        tap(dialog(), "请求合乘");
        // The wait is on the stored order rather than on any screen change.
        waitUntil("the request", () -> order() != null);
        assertEquals(2, order().get("num").getAsInt());

        // the driver reads the request in the message centre and agrees
        MainActivity driverHome = home("13800000002");
        // The driver's new request shows as the unread badge on the driver's home.
        assertEquals(View.VISIBLE, homeView(driverHome, R.id.himeMsgHint).getVisibility());
        click(homeView(driverHome, R.id.homeMessage));
        MessageCenterActivity center = follow(driverHome, MessageCenterActivity.class);
        View messages = center.findViewById(R.id.recyclerView);
        waitUntil("the messages", () -> rows(messages).contains("乘客乘客小王请求与您同行"));
        tap(messages, "乘客乘客小王请求与您同行");
        MsgDetailActivity detail = follow(center, MsgDetailActivity.class);
        // The message detail opens the order screen itself once its data arrives;
        // peekNextStartedActivity leaves the queued intent in place for follow to take.
        waitUntil("the message's ride", () -> shadowOf(detail).peekNextStartedActivity() != null);
        CommonOrderActivity ask = follow(detail, CommonOrderActivity.class);
        assertEquals("乘客小王", label(ask, R.id.item_matching_route_name));
        click(ask.findViewById(R.id.agreeBtn));
        waitUntil("the agreement", ask::isFinishing);
        // Agreeing sets the order to status 1 and lowers the route's left_seat by the seats
        // booked, leaving 1.
        assertEquals(1, order().get("status").getAsInt());
        assertEquals(1, backend.db.find("routes", "id", "1").get("left_seat").getAsInt());

        // the driver starts the trip
        DriverOrderActivity driving = follow(ask, DriverOrderActivity.class);
        // The button holds its layout text while hidden, so the wait needs it both visible and
        // labelled before clicking.
        waitUntil("the trip", () -> shows(driving, R.id.switch_order_status, "开始行程"));
        click(driving.findViewById(R.id.switch_order_status));
        waitUntil("the start", () -> label(driving, R.id.switch_order_status).equals("结束行程"));
        // Starting sets the driver's route state to 1, which the passenger's card reports as
        // running.
        assertEquals(1, backend.db.find("routes", "id", "1").get("state").getAsInt());

        // the passenger opens the trip from the home card, gets on and off, and rates the driver
        MainActivity passengerAgain = home("13800000001");
        assertEquals("进行中", text(homeOf(passengerAgain).getView(), R.id.routeStatus));
        click(homeView(passengerAgain, R.id.homeRouteLayout));
        PassengerOrderActivity riding = follow(passengerAgain, PassengerOrderActivity.class);
        waitUntil("the ride", () -> shows(riding, R.id.passengerOrderSubmit, "确认上车"));
        assertEquals("京A12345", label(riding, R.id.passengerOrderPlateNum));
        // The trip screen's emergency call both dials a number and sends the SMS request; the dial
        // intent is taken first, then the request is awaited.
        tapFloating(riding); // the trip screen's emergency call
        tap(dialog(), "确定");
        assertEquals("tel:4000000000", shadowOf(riding).getNextStartedActivity().getDataString());
        waitUntil("the SMS to the contacts", () -> backendSaw("api/msgToEmergency"));
        // The same submit button steps through boarding, getting off and rating; each wait reads
        // the next label before the next click, so no click lands on an old state.
        click(riding.findViewById(R.id.passengerOrderSubmit));
        waitUntil("the boarding", () -> label(riding, R.id.passengerOrderSubmit).equals("确认下车"));
        click(riding.findViewById(R.id.passengerOrderSubmit));
        waitUntil("the arrival", () -> label(riding, R.id.passengerOrderSubmit).equals("行程结束，去评价"));
        // Getting off sets passenger_status to 2.
        assertEquals(2, order().get("passenger_status").getAsInt());
        click(riding.findViewById(R.id.passengerOrderSubmit));
        EvaluateActivity rate = follow(riding, EvaluateActivity.class);
        ((RatingBar) rate.findViewById(R.id.evaluateRatingBar)).setRating(5);
        // The tag tapped here is what is stored as the rating's content.
        click(rate.findViewById(R.id.evalTv1));
        click(rate.findViewById(R.id.evaluateSubmit));
        waitUntil("the rating", rate::isFinishing);
        // The rating is filed under the passenger's own route, p_route_id, and addressed to the
        // driver, user 2.
        JsonObject rating = backend.db.find("evaluates", "route_id", order().get("p_route_id").getAsString());
        assertEquals("准时守信", rating.get("content").getAsString());
        assertEquals("2", rating.get("to_id").getAsString());
        assertEquals(5.0, rating.get("score").getAsDouble(), 0.01);

        // the driver ends the trip from the home card; both earn the trip
        MainActivity driverAgain = home("13800000002");
        click(homeView(driverAgain, R.id.homeRouteLayout));
        DriverOrderActivity ending = follow(driverAgain, DriverOrderActivity.class);
        waitUntil("the running trip", () -> label(ending, R.id.switch_order_status).equals("结束行程"));
        click(ending.findViewById(R.id.switch_order_status));
        // Ending finishes the screen, sets the order to status 2, raises both users' trip counts
        // and starts MainActivity again, as the checks below read.
        waitUntil("the end", ending::isFinishing);
        assertEquals(2, order().get("status").getAsInt());
        assertEquals(4, backend.db.find("users", "id", "1").get("trips").getAsInt());
        assertEquals(13, backend.db.find("users", "id", "2").get("trips").getAsInt());
        assertTrue(shadowOf(ending).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
    }

    @Test
    public void tripEndedBeforeThePassengerGotOffOffersTheRating() {
        // the passenger is on board the Beijing trip ...
        JsonObject ride = backend.db.find("orders", "id", "1");
        ride.addProperty("status", 1);
        ride.addProperty("passenger_status", 1);
        // Routes 4 and 5 are set running together with the order.
        backend.db.find("routes", "id", "4").addProperty("state", 1);
        backend.db.find("routes", "id", "5").addProperty("state", 1);
        MainActivity passengerHome = home("13800000001");
        assertEquals("进行中", text(homeOf(passengerHome).getView(), R.id.routeStatus));
        // ... when the driver ends it, as ending does on the server
        ride.addProperty("status", 2);
        backend.db.find("routes", "id", "4").addProperty("state", 2);
        backend.db.find("routes", "id", "5").addProperty("state", 2);
        click(homeView(passengerHome, R.id.homeRouteLayout));
        PassengerOrderActivity riding = follow(passengerHome, PassengerOrderActivity.class);
        waitUntil("the ended trip", () -> shows(riding, R.id.passengerOrderSubmit, "行程结束，去评价"));
        click(riding.findViewById(R.id.passengerOrderSubmit));
        // Going to rating straight from the ended trip must skip the get-off request, leaving
        // passenger_status at its boarded value.
        follow(riding, EvaluateActivity.class);
        assertEquals(1, ride.get("passenger_status").getAsInt()); // no getting off asked for
    }
}
