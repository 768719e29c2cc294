/*
 * Runs a spoken-dialog exercise screen: a loader supplies the dialog lines, their audio and
 * earlier answers, and the activity walks through the lines one by one. Lines whose speaker type
 * is "auto" are played from audio and advance by themselves, while "user" lines wait for the
 * learner to speak them into the platform SpeechRecognizer, whose callbacks arrive through the
 * SpeechCallback methods. Each answer or skip is stored as a timestamped event in the inherited
 * entries list. When the activity finishes after the intro has been passed, up to 50 of those
 * events are sent as one exercise-complete event. The current line, load and update times and the
 * completed flag all live on the shared data object set in onDataLoaded2.
 */
package io.selvotra.android.exercise.activity;

import exercise.adapter.MessageAdapter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.request.ExerciseCompleteEvent;

import app.animation.SlideItemAnimator;
import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.exercise2.ExerciseLoader;
import app.exercise2.SpeechListener;
import app.guessinput.MarkupParser;
import app.model.ExerciseLanguageConfig;
import app.model.LanguageSide;
import app.resources.Colors;
import strings.StringIds;
import app.util.AudioPlayer;
import app.util.UiUtils;
import app.util.UiUtilsK;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.DialogLesson;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

/**
 * The second type argument is the event type stored in entries, and the SpeechCallback methods
 * receive the recognizer's progress and results.
 */
public class SpeakingExerciseActivity extends ExerciseBaseActivity<ExerciseLoader.ExerciseResult, SpeakingExerciseActivity.TimedExerciseEvent> implements SpeechListener.SpeechCallback {

    private ImageView micButton;
    private ImageView listenButton;
    private SelvotraTextView sentenceText;

    private View contentView;
    private View loadingView;

    private View introView;
    private View exerciseView;

    private View helpOverlay;

    private SelvotraTextView hintText;
    private SelvotraTextView statusText;

    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    /**
     * Non-null only while a recognition session is open, which lets onMic treat the mic button as
     * a start/cancel toggle; onDone and onDestroy destroy it and clear it.
     */
    private SpeechRecognizer recognizer;
    /**
     * Holds the player most recently returned by playAudio, so isMediaPlaying and the highlight
     * loop check that playback and no other.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Counts unsuccessful recognition rounds on the current line and is reset whenever the dialog
     * moves on; the help overlay opens only when it reaches exactly 3, so it appears once per
     * line.
     */
    private int failedAttempts = 0;

    /**
     * Does nothing when there is no current line; otherwise the line's position in the dialog list
     * becomes the event index, and indexOf would give -1 for a line that is not in that list.
     */
    private void recordEvent(String transcript, float score, boolean skipped) {
        if (data.getUserItem() != null) {
            List<DialogLesson.DialogLine> list = data.getModel().getExercise().getContent().getDialog();

            // A non-empty transcript is stored as a text answer with its score; a null or empty
            // one becomes a plain answer event carrying only the skipped flag.
            if (!TextUtils.isEmpty(transcript)) {
                TimedExerciseEvent e = new TimedExerciseEvent(
                        new ExerciseCompleteEvent.ExerciseTextAnswerEvent(list.indexOf(data.getUserItem()), null,
                                transcript, score),
                        new DateTime()
                );
                entries.add(e);
            } else {
                TimedExerciseEvent e = new TimedExerciseEvent(
                        new ExerciseCompleteEvent.ExerciseAnswerEvent(list.indexOf(data.getUserItem()), null, skipped),
                        new DateTime());
                entries.add(e);
            }
        }
    }

    @Override
    public Loader<ExerciseLoader.ExerciseResult> onCreateLoader(int id, Bundle args) {
        return new ExerciseLoader(application, currentItem.getSkill());
    }

    /**
     * MediaPlayer throws IllegalStateException when queried in an invalid state; that case is
     * logged and reported as not playing, so callers can poll freely.
     */
    private boolean isMediaPlaying() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                log.captureException(e);
            }
        }

        return false;
    }

    /**
     * Files the current line into the message list, then selects the next line, or shows the
     * summary when none are left. The record flag is passed to the message item for the line being
     * filed.
     */
    private void moveToNextDialog(boolean record) {
        log.debug("moveToNextDialog(): " + record);

        // Only the first move sets the update time, so it records when the learner first advanced,
        // not the last time.
        if (data.getUpdateTime() == null) {
            data.setUpdateTime(new DateTime());
        }

        failedAttempts = 0;
        List<DialogLesson.DialogLine> list = data.getModel().getExercise().getContent().getDialog();

        if (data.getUserItem() != null) {
            adapter.addMessage(new MessageAdapter.MessageItem(data.getUserItem(), record));
            // The list stacks from the end, so scrolling to the last index keeps the newly added
            // message in view.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }

        int index = data.getUserItem() != null ? list.indexOf(data.getUserItem()) + 1 : 0;
        if (index < list.size()) {
            data.setUserItem(list.get(index));
        } else {
            data.setUserItem(null);
            // The summary title and body are taken from the target or the source text, according
            // to the configured summary side.
            LanguageSide.TargetSide side = currentItem.getProgress().getSpeaking().getLanguageSide().getSummarySide();

            showExerciseCompleted(
                    side == LanguageSide.TargetSide.TARGET ? data.getModel().getExercise().getContent().getSummary().getTitle().getTarget() : data.getModel().getExercise().getContent().getSummary().getTitle().getSource(),
                    side == LanguageSide.TargetSide.TARGET ? data.getModel().getExercise().getContent().getSummary().getContent().getTarget() : data.getModel().getExercise().getContent().getSummary().getContent().getSource(),
                    true, null, null);
        }

        refreshSentenceView();
    }

    /**
     * Moves on, then plays the new line at once if it is an "auto" line. Because playback
     * completion calls back into this method, consecutive auto lines play in a chain until a user
     * line or the end is reached.
     */
    private void advanceDialog(boolean record) {
        moveToNextDialog(record);

        if (data.getUserItem() != null && "auto".equals(data.getUserItem().getSpeaker().getType())) {
            playCurrentDialog(false);
        } else {
            // A user line is now waiting, so the hint replaces the status text.
            hintText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Replays the current line's audio without advancing. The refresh after the call overwrites
     * the first highlight frame that playAudio has just drawn, and the highlight loop repaints on
     * its next tick. The refresh on completion removes the highlight.
     */
    private void onListen() {
        log.debug("onListen()");

        if (data.getUserItem() != null && data.getAudioUris() != null) {
            Uri uri = data.getAudioUris().get(data.getUserItem());
            if (uri != null) {
                playAudio(uri, new AudioPlayer.PlaybackListener() {
                    @Override
                    public void onFinished() {
                        refreshSentenceView();
                    }
                });
            }
        }

        refreshSentenceView();
    }

    private void onMic() {
        log.debug("onMic()");

        if (data.getUserItem() != null) {
            if ("user".equals(data.getUserItem().getSpeaker().getType())) {
                // A running recognizer means this tap is a cancel; onDone(false) counts it as a
                // failed attempt and releases the recognizer.
                if (recognizer != null) {
                    recognizer.cancel();
                    onDone(false);
                } else {
                    recognizer = SpeechRecognizer.createSpeechRecognizer(this);
                    // The listener gets the target language and the expected line so it can score
                    // what is heard against it.
                    recognizer.setRecognitionListener(new SpeechListener(this, data.getModel().getCourse().getTargetLanguage(), data.getUserItem()));

                    try {
                        String speaking_language = UiUtilsK.toLocaleTag(data.getModel().getCourse().getTargetLanguage());
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        // Asks for free-form speech in the course's target language only, with
                        // partial results and up to 5 alternatives; the additional-languages extra
                        // is given as an empty array.
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speaking_language);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, speaking_language);
                        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
                        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);

                        recognizer.startListening(intent);
                    } catch (Exception e) {
                        log.captureException(e);
                    }
                }
            } else if (!isMediaPlaying()) {
                playCurrentDialog(false);
            }
        }
    }

    /**
     * AudioPlayer may return no player for the URI, in which case nothing plays and the listener
     * is never called.
     */
    private void playAudio(Uri uri, final AudioPlayer.PlaybackListener listener) {
        mediaPlayer = AudioPlayer.getInstance().preparePlay(uri);

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });

            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                log.captureException(e);
            }

            // Starts the repeating highlight loop right after playback begins.
            updateHighlightProgress();
        }
    }

    /**
     * With record false and audio available, the line is played and the dialog advances when
     * playback ends. With record true, or when the line has no audio, it advances at once and
     * passes record along.
     */
    private void playCurrentDialog(final boolean record) {
        if (data.getAudioUris() != null) {
            if (data.getUserItem() != null) {
                Uri uri = data.getAudioUris().get(data.getUserItem());
                if (uri != null && !record) {
                    // The "playing" status is shown only for auto lines; a user line played after
                    // a skip keeps its current status text.
                    if ("auto".equals(data.getUserItem().getSpeaker().getType())) {
                        statusText.setText(StringIds.playing);
                        hintText.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setEnabled(false);
                    }

                    playAudio(uri, new AudioPlayer.PlaybackListener() {
                        @Override
                        public void onFinished() {
                            advanceDialog(false);
                        }
                    });
                } else {
                    advanceDialog(record);
                }
            }
        }
    }

    /**
     * Showing fades the overlay in from alpha 0; hiding fades it out, then restores alpha 1 and
     * sets it GONE, so the next show starts from a known state.
     */
    private void animateOverlay(boolean show) {
        if (show) {
            helpOverlay.setVisibility(View.VISIBLE);
            helpOverlay.setAlpha(0f);
            UiUtils.animateWithDefaultDuration(helpOverlay, true, new UiUtils.CancelAwareAnimatorListener() {
                @Override
                public void onFinished() {
                    helpOverlay.setAlpha(1f);
                }
            }).alpha(1f);
        } else {
            UiUtils.animateWithDefaultDuration(helpOverlay, false, new UiUtils.CancelAwareAnimatorListener() {
                @Override
                public void onFinished() {
                    helpOverlay.setAlpha(1f);
                    helpOverlay.setVisibility(View.GONE);
                }
            }).alpha(0f);
        }
    }

    /**
     * The flag becomes the event's skipped value: true from the help overlay's skip button, false
     * from the status text's skip link. The line's own audio then plays before the dialog
     * advances.
     */
    private void skip(boolean show_popup) {
        log.debug("skip()");

        recordEvent(null, 0f, show_popup);
        playCurrentDialog(false);
    }

    /**
     * The mic button is usable only while there is a current line, so it goes dark once the
     * summary is shown.
     */
    private void refreshSentenceView() {
        if (data.getUserItem() != null) {
            sentenceText.setXml(data.getUserItem().getPrompt());
        } else {
            sentenceText.setText("");
        }

        micButton.setEnabled(data.getUserItem() != null);
    }

    // Colours the part of the sentence that has already been played and repeats while playback continues
    private void updateHighlightProgress() {
        if (mediaPlayer != null) {
            try {
                int position = 0;
                float progress = 0;

                int pos = mediaPlayer.getCurrentPosition();
                int dur = mediaPlayer.getDuration();
                // For example, pos 1500 ms of dur 3000 ms gives progress 0.5, and a 40-character
                // prompt is coloured up to index 20. Below 0.05 nothing is coloured, and above
                // 0.95 the whole prompt is.
                if (dur > 0 && data.getUserItem() != null) {
                    progress = (float) pos / dur;

                    SpannableStringBuilder span = new SpannableStringBuilder(data.getUserItem().getPrompt());

                    if (progress > 0.95) {
                        position = span.length();
                    } else if (progress < 0.05) {
                        position = 0;
                    } else {
                        position = (int) (span.length() * progress);
                    }

                    if (position > 0) {
                        span.setSpan(new ForegroundColorSpan(getResources().getColor(Colors.progressHighlight)), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sentenceText.setText(span);

                    // Repaints every 50 ms on the main thread for as long as isMediaPlaying stays
                    // true, so the loop ends by itself when playback stops or the player fails.
                    ThreadDispatcher.getInstance().postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isMediaPlaying()) {
                                updateHighlightProgress();
                            }
                        }
                    }, 50);
                }
            } catch (IllegalStateException e) {
                log.captureException(e);
            }
        }
    }

    @Override
    public void onResult(SpeechListener.RecognitionResult result) {
        final SpannableStringBuilder span = new SpannableStringBuilder();

        for (SpeechListener.WordMatch wm : result.getWords()) {
            if (span.length() > 0) {
                span.append(" ");
            }

            SpannableStringBuilder word = new SpannableStringBuilder(wm.getWord());

            if (wm.getHighlighted()) {
                word.setSpan(new ForegroundColorSpan(getResources().getColor(wm.getMatched() ? Colors.wordCorrect : Colors.wordIncorrect)), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            span.append(word);
        }

        sentenceText.setText(span);

        // For a result flagged partial, the coloured words stay on screen for 1 s when the match
        // is perfect, then the line is advanced with record true. Otherwise they stay for 2 s
        // before the prompt is restored.
        if (result.getPartial()) {
            sentenceText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (result.getPerfect()) {
                        playCurrentDialog(true);
                    } else {
                        refreshSentenceView();
                    }
                }
            }, result.getPerfect() ? 1000 : 2000);

            // Only results with a transcript are recorded as answers, so a silent round leaves no
            // event.
            if (!TextUtils.isEmpty(result.getTranscript())) {
                recordEvent(result.getTranscript(), result.getScore(), false);
            }
        }
    }

    @Override
    public void onListening() {
        log.debug("onRecordingStarted()");

        hintText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);

        statusText.setText(StringIds.listening);
        statusText.setEnabled(false);

        // Replay is disabled while listening; onDone enables it again.
        listenButton.setEnabled(false);

        refreshSentenceView();
    }

    @Override
    public void onDone(boolean skip) {
        log.debug("onRecordingEnded()");

        hintText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);

        if (skip) {
            statusText.setText(StringIds.recognized);
            statusText.setEnabled(false);
        } else {
            statusText.setText(StringIds.skipAnswer);
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the link records a non-popup skip and then disables the link so it
                    // acts once.
                    skip(false);
                    statusText.setEnabled(false);
                }
            });
            statusText.setEnabled(true);

            failedAttempts += 1;
            if (failedAttempts == 3) {
                animateOverlay(true);
            }
        }

        listenButton.setEnabled(true);

        // The session is destroyed and cleared whatever the outcome, so the next mic tap starts a
        // new recognizer.
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = null;
    }

    @Override
    public void onReset() {
        log.error("onError()");
    }

    @Override
    protected void onDataLoaded2(ExerciseLoader.ExerciseResult data) {
        log.debug("onDataLoaded()");

        // A missing model or audio map ends the screen at once with a toast, before data is
        // replaced.
        if (data.getModel() == null || data.getAudioUris() == null) {
            Toast.makeText(this, StringIds.loadingFailed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.data = data;
        adapter.setMessages(data.getAnswers());

        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        refreshSentenceView();

        // The completed flag marks that the intro has been passed. Data that is already completed
        // skips the intro, and an intro hidden before loading finished (start tapped early) marks
        // the new data completed.
        if (data.getCompleted()) {
            exerciseView.setVisibility(View.VISIBLE);
            introView.setVisibility(View.GONE);
        } else if (introView.getVisibility() == View.GONE) {
            data.setCompleted(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activitySpeakingExercise);

        // Without a current item the layout is shown but no views are bound or wired.
        if (currentItem == null) {
            return;
        }

        SelvotraTextView instructions = UiUtils.findActivityView(this, ViewIds.instructionsText);
        instructions.setXml((currentItem.getProgress().getSpeaking().getLanguageSide().getDescriptionSide() == LanguageSide.DescriptionSide.SOURCE) ?
                currentItem.getProgress().getDescription().getSourceText() :
                currentItem.getProgress().getDescription().getTargetText());

        listenButton = UiUtils.findActivityView(this, ViewIds.listenButton);
        micButton = UiUtils.findActivityView(this, ViewIds.micButton);
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListen();
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMic();
            }
        });

        sentenceText = UiUtils.findActivityView(this, ViewIds.sentenceText);
        recyclerView = UiUtils.findActivityView(this, ViewIds.messagesList);
        contentView = UiUtils.findActivityView(this, ViewIds.contentContainer);
        loadingView = UiUtils.findActivityView(this, ViewIds.loadingProgress);

        hintText = UiUtils.findActivityView(this, ViewIds.hintText);
        statusText = UiUtils.findActivityView(this, ViewIds.statusText);

        introView = UiUtils.findActivityView(this, ViewIds.introContainer);
        exerciseView = UiUtils.findActivityView(this, ViewIds.exerciseContainer);

        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new SlideItemAnimator());

        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input
        // controls.
        lm.setStackFromEnd(true);
        recyclerView.setLayoutManager(lm);

        View startButton = UiUtils.findActivityView(this, ViewIds.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exerciseView.setVisibility(View.VISIBLE);
                introView.setVisibility(View.GONE);

                // Data may not be loaded yet; onDataLoaded2 then sets the flag itself because the
                // intro is already hidden.
                if (data != null) {
                    data.setCompleted(true);
                }
            }
        });

        helpOverlay = UiUtils.findActivityView(this, ViewIds.helpOverlay);
        View lowMicClose = UiUtils.findActivityView(this, ViewIds.helpCloseButton);
        View lowMicView = UiUtils.findActivityView(this, ViewIds.helpBackground);
        lowMicClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOverlay(false);
            }
        });
        lowMicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOverlay(false);
            }
        });
        ((View) UiUtils.findActivityView(this, ViewIds.helpSkipButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the overlay and records the skip with the popup flag set.
                animateOverlay(false);
                skip(true);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ExerciseLanguageConfig config = currentItem.getProgress().getSpeaking();

        MarkupParser mp = new MarkupParser(this);
        // The toolbar title is taken from the source or target title text, according to the
        // configured title side, and parsed through MarkupParser.
        toolbar.setTitle(mp.parse(config.getLanguageSide().getTitleSide() == LanguageSide.SourceSide.SOURCE ?
                currentItem.getProgress().getTitle().getSourceText() :
                currentItem.getProgress().getTitle().getTargetText()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the screen is visible the volume keys control the music stream that the dialog
        // audio uses; onStop restores the default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any dialog audio when the screen leaves the foreground.
        AudioPlayer.getInstance().stopIfPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases an open recognition session, whether or not the activity is finishing.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }

        // The summary event is sent only when the activity is really finishing and the intro has
        // been passed.
        if (isFinishing()) {
            if (data != null) {
                if (data.getCompleted()) {
                    BaseDateTime now = new DateTime();

                    // Missing load or update times fall back to now, giving an offset of 0.
                    BaseDateTime load_time = data.getLoadTime() != null ? data.getLoadTime() : now;
                    BaseDateTime update_time = data.getUpdateTime() != null ? data.getUpdateTime() : now;

                    log.debug("isFinishing()");

                    List<TimedExerciseEvent> all = entries;
                    List<ExerciseCompleteEvent.ExerciseEventItem> events = new ArrayList<>();
                    for (TimedExerciseEvent e : all) {
                        ExerciseCompleteEvent.ExerciseEventItem item = e.getExerciseItem();
                        // Offsets are whole seconds relative to now and are negative for the past;
                        // an answer 30 s before closing gives -30. The offset is written into the
                        // stored item itself.
                        item.setTimeOffset((e.getTime().getMillis() - now.getMillis()) / 1000);
                        events.add(item);
                        // The size check follows the add, so at most the first 50 entries are
                        // sent, in insertion order.
                        if (events.size() >= 50) {
                            break;
                        }
                    }

                    trackEventAsync(
                            "urn:selvotra:schemas:events:exercise_complete:speaking:1.1",
                            new ExerciseCompleteEvent(
                                    course.uuid,
                                    currentItem.getSkill().exerciseUuid,
                                    currentItem.getProgress().getType(),
                                    currentItem.getProgress().getUuid(),
                                    currentItem.getProgress().getSpeaking().getLanguageSide(),
                                    (load_time.getMillis() - now.getMillis()) / 1000,
                                    (update_time.getMillis() - now.getMillis()) / 1000,
                                    0,
                                    data.getFromCache(),
                                    events));
                }
            }
        }
    }

    /**
     * Pairs an event item with the time it happened; the StartTime base keeps the time, and
     * onDestroy turns it into an offset.
     */
    public static class TimedExerciseEvent extends ExerciseBaseActivity.StartTime {
        private ExerciseCompleteEvent.ExerciseEventItem exerciseItem;

        public TimedExerciseEvent(ExerciseCompleteEvent.ExerciseEventItem exerciseItem, DateTime time) {
            super(time);
            this.exerciseItem = exerciseItem;
        }

        public ExerciseCompleteEvent.ExerciseEventItem getExerciseItem() {
            return exerciseItem;
        }
    }
}
