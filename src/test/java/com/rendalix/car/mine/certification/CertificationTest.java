package com.rendalix.car.mine.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.orclibrary.CameraActivity;
import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.application.MyApplication;
import com.rendalix.car.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs C1-C4: the verification status screen, passenger and car-owner verification, a new vehicle licence. */
public class CertificationTest extends AppTestBase {

    /** Logs in, opens the 我的 tab and its 身份认证 entry, and waits for the statuses. */
    private static VerifyResultActivity statusScreen(String phone) {
        MainActivity main = logIn(phone, "123456");
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(2).performClick();
        waitUntil("the profile", () -> backendSaw("api/identityInfo"));
        settle();
        MineFragment mine = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        mine.getView().findViewById(R.id.btnVerifyIdent).performClick();
        VerifyResultActivity screen = follow(main, VerifyResultActivity.class);
        settle();
        return screen;
    }

    /** Taps a view past the app's fast-click guard. */
    private static void tap(Activity screen, int id) {
        settle();
        screen.findViewById(id).performClick();
    }

    /** Runs the camera screen that the app started and hands its photo back. */
    private static void takePhoto(Activity app) {
        Intent started = started(app);
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(app).receiveResult(started, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    /** The status screen opened again from the 我的 tab, once its statuses have arrived. */
    private static VerifyResultActivity reopen(VerifyResultActivity status) {
        VerifyResultActivity again = Robolectric.buildActivity(VerifyResultActivity.class, status.getIntent()).setup().get();
        waitUntil("the statuses", () -> again.findViewById(R.id.editLayoutAInfo).getVisibility() == View.VISIBLE);
        return again;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void passengerVerifiesWithIdCardPhoto() {
        VerifyResultActivity status = statusScreen("13800000003");
        assertEquals(View.VISIBLE, status.findViewById(R.id.goVerifyA).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.editLayoutAInfo).getVisibility());
        tap(status, R.id.goVerifyA);
        VerifyIdentityActivity left = follow(status, VerifyIdentityActivity.class);
        tap(left, R.id.toolbar_left); // the back arrow closes the screen
        assertTrue(left.isFinishing());
        tap(status, R.id.goVerifyA);
        VerifyIdentityActivity ident = follow(status, VerifyIdentityActivity.class);
        assertEquals("开始上传", text(ident, R.id.identSubmit));

        // no photo yet: nothing is sent
        tap(ident, R.id.identSubmit);
        assertEquals("请上传身份证正面照", lastToast());
        settle();
        assertFalse(backendSaw("api/applyPassenger"));

        tap(ident, R.id.identityPic);
        takePhoto(ident);
        tap(ident, R.id.identSubmit);
        waitUntil("the application", ident::isFinishing);
        assertEquals("实名认证已通过", lastToast());
        JsonObject stored = backend.db.find("passengers", "user_id", "3");
        assertEquals(1, stored.get("status").getAsInt());
        assertNotEquals("", stored.get("id_face_img").getAsString());

        // the status screen shows the stored state
        VerifyResultActivity again = reopen(status);
        waitUntil("the new status", () -> text(again, R.id.editLayoutAInfo).equals("实名认证已通过"));
        assertEquals(View.GONE, again.findViewById(R.id.goVerifyA).getVisibility());
    }

    @Test
    public void carOwnerVerifiesAfterPassengerVerification() {
        VerifyResultActivity status = statusScreen("13800000003");
        // without a verified ID card the car-owner screen sends the user back
        tap(status, R.id.goVerifyB);
        VerifyDriverActivity first = follow(status, VerifyDriverActivity.class);
        assertTrue(first.isFinishing());
        assertEquals("请先进行乘客实名认证!", lastToast());

        tap(status, R.id.goVerifyA);
        VerifyIdentityActivity ident = follow(status, VerifyIdentityActivity.class);
        tap(ident, R.id.identityPic);
        takePhoto(ident);
        tap(ident, R.id.identSubmit);
        waitUntil("the passenger application", ident::isFinishing);

        // the ID card is kept; the driving and vehicle licences are both needed
        status = reopen(status);
        tap(status, R.id.goVerifyB);
        VerifyDriverActivity leftAlone = follow(status, VerifyDriverActivity.class);
        tap(leftAlone, R.id.toolbar_left); // the back arrow closes the screen
        assertTrue(leftAlone.isFinishing());
        tap(status, R.id.goVerifyB);
        ActivityController<VerifyDriverActivity> screen = Robolectric.buildActivity(VerifyDriverActivity.class, started(status)).setup();
        VerifyDriverActivity driver = screen.get();
        assertEquals("乘客身份认证已通过！", text(driver, R.id.tvA));
        tap(driver, R.id.imageViewB);
        takePhoto(driver);
        tap(driver, R.id.verifyDriverSubmit);
        assertEquals("请补全认证图片", lastToast());
        settle();
        assertFalse(backendSaw("api/applyDriver"));

        // the screen is recreated while the camera is open: the new photo lands beside the earlier one
        tap(driver, R.id.imageViewC);
        driver = screen.recreate().get();
        takePhoto(driver);
        tap(driver, R.id.verifyDriverSubmit);
        waitUntil("the application", driver::isFinishing);
        assertEquals("车主认证已通过", lastToast());
        JsonObject stored = backend.db.find("drivers", "user_id", "3");
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(backend.db.find("passengers", "user_id", "3").get("id_face_img"), stored.get("id_face_img"));

        // the status screen shows it, and the app now counts the user as a car owner
        VerifyResultActivity again = reopen(status);
        waitUntil("the new status", () -> text(again, R.id.editLayoutBInfo).equals("车主认证已通过"));
        assertEquals("车辆认证已通过，去修改", text(again, R.id.editLayoutCInfo));
        assertEquals(2, MyApplication.Companion.getIdentityType());
    }

    @Test
    public void approvalSeenOnReturnOpensCarOwnerVerification() {
        backend.db.find("passengers", "user_id", "1").addProperty("status", 0);
        ActivityController<VerifyResultActivity> screen = Robolectric.buildActivity(VerifyResultActivity.class,
                statusScreen("13800000001").getIntent()).setup();
        VerifyResultActivity status = screen.get();
        waitUntil("the statuses", () -> text(status, R.id.editLayoutAInfo).equals("审核中"));
        assertEquals("请等待实名认证通过！", text(status, R.id.goVerifyB));
        assertFalse(status.findViewById(R.id.goVerifyB).isClickable());

        // approved while the user is away, once the screen's first answers (initView's and
        // onResume's) are handled; back on the screen, car-owner verification is open
        settle();
        waitUntil("the first answers", () -> requestsOnTheirWay() == 0);
        settle();
        backend.db.find("passengers", "user_id", "1").addProperty("status", 1);
        screen.pause().resume();
        waitUntil("the new status", () -> text(status, R.id.editLayoutAInfo).equals("实名认证已通过"));
        assertEquals("去认证", text(status, R.id.goVerifyB));
        assertEquals("去认证", text(status, R.id.goVerifyC));
        assertTrue(status.findViewById(R.id.goVerifyB).isClickable());
        assertTrue(status.findViewById(R.id.goVerifyC).isClickable());
    }

    @Test
    public void carOwnerReplacesVehicleLicence() {
        VerifyResultActivity status = statusScreen("13800000002");
        assertEquals("车主认证已通过", text(status, R.id.editLayoutBInfo));
        assertEquals("京A12345", text(status, R.id.layoutCarNumC));
        tap(status, R.id.editLayoutCInfo);
        VerifyResultChangeActivity change = follow(status, VerifyResultChangeActivity.class);
        // no photo yet: the user is asked for it and nothing is sent
        tap(change, R.id.identitySubmit);
        assertEquals("请补全认证图片", lastToast());
        settle();
        assertFalse(backendSaw("api/change_run_licence"));
        tap(change, R.id.identityPic);
        takePhoto(change);
        tap(change, R.id.identitySubmit);
        waitUntil("the new licence", change::isFinishing);
        assertEquals("行驶证已更新", lastToast());
        assertTrue(backend.db.find("drivers", "user_id", "2").get("run_licence_img").getAsString().length() > 0);
    }
}
