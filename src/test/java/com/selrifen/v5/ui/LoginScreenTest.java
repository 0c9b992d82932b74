package com.selrifen.v5.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private AccountServer server;
    private SharedPreferences store;
    private final List<Object> loggedIn = new ArrayList<>();
    private final EventBus.Subscriber game = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object event) {
            loggedIn.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.addAccount("hoa", "secret", "hoa@example.com");
        store = RuntimeEnvironment.getApplication().getSharedPreferences(GamotaPreferencesHelper.PREFERENCES, 0);
        store.edit().putString("server_url", server.getUrl()).commit();
        EventBus.getDefault().register("LoginSuccess", game);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(game);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    @Test
    public void loginWithUsernameAndPassword() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = activity.findViewById(R.id.com_gamota_btnLogin);
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.com_gamota_editLoginName)).setText("hoa");
        ((EditText) activity.findViewById(R.id.com_gamota_editPassword)).setText("secret");
        assertTrue(login.isEnabled());
        click(login);
        waitFor(() -> activity.isFinishing());
        assertEquals("hoa", ((GMOUserLoginResult) loggedIn.get(0)).getUserName());
        assertTrue(store.getBoolean("isLogin", false));
    }
}
