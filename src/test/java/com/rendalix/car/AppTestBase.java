package com.rendalix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the backend stand-in on 127.0.0.1 (started once per Robolectric sandbox, its
 * data reset before each test), the app pointed at it through api.base.url, and ways to wait for the app's requests and
 * to follow the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    static BackendServer backend() {
        if (backend == null) {
            // R.string.host (the root Java screens) names port 8089; the tests run in one Robolectric
            // sandbox (see pom.xml), and another sandbox would get its own server on a free port.
            try {
                backend = new BackendServer().start(Integer.getInteger("backend.port", 8089));
            } catch (java.net.BindException e) {
                try {
                    backend = new BackendServer().start(0);
                } catch (Exception e2) {
                    throw new IllegalStateException(e2);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", backend.url());
        }
        return backend;
    }

    @Before
    public void resetBackend() {
        backend().reset();
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Marks the privacy policy as accepted, as after the first start. */
    protected static void acceptedPrivacy() {
        com.wellafen.love.utils.SPUtils.Companion.put(org.robolectric.RuntimeEnvironment.getApplication(),
                com.rendalix.car.common.Contacts.INSTANCE.getHAS_SHOW_PRIVACY(), true);
    }

    /**
     * Logs in through the app's login screen with a stored phone and password (seed users have
     * password 123456) and returns the MainActivity it opens.
     */
    protected static MainActivity logIn(String phone, String password) {
        acceptedPrivacy();
        com.rendalix.car.login.LoginActivity login =
                Robolectric.buildActivity(com.rendalix.car.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.loginMobileInput)).setText(phone);
        ((android.widget.CompoundButton) login.findViewById(R.id.radioButton)).setChecked(true);
        settle(); // the app drops a tap that comes within 400 ms of the last one (SingleClickUtils)
        login.findViewById(R.id.mobileNext).performClick();
        waitUntil("the phone check", () -> backendSaw("api/check"));
        settle();
        ((android.widget.EditText) login.findViewById(R.id.login_input_pwd)).setText(password);
        login.findViewById(R.id.pwdLogin).performClick();
        waitUntil("the login", login::isFinishing);
        return follow(login, MainActivity.class);
    }

    /** Whether the backend has answered a request to the path (e.g. "api/version"). */
    protected static boolean backendSaw(String path) {
        return backend().served.contains(path);
    }

    /** The app's requests that have been sent and not yet answered. */
    protected static int requestsOnTheirWay() {
        try {
            java.lang.reflect.Field client = com.rendalix.car.common.api.Api.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.get(null)).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a short while, so that answers already sent are handled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, e.g. through a countdown. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity that the given one started, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next.getComponent());
        }
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The next activity that the given one started, past the system's permission requests; null when there is none. */
    protected static Intent started(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** The content of the dialog shown last, or null when none is showing. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** The visible view under root that shows exactly the text, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
