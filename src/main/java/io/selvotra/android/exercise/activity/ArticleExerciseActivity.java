/*
 * Shows an article exercise and records how the learner interacts with it. onCreate looks up the
 * views, and the loader from onCreateLoader delivers ExerciseData to onDataLoaded2, which stores
 * it, fills the screen through bindArticle and starts the periodic time events. Link taps, the
 * complete button and the timer append TimedEvent entries to the inherited entries list. When the
 * activity is destroyed while finishing, onDestroy turns those entries into an ExerciseLog of
 * second offsets and sends it.
 */
package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.loader.content.Loader;

import app.guessinput.MarkupParser;
import app.model.ArticleDisplay;
import app.util.UiUtils;

import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.selvotra.android.business.utils.ThreadDispatcher;

import common.StringRes;

import resources.LayoutRes;
import resources.LogoRes;
import resources.ViewIds;

import loading.ExerciseLoader;
import loading.ExerciseLoader.ExerciseData;
import model.ArticleExercise;
import events.ExerciseLog;
import events.ExerciseLog.ExerciseEvent;

import org.joda.time.DateTime;

/**
 * The second type argument is the event type collected in entries; data, currentItem, entries, log
 * and application are inherited state that this class reads and fills.
 */
public class ArticleExerciseActivity extends ExerciseBaseActivity<ExerciseData, ArticleExerciseActivity.TimedEvent> {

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
     * Maps a partner name to a logo value. An unknown name is reported through log and falls
     * through to 0, which bindArticle takes as no logo and hides the image.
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
     * The null checks cover the case where onCreate returned before looking up the views.
     */
    private void showContent() {
        if (loadingView != null && scrollView != null) {
            loadingView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run only after data is set, since every value comes from the loaded model or from the
     * progress of currentItem.
     */
    private void bindArticle() {
        final ArticleExercise content = data.getModel();
        final ArticleDisplay display = currentItem.getProgress().getArticle().getDisplay();

        // TitleSide.SOURCE shows the source-language title; any other side shows the target text.
        String title = display.getTitleSide() == ArticleDisplay.TitleSide.SOURCE
                ? currentItem.getProgress().getTitle().getSourceText()
                : currentItem.getProgress().getTitle().getTargetText();
        titleView.setXml(title);

        String subtitle = content.getDetails().getArticle().getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setXml(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        bodyView.setXml(content.getDetails().getArticle().getText());

        // One map feeds the byline, the partner line and, captured by the complete listener, the
        // share title, so all three use the same author, date and partner values.
        HashMap<String, String> vars = new HashMap<>();

        vars.put("author", content.getDetails().getArticle().getAuthor());
        vars.put("date", UiUtils.formatDate(this, content.getDetails().getArticle().getDate().getMillis()));
        vars.put("partner", content.getDetails().getArticle().getPartner());

        infoView.setXmlResource(StringRes.article_byline, vars);

        // A positive value is passed through UiUtils.resolveAttributeResourceId before it is set
        // on the image; 0 hides the image.
        int logoRes = logoForProvider(content.getDetails().getArticle().getPartner());
        if (logoRes > 0) {
            logoView.setImageResource(UiUtils.resolveAttributeResourceId(this, logoRes));
        } else {
            logoView.setVisibility(View.GONE);
        }

        partnerView.setXmlResource(StringRes.article_partner, vars);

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

                // The event is added after the browser intent is started, stamped with the tap
                // time.
                entries.add(new TimedEvent(new ExerciseEvent("link", null), new DateTime()));
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.info("onComplete()");

                entries.add(new TimedEvent(new ExerciseEvent("complete", null), new DateTime()));

                // Built at tap time from the same vars that filled the byline.
                String title = new MarkupParser(ArticleExerciseActivity.this).parseWithVariables(getString(StringRes.article_share_title), vars).toString();
                ArticleDisplay.DescriptionSide contentRole = display.getDescriptionSide();
                // DescriptionSide.TARGET takes headline and summary in the target language; any
                // other side takes the source texts. These two texts go to showExerciseCompleted
                // together with the article URI and the share title.
                String from = contentRole == ArticleDisplay.DescriptionSide.TARGET
                        ? data.getModel().getDetails().getArticle().getLocalizedTexts().getHeadline().getTarget()
                        : data.getModel().getDetails().getArticle().getLocalizedTexts().getHeadline().getSource();
                String to = contentRole == ArticleDisplay.DescriptionSide.TARGET
                        ? data.getModel().getDetails().getArticle().getLocalizedTexts().getSummary().getTarget()
                        : data.getModel().getDetails().getArticle().getLocalizedTexts().getSummary().getSource();

                showExerciseCompleted(from, to, false, uri, title);
            }
        });
    }

    @Override
    protected void onDataLoaded2(ExerciseData data) {
        log.info("onDataLoaded()");

        // A load without an exercise shows a toast and closes the screen. data then stays null, so
        // onDestroy sends nothing.
        if (data.getModel() != null) {
            // The field must be set before bindArticle and scheduleTimeEvent, because both read
            // this.data rather than the parameter.
            this.data = data;

            showContent();
            bindArticle();

            // The time-event chain starts only once content is bound.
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

        // Without an exercise item the views are never looked up and stay null.
        if (currentItem == null) {
            return;
        }

        // These lookups run only when currentItem exists; showContent checks for views that were
        // never looked up.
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

        // The log is sent once, on a real finish: a destroy that is not finishing, a load that
        // never set data, or an empty entries list sends nothing.
        if (!isFinishing() || data == null || entries.size() <= 0) {
            return;
        }

        // reference point for all time offsets below
        DateTime now = new DateTime();

        // exercise start and end times fall back to now when unknown
        DateTime exerciseStartTime = data.getLoadTime() != null ? data.getLoadTime() : now;
        DateTime exerciseEndTime = data.getUpdateTime() != null ? data.getUpdateTime() : now;

        // prepare duration adjusted events, at most 50 of them
        List<TimedEvent> events = entries;
        List<ExerciseEvent> normalizedEvents = new ArrayList<>();
        // Entries are walked in insertion order and the break comes after the add, so exactly the
        // earliest 50 are sent; with 60 entries the 10 latest are neither sent nor given new
        // offsets.
        for (TimedEvent se : events) {
            ExerciseEvent e = se.getEvent();

            // The offset is the difference to now divided by 1000 with integer division, so past
            // times are negative and truncate toward zero: a difference of -90500 gives -90. This
            // overwrites the offset on the event objects still held in entries.
            e.setTimeOffset((se.getTime().getMillis() - now.getMillis()) / 1000);
            normalizedEvents.add(e);

            if (normalizedEvents.size() >= 50) {
                break;
            }
        }

        // Start and end use the same seconds-from-now form as the events, so a load 125400 ms ago
        // gives -125, and a missing load or update time, which fell back to now, gives 0.
        ExerciseLog exerciseLog = new ExerciseLog(
                currentItem.getSkill().exerciseUuid, currentItem.getProgress().getType(),
                currentItem.getSkill().courseUuid,
                currentItem.getProgress().getUuid(),
                String.valueOf(currentItem.getProgress().getLevel()),
                currentItem.getProgress().getArticle().getDisplay(),
                (exerciseStartTime.getMillis() - now.getMillis()) / 1000,
                (exerciseEndTime.getMillis() - now.getMillis()) / 1000,
                0L,
                data.getFromCache(),
                normalizedEvents
        );

        String eventSchema = "urn:selvotra:schemas:events:exercise_complete:article:1.1";

        trackEventAsync(eventSchema, exerciseLog);
    }

    /**
     * Each run that finds the activity resumed and data set adds a "time" entry and posts the next
     * run 59000 ms later; three resumed minutes give runs at 59, 118 and 177 s, so three time
     * events. A run that finds the activity not resumed ends the chain, and as the method is
     * private only onDataLoaded2 starts it again.
     */
    private void scheduleTimeEvent() {
        ThreadDispatcher.getInstance().postMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityResumed()) {
                    return;
                }

                if (data != null) {
                    log.info("addTimeEvent()");
                    entries.add(new TimedEvent(new ExerciseEvent("time", null), new DateTime()));
                    scheduleTimeEvent();
                }
            }
        }, 59000);
    }

    /**
     * The loader is built for the skill of currentItem; its result arrives in onDataLoaded2.
     */
    @Override
    public Loader<ExerciseData> onCreateLoader(int id, Bundle args) {
        return new ExerciseLoader(this.application, this.currentItem.getSkill());
    }

    /**
     * Pairs an event with the moment it happened; the time is kept by the StartTime base and read
     * back through getTime in onDestroy.
     */
    public static class TimedEvent extends ExerciseBaseActivity.StartTime {

        private ExerciseEvent e;

        public TimedEvent(ExerciseEvent e, DateTime ts) {
            super(ts);

            this.e = e;
        }

        public ExerciseEvent getEvent() {
            return e;
        }
    }
}
