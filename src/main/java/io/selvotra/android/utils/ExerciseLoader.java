package io.selvotra.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.AudioFile;
import app.data.ExerciseRow;
import app.exercise2.BaseLoader;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.data.AudioCache;
import io.selvotra.android.data.ExerciseData;

import java.io.File;

/**
 * Loads a Linguistica360 exercise's file and finds the recording of one part ("intro" or "news")
 * as a local file URI. The URI stays null when there is no model, the part has no recording, or
 * it could not be found or saved.
 */
public class ExerciseLoader extends BaseLoader<ExerciseLoader.LoadResult> {
    private final ExerciseRow row;
    private String part;

    public ExerciseLoader(@NonNull SelvotraApplication application, ExerciseRow request, String part) {
        super(application, request);

        this.row = request;
        this.part = part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    @NonNull
    @Override
    protected LoadResult createResult() {
        return new LoadResult();
    }

    @Override
    protected LoadResult onLoadInBackground() {
        LoadResult result = super.onLoadInBackground();

        ExerciseData data = result.getModel();
        if (data != null) {
            ExerciseData.Article article = data.getContent().getArticle();
            ExerciseData.Part p = "intro".equals(part) ? article.getIntro() : article.getNews();
            String path = p != null ? p.getAudio() : null;
            if (!TextUtils.isEmpty(path)) {
                AudioFile audioFile = AudioCache.findAudio(path, row.courseUuid);

                // A cache entry without a file path counts as missing, so a fresh save is
                // attempted.
                if (audioFile == null || audioFile.path == null) {
                    audioFile = AudioCache.saveAudio(getContext(), path, row.courseUuid);
                }

                if (audioFile != null && audioFile.file != null) {
                    result.audioUri = Uri.fromFile(new File(audioFile.file));
                }
            }
        }

        return result;
    }

    public static class LoadResult extends BaseLoader.LoadResult<ExerciseData> {
        private Uri audioUri;

        public Uri getAudioUri() {
            return audioUri;
        }

        @Override
        protected Class<ExerciseData> modelClass() {
            return ExerciseData.class;
        }
    }
}
