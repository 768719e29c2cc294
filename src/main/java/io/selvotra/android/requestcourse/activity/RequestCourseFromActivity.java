package io.selvotra.android.requestcourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.UserSession;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.base.utils.RemoteConfig;
import io.selvotra.android.base.utils.Utils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.Translator;
import io.selvotra.android.requestcourse.R;
import io.selvotra.android.requestcourse.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the flow. For the chosen target language it lists possible source languages from
 * the same remote config. A pick opens NotifyMeActivity with the pair.
 */
public class RequestCourseFromActivity extends BaseActivity implements CourseAdapter.CourseListener {
    private String toLanguage;
    private String iconId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_course_from);

        // Both extras are set by RequestCourseActivity.onCoursePicked.
        toLanguage = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE");
        iconId = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID");

        if (TextUtils.isEmpty(toLanguage)) {
            log.debug("language missing");
            finish();
        }

        SelvotraTextView text1 = (SelvotraTextView) Utils.findView(this, R.id.text1);
        ImageView flag = (ImageView) Utils.findView(this, R.id.flag);

        text1.setLocalizedTextForKey(io.selvotra.android.base.R.string.language_name, toLanguage, null);
        // The flag is hidden when no resource matches the icon id and language.
        Integer resId = FlagUtils.getFlagResource(iconId, toLanguage);
        if (resId != null) {
            flag.setImageResource(resId);
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

        Translator translator = new Translator(this);
        // Parsing is the same as in RequestCourseActivity. A missing array gives an empty list,
        // and an entry without "language" or "icon_id" is logged and dropped.
        JSONArray array = RemoteConfig.getInstance().getJsonArray("requestable-languages");

        ArrayList<CourseAdapter.CourseItem> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject o = array.getJSONObject(i);
                    String id = o.getString("language");

                    // The target language itself is not offered as a source
                    if (id.equals(toLanguage)) {
                        continue;
                    }

                    // This local iconId belongs to the listed source language. The field of the
                    // same name keeps the target's icon.
                    String iconId = o.getString("icon_id");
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

        ((View) Utils.findView(this, R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onClose()");
                finish();
            }
        });
    }

    @Override
    public void onCoursePicked(String iconId, String sourceLanguage) {
        log.debug("onCoursePicked(): " + sourceLanguage);
        Intent intent = new Intent(this, NotifyMeActivity.class);
        intent.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_FROM_LANGUAGE", sourceLanguage);
        intent.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TO_LANGUAGE", toLanguage);
        intent.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_ICON_ID", this.iconId);
        // "custom" marks requests made through this flow. Without it NotifyMeActivity falls back
        // to "comingSoon".
        intent.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TAG", "custom");

        startActivity(intent);
    }

    @Override
    protected void onTrackScreen() {
        super.onTrackScreen();

        if (!UserSession.isLoggedIn()) {
            // Tracked only for guests, like the other request screens.
            AnalyticsTracker.getInstance().trackScreen("register-course-request-source");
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
