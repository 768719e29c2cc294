/*
 * Builds the course list from the local courses table and the "upsells" public config, reloading
 * the courses after each data sync. A picked course becomes a RegisterRunnable that either runs at
 * once or waits in ObjectStore while the terms screen runs under request code 11; onActivityResult
 * then runs or drops it. The tosAccepted flag is shared by register, onActivityResult and
 * trackScreenView. For the source "selectFirstCourseActivity", onSignInResult opens the hub with
 * the level question or the learn screen on top, or shows the error.
 */
package io.selvotra.android.registration.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.IntentFactory;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.adapters.CourseAdapter;
import network.Api;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.data.Upsell;
import app.data.CoursesTable;
import app.data.Course;
import app.data.PublicDataHelper;
import app.dialog.ConfirmationDialog;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.utils.AppUtils;
import app.util.ObjectStore;
import app.util.UiUtils;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

import app.model.FastTracking;
import modules.app.features.registration.RegistrationLayouts;
import modules.app.features.registration.RegistrationViewIds;

/**
 * First-course picker during registration. Courses are split by UI language, configured upsells
 * are placed before and after them, and picking a course registers the user. When required, the
 * terms screen comes first. The registration itself is the main version's RegistrationActivity,
 * started with the picked course.
 */
public class SelectFirstCourseActivity extends BaseActivity implements CourseAdapter.Listener {

    private CourseAdapter courseAdapter;
    /**
     * Set only when the terms screen returns RESULT_OK. It then skips the terms screen for later
     * picks in this activity and stops screen-view tracking.
     */
    private boolean tosAccepted;
    /**
     * Read from the interface_language string resource in onCreate. loadCourses compares it
     * against each course's language list, so it must be set before the first load.
     */
    private String uiLanguageCode;

    public SelectFirstCourseActivity() {
        this.tosAccepted = false;
    }

    private boolean shouldShowCookieAcceptance() {
        // A missing config value counts as false, so the terms screen is shown only when the flag
        // is present and true.
        Boolean show = PublicConfig.getInstance().getBooleanConfig("show-cookie-acceptance");
        return show != null && show;
    }

    private void loadCourses() {
        // The adapter exists only after onCreate, so an earlier call does nothing; onCreate loads
        // the courses itself at its end.
        if (this.courseAdapter == null) {
            return;
        }
        Gson gson = Api.getGson();
        List<CoursesTable> courses = PublicDataHelper.getInstance().queryList(CoursesTable.class, null, null, null, null);
        List<CourseAdapter.Item> matching = new ArrayList<>();
        List<CourseAdapter.Item> others = new ArrayList<>();
        for (CoursesTable c : courses) {
            // Courses whose hidden value is 1, or that have no interface-language JSON, are left
            // out of both lists; a null hidden counts as visible.
            if (c.hidden != null && c.hidden == 1) {
                continue;
            }
            String uiLanguagesString = c.interfaceLanguages;
            if (uiLanguagesString == null) {
                continue;
            }
            // Courses available in the app's UI language are listed separately from the rest
            List<String> uiLanguages = (List<String>) gson.fromJson(uiLanguagesString, new TypeToken<List<String>>() {
            }.getType());
            // Example: with uiLanguageCode "de" and interfaceLanguages ["de","fr"], the course
            // goes to matching; with ["fr"] alone it goes to others. Each list keeps the query's
            // order.
            if (uiLanguages.contains(this.uiLanguageCode)) {
                matching.add(new CourseAdapter.Item(c));
            } else {
                others.add(new CourseAdapter.Item(c));
            }
        }
        this.courseAdapter.setCourses(matching, others);
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onUpsellButtonClicked(String url) {
        log.info("onUpsellButtonClicked(): " + url);
        // A null or empty URL is ignored; otherwise the URL goes to SelvotraUriTargetActivity as
        // intent data, with this screen's extras passed along.
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(this, SelvotraUriTargetActivity.class);
            i.setData(Uri.parse(url));
            i.putExtras(getIntent());
            startActivity(i);
        }
    }

    @Override
    public void onDataSynced() {
        super.onDataSynced();
        // Re-reads the courses table so that courses brought in by the sync show up.
        loadCourses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the terms screen started by register(). Any other request is ignored, and
        // any other result drops the pending action.
        if (requestCode == 11 && resultCode != -1) {
            ObjectStore.getInstance().remove("io.selvotra.android.activity.SelectFirstCourseActivity.EXTRA_ACTION");
        }
        if (requestCode == 11 && resultCode == -1) {
            log.info("TOS accepted");
            this.tosAccepted = true;
            // Continue the registration that was waiting for the terms to be accepted
            Runnable runnable = (Runnable) ObjectStore.getInstance()
                    .remove("io.selvotra.android.activity.SelectFirstCourseActivity.EXTRA_ACTION");
            // remove returns the action and clears it in one step, so it can't run twice; null
            // means nothing was pending.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RegistrationLayouts.activity_first_course_select);
        this.uiLanguageCode = getString(res.StringIds.interface_language);
        log.info("ui language: " + this.uiLanguageCode);
        RecyclerView recyclerView = (RecyclerView) UiUtils.findActivityView(this, RegistrationViewIds.recyclerView);
        this.courseAdapter = new CourseAdapter(this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(this.courseAdapter);
        String upsellsString = PublicConfig.getInstance().getStringConfig("upsells");
        List<CourseAdapter.Item> preUpsells = new ArrayList<>();
        List<CourseAdapter.Item> postUpsells = new ArrayList<>();
        // An empty or missing "upsells" config leaves both upsell lists empty. Otherwise the JSON
        // is a list of Upsell objects. Only those that ViewHelper reports visible and whose
        // placement is exactly "add-course-pre-courses" or "add-course-post-courses" are kept, in
        // config order; any other placement is dropped.
        if (!TextUtils.isEmpty(upsellsString)) {
            for (Upsell l : (List<Upsell>) Api.getGson().fromJson(upsellsString, new TypeToken<List<Upsell>>() {
            }.getType())) {
                if (ViewHelper.isUpsellVisible(this, l)) {
                    if ("add-course-pre-courses".equals(l.getPlacement())) {
                        preUpsells.add(new CourseAdapter.Item(l));
                    } else if ("add-course-post-courses".equals(l.getPlacement())) {
                        postUpsells.add(new CourseAdapter.Item(l));
                    }
                }
            }
        }
        log.info("pre upsells: " + preUpsells.size());
        log.info("post upsells: " + postUpsells.size());
        // Upsells are set before the courses are loaded, and setUpsells is called even with two
        // empty lists.
        this.courseAdapter.setUpsells(preUpsells, postUpsells);
        SelvotraTextView upsell = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.disclaimerUpsellText);
        ViewHelper.setupDisclaimerText(upsell);
        loadCourses();
    }

    @Override
    public void trackScreenView() {
        // Nothing is tracked once the terms have been accepted in this activity, so only views
        // before acceptance count as a registration start.
        if (!this.tosAccepted) {
            MixpanelAnalytics.trackScreen("App Screen Loaded", "register-choose-course", null);
            Analytics.trackEvent("AccountRegisterStart", "open", null);
        }
    }

    private void register(final CoursesTable selectedCourse) {
        log.info("register()");
        // The runnable carries only the course UUID; the rest of the registration data comes from
        // this activity's intent when it runs.
        Runnable action = new RegisterRunnable(this, selectedCourse.courseUuid);
        // The terms screen is shown first when required; registration resumes once they are accepted
        if (this.tosAccepted || !shouldShowCookieAcceptance()) {
            action.run();
        } else {
            // A Runnable can't travel in an intent, so the action waits in the process-wide
            // ObjectStore under the same key that onActivityResult reads. Request code 11 must
            // match the code checked there.
            ObjectStore.getInstance().put("io.selvotra.android.activity.SelectFirstCourseActivity.EXTRA_ACTION", action);
            startActivityForResult(IntentFactory.create(this, "io.selvotra.android.activity.RegistrationTermsDoorslamActivity"), 11);
        }
    }

    @Override
    public void onCoursePicked(CoursesTable course) {
        log.info("onCoursePicked(): " + course.name + " - " + course.subtitle);
        // Picks are ignored while a progress dialog is showing, so repeated taps don't start
        // several registrations.
        if (!isProgressDialogShowing()) {
            register(course);
        }
    }

    public void onSignInResult(String source, String errorMessage) {
        boolean fastTrackingState;
        // Results for other sources are ignored. An empty or null message means the sign-in
        // succeeded.
        if ("selectFirstCourseActivity".equals(source)) {
            log.info("onSignInResult(): " + errorMessage);
            hideProgressDialog();
            if (TextUtils.isEmpty(errorMessage)) {
                boolean setFastTrackingState = false;
                Course course = AccountManager.getInstance().getCourse();
                if (course != null) {
                    FastTracking fastTracking = AppUtils.parseEvaluation(course.fastTracking);
                    log.info("fastTrackingState: " + (fastTracking != null ? fastTracking.getStatus() : null));
                    // Fast tracking counts as on only when the course has a parsed status that
                    // isn't DISABLED, compared as strings. No course, no parsed value or a null
                    // status all give false.
                    if (fastTracking != null && fastTracking.getStatus() != null && !fastTracking.getStatus().toString().equals(FastTracking.Status.DISABLED.toString())) {
                        setFastTrackingState = true;
                    }
                    fastTrackingState = setFastTrackingState;
                } else {
                    fastTrackingState = false;
                }
                Intent main = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
                main.setFlags(67108864);
                // The stack puts the hub at the bottom, with the level question (fast tracking on)
                // or the learn screen on top, so Back from either one lands on the hub.
                TaskStackBuilder b = TaskStackBuilder.create((Context) this);
                b.addNextIntent(main);
                if (fastTrackingState) {
                    b.addNextIntent(IntentFactory.create(this, "io.selvotra.android.base.activity.BeginnerAdvancedAskActivity"));
                } else {
                    b.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"));
                }
                b.startActivities();
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so the registration screens can't be reached with Back.
                finishAffinity();
                // The unlimited-experience-dialog-shown flag is reset to false on every successful
                // sign-in from this screen.
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_UNLIMITED_EXPERIENCE_DIALOG_SHOWN", false);
                return;
            }
            // On failure the error text is shown in a dialog with an OK button under the tag
            // "login_failed_dialog", and the screen stays open.
            ConfirmationDialog dialog = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", errorMessage);
            args.putInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES", android.R.string.ok);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }
}
