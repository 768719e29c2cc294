/*
 * Lists the languages that can be requested as new courses and passes the chosen one on to
 * RequestCourseFromActivity. The list is built from the "requestable-languages" config array. Each
 * entry's "language" and "icon_id" become a CourseItem whose title is the language_name format
 * filled in with that language, and the activity serves as the adapter's pick listener.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CourseListAdapter;
import io.selvotra.android.adapter.CourseListAdapter.CourseItem;
import io.selvotra.android.adapter.CourseListAdapter.CoursePickListener;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.util.Analytics;
import io.selvotra.android.util.ConfigManager;
import io.selvotra.android.util.ViewUtils;
import io.selvotra.android.view.ClickableTextBuilder;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCourseActivity extends BaseActivity implements CoursePickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_course);

        ClickableTextBuilder textBuilder = new ClickableTextBuilder(this);

        JSONArray a = ConfigManager.getInstance().getJSONArray("requestable-languages");
        ArrayList<CourseItem> items = new ArrayList<>();

        String language = getString(R.string.language_name);

        // A missing config array leaves the list empty. An entry that lacks either field is logged
        // and skipped, and the other entries still load.
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                try {
                    JSONObject o = a.getJSONObject(i);

                    String to = o.getString("language");
                    String icon = o.getString("icon_id");
                    String name = textBuilder.format(language, to);

                    items.add(new CourseItem(name, to, icon));
                } catch (JSONException e) {
                    log.exception(e, true);
                }
            }

            // Sorting uses CourseItem's own ordering, so the order shown does not follow the order
            // in the config.
            Collections.sort(items);
        }

        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerView);
        CourseListAdapter adapter = new CourseListAdapter(this, items, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean showsUpButton() {
        return true;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    /**
     * The picked language and icon travel as intent extras; RequestCourseFromActivity finishes at
     * once if the language is empty.
     */
    @Override
    public void onCoursePicked(String icon, String language) {
        log.info("onCoursePicked(): " + language);

        Intent i = new Intent(this, RequestCourseFromActivity.class);
        i.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE", language);
        i.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID", icon);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        // The "register-course-request" screen is recorded only for users who are not logged in,
        // on top of the base tracking.
        if (!DataManager.isLoggedIn()) {
            Analytics.trackScreen("register-course-request");
        }
    }
}
