package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.util.UiUtils;

import formatting.MessageBuilder;

import timing.TimeStamp;

import io.selvotra.android.base.view.SelvotraTextView;

import serialization.EventJsonWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import courses.LanguageRole;

import threading.BackgroundExecutor;

import common.StringRes;

import resources.LayoutRes;
import resources.LogoRes;
import resources.ViewIds;

import loader.ContentLoader;
import loading.ExerciseLoader;
import loading.ExerciseLoader.ExerciseData;
import model.ArticleExercise;
import events.ExerciseLog;
import events.ExerciseLog.ExerciseEvent;

import org.joda.time.b_2;

/**
 * Shows one article exercise and records user actions as timed events. When the activity finishes
 * for good, it sends them all as one exercise-complete event.
 */
public class ArticleExerciseActivity extends ExerciseActivity<ExerciseData, TimedEvent> {

    private NestedScrollView scrollView;
    private View loadingView;
    private SelvotraTextView titleView;
    private SelvotraTextView subtitleView;
    private SelvotraTextView infoView;
    private SelvotraTextView bodyView;
    private SelvotraTextView partnerView;
    private SelvotraTextView linkView;
    private ImageView logoView;
    private View completeButton;

    /**
     * Maps a partner name to its logo attribute. An unknown name is logged and yields 0, which
     * bindArticle treats as no logo. A null name throws NullPointerException from the string
     * switch.
     */
    private int logoForProvider(String provider) {
        switch (provider) {
            case "story_each_day":
                return LogoRes.story_each_day_logo;
            case "huffington_post":
                return LogoRes.huffington_post_logo;
            case "tipsy_gypsies":
                return LogoRes.tipsy_gypsies_logo;
            default:
                log.error(new IllegalArgumentException("No logo found for article provider: " + provider));
        }
        return 0;
    }

    /**
     * The views stay null when onCreate returned before looking them up, so the swap is skipped
     * then.
     */
    private void showContent() {
        if (loadingView != null && scrollView != null) {
            loadingView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    private void bindArticle() {
        final ArticleExercise content = exerciseData.getExercise();

        String title = exerciseInfo.getCourse().getSettings().getLanguageConfig().getTitleRole() == LanguageRole.TitleRole.SOURCE
                ? exerciseInfo.getCourse().getExerciseTitle().getSource()
                : exerciseInfo.getCourse().getExerciseTitle().getTarget();
        titleView.setXml(title);

        String subtitle = content.getDetails().getArticle().getSubtitle();
        // An empty or null subtitle hides its view instead of leaving a blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setXml(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        bodyView.setXml(content.getDetails().getArticle().getText());

        // The complete handler below formats the share title from this same map, so changes here
        // affect both texts.
        HashMap<String, String> vars = new HashMap<>();

        vars.put("author", content.getDetails().getArticle().getAuthor());
        vars.put("date", UiUtils.formatDate(this, content.getDetails().getArticle().getDate().M()));
        vars.put("partner", content.getDetails().getArticle().getPartner());

        infoView.setXmlWithArgs(StringRes.article_byline, vars);

        int logoRes = logoForProvider(content.getDetails().getArticle().getPartner());
        // Only a positive id is applied; the 0 returned for an unknown partner hides the image.
        if (logoRes > 0) {
            logoView.setImageResource(UiUtils.resolveAttributeResourceId(this, logoRes));
        } else {
            logoView.setVisibility(View.GONE);
        }

        partnerView.setXmlWithArg(StringRes.article_partner, content.getDetails().getArticle().getPartner(), null);

        final Uri uri = Uri.parse(content.getDetails().getArticle().getUrl());
        String host = uri.getHost();

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        linkView.setText(host);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);

                // Stamped at click time, after the browser has been launched.
                timedEvents.add(new TimedEvent(new ExerciseEvent("link", null), new b_2()));
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.info("onComplete()");

                // Queued before completeExercise runs, so the complete event is part of the list
                // onDestroy sends.
                timedEvents.add(new TimedEvent(new ExerciseEvent("complete", null), new b_2()));

                MessageBuilder builder = new MessageBuilder(ArticleExerciseActivity.this);
                builder.setVariables(vars);
                String title = builder.format(getString(StringRes.article_share_title)).toString();
                LanguageRole.ContentRole contentRole = exerciseInfo.getCourse().getSettings().getLanguageConfig().getContentRole();
                // With the TARGET content role, headline and summary come from the target texts;
                // otherwise they come from the source texts.
                String from = contentRole == LanguageRole.ContentRole.TARGET
                        ? exerciseData.getExercise().getDetails().getArticle().getLocalizedTexts().getHeadline().getTarget()
                        : exerciseData.getExercise().getDetails().getArticle().getLocalizedTexts().getHeadline().getSource();
                String to = contentRole == LanguageRole.ContentRole.TARGET
                        ? exerciseData.getExercise().getDetails().getArticle().getLocalizedTexts().getSummary().getTarget()
                        : exerciseData.getExercise().getDetails().getArticle().getLocalizedTexts().getSummary().getSource();

                completeExercise(from, to, false, uri, title);
            }
        });
    }

    @Override
    protected void onDataLoaded2(ExerciseData data) {
        log.info("onDataLoaded()");

        // A load without an exercise shows a toast and closes the screen. exerciseData then stays
        // null, so onDestroy sends nothing.
        if (data.getExercise() != null) {
            exerciseData = data;

            showContent();
            bindArticle();

            // The time events start only once the article is bound.
            scheduleTimeEvent();
        } else {
            Toast.makeText(this, StringRes.exercise_load_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_article_exercise);

        // Without exercise info the views are never looked up and stay null.
        if (exerciseInfo == null) {
            return;
        }

        this.scrollView = (NestedScrollView) UiUtils.findActivityView(this, ViewIds.scroll_view);
        this.loadingView = (View) UiUtils.findActivityView(this, ViewIds.loading_view);
        this.titleView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.title);
        this.subtitleView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.subtitle);
        this.infoView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.info);
        this.bodyView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.body);
        this.partnerView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.partner);
        this.linkView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.link);
        this.logoView = (ImageView) UiUtils.findActivityView(this, ViewIds.logo);
        this.completeButton = (View) UiUtils.findActivityView(this, ViewIds.complete_button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends only when the activity is finishing for good, not on a configuration change. It
        // also needs loaded data and at least one recorded event.
        if (!isFinishing() || exerciseData == null || timedEvents.size() <= 0) {
            return;
        }

        // reference point for all time offsets below
        b_2 now = new b_2();

        // exercise start and end times fall back to now when unknown
        TimeStamp exerciseStartTime = exerciseData.getStartTime() != null ? exerciseData.getStartTime() : now;
        TimeStamp exerciseEndTime = exerciseData.getEndTime() != null ? exerciseData.getEndTime() : now;

        // prepare duration adjusted events, at most 50 of them
        List<TimedEvent> events = timedEvents;
        List<ExerciseEvent> normalizedEvents = new ArrayList<>();
        for (TimedEvent se : events) {
            ExerciseEvent e = se.getEvent();

            // The offset is the difference to now divided by 1000 with integer division, so past
            // times are negative and truncate toward zero: a difference of -90500 gives -90. This
            // overwrites the offset on the event objects still held in timedEvents.
            e.setTimeOffset((se.getTime().a() - now.a()) / 1000);
            normalizedEvents.add(e);

            // The check runs after adding, so the 50th event is kept and every later one is
            // dropped.
            if (normalizedEvents.size() >= 50) {
                break;
            }
        }

        // Start and end use the same reference point as the events, so a missing time yields an
        // offset of 0.
        ExerciseLog exerciseLog = new ExerciseLog(
                exerciseInfo.getExercise().uuid, exerciseInfo.getExercise().type,
                exerciseInfo.getCourse().getCourseUuid(),
                exerciseInfo.getCourse().getUuid(),
                exerciseInfo.getCourse().getVariant().getName(),
                exerciseInfo.getCourse().getSettings().getLanguageConfig(),
                (exerciseStartTime.getMillis() - now.a()) / 1000,
                (exerciseEndTime.getMillis() - now.a()) / 1000,
                0,
                exerciseData.getState(),
                normalizedEvents
        );

        String eventSchema = "urn:selvotra:schemas:events:exercise_complete:article:1.1";
        String eventData = EventJsonWriter.toJson(exerciseLog);
        String eventTime = now.toString();

        sendEvent(eventSchema, eventData, eventTime);
    }

    /**
     * Every 59000 ms this adds a "time" event and reschedules itself. The chain stops once the
     * activity is inactive or no data is held.
     */
    private void scheduleTimeEvent() {
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }

                if (exerciseData != null) {
                    log.info("addTimeEvent()");
                    timedEvents.add(new TimedEvent(new ExerciseEvent("time", null), new b_2()));
                    scheduleTimeEvent();
                }
            }
        }, 59000);
    }

    @Override
    public ContentLoader<ExerciseData> onCreateLoader(int id, Bundle args) {
        return new ExerciseLoader(context, exerciseInfo.getExercise(), loaderParams);
    }

    public static class TimedEvent extends ExerciseActivity.TimedItem {

        private ExerciseEvent e;

        public TimedEvent(ExerciseEvent e, b_2 ts) {
            super(ts);

            this.e = e;
        }

        public ExerciseEvent getEvent() {
            return e;
        }
    }
}
