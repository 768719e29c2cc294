package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AwardUtilsCompat;
import io.selvotra.android.business.repository.ProgressRepository;
import io.selvotra.android.insights.activity.SetCompletedSimplifiedActivity;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** End of a set: the summary that the game opens on the set's last card, and the screens its Continue leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetCompletedTest {
    private static final String EMAIL = "set@example.com";
    @Rule
    public final StubApp stub = new StubApp();

    /**
     * Opens the summary that the game started on the set's last card and waits for its figures;
     * returns the summary. The summary reads the day's totals once, as it opens.
     */
    private Activity summary(AppDriver app, Intent opened) {
        Activity summary = app.start(opened);
        assertTrue(SignedIn.waitFor(app, () -> summary.findViewById(R.id.value2) != null));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return summary;
    }

    /** A finger's tap on the summary's row LABEL; returns the detail sheet it opens. */
    private static Dialog sheet(AppDriver app, Activity summary, String label, String tag) {
        SignedIn.press(app, summary.getWindow().getDecorView(), label);
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(label, sheet != null && sheet.getDialog().isShowing());
        return sheet.getDialog();
    }

    /** The number in the sheet's view ID, which stands in the row of CAPTION. */
    private static String caption(Dialog sheet, int id, String caption) {
        TextView number = sheet.findViewById(id);
        assertEquals(caption, ((TextView) ((ViewGroup) number.getParent()).getChildAt(0)).getText().toString());
        return number.getText().toString();
    }

    /** A finger's tap on the sheet's Close, which must close it. */
    private static void close(AppDriver app, Activity summary, Dialog sheet, String tag) {
        SignedIn.press(app, sheet.getWindow().getDecorView(), "Close");
        assertTrue(((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /** What Continue on the summary starts. */
    private static List<Intent> continueStarts(AppDriver app, Activity summary) {
        SignedIn.press(app, summary.getWindow().getDecorView(), summary.getString(R.string.set_completed_continue));
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    /**
     * Job: the default daily goal is a set of ten cards; the tenth answer opens the set's summary,
     * its numbers those of the answers given (one word right at once, nine wrong first), and
     * Continue shows the goal reached. The second set
     * of the day overdoes the sets: the stand-in's course sync says so, and Learn shows the study
     * limit.
     */
    @Test
    public void aSetEndsInItsSummaryAndTheDaysSecondSetInTheStudyLimit() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        hub.findViewById(R.id.learnButton).performClick();
        Activity learn = app.follow();
        RightAnswers answers = new RightAnswers(app);
        // The first word right at once; each other word wrong first: a new word not known, due
        // again in ten minutes.
        for (int i = 0; i < 10; i++) {
            // the course's words, until the game has counted ten answers
            assertTrue(answers.next(learn, null));
            answers.wrongFirst = true;
        }
        // The tenth answer starts the summary: opened at once, as it first shows.
        Intent opened = SignedIn.started(app, SetCompletedSimplifiedActivity.class);
        Activity summary = summary(app, opened);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("You finished a set of 10 cards"));
        assertEquals(texts.toString(), "10", texts.get(texts.indexOf("Cards answered today") + 1));
        assertEquals(texts.toString(), "10%", texts.get(texts.indexOf("Correct answers") + 1));
        assertEquals(texts.toString(), "10", texts.get(texts.indexOf("New words") + 1));
        // The word right at once is learned; the nine answered wrong, the last card's included,
        // are to study.
        assertEquals("1", ((TextView) summary.findViewById(R.id.value3)).getText().toString());
        assertEquals("9", ((TextView) summary.findViewById(R.id.value2)).getText().toString());
        // The sync that brings the set's award (the stand-in's copy of the day, which holds every
        // answer of the set) changes no figure: the summary opened again shows the same.
        assertTrue(SignedIn.waitFor(app, () -> AwardUtilsCompat.getAwardCountToday(ProgressRepository.Award.SET_COMPLETED) == 1));
        summary = summary(app, opened);
        assertEquals(texts, app.texts());
        app.screenshot("set-completed");
        // The new words' sheet: one right at first, nine wrong, ten in all, each by its caption.
        Dialog d = sheet(app, summary, "New words", "statsDialog");
        assertEquals("1", caption(d, R.id.correctUnitsText, "Answered correctly"));
        assertEquals("9", caption(d, R.id.incorrectUnitsText, "Answered wrongly"));
        assertEquals("10", caption(d, R.id.totalUnitsText, "New words"));
        close(app, summary, d, "statsDialog");
        // The learned words' sheet: the word right at once is learned; the words to study say what they are.
        d = sheet(app, summary, "Learned words", "statsDialog");
        assertEquals("1", caption(d, R.id.learnedWordsText, "Learned words"));
        assertEquals("1", caption(d, R.id.positiveFlipsText, "Moved to learned"));
        close(app, summary, d, "statsDialog");
        d = sheet(app, summary, summary.getString(R.string.wordsToStudyInfoTitle), "d");
        assertEquals(summary.getString(R.string.wordsToStudyInfoText), ((TextView) d.findViewById(R.id.text)).getText().toString());
        close(app, summary, d, "d");
        List<Intent> started = continueStarts(app, summary);
        assertEquals(1, started.size());
        assertTrue(started.get(0).getComponent().getClassName().endsWith(".DailyGoalAchievedActivity"));
        // The goal screen: its week in one row of days 1 to 7 under the count of goals, then its
        // buttons.
        Activity goal = app.start(started.get(0));
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("You reached your goal on 1 day this week."));
        int[] first = SignedIn.place(SignedIn.shown(goal, "1"));
        int[] last = SignedIn.place(SignedIn.shown(goal, "7"));
        assertEquals(first[1], last[1]);
        assertTrue(last[0] > first[0]);
        app.screenshot("daily-goal-achieved");
        SignedIn.press(app, goal.getWindow().getDecorView(), "Go to home");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(".HubActivity"));

        // Back in the game from the hub: a beginner, the course's last two words, then ten minutes
        // on the words answered wrong come back for the second set.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.launch().findViewById(R.id.learnButton).performClick();
        learn = app.follow();
        SignedIn.tap(app, "Beginner");
        SignedIn.tap(app, "Continue");
        server.advanceTime(Duration.ofMinutes(11));
        answers.forget();
        for (int i = 0; i < 10; i++) {
            assertTrue(answers.next(learn, null));
        }
        // Two sets overdo the day's sets: once the course sync brings the stand-in's mark, Learn on
        // the hub that the app opens again shows the study limit instead of the game.
        Intent[] limit = new Intent[1];
        assertTrue(SignedIn.waitFor(app, () -> {
            Activity again = app.launch();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            again.findViewById(R.id.learnButton).performClick();
            limit[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return limit[0] != null && limit[0].getComponent().getClassName().endsWith(".SetsOverdoneDoorslamActivity");
        }));
        // Its title heads its buttons, and Go to home goes back to the hub.
        Activity overdone = app.start(limit[0]);
        assertTrue(SignedIn.place(SignedIn.shown(overdone, "Great work today!"))[1] < SignedIn.place(SignedIn.shown(overdone, "Keep learning"))[1]);
        app.screenshot("sets-overdone");
        SignedIn.press(app, overdone.getWindow().getDecorView(), "Go to home");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(".HubActivity"));
    }
}
