package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.registration.activity.RegistrationActivity;
import start.AppDriver;
import start.StubApp;

/** Launch and route: tapping the icon signed out ends on the course picker of registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void signedOutLaunchShowsTheCoursePicker() throws Exception {
        AppDriver app = stub.app();
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        assertEquals(RegistrationActivity.class, app.current().getClass());
    }
}
