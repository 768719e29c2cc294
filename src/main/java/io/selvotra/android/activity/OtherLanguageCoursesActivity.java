/*
 * Shows the courses offered for other languages in a list, with upsell entries that may appear
 * before and after the courses, plus a button that opens the course request screen. Upsells are
 * read from the public config only when an account course exists. They are filtered by visibility
 * and sorted into pre and post lists by placement, and upsells with any other placement are
 * dropped. The list items are built on a background thread while a progress view hides the
 * content, then handed to the adapter on the main thread. Picking a course other than the current
 * one starts SwitchToCourseActivity for a result, and a successful switch sends the user to the
 * hub activity and closes this screen.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CoursesAdapter;
import app.data.Course;
import app.util.UiUtils;
import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.requestcourse.activity.RequestCourseActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherLanguageCoursesActivity extends BaseActivity implements CoursesAdapter.CourseListener {
    /**
     * Request code that onActivityResult matches to recognise the result of the course switch.
     */
    protected static int SWITCH_COURSE_REQUEST_CODE = 1;
    private CoursesAdapter adapter;
    private View progressView;
    private View contentView;
    private List<Upsell> preUpsells;
    private List<Upsell> postUpsells;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_language_courses);

        TextView button = UiUtils.findActivityView(this, R.id.requestButton);
        RecyclerView list = UiUtils.findActivityView(this, R.id.recyclerView);

        adapter = new CoursesAdapter(this, this);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setAutoMeasureEnabled(true);

        list.setLayoutManager(lm);
        list.setNestedScrollingEnabled(false);
        list.setFocusable(false);
        list.setAdapter(adapter);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("onRequestMore()");

                Intent intent = new Intent(OtherLanguageCoursesActivity.this, RequestCourseActivity.class);
                startActivity(intent);
            }
        });

        contentView = UiUtils.findActivityView(this, R.id.content);
        progressView = UiUtils.findActivityView(this, R.id.progress);

        final Course course = AccountManager.getInstance().getCourse();
        String upsellJson = null;

        // The upsells of the public config; the main version keeps no upsells of a course.
        if (course != null) {
            upsellJson = PublicConfig.getInstance().getStringConfig("upsells");
        }

        preUpsells = new ArrayList<>();
        postUpsells = new ArrayList<>();

        // With no course or an empty config value, both lists stay empty. For example, three
        // visible upsells placed "add-course-pre-courses", "add-course-post-courses" and anything
        // else give one pre upsell and one post upsell, and the third is skipped.
        if (!TextUtils.isEmpty(upsellJson)) {
            for (Upsell u : ViewUtils.parseUpsells(upsellJson)) {
                // Upsells that ViewUtils.isUpsellVisible rejects for this context are skipped
                // before their placement is checked.
                if (!ViewUtils.isUpsellVisible(this, u)) {
                    continue;
                }

                if ("add-course-pre-courses".equals(u.getPlacement())) {
                    preUpsells.add(u);
                } else if ("add-course-post-courses".equals(u.getPlacement())) {
                    postUpsells.add(u);
                }
            }
        }

        log.info("pre upsells: " + preUpsells.size());
        log.info("post upsells: " + postUpsells.size());

        SelvotraTextView disclaimer = UiUtils.findActivityView(this, R.id.disclaimerUpsellText);
        ViewUtils.setupUpsellDisclaimer(disclaimer);

        // The content stays hidden behind the progress view until the main-thread task below hands
        // the built items to the adapter.
        showProgress(true);

        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                // The list is built off the main thread from the course, which may be null, and
                // the two upsell lists filled above.
                String langCode = getString(R.string.ui_language_code);
                final List list = CoursesAdapter.buildItems(course, preUpsells, postUpsells, langCode, true);

                // Adapter updates are posted back to the main thread, and the adapter null check
                // guards that hand-off.
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        if (adapter != null) {
                            adapter.setItems(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows exactly one of the progress and content views, and does nothing if either view was not
     * found.
     */
    private void showProgress(boolean show) {
        if (progressView == null || contentView == null) {
            return;
        }

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        contentView.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCourseClicked(CoursesAdapter.CourseItem item) {
        // A course item carries either a local course or a server course; the local course's uuid
        // wins when both are present.
        String courseUuid = item.getCourse() != null ? item.getCourse().uuid : item.getServerCourse().courseUuid;

        // Clicking the current course does nothing; when there is no current course, any click
        // starts a switch.
        if (AccountManager.getInstance().getCourse() == null || !courseUuid.equals(AccountManager.getInstance().getCourse().uuid)) {
            Intent intent = new Intent(OtherLanguageCoursesActivity.this, SwitchToCourseActivity.class);
            intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", courseUuid);
            intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", true);
            startActivityForResult(intent, SWITCH_COURSE_REQUEST_CODE);
        }
    }

    @Override
    public void onUpsellButtonClicked(String url) {
        log.info("onUpsellButtonClicked(): " + url);

        // Empty URLs are ignored. Otherwise the URL is opened through SelvotraUriTargetActivity,
        // which also receives every extra this activity was started with.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, SelvotraUriTargetActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item closes the screen; other items go to the base class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SWITCH_COURSE_REQUEST_CODE) {
            // Only a successful switch is handled; a cancelled or failed switch leaves this list
            // open.
            if (resultCode == RESULT_OK) {
                // The hub is started by class name with CLEAR_TOP, and the extras select its
                // courses tab and a course-changed message with a tick icon.
                Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
                intent.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                intent.putExtra(BaseActivity.EXTRA_MESSAGE_TEXT, R.string.account_course_course_changed);
                intent.putExtra(BaseActivity.EXTRA_MESSAGE_ICON, R.drawable.ic_tick_plain_impact);
                startActivity(intent);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }
}
