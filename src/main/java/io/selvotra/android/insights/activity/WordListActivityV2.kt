/*
 * Hosts the word list screen, where the current course's words are loaded, filtered, sorted and
 * searched, and each word can be muted, favourited or added to a playlist that the audio service
 * plays back. One loader, with id loaderId, supplies the rows. The search box, sort popup and
 * filter callbacks change that loader's settings and then call onContentChanged, and
 * onLoadFinished pushes the result into ReviewAdapter and switches between the list and the
 * empty-state views. Flag changes update the in-memory row first and then write it and an event in
 * the background. The play button is redrawn from the audio service state or, failing that, from
 * the adapter's rows.
 */
package io.selvotra.android.insights.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import api.request.FavouriteEvent
import api.request.PlaylistEvent
import api.request.ReviewItemRequest
import api.request.UnmuteEvent
import app.analytics2.Analytics
import app.audio2.AudioServiceActivity
import app.binding2.SearchScreenBinding
import common.IconIds
import common.IdRes
import common.IntentFactory
import common.StringIds
import app.data.AppDatabase
import app.data.Course
import app.dialog.ConfirmationDialog
import app.dialog.PopupTypes
import app.ids.WordListLoader
import app.insights.adapter.ReviewAdapter
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.ui.popup.SortPopup
import app.util.AudioPlayer
import app.util.UiUtils
import io.selvotra.android.insights.dialog.WordListWordBottomDialog
import insights.model.WordListViewModel
import io.selvotra.android.base.SelvotraApplication
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.EventsCompat
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.repository.WordListRepository
import io.selvotra.android.business.utils.ThreadDispatcher
import io.selvotra.android.insights.AudioPlayerService
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the adapter's listener, the loader's callbacks and the sort popup's listener, so every
 * user action and data delivery passes through this one activity.
 */
class WordListActivityV2 : AudioServiceActivity(), ReviewAdapter.ReviewListener, LoaderManager.LoaderCallbacks<WordListLoader.WordList>, SortPopup.SortListener {
    private lateinit var binding: SearchScreenBinding
    private lateinit var course : Course
    /**
     * Holds the timer that hides the most recent tooltip, so that a newer tooltip can cancel the
     * pending hide of an older one.
     */
    private var refreshTimer : Timer? = null
    private val loaderId = 1
    /**
     * Its loading value is read in three places: vertical scrolling, the flag passed to each new
     * loader, and the observer in onPostCreate that starts the loader.
     */
    private val viewModel : WordListViewModel by viewModels()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // If there is no course set, go away.
        course = AccountManager.getInstance().course ?: run {
            finish()
            return
        }

        binding = SearchScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Vertical scrolling is allowed only while the view model's loading value is exactly true
        // and the base manager also allows it; a null value counts as false.
        binding.recycler.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return (viewModel.loading.value == true && super.canScrollVertically())
            }
        }
        // The activity is passed twice, as context and as the ReviewListener that receives the
        // row's flag, details and footer clicks.
        binding.recycler.adapter = ReviewAdapter(course, this, this)
        updateClearButton()
        updatePlayButton()

        // Each navigation event from the view model is turned into a popup by PopupTypes and shown
        // under the tag "p".
        viewModel.navigationEvent.observe(this) {
            PopupTypes.create(it).show(supportFragmentManager, "p")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Playback is stopped only when the activity is really going away, so a configuration
        // change recreates the screen without stopping the playlist.
        if (isFinishing) {
            audioService?.apply {
                if (hasPlaylist) {
                    audioService?.stopPlayback()
                }
            }
        }
    }

    override fun onBackPressed() {
        audioService?.apply {
            // While a playlist is playing, the first back press only stops playback and is
            // consumed; a second press then leaves the screen.
            if (hasPlaylist) {
                audioService?.stopPlayback()
                return
            }
        }

        super.onBackPressed()
    }

    override fun getScreenName(): String {
        return "Word List / Playlist"
    }

    override fun onStarted() {
        super.onStarted()

        Analytics.track("word-list", "open", null)
    }

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun playAudio(audioPath : String, listener : AudioPlayer.PlaybackListener) {
        audioService?.apply {
            // A single word's audio is never started over a running playlist, so the caller's
            // listener gets no callbacks in that case.
            if (hasPlaylist) {
                // currently playing playlist, never interrupt
                return
            }
        }

        // The progress dialog is hidden only in onFinished, so it stays up until the word's audio
        // finishes.
        showProgressDialogWithDelay(null)

        val aplayer = AudioPlayer.getInstance()
        aplayer.playAudioForWord(this, audioPath, course, object : AudioPlayer.PlaybackListener() {
            override fun onStarted() {
                listener.onStarted()
            }

            override fun onFinished() {
                listener.onFinished()

                hideProgressDialog()
            }
        })
    }

    /**
     * The row update and event run on a background thread. The adapter is refreshed at once from
     * the in-memory item the caller already changed, so the list does not wait for the write.
     */
    fun sendWordEvent(item : ReviewAdapter.WordItem, schema : String, data : Any) {
        // The row is matched on course and lexical unit uuid, so the write reaches exactly the row
        // behind this list item.
        ThreadDispatcher.getInstance().postBackground {
            AppDatabase.getInstance().update(item.dataItem, "course_uuid = ? AND lexical_unit_uuid = ?", arrayOf(item.dataItem.courseUuid, item.dataItem.lexicalUnitUuid))
            EventsCompat.addEvent(schema, item.dataItem.courseUuid, data)
        }

        (binding.recycler.adapter as ReviewAdapter).refreshItem(item)
    }

    private fun setLoadingState(loading : Boolean) {
        if (loading) {
            binding.resultsContainer.visibility = View.VISIBLE
            binding.recycler.visibility = View.GONE
        }
        else {
            binding.resultsContainer.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
        }
    }

    /**
     * Only loaderId is supported; any other id throws IllegalArgumentException.
     */
    override fun onCreateLoader(id : Int, args : Bundle?) : Loader<WordListLoader.WordList> {
        if (id != loaderId) {
            throw IllegalArgumentException()
        }

        // The age bucket extra is optional; when the intent does not carry it the cast gives null
        // and the loader gets no bucket.
        val repeatIntervalBucket = intent.getSerializableExtra("io.selvotra.android.insights.activity.WordListActivityV2.Extras.REPEAT_INTERVAL_BUCKET") as WordListRepository.WordAgeBucket?
        return WordListLoader(application as SelvotraApplication, course, repeatIntervalBucket, viewModel.loading.value == true)
    }

    override fun onLoadFinished(loader : Loader<WordListLoader.WordList>, data : WordListLoader.WordList) {
        if (loader.id != loaderId) {
            return
        }

        val items = data.items
        // An empty result is applied only while this course is still syncing. If the course is not
        // syncing and no items came back, nothing on screen changes.
        if (items.size > 0 || WordListRepository.getSyncingCourses().contains(course.courseUuid)) {
            setLoadingState(false)
            (binding.recycler.adapter as ReviewAdapter).setItems(items, data.sortOrder)
            // With no items, one of three empty states is shown, checked in order: a search with
            // no results, an empty favourites, muted or playlist filter, or the plain empty list.
            if (items.size == 0) {
                if (!data.query.isNullOrBlank()) {
                    binding.filterRow.visibility = View.VISIBLE
                    binding.recycler.visibility = View.GONE
                    binding.headerRow.visibility = View.GONE
                    binding.headerTitle.visibility = View.GONE
                    // The query is passed in under the key search_input so the no-results text can
                    // show it.
                    binding.filterLabel.setXmlResource(StringIds.noSearchResults, HashMap<String, String>().apply { set("search_input", data.query) })
                }
                else if (data.filterType != null) {
                    binding.filterRow.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.headerRow.visibility = View.GONE
                    binding.headerTitle.visibility = View.VISIBLE
                    binding.headerTitle.setXml(when(data.filterType) {
                        WordListLoader.WordList.FilterType.FAVOURITES -> StringIds.favouritesEmpty
                        WordListLoader.WordList.FilterType.MUTED -> StringIds.mutedEmpty
                        WordListLoader.WordList.FilterType.PLAYLIST -> StringIds.playlistEmpty
                    })
                }
                else {
                    binding.filterRow.visibility = View.GONE
                    binding.headerTitle.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.headerRow.visibility = View.VISIBLE
                    // On the plain empty state, tapping the empty text opens the learn screen
                    // through IntentFactory.
                    binding.emptyText.setOnClickListener { startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity")) }
                }
            }
            else {
                binding.filterRow.visibility = View.GONE
                binding.headerTitle.visibility = View.GONE
                binding.headerRow.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
            }
            // Rows may have changed their playlist flags, so the play button is redrawn from the
            // new items.
            updatePlayButton()
        }
    }

    override fun onLoaderReset(loader : Loader<WordListLoader.WordList>) {

    }

     override fun onSentenceFlag(item : ReviewAdapter.WordItem, check : Boolean, anchor : View) {
        log.debug("mute $check")


        // The flag is stored as 1 when set and null when cleared, matching the values that
        // updatePlayButton and playPlaylist check.
        item.dataItem.muted = if (check) { 1L } else { null }

        if (check) {
            // Muting sends a 1.1 mute event with the wordlist source and the user record; unmuting
            // sends a 1.0 unmute event with only the identifiers.
            sendWordEvent(item, "urn:selvotra:schemas:events:mute:lexical_unit:1.1", ReviewItemRequest(
                    item.dataItem.courseUuid, item.dataItem.lexicalUnitUuid,
                    item.user.homographUuid, item.user.senseUuid, item.user.contextUuid,
                    item.user.variationUuid, "wordlist", item.user))

            showTooltip(anchor, StringIds.muteTooltip)

            // The mute explanation dialog is shown once per install: the preference flag is set
            // right after the first show and checked before any later one.
            if (!PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOWN_WORDLIST_MUTE_POPUP", false)) {
                val cf = ConfirmationDialog()
                cf.arguments = Bundle().apply {
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.mutePopupTitle))
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.mutePopupText))
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.mutePopupAction))
                }
                cf.show(supportFragmentManager, "d")

                PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOWN_WORDLIST_MUTE_POPUP", true)
            }
        }
        else {
            sendWordEvent(item, "urn:selvotra:schemas:events:unmute:lexical_unit:1.0", UnmuteEvent(
                    item.dataItem.courseUuid, item.dataItem.lexicalUnitUuid, item.user.homographUuid,
                    item.user.senseUuid, item.user.contextUuid))
        }
    }

    override fun onFooterClick() {
        startActivity(UiUtils.adaptyPaywallIntent(this))
    }

    override fun onExampleFlag(item: ReviewAdapter.WordItem, check: Boolean, anchor : View) {
        // The in-memory flag is set before sendWordEvent, because that method refreshes the
        // adapter and saves the row from this same object.
        item.dataItem.favourite = if (check) { 1L } else { null }

        sendWordEvent(item, "urn:selvotra:schemas:events:lexical_unit:favourite:1.0", FavouriteEvent(
                item.dataItem.courseUuid, item.dataItem.lexicalUnitUuid,
                item.user.senseUuid, item.user.contextUuid, item.user.variationUuid,
                item.user.homographUuid, check))

        if (check) {
            showTooltip(anchor, StringIds.favouriteTooltip)
        }
    }

    override fun onWordFlag(item: ReviewAdapter.WordItem, check: Boolean, anchor : View) {
        // Changing the playlist flag can turn the play button between its enabled and disabled
        // looks, so it is redrawn at once.
        item.dataItem.playlist = if (check) { 1L } else { null }

        sendWordEvent(item, "urn:selvotra:schemas:events:lexical_unit:playlist:1.0", PlaylistEvent(
                item.dataItem.courseUuid, item.dataItem.lexicalUnitUuid,
                item.user.homographUuid, item.user.senseUuid, item.user.contextUuid,
                item.user.variationUuid, check))

        updatePlayButton()

        if (check) {
            showTooltip(anchor, StringIds.playlistTooltip)
        }

        // While a playlist is running, it is rebuilt from the current rows, so a word just added
        // or removed joins or leaves playback.
        audioService?.apply {
            if (hasPlaylist) {
                // rebuild current playlist
                playPlaylist()
            }
        }
    }

    override fun onDetailsClick(item : ReviewAdapter.WordItem) {
        // The keyboard is hidden first, and the dialog is shown in a later main-thread pass.
        UiUtils.toggleKeyboard(this, false, binding.searchInput, null)

        ThreadDispatcher.getInstance().postMain {
            val wr = WordListWordBottomDialog()
            // The model is scoped to the activity and filled with the item and course before the
            // dialog is shown.
            val vm : WordListWordBottomDialog.Model by viewModels()
            vm.init(item, course)
            wr.show(supportFragmentManager, "d")

            Analytics.track("word-list", "click", "expand-word")
        }
    }

    override fun onPostCreate(savedInstanceState : Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The loader is started from this observer, so no rows load until the view model posts a
        // loading value. initLoader reuses an existing loader with the same id, so later values do
        // not create a second one.
        viewModel.loading.observe(this) { loading ->
            val loaderManager = LoaderManager.getInstance(this)
            loaderManager.initLoader(loaderId, null, this)

            // When loading is true, search typing, the clear button, the navigation icon and the
            // sort menu are wired up; when false, the search box is disabled.
            if (loading) {
                binding.searchInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) {
                    }

                    override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) {
                    }

                    // Each edit toggles the clear button and reloads the list with the full
                    // current text as the query.
                    override fun afterTextChanged(s : Editable) {
                        updateClearButton()
                        applySearchQuery(s.toString())
                    }
                })

                binding.closeButton.setOnClickListener { view ->
                    binding.searchInput.text?.clear()
                }

                toolbar.setNavigationIcon(IconIds.navigation)
                toolbar.setOnMenuItemClickListener { item -> onSortMenuItemClick(item) }
            }
            else {
                binding.searchInput.isEnabled = false
            }
        }
    }

    /**
     * Does nothing if the loader has not been created yet; otherwise it stores the query and marks
     * the content changed so the loader delivers a new result to onLoadFinished.
     */
    private fun applySearchQuery(query : String) {
        val manager = LoaderManager.getInstance(this)
        val loader = manager.getLoader<WordListLoader.WordList>(loaderId) ?: return
        val cil = loader as WordListLoader

        cil.setQuery(query)
        cil.onContentChanged()
    }

    /**
     * Only rows currently on screen that are word rows are asked to play their highlight; other
     * row types and unbound positions are skipped.
     */
    private fun refreshVisibleHolders() {
        val m = binding.recycler.layoutManager as LinearLayoutManager
        for (i in m.findFirstVisibleItemPosition()..m.findLastVisibleItemPosition()) {
            val vh = binding.recycler.findViewHolderForAdapterPosition(i)
            if (vh != null && vh is ReviewAdapter.WordViewHolder) {
                vh.playHighlight()
            }
        }
    }

    /**
     * Picks one of three button states: pause, which stops playback, while the service has a
     * playlist; play, which starts the playlist, when any row has playlist equal to 1; otherwise a
     * disabled play look whose click shows a tooltip, highlights the visible rows and logs a
     * zero-length play.
     */
    private fun updatePlayButton() {
        val svc = audioService
        if (svc != null && svc.hasPlaylist) {
            binding.clearIcon.setBackgroundResource(DrawableIds.playingBackground)
            binding.clearIcon.setImageDrawable(UiUtils.getTintedDrawable(this, DrawableIds.pauseIcon, resources.getColor(
                Colors.pauseIconColor)))

            binding.clearIcon.setOnClickListener { view ->
                audioService?.stopPlayback()
            }
        }
        else {
            // look for playlist words
            val words = (binding.recycler.adapter as ReviewAdapter).getItems()
            var hasPlaylist = false
            // The search stops at the first matching row; a null item list leaves hasPlaylist
            // false.
            words?.let {
                words.forEach {
                    if (it is ReviewAdapter.WordItem && it.dataItem.playlist == 1L) {
                        hasPlaylist = true

                        return@let
                    }
                }
            }

            if (hasPlaylist) {
                binding.clearIcon.setBackgroundResource(DrawableIds.playBackground)
                binding.clearIcon.setImageDrawable(UiUtils.getTintedDrawable(this, DrawableIds.playIcon, UiUtils.resolveThemeColor(this, Ids.playIconColor)))

                binding.clearIcon.setOnClickListener { view ->
                    playPlaylist()
                }
            }
            else {
                binding.clearIcon.setBackgroundResource(DrawableIds.playBackgroundDefault)
                binding.clearIcon.setImageDrawable(UiUtils.getTintedDrawable(this, DrawableIds.playIcon, UiUtils.resolveThemeColor(this, Ids.playIconDisabledColor)))

                binding.clearIcon.setOnClickListener { view ->
                    binding.tooltip.showAnchored(StringIds.playlistEmptyTooltip, binding.clearIcon, binding.root)
                    refreshVisibleHolders()
                    logPlaylistPlay(0)
                }
            }
        }
    }

    /**
     * Does nothing without a bound audio service.
     */
    private fun playPlaylist() {
        val svc = audioService ?: return

        val words = (binding.recycler.adapter as ReviewAdapter).getItems()
        val list = ArrayList<AudioPlayerService.PlaylistItem>()
        // Builds the list in adapter order from rows whose playlist flag is 1. If the adapter
        // returns null items, nothing is started or logged; otherwise the playlist is started and
        // its size logged, even when it is zero.
        words?.let {
            for (it in words) {
                if (it is ReviewAdapter.WordItem && it.dataItem.playlist != null) {
                    if (it.dataItem.playlist == 1L) {
                        list.add(AudioPlayerService.PlaylistItem(
                            application as SelvotraApplication, course.courseUuid, it.dataItem.lexicalUnitUuid, it.getWordTextFor(
                                course), it.getMeaningFor(course), it.dataItem.word,
                            it.correctInterval.context, svc))
                    }
                }
            }

            svc.startPlaylist(course, list)
            logPlaylistPlay(list.size)
        }
    }

    private fun updateClearButton() {
        // A null text counts as length 0, which hides the clear button.
        if ((binding.searchInput.text?.length ?: 0) > 0) {
            binding.closeButton.visibility = View.VISIBLE
        }
        else {
            binding.closeButton.visibility = View.GONE
        }
    }

    /**
     * These three setters share one pattern: return if the loader does not exist, change one
     * setting, then call onContentChanged to trigger a reload.
     */
    override fun setFilter(filterType : WordListLoader.WordList.FilterType?) {
        val manager = LoaderManager.getInstance(this)
        val loader = manager.getLoader<WordListLoader.WordList>(loaderId) ?: return

        val cil = loader as WordListLoader

        cil.setFilterType(filterType)
        cil.onContentChanged()
    }

    override fun setHideLearned(hideLearned : Boolean) {
        val manager = LoaderManager.getInstance(this)
        val loader = manager.getLoader<WordListLoader.WordList>(loaderId) ?: return

        val cil = loader as WordListLoader

        // The hideLearned value is handed to setShowTranslations as it is.
        cil.setShowTranslations(hideLearned)
        cil.onContentChanged()
    }

    override fun setSort(sortOrder : WordListLoader.WordList.SortOrder, desc : Boolean) {
        val manager = LoaderManager.getInstance(this)
        val loader = manager.getLoader<WordListLoader.WordList>(loaderId) ?: return

        // Sort order and direction are both set before one onContentChanged, so only one reload
        // follows.
        if (loader is WordListLoader) {
            loader.setSortOrder(sortOrder)
            loader.setDescending(desc)
            loader.onContentChanged()
        }
    }

    /**
     * The service's reset and stop callbacks only redraw the play button.
     */
    override fun reset() {
        updatePlayButton()
    }

    override fun setHighlight(item : AudioPlayerService.Highlight?) {
        scrollToPlayingItem(item)
    }

    private fun scrollToPlayingItem(item : AudioPlayerService.Highlight?) {
        val adapter = binding.recycler.adapter as ReviewAdapter
        // setPlayingAudio marks the item in the adapter and returns its position, or a negative
        // value when the item is not in the list, in which case nothing scrolls.
        var playingIndex = adapter.setPlayingAudio(item)

        if (playingIndex >= 0) {
            // keep the playing item in view
            val m = binding.recycler.layoutManager as LinearLayoutManager
            val firstVisible = m.findFirstCompletelyVisibleItemPosition()
            val lastVisible = m.findLastCompletelyVisibleItemPosition()

            var scrollPos = -1

            // The target is one row past the playing item in the direction of travel, clamped to
            // the list. For example, with rows 10 to 15 fully visible, playing row 10 gives target
            // 9 and playing row 15 gives target 16; a row between 11 and 14 gives no scroll.
            if (playingIndex <= firstVisible) {
                // scroll up one
                scrollPos = Math.max(playingIndex - 1, 0)
            }
            else if (playingIndex >= lastVisible) {
                // scroll down one
                scrollPos = Math.min(playingIndex + 1, adapter.itemCount - 1)
            }

            // smooth scroll only over short distances
            if (scrollPos >= 0) {
                // The distance is measured from the visible edge nearest the target. With last
                // fully visible row 15 and playing row 200, the target is 201, at a distance of
                // 186, so the list jumps there rather than animating.
                val willScroll = if (playingIndex <= firstVisible) {
                    Math.abs(firstVisible - scrollPos) < 50
                }
                else {
                    Math.abs(lastVisible - scrollPos) < 50
                }
                if (willScroll) {
                    binding.recycler.smoothScrollToPosition(scrollPos)
                }
                else {
                    binding.recycler.scrollToPosition(scrollPos)
                }
            }
        }
    }

    private fun cancelTimer() {
        // Cancel stops the timer thread and purge drops its cancelled tasks. The field still holds
        // the old timer afterwards.
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer!!.purge()
        }
    }

    private fun showTooltip(anchor : View, txt : Int) {
        // Any pending hide from an earlier tooltip is cancelled first, so the new tooltip gets its
        // full three seconds.
        cancelTimer()
        binding.tooltip.showAnchored(txt, anchor, binding.root)

        val timer = Timer()
        refreshTimer = timer
        // The task runs on the timer's thread, so the hide is posted to the main thread. The timer
        // then cancels itself, since it only ever runs this one task.
        timer.schedule(object : TimerTask() {
            override fun run() {
                ThreadDispatcher.getInstance().postMain {
                    if (binding.tooltip.isShowing) {
                        binding.tooltip.hide()
                    }
                }

                timer.cancel()
            }
        }, 3000)
    }

    private fun logPlaylistPlay(count : Int) {
        Analytics.track("word-list", "play-playlist", count.toString())
    }

    override fun stop() {
        updatePlayButton()
    }

    /**
     * Only the sort item is handled. The popup opens only when the loader exists and already has a
     * result, since that result is passed to the popup; the item click is reported as handled
     * either way.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        return if (item.itemId == IdRes.sort) {
            val manager = LoaderManager.getInstance(this)
            val loader = manager.getLoader<WordListLoader.WordList>(loaderId)
            val res = (loader as WordListLoader?)?.result
            if (res != null) {
                SortPopup(this, this, res).show(toolbar)
                Analytics.track("word-list", "open", "word-list-sorting-menu")
            }
            true
        } else false
    }
}
