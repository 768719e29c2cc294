package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import org.joda.time.LocalDate;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the insights tab's menu, the history screen's week ranges and the calendar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsightsTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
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

    @Test
    public void answersShowOnTheCalendarDayTheLabAndTheThermometer() throws Exception {
        Activity hub = SignedIn.register(server, app, "days@example.com");
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        assertTrue(app.texts().toString(), app.waitForText("I drink water every morning."::equals));
        answer("perro");
        answer("agua");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            app.settle();
        }
        Intent home = new Intent(hub.getIntent());

        openFromMenu(app, app.start(home), 2);
        SignedIn.tap(app, String.valueOf(LocalDate.now().getDayOfMonth()));
        app.follow();
        assertEquals("io.selvotra.android.insights.activity.CalendarDayActivity", app.current().getClass().getName());
        // One word answered (wrong first, so not correct): one unit, no correct ones.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("Today") && app.texts().contains("0%")));
        assertTrue(app.texts().toString(), app.texts().contains("1"));
        app.screenshot("calendar-day");

        Activity lab = openFromMenu(app, app.start(home), 1);
        assertEquals("io.selvotra.android.insights.activity.KnowledgeLabActivity", lab.getClass().getName());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("1")));

        app.start(home).findViewById(R.id.thermometer).performClick();
        app.follow();
        assertEquals("io.selvotra.android.insights.activity.ThermometerActivity", app.current().getClass().getName());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("10%")));
    }

    /** Types TEXT into the shown card's word input and presses the keyboard's Done. */
    private void answer(String text) {
        EditText input = app.current().getWindow().getDecorView().findViewById(R.id.guessInput);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle();
        app.settle();
    }
}
