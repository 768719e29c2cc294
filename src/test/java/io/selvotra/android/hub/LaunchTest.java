package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.registration.activity.RegistrationActivity;
import start.AppDriver;
import stubserver.StubServer;

/** Launch and route: tapping the icon signed out ends on the course picker of registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutLaunchShowsTheCoursePicker() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        assertEquals(RegistrationActivity.class, app.current().getClass());
    }
}
