/*
 * Loads a course's word list off the main thread and turns it into the rows that a review list
 * shows. The loader builds an SQL ordering from the chosen sort order, fetches the words once
 * through the repository and caches the resulting WordList in result. Later loads reuse the cached
 * words and only rebuild the filtered, sorted rows. The setters only store settings, which take
 * effect on the next loadInBackground call, and clearResult or onReset drops the cache so that the
 * repository is queried again. WordList.update uses the settings that changed to decide whether
 * rows must be rebuilt, re-sorted or only switched between word and translation.
 */
package app.ids;

import android.text.TextUtils;

import app.insights.adapter.ReviewAdapter.FooterItem;
import app.insights.adapter.ReviewAdapter.ReviewItem;
import app.insights.adapter.ReviewAdapter.WordItem;
import app.data.Course;
import app.data.WordListTable;
import app.logging2.ErrorReporter;

import androidx.loader.content.AsyncTaskLoader;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.model.WordState;
import io.selvotra.android.business.repository.WordListRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class WordListLoader extends AsyncTaskLoader<WordListLoader.WordList> {
    private final ErrorReporter log = new ErrorReporter(getClass().getSimpleName());
    private final Course dataSource;
    /**
     * Age bucket passed to the repository query; when it is non-null, the constructor makes
     * CORRECT_INTERVAL the starting sort order.
     */
    private final WordListRepository.WordAgeBucket interval;
    private final WordListRepository repository;
    private final boolean withHeader;
    /**
     * Last list handed to deliverResult; while it is non-null, onStartLoading delivers it directly
     * and loadInBackground skips the repository query.
     */
    private WordList result;
    private String query;
    private WordList.SortOrder sortOrder;
    private boolean showTranslations;
    private boolean descending;
    private WordList.FilterType filterType;

    /**
     * Reads the descending field when the sort runs, so the lambda in loadInBackground uses the
     * value set before the load started.
     */
    private int compareByInterval(WordListTable firstWord, WordListTable secondWord) {
        return WordState.compare(firstWord, secondWord, descending);
    }

    @Override
    public void deliverResult(WordList wordList) {
        log.addExtra("deliverResult");
        // The list is cached even while the loader is stopped, so a later onStartLoading can
        // deliver it without reloading; a null argument clears the cache.
        result = wordList;
        if (isStarted()) {
            // A null list is stored but is not forwarded to the base class, so listeners are not
            // handed null from here.
            if (wordList != null) {
                super.deliverResult(wordList);
            }
        }
    }

    public WordList getResult() {
        return result;
    }

    @Override
    public WordList loadInBackground() {
        log.addExtra("loadInBackground()");
        WordList wordList = result;
        if (wordList == null) {
            String orderBy;
            // Turns the sort order into an SQL ORDER BY clause; CORRECT_INTERVAL falls to the
            // default and gets null, which leaves the repository order as it is, and the list is
            // then sorted in memory below.
            switch (sortOrder) {
                case ALPHABETIC:
                    StringBuilder sb = new StringBuilder();
                    sb.append("word COLLATE NOCASE ");
                    sb.append(descending ? "DESC" : "ASC");
                    orderBy = sb.toString();
                    break;
                case LAST_SEEN:
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("last_guess_ts COLLATE NOCASE ");
                    // The direction is inverted relative to ALPHABETIC: with descending false the
                    // clause ends in DESC, so the largest last_guess_ts values come first.
                    sb2.append(descending ? "ASC" : "DESC");
                    orderBy = sb2.toString();
                    break;
                case MOST_PRACTICED:
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("guess_count COLLATE NOCASE ");
                    // As with LAST_SEEN, descending false gives DESC, so words with the highest
                    // guess_count come first, matching WordComparator's MOST_PRACTICED order.
                    sb3.append(descending ? "ASC" : "DESC");
                    orderBy = sb3.toString();
                    break;
                default:
                    orderBy = null;
                    break;
            }
            ArrayList wordsBlocking = repository.getWordsBlocking(dataSource, orderBy, interval);
            // Interval order has no SQL column, so the fetched list is sorted here with
            // WordState.compare instead.
            if (sortOrder == WordList.SortOrder.CORRECT_INTERVAL) {
                wordsBlocking.sort(
                        (Comparator<WordListTable>) (firstWord, secondWord) ->
                                this.compareByInterval(firstWord, secondWord)
                );
            }
            // The WordList constructor sorts its rows again with WordComparator, so the rows end
            // up in the requested order even though the words were already ordered here.
            return new WordList(
                    wordsBlocking,
                    query,
                    sortOrder,
                    showTranslations,
                    filterType,
                    withHeader,
                    descending
            );
        }
        // A new list is built from the cached words, so the delivered list is never changed. It
        // is returned without being stored in result; it is stored when deliverResult runs.
        return new WordList(wordList.words, query, sortOrder, showTranslations, filterType, withHeader, descending);
    }

    /**
     * Like the other setters, this only stores the value; it is used the next time
     * loadInBackground builds a WordList.
     */
    public void setFilterType(WordList.FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Drops the cached list so that the next load queries the repository again instead of reusing
     * its words.
     */
    public void clearResult() {
        result = null;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSortOrder(WordList.SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setShowTranslations(boolean showTranslations) {
        this.showTranslations = showTranslations;
    }

    public WordListLoader(SelvotraApplication selvotraApplication, Course dataSource, WordListRepository.WordAgeBucket wordAgeBucket, boolean withHeader) {
        super(selvotraApplication);
        repository = new WordListRepository();
        showTranslations = false;
        descending = false;
        filterType = null;
        this.dataSource = dataSource;
        this.withHeader = withHeader;
        interval = wordAgeBucket;
        // A bucketed list starts in interval order, which loadInBackground sorts in memory;
        // without a bucket, the list starts in alphabetic order.
        if (wordAgeBucket != null) {
            sortOrder = WordList.SortOrder.CORRECT_INTERVAL;
        } else {
            sortOrder = WordList.SortOrder.ALPHABETIC;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clearing the cache on reset makes the next start run a full repository load.
        clearResult();
    }

    @Override
    protected void onStartLoading() {
        log.addExtra("onStartLoading()");
        // takeContentChanged also clears the content-changed flag, so a change reported while
        // stopped causes one reload; when there is no change and a list is cached, that list is
        // delivered at once without background work.
        if (takeContentChanged() || result == null) {
            forceLoad();
        } else {
            deliverResult(result);
        }
    }

    /**
     * Sorts the built rows in memory so that WordList can reorder them without another query; its
     * directions mirror the SQL clauses in loadInBackground.
     */
    private static class WordComparator implements Comparator<ReviewItem> {
        private final boolean descending;
        private final WordList.SortOrder sortOrder;

        private WordComparator(WordList.SortOrder sortOrder, boolean descending) {
            this.sortOrder = sortOrder;
            this.descending = descending;
        }

        @Override
        public int compare(ReviewItem a, ReviewItem b) {
            // Only pairs of word rows are ordered; any comparison that involves another row type,
            // such as the footer, returns 0.
            if ((a instanceof WordItem) && (b instanceof WordItem)) {
                WordListTable item = ((WordItem) a).getDataItem();
                WordListTable item2 = ((WordItem) b).getDataItem();
                switch (sortOrder) {
                    case ALPHABETIC:
                        if (!descending) {
                            return item.word.compareToIgnoreCase(item2.word);
                        }
                        return item2.word.compareToIgnoreCase(item.word);
                    case LAST_SEEN:
                        String timestamp = item.lastGuessTimestamp;
                        String timestamp2 = item2.lastGuessTimestamp;
                        // A missing timestamp becomes the empty string, which compares lower than
                        // any non-empty one, so with descending false those words sort after all
                        // words that have a timestamp.
                        if (timestamp == null) {
                            timestamp = "";
                        }
                        if (timestamp2 == null) {
                            timestamp2 = "";
                        }
                        if (!descending) {
                            return timestamp2.compareToIgnoreCase(timestamp);
                        }
                        return timestamp.compareToIgnoreCase(timestamp2);
                    case MOST_PRACTICED:
                        long guessCount = item.guessCount;
                        long guessCount2 = item2.guessCount;
                        // With descending false the result is second minus first, so larger counts
                        // sort first; for counts 5 and 3 it returns 3 - 5 = -2, which places the
                        // word with 5 ahead.
                        if (!descending) {
                            return (int) (guessCount2 - guessCount);
                        }
                        return (int) (guessCount - guessCount2);
                    case CORRECT_INTERVAL:
                        return WordState.compare(item, item2, descending);
                }
            }
            return 0;
        }
    }

    /**
     * Holds the fetched words, which stay fixed, and the derived rows in items, which update
     * rebuilds or re-sorts as the settings change.
     */
    public static class WordList {
        private String query;
        private SortOrder sortOrder;
        private boolean descending;
        private ArrayList<ReviewItem> items;
        private boolean translationMode;
        private FilterType filterType;
        /**
         * The cached path in loadInBackground passes this same list into each new WordList, so
         * every rebuild starts from the same words.
         */
        private final ArrayList<WordListTable> words;
        private boolean withHeader;

        private void buildItems() {
            items = new ArrayList<>();
            // Without a header, a footer row is added to items before any word row.
            if (!withHeader) {
                items.add(new FooterItem());
            }
            Iterator<WordListTable> iterator = words.iterator();
            while (iterator.hasNext()) {
                WordListTable next = iterator.next();
                // Words without a wordEntry are left out, as are words that fail the query or the
                // filter.
                if (next.wordEntry != null && matches(next)) {
                    items.add(new WordItem(next, translationMode));
                }
            }
        }

        private boolean matches(WordListTable word) {
            String wordTranslation;
            // A query matches if the chosen text, or any space-separated part of it, starts with
            // the query, ignoring case; for the query "ca", "hot cake" matches through its second
            // part while "scan" does not.
            if (!TextUtils.isEmpty(query)) {
                // In translation mode the translation is searched, falling back to the word when
                // the translation is empty.
                if (isTranslationMode() && !TextUtils.isEmpty(word.wordTranslation)) {
                    wordTranslation = word.wordTranslation;
                } else {
                    wordTranslation = word.word;
                }
                if (!wordTranslation.toLowerCase().startsWith(query.toLowerCase())) {
                    String[] wordParts = wordTranslation.split(" ");
                    int length = wordParts.length;
                    boolean found = false;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        } else if (wordParts[i].toLowerCase().startsWith(query.toLowerCase())) {
                            found = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
            }
            // The filter is checked after the query, and a flag passes only when it is present and
            // equals 1; a null filter lets every word that matched the query through.
            if (filterType != null) {
                switch (filterType) {
                    case MUTED:
                        return word.muted != null && 1L == word.muted;
                    case PLAYLIST:
                        return word.playlist != null && 1L == word.playlist;
                    case FAVOURITES:
                        return word.favourite != null && 1L == word.favourite;
                }
            }
            return true;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public ArrayList<ReviewItem> getItems() {
            return items;
        }

        public String getQuery() {
            return query;
        }

        public SortOrder getSortOrder() {
            return sortOrder;
        }

        public boolean isDescending() {
            return descending;
        }

        public boolean isTranslationMode() {
            return translationMode;
        }

        public void update(SortOrder newSortOrder, String newQuery, boolean newTranslationMode, FilterType newFilterType, boolean newDescending) {
            boolean needsBuild;
            boolean needsSort;
            boolean translationChanged;
            // A list with no rows yet, as during construction, must always be built, so update
            // also performs the initial build.
            if (items == null) {
                needsBuild = true;
            } else {
                needsBuild = false;
            }
            if (!TextUtils.equals(query, newQuery)) {
                query = newQuery;
                needsBuild = true;
            }
            if (filterType != newFilterType) {
                filterType = newFilterType;
                needsBuild = true;
            }
            needsSort = false;
            translationChanged = false;
            // Each setting is stored before buildItems runs, so a rebuild already uses the new
            // query, filter and translation mode.
            if (translationMode != newTranslationMode) {
                translationMode = newTranslationMode;
                translationChanged = true;
            }
            if (sortOrder != newSortOrder) {
                sortOrder = newSortOrder;
                needsSort = true;
            }
            if (descending != newDescending) {
                descending = newDescending;
                needsSort = true;
            }
            // A rebuild creates rows with the current translation mode, so the per-row switch
            // below is only needed when the existing rows are kept.
            if (needsBuild) {
                buildItems();
            } else if (translationChanged) {
                // Existing items only need to switch which side of the word they show
                Iterator<ReviewItem> it = items.iterator();
                while (it.hasNext()) {
                    ReviewItem next = it.next();
                    if (next instanceof WordItem) {
                        ((WordItem) next).setReverse(newTranslationMode);
                    }
                }
            }
            // buildItems adds rows in fetch order, so every rebuild is followed by a sort even
            // when the sort order and direction are unchanged.
            if (needsSort || needsBuild) {
                Collections.sort(items, new WordComparator(newSortOrder, newDescending));
            }
        }

        public enum FilterType {
            PLAYLIST,
            MUTED,
            FAVOURITES
        }

        public enum SortOrder {
            ALPHABETIC,
            LAST_SEEN,
            MOST_PRACTICED,
            CORRECT_INTERVAL
        }

        /**
         * Because items starts null, the update call always builds and sorts the rows, comparing
         * the given settings against the default null and false field values.
         */
        public WordList(ArrayList<WordListTable> words, String query, SortOrder sortOrder, boolean translationMode, FilterType filterType, boolean withHeader, boolean descending) {
            this.words = words;
            this.withHeader = withHeader;
            update(sortOrder, query, translationMode, filterType, descending);
        }
    }
}
