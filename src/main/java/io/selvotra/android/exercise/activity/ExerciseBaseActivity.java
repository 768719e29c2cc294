/*
 * A base screen for exercise types. Its static factory chooses the activity by exercise type and
 * passes the skill list through a shared object store under a key, together with the list index
 * and analytics name. It wraps that intent in a doorslam screen when one is needed. On creation
 * the screen restores items, loaded data and entries from saved state or takes the list from the
 * store, then selects the current item by index. After creation it either starts the loader or
 * reuses retained data, and both paths end in onDataLoaded2. On completion it marks the skill
 * completed, deletes it and shows a dialog that can lead to the next exercise.
 */
package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.analytics2.Analytics;
import app.data.Course;
import app.exercise2.BaseLoader;
import dialog.ExerciseCompletedDialog;
import app.util.ObjectStore;
import exercise.adapter.SkillListAdapter;
import common.IntentFactory;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.PermissionUtils;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ExerciseUtil;
import io.selvotra.android.business.utils.ThreadDispatcher;
import view.base.BaseLayout;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ExerciseBaseActivity<T extends BaseLoader.LoadResult, U extends ExerciseBaseActivity.StartTime>
    extends BaseLayout
    implements LoaderManager.LoaderCallbacks<T> {
    /**
     * Keys for the saved-state bundle. Each value is wrapped in HeavyState.
     */
    private static final String KEY_ITEMS = "io.selvotra.android.activity.ExerciseBaseActivity.KEY_ITEMS";
    private static final String KEY_DATA = "io.selvotra.android.activity.ExerciseBaseActivity.KEY_DATA";
    private static final String KEY_ENTRIES = "io.selvotra.android.activity.ExerciseBaseActivity.KEY_ENTRIES";

    /**
     * The full list from the launching screen, kept so completion can build an intent for the
     * following item.
     */
    protected List<SkillListAdapter.SkillItem> items;
    protected SkillListAdapter.SkillItem currentItem;
    protected T data;
    protected Course course;
    /**
     * Recorded answers, made non-null in onCreate and appended to by subclasses.
     */
    protected List<U> entries;

    protected abstract void onDataLoaded2(T data);

    /**
     * Returns null for any type other than speaking, listening or reading, so callers must check
     * the result. An index outside the list throws from items.get.
     */
    public static Intent createExerciseIntent(List<SkillListAdapter.SkillItem> items, int index, BaseActivity activity, String analyticsPrefix) {
        Intent intent = null;
        SkillListAdapter.SkillItem item = items.get(index);

        String type = item.getProgress().getType();

        boolean mustShowDoorslam = false;
        boolean mustGetPermission = false;

        switch (type) {
            case "speaking":
                intent = IntentFactory.create(activity, "io.selvotra.android.exercise.activity.SpeakingExerciseActivity");
                mustGetPermission = !PermissionUtils.hasPermission(activity, PermissionUtils.Permission.RECORD_AUDIO);
                // Only speaking checks the audio permission and the per-type doorslam-seen
                // preference.
                mustShowDoorslam = !PreferenceStore.getInstance().isDoorslamSeen("exercise_" + type);
                break;

            case "listening":
                intent = IntentFactory.create(activity, "io.selvotra.android.exercise.activity.ListeningExerciseActivity");
                break;

            case "reading":
                intent = IntentFactory.create(activity, "io.selvotra.android.exercise.activity.ReadingExerciseActivity");
                break;
        }

        if (intent != null) {
            // The same fixed key is used for every launch, so each launch replaces any list still
            // stored. onCreate removes the entry when it reads it.
            String itemsKey = "exercisesList";
            ObjectStore.getInstance().put(itemsKey, items);
            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEMS_KEY", itemsKey);
            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEM_ID", index);
            intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_NAME", analyticsPrefix);

            // The doorslam screen is shown first and then starts the exercise itself
            if (mustShowDoorslam || mustGetPermission) {
                // The exercise intent is nested inside the doorslam intent for the doorslam to
                // start later.
                Intent doorslam = IntentFactory.create(activity, "io.selvotra.android.exercise.activity.ExerciseDoorslamActivity");
                doorslam.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_TYPE", type);
                doorslam.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_START_INTENT", intent);
                intent = doorslam;
            }
        }

        return intent;
    }


    /**
     * Events are tied to the course uuid; onCreate guarantees a course before any exercise work
     * runs.
     */
    private void trackEvent(String name, Object value) {
        EventsCompat.addEvent(name, course.uuid, value);
    }

    protected void trackEventAsync(String name, Object value) {
        ThreadDispatcher.getInstance().postBackground(() -> {
            trackEvent(name, value);
        });
    }

    /**
     * These steps run at once even when the dialog is delayed. Setting fromCache to true means a
     * later result request reports true. completedTs gets the current time adjusted by the server
     * offset.
     */
    protected void showExerciseCompleted(String title, String text, boolean delayed, Uri uri, String uriText) {
        data.setFromCache(true);
        currentItem.getSkill().completedTs = AppUtils.applyServerOffset(new DateTime()).toString();
        ExerciseUtil.deleteExercise(currentItem.getSkill());

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent nextExercise = null;

                if (uri == null) {
                    // A next exercise is offered only with no custom uri, a valid index, and an
                    // item after this one. For example, index 2 of 3 items offers none. The
                    // factory may still return null for an unknown type.
                    int index = ExerciseBaseActivity.this.getIntent().getIntExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEM_ID", -1);
                    if (index >= 0 && (index + 1) < ExerciseBaseActivity.this.items.size()) {
                        nextExercise = createExerciseIntent(ExerciseBaseActivity.this.items, index + 1, ExerciseBaseActivity.this, ExerciseBaseActivity.this.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_NAME"));
                    }
                }

                ExerciseCompletedDialog dialog = new ExerciseCompletedDialog();
                Bundle args = new Bundle();
                args.putString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_TITLE", title);
                args.putString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_TYPE", currentItem.getProgress().getType());
                args.putString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_TEXT", text);
                args.putParcelable("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_NEXT_EXERCISE", nextExercise);
                args.putParcelable("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_CUSTOM_URI", uri);
                args.putString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_CUSTOM_URI_LABEL", uriText);
                dialog.setArguments(args);

                // Any exception from show is logged instead of crashing the screen.
                try {
                    dialog.show(getSupportFragmentManager(), "exerciseCompletedActivity");
                } catch (Exception e) {
                    log.captureException(e);
                }
            }
        };

        if (delayed) {
            // Delayed by 1000 ms on the main thread.
            ThreadDispatcher.getInstance().postMainDelayed(r, 1000);
        } else {
            r.run();
        }
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        log.debug("onLoadFinished()");
        this.onDataLoaded2(data);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        if (currentItem != null) {
            // The open event uses the analytics name passed by createExerciseIntent.
            Analytics.track("challenges/" + getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_NAME"), "open", currentItem.getSkill().id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three keys are read without a null check; onSaveInstanceState always writes them
        // together.
        if (savedInstanceState != null) {
            HeavyState itemsState = savedInstanceState.getParcelable(KEY_ITEMS);
            HeavyState dataState = savedInstanceState.getParcelable(KEY_DATA);
            HeavyState entriesState = savedInstanceState.getParcelable(KEY_ENTRIES);

            this.items = (List<SkillListAdapter.SkillItem>) itemsState.getValue();
            this.data = (T) dataState.getValue();
            this.entries = (List<U>) entriesState.getValue();
        }

        // On a fresh launch the list is taken from the store and removed, so it is read only once.
        if (this.items == null) {
            String itemsKey = this.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEMS_KEY");
            if (!TextUtils.isEmpty(itemsKey)) {
                this.items = (List<SkillListAdapter.SkillItem>) ObjectStore.getInstance().remove(itemsKey);
            }
        }

        if (this.items != null && this.getIntent().hasExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEM_ID")) {
            // The default of 0 is never used because hasExtra is checked first.
            this.currentItem = this.items.get(this.getIntent().getIntExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_LIST_ITEM_ID", 0));
        }

        if (this.entries == null) {
            this.entries = new ArrayList<>();
        }

        this.course = AccountManager.getInstance().getCourse();

        // Without an item or course the screen cannot work, so it closes before any loading.
        if (this.currentItem == null || this.course == null) {
            log.error("item or course null");
            finish();
            return;
        }

        log.debug("opened exercise: " + this.currentItem.getProgress().getUuid());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Null data means nothing was loaded before any restore, so loader 1 starts. Otherwise the
        // restored data is replayed through the same callback.
        if (this.data == null) {
            log.debug("starting loader");
            getSupportLoaderManager().initLoader(1, null, this);
        } else {
            log.debug("retaining state");
            this.onDataLoaded2(this.data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The values are wrapped before super so they land in the same bundle.
        outState.putParcelable(KEY_ITEMS, new HeavyState<>(items));
        outState.putParcelable(KEY_DATA, new HeavyState<>(data));
        outState.putParcelable(KEY_ENTRIES, new HeavyState<>(entries));
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds a timestamp; the entry type U must extend this class.
     */
    public static class StartTime {
        private DateTime time;

        public StartTime(DateTime time) {
            this.time = time;
        }

        public DateTime getTime() {
            return time;
        }
    }
}
