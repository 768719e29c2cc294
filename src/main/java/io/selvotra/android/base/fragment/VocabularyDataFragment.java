/*
 * Retained fragment that loads two JSON asset lists for a course off the main thread and notifies
 * a listener on the main thread when loading ends. onCreate starts the load, and loadFromFiles
 * reads and parses both files with Gson. notifyDataReady then delivers the callback only while the
 * fragment is still added. Callers pass the course and listener through setListeners and read the
 * results through the getters, checking isDataLoaded first.
 */
package io.selvotra.android.base.fragment;

import android.os.Bundle;

import app.data.Course;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.selvotra.android.business.model.ScoredWord;
import io.selvotra.android.business.model.VocabularyGraph;
import io.selvotra.android.business.utils.CourseUrlUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.business.utils.AppUtils;

import app.json.GsonProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 描述：保留实例的 Fragment，onCreate 时在后台线程读取词汇曲线和词汇文本数据，
 * 读取完成后在主线程通知 LoadListener
 */

public class VocabularyDataFragment extends BaseFragment {
    private Course provider;
    private LoadListener listener;
    private List<VocabularyGraph> curveItems;
    private List<ScoredWord> textItems;
    private int selectedLevel;

    private void initLoading() {
        logger.debug("init()");
        // The course in provider is read when the background task runs, so setListeners has to
        // have supplied it by then.
        ThreadDispatcher.getInstance().postBackground(this::loadFromFiles);
    }

    /**
     * 通知监听者数据加载流程完成
     */
    private void notifyDataReady() {
        if (!isAdded())
            return;

        if (listener != null) {
            listener.onDataReady();
        }
    }

    private void loadFromFiles() {
        Gson gson = GsonProvider.INSTANCE.getGson();
        // Results follow the order of the requested names: index 0 is the curve file and index 1
        // the text file; a null entry skips that file.
        File[] fileArr = CourseUrlUtils.getAssetFiles(app, provider, new String[]{"vocabulary_curve", "vocabulary_text"});

        File f = fileArr[0];
        logger.debug("init() " + (f != null ? f.getAbsoluteFile() : "null"));
        if (f != null) {
            try {
                curveItems = gson.fromJson(AppUtils.readFileContentByPath(f.getAbsolutePath()), new CurveListToken().getType());
            } catch (IOException | JsonParseException e) {
                // A read or parse failure leaves curveItems null, so isDataLoaded reports false
                // even though the ready callback still fires.
                logger.error(e);
            }
        }

        f = fileArr[1];
        logger.debug("init() " + (f != null ? f.getAbsoluteFile() : "null"));
        if (f != null) {
            try {
                textItems = gson.fromJson(AppUtils.readFileContentByPath(f.getAbsolutePath()), new TextListToken().getType());
            } catch (IOException | JsonParseException e) {
                logger.error(e);
            }
        }

        // post to main thread at the end and check that the fragment is still added
        ThreadDispatcher.getInstance().postMain(this::notifyDataReady);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the loaded lists survive and
        // onCreate, and with it the load, is not repeated for the new activity.
        setRetainInstance(true);

        initLoading();
    }

    public List<VocabularyGraph> getCurveItems() {
        return curveItems;
    }

    public List<ScoredWord> getTextItems() {
        return textItems;
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    /**
     * Both lists must be non-null; empty lists still count as loaded.
     */
    public boolean isDataLoaded(){
        if (curveItems == null) {
            return false;
        }
        if (textItems == null) {
            return false;
        }

        return true;
    }

    public void setListeners(Course provider, LoadListener listener){
        this.provider = provider;
        this.listener = listener;
    }

    public interface LoadListener {
        void onDataReady();
    }
}
