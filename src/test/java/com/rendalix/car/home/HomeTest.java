/*
 * Drives the home tab of MainActivity under Robolectric against the test backend and its in-memory
 * tables, checking what each user sees and which requests are or are not sent. Each test opens a
 * home through the base class's home helper with a mobile number and acts through click and tap.
 * It waits on backend requests or screen states with waitUntil, then reads rows back from
 * backend.db to confirm what the screens changed. Edits to backend.db come before home, so the
 * screen sees them when it loads.
 */
package com.rendalix.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flyco.tablayout.CommonTabLayout;

import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Scanner;

/** Jobs D1, D2, D10, D15 and E3: the 顺风车 tab's dashboard, role switch, current trip and rescue numbers. */
public class HomeTest extends CarpoolTestBase {

    @Test
    public void dashboardShowsBannerNoticeUnreadBadgeAndLocatedCity() throws Exception {
        // The assertions below rest on this user's fixture data: two banners, a notice, an unread
        // message and a finished passenger trip.
        MainActivity main = home("13800000001");
        View root = homeOf(main).getView();
        assertEquals("杭州公益顺风车", text(root, R.id.homeTitle));
        assertEquals(2, pages(root.findViewById(R.id.home_banner)));
        // dialog() is read without any tap, so the notice dialog has to come up on its own as the
        // home loads.
        View notice = dialog();
        assertNotNull(notice);
        assertEquals(1, pages(notice.findViewById(R.id.bannerDialogNoticeHome))); // the second notice has expired
        assertEquals(View.VISIBLE, root.findViewById(R.id.himeMsgHint).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.homeRouteLayout).getVisibility()); // the passenger's trip is finished

        // the first banner opens its news item's page
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.home_banner)).getChildAt(0);
        // Jumping without smooth scrolling puts position 0 in place at once, before the measure
        // and layout below.
        banner.setCurrentItem(0, false);
        // Robolectric lays nothing out by itself, so the pager is measured and laid out by hand;
        // otherwise every child's left edge stays 0 and the choice below could not tell the pages
        // apart.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 300);
        // The pager's child order need not follow page order, so the child whose left edge is 0
        // after layout is taken as the page at the current item.
        click(banner.getChildAt(0).getLeft() == 0 ? banner.getChildAt(0) : banner.getChildAt(1)); // the page at position 0
        WebActivity web = follow(main, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded address is fetched for real and read as one token, because the \A delimiter
        // matches only at the start of input, so the check covers the served page and not just the
        // URL.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String html = page.next();
            assertTrue(html, html.contains("<h1>杭州志愿者开展交通安全宣传</h1>") && html.contains("志愿者在武林广场向市民讲解安全出行知识"));
        }
    }

    private static Intent dialled(MainActivity main) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call must
        // follow exactly one action that starts an activity.
        return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void driverTabNeedsDriverVerificationAndShowsTheDriversTrip() {
        // A copy of the passenger's waiting trip is put in user 1's name, so that the passenger
        // card below has its own trip while the driver's trip also exists.
        com.google.gson.JsonObject trip = backend.db.find("routes", "id", "3").deepCopy(); // the passenger's trip, waiting
        trip.remove("id");
        trip.addProperty("user_id", 1);
        backend.db.insert("routes", trip);
        MainActivity passenger = home("13800000001");
        CommonTabLayout tabs = (CommonTabLayout) homeView(passenger, R.id.tablayout);
        // For a user without driver verification, the driver tab, index 1, must only raise the
        // prompt and leave the selected tab at 0.
        click(tabs.getChildAt(1));
        assertTrue(visibleTexts(dialog()).contains("您还没有进行车主认证，是否认证？"));
        assertEquals(0, tabs.getCurrentTab());
        settle(); // the routes asked for again stay the passenger's
        assertEquals(View.VISIBLE, homeView(passenger, R.id.homeRouteLayout).getVisibility());
        assertEquals("杭州市断桥残雪 - 杭州市杭州东站", text(homeOf(passenger).getView(), R.id.routeDesc));

        MainActivity driver = home("13800000002");
        View root = homeOf(driver).getView();
        CommonTabLayout driverTabs = root.findViewById(R.id.tablayout);
        // A verified driver's home opens on the driver tab and shows the driver's own trip and its
        // status.
        assertEquals(1, driverTabs.getCurrentTab());
        assertEquals("上海市上海虹桥站 - 杭州市杭州东站", text(root, R.id.routeDesc));
        assertEquals("已发布", text(root, R.id.routeStatus));
        click(driverTabs.getChildAt(0));
        // settle lets the routes requested for the passenger tab arrive before the card is read.
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.homeRouteLayout).getVisibility()); // no trip as a passenger
    }

    @Test
    public void cancellingTheCurrentTripFromItsCardDeletesIt() {
        MainActivity driver = home("13800000002");
        click(homeView(driver, R.id.textViewDelete));
        tap(dialog(), "确定");
        // Waiting on the request comes first; settle then lets its response show the toast and
        // hide the card before they are read.
        waitUntil("the deletion", () -> backendSaw("api/delRoute"));
        settle();
        assertEquals("行程已删除", lastToast());
        // The route is marked with del = 1 rather than removed, so it can still be found and
        // checked.
        assertEquals(1, backend.db.find("routes", "id", "2").get("del").getAsInt());
        assertEquals(View.GONE, homeView(driver, R.id.homeRouteLayout).getVisibility());
    }

    @Test
    public void rescueNumbersAndPoliceSheetsOfTheHomeTab() {
        MainActivity main = home("13800000001");
        click(homeView(main, R.id.tvUrgent));
        // The rescue dialog comes after the rescue-number request answers, so the wait is on its
        // text and not on the click.
        waitUntil("the rescue team", () -> dialog() != null && visibleTexts(dialog()).contains("杭州市应急救援队"));
        click(dialog().findViewById(R.id.btnRescue));
        Intent dial = dialled(main);
        // ACTION_DIAL only opens the dialler with the number filled in, so the action and the tel:
        // URI are what can be checked.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057187000120", dial.getDataString());
        click(homeView(main, R.id.tvCallPolice));
        tap(dialog(), "拨打110");
        // The police call also sends the emergency SMS request, which the backend stores in
        // emergency_msgs.
        waitUntil("the police call", () -> backendSaw("api/msgToEmergency"));
        settle();
        assertEquals("tel:110", dialled(main).getDataString());
        // The stored message must list the user's emergency contact among its mobiles.
        assertTrue(backend.db.table("emergency_msgs").get(0).get("mobiles").getAsString().contains("13900000011"));
    }

    @Test
    public void signedOutAndUnverifiedUsersAreStoppedBeforeAnyRequest() {
        acceptedPrivacy();
        // Built right after the privacy flag and without the home helper, this MainActivity has no
        // signed-in user.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(homeView(guest, R.id.nearbyRoute));
        assertTrue(visibleTexts(dialog()).contains("您还没有登录，是否登录？"));
        assertFalse(backendSaw("api/nearlyRoute"));

        MainActivity unverified = home("13800000003");
        click(homeView(unverified, R.id.endAddress));
        assertTrue(visibleTexts(dialog()).contains("您还没有进行实名认证，是否认证？"));
        // String.valueOf turns a null intent into "null", so this passes both when nothing started
        // and when some other screen started.
        assertFalse(String.valueOf(org.robolectric.Shadows.shadowOf(unverified).getNextStartedActivity()).contains("SelectAddress"));
        click(homeView(unverified, R.id.tvUrgent));
        // The rescue button stops with a toast rather than a dialog, and the next line checks that
        // no rescue-number request went out.
        assertEquals("请先完成实名认证!", lastToast());
        assertFalse(backendSaw("api/rescue_tel"));
    }
}
