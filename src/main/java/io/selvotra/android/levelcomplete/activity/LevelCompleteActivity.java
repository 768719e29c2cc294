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

import io.selvotra.android.base.Strings;
import io.selvotra.android.base.activity.SelvotraActivity;
import io.selvotra.android.base.activity.ThemedActivity;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.Levels;
import io.selvotra.android.base.data.PersistentStorage;
import io.selvotra.android.base.data.course.Course;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.LevelsManager;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ServerConfig;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A level-complete screen with two pages. Page one shows the level's stats. With sharing on, Next
 * leads to page two with share and continue buttons. Without sharing, page one offers continue and
 * progress instead.
 */
public class LevelCompleteActivity extends ThemedActivity {
    /**
     * Only levels 5, 10 and 20 have their own picture. Every other level shows the generic
     * illustration with its number.
     */
    private final static Map<Integer, Integer> LEVEL_ILLUSTRATIONS = new HashMap<>();

    static {
        LEVEL_ILLUSTRATIONS.put(5, Drawables.illustration_level5_earned_paper);
        LEVEL_ILLUSTRATIONS.put(10, Drawables.illustration_level10_earned_paper);
        LEVEL_ILLUSTRATIONS.put(20, Drawables.illustration_level20_earned_paper);
    }

    private Course course;
    private Levels.LevelsInfo levelsInfo;
    private int currentLevel;
    private SelvotraTextView primaryButton;
    private SelvotraTextView secondaryButton;
    private SelvotraTextView shareButton;
    private ImageView iconView;
    private TextView levelIndicatorView;
    private SelvotraTextView titleView;
    private SelvotraTextView descView;
    private boolean secondPage = false;
    private boolean shareEnabled = false;
    private String shareString = null;

    @Override
    protected int getThemeResId() {
        return Styles.SelvotraThemeLevelComplete;
    }

    @Override
    protected int getCosmosThemeResId() {
        return Styles.SelvotraThemeCosmosLevelComplete;
    }

    @Override
    public void onBackPressed() {
        // Back on page two returns to page one instead of closing the screen.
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

        course = CourseManager.getInstance().getActiveCourse();
        if (course != null) {
            Levels levels = LevelsManager.getInstance().getLevels(course);
            if (levels != null) {
                levelsInfo = levels.getLevelsInfo();
            }
        }

        // Also reached when there is no active course. The return skips binding views that were
        // never looked up.
        if (levelsInfo == null) {
            log.error("no levels info");
            finish();
            return;
        }

        currentLevel = levelsInfo.getLevel();
        // With zero progress the level shown is one lower. For example, getLevel() 6 with progress
        // 0 shows level 5.
        if (levelsInfo.getLevelProgress() == 0) {
            currentLevel--;
        }

        String location = ServerConfig.getInstance().getString("geo-location");
        // Sharing is off only when geo-location equals "CN", ignoring case. A missing location
        // turns sharing on.
        if (TextUtils.isEmpty(location) || !location.equalsIgnoreCase("CN")) {
            shareEnabled = true;
        }

        log.debug((Object) ("location: " + location));

        // restore the level marker
        if (savedInstanceState != null) {
            // Restoring the value keeps it stable across recreation. Recomputing would turn
            // "first" into a level number, because the flag below is already set.
            shareString = savedInstanceState.getString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING");
        }

        if (TextUtils.isEmpty(shareString)) {
            if (!PersistentStorage.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", false)) {
                // the first completed level is shared as "first"
                shareString = "first";
                // Stored at once, so "first" is handed out only once for this storage.
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", true);
            } else {
                shareString = String.valueOf(currentLevel);
            }
        }

        primaryButton = (SelvotraTextView) ViewUtils.findView(this, Ids.primaryButton);
        secondaryButton = (SelvotraTextView) ViewUtils.findView(this, Ids.secondaryButton);
        shareButton = (SelvotraTextView) ViewUtils.findView(this, Ids.shareButton);
        titleView = (SelvotraTextView) ViewUtils.findView(this, Ids.title);
        descView = (SelvotraTextView) ViewUtils.findView(this, Ids.desc);
        iconView = (ImageView) ViewUtils.findView(this, Ids.icon);

        levelIndicatorView = (TextView) ViewUtils.findView(this, Ids.levelIndicator);

        refreshViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING", shareString);

        super.onSaveInstanceState(outState);
    }

    final void share() {
        log.debug((Object) "onShare()");

        // Sharing does nothing without a static site URL. For example, a base URL with English to
        // French at level 5 gives base + /share/en/fr/level-5/ followed by the tracking query.
        // course is non-null here because onCreate finishes when it is missing.
        String staticSiteUrl = ServerConfig.getInstance().getString("static-web-url");

        if (!TextUtils.isEmpty(staticSiteUrl)) {
            io.selvotra.android.base.view.TextFormatter attr = new io.selvotra.android.base.view.TextFormatter(this);

            String url = staticSiteUrl;
            url += "/share/" + course.sourceLanguage.toLowerCase(Locale.getDefault());
            url += "/" + course.targetLanguage.toLowerCase(Locale.getDefault());
            url += "/level-" + shareString + "/?utm_source=AndroidApp&utm_medium=InApp&utm_campaign=LevelSocialShare";

            log.debug((Object) ("onShare() url: " + url));

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    attr.format(getString(app.res.modules.levelcomplete.Strings.text_levels_complete_doorslam_share_subject)).toString());
            sendIntent.setType("text/plain");

            // From API 22 the chooser reports the picked app to IntentChooserReceiver through the
            // IntentSender. Older versions start the chooser without that callback. Request code 0
            // with FLAG_UPDATE_CURRENT reuses the same PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                PendingIntent pending = PendingIntent.getBroadcast(this, 0,
                        new Intent(this, IntentChooserReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                startActivity(Intent.createChooser(sendIntent,
                        getString(app.res.modules.levelcomplete.Strings.title_levels_complete_doorslam_share_app_choose), pending.getIntentSender()));

            } else {
                startActivity(Intent.createChooser(sendIntent,
                        getString(app.res.modules.levelcomplete.Strings.title_levels_complete_doorslam_share_app_choose)));
            }

            // Sent once the chooser is started, whether or not an app is then picked.
            Analytics.getInstance().sendEvent("SocialSharing", "Screen-shown", null);
            EventTracker.getInstance().trackEvent("Screen-shown", "SocialSharing", null);
        }
    }

    final void close() {
        log.debug((Object) "onContinue()");
        finish();
    }

    final void showNextPage() {
        log.debug((Object) "onNext()");

        secondPage = true;
        refreshViews();

        Analytics.getInstance().sendEvent("SocialSharing", "Button-shown", null);
        EventTracker.getInstance().trackEvent("Button-shown", "SocialSharing", null);
    }

    final void openVocabulary() {
        log.debug((Object) "onVocabulary()");

        Intent i = new Intent(this, SelvotraActivity.class);
        // CLEAR_TOP clears any activities above an existing SelvotraActivity instead of stacking a
        // new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);

        startActivity(i);
        Analytics.getInstance().sendEvent("Levels", "dashboard-from-level-doorslam", null);
        EventTracker.getInstance().trackEvent("dashboard-from-level-doorslam", "guess", null);

        finish();
    }

    /**
     * Rebuilds buttons, picture and texts for the current page. Click listeners are recreated on
     * every call. The continue label always names currentLevel + 1.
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
            nextLevelMap.put("level", String.valueOf(currentLevel + 1));
            secondaryButton.setXmlWithParams(Strings.btn_levels_complete_doorslam_continue, nextLevelMap);
            secondaryButton.setOnClickListener(new ContinueClickListener(this));

        } else if (shareEnabled) {
            log.debug((Object) ("Enable FB share for level " + currentLevel));

            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);

            // just display "next"
            primaryButton.setText(Strings.btn_next);
            // With sharing on, page one shows only Next, which leads to page two.
            primaryButton.setOnClickListener(new ShareNextClickListener(this));

        } else {
            primaryButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);

            log.debug((Object) ("Disable FB share for level " + currentLevel));

            // show the "continue" button
            nextLevelMap.put("level", String.valueOf(currentLevel + 1));
            primaryButton.setXmlWithParams(Strings.btn_levels_complete_doorslam_continue, nextLevelMap);
            primaryButton.setOnClickListener(new FinishClickListener(this));

            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(Strings.btn_levels_complete_doorslam_progress);
            secondaryButton.setOnClickListener(new ProgressClickListener(this));
        }

        Integer drawableResId = LEVEL_ILLUSTRATIONS.get(currentLevel);
        if (drawableResId != null) {
            // levels with their own illustration
            levelIndicatorView.setVisibility(View.GONE);
            iconView.setImageResource(drawableResId);

        } else {
            iconView.setImageResource(ResourceUtils.getAttrResourceId(this, Attrs.illustration_levels));
            levelIndicatorView.setVisibility(View.VISIBLE);
            levelIndicatorView.setText(String.valueOf(currentLevel));
        }

        titleMap.put("level", String.valueOf(currentLevel));

        descMap.put("words", String.valueOf(levelsInfo.getWords()));
        // The rate is scaled to a percent and truncated by the cast. For example, 0.876 shows as
        // 87.
        descMap.put("correct_rate", String.valueOf((int) (levelsInfo.getCorrectRate() * 100)));

        if (!secondPage) {
            titleView.setXmlWithParams(Strings.label_levels_complete_doorslam, titleMap);
            descView.setXmlWithParams(Strings.text_levels_complete_doorslam, descMap);
        } else {
            titleView.setXml(Strings.label_levels_complete_doorslam_second_page);
            descView.setXml(Strings.text_levels_complete_doorslam_second_page);
        }
    }

    /**
     * Receives the chooser result and records the picked app's package name.
     * EXTRA_CHOSEN_COMPONENT only exists from API 22, hence the version check.
     */
    public static class IntentChooserReceiver extends BroadcastReceiver {

        private io.selvotra.android.base.logging.Logger logger = new io.selvotra.android.base.logging.Logger(IntentChooserReceiver.class
                .getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Parcelable p = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (p != null && p instanceof ComponentName) {
                    ComponentName comp = (ComponentName) p;
                    String pkg = comp.getPackageName();

                    logger.debug((Object) ("onReceive(), user opened: " + pkg));

                    Analytics.getInstance().sendEvent("SocialSharing", "App-chosen", pkg);
                }
            }

        }
    }
}
