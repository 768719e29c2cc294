package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CoursesAdapter;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists courses the user can switch to, with upsells placed before or after the list. Picking a
 * course other than the current one starts SwitchToCourseActivity.
 */
public class OtherLanguageCoursesActivity extends BaseActivity implements CoursesAdapter.CourseListener {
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

        TextView button = ViewUtils.findView(this, R.id.requestButton);
        RecyclerView list = ViewUtils.findView(this, R.id.recyclerView);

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

        contentView = ViewUtils.findView(this, R.id.content);
        progressView = ViewUtils.findView(this, R.id.progress);

        final Course course = DataManager.getInstance().getCurrentCourse();
        String upsellJson = null;

        if (course != null) {
            upsellJson = course.upsells;
        }

        preUpsells = new ArrayList<>();
        postUpsells = new ArrayList<>();

        // With no current course or empty upsell JSON, both upsell lists stay empty.
        if (!TextUtils.isEmpty(upsellJson)) {
            for (Upsell u : ViewUtils.parseUpsells(upsellJson)) {
                // Unavailable upsells are dropped. Placements other than the two named here are
                // ignored.
                if (!ViewUtils.isUpsellAvailable(this, u)) {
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

        SelvotraTextView disclaimer = ViewUtils.findView(this, R.id.disclaimerUpsellText);
        ViewUtils.setupUpsellDisclaimer(disclaimer, true);

        // The progress view stays up until the list items are built off the UI thread.
        showProgress(true);

        BackgroundExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                String langCode = getString(R.string.course_language_code);
                // course may be null here and is passed to buildItems as is.
                final List list = CoursesAdapter.buildItems(course, preUpsells, postUpsells, langCode, true);

                BackgroundExecutor.getInstance().runOnUiThread(new Runnable() {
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
     * Does nothing if either view is missing. Otherwise exactly one of progress and content is
     * visible.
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
        // An item holds a local course or a server course. The local one's uuid wins when both are
        // present.
        String courseUuid = item.getCourse() != null ? item.getCourse().uuid : item.getServerCourse().uuid;

        // Clicking the current course does nothing. When no course is current, any click starts a
        // switch.
        if (DataManager.getInstance().getCurrentCourse() == null || !courseUuid.equals(DataManager.getInstance().getCurrentCourse().uuid)) {
            Intent intent = new Intent(OtherLanguageCoursesActivity.this, SwitchToCourseActivity.class);
            intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", courseUuid);
            intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", true);
            startActivityForResult(intent, SWITCH_COURSE_REQUEST_CODE);
        }
    }

    @Override
    public void onUpsellButtonClicked(String url) {
        log.info("onUpsellButtonClicked(): " + url);

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, SelvotraUriTargetActivity.class);
            intent.setData(Uri.parse(url));
            // This activity's own extras are forwarded to the URI target along with the upsell
            // URL.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SWITCH_COURSE_REQUEST_CODE) {
            // Only a successful switch reopens the hub on its courses tab with a "course changed"
            // message. A cancelled switch leaves this list open.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, SelvotraActivity.class);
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
    protected boolean isHomeEnabled() {
        return true;
    }
}
