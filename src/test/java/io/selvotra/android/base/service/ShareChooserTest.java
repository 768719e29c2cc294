/*
 * Registers a user, opens the topic decks, opens the General deck and picks Share from its More
 * sheet. It then acts as the system chooser by firing the callback the app attached to the chooser
 * intent. The test passes only when the receiver's log names the package of the component placed
 * in that callback.
 */
package io.selvotra.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: sharing a deck goes through the system chooser, which tells IntentChooserReceiver the app the user picked. */
@RunWith(RobolectricTestRunner.class)
public class ShareChooserTest {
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
    public void theAppPickedInTheChooserIsRecorded() throws Exception {
        SignedIn.register(server, app, "share@example.com");
        SignedIn.content(app, "Words grouped by topic");
        assertTrue(app.waitForText("General"::equals));
        // Empties the record of started activities, so the chooser read below is the one these
        // taps start and not an earlier screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "General");
        Activity deck = app.follow();
        assertTrue(app.waitForText("More"::equals));
        SignedIn.tap(app, "More");
        DialogFragment actions = (DialogFragment) ((FragmentActivity) deck).getSupportFragmentManager().findFragmentByTag("d");
        // The sheet's buttons live in the dialog's own window, so the press goes to that window's
        // decor view, not the deck's.
        SignedIn.press(app, actions.getDialog().getWindow().getDecorView(), "Share");

        // The chooser, as the system's does, sends its callback with the app the user picked.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Android 15 names the callback the chooser was given CHOOSER_RESULT_INTENT_SENDER.
        IntentSender callback = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        callback.sendIntent(deck, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("org.example.chat", "org.example.chat.Share")),
                null, null);
        // Lets the looper run so the broadcast sent through the callback reaches the receiver
        // before its log is read.
        app.settle();
        // The expected line carries the package of the chosen component, org.example.chat, not its
        // class name.
        assertTrue(ShadowLog.getLogsForTag("IntentChooserReceiver").stream()
                .anyMatch(l -> l.msg.equals("onReceive(), user opened: org.example.chat")));
    }
}
