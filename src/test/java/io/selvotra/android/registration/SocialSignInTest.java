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
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.registration.activity.AppleLoginWebPageActivity;
import io.selvotra.android.registration.activity.FeideLoginWebPageActivity;
import io.selvotra.android.registration.activity.LoginActivity;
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

    /**
     * Job 10: the code that the Apple page's redirect brings signs in the account of that Apple
     * identity; new, it has no course yet, and the course picked signs it in.
     */
    @Test
    public void anAppleCodeSignsIn() throws Exception {
        Activity login = openLoginMethods();
        SignedIn.tap(app, "Login more options");
        redirect(login, "Login with apple", "apple-user-1");
        // new, the account has no course yet: the app opens the course picker
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        assertTrue(SignedIn.waitFor(app, () -> pick[0] != null || (pick[0] = shadowOf(login).getNextStartedActivityForResult()) != null));
        assertEquals(RegistrationActivity.class.getName(), pick[0].intent.getComponent().getClassName());
        Intent course = new Intent().putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", stub.server().courseUuids().get(0));
        shadowOf(login).receiveResult(pick[0].intent, Activity.RESULT_OK, course);
        // signed in, the hub opens
        boolean[] hub = new boolean[1];
        assertTrue(SignedIn.waitFor(app, () -> {
            for (Intent i; !hub[0] && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                hub[0] = i.getComponent().getClassName().equals(HubActivity.class.getName());
            }
            return hub[0];
        }));
        assertTrue(AccountManager.isSignedIn());
    }

    /** Has the web page that BUTTON opens receive its provider's redirect with CODE, and hands the page's result back to LOGIN. */
    private void redirect(Activity login, String button, String code) throws Exception {
        SignedIn.tap(app, button);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
        WebView web = page.findViewById(R.id.webpage_content);
        String back = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back + "&code=" + code));
        shadowOf(login).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        app.settle();
    }

    @Test
    public void cancelledOrRefusedProviderSignInsLeaveTheUserOnTheLoginMethods() throws Exception {
        Activity login = openLoginMethods();
        SignedIn.tap(app, "Login more options");
        // Weibo's code: the server has no Weibo client, and refuses the provider.
        redirect(login, "Login with weibo", "weibo-user-1");
        assertTrue(SignedIn.waitFor(app, () -> ShadowToast.getLatestToast() != null
                && "Login failed. Please try again.".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString())));
        assertFalse(AccountManager.isSignedIn());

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
