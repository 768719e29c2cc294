/*
 * A base screen for answer-choice exercises. Once the audio loader delivers a result that has a
 * model, it matches the subclass's item ids against the exercise's answer options and gives each
 * matched option a display state. It then hands an adapter to the subclass to show. Each tapped
 * step is stored as a timed answer until a correct one exists, and a correct tap opens the
 * completion dialog with the summary text. When the activity finishes with answers recorded, up to
 * 50 of them are sent in the background as a result event, with times given as offsets in seconds
 * from now.
 */
package io.selvotra.android.exercise.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.content.Loader;

import api.request.ExerciseEntryRequest;
import app.exercise2.AudioLoader;
import app.model.ExerciseDisplay;
import exercise.adapter.ExerciseStepAdapter;
import common.StringIds;
import io.selvotra.android.business.model.TranslationLesson;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ExerciseAnswerActivity
    extends ExerciseBaseActivity<AudioLoader.AudioResult, ExerciseAnswerActivity.TimedAnswer>
    implements ExerciseStepAdapter.OnStepClickListener {

    @Override
    public Loader<AudioLoader.AudioResult> onCreateLoader(int id, Bundle args) {
        // The skill and course come from the base onCreate, which finishes the activity before any
        // loader starts if either is null.
        return new AudioLoader(this.application, this.currentItem.getSkill(), this.course);
    }

    /**
     * Returns true as soon as any recorded answer has an option flag of Boolean.TRUE; a null flag
     * counts as false. With no entries it returns false.
     */
    protected boolean hasCorrectAnswer() {
        if (this.entries != null) {
            for (TimedAnswer entry : this.entries) {
                if (entry.getAnswer().getOption() != null && entry.getAnswer().getOption()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hook for subclasses: when it returns false, unanswered options are shown INACTIVE instead of
     * ACTIVE.
     */
    protected boolean canAnswer() {
        return true;
    }

    @Override
    protected void onDataLoaded2(AudioLoader.AudioResult data) {
        log.debug("onDataLoaded()");

        // A result without a model counts as a load failure. The data is stored before the three
        // calls below because they read this.data.
        if (data.getModel() != null) {
            this.data = data;
            this.setupView();
            this.refreshProgress();
            this.buildExerciseList();
        } else {
            Toast.makeText(this, StringIds.exercise_load_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    protected void buildExerciseList() {
        List<ExerciseStepAdapter.StepItem> items = new ArrayList<>();

        // Items follow the order of getItemIds, not the answer list. An id with no matching option
        // is skipped, and the break makes each id yield at most one item.
        for (String id : this.getItemIds()) {
            for (TranslationLesson.AnswerOption option : this.data.getModel().getExercise().getContent().getAnswers()) {
                if (id.equals(option.getId())) {
                    ExerciseStepAdapter.StepItem.StepState state;

                    // Once a correct answer exists, correct options show CORRECT and every other
                    // option shows INCORRECT_INACTIVE. Otherwise options default to ACTIVE or
                    // INACTIVE, and only the option matching the last answer is overridden. For
                    // example, after wrong taps on A and then B, only B shows INCORRECT and A
                    // returns to the default.
                    if (this.hasCorrectAnswer()) {
                        state = (option.getCorrect() != null && option.getCorrect()) ? ExerciseStepAdapter.StepItem.StepState.CORRECT : ExerciseStepAdapter.StepItem.StepState.INCORRECT_INACTIVE;
                    } else {

                        state = this.canAnswer() ? ExerciseStepAdapter.StepItem.StepState.ACTIVE : ExerciseStepAdapter.StepItem.StepState.INACTIVE;

                        if (this.entries != null && this.entries.size() > 0) {
                            TimedAnswer entry = this.entries.get(this.entries.size() - 1);
                            if (entry.getAnswer().getType().equals(option.getId())) {
                                state = (entry.getAnswer().getOption() != null && entry.getAnswer().getOption()) ? ExerciseStepAdapter.StepItem.StepState.CORRECT : ExerciseStepAdapter.StepItem.StepState.INCORRECT;
                            }
                        }

                    }

                    ExerciseStepAdapter.StepItem item = new ExerciseStepAdapter.StepItem(option, state);
                    items.add(item);

                    break;
                }
            }
        }

        ExerciseStepAdapter adapter = new ExerciseStepAdapter(items, this.getDirection(), this, this);
        this.showExerciseView(adapter);
    }

    @Override
    public void onStepClicked(ExerciseStepAdapter.StepItem item) {
        log.debug("onAnswer(): " + item.getStep().getTarget());

        // Taps after a correct answer are ignored, so the entry list ends at the first correct
        // answer.
        if (!this.hasCorrectAnswer()) {
            // The correct flag is copied from the step and may be null. The time stamp is the
            // moment of the tap.
            TimedAnswer entry = new TimedAnswer(new ExerciseEntryRequest.EntryEvent(item.getStep().getId(), item.getStep().getCorrect(), null), new DateTime());
            this.entries.add(entry);

            // The list is rebuilt so the states reflect the entry just added.
            this.refreshProgress();
            this.buildExerciseList();

            if (item.getStep().getCorrect() != null && item.getStep().getCorrect()) {

                // A TARGET summary side shows the target text; any other side shows the source
                // text.
                ExerciseDisplay.SummarySide side = this.getDirection().getSummary();
                String text = (side == ExerciseDisplay.SummarySide.TARGET) ? this.data.getModel().getExercise().getContent().getSummary().getTarget() : this.data.getModel().getExercise().getContent().getSummary().getSource();
                this.showExerciseCompleted(getString(StringIds.exercise_completed_title), text, true, null, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reports only on a real finish with loaded data and at least one answer. A destroy
        // without finishing, such as a configuration change, sends nothing.
        if (!this.isFinishing() || this.data == null || this.entries.size() <= 0) {
            return;
        }

        DateTime now = new DateTime();
        // A missing load or update time falls back to now, which gives an offset of 0.
        DateTime loadTime = this.data.getLoadTime() != null ? this.data.getLoadTime() : now;
        DateTime updateTime = this.data.getUpdateTime() != null ? this.data.getUpdateTime() : now;

        log.debug("isFinishing()");

        List<ExerciseEntryRequest.EntryEvent> events = new ArrayList<>();

        for (TimedAnswer ta : this.entries) {
            ExerciseEntryRequest.EntryEvent event = ta.getAnswer();
            // Offsets are seconds relative to now, so they are zero or negative. An answer 90,500
            // ms ago gives -90, because long division truncates toward zero. The event object
            // itself is changed in place.
            event.setOffset((ta.getTime().getMillis() - now.getMillis()) / 1000);
            events.add(event);
            // Only the first 50 answers are sent; later ones are dropped.
            if (events.size() >= 50) {
                break;
            }
        }

        ExerciseEntryRequest req = new ExerciseEntryRequest(currentItem.getSkill().courseUuid, currentItem.getSkill().exerciseUuid,
            currentItem.getProgress().getType(), currentItem.getProgress().getUuid(),
            String.valueOf(currentItem.getProgress().getLevel()),
            this.getDirection(),
            (loadTime.getMillis() - now.getMillis()) / 1000,
            (updateTime.getMillis() - now.getMillis()) / 1000,
            0L,
            this.data.getFromCache(),
            events,
            getItemIds());

        // Posted to a background thread so the send does not run inside onDestroy.
        this.trackEventAsync(this.getResultEventName(), req);
    }

    /**
     * Ids of the options to show, in display order. They are used both to build the list and in
     * the result request.
     */
    protected abstract List<String> getItemIds();

    protected abstract void setupView();

    protected abstract ExerciseDisplay getDirection();

    protected abstract String getResultEventName();

    protected abstract void showExerciseView(ExerciseStepAdapter adapter);

    protected abstract void refreshProgress();


    /**
     * Pairs an entry event with the time it was recorded; the time itself is kept by StartTime.
     */
    public static class TimedAnswer extends ExerciseBaseActivity.StartTime {
        private ExerciseEntryRequest.EntryEvent answer;

        public TimedAnswer(ExerciseEntryRequest.EntryEvent answer, DateTime time) {
            super(time);
            this.answer = answer;
        }

        public ExerciseEntryRequest.EntryEvent getAnswer() {
            return answer;
        }
    }
}
