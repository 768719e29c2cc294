/*
 * Loads skill items for one course in the background: for each category it queries the local
 * exercises table, keeps only rows whose completion state matches the completed flag, parses each
 * row's JSON data into a CourseState3 and wraps it in a SkillListAdapter.SkillItem, then sorts the
 * list. The result is cached in a field: deliverResult stores it, onStartLoading hands the cached
 * copy back unless content changed, in which case it forces a new load, and onReset drops it.
 */
package app.exercise;

import network.Api;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.data.AnnotatedDbHelper;
import app.data.AppDatabase;
import app.data.Course;
import app.data.ExerciseRow;
import app.logging2.ErrorReporter;
import app.model.CourseState3;

import exercise.adapter.SkillListAdapter;

import io.selvotra.android.base.SelvotraApplication;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExerciseLoader extends AsyncTaskLoader<ExerciseLoader.ExerciseResult> {

    private Course course;

    private final boolean completed;

    /**
     * One query runs per entry, so an empty array yields an empty list and a repeated category
     * adds its rows twice.
     */
    private final String[] categories;

    private ExerciseResult result;

    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    public ExerciseLoader(SelvotraApplication application, Course course, boolean completed, String[] categories) {
        super(application);
        this.course = course;
        this.completed = completed;
        this.categories = categories;
    }

    private void clearResult() {
        this.result = null;
    }

    @Override
    public void deliverResult(ExerciseResult exerciseResult) {
        // The result is kept even when the loader isn't started, so the next onStartLoading can
        // deliver it without reloading.
        this.result = exerciseResult;
        if (isStarted() && exerciseResult != null) {
            super.deliverResult(exerciseResult);
        }
    }

    @Override
    public ExerciseResult loadInBackground() {
        this.logger.log("loadInBackground()");
        ExerciseResult exerciseResult = new ExerciseResult();
        exerciseResult.items = new ArrayList();
        String[] categories = this.categories;
        for (String category : categories) {
            Gson gson = Api.GsonProvider.getGson();
            Cursor cursor = AppDatabase.getInstance().query("exercises", null, "course_uuid = ? AND exercise_category = ?", new String[]{this.course.uuid, category}, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ExerciseRow exerciseRow = AnnotatedDbHelper.cursorToObject(cursor, ExerciseRow.class);
                        // Rows that fail to map or have empty data are skipped without notice.
                        if (exerciseRow != null && !TextUtils.isEmpty(exerciseRow.data)) {
                            // completed true keeps only rows with a completedTs; false keeps only
                            // rows without one.
                            if (this.completed && exerciseRow.completedTs == null) {
                                continue;
                            } else if (!this.completed && exerciseRow.completedTs != null) {
                                continue;
                            } else {
                                // Malformed JSON makes Gson throw, which ends the whole load; the
                                // finally block still closes the cursor.
                                CourseState3 courseState = gson.fromJson(exerciseRow.data, CourseState3.class);
                                exerciseResult.items.add(new SkillListAdapter.SkillItem(exerciseRow, courseState));
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Sorts by order, then position, ascending, with a null counted as 0; for example, order 1
        // with no position comes before order 1 at position 2.
        Collections.sort(exerciseResult.items, (first, second) -> {
            int firstOrder = first.getProgress().getOrder() != null ? first.getProgress().getOrder() : 0;
            int secondOrder = second.getProgress().getOrder() != null ? second.getProgress().getOrder() : 0;
            if (firstOrder != secondOrder) {
                return firstOrder - secondOrder;
            }
            return (first.getProgress().getPosition() != null ? first.getProgress().getPosition().intValue() : 0)
                    - (second.getProgress().getPosition() != null ? second.getProgress().getPosition().intValue() : 0);
        });
        this.logger.log("loadInBackground() end, " + exerciseResult.items.size());
        return exerciseResult;
    }

    @Override
    protected void onReset() {
        super.onReset();
        clearResult();
    }

    @Override
    protected void onStartLoading() {
        this.logger.log("onStartLoading()");
        // takeContentChanged also clears the changed flag, so one content change leads to one
        // forced reload.
        if (!takeContentChanged() && this.result != null) {
            deliverResult(this.result);
        } else {
            forceLoad();
        }
    }

    public class ExerciseResult {
        private List<SkillListAdapter.SkillItem> items;

        public ExerciseResult() {
        }

        public List<SkillListAdapter.SkillItem> getItems() {
            return this.items;
        }
    }
}
