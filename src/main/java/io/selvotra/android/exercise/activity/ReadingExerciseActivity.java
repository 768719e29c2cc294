/*
 * Shows a reading exercise: the loaded lesson's title, subtitle and script as body text, above a
 * list of answer steps. Loading, answering and result events come from ExerciseAnswerActivity.
 * This class supplies the reading part of the current item's progress: item ids, display settings
 * and the event name. The display's title side picks which text fills the toolbar.
 */
package io.selvotra.android.exercise.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.guessinput.MarkupParser;
import app.model.ExerciseDisplay;
import app.util.UiUtils;

import exercise.adapter.ExerciseStepAdapter;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.TranslationLesson;

import java.util.List;

public class ReadingExerciseActivity extends ExerciseAnswerActivity {
    private View loadingView;
    private View contentView;

    private SelvotraTextView titleView;
    private SelvotraTextView subtitleView;
    private SelvotraTextView bodyView;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.readingExercise);

        // With no current item the views are not looked up and stay null; setupView and
        // showExerciseView check for that.
        if (currentItem == null) {
            return;
        }

        contentView = UiUtils.findActivityView(this, ViewIds.content);
        loadingView = UiUtils.findActivityView(this, ViewIds.loading);

        titleView = UiUtils.findActivityView(this, ViewIds.title);
        subtitleView = UiUtils.findActivityView(this, ViewIds.subtitle);
        bodyView = UiUtils.findActivityView(this, ViewIds.body);

        recyclerView = UiUtils.findActivityView(this, ViewIds.exerciseList);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        // The list sizes itself to its content, and with nested scrolling off it scrolls along
        // with the surrounding layout.
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        MarkupParser uncachedMarkupParser = new MarkupParser(this);
        // The toolbar shows the progress title's source text when the reading display asks for the
        // source side, and the target text otherwise.
        toolbar.setTitle(uncachedMarkupParser.parse(
                currentItem.getProgress().getReading().getDisplay().getTitle() == ExerciseDisplay.TitleSide.SOURCE
                    ? currentItem.getProgress().getTitle().getSourceText()
                    : currentItem.getProgress().getTitle().getTargetText()));
    }

    @Override
    protected List<String> getItemIds() {
        return currentItem.getProgress().getReading().getItemIds();
    }

    @Override
    protected String getResultEventName() {
        return "urn:selvotra:schemas:events:exercise_complete:reading:1.1";
    }

    @Override
    protected ExerciseDisplay getDirection() {
        return currentItem.getProgress().getReading().getDisplay();
    }

    @Override
    protected void showExerciseView(ExerciseStepAdapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setupView() {
        // Swaps the loading view for the content only when both were found, which needs onCreate
        // to have got past the current-item check.
        if (loadingView != null && contentView != null) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshProgress() {
        // Newlines are stripped from each text; a missing title, description or script shows as an
        // empty string. Unlike title and description, the body uses the script as it is, with no
        // target side.
        TranslationLesson models = data.getModel();

        String title = models.getExercise().getContent().getTitle() != null
                ? models.getExercise().getContent().getTitle().getTarget().replaceAll("\n", "")
                : "";
        String subtitle = models.getExercise().getContent().getDescription() != null
                ? models.getExercise().getContent().getDescription().getTarget().replaceAll("\n", "")
                : "";
        String body = models.getExercise().getContent().getScript() != null
                ? models.getExercise().getContent().getScript().replaceAll("\n", "")
                : "";

        titleView.setXml(title);
        subtitleView.setXml(subtitle);
        bodyView.setXml(body);
    }
}
