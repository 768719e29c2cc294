/*
 * Runs a two-part reading and listening exercise (an "intro" part and a "news" part) that an
 * ExerciseLoader fetches for the current activePart. The screen has an audio player with a seek
 * bar and article text whose words open tooltips when tapped. Each user action (play or pause,
 * seek, tooltip, link, part switch, summary) and a recurring timer tick is added to the inherited
 * events list as a TimedEvent. Switching part sets activePart, stops audio and hands loader 1 the
 * new part; onDataLoaded3 then rebinds the views and prepares the player again. When the activity
 * is finishing, onDestroy packs up to 50 recorded events into an Events payload and passes its
 * JSON to sendEvent.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.model.LanguageRole;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.ExerciseData;
import io.selvotra.android.data.events.Events;
import io.selvotra.android.popup.TooltipPopup;
import io.selvotra.android.utils.AudioPlayer;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ExerciseLoader;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.ClickableTextBuilder;
import io.selvotra.android.view.SelvotraTextView;
import io.selvotra.android.view.TouchMovementMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The type arguments are the loader result kept in data and the entry type held in the inherited
 * events list.
 */
public class LinguisticaExerciseActivity extends BaseActivity2<ExerciseLoader.LoadResult, LinguisticaExerciseActivity.TimedEvent> {
    private ImageView playButton;
    private SeekBar seekBar;
    private SelvotraTextView currentTimeView;
    private SelvotraTextView totalTimeView;
    /**
     * True while the user drags the seek bar thumb, so that updateSeekBar updates the time label
     * but does not move the thumb under the finger.
     */
    private boolean seeking = false;
    private SelvotraTextView articleView;
    private SelvotraTextView partnerDescView;
    private SelvotraTextView titleView;
    private SelvotraTextView subtitleView;
    private SelvotraTextView domainView;
    private TouchMovementMethod movementMethod;
    private ImageView logoView;
    private View progressView;
    private View contentView;
    private SelvotraTextView completedButton;
    private SelvotraTextView endView;
    private View descriptionContainer;
    private NestedScrollView scrollView;
    /**
     * Comes from AudioPlayer.prepare for the loaded audio URI. It is null before the first load
     * and when the exercise has no audio.
     */
    private MediaPlayer player;
    /**
     * True while a periodic TimeEvent chain is pending, so that a reload does not start another.
     */
    private volatile boolean timeEventScheduled = false;
    /**
     * Either "intro" or "news". It picks which sections bindViews shows, is passed to the loader
     * and is stamped on most events. It survives recreation through KEY_ACTIVE_PART.
     */
    private String activePart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linguistica_exercise);

        // Without a session the method returns before any view is looked up, so every view field
        // stays null. showContent and updateView2 check for this.
        if (this.session == null) {
            return;
        }

        this.contentView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.content);
        this.scrollView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.scrollView);
        this.progressView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.progress);
        this.titleView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.titleText);
        this.endView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.endText);
        this.subtitleView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.subtitleText);
        this.articleView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.articleText);
        this.partnerDescView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.partnerDescText);
        this.domainView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.domainText);
        this.logoView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.logo);
        this.completedButton = io.selvotra.android.utils.ViewUtils.findView(this, R.id.completedButton);
        this.descriptionContainer = io.selvotra.android.utils.ViewUtils.findView(this, R.id.descriptionContainer);

        this.playButton = io.selvotra.android.utils.ViewUtils.findView(this, R.id.playButton);
        this.currentTimeView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.seekbarTextCurrent);
        this.totalTimeView = io.selvotra.android.utils.ViewUtils.findView(this, R.id.seekbarTextTotal);
        this.seekBar = io.selvotra.android.utils.ViewUtils.findView(this, R.id.seekbar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

                // The old position is read before seekTo, so the SeekEvent records where playback
                // was before the jump. Progress is in milliseconds because updateSeekBar sets the
                // max to getDuration(). For example, progress 95400 is logged as 95 seconds.
                long fromSec = getPositionSeconds();
                int toMs = seekBar.getProgress();
                // Any exception from seekTo is swallowed, so the SeekEvent below is recorded even
                // when the jump did not happen.
                try {
                    player.seekTo(toMs);
                } catch (Exception e) {
                    // IGNORE
                }
                events.add(new TimedEvent(new Events.SeekEvent(null, fromSec, Long.valueOf(toMs / 1000l), activePart), new org.a.a.b_2()));

                // Refreshes both time labels from the new position. If audio is playing, this also
                // restarts the 25 ms polling loop.
                updateSeekBar(false);
            }
        });

        this.movementMethod = new TouchMovementMethod();
        this.articleView.setMovementMethod(this.movementMethod);

        // A restored instance keeps the part it was showing. A fresh start always begins with the
        // intro.
        if (savedInstanceState != null) {
            this.activePart = savedInstanceState.getString(KEY_ACTIVE_PART);
        } else {
            this.activePart = "intro";
        }
    }

    private static final String KEY_ACTIVE_PART = "io.selvotra.android.activity.LinguisticaExerciseActivity.KEY_ACTIVE_PART";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The part is written before calling super, so it is in the bundle the framework saves.
        outState.putString(KEY_ACTIVE_PART, this.activePart);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDataLoaded3(ExerciseLoader.LoadResult result) {
        this.log.debug("onDataLoaded()");

        // A result without an exercise shows an error toast and closes the screen instead of
        // binding views.
        if (result.getExercise() != null) {
            this.data = result;
            showContent();
            bindViews();
            // onDataLoaded3 runs again after each part switch. The flag stops a second 59-second
            // timer chain from starting next to the one already pending.
            if (!this.timeEventScheduled) {
                this.timeEventScheduled = true;
                scheduleTimeEvent();
            }
            // Runs after bindViews so the player is prepared for the part that was just loaded.
            setupPreparedPlayback();
        } else {
            // exercise could not be loaded
            Toast.makeText(this, R.string.practice_area_exercise_loading_error_text, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupPreparedPlayback() {
        preparePlayer();
        updatePlayButton();
        updateSeekBar(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the shared AudioPlayer whenever the activity leaves the foreground.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the activity is visible, the hardware volume keys control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Integer.MIN_VALUE is AudioManager.USE_DEFAULT_STREAM_TYPE, which gives the volume keys
        // back their default behaviour.
        setVolumeControlStream(Integer.MIN_VALUE);
    }

    /**
     * Adds a TimeEvent every 59000 ms. Each tick schedules the next one, and the chain ends once
     * the activity is inactive or has no data.
     */
    private void scheduleTimeEvent() {
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the checks, so a stopped chain leaves it false and
                // the next onDataLoaded3 can start a new one.
                timeEventScheduled = false;
                if (isActive()) {
                    if (data != null) {
                        log.debug("addTimeEvent()");
                        events.add(new TimedEvent(new Events.TimeEvent(null, activePart), new org.a.a.b_2()));

                        timeEventScheduled = true;
                        scheduleTimeEvent();
                    }
                }
            }
        }, 59000);
    }

    /**
     * Treats a missing player, or a player in an illegal state, as not playing.
     */
    private boolean isPlaying() {
        if (this.player != null) {
            try {
                return this.player.isPlaying();
            } catch (IllegalStateException e) {
                log.error(e);
            }
        }
        return false;
    }

    /**
     * Prepares the player lazily if none exists. The completion listener switches the button back
     * to play and shows position zero.
     */
    private void playAudio() {
        this.log.debug("onPlayAudio()");

        if (this.player == null) {
            preparePlayer();
        }

        if (this.player != null) {
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    updatePlayButton();
                    updateSeekBar(true);
                }
            });
            try {
                this.player.start();
            } catch (IllegalStateException e) {
                log.error(e);
            }

            // After start this shows the current position and begins the 25 ms refresh loop, which
            // runs while isPlaying() is true.
            updateSeekBar(false);
            updatePlayButton();
        }
    }

    /**
     * Sets the icon and click action for the current state. It must be called again after every
     * play, pause or completion, because each listener only handles one direction.
     */
    private void updatePlayButton() {
        if (this.playButton != null) {
            // The position is read when the button is clicked, so the logged PlayPauseEvent
            // carries the position from the moment of the click.
            if (isPlaying()) {
                this.playButton.setImageResource(io.selvotra.android.utils.ThemeUtils.getResourceId(this, R.attr.exercise_pause_button));
                this.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final long position = getPositionSeconds();
                        try {
                            player.pause();
                        } catch (Exception e) {
                            log.error(e);
                        }
                        // Refreshes the button straight after pausing so it shows play, and the
                        // next click resumes playback.
                        updatePlayButton();
                        events.add(new TimedEvent(new Events.PlayPauseEvent(null, false, position, activePart), new org.a.a.b_2()));
                    }
                });
            } else {
                this.playButton.setImageResource(io.selvotra.android.utils.ThemeUtils.getResourceId(this, R.attr.exercise_play_button));
                this.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final long position = getPositionSeconds();
                        playAudio();
                        updatePlayButton();
                        events.add(new TimedEvent(new Events.PlayPauseEvent(null, true, position, activePart), new org.a.a.b_2()));
                    }
                });
            }
        }
    }

    /**
     * Integer division truncates, so a position of 95999 ms gives 95. Any exception, including
     * having no player, gives 0.
     */
    private long getPositionSeconds() {
        try {
            return this.player.getCurrentPosition() / 1000l;
        } catch (Exception e) {
            // ignore
        }

        return 0l;
    }

    /**
     * Does nothing until loader data exists.
     */
    private void preparePlayer() {
        if (data == null) {
            return;
        }

        // With no audio URI the player is cleared and the seek bar and play button are never
        // refreshed.
        Uri uri = data.getAudioUri();
        if (uri == null) {
            this.player = null;
            return;
        }
        this.player = AudioPlayer.getInstance().prepare(uri);
    }


    /**
     * With reset true the current position is shown as 0 instead of read from the player; the
     * completion listener uses this. While audio plays, the method reposts itself every 25 ms, and
     * the loop stops at the first check that finds playback stopped.
     */
    private void updateSeekBar(boolean reset) {
        if (this.player == null) {
            return;
        }
        try {
            int current = 0;
            if (!reset) {
                current = this.player.getCurrentPosition();
            }

            int total = this.player.getDuration();

            this.totalTimeView.setText(formatTime(total));
            // The max is the duration in milliseconds, so seek bar progress maps one-to-one to
            // player positions.
            this.seekBar.setMax(total);

            this.currentTimeView.setText(formatTime(current));
            // The time label always updates, but the thumb is left alone during a drag.
            if (!this.seeking) {
                this.seekBar.setProgress(current);
            }

            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        updateSeekBar(false);
                    }
                }
            }, 25);
        } catch (IllegalStateException e) {
            log.error(e);
        }
    }

    /**
     * minutes comes from f() and seconds from g(), and seconds below 10 get a leading zero. For
     * example, minutes 3 and seconds 7 give "3:07".
     */
    private String formatTime(int ms) {
        org.a.a.s period = new org.a.a.s(ms);
        int minutes = period.f();
        int seconds = period.g();
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only when the activity is really finishing and has loaded data. If no events were
        // recorded, nothing is sent.
        if (this.isFinishing() && this.data != null) {
            if (this.events.size() <= 0) {
                return;
            }

            org.a.a.b_2 now = new org.a.a.b_2();

            org.a.a.b_2 firstTime;
            org.a.a.b_2 lastTime;

            // A missing first or last time falls back to now, so that offset in the payload
            // becomes 0.
            if (this.data.getFirstTime() != null) {
                firstTime = this.data.getFirstTime();
            } else {
                firstTime = now;
            }
            if (this.data.getLastTime() != null) {
                lastTime = this.data.getLastTime();
            } else {
                lastTime = now;
            }

            // This local copy hides the field, so the loop below reads the same list under a
            // shorter name.
            List<TimedEvent> events = this.events;

            List<Events.Event> eventLog = new ArrayList<>();
            for (TimedEvent entry : events) {
                Events.Event e = entry.getEvent();
                // Each event's time becomes the difference between its timestamp's c() value and
                // now's, divided by 1000.
                long diff = entry.getTime().c() - now.c();
                e.setTime(diff / 1000);
                eventLog.add(e);

                // Only the first 50 events in list order go into the log. Later ones are dropped.
                if (eventLog.size() >= 50) {
                    break;
                }
            }

            String completedAt = now.toString();
            // The arguments are the account uuid and client id; the course uuid, version, language
            // code and language role; the first-time and last-time offsets from now; a fixed 0;
            // the completion flag; and the capped event log.
            Events eventObj = new Events(
                    this.session.getAccount().uuid,
                    this.session.getAccount().clientId,
                    this.session.getCourse().getUuid(),
                    this.session.getCourse().getVersion(),
                    this.session.getCourse().getLanguage().getCode(),
                    this.session.getCourse().getSettings().getLanguageRole(),
                    (firstTime.c() - now.c()) / 1000,
                    (lastTime.c() - now.c()) / 1000,
                    0L,
                    this.data.isCompleted(),
                    eventLog);

            String eventJson = EventSerializer.toJson(eventObj);
            // completedAt is now's string form. The schema URN tells the receiver how to read the
            // JSON.
            sendEvent("urn:selvotra:schemas:events:exercise_complete:linguistica360:1.0", eventJson, completedAt);
        }
    }

    /**
     * Joins the sections with blank lines between them. Each section gets its own
     * ClickableTextBuilder, so its click listener can tell which section a tapped word belongs to.
     */
    private Spannable buildText(final List<ExerciseData.Section> sections) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (final ExerciseData.Section section : sections) {
            ClickableTextBuilder builder = new ClickableTextBuilder(this, 0, 0, 0, 0, 0, 0, io.selvotra.android.utils.ThemeUtils.getColor(this, R.attr.target_primary), 0, true);
            builder.setOnTextClickListener(new ClickableTextBuilder.OnTextClickListener() {
                @Override
                public void onTextClick(String word) {
                    TooltipPopup popup = new TooltipPopup(LinguisticaExerciseActivity.this, word);
                    // The tooltip is placed at the last touch point recorded by the
                    // TouchMovementMethod, 2 dp lower, relative to the scroll view.
                    popup.show(scrollView, movementMethod.getLastX(), movementMethod.getLastY() + io.selvotra.android.utils.ThemeUtils.dpToPx(LinguisticaExerciseActivity.this, 2.0f));

                    // This is the section's index within the list of the part being shown, not
                    // across both parts.
                    int s = sections.indexOf(section);

                    log.debug("onTooltip(): " + word + ", section: " + s);
                    events.add(new TimedEvent(new Events.TooltipEvent(null, activePart, s), new org.a.a.b_2()));
                }
            });

            // start is taken before the separator is added, so a title span also covers the
            // preceding "\n\n". A section of any other type adds only the separator.
            int start = text.length();
            if (start > 0) {
                text.append("\n\n");
            }
            switch (section.getType()) {
                case "paragraph":
                    text.append(builder.build(section.getText()));
                    break;
                case "dialogue":
                    text.append(builder.build(section.getSpeaker()));
                    text.append(": ");
                    text.append(builder.build(section.getText()));
                    break;
                case "title":
                    text.append(builder.build(section.getText()));
                    // Title text is drawn at 23 dp regardless of the view's text size.
                    text.setSpan(new AbsoluteSizeSpan(io.selvotra.android.utils.ThemeUtils.dpToPx(this, 23.0f)), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }


        }
        return text;
    }

    @Override
    public Loader<ExerciseLoader.LoadResult> onCreateLoader(int id, Bundle args) {
        // The loader is built with the part current at creation. Later switches reach it through
        // setPart in updateView2.
        return new ExerciseLoader(this.appContext, this.session.getAccount(), this.exerciseUuid, this.activePart);
    }

    private void bindViews() {
        ExerciseData data = this.data.getExercise();

        // The header shows the course title in the source language when the language role's side
        // is SOURCE, and in the target language otherwise.
        this.titleView.setXml(this.session.getCourse().getSettings().getLanguageRole().getSide() == LanguageRole.Side.SOURCE ? this.session.getCourse().getTitle().getSource() : this.session.getCourse().getTitle().getTarget());
        String subtitle = data.getContent().getArticle().getSubtitle();
        // An empty or null subtitle hides its view instead of showing blank text.
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitleView.setXml(subtitle);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }

        // Captured as final, so the completed button's listener acts on the part that was bound,
        // even after activePart changes.
        final boolean wasIntro = "intro".equals(this.activePart);

        this.articleView.setText(buildText(wasIntro ? data.getContent().getArticle().getIntro().getSections() : data.getContent().getArticle().getNews().getSections()));
        this.partnerDescView.setFormattedXml(R.string.challenges_article_partner_description, data.getContent().getArticle().getProvider(), null);

        final Uri uri = Uri.parse(data.getContent().getArticle().getUrl());
        String host = uri.getHost();
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        this.domainView.setText(host);

        this.domainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);

                events.add(new TimedEvent(new Events.LinkEvent(null), new org.a.a.b_2()));
            }
        });

        this.completedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked2(wasIntro, uri);
            }
        });

        this.endView.setXml(wasIntro ? R.string.exercises_linguistica360_end_of_intro : R.string.exercises_linguistica360_end_of_episode);

        // The intro hides the description, shows a framed "next section" button and the provider
        // logo. The news part shows the description and a dark "complete" button.
        if (wasIntro) {
            this.descriptionContainer.setVisibility(View.GONE);
            this.completedButton.setXml(R.string.exercises_linguistica360_next_section);
            this.completedButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.button_bg_frame));
            this.completedButton.setTextColor(ThemeUtils.getColor(this, R.attr.source_primary));

            int logoId = getLogoResource(data.getContent().getArticle().getProvider());

            // getLogoResource returns 0 for an unknown provider, and then the logo view is hidden.
            if (logoId > 0) {
                this.logoView.setImageResource(ThemeUtils.getResourceId(this, logoId));
                this.logoView.setVisibility(View.VISIBLE);
            } else {
                this.logoView.setVisibility(View.GONE);
            }
        } else {
            this.descriptionContainer.setVisibility(View.VISIBLE);
            this.completedButton.setXml(R.string.exercises_linguistica360_complete_button);
            this.completedButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.button_dark));
            this.completedButton.setTextColor(ThemeUtils.getColor(this, R.attr.background_default));

            this.logoView.setVisibility(View.GONE);
        }

        // Resets the scroll position, because the same views are reused when switching between
        // parts.
        this.scrollView.scrollTo(0, 0);
    }

    /**
     * In the intro, records a section change to "news" and reloads. In the news part, records a
     * SummaryEvent and opens the summary with the article link.
     */
    private void onButtonClicked2(final boolean wasIntro, final Uri uri) {
        log.debug("onButtonClicked()");

        if (wasIntro) {
            events.add(new TimedEvent(new Events.SectionEvent(null, this.activePart, "news"), new org.a.a.b_2()));
            this.activePart = "news";
            updateView2();
            return;
        }

        events.add(new TimedEvent(new Events.SummaryEvent(null), new org.a.a.b_2()));

        ClickableTextBuilder builder = new ClickableTextBuilder(this);

        // toString keeps only the plain text of the built action label and drops any spans.
        final String actionText = builder.build(getString(R.string.exercises_linguistica360_summary_complete_action_go)).toString();
        final String source = data.getExercise().getContent().getArticle().getProvider();

        // Both paragraphs and the title insert the provider name into their string resources.
        String paragraph1 = builder.format(getText(R.string.exercises_linguistica360_summary_content_p1), source);
        String paragraph2 = builder.format(getText(R.string.exercises_linguistica360_summary_content_p2), source);

        String content = paragraph1 + "\n\n" + paragraph2;

        showSummary(builder.format(getText(R.string.exercises_linguistica360_summary_title), source), content, false, uri, actionText);
    }

    @Override
    public void onBackPressed() {
        // The case-insensitive compare means any part other than the intro returns to the intro
        // first. The activity is left only from the intro.
        if (!"intro".equalsIgnoreCase(this.activePart)) {
            events.add(new TimedEvent(new Events.SectionEvent(null, this.activePart, "intro"), new org.a.a.b_2()));
            this.activePart = "intro";
            updateView2();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Returns a theme attribute, not a drawable id; bindViews resolves it through
     * ThemeUtils.getResourceId. An unknown provider is reported through log.report and yields 0.
     */
    private int getLogoResource(String source) {
        switch (source) {
            case "linguistica360_french":
                return R.attr.logo_news_in_slow_french;
            case "linguistica360_german":
                return R.attr.logo_news_in_slow_german;
            case "linguistica360_spanish":
                return R.attr.logo_news_in_slow_spanish;
            default:
                log.report(new IllegalArgumentException("No logo found for linguistica360 provider: " + source), true);
                return 0;
        }
    }

    /**
     * The null checks cover the case where onCreate returned early without a session.
     */
    private void showContent() {
        if (this.progressView == null || this.contentView == null) {
            return;
        }

        this.progressView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress view and stops audio before reloading, so the old part's content and
     * sound do not linger.
     */
    private void updateView2() {
        log.debug("updateView()");

        if (this.progressView != null && this.contentView != null) {
            this.progressView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);
        }

        AudioPlayer.getInstance().stop();

        // The existing loader 1, if any, is given the new part before the loader manager call with
        // id 1 and this activity as callbacks.
        Loader loader = getSupportLoaderManager().getLoader(1);
        if (loader != null) {
            ((ExerciseLoader) loader).setPart(this.activePart);
        }

        getSupportLoaderManager().b(1, null, this);
    }


    /**
     * Pairs a recorded event with the timestamp object given at construction. The base entry keeps
     * the timestamp, and onDestroy reads it back through getTime.
     */
    public static class TimedEvent extends BaseActivity2.BaseEntry {
        private Events.Event event;

        public TimedEvent(Events.Event event, org.a.a.b_2 time) {
            super(time);

            this.event = event;
        }

        public Events.Event getEvent() {
            return this.event;
        }
    }
}
