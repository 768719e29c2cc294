/*
 * Shows one variation of the active course and lets the user start, continue, switch to, toggle,
 * share or delete it. onCreate resolves the variation from retained state, the cache, the course
 * data or a network request, then handleVariationAvailable derives the status and payment flags
 * and, if needed, loads stats before setupViews fills the views. The click handlers read those
 * shared flags, so handleVariationAvailable must run before setupViews. The overridden callbacks
 * react to later changes, and startPending records that a start was asked for here, so only such a
 * change closes the screen.
 */
package io.selvotra.android.variations.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.android.modules.api.model.StatsResponse;
import app.android.modules.api.model.Variation;
import app.android.modules.api.model.VariationResponse;
import app.android.modules.api.model.VariationStats;
import app.android.modules.api.model.LessonItem;
import app.android.modules.api.model.SyncError;
import app.android.modules.variations.Colors;
import app.android.modules.variations.Drawables;
import app.android.modules.variations.Ids;
import app.android.modules.variations.Menus;
import app.android.modules.variations.Strings;
import app.android.modules.variations.binding.VariationBinding;
import app.android.modules.variations.adapter.VariationLessonAdapter;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.http.ApiCallback;
import io.selvotra.android.base.http.HttpHelper;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.dialog.ProgressDialog;
import io.selvotra.android.base.dialog.TrialPopupDialog;
import io.selvotra.android.base.service.IntentChooserReceiver;
import io.selvotra.android.base.utils.AnalyticsUtils;
import io.selvotra.android.base.utils.CacheManager;
import io.selvotra.android.base.utils.DataService;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.FeatureUtils;
import io.selvotra.android.base.utils.PayUtils;
import io.selvotra.android.base.utils.SubscriptionUtils;
import io.selvotra.android.base.utils.VariationUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.WizardUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needs the variation uuid extra and an active course, and finishes in onCreate without either.
 * The optional lesson uuid extra is used only for deletion and in onLessonRemoved.
 */
public class VariationActivity extends BaseActivity {

    /**
     * Assigned in onCreate only after the early-finish check, so it stays null when the screen
     * closes at once.
     */
    private VariationBinding binding;

    /**
     * Kept across recreation in the retained-state map under the keys "v" and "stats", next to
     * stats.
     */
    private Variation variation;
    /**
     * Stays null for variations that are neither in progress nor complete, and also when no loaded
     * entry matches; setupViews then shows zero counts.
     */
    private VariationStats stats;
    private String lessonUuid;

    /**
     * These status flags are set once in handleVariationAvailable and are not recomputed after a
     * toggle. Each compares the same status to a different constant, so at most one of completed,
     * initial and inProgress is true.
     */
    private boolean completed;
    private boolean active;
    private boolean initial;
    /**
     * True when the user lacks the access this variation type needs; it overrides every status in
     * setupViews and in the title click.
     */
    private boolean payLimited;
    private boolean inProgress;
    /**
     * Set to true only by the title click paths that call applyVariation, and cleared by the
     * switch rows. onVariationChanged closes the screen only while it is true.
     */
    private boolean startPending = false;
    private boolean otherVariationsActive;
    private boolean variationAdded;

    /**
     * The active course read once in onCreate; a null course finishes the screen before any other
     * use.
     */
    private Course course;

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    /**
     * setupToolbar does nothing here while the variation is still being fetched, so onSuccess
     * calls it again.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setupToolbar();
    }

    /**
     * Only the variation and stats objects are kept; the flags are derived again by
     * handleVariationAvailable after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        HashMap<String, Object> h = getRetainedState();
        if (h != null) {
            h.put("v", variation);
            h.put("stats", stats);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AnalyticsUtils.logEvent("Variations", "VariationPageBack", variation != null ? variation.getUuid() : null);
    }

    /**
     * The variation is looked up in order from retained state, the cache, the course data and then
     * the network. Cancelling the progress dialog or a failed request finishes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        course = DataManager.getInstance().getActiveCourse();

        String variationUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID");
        lessonUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_LESSON_UUID");

        if (TextUtils.isEmpty(variationUuid) || course == null) {
            log.error("no variation uuid or course");
            finish();
            return;
        }

        this.binding = VariationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Retained state is read only when the activity is being recreated, not on a fresh start.
        if (savedInstanceState != null) {
            HashMap<String, Object> h = getRetainedState();
            if (h != null) {
                variation = (Variation) h.get("v");
                stats = (VariationStats) h.get("stats");
            }
        }

        // Stats come from the cache under the variation uuid plus "_stats" only on this path. A
        // variation found in the course data but not in the cache therefore starts without stats,
        // and they are loaded later if the status needs them.
        if (variation == null) {
            variation = (Variation) CacheManager.getInstance().get(variationUuid);
            stats = (VariationStats) CacheManager.getInstance().get(variationUuid + "_stats");

            if (variation == null) {
                variation = VariationUtils.findVariation(course, variationUuid);
            }

            if (variation == null) {
                showProgress(new ProgressDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                HttpHelper.getInstance()
                        .getApi()
                        .getVariation("4", course.uuid, variationUuid)
                        .enqueue(new ApiCallback<VariationResponse>() {
                            @Override
                            public void onError(String errorMessage, int code) {
                                hideProgress();
                                log.error("failed: " + errorMessage);
                                finish();
                            }

                            @Override
                            public void onSuccess(VariationResponse res) {
                                hideProgress();
                                variation = res.getVariation();
                                // setupToolbar runs again because the earlier call in onPostCreate
                                // saw a null variation.
                                handleVariationAvailable();
                                setupToolbar();
                            }
                        });
            } else {
                handleVariationAvailable();
            }
        } else {
            handleVariationAvailable();
        }
    }

    /**
     * Derives every flag the views and click handlers read, then shows the views directly or after
     * loading stats.
     */
    private void handleVariationAvailable() {
        log.debug("onVariationAvailable()");

        boolean personalVariation;
        String type = variation.getType();
        // A null or "general" type counts as personal and is checked against course access; any
        // other type needs full access. For example, type "lesson" gives payLimited =
        // !PayUtils.hasFullAccess().
        if (type == null || variation.getType().equals("general")) {
            personalVariation = true;
        } else {
            personalVariation = false;
        }

        // A variation that is only enabled also counts as active, so the title click opens the
        // learn screen for it.
        active = VariationUtils.isVariationActive(variation) || VariationUtils.isVariationEnabled(variation);
        initial = variation.getStatus() == Variation.Status.INITIAL;
        completed = variation.getStatus() == Variation.Status.COMPLETE;
        inProgress = variation.getStatus() == Variation.Status.IN_PROGRESS;

        payLimited = personalVariation ? !PayUtils.hasCourseAccess(course) : !PayUtils.hasFullAccess();
        otherVariationsActive = VariationUtils.hasOtherActiveVariations(course, variation.getUuid());
        variationAdded = VariationUtils.isVariationAdded(course, variation.getUuid());

        log.debug("active: " + active + ", initial: " + initial + ", completed: " + completed + ", inProgress: " + inProgress + ", otherVariationsActive: " + otherVariationsActive + ", payLimited: " + payLimited + ", isVariationAdded: " + variationAdded + ", lessonUuid: " + lessonUuid);

        // The counts shown in the promo text need stats only once learning has begun, so initial
        // variations skip the load.
        if (stats == null && (inProgress || completed)) {
            updateVariationStats2();
        } else {
            setupViews();
        }

        AnalyticsUtils.logEvent("Variations", "VariationPage", variation != null ? variation.getUuid() : null);
    }

    /**
     * Loads the stats of the whole course and keeps the entry whose variation uuid matches this
     * one. If no entry matches, stats stays null and setupViews shows zero counts. Cancelling the
     * progress dialog finishes the screen.
     */
    private void updateVariationStats2() {
        log.debug("updateVariationStats()");

        showProgress(new ProgressDialog.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });

        VariationUtils.loadStats(course, false, new VariationUtils.StatsCallback() {
            @Override
            public void onStatsLoaded(StatsResponse res) {
                hideProgress();
                for (VariationStats s : res.getVariationStats()) {
                    if (s.getVariationUuid().equals(variation.getUuid())) {
                        stats = s;
                        break;
                    }
                }
                setupViews();
            }
        });
    }

    /**
     * Fills the views from the flags and wires the clicks. The switches are set before
     * updateActionButtons because it reads the active switch.
     */
    private void setupViews() {
        SelvotraTextView title = ViewUtils.findView(this, Ids.title);
        SelvotraTextView action1 = ViewUtils.findView(this, Ids.shareButton);
        SelvotraTextView subtitle = ViewUtils.findView(this, Ids.subtitle);
        SelvotraTextView description = ViewUtils.findView(this, Ids.description);
        SelvotraTextView upgradePromoText = ViewUtils.findView(this, Ids.upgradePromoText);
        SelvotraTextView upgradeButtonText = ViewUtils.findView(this, Ids.upgradeButtonText);
        RecyclerView lessons = ViewUtils.findView(this, Ids.lessons);

        ViewUtils.findView(this, Ids.content).setVisibility(View.VISIBLE);

        // Flips the enabled switch and applies the new state. startPending is cleared so the
        // onVariationChanged that follows only refreshes the rows and shows any error, and does
        // not close the screen.
        binding.enabledRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPending = false;
                boolean newState = !binding.enabledSwitch.isChecked();
                binding.enabledSwitch.setChecked(newState);
                VariationUtils.applyVariation(VariationActivity.this,
                        course,
                        variation,
                        false,
                        newState,
                        true,
                        false);
            }
        });

        // Flips the active switch and sets the enabled switch to match, then passes the new state
        // in both positions of applyVariation.
        binding.activeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPending = false;
                boolean newState = !binding.activeSwitch.isChecked();
                binding.activeSwitch.setChecked(newState);
                binding.enabledSwitch.setChecked(newState);
                VariationUtils.applyVariation(VariationActivity.this,
                        course,
                        variation,
                        false,
                        newState,
                        newState,
                        false);
            }
        });

        binding.enabledSwitch.setChecked(VariationUtils.isVariationEnabled(variation));

        binding.activeSwitch.setChecked(VariationUtils.isVariationActive(variation));
        updateActionButtons();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).A1(true);
        lessons.setLayoutManager(layoutManager);
        lessons.setNestedScrollingEnabled(false);
        lessons.setFocusable(false);

        // Holds at most five items. Its size also picks the subtitle for in-progress and completed
        // variations, so a variation with 8 lessons shows its first 5 and still gets the lessons
        // subtitle.
        ArrayList<VariationLessonAdapter.Item> lessonsList = new ArrayList<>();

        // With no lesson list the recycler is hidden and the empty list selects the no-lessons
        // subtitle.
        if (variation.getLessons() == null) {
            lessons.setVisibility(View.GONE);
        } else {
            for (LessonItem l : variation.getLessons()) {
                if (lessonsList.size() >= 5) {
                    break;
                }
                lessonsList.add(new VariationLessonAdapter.Item(l.getTitle(), l.getSubtitle(), l.getState()));
            }
            lessons.setAdapter(new VariationLessonAdapter(this, lessonsList));
        }

        // These are the template variables for the promo texts. Words to practice are total minus
        // remembered, clamped at zero: 120 total and 45 remembered give "75", and 120 total with
        // 130 remembered give "0". Without stats both word counts are "0".
        HashMap<String, String> vStats = new HashMap<>();
        vStats.put("variation_units", String.valueOf(variation.getUnits()));
        vStats.put("variation_words_remembered", stats != null ? String.valueOf(stats.getWordsRemembered()) : "0");
        vStats.put("variation_words_to_practice", String.valueOf(stats != null ? Math.max(stats.getWordsTotal() - stats.getWordsRemembered(), 0) : 0));

        if (!TextUtils.isEmpty(variation.getDescription())) {
            description.setXml(variation.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        // payLimited is checked before the status, so an initial variation without access still
        // shows the upgrade texts. If no branch matches, the title keeps its layout text.
        if (payLimited) {
            upgradePromoText.setXmlWithVariables(Strings.upgradePromo, vStats);
            title.setXml(Strings.upgradeAction);
            title.setTextColor(DisplayUtils.getColor(this, Colors.actionText));
            title.setBackgroundResource(Drawables.actionBackground);
            subtitle.setXml(getString(Strings.upgradeSubtitle));
            upgradeButtonText.setVisibility(View.VISIBLE);
            upgradeButtonText.setXml(Strings.upgradeButton);
            action1.setXml(Strings.upgradeShare);

        } else if (initial) {
            title.setXml(Strings.startAction);
            upgradePromoText.setXmlWithVariables(Strings.initialPromo, vStats);
            subtitle.setXml(Strings.initialSubtitle);
            title.setTextColor(DisplayUtils.getColor(this, Colors.actionText));
            title.setBackgroundResource(Drawables.actionBackground);
            action1.setXml(Strings.initialShare);

        } else if (inProgress) {
            upgradePromoText.setXmlWithVariables(Strings.inProgressPromo, vStats);
            if (otherVariationsActive) {
                title.setXml(Strings.inProgressSwitchAction);
            } else {
                title.setXml(Strings.continueAction);
            }
            subtitle.setXml(lessonsList.size() > 0 ? Strings.lessonsSubtitle : Strings.noLessonsSubtitle);
            action1.setXml(Strings.inProgressShare);
        } else if (completed) {
            subtitle.setXml(lessonsList.size() > 0 ? Strings.lessonsSubtitle : Strings.noLessonsSubtitle);
            upgradePromoText.setXmlWithVariables(Strings.completedPromo, vStats);

            if (otherVariationsActive) {
                title.setXml(Strings.completedSwitchAction);
            } else {
                // A completed variation has no action when no other variation is active, so the
                // title is hidden.
                title.setVisibility(View.GONE);
            }
            ViewUtils.findView(this, Ids.completedBadge).setVisibility(View.VISIBLE);
            action1.setXml(Strings.completedShare);
        }

        // Branch order matters here. The payment check comes first, then switching back to an
        // in-progress or completed variation while others are active, then opening learning for an
        // active one, and otherwise starting it. Only the two applyVariation paths set
        // startPending.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payLimited) {
                    boolean isUserActiveTrialProThroughCustom =  PayUtils.isTrialActive();
                    // The trial popup appears only when the subscription state equals 1 and a
                    // trial is active; any other case opens the pay screen.
                    if (SubscriptionUtils.getInstance().getSubscriptionState(DataManager.getInstance().getUser()) == 1 && isUserActiveTrialProThroughCustom) {
                        TrialPopupDialog trialPopupDialog = new TrialPopupDialog();
                        trialPopupDialog.show(B1(), "trialPopup");
                    }
                    else {
                        startActivity(ActivityHelper.createIntent(VariationActivity.this, "io.selvotra.android.pay.activity.PayActivity"));
                    }
                    AnalyticsUtils.logEvent("Variations", "VariationPageUpgrade", variation != null ? variation.getUuid() : null);

                } else if (otherVariationsActive && (inProgress || completed)) {
                    startPending = true;
                    VariationUtils.applyVariation(
                            VariationActivity.this,
                            course,
                            variation,
                            false,
                            true,
                            true,
                            true);
                } else if (active) {
                    startActivity(ActivityHelper.createIntent(VariationActivity.this, "io.selvotra.android.learn.activity.LearnActivityV2"));
                    AnalyticsUtils.logEvent("Variations", "VariationPageContinue", variation != null ? variation.getUuid() : null);
                    // Finishing here means back from the learn screen does not return to this
                    // page.
                    finish();
                } else {
                    startPending = true;
                    VariationUtils.applyVariation(
                            VariationActivity.this,
                            course,
                            variation,
                            true,
                            true,
                            true,
                            false);
                    // The start event is logged without a uuid, while the continue event carries
                    // one.
                    if (initial) {
                        AnalyticsUtils.logEvent("Variations", "VariationPageStart", null);
                    } else {
                        AnalyticsUtils.logEvent("Variations", "VariationPageContinue", variation != null ? variation.getUuid() : null);
                    }
                }
            }
        });

        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVariation();
            }
        });
    }

    /**
     * Builds the delete confirmation. The variation uuid is passed only if the variation was added
     * to the course, otherwise null is passed with the lesson uuid. The initial flag picks the
     * texts, and the name is passed as the "variation_name" template variable.
     */
    private void showDeleteDialog() {
        log.debug("delete(), otheractive: " + otherVariationsActive);

        ConfirmationDialog d = new ConfirmationDialog();
        d.setConfirmListener(new ConfirmationDialog.Listener() {
            @Override
            public void onConfirm() {
                log.debug("confirm delete");
                VariationUtils.deleteVariation(VariationActivity.this, course, variationAdded? variation.getUuid() : null, lessonUuid);
            }
        });
        HashMap<String, Object> vStats = new HashMap<>();
        vStats.put("variation_name", variation.getName());

        Bundle args = new Bundle();
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(initial ? Strings.deleteInitialText : Strings.deleteText));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(initial ? Strings.deleteInitialConfirm : Strings.deleteConfirm));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(initial ? Strings.deleteInitialCancel : Strings.deleteCancel));
        args.putSerializable("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", vStats);

        d.setArguments(args);
        d.show(B1(), "confirm-delete-dialog");
    }

    /**
     * Opens a chooser for the variation's share text. The chooser reports the picked target to
     * IntentChooserReceiver through the pending broadcast, whose extras carry the analytics
     * category and action.
     */
    private void shareVariation() {
        log.debug("share()");

        String text = variation.getShareText();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        log.debug("share: " + text);
        Intent callbackIntent = new Intent(this, IntentChooserReceiver.class);
        callbackIntent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_CATEGORY", "Variations");
        callbackIntent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_ACTION", "VariationPageShareAppChosen");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent and
        // replace its extras.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        startActivity(Intent.createChooser(sendIntent, getString(Strings.shareTitle), intent.getIntentSender()));

        AnalyticsUtils.logEvent("Variations", "VariationPageShare", variation != null ? variation.getUuid() : null);
    }

    /**
     * Called from setupViews and again after every variation change. For in-progress variations it
     * reads the live active switch; the status flags keep the values from
     * handleVariationAvailable.
     */
    private void updateActionButtons() {
        if (payLimited || initial) {
            binding.actionsContainer.setVisibility(View.GONE);
            return;
        }

        if (inProgress) {
            binding.actionsContainer.setVisibility(View.VISIBLE);
            // Units that DataService counts for this course, variation and the date string built
            // here. Zero hides the enabled row.
            int todaysUnits =
                    DataService.getInstance().countUnits(course.uuid,
                            variation.getUuid(),
                            ViewUtils.toLocalDate(new org.joda.time.b_2()).toString());

            // Example: with the active switch on, 0 counted units and no other active variations,
            // both rows are gone, so the check below hides the whole container.
            if (binding.activeSwitch.isChecked() && todaysUnits != 0) {
                binding.enabledRow.setVisibility(View.VISIBLE);
                binding.enabledDivider.setVisibility(View.VISIBLE);
            } else {
                binding.enabledRow.setVisibility(View.GONE);
                binding.enabledDivider.setVisibility(View.GONE);
            }

            if (otherVariationsActive) {
                binding.activeRow.setVisibility(View.VISIBLE);
                binding.activeDivider.setVisibility(View.VISIBLE);
            } else {
                binding.activeRow.setVisibility(View.GONE);
                binding.activeDivider.setVisibility(View.GONE);
            }

            // hide the whole container when none of its rows is shown
            if (binding.activeRow.getVisibility() == View.GONE && binding.enabledRow.getVisibility() == View.GONE) {
                binding.actionsContainer.setVisibility(View.GONE);
            }
        } else if (completed) {
            if (otherVariationsActive) {
                binding.actionsContainer.setVisibility(View.VISIBLE);
                binding.enabledRow.setVisibility(View.GONE);
                binding.enabledDivider.setVisibility(View.GONE);
                binding.activeRow.setVisibility(View.VISIBLE);
                binding.activeDivider.setVisibility(View.VISIBLE);
            } else {
                binding.actionsContainer.setVisibility(View.GONE);
            }

            // getWizardAvailable is checked for null first so a missing value hides the wizard
            // instead of failing on unboxing.
            if (FeatureUtils.isEnabled(course, "course_wizard") && variation.getWizardAvailable() != null && variation.getWizardAvailable()) {
                binding.wizardContainer.setVisibility(View.VISIBLE);
                binding.wizardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(null);
                        WizardUtils.openWizard(course, variation);
                    }
                });
            }
        }
    }

    /**
     * Does nothing until both the variation and the toolbar exist. The delete menu is added only
     * for type "lesson" with no source, which is the only way showDeleteDialog is reached here.
     */
    private void setupToolbar() {
        if (variation != null && toolbar != null) {
            toolbar.setTitle(variation.getName());

            if ("lesson".equals(variation.getType()) && variation.getSource() == null) {
                toolbar.x(Menus.variation);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == Ids.deleteItem) {
                            showDeleteDialog();
                            return true;
                        }

                        return false;
                    }
                });
            }
        }
    }

    /**
     * Refreshes the action rows after any change. A successful change (non-null uuid) requested by
     * a title click closes the screen, and only a variation that was initial also opens the learn
     * screen. Otherwise a non-empty error is shown as a toast.
     */
    @Override
    public void onVariationChanged(String vUuid, String error, boolean online) {
        super.onVariationChanged(vUuid, error, online);

        updateActionButtons();

        if (vUuid != null && startPending) {
            if (variation != null && initial) {
                startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivityV2"));
            }
            finish();
        } else if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLessonRemoved(String lUuid) {
        super.onLessonRemoved(lUuid);

        log.debug("lesson removed");
        // && binds tighter than ||, so the screen closes when the removed uuid equals the lesson
        // extra, or when it equals the variation uuid.
        if (!TextUtils.isEmpty(lessonUuid) && lUuid.equals(lessonUuid) || variation != null && variation.getUuid().equals(lUuid)) {
            finish();
        }
    }

    /**
     * A non-zero failType shows an error dialog whose buttons both return to the hub with
     * CLEAR_TOP. Zero means success: the hub and the learn screen are started as a stack, so back
     * from learning lands on the hub, and this screen finishes.
     */
    @Override
    public void onVariationUpdated(Course course, Variation variation, SyncError syncError, int failType) {
        super.onVariationUpdated(course, variation, syncError, failType);

        hideProgress();

        if (failType != 0) {
            Bundle args = new Bundle();

            // error dialog
            switch (failType) {
                case 1:
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(Strings.extendErrorOneTitle));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(Strings.extendErrorOneText));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(Strings.extendErrorOneButton));
                    break;
                case 2:
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(Strings.extendErrorTwoTitle));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(Strings.extendErrorTwoText));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(Strings.extendErrorTwoButton));
                    break;
                case 3:
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(Strings.extendErrorThreeTitle));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(Strings.extendErrorThreeText));
                    args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(Strings.extendErrorThreeButton));
                    break;
            }

            // Non-zero failType values other than 1, 2 and 3 leave args empty, so no dialog is
            // shown and the screen stays open.
            if (args.size() > 0) {
                ConfirmationDialog d = new ConfirmationDialog();
                d.setArguments(args);
                d.setConfirmListener(new ConfirmationDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        Intent i = ActivityHelper.createIntent(VariationActivity.this, "io.selvotra.android.hub.activity.SelvotraActivity");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }

                    @Override
                    public void onCancel() {
                        Intent i = ActivityHelper.createIntent(VariationActivity.this, "io.selvotra.android.hub.activity.SelvotraActivity");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

                d.show(B1(), "ExtendErrorDialog");
            }
        } else {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            Intent i = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            taskStackBuilder.addNextIntent(i);

            i = ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivityV2");
            taskStackBuilder.addNextIntent(i);

            taskStackBuilder.startActivities();

            finish();
        }
    }
}
