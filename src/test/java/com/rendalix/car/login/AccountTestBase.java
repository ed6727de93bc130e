package com.rendalix.car.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.mine.MineFragment;
import com.wellafen.love.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the account tests share: taps, typing, dialogs, the 我的 tab and the sent SMS codes. */
abstract class AccountTestBase extends AppTestBase {

    static Object sp(String key, Object fallback) {
        return SPUtils.Companion.get(RuntimeEnvironment.getApplication(), key, fallback);
    }

    /** A tap after the app's 400 ms guard against double taps has passed. */
    static void tap(View v) {
        try {
            Thread.sleep(420);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The newest SMS code of the type that the backend sent to the phone. */
    static String sentCode(String mobile, int type) {
        List<JsonObject> sent = backend.db.where("sms_codes", "mobile", mobile);
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).get("type").getAsInt() == type) {
                return sent.get(i).get("code").getAsString();
            }
        }
        throw new AssertionError("no code of type " + type + " sent to " + mobile);
    }

    /** MainActivity on its 我的 tab. */
    static MineFragment mineTab(MainActivity main) {
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.mainTabLayout)).setCurrentTab(2);
        settle();
        return (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
    }

    /** The started activity, created as the system would, for jobs that send back a result. */
    static <T extends Activity> Intent started(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        Robolectric.buildActivity(expected, next).setup();
        return next;
    }

    /** Takes a photo with the camera stand-in that the activity started and hands it back. */
    static void takePhoto(Activity from) {
        Intent camera = started(from, com.example.orclibrary.CameraActivity.class);
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    /** Logs in, then opens the 我的 tab's settings. */
    static com.rendalix.car.mine.SettingActivity settingsOf(String phone) {
        MainActivity main = logIn(phone, "123456");
        tap(mineTab(main).getView().findViewById(R.id.btnSetting));
        return follow(main, com.rendalix.car.mine.SettingActivity.class);
    }
}
