package shared.client.android.exercise.loader;

import androidx.annotation.NonNull;

import app.data.ExerciseRow;
import app.exercise2.BaseLoader;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.data.LinguisticaContent;

/**
 * Loads a Linguistica360 exercise's file, as the other exercise loaders do theirs, and offers the
 * audio of the part ("intro" or "news") that the screen shows.
 */
public class LinguisticaLoader extends BaseLoader<LinguisticaLoader.Data> {
    private String part;

    public LinguisticaLoader(@NonNull SelvotraApplication application, ExerciseRow request, String part) {
        super(application, request);

        this.part = part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    @NonNull
    @Override
    protected Data createResult() {
        Data data = new Data();
        data.part = part;
        return data;
    }

    public static class Data extends LoadResult<LinguisticaContent> {
        private String part;

        /**
         * The audio of the loaded part; null when nothing was loaded or the part has no audio.
         */
        public String getAudioUrl() {
            if (model == null || model.getBody() == null || model.getBody().getArticle() == null) {
                return null;
            }

            LinguisticaContent.Article article = model.getBody().getArticle();
            LinguisticaContent.Part loaded = "news".equals(part) ? article.getNews() : article.getIntro();
            return loaded != null ? loaded.getAudio() : null;
        }

        @Override
        protected Class<LinguisticaContent> modelClass() {
            return LinguisticaContent.class;
        }
    }
}
