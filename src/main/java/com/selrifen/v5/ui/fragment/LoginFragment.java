/*
 * Presents the sign-in screen and runs every login path it offers: username and password, a quick
 * guest login, Facebook, Google, and a wallet sign-in that arrives either as a broadcast token or
 * through an OAuth page shown in a dialog. Each path ends in a NetworkOperator request. A JSON
 * reply with status true and error_code 0 goes to loginSuccess, or is stored by quickLogin itself.
 * That step writes the session into encryptedPreferences, posts a GMOUserLoginResult on the
 * EventBus under "LoginSuccess" and finishes the host activity. onCreateView reads
 * preferenceHelper, which only initVariables assigns, so initVariables has to run first. The
 * loginType field is shared state: each path sets it before its request, and it is read back when
 * the session is stored and the analytics event is named.
 */
package com.selrifen.v5.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrifen.v5.GMOFBEventTracking;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.cocosw.bottomsheet.BottomSheet;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.customtabsclient.CustomTabsActivityHelper;
import com.selrifen.v5.libs.customtabshelper.CustomTabsHelperFragment;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.facebook.CallbackManager;
import com.selrifen.v5.libs.facebook.FacebookCallback;
import com.selrifen.v5.libs.facebook.FacebookException;
import com.selrifen.v5.libs.facebook.login.LoginManager;
import com.selrifen.v5.libs.facebook.login.LoginResult;
import com.selrifen.v5.libs.kayvannj.PermissionUtil;
import com.squareup.picasso.Picasso;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BrowserActivity;
import com.selrifen.v5.ui.SignInAWActivity;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the Facebook callback itself, so LoginManager results land in onSuccess, onCancel and
 * onError below. It also implements the Google API client's connection-failure listener, whose
 * handler is empty.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class LoginFragment extends BaseFragment implements FacebookCallback<LoginResult>, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GamotaSDK_" + LoginFragment.class.getSimpleName();
    /**
     * Request code for the Google sign-in intent started in signIn; onActivityResult matches on it
     * to pick out the Google result.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Request code used when GoogleAuthUtil hands back a consent screen that the user must accept
     * before a token can be issued.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private NetworkOperator networkOperator;
    private EditText editUserName, editPassword;
    private ImageButton btnLoginFacebook;
    private ImageButton btnLoginGoogle;
    private ImageButton btnSupport;
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    private GamotaPreferencesHelper preferenceHelper;
    private ImageView logoAge18;
    private LinearLayout layoutAge18;
    private TextView tvWarningMessage;
    private Button btnLogin;
    private Spinner spinner;
    private TextView tvForgotPassword, tvLoginGoogle;

    private CustomTabsHelperFragment mCustomTabsHelperFragment;
    private CustomTabsIntent mCustomTabsIntent;
    /**
     * Used by CustomTabsHelperFragment.open when a custom tab cannot be shown: it opens the URI
     * with a plain ACTION_VIEW intent. If no app can handle the link, the
     * ActivityNotFoundException is only logged.
     */
    private final CustomTabsActivityHelper.CustomTabsFallback mCustomTabsFallback = new CustomTabsActivityHelper.CustomTabsFallback() {
        @Override
        public void openUri(Activity activity, Uri uri) {
            try {
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, uri)
                );
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    private Button btnPlayNow;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayout lnLoginGoogle;
    private ImageButton btnLoginAppotaID;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared by every debounced handler, so a tap on any guarded button blocks taps on any other
     * guarded button for the next 1000 ms.
     */
    private long mLastClickTime = 0L;
    /**
     * Set to "login_google" by the Google button, "login_facebook" by loginFacebook, "login_quick"
     * by quickLogin, and back to the password type by login.
     */
    private String loginType = "login_appota";
    /**
     * Only the Play Now button sets this. While it is true, a rejected password login wipes the
     * stored quick credentials and requests a fresh quick account instead of showing the server
     * message.
     */
    private boolean isQuickLogin = false;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so wallet tokens are only
     * accepted while the view exists.
     */
    LoginAWReceiver receiver;
    private PermissionUtil.PermissionRequestObject mRequestObject;

    @SuppressWarnings("unused")
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void initVariables() {
        mCustomTabsHelperFragment = CustomTabsHelperFragment.attachTo(this);
        // This single intent is reused for every link opened from the help sheet in showHelp.
        mCustomTabsIntent = new CustomTabsIntent.Builder()
                .enableUrlBarHiding()
                .setToolbarColor(ContextCompat.getColor(mContext, R.color.blue))
                .setShowTitle(false)
                .build();
        networkOperator = NetworkOperator.getInstance().init(this.mContext);
        progressDialog = new ProgressDialog(this.mContext);
        callbackManager = CallbackManager.Factory.create();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(this.mContext);
        // Routes Facebook login results to this fragment. They arrive only because
        // onActivityResult forwards every activity result into callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }


    @Override
    public void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_login, container, false);
        ButterKnife.bind(this, mParent);
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editLoginName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        btnSupport = ButterKnife.findById(mParent, R.id.com_gamota_btn_support);

        btnLogin = ButterKnife.findById(mParent, R.id.com_gamota_btnLogin);
        btnLoginFacebook = ButterKnife.findById(mParent, R.id.com_gamota_btn_fb);
        btnLoginGoogle = ButterKnife.findById(mParent, R.id.com_gamota_btn_gg);
        btnLoginAppotaID = ButterKnife.findById(mParent, R.id.com_gamota_btn_appota_vi);


        btnPlayNow = ButterKnife.findById(mParent, R.id.com_gamota_btnPlay);
        layoutAge18 = ButterKnife.findById(mParent, R.id.ln_com_gamota_logo_age18);
        logoAge18 = ButterKnife.findById(mParent, R.id.com_gamota_logo_age18);
        tvWarningMessage = ButterKnife.findById(mParent, R.id.tvWarningMessage);
        tvForgotPassword = ButterKnife.findById(mParent, R.id.tvForgotPassword);


        /*
         * Create spinner
         */
        spinner = ButterKnife.findById(mParent, R.id.spinner);
        // The listener is attached before setSelection below, so the initial selection also
        // reaches it. Its equality check against the stored language keeps that first call from
        // finishing the activity.
        spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        spinner.getBackground().setColorFilter(Color.parseColor("#6C6D6F"), PorterDuff.Mode.SRC_ATOP);

        // Positions must match CustomOnItemSelectedListener: 0 is "vi" and 1 is "en". Any other
        // stored language leaves the spinner's default selection.
        if (preferenceHelper.getLang().equals("vi")) {
            spinner.setSelection(0);
        } else if (preferenceHelper.getLang().equals("en")) {
            spinner.setSelection(1);
        }


        //Xử lý login google

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Built but not connected here; signIn only uses it to obtain the sign-in intent.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        /*
         * Setup registration receiver
         */
        receiver = new LoginAWReceiver();
        // LoginAWReceiver checks for the same action string, so both must change together.
        IntentFilter filter = new IntentFilter("com.gamota.login.aw");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

        boolean isAge18 = preferenceHelper.getAgeWarningStatus();
        // Hidden by default and shown only when the age warning flag is set. A configured image
        // URL is loaded with the avatar as placeholder and error image; otherwise the bundled
        // age18 drawable is shown.
        layoutAge18.setVisibility(View.GONE);
        if (isAge18) {
            layoutAge18.setVisibility(View.VISIBLE);
            tvWarningMessage.setText(preferenceHelper.getAgeWarningMessage());
            if (!TextUtils.isEmpty(preferenceHelper.getAgeWarningImage())) {
                Picasso.with(mContext).load(preferenceHelper.getAgeWarningImage()).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(logoAge18);
            } else {
                Picasso.with(mContext).load(R.drawable.age18).placeholder(R.drawable.age18).into(logoAge18);
            }
        }

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The built-in address is used only when no forgot-password URL is configured. The
                // page opens in BrowserActivity with "title" and "url" extras, not in a custom tab
                // like the help sheet's forgot item.
                String webForgotPassword = "https://id.sdk-provider.example/forgot_password";
                if (!TextUtils.isEmpty(preferenceHelper.getSupportForgotPassword())) {
                    webForgotPassword = preferenceHelper.getSupportForgotPassword();
                }
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("title", mContext.getString(R.string.com_gamota_forgot));
                intent.putExtra("url", webForgotPassword);
                mContext.startActivity(intent);
            }
        });


        // Prefills the username that loginSuccess caches after a password login. This runs before
        // the text watchers are added, so it does not change the login button's enabled state.
        if (!TextUtils.isEmpty(preferenceHelper.getCacheLoginSessionUsername())) {
            editUserName.setText(preferenceHelper.getCacheLoginSessionUsername());
        }
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the username is checked here. Typing a username enables the button even
                // while the password is empty; the password watcher below requires both fields.
                if (TextUtils.isEmpty(editable.toString())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(editUserName.getText())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps closer than 1000 ms to the last guarded tap. For example, a tap at
                // 5000 ms followed by one at 5600 ms is dropped, while one at 6100 ms goes
                // through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                login(editUserName.getText().toString(), editPassword.getText().toString());
            }
        });
        btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Clears the prefilled-username cache, which only password logins rewrite, so a
                // social login does not leave an older password account's name in the field.
                preferenceHelper.clearCacheLoginSessionUsername();
                loginFacebook();
            }
        });

        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                preferenceHelper.clearCacheLoginSessionUsername();
                // The Google path sets loginType here before the sign-in intent is started.
                // loginSuccess reads it once the server replies, after the result has come back
                // through onActivityResult and RetrieveTokenTask.
                loginType = "login_google";
                signIn();


            }
        });
        btnPlayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                preferenceHelper.clearCacheLoginSessionUsername();
                // Marks the attempt as a quick login before either branch, so that a rejected
                // stored-credential login in login falls back to quickLogin.
                isQuickLogin = true;
                // If either stored quick credential is missing, a new guest account is requested.
                // Otherwise the stored Base64 password is decoded and replayed through the normal
                // password login. That call resets loginType to the password type, so the replay
                // is recorded as a password login, not "login_quick".
                if (TextUtils.isEmpty(preferenceHelper.getQuickLoginUsername()) || TextUtils.isEmpty(preferenceHelper.getQuickLoginPassword())) {
                    quickLogin();
                } else {
                    // new String(byte[]) decodes with the platform default charset.
                    byte[] decodeValue = Base64.decode(preferenceHelper.getQuickLoginPassword(), Base64.DEFAULT);
                    login(preferenceHelper.getQuickLoginUsername(), new String(decodeValue));
                }
            }
        });

        // With the wallet option on, the wallet button replaces the support button and the Google
        // button loses its margins so the row lays out without the support button's spacing.
        if (preferenceHelper.getOptionWallet()) {
            btnLoginAppotaID.setVisibility(View.VISIBLE);
            btnSupport.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams googleButtonMargins = (ViewGroup.MarginLayoutParams) btnLoginGoogle.getLayoutParams();
            googleButtonMargins.setMargins(
                    0,
                    0,
                    0,
                    0);
            btnLoginGoogle.setLayoutParams(googleButtonMargins);


        } else {
            btnLoginAppotaID.setVisibility(View.GONE);
            btnSupport.setVisibility(View.VISIBLE);

        }
        btnLoginAppotaID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWalletAppota();

            }
        });

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp();
            }
        });

        return mParent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to callbackManager first so Facebook login can finish; the Google
        // result is then picked out by RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Exchanges a wallet token for a session. It is called both by LoginAWReceiver and after
     * getAcessTokenAW obtains an access token. The reply has the same status/error_code shape as
     * the password login, and a nested "data" object is unwrapped when present.
     */
    private void loginToAW(String token) {
        showDialog();
        networkOperator.loginAW(token, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                // A null parse result ends the call silently; the progress dialog has already been
                // dismissed by then.
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        boolean status = jsonObject.getBoolean("status");
                        int code = jsonObject.getInt("error_code");
                        // Both conditions are needed: status true with error_code 3, for example,
                        // shows the server message. A missing key throws a JSONException, which
                        // the catch turns into a generic error toast.
                        if (status && code == 0) {
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                            }
                            loginSuccess(jsonObject);
                        } else {
                            ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dimissDialog();
                error.printStackTrace();
                ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
            }
        });
    }

    /**
     * Uses SignInAWActivity when the wallet package is installed; tokens delivered by the
     * "com.gamota.login.aw" broadcast are turned into a login by LoginAWReceiver. Without the
     * package, the web OAuth dialog is used.
     */
    private void loginWithWalletAppota() {
        boolean isAppInstalled = Util.appInstalledOrNot("com.wallet.appota", mContext);
        if (isAppInstalled) {
            Intent intent = new Intent(mContext, SignInAWActivity.class);
            startActivity(intent);
        } else {
            // Wallet app not installed: sign in through a web page instead
            showLoginWithAWUsingWebview();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showLoginWithAWUsingWebview() {
        String wl_client_id = preferenceHelper.getClientIdWallet();
        String wl_redirect_uri = "appotapay.oauth_app";
        String wl_state = "vn";
        String wl_code_challenge = "";
        // The values are inserted with String.format and are not URL-encoded, so the client id
        // read from preferences must already be URL-safe.
        String loginAW = String.format("https://login.sdk-provider.example/app/oauth/request_token?client_id=%s&response_type=code&redirect_uri=%s&scope=user.info&state=%s&lang=vi&code_challenge=%s&code_challenge_method=S256", wl_client_id, wl_redirect_uri, wl_state, wl_code_challenge);
        // A full-screen, title-less dialog that hosts the WebView from login_google_web.
        final Dialog oauthDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
        oauthDialog.setContentView(R.layout.login_google_web);
        WebView web = oauthDialog.findViewById(R.id.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // Replaces the whole user agent string with "Android", not just a suffix.
        web.getSettings().setUserAgentString("Android");
        web.loadUrl(loginAW);

        web.setWebViewClient(new WebViewClient() {
            // Stops the authorization code from being exchanged twice if several finished pages
            // carry "?code=" in their URL.
            boolean authComplete = false;
            Intent resultIntent = new Intent();

            String authCode;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Matches only when code is the first query parameter. For example,
                // "...oauth_app?code=abc&state=vn" is handled, but
                // "...oauth_app?state=vn&code=abc" is not.
                if (url.contains("?code=") && authComplete != true) {
                    Uri uri = Uri.parse(url);
                    authCode = uri.getQueryParameter("code");
                    // The code is exchanged with grant type authorization_code and the same
                    // redirect value as the authorization request. The dialog is closed right
                    // after the exchange starts.
                    getAcessTokenAW(preferenceHelper.getClientIdWallet(), authCode, "authorization_code", "appotapay.oauth_app");
                    authComplete = true;
                    oauthDialog.dismiss();

                } else if (url.contains("?request_token=")) {
                    Uri uri = Uri.parse(url);
                    String request_token = uri.getQueryParameter("request_token");
                    if (TextUtils.isEmpty(request_token)) {
                        Log.d(TAG, "ACCESS_DENIED_HERE");

                        authComplete = true;
                        ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                        oauthDialog.dismiss();
                    }
                }

            }
        });
        oauthDialog.setTitle(R.string.com_gamota_login_google_port);
        ImageView dialogClose = oauthDialog.findViewById(R.id.close);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oauthDialog.dismiss();
            }
        });
        oauthDialog.show();
    }

    /**
     * Exchanges the OAuth code for an access token and then runs loginToAW with it. This reply is
     * read as a flat object with "access_token", not the status/error_code shape. A missing key
     * throws into the generic toast, so the message branch runs only when the token is present but
     * empty.
     */
    private void getAcessTokenAW(String client_id, String request_token, String grant_type, String redirect_uri) {
        showDialog();
        networkOperator.getAcessTokenAW(client_id, request_token, grant_type, redirect_uri, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        String access_token = jsonObject.getString("access_token");
                        if (!TextUtils.isEmpty(access_token)) {
                            loginToAW(access_token);

                        } else {
                            ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dimissDialog();
                error.printStackTrace();
                ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
            }
        });
    }


    /**
     * Shows the support bottom sheet. Every item shares the one-second debounce with the buttons,
     * and all web items open in a custom tab with mCustomTabsFallback behind it.
     */
    private void showHelp() {
        new BottomSheet.Builder(getActivity()).title("SelriFen 5.1.29p1").sheet(R.menu.menu_support).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (which == R.id.com_gamota_action_call) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + preferenceHelper.getSupportPhone()));
                    startActivity(intent);
                } else if (which == R.id.com_gamota_action_website) {
                    String urlSupport = preferenceHelper.getSupportWebsite();
                    String websiteSupport = urlSupport;
                    // For a signed-in user, the session token and role and server fields are
                    // appended as encoded query parameters, with "00000" for any field never
                    // stored. For example, a support URL ending in "/help" becomes
                    // "/help?api_key=…&role_id=00000&…".
                    if (encryptedPreferences.getBoolean("isLogin", false)) {
                        String access_token = encryptedPreferences.getString("accessToken", "");
                        String roleID = encryptedPreferences.getString("roleId", "00000");
                        String roleName = encryptedPreferences.getString("roleName", "00000");
                        String serverID = encryptedPreferences.getString("serverId", "00000");
                        String serverName = encryptedPreferences.getString("serverName", "00000");
                        websiteSupport = urlSupport + "?api_key=" + Uri.encode(access_token) + "&role_id=" + Uri.encode(roleID) + "&role_name=" + Uri.encode(roleName) + "&server_id=" + Uri.encode(serverID) + "&server_name=" + Uri.encode(serverName);
                    }

                    CustomTabsHelperFragment.open(getActivity(), mCustomTabsIntent, Uri.parse(websiteSupport), mCustomTabsFallback);
                } else if (which == R.id.com_gamota_action_fbgroup) {
                    CustomTabsHelperFragment.open(getActivity(), mCustomTabsIntent, Uri.parse(preferenceHelper.getSupportFbGroup()), mCustomTabsFallback);
                } else if (which == R.id.com_gamota_action_fan_page) {
                    CustomTabsHelperFragment.open(getActivity(), mCustomTabsIntent, Uri.parse(preferenceHelper.getSupportFanpage()), mCustomTabsFallback);
                } else if (which == R.id.com_gamota_action_messager) {
                    CustomTabsHelperFragment.open(getActivity(), mCustomTabsIntent, Uri.parse(preferenceHelper.getSupportMessenger()), mCustomTabsFallback);
                } else if (which == R.id.com_gamota_action_forgot) {
                    CustomTabsHelperFragment.open(getActivity(), mCustomTabsIntent, Uri.parse(preferenceHelper.getSupportForgotPassword()), mCustomTabsFallback);
                }
            }
        }).show();
    }

    /**
     * Only this path also posts "LoginError" on the EventBus when offline; the other paths just
     * show the dialog. It is shared by the login button and by Play Now's replay of stored quick
     * credentials.
     */
    private void login(String username, String password) {
        if (!Util.isNetworkConnected(mContext)) {
            EventBus.getDefault().post(getString(R.string.no_network_connection), "LoginError");
            ErrorNotifier.showErrorDialog(mContext, getString(R.string.no_network_connection));
        } else {
            showDialog();
            loginType = "login_appota";
            networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dimissDialog();
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            boolean status = jsonObject.getBoolean("status");
                            int code = jsonObject.getInt("error_code");
                            if (status && code == 0) {
                                if (jsonObject.has("data")) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                }

                                loginSuccess(jsonObject);
                            } else {
                                // Recovery for a rejected quick replay: clears the device id, the
                                // stored quick credentials and the forced-update flag, then
                                // requests a new quick account, which sets loginType to
                                // "login_quick".
                                if (isQuickLogin) {
                                    preferenceHelper.clearGmoDeviceId();
                                    preferenceHelper.clearQuickLoginUsername();
                                    preferenceHelper.clearQuickLoginPassword();
                                    preferenceHelper.clearForceUpdateInfoQuickLogin();
                                    quickLogin();
                                } else {

                                    // Show Information dialog
                                    ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    dimissDialog();
                    error.printStackTrace();
                    ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                }
            });
        }
    }


    /**
     * Expects "access_token", "user_id", "username" and "email". The getString calls run before
     * apply, so a missing key throws before anything is written or posted, and the callers' catch
     * blocks show the generic toast.
     */
    private void loginSuccess(JSONObject jsonObject) throws JSONException {
        encryptedPreferences.edit()
                .putString("accessToken", jsonObject.getString("access_token"))
                .putString("userId", jsonObject.getString("user_id"))
                .putString("userName", jsonObject.getString("username"))
                .putString("userEmail", jsonObject.getString("email"))
                .putString("loginType", loginType)
                .putBoolean("isLogin", true)
                .apply();

        GMOUserLoginResult result = new GMOUserLoginResult();
        result.setUserName(jsonObject.getString("username"));
        result.setLoginType(loginType);
        result.setUserId(jsonObject.getString("user_id"));
        result.setEmail(jsonObject.getString("email"));
        result.setAccessToken(jsonObject.getString("access_token"));
        result.setPackageName(mContext.getPackageName());
        // The password-login type is reported to analytics as "login_normal"; the other types are
        // passed through unchanged.
        String keyLogEvent = loginType;
        if (loginType.equals("login_appota")) {
            keyLogEvent = "login_normal";
        }
        trackEventLogin(keyLogEvent, jsonObject.getString("user_id"));
        EventBus.getDefault().post(result, "LoginSuccess");
        // Only password logins refresh the cached user id and name, which onCreateView uses to
        // prefill the username field.
        if (loginType.equals("login_appota")) {
            //save cache login session
            preferenceHelper.setCacheLoginSessionUserID(encryptedPreferences.getString("userId", ""));
            preferenceHelper.setCacheLoginSessionUsername(encryptedPreferences.getString("userName", ""));
        }
        getActivity().finish();
    }

    /**
     * Logs the login to Firebase and also sends it to the server with empty parameters; the server
     * call's result is ignored.
     */
    private void trackEventLogin(String keyLogEvent, String user_id) {

        GMOFBEventTracking.trackEventLogin(mFirebaseAnalytics, keyLogEvent, user_id);
        saveEventTracking(keyLogEvent, "");
    }

    /**
     * Requests a new guest account. Unlike the other paths, "data" is an array: its first element
     * holds the user fields plus a nested "token" object, while "first_login" is read from the top
     * level. This path stores its own session, including "shouldUpdateInfo", and skips
     * loginSuccess, so the username cache is not written and the event key stays "login_quick".
     */
    private void quickLogin() {
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorDialog(mContext, getString(R.string.no_network_connection));
        } else {
            showDialog();
            loginType = "login_quick";
            networkOperator.quickLogin(new CancelableCallback<ResponseBody>() {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dimissDialog();
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            boolean status = jsonObject.getBoolean("status");
                            int code = jsonObject.getInt("error_code");
                            if (status && code == 0) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // An empty data array counts as a failure and shows the server
                                // message even though status and error_code reported success.
                                if (array.length() > 0) {
                                    JSONObject object = array.getJSONObject(0);
                                    JSONObject token = object.getJSONObject("token");

                                    //Save into preference
                                    encryptedPreferences.edit()
                                            .putString("accessToken", token.getString("access_token"))
                                            .putString("userId", object.getString("user_id"))
                                            .putString("userName", object.getString("username"))
                                            .putString("userEmail", object.getString("email"))
                                            .putString("loginType", loginType)
                                            .putBoolean("shouldUpdateInfo", object.getBoolean("require_update_password"))
                                            .putBoolean("isLogin", true)
                                            .putInt("firstLogin", jsonObject.getInt("first_login"))
                                            .apply();
                                    GMOUserLoginResult result = new GMOUserLoginResult();

                                    result.setUserName(object.getString("username"));
                                    result.setLoginType(loginType);
                                    result.setUserId(object.getString("user_id"));
                                    result.setEmail(object.getString("email"));
                                    result.setAccessToken(token.getString("access_token"));
                                    result.setPackageName(mContext.getPackageName());
                                    trackEventLogin(loginType, object.getString("user_id"));
                                    EventBus.getDefault().post(result, "LoginSuccess");

                                    getActivity().finish();
                                } else {
                                    ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                                }
                            } else {
                                ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    dimissDialog();
                    ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                }
            });
        }
    }


    /**
     * The Facebook result comes back through onActivityResult and callbackManager to onSuccess,
     * onCancel or onError below.
     */
    private void loginFacebook() {
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorDialog(mContext, getString(R.string.no_network_connection));
        } else {
            loginType = "login_facebook";
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the Facebook access token string is passed on; the server turns it into a session
        // in loginToFacebook.
        String fbToken = loginResult.getAccessToken().getToken();
        loginToFacebook(fbToken);
    }

    @Override
    public void onCancel() {
        ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_login_facebook_canceled));
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        ErrorNotifier.showErrorDialog(mContext, error.getMessage());
    }

    private void loginToFacebook(String token) {
        showDialog();
        networkOperator.loginFacebook(token, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        boolean status = jsonObject.getBoolean("status");
                        int code = jsonObject.getInt("error_code");
                        if (status && code == 0) {
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                            }
                            loginSuccess(jsonObject);

                        } else {
                            ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dimissDialog();
                error.printStackTrace();
                ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
            }
        });
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A failed or cancelled Google sign-in is dropped without any message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {

            // Signed in successfully, fetch an access token for the account
            GoogleSignInAccount acct = result.getSignInAccount();
            // The account email is used as the account name for GoogleAuthUtil; the token fetch
            // blocks, so it runs in RetrieveTokenTask off the main thread.
            new RetrieveTokenTask().execute(acct.getEmail());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /*Unregister receiver*/
        if (receiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }


    /**
     * Fetches a Google OAuth token in the background and, on the main thread, sends it to the
     * server. Every failure in doInBackground leaves the token null, which onPostExecute reports
     * as a generic error toast.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            // GoogleAuthUtil scope format: an "oauth2:" prefix followed by space-separated scopes.
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(mContext, accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // Starts the consent screen the user must accept. The token stays null, so this
                // attempt still ends in the error toast.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String accessToken) {
            super.onPostExecute(accessToken);
            if (accessToken == null) {
                ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                return;
            }
            showDialog();
            networkOperator.loginGoogle(accessToken, new CancelableCallback<ResponseBody>(TAG) {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            boolean status = jsonObject.getBoolean("status");
                            int code = jsonObject.getInt("error_code");
                            if (status && code == 0) {
                                if (jsonObject.has("data")) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                }
                                loginSuccess(jsonObject);

                            } else {
                                ErrorNotifier.showErrorDialog(mContext, jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                        }
                    }
                    // Here the dialog is dismissed after the reply is handled, while the other
                    // request handlers dismiss it first.
                    dimissDialog();

                }

                @Override
                public void onFailure(Throwable error) {
                    dimissDialog();
                    ErrorNotifier.showErrorToast(mContext, getString(R.string.com_gamota_error));
                }
            });
        }
    }

    /**
     * Receives the wallet token broadcast registered in onCreateView, reads its "token" extra and
     * logs in with loginToAW.
     */
    public class LoginAWReceiver extends BroadcastReceiver {
        public LoginAWReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gamota.login.aw")) {
                String wlToken = intent.getExtras().getString("token");

                loginToAW(wlToken);
            }
        }
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed tracking call is never reported.
     */
    private void saveEventTracking(final String eventKey, String eventParams) {
        networkOperator.saveEventTracking(eventKey, eventParams, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Maps position 0 to "vi" and 1 to "en"; any other position keeps "vi". When the choice
     * differs from the stored language, it saves it, posts "ChangeLanguageSuccess" and finishes
     * the host activity. Choosing the stored language does nothing beyond recoloring the text.
     */
    private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_logout));
            String lang = "vi";
            if (pos == 0) {
                lang = "vi";
            } else if (pos == 1) {
                lang = "en";
            }
            if (!preferenceHelper.getLang().equals(lang)) {
                preferenceHelper.setLang(lang);
                EventBus.getDefault().post(lang, "ChangeLanguageSuccess");

                getActivity().finish();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * One dialog is shared by every request; it is only shown if it is not already up, so
     * overlapping requests do not stack dialogs.
     */
    private void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so the repeated dismiss calls across the request callbacks do
     * no harm.
     */
    private void dimissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
