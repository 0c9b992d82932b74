/*
 * Keeps one process-wide instance that stores the game's activity, its callback and a handle on
 * the SDK's preferences file. Every other method reads those fields, so configure must run first
 * and destroySDK undoes it. Login results arrive through the event bus: configure subscribes to
 * "LoginSuccess", which forwards the result to the callback with an optional welcome toast, and to
 * "ChangeLanguageSuccess", which reopens LoginActivity. The setters only change flags, and
 * setAutoShowLoginDialog has to be called before configure to take effect. The session lives in
 * the preference "isLogin" and the stored user fields, which logout and shareScreen read.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.billing.Billing;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.LoginActivity;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The SDK's entry: the game configures it with its activity and a callback, and it reports
 * logins, logouts, closed views, payments and shares to that callback.
 */
public class SelriFen {

    private static final String TAG = "SelriFen";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String MESSENGER = "com.facebook.orca";
    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so its
     * state outlives any one activity until destroySDK clears it.
     */
    private static final SelriFen mInstance = new SelriFen();

    private Activity mActivity;
    private GMOSDKCallback mCallback;
    private SharedPreferences mPreferences;
    private Button mSdkButton;
    private boolean mHideWelcomeView;
    /**
     * Read only by destroySDK: when false, destroying the SDK also logs the user out.
     */
    private boolean mKeepLoginSession;
    /**
     * Read only inside configure, so it has an effect only if it is set before that call.
     */
    private boolean mAutoShowLoginDialog;

    private final EventBus.Subscriber mLoginSuccess = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object event) {
            // The posted event must be a GMOUserLoginResult, because it is cast without a check.
            GMOUserLoginResult result = (GMOUserLoginResult) event;
            if (!mHideWelcomeView) {
                Toast.makeText(mActivity, mActivity.getString(R.string.com_gamota_welcome, result.getUserName()), Toast.LENGTH_SHORT).show();
            }
            mCallback.onUserLoginSuccess(result);
        }
    };

    /**
     * Ignores the event object and starts a new LoginActivity, which applies the language saved in
     * preferences during its onCreate.
     */
    private final EventBus.Subscriber mChangeLanguage = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object event) {
            showLoginView();
        }
    };

    public static SelriFen getInstance() {
        return mInstance;
    }

    public void configure(Activity activity, GMOSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // This is the same file that GamotaPreferencesHelper and BaseFragment open, so values the
        // other SDK classes store there are read here.
        mPreferences = activity.getSharedPreferences(GamotaPreferencesHelper.PREFERENCES, Context.MODE_PRIVATE);
        // destroySDK unregisters these same two subscribers, so both calls must stay paired with
        // it.
        EventBus.getDefault().register("LoginSuccess", mLoginSuccess);
        EventBus.getDefault().register("ChangeLanguageSuccess", mChangeLanguage);
        if (mAutoShowLoginDialog) {
            showLoginView();
        }
    }

    /**
     * The setters return this so they can be chained before configure, e.g.
     * getInstance().setAutoShowLoginDialog(true).configure(activity, callback).
     */
    public SelriFen setHideWelcomeView(boolean hideWelcomeView) {
        mHideWelcomeView = hideWelcomeView;
        return this;
    }

    public SelriFen setKeepLoginSession(boolean keepLoginSession) {
        mKeepLoginSession = keepLoginSession;
        return this;
    }

    public SelriFen setAutoShowLoginDialog(boolean autoShowLoginDialog) {
        mAutoShowLoginDialog = autoShowLoginDialog;
        return this;
    }

    public boolean isUserLoggedIn() {
        // Returns false before configure, while the preferences handle is still null; otherwise it
        // returns the stored "isLogin" flag, which defaults to false.
        return mPreferences != null && mPreferences.getBoolean("isLogin", false);
    }

    private void showLoginView() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /** Called by the login screen when the user closes it. */
    public void onLoginViewClosed() {
        // The null check lets this run before configure or after destroySDK, when no callback is
        // set.
        if (mCallback != null) {
            mCallback.onCloseLoginView();
        }
    }

    /** Shows or hides the SDK's button over the game; tapping it logs out. */
    public void setSDKButtonVisibility(boolean visible) {
        // The button is built once, on the first request to show it. Hiding it before then creates
        // nothing, and later calls only switch its visibility.
        if (mSdkButton == null && visible) {
            mSdkButton = new Button(mActivity);
            mSdkButton.setText(R.string.com_gamota_logout);
            mSdkButton.setTextColor(mActivity.getResources().getColor(R.color.color_logout));
            mSdkButton.setBackgroundColor(mActivity.getResources().getColor(R.color.blue));
            mSdkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            // It is added on top of the activity's content with wrap-content size and no gravity,
            // so by default it sits at the content frame's top-left.
            mActivity.addContentView(mSdkButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mSdkButton != null) {
            mSdkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void logout() {
        // Clears only the "isLogin" flag; the stored user fields stay, so the callback below still
        // gets the last user name, or "" if none was stored.
        mPreferences.edit().putBoolean("isLogin", false).apply();
        mCallback.onUserLogout(mPreferences.getString("userName", ""));
    }

    public void setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
        mPreferences.edit()
                .putString("roleName", roleName)
                .putString("roleId", roleId)
                .putString("serverName", serverName)
                .putString("serverId", serverId)
                .apply();
    }

    /** Shows the payment view for the package: Pay asks the billing service, Close closes it. */
    public void showPaymentViewWithPackageID(final String packageId) {
        // Both buttons get null listeners here, and Pay's handler is set directly on its button
        // after show. Clicks on Pay then run that handler without dismissing the dialog, while
        // Close keeps the default behaviour and dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.com_gamota_payment)
                .setMessage(packageId)
                .setPositiveButton(R.string.com_gamota_pay, null)
                .setNegativeButton(R.string.com_gamota_close, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs on every dismissal, whether by Close or by cancelling, so the game
                        // hears onClosePaymentView each time the dialog goes away.
                        mCallback.onClosePaymentView();
                    }
                })
                .show();
        // getButton only returns the button after show has created the dialog's views, which is
        // why this step follows show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null transaction id counts as success and reaches the game inside a
                // GMOPaymentResult. Null counts as failure, and the user sees only a toast.
                String transactionId = Billing.purchase(packageId);
                if (transactionId != null) {
                    mCallback.onPaymentSuccess(new GMOPaymentResult(packageId, transactionId), packageId);
                } else {
                    ErrorNotifier.showErrorToast(mActivity, mActivity.getString(R.string.com_gamota_payment_failed));
                }
            }
        });
    }

    public void trackLevel(int level) {
        // Sends the key "level_up" with the level as text, e.g. level 12 is posted as "12". init
        // runs on each call, so the base address follows the current server setting. The empty
        // handlers report nothing back, while the tag makes CancelableCallback log failures under
        // "SelriFen".
        NetworkOperator.getInstance().init(mActivity).saveEventTracking("level_up", String.valueOf(level),
                new CancelableCallback<ResponseBody>(TAG) {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    public void shareScreenFacebook(String imagePath) {
        shareScreen(imagePath, FACEBOOK);
    }

    public void shareScreenMessenger(String imagePath) {
        shareScreen(imagePath, MESSENGER);
    }

    private void shareScreen(String imagePath, String packageName) {
        // The user report is built from the stored session fields, each "" when absent, plus the
        // game's own package name.
        GMOUserLoginResult user = new GMOUserLoginResult();
        user.setUserName(mPreferences.getString("userName", ""));
        user.setUserId(mPreferences.getString("userId", ""));
        user.setEmail(mPreferences.getString("userEmail", ""));
        user.setAccessToken(mPreferences.getString("accessToken", ""));
        user.setLoginType(mPreferences.getString("loginType", ""));
        user.setPackageName(mActivity.getPackageName());
        // Success here means only that the installed app's share screen was started, not that the
        // user finished sharing. Messenger shares report through the same Facebook callbacks.
        if (Util.appInstalledOrNot(packageName, mActivity)) {
            mActivity.startActivity(new Intent(Intent.ACTION_SEND)
                    .setPackage(packageName)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath))));
            mCallback.onShareFacebookSuccess(user);
        } else {
            mCallback.onShareFacebookFail(user);
        }
    }

    /** Hands the Facebook app the game's store link, when it is installed. */
    public void inviteFacebookFriends() {
        if (Util.appInstalledOrNot(FACEBOOK, mActivity)) {
            mActivity.startActivity(new Intent(Intent.ACTION_SEND)
                    .setPackage(FACEBOOK)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
        }
    }

    /** Releases the game: no more events, no button, and no session unless it is kept. */
    public void destroySDK() {
        // Unregistering first stops later login or language events from reaching the callback and
        // activity that are cleared below.
        EventBus.getDefault().unregister(mLoginSuccess);
        EventBus.getDefault().unregister(mChangeLanguage);
        if (mSdkButton != null) {
            ((ViewGroup) mSdkButton.getParent()).removeView(mSdkButton);
            mSdkButton = null;
        }
        if (!mKeepLoginSession) {
            // logout runs before the fields are nulled, because it reports the user name to the
            // callback.
            logout();
        }
        mCallback = null;
        // After this, configure must be called again before any method that uses the activity or
        // the callback.
        mActivity = null;
    }
}
