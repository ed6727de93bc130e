package com.rendalix.car.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import com.rendalix.car.yixun.huodong.DoingDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wellafen.love.utils.SPUtils;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.LOCATION);
    }

    /** Puts the fragment on the screen of the activity, as a tab host would. */
    private static <T extends Fragment> T show(FragmentManager fm, T fragment) {
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static JsonObject project(String name, int type) {
        JsonObject p = backend.db.find("projects", "id", "1").deepCopy();
        p.addProperty("name", name);
        p.addProperty("benefit_type", type);
        p.addProperty("bindign_sum", 0);
        return backend.db.insert("projects", p);
    }

    @Test
    public void projectsHomeLeadsToProjectDetailWhereTheDriverBindsIt() {
        project("山区助学", 2);
        MainActivity main = logIn("13800000002", "123456");
        ProjectFragment home = show(main.getSupportFragmentManager(), new ProjectFragment());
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
        waitUntil("the type-1 page", () -> all.getFragments().get(1).getView() != null);
        settle();
        java.util.List<String> type1 = visibleTexts(all.getFragments().get(1).getView());
        assertTrue(type1.toString(), type1.contains("爱心送考") && !type1.contains("山区助学"));

        RecyclerView list = all.getFragments().get(1).getView().findViewById(R.id.project_item_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProjectDetailActivity detail = follow(all, ProjectDetailActivity.class);
        waitUntil("the project detail", () -> backendSaw("api/benefit/det"));
        settle();
        TextView bind = detail.findViewById(R.id.projectBindingBtn);
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        waitUntil("the bind", () -> backendSaw("api/benefit/_bind"));
        settle();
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
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        GroupHomePageActivity org = follow(all, GroupHomePageActivity.class);
        waitUntil("the organisation", () -> backendSaw("api/org/det"));
    }

    @Test
    public void otherVersionsActivityTabListsTheCitysActivities() {
        MainActivity main = logIn("13800000001", "123456");
        FragmentManager fm = main.getSupportFragmentManager();
        com.rendalix.car.yixun.MessageMainFragment news = show(fm, new com.rendalix.car.yixun.MessageMainFragment());
        fm.beginTransaction().hide(news).commitNow();
        fm.beginTransaction().show(news).commitNow();
        settle();
        ((ViewPager) news.getView().findViewById(R.id.findViewPager)).setCurrentItem(1);
        waitUntil("the activity list", () -> backendSaw("api/org/active_lst"));
        settle();
        RecyclerView list = news.getView().findViewById(R.id.recyclerViewDoing);
        assertFalse(visibleTexts(list).isEmpty());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        follow(main, DoingDetailActivity.class);
        waitUntil("the activity", () -> backendSaw("api/org/active_det"));
    }

    @Test
    public void rankingShowsTheTopThreeAndTheRest() {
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
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        waitUntil("page 2", () -> rankRequests() == 2);
        settle();
        assertEquals(8, list.getAdapter().getItemCount());
        assertNotNull(withText(pull, "上拉加载更多"));

        // the local ranking has two entries: they take the top places, and the third stays empty
        SPUtils.Companion.put(rank, Contacts.INSTANCE.getSP_LOCATION_CITY(), "杭州市");
        rank.findViewById(R.id.constLocal).performClick();
        waitUntil("the local ranking", () -> rankRequests() == 3);
        settle();
        assertEquals("新人1", ((TextView) rank.findViewById(R.id.tvFirstNickName)).getText().toString());
        assertEquals("新人0", ((TextView) rank.findViewById(R.id.tvSecondNickName)).getText().toString());
        assertEquals("", ((TextView) rank.findViewById(R.id.tvThirdNickName)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static int rankRequests() {
        return java.util.Collections.frequency(new java.util.ArrayList<>(backend.served), "api/heart_val/rank");
    }
}
