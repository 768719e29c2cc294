package app.guessinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.base.activity.UrlWebpageActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job: links inside app texts open their pages: the sign-up screen's note links the terms and the privacy policy (a tap on a link needs real text measures). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupLinksTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theSignUpNoteOpensTheTermsAndThePrivacyPolicy() throws Exception {
        AppDriver app = stub.app();
        app.launch();
        app.waitForText("Spanish"::equals);
        SignedIn.tap(app, "Spanish");
        SignedIn.tap(app, "Skip");
        SignedIn.touch(app, "terms of service");
        Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SignedIn.touch(app, "privacy policy");
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(stub.server().baseUrl() + "web/en/tos-text/", loaded(app, terms));
        assertEquals(stub.server().baseUrl() + "web/en/pp-text/", loaded(app, privacy));
    }

    /** Opens the page screen that INTENT starts and returns the address its web view loads. */
    private static String loaded(AppDriver app, Intent intent) {
        assertEquals(UrlWebpageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = app.start(intent);
        return shadowOf((WebView) page.findViewById(io.selvotra.android.R.id.webpage_content)).getLastLoadedUrl();
    }
}
