package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.R;
import io.selvotra.android.learn.activity.LearnActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: accept updated terms of service: Learn asks for them, Accept stores them at the server and the card follows. */
@RunWith(RobolectricTestRunner.class)
public class AcceptTermsTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void learnAsksForTheNewTermsThenShowsTheCard() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        server.addUser("terms@example.com", SignedIn.PASSWORD, "Tess", server.courseUuids().get(0));
        server.publishTerms("2");
        SignedIn.signIn(app, "terms@example.com", SignedIn.PASSWORD);
        Activity hub = SignedIn.hub(app);

        // Learn asks for the terms; left and opened again, it asks again until they are accepted.
        for (int i = 0; i < 2; i++) {
            hub.findViewById(R.id.learnButton).performClick();
            assertEquals(LearnActivity.class, app.follow().getClass());
            assertTrue(app.texts().toString(), app.waitForText("Our terms of service have changed. Please accept them to go on learning."::equals));
        }
        SignedIn.tap(app, "Accept");
        assertTrue(SignedIn.waitFor(app, () -> "2".equals(server.user("terms@example.com").get("tos_version").getAsString())));
        assertEquals("1", server.user("terms@example.com").get("pp_version").getAsString());
        assertTrue(app.texts().toString(), app.waitForText("I drink water every morning."::equals));
    }
}
