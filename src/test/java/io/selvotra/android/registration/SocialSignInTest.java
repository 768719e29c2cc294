package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.registration.activity.AppleLoginWebPageActivity;
import io.selvotra.android.registration.activity.FeideLoginWebPageActivity;
import io.selvotra.android.registration.activity.LoginActivity;
import io.selvotra.android.registration.activity.OauthEmailConfirmationActivity;
import io.selvotra.android.registration.activity.RegistrationActivity;
import io.selvotra.android.registration.activity.WeiboLoginWebPageActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Sign-in through Google, Facebook and the web sign-ins, whose services are stand-ins here. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    @Rule
    public final StubApp stub = new StubApp();
    private AppDriver app;

    @Before
    public void setUp() {
        app = stub.app();
    }

    @Test
    public void eachProviderButtonStartsThatProvidersSignIn() throws Exception {
        Activity login = SignedIn.openLoginMethods(app);
        // No Play services here: the Google button ends in Play services' own error dialog.
        SignedIn.tap(app, "Login with google");
        Dialog google = ShadowDialog.getLatestDialog();
        assertNotNull(google);
        assertTrue(google.isShowing());
        google.dismiss();

        SignedIn.tap(app, "Login more options");
        Intent apple = pageOpenedBy(login, "Login with apple");
        Intent feide = pageOpenedBy(login, "Login with feide");
        Intent weibo = pageOpenedBy(login, "Login with weibo");

        // The web pages carry the app's client ids and return to the site of the public configuration.
        assertEquals(AppleLoginWebPageActivity.class.getName(), apple.getComponent().getClassName());
        Uri page = loaded(apple);
        assertEquals("io.selvotra.android.signin", page.getQueryParameter("client_id"));
        assertEquals(stub.server().baseUrl() + "web/oauth?provider=apple", page.getQueryParameter("redirect_uri"));
        assertEquals(FeideLoginWebPageActivity.class.getName(), feide.getComponent().getClassName());
        page = loaded(feide);
        assertEquals("selvotra-android", page.getQueryParameter("client_id"));
        assertEquals(stub.server().baseUrl() + "web/oauth.html?provider=feide", page.getQueryParameter("redirect_uri"));
        assertEquals(WeiboLoginWebPageActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("selvotra-android-weibo", loaded(weibo).getQueryParameter("client_id"));
    }

    /** Opens the web sign-in page that INTENT starts and returns the address its web view loads. */
    private Uri loaded(Intent intent) {
        Activity page = app.start(intent);
        return Uri.parse(shadowOf((WebView) page.findViewById(R.id.webpage_content)).getLastLoadedUrl());
    }

    /**
     * Job 10: the first code of an Apple identity finds no account, and the screen that says so
     * offers sign-up: with the course picked, the identity's Apple code makes its account (token
     * mode) and signs it in. Signed out, the identity's next code signs in that same account.
     */
    @Test
    public void anAppleIdentitySignsUpThenSignsIn() throws Exception {
        Activity login = SignedIn.openLoginMethods(app);
        SignedIn.tap(app, "Login more options");
        redirect(login, "Login with apple", "apple-user-1");
        assertFalse(AccountManager.isSignedIn());
        app.start(SignedIn.started(app, OauthEmailConfirmationActivity.class));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "No account is linked to your apple login."));
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Sign up");
        Activity signUp = app.start(SignedIn.started(app, RegistrationActivity.class));
        SignedIn.tap(app, "Spanish");
        SignedIn.tap(app, "Skip");
        SignedIn.tap(app, "More options");
        redirect(signUp, "Sign up with Apple", "apple-user-1");
        SignedIn.started(app, HubActivity.class);
        String account = AccountManager.getInstance().getAccount().userId;
        assertTrue(account != null && AccountManager.isSignedIn());

        AccountManager.getInstance().signOut(false);
        SignedIn.leaveStarted(app);
        login = SignedIn.openLoginMethods(app);
        SignedIn.tap(app, "Login more options");
        redirect(login, "Login with apple", "apple-user-1");
        SignedIn.started(app, HubActivity.class);
        assertEquals(account, AccountManager.getInstance().getAccount().userId);
    }

    /** Has the web page that BUTTON opens receive its provider's redirect with CODE, and hands the page's result back to LOGIN. */
    private void redirect(Activity login, String button, String code) throws Exception {
        Intent request = pageOpenedBy(login, button);
        Activity page = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
        WebView web = page.findViewById(R.id.webpage_content);
        String back = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back + "&code=" + code));
        shadowOf(login).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        app.settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWeiboCodeIsAnsweredAndACancelledPageLeavesTheUserOnTheLoginMethods() throws Exception {
        Activity login = SignedIn.openLoginMethods(app);
        SignedIn.tap(app, "Login more options");
        // Weibo's code of an identity with no account: the server answers it as new, and the app says so.
        redirect(login, "Login with weibo", "weibo-user-1");
        Intent none = SignedIn.started(app, OauthEmailConfirmationActivity.class);
        assertEquals("weibo", none.getStringExtra(OauthEmailConfirmationActivity.EXTRA_PROVIDER));
        assertFalse(AccountManager.isSignedIn());

        // The Apple page closed with back.
        shadowOf(login).receiveResult(pageOpenedBy(login, "Login with apple"), Activity.RESULT_CANCELED, null);
        app.settle();

        assertFalse(AccountManager.isSignedIn());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(SignedIn.shows(app, "Login with email"));

        // The no-account screen's back arrow takes a finger and leaves it (once the signature check's finish is undone).
        Activity screen = app.start(none);
        app.screenshot("oauth-no-account");
        assertTrue(SignedIn.navigateUp(app, screen));
    }

    private Intent pageOpenedBy(Activity login, String button) {
        SignedIn.tap(app, button);
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }
}
