/*
 * Robolectric tests of how view links are routed once the link activity receives them. Each case
 * starts that activity with an intent from SignedIn.resolved, then drains the application's queue
 * of started activities through started, and names turns each intent into a class name relative to
 * APP, or into its URL when it names no class. That queue is shared by the whole test, so started
 * empties it on every call, and the signed-in test clears it after registering so that only the
 * link's own starts are counted.
 */
package io.selvotra.android.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: links into the app (selvotra:// and https://…/go/…), routed by SelvotraUriTargetActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Compared names are written relative to this package: names cuts its length off the class
     * name, so "io.selvotra.android.hub.activity.HubActivity" becomes "hub.activity.HubActivity".
     */
    private static final String APP = "io.selvotra.android.";
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    /**
     * The rule gives each test a fresh stub server and app driver, taken here before any test body
     * runs.
     */
    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    /** Starts the link activity with VIEW and returns the screens it starts, in order. */
    private List<Intent> started(Intent view) throws Exception {
        app.start(view);
        // Robolectric hands back the last started first.
        List<Intent> started = new ArrayList<>();
        // Inserting each intent at index 0 reverses the queue's last-first order, so a start of A
        // and then B comes back as [A, B]. The loop also leaves the queue empty for the next call.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        return started;
    }

    private List<String> screens(String link) throws Exception {
        return names(started(SignedIn.resolved(link)));
    }

    /**
     * An intent without a component is an implicit one, such as a page handed to the browser, so
     * its data string stands in for a class name.
     */
    private static List<String> names(List<Intent> started) {
        List<String> names = new ArrayList<>();
        for (Intent i : started) {
            names.add(i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName().substring(APP.length()));
        }
        return names;
    }

    @Test
    public void signedOutLinksLandOnTheHubWhichAsksToSignUp() throws Exception {
        // No account is registered here, so the link yields exactly one screen, and the app is
        // then taken along from that screen to check where it ends.
        List<Intent> started = started(SignedIn.resolved("selvotra://settings?section=reminder"));
        assertEquals(1, started.size());
        app.start(started.get(0));
        app.follow();
        assertEquals(APP + "registration.activity.RegistrationActivity", app.current().getClass().getName());
    }

    @Test
    public void signedInLinksOpenTheirTargets() throws Exception {
        SignedIn.register(server, app, "links@example.com");
        // Registration starts screens of its own; clearing them here keeps them out of the first
        // screens() result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertEquals(List.of("settings.activity.HubSettingsActivity", "settings.activity.LearningRemindersActivity"),
                screens("selvotra://settings?section=reminder"));
        // The https form is built from the app's web_host string, so the link carries the same
        // host the app's resources name.
        String web = "https://" + RuntimeEnvironment.getApplication().getString(R.string.web_host);
        assertEquals(List.of("insights.activity.CalendarActivity"), screens(web + "/go/progress?section=calendar"));
        assertEquals(List.of("hub.activity.HubActivity", "learn.activity.LearnActivity"), screens("selvotra://guess"));
        assertEquals(List.of("notificationhub.NotificationsHubActivity"), screens("selvotra://notifications?open=widget"));
        assertEquals(List.of("insights.activity.WordListActivityV2"), screens("selvotra://learned-words"));
        assertEquals(List.of("pay.activity.AdaptyPaywallActivity"), screens("selvotra://store"));
        // The intents are kept rather than only named, so the file screen can then be started and
        // its text checked.
        List<Intent> licences = started(SignedIn.resolved("selvotra://show-file?name=licenses"));
        assertEquals(List.of("filedisplayer.DisplayFileActivity"), names(licences));
        app.start(licences.get(0));
        // The failure message is the full list of texts on screen.
        assertTrue(app.texts().toString(), app.texts().contains("Licences") && app.texts().toString().contains("Gson - Apache License 2.0"));
        // A link missing what its target needs, and an unknown one, fall back to the hub.
        assertEquals(List.of("hub.activity.HubActivity"), screens("selvotra://activate-variation"));
        assertEquals(List.of("hub.activity.HubActivity"), screens("selvotra://no-such-place"));
        // The system hands the app no other web page; one that a text of the app links goes to the browser.
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/go/hub")), 0));
        assertEquals(List.of("https://example.org/about"), names(started(SignedIn.link("https://example.org/about"))));

        // The insights tab opens the page the link names.
        List<Intent> insights = started(SignedIn.resolved("selvotra://insights?page=history"));
        // Only the first screen is started, and the work it does is let run; the next queue entry
        // must then be the history page.
        app.start(insights.get(0));
        app.settle();
        assertEquals(APP + "insights.activity.HistoryActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
