/*
 * Drives the move-car screens through the UI under Robolectric, against the test backend whose
 * tables (move_codes, sms_codes, move_notices) each test seeds, changes and then checks. A scan is
 * faked by putting a move-code payload in the qrcode.scan system property before a scanner screen
 * is created, and the @After hook clears it again. Most tests first call mineTab, which sets the
 * main and mine fields that open, scan and moveCarSettings rely on. The tests then walk from
 * screen to screen with follow and wait for a named backend path before they check toasts, shown
 * texts and stored rows.
 */
package com.rendalix.car.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.mine.MineFragment;
import com.rendalix.car.mine.SettingActivity;
import com.rendalix.car.mine.certification.VerifyDriverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs H1-H5: move-car codes scanned, bound, contacted, managed and unbound. */
public class ParkTest extends AppTestBase {
    /**
     * Set by mineTab and read by open and moveCarSettings, so a test must call mineTab before
     * either of them.
     */
    private MainActivity main;
    /**
     * Stays null if mineTab finds no MineFragment, and open then fails with a
     * NullPointerException.
     */
    private MineFragment mine;

    /**
     * Runs before each test so that the scanner screens find the camera permission already
     * granted.
     */
    @Before
    public void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * System properties belong to the whole JVM, so a payload left set here would be read by the
     * next test's scanner.
     */
    @After
    public void noScan() {
        System.clearProperty("qrcode.scan");
    }

    /** Logs in and opens the 我的 tab, once it knows the user's verification. */
    private void mineTab(String phone) {
        main = logIn(phone, "123456");
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(2).performClick();
        // The profile request has to finish first because, as the javadoc says, the tab must know
        // the user's verification before it is used.
        waitUntil("the profile", () -> backendSaw("api/identityInfo"));
        settle();
        // Goes through every attached fragment and keeps the last MineFragment it finds.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
    }

    /** Taps an entry of the 我的 tab and creates the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> screen) {
        settle();
        mine.getView().findViewById(id).performClick();
        return follow(main, screen);
    }

    /** Points the camera at a sticker and opens the scanner from the 我的 tab, until the code is checked. */
    private ScanParkActivity scan(String unionCode) {
        // A move-code payload: the sticker's union_code plus a fixed source parameter.
        System.setProperty("qrcode.scan", "move?union_code=" + unionCode + "&source=3");
        // Counts the checks before the scanner opens so the wait below catches this scan's check
        // and not an earlier one; on a test's second scan the count goes from 1 to 2.
        int checks = checks();
        ScanParkActivity scanner = open(R.id.linScan, ScanParkActivity.class);
        waitUntil("the code check", () -> checks() > checks);
        settle();
        return scanner;
    }

    private static int checks() {
        // Counts how many entries in the backend's served list equal the check_bind path, one per
        // code check handled.
        return Collections.frequency(Arrays.asList(backend.served.toArray()), "api/move/check_bind");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    private static void tapLabel(View root, String label) {
        // withText searches below root, so the given root must contain the label, for example a
        // keyboard key or a dialog button.
        View v = withText(root, label);
        assertNotNull(label, v);
        v.performClick();
    }

    /** Enters a plate through the plate keyboard that opens when the field is touched. */
    private static void plate(Activity screen, String... keys) {
        // The plate field takes no typed text; a touch on it opens the plate keyboard instead.
        View field = screen.findViewById(R.id.editTextCarNo);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is sent, with no ACTION_UP, and the keyboard opens on that.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (String k : keys) {
            // Keys are looked up in the whole window's decor view rather than in the field,
            // because the keyboard belongs to the window; "删除" deletes the last character and "完成"
            // closes the keyboard.
            tapLabel(screen.getWindow().getDecorView(), k);
        }
    }

    /** Asks for an SMS code for the phone and returns the code the backend sent. */
    private static String smsCode(Activity screen, View button, String phone, int type) {
        // Lets pending work finish before the tap, so the send request is the one this click
        // starts.
        settle();
        button.performClick();
        waitUntil("the SMS code", () -> backendSaw("api/sendCode"));
        // Takes the newest code stored for that phone; an earlier code for the same number is
        // ignored, and sent.get fails if none was stored.
        List<JsonObject> sent = backend.db.where("sms_codes", "mobile", phone);
        JsonObject last = sent.get(sent.size() - 1);
        // The type shows what the code was asked for; these tests expect 7 when binding a car and
        // 8 when changing the contact phone.
        assertEquals(type, last.get("type").getAsInt());
        return last.get("code").getAsString();
    }

    /** Lays out the list so that its rows exist, and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // A fixed 720×4000 exact size makes the RecyclerView lay out and create its rows; without
        // it findViewHolderForAdapterPosition returns null even for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** Turns the open time picker's hour and minute wheels and confirms. */
    private static void pickTime(int hour, int minute) {
        List<WheelView> wheels = new ArrayList<>();
        // Collects WheelViews from the open dialog in depth-first child order, which these tests
        // take as hour first and minute second.
        collectWheels(dialog(), wheels);
        // The item index is used as the value itself, so pickTime(8, 30) is expected to show
        // "08:30".
        wheels.get(0).setCurrentItem(hour);
        wheels.get(1).setCurrentItem(minute);
        // Confirming one picker closes it, so two calls in a row set the start time and then the
        // end time.
        tapLabel(dialog(), "确定");
    }

    /**
     * Recurses depth first through ViewGroups and stops at each WheelView, without looking inside
     * it.
     */
    private static void collectWheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The settings are reached through the 我的 tab's setting button and then the tvParkCar entry;
     * the list is ready once bind_lst has been served.
     */
    private BindCarSettingActivity moveCarSettings() {
        SettingActivity setting = open(R.id.btnSetting, SettingActivity.class);
        settle();
        setting.findViewById(R.id.tvParkCar).performClick();
        BindCarSettingActivity screen = follow(setting, BindCarSettingActivity.class);
        waitUntil("the bound cars", () -> backendSaw("api/move/bind_lst"));
        settle();
        return screen;
    }

    @Test
    public void scanningABoundCodeLetsTheOwnerBeContacted() {
        // Contact hours of 00:00–23:59 let the owner be reached at whatever time the test runs,
        // unlike the next test where no time is set.
        JsonObject sticker = backend.db.find("move_codes", "union_code", "100000001");
        sticker.addProperty("begin_time", "00:00");
        sticker.addProperty("end_time", "23:59");
        mineTab("13800000001");
        BindCarResultActivity result = follow(scan("100000001"), BindCarResultActivity.class);
        // The stored plate is shown with "·" after its first two characters.
        assertEquals("京A·12345", text(result.getWindow().getDecorView(), R.id.tvCarNo));

        result.findViewById(R.id.linLeftMessageContact).performClick();
        waitUntil("the notice", () -> backendSaw("api/move/notify"));
        JsonObject notice = backend.db.table("move_notices").get(0);
        // The notice goes from the scanning user (id 1) to the sticker's owner (id 2).
        assertEquals("2", notice.get("to_user_id").getAsString());
        assertEquals("1", notice.get("from_user_id").getAsString());

        result.findViewById(R.id.linRightPhoneContact).performClick();
        // A phone tap starts ACTION_DIAL with the owner's number, so the dialer opens and no call
        // is placed.
        Intent dial = started(result);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void ownerBindsAScannedCodeAndTheNextScanFindsItBound() {
        mineTab("13800000002");
        BindCarActivity bind = follow(scan("100000002"), BindCarActivity.class);
        // Reached from a scan of an unbound code, the button reads "绑定"; opened from the 我的 tab it
        // reads "扫码绑定".
        assertEquals("绑定", text(bind.getWindow().getDecorView(), R.id.superBtnScanCode));
        // Traced: "浙A12345", then "删除" removes the 5 and "6" is added, which gives "浙A12346",
        // stored without "·" and shown later as "浙A·12346".
        plate(bind, "浙", "A", "1", "2", "3", "4", "5", "删除", "6", "完成");
        type(bind, R.id.editTextPhoneNo, "13800000002");
        type(bind, R.id.editTextVerificationCode, smsCode(bind, bind.findViewById(R.id.superBtnVerifyCode), "13800000002", 7));
        bind.findViewById(R.id.superBtnScanCode).performClick();
        // Finishing the bind screen marks a successful bind; the check below confirms the stored
        // owner and plate.
        waitUntil("the binding", bind::isFinishing);
        assertEquals("绑定成功!", lastToast());
        JsonObject sticker = backend.db.find("move_codes", "union_code", "100000002");
        assertEquals(2, sticker.get("user_id").getAsInt());
        assertEquals("浙A12346", sticker.get("license_no").getAsString());

        BindCarResultActivity result = follow(scan("100000002"), BindCarResultActivity.class);
        assertEquals("浙A·12346", text(result.getWindow().getDecorView(), R.id.tvCarNo));
        // no contact time is set yet, so the owner cannot be called
        result.findViewById(R.id.linRightPhoneContact).performClick();
        // started returns null here, so the phone tap started nothing.
        assertNull(started(result));
    }

    @Test
    public void unverifiedUserScanningAFreeCodeIsAskedToVerify() {
        mineTab("13800000001");
        ScanParkActivity scanner = scan("100000002");
        // Nothing starts until the user answers the dialog.
        assertNull(started(scanner));
        tapLabel(dialog(), "去认证");
        assertTrue(scanner.isFinishing());
        Intent verify = started(scanner);
        assertEquals(VerifyDriverActivity.class.getName(), verify.getComponent().getClassName());
        // -1 is the fallback, so the check fails if the extra is missing; the expected value is 1.
        assertEquals(1, verify.getIntExtra(Contacts.INSTANCE.getPASSGER_VERIFY_STATUS(), -1));
        assertFalse(backendSaw("api/move/bind"));
        // The sticker keeps user_id 0 and no bind request was sent, so refusing to verify binds
        // nothing.
        assertEquals(0, backend.db.find("move_codes", "union_code", "100000002").get("user_id").getAsInt());
    }

    @Test
    public void otherCodesAreRefused() {
        mineTab("13800000002");
        // An ordinary web address that is not a move code.
        System.setProperty("qrcode.scan", "https://example.com/page");
        ScanParkActivity scanner = open(R.id.linScan, ScanParkActivity.class);
        settle();
        assertTrue(visibleTexts(dialog()).contains("二维码无法解析"));
        tapLabel(dialog(), "确定");
        assertTrue(scanner.isFinishing());
        // The payload is refused locally, so no code check reaches the backend.
        assertFalse(backendSaw("api/move/check_bind"));

        // a sticker that the server does not know
        scanner = scan("999999999");
        assertEquals("无效的挪车码", lastToast());
        assertTrue(scanner.isFinishing());
        assertNull(started(scanner));
    }

    @Test
    public void carBoundFromTheMineTabThroughAScan() {
        mineTab("13800000002");
        BindCarActivity bind = open(R.id.btnBindCar, BindCarActivity.class);
        assertEquals("扫码绑定", text(bind.getWindow().getDecorView(), R.id.superBtnScanCode));
        plate(bind, "苏", "E", "6", "6", "6", "6", "6");
        // The contact phone may differ from the user's own login number; this one is also the
        // number the SMS code goes to.
        type(bind, R.id.editTextPhoneNo, "13900000009");
        type(bind, R.id.editTextVerificationCode, smsCode(bind, bind.findViewById(R.id.superBtnVerifyCode), "13900000009", 7));
        // Here the button starts a scanner instead of binding, and the code that is then scanned
        // chooses the sticker.
        bind.findViewById(R.id.superBtnScanCode).performClick();
        // Set after the tap but before follow creates the scanner, so the scanner finds this code.
        System.setProperty("qrcode.scan", "move?union_code=100000003&source=3");
        ScanParkActivity scanner = follow(bind, ScanParkActivity.class);
        // The scanner binds the entered plate and phone to the scanned sticker and finishes.
        waitUntil("the binding", scanner::isFinishing);
        assertEquals("绑定成功!", lastToast());
        JsonObject sticker = backend.db.find("move_codes", "union_code", "100000003");
        assertEquals("苏E66666", sticker.get("license_no").getAsString());
        assertEquals("13900000009", sticker.get("connect_tel").getAsString());
    }

    @Test
    public void bindingChecksSendNothing() {
        mineTab("13800000002");
        BindCarActivity bind = open(R.id.btnBindCar, BindCarActivity.class);
        View button = bind.findViewById(R.id.superBtnScanCode);
        // The checks run in a fixed order: plate, then phone, then code, and each failing one
        // shows its own toast.
        button.performClick();
        assertEquals("请输入车牌号", lastToast());
        plate(bind, "浙", "A", "1", "2", "3", "4", "5");
        // Seven digits, too short for a mobile number.
        type(bind, R.id.editTextPhoneNo, "1380000");
        button.performClick();
        assertEquals("请输入正确的手机号", lastToast());
        // The SMS button applies the same phone check, so no code is asked for.
        bind.findViewById(R.id.superBtnVerifyCode).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        type(bind, R.id.editTextPhoneNo, "13800000002");
        button.performClick();
        assertEquals("请输入验证码", lastToast());
        assertNull(started(bind));
        settle();
        // None of the refused taps reached sendCode or bind.
        assertFalse(backendSaw("api/sendCode"));
        assertFalse(backendSaw("api/move/bind"));
    }

    @Test
    public void ownerSetsParkingTimeAndPhone() {
        // a second car with a short plate, shown as it is here and in the unbind list
        JsonObject second = backend.db.find("move_codes", "union_code", "100000002");
        // Gives user 2 a second sticker with a short plate.
        second.addProperty("user_id", 2);
        second.addProperty("license_no", "浙A123");
        mineTab("13800000002");
        BindCarSettingActivity settings = moveCarSettings();
        RecyclerView list = settings.findViewById(R.id.recyclerViewBindCarList);
        View car = row(list, 0);
        assertEquals("京A·12345", text(car, R.id.tvCarNum));
        // Comes from the first sticker's stored begin and end times.
        assertEquals("07:00-23:00", text(car, R.id.tvParkTime));
        // The short plate is shown as stored, without the "·" that "京A·12345" gets.
        assertEquals("浙A123", text(row(list, 1), R.id.tvCarNum));

        car.findViewById(R.id.tvParkTime).performClick();
        // The start time is picked first and the end time second; the set_time request follows the
        // second confirm.
        pickTime(8, 30);
        pickTime(18, 0);
        waitUntil("the parking time", () -> backendSaw("api/move/set_time"));
        settle();
        assertEquals("设置时间成功!", lastToast());
        // The same row view is refreshed in place, so car still holds the new times.
        assertEquals("08:30-18:00", text(car, R.id.tvParkTime));
        JsonObject sticker = backend.db.find("move_codes", "union_code", "100000001");
        assertEquals("08:30", sticker.get("begin_time").getAsString());
        assertEquals("18:00", sticker.get("end_time").getAsString());

        car.findViewById(R.id.tvPhoneNoBind).performClick();
        View phoneDialog = dialog();
        ((EditText) phoneDialog.findViewById(R.id.editTextConnectPhone)).setText("13900000009");
        // The phone dialog has its own code button, and the code asked for is type 8.
        String code = smsCode(settings, phoneDialog.findViewById(R.id.superGetCodeDialog), "13900000009", 8);
        ((EditText) phoneDialog.findViewById(R.id.editTextCode)).setText(code);
        phoneDialog.findViewById(R.id.superBtnComplete).performClick();
        waitUntil("the new phone", () -> backendSaw("api/move/modify_bind"));
        settle();
        assertEquals("修改电话成功!", lastToast());
        // sticker is the stored backend row, so it shows the change without being looked up again.
        assertEquals("13900000009", sticker.get("connect_tel").getAsString());
        // The row is fetched again because the list was refreshed after the change.
        assertEquals("13900000009", text(row(list, 0), R.id.tvPhoneNoBind));

        settle();
        settings.findViewById(R.id.linTopRight).performClick();
        RecyclerView unbind = follow(settings, UnBindCarSettingActivity.class).findViewById(R.id.recyclerViewUnBindCarList);
        // The short plate keeps its row position and plain form in the unbind list too.
        assertEquals("浙A123", text(row(unbind, 1), R.id.tvUnBindCarNum));
    }

    @Test
    public void phoneChangeChecksSendNothingAndAWrongCodeFails() {
        mineTab("13800000002");
        BindCarSettingActivity settings = moveCarSettings();
        row(settings.findViewById(R.id.recyclerViewBindCarList), 0).findViewById(R.id.tvPhoneNoBind).performClick();
        View phoneDialog = dialog();
        EditText phone = phoneDialog.findViewById(R.id.editTextConnectPhone);
        // Too short, so the dialog refuses it with a toast.
        phone.setText("139");
        phoneDialog.findViewById(R.id.superBtnComplete).performClick();
        assertEquals("请输入正确的手机号！", lastToast());
        phone.setText("13900000009");
        phoneDialog.findViewById(R.id.superBtnComplete).performClick();
        // With a valid phone but no code, the next check refuses it.
        assertEquals("请输入验证码！", lastToast());
        settle();
        // Neither local refusal sent modify_bind.
        assertFalse(backendSaw("api/move/modify_bind"));

        ((EditText) phoneDialog.findViewById(R.id.editTextCode)).setText("000000");
        phoneDialog.findViewById(R.id.superBtnComplete).performClick();
        waitUntil("the refusal", () -> backendSaw("api/move/modify_bind"));
        settle();
        assertEquals("修改电话失败！", lastToast());
        // The refused change leaves the stored contact phone as it was.
        assertEquals("13800000002", backend.db.find("move_codes", "union_code", "100000001").get("connect_tel").getAsString());
    }

    @Test
    public void ownerUnbindsACar() {
        mineTab("13800000002");
        BindCarSettingActivity settings = moveCarSettings();
        settle();
        settings.findViewById(R.id.linTopRight).performClick();
        UnBindCarSettingActivity unbind = follow(settings, UnBindCarSettingActivity.class);
        RecyclerView list = unbind.findViewById(R.id.recyclerViewUnBindCarList);
        assertEquals("京A·12345", text(row(list, 0), R.id.tvUnBindCarNum));
        row(list, 0).findViewById(R.id.ivUnBindCarDelete).performClick();
        // The dialog's confirm is needed; the delete icon alone sends nothing.
        tapLabel(dialog(), "确定");
        waitUntil("the unbinding", () -> backendSaw("api/move/un_bind"));
        settle();
        // User 2 has one bound sticker, so the list is empty after the unbind.
        assertEquals(0, list.getAdapter().getItemCount());
        JsonObject sticker = backend.db.find("move_codes", "union_code", "100000001");
        assertEquals(0, sticker.get("user_id").getAsInt());
        // Unbinding sets the sticker's user_id back to 0 and clears its plate.
        assertEquals("", sticker.get("license_no").getAsString());
        // No sticker is left with user 2 as its owner.
        assertTrue(backend.db.where("move_codes", "user_id", "2").isEmpty());
    }
}
