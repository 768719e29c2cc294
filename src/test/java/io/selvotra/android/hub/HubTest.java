package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.joda.time.LocalDate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the hub shell (tabs, Learn) for a signed-up user; ChangeCourseTest, SettingsTest and NotificationsHubTest take the home's other ways out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        hub = SignedIn.register(server, app, "hub@example.com");
    }

    private String shownTab() {
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    /** A finger's tap on V: the class of the screen that it starts, or null. */
    private String opened(View v) {
        SignedIn.press(app, v);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndLearnOpensTheGame() throws Exception {
        assertEquals("HomeFragment", shownTab());
        SignedIn.tap(app, "Insights");
        assertEquals("InsightsFragment", shownTab());
        // Back from another tab returns home.
        hub.onBackPressed();
        app.settle();
        assertEquals("HomeFragment", shownTab());
        app.settle();
        SignedIn.tap(app, "Content");
        assertEquals("ContentFragment", shownTab());
        // the confusing words' count stands over its tile
        View badge = SignedIn.shown(hub, "10");
        ViewGroup tile = (ViewGroup) badge.getParent();
        assertTrue(tile.indexOfChild(badge) > tile.indexOfChild(tile.findViewById(R.id.progress_container)));
        // a two-line label lies whole inside its tile
        View label = SignedIn.shown(hub, "Make a deck from your own text");
        View back = ((View) label.getParent().getParent()).findViewById(R.id.sentenceText);
        assertTrue(SignedIn.place(label)[1] + label.getHeight() <= SignedIn.place(back)[1] + back.getHeight());
        app.screenshot("content-tab");
        app.settle();
        SignedIn.tap(app, "Account");
        assertEquals("AccountSettingsFragment", shownTab());

        String learn = opened(hub.findViewById(R.id.learnButton));
        assertTrue(learn, learn.startsWith("io.selvotra.android.learn.activity."));
    }

    @Test
    public void homeNumbersItsWeek() throws Exception {
        // The week row numbers its days; today's opens the calendar.
        ViewGroup week = hub.findViewById(R.id.hub_footer_container);
        assertEquals(7, week.getChildCount());
        String today = String.valueOf(new LocalDate().getDayOfMonth());
        View todayView = null;
        for (int i = 0; i < week.getChildCount(); i++) {
            TextView day = week.getChildAt(i).findViewById(R.id.dayText);
            assertTrue(day.getText().toString(), day.getText().toString().matches("[1-9][0-9]?"));
            todayView = today.contentEquals(day.getText()) ? week.getChildAt(i) : todayView;
        }
        app.screenshot("home");
        assertEquals("io.selvotra.android.insights.activity.CalendarDayActivity", opened(todayView));

        // Words to repeat opens its sheet, whose Learn a finger reaches: it opens the game.
        SignedIn.press(app, hub.getWindow().getDecorView(), "Words to repeat");
        Dialog sheet = ShadowDialog.getLatestDialog();
        String learn = opened(sheet.findViewById(R.id.learnButton));
        assertTrue(learn, learn.startsWith("io.selvotra.android.learn.activity."));

        // The link under the decks' count opens the Insights tab.
        SignedIn.press(app, hub.getWindow().getDecorView(), "All statistics");
        assertEquals("InsightsFragment", shownTab());
    }
}
