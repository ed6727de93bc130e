package com.rendalix.car;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rendalix.car.ads.FirstPageAdsActivity;
import com.rendalix.car.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire runs it only when named): the backend
 * stand-in on localhost, the manifest's launcher activity under Robolectric, the activities it
 * starts followed to MainActivity (the privacy policy accepted as a first-time user would), then
 * the landing screen's visible texts printed and target/start.png written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("started " + launcher.getComponent().getClassName());
        FirstPageAdsActivity ads = follow(splash, FirstPageAdsActivity.class);
        System.out.println("then " + ads.getClass().getName());
        waitUntil("the splash ad", ads::getHasDataSuccess);
        advance(4000);
        MainActivity main = follow(ads, MainActivity.class);
        System.out.println("then " + main.getClass().getName());
        waitUntil("the privacy dialog", () -> main.getSupportFragmentManager().findFragmentByTag("DialogPrivacy") != null);
        main.getSupportFragmentManager().findFragmentByTag("DialogPrivacy").getView()
                .findViewById(R.id.viewAgree).performClick();
        settle();
        settle();
        View root = main.getWindow().getDecorView();
        System.out.println("landing screen " + main.getClass().getSimpleName() + ", visible texts:");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
