package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Issue 3: the app's start, signed out, from the launcher to the course picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchTest {
    @Test
    public void signedOutLaunchOpensTheCoursePickerFilledFromTheServer() throws Exception {
        StubServer server = StubServer.start();
        try {
            AppDriver app = new AppDriver();
            app.launch();
            assertTrue(app.texts().toString(), app.waitForText(text -> text.contains("Spanish")));
            assertEquals("io.selvotra.android.registration.activity.RegistrationActivity",
                    app.current().getClass().getName());
        } finally {
            server.stop();
        }
    }
}
