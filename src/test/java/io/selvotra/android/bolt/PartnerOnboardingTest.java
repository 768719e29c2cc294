package io.selvotra.android.bolt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job: the partner onboarding, which a partner app opens with a language code and a welcome screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PartnerOnboardingTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void thePartnerAppsStartLeadsThroughTheLanguagesCoursesToSignUpForThePickedOne() throws Exception {
        AppDriver app = stub.app();
        // Another app's explicit intent, as the system hands it to the exported activity.
        app.start(new Intent()
                .setComponent(new ComponentName("io.selvotra.android", "io.selvotra.android.bolt.activity.BoltStartActivity"))
                .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_LANGUAGE_CODE", "es")
                .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_WELCOME_SCREEN", "a"));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Welcome to the es language test"));
        app.screenshot("bolt-start");
        SignedIn.tap(app, "Start");

        // Only the courses that teach the partner's language; Select waits for a pick.
        assertTrue(app.waitForText("Spanish"::equals));
        assertFalse(SignedIn.shows(app, "German"));
        assertFalse(app.current().findViewById(R.id.selectButton).isEnabled());
        SignedIn.tap(app, "Spanish");
        app.screenshot("bolt-courses");
        SignedIn.tap(app, "Select");

        // Registration goes on with the picked course: its sign-up methods, not the course picker.
        assertTrue(app.texts().toString(), app.waitForText("Sign up with email"::equals));
        app.screenshot("bolt-registration");
    }
}
