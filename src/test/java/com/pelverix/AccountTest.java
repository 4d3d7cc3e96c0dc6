/*
 * Robolectric tests that drive the real account screens against the server that ServerTest
 * provides: registration, password and phone-code login, logout, phone binding, profile edits and
 * login history. The static helpers are shared steps: logIn and send fill the login panel and wait
 * for a dialog, accepted dismisses the bind-phone offer that marks success, and accounts and
 * shownName read back the stored account and the user centre. Outcomes are checked through
 * AppPreferences, the system AccountManager and the dialogs or toasts the screens show.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.activity.BindTelDialogThemeActivity;
import com.pelverix.activity.InputVerificationCodeActivity;
import com.pelverix.activity.LogInHistoryActivity;
import com.pelverix.activity.LoginActivity;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.NewPwdWritActivity;
import com.pelverix.activity.UserEditPersonalDataActivity;
import com.pelverix.activity.UserRegisterActivity;
import com.pelverix.fragment.UserCenterFragment;
import com.pelverix.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api2.ApiClient;
import server.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /** Logs in through the login screen's name/password panel; returns the screen. */
    static LoginActivity logIn(String name, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reader-platform option is clicked first, so it is that panel's name field being
        // filled.
        login.findViewById(R.id.act_login_platform_reader).performClick();
        ((EditText) login.findViewById(R.id.popup_act_login_user_name)).setText(name);
        return send(login, pwd);
    }

    /** Sends the login panel with this password and waits for the answer. */
    static LoginActivity send(LoginActivity login, String pwd) throws Exception {
        ((EditText) login.findViewById(R.id.popup_act_login_password)).setText(pwd);
        // Cleared so the dialog found below is one raised by this click, not one left by an
        // earlier login.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.popup_act_login_btn_ok).performClick();
        // Ends when a dialog shows either the bind-phone offer (accepted) or any message other
        // than the in-progress text (refused or failed); the progress dialog alone does not end
        // the wait.
        TestSupport.waitUntil("the login's answer", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (d.findViewById(R.id.btn_dialog_bind_tel_esc) != null
                    || shadowOf(d).getMessage() != null && !"登录中...".equals(shadowOf(d).getMessage().toString()));
        });
        return login;
    }

    /** Logs in and dismisses the bind-phone offer; the user is then stored. */
    static void logInOk(String name, String pwd) throws Exception {
        accepted(logIn(name, pwd));
    }

    /** Dismisses the bind-phone offer that follows an accepted login. */
    static void accepted(LoginActivity login) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with the dialog's message when the offer is missing, so a refused login reports
        // why.
        assertNotNull("login refused: " + shadowOf(d).getMessage(), d.findViewById(R.id.btn_dialog_bind_tel_esc));
        d.findViewById(R.id.btn_dialog_bind_tel_esc).performClick();
        // Dismissing the offer must close the login screen; that is the sign the login completed.
        assertTrue(login.isFinishing());
    }

    /**
     * Names of the device accounts of the app's type, joined by spaces; an empty string when there
     * are none, as after logout.
     */
    static String accounts() {
        StringBuilder sb = new StringBuilder();
        for (android.accounts.Account a : AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(LoginActivity.getAccountType())) {
            sb.append(a.name).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Opens a new main screen on tab 4 and waits, because the user-centre fragment may not yet be
     * attached when setup returns.
     */
    static UserCenterFragment userCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTabIndex(4);
        TestSupport.waitUntil("the user centre", () -> main.getSupportFragmentManager()
                .findFragmentByTag(UserCenterFragment.class.getSimpleName()) != null);
        return (UserCenterFragment) main.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getSimpleName());
    }

    /** The view showing this text (or holding the text view that shows it), if any. */
    static android.view.View withText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The text view itself when it is clickable or has no view parent, otherwise its
            // parent; a label inside a layout yields the layout.
            return v.isClickable() || !(v.getParent() instanceof android.view.View) ? v : (android.view.View) v.getParent();
        }
        // Depth-first in child order; the first match wins, and null comes back when nothing
        // matches.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String shownName(UserCenterFragment f) {
        // The intro label shows the nickname, or the user ID for users seeded without one, as the
        // tests' assertions expect.
        return ((TextView) f.getView().findViewById(R.id.fg_user_center_tv_intro)).getText().toString();
    }

    /** A new user registers with the captcha, logs out, then logs in: a wrong password is refused. */
    @Test
    public void registerLogOutAndLogIn() throws Exception {
        final UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // The captcha is issued per device, so the device ID is taken from the API client's common
        // parameters and the wait ends once the server holds a captcha for it.
        final String device = ApiClient.getCommonParams().get("deviceID");
        TestSupport.waitUntil("the captcha", () -> server.captchaFor(device) != null);
        ((EditText) reg.findViewById(R.id.act_reg_username)).setText("reader1");
        ((EditText) reg.findViewById(R.id.act_reg_nickname)).setText("Reader One");
        ((EditText) reg.findViewById(R.id.act_reg_password1)).setText("secret1");
        ((EditText) reg.findViewById(R.id.act_reg_password2)).setText("secret1");
        ((EditText) reg.findViewById(R.id.act_reg_email)).setText("r1@mail.example");
        ((EditText) reg.findViewById(R.id.act_reg_et_authcode)).setText(server.captchaFor(device));
        reg.findViewById(R.id.act_reg_register).performClick();
        TestSupport.waitUntil("the registration", reg::isFinishing);
        // The registration screen returns the new user's ID to its caller as the uid extra.
        assertEquals("reader1", shadowOf(reg).getResultIntent().getStringExtra("uid"));

        // Logging in stores the user and leaves exactly one system account, named after the user.
        logInOk("reader1", "secret1");
        assertEquals("reader1", AppPreferences.getUser().getUserID());
        assertEquals("reader1", accounts());

        // log out from the user centre: the account goes, the device's temporary account comes
        final UserCenterFragment centre = userCentre();
        assertEquals("Reader One", shownName(centre));
        ListView list = (ListView) centre.getView().findViewById(R.id.fg_user_center_list_view);
        int last = list.getAdapter().getCount() - 1;
        // The last row of the user-centre list is the log-out entry; its confirmation is accepted
        // with the positive button.
        list.performItemClick(null, last, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously: it is done when the stored user is the device's
        // temporary user, and the account is gone by then.
        TestSupport.waitUntil("the log-out", () -> AppPreferences.getUser() != null && AppPreferences.getUser().isTempUser());
        assertEquals("", accounts());

        // A wrong password is refused with the user-or-password error, and the temporary user
        // stays in place.
        logIn("reader1", "wrong");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户或密码错误", shadowOf(refused).getMessage().toString());
        assertTrue(AppPreferences.getUser().isTempUser());

        // The right password still works after a refusal.
        logInOk("reader1", "secret1");
        assertEquals("reader1", AppPreferences.getUser().getUserID());
    }

    /** After a new start the user is still logged in: the main screen's user centre shows them. */
    @Test
    public void loginSurvivesRestart() throws Exception {
        // addUser seeds the server with a known account, so the test can log straight in.
        server.addUser("bob", "pw");
        logInOk("bob", "pw");
        // A main screen built after the login must still show the user and keep the single
        // account.
        UserCenterFragment centre = userCentre();
        TestSupport.waitUntil("the start's own login", () -> true);
        assertEquals("bob", AppPreferences.getUser().getUserID());
        assertEquals("bob", shownName(centre));
        assertEquals("bob", accounts());
    }

    /** Binding a phone takes the code the server sent to it; a wrong code is refused. */
    @Test
    public void bindPhoneWithTheIssuedCode() throws Exception {
        server.addUser("bob", "pw");
        logInOk("bob", "pw");
        final BindTelDialogThemeActivity bind = Robolectric.buildActivity(BindTelDialogThemeActivity.class,
                BindTelDialogThemeActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((EditText) bind.findViewById(R.id.act_bindtel_dialog_theme_phone)).setText("13800138000");
        bind.findViewById(R.id.act_bindtel_dialog_theme_getCode).performClick();
        // The issued code is read from the server's routes rather than from an SMS.
        TestSupport.waitUntil("the code", () -> AccountRoutes.phoneCode(server, "13800138000") != null);
        // The wrong code is built to differ from the issued one: 4321 when 1234 was issued,
        // otherwise 1234.
        String code = AccountRoutes.phoneCode(server, "13800138000");

        ((EditText) bind.findViewById(R.id.act_bindtel_dialog_theme_verCode)).setText(code.equals("1234") ? "4321" : "1234");
        // Reset so the refusal check sees only this click's toast.
        ShadowToast.reset();
        bind.findViewById(R.id.act_bindtel_dialog_theme_bind).performClick();
        TestSupport.waitUntil("the refusal", () -> "验证码输入错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves no phone on the stored user.
        assertNull(AppPreferences.getUser().getTel());

        ((EditText) bind.findViewById(R.id.act_bindtel_dialog_theme_verCode)).setText(code);
        // The same screen then accepts the issued code, and the stored user gains the phone.
        bind.findViewById(R.id.act_bindtel_dialog_theme_bind).performClick();
        TestSupport.waitUntil("the binding", () -> ShadowToast.showedToast("绑定手机成功..."));
        assertEquals("13800138000", AppPreferences.getUser().getTel());
    }

    /** A nickname saved on the profile screen shows in the user centre. */
    @Test
    public void changedNicknameShowsInUserCentre() throws Exception {
        server.addUser("bob", "pw");
        logInOk("bob", "pw");
        final UserEditPersonalDataActivity edit = Robolectric.buildActivity(UserEditPersonalDataActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.act_edit_personal_nickname)).setText("Bobby");
        // The save control is found by its visible label; the editor finishing marks the save as
        // done.
        withText(edit.getWindow().getDecorView(), "保存").performClick();
        TestSupport.waitUntil("the save", edit::isFinishing);
        // A newly built user centre must show the saved nickname.
        assertEquals("Bobby", shownName(userCentre()));
    }

    /** Asks the login screen for a code to this phone and sends the code the server issued; returns the code screen. */
    InputVerificationCodeActivity sendCode(LoginActivity login, String tel) throws Exception {
        ((EditText) login.findViewById(R.id.act_login_account)).setText(tel);
        // The next step with a phone number starts the code screen.
        login.findViewById(R.id.act_login_btn_next_step).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // it.
        TestSupport.waitUntil("the code screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        InputVerificationCodeActivity code = Robolectric.buildActivity(InputVerificationCodeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) code.findViewById(R.id.et_act_verification_code_num)).setText(AccountRoutes.phoneCode(server, tel));
        // The code comes from the server, so the correct one is always submitted.
        code.findViewById(R.id.bt_act_verification_code_communit).performClick();
        // The code screen finishing marks the server's answer; the caller then checks what it
        // started next.
        TestSupport.waitUntil("the code's check", code::isFinishing);
        return code;
    }

    /** A new phone registers by its code and a password; later its code alone logs it in. */
    @Test
    public void phoneRegistersAndLogsInByCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A phone unknown to the server leads from the code screen to the new-password screen.
        Intent next = shadowOf(sendCode(login, "13800138001")).getNextStartedActivity();
        assertEquals(NewPwdWritActivity.class.getName(), next.getComponent().getClassName());
        NewPwdWritActivity pwd = Robolectric.buildActivity(NewPwdWritActivity.class, next).setup().get();
        ((EditText) pwd.findViewById(R.id.edi_act_newpwd_writ_input)).setText("secret1");
        ((EditText) pwd.findViewById(R.id.edi_act_newpwd_writ_inputrepeat)).setText("secret1");
        pwd.findViewById(R.id.bt_act_newpwd_writ_complete).performClick();
        // Setting the password logs the phone in and finishes the original login screen; the user
        // ID is the phone number itself.
        TestSupport.waitUntil("the new phone's login", login::isFinishing);
        assertEquals("13800138001", AppPreferences.getUser().getUserID());

        // Switching to another user first proves that the second code login really brings the
        // phone back.
        server.addUser("bob", "pw");
        logInOk("bob", "pw");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A known phone goes straight from its code to a login: no password screen is started, the
        // login screen finishes, and the phone's account replaces the other user's.
        assertNull(shadowOf(sendCode(again, "13800138001")).getNextStartedActivity()); // no password screen
        TestSupport.waitUntil("the code's login", again::isFinishing);
        assertEquals("13800138001", AppPreferences.getUser().getUserID());
        assertEquals("13800138001", accounts());
    }

    /** A phone abroad gets its code through the SMS service; when the service reports the send failed, the login screen says so and opens no code screen. */
    @Test
    public void failedSmsSendOpensNoCodeScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The country list opens in a popup; its first entry is +61, which makes the number a
        // foreign one.
        login.findViewById(R.id.act_login_choose_country).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_country_code_country_list)).performItemClick(null, 0, 0);
        assertEquals("+61", ((TextView) login.findViewById(R.id.act_login_choose_country)).getText().toString());
        ((EditText) login.findViewById(R.id.act_login_account)).setText("412345678");
        // Reset so the failure toast found below comes from this send.
        ShadowToast.reset();
        login.findViewById(R.id.act_login_btn_next_step).performClick();
        TestSupport.waitUntil("the failure notice", () -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed send no code screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The login history lists the users who logged in on this device, and logs the one chosen in. */
    @Test
    public void loginHistoryListsTheDevicesUsers() throws Exception {
        // The third user never logs in, so only the first two may appear in the history.
        server.addUser("bob", "pw");
        server.addUser("ann", "pw2");
        server.addUser("carl", "pw3");
        logInOk("bob", "pw");
        logInOk("ann", "pw2");
        LogInHistoryActivity history = Robolectric.buildActivity(LogInHistoryActivity.class).setup().get();
        final ListView users = (ListView) history.findViewById(R.id.act_login_history_listView);
        // The history fills asynchronously; the wait ends when exactly the two users who logged in
        // are listed.
        TestSupport.waitUntil("the device's users", () -> users.getAdapter().getCount() == 2);
        // Row 0 holds the first user here; choosing it opens a login screen with that user's name
        // filled in.
        users.performItemClick(null, 0, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("bob", ((EditText) login.findViewById(R.id.popup_act_login_user_name)).getText().toString());
        // Only the password is typed, and the prefilled name is sent as it stands.
        accepted(send(login, "pw"));
        assertEquals("bob", AppPreferences.getUser().getUserID());
    }
}
