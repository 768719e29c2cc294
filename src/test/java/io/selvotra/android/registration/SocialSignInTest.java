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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.registration.activity.AppleLoginWebPageActivity;
import io.selvotra.android.registration.activity.FeideLoginWebPageActivity;
import io.selvotra.android.registration.activity.LoginActivity;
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
        Activity login = openLoginMethods();
        // No Play services here: the Google button ends in Play services' own error dialog.
        SignedIn.tap(app, "Login with google");
        Dialog google = ShadowDialog.getLatestDialog();
        assertNotNull(google);
        assertTrue(google.isShowing());
        google.dismiss();

        SignedIn.tap(app, "Login more options");
        Intent apple = pageOpenedBy(login, "Login with apple");
        Intent feide = pageOpenedBy(login, "Login with feide");
        assertEquals(WeiboLoginWebPageActivity.class.getName(), pageOpenedBy(login, "Login with weibo").getComponent().getClassName());

        // The web pages carry the app's client ids and return to the site of the public configuration.
        assertEquals(AppleLoginWebPageActivity.class.getName(), apple.getComponent().getClassName());
        Uri page = loaded(apple);
        assertEquals("io.selvotra.android.signin", page.getQueryParameter("client_id"));
        assertEquals(stub.server().baseUrl() + "web/oauth?provider=apple", page.getQueryParameter("redirect_uri"));
        assertEquals(FeideLoginWebPageActivity.class.getName(), feide.getComponent().getClassName());
        page = loaded(feide);
        assertEquals("selvotra-android", page.getQueryParameter("client_id"));
        assertEquals(stub.server().baseUrl() + "web/oauth.html?provider=feide", page.getQueryParameter("redirect_uri"));
    }

    /** Opens the web sign-in page that INTENT starts and returns the address its web view loads. */
    private Uri loaded(Intent intent) {
        Activity page = app.start(intent);
        return Uri.parse(shadowOf((WebView) page.findViewById(R.id.webpage_content)).getLastLoadedUrl());
    }

    @Test
    public void cancelledProviderSignInsLeaveTheUserOnTheLoginMethods() throws Exception {
        Activity login = openLoginMethods();
        SignedIn.tap(app, "Login more options");
        // The Apple page closed with back.
        SignedIn.tap(app, "Login with apple");
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        app.settle();

        assertFalse(AccountManager.isSignedIn());
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(SignedIn.shows(app, "Login with email"));
    }

    private Activity openLoginMethods() throws Exception {
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        SignedIn.tap(app, "Log in");
        Activity login = app.follow();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private Intent pageOpenedBy(Activity login, String button) {
        SignedIn.tap(app, button);
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }
}
