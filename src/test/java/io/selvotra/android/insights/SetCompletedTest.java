package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AwardUtilsCompat;
import io.selvotra.android.business.repository.ProgressRepository;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** End of a set: the summary that the game opens on the set's last card, and the screens its Continue leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetCompletedTest {
    private static final String EMAIL = "set@example.com";
    @Rule
    public final StubApp stub = new StubApp();

    /** Waits for the summary that the game opens and for the sync that brings the set's award; returns the summary. */
    private Activity summary(AppDriver app, int sets) {
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.follow().getClass().getSimpleName().equals("SetCompletedSimplifiedActivity")));
        Activity summary = app.current();
        assertTrue(SignedIn.waitFor(app, () -> AwardUtilsCompat.getAwardCountToday(ProgressRepository.Award.SET_COMPLETED) == sets));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return summary;
    }

    /** What Continue on the summary starts. */
    private static List<String> continueStarts(AppDriver app, Activity summary) {
        SignedIn.tap(app, summary.getString(R.string.set_completed_continue));
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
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
        while (answers.next(learn, "Beginner")) {
            // the course's words, until the game has counted ten answers
            answers.wrongFirst = true;
        }
        Activity summary = summary(app, 1);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("You finished a set of 10 cards"));
        assertEquals(texts.toString(), "10", texts.get(texts.indexOf("Cards answered today") + 1));
        assertEquals(texts.toString(), "10%", texts.get(texts.indexOf("Correct answers") + 1));
        assertEquals(texts.toString(), "10", texts.get(texts.indexOf("New words") + 1));
        // The word right at once is learned; the nine answered wrong are to study.
        assertEquals("1", ((TextView) summary.findViewById(R.id.value3)).getText().toString());
        assertEquals("9", ((TextView) summary.findViewById(R.id.value2)).getText().toString());
        app.screenshot("set-completed");
        // The new words' sheet: one right at first, nine wrong, ten in all.
        SignedIn.tap(app, "New words");
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag("statsDialog");
        Dialog d = sheet.getDialog();
        assertEquals("1", ((TextView) d.findViewById(R.id.correctUnitsText)).getText().toString());
        assertEquals("9", ((TextView) d.findViewById(R.id.incorrectUnitsText)).getText().toString());
        assertEquals("10", ((TextView) d.findViewById(R.id.totalUnitsText)).getText().toString());
        sheet.dismiss();
        assertEquals(List.of("DailyGoalAchievedActivity"), continueStarts(app, summary));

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
        assertTrue(SignedIn.waitFor(app, () -> {
            Activity again = app.launch();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            again.findViewById(R.id.learnButton).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".SetsOverdoneDoorslamActivity");
        }));
    }
}
