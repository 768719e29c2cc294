/*
 * Shows the screen reached after a course level is completed, then either returns to the caller,
 * opens the hub, or offers a Facebook link share. onCreate reads the current course's level stats
 * and finishes at once if they are missing. Otherwise it works out the completed level and the
 * share string, binds the views and calls updateViews. updateViews draws one of three button
 * layouts from showingSecondPage and facebookShareEnabled, and onNext and onBackPressed flip
 * between the first and second page. The share dialog reports its result through onActivityResult,
 * which passes it to the callbackManager that the share callback is registered on.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.data.Course;
import app.util.UiUtils;
import io.selvotra.android.R;
import io.selvotra.android.base.activity.BaseActivity;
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

public class LevelCompleteActivity extends BaseActivity {
    private SelvotraTextView primaryButton;
    private SelvotraTextView secondaryButton;
    private SelvotraTextView facebookButton;
    private SelvotraTextView titleView;
    private SelvotraTextView descView;
    private ImageView iconView;
    private TextView levelIndicatorView;
    /**
     * Stays null when there is no course or no stats, and then onCreate finishes before binding
     * views; every later method assumes it is set.
     */
    private CourseStats.LevelsInfo levelInfo;
    private CallbackManager callbackManager;
    /**
     * Holds the level just completed, not always getCurrentLevel(), and drives the title,
     * illustration, share string and the next-level button text.
     */
    private int level;
    private Course course;
    /**
     * Set by onNext and cleared by onBackPressed, but not written to the saved state, so a
     * recreated activity opens on the first page again.
     */
    private boolean showingSecondPage = false;
    private boolean facebookShareEnabled = false;
    /**
     * Holds either "first" or the completed level number as text, and becomes the "level-..." part
     * of the share URL.
     */
    private String shareString = null;
    /**
     * Only levels 5, 10 and 20 have their own drawable; every other level uses the themed generic
     * illustration with the number drawn over it.
     */
    private static final Map<Integer, Integer> levelIllustrations = new HashMap<>();

    static {
        levelIllustrations.put(5, R.drawable.illustration_level_5);
        levelIllustrations.put(10, R.drawable.illustration_level_10);
        levelIllustrations.put(20, R.drawable.illustration_level_20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_complete);

        this.course = AccountManager.getInstance().getCourse();
        if (this.course != null) {
            CourseStats cp = CourseStatsManager.getInstance().getCourseStats(this.course);
            if (cp != null) {
                this.levelInfo = cp.getLevelsInfo();
            }
        }

        if (this.levelInfo == null) {
            log.error("no levels info");
            finish();
            return;
        }

        this.level = this.levelInfo.getCurrentLevel();
        // With no words yet in the current level, the completed level is taken to be one below
        // getCurrentLevel(). For example, level 5 with no words in it yet is shown as level 4.
        if (this.levelInfo.getCurrentLevelWords() == 0) {
            level--;
        }

        // Facebook sharing is offered everywhere except in China
        String location = PublicConfig.getInstance().getStringConfig("geo-location");
        // Sharing is also enabled when the config value is empty or missing; only a
        // case-insensitive "CN" leaves it off.
        if (TextUtils.isEmpty(location) || !location.equalsIgnoreCase("CN")) {
            facebookShareEnabled = true;
        }
        log.debug("location: " + location);

        // Restoring the saved string matters because the first-level preference is already true
        // after the first pass, so a recreated screen would otherwise turn "first" into the level
        // number.
        if (savedInstanceState != null) {
            this.shareString = savedInstanceState.getString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING");
        }

        // The preference is set the first time this runs, so only the very first level completion
        // gets "first"; a later completion of level 4 gives "4".
        if (TextUtils.isEmpty(this.shareString)) {
            boolean completedFirst = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", false);
            if (!completedFirst) {
                this.shareString = "first";
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_LEVEL_COMPLETED", true);
            } else {
                this.shareString = String.valueOf(this.level);
            }
        }

        // Created once per activity so that onActivityResult and the share dialog callback both
        // use the same manager.
        callbackManager = CallbackManager.Factory.create();

        primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.primaryButton);
        secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.secondaryButton);
        facebookButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.facebookButton);

        titleView = (SelvotraTextView) UiUtils.findActivityView(this, R.id.title);
        descView = (SelvotraTextView) UiUtils.findActivityView(this, R.id.desc);

        iconView = (ImageView) UiUtils.findActivityView(this, R.id.icon);

        levelIndicatorView = (TextView) UiUtils.findActivityView(this, R.id.levelIndicator);

        // Must come after the views are bound above, since updateViews touches each of them.
        updateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("io.selvotra.android.activity.LevelCompleteActivity.KEY_SHARE_STRING", this.shareString);

        super.onSaveInstanceState(outState);
    }

    /**
     * Redraws the whole screen from the current fields and is called again on each page change, so
     * every branch sets visibility and click listeners for the buttons it shows.
     */
    private void updateViews() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> descParams = new HashMap<>();
        Map<String, String> buttonParams = new HashMap<>();
        // The continue button names the next level, e.g. a completed level 4 shows 5.
        buttonParams.put("level", String.valueOf(this.level + 1));

        // Second page: the share button plus a continue button that finishes the screen.
        if (this.showingSecondPage) {
            this.primaryButton.setVisibility(View.GONE);
            this.secondaryButton.setVisibility(View.VISIBLE);
            this.facebookButton.setVisibility(View.VISIBLE);

            this.facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOnFacebook();
                }
            });
            this.secondaryButton.setXmlResource(R.string.btn_levels_complete_doorslam_continue, buttonParams);
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContinue();
                }
            });
        } else if (this.facebookShareEnabled) {
            log.debug("Enable FB share for level " + this.level);
            this.primaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setVisibility(View.GONE);
            this.facebookButton.setVisibility(View.GONE);

            this.primaryButton.setText(R.string.btn_next);
            this.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNext();
                }
            });
        } else {
            primaryButton.setVisibility(View.VISIBLE);
            this.facebookButton.setVisibility(View.GONE);
            log.debug("Disable FB share for level " + this.level);
            primaryButton.setXmlResource(R.string.btn_levels_complete_doorslam_continue, buttonParams);
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContinue();
                }
            });
            this.secondaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setText(R.string.btn_levels_complete_doorslam_progress);
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVocabulary();
                }
            });
        }

        // Looks up the completed level, e.g. level 10 hides the number and shows its own drawable,
        // while level 7 shows the generic art with "7".
        Integer id = levelIllustrations.get(level);
        if (id != null) {
            levelIndicatorView.setVisibility(View.GONE);
            iconView.setImageResource(id);
        } else {
            iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.illustration_levels));
            levelIndicatorView.setVisibility(View.VISIBLE);
            levelIndicatorView.setText(String.valueOf(this.level));
        }

        params.put("level", String.valueOf(this.level));
        descParams.put("words", String.valueOf(this.levelInfo.getLevelWords()));
        // The rate is scaled to a percentage and truncated, e.g. 0.876 gives 87.
        descParams.put("correct_rate", String.valueOf((int)(this.levelInfo.getCorrectRate() * 100.0F)));

        if (!showingSecondPage) {
            titleView.setXmlResource(R.string.label_levels_complete_doorslam, params);
            descView.setXmlResource(R.string.text_levels_complete_doorslam, descParams);
        } else {
            // The second page text takes no parameters, so level and stats are not shown there.
            titleView.setXml(R.string.label_levels_complete_doorslam_second_page);
            descView.setXml(R.string.text_levels_complete_doorslam_second_page);
        }
    }

    private void onContinue() {
        log.debug("onContinue()");
        finish();
    }

    private void onNext() {
        log.debug("onNext()");
        // The flag must be set before updateViews so it draws the share layout.
        this.showingSecondPage = true;
        updateViews();

        Analytics.logEvent("SocialSharing", "Button-shown", null);
        MixpanelAnalytics.trackScreen("Button-shown", "SocialSharing", null);
    }

    private void onVocabulary() {
        log.debug("onVocabulary()");
        Intent dashboardIntent = new Intent(this, HubActivity.class);
        // Clears activities above an existing HubActivity instead of stacking a new one on
        // top.
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dashboardIntent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);

        startActivity(dashboardIntent);

        Analytics.logEvent("Levels", "dashboard-from-level-doorslam", null);
        MixpanelAnalytics.trackScreen("dashboard-from-level-doorslam", "guess", null);

        // Finishing after starting the hub keeps this screen from coming back on back press.
        finish();
    }

    private void shareOnFacebook() {
        log.debug("onFacebook()");

        String baseUrl = PublicConfig.getInstance().getStringConfig("static-web-url");
        // With no base URL nothing happens: no dialog opens and no analytics event is sent.
        if (!TextUtils.isEmpty(baseUrl)) {
            // Language codes are lowercased with the root locale. For example, sourceLanguage
            // "EN", targetLanguage "ES" and share string "4" give base + "/share/en/es/level-4/?utm_source=...".
            String shareUrl = baseUrl + "/share/"
                    + this.course.sourceLanguage.toLowerCase(Locale.ROOT) + "/"
                    + this.course.targetLanguage.toLowerCase(Locale.ROOT) + "/"
                    + "level-" + this.shareString + "/"
                    + "?utm_source=AndroidApp&utm_medium=InApp&utm_campaign=LevelSocialShare";

            log.debug("onFacebook() url: " + shareUrl);

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();

            ShareDialog shareDialog = new ShareDialog(this);
            // Registers on the shared callbackManager; without the forwarding in onActivityResult
            // these callbacks would not be called.
            shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    LevelCompleteActivity.this.log.debug("sharing success");

                    // A successful share closes the screen, the same as pressing continue.
                    onContinue();

                    Analytics.logEvent("SocialSharing", "Shared", null);

                    MixpanelAnalytics.trackScreen("Shared", "SocialSharing", null);
                }

                @Override
                public void onCancel() {
                    // Cancelling leaves the second page showing, so the user can share again or
                    // continue.
                    LevelCompleteActivity.this.log.debug("sharing cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    // On error the screen stays open as well, and the exception is reported.
                    LevelCompleteActivity.this.log.error("sharing error");
                    LevelCompleteActivity.this.log.reportError(e, true);
                }
            });
            // AUTOMATIC mode lets the SDK choose how the dialog is shown.
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);

            Analytics.logEvent("SocialSharing", "Screen-shown", null);
            MixpanelAnalytics.trackScreen("Screen-shown", "SocialSharing", null);
        }
    }


    @Override
    public void onBackPressed() {
        // Back on the second page returns to the first page instead of leaving the screen.
        if (this.showingSecondPage) {
            this.showingSecondPage = false;
            updateViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to the Facebook SDK so the share callback registered in
        // shareOnFacebook gets the outcome.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
