package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.R;
import app.analytics2.Analytics;
import app.data.AppDatabase;
import app.data.Course;
import app.util.UiUtils;
import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.data.Progress;
import io.selvotra.android.data.TranslationSet;
import network.AccountRepository;
import io.selvotra.android.sync.model.SyncModel;
import io.selvotra.android.utils.PendingStore;
import io.selvotra.android.utils.SessionManager;
import io.selvotra.android.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

/**
 * Screen content and both button actions are chosen by the integer extra EXTRA_VIEW. The same
 * value also decides the cleanup in onDestroy, so a new view type has to be added to all four
 * switches.
 */
public class DoorslamActivity extends BaseActivity {
    private int viewType;

    private void handlePrimaryClick() {
        log.debug("onPrimaryClick()");

        // Types 1 and 2 both pass 100 to updateFastTracking and differ only in the boolean flag.
        switch (viewType) {
            case 1:
                ViewHelper.updateFastTracking(100, false);
                finish();
                break;
            case 2:
                ViewHelper.updateFastTracking(100, true);
                finish();
                break;
            // Type 3 opens a second instance of this screen with type 4, except when the "ru"
            // language check matches; in that case the screen just closes.
            case 3: {
                if (!"ru".equals(getString(R.string.ui_language_code))) {
                    Intent intent = new Intent(this, DoorslamActivity.class);
                    intent.putExtra("io.selvotra.android.activity.DoorslamActivity.EXTRA_VIEW", 4);
                    startActivity(intent);
                }
                finish();
                break;
            }
            case 7: {
                // The pending item goes to SyncManager once and is then cleared from the store.
                SyncModel.PendingItem item = PendingStore.getInstance().getPendingItem();
                if (item != null) {
                    AccountRepository.getInstance().saveTerms(item.getKey(), item.getValue());
                    PendingStore.getInstance().setPendingItem(null);
                }

                // Type 7 always continues to SelvotraActivity, whether or not a pending item
                // existed.
                startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity"));
                finish();
                break;
            }
            default:
                finish();
                break;
        }
    }

    private void handleSecondaryClick() {
        log.debug("onSecondaryClick()");

        // Only types 2 and 6 act on the secondary button, and every type closes the screen at the
        // end.
        switch (viewType) {
            case 2:
                ViewHelper.updateFastTracking(100, true);

                Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.activity.DashboardActivity.EXTRA_OPEN_VOCABULARY", true);
                startActivity(intent);
                break;
            case 6: {
                // This reuses the intent variable declared in case 2, because all cases of a Java
                // switch share one scope.
                intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.activity.DashboardActivity.EXTRA_OPEN_VOCABULARY", true);
                startActivity(intent);
                Analytics.logEvent("Levels", "dashboard-from-level-doorslam", null);
                Analytics.trackEvent("dashboard-from-level-doorslam", "guess", null);
                break;
            }
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doorslam);

        SelvotraTextView primaryButton = UiUtils.findActivityView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = UiUtils.findActivityView(this, R.id.secondaryButton);
        SelvotraTextView title = UiUtils.findActivityView(this, R.id.title);
        SelvotraTextView desc = UiUtils.findActivityView(this, R.id.desc);
        ImageView icon = UiUtils.findActivityView(this, R.id.icon);

        // A missing extra gives 0, which takes the default branch below and returns before any
        // click listener is attached.
        viewType = getIntent().getIntExtra("io.selvotra.android.activity.DoorslamActivity.EXTRA_VIEW", 0);
        // The session, translation set and progress may each be null, and the screens below fall
        // back when they are.
        SessionManager.CourseSession si = SessionManager.getInstance().getSession(SessionManager.getInstance().getActiveCourseUuid());

        TranslationSet ts = null;
        if (si != null && (ts = si.getTranslationSet()) != null) {
        }

        Progress p = null;
        if (ts != null) {
            p = ts.getProgress();
        }

        switch (viewType) {
            case 1:
                title.setText(R.string.title_doorslam_ft);
                desc.setText(R.string.text_doorslam_ft_content);
                primaryButton.setText(R.string.btn_doorslam_ft_primary_action);
                secondaryButton.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.illustration_fast_tracking);
                break;
            case 2: {
                HashMap<String, String> params = new HashMap<>();
                // Without progress, the wc and twc parameters get the literal texts "xx" and "yy".
                if (p != null) {
                    params.put("wc", String.valueOf(p.getWordCount()));
                    params.put("twc", String.valueOf(p.getTotalWordCount()));
                } else {
                    params.put("wc", "xx");
                    params.put("twc", "yy");
                }

                title.setText(R.string.title_notification_ft_done);
                desc.setXmlResource(R.string.text_notification_ft_done, params);
                primaryButton.setText(R.string.btn_notification_ft_done_primary_action);
                secondaryButton.setText(R.string.btn_notification_ft_done_secondary_action);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.illustration_ft_end));
                break;
            }
            case 3:
                title.setText(R.string.onboarding_pledge_1_en_ru_heading);
                desc.setText(R.string.onboarding_pledge_1_en_ru_message);
                primaryButton.setText(R.string.onboarding_pledge_1_en_ru_button);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.russian_pledge_1));
                secondaryButton.setVisibility(View.GONE);
                break;
            case 4:
                title.setText(R.string.onboarding_pledge_2_en_ru_heading);
                desc.setText(R.string.onboarding_pledge_2_en_ru_message);
                primaryButton.setText(R.string.onboarding_pledge_2_en_ru_button);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.russian_pledge_2));
                secondaryButton.setVisibility(View.GONE);
                break;
            case 5:
                title.setText(R.string.onboarding_pledge_ja_heading);
                desc.setText(R.string.onboarding_pledge_ja_message);
                primaryButton.setText(R.string.onboarding_pledge_ja_button);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.russian_pledge_2));
                secondaryButton.setVisibility(View.GONE);
                break;
            case 6: {
                TextView levelIndicator = UiUtils.findActivityView(this, R.id.levelIndicator);

                HashMap<String, String> titleParams = new HashMap<>();
                HashMap<String, String> descParams = new HashMap<>();
                HashMap<String, String> buttonParams = new HashMap<>();

                // If progress or level info is missing, the level indicator keeps its layout state
                // and the three parameter maps stay empty for the formatted texts.
                if (p != null) {
                    Progress.LevelInfo li = p.getLevelInfo();
                    if (li != null) {
                        int level = li.getLevel();
                        // nothing learned in the current level yet, so the completed one is the previous level
                        if (li.getWordsInLevel() == 0) {
                            level--;
                        }
                        levelIndicator.setVisibility(View.VISIBLE);
                        levelIndicator.setText(String.valueOf(level));

                        titleParams.put("level", String.valueOf(level));
                        // The continue button names the level after the shown one. For example,
                        // getLevel 5 with 0 words in level gives level = 4, so the title shows 4 and
                        // the button shows 5.
                        buttonParams.put("level", String.valueOf(level + 1));

                        descParams.put("words", String.valueOf(li.getWords()));
                        // The rate is truncated, not rounded: 0.875 becomes 87.5 and then 87.
                        descParams.put("correct_rate", String.valueOf((int) (li.getCorrectRate() * 100f)));
                    }
                }

                title.setXmlResource(R.string.label_levels_complete_doorslam, titleParams);
                desc.setXmlResource(R.string.text_levels_complete_doorslam, descParams);
                secondaryButton.setText(R.string.btn_levels_complete_doorslam_progress);
                primaryButton.setXmlResource(R.string.btn_levels_complete_doorslam_continue, buttonParams);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.illustration_levels));
                break;
            }
            case 7: {
                title.setText(R.string.title_doorslam_updated_terms);

                desc.setText(R.string.text_doorslam_updated_terms);
                primaryButton.setText(R.string.btn_doorslam_updated_terms);
                icon.setImageResource(UiUtils.resolveAttributeResourceId(this, R.attr.illustration_accept_tos));
                secondaryButton.setVisibility(View.GONE);
                break;
            }
            // Unknown types return before the click listeners are attached, so the buttons then do
            // nothing.
            default:
                return;
        }

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrimaryClick();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSecondaryClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // For types 1 and 2 this runs however the screen is closed, not only on a button click.
        // The in-memory course is changed at once, and the database row matching its uuid is
        // written later on a background thread.
        switch (viewType) {
            case 1:
            case 2:
                final Course course = AccountManager.getInstance().getCourse();
                if (course != null) {
                    // reset the course field and persist the change in the background
                    course.fastTracking = null;
                    ThreadDispatcher.getInstance().postBackground(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabase.getInstance().update(course, "course_uuid = ?", new String[]{course.uuid});
                        }
                    });
                }
                break;
        }
    }
}
