/*
 * Lists the variations of the active course, flattened from lesson groups stored as JSON on the
 * course, and lets the user pick one through VariationsAdapter. A pick hands the course and
 * variation to CourseSwitcher.switchToVariation. onVariationsSynced then marks the synced
 * variation and closes the screen, or shows the error. On first creation the screen can pre-pick a
 * variation named by uuid in the intent, or else show a trial confirmation popup once while a
 * trial is available.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import io.selvotra.android.R;
import io.selvotra.android.adapter.VariationsAdapter;
import io.selvotra.android.api.model.LessonGroup;
import io.selvotra.android.api.model.Variation;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.entity.Course;
import io.selvotra.android.dialog.ConfirmationDialog;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.CourseSwitcher;
import io.selvotra.android.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VariationsActivity extends BaseActivity implements VariationsAdapter.VariationPickListener {
    /**
     * Intent key for a variation uuid to pick on open, built from the class name.
     */
    public static String extraUuid = VariationsActivity.class.getName() + ".EXTRA_UUID";

    private List<LessonGroup> variations;
    private Course course;
    private VariationsAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_variations);

        course = DataManager.getInstance().getActiveCourse();
        // Both the active course and its JSON variations string are required. Without them the
        // problem is reported and the screen closes.
        if (course == null || course.variations == null) {
            logger.report(new Exception("no course or variations available"), true);
            finish();
            return;
        }

        // TypeToken captures the generic List<LessonGroup> type so Gson builds LessonGroup objects
        // for the list.
        Type t = new TypeToken<List<LessonGroup>>() {
        }.getType();
        variations = AccountService.getInstance().getGson().fromJson(course.variations, t);

        List<VariationsAdapter.VariationItem> items = new ArrayList<>();

        // Groups are flattened in order into one list. Each variation becomes an item built with
        // 2, and no separate entry is added per group.
        for (LessonGroup lg : variations) {
            for (Variation v : lg.getVariations()) {
                VariationsAdapter.VariationItem i = new VariationsAdapter.VariationItem(2);
                i.setVariation(v);
                items.add(i);
            }
        }

        // The adapter receives the course's currentVariation and this activity as its pick
        // listener.
        adapter = new VariationsAdapter(this, items, course.currentVariation, this);

        recyclerView = ViewUtils.findView(this, R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(llm);

        // disable scrolling
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        ViewUtils.setupClickableText(ViewUtils.findView(this, R.id.disclaimerUpsellText), true);

        // After recreation, neither the pre-pick nor the popup runs again.
        if (savedInstanceState != null) {
            return;
        }

        if (getIntent().hasExtra(extraUuid)) {
            String uuid = getIntent().getStringExtra(extraUuid);

            // The first item whose uuid equals the extra is picked. If none matches, nothing is
            // picked, and the trial popup is skipped either way.
            for (VariationsAdapter.VariationItem i: items) {
                if (i.getVariation().getUuid().equals(uuid)) {
                    onVariationPicked(i);
                    break;
                }
            }

            return;
        }

        // The popup is skipped once the stored flag is set, or when no trial is available.
        if (PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VARIATIONS_TRIAL_POPUP_SEEN", false) ||
                !ViewUtils.isTrialAvailable()) {
            return;
        }

        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle d = new Bundle();
        d.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.specialised_courses_trial_popup_title));
        d.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.specialised_courses_trial_popup_txt));
        d.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.specialised_courses_trial_popup_btn));
        dialog.setArguments(d);
        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed() {
                Analytics.logEvent("Variations", "VariationTrialConfirmationOK", null);
            }
        });
        dialog.show(getSupportFragmentManager(), "trialPopupDialog");
        // The flag is written when the dialog is shown, not when it is confirmed, so dismissing it
        // also counts as seen.
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VARIATIONS_TRIAL_POPUP_SEEN", true);
        Analytics.logEvent("Variations", "VariationTrialConfirmationView", null);
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVariationPicked(VariationsAdapter.VariationItem i) {
        logger.debug("onVariationPicked(): " + i.getVariation().getName());
        // The switch itself is delegated, and this screen stays open until onVariationsSynced
        // handles the outcome.
        CourseSwitcher.switchToVariation(this, course, i.getVariation(), true);
    }

    @Override
    public void onVariationsSynced(Variation v, String error) {
        super.onVariationsSynced(v, error);

        // A non-null variation takes precedence over any error. The adapter, which is null if
        // onCreate returned early, marks it and the screen closes. A null variation with an empty
        // error changes nothing.
        if (v != null) {
            if (adapter != null) {
                adapter.setSelected(v.getUuid());
            }

            finish();
        } else if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        Analytics.logScreen("variations");
    }
}
