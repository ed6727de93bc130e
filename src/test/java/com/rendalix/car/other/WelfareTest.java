/*
 * Drives the welfare project, organisation, activity, news and love-value ranking screens under
 * Robolectric against the in-memory backend from AppTestBase, seeding backend.db, logging in,
 * clicking through views and asserting on both shown text and the request paths the backend
 * recorded. Rows are inserted before logIn so the first requests already see them; each step then
 * waits with waitUntil for a request path or a view state, calls settle, and only then asserts.
 * Shared state is touched on purpose: the default EventBus, Jzvd's static current player, a system
 * property and the thread's uncaught-exception handler, and the tests that change these reset them
 * in finally blocks or right after use.
 */
package com.rendalix.car.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hjq.permissions.Permission;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.mine.lovevalue.LoveValueRankingListActivity;
import com.rendalix.car.public_welfare.AllGroupActivity;
import com.rendalix.car.public_welfare.AllProjectActivity;
import com.rendalix.car.public_welfare.GroupHomePageActivity;
import com.rendalix.car.public_welfare.ProjectDetailActivity;
import com.rendalix.car.public_welfare.ProjectFragment;
import com.rendalix.car.public_welfare_message.NewsDetailTest;
import com.rendalix.car.yixun.huodong.DoingDetailActivity;
import com.rendalix.car.yixun.huodong.ScanActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wellafen.love.utils.SPUtils;

import cn.jzvd.Jzvd;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

/**
 * Screens that nothing in the program opens, started the way their own code would be: F9 welfare
 * projects (home, all projects, detail, bind), F10 organisations, F6 the activity list (the other
 * version's two-tab 益讯), and the love-value ranking.
 */
public class WelfareTest extends AppTestBase {

    @Before
    public void located() {
        // Runs before every test so the project and organisation lists, which call startLocation,
        // find the location group already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.LOCATION);
    }

    /** Puts the fragment on the screen of the activity, as a tab host would. */
    private static <T extends Fragment> T show(FragmentManager fm, T fragment) {
        // commitNow runs the transaction synchronously, so getView() is non-null as soon as this
        // returns; the tests call findViewById on it straight away.
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Clones project 1 so the new row carries every field the screens read, then overrides name
     * and benefit type and zeroes its bind count before inserting it.
     */
    private static JsonObject project(String name, int type) {
        JsonObject p = backend.db.find("projects", "id", "1").deepCopy();
        p.addProperty("name", name);
        p.addProperty("benefit_type", type);
        p.addProperty("bindign_sum", 0);
        return backend.db.insert("projects", p);
    }

    @Test
    public void projectsHomeLeadsToProjectDetailWhereTheDriverBindsIt() {
        // Benefit type 2, so the project shows on the all-projects first page but must be absent
        // from the type-1 page checked below.
        project("山区助学", 2);
        MainActivity main = logIn("13800000002", "123456");
        ProjectFragment home = show(main.getSupportFragmentManager(), new ProjectFragment());
        // Marks the tab visible the way a pager would, and the wait that follows expects the index
        // request.
        home.setUserVisibleHint(true);
        waitUntil("the welfare home", () -> backendSaw("api/benefit/index"));
        settle();
        // the raised total of all projects, spaced out character by character
        assertEquals("1 7 2 0 0 ", ((TextView) home.getView().findViewById(R.id.welfareMoney)).getText().toString());
        assertTrue(visibleTexts(home.getView().findViewById(R.id.projectRecyclerView)).contains("杭州爱心车队"));

        home.getView().findViewById(R.id.all_project_iv).performClick();
        AllProjectActivity all = follow(main, AllProjectActivity.class);
        waitUntil("the project list", () -> backendSaw("api/benefit/lst"));
        settle();
        assertTrue(visibleTexts(all.findViewById(R.id.all_project_vp)).contains("山区助学"));
        // the second page shows benefit type 1 only
        ((ViewPager) all.findViewById(R.id.all_project_vp)).setCurrentItem(1);
        // The pager may not have built page 1's fragment view yet, so it is polled before its
        // texts are read.
        waitUntil("the type-1 page", () -> all.getFragments().get(1).getView() != null);
        settle();
        java.util.List<String> type1 = visibleTexts(all.getFragments().get(1).getView());
        assertTrue(type1.toString(), type1.contains("爱心送考") && !type1.contains("山区助学"));

        RecyclerView list = all.getFragments().get(1).getView().findViewById(R.id.project_item_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The clicked row is on the type-1 page; the assertions below show it is project 1, not
        // the type-2 clone whose count was zeroed.
        ProjectDetailActivity detail = follow(all, ProjectDetailActivity.class);
        waitUntil("the project detail", () -> backendSaw("api/benefit/det"));
        settle();
        TextView bind = detail.findViewById(R.id.projectBindingBtn);
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        waitUntil("the bind", () -> backendSaw("api/benefit/_bind"));
        settle();
        // After the bind succeeds the same button switches to the unbind label, and the backend
        // holds one bind row for user 2 pointing at project 1, whose count reads 13.
        assertEquals("解绑项目", bind.getText().toString());
        assertEquals("1", backend.db.find("benefit_binds", "user_id", "2").get("project_id").getAsString());
        assertEquals(13, backend.db.find("projects", "id", "1").get("bindign_sum").getAsInt());
    }

    @Test
    public void allOrganisationsListsThemAndOpensOne() {
        MainActivity main = logIn("13800000001", "123456");
        ProjectFragment home = show(main.getSupportFragmentManager(), new ProjectFragment());
        home.getView().findViewById(R.id.all_group_iv).performClick();
        AllGroupActivity all = follow(main, AllGroupActivity.class);
        waitUntil("the organisation list", () -> backendSaw("api/org/lst"));
        settle();
        RecyclerView list = all.getGroupFragments().get(0).getView().findViewById(R.id.group_item_rv);
        assertTrue(visibleTexts(list).contains("杭州爱心车队"));

        // swiped three tabs on, the first tab has no view; a search then is answered without a crash
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // Exceptions thrown on this thread during the tab jump and search are collected instead of
        // ending the run; the previous handler is restored in finally, and the list must be empty
        // afterwards.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ((ViewPager) all.findViewById(R.id.all_group_vp)).setCurrentItem(3, false);
            waitUntil("the fourth tab", () -> all.getGroupFragments().get(3).getView() != null);
            settle();
            assertNull(all.getGroupFragments().get(0).getView());
            // The first list request already counts, so backendSaw would be true at once; counting
            // before the search lets the wait detect the new request, e.g. 1 before and 2 after.
            int asked = served("api/org/lst");
            ((SearchView) all.findViewById(R.id.all_group_searview)).setQuery("车队", true);
            waitUntil("the search", () -> served("api/org/lst") > asked);
            settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
        ((ViewPager) all.findViewById(R.id.all_group_vp)).setCurrentItem(0);
        // Going back to tab 0 rebuilds its view; both the view and its first bound row must exist
        // before the row can be clicked.
        waitUntil("the first tab again", () -> all.getGroupFragments().get(0).getView() != null && ((RecyclerView) all
                .getGroupFragments().get(0).getView().findViewById(R.id.group_item_rv)).findViewHolderForAdapterPosition(0) != null);
        settle();
        ((RecyclerView) all.getGroupFragments().get(0).getView().findViewById(R.id.group_item_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        GroupHomePageActivity org = follow(all, GroupHomePageActivity.class);
        waitUntil("the organisation", () -> backendSaw("api/org/det"));
    }

    /**
     * Holds the served list's lock while counting, so an append from another thread can't change
     * it mid-scan; frequency counts repeats of the same path.
     */
    private static int served(String path) {
        synchronized (backend.served) {
            return java.util.Collections.frequency(backend.served, path);
        }
    }

    @Test
    public void relocatingKeepsTheFiveTabsAndSearchesTakeThePickedCity() {
        // A project in another city, used to prove the list stays filtered to the located city
        // until that other city is picked.
        JsonObject capital = backend.db.find("projects", "id", "1").deepCopy();
        capital.addProperty("name", "首都助学");
        capital.addProperty("city", "北京市");
        backend.db.insert("projects", capital);
        MainActivity main = logIn("13800000001", "123456");
        ProjectFragment home = show(main.getSupportFragmentManager(), new ProjectFragment());
        home.getView().findViewById(R.id.all_group_iv).performClick();
        AllGroupActivity groups = follow(main, AllGroupActivity.class);
        waitUntil("the organisation list", () -> backendSaw("api/org/lst"));
        groups.startLocation(true); // a second fix, as the city picker's relocate asks for
        settle();
        // A second location fix must not add pages: the pager still reports five tabs.
        assertEquals(5, ((ViewPager) groups.findViewById(R.id.all_group_vp)).getAdapter().getCount());

        home.getView().findViewById(R.id.all_project_iv).performClick();
        AllProjectActivity all = follow(main, AllProjectActivity.class);
        waitUntil("the project list", () -> backendSaw("api/benefit/lst"));
        all.startLocation(true);
        settle();
        assertEquals(5, ((ViewPager) all.findViewById(R.id.all_project_vp)).getAdapter().getCount());
        // The page view is kept once; the later wait reads this same view, so the search has to
        // refill this page rather than replace it.
        View page = all.getFragments().get(0).getView();
        assertFalse(visibleTexts(page).contains("首都助学"));

        all.findViewById(R.id.all_project_location_tv).performClick();
        settle();
        // Picks the city in the CityPicker fragment; the location label must then show the full
        // city name.
        withText(all.getSupportFragmentManager().findFragmentByTag("CityPicker").getView(), "北京").performClick();
        settle();
        assertEquals("北京市", ((TextView) all.findViewById(R.id.all_project_location_tv)).getText().toString());
        // The SearchView's own search icon starts a search, which must use the picked city: the
        // other city's project appears and the local one is gone.
        all.findViewById(R.id.search_mag_icon).performClick();
        waitUntil("北京's projects", () -> visibleTexts(page).contains("首都助学"));
        assertFalse(visibleTexts(page).contains("爱心送考"));
    }

    /** What the subscribers of a search threw; the bus logs it and the search is lost. */
    public static class Failures {
        /**
         * Throwables from SearchEvent subscribers, collected by onFailure while this object is
         * registered on the default bus.
         */
        final java.util.List<Throwable> seen = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onFailure(org.greenrobot.eventbus.SubscriberExceptionEvent e) {
            // EventBus posts a SubscriberExceptionEvent when a subscriber throws; only failures
            // caused by a SearchEvent are kept, so errors from unrelated events don't fail the
            // test.
            if (e.causingEvent instanceof com.rendalix.car.public_welfare.SearchEvent) {
                seen.add(e.throwable);
            }
        }
    }

    @Test
    public void aSearchBeforeTheListsFirstAnswerIsTaken() {
        MainActivity main = logIn("13800000001", "123456");
        ProjectFragment home = show(main.getSupportFragmentManager(), new ProjectFragment());
        com.rendalix.car.public_welfare_message.NewsFeedTest.unsubscribeOldScreens();
        Failures failures = new Failures();
        // Registered after old screens are unsubscribed and removed in finally, so it only sees
        // failures from this test's searches.
        EventBus.getDefault().register(failures);
        try {
            // the backend answers nothing while the test holds its data
            synchronized (backend.db) {
                home.getView().findViewById(R.id.all_project_iv).performClick();
                AllProjectActivity all = follow(main, AllProjectActivity.class);
                // The search is sent only once all five pages exist and page 0 is registered on
                // the bus, so the event has a subscriber before any list data has arrived.
                waitUntil("the first page", () -> all.getFragments().size() == 5 && EventBus.getDefault().isRegistered(all.getFragments().get(0)));
                settle();
                all.findViewById(R.id.search_mag_icon).performClick();

                home.getView().findViewById(R.id.all_group_iv).performClick();
                AllGroupActivity groups = follow(main, AllGroupActivity.class);
                waitUntil("the first page", () -> groups.getGroupFragments().size() == 5 && EventBus.getDefault().isRegistered(groups.getGroupFragments().get(0)));
                settle();
                groups.findViewById(R.id.search_mag_icon).performClick();
            }
            // Once the lock on backend.db is released the backend answers both list requests; any
            // subscriber failure from the early searches would have been posted by then.
            waitUntil("the lists", () -> backendSaw("api/benefit/lst") && backendSaw("api/org/lst"));
            settle();
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertTrue(failures.seen.toString(), failures.seen.isEmpty());
    }

    @Test
    public void otherVersionsActivityTabListsTheCitysActivities() {
        // a pager may mark an activity tab visible before attaching it to its parent
        new com.rendalix.car.yixun.huodong.DoingFragment().setUserVisibleHint(true);
        new com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingFragment().setUserVisibleHint(true);
        MainActivity main = logIn("13800000001", "123456");
        FragmentManager fm = main.getSupportFragmentManager();
        com.rendalix.car.yixun.MessageMainFragment news = show(fm, new com.rendalix.car.yixun.MessageMainFragment());
        // Hiding then showing the fragment drives its onHiddenChanged the way the main tab host
        // does on returning to the tab.
        fm.beginTransaction().hide(news).commitNow();
        fm.beginTransaction().show(news).commitNow();
        settle();
        // a video playing on the news tab is paused, not reset, by the swipe to the activity tab
        Jzvd playing = new Jzvd(main);
        // A player marked playing and made current; after the swipe it must still be current and
        // paused.
        playing.state = Jzvd.STATE_PLAYING;
        Jzvd.CURRENT_JZVD = playing;
        ((ViewPager) news.getView().findViewById(R.id.findViewPager)).setCurrentItem(1);
        Jzvd current = Jzvd.CURRENT_JZVD;
        // The static is cleared at once so the player doesn't carry into later tests; the value
        // read just before is what gets asserted.
        Jzvd.CURRENT_JZVD = null;
        assertSame(playing, current);
        assertEquals(Jzvd.STATE_PAUSE, playing.state);
        waitUntil("the activity list", () -> backendSaw("api/org/active_lst"));
        settle();
        RecyclerView list = news.getView().findViewById(R.id.recyclerViewDoing);
        assertFalse(visibleTexts(list).isEmpty());
        // with 10 more of the city's activities, pulling up adds the second page below the first
        for (int i = 0; i < 10; i++) {
            // Copies of activity 1 share its city; the waits below expect a first page of 10 rows
            // and then 11 after loading more, so the second page adds exactly one row below the
            // first.
            backend.db.insert("actives", backend.db.find("actives", "id", "1").deepCopy());
        }
        com.rendalix.car.yixun.huodong.DoingFragment doing = (com.rendalix.car.yixun.huodong.DoingFragment) news.getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.rendalix.car.yixun.huodong.DoingFragment).findFirst().get();
        SmartRefreshLayout pull = doing.getView().findViewById(R.id.doingRefresh);
        // The refresh and load-more handlers are called directly with the fragment's own
        // SmartRefreshLayout instead of using gestures.
        doing.onRefresh(pull);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        doing.onLoadMore(pull);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DoingDetailActivity detail = follow(main, DoingDetailActivity.class);
        waitUntil("the activity", () -> backendSaw("api/org/active_det"));

        // a scanned code that is no sign-in code is left alone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The scanned text is supplied through this system property and cleared in finally so it
        // doesn't reach other tests.
        System.setProperty("qrcode.scan", "https://example.com/page");
        try {
            detail.findViewById(R.id.ivScanning).performClick();
            // The started intent is read before the scan screen is followed, so its result can be
            // handed back to the detail screen with receiveResult as a real return would.
            android.content.Intent open = shadowOf(detail).peekNextStartedActivityForResult().intent;
            ScanActivity scan = follow(detail, ScanActivity.class);
            settle();
            shadowOf(detail).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        } finally {
            System.clearProperty("qrcode.scan");
        }
        settle();
        // A scanned text that is not a sign-in code must not produce a join request.
        assertFalse(backendSaw("api/org/scan_join"));
    }

    /** The list laid out at the height, 720 wide. */
    private static RecyclerView laidOut(RecyclerView list, int height) {
        // Measures and lays out the list exactly 720 wide at the given height, so RecyclerView
        // binds as many rows as fit: 8000 binds many, 600 only a few.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    @Test
    public void otherVersionsNewsTabShowsOwnLikesAndKeepsItsPlayingVideoAndItsPlace() throws Exception {
        // Twelve Hangzhou video news copied from news 2, without its id, each with its own video
        // link; together with the seeded rows the list shows 10 after refresh and 14 after the
        // next page.
        for (int i = 0; i < 12; i++) {
            JsonObject n = backend.db.find("news", "id", "2").deepCopy();
            n.remove("id");
            n.addProperty("title", "杭州视频" + i);
            n.addProperty("city", "杭州市");
            n.addProperty("sort", "9");
            com.google.gson.JsonArray videos = new com.google.gson.JsonArray();
            videos.add("https://example.com/" + i + ".mp4");
            n.add("videos", videos);
            backend.db.insert("news", n);
        }
        MainActivity main = logIn("13800000001", "123456");
        FragmentManager fm = main.getSupportFragmentManager();
        com.rendalix.car.yixun.MessageMainFragment news = show(fm, new com.rendalix.car.yixun.MessageMainFragment());
        fm.beginTransaction().hide(news).commitNow();
        fm.beginTransaction().show(news).commitNow();
        // The refresh layout must exist before autoRefresh can be called on it.
        waitUntil("the news page", () -> news.getView().findViewById(R.id.findNewsRefresh) != null);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) news.getView().findViewById(R.id.findNewsRefresh)).autoRefresh();
        waitUntil("the news", () -> news.getView().findViewById(R.id.recyclerViewFindNews) != null
                && ((RecyclerView) news.getView().findViewById(R.id.recyclerViewFindNews)).getAdapter() != null
                && ((RecyclerView) news.getView().findViewById(R.id.recyclerViewFindNews)).getAdapter().getItemCount() == 10);
        RecyclerView list = news.getView().findViewById(R.id.recyclerViewFindNews);
        settle();

        // in the first item's hot comments, one liked by someone else shows the plain icon
        laidOut(list, 8000).findViewHolderForAdapterPosition(0).itemView.performClick();
        com.rendalix.car.yixun.zixun.NewsImageTextDetailActivity detail = follow(main, com.rendalix.car.yixun.zixun.NewsImageTextDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitUntil("the hot comments", () -> NewsDetailTest.rowWith(root, R.id.newsDetailImageComnentHotList, "活动很有意义") != null);
        // The hot comment liked by another user must show the plain like icon, not the liked one.
        assertEquals(R.mipmap.good, NewsDetailTest.likeIcon(NewsDetailTest.rowWith(root, R.id.newsDetailImageComnentHotList, "活动很有意义")));

        // 杭州视频0 plays while the row below it leaves the screen
        laidOut(list, 8000);
        View first = null;
        // The loop stops at the first row whose texts include the first video title, because it
        // only continues while first is null.
        for (int i = 0; i < list.getChildCount() && first == null; i++) {
            first = visibleTexts(list.getChildAt(i)).contains("杭州视频0") ? list.getChildAt(i) : null;
        }
        Jzvd playing = first.findViewById(R.id.jzvdStd);
        playing.state = Jzvd.STATE_PLAYING;
        Jzvd.CURRENT_JZVD = playing;
        // Shrinking the list to the playing row's bottom pushes the rows below it off screen; the
        // playing player must stay current.
        laidOut(list, first.getBottom());
        Jzvd current = Jzvd.CURRENT_JZVD;
        Jzvd.CURRENT_JZVD = null;
        assertSame(playing, current);

        // the next page shows in place: the list stays where it was scrolled to
        laidOut(list, 600).scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 14);
        settle();
        laidOut(list, 600);
        // After the new rows arrive, a first visible position above 0 shows the list kept its
        // scroll place instead of jumping back to the top.
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void rankingShowsTheTopThreeAndTheRest() {
        // Three copies of user 3 with heart values 100, 101 and 102; the assertion below expects
        // the value-101 copy at rank 4, the first row of the list under the top three.
        for (int i = 0; i < 3; i++) {
            JsonObject u = backend.db.find("users", "id", "3").deepCopy();
            u.addProperty("nickname", "志愿者" + i);
            u.addProperty("heart_val", 100 + i);
            u.addProperty("mobile", "1390000000" + i);
            backend.db.insert("users", u);
        }
        // five more at the bottom, so that page 2 has one entry; two of them in Hangzhou
        for (int i = 0; i < 5; i++) {
            JsonObject u = backend.db.find("users", "id", "3").deepCopy();
            u.addProperty("nickname", "新人" + i);
            u.addProperty("heart_val", 1 + i);
            u.addProperty("city", i < 2 ? "杭州市" : "北京市");
            backend.db.insert("users", u);
        }
        logIn("13800000001", "123456");
        LoveValueRankingListActivity rank = Robolectric.buildActivity(LoveValueRankingListActivity.class).setup().get();
        waitUntil("the ranking", () -> backendSaw("api/heart_val/rank"));
        settle();
        assertEquals("车主老李", ((TextView) rank.findViewById(R.id.tvFirstNickName)).getText().toString());
        assertEquals("300", ((TextView) rank.findViewById(R.id.tvFirstLoveValue)).getText().toString());
        RecyclerView list = rank.findViewById(R.id.recyclerViewRankingList);
        java.util.List<String> rest = visibleTexts(list);
        assertEquals(java.util.Arrays.asList("4", "志愿者1", "101"), rest.subList(0, 3));

        // pulling up adds page 2's one entry and ends the load-more
        SmartRefreshLayout pull = rank.findViewById(R.id.refreshLoveValueRanking);
        long t = SystemClock.uptimeMillis();
        // A drag from y 1000 to 400, 600 pixels upward, pulls up for load-more; the second ranking
        // request marks page 2.
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        waitUntil("page 2", () -> rankRequests() == 2);
        settle();
        // Page 2 brings the list to 8 rows, and the footer goes back to its idle pull-up label
        // once loading ends.
        assertEquals(8, list.getAdapter().getItemCount());
        assertNotNull(withText(pull, "上拉加载更多"));

        // the local ranking has two entries: they take the top places, and the third stays empty
        SPUtils.Companion.put(rank, Contacts.INSTANCE.getSP_LOCATION_CITY(), "杭州市");
        rank.findViewById(R.id.constLocal).performClick();
        waitUntil("the local ranking", () -> rankRequests() == 3);
        settle();
        // Only the two Hangzhou users match: value 2 takes first, value 1 second, the third name
        // stays empty, and nothing is left for the list.
        assertEquals("新人1", ((TextView) rank.findViewById(R.id.tvFirstNickName)).getText().toString());
        assertEquals("新人0", ((TextView) rank.findViewById(R.id.tvSecondNickName)).getText().toString());
        assertEquals("", ((TextView) rank.findViewById(R.id.tvThirdNickName)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static int rankRequests() {
        // Counts the ranking requests over a copy of the served list.
        return java.util.Collections.frequency(new java.util.ArrayList<>(backend.served), "api/heart_val/rank");
    }
}
