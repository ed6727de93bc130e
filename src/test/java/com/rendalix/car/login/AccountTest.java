/*
 * Drives the signed-in account screens of the app under Robolectric, from the 我的 tab's account
 * security page and the settings page. Each test logs in with logIn, reaches a screen by tapping
 * through MainActivity, and picks up each newly started activity with follow. Every tap goes
 * through the shared tap helper, which waits past the app's 400 ms double-tap guard and then
 * settles. Requests are awaited with waitUntil on backendSaw, then settled so that their answers
 * are handled. Results are checked against the backend's db rows, the app's stored preferences
 * read through sp, the last toast and the next started intent.
 */
package com.rendalix.car.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.mine.AboutUsActivity;
import com.rendalix.car.mine.AccountSecurityActivity;
import com.rendalix.car.mine.SettingActivity;

import org.junit.Test;

/** Jobs B6-B12: the signed-in account's password, avatar, nickname, logout, forced re-login, agreements, about us and the service line. */
public class AccountTest extends AccountTestBase {

    /**
     * Tapping the avatar on the 我的 tab starts AccountSecurityActivity, and follow returns that
     * started screen.
     */
    private static AccountSecurityActivity accountSecurity(MainActivity main) {
        tap(mineTab(main).getView().findViewById(R.id.mineUserAvator));
        return follow(main, AccountSecurityActivity.class);
    }

    /**
     * The id must name a TextView, or a subclass such as EditText, in a's layout; any other view
     * type fails the cast.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        // Opens the reset screen once only to check that its back arrow closes it, then opens it
        // again for the actual change.
        AccountSecurityActivity security = accountSecurity(logIn("13800000001", "123456"));
        tap(security.findViewById(R.id.textChangePwd));
        ResetPwdActivity left = follow(security, ResetPwdActivity.class);
        tap(left.findViewById(R.id.toolbar_left)); // the back arrow closes the screen
        assertTrue(left.isFinishing());
        // Clearing the served paths makes the wait below match only the code request of the second
        // reset screen, not one left over from the first.
        backend.served.clear();
        tap(security.findViewById(R.id.textChangePwd));
        ResetPwdActivity reset = follow(security, ResetPwdActivity.class);
        waitUntil("the code", () -> backendSaw("api/sendCode"));
        settle();
        // Takes the newest type-2 code sent to this phone; typing it is what reveals the
        // new-password layout asserted next.
        type(reset, R.id.auth_code_input, sentCode("13800000001", 2));
        assertTrue(shown(reset, R.id.pwdLoginLayout));
        type(reset, R.id.reset_input_pwd, "changed1");
        tap(reset.findViewById(R.id.resetPwdSubmit));
        waitUntil("the change", reset::isFinishing);

        // Clears the served paths so that logIn's own waits only see new requests, and sleeps past
        // the double-tap guard, as tap does.
        backend.served.clear();
        Thread.sleep(420);
        logIn("13800000001", "changed1");
        // Only the new password is used here, so the login flag being set shows that the change
        // reached the backend.
        assertEquals(true, sp(Contacts.INSTANCE.getSP_IS_LOGIN(), false));
    }

    @Test
    public void avatarIsChanged() {
        AccountSecurityActivity security = accountSecurity(logIn("13800000001", "123456"));
        tap(security.findViewById(R.id.consUpdateUserAvator));
        // takePhoto answers the camera screen with RESULT_OK, and that answer starts the upload
        // awaited below.
        takePhoto(security);
        waitUntil("the avatar upload", () -> backendSaw("api/upd_headImg"));
        settle();
        assertEquals("头像修改成功!", lastToast());
        // The URL stored on user 1 must be an uploaded file and must equal the avatar in the
        // preferences, so backend and app agree.
        String url = backend.db.find("users", "id", "1").get("avator").getAsString();
        assertTrue(url.contains("uploads/"));
        assertEquals(url, sp(Contacts.INSTANCE.getSP_AVATAR(), ""));
    }

    @Test
    public void nicknameIsChanged() {
        AccountSecurityActivity security = accountSecurity(logIn("13800000001", "123456"));
        // The name field etName and its 确定 button are both found in the activity's own window.
        tap(security.findViewById(R.id.textNickName));
        type(security, R.id.etName, "新昵称");
        tap(withText(security.getWindow().getDecorView(), "确定"));
        waitUntil("the new nickname", () -> backendSaw("api/upd_nickName"));
        settle();
        assertEquals("新昵称", backend.db.find("users", "id", "1").get("nickname").getAsString());
        assertEquals("新昵称", text(security, R.id.textNickName));

        // the name can be changed again from the same screen
        tap(security.findViewById(R.id.textNickName));
        type(security, R.id.etName, "再改昵称");
        tap(withText(security.getWindow().getDecorView(), "确定"));
        // Waits on the shown name rather than backendSaw, because the served paths still hold the
        // first upd_nickName and backendSaw would already be true.
        waitUntil("the second nickname", () -> "再改昵称".equals(text(security, R.id.textNickName)));
        assertEquals("再改昵称", backend.db.find("users", "id", "1").get("nickname").getAsString());
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        SettingActivity settings = settingsOf("13800000002");
        tap(settings.findViewById(R.id.logoutBtn));
        // Logging out clears the flag and the token but not the phone, and restarts at
        // MainActivity.
        assertEquals(false, sp(Contacts.INSTANCE.getSP_IS_LOGIN(), false));
        assertEquals("", sp(Contacts.INSTANCE.getSP_TOKEN(), ""));
        assertEquals("13800000002", sp(Contacts.INSTANCE.getSP_PHONE(), "")); // kept for the next login
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedTokenForcesANewLogin() {
        MainActivity main = logIn("13800000001", "123456");
        // the home screen's and the 我的 tab's own requests from the login are answered and handled
        // first, so that none of their answers signs the account in again after the refusal
        settle();
        // Waits until no request is in flight and settles on both sides, so every answer from the
        // login is handled before the token changes.
        waitUntil("the login's own requests", () -> requestsOnTheirWay() == 0);
        settle();
        // After this the token the app holds no longer matches user 1's row, so the next request
        // made with it is refused.
        backend.db.find("users", "id", "1").addProperty("token", "signed-in-elsewhere");
        mineTab(main); // asks for the account's info
        // Polls until the login flag turns false; sp returns an Object, hence the Boolean cast.
        waitUntil("the re-login", () -> !(Boolean) sp(Contacts.INSTANCE.getSP_IS_LOGIN(), false));
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals("", sp(Contacts.INSTANCE.getSP_TOKEN(), ""));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheAgreementsFaqAndPrivacyPolicy() {
        SettingActivity settings = settingsOf("13800000001");
        // Each row holds the entry's view id, the title the page must start with, and a phrase
        // from its body.
        Object[][] rows = {{R.id.followingCarProtocol, "用户协议", "如实填写身份信息"},
                {R.id.commonProblem, "常见问题", "如何成为车主"}, {R.id.followingCarPrvProtocol, "隐私政策", "不会向第三方出售"}};
        for (Object[] row : rows) {
            tap(settings.findViewById((Integer) row[0]));
            ProtocolActivity protocol = follow(settings, ProtocolActivity.class);
            // The body is waited for because it arrives after the screen opens; only then is the
            // title prefix checked.
            waitUntil("the " + row[1], () -> text(protocol, R.id.content).contains((String) row[2]));
            assertTrue(text(protocol, R.id.content).startsWith((String) row[1]));
        }
    }

    @Test
    public void aboutUsShowsTheTextAndLinksTheAgreement() {
        SettingActivity settings = settingsOf("13800000001");
        tap(settings.findViewById(R.id.aboutUs));
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        waitUntil("the text", () -> text(about, R.id.aboutUsContent).contains("免费的拼车互助平台"));
        // performClick skips tap's wait and settle; follow then takes the ProtocolActivity started
        // by the click.
        about.findViewById(R.id.followingCarProtocol).performClick();
        ProtocolActivity protocol = follow(about, ProtocolActivity.class);
        waitUntil("the agreement", () -> text(protocol, R.id.content).startsWith("用户协议"));
    }

    @Test
    public void customerServiceDialsTheServiceLine() {
        SettingActivity settings = settingsOf("13800000001");
        // The home banner request is answered and handled before the service button is tapped.
        waitUntil("the home banner", () -> backendSaw("api/ad_indexTop"));
        settle();
        tap(settings.findViewById(R.id.customer));
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getNextStartedActivity hands back each intent only once, so the second check reads the
        // dial started from the security screen.
        assertEquals("tel:4000000000", dial.getDataString());

        tap(settings.findViewById(R.id.accountSecurity));
        AccountSecurityActivity security = follow(settings, AccountSecurityActivity.class);
        tap(security.findViewById(R.id.customer));
        assertEquals("tel:4000000000", shadowOf(security).getNextStartedActivity().getDataString());
    }
}
