/*
 * Provides the shared loader flow: a subclass supplies an empty result, and loadInBackground has
 * that result download or read the exercise JSON and parse it into its model type. The last result
 * is cached, so a restart with no content change redelivers it instead of loading again, and a
 * reset drops it. Loading updates the request row's status and local path in place.
 */
package app.exercise2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import app.json.GsonProvider;

import app.data.ExerciseRow;
import app.logging2.ErrorReporter;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.model.CourseResource;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ExerciseUtil;
import io.selvotra.android.business.utils.FileStorageUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;

import network.AccountRepository;

import org.joda.time.DateTime;

public abstract class BaseLoader<T extends BaseLoader.LoadResult> extends AsyncTaskLoader<T> {
    SelvotraApplication application;
    ExerciseRow request;
    /**
     * Named after the runtime class, so entries show the subclass name rather than BaseLoader.
     */
    ErrorReporter log = new ErrorReporter(getClass().getSimpleName());
    private T cachedResult;

    protected BaseLoader(@NonNull SelvotraApplication application, ExerciseRow request) {
        super(application);
        this.application = application;
        this.request = request;
    }

    @NonNull
    abstract protected T createResult();

    @Override
    public void deliverResult(T data) {
        // Caches even when stopped or when data is null, so onStartLoading can redeliver later;
        // only a started loader with non-null data passes it to the listener.
        cachedResult = data;
        if (isStarted() && data != null) {
            super.deliverResult(data);
        }
    }

    @Override
    public T loadInBackground() {
        log.addExtra("loadInBackground()");

        T result = createResult();
        result.load(application, request);

        log.addExtra("loadInBackground() end");
        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cachedResult = null;
    }

    @Override
    protected void onStartLoading() {
        log.addExtra("onStartLoading()");

        // Reuses the cache unless content was marked changed or nothing is cached;
        // takeContentChanged also clears the changed flag.
        if (!takeContentChanged() && cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            forceLoad();
        }
    }

    public abstract static class LoadResult<S extends CourseResource> {
        protected S model;
        private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());
        private DateTime updateTime;
        private DateTime loadTime;
        private boolean fromCache;

        @Nullable
        protected abstract Class<S> modelClass();

        public S getModel() {
            return model;
        }

        public DateTime getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(DateTime dt) {
            updateTime = dt;
        }

        public DateTime getLoadTime() {
            return loadTime;
        }

        public boolean getFromCache() {
            return fromCache;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }

        void load(SelvotraApplication application, ExerciseRow request) {
            // Status is a boxed Long, so the null check guards the unboxing comparison; a status
            // of 1 is reset to 0.
            if (request.status != null && request.status == 1L) {
                request.status = 0L;
            }

            // With no local copy yet, the file is downloaded into data storage and its path kept
            // on the request, so a later load of the same row reads it from disk.
            if (TextUtils.isEmpty(request.localPath)) {
                try {
                    request.localPath = FileStorageUtils.downloadFile(application, request.url, FileStorageUtils.StorageType.DATA);
                    ExerciseUtil.deleteExercise(request);

                    model = parseModel(request.localPath);
                } catch (AccountRepository.NotFoundException nfe) {
                    log.captureExceptionHandled(nfe, true);
                } catch (Exception e) {
                    log.captureException(e);
                }
            } else {
                model = parseModel(request.localPath);
            }

            // Set after every attempt, failed ones included, so a load time does not mean the
            // model loaded.
            loadTime = new DateTime();
        }

        /**
         * Returns null when the file cannot be read or parsed.
         */
        private S parseModel(String localPath) {
            try {
                String content = AppUtils.readFileContentByPath(localPath);
                return GsonProvider.getGson().fromJson(content, modelClass());
            } catch (IOException | JsonParseException ioe) {
                log.captureExceptionHandled(ioe, true);
                return null;
            }
        }
    }
}
