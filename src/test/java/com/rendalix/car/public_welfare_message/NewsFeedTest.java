/*
 * Robolectric tests that open MainActivity, switch to its second tab and check the 益讯 features
 * against rows the tests read and seed through backend.db: the located city, the news feed and its
 * pinned item, the city picker, paging and refresh, the notice list and detail, video playback in
 * the list, and the home notice popup. Tests call openApp, then newsTab, which waits for the feed
 * to load. They then reach the tab with mainTab and child, and read the screen with feed, row,
 * list and text. Since Robolectric lays nothing out by itself, list and row measure and lay out
 * the RecyclerView so that its rows get view holders. Before each test, screens left by earlier
 * tests are taken off the EventBus. After each test, the district property is cleared so the next
 * test starts without it.
 */
package com.rendalix.car.public_welfare_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.application.MyApplication;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.MessageNewsFragment;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsItemMultiple;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeDetailActivity;
import com.rendalix.car.home.NoticeItemMultiple;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs F1, F2 and F5: the 益讯 tab's city, its news feed with the pinned notice, and the notices. */
public class NewsFeedTest extends AppTestBase {

    @After
    public void forgetPlace() {
        // Without the property the app locates to 杭州, as pickingACityReloadsTheFeedForIt expects;
        // leaving 桐庐县 set would change the city for every later test in the JVM.
        System.clearProperty("amap.district");
    }

    @Before
    public void leaveOldScreens() {
        unsubscribeOldScreens();
    }

    /**
     * Screens of earlier tests stay subscribed to the app-wide EventBus (nothing destroys them);
     * they are unsubscribed, so that a location event of this test reaches this test's screens only.
     */
    public static void unsubscribeOldScreens() {
        EventBus bus = EventBus.getDefault();
        // Iterates a copy, so that a change to MyApplication.mActivities during the loop can't
        // break the iteration.
        for (android.app.Activity a : new ArrayList<>(MyApplication.mActivities)) {
            if (a instanceof FragmentActivity) {
                // Fragments are handled before their activity, and each fragment's children
                // recursively (see unsubscribe).
                unsubscribe(bus, ((FragmentActivity) a).getSupportFragmentManager().getFragments());
            }
            // Only registered subscribers are unregistered, so a screen that never subscribed is
            // skipped.
            if (bus.isRegistered(a)) {
                bus.unregister(a);
            }
        }
    }

    private static void unsubscribe(EventBus bus, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (bus.isRegistered(f)) {
                bus.unregister(f);
            }
            // Depth-first: for example, the news page inside the tab fragment is reached through
            // the tab's child manager.
            unsubscribe(bus, f.getChildFragmentManager().getFragments());
        }
    }

    /** Starts the app with location allowed and switches to the 益讯 tab; returns its news page. */
    static MessageNewsFragment newsTab(MainActivity main) {
        // The permissions are granted before the tab is opened, so the tab can locate at once
        // instead of waiting on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(1).performClick();
        // The tab adds its pages after the click; child() below would throw while the list is
        // still empty.
        waitUntil("the news page", () -> mainTab(main).getChildFragmentManager().getFragments().size() > 0);
        MessageNewsFragment news = (MessageNewsFragment) child(mainTab(main), MessageNewsFragment.class);
        // The adapter is null or empty until the first page arrives, so callers always get a
        // loaded feed.
        waitUntil("the news feed", () -> !feed(news).isEmpty());
        return news;
    }

    static MainActivity openApp() {
        acceptedPrivacy();
        // setup() drives the activity through create, start and resume; the privacy consent is
        // recorded first.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MessageMainFragment mainTab(MainActivity main) {
        return (MessageMainFragment) child(main.getSupportFragmentManager().getFragments(), MessageMainFragment.class);
    }

    static Fragment child(MessageMainFragment tab, Class<?> type) {
        return child(tab.getChildFragmentManager().getFragments(), type);
    }

    private static Fragment child(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Reached only when no fragment is of the type; for example, the message is "no
        // MessageNewsFragment".
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(View root, int id, int height) {
        RecyclerView list = root.findViewById(id);
        // The list is measured at exactly 720 wide by the given height and then laid out, so only
        // rows that fit in that height are bound. With 600 in loadMore, the list has room below to
        // scroll into.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    /** The row at the position, laid out. */
    static View row(View root, int id, int position) {
        // A height of 8000 lays out every position the tests ask for; a position that is still not
        // laid out fails with "row N".
        RecyclerView.ViewHolder h = list(root, id, 8000).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** The titles the news list shows, in order. */
    static List<String> feed(MessageNewsFragment news) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = news.getView().findViewById(R.id.recyclerViewFindNews);
        // An adapter that is not set yet gives an empty list, which the wait in newsTab relies on.
        if (list.getAdapter() != null) {
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                titles.add(((NewsItemMultiple) item).getNewsLstBean().getTitle());
            }
        }
        return titles;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void locatingShowsTheCountyAndLoadsItsNewsUnderThePinnedNotice() {
        // This is set before openApp, so the first location yields this county.
        System.setProperty("amap.district", "桐庐县");
        MainActivity main = openApp();
        MessageNewsFragment news = newsTab(main);
        // The tab shows the county without its 县 suffix: 桐庐县 becomes 桐庐.
        assertEquals("桐庐", text(mainTab(main).getView(), R.id.findNewTextCity));
        // 杭州市's pinned item first, then the country-wide video and the county's text item; not 北京
        assertEquals(Arrays.asList("杭州志愿者开展交通安全宣传", "应急救援演练", "桐庐县开展爱心顺风车活动"), feed(news));
        // Row 0 must carry both the 置顶 mark and its date; row 1 must not carry the mark.
        List<String> first = visibleTexts(row(news.getView(), R.id.recyclerViewFindNews, 0));
        assertTrue(first.toString(), first.contains("置顶") && first.contains("2023-11-17"));
        assertFalse(visibleTexts(row(news.getView(), R.id.recyclerViewFindNews, 1)).contains("置顶"));
        // only the notice in force shows in the banner
        assertEquals("顺风车安全出行须知", text(news.getView(), R.id.tvTitle));
        // backend.served records each requested path, which shows that the notice banner was
        // fetched.
        assertTrue(backend.served.contains("api/noticeLst"));
    }

    @Test
    public void pickingACityReloadsTheFeedForIt() {
        MainActivity main = openApp();
        MessageNewsFragment news = newsTab(main);
        // Without a district, the default is 杭州, with its pinned item and the country-wide video.
        assertEquals("杭州", text(mainTab(main).getView(), R.id.findNewTextCity));
        assertEquals(Arrays.asList("杭州志愿者开展交通安全宣传", "应急救援演练"), feed(news));

        mainTab(main).getView().findViewById(R.id.findNewTextCity).performClick();
        settle();
        // The picker is looked up by the tag that the tab's child manager gives it; settle lets
        // the click's transaction run first.
        Fragment picker = mainTab(main).getChildFragmentManager().findFragmentByTag("CityPicker");
        assertTrue(clickText(picker.getView(), "北京"));
        waitUntil("北京's news", () -> feed(news).contains("北京市公益出行倡议"));
        // After the switch, 杭州's pinned item is gone. The country-wide video stays, followed by
        // 北京's item.
        assertEquals(Arrays.asList("应急救援演练", "北京市公益出行倡议"), feed(news));
        assertEquals("北京", text(mainTab(main).getView(), R.id.findNewTextCity));
    }

    @Test
    public void loadMoreAddsTheNextPageAndRefreshStartsOver() {
        // Twelve copies of news row 4, with its id removed, titled 杭州新闻0 to 杭州新闻11 and set to 杭州市
        // with sort 9. With the two 杭州 items already present, that makes 14: a first page of 10,
        // then 4 more.
        for (int i = 0; i < 12; i++) {
            JsonObject n = backend.db.find("news", "id", "4").deepCopy();
            n.remove("id");
            n.addProperty("title", "杭州新闻" + i);
            n.addProperty("city", "杭州市");
            n.addProperty("sort", "9");
            backend.db.insert("news", n);
        }
        MessageNewsFragment news = newsTab(openApp());
        assertEquals(10, feed(news).size());
        RecyclerView list = list(news.getView(), R.id.recyclerViewFindNews, 600);
        // The scroll is far larger than the content, so the list reaches its last row.
        list.scrollBy(0, 100000); // to the end: the list loads its next page
        waitUntil("the second page", () -> feed(news).size() == 14);
        // The feed holds 14 distinct titles, so the second page repeats none of the first.
        assertEquals(14, new java.util.HashSet<>(feed(news)).size());
        // the added page shows in place: the list stays where it was scrolled to
        list(news.getView(), R.id.recyclerViewFindNews, 600);
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) news.getView().findViewById(R.id.findNewsRefresh)).autoRefresh();
        // A refresh replaces the feed with the first page, so the size falls back from 14 to 10.
        waitUntil("the refresh", () -> feed(news).size() == 10);
        // The pending work is run and the size checked again, so that a late append would fail the
        // test.
        settle();
        assertEquals(10, feed(news).size());
    }

    @Test
    public void noticeBannerOpensTheNoticesInForceAndTheirDetail() {
        // A copy of notice 1, titled 文明乘车倡议, with notice_type 2 and sort 3; the expected order
        // puts it after notice 1.
        JsonObject later = backend.db.find("notices", "id", "1").deepCopy();
        later.remove("id");
        later.addProperty("title", "文明乘车倡议");
        later.addProperty("notice_type", 2);
        later.addProperty("sort", "3");
        backend.db.insert("notices", later);
        MainActivity main = openApp();
        MessageNewsFragment news = newsTab(main);
        // constTop is the banner; its click starts NoticeActivity, which follow hands back.
        news.getView().findViewById(R.id.constTop).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        waitUntil("the notices", () -> ((RecyclerView) notices.findViewById(R.id.recyclerViewNotice)).getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) notices.findViewById(R.id.recyclerViewNotice)).getAdapter()).getData()) {
            titles.add(((NoticeItemMultiple) o).getNoticeItem().getTitle());
        }
        assertEquals(Arrays.asList("顺风车安全出行须知", "文明乘车倡议"), titles); // the expired one is left out
        assertTrue(visibleTexts(row(notices.getWindow().getDecorView(), R.id.recyclerViewNotice, 1)).contains("文明乘车倡议"));

        row(notices.getWindow().getDecorView(), R.id.recyclerViewNotice, 0).performClick();
        NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class);
        // The detail loads after it opens, so the wait is for a non-empty title.
        waitUntil("the notice", () -> text(detail.getWindow().getDecorView(), R.id.noticeDetailTitle).length() > 0);
        List<String> shown = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("顺风车安全出行须知", "车讯平台", "责任编辑:平台运营")));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.noticeDetailContent).contains("上车前请核对车牌与车主信息"));
        // Opening the detail once raises notice 1's look count to 1.
        assertEquals(1, backend.db.find("notices", "id", "1").get("look").getAsInt());
    }

    @Test
    public void aVideoNoticeScrolledAwayLeavesAnotherOnePlaying() {
        // Two video notices, 视频a with sort 3 and 视频b with sort 4, each with one video URL, so they
        // follow notice 1 in rows 1 and 2.
        for (String name : new String[] {"a", "b"}) {
            JsonObject video = backend.db.find("notices", "id", "1").deepCopy();
            video.remove("id");
            video.addProperty("title", "视频" + name);
            video.addProperty("notice_type", 1);
            video.addProperty("sort", name.equals("a") ? "3" : "4");
            com.google.gson.JsonArray videos = new com.google.gson.JsonArray();
            videos.add("https://example.com/" + name + ".mp4");
            video.add("videos", videos);
            backend.db.insert("notices", video);
        }
        MainActivity main = openApp();
        newsTab(main).getView().findViewById(R.id.constTop).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        View root = notices.getWindow().getDecorView();
        waitUntil("the notices", () -> ((RecyclerView) notices.findViewById(R.id.recyclerViewNotice)).getAdapter() != null);
        View video = row(root, R.id.recyclerViewNotice, 1);
        assertTrue(visibleTexts(video).contains("视频a"));
        cn.jzvd.Jzvd playing = video.findViewById(R.id.jzvdStd);
        // No media plays under Robolectric, so 视频a's player is marked playing and made the current
        // one by hand.
        playing.state = cn.jzvd.Jzvd.STATE_PLAYING;
        cn.jzvd.Jzvd.CURRENT_JZVD = playing;
        // the list shows down to 视频a only: 视频b's row leaves the screen while 视频a plays on
        list(root, R.id.recyclerViewNotice, video.getBottom());
        cn.jzvd.Jzvd current = cn.jzvd.Jzvd.CURRENT_JZVD;
        // The static current player is read and then cleared, so later tests do not inherit it.
        cn.jzvd.Jzvd.CURRENT_JZVD = null;
        // 视频b's row has no view holder left: it is off screen.
        assertTrue(((RecyclerView) notices.findViewById(R.id.recyclerViewNotice)).findViewHolderForAdapterPosition(2) == null);
        assertEquals(playing, current);
        assertEquals(cn.jzvd.Jzvd.STATE_PLAYING, playing.state);
    }

    @Test
    public void homeNoticePopupOpensTheNotice() {
        MainActivity main = openApp();
        // The popup opens by itself after start; the wait is for a dialog that holds the notice
        // banner.
        waitUntil("the notice popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bannerDialogNoticeHome) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) popup.findViewById(R.id.bannerDialogNoticeHome)).getChildAt(0);
        // The pager is laid out at 720 by 720, so its page views exist and can be clicked.
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 720, 720);
        // One page: only the notice in force is offered.
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        NoticeDetailActivity detail = follow(main, NoticeDetailActivity.class);
        waitUntil("the notice", () -> text(detail.getWindow().getDecorView(), R.id.noticeDetailTitle).equals("顺风车安全出行须知"));
    }

    /** Clicks the first view under the root that shows exactly the text. */
    static boolean clickText(View v, String text) {
        // An exact match is required. The search runs depth-first in child order and returns at
        // the first match; it returns false when no view matches, and a matching view whose
        // performClick returns false also gives false.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v.performClick();
        }
        // The instanceof test in the condition lets a plain view skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
