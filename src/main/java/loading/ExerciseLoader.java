/*
 * Specialises the shared exercise loader for article exercises. The base class does the loading,
 * and this subclass only supplies the result holder, whose modelClass names ArticleExercise as the
 * type to read.
 */
package loading;

import androidx.annotation.NonNull;

import app.data.ExerciseRow;
import app.exercise2.BaseLoader;

import io.selvotra.android.base.SelvotraApplication;

import model.ArticleExercise;

/**
 * Loads an article exercise's file, as the other exercise loaders do theirs.
 */
public class ExerciseLoader extends BaseLoader<ExerciseLoader.ExerciseData> {

    public ExerciseLoader(@NonNull SelvotraApplication application, ExerciseRow request) {
        super(application, request);
    }

    @NonNull
    @Override
    protected ExerciseData createResult() {
        return new ExerciseData();
    }

    public static class ExerciseData extends LoadResult<ArticleExercise> {
        @Override
        protected Class<ArticleExercise> modelClass() {
            return ArticleExercise.class;
        }
    }
}
