/*
 * Lists the languages from the "requestable-languages" public config entry, sorted, as the first
 * step of a course request. Picking one starts RequestCourseFromActivity with that language and
 * its icon id as the target.
 */
package io.selvotra.android.requestcourse.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.business.data.PublicConfig;
import app.util.UiUtils;
import app.guessinput.MarkupParser;
import io.selvotra.android.requestcourse.R;
import io.selvotra.android.requestcourse.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCourseActivity extends BaseActivity implements CourseAdapter.CourseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_course);

        MarkupParser translator = new MarkupParser(this);

        // This may be null, in which case the list stays empty and the adapter is still attached.
        JSONArray array = PublicConfig.getInstance().getJsonArrayConfig("requestable-languages");

        ArrayList<CourseAdapter.CourseItem> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject o = array.getJSONObject(i);
                    // Each entry needs both "language" and "icon_id". getString throws on a
                    // missing key, and only that entry is reported and skipped while the loop goes
                    // on.
                    String id = o.getString("language");
                    String iconId = o.getString("icon_id");

                    // The display name is looked up in the language_names list resource by
                    // language id.
                    String name = translator.getListItem(R.string.language_names, id);
                    list.add(new CourseAdapter.CourseItem(name, id, iconId));
                } catch (JSONException e) {
                    log.reportError(e, true);
                }
            }

            // Sorting uses CourseItem's own natural ordering.
            Collections.sort(list);
        }

        RecyclerView recyclerView = (RecyclerView) UiUtils.findActivityView(this, R.id.recyclerView);
        CourseAdapter adapter = new CourseAdapter(this, list, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The list measures itself by its content and neither takes part in nested scrolling nor
        // takes focus.
        llm.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCoursePicked(String iconId, String language) {
        log.debug("onCoursePicked(): " + language);
        Intent intent = new Intent(this, RequestCourseFromActivity.class);
        // These extra keys must match the strings that RequestCourseFromActivity reads in its
        // onCreate.
        intent.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE", language);
        intent.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID", iconId);

        startActivity(intent);
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        // A screen event is sent only for signed-out users, on top of the base tracking.
        if (!AccountManager.isSignedIn()) {
            MixpanelAnalytics.trackScreen("App Screen Loaded", "register-course-request", null);
        }
    }

    /**
     * Fixed answer: this screen is always modal and never shows a toolbar.
     */
    protected boolean isModal() {
        return true;
    }

    protected boolean hasToolbar() {
        return false;
    }
}
