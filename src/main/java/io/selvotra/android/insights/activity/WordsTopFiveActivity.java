package io.selvotra.android.insights.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.adapter.WordAdapter;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.utils.AudioUtils;
import io.selvotra.android.base.utils.DataService;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.PremiumUtils;
import io.selvotra.android.base.utils.TrackingUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.WordListLoader;
import io.selvotra.android.insights.R;
import io.selvotra.android.insights.databinding.WordsTopFiveBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows five words in one of two orders, last seen (sort mode 3) or most practiced (6), using the
 * same codes as WordListActivity. Non-premium users get an upsell. Premium users get a button that
 * opens the full list.
 */
public class WordsTopFiveActivity extends BaseActivity implements WordAdapter.Listener, LoaderManager.LoaderCallbacks<WordListLoader.Result> {

    private Course course;
    private WordsTopFiveBinding binding;
    private WordAdapter adapter;

    // last seen
    int period = 3;
    private boolean showOverlay = false;

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public void onListen(String audioUri, AudioUtils.Callback callback) {
        logger.debug("onListen(): " + audioUri);
        AudioUtils.getInstance().play(this, audioUri, this.course, callback);
    }

    @Override
    protected void trackOpen() {
        super.trackOpen();

        TrackingUtils.track("insights", "open", "word-list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        course = DataManager.getInstance().getActiveCourse();

        // With no active course the screen still opens but never creates the loader.
        // onLoadFinished, which dereferences course.id, therefore never runs in that case.
        if (course != null) {
            // loader id 1 is the word list loader
            LoaderManager.getInstance(this).initLoader(1, null, this);
        }

        binding = WordsTopFiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // tabs
        Map<String, String> tokens = new HashMap<>();
        // The 5 in the tab text matches the limit of 5 passed to the loader in onCreateLoader.
        // Change both together.
        tokens.put("count", String.valueOf(5));
        binding.lastSeenTab.setLocalizedText(R.string.words_top_five_last_seen, tokens);
        binding.mostPracticedTab.setLocalizedText(R.string.words_top_five_most_practiced, tokens);
        binding.lastSeenTab.setSelected(true);
        binding.lastSeenTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.lastSeenTab.setSelected(true);
                binding.mostPracticedTab.setSelected(false);
                period = 3;
                reloadWordList();
                TrackingUtils.track("insights", "change_section", "word_list_5_last_seen");

            }
        });

        binding.mostPracticedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.mostPracticedTab.setSelected(true);
                binding.lastSeenTab.setSelected(false);
                // Mode 6 is the same first times-practiced mode that WordListActivity uses.
                period = 6;
                reloadWordList();
                TrackingUtils.track("insights", "change_section", "word_list_5_most_practiced");
            }
        });


        LinearLayoutManager llm = new LinearLayoutManager(this);

        // Nested scrolling is off, so the list does not scroll on its own. Auto-measure lets it
        // size itself to its rows.
        llm.setAutoMeasureEnabled(true);
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setFocusable(false);

        adapter = new WordAdapter(course, this, this);
        binding.recyclerView.setAdapter(adapter);

        refreshContent();
    }

    @Override
    public void onWordListUpdated() {
        super.onWordListUpdated();

        logger.debug("onWordListUpdated()");
        refreshContent();
    }

    private void refreshContent() {
        if (course != null) {
            // When isCourseAvailable returns true, the overlay is shown and no load is started.
            // With a null course, showOverlay keeps its previous value, which starts as false.
            if (ViewUtils.isCourseAvailable(course)) {
                showOverlay = true;
            } else {
                showOverlay = false;
                Loader l = LoaderManager.getInstance(this).getLoader(1);
                if (l != null) {
                    ((WordListLoader) l).reload();
                }
            }
        }

        // Once set visible here, the overlay is never hidden again by this method.
        if (showOverlay) {
            binding.overlay.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.GONE);
            binding.overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // do nothing. prevent list be scrolling and receiving taps

                    return true;
                }
            });

        }

        if (!PremiumUtils.isPremium()) {
            // show upsell
            binding.upgradeButton.setVisibility(View.VISIBLE);
            binding.upgradeBanner.setVisibility(View.VISIBLE);

            Drawable icon = getDrawable(R.drawable.ic_upgrade);
            DisplayUtils.tint(this, icon, R.attr.upgradeIconColor);
            binding.upgradeIcon.setImageDrawable(icon);
            binding.upgradeText.setVisibility(View.VISIBLE);

            Map<String, String> tokens = new HashMap<>();
            tokens.put("feature", "word-list");
            binding.upgradeText.setLocalizedText(R.string.words_top_five_upgrade, tokens);

            binding.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.openUpgrade(WordsTopFiveActivity.this, "word-list");
                }
            });
        } else {
            binding.openButton.setVisibility(View.VISIBLE);
            binding.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.debug("onView()");
                    Intent i = new Intent(WordsTopFiveActivity.this, WordListActivity.class);
                    startActivity(i);
                }
            });

        }

        // The list is loaded only when no overlay covers it. reloadWordList also shows the
        // progress view until a result arrives.
        if (!showOverlay) {
            reloadWordList();
        }
    }


    private void reloadWordList() {
        Loader l = LoaderManager.getInstance(this).getLoader(1);
        if (l != null) {
            binding.progress.setVisibility(View.VISIBLE);
            binding.content.setVisibility(View.GONE);
            ((WordListLoader) l).setSortMode(period);

            l.forceLoad();
        }
    }

    @Override
    public Loader<WordListLoader.Result> onCreateLoader(int id, Bundle bundle) {
        logger.debug("onCreateLoader()");

        Loader loader = null;
        if (id == 1) {
            // Sort mode comes from period, which is 3 unless a tab was tapped before creation,
            // with a limit of 5.
            loader = new WordListLoader(context, this.course, this.period, 5);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<WordListLoader.Result> loader, WordListLoader.Result result) {

        logger.debug("onLoadFinished()");

        if (loader.getId() == 1) {
            // Results that arrive while the overlay is up are dropped. An empty result is only
            // shown once DataService lists the course id.
            if (!showOverlay && (result.getItems().size() > 0 || DataService.getInstance().getCourseIds().contains(this.course.id))) {
                binding.progress.setVisibility(View.GONE);
                binding.content.setVisibility(View.VISIBLE);
                adapter.setItems(result.getItems());
            }
        }

        logger.debug("onLoadFinished() end");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<WordListLoader.Result> loader) {

    }
}
