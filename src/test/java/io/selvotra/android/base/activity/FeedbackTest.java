package io.selvotra.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.selvotra.android.R;
import io.selvotra.android.business.repository.EventsRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: feedback typed by the user reaches the server as a feedback event; an empty one can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String FEEDBACK = "urn:selvotra:schemas:events:feedback:1.1";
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
    public void typedFeedbackIsSentEmptyFeedbackIsNot() throws Exception {
        SignedIn.register(server, app, "feedback@example.com");
        Activity feedback = app.start(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        assertFalse(feedback.findViewById(R.id.sendButton).isEnabled());

        ((EditText) feedback.findViewById(R.id.feedbackInput)).setText("The audio is too quiet");
        feedback.findViewById(R.id.sendButton).performClick();
        assertEquals(feedback.getString(R.string.feedbackSent), ShadowToast.getTextOfLatestToast());

        JsonObject sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            // The upload is forced rather than waited for, off the main thread that takes its callbacks.
            Thread upload = new Thread(() -> {
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new EventsRepository().syncEvents(true, false, c));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            upload.start();
            while (upload.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                upload.join(20);
            }
            for (JsonObject e : server.events()) {
                if (FEEDBACK.equals(e.get("schema").getAsString())) {
                    sent = e;
                }
            }
        }
        assertTrue(String.valueOf(sent), sent != null && sent.toString().contains("The audio is too quiet"));
    }
}
