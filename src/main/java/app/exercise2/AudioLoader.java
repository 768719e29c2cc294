/*
 * Loads a translation lesson through BaseLoader, then resolves the exercise's audio clip to a
 * local file URI stored on the result. The clip is looked up in AudioCache by a path built from
 * the course settings and the content's audio hash, and saved through AudioCache when no usable
 * entry exists. Any step that yields nothing leaves the URI null instead of failing the load.
 */
package app.exercise2;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.AudioFile;
import app.data.Course;
import app.data.ExerciseRow;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.data.AudioCache;
import io.selvotra.android.business.model.TranslationLesson;
import io.selvotra.android.business.utils.AppUtils;

import java.io.File;

public class AudioLoader extends BaseLoader<AudioLoader.AudioResult> {
    private Course settings;

    public AudioLoader(SelvotraApplication application, ExerciseRow request, Course settings) {
        super(application, request);

        this.settings = settings;
    }

    @NonNull
    @Override
    protected AudioResult createResult() {
        return new AudioResult();
    }

    @Override
    protected AudioLoader.AudioResult onLoadInBackground() {
        // Runs BaseLoader.loadInBackground, which builds an AudioResult via createResult and fills
        // its model from the exercise JSON.
        AudioLoader.AudioResult result = super.onLoadInBackground();

        TranslationLesson tl = result.getModel();
        // The model is null when download or parsing failed; the result is then returned with no
        // audio URI.
        if (tl != null) {
            String text = tl.getExercise().getContent().getAudioHash();
            if (!TextUtils.isEmpty(text)) {
                String path = AppUtils.getAudioPath(settings, text, "exercise");
                AudioFile audioFile = AudioCache.findAudio(path, request.courseUuid);

                // An entry with a null path counts as a miss, so saveAudio is tried for it too.
                if (audioFile == null || audioFile.path == null) {
                    audioFile = AudioCache.saveAudio(getContext(), path, request.courseUuid);
                }

                File audio = null;
                // Either lookup may give null or an entry with no file, and audioUri then stays
                // null.
                if (audioFile != null && audioFile.file != null) {
                    audio = new File(audioFile.file);
                }

                Uri audioUri = null;
                if (audio != null) {
                    audioUri = Uri.fromFile(audio);
                }

                log.addExtra("audio uri: " + audioUri);

                AudioLoader.AudioResult.setAudioUri(result, audioUri);
            }
        }

        return result;
    }

    public class AudioResult extends LoadResult<TranslationLesson> {
        private Uri audioUri;

        static void setAudioUri(@NonNull AudioResult audioResult, Uri uri) {
            audioResult.audioUri = uri;
        }

        public Uri getAudioUri() {
            return audioUri;
        }

        @Override
        protected Class<TranslationLesson> modelClass() {
            return TranslationLesson.class;
        }
    }
}
