package com.rendalix.car.home;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;

import org.robolectric.RuntimeEnvironment;

/** Ways into the 顺风车 tab shared by the carpool tests. */
abstract class CarpoolTestBase extends AppTestBase {

    /**
     * Logs in (password 123456) with location allowed and waits for the home tab's first requests;
     * a user signed in before is signed out first, as the settings screen's log-out does.
     */
    static MainActivity home(String phone) {
        settle(); // answers still on their way belong to the last user
        com.wellafen.love.utils.SPUtils.Companion.clear("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.LOCATION);
        int mark = backend.served.size();
        MainActivity main = logIn(phone, "123456");
        waitUntil("the home tab's requests", () -> sawSince(mark, "api/myRoute") && sawSince(mark, "api/newMsg"));
        settle();
        return main;
    }

    /** Whether the backend has answered a request to the path after the first `mark` requests. */
    static boolean sawSince(int mark, String path) {
        synchronized (backend.served) {
            return backend.served.subList(mark, backend.served.size()).contains(path);
        }
    }

    static HomeFragment homeOf(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    static View homeView(MainActivity main, int id) {
        return homeOf(main).getView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the visible view under root whose text is exactly the given one (or its clickable parent). */
    static void tap(View root, String label) {
        View v = withText(root, label);
        if (v == null) {
            throw new AssertionError("no \"" + label + "\" in " + visibleTexts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Clicks a view the way a user does: not within 400 ms of the last tap, which the app drops as a double tap. */
    static void click(View v) {
        settle();
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a tall screen, so that each of its rows exists, and gives their texts. */
    static java.util.List<String> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return visibleTexts(list);
    }

    /** For each row of a laid-out list that has the checkbox: "shown" or "hidden", and " ticked" when it is ticked. */
    static java.util.List<String> checkBoxes(View list, int id) {
        rows(list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            android.widget.CheckBox box = ((ViewGroup) list).getChildAt(i).findViewById(id);
            if (box != null) {
                out.add((box.getVisibility() == View.VISIBLE ? "shown" : "hidden") + (box.isChecked() ? " ticked" : ""));
            }
        }
        return out;
    }

    /** Taps the screen's floating rescue button (a touch down and up on the same spot). */
    static void tapFloating(android.app.Activity a) {
        settle(); // taps closer than 400 ms apart count as one
        View button = a.getWindow().getDecorView().findViewById(R.id.floatingCall);
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** How many pages a Banner holds. */
    static int pages(View banner) {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }
}
