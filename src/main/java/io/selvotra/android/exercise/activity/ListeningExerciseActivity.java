/*
 * Shows a listening exercise: title, subtitle and an audio player with play/pause, time labels and
 * a seek bar, above a list of answer steps. Loading, answering and result events come from
 * ExerciseAnswerActivity. This class supplies the listening part of the current item's progress
 * (item ids, display, event name) and an AudioLoader. When loaded data arrives, a MediaPlayer is
 * prepared and the controls drawn. canAnswer stays false until playback has finished once, which
 * also builds the exercise list. While audio plays, a 25 ms main-thread loop refreshes the time
 * labels and seek bar.
 */
package io.selvotra.android.exercise.activity;

import app.resources.DrawableIds;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.exercise2.AudioLoader;
import app.data.AnnotatedDbHelper;
import app.guessinput.MarkupParser;
import app.model.ExerciseDisplay;
import app.util.AudioPlayer;
import app.util.UiUtils;

import exercise.adapter.ExerciseStepAdapter;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.TranslationLesson;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;

import org.joda.time.Period;

public class ListeningExerciseActivity extends ExerciseAnswerActivity {
    private View loadingView;
    private View contentView;

    private SelvotraTextView titleView;
    private SelvotraTextView subtitleView;
    private RecyclerView recyclerView;
    private ImageView playButton;

    private SelvotraTextView currentTimeView;
    private SeekBar progressBar;
    private SelvotraTextView durationView;

    private MediaPlayer mediaPlayer;
    /**
     * Set only by the completion listener and never reset here, so replaying the audio keeps
     * answering enabled.
     */
    private boolean audioCompleted = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.listeningExercise);

        // With no current item the views are not looked up and stay null; setupView and
        // showExerciseView check for that.
        if (currentItem == null) {
            return;
        }

        contentView = UiUtils.findActivityView(this, ViewIds.content);
        loadingView = UiUtils.findActivityView(this, ViewIds.loading);

        titleView = UiUtils.findActivityView(this, ViewIds.title);
        subtitleView = UiUtils.findActivityView(this, ViewIds.subtitle);
        playButton = UiUtils.findActivityView(this, ViewIds.playButton);

        currentTimeView = UiUtils.findActivityView(this, ViewIds.currentTime);
        durationView = UiUtils.findActivityView(this, ViewIds.duration);

        progressBar = UiUtils.findActivityView(this, ViewIds.progress);
        // The bar only shows the playback position; disabling it stops the user from dragging it
        // to seek.
        progressBar.setEnabled(false);

        recyclerView = UiUtils.findActivityView(this, ViewIds.exerciseList);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        // The list sizes itself to its content, and with nested scrolling off it scrolls along
        // with its parent instead of on its own.
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The toolbar shows the source or target title, as the listening display says. A
        // NullPointerException anywhere in this chain is reported, tagged with the progress as
        // JSON and the raw skill data, and the activity then finishes.
        try {
            MarkupParser uncachedMarkupParser = new MarkupParser(this);
            toolbar.setTitle(uncachedMarkupParser.parse(
                    currentItem.getProgress().getListening().getDisplay().getTitle() == ExerciseDisplay.TitleSide.SOURCE
                        ? currentItem.getProgress().getTitle().getSourceText()
                        : currentItem.getProgress().getTitle().getTargetText()));
        } catch (NullPointerException ex) {
            HashMap<String, String> tags = new HashMap<>();
            tags.put("info: ", AnnotatedDbHelper.toJson(currentItem.getProgress()));
            tags.put("info_original: ", currentItem.getSkill().data);
            log.captureExceptionWithTags(ex, true, tags);
            finish();
        }
    }

    @Override
    protected List<String> getItemIds() {
        return currentItem.getProgress().getListening().getItemIds();
    }

    @Override
    protected String getResultEventName() {
        return "urn:selvotra:schemas:events:exercise_complete:listening:1.1";
    }

    @Override
    protected ExerciseDisplay getDirection() {
        return currentItem.getProgress().getListening().getDisplay();
    }

    @Override
    protected boolean canAnswer() {
        // Gates answering on the audio having played to its end at least once.
        return audioCompleted;
    }

    @Override
    protected void showExerciseView(ExerciseStepAdapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void setupView() {
        if (loadingView != null && contentView != null) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDataLoaded2(AudioLoader.AudioResult result) {
        log.addExtra("onDataLoaded()");

        // The base handles the result first; player and controls are set up only when a lesson
        // model came back.
        super.onDataLoaded2(result);

        if (result.getModel() != null) {
            initMediaPlayer();
            updatePlayButton();
            updateProgress();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // While visible, the volume keys adjust the media stream; onStop restores the default.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public Loader<AudioLoader.AudioResult> onCreateLoader(int id, Bundle args) {
        // The result of this loader is delivered to onDataLoaded2.
        return new AudioLoader(application, currentItem.getSkill(), course);
    }

    @Override
    protected void refreshProgress() {
        // Newlines are stripped from the title and description targets; a missing title or
        // description shows as an empty string.
        TranslationLesson models = data.getModel();

        String title = models.getExercise().getContent().getTitle() != null
                ? models.getExercise().getContent().getTitle().getTarget().replaceAll("\n", "")
                : "";
        String subtitle = models.getExercise().getContent().getDescription() != null
                ? models.getExercise().getContent().getDescription().getTarget().replaceAll("\n", "")
                : "";

        titleView.setXml(title);
        subtitleView.setXml(subtitle);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the shared AudioPlayer when the screen leaves the foreground, which also ends the
        // progress loop on its next tick.
        AudioPlayer.getInstance().stopIfPlaying();
    }

    private void initMediaPlayer() {
        // A player is prepared only if the content has an audio hash and the loaded data yields a
        // URI; otherwise mediaPlayer stays null and play does nothing.
        if (!TextUtils.isEmpty(data.getModel().getExercise().getContent().getAudioHash())) {
            Uri audioUri = data.getAudioUri();
            if (audioUri != null) {
                mediaPlayer = AudioPlayer.getInstance().preparePlay(audioUri);
            }
        }
    }

    /**
     * Called once on load to draw the starting state, then re-posted every 25 ms only while
     * playing, so the loop stops on its own after pause or completion.
     */
    private void updateProgress() {
        // Update player status
        if (mediaPlayer != null) {
            try {
                int current = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                currentTimeView.setText(formatTime(current));
                durationView.setText(formatTime(duration));

                progressBar.setMax(duration);
                progressBar.setProgress(current);

                ThreadDispatcher.getInstance().postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            updateProgress();
                        }
                    }
                }, 25L);
            } catch (IllegalStateException ex) {
                log.captureException(ex);
            }
        }
    }

    /**
     * Example: 75000 ms gives minutes 1 and seconds 15, shown as "1:15"; 5000 ms gives "0:05",
     * with the zero padding only the seconds.
     */
    private String formatTime(int mills) {
        Period period = new Period(mills);
        int m = period.getMinutes();
        int s = period.getSeconds();
        return m + ":" + (s < 10 ? "0" : "") + s;
    }

    /**
     * A player in an error state throws from isPlaying; that is reported and treated as not
     * playing.
     */
    private boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException ex) {
            log.captureException(ex);
        }
        return false;
    }

    /**
     * Sets the icon and click listener for the current state; each click acts and then calls this
     * again, so the button flips between play and pause.
     */
    private void updatePlayButton() {
        if (playButton != null) {
            if (isPlaying()) {
                playButton.setImageResource(DrawableIds.pauseIcon);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mediaPlayer.pause();
                        } catch (Exception ex) {
                            log.captureException(ex);
                        }

                        updatePlayButton();
                    }
                });
            } else {
                playButton.setImageResource(DrawableIds.playIcon);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio();
                        updatePlayButton();
                    }
                });
            }
        }
    }

    private void playAudio() {
        log.addExtra("onPlayAudio()");

        // Retries preparing the player if it failed or was not ready when the data loaded.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }

        if (mediaPlayer != null) {
            // On completion the answer flag is set, the button goes back to play and the answer
            // steps are built through the base class.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioCompleted = true;
                    updatePlayButton();
                    buildExerciseList();
                }
            });

            try {
                mediaPlayer.start();
            } catch (IllegalStateException ex) {
                log.captureException(ex);
            }

            // Starts the progress loop and switches the button to pause.
            updateProgress();
            updatePlayButton();
        }
    }
}
