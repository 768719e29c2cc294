package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.hub.activity.HubActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: add a course from the home screen's flag; the server registers it, it becomes the active one and the hub opens on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeCourseTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    private Activity next() throws Exception {
        return app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAddedCourseIsRegisteredAndBecomesActive() throws Exception {
        Activity hub = SignedIn.register(server, app, "courses@example.com");
        hub.findViewById(R.id.hub_progress_container).performClick();
        next();
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Add a course");
        next();
        assertTrue(app.texts().toString(), app.waitForText("German"::equals));
        // The source-language card names the language the courses are taught in.
        assertTrue(app.texts().toString(), SignedIn.shows(app, "English"));
        app.screenshot("add-course");
        // a course not listed is asked for from the list's last row
        SignedIn.press(app, app.current().getWindow().getDecorView(), "My language is not listed");
        assertEquals("io.selvotra.android.registration.activity.LanguageNotListedActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        SignedIn.press(app, app.current().getWindow().getDecorView(), "German");
        assertTrue(SignedIn.waitFor(app, () -> server.user("courses@example.com").getAsJsonArray("courses").size() == 2));
        assertTrue(SignedIn.waitFor(app, () -> AccountManager.getInstance().getCourse() != null
                && "de".equals(AccountManager.getInstance().getCourse().targetLanguage)));

        // No activity result: the add screen starts the hub again above the old one (clearing what
        // stands between) and closes; the new hub opens home on the added course.
        Intent back = SignedIn.started(app, HubActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity newHub = app.start(back);
        ImageView flag = newHub.findViewById(R.id.flag_view);
        assertTrue(SignedIn.waitFor(app, () -> flag.getDrawable() != null
                && shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.layoutDe));

        // Back on the change-course screen, the added course shows under its name.
        newHub.findViewById(R.id.hub_progress_container).performClick();
        TextView courseName = next().findViewById(R.id.courseName);
        assertTrue(SignedIn.waitFor(app, () -> "German".contentEquals(courseName.getText())));
    }
}
