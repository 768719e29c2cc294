package io.selvotra.android.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import hub.model.DailyGoalChangeDialogViewModel;
import io.selvotra.android.business.data.AwardUtilsCompat;
import io.selvotra.android.business.repository.ProgressRepository;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** End of a set: the summary that the game opens, and the screens its Continue leads to. */
@RunWith(RobolectricTestRunner.class)
public class SetCompletedTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        SignedIn.register(server, app, "set@example.com");
    }

    /** The intent of the game's end-of-set action. */
    private Activity endOfSet(boolean dailyGoal) throws Exception {
        Activity a = app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.insights.activity.SetCompletedSimplifiedActivity")
                .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_DAILY_GOAL", dailyGoal));
        assertTrue(app.waitForText("0%"::equals));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return a;
    }

    /** Job: with a daily goal of two cards, the game's second right answer ends the set and its Continue shows the goal reached. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardThatCompletesTheGoalLeadsToTheGoalScreen() throws Exception {
        Activity hub = app.current();
        new DailyGoalChangeDialogViewModel().onRecommendedCardSet(2);
        assertTrue(SignedIn.waitFor(app, () -> server.user("set@example.com").getAsJsonObject("parameters").has("global.dynamic_goals.daily_cards_goal")
                && ProgressRepository.getSetSize() == 2));
        hub.findViewById(R.id.learnButton).performClick();
        app.follow();
        Activity learn = app.current();
        RightAnswers answers = new RightAnswers(app);
        answers.next(learn, null);
        answers.next(learn, null);
        // The second card completes the set: the game opens its summary.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> app.follow().getClass().getSimpleName().equals("SetCompletedSimplifiedActivity")));
        Activity summary = app.current();
        assertTrue(app.waitForText(summary.getString(R.string.setCompletedCardsTitle)::equals));
        // While the summary shows, the answers sync: the stand-in's award for the set comes back.
        assertTrue(SignedIn.waitFor(app, () -> AwardUtilsCompat.getAwardCountToday(ProgressRepository.Award.SET_COMPLETED) == 1));
        SignedIn.tap(app, summary.getString(R.string.set_completed_continue));
        Activity goal = app.follow();
        assertEquals("DailyGoalAchievedActivity", goal.getClass().getSimpleName());
        // The screen stays with the day's set: its texts are shown, not closed at once for want of an award.
        assertTrue(app.texts().toString(), app.waitForText("You finished a set of 2 cards."::equals));
        app.screenshot("daily-goal-achieved");
    }

    @Test
    public void aDailyGoalSetShowsTheDaySummaryThenTheGoalScreen() throws Exception {
        Activity a = endOfSet(true);
        assertTrue(app.texts().contains(a.getString(R.string.setCompletedCardsTitle)));
        SignedIn.tap(app, a.getString(R.string.set_completed_continue));
        assertEquals("io.selvotra.android.insights.activity.DailyGoalAchievedActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anyOtherSetOpensNoGoalScreen() throws Exception {
        Activity a = endOfSet(false);
        SignedIn.tap(app, a.getString(R.string.set_completed_continue));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void skippingTheFeedbackSurveyIsRecorded() throws Exception {
        // The survey that the end of a set opens (after 400 answered cards).
        Activity survey = app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.learn.activity.FeedbackDoorslamActivity"));
        SignedIn.tap(app, survey.getString(R.string.feedback_doorslam_skip));
        JsonObject skip = SignedIn.events(server, app, "guess_game_feedback:survey").get(0);
        assertEquals("guess_impact", skip.get("source").getAsString());
        assertEquals(server.courseUuids().get(0), skip.get("course_uuid").getAsString());
    }
}
