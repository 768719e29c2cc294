/*
 * Shows the active course's words in a list that the user can re-sort. In onCreate a loader with
 * id 1 is created, and it is given the current sortMode. After that, each sort change or word-list
 * update goes through reloadList. That method pushes sortMode into the same loader, shows the
 * empty view and forces a new load. onLoadFinished then swaps the list back in. sortMode is saved
 * in the instance state, so a recreated screen keeps the user's chosen order.
 */
package io.selvotra.android.insights.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.adapter.WordAdapter;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.utils.AudioUtils;
import io.selvotra.android.base.utils.DataService;
import io.selvotra.android.base.utils.TrackingUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.WordListLoader;
import io.selvotra.android.insights.R;
import io.selvotra.android.insights.view.SortMenu;

public class WordListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<WordListLoader.Result>, WordAdapter.Listener, SortMenu.Listener {

    private RecyclerView recyclerView;
    private WordAdapter adapter;
    /**
     * Set once in onCreate. It is passed to the loader, the adapter and audio playback, so each of
     * them works on the same course.
     */
    private Course course;
    private View emptyView;
    // last seen
    private int sortMode = 3;

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public void onListen(String audioUri, AudioUtils.Callback callback) {
        logger.debug("onListen(): " + audioUri);
        // The course goes along with the audio URI, so playback is resolved against the course
        // being shown.
        AudioUtils.getInstance().play(this, audioUri, this.course, callback);
    }

    @Override
    protected void trackOpen() {
        super.trackOpen();

        // Runs in addition to whatever open tracking the base class does, because super is called
        // first.
        TrackingUtils.track("word-list", "open", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read before initLoader, so a loader created after recreation starts with the
        // restored order rather than the default 3.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getInt("sortMode", sortMode);
        }

        course = DataManager.getInstance().getActiveCourse();
        // With no active course the activity finishes before a layout, loader or adapter exists.
        // Every later step assumes course is non-null.
        if (course == null) {
            logger.error("no active course");
            finish();
            return;
        }

        setContentView(R.layout.activity_word_list);

        recyclerView = ViewUtils.findView(this, R.id.recyclerView);
        emptyView = ViewUtils.findView(this, R.id.emptyView);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);

        // loader id 1 is the word list loader
        LoaderManager.getInstance(this).initLoader(1, null, this);

        // The activity is passed as both listeners, so audio taps reach onListen.
        adapter = new WordAdapter(course, this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the order falls back to its default.
        outState.putInt("sortMode", sortMode);
    }

    @Override
    protected void onPostCreate(Bundle state) {
        super.onPostCreate(state);

        // The sort item is added to the toolbar from the base class.
        toolbar.inflateMenu(R.menu.word_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sort) {
                    // The menu opens with the current sortMode and reports toggles back to this
                    // activity's toggle methods. Each toggle then reloads the list.
                    new SortMenu(WordListActivity.this, WordListActivity.this, WordListActivity.this.sortMode).show(toolbar);
                    TrackingUtils.track("word-list", "open", "word-list-sorting-menu");
                    return true;
                }

                // Any other menu item is left unhandled here.
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the screen is started, the hardware volume keys adjust the music stream, which
        // word audio plays on. onStop hands this back to the default.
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

        // The loader gets its own reload before reloadList reapplies sortMode and forces a load.
        // If the loader does not exist yet, both steps are skipped.
        Loader l = LoaderManager.getInstance(this).getLoader(1);
        if (l != null) {
            ((WordListLoader) l).reload();
        }

        reloadList();
    }

    private void reloadList() {
        Loader l = LoaderManager.getInstance(this).getLoader(1);
        if (l != null) {
            // The empty view stays shown until onLoadFinished accepts a result. If a result is
            // rejected, the screen is left showing the empty view.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ((WordListLoader) l).setSortMode(sortMode);
            l.forceLoad();
        }
    }

    @Override
    public Loader<WordListLoader.Result> onCreateLoader(int id, Bundle bundle) {
        logger.debug("onCreateLoader()");

        Loader loader = null;
        if (id == 1) {
            // A loader for any id other than 1 comes back as null. Id 1 is the only one this
            // activity requests.
            loader = new WordListLoader(context, this.course, this.sortMode, 0);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<WordListLoader.Result> loader, WordListLoader.Result result) {
        logger.debug("onLoadFinished()");

        if (loader.getId() == 1) {
            // The list is shown when it has items, or when it is empty but DataService lists this
            // course's id. An empty result for any other course keeps the empty view.
            if (result.getItems().size() > 0 || DataService.getInstance().getCourseIds().contains(this.course.id)) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setItems(result.getItems());
            }
        }

        logger.debug("onLoadFinished() end");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<WordListLoader.Result> loader) {
        // Nothing is cleared here, so the adapter keeps its last items.
        logger.debug("onLoaderReset()");
    }

    @Override
    public void toggleAlphabetical() {
        // Tapping the alphabetical option twice flips sortMode between 1 and 2. From any other
        // mode, the first tap selects 1.
        if (sortMode == 1) {
            sortMode = 2;
        } else {
            sortMode = 1;
        }
        reloadList();
        TrackingUtils.track("word-list", "open", "word-list-alphabetical");
    }

    @Override
    public void toggleLastSeen() {
        // This pair is 3 and 4. Coming from another mode always lands on 3, which is the starting
        // mode.
        if (sortMode == 3) {
            sortMode = 4;
        } else {
            sortMode = 3;
        }
        reloadList();
        TrackingUtils.track("word-list", "open", "word-list-last-seen");
    }

    @Override
    public void toggleTimesPracticed() {
        // This pair starts at 6 and flips to 5 on a second tap. That is the reverse of the other
        // two toggles.
        if (sortMode == 6) {
            sortMode = 5;
        } else {
            sortMode = 6;
        }
        reloadList();
        TrackingUtils.track("word-list", "open", "word-list-times-practiced");
    }


}
