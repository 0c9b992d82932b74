/*
 * Drives the SDK's LoginActivity under Robolectric through each way in: name and password, the
 * guest Play button, Facebook, Google, and the wallet app or its web sign-in, plus the
 * forgot-password, support, language and settings paths. Results are read from three places: the
 * shared preferences in store (login type, token, guest credentials), the objects posted as
 * "LoginSuccess" on the default EventBus and gathered in loginSuccess, and the latest dialog or
 * toast. The subscriber is added before every test and removed after it, so a count such as three
 * successes belongs to one test only. Steps that end later are awaited with waitFor, usually until
 * the login screen is finishing, which is how a successful login shows itself.
 */
package com.selrifen.v5.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.R;
import com.selrifen.v5.SdkTestBase;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.GMOUserLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginScreenTest extends SdkTestBase {

    /**
     * One entry per completed login, in order; tests cast entry 0 to GMOUserLoginResult and
     * compare the list size with the number of logins they ran.
     */
    private final List<Object> loginSuccess = new ArrayList<>();
    /**
     * Kept in a field because unregister needs the very instance that was registered; writing the
     * method reference again would give a different object.
     */
    private final EventBus.Subscriber game = loginSuccess::add;

    @Before
    public void listen() {
        EventBus.getDefault().register("LoginSuccess", game);
    }

    @After
    public void stopListening() {
        // Removes that same instance, so a later test's logins are not added to this test's list.
        EventBus.getDefault().unregister(game);
    }

    /**
     * Waits until the latest alert is no longer a ProgressDialog, then returns its message, so the
     * progress dialog's text is never read. A null latest dialog also ends the wait, since null is
     * not a ProgressDialog.
     */
    private static String dialogMessage() throws InterruptedException {
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginWithUsernameAndPasswordSavesTheSessionAndCachesTheName() throws Exception {
        LoginActivity activity = openLogin();
        // The login button follows the name field: any name enables it and an empty name disables
        // it.
        View loginButton = activity.findViewById(R.id.com_gamota_btnLogin);
        type(activity, R.id.com_gamota_editLoginName, "hoa");
        assertTrue(loginButton.isEnabled());
        type(activity, R.id.com_gamota_editLoginName, "");
        assertFalse(loginButton.isEnabled());
        // With the name "hoa" and the password "secret" the screen finishes, which is the sign of
        // success awaited next.
        login(activity, "hoa", "secret");
        waitFor(activity::isFinishing);
        // The first posted event is the result the game receives; its user id and token must match
        // what was saved.
        GMOUserLoginResult result = (GMOUserLoginResult) loginSuccess.get(0);
        assertEquals(userId, result.getUserId());
        assertEquals(store.getString("accessToken", null), result.getAccessToken());
        // Name-and-password logins save "login_appota"; Play, Facebook and Google save
        // "login_quick", "login_facebook" and "login_google".
        assertEquals("login_appota", store.getString("loginType", null));
        assertTrue(store.getBoolean("isLogin", false));
        // A fresh login screen fills the name field with the last name that logged in.
        assertEquals("hoa", ((TextView) openLogin().findViewById(R.id.com_gamota_editLoginName)).getText().toString());
    }

    @Test
    public void loginErrorsAreShownInADialog() throws Exception {
        // The same activity is used for both failures, so an error must leave the screen open for
        // another try.
        LoginActivity activity = login(openLogin(), "hoa", "wrong");
        assertEquals("Wrong username or password", dialogMessage());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection; the next try, with the
        // right password, must still fail, this time with the localized no-network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(activity, "hoa", "secret");
        assertEquals(activity.getString(R.string.no_network_connection), dialogMessage());
        // Neither failure closes the screen or posts a LoginSuccess event.
        assertFalse(activity.isFinishing());
        assertTrue(loginSuccess.isEmpty());
    }

    @Test
    public void playNowLogsInThisDevicesGuestAndRenewsRefusedCredentials() throws Exception {
        LoginActivity activity = openLogin();
        // The first Play press creates a guest for this device and saves its user id.
        click(activity, R.id.com_gamota_btnPlay);
        waitFor(activity::isFinishing);
        String guest = store.getString("userId", null);
        assertEquals("login_quick", store.getString("loginType", null));
        // A second press on the same device logs in the same guest again instead of making a new
        // one.
        activity = openLogin();
        click(activity, R.id.com_gamota_btnPlay);
        waitFor(activity::isFinishing);
        assertEquals(guest, store.getString("userId", null));

        // Next the saved guest password, stored Base64-encoded, is replaced with the encoding of
        // "old", which the server refuses.
        String deviceId = store.getString("gmo_device_id", null);
        store.edit().putString("quick_login_username", guest)
                .putString("quick_login_password", Base64.encodeToString("old".getBytes(), Base64.DEFAULT)).commit();
        activity = openLogin();
        click(activity, R.id.com_gamota_btnPlay);
        waitFor(activity::isFinishing);
        // After the refusal a new device id and a new guest are made, so both ids change, and no
        // quick_login_password key is left behind.
        assertNotEquals(deviceId, store.getString("gmo_device_id", null));
        assertNotEquals(guest, store.getString("userId", null));
        assertFalse(store.contains("quick_login_password"));
        // Three presses give three successes: the refused credentials were renewed rather than
        // reported as a failure.
        assertEquals(3, loginSuccess.size());
    }

    @Test
    public void facebookLoginSendsTheTokenToTheServer() throws Exception {
        LoginActivity activity = openLogin();
        click(activity, R.id.com_gamota_btn_fb);
        // The Facebook screen itself never runs; the test feeds results back to this one request
        // three times, as cancel, empty token and good token.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Cancel only shows a toast and keeps the screen open.
        assertEquals(activity.getString(R.string.com_gamota_login_facebook_canceled), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", ""));
        assertEquals("Invalid access token", dialogMessage());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        waitFor(activity::isFinishing);
        assertEquals("login_facebook", store.getString("loginType", null));
    }

    @Test
    public void googleLoginTurnsTheAccountIntoAToken() throws Exception {
        LoginActivity activity = openLogin();
        click(activity, R.id.com_gamota_btn_gg);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Google sign-in is started with request code 0.
        assertEquals(0, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Runs whatever the cancel posted, so the check that the screen stays open is not made too
        // early.
        idle();
        assertFalse(activity.isFinishing());
        // The Google sign-in classes read the account from the "email" extra and make the token
        // from that name, so the same email always reaches the same user.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("email", "hoa@example.com"));
        waitFor(activity::isFinishing);
        assertEquals("login_google", store.getString("loginType", null));
    }

    @Test
    public void walletLoginThroughTheWalletApp() throws Exception {
        // The option turns the wallet button on, and installing the wallet package makes the
        // button take the app route instead of the web dialog used in the next test.
        store.edit().putBoolean("option_wallet", true).commit();
        install("com.wallet.appota");
        LoginActivity activity = openLogin();
        click(activity, R.id.com_gamota_btn_appota_vi);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // Only the app's own sign-in is heard: broadcasts from other apps start no login
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.gamota.login.aw"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.gamota.login.aw").putExtra("token", "aw-token"));
        // Each SignInAWActivity is built by hand from the recorded intent; the first gets a
        // cancelled answer, finishes, and leaves no dialog behind.
        SignInAWActivity cancelled = Robolectric.buildActivity(SignInAWActivity.class, signIn).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The second one asks the wallet package itself and gets a token back, which completes the
        // login on the original login screen.
        SignInAWActivity wallet = Robolectric.buildActivity(SignInAWActivity.class, signIn).setup().get();
        Intent walletRequest = shadowOf(wallet).getNextStartedActivity();
        assertEquals("com.wallet.appota", walletRequest.getPackage());
        shadowOf(wallet).receiveResult(walletRequest, Activity.RESULT_OK, new Intent().putExtra("token", "aw-token"));
        waitFor(activity::isFinishing);
        // Exactly one success, so neither broadcast above logged anyone in.
        assertEquals(1, loginSuccess.size());
    }

    @Test
    public void walletLoginThroughTheWebSignIn() throws Exception {
        store.edit().putBoolean("option_wallet", true).commit();
        LoginActivity activity = openLogin();
        click(activity, R.id.com_gamota_btn_appota_vi);
        // Without the wallet app the button opens a dialog holding a web view; its close button
        // dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        click(activity, R.id.com_gamota_btn_appota_vi);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=selrifen_sdk"));
        // A finished page whose request_token is empty gives the generic error toast and closes
        // the dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://login.sdk-provider.example/app?request_token=");
        assertEquals(activity.getString(R.string.com_gamota_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(activity, R.id.com_gamota_btn_appota_vi);
        web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // A finished page carrying a code, here c1, completes the login.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://login.sdk-provider.example/app?code=c1");
        waitFor(activity::isFinishing);
        assertTrue(store.getBoolean("isLogin", false));
    }

    @Test
    public void forgotPasswordOpensTheBrowser() {
        LoginActivity activity = openLogin();
        click(activity, R.id.tvForgotPassword);
        // The button starts BrowserActivity, built here from the recorded intent; it takes the
        // forgot-password title and loads the page into the WebView that is the first child of its
        // content view.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.com_gamota_forgot), browser.getTitle());
        WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://id.sdk-provider.example/forgot_password", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void supportMenuOpensEachContact() {
        LoginActivity activity = openLogin();
        // chooseSupport picks menu item n and returns the intent it started: 0 dials, 1 to 4 open
        // the support site and three pages, and 5 opens forgot-password in the outside browser,
        // not in BrowserActivity.
        Intent call = chooseSupport(activity, 0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1900561558", call.getDataString());
        assertEquals("https://support.sdk-provider.example/", chooseSupport(activity, 1).getDataString());
        assertEquals("https://support.sdk-provider.example/fb_group", chooseSupport(activity, 2).getDataString());
        assertEquals("https://support.sdk-provider.example/fan_page", chooseSupport(activity, 3).getDataString());
        assertEquals("https://support.sdk-provider.example/messenger", chooseSupport(activity, 4).getDataString());
        Intent forgot = chooseSupport(activity, 5);
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals("https://id.sdk-provider.example/forgot_password", forgot.getDataString());

        // Once logged in, item 1 adds the access token as api_key plus the role fields, each
        // "00000" while no role is saved.
        store.edit().putBoolean("isLogin", true).putString("accessToken", "t1").commit();
        assertEquals("https://support.sdk-provider.example/?api_key=t1&role_id=00000&role_name=00000&server_id=00000&server_name=00000",
                chooseSupport(activity, 1).getDataString());
    }

    @Test
    public void choosingALanguageReopensTheScreenInIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Relaunching needs a configured game activity; the callback is a proxy that answers null
        // to every method.
        SelriFen.getInstance().configure(game, (GMOSDKCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{GMOSDKCallback.class}, (proxy, method, args) -> null));
        LoginActivity activity = openLogin();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        // Lets the spinner's selection listener run.
        idle();
        // Item 1 saves "en", finishes this screen and starts a new one from the game activity;
        // item 0 later brings back the Vietnamese text.
        assertEquals("en", store.getString("lang", null));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("Login", ((Button) activity.findViewById(R.id.com_gamota_btnLogin)).getText().toString());
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        idle();
        activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("Đăng nhập", ((Button) activity.findViewById(R.id.com_gamota_btnLogin)).getText().toString());
        // Clears the configured game so later tests start without one.
        SelriFen.getInstance().destroySDK();
    }

    @Test
    public void settingsShowTheAgeWarningAndTheWalletButton() {
        LoginActivity plain = openLogin();
        // With nothing saved the age warning and wallet button are hidden and support is shown.
        assertEquals(View.GONE, plain.findViewById(R.id.ln_com_gamota_logo_age18).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.com_gamota_btn_appota_vi).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.com_gamota_btn_support).getVisibility());

        store.edit().putBoolean("age_warning_status", true).putString("age_warning_message", "18+ only")
                .putBoolean("option_wallet", true).commit();
        // With the age warning and wallet option on, the warning appears with its saved message
        // and logo, and the wallet button takes the support button's place.
        LoginActivity activity = openLogin();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_com_gamota_logo_age18).getVisibility());
        assertEquals("18+ only", ((TextView) activity.findViewById(R.id.tvWarningMessage)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.com_gamota_logo_age18)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.com_gamota_btn_appota_vi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.com_gamota_btn_support).getVisibility());
    }
}
