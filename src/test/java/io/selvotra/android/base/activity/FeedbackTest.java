/*
 * Walks a newly registered user from the account tab through the help screen to the feedback
 * screen and checks that its Send button starts disabled. It then types a message, sends it, and
 * checks both the confirmation toast and the event the stub server received.
 */
package io.selvotra.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: feedback typed by the user (account tab, help) reaches the server as a feedback event; an empty one can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void typedFeedbackIsSentEmptyFeedbackIsNot() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.register(server, app, "feedback@example.com");
        SignedIn.tap(app, "Account");
        SignedIn.tap(app, "Help and feedback");
        app.follow();
        SignedIn.tap(app, "Send feedback");
        Activity feedback = app.follow();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        // While the message field is still empty, Send can't be pressed.
        assertFalse(feedback.findViewById(R.id.sendButton).isEnabled());

        SignedIn.fields(app).get(0).setText("The audio is too quiet");
        SignedIn.tap(app, "Send");
        assertEquals(feedback.getString(R.string.feedbackSent), ShadowToast.getTextOfLatestToast());

        // The predicate accepts any feedback event, and the null check below covers an upload that
        // never arrived, printing what was found if the assertion fails.
        JsonObject sent = SignedIn.uploaded(server, "feedback:1.1", e -> true);
        assertTrue(String.valueOf(sent), sent != null && sent.toString().contains("The audio is too quiet"));
    }
}
