/*
 * Deletes one exercise row from the app database's exercises table by its row id.
 */
package io.selvotra.android.business.utils;

import android.provider.BaseColumns;

import app.data.AppDatabase;
import app.data.ExerciseRow;
import app.logging2.ErrorReporter;

public class ExerciseUtil {
    private static ErrorReporter log = new ErrorReporter("ExerciseUtil");

    public ExerciseUtil() {
    }

    public static void deleteExercise(final ExerciseRow exerciseRow) {
        // The id is bound as a parameter and matched against the standard _ID column, so only the
        // row with that id is removed.
        final String where = BaseColumns._ID + " = ?";
        final String[] whereParams = new String[]{
                String.valueOf(exerciseRow.id)
        };

        AppDatabase db = AppDatabase.getInstance();
        db.delete("exercises", where, whereParams);
    }
}
