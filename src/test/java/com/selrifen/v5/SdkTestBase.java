/*
 * Each test starts a fresh AccountServer with one account. It points the SDK at that server by
 * writing the server's address into the "server_url" preference, where NetworkOperator.init picks
 * it up. The helpers drive the login screen the way a user would: typing into fields, clicking
 * with the clock moved forward, and running the main looper so queued callbacks execute. waitFor
 * mixes looper idling with real sleeps, because server answers arrive on other threads before
 * being posted to the main looper.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.server.AccountServer;
import com.selrifen.v5.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account server stand-in with the account hoa/secret, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected AccountServer server;
    protected String userId;
    protected SharedPreferences store;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer();
        // The returned id is kept so tests can compare it with what the SDK reports.
        userId = server.addAccount("hoa", "secret", "hoa@example.com");
        store = RuntimeEnvironment.getApplication().getSharedPreferences(GamotaPreferencesHelper.PREFERENCES, 0);
        // commit writes synchronously, so the address is stored before any test step opens the
        // login screen.
        store.edit().putString("server_url", server.getUrl()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Each test has its own application: drop the one-per-process broadcast manager with its receivers
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds of real time, then asserts.
        // A condition that never holds fails the test instead of hanging it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo with the package manager, which is enough for
        // Util.appInstalledOrNot to return true for that name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, such as Retrofit callbacks posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click, a while after the last: the login screen ignores clicks within a second. */
    protected static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        idle();
    }

    protected static LoginActivity openLogin() {
        // setup takes the activity through create, start and resume, so the login fragment is
        // attached when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static LoginActivity login(LoginActivity activity, String username, String password) throws Exception {
        type(activity, R.id.com_gamota_editLoginName, username);
        type(activity, R.id.com_gamota_editPassword, password);
        click(activity, R.id.com_gamota_btnLogin);
        return activity;
    }

    /** Chooses an item of the support menu and returns the activity it starts. */
    protected static Intent chooseSupport(Activity activity, int position) {
        click(activity, R.id.com_gamota_btn_support);
        // The support menu is the most recent dialog shown, and its grid holds the support
        // entries.
        AbsListView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // Moves the clock forward again, so the item click is not dropped for coming too soon
        // after the button click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        // Returns null if the chosen item started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A callback that writes each call, with its arguments, to events. */
    @SuppressWarnings("unchecked")
    protected static <T> T record(Class<T> type, List<String> events) {
        // The handler returns the boolean from add, which suits interfaces whose methods return
        // void, as the callback's do. For example, onUserLogout("x") records "onUserLogout[x]" and
        // onCloseLoginView() records "onCloseLoginView".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> events.add(method.getName() + (args == null ? "" : Arrays.toString(args))));
    }
}
