/*
 * Exercises the activity detail screen reached from the past-activities list of the 我的 tab:
 * applying, the check-in QR code shown on success, an organiser's scan-to-sign-in, and the
 * organisation page linked from the detail. Tests seed active_applies with signUp, open the screen
 * with openFromHistory and read the QR bitmap back with ZXing in decode; native graphics mode is
 * on so that bitmaps hold real pixels to decode. Sign-in scans go through the private scan helper,
 * which passes each ScanActivity result back to the detail screen through receiveResult. A scanned
 * payload comes from the qrcode.scan property, which the @After hook clears.
 */
package com.rendalix.car.public_welfare_message;

import static com.rendalix.car.public_welfare_message.NewsFeedTest.row;
import static com.rendalix.car.public_welfare_message.NewsFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.mine.HistoricalActiveActivity;
import com.rendalix.car.mine.MineFragment;
import com.rendalix.car.public_welfare.GroupHomePageActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingTimeFragment;
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** Jobs F7 and F8: an activity's detail (apply, QR code, scan-to-sign-in, timeline) and its organisation. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoingDetailTest extends AppTestBase {

    /**
     * Runs before each test so screens left over from an earlier test do not keep reacting to this
     * one.
     */
    @org.junit.Before
    public void leaveOldScreens() {
        NewsFeedTest.unsubscribeOldScreens();
    }

    @After
    public void noScan() {
        System.clearProperty("qrcode.scan");
    }

    /** The user's sign-up to the activity, as the backend keeps it. */
    static JsonObject signUp(int userId, int activeId) {
        // Builds the row from a lenient JSON string (unquoted keys), which Gson's JsonParser
        // accepts; act_id and active_id are both set to the activity id, and sign starts at 0.
        return backend.db.insert("active_applies", new com.google.gson.JsonParser().parse(String.format(
                "{user_id:%d,active_id:%d,act_id:%d,sign:0,sign_time:0,add_time:1700000000}", userId, activeId, activeId)).getAsJsonObject());
    }

    static long applies(String userId, String activeId) {
        // Counts the user's sign-ups to the activity; a duplicate sign-up would give 2 instead of
        // 1.
        return backend.db.where("active_applies", "active_id", activeId).stream().filter(a -> a.get("user_id").getAsString().equals(userId)).count();
    }

    /**
     * Logs in, opens 我的 → past activities and the first one listed. The sign-up is taken back
     * (as an organiser may) before the detail opens when withdrawn is set.
     */
    static DoingDetailActivity openFromHistory(String phone, String userId, boolean withdrawn) {
        MainActivity main = logIn(phone, "123456");
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(2).performClick();
        settle();
        // findFirst().get() throws if no MineFragment is attached.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get()
                .getView().findViewById(R.id.btnHistoryActive).performClick();
        HistoricalActiveActivity past = follow(main, HistoricalActiveActivity.class);
        View list = past.getWindow().getDecorView();
        // Waits until the list has an adapter, meaning the past activities have loaded.
        waitUntil("past activities", () -> ((android.support.v7.widget.RecyclerView) past.findViewById(R.id.rvHistoricalActive)).getAdapter() != null);
        // The removal happens after the list has loaded but before the row is tapped, so the
        // detail screen's own request finds no sign-up.
        if (withdrawn) {
            // Removes each of the user's sign-ups, to any activity.
            backend.db.table("active_applies").removeIf(a -> a.get("user_id").getAsString().equals(userId));
        }
        row(list, R.id.rvHistoricalActive, 0).performClick();
        DoingDetailActivity detail = follow(past, DoingDetailActivity.class);
        // The detail has loaded once its name field has text.
        waitUntil("the activity", () -> text(detail.getWindow().getDecorView(), R.id.tvDoingName).length() > 0);
        return detail;
    }

    static <T extends DialogFragment> T dialog(DoingDetailActivity detail, String tag) {
        // Waits for a fragment with that tag to be attached, then settles so that its view exists
        // before it is returned.
        waitUntil(tag, () -> detail.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        @SuppressWarnings("unchecked")
        T d = (T) detail.getSupportFragmentManager().findFragmentByTag(tag);
        return d;
    }

    static String decode(Bitmap qr) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the form RGBLuminanceSource
        // takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // PURE_BARCODE tells the reader the image holds only the code with no background, so it
        // reads the bitmap as drawn; an unreadable image makes decode throw.
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void applyingStoresTheSignUpAndShowsTheCheckInCode() throws Exception {
        signUp(1, 1);
        // User 1 is signed up and then withdrawn, so the detail opens showing the apply button.
        DoingDetailActivity detail = openFromHistory("13800000001", "1", true);
        View root = detail.getWindow().getDecorView();
        assertEquals("西湖环湖净滩志愿活动", text(root, R.id.tvDoingName));
        assertEquals("立即报名", text(root, R.id.btnRegisterNow));
        // The scan-to-sign-in icon is hidden for this user.
        assertEquals(View.GONE, detail.findViewById(R.id.ivScanning).getVisibility());

        detail.findViewById(R.id.btnRegisterNow).performClick();
        DialogFragment success = dialog(detail, "AlertSuccessDialogFragment");
        assertEquals(1, applies("1", "1"));
        // The QR image is expected to be child 1 of the success dialog's root ViewGroup; any other
        // layout makes the casts fail.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ((ViewGroup) success.getView()).getChildAt(1)).getDrawable()).getBitmap();
        // The code carries the sign-in address on the backend, with the activity id and the
        // participant's user id.
        assertEquals(backend.url() + "api/org/scan_join?act_id=1&act_user_id=1", decode(qr));
        assertTrue(visibleTexts(success.getView()).contains("报名成功"));

        success.dismiss();
        settle();
        // Once the sign-up exists, the same button reads "我的二维码".
        assertEquals("我的二维码", text(root, R.id.btnRegisterNow));
        // the timeline page shows the activity's start and end
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoingTimeFragment) {
                // The failure message lists every visible text of the timeline page, so a mismatch
                // shows what was actually there.
                assertTrue(visibleTexts(f.getView()).toString(), visibleTexts(f.getView()).stream().anyMatch(t -> t.startsWith("2030-01-01")));
                // Returns at the first timeline fragment found; the AssertionError below is
                // reached only when there is none.
                return;
            }
        }
        throw new AssertionError("no timeline");
    }

    @Test
    public void applyingToAnEndedActivityShowsTheFailure() {
        // No sign-up was seeded for user 2, so the withdrawal finds nothing to remove.
        DoingDetailActivity detail = openFromHistory("13800000002", "2", true);
        assertEquals("敬老院送温暖", text(detail.getWindow().getDecorView(), R.id.tvDoingName));
        detail.findViewById(R.id.btnRegisterNow).performClick();
        DialogFragment fail = dialog(detail, "AlertFailDialogFragment");
        assertTrue(visibleTexts(fail.getView()).contains("报名失败"));
        assertEquals("活动已结束", lastToast());
        // The refused application stores no sign-up for user 2.
        assertEquals(0, applies("2", "2"));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("AlertSuccessDialogFragment"));
    }

    @Test
    public void organiserScansAParticipantsCodeToSignThemIn() {
        JsonObject signUp = signUp(1, 1);
        // Opened without withdrawing, by user 2, for whom the detail shows the scan icon; user 1's
        // sign-up stays in place to be signed in.
        DoingDetailActivity detail = openFromHistory("13800000002", "2", false);
        assertEquals("我的二维码", text(detail.getWindow().getDecorView(), R.id.btnRegisterNow));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivScanning).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // back from the scanner without a code, then a code that is no sign-in code: nothing is sent
        detail.findViewById(R.id.ivScanning).performClick();
        // The request's intent is read before follow so receiveResult can match the result to this
        // request.
        Intent open = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ScanActivity scanner = follow(detail, ScanActivity.class);
        // Leaving with back sets no code, and the detail receives that empty result.
        scanner.onBackPressed();
        shadowOf(detail).receiveResult(open, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        System.setProperty("qrcode.scan", "https://example.com/page");
        // The shared scan helper checks that the scanner closes before its result is handed back.
        scan(detail);
        settle();
        assertFalse(backendSaw("api/org/scan_join"));

        // The same address the participant's QR code holds, for activity 1 and user 1.
        System.setProperty("qrcode.scan", backend.url() + "api/org/scan_join?act_id=1&act_user_id=1");
        scan(detail);
        waitUntil("the sign-in", () -> "扫码确认成功".equals(lastToast()));
        // signUp refers to the stored row itself, so the server's change to sign shows here.
        assertEquals(1, signUp.get("sign").getAsInt());
        // The sign-in also changes the participant's stored heart_val, checked against a fixed
        // expected value.
        assertEquals(140, backend.db.find("users", "id", "1").get("heart_val").getAsInt());

        // the same code again is refused
        scan(detail);
        waitUntil("the refusal", () -> "该用户已签到".equals(lastToast()));
    }

    /** Taps 扫码签到 and hands the scanner's result back to the detail screen. */
    private static void scan(DoingDetailActivity detail) {
        detail.findViewById(R.id.ivScanning).performClick();
        // Read before follow, as in the test above, so the result can be routed back to this
        // request.
        Intent open = shadowOf(detail).peekNextStartedActivityForResult().intent;
        ScanActivity scan = follow(detail, ScanActivity.class);
        settle();
        // A scan with a code in the property ends the scanner at once, so it is finishing by the
        // time it settles.
        assertTrue(scan.isFinishing());
        shadowOf(detail).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void organisationHomeShowsItsFiguresAndTakesJoinAndLeave() {
        signUp(1, 1);
        // User 1 keeps the sign-up, and the organisation is reached from the detail's organiser
        // name.
        DoingDetailActivity detail = openFromHistory("13800000001", "1", false);
        detail.findViewById(R.id.doingAgencyNameStv).performClick();
        GroupHomePageActivity org = follow(detail, GroupHomePageActivity.class);
        View root = org.getWindow().getDecorView();
        // The page has loaded once the title matches.
        waitUntil("the organisation", () -> text(root, R.id.groupHomeTitle).equals("杭州爱心车队"));
        assertEquals("1", text(root, R.id.groupNum));
        assertEquals("1", text(root, R.id.projectNum));
        assertEquals("8600", text(root, R.id.fundraisingNum));
        assertTrue(visibleTexts(row(root, R.id.group_home_item_rv, 0)).contains("爱心送考"));
        assertEquals("加入组织", text(root, R.id.groupJoinTv));

        org.findViewById(R.id.groupJoinTv).performClick();
        waitUntil("the join", () -> text(root, R.id.groupJoinTv).equals("退出组织"));
        // Joining adds a second member row to organisation 1.
        assertEquals(2, backend.db.where("org_members", "org_id", "1").size());

        // The page is opened again from the detail to check that the member count read from the
        // backend (now 2) and the button state come back.
        detail.findViewById(R.id.doingAgencyNameStv).performClick();
        GroupHomePageActivity again = follow(detail, GroupHomePageActivity.class);
        waitUntil("the organisation", () -> text(again.getWindow().getDecorView(), R.id.groupNum).equals("2"));
        assertEquals("退出组织", text(again.getWindow().getDecorView(), R.id.groupJoinTv));
        again.findViewById(R.id.groupJoinTv).performClick();
        waitUntil("the leave", () -> text(again.getWindow().getDecorView(), R.id.groupJoinTv).equals("加入组织"));
        // Leaving removes the row the join added, so one member is left.
        assertEquals(1, backend.db.where("org_members", "org_id", "1").size());
    }
}
