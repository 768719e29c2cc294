/*
 * A base screen for a text exercise that walks through the text's chunks in a ViewPager2, with one
 * gaps fragment per chunk. Subclasses supply the view model, the footer and the fragment. The view
 * model is the hub: the activity observes its LiveData streams to update the title, progress,
 * footer, pages and tooltip, and it reports page changes, key presses and navigation-menu choices
 * back to it. Navigation signals from the model then move the pager or finish the screen, so the
 * pager's position is driven from the model rather than set directly by input handlers.
 */
package texts.exercise

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding4.TextExerciseBinding
import app.dialog.ConfirmationDialog
import app.footer.TextExerciseBaseFooter
import app.navigation.NavigationDialog
import strings.StringIds
import texts.MenuIds
import app.res.ViewIds
import app.resources.DrawableIds
import app.texts.TextExerciseGapsBaseFragment
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.texts.activity.TextExerciseFinishedActivity
import io.selvotra.android.texts.view.TextExerciseTranslationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import texts.model.TextExerciseBaseViewModel

abstract class TextExerciseBaseActivity : BaseActivity() {

    /**
     * Set in onCreate; binding, model and footer must not be touched before onCreate runs.
     */
    private lateinit var binding: TextExerciseBinding
    private lateinit var model: TextExerciseBaseViewModel
    private lateinit var footer: TextExerciseBaseFooter
    /**
     * Public and lateinit, pointing at binding.secondFrame; reading it before onCreate throws.
     */
    lateinit var rootView: FrameLayout

    /**
     * Only called by the navigationState observer registered in onPostCreate.
     */
    private fun updateMenuChanged(item: TextExerciseBaseViewModel.ChunkNavigation?) = setupMenu(item)

    /**
     * Called before super.onCreate, so an implementation cannot rely on anything
     * BaseActivity.onCreate sets up or on the layout.
     */
    abstract fun createModel(
        courseUuid: String,
        textUuid: String,
        textExerciseUuid: String
    ): TextExerciseBaseViewModel

    /**
     * Called after setContentView; the result is added to binding.frame at full width and
     * wrap-content height.
     */
    abstract fun createFooter(): TextExerciseBaseFooter

    /**
     * Called by ChunkPagerAdapter for each page it creates, so it must return a new instance every
     * time.
     */
    abstract fun createGapsFragment(): TextExerciseGapsBaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each of the three extras is asserted with !!, so starting this screen without any one of
        // them throws a NullPointerException here.
        model = createModel(
            intent.getStringExtra("io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.COURSE_UUID")!!,
            intent.getStringExtra("io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.TEXT_UUID")!!,
            intent.getStringExtra("io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.TEXT_EXERCISE_UUID")!!
        )

        super.onCreate(savedInstanceState)

        binding = TextExerciseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        footer = createFooter()
        binding.frame.addView(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView = binding.secondFrame

        model.loadingState.observe(this) { updateLoadingState(it) }
        model.text.observe(this) { updateTitle(it) }
        // The handler does nothing; the value is read later by the FINISH branch of handleAction.
        model.selectedSentence.observe(this) { ignoreResult(it) }
        model.progress.observe(this) { updateProgress(it) }
        model.finishedSignal.observe(this) { closeOnFinish(it) }
        model.chunkList.observe(this) { updateChunks(it) }
        model.chunkViewState.observe(this) { updateFooter(it) }
        model.navigationSignal.observe(this) { dispatchAction(it) }
        model.chunkSelectionSignal.observe(this) { handleTooltip(it) }

        // Page changes are reported as item ids, which the adapter defines as chunk numbers, not
        // positions. With chunks numbered 4, 7 and 9, selecting page 1 calls onVisibleChunk(7).
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)

                log.addExtra("onPageSelected $i")

                // Posting defers the lookup until the pager has finished its current work; the -1
                // fallback is only reached if the adapter disappears between the null check and
                // the call.
                binding.pager.post {
                    if (binding.pager.adapter != null) {
                        val pos: Long = binding
                            .pager
                            .adapter
                            ?.getItemId(i)
                            ?: -1

                        model.onVisibleChunk(pos.toInt())
                    }
                }

                // Any visible translation tooltip is closed on every page change, animated with
                // true.
                binding.translationView.hide(true)
            }
        })

        // Dismissing the tooltip goes through clearChunkSelection, so subclass overrides also run.
        binding.translationView.setListener(object : TextExerciseTranslationView.ChunkListener {
            override fun onChunkDismissed(chunk: TextExerciseBaseViewModel.Chunk) =
                clearChunkSelection(chunk)
        })
    }

    override fun showsNavigationIcon(): Boolean = true

    /**
     * Registered here rather than in onCreate, so setupMenu, which uses the toolbar, first runs
     * only after creation has completed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        model.navigationState.observe(this) { updateMenuChanged(it) }
    }

    /**
     * With no navigation state, every key goes to the default handling. Left moves back only if
     * hasPrevious; right and Enter both move forward only if hasNext; otherwise the key falls
     * through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val item = model.navigationState.value

        if (item != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && item.options.hasPrevious) {
                model.onNavigateBack(item)
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && item.options.hasNext) {
                model.onNavigateForward(item)
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER && item.options.hasNext) {
                model.onNavigateForward(item)
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Exactly one of the content container and the progress spinner is visible at a time.
     */
    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            binding.container.setVisibility(View.GONE)
            binding.secondProgressBar.setVisibility(View.VISIBLE)
        } else {
            binding.container.setVisibility(View.VISIBLE)
            binding.secondProgressBar.setVisibility(View.GONE)
        }
    }

    private fun updateTitle(text: CourseText) {
        binding.text.setText(text.title)
    }

    private fun ignoreResult(exerciseKind: CourseText.TextExercise?) {
        // The exercise kind is only read when the exercise finishes
    }

    private fun updateProgress(progress: TextExerciseBaseViewModel.Progress) {
        binding.progressBar.setMax(progress.total)
        binding.progressBar.setProgress(progress.percent)
    }

    /**
     * The value is a Unit signal; any emission shows the closed toast and ends the screen.
     */
    private fun closeOnFinish(finished: Unit) {
        UiUtils.showToast(this, DrawableIds.closedIcon, StringIds.exerciseClosed, null)
        finish()
    }

    /**
     * The default clears the shared selection signal that applyTooltip sets.
     */
    open fun clearChunkSelection(chunk: TextExerciseBaseViewModel.Chunk) {
        model.sentenceSelectionSignal.setValue(null)
    }

    /**
     * The first chunk list creates the adapter; later lists update it in place, which assumes the
     * pager adapter is always a ChunkPagerAdapter.
     */
    private fun updateChunks(chunkListState: TextExerciseBaseViewModel.ChunkListState) {
        val prevAdapter = binding.pager.adapter

        if (prevAdapter != null) {
            (prevAdapter as ChunkPagerAdapter).updateItems(chunkListState.chunks)
        } else {
            binding.pager.setAdapter(ChunkPagerAdapter(chunkListState.chunks))
        }

        val focusIndex = chunkListState.focusIndex

        if (focusIndex != null) {
            log.addExtra("onScroll $focusIndex")
            // The scroll is animated only when an adapter already existed, so the first load jumps
            // straight to the focused chunk. A null focusIndex leaves the position unchanged.
            binding.pager.setCurrentItem(focusIndex, prevAdapter != null)
        }
    }

    private fun updateFooter(chunkViewState: TextExerciseBaseViewModel.ChunkViewState) {
        footer.update(chunkViewState)
    }

    private fun dispatchAction(action: TextExerciseBaseViewModel.NavigationAction) =
        handleAction(action)

    /**
     * Forward and back move the pager by one page from its current item, and the resulting page
     * change reports the new chunk to the model.
     */
    private fun handleAction(action: TextExerciseBaseViewModel.NavigationAction) {
        log.addExtra("onAction $action")

        when (action) {
            TextExerciseBaseViewModel.NavigationAction.MOVE_FORWARD -> {
                binding.pager.setCurrentItem(binding.pager.currentItem + 1, true)
            }
            TextExerciseBaseViewModel.NavigationAction.MOVE_BACK -> {
                binding.pager.setCurrentItem(binding.pager.currentItem - 1, true)
            }
            TextExerciseBaseViewModel.NavigationAction.FINISH -> {
                // Both title and kind are read with !!, so FINISH requires that text and
                // selectedSentence already hold values.
                var intent = Intent(this, TextExerciseFinishedActivity::class.java)
                intent.putExtra(
                    "io.selvotra.android.texts.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_TITLE",
                    model.text.value!!.title
                )
                intent.putExtra(
                    "io.selvotra.android.texts.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_KIND",
                    model.selectedSentence.value!!.kind
                )
                startActivity(intent)
                finish()
            }
            TextExerciseBaseViewModel.NavigationAction.GO_TO_LAST_PAGE -> {
                // Requires that a chunk list has arrived; with chunks 4, 7 and 9 the pager goes to
                // position 2.
                val adapter = binding.pager.adapter!!
                binding.pager.setCurrentItem(adapter.itemCount - 1, true)
            }
        }
    }

    /**
     * A null selection hides the tooltip; otherwise the selection is shown.
     */
    private fun handleTooltip(item: TextExerciseBaseViewModel.SentenceSelection?) {
        if (item != null) {
            applyTooltip(item)
        } else {
            binding.translationView.hide(true)
        }
    }

    /**
     * The keyboard is hidden first so it does not cover the tooltip. The selection is then written
     * to sentenceSelectionSignal, which clearChunkSelection resets to null.
     */
    private fun applyTooltip(item: TextExerciseBaseViewModel.SentenceSelection) {
        val wasKeyboardVisible = isKeyboardVisible()

        if (wasKeyboardVisible) {
            UiUtils.toggleKeyboard(
                this,
                false,
                null,
                binding.translationView.windowToken
            )
        }

        binding.translationView.show(item)

        model.sentenceSelectionSignal.setValue(item)
    }

    /**
     * The menu appears only when navigation is possible in at least one direction. It is inflated
     * only while empty, so repeated states do not add duplicate items. The click listener is
     * replaced each time so that it captures the latest item.
     */
    private fun setupMenu(item: TextExerciseBaseViewModel.ChunkNavigation?) {
        if (item != null && (item.options.hasPrevious || item.options.hasNext)) {
            if (toolbar.menu.size() == 0) {
                toolbar.inflateMenu(MenuIds.exerciseNavigationMenu)
            }

            toolbar.setOnMenuItemClickListener {
                if (it.itemId == ViewIds.navigationMenuItem) {
                    showMenu(item)
                    return@setOnMenuItemClickListener true
                }

                return@setOnMenuItemClickListener false
            }
        } else {
            // Clearing empties the menu, so the next state that allows navigation inflates it
            // again.
            toolbar.menu.clear()
        }
    }

    /**
     * The dialog's view model comes from viewModels on this activity, and its callbacks are set
     * before the dialog is shown.
     */
    private fun showMenu(item: TextExerciseBaseViewModel.ChunkNavigation) {
        val menu = NavigationDialog()

        val menuModel = viewModels<NavigationDialog.NavigationViewModel>()

        menuModel.value.canGoForward = item.options.hasNext
        menuModel.value.canGoBack = item.options.hasPrevious
        menuModel.value.onNavigate = { navigateMenu(item, it) }
        menuModel.value.onClose = { launchMenuDelay(menuModel, this, item) }

        // launchWhenStarted suspends while the activity is below STARTED. The 300 ms wait after
        // hiding the keyboard comes before the dialog is shown under tag "d".
        lifecycleScope.launchWhenStarted {
            // Hide the keyboard before the dialog is shown
            UiUtils.toggleKeyboard(
                this@TextExerciseBaseActivity,
                false,
                null,
                binding.root.windowToken
            )

            delay(300)

            menu.show(supportFragmentManager, "d")
        }
    }

    /**
     * Maps the dialog's choice onto the model, using the navigation item captured when the menu
     * was opened.
     */
    private fun navigateMenu(
        item: TextExerciseBaseViewModel.ChunkNavigation,
        action: NavigationDialog.NavigationViewModel.NavigationAction
    ) {
        when (action) {
            NavigationDialog.NavigationViewModel.NavigationAction.BACK -> model.onNavigateBack(item)
            NavigationDialog.NavigationViewModel.NavigationAction.FORWARD -> model.onNavigateForward(item)
        }
    }

    /**
     * Runs in the dialog view model's scope and waits 300 ms before calling onChunkSelected with
     * the item's chunk; the job is cancelled if that view model is cleared.
     */
    private fun launchMenuDelay(
        menuModel: Lazy<NavigationDialog.NavigationViewModel>,
        activity: TextExerciseBaseActivity,
        item: TextExerciseBaseViewModel.ChunkNavigation
    ) = menuModel.value.viewModelScope.launch {
        delay(300)
        activity.onChunkSelected(item.chunk)
    }

    /**
     * A hook that does nothing by default.
     */
    open fun onChunkSelected(chunk: TextExerciseBaseViewModel.Chunk) {
        return
    }

    /**
     * Hides with false, unlike the true used by the page-change and selection paths.
     */
    fun hideTranslation() {
        binding.translationView.hide(false)
    }

    /**
     * Leaving with an unfinished gap asks for confirmation; only onConfirm finishes, and
     * cancelling leaves the screen open. Without an unfinished gap, back works as usual.
     */
    override fun onBackPressed() {
        if (model.hasUnfinishedGap()) {
            val dialog = ConfirmationDialog()

            dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                override fun onConfirm() {
                    finish()
                }
            })

            val bundle = Bundle()
            bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.leaveExerciseTitle))
            bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.leaveExerciseText))
            bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.leaveExerciseConfirm))
            bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.leaveExerciseCancel))
            dialog.arguments = bundle

            dialog.show(supportFragmentManager, "d")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses chunk numbers as stable item ids. FragmentStateAdapter requires containsItem to agree
     * with getItemId so it can tell which kept fragments are still valid.
     */
    inner class ChunkPagerAdapter(
        items: List<TextExerciseBaseViewModel.Chunk>
    ) : FragmentStateAdapter(this@TextExerciseBaseActivity) {
        private var chunks = items

        /**
         * The fragment learns its chunk only through the chunk-number argument, not its position.
         */
        override fun createFragment(i: Int): Fragment {
            val fragment = createGapsFragment()
            val bundle = Bundle()

            bundle.putInt(
                "io.selvotra.android.texts.fragment.TextExerciseGapsBaseFragment.Extras.CHUNK_NO",
                chunks[i].textChunk.chunkNo
            )
            fragment.arguments = bundle

            return fragment
        }

        override fun getItemCount(): Int = chunks.size

        override fun getItemId(position: Int): Long = chunks[position].textChunk.chunkNo.toLong()

        /**
         * Linear scan comparing the id, narrowed to Int, with each chunk number; an empty list
         * always answers false.
         */
        override fun containsItem(itemId: Long): Boolean {
            val prevChunks = chunks
            if (prevChunks.isEmpty()) return false

            for (item in prevChunks) {
                if (item.textChunk.chunkNo == itemId.toInt()) {
                    return true
                }
            }

            return false
        }

        /**
         * The list is replaced only when its size changes; a list of the same size is ignored.
         * Each new chunk number absent from the old list is announced at its index. For example,
         * going from 3, 5 to 3, 4, 5 calls notifyItemInserted(1).
         */
        fun updateItems(newItems: List<TextExerciseBaseViewModel.Chunk>) {
            val prevChunks = chunks

            if (prevChunks.size != newItems.size) {
                chunks = newItems

                for ((index, item) in newItems.withIndex()) {
                    if (prevChunks.isEmpty() || !prevChunks.any { item.textChunk.chunkNo == it.textChunk.chunkNo }) {
                        notifyItemInserted(index)
                    }
                }
            }
        }
    }
}
