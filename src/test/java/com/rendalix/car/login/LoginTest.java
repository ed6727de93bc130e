/*
 * Tests for getting signed in from a signed-out start: password, SMS code, sign-up, forgotten
 * password, WeChat with and without a bound phone, and the local input checks. Each test accepts
 * the privacy notice, builds MainActivity, and opens LoginActivity from the 我的 tab or the login
 * hint, through openLogin and enterPhone. WeChat logins are steered by the wx.openid and wx.name
 * system properties, which the @After method clears. Outcomes are read from the last toast,
 * whether the screen finishes, the served paths, the backend's user rows, and the stored
 * preferences.
 */
package com.rendalix.car.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.common.Contacts;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs B1-B5: logging in by password, SMS code and WeChat, signing up, the forgotten password, and the input checks. */
public class LoginTest extends AccountTestBase {

    /**
     * System properties outlive a single test, so without this a later test would still log in
     * with this test's WeChat identity.
     */
    @After
    public void signOutOfWeChat() {
        System.clearProperty("wx.openid");
        System.clearProperty("wx.name");
    }

    /** MainActivity → 我的 → 登录 (or 注册), as a signed-out user reaches the login screen. */
    private static LoginActivity openLogin(int button) {
        acceptedPrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sign-up test passes btnLogin and the other tests pass btnLoginIn; both buttons lead
        // to LoginActivity.
        tap(mineTab(main).getView().findViewById(button));
        return follow(main, LoginActivity.class);
    }

    /** Enters the phone, accepts the agreement and taps next. */
    private static void enterPhone(LoginActivity login, String phone) {
        // Checking the agreement box is needed before next is tapped; without it only the
        // agreement toast shows, as the input-check test proves.
        type(login, R.id.loginMobileInput, phone);
        ((CompoundButton) login.findViewById(R.id.radioButton)).setChecked(true);
        tap(login.findViewById(R.id.mobileNext));
        waitUntil("the phone check", () -> backendSaw("api/check"));
        settle();
    }

    /** WeChat login with an openid that no account has, then the bind screen with the phone and the code sent to it entered. */
    private static BandWXActivity bindScreenWithCode(String phone) {
        LoginActivity login = openLogin(R.id.btnLoginIn);
        // The openid comes from the wx.openid property the test set; with no matching account, the
        // app opens the bind screen.
        tap(login.findViewById(R.id.weixinLogin));
        waitUntil("the WeChat login", () -> backendSaw("api/wx_login"));
        settle();
        BandWXActivity bind = follow(login, BandWXActivity.class);
        type(bind, R.id.bandMobileInput, phone);
        tap(bind.findViewById(R.id.mobileNext));
        waitUntil("the code", () -> backendSaw("api/sendCode"));
        settle();
        // Ends with the newest type-4 code typed; whether a password step follows depends on
        // whether the phone has an account.
        type(bind, R.id.auth_code_input, sentCode(phone, 4));
        return bind;
    }

    /**
     * A successful login finishes LoginActivity, has asked for identityInfo, and has started
     * MainActivity, which is returned.
     */
    private static MainActivity landsHome(LoginActivity login) {
        waitUntil("the login", login::isFinishing);
        assertTrue(backendSaw("api/identityInfo"));
        return follow(login, MainActivity.class);
    }

    @Test
    public void passwordLoginFromMineTabStoresTheSessionAndOpensHome() {
        LoginActivity login = openLogin(R.id.btnLoginIn);
        enterPhone(login, "13800000002");
        assertTrue(shown(login, R.id.pwdLoginLayout));

        // A wrong password first: the toast shows, the screen stays open and the login flag stays
        // false.
        type(login, R.id.login_input_pwd, "654321");
        tap(login.findViewById(R.id.pwdLogin));
        waitUntil("the refused login", () -> backendSaw("api/login"));
        settle();
        assertEquals("密码错误", lastToast());
        assertFalse(login.isFinishing());
        assertEquals(false, sp(Contacts.INSTANCE.getSP_IS_LOGIN(), false));

        type(login, R.id.login_input_pwd, "123456");
        tap(login.findViewById(R.id.pwdLogin));
        landsHome(login);
        // The stored token must be the one in user 2's own row, so the session belongs to that
        // account.
        assertEquals(backend.db.find("users", "id", "2").get("token").getAsString(), sp(Contacts.INSTANCE.getSP_TOKEN(), ""));
        assertEquals("2", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
        assertEquals(true, sp(Contacts.INSTANCE.getSP_IS_LOGIN(), false));
        assertEquals("车主老李", sp(Contacts.INSTANCE.getSP_NICKNAME(), ""));
        assertEquals(1, sp(Contacts.INSTANCE.getINTENT_ID_STATUS(), -1)); // the account has a driver record
        assertEquals(true, sp(Contacts.INSTANCE.getSP_IS_DRIVER(), false));
    }

    @Test
    public void smsCodeLoginFromTheLoginHintAcceptsOnlyTheSentCode() {
        acceptedPrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(mineTab(main).getView().findViewById(R.id.btnSetting)); // needs a login
        // Settings needs a login, so the tap shows a hint dialog whose 去登录 button opens the login
        // screen.
        tap(withText(dialog(), "去登录"));
        LoginActivity login = follow(main, LoginActivity.class);
        enterPhone(login, "13800000001");
        tap(login.findViewById(R.id.authCodeLogin));
        waitUntil("the code", () -> backendSaw("api/sendCode"));
        settle();
        assertTrue(shown(login, R.id.auth_code_layout));

        String code = sentCode("13800000001", 1);
        // Builds a code that differs from the sent one by adding 1 modulo a million, kept at six
        // digits, e.g. "004271" becomes "004272" and "999999" becomes "000000". Typing alone sends
        // the login, with no button.
        type(login, R.id.auth_code_input, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        waitUntil("the refused login", () -> backendSaw("api/login"));
        settle();
        assertEquals("验证码错误或已过期", lastToast());
        assertFalse(login.isFinishing());

        type(login, R.id.auth_code_input, code);
        landsHome(login);
        assertEquals("1", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
        assertEquals("13800000001", sp(Contacts.INSTANCE.getSP_PHONE(), ""));
    }

    @Test
    public void unregisteredPhoneSignsUpWithAvatarSexAndRegion() {
        // For an unregistered phone, enterPhone is enough to send a code, so the sign-up code is
        // awaited without another tap.
        LoginActivity login = openLogin(R.id.btnLogin);
        enterPhone(login, "13900000009");
        waitUntil("the sign-up code", () -> backendSaw("api/sendCode"));
        settle();
        type(login, R.id.auth_code_input, sentCode("13900000009", 0));
        waitUntil("the password step", () -> shown(login, R.id.input_pwd_layout));
        type(login, R.id.register_input_pwd, "abc12345");
        tap(login.findViewById(R.id.pwd_next));
        assertTrue(shown(login, R.id.nickNameLayout));

        // Confirming with an empty nickname only shows a toast.
        tap(login.findViewById(R.id.nickNameConfirm));
        assertEquals("请输入用户昵称", lastToast());
        type(login, R.id.userNickName, "新用户小陈");
        tap(login.findViewById(R.id.userHeaderPic));
        takePhoto(login);
        ((CompoundButton) login.findViewById(R.id.rbWoman)).setChecked(true);
        tap(login.findViewById(R.id.tvCurrentLocation)); // the region picker, first entries
        tap(withText(login.getWindow().getDecorView(), "确定"));
        // Avatar, sex and region are all set, yet nothing is registered until the confirm below.
        assertFalse(backendSaw("api/register"));

        tap(login.findViewById(R.id.nickNameConfirm));
        landsHome(login);
        JsonObject user = backend.db.find("users", "mobile", "13900000009");
        assertEquals("新用户小陈", user.get("nickname").getAsString());
        // Checking rbWoman is stored as sex 2.
        assertEquals(2, user.get("sex").getAsInt());
        // Province, city and area from the picker's first entries, joined for one comparison.
        assertEquals("北京市北京市东城区", user.get("province").getAsString() + user.get("city").getAsString() + user.get("area").getAsString());
        assertTrue(user.get("avator").getAsString().contains("uploads/"));
        assertEquals(user.get("id").getAsString(), sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
        assertEquals(user.get("token").getAsString(), sp(Contacts.INSTANCE.getSP_TOKEN(), ""));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = openLogin(R.id.btnLoginIn);
        enterPhone(login, "13800000001");
        tap(login.findViewById(R.id.forgetPwd));
        waitUntil("the code", () -> backendSaw("api/sendCode"));
        settle();
        type(login, R.id.auth_code_input, sentCode("13800000001", 2));
        assertTrue(shown(login, R.id.resed_pwd_layout));
        type(login, R.id.resetPwd_input_pwd, "newpass1");
        tap(login.findViewById(R.id.resetPwdSubmit));
        // A successful reset returns the screen to its phone input layout.
        waitUntil("the reset", () -> shown(login, R.id.input_mobile_layout));
        assertTrue(backendSaw("api/findPwd"));

        // As in the account tests: clear the served paths so logIn's waits see new requests only,
        // and pass the double-tap guard first.
        backend.served.clear();
        Thread.sleep(420);
        logIn("13800000001", "newpass1");
        assertEquals("1", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
    }

    @Test
    public void boundWeChatAccountLogsIn() {
        // This openid is bound to user 3, so the login goes straight home with that account's id
        // and phone.
        System.setProperty("wx.openid", "wx-openid-0003");
        LoginActivity login = openLogin(R.id.btnLoginIn);
        tap(login.findViewById(R.id.weixinLogin));
        landsHome(login);
        assertEquals("3", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
        assertEquals("13800000003", sp(Contacts.INSTANCE.getSP_PHONE(), ""));
    }

    @Test
    public void unboundWeChatAccountBindsANewPhone() {
        System.setProperty("wx.openid", "wx-openid-new");
        System.setProperty("wx.name", "微信新朋友");
        BandWXActivity bind = bindScreenWithCode("13900000008");
        // Here the code leads to a password field, and the new user gets this phone plus the
        // WeChat name as nickname.
        assertTrue(shown(bind, R.id.pwdInputLayout)); // a new number sets a password
        type(bind, R.id.band_input_pwd, "wxpass12");
        tap(bind.findViewById(R.id.pwdBand));
        waitUntil("the binding", bind::isFinishing);
        follow(bind, MainActivity.class);
        JsonObject user = backend.db.find("users", "openid", "wx-openid-new");
        assertEquals("13900000008", user.get("mobile").getAsString());
        assertEquals("微信新朋友", user.get("nickname").getAsString());
        assertEquals(user.get("id").getAsString(), sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
    }

    @Test
    public void registeredPhoneBindsWeChatWithTheCodeAlone() {
        System.setProperty("wx.openid", "wx-openid-new");
        BandWXActivity bind = bindScreenWithCode("13800000001");
        // For a phone that already has an account, the code alone finishes the binding, and the
        // openid is written onto user 1.
        waitUntil("the binding", bind::isFinishing);
        assertEquals("wx-openid-new", backend.db.find("users", "id", "1").get("openid").getAsString());
        assertEquals("1", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
    }

    /**
     * Each check shows its toast and stops before any request is sent.
     */
    @Test
    public void inputChecksShowTheirMessageAndSendNothing() {
        LoginActivity login = openLogin(R.id.btnLoginIn);
        assertEquals("", sp(Contacts.INSTANCE.getSP_TOKEN(), "")); // opening the screen signs nobody in
        assertEquals("", sp(Contacts.INSTANCE.getSP_ACCOUNT_ID(), ""));
        type(login, R.id.loginMobileInput, "13800000001");
        // The agreement is still unchecked, so its toast comes before any phone check.
        tap(login.findViewById(R.id.mobileNext));
        assertEquals("请先阅读并同意用户协议", lastToast());
        ((CompoundButton) login.findViewById(R.id.radioButton)).setChecked(true);
        type(login, R.id.loginMobileInput, "");
        tap(login.findViewById(R.id.mobileNext));
        assertEquals("请输入手机号", lastToast());
        // Ten digits, one short, so the format check fails.
        type(login, R.id.loginMobileInput, "1380000000");
        tap(login.findViewById(R.id.mobileNext));
        assertEquals("手机号格式不正确", lastToast());
        assertFalse(backendSaw("api/check"));

        enterPhone(login, "13800000001");
        // Five characters is below the six-to-sixteen range, so no login request is sent.
        type(login, R.id.login_input_pwd, "12345");
        tap(login.findViewById(R.id.pwdLogin));
        assertEquals("密码需为6到16位", lastToast());
        assertFalse(backendSaw("api/login"));
    }
}
