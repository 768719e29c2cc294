/*
 * Drives the home-screen widget through Robolectric's app-widget host shadow. Each test creates
 * one instance of WidgetProvider with a layout and reads the view the host renders for it. Signed
 * out, the widget shows the signed-out message and a click starts the hub. After an account is
 * registered, the widget shows a sentence containing a run of dots and an empty progress bar with
 * a positive maximum, and a click starts the learn activity.
 */
package io.selvotra.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.viewids.ViewIds;
import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the home-screen widget, updated by its host as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final StubApp stub = new StubApp();
    /**
     * Set from the rule in setUp; only the learner test uses it, to register an account.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = stub.server();
    }

    @Test
    public void signedOutWidgetSaysSoAndATapOpensTheHub() throws Exception {
        AppDriver app = stub.app();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppDriver.context()));
        // createWidgets returns the ids of the instances it made; with a count of 1, index 0 is
        // the only one.
        int id = host.createWidgets(WidgetProvider.class, R.layout.view_package_four, 1)[0];
        app.settle();

        View widget = host.getViewFor(id);
        // The expected text comes from the app's string resources, so this check follows any
        // change of wording.
        assertEquals(AppDriver.context().getString(R.string.signedOutMessage),
                ((TextView) widget.findViewById(ViewIds.thirdId)).getText().toString());
        // The click on the widget's root must start an activity; getNextStartedActivity takes that
        // intent off the application shadow's queue.
        widget.performClick();
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(io.selvotra.android.hub.activity.HubActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void learnerWidgetShowsTheNextCardWithItsWordBlankedAndATapOpensLearn() throws Exception {
        AppDriver app = stub.app();
        SignedIn.register(server, app, "widget@example.com");
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppDriver.context()));
        int id = host.createWidgets(WidgetProvider.class, R.layout.view_package_four, 1)[0];
        // The host first shows the widget's initial layout, then the card the provider fetched.
        SignedIn.waitFor(app, () -> {
            TextView sentence = host.getViewFor(id).findViewById(ViewIds.secondId);
            return sentence != null && sentence.getText().length() > 0;
        });
        // The views are fetched again from the host after the wait, because the host's view moves
        // from the initial layout to the fetched card.
        TextView sentence = host.getViewFor(id).findViewById(ViewIds.secondId);
        TextView message = host.getViewFor(id).findViewById(ViewIds.thirdId);
        // The message text, or an empty string when that view is absent, is the failure message,
        // so a failing run shows what the widget said in place of a sentence.
        assertTrue(message == null ? "" : message.getText().toString(), sentence != null && sentence.getText().toString().contains("........"));
        // Nothing learned yet today: the bar is empty and runs to the day's goal.
        ProgressBar bar = host.getViewFor(id).findViewById(ViewIds.fifthId);
        assertEquals(0, bar.getProgress());
        // Only a positive maximum is checked, not any particular goal value.
        assertTrue("the bar runs to " + bar.getMax(), bar.getMax() > 0);
        host.getViewFor(id).performClick();
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.selvotra.android.learn.activity.LearnActivity", opened.getComponent().getClassName());
    }
}
