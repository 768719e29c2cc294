/*
 * Runs a two-part reading exercise, "intro" then "news", for the current item's skill. Content for
 * the part in activePart comes from LinguisticaLoader with id 1 and is bound into title, article,
 * provider and audio views. Each user action is appended to the inherited entries list as a
 * timestamped ExerciseEvent. These actions are part changes, word taps, link opens, play, pause
 * and seeks, plus a time event about every 59 seconds. Switching part restarts the loader, and
 * back from "news" returns to "intro". When the activity finishes with data loaded, onDestroy
 * turns at most 50 entries into one exercise-complete event.
 */
package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.loader.content.Loader;

import app.model.ArticleDisplay;
import app.util.AudioPlayer;
import app.util.UiUtils;
import shared.client.android.exercise.ExerciseAttrIds;
import shared.client.android.exercise.ExerciseDrawableIds;
import shared.client.android.exercise.ExerciseLayoutIds;
import shared.client.android.exercise.ExerciseStringIds;
import shared.client.android.exercise.ExerciseViewIds;
import shared.client.android.exercise.loader.LinguisticaLoader;
import shared.client.android.exercise.tooltip.WordTooltip;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.data.LinguisticaContent;
import io.selvotra.android.base.data.events.LinguisticaExerciseResult;
import io.selvotra.android.base.view.TooltipTouchMovementMethod;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TextFormatter;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.ReadableInstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a two-part exercise, "intro" then "news", with article text, word tooltips and audio. User
 * actions are collected in entries and sent as one event when the activity finishes.
 */
public class LinguisticaExerciseActivity extends ExerciseBaseActivity<LinguisticaLoader.Data, LinguisticaExerciseActivity.ExerciseEvent> {

    /**
     * Bundle key that keeps activePart across recreation, so the same part is loaded again.
     */
    private static final String KEY_ACTIVE_PART = "io.selvotra.android.activity.LinguisticaExerciseActivity.KEY_ACTIVE_PART";

    /**
     * Either "intro" or "news" once onCreate has run past its early return; read by
     * onCreateLoader, bindExercise and every recorded event.
     */
    String activePart;
    /**
     * Makes word spans in the article clickable and keeps the last touch position, which
     * TooltipListener uses to place the tooltip.
     */
    TooltipTouchMovementMethod movementMethod;
    /**
     * Null until PreparedListener stores a prepared player; reset to null on pause, reload and
     * playback error, so every audio method checks it first.
     */
    MediaPlayer mediaPlayer;
    /**
     * True while the user drags the seek bar, which stops updateSeekBar from moving the thumb
     * under the finger.
     */
    boolean seeking;
    /**
     * Decides which toast showAudioError shows: true means no player has been prepared since the
     * last reset.
     */
    boolean preparing;
    /**
     * True once the time-event chain has been started for this activity instance.
     */
    private boolean timeEventScheduled;

    private View contentView;
    NestedScrollView scrollView;
    private View progressView;
    private SelvotraTextView titleView;
    private SelvotraTextView subtitleView;
    private SelvotraTextView articleView;
    private SelvotraTextView partnerDescView;
    private SelvotraTextView domainView;
    private ImageView logoView;
    private SelvotraTextView completedButton;
    private SelvotraTextView endView;
    private View descriptionContainer;
    private ImageView playButton;
    private SelvotraTextView currentTimeView;
    private SelvotraTextView totalTimeView;
    private SeekBar seekBar;

    /**
     * Starts as preparing so an audio error before the first prepare shows the preparing message.
     */
    public LinguisticaExerciseActivity() {
        seeking = false;
        preparing = true;
    }

    /**
     * From any part other than "intro" (compared ignoring case) back records a part change and
     * reloads the intro instead of leaving the activity; only from "intro" does the normal back
     * behavior run.
     */
    @Override
    public void onBackPressed() {
        if (!"intro".equalsIgnoreCase(activePart)) {
            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.PartChangeEvent(null, activePart, "intro"), new DateTime()));
            activePart = "intro";

            reloadExercise();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public Loader<LinguisticaLoader.Data> onCreateLoader(int id, Bundle args) {
        // Reads activePart at creation time, so callers must set activePart before restarting the
        // loader.
        return new LinguisticaLoader(application, currentItem.getSkill(), activePart);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExerciseLayoutIds.activity_linguistica_exercise);

        // Without an item nothing is looked up, so the view fields and activePart stay null.
        if (currentItem == null) {
            return;
        }

        contentView = (View) UiUtils.findActivityView(this, ExerciseViewIds.content);
        scrollView = (NestedScrollView) UiUtils.findActivityView(this, ExerciseViewIds.scrollView);
        progressView = (View) UiUtils.findActivityView(this, ExerciseViewIds.progress);
        titleView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.titleText);
        endView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.endText);
        subtitleView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.subtitleText);
        articleView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.articleText);
        partnerDescView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.partnerDescText);
        domainView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.domainText);
        logoView = (ImageView) UiUtils.findActivityView(this, ExerciseViewIds.logo);
        completedButton = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.completedButton);
        descriptionContainer = (View) UiUtils.findActivityView(this, ExerciseViewIds.descriptionContainer);
        playButton = (ImageView) UiUtils.findActivityView(this, ExerciseViewIds.playButton);
        currentTimeView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.seekbarTextCurrent);
        totalTimeView = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.seekbarTextTotal);
        seekBar = (SeekBar) UiUtils.findActivityView(this, ExerciseViewIds.seekbar);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // The same instance is kept in a field because tooltips read its recorded touch
        // coordinates later.
        movementMethod = new TooltipTouchMovementMethod();
        articleView.setMovementMethod(movementMethod);

        // A fresh start always begins with "intro"; a recreated activity continues with the saved
        // part.
        if (savedInstanceState != null) {
            activePart = savedInstanceState.getString(KEY_ACTIVE_PART);
        } else {
            activePart = "intro";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends nothing on a configuration change (not finishing) or when no data ever loaded.
        if (!isFinishing() || data == null) {
            return;
        }

        // An empty entries list produces no event at all.
        if (entries.size() <= 0) {
            return;
        }

        // Durations below are offsets from this moment; a missing load or update time falls back
        // to start, giving 0.
        DateTime start = new DateTime();
        ReadableInstant finish1 = start;
        ReadableInstant finish2 = start;

        if (data.getLoadTime() != null) {
            finish1 = data.getLoadTime();
        }
        if (data.getUpdateTime() != null) {
            finish2 = data.getUpdateTime();
        }

        // build linguistica event list
        List<ExerciseEvent> events = entries;
        List<LinguisticaExerciseResult.Event> evList = new ArrayList<>();

        // Each time is stored as whole seconds relative to onDestroy's start. An entry recorded 30
        // 000 ms earlier gets (-30000) / 1000 = -30. The event objects in entries are changed in
        // place.
        for (ExerciseEvent ev : events) {
            LinguisticaExerciseResult.Event event = ev.getEvent();

            // set relative time
            event.setTime((ev.getTime().getMillis() - start.getMillis()) / 1000L);
            evList.add(event);

            // Checked after the add, so the list holds at most 50 events; with 70 entries only the
            // first 50 in recording order are sent.
            if (evList.size() >= 50) {
                break;
            }
        }

        // The account ids come from AccountManager's current account, and the article display
        // settings from the item's progress. The load and update offsets are in seconds, the fixed
        // 0L is passed as is, and the cache flag comes from the loader data.
        LinguisticaExerciseResult re = new LinguisticaExerciseResult(
                AccountManager.getInstance().getAccount().userId,
                AccountManager.getInstance().getAccount().accountId,
                course.uuid,
                course.sourceLanguage,
                currentItem.getSkill().exerciseUuid,
                currentItem.getProgress().getArticle().getDisplay(),
                (finish1.getMillis() - start.getMillis()) / 1000L,
                (finish2.getMillis() - start.getMillis()) / 1000L,
                0L,
                data.getFromCache(),
                evList);

        // Sent asynchronously under this schema URN.
        trackEventAsync("urn:selvotra:schemas:events:exercise_complete:linguistica360:1.0", re);
    }

    @Override
    protected void onPause() {
        // Stops the shared player and drops the reference, so the next syncAudioState prepares a
        // new player; preparing is reset so a following error reports as a preparing failure.
        super.onPause();

        AudioPlayer.getInstance().stopIfPlaying();
        mediaPlayer = null;
        preparing = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the part is in the bundle with the rest of the saved state.
        outState.putString(KEY_ACTIVE_PART, activePart);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While visible, the volume keys control the music stream that the article audio uses;
        // onStop restores the default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    /**
     * Called for the first load and for every reload after a part change.
     */
    @Override
    protected void onDataLoaded2(final LinguisticaLoader.Data data) {
        log.debug("onDataLoaded()");

        // A load without a model shows an error toast and closes the activity without binding
        // anything.
        if (data.getModel() == null) {
            // something went wrong
            Toast.makeText(this, StringIds.practice_area_exercise_loading_error_text, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.data = data;

        showContent();
        bindExercise();
        // The flag makes sure only one time-event chain runs, even though each part change reloads
        // data and calls this method again.
        if (!timeEventScheduled) {
            timeEventScheduled = true;
            scheduleTimeEvent();
        }
        syncAudioState();
    }

    private void showContent() {
        // Both views are checked because they stay null when onCreate returned early.
        if (progressView != null && contentView != null) {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every view from data and currentItem for the current part; the same views are reused
     * for both parts.
     */
    private void bindExercise() {
        LinguisticaContent exercise = data.getModel();

        // title
        String title;
        // The article display setting picks the title in the source or the target language.
        if (currentItem.getProgress().getArticle().getDisplay().getTitleSide() == ArticleDisplay.TitleSide.SOURCE) {
            title = currentItem.getProgress().getTitle().getSourceText();
        } else {
            title = currentItem.getProgress().getTitle().getTargetText();
        }

        titleView.setXml(title);

        // subtitle
        String subtitle = exercise.getBody().getArticle().getSubtitle();
        // An empty or null subtitle hides the view instead of showing blank space.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setXml(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        //article
        boolean isIntro = ("intro".equals(activePart));
        // Only the sections of the active part are rendered; the other part's sections are
        // ignored.
        articleView.setText(buildContent(isIntro ?
                exercise.getBody().getArticle().getIntro().getSections() :
                exercise.getBody().getArticle().getNews().getSections()));

        // partner description
        partnerDescView.setLocalizedText(StringIds.challenges_article_partner_description, exercise.getBody().getArticle().getProvider(), null);

        // domain
        Uri uri = Uri.parse(exercise.getBody().getArticle().getUrl());
        String domain = uri.getHost();
        if (domain.startsWith("www.")) {
            domain = domain.substring(4);
        }

        domainView.setText(domain);
        domainView.setOnClickListener(new LinkClickListener(uri));
        // The click listener captures the part and URI at bind time, so a later reload replaces it
        // with the new part's values.
        completedButton.setOnClickListener(new ButtonClickListener(isIntro, uri));

        // end text
        endView.setXml(isIntro
                ? StringIds.exercises_linguistica360_end_of_intro
                : StringIds.exercises_linguistica360_end_of_episode);

        // The intro shows the provider logo and a framed "next section" button; the news part
        // shows the description block and a dark "complete" button with no logo.
        if (isIntro) {
            descriptionContainer.setVisibility(View.GONE);
            completedButton.setXml(StringIds.exercises_linguistica360_next_section);
            completedButton.setBackgroundResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.button_bg_frame));
            completedButton.setTextColor(UiUtils.resolveThemeColor(this, DrawableResIds.source_primary));

            int logo = getLogoResource(exercise.getBody().getArticle().getProvider());

            // 0 means the provider has no known logo, as returned by getLogoResource.
            if (logo > 0) {
                logoView.setImageResource(UiUtils.resolveAttributeResourceId(this, logo));
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }

        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            completedButton.setXml(StringIds.exercises_linguistica360_complete_button);
            completedButton.setBackgroundResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.button_dark));
            completedButton.setTextColor(UiUtils.resolveThemeColor(this, DrawableResIds.background_default));
            logoView.setVisibility(View.GONE);
        }

        // Needed because the scroll position would otherwise carry over from the previous part.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Maps the three known provider strings to theme attribute ids, which the caller resolves to a
     * drawable. Any other provider is reported through log.reportError and yields 0. The provider
     * must be non-null, since a switch on a null String throws NullPointerException.
     */
    private int getLogoResource(String provider) {
        switch (provider) {
            case "linguistica360_french":
                return ExerciseAttrIds.logo_news_in_slow_french;
            case "linguistica360_german":
                return ExerciseAttrIds.logo_news_in_slow_german;
            case "linguistica360_spanish":
                return ExerciseAttrIds.logo_news_in_slow_spanish;
            default:
                log.reportError(new IllegalArgumentException("No logo found for linguistica360 provider: " + provider), true);
                return 0;
        }
    }

    /**
     * Joins all sections into one text, with a blank line between sections. Each section gets its
     * own TextFormatter with a TooltipListener tied to that section, so a word tap can report
     * which section it came from. For [title "A", paragraph "B"] the result is "A\n\nB", with the
     * large size span on "A".
     */
    private Spannable buildContent(List<LinguisticaContent.Section> sections) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        for (LinguisticaContent.Section section : sections) {
            final TextFormatter tf = new TextFormatter(this);
            tf.setWordListener(new TooltipListener(sections, section));

            // Captured before the separator, so for a later title the size span also covers its
            // leading "\n\n".
            int start = ssb.length();

            if (start > 0) {
                ssb.append("\n\n");
            }

            // A section of any other type adds only the separator.
            switch (section.getType()) {
                case "title":
                    ssb.append(tf.format(section.getText()));
                    // Titles get a fixed 23 dp text size over their whole range.
                    ssb.setSpan(
                            new AbsoluteSizeSpan(UiUtils.dpToPx(this, 23.0f)),
                            start,
                            ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    break;
                case "paragraph":
                    ssb.append(tf.format(section.getText()));

                    break;
                case "dialogue":
                    // Dialogue lines render as "speaker: text", and both parts respond to word
                    // taps.
                    ssb.append(tf.format(section.getSpeaker()));
                    ssb.append(": ");
                    ssb.append(tf.format(section.getText()));

                    break;
            }
        }

        return ssb;
    }

    /**
     * Callers must set activePart before calling this method. It shows the progress view, stops
     * and drops the audio player, hands the part to any existing loader and restarts loader 1;
     * onCreateLoader also reads activePart, so both paths get the new part.
     */
    private void reloadExercise() {
        log.debug("updateView()");

        if (progressView != null && contentView != null) {
            progressView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        AudioPlayer.getInstance().stopIfPlaying();
        mediaPlayer = null;
        preparing = true;

        LinguisticaLoader loader = (LinguisticaLoader) getSupportLoaderManager().<LinguisticaLoader.Data>getLoader(1);
        if (loader != null) {
            loader.setPart(activePart);
        }

        getSupportLoaderManager().restartLoader(1, null, this);
    }

    /**
     * AudioPlayer.preparePlay returns the player directly, and its result is passed straight into
     * PreparedListener.onPrepared. By the time this method returns, mediaPlayer is set or the
     * error toast has been shown. Without data or an audio URL, mediaPlayer stays null and the
     * play button stays unavailable.
     */
    private void initMediaPlayer() {
        if (data == null) {
            return;
        }

        String audioUrl = data.getAudioUrl();
        log.debug("initMediaPlayer(): " + audioUrl);

        if (audioUrl != null) {
            new PreparedListener().onPrepared(AudioPlayer.getInstance().preparePlay(Uri.parse(audioUrl)));
        }
    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds. 75 000 ms gives "1:15" and 5 000 ms
     * gives "0:05". Period splits off whole hours, which are not shown, so 3 700 000 ms gives
     * "1:40".
     */
    private String formatTime(int time) {
        Period period = new Period(time);
        int mins = period.getMinutes();
        int secs = period.getSeconds();

        return mins + ":" + (secs < 10 ? "0" : "") + secs;
    }

    /**
     * Holds the part flag and article URI from the bind that created it.
     */
    class ButtonClickListener implements View.OnClickListener {
        final boolean intro;
        final Uri uri;

        ButtonClickListener(boolean isIntro, Uri uri) {
            this.intro = isIntro;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            LinguisticaExerciseActivity.this.handleButtonClick(intro, uri);
        }
    }

    /**
     * From the intro, a click records a part change to "news" and reloads. From the news part, it
     * records a complete event and shows the completion screen. That screen has a title, a
     * two-paragraph summary formatted with the provider name, and an action that leads to the
     * article URI.
     */
    private void handleButtonClick(boolean isIntro, Uri uri) {
        log.debug("onButtonClicked()");

        if (isIntro) {
            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.PartChangeEvent(null, activePart, "news"), new DateTime()));
            activePart = "news";

            reloadExercise();
        } else {
            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.CompleteEvent(null), new DateTime()));

            TextFormatter tf = new TextFormatter(this);
            String action = tf.format(getString(StringIds.exercises_linguistica360_summary_complete_action_go)).toString();
            String provider = LinguisticaExerciseActivity.this.data.getModel().getBody().getArticle().getProvider();
            String subtitle = tf.formatString(ExerciseStringIds.exercises_linguistica360_summary_content_p1, provider)
                    + "\n\n"
                    + tf.formatString(ExerciseStringIds.exercises_linguistica360_summary_content_p2, provider);
            String title = tf.formatString(ExerciseStringIds.exercises_linguistica360_summary_title, provider);

            showExerciseCompleted(
                    title,
                    subtitle,
                    false,
                    uri,
                    action);
        }
    }

    /**
     * A separate listener per section lets tooltip events carry the section's position in the
     * list.
     */
    class TooltipListener implements TextFormatter.WordListener {
        final List sections;
        final LinguisticaContent.Section section;

        TooltipListener(List sections, LinguisticaContent.Section section) {
            this.sections = sections;
            this.section = section;
        }

        @Override
        public void onWordClicked(String word) {
            WordTooltip tooltip = new WordTooltip(LinguisticaExerciseActivity.this, word);
            // The tooltip is anchored in the scroll view at the last touch point, 2 dp lower.
            tooltip.show(scrollView, movementMethod.getTouchX(), movementMethod.getTouchY() + UiUtils.dpToPx(LinguisticaExerciseActivity.this, 2.0f));

            // Found by equals in the list; it is -1 if the section is not in it.
            int section = sections.indexOf(this.section);

            log.debug("onTooltip(): " + word + ", section: " + section);

            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.TooltipEvent(null, activePart, section), new DateTime()));
        }
    }

    /**
     * Opens the article in whatever app handles ACTION_VIEW for the URI, and records a link event
     * after the intent is started.
     */
    class LinkClickListener implements View.OnClickListener {
        final Uri uri;

        LinkClickListener(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            LinguisticaExerciseActivity.this.startActivity(intent);

            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.LinkEvent(null), new DateTime()));
        }
    }

    /**
     * Delay of 59 000 ms; each run posts the next one, which forms the chain.
     */
    final void scheduleTimeEvent() {
        ThreadDispatcher.getInstance().postMainDelayed(new PlaybackTimeTask(), 60 * 1000 - 1000);
    }

    class PlaybackTimeTask implements Runnable {
        @Override
        public void run() {
            // A destroyed activity ends the chain without recording.
            if (isDestroyed()) {
                return;
            }

            // Returning here also ends the chain, since nothing reschedules it and
            // timeEventScheduled stays true.
            if (data == null) {
                return;
            }

            log.debug("addTimeEvent()");

            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.TimeEvent(null, activePart), new DateTime()));

            scheduleTimeEvent();
        }
    }

    /**
     * Prepares a player when none exists, then brings the play button and seek bar up to date.
     */
    final void syncAudioState() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }

        updatePlayButton();
        updateSeekBar(false);

    }

    final void playAudio() {
        log.debug("onPlayAudio()");

        if (mediaPlayer == null) {
            initMediaPlayer();
        }

        if (mediaPlayer != null) {
            // On completion the seek bar is redrawn with doneAll set, so the current time shows
            // 0:00.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    updatePlayButton();
                    updateSeekBar(true);
                }
            });

            // A start in a wrong player state is logged, and the controls still refresh.
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                log.error(e);
            }

            updateSeekBar(false);
            updatePlayButton();
        }
    }

    /**
     * Reports false both when no player exists and when the player rejects the query in its
     * current state.
     */
    final boolean isAudioPlaying() {
        if (mediaPlayer == null) {
            return false;
        }

        boolean isPlaying = false;

        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            log.error(e);
        }

        return isPlaying;
    }

    /**
     * Refreshes times, the seek range and enabled state from the player. isOn starts true only
     * with a player and turns false when reading position or duration fails, which dims both time
     * texts and disables the seek bar. With doneAll set, the position is not read and shows as 0.
     */
    final void updateSeekBar(boolean doneAll) {
        boolean isOn = mediaPlayer != null;

        int currentMs = 0;
        if (mediaPlayer != null) {
            try {
                if (!doneAll) {
                    currentMs = mediaPlayer.getCurrentPosition();
                }

            } catch (IllegalStateException e) {
                log.error(e);

                isOn = false;
            }
        }

        // the duration is only read when the position could be read
        int totalMs = 0;
        if (isOn) {
            try {
                totalMs = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                log.error(e);

                isOn = false;
            }
        }

        // total time
        totalTimeView.setText(formatTime(totalMs));
        // The maximum is the duration in milliseconds, so seek bar progress and player positions
        // share the same unit.
        seekBar.setMax(totalMs);

        // current time
        currentTimeView.setText(formatTime(currentMs));

        if (!seeking) {
            // seek bar
            seekBar.setProgress(currentMs);
        }

        // Each call posts ProgressUpdateTask 25 ms later, and that task only calls back here while
        // audio plays. The result is a refresh loop during playback that stops by itself once
        // playback stops.
        ThreadDispatcher.getInstance().postMainDelayed(new ProgressUpdateTask(), 25);

        currentTimeView.setTextColor(UiUtils.resolveThemeColor(this, isOn ? ExerciseAttrIds.source_primary : ExerciseAttrIds.source_tertiary));
        totalTimeView.setTextColor(UiUtils.resolveThemeColor(this, isOn ? ExerciseAttrIds.source_primary : ExerciseAttrIds.source_tertiary));

        seekBar.setEnabled(isOn);
    }

    /**
     * Whole seconds of the current position, truncated: 12 345 ms gives 12. A null player or any
     * player error gives 0, because the exception is caught.
     */
    final long getPlaybackSeconds() {
        try {
            int ms = mediaPlayer.getCurrentPosition();
            return (ms / 1000L);
        } catch (Exception e) {
        }

        return 0L;
    }

    /**
     * Tracks drags and seeks when the finger lifts; changes during the drag are not acted on.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // Read before seeking, so the event holds both the position left and the position
            // jumped to.
            long timestamp = getPlaybackSeconds();

            // seek
            int seekTo = seekBar.getProgress();
            try {
                mediaPlayer.seekTo(seekTo);
            } catch (Exception e) {
            }

            // Both positions are in whole seconds. Leaving 12 345 ms for progress 60 500 records
            // 12 and 60.
            entries.add(new ExerciseEvent(new LinguisticaExerciseResult.SeekEvent(null, timestamp, seekTo / 1000L, activePart), new DateTime()));
            updateSeekBar(false);
        }
    }

    /**
     * Posted by updateSeekBar; the isAudioPlaying check is what stops the refresh loop.
     */
    class ProgressUpdateTask implements Runnable {
        @Override
        public void run() {
            if (isAudioPlaying()) {
                updateSeekBar(false);
            }
        }
    }

    /**
     * Sets the icon and click action from the player state. Without a player, the button is
     * disabled with the unavailable icon. Otherwise it shows play or pause, and its listener is
     * replaced each time so it always matches what the icon shows.
     */
    final void updatePlayButton() {
        if (playButton == null) {
            return;
        }

        if (mediaPlayer == null) {
            playButton.setImageResource(ExerciseDrawableIds.ic_play_button_unavailable);
            playButton.setEnabled(false);
            return;
        }

        playButton.setEnabled(true);

        if (!isAudioPlaying()) {
            playButton.setImageResource(ExerciseDrawableIds.ic_play_button);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read before playback starts, so the play event records where
                    // it resumed.
                    final long timestamp = getPlaybackSeconds();
                    playAudio();
                    updatePlayButton();
                    entries.add(new ExerciseEvent(new LinguisticaExerciseResult.PlayEvent(null, true, timestamp, activePart), new DateTime()));
                }
            });
        } else {
            playButton.setImageResource(ExerciseDrawableIds.ic_pause_button);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before pausing; a pause that throws is logged, and the pause event is
                    // still recorded.
                    final long timestamp = getPlaybackSeconds();
                    try {
                        mediaPlayer.pause();
                    } catch (Exception e) {
                        log.error(e);
                    }

                    updatePlayButton();
                    entries.add(new ExerciseEvent(new LinguisticaExerciseResult.PlayEvent(null, false, timestamp, activePart), new DateTime()));
                }
            });
        }
    }

    /**
     * Receives the player that initMediaPlayer got from AudioPlayer.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // A result that arrives after destroy is ignored.
            if (isDestroyed()) {
                return;
            }

            log.debug("onPrepared(): " + mediaPlayer);

            // Cleared before the null check, so a null player produces the "failed" toast rather
            // than the "preparing" one.
            preparing = false;

            if (mediaPlayer != null) {
                // The field is set before syncAudioState, which only prepares again when
                // mediaPlayer is null, so this does not loop back into initMediaPlayer.
                LinguisticaExerciseActivity.this.mediaPlayer = mediaPlayer;
                syncAudioState();
                LinguisticaExerciseActivity.this.mediaPlayer.setOnErrorListener(new ErrorListener());
            } else {
                showAudioError();
            }
        }

        /**
         * On a playback error it shows a toast, stops the shared player and clears the reference.
         * It then calls syncAudioState, which prepares a new player because mediaPlayer is now
         * null. Returning false lets MediaPlayer go on to call its completion listener.
         */
        class ErrorListener implements MediaPlayer.OnErrorListener {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log.debug("onError()");

                showAudioError();
                AudioPlayer.getInstance().stopIfPlaying();
                mediaPlayer = null;
                syncAudioState();
                return false;
            }
        }
    }

    /**
     * The message depends on preparing: before a successful prepare it is the preparing error
     * without an icon, afterwards the failure message with the cross icon.
     */
    final void showAudioError() {
        if (preparing) {
            UiUtils.showToast(this, 0, ExerciseStringIds.news_in_slow_error_preparing, null);
        } else {
            UiUtils.showToast(LinguisticaExerciseActivity.this, ExerciseDrawableIds.ic_incorrect_cross, ExerciseStringIds.news_in_slow_error_failed, null);
        }
    }

    /**
     * Pairs a result event with the wall-clock time it happened. onDestroy reads that time back
     * through getTime to compute relative seconds.
     */
    public static class ExerciseEvent extends ExerciseBaseActivity.StartTime {
        private LinguisticaExerciseResult.Event event;

        public ExerciseEvent(LinguisticaExerciseResult.Event ee, DateTime timer) {
            super(timer);

            event = ee;
        }

        public LinguisticaExerciseResult.Event getEvent() {
            return event;
        }
    }

}
