/*
 * Asks which language the user would learn from, for a target language chosen on the previous
 * screen, and passes the pair on to NotifyMeActivity. The target language and its icon arrive as
 * intent extras and are kept in fields. The header shows them, and the list below comes from the
 * same "requestable-languages" config array with the target itself left out. Picking a row sends
 * the source, the target, the target's icon and the tag "custom".
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CourseListAdapter;
import io.selvotra.android.adapter.CourseListAdapter.CourseItem;
import io.selvotra.android.adapter.CourseListAdapter.CoursePickListener;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.util.Analytics;
import io.selvotra.android.util.CategoryIconMapper;
import io.selvotra.android.util.ConfigManager;
import io.selvotra.android.util.ViewUtils;
import io.selvotra.android.view.ClickableTextBuilder;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCourseFromActivity extends BaseActivity implements CoursePickListener {

    /**
     * The target language from the intent; onCreate finishes when it is empty, so the pick handler
     * always has one.
     */
    private String language;
    /**
     * The target language's icon id; the icon mapper gets it together with the language, and a
     * null result hides the flag.
     */
    private String iconId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_course_from);

        this.language = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_LANGUAGE");
        this.iconId = getIntent().getStringExtra("io.selvotra.android.activity.RequestCourseFromActivity.EXTRA_ICON_ID");

        // Without a target language nothing is set up and the activity closes.
        if (TextUtils.isEmpty(this.language)) {
            log.info("language missing");
            finish();
            return;
        }

        SelvotraTextView text1 = (SelvotraTextView) ViewUtils.findView(this, R.id.text1);
        ImageView iconImageView = (ImageView) ViewUtils.findView(this, R.id.flag);

        text1.setResourceText(R.string.language_name, this.language);

        // A null resource id from the mapper hides the flag view.
        Integer iconResourceId = CategoryIconMapper.getIconResource(this.iconId, this.language);

        if (iconResourceId != null) {
            iconImageView.setImageResource(iconResourceId);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }


        ClickableTextBuilder textBuilder = new ClickableTextBuilder(this);

        JSONArray a = ConfigManager.getInstance().getJSONArray("requestable-languages");
        ArrayList<CourseItem> items = new ArrayList<>();

        // This local shadows the field: below, language is the language_name format string, while
        // this.language is the target.
        String language = getString(R.string.language_name);

        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                try {
                    JSONObject o = a.getJSONObject(i);

                    String from = o.getString("language");

                    // The target is skipped so it is never paired with itself; for example, with
                    // config entries de, fr and es and the target fr, the list offers de and es.
                    // The comparison is exact and case-sensitive.
                    if (from.equals(this.language)) {
                        continue;
                    }

                    String icon = o.getString("icon_id");
                    String name = textBuilder.format(language, from);

                    items.add(new CourseItem(name, from, icon));
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, and the loop goes on with the next
                    // one.
                    log.exception(e, true);
                }
            }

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

        // The close button only finishes this screen.
        View v = (View) ViewUtils.findView(this, R.id.closeButton);
        v.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.info("onClose()");
                        finish();
                    }
                }
        );
    }

    @Override
    protected boolean showsUpButton() {
        return true;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public void onCoursePicked(String icon, String from) {
        log.info("onCoursePicked(): " + from);
        Intent i = new Intent(this, NotifyMeActivity.class);
        i.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_FROM_LANGUAGE", from);
        i.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TO_LANGUAGE", this.language);
        // The icon sent is the target's, taken from the field; the icon of the picked source row
        // is not used.
        i.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_ICON_ID", this.iconId);
        i.putExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TAG", "custom");
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        // The "register-course-request-source" screen is recorded only when no user is logged in.
        if (!DataManager.isLoggedIn()) {
            Analytics.trackScreen("register-course-request-source");
        }
    }
}
