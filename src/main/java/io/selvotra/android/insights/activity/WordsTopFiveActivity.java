/*
 * Shows at most five of the active course's words. Two tabs choose which order the loader sorts
 * them in. Loader id 1 is created only when a course exists. Both the tabs and refreshContent go
 * through reloadWordList, which sets the loader's sort order from period and forces a load.
 * onLoadFinished then trims the result to five rows. refreshContent runs on create and after each
 * data sync. It covers the list with a touch-blocking overlay while the course's syncState is "1",
 * and it shows either an upgrade prompt or a button that opens the full list, depending on the
 * subscription. Row toggles change the row's flag in place, write it to the database and send a
 * matching event on a background thread.
 */
package io.selvotra.android.insights.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import api.request.FavouriteEvent;
import api.request.PlaylistEvent;
import api.request.ReviewItemRequest;
import api.request.UnmuteEvent;
import app.analytics2.Analytics;
import app.data.AppDatabase;
import app.data.Course;
import app.ids.WordListLoader;
import app.insights.adapter.ReviewAdapter;
import app.util.AudioPlayer;
import app.util.UiUtils;
import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.repository.WordListRepository;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.insights.R;
import io.selvotra.android.insights.databinding.WordsTopFiveBinding;
import io.selvotra.android.insights.dialog.WordListWordBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows five words in one of two orders, last seen or most practiced, using the same orders as
 * WordListActivityV2. Non-premium users get an upsell. Premium users get a button that
 * opens the full list.
 */
public class WordsTopFiveActivity extends BaseActivity implements ReviewAdapter.ReviewListener, LoaderManager.LoaderCallbacks<WordListLoader.WordList> {

    /**
     * This may be null. In that case no loader exists, and reloadWordList does nothing.
     */
    private Course course;
    private WordsTopFiveBinding binding;
    private ReviewAdapter adapter;

    // last seen
    WordListLoader.WordList.SortOrder period = WordListLoader.WordList.SortOrder.LAST_SEEN;
    /**
     * When true, reloads are skipped and onLoadFinished ignores results. This keeps the list from
     * changing under the overlay.
     */
    private boolean showOverlay = false;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void playAudio(String audioUri, AudioPlayer.PlaybackListener callback) {
        log.debug("onListen(): " + audioUri);
        // The course goes along with the URI so that playback is resolved for it.
        AudioPlayer.getInstance().playAudioForWord(this, audioUri, this.course, callback);
    }

    /**
     * A row's mute, playlist and favourite toggles, as on the full word list: the flag is stored
     * with the row (1 or null) and sent as the word's event off the main thread.
     */
    private void sendWordEvent(ReviewAdapter.WordItem item, String schema, Object data) {
        // The row update and the event run off the main thread. The row is matched on both
        // course_uuid and lexical_unit_uuid.
        ThreadDispatcher.getInstance().postBackground(() -> {
            AppDatabase.getInstance().update(item.getDataItem(), "course_uuid = ? AND lexical_unit_uuid = ?",
                    new String[]{item.getDataItem().courseUuid, item.getDataItem().lexicalUnitUuid});
            EventsCompat.addEvent(schema, item.getDataItem().courseUuid, data);
        });
        // This runs right away, not after the background write, so the row shows the new flag
        // before it is stored.
        adapter.refreshItem(item);
    }

    @Override
    public void onSentenceFlag(ReviewAdapter.WordItem item, boolean check, View anchor) {
        // The flag is set on the row before sendWordEvent runs. The database write and the
        // refreshed row both read it from there.
        item.getDataItem().muted = check ? Long.valueOf(1L) : null;
        // Checking and unchecking use two different schemas and payloads. Only the check path
        // sends the variation uuid, the "wordlist" source and the user object.
        if (check) {
            sendWordEvent(item, "urn:selvotra:schemas:events:mute:lexical_unit:1.1", new ReviewItemRequest(
                    item.getDataItem().courseUuid, item.getDataItem().lexicalUnitUuid,
                    item.getUser().getHomographUuid(), item.getUser().getSenseUuid(), item.getUser().getContextUuid(),
                    item.getUser().getVariationUuid(), "wordlist", item.getUser()));
        } else {
            sendWordEvent(item, "urn:selvotra:schemas:events:unmute:lexical_unit:1.0", new UnmuteEvent(
                    item.getDataItem().courseUuid, item.getDataItem().lexicalUnitUuid, item.getUser().getHomographUuid(),
                    item.getUser().getSenseUuid(), item.getUser().getContextUuid()));
        }
    }

    @Override
    public void onExampleFlag(ReviewAdapter.WordItem item, boolean check, View anchor) {
        // One schema covers both directions; the checked state travels in the event itself.
        item.getDataItem().favourite = check ? Long.valueOf(1L) : null;
        sendWordEvent(item, "urn:selvotra:schemas:events:lexical_unit:favourite:1.0", new FavouriteEvent(
                item.getDataItem().courseUuid, item.getDataItem().lexicalUnitUuid,
                item.getUser().getSenseUuid(), item.getUser().getContextUuid(), item.getUser().getVariationUuid(),
                item.getUser().getHomographUuid(), check));
    }

    @Override
    public void onWordFlag(ReviewAdapter.WordItem item, boolean check, View anchor) {
        // As with favourites, a single schema carries the checked state.
        item.getDataItem().playlist = check ? Long.valueOf(1L) : null;
        sendWordEvent(item, "urn:selvotra:schemas:events:lexical_unit:playlist:1.0", new PlaylistEvent(
                item.getDataItem().courseUuid, item.getDataItem().lexicalUnitUuid,
                item.getUser().getHomographUuid(), item.getUser().getSenseUuid(), item.getUser().getContextUuid(),
                item.getUser().getVariationUuid(), check));
    }

    @Override
    public void onDetailsClick(ReviewAdapter.WordItem item) {
        // The dialog model is obtained with this activity as owner and initialised with the row
        // and course before the dialog is shown.
        new ViewModelProvider(this).get(WordListWordBottomDialog.Model.class).init(item, course);
        new WordListWordBottomDialog().show(getSupportFragmentManager(), "d");
    }

    @Override
    public void onFooterClick() {
        // The footer opens the same paywall as the upgrade button.
        UiUtils.showPaywallPopup(this, "Word List", "word-list");
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        Analytics.track("insights", "open", "word-list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The course is read before the loader is set up, because onCreateLoader reads this field.
        course = AccountManager.getInstance().getCourse();

        // With no active course the screen still opens but never creates the loader.
        // onLoadFinished, which dereferences the course's uuid, therefore never runs in that case.
        if (course != null) {
            // loader id 1 is the word list loader
            LoaderManager.getInstance(this).initLoader(1, null, this);
        }

        binding = WordsTopFiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // tabs
        Map<String, String> tokens = new HashMap<>();
        // The count token is 5, the same number of rows that onLoadFinished keeps.
        tokens.put("count", String.valueOf(5));
        binding.lastSeenTab.setXmlResource(R.string.words_top_five_last_seen, tokens);
        binding.mostPracticedTab.setXmlResource(R.string.words_top_five_most_practiced, tokens);
        // The last-seen tab starts selected, to match period's initial value.
        binding.lastSeenTab.setSelected(true);
        binding.lastSeenTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab selects itself and deselects the other. Then it updates period before
                // reloading, so the loader sorts by the new order.
                binding.lastSeenTab.setSelected(true);
                binding.mostPracticedTab.setSelected(false);
                period = WordListLoader.WordList.SortOrder.LAST_SEEN;
                reloadWordList();
                Analytics.track("insights", "change_section", "word_list_5_last_seen");

            }
        });

        binding.mostPracticedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.mostPracticedTab.setSelected(true);
                binding.lastSeenTab.setSelected(false);
                // The same times-practised order that the full word list uses.
                period = WordListLoader.WordList.SortOrder.MOST_PRACTICED;
                reloadWordList();
                Analytics.track("insights", "change_section", "word_list_5_most_practiced");
            }
        });


        // Auto-measure is on, and the list neither scrolls on its own nor takes focus.
        LinearLayoutManager llm = new LinearLayoutManager(this);

        llm.setAutoMeasureEnabled(true);
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setFocusable(false);

        // The adapter is created even when course is null, so the layout always has an adapter.
        adapter = new ReviewAdapter(course, this, this);
        binding.recyclerView.setAdapter(adapter);

        // The first refresh runs after the loader and the views exist. That way reloadWordList can
        // find loader 1 and the binding.
        refreshContent();
    }

    @Override
    public void onDataSynced() {
        super.onDataSynced();

        log.debug("onWordListUpdated()");
        // After a sync, the overlay, the subscription views and the list are all re-evaluated
        // against the current course state.
        refreshContent();
    }

    private void refreshContent() {
        if (course != null) {
            // While the course is pending (sync state "1", ProgressRepository.isStudyLimitReached),
            // the overlay is shown and no load is started. With a null course, showOverlay keeps
            // its previous value, which starts as false.
            if ("1".equals(course.syncState)) {
                showOverlay = true;
            } else {
                showOverlay = false;
                Loader l = LoaderManager.getInstance(this).getLoader(1);
                if (l != null) {
                    ((WordListLoader) l).clearResult();
                }
            }
        }

        // The overlay is shown while the course is pending and hidden again once it is not.
        if (showOverlay) {
            binding.overlay.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.GONE);
            // The listener returns true for every touch, so the overlay takes all input meant for
            // the list underneath.
            binding.overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // do nothing. prevent list be scrolling and receiving taps

                    return true;
                }
            });

        } else {
            binding.overlay.setVisibility(View.GONE);
        }

        // The subscription state is checked again on each refresh. The click listeners are re-set
        // each time as well.
        if (!SubscriptionsUtilCompat.isSubscriptionActive()) {
            // show upsell
            binding.upgradeButton.setVisibility(View.VISIBLE);
            binding.upgradeBanner.setVisibility(View.VISIBLE);

            Drawable icon = getDrawable(R.drawable.ic_upgrade);
            UiUtils.tintDrawable(this, icon, R.attr.upgradeIconColor);
            binding.upgradeIcon.setImageDrawable(icon);
            binding.upgradeText.setVisibility(View.VISIBLE);

            Map<String, String> tokens = new HashMap<>();
            tokens.put("feature", "word-list");
            // The upgrade text is filled from the "word-list" feature token, the same name the
            // paywall popup is given.
            binding.upgradeText.setXmlResource(R.string.words_top_five_upgrade, tokens);

            binding.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.showPaywallPopup(WordsTopFiveActivity.this, "Word List", "word-list");
                }
            });
        } else {
            binding.openButton.setVisibility(View.VISIBLE);
            binding.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("onView()");
                    // The full list opens as a new screen on top of this one.
                    Intent i = new Intent(WordsTopFiveActivity.this, WordListActivityV2.class);
                    startActivity(i);
                }
            });

        }

        // While the overlay is up, no load starts. The next sync that clears it triggers the
        // reload.
        if (!showOverlay) {
            reloadWordList();
        }
    }


    private void reloadWordList() {
        Loader l = LoaderManager.getInstance(this).getLoader(1);
        if (l != null) {
            // The progress view replaces the content until onLoadFinished accepts a result.
            // Without loader 1, neither view changes.
            binding.progress.setVisibility(View.VISIBLE);
            binding.content.setVisibility(View.GONE);
            ((WordListLoader) l).setSortOrder(period);

            l.forceLoad();
        }
    }

    @Override
    public Loader<WordListLoader.WordList> onCreateLoader(int id, Bundle bundle) {
        log.debug("onCreateLoader()");

        Loader loader = null;
        if (id == 1) {
            // Sort mode comes from period, which is last seen unless a tab was tapped before
            // creation; the list has no footer (this screen has its own upsell), and onLoadFinished
            // shows its first 5 words.
            loader = new WordListLoader((SelvotraApplication) getApplication(), this.course, null, true);
            ((WordListLoader) loader).setSortOrder(this.period);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<WordListLoader.WordList> loader, WordListLoader.WordList result) {

        log.debug("onLoadFinished()");

        if (loader.getId() == 1) {
            // Results that arrive while the overlay is up are dropped. An empty result is only
            // shown once the word list repository lists the course's uuid.
            if (!showOverlay && (result.getItems().size() > 0 || WordListRepository.Companion.getSyncingCourses().contains(this.course.getCourseUuid()))) {
                binding.progress.setVisibility(View.GONE);
                binding.content.setVisibility(View.VISIBLE);
                List<ReviewAdapter.ReviewItem> items = result.getItems();
                // Only the first five rows are kept, copied out of the loader's list. For example,
                // 12 items keep 5, and 3 items keep all 3. The result's own sort order goes along
                // with them.
                adapter.setItems(new ArrayList<>(items.subList(0, Math.min(5, items.size()))), result.getSortOrder());
            }
        }

        log.debug("onLoadFinished() end");
    }

    /**
     * The adapter keeps showing its last items.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<WordListLoader.WordList> loader) {

    }
}
