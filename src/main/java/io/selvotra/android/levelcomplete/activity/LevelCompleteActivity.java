/*
 * Shows a level-complete screen for the account's current course, with two pages switched by
 * secondPage and drawn by refreshViews. onCreate loads the level info, finishing at once if there
 * is none. It then works out the level to display and the share marker, finds the views and
 * renders. The first page shows a single next button when sharing is enabled, and continue and
 * progress buttons when it is not; the second page shows share and continue buttons. share sends a
 * level link through a chooser whose pick is reported to IntentChooserReceiver on API 22 and
 * later.
 */
package io.selvotra.android.levelcomplete.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.modules.levelcomplete.Attrs;
import app.res.modules.levelcomplete.Drawables;
import app.res.modules.levelcomplete.Ids;
import app.res.modules.levelcomplete.Layouts;
import app.res.modules.levelcomplete.Styles;
import app.res.modules.levelcomplete.Strings;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.data.Course;
import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;
import app.util.UiUtils;
import io.selvotra.android.base.activity.ThemedActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.data.CourseStats;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.utils.CourseStatsManager;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LevelCompleteActivity extends ThemedActivity {
    /**
     * Levels 5, 10 and 20 have their own illustrations; any other level gets the themed generic
     * illustration with its number drawn over it.
     */
    private final static Map<Integer, Integer> LEVEL_ILLUSTRATIONS = new HashMap<>();

    static {
        LEVEL_ILLUSTRATIONS.put(5, Drawables.illustration_level5_earned_paper);
        LEVEL_ILLUSTRATIONS.put(10, Drawables.illustration_level10_earned_paper);
        LEVEL_ILLUSTRATIONS.put(20, Drawables.illustration_level20_earned_paper);
    }

    private Course course;
    private CourseStats.LevelsInfo levelsInfo;
    private int currentLevel;
    private SelvotraTextView primaryButton;
    private SelvotraTextView secondaryButton;
    private SelvotraTextView shareButton;
    private ImageView iconView;
    private TextView levelIndicatorView;
    private SelvotraTextView titleView;
    private SelvotraTextView descView;
    /**
     * Not saved in instance state, so a recreated activity starts on the first page.
     */
    private boolean secondPage = false;
    private boolean shareEnabled = false;
    /**
     * Path marker for the share link: "first" for the first level ever completed, else the level
     * number; saved across recreation.
     */
    private String shareString = null;

    @Override
    public int getThemeResId() {
        return Styles.SelvotraThemeLevelComplete;
    }

    @Override
    protected int getCosmosThemeResId() {
        return Styles.SelvotraThemeCosmosLevelComplete;
    }

    @Override
    public void onBackPressed() {
        // Back from the second page only returns to the first page; the activity finishes only
        // from the first.
        if (secondPage) {
            // escape back to first "page"
            secondPage = false;
            refreshViews();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_level_complete);

        course = AccountManager.getInstance().getCourse();
        if (course != null) {
            CourseStats levels = CourseStatsManager.getInstance().getCourseStats(course);
            if (levels != null) {
                levelsInfo = levels.getLevelsInfo();
            }
        }

        // Covers a missing course, missing course stats and missing level info alike.
        if (levelsInfo == null) {
            log.error("no levels info");
            finish();
            return;
        }

        currentLevel = levelsInfo.getCurrentLevel();
        // With no words yet in the current level the level shown is one lower. For example,
        // getCurrentLevel() 6 with no words in it shows level 5.
        if (levelsInfo.getCurrentLevelWords() == 0) {
            currentLevel--;
        }

        String location = PublicConfig.getInstance().getStringConfig("geo-location");
        // Sharing is on unless the configured location equals "CN", ignoring case; a missing or
        // empty value enables it.
        if (TextUtils.isEmpty(location) || !location.equalsIgnoreCase("CN")) {
            shareEnabled = true;
        }

        log.debug(("location: " + location));

        // restore the level marker
        if (savedInstanceState != null) {
            // Restoring matters because the first-level flag is already stored by now, so
            // recomputing would give a number instead of "first".
            shareString = savedInstanceState.getString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING");
        }

        if (TextUtils.isEmpty(shareString)) {
            // The flag is stored at once, so only the first completion is marked "first". Example:
            // first completion at level 3 shares "first"; a later level 4 shares "4".
            if (!PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", false)) {
                // the first completed level is shared as "first"
                shareString = "first";
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", true);
            } else {
                shareString = String.valueOf(currentLevel);
            }
        }

        primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, Ids.primaryButton);
        secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, Ids.secondaryButton);
        shareButton = (SelvotraTextView) UiUtils.findActivityView(this, Ids.shareButton);
        titleView = (SelvotraTextView) UiUtils.findActivityView(this, Ids.title);
        descView = (SelvotraTextView) UiUtils.findActivityView(this, Ids.desc);
        iconView = (ImageView) UiUtils.findActivityView(this, Ids.icon);

        levelIndicatorView = (TextView) UiUtils.findActivityView(this, Ids.levelIndicator);

        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING", shareString);

        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when the static-web-url config is empty.
     */
    final void share() {
        log.debug("onShare()");

        String staticSiteUrl = PublicConfig.getInstance().getStringConfig("static-web-url");

        if (!TextUtils.isEmpty(staticSiteUrl)) {
            MarkupParser attr = new MarkupParser(this);

            String url = staticSiteUrl;
            // Language codes are lowercased with the root locale, so the path doesn't depend on
            // the device locale. Example: source "EN", target "DE" and marker "first" give
            // /share/en/de/level-first/ plus the campaign query.
            url += "/share/" + course.sourceLanguage.toLowerCase(Locale.ROOT);
            url += "/" + course.targetLanguage.toLowerCase(Locale.ROOT);
            url += "/level-" + shareString + "/?utm_source=AndroidApp&utm_medium=InApp&utm_campaign=LevelSocialShare";

            log.debug(("onShare() url: " + url));

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    attr.parse(getString(Strings.text_levels_complete_doorslam_share_subject)).toString());
            sendIntent.setType("text/plain");

            // Only API 22 and later can pass an IntentSender to the chooser; older versions show a
            // plain chooser and report no chosen app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares.
                PendingIntent pending = PendingIntent.getBroadcast(this, 0,
                        new Intent(this, IntentChooserReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                startActivity(Intent.createChooser(sendIntent,
                        getString(Strings.title_levels_complete_doorslam_share_app_choose), pending.getIntentSender()));

            } else {
                startActivity(Intent.createChooser(sendIntent,
                        getString(Strings.title_levels_complete_doorslam_share_app_choose)));
            }

            Analytics.trackEvent("SocialSharing", "Screen-shown", null);
            MixpanelAnalytics.trackScreen("Screen-shown", "SocialSharing", null);
        }
    }

    final void close() {
        log.debug("onContinue()");
        finish();
    }

    final void showNextPage() {
        log.debug("onNext()");

        secondPage = true;
        refreshViews();

        Analytics.trackEvent("SocialSharing", "Button-shown", null);
        MixpanelAnalytics.trackScreen("Button-shown", "SocialSharing", null);
    }

    final void openVocabulary() {
        log.debug("onVocabulary()");

        Intent i = new Intent(this, HubActivity.class);
        // CLEAR_TOP clears any activities above an existing HubActivity instead of stacking a
        // new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);

        startActivity(i);
        Analytics.trackEvent("Levels", "dashboard-from-level-doorslam", null);
        MixpanelAnalytics.trackScreen("dashboard-from-level-doorslam", "guess", null);

        // Finishing keeps this screen from staying under the hub.
        finish();
    }

    /**
     * Rebuilds buttons, illustration, title and description from secondPage, shareEnabled and
     * currentLevel; safe to call again after a page change.
     */
    private void refreshViews() {
        HashMap<String, String> titleMap = new HashMap<>();
        HashMap<String, String> descMap = new HashMap<>();
        HashMap<String, String> nextLevelMap = new HashMap<>();

        if (secondPage) {
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);

            shareButton.setOnClickListener(new ShareClickListener(this));
            // The continue label names the next level. Example: currentLevel 5 shows 6.
            nextLevelMap.put("level", String.valueOf(currentLevel + 1));
            secondaryButton.setXmlResource(Strings.btn_levels_complete_doorslam_continue, nextLevelMap);
            secondaryButton.setOnClickListener(new ContinueClickListener(this));

        } else if (shareEnabled) {
            log.debug(("Enable FB share for level " + currentLevel));

            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);

            // just display "next"
            primaryButton.setText(Strings.btn_next);
            primaryButton.setOnClickListener(new ShareNextClickListener(this));

        } else {
            primaryButton.setVisibility(View.VISIBLE);
            // The secondary button is not hidden here, since it is shown below as the progress
            // button.
            shareButton.setVisibility(View.GONE);

            log.debug(("Disable FB share for level " + currentLevel));

            // show the "continue" button
            nextLevelMap.put("level", String.valueOf(currentLevel + 1));
            primaryButton.setXmlResource(Strings.btn_levels_complete_doorslam_continue, nextLevelMap);
            primaryButton.setOnClickListener(new FinishClickListener(this));

            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(Strings.btn_levels_complete_doorslam_progress);
            secondaryButton.setOnClickListener(new ProgressClickListener(this));
        }

        // A missing map entry gives null, which selects the generic illustration branch.
        Integer drawableResId = LEVEL_ILLUSTRATIONS.get(currentLevel);
        if (drawableResId != null) {
            // levels with their own illustration
            levelIndicatorView.setVisibility(View.GONE);
            iconView.setImageResource(drawableResId);

        } else {
            iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, Attrs.illustration_levels));
            levelIndicatorView.setVisibility(View.VISIBLE);
            levelIndicatorView.setText(String.valueOf(currentLevel));
        }

        titleMap.put("level", String.valueOf(currentLevel));

        descMap.put("words", String.valueOf(levelsInfo.getLevelWords()));
        // The rate is scaled and truncated. Example: 0.876 becomes 87.
        descMap.put("correct_rate", String.valueOf((int) (levelsInfo.getCorrectRate() * 100)));

        if (!secondPage) {
            titleView.setXmlResource(Strings.label_levels_complete_doorslam, titleMap);
            descView.setXmlResource(Strings.text_levels_complete_doorslam, descMap);
        } else {
            titleView.setXml(Strings.label_levels_complete_doorslam_second_page);
            descView.setXml(Strings.text_levels_complete_doorslam_second_page);
        }
    }

    /**
     * Receives the chooser's callback and reports the package name of the app picked as the
     * App-chosen analytics event.
     */
    public static class IntentChooserReceiver extends BroadcastReceiver {

        private ErrorReporter logger = new ErrorReporter(IntentChooserReceiver.class
                .getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {

            // The chosen-component extra exists only from API 22, the same check used when
            // sending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Parcelable p = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (p != null && p instanceof ComponentName) {
                    ComponentName comp = (ComponentName) p;
                    String pkg = comp.getPackageName();

                    logger.debug(("onReceive(), user opened: " + pkg));

                    Analytics.trackEvent("SocialSharing", "App-chosen", pkg);
                }
            }

        }
    }
}
