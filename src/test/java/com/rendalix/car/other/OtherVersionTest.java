/*
 * Robolectric tests for screens outside the tab flows: the root splash's config and update
 * handling, the QR code screen, the login privacy dialog, and the car brand, type and colour
 * pickers. They also cover the root real-name and car-owner screens, the forgotten-password
 * screen, and a few screens that are only checked to start. Photo flows run through cameraReady,
 * which grants permissions and resets the FileProvider. shoot then taps a slot, writes a JPEG to
 * the camera intent's output URI and returns RESULT_OK, and takePhoto also waits until the backend
 * stores the URL. Results between screens are handed back with receiveResult, using the intents
 * recorded when each screen started the next.
 */
package com.rendalix.car.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rendalix.car.AppTestBase;
import com.rendalix.car.CarBrandActivity;
import com.rendalix.car.CarColorActivity;
import com.rendalix.car.CarTypeActivity;
import com.rendalix.car.CertOwnerActivity;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.RealNameActivity;
import com.rendalix.car.SplashActivity;
import com.rendalix.car.home.CrossCityRouteActivity;
import com.rendalix.car.login.DialogPrivacy;
import com.rendalix.car.login.ForgetPwdActivity;
import com.rendalix.car.mine.SettingNickNameActivity;
import com.rendalix.car.public_welfare.OrganizationActivity;
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.CreateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The other versions' screens: the root splash's version check, the QR test screen, the login package's privacy dialog, the car pickers, the forgotten-password screen, the screens without a job. */
public class OtherVersionTest extends AppTestBase {
    @Test
    public void rootSplashUnpacksTheNewestBundleThenOpensMain() {
        MainActivity.mMainActivity = null; // earlier tests' home screens are never destroyed
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the test clock on 1000 ms before polling for the next started activity.
        advance(1000);
        waitUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // When the started intent has no component, its toString becomes the compared value, so a
        // failure shows what was started.
        assertEquals(MainActivity.class.getName(), next.getComponent() == null ? next.toString() : next.getComponent().getClassName());
        assertTrue(backendSaw("app/config"));
        // The version saved as versionName in the SP preferences must equal the first h5_bundles
        // row; list returns null when the zipFiles directory is missing, which the check below
        // also fails.
        String bundle = backend.db.table("h5_bundles").get(0).get("version").getAsString();
        assertEquals(bundle, splash.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("versionName", ""));
        String[] unpacked = new File(splash.getFilesDir(), "zipFiles").list();
        assertTrue(unpacked != null && unpacked.length > 0);
    }

    @Test
    public void rootSplashShowsTheUpdateDialogForAForcedVersion() throws Exception {
        cameraReady();
        // A copy of version 1 raised to 9.0.0, with a description the dialog must show and a link
        // to a zip file; cameraReady runs first for its permissions and storage setup.
        JsonObject forced = backend.db.find("versions", "id", "1").deepCopy();
        forced.addProperty("version", "9.0.0");
        forced.addProperty("description", "请更新到最新版本");
        forced.addProperty("lnk", "app/files/debug.zip");
        backend.db.insert("versions", forced);
        MainActivity.mMainActivity = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(1000);
        waitUntil("the update dialog", () -> dialog() != null && visibleTexts(dialog()).contains("请更新到最新版本"));
        assertTrue(visibleTexts(dialog()).contains("版本更新"));

        // the download, then the unknown-sources setting, allowed there, and back to the install
        withText(dialog(), "更新").performClick();
        // The download finishes before the install step, which asks for the unknown-sources
        // permission.
        waitUntil("the install permission prompt", () -> dialog() != null && visibleTexts(dialog()).contains("安装应用需要打开未知来源权限，请去设置中开启权限"));
        withText(dialog(), "开启").performClick();
        settle();
        Intent setting = started(splash);
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        // Allows package installs, then hands back the settings result so the splash goes on to
        // the install.
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(splash).receiveResult(setting, Activity.RESULT_OK, null);
        settle();
        assertEquals("更新失败！安装包校验失败", lastToast()); // the downloaded file is no signed package
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrTestScreenDrawsTheCodeOfItsText() throws Exception {
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        create.findViewById(R.id.btnCreate1).performClick();
        ImageView result = create.findViewById(R.id.resultImage);
        waitUntil("the code", () -> result.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // All pixels go into an ARGB array for ZXing's RGBLuminanceSource; PURE_BARCODE tells the
        // reader that the image holds only the code.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("bingoogolapple", new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void loginPackagesPrivacyDialogShowsTheTextAndReportsTheChoice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog gets HTML, and the shown text must contain its body.
        DialogPrivacy dialog = DialogPrivacy.Companion.newInstance("<p>隐私条款正文</p>");
        List<Object> choices = new ArrayList<>();
        // Every choice the dialog reports is collected in order.
        dialog.setOnDismiss(choices::add);
        dialog.show(host.getSupportFragmentManager(), "privacy");
        settle();
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tvContent)).getText().toString().contains("隐私条款正文"));
        dialog.getView().findViewById(R.id.viewNotAgree).performClick();
        settle();
        // Tapping not-agree reports 取消 once.
        assertEquals(Collections.singletonList("取消"), choices);

        DialogPrivacy again = DialogPrivacy.Companion.newInstance("<p>隐私条款正文</p>");
        again.setOnDismiss(choices::add);
        again.show(host.getSupportFragmentManager(), "privacy");
        settle();
        again.getDialog().onBackPressed(); // closed without a choice
        settle();
        // Closing with back also reports 取消, so the list grows to two entries.
        assertEquals(java.util.Arrays.asList("取消", "取消"), choices);
    }

    @Test
    public void carPickersHandBackBrandTypeAndColour() {
        CarBrandActivity brand = Robolectric.buildActivity(CarBrandActivity.class).setup().get();
        advance(100);
        ListView brands = brand.findViewById(R.id.car_brand_list);
        ((ViewGroup) brands.getAdapter().getView(0, null, brands)).getChildAt(1).performClick();
        // The intent is kept before follow, so the type screen's result can later be handed back
        // to the brand screen.
        Intent toType = shadowOf(brand).peekNextStartedActivityForResult().intent;
        CarTypeActivity type = follow(brand, CarTypeActivity.class);
        ListView types = type.findViewById(R.id.car_type_list);
        // The type is chosen at position 1 and the colour at position 2; each picker finishes
        // after its choice.
        types.performItemClick(null, 1, 1);
        Intent toColour = shadowOf(type).peekNextStartedActivityForResult().intent;
        CarColorActivity colour = follow(type, CarColorActivity.class);
        ListView colours = colour.findViewById(R.id.car_color_list);
        colours.performItemClick(null, 2, 2);
        assertTrue(colour.isFinishing());
        // Results go back by hand from colour to type and from type to brand; the brand screen's
        // own result joins brand, type and colour with spaces.
        shadowOf(type).receiveResult(toColour, Activity.RESULT_OK, shadowOf(colour).getResultIntent());
        assertTrue(type.isFinishing());
        shadowOf(brand).receiveResult(toType, Activity.RESULT_OK, shadowOf(type).getResultIntent());
        assertEquals("奥迪 A6L  黑色", shadowOf(brand).getResultIntent().getStringExtra(CarBrandActivity.KEY_CAR_BRAND));
    }

    @Test
    public void rootRealNameUploadsBothIdPhotosAndIsApproved() throws Exception {
        cameraReady();
        logIn("13800000003", "123456");
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // Both ID photos must be stored as URLs in user 3's auths row before the residence is
        // picked.
        takePhoto(realName, R.id.id_card_face, "idcardfront_url");
        takePhoto(realName, R.id.id_card_r, "idcardback_url");
        View content = realName.findViewById(android.R.id.content);
        waitUntil("the residence picker", () -> { // the city list is read on a background thread first
            realName.findViewById(R.id.residence).performClick();
            return withText(content, "常驻地选择") != null;
        });
        // Confirming the picker's first entries gives the joined province, city and district.
        withText(content, "确定").performClick();
        assertEquals("北京市北京市东城区", ((TextView) realName.findViewById(R.id.residence)).getText().toString());
        realName.findViewById(R.id.com_btn).performClick();
        waitUntil("the approval", realName::isFinishing);
        assertEquals("实名认证已通过", lastToast());
        // Approval stores status 1 in user 3's passengers row.
        assertEquals(1, backend.db.find("passengers", "user_id", "3").get("status").getAsInt());
    }

    @Test
    public void rootCertOwnerSendsTheFourPhotosAndTheBrand() throws Exception {
        cameraReady();
        logIn("13800000003", "123456");
        CertOwnerActivity owner = Robolectric.buildActivity(CertOwnerActivity.class).setup().get();
        // Submitting with no photos shows the refusal toast, and the approval wait below still
        // needs a later submit.
        owner.findViewById(R.id.com_btn).performClick();
        waitUntil("the refusal", () -> "请上传身份证正面照".equals(lastToast()));
        takePhoto(owner, R.id.id_card_face, "idcardfront_url");
        takePhoto(owner, R.id.id_card_r, "idcardback_url");
        takePhoto(owner, R.id.driving_licence, "driver_license_url");
        takePhoto(owner, R.id.driving_permit, "travel_license_url");
        owner.findViewById(R.id.car_brand).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is kept here for
        // receiveResult.
        Intent pick = shadowOf(owner).getNextStartedActivity();
        assertEquals(CarBrandActivity.class.getName(), pick.getComponent().getClassName());
        // Returns a brand string the way the picker does, and the screen must show it in the
        // car_brand view.
        shadowOf(owner).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CarBrandActivity.KEY_CAR_BRAND, "奥迪 A6L  黑色"));
        TextView brand = owner.findViewById(R.id.car_brand);
        waitUntil("the brand", () -> brand.getText().toString().equals("奥迪 A6L  黑色"));
        owner.findViewById(R.id.com_btn).performClick();
        waitUntil("the approval", owner::isFinishing);
        assertEquals("车主认证已通过", lastToast());
        assertEquals("奥迪 A6L  黑色", backend.db.find("drivers", "user_id", "3").get("car_brand").getAsString());
    }

    @Test
    public void rootCertOwnerCountsOnlyPhotosTheServerTook() throws Exception {
        cameraReady();
        logIn("13800000003", "123456");
        CertOwnerActivity owner = Robolectric.buildActivity(CertOwnerActivity.class).setup().get();
        // Changing user 3's token after login makes the next upload fail as logged out; the later
        // submit must still ask for the front ID photo, so the refused photo was not counted.
        backend.db.find("users", "id", "3").addProperty("token", "signed-in-elsewhere");
        shoot(owner, R.id.id_card_face);
        waitUntil("the refused upload", () -> "登录已失效，请重新登录".equals(lastToast()));
        owner.findViewById(R.id.com_btn).performClick();
        waitUntil("the refusal", () -> "请上传身份证正面照".equals(lastToast()));
    }

    /** Camera and storage allowed, storage mounted, and the camera's FileProvider on this test's storage. */
    private static void cameraReady() throws Exception {
        // Grants camera and read-storage permissions and marks external storage as mounted.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The FileProvider keeps, in a static cache, the storage roots of the sandbox's first test; each test has its own.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is opened by reflection and cleared; a new FileProvider built
        // with the manifest provider's meta-data then serves this test's roots.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new android.content.ComponentName(app, FileProvider.class), android.content.pm.PackageManager.GET_META_DATA));
    }

    /** Taps the photo slot, takes a photo with the popup's camera button and waits until the backend keeps it as the field. */
    private static void takePhoto(Activity screen, int slot, String field) throws Exception {
        // Polls user 3's auths row until the field holds an http URL; the row is looked up by user
        // id 3 only, so it fits only tests whose user has that id.
        shoot(screen, slot);
        waitUntil("the upload", () -> {
            com.google.gson.JsonObject auth = backend.db.find("auths", "user_id", "3");
            return auth != null && auth.get(field).getAsString().startsWith("http");
        });
    }

    /** Taps the photo slot and takes a photo with the popup's camera button. */
    private static void shoot(Activity screen, int slot) throws Exception {
        screen.findViewById(slot).performClick();
        // The slot opens a popup, and its camera button starts the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        Intent camera = started(screen);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 40 by 30 single-colour bitmap is written as JPEG at quality 90 to the URI the capture
        // intent named as EXTRA_OUTPUT, as a camera app would.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty intent: the screen has to read the photo from the output URI,
        // not from the result data.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.forget_pwd_input_phone)).setText("13800000001");
        settle();
        forget.findViewById(R.id.forget_pwd_auth_code).performClick();
        // The code button turning disabled marks the code as sent; the toast is checked after
        // that.
        waitUntil("the code", () -> !forget.findViewById(R.id.forget_pwd_auth_code).isEnabled());
        assertEquals("验证码已发送", lastToast());
        // The newest code for the number is the last row; it is typed in with the new password,
        // entered twice.
        List<JsonObject> codes = backend.db.where("sms_codes", "mobile", "13800000001");
        ((EditText) forget.findViewById(R.id.forget_pwd_input_auth_code)).setText(codes.get(codes.size() - 1).get("code").getAsString());
        ((EditText) forget.findViewById(R.id.forget_pwd_input_pwd)).setText("forgot1");
        ((EditText) forget.findViewById(R.id.forget_pwd_input_again)).setText("forgot1");
        settle();
        forget.findViewById(R.id.forget_pwd_submit).performClick();
        waitUntil("the new password", forget::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // Logging in with forgot1 shows the backend stored the new password.
        logIn("13800000001", "forgot1");
    }

    @Test
    public void screensWithoutAJobStart() {
        for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(
                CrossCityRouteActivity.class, SettingNickNameActivity.class, OrganizationActivity.class)) {
            // Each screen must be up and not finishing after setup; the simple class name labels a
            // failure.
            assertTrue(c.getSimpleName(), !Robolectric.buildActivity(c).setup().get().isFinishing());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.rendalix.car.CarSelectPopupWindow popup = new com.rendalix.car.CarSelectPopupWindow(host);
        // The car select popup is shown at the bottom of a plain Activity's window.
        popup.showAtLocation(host.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        assertTrue(popup.isShowing());
    }
}
