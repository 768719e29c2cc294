/*
 * Shows the active course's words in a RecyclerView, filled by a CourseWordLoader registered under
 * loader id 1 with the current sort order. The sort toggles change sortOrder, and a word list
 * update clears the loader's cache. Both then call reloadWords, which shows a progress view in
 * place of the list and passes the order to the loader, and onLoadFinished fills the adapter and
 * shows the list again. Listening plays a word's audio through AudioPlayer, and the volume keys
 * control the music stream while the screen is visible.
 */
package io.selvotra.android.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.adapter.WordListAdapter;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.entity.Course;
import io.selvotra.android.data.entity.WordEntry;
import io.selvotra.android.popup.SortDialog;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.AudioPlayer;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.CourseWordLoader;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.utils.ProgressManager;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<CourseWordLoader.LoaderResult>, WordListAdapter.SortListener, SortDialog.SortDialogListener {
    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    private Course course;
    // sort order code passed to the word loader
    private int sortOrder = 3;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        course = DataManager.getInstance().getActiveCourse();
        // With no active course the screen closes before the layout is even set.
        if (course == null) {
            logger.error("no active course");
            finish();
            return;
        }

        setContentView(R.layout.activity_word_list);

        {
            // The title shows the total word count only when progress exists; otherwise the
            // layout's title stays.
            CourseProgress p = ProgressManager.getInstance().getProgress(course);

            if (p != null) {
                SelvotraTextView title = ViewUtils.findView(this, R.id.titleText);

                HashMap<String, String> args = new HashMap<>();
                args.put("total_words", String.valueOf(p.getTotalWords()));
                title.setTextWithArgs(R.string.words_list_title, args);
            }
        }

        recyclerView = ViewUtils.findView(this, R.id.recyclerView);
        progressView = ViewUtils.findView(this, R.id.progress);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Id 1 is the only id handled in onCreateLoader, onLoadFinished and reloadWords, so all of
        // them must change together.
        getSupportLoaderManager().a(1, null, this);

        adapter = new WordListAdapter(course, this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing if no loader exists yet. Otherwise the progress view replaces the list until
     * onLoadFinished shows it again.
     */
    private void reloadWords() {
        Loader loader = getSupportLoaderManager().getLoader(1);

        if (loader != null) {
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            ((CourseWordLoader) loader).setSortOrder(sortOrder);
            loader.x();
        }
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_word_list, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // The dialog opens with the current sortOrder preselected.
                new SortDialog(this, this, sortOrder).show(fragmentManager);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        EventTracker.getInstance().track("open", "word-list", null);
        Analytics.logScreen("word-list");
    }

    @Override
    public Loader<CourseWordLoader.LoaderResult> onCreateLoader(int id, Bundle args) {
        logger.debug("onCreateLoader()");

        if (id == 1) {
            // The loader reads sortOrder at creation, and later changes reach it through
            // setSortOrder in reloadWords.
            return new CourseWordLoader(context, course, sortOrder, 0);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<CourseWordLoader.LoaderResult> loader, CourseWordLoader.LoaderResult data) {
        logger.debug("onLoadFinished()");

        if (loader.getId() == 1) {
            // Results appear if there is at least one word or the course's state is already
            // loaded. For example, zero words for a course not in getLoadedCourseUuids leaves the
            // progress view showing.
            if (data.getWords().size() > 0 || CourseStateManager.getInstance().getLoadedCourseUuids().contains(course.uuid)) {
                progressView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                List<WordListAdapter.WordListItem> items = new ArrayList<>();
                for (WordEntry we : data.getWords()) {
                    items.add(new WordListAdapter.WordListItem(we));
                }

                adapter.setItems(items);
            }
        }

        logger.debug("onLoadFinished() end");
    }

    @Override
    public void onLoaderReset(Loader<CourseWordLoader.LoaderResult> loader) {
        logger.debug("onLoaderReset()");
    }

    @Override
    public void onListen(String path, AudioPlayer.ListenListener listenListener) {
        logger.debug("onListen(): " + path);
        AudioPlayer.getInstance().play(this, path, course, listenListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The volume keys adjust media volume while the screen is visible, and onStop restores the
        // default stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onWordListUpdated() {
        super.onWordListUpdated();
        logger.debug("onWordListUpdated()");

        // The cache is cleared before reloadWords so the reload is not served from the cache.
        Loader loader = getSupportLoaderManager().getLoader(1);
        if (loader != null) {
            ((CourseWordLoader) loader).clearCache();
        }

        reloadWords();
    }

    @Override
    public void toggleFirstSort() {
        // From 3 this gives 4, from 4 it gives 3, and from any other code, such as 6, it gives 3.
        if (sortOrder == 3) {
            sortOrder = 4;
        } else {
            sortOrder = 3;
        }

        reloadWords();
    }

    @Override
    public void toggleSecondSort() {
        // From 6 this switches to 5, and from any other code, including 5, to 6.
        if (sortOrder == 6) {
            sortOrder = 5;
        } else {
            sortOrder = 6;
        }

        reloadWords();
    }

    @Override
    public void toggleThirdSort() {
        // From 1 this switches to 2, and from any other code, including 2, to 1.
        if (sortOrder == 1) {
            sortOrder = 2;
        } else {
            sortOrder = 1;
        }

        reloadWords();
    }
}
