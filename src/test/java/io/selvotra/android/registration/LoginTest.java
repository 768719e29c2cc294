/*
 * Signs an existing user in through the login screen and checks which activities start afterwards,
 * the account's course, and the wrong-password path. setUp adds the user with the second catalog
 * course. startedAfterSignIn drains Robolectric's record of started activities until COUNT starts
 * have arrived, reads one more after settling, and sorts the class names so that the check does
 * not depend on start order.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.registration.activity.LoginActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Sign-in with e-mail and password from the course picker's "Log in". */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
        // Index 1 picks the second course, which the signed-in account's course is later compared
        // with.
        server.addUser("ben@example.com", SignedIn.PASSWORD, "Ben", server.courseUuids().get(1));
    }

    @Test
    public void signInOpensTheHubWithTheNotificationQuestionOnTopOnce() throws Exception {
        SignedIn.signIn(app, "ben@example.com", SignedIn.PASSWORD);
        assertEquals("[io.selvotra.android.hub.activity.HubActivity, io.selvotra.android.learn.activity.NotificationsPermissionActivity]",
                startedAfterSignIn(2));
        assertEquals(server.courseUuids().get(1), AccountManager.getInstance().getCourse().uuid);

        // Signed out (as the account tab does) and in again: the question is not asked twice.
        AccountManager.getInstance().signOut(false);
        SignedIn.signIn(app, "ben@example.com", SignedIn.PASSWORD);
        assertEquals("[io.selvotra.android.hub.activity.HubActivity]", startedAfterSignIn(1));
    }

    private String startedAfterSignIn(int count) {
        // Start intents are read only once the account reports being signed in.
        assertTrue(SignedIn.waitFor(app, AccountManager::isSignedIn));
        List<String> started = new ArrayList<>();
        assertTrue(SignedIn.waitFor(app, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.add(next.getComponent().getClassName());
            }
            // Each pass takes at most one intent; intents without a component are dropped and not
            // counted.
            return started.size() >= count;
        }));
        // One more settle and one extra read catch a start beyond the expected count, which then
        // makes the string comparison fail.
        app.settle();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (more != null) {
            started.add(more.getComponent().getClassName());
        }
        // Sorting makes start order irrelevant: hub then question, or question then hub, give the
        // same string.
        Collections.sort(started);
        return started.toString();
    }

    @Test
    public void aWrongPasswordShowsTheInvalidCredentialsError() throws Exception {
        SignedIn.signIn(app, "ben@example.com", "not-the-password");

        assertEquals(app.current().getString(R.string.error_invalid_credentials), SignedIn.toastText(app).trim());
        assertFalse(AccountManager.isSignedIn());
        assertEquals(LoginActivity.class, app.current().getClass());
    }
}
