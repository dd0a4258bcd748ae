/*
 * Drives the sign-in screens end to end against the shared shop server: password, SMS and WeChat
 * login, registration, password reset and logout, with the home screen's My tab reacting to each.
 * Each test builds its activities itself and hands on the intents they start. It reads results
 * from shadows, from the server's member data and from the token in the "userData" preferences.
 * System.out is copied into a buffer for each test, so the SMS codes the server prints can be
 * typed back in. The password reset restores the member's old password afterwards, because the
 * server lives for the whole run.
 */
package com.talbetor.talbetor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.homepage.MemberLevelActivity;
import com.talbetor.talbetor.activity.homepage.SetActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.activity.login.SetPassWordActivity;
import com.talbetor.talbetor.activity.login.VerificationCodeLogin;
import com.talbetor.talbetor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTestBase {
    /**
     * Everything printed during this test; smsCode searches it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void capture() {
        // Kept so that release can put the real stream back; output still reaches the console
        // through the tee.
        out = System.out;
        // Autoflush pushes each println through to both streams, so it is in the buffer before
        // smsCode reads it.
        System.setOut(new PrintStream(new TeeStream(out, printed), true));
    }

    @After
    public void release() {
        System.setOut(out);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null); // no earlier test's screens hear the next login
    }

    @Test
    public void passwordLoginFromMyShowsTheMember() {
        HomePageActivity home = myTab();
        // With no token stored, clicking the name starts the login screen instead of a profile.
        home.findViewById(R.id.fragment_my_name).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(login, "13800000001", "abc12345");
        // The login request is asynchronous; the login screen finishing is the sign that it
        // succeeded.
        waitFor(login::isFinishing);
        String token = prefsToken();
        assertEquals("13800000001", shop.member(token).get("username").getAsString());
        // Result code 1 is what the home screen gets back from the login it started.
        assertEquals(1, shadowOf(login).getResultCode());
        // The home screen, built before the login, now shows the member's nickname from the server
        // data.
        assertEquals("小明", ((TextView) home.findViewById(R.id.fragment_my_name)).getText().toString());
    }

    @Test
    public void anExpiredSessionOnMyAsksToLogInAgain() {
        // A token the server does not know, so the My tab's first request is refused as a
        // timed-out session.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE)
                .edit().putString("token", "expired0token").commit();
        HomePageActivity home = myTab();
        waitFor(() -> "当前用户登录已超时,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_id_edit_text, "13800000001");
        login.findViewById(R.id.login_btn).performClick();
        // With the password empty the click shows no toast, so the fields are checked before any
        // request.
        assertNull(ShadowToast.getLatestToast());
        logIn(login, "13800000001", "abc1");
        // A four-character password fails the local length check at once, which is why no waitFor
        // is needed here.
        assertEquals("账户名或密码长度不正确", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "wrong123");
        // The wrong password reaches the server, and the server's error text becomes the toast.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves no login status and keeps the screen open.
        assertNull(login.getLoginStatus());
    }

    @Test
    public void smsLoginSendsChecksAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen's token field must be set before its SMS link is used, as in logIn.
        waitFor(() -> ReflectionHelpers.getField(login, "token") != null);
        login.findViewById(R.id.login_verification_code_tv).performClick();
        Intent toSms = shadowOf(login).getNextStartedActivity();
        VerificationCodeLogin sms = Robolectric.buildActivity(VerificationCodeLogin.class, toSms).setup().get();
        type(sms, R.id.code_login_id_edit_text, "13800000002");
        sms.findViewById(R.id.code_login_get_verification_code_tv).performClick();
        waitFor(() -> "验证码已发送至您的手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from what the server printed when it sent the SMS.
        type(sms, R.id.code_login_password_edit_text, smsCode("13800000002"));
        sms.findViewById(R.id.code_login_next_btn).performClick();
        waitFor(sms::isFinishing);
        // This number belongs to member 2 in the server data, so the saved token must map to that
        // member.
        assertEquals(2, shop.member(prefsToken()).get("id").getAsInt());
        assertEquals(1, shadowOf(sms).getResultCode());
    }

    @Test
    public void registerAddsTheMemberAndOpensHomeLoggedIn() {
        String mobile = "13900000077";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_id_edit_text, mobile);
        register.findViewById(R.id.register_get_verification_code_tv).performClick();
        waitFor(() -> "验证码已发送至您的手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
        register.findViewById(R.id.register_get_verification_xieyi_tv).performClick();
        // The agreement link opens its activity, named here by string.
        assertEquals("com.talbetor.talbetor.activity.login.AgreementActivity",
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        type(register, R.id.register_password_edit_text, smsCode(mobile));
        register.findViewById(R.id.register_next_btn).performClick();
        // A correct code finishes registration and hands over to the set-password screen;
        // resetPassword false marks a new account.
        waitFor(register::isFinishing);
        Intent toSet = shadowOf(register).getNextStartedActivity();
        assertFalse(toSet.getBooleanExtra("resetPassword", true));
        SetPassWordActivity set = setPassword(toSet, "new12345");
        waitFor(set::isFinishing);
        // Once the password is set, the home screen is started with the new member's token saved.
        assertEquals(HomePageActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        JsonObject member = shop.member(prefsToken());
        assertEquals(mobile, member.get("mobile").getAsString());
        // The new password must also work for a later password login.
        assertTrue(passwordLogsIn(mobile, "new12345"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        JsonObject member = shop.member(loginAs("13800000002"));
        // Saved so that the finally block can put it back for later tests that log in with
        // abc12345.
        JsonElement old = member.get("password");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                    .putExtra("resetPassword", true).putExtra("mobile", "13800000002");
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
            // The resetPassword extra switches the register screen's title to the reset wording.
            assertEquals("重置密码", ((TextView) register.findViewById(R.id.title_text)).getText().toString());
            register.findViewById(R.id.register_get_verification_code_tv).performClick();
            waitFor(() -> "验证码已发送至您的手机，请查收".equals(ShadowToast.getTextOfLatestToast()));
            type(register, R.id.register_password_edit_text, smsCode("13800000002"));
            register.findViewById(R.id.register_next_btn).performClick();
            waitFor(register::isFinishing);
            SetPassWordActivity set = setPassword(shadowOf(register).getNextStartedActivity(), "reset123");
            waitFor(set::isFinishing);
            assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
            // The old password must now fail and the new one succeed.
            assertFalse(passwordLogsIn("13800000002", "abc12345"));
            assertTrue(passwordLogsIn("13800000002", "reset123"));
        } finally {
            // Restored even when an assertion fails, since the server data lives for the whole
            // run.
            member.add("password", old);
        }
    }

    @Test
    public void qqAndWeChatCantSignInHereAndAWeChatAuthReplyLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_img).performClick();
        // Idling shows that the QQ click starts no login.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(login.getLoginStatus());
        login.findViewById(R.id.login_wx_img).performClick();
        // No WeChat app is present under Robolectric, so the screen reports it as missing.
        waitFor(() -> "您尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Builds an auth reply as WeChat would deliver it; errCode 0 is the SDK's success code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-auth-code-1";
        wx.onResp(resp);
        waitFor(wx::isFinishing);
        JsonObject member = shop.member(prefsToken());
        // The server records the auth code as the new member's open id.
        assertEquals("wx-auth-code-1", member.get("wxOpenId").getAsString());
        Intent bind = shadowOf(wx).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        // The WeChat login then opens registration in its third-party mode.
        assertTrue(bind.getBooleanExtra("isThirdParty", false));
    }

    @Test
    public void logoutFromSettingsClearsTheTokenAndTheMember() {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        home.selectTab(HomePageActivity.TAB_MY);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.fragment_my_name).performClick();
        // Pausing and stopping the home screen while the login runs, then restarting it, walks it
        // through the lifecycle it sees when the login screen covers it.
        controller.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        logIn(login, "13800000001", "abc12345");
        waitFor(login::isFinishing);
        controller.restart().resume();
        assertEquals("小明", ((TextView) home.findViewById(R.id.fragment_my_name)).getText().toString());
        String token = prefsToken();
        // The right-hand title button on My opens settings.
        home.findViewById(R.id.my_title_text_right).performClick();
        Intent toSet = shadowOf(home).getNextStartedActivity();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, toSet).setup().get();
        set.findViewById(R.id.activity_set_btn).performClick();
        // Logout asks for confirmation in a popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_window_log_out_confirm).performClick();
        waitFor(set::isFinishing);
        // After logout the server no longer maps the old token to a member.
        assertNull(shop.member(token));
        assertNull(set.getLoginStatus());
        // The saved user JSON is cleared to an empty string.
        assertEquals("", set.getUserJson());
        // Returning from settings lets the home screen redraw itself as logged out.
        shadowOf(home).receiveResult(toSet, Activity.RESULT_CANCELED, null);
        assertEquals("登录/注册", ((TextView) home.findViewById(R.id.fragment_my_name)).getText().toString());
        // the app opened again
        assertEquals("登录/注册", ((TextView) myTab().findViewById(R.id.fragment_my_name)).getText().toString());
    }

    @Test
    public void aLoginFromMembersPrivilegesOpensThemForTheMember() {
        HomePageActivity home = myTab();
        home.findViewById(R.id.fragment_my_privilege).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(login, "13800000001", "abc12345");
        waitFor(login::isFinishing);
        // Handing back the login's result code 1 makes the home screen go on to the privileges
        // page it was asked for.
        shadowOf(home).receiveResult(toLogin, 1, null);
        Intent level = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberLevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("小明", level.getStringExtra("name"));
        // amountNow comes from the member's server data; 0.001 is the tolerance for comparing the
        // double.
        assertEquals(11902.0, level.getDoubleExtra("amountNow", 0), 0.001);
    }

    private HomePageActivity myTab() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.selectTab(HomePageActivity.TAB_MY);
        // Idles so that the work the tab switch posted to the main looper runs before the test
        // looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void logIn(LoginActivity login, String user, String password) {
        // LoginActivity fills its private token field after it opens, and the button is pressed
        // only once that field is set.
        waitFor(() -> ReflectionHelpers.getField(login, "token") != null);
        type(login, R.id.login_id_edit_text, user);
        type(login, R.id.login_password_edit_text, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    private static boolean passwordLogsIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared first, so any toast after the click marks a failed login.
        ShadowToast.reset();
        logIn(login, user, password);
        // Ends on either outcome: finishing means success, and a toast means refusal.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login.isFinishing();
    }

    private static SetPassWordActivity setPassword(Intent intent, String password) {
        assertEquals(SetPassWordActivity.class.getName(), intent.getComponent().getClassName());
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, intent).setup().get();
        // Both fields get the same password.
        type(set, R.id.set_id_edit_text, password);
        type(set, R.id.set_password_edit_text, password);
        set.findViewById(R.id.set_btn).performClick();
        return set;
    }

    private String smsCode(String mobile) {
        // Matches printed lines such as "SMS code for 13800000002 (type 1): 123456" and captures
        // the digits.
        Matcher m = Pattern.compile("SMS code for " + mobile + " \\(type \\d\\): (\\d+)").matcher(printed.toString());
        String code = null;
        // Keeps the last match, the newest code sent to this number during the test.
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no SMS code printed for " + mobile, code);
        return code;
    }

    /**
     * Reads the token where loginAs and the login screens store it; null when there is none.
     */
    private static String prefsToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Copies every byte written to it into both streams.
     */
    private static class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        /**
         * Only the one-byte write is overridden; OutputStream's array writes call it once per
         * byte, so both streams get the same bytes.
         */
        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
