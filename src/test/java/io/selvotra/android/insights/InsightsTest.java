package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import org.joda.time.LocalDate;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import io.selvotra.android.R;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the insights tab's menu, the history screen's week ranges and the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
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
    public void menuOpensHistoryWithItsRanges() throws Exception {
        Activity hub = SignedIn.register(server, app, "insights@example.com");
        Activity history = openFromMenu(app, hub, -1);
        assertEquals("io.selvotra.android.insights.activity.HistoryActivity", history.getClass().getName());
        assertTrue(history.findViewById(R.id.historyFooter).isSelected());
        // The ranges count their weeks in the right form.
        assertEquals("1 week", ((TextView) history.findViewById(R.id.historyFooter)).getText().toString().replace("\u200b", "").trim());
        assertEquals("4 weeks", ((TextView) history.findViewById(R.id.historySubtitle)).getText().toString().replace("\u200b", "").trim());
        // The toolbar heads the screen; a finger picks a range.
        assertEquals(0, history.findViewById(R.id.toolbar).getTop());
        SignedIn.press(app, history.findViewById(R.id.historySubtitle));
        app.screenshot("history-ranges");
        assertTrue(history.findViewById(R.id.historySubtitle).isSelected());
        assertFalse(history.findViewById(R.id.historyFooter).isSelected());
    }

    @Test
    public void answersShowOnTheHomeCalendarLabThermometerAndHistory() throws Exception {
        Activity hub = SignedIn.register(server, app, "days@example.com");
        hub.findViewById(R.id.learnButton).performClick();
        Activity learn = app.follow();
        RightAnswers answers = new RightAnswers(app);
        for (int i = 0; i < 3; i++) {
            // The first word is answered wrong once: 3 new words, 2 right at once.
            answers.wrongFirst = i == 0;
            answers.next(learn, null);
        }
        SignedIn.leaveStarted(app);
        Intent home = new Intent(hub.getIntent());

        // 3 cards of the goal of 10: the home header counts them, and the goal is not reached.
        app.start(home);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("3 cards today")));
        assertFalse(app.texts().contains("Daily goal reached"));
        app.screenshot("home-header");

        // The calendar counts the 3 words answered (once the app has sent them); the day detail the
        // 3 cards, the goal still to reach.
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.events(server, app, "guess").size() >= 3));
        Activity calendar = openFromMenu(app, app.start(home), 2);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> calendar.findViewById(R.id.wordsCountText) != null
                && "3".equals(((TextView) calendar.findViewById(R.id.wordsCountText)).getText().toString())));
        assertTrue(app.texts().toString(), app.texts().contains(LocalDate.now().monthOfYear().getAsText(Locale.ENGLISH)));
        app.screenshot("calendar");
        SignedIn.tap(app, String.valueOf(LocalDate.now().getDayOfMonth()));
        app.follow();
        assertEquals("io.selvotra.android.insights.activity.CalendarDayActivity", app.current().getClass().getName());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().contains("3 cards today")
                && app.texts().contains("Keep learning to reach your daily goal.")));
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of(LocalDate.now().dayOfWeek().getAsText(Locale.ENGLISH), "New words")));
        assertEquals("3", ((TextView) app.current().findViewById(R.id.wordsNewText)).getText().toString());
        // The word answered wrong is the day's one mistake; the two others, right at once, its
        // correct and perfect answers.
        String guesses = SignedIn.events(server, app, "guess").toString();
        assertEquals(guesses, "1", ((TextView) app.current().findViewById(R.id.completedCountText)).getText().toString());
        assertEquals(guesses, "2", ((TextView) app.current().findViewById(R.id.correctCountText)).getText().toString());
        assertEquals(guesses, "2", ((TextView) app.current().findViewById(R.id.totalCountText)).getText().toString());
        app.screenshot("calendar-day");
        // Each of the day's rows opens its detail sheet, which a finger closes again.
        Activity day = app.current();
        for (String row : List.of(day.getString(R.string.calendarCorrectRateLabel), "New words", day.getString(R.string.calendarWordsLabel),
                day.getString(R.string.correct_words_dialog_hint), day.getString(R.string.mistaken_words_dialog_hint))) {
            SignedIn.press(app, day.getWindow().getDecorView(), row);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(row, sheet.isShowing());
            View close = sheet.findViewById(R.id.closeButton);
            SignedIn.press(app, close != null ? close : sheet.findViewById(R.id.icon));
            assertFalse(row, sheet.isShowing());
        }

        // The thermometer screen: 3 of the course's 12 words, 11 minutes on the word answered wrong
        // is due again; back home, the card says the same.
        server.advanceTime(Duration.ofMinutes(11));
        app.start(home).findViewById(R.id.thermometer).performClick();
        app.follow();
        assertEquals("io.selvotra.android.insights.activity.ThermometerActivity", app.current().getClass().getName());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "You have learned 25% of the course's words.")));
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> "1".equals(((TextView) app.current().findViewById(R.id.headerText)).getText().toString())));
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Words to review"));
        // Its row opens a sheet that shows its title and count, and only its Close closes it.
        SignedIn.press(app, app.current().getWindow().getDecorView(), "Words to review");
        Dialog bucket = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) bucket.findViewById(R.id.wordsText)).getText().toString());
        SignedIn.press(app, bucket.findViewById(R.id.titleText));
        assertTrue(bucket.isShowing());
        SignedIn.press(app, bucket.findViewById(R.id.closeButton));
        assertFalse(bucket.isShowing());
        app.start(home);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "25% of the course's words learned")
                && SignedIn.shows(app, "3 words learned")));

        openFromMenu(app, app.start(home), -1);
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.texts().stream().anyMatch(t -> t.startsWith("3 cards in"))));
        app.screenshot("history");

        Activity lab = openFromMenu(app, app.start(home), 1);
        assertEquals("io.selvotra.android.insights.activity.KnowledgeLabActivity", lab.getClass().getName());
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> "3".equals(((TextView) lab.findViewById(R.id.summary)).getText().toString())));
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Active words", "Mastered words", "Mistakes", "Learned words")));
        // Of the 3 words answered, 1 mistake and 2 mastered.
        assertEquals("1", ((TextView) lab.findViewById(R.id.imageSubtitle)).getText().toString());
        assertEquals("2", ((TextView) lab.findViewById(R.id.imageCaption)).getText().toString());
        // Last: drawn in software for the screenshot, the illustration animates on the main thread
        // from then on, in a loop that no later idling of the looper would get past.
        app.screenshot("knowledge-lab");
    }
}
