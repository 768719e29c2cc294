/*
 * Decides, after lesson progress, whether the progress counters earn an award, and records it.
 * checkMilestones tests three thresholds in a fixed order and grants at most one milestone per
 * call, skipping any milestone already listed in the stats. A grant stores an award event and
 * queues an analytics event. It then either marks the daily goal or appends the milestone to a
 * static list that callers read through getGrantedMilestones.
 */
package io.selvotra.android.utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import io.selvotra.android.logging.Logger;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.GoalHelper;
import io.selvotra.android.data.JsonHelper;
import io.selvotra.android.data.Preferences;
import io.selvotra.android.data.EventQueue;
import io.selvotra.android.data.awards.AwardEvent;
import io.selvotra.android.data.awards.AwardStore;
import io.selvotra.android.data.model.Event;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.data.stats.Counter;
import io.selvotra.android.data.stats.Milestone;
import io.selvotra.android.data.stats.ProgressStats;

public class MilestonesUtils {

    public enum MILESTONE {
        CARDS_DONE, NEW_WORDS, PRACTICED_CARDS
    }

    private static Logger log = new Logger("MilestonesUtils");
    /**
     * Shared static state that this class only appends to; the getter returns this same list
     * instance, not a copy.
     */
    private static List<MILESTONE> grantedMilestones = new ArrayList<>();

    public static List<MILESTONE> getGrantedMilestones() {
        return grantedMilestones;
    }

    /**
     * A missing counter aborts with no grant. Each branch returns right after granting, so a later
     * threshold waits for a later call. A milestone already held falls through to the next check.
     */
    public static void checkMilestones(Lesson lesson, ProgressStats progressStats) {
        Counter cards = progressStats.getCardsCounter();
        Counter wordsCounter = progressStats.getNewWordsCounter();
        Counter practicedCounter = progressStats.getPracticedCounter();
        if (cards == null || wordsCounter == null || practicedCounter == null) {
            return;
        }
        if (cards.getTotal() >= 100) {
            if (!hasMilestone2(MILESTONE.CARDS_DONE, progressStats)) {
                grantMilestone2(MILESTONE.CARDS_DONE, lesson.url, progressStats);
                return;
            }
        }
        if (wordsCounter.getTotal() >= 20) {
            if (!hasMilestone2(MILESTONE.NEW_WORDS, progressStats)) {
                grantMilestone2(MILESTONE.NEW_WORDS, lesson.url, progressStats);
                return;
            }
        }
        if (practicedCounter.getTotal() >= 10) {
            if (!hasMilestone2(MILESTONE.PRACTICED_CARDS, progressStats)) {
                // Despite the names, totalCounter holds the correct answers and summCounter the
                // total. For example, 9 of 10 gives 0.9 and is granted, while 7 of 10 gives 0.7
                // and is not. The total is at least 10 here, so the division is never by zero.
                float totalCounter = (float) practicedCounter.getCorrect();
                float summCounter = (float) practicedCounter.getTotal();
                if (totalCounter / summCounter >= 0.8f) {
                    grantMilestone2(MILESTONE.PRACTICED_CARDS, lesson.url, progressStats);
                    return;
                }
            }
        }
    }

    /**
     * Matches by string key against every stored milestone; a null list counts as holding none.
     */
    public static boolean hasMilestone2(MILESTONE milestone, ProgressStats progressStats) {
        String key = getMilestoneKey(milestone);
        boolean result = false;
        List<Milestone> milestones = progressStats.getMilestones();
        if (milestones != null) {
            for (Milestone milestone1 : milestones) {
                if (milestone1.getKey().equals(key)) {
                    result = true;
                    break;
                }
            }
        }
        log.debug("hasMilestone(): " + key + ", " + result);
        return result;
    }

    /**
     * The counters are read and checked again here; if any is missing, nothing is stored, queued
     * or added.
     */
    private static void grantMilestone2(MILESTONE milestone, String currentLessonUrl, ProgressStats progressStats) {

        final String key = getMilestoneKey(milestone);
        log.debug("grantMilestone(): " + key);
        AwardStore store = new AwardStore();
        Counter cards = progressStats.getCardsCounter();
        Counter wordsCounter = progressStats.getNewWordsCounter();
        Counter practicedCounter = progressStats.getPracticedCounter();
        if (cards == null || wordsCounter == null || practicedCounter == null) {
            return;
        }
        // The last two counts are correct and wrong answers, with wrong derived as total minus
        // correct: 12 total with 10 correct gives 2.
        AwardEvent event1 = new AwardEvent(currentLessonUrl, key, progressStats.getCourseUuid(), null, cards.getTotal(),
                wordsCounter.getTotal(), practicedCounter.getCorrect(), practicedCounter.getTotal() - practicedCounter.getCorrect());
        store.add(event1);

        Event event = new Event();
        event.timestamp = new DateTime().toString();
        event.userId = Preferences.getInstance().getUserId();
        event.clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        event.version = 1L;
        event.schema = "urn:selvotra:schemas:events:award:1.0";
        event.data = JsonHelper.toJson(event1);

        final EventQueue queue = EventQueue.getInstance();
        queue.add(event);
        // CARDS_DONE sets the daily goal instead of joining the list only while the daily_goal
        // flag is unset. If there is no current lesson, neither the flag nor the list changes.
        // Once the flag is set, CARDS_DONE takes the else branch and is added to the list.
        if (milestone == MILESTONE.CARDS_DONE && !Preferences.getInstance().isFlagSet("daily_goal")) {
            Lesson currentLesson = DataManager.getInstance().getCurrentLesson();

            if (currentLesson != null) {
                Preferences.getInstance().setFlag("daily_goal");
                GoalHelper.onGoalReached(currentLesson, "daily_goal");
            }
        } else {
            grantedMilestones.add(milestone);
        }
    }

    /**
     * These keys are what hasMilestone2 compares with stored milestones and what the award event
     * carries, so renaming one makes an earned milestone look unearned.
     */
    private static String getMilestoneKey(MILESTONE milestone) {
        String result = null;
        switch (milestone) {
            case CARDS_DONE:
                result = "cards_completed";
                break;
            case NEW_WORDS:
                result = "new_words_done";
                break;
            case PRACTICED_CARDS:
                result = "practiced";
                break;
        }
        return result;
    }
}
