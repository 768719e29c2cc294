/*
 * Robolectric tests that drive e-mail sign-up through the app driver and check the result on the
 * stub server. Each test gets a fresh server and driver from the StubApp rule in setUp. The first
 * test reads the stored user record after a full sign-up. The second collects the
 * demographic-answer events sent during sign-up. The last two check that the sign-up button stays
 * off for a password under eight characters, and that an address already taken is refused.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.registration.activity.RegistrationActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Sign-up with e-mail and password from the icon, the demographic questions, and what sign-up refuses. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @Test
    public void signUpWithEmailRegistersTheCourseAndTheIconThenOpensTheHub() throws Exception {
        // SignedIn.register does the whole sign-up for this address, so everything asserted below
        // comes from that one call.
        SignedIn.register(server, app, "ana@example.com");

        JsonObject user = server.user("ana@example.com");
        // The assertions expect sign-up to have registered the server's first course, and only
        // that one.
        String spanish = server.courseUuids().get(0);
        // JsonArray.toString gives the compact form, for example ["abc"], so this checks that the
        // list holds exactly one entry.
        assertEquals("[\"" + spanish + "\"]", user.get("courses").toString());
        assertEquals(spanish, user.getAsJsonObject("parameters").get("global.current_course_uuid").getAsString());
        assertEquals("1", user.get("tos_version").getAsString());
        assertTrue(AccountManager.isSignedIn());

        // A second launch after sign-in must route to the hub, not back to the course picker.
        app.launch();
        assertEquals(HubActivity.class, app.follow().getClass());
    }

    @Test
    public void demographicAnswersGoOutAsEventsWithTheSignUpAndCareerAsksForTheProfession() throws Exception {
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        SignedIn.tap(app, "Spanish");
        assertTrue(SignedIn.shows(app, "Why are you learning Spanish?"));
        SignedIn.tap(app, "For my career");
        // The profession question comes up because the career answer was chosen just before it.
        assertTrue(SignedIn.shows(app, "What is your profession?"));
        SignedIn.tap(app, "Science");
        SignedIn.tap(app, "25 to 34");
        assertTrue(SignedIn.shows(app, "How did you hear about us?"));
        SignedIn.tap(app, "Skip");
        SignedIn.fillEmailForm(app, "ana@example.com");
        SignedIn.tap(app, "Sign up");

        List<String> answers = new ArrayList<>();
        // waitFor polls this lambda. The list is cleared on each poll so events seen on earlier
        // polls are not counted twice. Polling stops once the skipped how_hear_about_us answer has
        // arrived.
        assertTrue(SignedIn.waitFor(app, () -> {
            answers.clear();
            for (JsonObject d : SignedIn.events(server, app, "auxiliary_question_answer:1.0")) {
                // Each event is written as key=answer, for example what_your_age=25_34, or as
                // key=- when its skipped flag is true.
                answers.add(d.get("question_key").getAsString() + "=" + (d.get("skipped").getAsBoolean() ? "-" : d.get("answer_key").getAsString()));
            }
            return answers.contains("how_hear_about_us=-");
        }));
        // Earlier tests' unsent answers may go out first: the app's event store outlives a test.
        assertEquals("[why_learn_language=career, what_profession=science, what_your_age=25_34, how_hear_about_us=-]",
                answers.subList(answers.size() - 4, answers.size()).toString());
    }

    @Test
    public void aPasswordUnderEightCharactersKeepsSignUpOff() throws Exception {
        SignedIn.fillSignUp(app, "Spanish", "ana@example.com");
        // After fillSignUp, the second field is the password.
        List<EditText> fields = SignedIn.fields(app);
        // Seven characters sit one below the limit, so the button must stay off and the hint must
        // show. "eight888" below is exactly eight characters and must turn both around.
        fields.get(1).setText("seven77");
        assertFalse(signUpButton().isEnabled());
        assertTrue(SignedIn.shows(app, "At least 8 characters"));

        fields.get(1).setText("eight888");
        assertTrue(signUpButton().isEnabled());
        assertFalse(SignedIn.shows(app, "At least 8 characters"));
    }

    @Test
    public void aTakenEmailShowsTheDuplicateErrorAndStaysSignedOut() throws Exception {
        // The address already exists with another password, so sign-up must fail instead of
        // signing in.
        server.addUser("ana@example.com", "other-password", "Ana");
        SignedIn.fillSignUp(app, "Spanish", "ana@example.com");
        SignedIn.tap(app, "Sign up");

        // The toast text is trimmed before it is compared with the string resource.
        assertEquals(app.current().getString(R.string.error_duplicate_email), SignedIn.toastText(app).trim());
        assertFalse(AccountManager.isSignedIn());
        assertEquals(RegistrationActivity.class, app.current().getClass());
        // The existing user's course list stays empty, so the refused sign-up registered no
        // course.
        assertEquals(0, server.user("ana@example.com").getAsJsonArray("courses").size());
    }

    /**
     * Looks up the sign-up button by its view id in the current activity.
     */
    private TextView signUpButton() {
        return app.current().findViewById(R.id.editorSubtitle);
    }
}
