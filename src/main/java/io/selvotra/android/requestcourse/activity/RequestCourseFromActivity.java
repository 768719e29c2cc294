/*
 * Second step of a course request: shows the chosen target language with its flag, then lists the
 * requestable languages from public config, minus the target, as source languages. It finishes at
 * once if the target extra is missing. Picking a source starts NotifyMeActivity with both
 * languages, the target's icon id and the tag "custom".
 */
package io.selvotra.android.requestcourse.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.business.data.PublicConfig;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import app.guessinput.MarkupParser;
import io.selvotra.android.requestcourse.R;
import io.selvotra.android.requestcourse.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCourseFromActivity extends BaseActivity implements CourseAdapter.CourseListener {
    private String toLanguage;
    /**
     * Icon id of the target language, forwarded unchanged to NotifyMeActivity.
     */
    private String iconId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_course_from);

        toLanguage = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE");
        // Only the language is required; a missing icon id still lets the screen open.
        iconId = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID");

        if (TextUtils.isEmpty(toLanguage)) {
            log.debug("language missing");
            finish();
            return;
        }

        SelvotraTextView text1 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text1);
        ImageView flag = (ImageView) UiUtils.findActivityView(this, R.id.flag);

        // The header shows the language_names entry for the target id.
        text1.setLocalizedText(io.selvotra.android.base.R.string.language_names, toLanguage, null);
        // A null resource hides the flag from layout instead of leaving an empty image.
        Integer resId = FlagUtils.getFlagResource(iconId, toLanguage);
        if (resId != null) {
            flag.setImageResource(resId);
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

        MarkupParser translator = new MarkupParser(this);
        JSONArray array = PublicConfig.getInstance().getJsonArrayConfig("requestable-languages");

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

                    // This local shadows the iconId field. It belongs to the listed source
                    // language and is only stored in that list item.
                    String iconId = o.getString("icon_id");
                    String name = translator.getListItem(R.string.language_names, id);
                    list.add(new CourseAdapter.CourseItem(name, id, iconId));
                } catch (JSONException e) {
                    log.reportError(e, true);
                }
            }

            // The same natural ordering of CourseItem applies as in RequestCourseActivity.
            Collections.sort(list);
        }

        RecyclerView recyclerView = (RecyclerView) UiUtils.findActivityView(this, R.id.recyclerView);
        CourseAdapter adapter = new CourseAdapter(this, list, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        ((View) UiUtils.findActivityView(this, R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing ends only this screen, returning to whatever started it.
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
        // This tag overrides the "comingSoon" default that NotifyMeActivity uses when no tag is
        // given.
        intent.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TAG", "custom");

        startActivity(intent);
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        if (!AccountManager.isSignedIn()) {
            // A screen event is sent only for signed-out users, on top of the base tracking.
            MixpanelAnalytics.trackScreen("App Screen Loaded", "register-course-request-source", null);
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
