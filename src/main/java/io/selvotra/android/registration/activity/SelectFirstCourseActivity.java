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

import io.selvotra.android.base.IntentUtils;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.adapters.CourseAdapter;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.base.data.Upsell;
import io.selvotra.android.base.data.entities.AvailableCourse;
import io.selvotra.android.base.data.entities.Course;
import io.selvotra.android.base.dialogs.MessageDialog;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.AppConfig;
import io.selvotra.android.base.utils.ObjectHolder;
import io.selvotra.android.base.utils.UpsellParser;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

import modules.app.features.common.model.course.FastTrackingState;
import modules.app.features.registration.RegistrationLayouts;
import modules.app.features.registration.RegistrationViewIds;

/**
 * First-course picker during registration. Courses are split by UI language, configured upsells
 * are placed before and after them, and picking a course registers the user. When required, the
 * terms screen comes first.
 */
public class SelectFirstCourseActivity extends BaseActivity implements CourseAdapter.Listener {

    private CourseAdapter courseAdapter;
    private boolean tosAccepted;
    private String uiLanguageCode;

    public SelectFirstCourseActivity() {
        // Set to true only by an accepted result from the terms screen.
        this.tosAccepted = false;
    }

    private boolean shouldShowCookieAcceptance() {
        // A missing config value counts as false.
        Boolean show = AppConfig.getInstance().getBoolean("show-cookie-acceptance");
        return show != null && show;
    }

    private void loadCourses() {
        // The adapter is created in onCreate. A reload that comes earlier does nothing.
        if (this.courseAdapter == null) {
            return;
        }
        Gson gson = ApiClient.getInstance().getGson();
        List<AvailableCourse> courses = ViewHelper.loadAvailableCourses(new ArrayList<AvailableCourse>());
        List<CourseAdapter.Item> matching = new ArrayList<>();
        List<CourseAdapter.Item> others = new ArrayList<>();
        for (AvailableCourse c : courses) {
            // Only hidden == 1 hides a course. Null and any other value keep it listed.
            if (c.hidden != null && c.hidden == 1) {
                continue;
            }
            String uiLanguagesString = c.uiLanguages;
            // Courses without a UI language list appear in neither group.
            if (uiLanguagesString == null) {
                continue;
            }
            // Courses available in the app's UI language are listed separately from the rest
            List<String> uiLanguages = (List<String>) gson.fromJson(uiLanguagesString, new TypeToken<List<String>>() {
            }.getType());
            // An exact string match against the code read from resources in onCreate.
            if (uiLanguages.contains(this.uiLanguageCode)) {
                matching.add(new CourseAdapter.Item(c));
            } else {
                others.add(new CourseAdapter.Item(c));
            }
        }
        this.courseAdapter.setCourses(matching, others);
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onUpsellButtonClicked(String url) {
        log.info("onUpsellButtonClicked(): " + url);
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(this, SelvotraUriTargetActivity.class);
            i.setData(Uri.parse(url));
            i.putExtras(getIntent());
            startActivity(i);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        loadCourses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the terms screen started by register(). Any other request or result is
        // ignored.
        if (requestCode == 11 && resultCode == -1) {
            log.info("TOS accepted");
            this.tosAccepted = true;
            // Continue the registration that was waiting for the terms to be accepted
            Runnable runnable = (Runnable) ObjectHolder.getInstance()
                    .get("io.selvotra.android.activity.SelectFirstCourseActivity.EXTRA_ACTION");
            // Null when no action was stored, and then nothing else happens.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RegistrationLayouts.activity_first_course_select);
        // Read from a string resource, so it follows the app's localized resources.
        this.uiLanguageCode = getString(StringIds.course_language_code);
        log.info("ui language: " + this.uiLanguageCode);
        RecyclerView recyclerView = (RecyclerView) ViewHelper.findView(this, RegistrationViewIds.recyclerView);
        this.courseAdapter = new CourseAdapter(this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.a(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(this.courseAdapter);
        String upsellsString = AppConfig.getInstance().getString("upsells");
        List<CourseAdapter.Item> preUpsells = new ArrayList<>();
        List<CourseAdapter.Item> postUpsells = new ArrayList<>();
        // Missing or empty upsell config means no upsells. Placements other than the two listed
        // are dropped.
        if (!TextUtils.isEmpty(upsellsString)) {
            for (Upsell l : UpsellParser.getInstance().parseUpsells(upsellsString)) {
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
        this.courseAdapter.setUpsells(preUpsells, postUpsells);
        SelvotraTextView upsell = (SelvotraTextView) ViewHelper.findView(this, ViewIds.disclaimerUpsellText);
        ViewHelper.setupDisclaimerText(upsell);
        // Runs after the adapter exists, so the null guard in loadCourses passes.
        loadCourses();
    }

    @Override
    protected void onScreenShown() {
        super.onScreenShown();
        // Skipped after the terms are accepted, so returning from the terms screen does not count
        // a second registration start.
        if (!this.tosAccepted) {
            AnalyticsTracker.getInstance().trackScreen("register-choose-course");
            AnalyticsTracker.getInstance().trackEvent("AccountRegisterStart");
        }
    }

    private void register(final AvailableCourse selectedCourse) {
        log.info("register()");
        Runnable action = new RegisterRunnable(this, selectedCourse.courseUuid);
        // The terms screen is shown first when required; registration resumes once they are accepted
        if (this.tosAccepted || !shouldShowCookieAcceptance()) {
            action.run();
        } else {
            // The pending action is kept in ObjectHolder for the terms activity and run from
            // onActivityResult.
            ObjectHolder.getInstance().put("io.selvotra.android.activity.SelectFirstCourseActivity.EXTRA_ACTION", action);
            startActivityForResult(new Intent(this, RegistrationTermsDoorslamActivity.class), 11);
        }
    }

    @Override
    public void onCoursePicked(AvailableCourse course) {
        log.info("onCoursePicked(): " + course.title + " - " + course.description);
        // Taps are ignored while progress is shown, which prevents a second registration.
        if (!isProgressShown()) {
            register(course);
        }
    }

    @Override
    public void onSignInResult(String source, String errorMessage) {
        boolean fastTrackingState;
        super.onSignInResult(source, errorMessage);
        // Handles only results tagged "selectFirstCourseActivity", the source that
        // RegisterRunnable passes.
        if ("selectFirstCourseActivity".equals(source)) {
            log.info("onSignInResult(): " + errorMessage);
            hideProgress();
            if (TextUtils.isEmpty(errorMessage)) {
                boolean setFastTrackingState = false;
                Course course = CourseManager.getInstance().getCurrentCourse();
                if (course != null) {
                    log.info("fastTrackingState: " + course.fastTrackingState);
                    // Fast tracking is on when the state is non-empty and not DISABLED. With no
                    // current course it is off.
                    if (!TextUtils.isEmpty(course.fastTrackingState) && !course.fastTrackingState.equals(FastTrackingState.DISABLED.toString())) {
                        setFastTrackingState = true;
                    }
                    fastTrackingState = setFastTrackingState;
                } else {
                    fastTrackingState = false;
                }
                Intent main = IntentUtils.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
                main.setFlags(67108864);
                // The hub is placed under the next screen, so Back from that screen lands on the
                // hub.
                TaskStackBuilder b = TaskStackBuilder.a((Context) this);
                b.a(main);
                if (fastTrackingState) {
                    b.a(IntentUtils.createIntent(this, "io.selvotra.android.beginneradvanced.BeginnerAdvancedAskActivity"));
                } else {
                    b.a(IntentUtils.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
                }
                b.b();
                // Removes the registration screens from the task once the new stack is started.
                finishAffinity();
                SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_UNLIMITED_EXPERIENCE_DIALOG_SHOWN", false);
                return;
            }
            // A non-empty error message is shown in a dialog, and the user stays on this screen.
            MessageDialog dialog = new MessageDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.AlertDialog.EXTRA_MESSAGE", errorMessage);
            dialog.m(args);
            dialog.a(getSupportFragmentManager(), "login_failed_dialog");
        }
    }
}
