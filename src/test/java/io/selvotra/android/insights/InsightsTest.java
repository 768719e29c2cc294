package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/** Job: the insights tab's menu, the history screen's week ranges and the calendar. */
@RunWith(RobolectricTestRunner.class)
public class InsightsTest {
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().signOut(false);
        server.stop();
    }

    /** Taps the menu tile at INDEX (word list, lab, calendar, [vocabulary,] history; -1 the last). */
    static Activity openFromMenu(AppDriver app, Activity hub, int index) throws Exception {
        SignedIn.tap(app, "Insights");
        RecyclerView menu = hub.findViewById(R.id.recyclerView);
        menu.getChildAt(index < 0 ? menu.getChildCount() + index : index).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return app.start(next);
    }

    @Test
    public void menuOpensHistoryWithItsRangesAndTheCalendar() throws Exception {
        Activity hub = SignedIn.register(server, app, "insights@example.com");
        Activity history = openFromMenu(app, hub, -1);
        assertEquals("io.selvotra.android.insights.activity.HistoryActivity", history.getClass().getName());
        assertTrue(history.findViewById(R.id.historyFooter).isSelected());
        history.findViewById(R.id.historySubtitle).performClick();
        assertTrue(history.findViewById(R.id.historySubtitle).isSelected());
        assertFalse(history.findViewById(R.id.historyFooter).isSelected());

        Activity calendar = openFromMenu(app, app.start(new Intent(hub.getIntent())), 2);
        assertEquals("io.selvotra.android.insights.activity.CalendarActivity", calendar.getClass().getName());
        assertTrue(app.texts().toString(), app.texts().size() > 0);
    }
}
