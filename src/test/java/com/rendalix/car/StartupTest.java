/*
 * Each test drives the app under Robolectric, starting either from the launcher intent or from a
 * fresh MainActivity, against the backend that AppTestBase resets before every test. launch
 * follows SplashActivity to FirstPageAdsActivity and waits for the ad data, and shows checks for
 * an added fragment by tag in the support manager. Privacy consent lives in SPUtils under
 * HAS_SHOW_PRIVACY, so tests that expect the dialog rely on it being unset, and the update test
 * sets it first. Edits to the backend's ads and versions rows are made before building the
 * activity that requests them.
 */
package com.rendalix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendalix.car.ads.FirstPageAdsActivity;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.home.HomeFragment;
import com.rendalix.car.login.SplashActivity;
import com.wellafen.love.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1-A4: splash, ad, privacy consent, the three tabs, the update prompt, the ad's web page. */
public class StartupTest extends AppTestBase {
    /**
     * These are the tab labels in screen order; visibleTexts returns texts in layout order, so
     * equals checks both the names and their order.
     */
    private static final java.util.List<String> TABS = java.util.Arrays.asList("顺风车", "益讯", "我的");

    private static FirstPageAdsActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rendalix.car");
        // Fails early if the manifest's launcher is no longer SplashActivity, before any activity
        // is built.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        FirstPageAdsActivity ads = follow(splash, FirstPageAdsActivity.class);
        // Returns only once getHasDataSuccess is true, so callers advance the clock after the ad
        // data has arrived.
        waitUntil("the splash ad", ads::getHasDataSuccess);
        return ads;
    }

    private static boolean shows(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag match alone does not count; the fragment must also be added to the activity.
        return f != null && f.isAdded();
    }

    @Test
    public void launcherShowsAdThenTabsAfterPrivacyConsent() {
        FirstPageAdsActivity ads = launch();
        // The ad screen stores the URL of the image it showed, so the seed splash image path must
        // appear in it.
        assertTrue(SPUtils.Companion.get(ads, "sp_key_last_img_url", "").toString().contains("img/splash-"));
        advance(4000); // the countdown runs out
        MainActivity main = follow(ads, MainActivity.class);
        waitUntil("the privacy dialog", () -> shows(main, "DialogPrivacy"));
        main.getSupportFragmentManager().findFragmentByTag("DialogPrivacy").getView()
                .findViewById(R.id.viewAgree).performClick();
        // The tabs may appear only after the consent click has been handled, so this waits rather
        // than checking once.
        waitUntil("the tabs", () -> visibleTexts(main.findViewById(R.id.mainTabLayout)).equals(TABS));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
        assertEquals(true, SPUtils.Companion.get(main, Contacts.INSTANCE.getHAS_SHOW_PRIVACY(), false));

        // a later start shows the tabs at once
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent flag is already stored, so one idle pass is enough to show that no privacy
        // dialog comes up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shows(again, "DialogPrivacy"));
        assertEquals(TABS, visibleTexts(again.findViewById(R.id.mainTabLayout)));
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the privacy dialog", () -> shows(main, "DialogPrivacy"));
        main.getSupportFragmentManager().findFragmentByTag("DialogPrivacy").getView()
                .findViewById(R.id.viewNotAgree).performClick();
        // Idling runs the click's queued work, so finish has been called before isFinishing is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Refusing must leave the flag false, so the next start asks again, as the second half of
        // this test shows.
        assertEquals(false, SPUtils.Companion.get(main, Contacts.INSTANCE.getHAS_SHOW_PRIVACY(), false));

        // the back key closes the dialog without consent too
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the privacy dialog", () -> shows(again, "DialogPrivacy"));
        ((android.support.v4.app.DialogFragment) again.getSupportFragmentManager().findFragmentByTag("DialogPrivacy"))
                .getDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(false, SPUtils.Companion.get(again, Contacts.INSTANCE.getHAS_SHOW_PRIVACY(), false));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        // Consent is stored first so that the privacy dialog does not stand in front of the
        // version check.
        SPUtils.Companion.put(RuntimeEnvironment.getApplication(), Contacts.INSTANCE.getHAS_SHOW_PRIVACY(), true);
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the version check", () -> backendSaw("api/version"));
        // settle lets the version answer be handled before asserting that the seed version brings
        // no update dialog.
        settle();
        // The update dialog lives in the framework fragment manager, not the support one that
        // shows uses.
        assertNull(same.getFragmentManager().findFragmentByTag("update"));

        // A copy of seed row id 1 keeps that row's other fields, such as is_required, and gets
        // version 1.2.0. The test treats 1.2.0 as newer than the app's version.
        JsonObject newer = backend.db.find("versions", "id", "1").deepCopy();
        newer.addProperty("version", "1.2.0");
        newer.addProperty("description", "修复了已知问题");
        backend.db.insert("versions", newer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update dialog", () -> main.getFragmentManager().findFragmentByTag("update") != null);
        assertTrue(visibleTexts(main.getFragmentManager().findFragmentByTag("update").getView()).contains("修复了已知问题"));
        // is_required 1: the update cannot be put off
        assertFalse(((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("update")).isCancelable());
    }

    @Test
    public void emptyAdListStillCountsDownAfterATap() {
        // The ad at position 2 gets an empty image list, so tapping the ad screen has no ad to
        // open.
        backend.db.find("ads", "position", "2").add("img", new JsonArray());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rendalix.car");
        FirstPageAdsActivity ads = follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get(),
                FirstPageAdsActivity.class);
        // Waits for the request itself to be answered instead of the ad screen's data flag.
        waitUntil("the splash ad", () -> backendSaw("api/ad_indexTop"));
        settle();
        ads.findViewById(R.id.firstPageAd).performClick(); // no ad to open
        // The countdown still runs after the tap, and the next activity started must be
        // MainActivity.
        advance(4000);
        follow(ads, MainActivity.class);
        assertTrue(ads.isFinishing());
    }

    @Test
    public void typeOneAdOpensItsPageAndBackGoesHome() {
        JsonObject splashAd = backend.db.find("ads", "position", "2");
        JsonArray onlyLink = new JsonArray();
        onlyLink.add(splashAd.getAsJsonArray("img").get(0));
        // Only the seed splash ad's first image entry is kept, so the tap opens that entry.
        splashAd.add("img", onlyLink);
        FirstPageAdsActivity ads = launch();
        ads.findViewById(R.id.firstPageAd).performClick();
        WebActivity web = follow(ads, WebActivity.class);
        // Only the end of getMUrl is compared with the entry's img value, so any prefix before it
        // is allowed.
        assertTrue(web.getMUrl().endsWith(onlyLink.get(0).getAsJsonObject().get("img").getAsString()));
        web.onBackPressed();
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back from the web page starts MainActivity with index 0, the first tab, rather than just
        // finishing.
        assertEquals(0, home.getIntExtra("index", -1));
    }
}
