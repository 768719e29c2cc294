/*
 * Checks the free guess limit at its boundary for a course with a fixed id: stored totals of 49
 * answers leave guessing enabled, and 50 disable it. Each step stores the totals through the
 * provider, refreshes the course, then asks SubscriptionRepository whether guessing is enabled.
 * Both suspend calls run under runBlocking, with Java passing the continuation in by hand.
 */
package io.selvotra.android.learn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.Course;
import app.model.DailyGoalProgress;
import app.model.LearningTotals;
import billing.SubscriptionRepository;
import io.selvotra.android.business.repository.LearningTotalsProvider;
import io.selvotra.android.business.repository.LearningTotalsRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The free guess limit that locks the game's cards: a user with no subscription guesses until 50 answers. */
@RunWith(RobolectricTestRunner.class)
public class GuessLimitTest {
    @Test
    public void aFreeUserIsLockedAtFiftyAnswers() throws Exception {
        Course course = new Course();
        course.uuid = "5e1f0a00-0000-4000-8000-000000000001";
        LearningTotalsProvider provider = new LearningTotalsProvider(course);

        // 49 and 50 sit on either side of the limit, so the pair pins where locking starts.
        store(provider, course, 49);
        assertTrue(guessEnabled(course));

        store(provider, course, 50);
        assertFalse(guessEnabled(course));
    }

    private static void store(LearningTotalsProvider provider, Course course, int answers) throws Exception {
        // Only the all-units total is set on empty counts, so the answer count is the one value in
        // play.
        DailyGoalProgress all = LearningTotalsRepository.Companion.createEmptyCounts();
        all.setTotal(answers);
        LearningTotals totals = new LearningTotals();
        totals.setAllUnits(all);
        // runBlocking blocks until storeTotals finishes, so the refresh below sees the stored
        // totals.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> provider.storeTotals(totals, cont));
        LearningTotalsRepository.refreshCourse(course);
    }

    private static boolean guessEnabled(Course course) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new SubscriptionRepository().isGuessEnabled(course, cont));
    }
}
