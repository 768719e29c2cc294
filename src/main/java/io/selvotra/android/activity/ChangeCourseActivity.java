/*
 * Lists the user's courses between upsells and lets the user switch course. When DataManager is
 * initialized, onCreate takes the upsell text from the current course, or from the config when
 * there is no course. It keeps the visible upsells placed before or after the course list.
 * loadLanguages builds the adapter items on a background thread and shows them on the main thread.
 * Picking a course other than the current one starts SwitchToCourseActivity for a result, and a
 * successful switch reopens SelvotraActivity on the account's courses tab and finishes this
 * screen.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CoursesAdapter;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeCourseActivity extends BaseActivity implements CoursesAdapter.CourseListener {
    /**
     * Matched in onActivityResult; other request codes go to the superclass.
     */
    private static int switchCourseRequestCode = 1;

    private CoursesAdapter languageAdapter;
    private View progressView;
    private View contentView;
    private SelvotraTextView disclaimerText;
    private Course currentCourse;
    private List<Upsell> preUpsells;
    private List<Upsell> postUpsells;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_course);

        // Without an initialized DataManager only the layout is set: views, adapter and upsell
        // lists stay null and nothing loads.
        if (DataManager.isInitialized()) {
            currentCourse = DataManager.getInstance().getCourse();

            String upsells;
            if (currentCourse != null) {
                upsells = currentCourse.upsells;
            } else {
                upsells = ConfigManager.getInstance().getString("upsells");
            }

            preUpsells = new ArrayList<>();
            postUpsells = new ArrayList<>();
            // Upsells that are not visible, or that are placed anywhere other than before or after
            // the courses, are dropped.
            if (!TextUtils.isEmpty(upsells)) {
                for (Upsell u : ViewUtils.parseUpsells(upsells)) {
                    if (ViewUtils.isUpsellVisible(context, u)) {
                        if ("account-pre-courses".equals(u.getPlacement())) {
                            preUpsells.add(u);
                        } else if ("account-post-courses".equals(u.getPlacement())) {
                            postUpsells.add(u);
                        }
                    }
                }
            }

            log.info("pre upsells: " + preUpsells.size());
            log.info("post upsells: " + postUpsells.size());

            contentView = (View) ViewUtils.findView(this, R.id.content);
            progressView = (View) ViewUtils.findView(this, R.id.progress);

            disclaimerText = (SelvotraTextView) ViewUtils.findView(this, R.id.disclaimerUpsellText);
            disclaimerText.setTextColor(ThemeUtils.getColor(this, R.attr.source_secondary));

            RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Auto-measure lets the list size to its content, and nested scrolling and focus are
            // turned off on it.
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);

            languageAdapter = new CoursesAdapter(this, this);
            recyclerView.setAdapter(languageAdapter);

            ((View) ViewUtils.findView(this, R.id.newLanguageButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOtherLanguages();
                }
            });

            loadLanguages();
        }
    }

    /**
     * Swaps progress and content; the null check covers the case where onCreate never looked these
     * views up because DataManager was not initialized.
     */
    private void showProgress(boolean p) {
        if (progressView != null && contentView != null) {
            progressView.setVisibility(p ? View.VISIBLE : View.GONE);
            contentView.setVisibility(!p ? View.VISIBLE : View.GONE);
        }
    }

    private void loadLanguages() {
        log.info("updateLanguagesList()");

        showProgress(true);

        // Items are built off the main thread, then the adapter and views are updated in a
        // main-thread post.
        BackgroundExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final String languageCode = getString(R.string.course_language_code);
                final List<CoursesAdapter.CourseItem> items = CoursesAdapter.buildItems(
                        currentCourse, preUpsells, postUpsells, languageCode, false);

                BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden as soon as the items are ready, even if the adapter
                        // is missing.
                        showProgress(false);

                        if (languageAdapter != null) {
                            languageAdapter.setItems(items);
                            ViewUtils.setDisclaimerVisible(disclaimerText, true);
                        }
                    }
                });
            }
        });
    }

    private void openOtherLanguages() {
        log.info("onOtherLanguages()");

        Intent i = new Intent(this, OtherLanguageCoursesActivity.class);
        startActivity(i);
    }

    @Override
    public void onCourseChanged2(CoursesAdapter.CourseItem item) {
        log.info("onCourseChanged()");

        // An item carries either an installed course or an available one; the installed course's
        // uuid is preferred.
        String uuid = item.getCourse() != null ? item.getCourse().uuid : item.getAvailableCourse().uuid;
        // Only a different course, or any course when none is current, starts a switch; picking
        // the current course does nothing.
        if (DataManager.getInstance().getCourse() == null
                || !uuid.equals(DataManager.getInstance().getCourse().uuid)) {
            Intent i = new Intent(this, SwitchToCourseActivity.class);
            i.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", uuid);
            // The silent-close flag is passed to SwitchToCourseActivity; only RESULT_OK is acted
            // on below.
            i.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", true);
            startActivityForResult(i, switchCourseRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the switch request never reach super; a cancel or failure leaves this screen
        // open as it is.
        if (requestCode == switchCourseRequestCode) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent(this, SelvotraActivity.class);
                // CLEAR_TOP drops activities above SelvotraActivity in the task, so the hub
                // reopens on the "courses" tab with the course-changed message, and this screen
                // finishes.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
                i.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                i.putExtra(EXTRA_MESSAGE_RES, R.string.account_course_course_changed);
                i.putExtra(EXTRA_IMAGE_RES, R.drawable.ic_tick_plain_impact);
                startActivity(i);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUpsellButtonClicked3(String url) {
        log.info("onUpsellButtonClicked(): " + url);

        // process the click
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(this, SelvotraUriTargetActivity.class);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button just finishes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isUpNavigationEnabled() {
        return true;
    }
}
