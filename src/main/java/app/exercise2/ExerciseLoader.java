/*
 * Loads a dialog lesson through BaseLoader and then prepares it for display. For each dialog line
 * whose speaker has a medium-speed voice, it finds or saves the line's audio in AudioCache and
 * maps the line to a local file URI. It then splits the dialog at the first line spoken by the
 * user: lines before it become the answers list as message items, and that user line is stored as
 * the user item.
 */
package app.exercise2;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.data.AudioFile;
import app.data.ExerciseRow;

import exercise.adapter.MessageAdapter.MessageItem;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.data.AudioCache;
import io.selvotra.android.business.model.DialogLesson;
import io.selvotra.android.business.model.DialogLesson.DialogLine;
import io.selvotra.android.business.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseLoader extends BaseLoader<ExerciseLoader.ExerciseResult> {
    public ExerciseLoader(@NonNull SelvotraApplication application, ExerciseRow request) {
        super(application, request);
    }

    @NonNull
    @Override
    protected ExerciseResult createResult() {
        return new ExerciseResult();
    }

    @Override
    protected ExerciseResult onLoadInBackground() {
        // Runs BaseLoader.loadInBackground, which creates the ExerciseResult and parses its
        // DialogLesson model.
        ExerciseLoader.ExerciseResult result = super.onLoadInBackground();

        DialogLesson dl = result.getModel();
        // When parsing failed the model is null, and the audio map, answers list and user item all
        // stay null.
        if (dl != null) {
            ExerciseResult.setAudioUris(result, new HashMap<DialogLine, Uri>());

            DialogLine user = null;

            // get audio uri of each line in the dialog
            for (DialogLine line : dl.getExercise().getContent().getDialog()) {
                // get the lines audio hash
                String audioHash = line.getAudioHash();

                // get the medium speed voice
                String uuid = null;
                // Only the first voice whose speed equals medium, ignoring case, is used; lines
                // with no such voice get no entry in the audio map.
                for (DialogLesson.Voice voice : line.getSpeaker().getVoices()) {
                    if ("medium".equalsIgnoreCase(voice.getSpeed())) {
                        uuid = voice.getUuid();
                        break;
                    }
                }

                log.addExtra("getting audio for: " + line.getPrompt());

                if (uuid != null) {
                    // The key is the text exercise/ followed by the request's exercise uuid; it is
                    // combined with the voice uuid and the line's audio hash to form the cache
                    // path.
                    String key = "exercise/" + request.exerciseUuid;
                    String path = AppUtils.buildAudioPath(uuid, audioHash, key);
                    AudioFile audioFile = AudioCache.findAudio(path, request.courseUuid);

                    // A missing entry or one with a null path triggers saveAudio.
                    if (audioFile == null || audioFile.path == null) {
                        audioFile = AudioCache.saveAudio(getContext(), path, request.courseUuid);
                    }

                    File audio = null;
                    if (audioFile != null && audioFile.file != null) {
                        audio = new File(audioFile.file);
                    }

                    Uri audioUri = null;
                    if (audio != null) {
                        audioUri = Uri.fromFile(audio);
                    }

                    log.addExtra("audio uri: " + audioUri);

                    // The URI may be null when no file was resolved, so such a line is present in
                    // the map with a null value, unlike lines skipped for lacking a medium voice.
                    ExerciseResult.audioUrisOf(result).put(line, audioUri);
                }
            }

            // Stops at the first line whose speaker type is user; if none exists every line
            // becomes an answer and the user item stays null.
            List<DialogLine> lines = result.getModel().getExercise().getContent().getDialog();
            result.setAnswers(new ArrayList<MessageItem>());

            for (DialogLine item : lines) {
                if ("user".equals(item.getSpeaker().getType())) {
                    user = item;

                    result.setUserItem(user);

                    break;
                } else {
                    ExerciseResult.answersOf(result).add(new MessageItem(item, false));
                }
            }
        }

        return result;
    }

    public class ExerciseResult extends LoadResult<DialogLesson> {
        private List<MessageItem> answers;
        private Map<DialogLine, Uri> audioUris;
        private DialogLine userItem;
        private boolean completed;

        static void setAudioUris(@NonNull ExerciseResult exerciseResult, Map audioUris) {
            exerciseResult.audioUris = audioUris;
        }

        static Map audioUrisOf(@NonNull ExerciseResult exerciseResult) {
            return exerciseResult.audioUris;
        }

        static List answersOf(@NonNull ExerciseResult exerciseResult) {
            return exerciseResult.answers;
        }

        public Map<DialogLine, Uri> getAudioUris() {
            return audioUris;
        }

        public DialogLine getUserItem() {
            return userItem;
        }

        public List<MessageItem> getAnswers() {
            return answers;
        }

        public boolean getCompleted()
        {
            return completed;
        }

        public void setUserItem(DialogLine userItem) {
            this.userItem = userItem;
        }

        public void setAnswers(List<MessageItem> answers) {
            this.answers = answers;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        @Override
        protected Class<DialogLesson> modelClass() {
            return DialogLesson.class;
        }
    }
}
