/*
 * Runs the whole chain once in the order a game would: start the account server and add an
 * account, point the SDK at it, init the proxy, log in through the login screen, report role data,
 * then open a payment and close it. The server URL is written into the SDK preferences first,
 * before any request is made. Every step whose work lands on the main thread is followed by idling
 * the main looper, because Robolectric runs posted work only when told to.
 */
package com.zenvovo.platform.android.game.proxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.server.AccountServer;
import com.selrifen.v5.ui.LoginActivity;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The start: plays the game and the Zenvovo framework around the channel adapter, against the
 * account server stand-in, and prints every callback the game receives. Run it with
 * mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer();
        // addAccount returns the new account's user id, the same id the login callback later
        // prints.
        String userId = server.addAccount("player1", "123456", "player1@example.com");
        System.out.println("account server " + server.getUrl() + ": player1 has user id " + userId);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 is MODE_PRIVATE; the SDK reads its server address from this preferences file.
        game.getSharedPreferences(GamotaPreferencesHelper.PREFERENCES, 0).edit().putString("server_url", server.getUrl()).commit();

        // Init comes before the login screen opens, so the session callbacks are in place when the
        // login ends.
        BaseZenvovoGameSdkProxy.getInstance().init(game, new IZenvovoInitCallBack() {
            @Override
            public void onInitSuccess() {
                System.out.println("game: init success");
            }
        }, new IZenvovoSessionCallBack() {
            @Override
            public void onLoginSuccess(String uid, String channelUserId, String token) {
                System.out.println("game: login success, user id " + uid + ", access token " + token);
            }

            @Override
            public void onLogout() {
                System.out.println("game: logout");
            }

            @Override
            public void onLoginCancel() {
                System.out.println("game: login cancelled");
            }
        }, new IZenvovoPayCallBack() {
            @Override
            public void onSuccess(String cpOrderId, String sdkOrderId, String extrasParams) {
                System.out.println("game: paid, order " + cpOrderId + ", sdk order " + sdkOrderId + ", extras " + extrasParams);
            }

            @Override
            public void onClosePayPage(String cpOrderId, String sdkOrderId, String extrasParams) {
                System.out.println("game: payment view closed, order " + cpOrderId + ", sdk order " + sdkOrderId + ", extras " + extrasParams);
            }
        });

        game.startActivity(new Intent(game, LoginActivity.class));
        // Robolectric only records started activities, so the login screen is built by hand from
        // the intent the game recorded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.com_gamota_editLoginName)).setText("player1");
        ((EditText) login.findViewById(R.id.com_gamota_editPassword)).setText("123456");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.findViewById(R.id.com_gamota_btnLogin).performClick();
        // Polls at most 500 times with 10 ms pauses, about five seconds, running main-looper work
        // each round; it stops early once the screen finishes, and a login that never ends is not
        // reported as a failure.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The role is reported before paying, matching the RoleInfo passed to pay.
        ZenvovoDataManagerImpl.getInstance().setDatas(game, ZenvovoDataTypes.DATA_SERVER_ROLE_INFO, new ParamsContainer()
                .put("role_id", "r7").put("role_name", "Knight").put("serverno", "s1").put("server_name", "Asia 1"));
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_STRING", "sdk-order-1");
        // The ORDER_STRING value becomes the SDK order id printed by the pay callbacks.
        ZenvovoChargerImpl.getInstance().pay(game, new ZenvovoPayParams("cp-order-1", "gem_100", "100 gems", 1, "extras-1",
                bundle, new ZenvovoPayParams.RoleInfo("r7", "Knight", "s1", "Asia 1")), null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the close, which prints the onClosePayPage line.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
