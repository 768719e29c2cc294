package io.selvotra.android.exercise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/**
 * Signs up through the registration screens for the course listed as COURSE. With paid, the
 * test's own call makes the stand-in report the new account as paid before the app first reads
 * it. The screens that sign-up opens are left unopened; links then start the screens under test.
 */
public final class SignUp {
    private SignUp() {
    }

    public static void as(StubServer server, AppDriver app, String course, String email, boolean paid) throws Exception {
        app.launch();
        assertTrue(app.waitForText(course::equals));
        SignedIn.tap(app, course);
        SignedIn.tap(app, "Skip");
        if (!SignedIn.shows(app, "Sign up with email")) {
            SignedIn.tap(app, "Skip"); // the questions after a course's level assessment (German)
        }
        SignedIn.tap(app, "Sign up with email");
        SignedIn.fields(app).get(0).setText(email);
        SignedIn.fields(app).get(1).setText(SignedIn.PASSWORD);
        // the app reads the account only once its looper runs the sign-up answer
        find(app.current().getWindow().getDecorView(), "Sign up").performClick();
        for (int i = 0; i < 500 && server.user(email) == null; i++) {
            Thread.sleep(10);
        }
        if (paid) {
            server.setPaid(email, true);
        }
        assertTrue(SignedIn.waitFor(app, AccountManager::isSignedIn));
        app.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            app.settle();
        }
    }

    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), SelvotraUriTargetActivity.class);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
