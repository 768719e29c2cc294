/*
 * Lists the active course's words in a recycler view, fed by a word list loader with id 1 that
 * applies the current sortMode. The sort handlers change sortMode and reload that loader, and
 * onWordListUpdated calls clearCache before the same reload. onLoadFinished hands the words to the
 * adapter and swaps the progress view for the list. Without an active course the activity finishes
 * in onCreate. While started, the volume keys control the music stream.
 */
package io.selvotra.android.base.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.MenuIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.adapter.WordListAdapter;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.WordStats;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.dialog.SortDialog;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.AudioPlayer;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.StatsManager;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.utils.WordListLoader;
import io.selvotra.android.base.utils.WordListStore;
import io.selvotra.android.base.view.TextFormatter;

import java.util.HashMap;

public class WordListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<WordListLoader.WordListResult>, WordListAdapter.WordClickListener, SortDialog.SortListener {

    private Course course;

    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    private View progressView;

    /**
     * Each sort handler toggles between its own pair of values: 1/2 alphabetical, 3/4 last seen,
     * 5/6 times practiced. The start value 3 is also what onCreateLoader passes to a new loader.
     */
    int sortMode = 3;

    /**
     * Does nothing until loader 1 exists; otherwise it shows the progress view in place of the
     * list and passes sortMode to the loader before calling its l method.
     */
    private void reloadList() {
        Loader loader = getSupportLoaderManager().getLoader(1);
        if (loader != null) {
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ((WordListLoader) loader).setSortMode(sortMode);
            loader.l();
        }
    }

    @Override
    public void onSortByTimesPracticed() {
        // A repeat tap flips between 6 and 5; coming from another sort always starts at 6, so from
        // mode 3 the taps give 6, then 5, then 6.
        if (sortMode == 6) {
            sortMode = 5;
        } else {
            sortMode = 6;
        }

        reloadList();

        AnalyticsTracker.getInstance().trackScreen("word-list-times-practiced");
        EventTracker.getInstance().logEvent("open", "word-list", "word-list-times-practiced");
    }

    @Override
    public void onSortByLastSeen() {
        // With the start value 3, the first last-seen tap gives 4 and a second tap gives 3 again.
        if (sortMode == 3) {
            sortMode = 4;
        } else {
            sortMode = 3;
        }

        reloadList();

        AnalyticsTracker.getInstance().trackScreen("word-list-last-seen");
        EventTracker.getInstance().logEvent("open", "word-list", "word-list-last-seen");
    }

    @Override
    public void onSortAlphabetical() {
        // From any other mode the first alphabetical tap gives 1 and the next gives 2.
        if (sortMode == 1) {
            sortMode = 2;
        } else {
            sortMode = 1;
        }

        reloadList();

        AnalyticsTracker.getInstance().trackScreen("word-list-alphabetical");
        EventTracker.getInstance().logEvent("open", "word-list", "word-list-alphabetical");
    }

    @Override
    public void onWordListUpdated() {
        super.onWordListUpdated();
        log.debug("onWordListUpdated()");

        // Order matters: clearCache runs before reloadList, so the reload starts with an emptied
        // cache.
        Loader loader = getSupportLoaderManager().getLoader(1);
        if (loader != null) {
            ((WordListLoader) loader).clearCache();
        }

        reloadList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.course = CourseManager.getInstance().getActiveCourse();
        // The loader, adapter, stats and audio all use course; return skips the rest of onCreate
        // after finishing.
        if (course == null) {
            log.error("no active course");
            finish();
            return;
        }

        setContentView(LayoutIds.activity_word_list);

        recyclerView = (RecyclerView) ViewHelper.findView(this, ViewIds.recyclerView);
        progressView = (View) ViewHelper.findView(this, ViewIds.progress);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Id 1 is the only id onCreateLoader answers, and the same id is looked up by reloadList
        // and checked in onLoadFinished.
        getSupportLoaderManager().a(1, null, this);

        adapter = new WordListAdapter(course, this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        toolbar.inflateMenu(MenuIds.menu_word_list);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

        WordStats stats = StatsManager.getInstance().getWordStats(course);

        // Without stats the toolbar keeps its title; otherwise total_words is substituted into the
        // title string.
        if (stats != null) {
            HashMap<String, String> r = new HashMap<>();
            r.put("total_words", String.valueOf(stats.getTotalWords()));

            TextFormatter formatter = new TextFormatter(this);
            formatter.setReplacements(r);

            toolbar.setTitle(formatter.format(getString(StringIds.words_list_title)));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // set volume control stream to music (and set it back in onStop)
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // restore the default volume control stream
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    protected void onScreenOpened() {
        super.onScreenOpened();

        EventTracker.getInstance().logEvent("open", "word-list", null);
        AnalyticsTracker.getInstance().trackScreen("word-list");
    }

    @Override
    public Loader<WordListLoader.WordListResult> onCreateLoader(int i, Bundle bundle) {
        log.debug("onCreateLoader()");
        // Any other id gets null.
        if (i == 1) {
            return new WordListLoader(context, course, sortMode, 0);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<WordListLoader.WordListResult> loader, WordListLoader.WordListResult data) {
        log.debug("onLoadFinished()");
        if (loader.getId() == 1) {
            // Any non-empty result is shown at once, but an empty one only after WordListStore
            // lists this course id as loaded. Until then, an empty result leaves the progress view
            // up.
            if (data.getWords().size() > 0 || WordListStore.getInstance().getLoadedCourseIds().contains(course.id)) {
                progressView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter.setWords(data.getWords());
            }
        }
        log.debug("onLoadFinished() end");
    }

    @Override
    public void onLoaderReset(Loader<WordListLoader.WordListResult> loader) {
        log.debug("onLoaderReset()");
    }

    @Override
    public void onListen(String text, AudioPlayer.PlaybackListener listener) {
        log.debug("onListen(): " + text);

        // Plays the given text for this course and passes the caller's listener through unchanged.
        AudioPlayer.getInstance().play(this, text, course, listener);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
