/*
 * Two tests sign up a free German account, each open an exercise catalogue through a challenges
 * link with a category, and then inspect the screen that results. For speaking, the catalogue
 * lists the exercise under its skill title, and tapping it shows the feature-blocked dialog
 * instead of starting anything. For listening, an intro popup fragment tagged "p" appears and must
 * carry a loaded picture.
 */
package io.selvotra.android.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.exercise.activity.ExercisesActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job 34: the catalogue lists the course's exercises of a skill; for a free account an exercise is locked behind the paywall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExercisesCatalogueTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void aFreeAccountSeesTheExerciseButGetsThePaywall() throws Exception {
        AppDriver app = stub.app();
        // The final false differs from the true passed in the other exercise tests, and this test
        // relies on the account being free.
        SignedIn.signUp(server, app, "German", "free@example.com", false);

        app.start(SignedIn.link("selvotra://challenges?category=speaking"));
        assertTrue(app.texts().toString(), app.waitForText("A conversation in German"::equals));
        FragmentActivity catalogue = (FragmentActivity) app.current();
        assertEquals(ExercisesActivity.class, catalogue.getClass());
        assertTrue(app.texts().contains(catalogue.getString(io.selvotra.android.R.string.titleSpeaking)));

        SignedIn.press(app, catalogue.getWindow().getDecorView(), "A conversation in German");
        // Both checks are needed: the blocking dialog is shown, and the queue of started
        // activities is empty, so no exercise screen was opened behind it.
        assertNotNull(catalogue.getSupportFragmentManager().findFragmentByTag("feature-blocked-dialog"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theListeningIntroPopupShowsItsPicture() throws Exception {
        AppDriver app = stub.app();
        SignedIn.signUp(server, app, "German", "listen@example.com", false);

        app.start(SignedIn.link("selvotra://challenges?category=listening"));
        // The catalogue and its popup may appear after the link is handled, so the wait both
        // follows to the current screen and polls for the fragment.
        assertTrue(SignedIn.waitFor(app, () -> app.follow() instanceof ExercisesActivity
                && ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("p") != null));
        // Pending work is let run before the fragment's view is read, so its image view has been
        // filled.
        app.settle();
        ImageView picture = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("p").requireView()
                .findViewById(io.selvotra.android.R.id.imageView);
        assertNotNull(picture.getDrawable());
    }
}
