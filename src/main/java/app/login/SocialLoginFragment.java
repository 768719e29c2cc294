/*
 * Runs social sign-in for five providers from a retained fragment and hands each outcome to a
 * listener as a SocialLoginResult. Each public signIn method starts either a provider SDK flow
 * (Google, Facebook) or a web-page activity (Weibo, Apple, Feide). Google and the web pages use
 * fixed request codes, and onActivityResult routes each code to a handler that turns the returned
 * code or token into a SUCCESS result; cancelled or failed flows become CANCEL or ERROR. Facebook
 * results reach its callbacks only through the CallbackManager stored by signInFacebook, so that
 * call must come before its result arrives. getListener decides who receives results: the parent
 * fragment if it implements the listener, otherwise the host activity.
 */
package app.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;

import app.model.UserOAuthParameters;

import strings.StringIds;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.registration.activity.AppleLoginWebPageActivity;
import io.selvotra.android.registration.activity.FeideLoginWebPageActivity;
import io.selvotra.android.registration.activity.WeiboLoginWebPageActivity;

import java.util.Collections;

public class SocialLoginFragment extends BaseFragment {
  /**
   * Built fresh on each signInGoogle call and set to null when the user cancels the Google
   * activity.
   */
  private GoogleSignInClient googleClient;

  /**
   * Set by signInFacebook. onActivityResult forwards unmatched request codes to it only while it
   * is non-null, so such results are ignored before the first signInFacebook call.
   */
  private CallbackManager callbackManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps this instance, and with it googleClient and callbackManager, across configuration
    // changes, so a sign-in started before a rotation still finds its state when the result
    // returns.
    setRetainInstance(true);
  }

  /**
   * When Play Services are unavailable, shows the error dialog and returns without delivering any
   * result. Otherwise it launches the Google sign-in activity under request code 11, which
   * onActivityResult handles.
   */
  public void signInGoogle() {
    logger.info("signInGoogle()");

    // check Google Play Services
    int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    // 0 is the success code of isGooglePlayServicesAvailable; any other value is an error code
    // that is passed on to getErrorDialog.
    if (resultCode != 0) {
      Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, 0);
      // getErrorDialog can return null when it has no dialog for the code, and then nothing is
      // shown.
      if (dlg != null) {
        dlg.show();
      }
      return;
    }

    // get new api client
    logger.info("signInGoogle() new api client");

    // Requests the email, the account id and a server auth code; the auth code is the value
    // handleGoogleResult forwards.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestId()
            .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build();
    googleClient = GoogleSignIn.getClient(app, gso);
    // Signing out the previous account first keeps the new sign-in intent from reusing the last
    // chosen account.
    googleClient.signOut();
    Intent signInIntent = googleClient.getSignInIntent();
    startActivityForResult(signInIntent, 11);
  }

  private void showGoogleError() {
    Toast.makeText(app, app.getString(StringIds.googleSignInError), Toast.LENGTH_SHORT).show();
  }

  /**
   * With an account, delivers SUCCESS with the server auth code in the idToken slot and no access
   * token. With null, it only posts the error toast to the main thread and delivers nothing, so
   * the caller must report ERROR.
   */
  private void handleGoogleResult(GoogleSignInAccount account) {
    logger.info("handleSignInResult(): " + account);

    if (account != null) {

      String code = account.getServerAuthCode();
      SocialLoginResult result = new SocialLoginResult(null, code, UserOAuthParameters.OAuthProvider.GIA, null, null);
      getListener().deliverResult(result);

    } else {
      ThreadDispatcher.getInstance().postMain(() -> showGoogleError());
    }
  }

  /**
   * Resets any Facebook session, registers a fresh callback and starts a login that asks only for
   * the email permission; the result returns through onActivityResult to callbackManager.
   */
  public void signInFacebook() {
    logger.info("signInFacebook()");

    FacebookSdk.fullyInitialize();

    LoginManager loginManager = LoginManager.getInstance();
    // Logging out first keeps a cached session from being reused by the login below.
    loginManager.logOut();

    // A new manager per call replaces the previous one, and onActivityResult forwards only to this
    // latest one.
    callbackManager = CallbackManager.Factory.create();

    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      private void showError() {
        Toast.makeText(app, app.getString(StringIds.facebookSignInError), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(LoginResult loginResult) {
        logger.info("facebook login successful, start nordlex login");
        // The Facebook access token goes in the accessToken slot and idToken stays null, unlike
        // the code-based providers.
        String accessToken = loginResult.getAccessToken().getToken();
        SocialLoginResult result = new SocialLoginResult(accessToken, null, UserOAuthParameters.OAuthProvider.FBIA, null, null);
        getListener().deliverResult(result);
      }

      @Override
      public void onCancel() {
        logger.info("facebook login cancelled");

        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.FBIA);
        getListener().deliverResult(result);
      }

      @Override
      public void onError(@NonNull FacebookException error) {
        logger.info("facebook login error");
        logger.error(error);

        // The toast is posted to the main thread, while the ERROR result is delivered at once on
        // the current thread.
        ThreadDispatcher.getInstance().postMain(() -> showError());
        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.ERROR, UserOAuthParameters.OAuthProvider.FBIA);
        getListener().deliverResult(result);
      }
    });

    // Passing this fragment makes the login activity's result arrive in this fragment's
    // onActivityResult.
    loginManager.logInWithReadPermissions(this, Collections.singletonList("email"));
  }

  /**
   * Opens the Weibo web login page under request code 13, titled with title; onActivityResult
   * reads the code and redirect URI extras from its result.
   */
  public void signInWeibo(String title) {
    logger.info("signInWeibo()");

    Intent intent = new Intent(activity, WeiboLoginWebPageActivity.class);
    intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", title);
    startActivityForResult(intent, 13);
  }

  /**
   * TextUtils.isEmpty treats null and "" alike, so a missing extra or missing result data both
   * give ERROR. A non-empty code becomes SUCCESS, with the code in the idToken slot and the
   * redirect URI kept.
   */
  private void handleWeiboResult(String code, String redirectUri) {
    logger.info("handleWeiboResult()");

    if (!TextUtils.isEmpty(code)) {
      SocialLoginResult result = new SocialLoginResult(null, code, UserOAuthParameters.OAuthProvider.WEIBO, redirectUri, null);
      getListener().deliverResult(result);
    } else {
      getListener().deliverResult(new SocialLoginResult(SocialLoginResult.ResultType.ERROR, UserOAuthParameters.OAuthProvider.WEIBO));
    }
  }

  /**
   * Same flow as Weibo but under request code 14; the result also carries a display-name extra.
   */
  public void signInApple(String title) {
    logger.info("signInApple()");

    Intent intent = new Intent(activity, AppleLoginWebPageActivity.class);
    intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", title);
    startActivityForResult(intent, 14);
  }

  private void handleAppleResult(String code, String redirectUri, String name) {
    logger.info("handleAppleResult()");

    if (!TextUtils.isEmpty(code)) {
      SocialLoginResult result = new SocialLoginResult(null, code, UserOAuthParameters.OAuthProvider.APPLE, redirectUri, null);
      // The nested class's private field is reachable from here; a null name stays null.
      result.name = name;
      getListener().deliverResult(result);
    } else {
      getListener().deliverResult(new SocialLoginResult(SocialLoginResult.ResultType.ERROR, UserOAuthParameters.OAuthProvider.APPLE));
    }
  }

  /**
   * Same flow under request code 15 for Feide.
   */
  public void signInFeide(String title) {
    logger.info("signInFeide()");

    Intent intent = new Intent(activity, FeideLoginWebPageActivity.class);
    intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", title);
    startActivityForResult(intent, 15);
  }

  private void handleFeideResult(String code, String redirectUri) {
    logger.info("handleFeideResult()");

    if (!TextUtils.isEmpty(code)) {
      SocialLoginResult result = new SocialLoginResult(null, code, UserOAuthParameters.OAuthProvider.FEIDE, redirectUri, null);
      getListener().deliverResult(result);
    } else {
      getListener().deliverResult(new SocialLoginResult(SocialLoginResult.ResultType.ERROR, UserOAuthParameters.OAuthProvider.FEIDE));
    }
  }

  /**
   * RESULT_CANCELED gives CANCEL for the matching provider, and any other result code counts as
   * finished, not only RESULT_OK. For example, request 13 with RESULT_OK and a DATA_CODE extra
   * "abc" yields SUCCESS for WEIBO with idToken "abc".
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    logger.info("onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);

    if (requestCode == 11) {
      if (resultCode != Activity.RESULT_CANCELED) {
        logger.info("onActivityResult() google not cancelled");

        // Parses the sign-in outcome from data; whether the task succeeded decides between the
        // account path and the error path.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        if (task.isSuccessful()) {
          GoogleSignInAccount account = task.getResult();
          handleGoogleResult(account);
        } else {
          // This only shows the Google error toast. The ERROR result is delivered on the next
          // lines, because handleGoogleResult delivers nothing for null.
          handleGoogleResult(null);
          SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.ERROR, UserOAuthParameters.OAuthProvider.GIA);
          getListener().deliverResult(result);
        }
      } else {
        logger.info("onActivityResult() google cancelled");
        // The client is dropped on cancel. signInGoogle always builds a new one.
        googleClient = null;

        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.GIA);
        getListener().deliverResult(result);
      }
    } else if (requestCode == 13) {
      if (resultCode != Activity.RESULT_CANCELED) {
        String code = null;
        String redirectUri = null;
        // data can be null even when the result is not cancelled; code then stays null and
        // handleWeiboResult reports ERROR.
        if (data != null) {
          code = data.getStringExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_CODE");
          redirectUri = data.getStringExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_REDIRECT_URI");
        }
        handleWeiboResult(code, redirectUri);
      } else {
        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.WEIBO);
        getListener().deliverResult(result);
      }
    } else if (requestCode == 14) {
      if (resultCode != Activity.RESULT_CANCELED) {
        String code = null;
        String redirectUri = null;
        String name = null;
        if (data != null) {
          code = data.getStringExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_CODE");
          redirectUri = data.getStringExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_REDIRECT_URI");
          name = data.getStringExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_NAME");
        }
        handleAppleResult(code, redirectUri, name);
      } else {
        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.APPLE);
        getListener().deliverResult(result);
      }
    } else if (requestCode == 15) {
      if (resultCode != Activity.RESULT_CANCELED) {
        String code = null;
        String redirectUri = null;
        if (data != null) {
          code = data.getStringExtra("io.selvotra.android.activity.FeideLoginWebPageActivity.DATA_CODE");
          redirectUri = data.getStringExtra("io.selvotra.android.activity.FeideLoginWebPageActivity.DATA_REDIRECT_URI");
        }
        handleFeideResult(code, redirectUri);
      } else {
        SocialLoginResult result = new SocialLoginResult(SocialLoginResult.ResultType.CANCEL, UserOAuthParameters.OAuthProvider.FEIDE);
        getListener().deliverResult(result);
      }
    } else if (callbackManager != null) {
      // any other request goes to the Facebook login callbacks
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * If the parent fragment doesn't implement SocialLoginListener, the host activity is cast
   * instead, which throws ClassCastException when it doesn't implement it either.
   */
  private SocialLoginListener getListener() {
    Fragment parent = getParentFragment();

    SocialLoginListener listener;
    if (parent instanceof SocialLoginListener) {
      listener = (SocialLoginListener) parent;
    } else {
      listener = (SocialLoginListener) activity;
    }

    return listener;
  }

  /**
   * type and provider are final. A SUCCESS result carries either an access token (Facebook) or a
   * code in idToken (the others), while CANCEL and ERROR results carry only type and provider.
   */
  public static class SocialLoginResult {
    private final ResultType type;
    private String accessToken;
    private String idToken;
    private final UserOAuthParameters.OAuthProvider provider;
    private String redirectUri;
    private String name;

    /**
     * Always builds a SUCCESS result; CANCEL and ERROR use the two-argument constructor.
     */
    public SocialLoginResult(String accessToken, String idToken, UserOAuthParameters.OAuthProvider provider, String redirectUri, String name) {
      this(ResultType.SUCCESS, provider);

      this.accessToken = accessToken;
      this.idToken = idToken;
      this.redirectUri = redirectUri;
      this.name = name;
    }

    public SocialLoginResult(ResultType type, UserOAuthParameters.OAuthProvider oauthProvider) {
      this.type = type;
      this.provider = oauthProvider;
    }

    public String getAccessToken() {
      return accessToken;
    }

    public String getIdToken() {
      return idToken;
    }

    public ResultType getType() {
      return type;
    }

    /**
     * Folds provider variants into one lowercase name, e.g. FBIA gives "facebook" and GIA gives
     * "google". Values not listed fall through to null, and a null provider makes the switch throw
     * NullPointerException.
     */
    public String getProviderName() {
      switch (provider) {
        case GOOGLE_SDK:
        case GOOGLE:
        case GIA:
          return "google";
        case FACEBOOK_SDK:
        case FACEBOOK:
        case FBIA:
          return "facebook";
        case WEIBO:
          return "weibo";
        case APPLE_IOS:
        case APPLE:
          return "apple";
        case FEIDE:
          return "feide";
      }

      return null;
    }

    public UserOAuthParameters.OAuthProvider getProvider() {
      return provider;
    }

    public String getRedirectUri() {
      return redirectUri;
    }

    public String getName() {
      return name;
    }

    /**
     * Each constant carries a capitalized label that getType returns, e.g. CANCEL gives "Cancel".
     */
    public enum ResultType {
      SUCCESS("Success"), CANCEL("Cancel"), ERROR("Error");

      private final String type;

      ResultType(String type) {
        this.type = type;
      }

      public String getType() {
        return type;
      }
    }
  }

  /**
   * Receives the SUCCESS, CANCEL and ERROR results this fragment produces; getListener looks it up
   * on the parent fragment or the host activity.
   */
  public interface SocialLoginListener {
    void deliverResult(SocialLoginResult result);
  }
}
