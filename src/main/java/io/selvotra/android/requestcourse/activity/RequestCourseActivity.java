package io.selvotra.android.requestcourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.UserSession;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.RemoteConfig;
import io.selvotra.android.base.utils.Utils;
import io.selvotra.android.base.view.Translator;
import io.selvotra.android.requestcourse.R;
import io.selvotra.android.requestcourse.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the flow. It lists target languages from the remote config array
 * "requestable-languages" and passes the chosen one to RequestCourseFromActivity.
 */
public class RequestCourseActivity extends BaseActivity implements CourseAdapter.CourseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_course);

        Translator translator = new Translator(this);

        JSONArray array = RemoteConfig.getInstance().getJsonArray("requestable-languages");

        ArrayList<CourseAdapter.CourseItem> list = new ArrayList<>();
        // A missing array leaves the list empty. An entry without "language" or "icon_id" is
        // logged and skipped, and the other entries still load.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject o = array.getJSONObject(i);
                    String id = o.getString("language");
                    String iconId = o.getString("icon_id");

                    // The shown name is the translated language_name for the code. The sort below
                    // uses CourseItem's natural ordering.
                    String name = translator.getTranslation(R.string.language_name, id);
                    list.add(new CourseAdapter.CourseItem(name, id, iconId));
                } catch (JSONException e) {
                    log.error(e, true);
                }
            }

            Collections.sort(list);
        }

        RecyclerView recyclerView = (RecyclerView) Utils.findView(this, R.id.recyclerView);
        CourseAdapter adapter = new CourseAdapter(this, list, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCoursePicked(String iconId, String language) {
        log.debug("onCoursePicked(): " + language);
        // The language and icon id are sent as extras. RequestCourseFromActivity finishes when the
        // language is empty.
        Intent intent = new Intent(this, RequestCourseFromActivity.class);
        intent.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE", language);
        intent.putExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID", iconId);

        startActivity(intent);
    }

    @Override
    protected void onTrackScreen() {
        super.onTrackScreen();

        if (!UserSession.isLoggedIn()) {
            AnalyticsTracker.getInstance().trackScreen("register-course-request");
        }
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
