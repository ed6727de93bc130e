/*
 * Robolectric tests for the 我的 tab. Each test logs in or stays logged out, then switches
 * MainActivity to the tab with mineTab. It clicks an entry and, through open, checks the started
 * intent before building that screen from the same intent. Backend rows are seeded or changed
 * through backend.db before a screen loads, and waitUntil polls the views until the asynchronous
 * answers show. List checks go through items, which counts the adapter's data, and row, which
 * forces a layout so view holders exist. Paging tests call the screens' onRefresh and onLoadmore
 * directly and count the rows after each page.
 */
package com.rendalix.car.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.home.PassengerOrderActivity;
import com.rendalix.car.login.LoginActivity;
import com.rendalix.car.login.ProtocolActivity;
import com.rendalix.car.mine.help_center.HelpCenterDetailActivity;
import com.rendalix.car.mine.help_center.HelpCenterListActivity;
import com.rendalix.car.mine.historical_sharing.HistoricalSharingActivity;
import com.rendalix.car.park.BindCarSettingActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wellafen.love.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Jobs G1-G6, G9, G10: the 我的 tab's header and the screens it opens. */
public class MineTest extends AppTestBase {

    /** Switches MainActivity to the 我的 tab and waits for its profile request when logged in. */
    static MineFragment mineTab(MainActivity main, boolean loggedIn) {
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(2).performClick();
        // The profile request is awaited only when logged in; the logged-out test asserts that no
        // identityInfo request is made, so waiting for one there would never end.
        if (loggedIn) {
            waitUntil("the profile", () -> backendSaw("api/identityInfo"));
        }
        settle();
        // Returns the first MineFragment among the attached fragments; if the tab click did not
        // attach one, the AssertionError below fails the test.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /** Clicks an entry of the 我的 tab and creates the screen it starts. */
    static <T extends Activity> T open(MainActivity main, MineFragment mine, int id, Class<T> screen) {
        // The click must start exactly the expected screen: a null intent fails with the screen's
        // simple name as message, and a different target fails the class-name comparison.
        mine.getView().findViewById(id).performClick();
        Intent next = started(main);
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent, so its extras are the ones the click put
        // in, and setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads a view's current text; an id whose view is not a TextView fails with a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a list's data (its empty view and load-more footer aside), -1 before it has an adapter. */
    static int items(RecyclerView list) {
        // Only BaseQuickAdapter data is counted, so an empty view or load-more footer adds
        // nothing; the -1 lets wait conditions tell no adapter yet from loaded but empty, e.g.
        // items(list) == 0 cannot hold before the first answer.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays out the list so that its rows exist, and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has no size under Robolectric and
        // binds no rows; each call lays it out again, so rows read after new data show that data,
        // and a row outside the 4000 px fails the assertNotNull below.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    @Test
    public void headerShowsProfileLoveValueAndVerification() {
        MainActivity main = logIn("13800000001", "123456");
        MineFragment mine = mineTab(main, true);
        View v = mine.getView();
        // Waiting on both the visible nickname and a travel count of 3 makes the asserts below run
        // only once the profile answer has filled the counters.
        waitUntil("the nickname", () -> v.findViewById(R.id.nickName).getVisibility() == View.VISIBLE
                && text(v, R.id.travelCountValue).equals("3"));
        assertEquals("乘客小王", text(v, R.id.nickName));
        assertEquals("36.5", text(v, R.id.mileageValue));
        assertEquals("120", text(v, R.id.donateValue));
        assertEquals(View.GONE, v.findViewById(R.id.loginIn).getVisibility());
        // The verification status is also stored through SPUtils; the default of -1 makes a
        // missing key fail rather than match.
        assertEquals(1, SPUtils.Companion.get(main, Contacts.INSTANCE.getINTENT_ID_VERIFY_STATUS(), -1));

        // the love value screen gets the total and the available part
        mine.getView().findViewById(R.id.linLoveValue).performClick();
        Intent love = started(main);
        // The love value screen receives 120 total and 100 usable as int extras; with the default
        // 0, a missing extra fails either check.
        assertEquals(120, love.getIntExtra("totalLoveValue", 0));
        assertEquals(100, love.getIntExtra("canUseLoveValue", 0));
    }

    @Test
    public void loggedOutHeaderOffersLoginAndEntriesSendNothing() {
        acceptedPrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main, false);
        View v = mine.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.loginIn).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.nickName).getVisibility());
        assertEquals("--", text(v, R.id.donateValue));

        v.findViewById(R.id.btnRecordRoute).performClick();
        // The latest dialog is the login prompt raised by the record entry, and its shown strings
        // must include the question.
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(hint).contains("您还没有登录，是否登录？"));
        assertNull(started(main));
        // settle lets queued work run before checking that neither the route history nor the
        // profile was requested while logged out.
        settle();
        assertFalse(backendSaw("api/historyRoute"));
        assertFalse(backendSaw("api/identityInfo"));

        LoginActivity login = open(main, mine, R.id.btnLoginIn, LoginActivity.class);
        assertEquals("登录", login.getIntent().getStringExtra("loginOrLogIn"));
    }

    @Test
    public void tripRecordsByMonthOpenTheOrder() throws Exception {
        // a finished and a cancelled passenger trip of user 1 this month, and one in an earlier month
        Calendar now = Calendar.getInstance();
        // A deep copy of route 5 keeps the seeded row unchanged; go_time is stored in seconds,
        // hence the millisecond time divided by 1000.
        JsonObject trip = backend.db.find("routes", "id", "5").deepCopy();
        trip.addProperty("go_time", now.getTimeInMillis() / 1000);
        trip.addProperty("start_point", "杭州市 武林广场");
        backend.db.insert("routes", trip);
        JsonObject cancelled = trip.deepCopy();
        // The cancelled copy is 60 seconds older and has state 3, so it lists as row 1 under the
        // finished trip and shows 已取消.
        cancelled.addProperty("go_time", now.getTimeInMillis() / 1000 - 60);
        cancelled.addProperty("state", 3);
        backend.db.insert("routes", cancelled);
        Calendar early = Calendar.getInstance();
        // March 5 of last year at 09:00 falls outside the current month, so the default month
        // filter counts only the two trips above (共2单).
        early.set(now.get(Calendar.YEAR) - 1, Calendar.MARCH, 5, 9, 0);
        JsonObject old = trip.deepCopy();
        old.addProperty("go_time", early.getTimeInMillis() / 1000);
        old.addProperty("start_point", "杭州市 西湖");
        backend.db.insert("routes", old);

        MainActivity main = logIn("13800000001", "123456");
        OrderRecordActivity record = open(main, mineTab(main, true), R.id.btnRecordRoute, OrderRecordActivity.class);
        waitUntil("the trips", () -> text(record.getWindow().getDecorView(), R.id.routeSum).equals("共2单"));
        // The filter starts on the current month in yyyy-MM form, with a zero-padded month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(now.getTime()), text(record.getWindow().getDecorView(), R.id.filterTime));
        RecyclerView list = record.findViewById(R.id.recyclerView);
        View first = row(list, 0);
        assertEquals("杭州市 武林广场 - 北京市 天安门广场", text(first, R.id.item_start_end));
        assertEquals("未评价", text(first, R.id.item_evaluate_status));
        // a cancelled trip opens nothing
        assertEquals("已取消", text(row(list, 1), R.id.item_evaluate_status));
        // A click on the cancelled row starts nothing, so started returns null.
        row(list, 1).performClick();
        assertNull(started(record));

        // the month picker lists last year's months; March of last year shows the older trip
        record.findViewById(R.id.filterTime).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.filterLayout).getVisibility());
        RecyclerView months = record.findViewById(R.id.timeRecyclerView);
        // Position of last year's March in the picker: Calendar.MONTH is zero-based, so this
        // year's months take MONTH + 1 rows; counting last year down from December at the next row
        // puts March 9 rows further. In June (MONTH 5) that is 6 + 9 = 15.
        int march = now.get(Calendar.MONTH) + 1 + 9;
        row(months, march).findViewById(R.id.item_text).performClick();
        // The picked month's label is not zero-padded, unlike the yyyy-MM default, and picking a
        // month closes the picker.
        assertEquals((now.get(Calendar.YEAR) - 1) + "-3", text(record.getWindow().getDecorView(), R.id.filterTime));
        assertEquals(View.GONE, record.findViewById(R.id.filterLayout).getVisibility());
        waitUntil("the older trip", () -> items(list) == 1
                && text(row(list, 0), R.id.item_start_end).startsWith("杭州市 西湖"));
        // a refresh reads the month from the picker's label and shows the stored trip anew
        old.addProperty("start_point", "杭州市 西湖 断桥");
        record.onRefresh(null);
        waitUntil("the refresh", () -> items(list) == 1 && text(row(list, 0), R.id.item_start_end).startsWith("杭州市 西湖 断桥"));
        assertEquals("共1单", text(record.getWindow().getDecorView(), R.id.routeSum));

        row(list, 0).performClick();
        Intent order = started(record);
        assertEquals(PassengerOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(old.get("id").getAsInt(), order.getIntExtra(Contacts.INSTANCE.getINTENT_ROUTE_ID(), 0));

        // with 12 trips in the month, two pulls up before the answer comes add the second page once
        for (int i = 1; i <= 11; i++) {
            JsonObject more = old.deepCopy();
            more.addProperty("go_time", early.getTimeInMillis() / 1000 - 60 * i);
            backend.db.insert("routes", more);
        }
        record.onRefresh(null);
        waitUntil("the first page", () -> items(list) == 10);
        // Two load-more calls before the second page arrives; after settle exactly 12 rows must
        // remain, so the second page must not be appended twice.
        record.onLoadmore(null);
        record.onLoadmore(null);
        // Waiting for at least 12 ends the wait even if a page was added twice, and the exact
        // count below then catches it.
        waitUntil("the second page", () -> items(list) >= 12);
        settle();
        assertEquals(12, items(list));
    }

    @Test
    public void companionsCanBeBlockedAndUnblocked() {
        MainActivity main = logIn("13800000001", "123456");
        HistoricalSharingActivity along = open(main, mineTab(main, true), R.id.btnRecordSharing, HistoricalSharingActivity.class);
        RecyclerView list = along.findViewById(R.id.rvHistoricalSharing);
        waitUntil("the companions", () -> items(list) == 1);
        View r = row(list, 0);
        assertEquals("车主老李", text(r, R.id.tvNickName));
        assertEquals("加入黑名单", text(r, R.id.btnBlack));

        // Blocking 车主老李 flips the button text and stores one blacks row for user 1 pointing at
        // user 2.
        r.findViewById(R.id.btnBlack).performClick();
        waitUntil("the block", () -> text(row(list, 0), R.id.btnBlack).equals("移出黑名单"));
        assertEquals(1, backend.db.where("blacks", "user_id", "1").size());
        assertEquals("2", backend.db.where("blacks", "user_id", "1").get(0).get("black_user_id").getAsString());

        // settle runs before the same button is tapped again, so the second tap is not dropped.
        settle();
        row(list, 0).findViewById(R.id.btnBlack).performClick();
        waitUntil("the unblock", () -> text(row(list, 0), R.id.btnBlack).equals("加入黑名单"));
        assertTrue(backend.db.where("blacks", "user_id", "1").isEmpty());

        // with 11 newer companions, pulling up adds the second page below the first
        for (int i = 0; i < 11; i++) {
            JsonObject u = backend.db.find("users", "id", "3").deepCopy();
            u.addProperty("nickname", "同行者" + i);
            JsonObject o = backend.db.find("orders", "id", "1").deepCopy();
            o.addProperty("driver_id", backend.db.insert("users", u).get("id").getAsString());
            backend.db.insert("orders", o);
        }
        SmartRefreshLayout pull = along.findViewById(R.id.srflHistoricalSharing);
        along.onRefresh(pull);
        waitUntil("the first page", () -> items(list) == 10);
        along.onLoadmore(pull);
        waitUntil("the second page", () -> items(list) == 12);
        assertEquals("车主老李", text(row(list, 11), R.id.tvNickName));
        // blocking from the second page shows the first page again, and pulling up then brings page 2
        settle();
        // Blocking from row 11 reloads only the first page, so the list drops back to 10 rows; the
        // next load-more must bring page 2 again, now showing the blocked state.
        row(list, 11).findViewById(R.id.btnBlack).performClick();
        waitUntil("the block", () -> backend.db.where("blacks", "user_id", "1").size() == 1 && items(list) == 10);
        assertEquals("2", backend.db.where("blacks", "user_id", "1").get(0).get("black_user_id").getAsString());
        settle();
        along.onLoadmore(pull);
        waitUntil("the second page again", () -> items(list) == 12);
        assertEquals("移出黑名单", text(row(list, 11), R.id.btnBlack));
    }

    @Test
    public void evaluationsReceivedAsDriver() {
        MainActivity main = logIn("13800000002", "123456");
        MineEvaluateActivity mine = open(main, mineTab(main, true), R.id.btnEvaluate, MineEvaluateActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil("the evaluations", () -> items(list) == 1);
        settle();
        View r = row(list, 0);
        assertEquals("乘客小王", text(r, R.id.item_nickname));
        assertEquals("准时守约,车内整洁", text(r, R.id.item_evaluate_content));
        assertEquals("爱心值120", text(r, R.id.item_donate_value));
        // The rating is read from the screen's rating bar, with 0.01 tolerance for float
        // comparison.
        assertEquals(4.5f, ((RatingBar) mine.findViewById(R.id.tatingBar)).getRating(), 0.01f);
    }

    @Test
    public void pastActivitiesOpenTheActivity() {
        MainActivity main = logIn("13800000002", "123456");
        HistoricalActiveActivity past = open(main, mineTab(main, true), R.id.btnHistoryActive, HistoricalActiveActivity.class);
        RecyclerView list = past.findViewById(R.id.rvHistoricalActive);
        waitUntil("the activities", () -> items(list) == 1);
        View r = row(list, 0);
        assertEquals("敬老院送温暖", text(r, R.id.itemDoingTitle));
        assertEquals("杭州爱心车队", text(r, R.id.itemDoingAuthor));
        r.performClick();
        Intent detail = started(past);
        assertEquals(DoingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives activity id 2 as an int extra.
        assertEquals(2, detail.getIntExtra("activeId", 0));

        // after 10 newer activities, pulling up adds the older one below them, and it still opens
        for (int i = 0; i < 10; i++) {
            JsonObject act = backend.db.find("actives", "id", "2").deepCopy();
            JsonObject apply = backend.db.find("active_applies", "id", "1").deepCopy();
            apply.addProperty("active_id", backend.db.insert("actives", act).get("id").getAsString());
            backend.db.insert("active_applies", apply);
        }
        SmartRefreshLayout pull = past.findViewById(R.id.refHistoricalActive);
        past.onRefresh(pull);
        waitUntil("the first page", () -> items(list) == 10);
        past.onLoadmore(pull);
        waitUntil("the second page", () -> items(list) == 11);
        settle();
        row(list, 10).performClick();
        // Row 10 is the original activity, so it still opens id 2.
        assertEquals(2, started(past).getIntExtra("activeId", 0));
    }

    @Test
    public void helpCentreListAndDetail() {
        MainActivity main = logIn("13800000001", "123456");
        HelpCenterListActivity help = open(main, mineTab(main, true), R.id.btnHelpCenter, HelpCenterListActivity.class);
        RecyclerView list = help.findViewById(R.id.recyHelpCenter);
        // Three questions are expected; the answer on the detail screen is polled because it
        // arrives after the screen is built.
        waitUntil("the questions", () -> items(list) == 3);
        assertEquals("如何取消行程？", text(row(list, 1), R.id.tvHeCenItem));
        row(list, 1).performClick();
        HelpCenterDetailActivity detail = follow(help, HelpCenterDetailActivity.class);
        waitUntil("the answer", () -> text(detail.getWindow().getDecorView(), R.id.tvHelpCenterDetail)
                .contains("在首页的当前行程卡片上点击取消"));
    }

    @Test
    public void settingsHubOpensItsScreens() {
        MainActivity main = logIn("13800000001", "123456");
        SettingActivity setting = open(main, mineTab(main, true), R.id.btnSetting, SettingActivity.class);
        // Each entry goes through click, which settles before every tap, so successive taps on the
        // same screen are not lost.
        assertEquals(AboutUsActivity.class.getName(), click(setting, R.id.aboutUs).getComponent().getClassName());
        assertEquals(AccountSecurityActivity.class.getName(), click(setting, R.id.accountSecurity).getComponent().getClassName());
        Intent user = click(setting, R.id.followingCarProtocol);
        assertEquals(ProtocolActivity.class.getName(), user.getComponent().getClassName());
        // The user protocol opens without a type extra, while common problems and the private
        // protocol pass types 1 and 3.
        assertFalse(user.hasExtra(Contacts.INSTANCE.getINTENT_TYPE()));
        assertEquals(1, click(setting, R.id.commonProblem).getIntExtra(Contacts.INSTANCE.getINTENT_TYPE(), -1));
        assertEquals(3, click(setting, R.id.followingCarPrvProtocol).getIntExtra(Contacts.INSTANCE.getINTENT_TYPE(), -1));
        Intent dial = click(setting, R.id.customer);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is tel: followed by the application's rescue number.
        assertEquals("tel:" + com.rendalix.car.common.application.MyApplication.Companion.getRescueTel(), dial.getDataString());

        // a passenger is asked to verify as car owner before the move-car settings
        settle();
        setting.findViewById(R.id.tvParkCar).performClick();
        assertNull(started(setting));
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先进行车主身份认证"));
    }

    @Test
    public void driverMoveCarSettingsAndDonationNotice() {
        MainActivity main = logIn("13800000002", "123456");
        MineFragment mine = mineTab(main, true);
        mine.getView().findViewById(R.id.btnDonateRecord).performClick();
        // User 2's donation record entry only shows a toast and starts no screen.
        assertEquals("暂未开通", lastToast());
        assertNull(started(main));
        settle();
        SettingActivity setting = open(main, mine, R.id.btnSetting, SettingActivity.class);
        // For user 2, a car owner, the same entry opens the car binding settings.
        assertEquals(BindCarSettingActivity.class.getName(), click(setting, R.id.tvParkCar).getComponent().getClassName());
    }

    /** Clicks a row of a screen (past the fast-click guard) and returns the intent it started. */
    private static Intent click(Activity screen, int id) {
        // settle runs first so a tap right after an earlier one still counts; a click that starts
        // nothing fails the assertNotNull.
        settle();
        screen.findViewById(id).performClick();
        Intent next = started(screen);
        assertNotNull(next);
        return next;
    }
}
