/*
 * Displays a reading exercise: onCreate sets up the layout, a vertical answer list and the toolbar
 * title, and the base class drives the rest through the overridden hooks. updateTexts fills intro,
 * question and summary from the exercise manager's current exercise, showContent swaps the
 * progress view for the content, and setAnswersAdapter attaches the answers adapter. Title,
 * exercise type and answer list all come from exerciseData, whose task language picks between the
 * source and target title.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.adapter.ExerciseAdapter2;
import io.selvotra.android.api.model.ExerciseType;
import io.selvotra.android.data.Exercise;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.List;

public class ReadingExerciseActivity extends ExerciseBaseActivity {

    private View progressView;
    private View contentView;

    private SelvotraTextView questionPromptText;
    private SelvotraTextView summaryText;
    private SelvotraTextView cardIntroText;

    private RecyclerView answersRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_reading_exercise);
        // With no exercise data the views are never looked up and the fields stay null, which is
        // why showContent and setAnswersAdapter check for null.
        if (this.exerciseData == null) {
            return;
        }

        this.contentView = (View) ViewUtils.findView(this, R.id.content);
        this.progressView = (View) ViewUtils.findView(this, R.id.progress);
        //toolbar Title
        SelvotraTextView titleText = (SelvotraTextView) ViewUtils.findView(this, R.id.titleText);
        this.cardIntroText = (SelvotraTextView) ViewUtils.findView(this, R.id.cardIntroText);
        this.questionPromptText = (SelvotraTextView) ViewUtils.findView(this, R.id.questionPrompt);
        this.summaryText = (SelvotraTextView) ViewUtils.findView(this, R.id.summaryText);

        this.answersRecycler = (RecyclerView) ViewUtils.findView(this, R.id.answersRecycler);
        // Auto-measure with nested scrolling off lets the list size itself to its items and leave
        // scrolling to its parent; setFocusable(false) keeps it from taking focus.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        this.answersRecycler.setLayoutManager(layoutManager);
        this.answersRecycler.setNestedScrollingEnabled(false);
        this.answersRecycler.setFocusable(false);

        // SOURCE language shows the source title; any other language shows the target title.
        String titleTextString = this.exerciseData.getContent().getTask().getType().getLanguage() == ExerciseType.Language.SOURCE
                ? this.exerciseData.getContent().getTitle().getSource() : this.exerciseData.getContent().getTitle().getTarget();
        titleText.setXml(titleTextString);
    }

    @Override
    protected void updateTexts() {
        // Texts come from the manager's current exercise, not from exerciseData.
        Exercise exercise = this.exerciseManager.getCurrentExercise();

        // A missing intro, question or summary becomes an empty string; newlines are stripped, so
        // "a\nb" shows as "ab".
        String cardIntroStr = exercise.getCard().getContent().getIntro() != null
                ? exercise.getCard().getContent().getIntro().getText().replaceAll("\n", "") : "";

        String questionStr = exercise.getCard().getContent().getQuestion() != null
                ? exercise.getCard().getContent().getQuestion().getText().replaceAll("\n", "") : "";

        String summaryStr = exercise.getCard().getContent().getSummary() != null
                ? exercise.getCard().getContent().getSummary().replaceAll("\n", "") : "";

        this.cardIntroText.setXml(cardIntroStr);
        this.questionPromptText.setXml(questionStr);
        this.summaryText.setXml(summaryStr);

    }

    @Override
    protected String getEventType() {
        // Versioned event type this activity supplies for a completed reading exercise.
        return "urn:selvotra:schemas:events:exercise_complete:reading:1.1";
    }

    @Override
    protected ExerciseType getExerciseType() {
        return this.exerciseData.getContent().getTask().getType();
    }

    @Override
    protected void showContent() {
        // Both views must exist; when onCreate returned early this does nothing.
        if (this.progressView != null && this.contentView != null) {
            this.progressView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setAnswersAdapter(ExerciseAdapter2 adapter) {
        // Skipped when onCreate returned before the list was set up.
        if (this.answersRecycler != null) {
            this.answersRecycler.setAdapter(adapter);
        }
    }

    @Override
    protected List<String> getAnswers() {
        // Answers come from the task inside exerciseData.
        return exerciseData.getContent().getTask().getAnswers();
    }
}
