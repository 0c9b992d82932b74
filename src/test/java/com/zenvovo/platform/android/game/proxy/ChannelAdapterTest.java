/*
 * Tests the Zenvovo channel adapter, the layer that turns the game framework's calls into SDK
 * actions and answers through the framework's callbacks. Before each test a plain Activity stands
 * for the game, and BaseZenvovoGameSdkProxy.init gets init, session and pay callbacks made by
 * record, which writes every call into heard as its name with its arguments in brackets. Init
 * always records onInitSuccess first, so the events a test causes start at index 1. After each
 * test ZenvovoActivityStubImpl.onDestroy releases the game and Billing is set back to answering
 * not paid.
 */
package com.zenvovo.platform.android.game.proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selrifen.v5.R;
import com.selrifen.v5.SdkTestBase;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.libs.billing.Billing;
import com.selrifen.v5.ui.LoginActivity;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelAdapterTest extends SdkTestBase {

    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BaseZenvovoGameSdkProxy.getInstance().init(game, record(IZenvovoInitCallBack.class, heard),
                record(IZenvovoSessionCallBack.class, heard), record(IZenvovoPayCallBack.class, heard));
        // Lets the work posted by init finish before any test looks at heard.
        idle();
    }

    @After
    public void destroyGame() {
        ZenvovoActivityStubImpl.getInstance().onDestroy(game);
        idle();
        // Billing's answer is set through a static call, so a paid answer would otherwise carry
        // into the next test.
        Billing.setAnswerPaid(false);
    }

    /**
     * The first child of the game's content view, the SDK button added by init; null once
     * onDestroy has removed it.
     */
    private View sdkButton() {
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    /**
     * Started from the game so the game's shadow records the intent, which is then used to build
     * the screen.
     */
    private LoginActivity openLoginFromGame() {
        game.startActivity(new Intent(game, LoginActivity.class));
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Logs in as "hoa" and returns the token the SDK saved, which the game must receive unchanged.
     */
    private String loginFromGame() throws Exception {
        LoginActivity activity = login(openLoginFromGame(), "hoa", "secret");
        waitFor(activity::isFinishing);
        return store.getString("accessToken", null);
    }

    @Test
    public void initConfiguresTheSdkAndReportsSuccess() {
        assertEquals(Arrays.asList("onInitSuccess"), heard);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(SelriFen.getInstance().isUserLoggedIn());
    }

    @Test
    public void loginAndLogoutAreRelayedToTheGame() throws Exception {
        String token = loginFromGame();
        // The channel user id passed to the game is the same as the user id.
        assertEquals("onLoginSuccess[" + userId + ", " + userId + ", " + token + "]", heard.get(1));
        assertEquals(View.VISIBLE, sdkButton().getVisibility());
        assertEquals(game.getString(R.string.com_gamota_welcome, "hoa"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Pressing the SDK button logs out: the game hears onLogout, the button hides and no user
        // stays logged in.
        sdkButton().performClick();
        idle();
        assertEquals("onLogout", heard.get(2));
        assertEquals(View.GONE, sdkButton().getVisibility());
        assertFalse(SelriFen.getInstance().isUserLoggedIn());
    }

    @Test
    public void closingTheLoginScreenWithoutASessionCancelsTheLogin() throws Exception {
        openLoginFromGame().onBackPressed();
        assertEquals("onLoginCancel", heard.get(1));
        loginFromGame();
        // Backing out after a login adds nothing: heard holds only init, cancel and login success.
        openLoginFromGame().onBackPressed();
        assertEquals(3, heard.size());
    }

    /**
     * ORDER_STRING in the bundle becomes the SDK order id and the extras are "x=" plus the game
     * order, so pay("cp1", "sdk1") is reported as onSuccess[cp1, sdk1, x=cp1].
     */
    private void pay(String orderId, String sdkOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_STRING", sdkOrderId);
        ZenvovoChargerImpl.getInstance().pay(game, new ZenvovoPayParams(orderId, "gem_100", "100 gems", 1, "x=" + orderId,
                bundle, new ZenvovoPayParams.RoleInfo("r7", "Knight", "s1", "Asia 1")), null);
        idle();
    }

    /**
     * Presses a button of the latest dialog, the payment view, and runs what it posts.
     */
    private static void paymentButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void payShowsThePaymentViewAndReportsTheOrder() {
        pay("cp1", "sdk1");
        assertEquals("Knight", store.getString("roleName", null));
        // While Billing answers not paid, the positive button reports nothing.
        paymentButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, heard.size());
        Billing.setAnswerPaid(true);
        paymentButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("onSuccess[cp1, sdk1, x=cp1]", heard.get(1));
        // The negative button closes the view and reports the same order's details.
        paymentButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onClosePayPage[cp1, sdk1, x=cp1]", heard.get(2));
        pay("cp2", "sdk2");
        paymentButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onClosePayPage[cp2, sdk2, x=cp2]", heard.get(3));
        // A pay call without a bundle fails, yet the open view's purchase still reaches the game
        pay("cp3", "sdk3");
        ZenvovoPayParams noBundle = new ZenvovoPayParams("cp4", "gem_100", "100 gems", 1, "x=cp4", null, null);
        assertThrows(NullPointerException.class, () -> ZenvovoChargerImpl.getInstance().pay(game, noBundle, null));
        paymentButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(heard.get(4).startsWith("onSuccess["));
    }

    @Test
    public void gameDataSavesTheRoleAndTracksTheLevel() throws Exception {
        ZenvovoDataManagerImpl data = ZenvovoDataManagerImpl.getInstance();
        // The level "x" is not a number and sends no event ahead of level 12, so the first server
        // event is level_up with 12.
        data.setDatas(game, ZenvovoDataTypes.DATA_CREATE_ROLE, new ParamsContainer().put("role_id", "r0"));
        data.setDatas(game, ZenvovoDataTypes.DATA_SERVER_ROLE_INFO, new ParamsContainer()
                .put("role_id", "r7").put("role_name", "Knight").put("serverno", "s1").put("server_name", "Asia1"));
        data.setDatas(game, ZenvovoDataTypes.DATA_ROLE_LEVELUP, new ParamsContainer().put("role_level", "x"));
        data.setDatas(game, ZenvovoDataTypes.DATA_ROLE_LEVELUP, new ParamsContainer().put("role_level", "12"));
        waitFor(() -> server.getEvents().size() == 1);
        assertArrayEquals(new String[]{"level_up", "12"}, server.getEvents().get(0));

        store.edit().putBoolean("isLogin", true).putString("accessToken", "t1").commit();
        // The support link now carries the saved role fields instead of "00000".
        assertEquals("https://support.sdk-provider.example/?api_key=t1&role_id=r7&role_name=Knight&server_id=s1&server_name=Asia1",
                chooseSupport(openLogin(), 1).getDataString());
    }

    @Test
    public void sharingAScreenshotReportsTheUserOrTheMissingApp() throws Exception {
        loginFromGame();
        ZenvovoCustomManagerImpl custom = ZenvovoCustomManagerImpl.getInstance();
        List<String> shared = new ArrayList<>();
        IZenvovoCallBack<?> callBack = record(IZenvovoCallBack.class, shared);
        // A share without a callback has nothing to report; with one and no Facebook app it gets
        // onError, compared by its string form.
        custom.shareScreenFacebook(game, "/sdcard/shot.png");
        custom.shareScreenFacebook(game, "/sdcard/shot.png", callBack);
        assertEquals("onError[" + new ZenvovoException("share facebook fail") + "]", shared.get(0));
        install("com.facebook.orca");
        custom.shareScreenMessenger(game, "/sdcard/shot.png", callBack);
        assertEquals("com.facebook.orca", shadowOf(game).getNextStartedActivity().getPackage());
        // The success callback carries the logged-in user as JSON between "onSuccess[" and the
        // closing bracket.
        JSONObject user = new JSONObject(shared.get(1).substring("onSuccess[".length(), shared.get(1).length() - 1));
        assertEquals("hoa", user.getString("userName"));
        assertEquals(userId, user.getString("userId"));
        assertEquals("hoa@example.com", user.getString("email"));
        // Two callbacks in all, since the first share had no callback.
        assertEquals(2, shared.size());
    }

    @Test
    public void inviteHandsTheFacebookAppTheStoreLink() {
        ZenvovoCustomManagerImpl.getInstance().inviteFacebookFriends(game);
        // Nothing starts until the Facebook package is installed; then the invite text ends with
        // the store id of the game's package.
        assertNull(shadowOf(game).getNextStartedActivity());
        install("com.facebook.katana");
        ZenvovoCustomManagerImpl.getInstance().inviteFacebookFriends(game);
        Intent invite = shadowOf(game).getNextStartedActivity();
        assertEquals("com.facebook.katana", invite.getPackage());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + game.getPackageName()));
    }

    @Test
    public void destroyReleasesTheGameAndKeepsTheSession() throws Exception {
        loginFromGame();
        ZenvovoActivityStubImpl.getInstance().onDestroy(game);
        idle();
        // onDestroy removes the SDK button, and a later login reaches no released callbacks, so
        // heard stays at init plus login.
        assertNull(sdkButton());
        LoginActivity again = login(openLogin(), "hoa", "secret");
        waitFor(again::isFinishing);
        assertEquals(2, heard.size());
        startGame();
        // Initing again finds the saved session still logged in.
        assertTrue(SelriFen.getInstance().isUserLoggedIn());
    }
}
