/*
 * Runs a spoken-dialog exercise: loads the dialog, plays model audio for each turn, listens to the
 * learner through Android speech recognition and moves through the script turn by turn. A loader
 * delivers the exercise into the shared `data` field; every handler reads and updates its current
 * turn, audio URIs and start/finish times. `playCurrent`, `advance` and `moveToNextDialog2` chain
 * through the script, playing "auto" turns on their own and stopping at "user" turns. Each answer,
 * spoken or silent, is stored in `attempts`. When the activity finishes after a started exercise,
 * `onDestroy` serialises those attempts into one completion event.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.adapter.ExerciseAdapter;
import io.selvotra.android.api.model.ExerciseSettings;
import io.selvotra.android.api.model.LanguageConfig;
import io.selvotra.android.data.Dialog;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.event.ExerciseCompleteEvent;
import io.selvotra.android.utils.AudioPlayer;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.SpeakingExerciseLoader;
import io.selvotra.android.utils.SpeechRecognitionListener;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.ExerciseItemAnimator;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives recognizer callbacks (`onRecordingStarted`, `onResult`, `onRecordingEnded`, `onError`)
 * through `SpeechRecognitionListener.Callback`.
 */
public class SpeakingExerciseActivity extends BaseActivity2<SpeakingExerciseLoader.LoadedExercise, SpeakingExerciseActivity.SpeakingAttempt> implements SpeechRecognitionListener.Callback {
    private RecyclerView list;
    private ExerciseAdapter adapter;
    private ImageView recordButton;
    /**
     * Non-null only while a recognition session is open; `onMic2` uses this to tell a start tap
     * from a cancel tap.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Holds the player from the latest `playAudio` call; `isAudioPlaying` and `highlightProgress`
     * read it.
     */
    private MediaPlayer mediaPlayer;
    private SelvotraTextView recordingText;
    private SelvotraTextView tutorialText;
    private SelvotraTextView tutorialText2;
    private View progressView;
    private View contentView;
    private View introContainer;
    private View exerciseContainer;
    /**
     * Counts failed recognitions on the current turn; it is reset when the dialog moves on, and
     * the silly-robot panel appears when it reaches exactly 3.
     */
    private int incorrectCount = 0;
    private View sillyRobotView;
    private ImageView listenButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speaking_exercise);
        // The layout is already set, so returning here leaves an empty screen and skips every view
        // lookup below.
        if (app == null) {
            return;
        }

        SelvotraTextView titleText = ViewUtils.findView(this, R.id.titleText);
        SelvotraTextView descText = ViewUtils.findView(this, R.id.descText);

        ExerciseSettings settings = app.getExercise().getSettings();

        // The language config decides which side of each title and description pair is shown.
        titleText.setXml(settings.getLanguageConfig().getTitleSide() == LanguageConfig.Side.SOURCE ? app.getExercise().getTitle().getSource() : app.getExercise().getTitle().getTarget());
        descText.setXml(settings.getLanguageConfig().getDescriptionPosition() == LanguageConfig.Position.SOURCE ? app.getExercise().getDescription().getSource() : app.getExercise().getDescription().getTarget());

        listenButton = ViewUtils.findView(this, R.id.listenButton);
        recordButton = ViewUtils.findView(this, R.id.recordButton);

        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onListen2();
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMic2();
            }
        });
        recordingText = ViewUtils.findView(this, R.id.recordingText);

        list = ViewUtils.findView(this, R.id.list);
        contentView = ViewUtils.findView(this, R.id.content);
        progressView = ViewUtils.findView(this, R.id.progress);

        tutorialText = ViewUtils.findView(this, R.id.tutorialText);
        tutorialText2 = ViewUtils.findView(this, R.id.tutorialText2);

        introContainer = ViewUtils.findView(this, R.id.introContainer);
        exerciseContainer = ViewUtils.findView(this, R.id.exerciseContainer);

        adapter = new ExerciseAdapter(SpeakingExerciseActivity.this);
        list.setAdapter(adapter);
        list.setItemAnimator(new ExerciseItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps completed turns anchored to the bottom of the list as new
        // ones are added.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);

        View startButton = ViewUtils.findView(this, R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exerciseContainer.setVisibility(View.VISIBLE);
                introContainer.setVisibility(View.GONE);

                // The loader may not have delivered yet; in that case `onDataLoaded4` marks the
                // exercise started, because the intro is already hidden.
                if (data != null) {
                    data.setStarted(true);
                }
            }
        });

        sillyRobotView = ViewUtils.findView(this, R.id.sillyRobotView);

        ViewUtils.findView(this, R.id.closeSillyRobotButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSillyRobotVisible(false);
            }
        });

        ViewUtils.findView(this, R.id.keepTryingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSillyRobotVisible(false);
            }
        });

        ViewUtils.findView(this, R.id.skipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSillyRobotVisible(false);
                // Hides the panel and records a silent answer with the skip flag set, then plays
                // or advances past the current turn.
                skip2(true);
            }
        });
    }

    @Override
    protected void onDataLoaded4(SpeakingExerciseLoader.LoadedExercise data) {
        logger.log("onDataLoaded()");

        // The exercise cannot run without content and audio URIs, so it shows a short error and
        // closes.
        if (data.getContent() == null || data.getAudioUris() == null) {
            Toast.makeText(this, R.string.practice_area_exercise_loading_error_text, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.data = data;

        adapter.setItems(data.getItems());

        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        updateUi();

        // Restores the exercise view when the loaded state is already started, so the intro is not
        // shown twice.
        if (data.isStarted()) {
            exerciseContainer.setVisibility(View.VISIBLE);
            introContainer.setVisibility(View.GONE);
        } else if (introContainer.getVisibility() == View.GONE) {
            data.setStarted(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the shared player so turn audio does not keep playing while the activity is
        // paused.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While visible, the hardware volume keys control media volume, which is the stream turn
        // audio uses; `onStop` gives control back.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases a recognizer that is still open, whether or not the activity is finishing.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }

        // The event is sent only when the activity is really closing and the learner pressed
        // start.
        if (isFinishing() && data != null && data.isStarted()) {
            // This instance is created at destroy time and is the reference for every offset; a
            // missing start or finish time falls back to it, which gives an offset of 0.
            org.a.a.b_2 loadStarted = new org.a.a.b_2();
            org.a.a.b_2 exerciseStart = data.getStartTime() != null ? data.getStartTime() : loadStarted;
            org.a.a.b_2 exerciseFinish = data.getFinishTime() != null ? data.getFinishTime() : loadStarted;
            logger.log("isFinishing()");

            List<ExerciseCompleteEvent.Entry> entries = new ArrayList<>();
            // At most 50 attempts are sent; later attempts are dropped.
            for (SpeakingAttempt attempt : attempts) {
                ExerciseCompleteEvent.Entry entry = attempt.getEntry();
                // Stores each attempt's offset from the reference as the difference of the two
                // `c()` values divided by 1000.
                entry.setTimestamp((attempt.getTime().c() - loadStarted.c()) / 1000L);

                entries.add(entry);

                if (entries.size() >= 50) {
                    break;
                }
            }

            ExerciseSettings settings = app.getExercise().getSettings();

            // The offsets for start and finish are worked out the same way as the entry
            // timestamps.
            ExerciseCompleteEvent e =
                    new ExerciseCompleteEvent(
                            app.getCourse().uuid,
                            app.getCourse().version,
                            app.getExercise().getUuid(),
                            app.getExercise().getType().getName(),
                            settings.getLanguageConfig(),
                            (exerciseStart.c() - loadStarted.c()) / 1000L,
                            (exerciseFinish.c() - loadStarted.c()) / 1000L,
                            0L,
                            data.isCompleted(),
                            entries
                    );

            // Sent under the speaking exercise-complete schema, with the reference instance's
            // string form as the last argument.
            sendEvent(
                    "urn:selvotra:schemas:events:exercise_complete:speaking:1.1",
                    EventSerializer.toJson(e),
                    loadStarted.toString());
        }
    }

    /**
     * On show, the view starts fully transparent and fades in. On hide, alpha is reset to 1 after
     * the fade-out, so the next show starts from a known state.
     */
    private void setSillyRobotVisible(boolean visible) {
        if (visible) {
            Analytics.trackEvent("ChallengesArea", "SillyRobotSeen", null);
            sillyRobotView.setVisibility(View.VISIBLE);
            sillyRobotView.setAlpha(0f);
            ThemeUtils.animate(sillyRobotView, true, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    sillyRobotView.setAlpha(1f);
                }
            }).alpha(1f);
        } else {
            ThemeUtils.animate(sillyRobotView, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    sillyRobotView.setAlpha(1f);
                    sillyRobotView.setVisibility(View.GONE);
                }
            }).alpha(0f);
        }
    }

    /**
     * Replays the current turn's audio on request without advancing; the UI is refreshed now and
     * again when playback completes.
     */
    private void onListen2() {
        logger.log("onListen()");

        if (data.getCurrentTurn() != null && data.getAudioUris() != null) {
            Uri uri = data.getAudioUris().get(data.getCurrentTurn());
            if (uri != null) {
                playAudio(uri, new AudioPlayer.SpeechListener() {
                    @Override
                    public void onComplete() {
                        updateUi();
                    }
                });
            }
        }

        updateUi();
    }

    /**
     * On a non-user turn, the tap plays that turn's audio unless audio is already playing. On a
     * user turn, the tap starts recognition, or cancels an open session. A cancel goes through
     * `onRecordingEnded(false)`, so it counts toward `incorrectCount`.
     */
    private void onMic2() {
        logger.log("onMic()");

        if (data.getCurrentTurn() == null) {
            return;
        }

        String type = data.getCurrentTurn().getAction().getType();
        if (!"user".equals(type)) {
            if (!isAudioPlaying()) {
                playCurrent(false);
            }

            return;
        }

        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            onRecordingEnded(false);
            return;
        }

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The listener gets the current turn so it can check the recognized words against it.
        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(this, data.getCurrentTurn()));

        try {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition is limited to the dialog's language code; up to 5 alternatives and
            // partial results are requested, which feed the live colouring in `onResult`.
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, data.getContent().getLanguage().getCode());
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, data.getContent().getLanguage().getCode());
            i.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            i.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);

            speechRecognizer.startListening(i);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Shows the current turn's text and disables recording once no turn is left, as after the
     * dialog finishes.
     */
    private void updateUi() {
        if (data.getCurrentTurn() != null) {
            recordingText.setXml(data.getCurrentTurn().getText());
        } else {
            recordingText.setText("");
        }
        recordButton.setEnabled(data.getCurrentTurn() != null);
    }

    @Override
    public Loader<SpeakingExerciseLoader.LoadedExercise> onCreateLoader(int id, Bundle args) {
        return new SpeakingExerciseLoader(context, app.getCourse());
    }

    @Override
    public void onRecordingStarted() {
        logger.log("onRecordingStarted()");

        tutorialText.setVisibility(View.GONE);
        tutorialText2.setVisibility(View.VISIBLE);
        tutorialText2.setText(R.string.practice_area_speaking_text_recoding);
        tutorialText2.setEnabled(false);

        listenButton.setEnabled(false);
        updateUi();
    }

    /**
     * Saves a spoken answer (text and confidence) when text is present, and otherwise a silent
     * answer carrying the skip flag. Each one is keyed by the turn's index in the script. Nothing
     * is saved when there is no current turn.
     */
    private void recordAttempt(String ans, float confidence, boolean skip) {
        if (data.getCurrentTurn() != null) {
            List<Dialog.Turn> turns = data.getContent().getDialog().getScript().getTurns();

            ExerciseCompleteEvent.Entry entry;

            if (!TextUtils.isEmpty(ans)) {
                entry = new ExerciseCompleteEvent.SpokenAnswer(
                        turns.indexOf(data.getCurrentTurn()),
                        null,
                        ans,
                        confidence
                );

                SpeakingAttempt s = new SpeakingAttempt(entry, new org.a.a.b_2());

                attempts.add(s);
            } else {
                entry = new ExerciseCompleteEvent.SilentAnswer(
                        turns.indexOf(data.getCurrentTurn()),
                        null,
                        skip
                );

                SpeakingAttempt s = new SpeakingAttempt(entry, new org.a.a.b_2());

                attempts.add(s);
            }
        }
    }

    /**
     * Moves the finished turn into the list and selects the next one; if no turn is current, it
     * starts at index 0. For example, with 3 turns and the current turn at index 2, `nextIndex`
     * becomes 3, which is not below the size, so the completion branch runs.
     */
    private void moveToNextDialog2(boolean skip) {
        logger.log("moveToNextDialog(): " + skip);

        incorrectCount = 0;

        List<Dialog.Turn> turns = data.getContent().getDialog().getScript().getTurns();

        if (data.getCurrentTurn() != null) {
            adapter.addItem(new ExerciseAdapter.Item(data.getCurrentTurn(), skip));
            list.scrollToPosition(adapter.getItemCount() - 1);
        }

        int nextIndex = 0;
        if (data.getCurrentTurn() != null) {
            nextIndex = turns.indexOf(data.getCurrentTurn()) + 1;
        }

        if (nextIndex < turns.size()) {
            data.setCurrentTurn(turns.get(nextIndex));
        } else {
            Analytics.trackEvent("ChallengesArea", "TaskCompleted", null);

            // The finish time is set when the dialog completes, and later calls keep it.
            if (data.getFinishTime() == null) {
                data.setFinishTime(new org.a.a.b_2());
            }

            data.setCurrentTurn((Dialog.Turn) null);

            // The summary role picks the target or source side of both the summary title and the
            // summary text.
            LanguageConfig.Role role = app.getExercise().getSettings().getLanguageConfig().getSummaryRole();
            boolean isTarget = role == LanguageConfig.Role.TARGET;

            showCompletionDialog(isTarget
                            ? data.getContent().getDialog().getScript().getSummary().getTitle().getTarget()
                            : data.getContent().getDialog().getScript().getSummary().getTitle().getSource(),
                    isTarget
                            ? data.getContent().getDialog().getScript().getSummary().getText().getTarget()
                            : data.getContent().getDialog().getScript().getSummary().getText().getSource(),
                    true, null, null);
        }

        updateUi();
    }

    @Override
    public void onRecordingEnded(boolean skip) {
        logger.log("onRecordingEnded()");

        tutorialText.setVisibility(View.GONE);
        tutorialText2.setVisibility(View.VISIBLE);

        // When `skip` is true, the "correct" message is shown and cannot be tapped. Otherwise the
        // "incorrect" message becomes a tap target that records a silent answer without the skip
        // flag and moves past the turn.
        if (skip) {
            tutorialText2.setText(R.string.practice_area_speaking_text_correct);
            tutorialText2.setEnabled(false);
        } else {
            tutorialText2.setText(R.string.practice_area_speaking_text_incorrect);
            tutorialText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skip2(false);

                    tutorialText2.setEnabled(false);
                }
            });
            tutorialText2.setEnabled(true);
            incorrectCount++;

            // The check is for equality, so the panel shows once per turn, on the third miss only.
            if (incorrectCount == 3) {
                setSillyRobotVisible(true);
            }
        }

        listenButton.setEnabled(true);

        // Each recognition session is destroyed and cleared here, so the next mic tap creates a
        // new recognizer.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = null;
    }

    private void skip2(boolean skip) {
        logger.log("skip()");
        recordAttempt(null, 0f, skip);
        playCurrent(false);
    }

    @Override
    public void onError() {
        // Recognition errors are only logged here; the recognizer itself is released in
        // `onRecordingEnded`.
        logger.error("onError()");
    }

    @Override
    public void onResult(final SpeechRecognitionListener.Result result) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Joins the segments with single spaces, colouring checked ones green-or-red by
        // correctness and leaving unchecked ones plain.
        for (SpeechRecognitionListener.Segment s : result.getSegments()) {
            if (sb.length() > 0) {
                sb.append(" ");
            }

            SpannableStringBuilder sb2 = new SpannableStringBuilder(s.getText());

            if (s.isChecked()) {
                if (s.isCorrect()) {
                    sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.correct)), 0, sb2.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wrong)), 0, sb2.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            sb.append(sb2);
        }

        recordingText.setText(sb);

        if (result.isFinal()) {
            // Holds the coloured result on screen for 1 second when correct and 2 seconds when
            // not. A correct result then advances, passing `true` so the turn's audio is not
            // replayed; an incorrect result restores the turn text.
            recordingText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (result.isCorrect()) {
                        playCurrent(true);
                    } else {
                        updateUi();
                    }
                }
            }, result.isCorrect() ? 1000L : 2000L);

            // The attempt is saved at once, before the delayed advance, so it is keyed to the turn
            // that is still current.
            if (!TextUtils.isEmpty(result.getText())) {
                recordAttempt(result.getText(), result.getConfidence(), false);
            }
        }
    }

    private void playAudio(Uri uri, final AudioPlayer.SpeechListener listener) {
        mediaPlayer = AudioPlayer.getInstance().createPlayer(uri);

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });

            // If start fails with an illegal state, the error is logged and highlighting is still
            // attempted.
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                logger.error(e);
            }

            highlightProgress();
        }
    }

    private void highlightProgress() {
        if (mediaPlayer != null) {
            try {
                int pos = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0 && data.getCurrentTurn() != null) {
                    // Colours the leading share of the turn text that matches playback progress.
                    // For example, 1000 of 4000 ms on a 40-character text gives 0.25, so the first
                    // 10 characters are coloured. Above 0.95 the whole text is coloured, and below
                    // 0.05 none of it.
                    float progress = ((float) pos) / duration;
                    SpannableStringBuilder text = new SpannableStringBuilder(data.getCurrentTurn().getText());
                    int last;
                    if (progress > 0.95) {
                        last = text.length();
                    } else if (progress < 0.05) {
                        last = 0;
                    } else {
                        last = (int) (text.length() * progress);
                    }

                    if (last > 0) {
                        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.target_primary_paper)), 0, last, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    recordingText.setText(text);

                    // Polls again every 50 ms while audio plays; the loop ends when playback stops
                    // or the duration is not positive.
                    BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAudioPlaying()) {
                                highlightProgress();
                            }
                        }
                    }, 50L);
                }
            } catch (IllegalStateException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Reports false when there is no player or when it is in an illegal state.
     */
    private boolean isAudioPlaying() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                logger.error(e);
            }
        }

        return false;
    }

    private void playCurrent(final boolean skip) {
        if (data.getAudioUris() == null || data.getCurrentTurn() == null) {
            return;
        }

        Uri uri = data.getAudioUris().get(data.getCurrentTurn());

        // A turn without audio, or a call with `skip` true, advances at once; otherwise the turn's
        // audio plays first and then advances without skip.
        if (uri != null && !skip) {

            // Automatic turns show the "listening" message while their audio plays.
            if ("auto".equals(data.getCurrentTurn().getAction().getType())) {
                tutorialText2.setText(R.string.practice_area_speaking_text_listening);
                tutorialText.setVisibility(View.GONE);
                tutorialText2.setVisibility(View.VISIBLE);
                tutorialText2.setEnabled(false);
            }

            playAudio(uri, new AudioPlayer.SpeechListener() {
                @Override
                public void onComplete() {
                    advance(false);
                }
            });
        } else {
            advance(skip);
        }
    }

    /**
     * After moving on, an "auto" turn is played straight away, which chains through consecutive
     * automatic turns. The chain stops at a user turn or the end, where the first tutorial hint
     * returns.
     */
    private void advance(boolean skip) {
        moveToNextDialog2(skip);

        if (data.getCurrentTurn() != null && "auto".equals(data.getCurrentTurn().getAction().getType())) {
            playCurrent(false);
        } else {
            tutorialText.setVisibility(View.VISIBLE);
            tutorialText2.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a completion-event entry with the instance passed to `BaseEntry`, which `onDestroy`
     * reads back through `getTime` for the entry's timestamp.
     */
    public static class SpeakingAttempt extends BaseEntry {
        private ExerciseCompleteEvent.Entry entry;

        public SpeakingAttempt(ExerciseCompleteEvent.Entry entry, org.a.a.b_2 start) {
            super(start);
            this.entry = entry;
        }

        public ExerciseCompleteEvent.Entry getEntry() {
            return entry;
        }
    }
}
