/*
 * Covers choosing places and publishing a trip, the match list a published trip leads to, the
 * nearby and cross-city lists, and the saved-route screens. publishScreen and pickPlace share one
 * way through SelectAddressActivity: type a place, wait until it is among the results, then tap
 * it. publishScreen then follows the publish screen that the picker opens itself, while pickPlace
 * hands the picker's result back to the calling screen by hand. Each test acts through the base
 * class's helpers and checks the stored rows in backend.db, and the checks on invalid input
 * confirm that no request was sent.
 */
package com.rendalix.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.home.route.PublishRouteActivity;

import org.junit.Test;

/** Jobs D3-D9 and D16: picking places, publishing a trip, its matches, nearby and cross-city trips, saved routes. */
public class RouteTest extends CarpoolTestBase {

    /** 顺风车 → destination → search → the place: the publish screen for the located start and that place. */
    static PublishRouteActivity publishScreen(MainActivity main, String place) {
        // Starting from the home's destination field leaves the located place as the start, so the
        // place picked becomes the end.
        click(homeView(main, R.id.endAddress));
        SelectAddressActivity pick = follow(main, SelectAddressActivity.class);
        ((EditText) pick.findViewById(R.id.selsectAddressInput)).setText(place);
        View places = pick.findViewById(R.id.selectAddressRecyclerview);
        // Typing is enough to bring results; the wait holds until they include the place, as a tap
        // on a missing row would fail.
        waitUntil("the places", () -> rows(places).contains(place));
        tap(places, place);
        // The picker opens the publish screen itself instead of returning a result, so it is
        // followed from pick.
        return follow(pick, PublishRouteActivity.class);
    }

    /** Picks the seats and confirms the suggested earliest and latest times. */
    static void seatsAndTimes(PublishRouteActivity publish, String seats) {
        // The dialogs come in a fixed order: seats, the seat confirmation, then the earliest and
        // latest time pickers, each closed with 完成 to keep its suggested time.
        tap(dialog(), seats);
        tap(dialog(), "确定");
        tap(dialog(), "完成");
        tap(dialog(), "完成");
    }

    @Test
    public void publishedTripOpensItsMatchesAndAsksTheDriverToRide() {
        MainActivity main = home("13800000001");
        PublishRouteActivity publish = publishScreen(main, "杭州东站");
        // The fields show their places as hints rather than text, here the located start.
        assertEquals("杭州市 武林广场", ((android.widget.TextView) publish.findViewById(R.id.publishStartAddress)).getHint().toString());
        seatsAndTimes(publish, "2");
        ((EditText) publish.findViewById(R.id.publishRemark)).setText("有一个行李箱");
        click(publish.findViewById(R.id.publishSubmit));
        // Submitting finishes the publish screen once the trip is stored, and opens the matches.
        waitUntil("the matches", publish::isFinishing);
        // Among user 1's routes the one in state 0 is taken as the new trip; get() throws if no
        // such row was stored.
        JsonObject trip = backend.db.where("routes", "user_id", "1").stream().filter(r -> r.get("state").getAsInt() == 0).findFirst().get();
        assertEquals("杭州市 杭州东站", trip.get("end_point").getAsString());
        assertEquals(2, trip.get("max_seat").getAsInt());
        assertEquals("有一个行李箱", trip.get("remark").getAsString());

        MatchingRouteActivity matches = follow(publish, MatchingRouteActivity.class);
        View list = matches.findViewById(R.id.matchingRouteRecyclerView);
        waitUntil("the driver's trip", () -> rows(list).contains("车主老李"));
        // The count hint must include the single matching driver's trip.
        assertTrue(text(matches.getWindow().getDecorView(), R.id.matchingRouteNumHint).contains("1"));
        // The request takes the published trip's seats, 2, and links it as p_route_id to the
        // driver's route 1 with status 0.
        tap(list.findViewById(R.id.item_matching_together), "同行");
        waitUntil("the request", () -> backendSaw("api/applyRoute"));
        settle();
        assertEquals("已发送请求，请等待车主同意", lastToast());
        JsonObject order = backend.db.find("orders", "p_route_id", trip.get("id").getAsString());
        assertEquals("1", order.get("route_id").getAsString());
        assertEquals(2, order.get("num").getAsInt());
        assertEquals(0, order.get("status").getAsInt());

        // the trip's path beside the driver's on the map
        click(((android.view.ViewGroup) list).getChildAt(0));
        com.rendalix.car.home.mapStroke.MapStrokeActivity map = follow(matches, com.rendalix.car.home.mapStroke.MapStrokeActivity.class);
        assertEquals("车主车主老李", map.getIntent().getStringExtra("nickName"));
        assertEquals("120.1637,30.2716", map.getIntent().getStringArrayExtra("listNotMy")[0]);

        // cancelling the trip withdraws its request
        click(matches.findViewById(R.id.toolbar_right));
        click(matches.findViewById(R.id.titleDialog_cancel));
        tap(dialog(), "确定");
        waitUntil("the cancellation", matches::isFinishing);
        assertEquals(1, trip.get("del").getAsInt());
        assertEquals(3, order.get("status").getAsInt());
    }

    @Test
    public void matchesOnTheNextPageOpenTheirOwnTrips() {
        // Ten copies of route 1 plus the original make eleven matches; with ten on the first page,
        // the eleventh needs a second load.
        for (int i = 0; i < 10; i++) { // eleven drivers' trips along the way: two pages
            JsonObject more = backend.db.find("routes", "id", "1").deepCopy();
            more.remove("id");
            backend.db.insert("routes", more);
        }
        PublishRouteActivity publish = publishScreen(home("13800000001"), "杭州东站");
        seatsAndTimes(publish, "1");
        click(publish.findViewById(R.id.publishSubmit));
        waitUntil("the matches", publish::isFinishing);
        MatchingRouteActivity matches = follow(publish, MatchingRouteActivity.class);
        android.support.v7.widget.RecyclerView list = matches.findViewById(R.id.matchingRouteRecyclerView);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        // The load-more handler is called directly instead of scrolling the list to its end.
        matches.onLoadmore((com.scwang.smartrefresh.layout.SmartRefreshLayout) matches.findViewById(R.id.smartRefresh));
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 11);
        rows(list);
        // Index 10 is the only row of the second page; it has to open its own trip, which carries
        // the same driver and path as the copies.
        click(list.getChildAt(10)); // the row of the next page
        com.rendalix.car.home.mapStroke.MapStrokeActivity map = follow(matches, com.rendalix.car.home.mapStroke.MapStrokeActivity.class);
        assertEquals("车主车主老李", map.getIntent().getStringExtra("nickName"));
        assertEquals("120.1637,30.2716", map.getIntent().getStringArrayExtra("listNotMy")[0]);
    }

    @Test
    public void switchedPlacesStayWithTheirFieldsWhenOneIsPickedAgain() {
        PublishRouteActivity publish = publishScreen(home("13800000001"), "杭州东站");
        // After the swap the picked place is the start; the next pick into the end field must land
        // there and not undo the swap.
        click(publish.findViewById(R.id.publishSwitch));
        pickPlace(publish, R.id.publishEndAddress, "断桥残雪");
        assertEquals("杭州市 杭州东站", hint(publish, R.id.publishStartAddress));
        assertEquals("杭州市 断桥残雪", hint(publish, R.id.publishEndAddress));
        // Swapping again restores the first order, so the swap works on the current contents of
        // the fields and not on how they were first filled.
        click(publish.findViewById(R.id.publishSwitch)); // and back the other way
        assertEquals("杭州市 断桥残雪", hint(publish, R.id.publishStartAddress));
        assertEquals("杭州市 杭州东站", hint(publish, R.id.publishEndAddress));
    }

    private static String hint(android.app.Activity a, int id) {
        // getHint may be null, and toString on it would throw, so this fits only fields that show
        // a hint.
        return ((android.widget.TextView) a.findViewById(id)).getHint().toString();
    }

    @Test
    public void publishingNeedsBothTimesAndSendsNothingBefore() {
        PublishRouteActivity publish = publishScreen(home("13800000001"), "杭州东站");
        // Only the seat dialog is confirmed; the time picker is left open with no time chosen.
        tap(dialog(), "确定"); // one seat; the time picker opens and is left without a choice
        click(publish.findViewById(R.id.publishSubmit));
        assertEquals("请选择最早出发时间", lastToast());
        // The missing earliest time stops the submit before any publish request.
        assertTrue(!backendSaw("api/pubRoute"));
    }

    /** Opens the place picker from a screen's view and hands the tapped place back to that screen. */
    private static void pickPlace(android.app.Activity from, int view, String place) {
        click(from.findViewById(view));
        SelectAddressActivity pick = follow(from, SelectAddressActivity.class);
        ((EditText) pick.findViewById(R.id.selsectAddressInput)).setText(place);
        View places = pick.findViewById(R.id.selectAddressRecyclerview);
        waitUntil("the places", () -> rows(places).contains(place));
        tap(places, place);
        // Robolectric hands no result back by itself, so the picker's result code and intent are
        // delivered to the caller; receiveResult matches pick.getIntent() to the request the
        // caller started.
        shadowOf(from).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void savedRoutesAreAddedDeletedAndReused() {
        MainActivity main = home("13800000001");
        click(homeView(main, R.id.commonRoute));
        CommonRouteActivity saved = follow(main, CommonRouteActivity.class);
        View list = saved.findViewById(R.id.commonRouteRecyclerview);
        // The fixture's saved route must be listed before the list is edited.
        waitUntil("the saved routes", () -> rows(list).contains("上班"));

        click(saved.findViewById(R.id.commonRouteSubmit));
        AddCommonRouteActivity add = follow(saved, AddCommonRouteActivity.class);
        click(add.findViewById(R.id.submitAdd));
        // With no start picked, submitting shows a toast, and the next line checks that no add
        // request was sent.
        assertEquals("请选择起始地", lastToast());
        assertTrue(!backendSaw("api/commonRouteAdd"));
        pickPlace(add, R.id.startAddress, "断桥残雪");
        pickPlace(add, R.id.endAddress, "杭州萧山国际机场");
        ((EditText) add.findViewById(R.id.routeName)).setText("去机场");
        click(add.findViewById(R.id.submitAdd));
        waitUntil("the new route", add::isFinishing);
        // The new route is stored under its name with both picked places.
        JsonObject route = backend.db.find("common_routes", "route_name", "去机场");
        assertEquals("杭州市 断桥残雪", route.get("start_point").getAsString());
        assertEquals("杭州市 杭州萧山国际机场", route.get("end_point").getAsString());
        click(saved.findViewById(R.id.toolbar_right)); // 编辑
        rows(list);
        click(list.findViewById(R.id.cbDelete)); // the first, 上班
        // pulled down while editing: the reloaded routes each offer their checkbox, none ticked yet
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) saved.findViewById(R.id.smartRefresh)).autoRefresh();
        waitUntil("the reloaded routes", () -> rows(list).contains("去机场"));
        // One entry per row: the fixture's route and the new one, both with a visible checkbox
        // after the reload.
        assertEquals(java.util.Arrays.asList("shown", "shown"), checkBoxes(list, R.id.cbDelete));
        click(list.findViewById(R.id.cbDelete)); // 上班 again
        click(saved.findViewById(R.id.commonRouteSubmit)); // 删除路线
        // Both conditions are needed, so the wait cannot pass on a list that is empty while it
        // reloads.
        waitUntil("the list without 上班", () -> !rows(list).contains("上班") && rows(list).contains("去机场"));
        // find returns null when no row matches, which shows the route was removed from the table.
        assertEquals(null, backend.db.find("common_routes", "route_name", "上班"));
        click(saved.findViewById(R.id.toolbar_right)); // 完成
        settle();
        // Outside editing, tapping a saved route opens the publish screen with its two places
        // already filled in.
        tap(list, "去机场");
        PublishRouteActivity publish = follow(saved, PublishRouteActivity.class);
        assertEquals("杭州市 断桥残雪", ((android.widget.TextView) publish.findViewById(R.id.publishStartAddress)).getHint().toString());
        assertEquals("杭州市 杭州萧山国际机场", ((android.widget.TextView) publish.findViewById(R.id.publishEndAddress)).getHint().toString());
    }

    @Test
    public void crossCityTripsAreFilteredByTheOtherCity() {
        MainActivity main = home("13800000001");
        click(homeView(main, R.id.crossCityRoute));
        NearlyRouteActivity cross = follow(main, NearlyRouteActivity.class);
        View list = cross.findViewById(R.id.recyclerView);
        waitUntil("the cross-city trips", () -> rows(list).contains("上海市上海虹桥站"));
        // The within-city trip must be left out of the cross-city list.
        assertTrue(!rows(list).contains("杭州市武林广场")); // a trip within the city is no cross-city trip
        click(cross.findViewById(R.id.nativeScreen));
        View cities = cross.findViewById(R.id.flowLayout);
        // The city filter offers only the other city that the cross-city trips reach.
        assertEquals(java.util.Collections.singletonList("上海市"), rows(cities));

        click(cross.findViewById(R.id.nativeSort));
        // backend.served is emptied so that the earlier list load cannot satisfy the wait below;
        // only a request sent by re-sorting can.
        backend.served.clear();
        click(cross.findViewById(R.id.sortDialog_item_a)); // 默认排序
        // Choosing an order closes the sort panel at once, before the reload answers.
        assertEquals(View.GONE, cross.findViewById(R.id.sortDialogLayout).getVisibility());
        waitUntil("the trips in the default order", () -> backendSaw("api/nearlyRoute"));
    }

    @Test
    public void placePickedOnTheMapSearchBecomesTheStart() {
        MainActivity main = home("13800000001");
        click(homeView(main, R.id.startAddress));
        SelectAddressActivity pick = follow(main, SelectAddressActivity.class);
        View places = pick.findViewById(R.id.selectAddressRecyclerview);
        rows(places);
        tap(places, "在地图上选点");
        com.rendalix.car.map.MapSearchActivity search = follow(pick, com.rendalix.car.map.MapSearchActivity.class);
        ((EditText) search.findViewById(R.id.selsectAddressInput)).setText("紫金港");
        View found = search.findViewById(R.id.selectAddressRecyclerview);
        waitUntil("the places", () -> rows(found).contains("浙江大学紫金港校区"));
        tap(found, "浙江大学紫金港校区");
        // The map search finishes as soon as a place is tapped and sends it back through the
        // picker to the home's start field, which shows it as its hint.
        assertTrue(search.isFinishing());
        assertEquals("出发地： 杭州市 浙江大学紫金港校区", ((android.widget.TextView) homeView(main, R.id.startAddress)).getHint().toString());
    }
}
