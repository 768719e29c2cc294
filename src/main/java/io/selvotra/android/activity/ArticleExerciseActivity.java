/*
 * Shows an article exercise, records how the user interacts with it, and reports those
 * interactions when the screen finishes. The loader from onCreateLoader yields an ExerciseResult.
 * onDataLoaded2 keeps that result, reveals the content, fills the views and starts a repeating
 * 59-second timer. Timer ticks, link taps and the complete button each append a TimedEvent to
 * timedEvents. onDestroy turns up to 50 of those events into one ExerciseEvent, timed against a
 * reference taken at that moment. sessionData, exerciseResult, exerciseId, userId, logger and
 * timedEvents are inherited from BaseActivity2.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.model.LanguageRole;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.ExerciseData;
import io.selvotra.android.data.events.ExerciseEvent;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ExerciseLoader;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;
import io.selvotra.android.view.ClickableTextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleExerciseActivity  extends BaseActivity2<ExerciseLoader.ExerciseResult, ArticleExerciseActivity.TimedEvent> {

    private NestedScrollView contentView;
    private View progressView;
    private SelvotraTextView titleText;
    private SelvotraTextView subtitleText;
    private SelvotraTextView authorDateText;
    private SelvotraTextView articleText;
    private SelvotraTextView partnerDescText;
    private SelvotraTextView domainText;
    private ImageView logoView;
    private View completedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_exercise);

        if (sessionData == null) {
            return;
        }

        contentView = ViewUtils.findView(this, R.id.content);
        progressView = ViewUtils.findView(this, R.id.progress);

        titleText = ViewUtils.findView(this, R.id.titleText);
        subtitleText = ViewUtils.findView(this, R.id.subtitleText);
        authorDateText = ViewUtils.findView(this, R.id.authorDateText);
        articleText = ViewUtils.findView(this, R.id.articleText);
        partnerDescText = ViewUtils.findView(this, R.id.partnerDescText);
        domainText = ViewUtils.findView(this, R.id.domainText);
        logoView = ViewUtils.findView(this, R.id.logo);
        completedButton = ViewUtils.findView(this, R.id.completedButton);
    }

    @Override
    protected void onDataLoaded2(ExerciseLoader.ExerciseResult result) {
        logger.info("onDataLoaded()");
        // A result without data shows a short loading-error toast and closes the screen. With
        // data, the result is stored before anything else, because the click handlers, the timer
        // and onDestroy all read exerciseResult.
        if (result.getData() != null) {
            exerciseResult = result;

            showContent();

            populateViews();

            // Started only after a successful load, so a failed load records no time events.
            scheduleTimeEvent();
        } else {
            Toast.makeText(this, R.string.practice_area_exercise_loading_error_text, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void scheduleTimeEvent() {
        // adds a time event every 59 seconds while the screen is resumed
        BackgroundExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (ArticleExerciseActivity.this.isResumed() && exerciseResult != null) {
                    logger.info("addTimeEvent()");
                    timedEvents.add(new TimedEvent(new ExerciseEvent.ExerciseEventItem("time", null), new org.a.a.b_2()));

                    // Each tick schedules the next only while the activity is resumed. Once it
                    // pauses, the chain ends, and nothing in this class restarts it, since
                    // onDataLoaded2 is the only other caller.
                    scheduleTimeEvent();
                }
            }
        }, 59 * 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends only when the activity is really finishing (not a destroy for a configuration
        // change), data was loaded, and at least one event was recorded.
        if (!isFinishing() || exerciseResult == null || timedEvents.size() <= 0) {
            return;
        }

        // A single reference time for the whole report. A result without a start or end time falls
        // back to it, which gives an offset of 0.
        org.a.a.b_2 start = new org.a.a.b_2();

        org.a.a.b_2 learnStart = exerciseResult.getStartTime() != null ? exerciseResult.getStartTime() : start;
        org.a.a.b_2 learnEnd = exerciseResult.getEndTime() != null ? exerciseResult.getEndTime() : start;

        List<TimedEvent> events = timedEvents;
        List<ExerciseEvent.ExerciseEventItem> items = new ArrayList<>();

        // Events are taken in recording order and capped at 50 items, so any later ones are
        // dropped. Each payload is changed in place.
        for (TimedEvent ts : events) {
            ExerciseEvent.ExerciseEventItem item = ts.getPayload();

            // An item's time is the difference between the c() values of its own time and the
            // reference, integer-divided by 1000.
            item.setTime((ts.getTime().c() - start.c()) / 1000);

            items.add(item);

            if (items.size() >= 50) {
                break;
            }
        }

        // The report carries the course and exercise ids and versions, the exercise type name, the
        // language settings, the start and end offsets, a fixed 0L, the completion flag and the
        // items. It is sent along with the reference time's string form.
        sendEvent2("urn:selvotra:schemas:events:exercise_complete:article:1.1", EventSerializer.serialize(new ExerciseEvent(sessionData.getCourse().uuid,
                sessionData.getCourse().version,
                sessionData.getExercise().getUuid(),
                sessionData.getExercise().getVersion(),
                sessionData.getExercise().getType().getName(),
                sessionData.getExercise().getSettings().getLanguages(),

                (learnStart.c() - start.c()) / 1000,
                (learnEnd.c() - start.c()) / 1000,
                0L,

                exerciseResult.isCompleted(),

                items)), start.toString());
    }

    @Override
    public android.support.v4.content.Loader<ExerciseLoader.ExerciseResult> onCreateLoader(int id, Bundle bundle) {
         // Builds the loader from the inherited exercise id, the session's course and the user id;
         // its result arrives in onDataLoaded2.
         return new ExerciseLoader(exerciseId, sessionData.getCourse(), userId);
    }

    private void populateViews() {
        ExerciseData data = exerciseResult.getData();

        // The title-language setting picks between the source and target text of the exercise
        // title; any value other than SOURCE shows the target.
        if (sessionData.getExercise().getSettings().getLanguages().getTitleLanguage() == LanguageRole.TitleLanguage.SOURCE) {
            titleText.setXml(sessionData.getExercise().getTitle().getSource());
        } else {
            titleText.setXml(sessionData.getExercise().getTitle().getTarget());
        }

        String subtitle = data.getContent().getArticle().getSubtitle();

        // An empty or null subtitle hides the field instead of showing a blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleText.setXml(subtitle);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        articleText.setXml(data.getContent().getArticle().getText());

        // Final because the complete button's handler reuses the same author, date and partner
        // values as parameters for the continue-button text.
        final HashMap<String, String> map = new HashMap<>();
        map.put("author", data.getContent().getArticle().getAuthor());
        map.put("date", ViewUtils.formatDate(this, data.getContent().getArticle().getDate().o_()));
        map.put("partner", data.getContent().getArticle().getPartner());

        authorDateText.setXmlWithParams(R.string.practice_area_article_author_date_line, map);

        int logoRes = logoForProvider(data.getContent().getArticle().getPartner());
        // logoForProvider yields 0 for unknown partners, so the logo is hidden in that case.
        if (logoRes > 0) {
            logoView.setImageResource(ThemeUtils.resolveAttribute(this, logoRes));
        } else {
            logoView.setVisibility(View.GONE);
        }

        partnerDescText.setXmlWithValue(R.string.challenges_article_partner_description, data.getContent().getArticle().getPartner(), null);

        final Uri uri = Uri.parse(data.getContent().getArticle().getUrl());

        String host = uri.getHost();

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        domainText.setText(host);

        domainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);

                // Recorded after the browser intent is started, as a "link" item timed at the tap.
                timedEvents.add(new TimedEvent(new ExerciseEvent.ExerciseEventItem("link", null), new org.a.a.b_2()));
            }
        });

        completedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("onComplete()");

                timedEvents.add(new TimedEvent(new ExerciseEvent.ExerciseEventItem("complete", null), new org.a.a.b_2()));

                ClickableTextBuilder ctb = new ClickableTextBuilder(ArticleExerciseActivity.this);
                ctb.setParams(map);

                String cs = ctb.build(getString(R.string.practice_area_article_summary_continue_btn)).toString();

                // TARGET picks the target-language summary title and text; any other value picks
                // the source ones.
                LanguageRole.SummaryLanguage r = sessionData.getExercise().getSettings().getLanguages().getSummaryLanguage();

                startLesson(r == LanguageRole.SummaryLanguage.TARGET ?
                        exerciseResult.getData().getContent().getArticle().getSummary().getTitle().getTarget() :
                        exerciseResult.getData().getContent().getArticle().getSummary().getTitle().getSource(),
                        r == LanguageRole.SummaryLanguage.TARGET ?
                                exerciseResult.getData().getContent().getArticle().getSummary().getText().getTarget() :
                                exerciseResult.getData().getContent().getArticle().getSummary().getText().getSource(),
                        false, uri, cs);
            }
        });
    }

    /**
     * Maps a known partner key to its logo theme attribute. Any other key logs an error and yields
     * 0, which populateViews treats as having no logo.
     */
    private int logoForProvider(String key) {
        int res = -1;

        switch (key) {
            case "huffington_post":
                res = R.attr.logo_huffington_post;
                break;
            case "tipsy_gypsies":
                res = R.attr.logo_tipsy_gypsies;
                break;
            case "story_each_day":
                res = R.attr.logo_story_each_day;
                break;
        }

        // The -1 start value marks an unmatched key, and it is turned into 0 so callers need only
        // test for a positive value.
        if (res <= 0) {
            logger.error(new IllegalArgumentException("No logo found for article provider: " + key));
            res = 0;
        }

        return res;
    }

    private void showContent() {
        if (progressView == null || contentView == null) {
            return;      // views are not set when onCreate returned early
        }

        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs an event payload with the time passed to BaseEntry. onDestroy later writes the derived
     * offset into the payload.
     */
    public static class TimedEvent extends BaseActivity2.BaseEntry {

        private ExerciseEvent.ExerciseEventItem payload;

        public TimedEvent(ExerciseEvent.ExerciseEventItem payload, org.a.a.b_2 time) {
            super(time);

            this.payload = payload;
        }

        public ExerciseEvent.ExerciseEventItem getPayload() {
            return payload;
        }
    }
}
