/*
 * Exercises a news item's detail screen and its all-comments screen: reading, liking the item and
 * its comments, commenting, the login check, and comment paging. Both screens show their comment
 * input as a framework DialogFragment under a fixed tag, which sendComment finds through
 * getFragmentManager, not the support manager. Results are checked both on screen, through rowWith
 * and shownComments, and in the backend's news_comments, news_loves and comment_loves tables.
 * likeIcon reads which picture Glide was last asked to load for a comment's like icon, which tells
 * a liked comment from one that is not.
 */
package com.rendalix.car.public_welfare_message;

import static com.rendalix.car.public_welfare_message.NewsFeedTest.row;
import static com.rendalix.car.public_welfare_message.NewsFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.MessageNewsFragment;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsAllCommentsActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsImageTextDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs F3 and F4: reading a news item, liking it and its comments, commenting, all comments. */
public class NewsDetailTest extends AppTestBase {

    @org.junit.Before
    public void leaveOldScreens() {
        // Runs before each test so screens left over from an earlier test do not keep reacting to
        // this one.
        NewsFeedTest.unsubscribeOldScreens();
    }

    /** Opens the feed's first item (杭州's pinned image item) from the 益讯 tab. */
    static NewsImageTextDetailActivity openFirstNews(MainActivity main) {
        MessageNewsFragment news = NewsFeedTest.newsTab(main);
        row(news.getView(), R.id.recyclerViewFindNews, 0).performClick();
        NewsImageTextDetailActivity detail = follow(main, NewsImageTextDetailActivity.class);
        // The detail has loaded once its title has text.
        waitUntil("the news item", () -> text(root(detail), R.id.newsDetailImageTitle).length() > 0);
        return detail;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types into the comment dialog that the activity shows under the tag and sends it. */
    static void sendComment(Activity host, String tag, String comment) {
        // A framework DialogFragment; a missing tag makes dialog null and the next line throws.
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
        EditText editor = dialog.getDialog().findViewById(R.id.commnentEditor);
        editor.setText(comment);
        // The text is set and send is tapped in one step; whether anything is sent depends on the
        // screen's own checks.
        dialog.getDialog().findViewById(R.id.commentSend).performClick();
    }

    static List<JsonObject> comments() {
        // Every stored comment for news item 1, the item openFirstNews opens.
        return backend.db.where("news_comments", "news_id", "1");
    }

    @Test
    public void readLikeAndCommentANewsItem() throws Exception {
        NewsImageTextDetailActivity detail = openFirstNews(logIn("13800000001", "123456"));
        List<String> shown = visibleTexts(root(detail));
        // The failure message lists every visible text, so a missing one can be found.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("杭州志愿者开展交通安全宣传", "杭州爱心车队", "责任编辑:小编", "6人已读", "1")));
        assertTrue(text(root(detail), R.id.newsDetailImageContent).contains("志愿者在武林广场"));

        detail.findViewById(R.id.newsDetailImageLike).performClick();
        waitUntil("the like", () -> text(root(detail), R.id.newsDetailTextLike).equals("2"));
        // The new like joins the one already stored, which gives 2 rows and a shown count of "2".
        assertEquals(2, backend.db.where("news_loves", "news_id", "1").size());

        detail.findViewById(R.id.newsDetailImageComment).performClick();
        settle();
        sendComment(detail, "NewsImageTextDetailActivity", "宣传很及时");
        waitUntil("the new comment", () -> shows(root(detail), R.id.newsDetailImageComnentHotList, "宣传很及时"));
        // The newest comment is taken as the last row of the table.
        JsonObject stored = comments().get(comments().size() - 1);
        assertEquals("宣传很及时", stored.get("content").getAsString());
        assertEquals(1, stored.get("user_id").getAsInt());
        assertTrue(visibleTexts(rowWith(root(detail), R.id.newsDetailImageComnentHotList, "宣传很及时")).contains("乘客小王"));

        // a comment liked by someone else shows the plain icon
        View othersLike = rowWith(root(detail), R.id.newsDetailImageComnentHotList, "活动很有意义");
        // "活动很有意义" is liked by another user only, so user 1 sees the plain icon.
        assertEquals(R.mipmap.good, likeIcon(othersLike));
        // liking a hot comment that has no likes yet stores the like and shows its count
        rowWith(root(detail), R.id.newsDetailImageComnentHotList, "下次我也报名").findViewById(R.id.newsDetailCommentLike).performClick();
        // Waits until the stored comment's love count reaches 1, meaning the like has been saved.
        waitUntil("the comment like", () -> backend.db.find("news_comments", "id", "2").get("love").getAsInt() == 1);
        settle();
        assertEquals(1, backend.db.where("comment_loves", "evaluate_id", "2").size());
        assertEquals("1", text(rowWith(root(detail), R.id.newsDetailImageComnentHotList, "下次我也报名"), R.id.commentLikeNums));
        // After the like, the row's icon is the checked picture.
        assertEquals(R.mipmap.good_checked, likeIcon(rowWith(root(detail), R.id.newsDetailImageComnentHotList, "下次我也报名")));
    }

    /** The picture the comment row's like icon was last given (Glide's request for it). */
    public static Object likeIcon(View row) throws Exception {
        // The tag holds the Glide request for the icon, whose private field "model" is what was
        // passed to load, here a mipmap resource id compared as an Integer.
        Object request = row.findViewById(R.id.newsDetailCommentLike).getTag();
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void commentingNeedsLoginAndText() {
        NewsImageTextDetailActivity guest = openFirstNews(NewsFeedTest.openApp());
        guest.findViewById(R.id.newsDetailImageComment).performClick();
        settle();
        // A guest gets no comment dialog; a login prompt dialog is shown instead.
        assertNull(guest.getFragmentManager().findFragmentByTag("NewsImageTextDetailActivity"));
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录，是否登录？"));

        NewsImageTextDetailActivity detail = openFirstNews(logIn("13800000001", "123456"));
        detail.findViewById(R.id.newsDetailImageComment).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag("NewsImageTextDetailActivity");
        // Send stays disabled while the editor is empty.
        assertFalse(dialog.getDialog().findViewById(R.id.commentSend).isEnabled());
        sendComment(detail, "NewsImageTextDetailActivity", "   ");
        settle();
        // A comment of blanks only is not sent, so the 2 seeded comments remain.
        assertFalse(backendSaw("api/news_evaluate"));
        assertEquals(2, comments().size());

        // the open dialog comes back when the screen is made anew (e.g. on rotation)
        settle();
        detail.findViewById(R.id.newsDetailImageComment).performClick();
        settle();
        assertTrue(detail.getFragmentManager().findFragmentByTag("NewsImageTextDetailActivity") instanceof DialogFragment);
        // recreate builds a new instance of the screen; the framework restores the open
        // DialogFragment into the new instance's fragment manager.
        detail.recreate();
        settle();
        // The newest entry of MyApplication.mActivities is taken as the recreated screen, and the
        // next line checks that it is a new instance.
        android.app.Activity again = com.rendalix.car.common.application.MyApplication.mActivities
                .get(com.rendalix.car.common.application.MyApplication.mActivities.size() - 1);
        assertTrue(again != detail && again instanceof NewsImageTextDetailActivity);
        assertTrue(again.getFragmentManager().findFragmentByTag("NewsImageTextDetailActivity") instanceof DialogFragment);
    }

    @Test
    public void allCommentsListLikesAndTakesComments() {
        NewsImageTextDetailActivity detail = openFirstNews(logIn("13800000002", "123456"));
        // The "see more" link shows once the hot comments have loaded.
        waitUntil("the hot comments", () -> detail.findViewById(R.id.newsDetailImageSeeMore).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.newsDetailImageSeeMore).performClick();
        NewsAllCommentsActivity all = follow(detail, NewsAllCommentsActivity.class);
        waitUntil("all comments", () -> ((android.support.v7.widget.RecyclerView) all.findViewById(R.id.recyAllComment)).getAdapter() != null);
        // The order is the backend's, before the new comment is added.
        assertEquals(Arrays.asList("活动很有意义", "下次我也报名"), shownComments(all));

        rowWith(root(all), R.id.recyAllComment, "下次我也报名").findViewById(R.id.newsDetailCommentLike).performClick();
        waitUntil("the comment like", () -> backend.db.find("news_comments", "id", "2").get("love").getAsInt() == 1);
        settle();
        assertEquals("1", text(rowWith(root(all), R.id.recyAllComment, "下次我也报名"), R.id.commentLikeNums));

        all.findViewById(R.id.newsDetailAllComment).performClick();
        settle();
        // On the all-comments screen the dialog is tagged "CommentDialogFragment".
        sendComment(all, "CommentDialogFragment", "我也去");
        waitUntil("the new comment", () -> shownComments(all).contains("我也去"));
        // The new comment is the third stored one, sent by user 2.
        assertEquals(3, comments().size());
        assertEquals(2, comments().get(2).get("user_id").getAsInt());

        all.findViewById(R.id.newsDetailAllCommentsLike).performClick();
        // User 2's like of the news item gives the table 2 rows.
        waitUntil("the news like", () -> backend.db.where("news_loves", "news_id", "1").size() == 2);

        // pulling up adds the next page to the loaded comments; a refresh starts over
        for (int i = 0; i < 10; i++) {
            JsonObject more = comments().get(0).deepCopy();
            // The id is removed so that insert gives each copy a new one.
            more.remove("id");
            more.addProperty("content", "评论" + i);
            backend.db.insert("news_comments", more);
        }
        com.scwang.smartrefresh.layout.SmartRefreshLayout pull = all.findViewById(R.id.allCommentSmartRefresh);
        pull.autoRefresh();
        // A refresh loads only the first page of 10.
        waitUntil("the first page", () -> shownComments(all).size() == 10);
        // onLoadmore is called directly instead of a pull-up gesture.
        all.onLoadmore(pull);
        // The next page adds the remaining 3 rows after the first 10.
        waitUntil("the next page", () -> shownComments(all).size() == 13);
        // 13 distinct texts mean the second page repeated nothing from the first.
        assertEquals(13, new java.util.HashSet<>(shownComments(all)).size());
        pull.autoRefresh();
        // A refresh replaces the loaded comments with the first page, dropping the 3 added rows.
        waitUntil("the first page again", () -> shownComments(all).size() == 10);
    }

    private static List<String> shownComments(Activity all) {
        android.support.v7.widget.RecyclerView list = NewsFeedTest.list(root(all), R.id.recyAllComment, 8000);
        // Reads the adapter's data, not the laid-out rows, so comments that would be scrolled off
        // screen are counted too.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .map(c -> ((com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment) c).getContent())
                .collect(Collectors.toList());
    }

    /** The laid-out row of the list that shows the comment, or null. */
    public static View rowWith(View root, int id, String comment) {
        android.support.v7.widget.RecyclerView list = NewsFeedTest.list(root, id, 8000);
        // Checks only the list's current children, so a comment without a laid-out row gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(comment)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View root, int id, String comment) {
        return rowWith(root, id, comment) != null;
    }
}
