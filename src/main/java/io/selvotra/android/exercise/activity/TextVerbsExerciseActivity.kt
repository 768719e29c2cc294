/*
 * Runs a text-verbs exercise as a swipeable pager of chunk pages, with the view model holding the
 * exercise state and the activity rendering it. onCreate reads three required ids from the intent,
 * builds the view model through its factory, inflates the binding and wires LiveData observers
 * that drive the pager, footer buttons, progress bar, translation panel and loading overlay. User
 * input flows back the other way: page swipes, footer clicks, menu actions, d-pad keys and the
 * back key call view model methods, whose new state the observers render again. The menu observer
 * is attached in onPostCreate rather than onCreate.
 */
package io.selvotra.android.exercise.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import databinding.TextVerbsExerciseBinding
import dialogs.ConfirmationDialog
import exercisemenu.MenuDialog
import fragment.TextVerbExerciseGapsFragment
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.exercise.view.TextVerbsExerciseTranslationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.Drawables
import res.LogoRes
import res.MenuRes
import res.Strings
import res.ViewIds
import utils.Animations
import utils.ViewUtils
import viewmodel.TextVerbsExerciseViewModel

class TextVerbsExerciseActivity : BaseActivity() {

    lateinit var model: TextVerbsExerciseViewModel
    lateinit var binding: TextVerbsExerciseBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Each extra is force-unwrapped, so starting the activity without any one of the three ids
        // throws here instead of running with a null id.
        val courseUuid = intent.getStringExtra("io.selvotra.android.exercise.activity.TextVerbsExerciseActivity.Extras.COURSE_UUID")!!
        val textUuid = intent.getStringExtra("io.selvotra.android.exercise.activity.TextVerbsExerciseActivity.Extras.TEXT_UUID")!!
        val textExerciseUuid = intent.getStringExtra("io.selvotra.android.exercise.activity.TextVerbsExerciseActivity.Extras.TEXT_EXERCISE_UUID")!!

        val factory = TextVerbsExerciseViewModel.Factory(courseUuid, textUuid, textExerciseUuid)

        // ViewModelProvider returns the existing view model after a configuration change; the
        // factory is only used to build one when none exists yet.
        model = ViewModelProvider(this, factory)[TextVerbsExerciseViewModel::class.java]
        binding = TextVerbsExerciseBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The lookup is posted to run after this callback returns, and the model receives
                // the chunk number rather than the position: if position 2 holds chunk 7,
                // onPageChanged gets 7.
                binding.pager.post {
                    // With no adapter set yet, the posted block ends without telling the model
                    // anything.
                    val id = binding.pager.adapter?.getItemId(position) ?: return@post
                    model.onPageChanged(id.toInt())
                }
                // Every page change re-expands the translation panel; onKeyboardStateChanged
                // collapses it again when the keyboard appears.
                binding.translationView.setExpanded(true)
            }
        })

        binding.translationView.setListener(object : TextVerbsExerciseTranslationView.TranslationListener {
            // Dismissing makes the dismissed chunk the selected one and clears translationState,
            // the value updateTranslation sets when a translation is shown.
            override fun onDismissed(chunk: TextVerbsExerciseViewModel.ExerciseChunk) {
                model.selectedChunk.value = chunk
                model.translationState.value = null
            }
        })

        model.translationVisible.observe(this) {
            updateLoadingState(it)
        }

        model.title.observe(this) {
            binding.title.text = it.title()
        }

        model.error.observe(this) {
            ViewUtils.showAlert(this, Drawables.alert_icon, Strings.alert_message, null)
        }

        model.progress.observe(this, this::updateProgress)

        model.finished.observe(this, this::onFinishRequested)
        model.pages.observe(this, this::updatePages)
        model.footer.observe(this, this::updateFooter)
        model.footerAction.observe(this, this::handleFooterAction)
        model.translation.observe(this, this::updateTranslation)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        model.menu.observe(this, this::setMenu)
    }

    /**
     * The menu items exist only while navigation is possible in at least one direction; with both
     * flags false or a null state they are cleared. The size check stops a repeated emission from
     * inflating the items twice. The click listener is replaced on every emission, so it always
     * captures the latest state.
     */
    private fun setMenu(menu: TextVerbsExerciseViewModel.MenuState?) {
        if (menu != null && (menu.navigation.canGoBack || menu.navigation.canGoForward)) {
            val items = menuBar.menu
            if (items.size() == 0) {
                menuBar.inflateMenu(MenuRes.exercise_menu)
            }

            menuBar.setOnMenuItemClickListener { item ->
                onMenuItemClick(item, menu)
            }
        } else {
            menuBar.menu.clear()
        }
    }

    /**
     * Only the options item is consumed; returning false leaves other items to default handling.
     * The force-unwrap holds because setMenu installs this listener only for a non-null state.
     */
    private fun onMenuItemClick(item: MenuItem, menu: TextVerbsExerciseViewModel.MenuState?): Boolean {
        if (item.itemId == ViewIds.menu_options) {
            showMenu(menu!!)
            return true
        }

        return false
    }

    /**
     * Rebuilds the footer in a lifecycle-scoped coroutine, and every click listener set here
     * captures this footer value. The answer button is restyled only when the answer type changed
     * or the button is GONE: the callback of the hide call sets its label, background and text
     * colour and then shows it. With a null answerType the show call is skipped, so the button
     * stays hidden.
     */
    private fun updateFooter(footer: TextVerbsExerciseViewModel.FooterState) {
        lifecycleScope.launch {
            // Only GONE counts as not shown; an INVISIBLE button is treated as shown.
            val shown = binding.answerButton.visibility != View.GONE
            if (footer.answerChanged || !shown) {
                Animations.animateVisibility(binding.answerButton, false, 150L) {
                    footer.answerType?.also { type ->
                        when (type) {
                            TextVerbsExerciseViewModel.FooterState.AnswerType.SEE_ANSWER -> {
                                binding.answerButton.setXml(Strings.button_see_answer)
                                binding.answerButton.setBackgroundResource(Drawables.see_answer_button_background)
                                binding.answerButton.setTextColor(
                                    ViewUtils.getColor(this@TextVerbsExerciseActivity, LogoRes.see_answer_button_text)
                                )
                            }
                            TextVerbsExerciseViewModel.FooterState.AnswerType.ENTER -> {
                                binding.answerButton.setXml(Strings.button_enter)
                                binding.answerButton.setBackgroundResource(Drawables.answer_button_background)
                                binding.answerButton.setTextColor(
                                    ViewUtils.getColor(this@TextVerbsExerciseActivity, LogoRes.answer_button_text)
                                )
                            }
                            TextVerbsExerciseViewModel.FooterState.AnswerType.CONTINUE -> {
                                binding.answerButton.setXml(Strings.button_continue)
                                binding.answerButton.setBackgroundResource(Drawables.answer_button_background)
                                binding.answerButton.setTextColor(
                                    ViewUtils.getColor(this@TextVerbsExerciseActivity, LogoRes.answer_button_text)
                                )
                            }
                            TextVerbsExerciseViewModel.FooterState.AnswerType.FINISH -> {
                                binding.answerButton.setXml(Strings.button_finish)
                                binding.answerButton.setBackgroundResource(Drawables.answer_button_background)
                                binding.answerButton.setTextColor(
                                    ViewUtils.getColor(this@TextVerbsExerciseActivity, LogoRes.answer_button_text)
                                )
                            }
                        }

                        Animations.animateVisibility(binding.answerButton, true, 150L, null)
                    }
                }
            }

            // A hint needs both hint data and a gap; clicking extracts text from the input view
            // according to the hint's request and hands it to the model with the chunk and gap.
            if (footer.hint != null && footer.gap != null) {
                binding.hintButton.visibility = View.VISIBLE
                binding.hintButton.setImageResource(footer.hint.iconRes)
                binding.hintButton.setOnClickListener {
                    binding.inputView.extractText(footer.hint.request) {
                        model.onHintText(footer.chunk, footer.gap, it)
                    }
                }
            } else {
                binding.hintButton.visibility = View.GONE
            }

            // Here the previous button submits the current gap's answer, and it appears only when
            // submitting is allowed and a gap exists.
            if (footer.submitVisible && footer.gap != null) {
                binding.previousButton.visibility = View.VISIBLE
                binding.previousButton.setOnClickListener {
                    model.onAnswerSubmitted(footer.chunk, footer.gap)
                }
            } else {
                binding.previousButton.visibility = View.GONE
            }

            if (footer.navigation.canGoBack) {
                binding.backButton.visibility = View.VISIBLE
                binding.backButton.setOnClickListener {
                    handleFooterAction(TextVerbsExerciseViewModel.FooterAction.MOVE_BACK)
                }
            } else {
                binding.backButton.visibility = View.GONE
            }

            if (footer.navigation.canGoForward) {
                binding.forwardButton.visibility = View.VISIBLE
                binding.forwardButton.setOnClickListener {
                    handleFooterAction(TextVerbsExerciseViewModel.FooterAction.MOVE_FORWARD)
                }
            } else {
                binding.forwardButton.visibility = View.GONE
            }

            // Next is shown on every footer emission, whatever the other flags say.
            binding.nextButton.visibility = View.VISIBLE
            binding.nextButton.setOnClickListener {
                model.onNextPressed(footer.chunk)
            }
        }


        // Set outside the coroutine, so this listener is replaced as soon as the state arrives,
        // before any animation runs, and it passes the whole footer state to the model.
        binding.answerButton.setOnClickListener {
            model.onFooterClicked(footer)
        }
    }

    /**
     * Back and forward move the pager one page with a smooth scroll; ViewPager2 clamps the target,
     * so moving back from page 0 stays on page 0.
     */
    private fun handleFooterAction(action: TextVerbsExerciseViewModel.FooterAction) {
        when (action) {
            TextVerbsExerciseViewModel.FooterAction.MOVE_FORWARD -> binding.pager.setCurrentItem(binding.pager.currentItem + 1, true)
            TextVerbsExerciseViewModel.FooterAction.MOVE_BACK -> binding.pager.setCurrentItem(binding.pager.currentItem - 1, true)
            // The title is force-unwrapped, so this requires the title LiveData to have emitted.
            // Finishing after the start keeps back navigation from returning to the exercise.
            TextVerbsExerciseViewModel.FooterAction.FINISH -> {
                val intent = Intent(this, TextVerbsExerciseFinishedActivity::class.java)
                intent.putExtra(
                    "io.selvotra.android.exercise.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_TITLE",
                    model.title.value!!.title()
                )
                startActivity(intent)
                finish()
            }
            else -> Unit
        }
    }

    private fun showMenu(menu: TextVerbsExerciseViewModel.MenuState) {
        val dialog = MenuDialog()
        // viewModels scopes this menu view model to the activity, so the same instance is reused
        // each time the menu opens.
        val m: MenuDialog.MenuViewModel by viewModels()

        m.setForwardEnabled(menu.navigation.canGoForward)
        m.setBackEnabled(menu.navigation.canGoBack)

        // Old observers are removed and the last action cleared before observing again; otherwise
        // each reopen would add another observer and the new one would at once receive the
        // previous action.
        m.actions.removeObservers(this)
        m.actions.value = null
        m.actions.observe(this) { action ->
            onMenuAction(action, menu)
        }

        m.shown.removeObservers(this)
        m.shown.observe(this) {
            onMenuShown(menu)
        }

        // Runs once the activity is at least started: the keyboard is hidden, and the dialog opens
        // 300 ms later.
        lifecycleScope.launchWhenStarted {
            ViewUtils.hideKeyboard(this@TextVerbsExerciseActivity, false, null, binding.root.windowToken)
            delay(300L)
            dialog.show(supportFragmentManager, "d")
        }
    }

    /**
     * 300 ms after the menu reports it was shown, the menu's chunk becomes the selected chunk.
     */
    private fun onMenuShown(menu: TextVerbsExerciseViewModel.MenuState) {
        lifecycleScope.launch {
            delay(300L)
            model.selectedChunk.value = menu.chunk
        }
    }

    private fun onMenuAction(action: MenuDialog.MenuViewModel.Action?, menu: TextVerbsExerciseViewModel.MenuState) {
        // Null is the value showMenu resets the action to, so it is skipped.
        if (action == null) return

        when (action) {
            MenuDialog.MenuViewModel.Action.BACK -> model.previousPage(menu)
            MenuDialog.MenuViewModel.Action.FORWARD -> model.nextPage(menu)
            else -> Unit
        }
    }

    /**
     * The keyboard is hidden before the panel shows the translation, and the state is then stored
     * in translationState, which the dismiss listener clears.
     */
    private fun updateTranslation(translation: TextVerbsExerciseViewModel.TranslationState) {
        if (isKeyboardVisible()) {
            ViewUtils.hideKeyboard(this, false, null, binding.translationView.windowToken)
        }
        binding.translationView.show(translation)

        model.translationState.value = translation
    }

    /**
     * The first emission creates the adapter; later ones hand the chunks to submitChunks.
     */
    private fun updatePages(pages: TextVerbsExerciseViewModel.ChunkPages) {
        val adapter = binding.pager.adapter
        if (adapter != null) {
            (adapter as ChunkPagerAdapter).submitChunks(pages.chunks)
        } else {
            binding.pager.adapter = ChunkPagerAdapter(pages.chunks)
        }
        // The jump is animated only when an adapter already existed, so the initial position is
        // applied without scrolling.
        pages.position?.also { start ->
            binding.pager.setCurrentItem(start, adapter != null)
        }
    }

    private fun onFinishRequested(finished: Unit) {
        // The alert is shown and the activity finished straight after, on every emission of
        // finished.
        ViewUtils.showAlert(
            this,
            Drawables.alert_icon,
            Strings.alert_message,
            null
        )
        finish()
    }

    private fun updateProgress(progress: TextVerbsExerciseViewModel.ProgressState) {
        // max is set before progress because ProgressBar clamps progress to the current max: with
        // an old max of 10 and a new state of 15 of 20, setting progress first would leave it at
        // 10.
        binding.progressBar.max = progress.total
        binding.progressBar.progress = progress.current
    }

    /**
     * Exactly one of content and loading is visible at a time.
     */
    private fun updateLoadingState(visible: Boolean) {
        if (visible) {
            binding.content.visibility = View.GONE
            binding.loading.visibility = View.VISIBLE
        } else {
            binding.content.visibility = View.VISIBLE
            binding.loading.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // With unsaved progress, a confirmation dialog asks first and only its positive action
        // finishes; without unsaved progress the default back handling runs.
        if (model.hasUnsavedProgress()) {
            ConfirmationDialog().also { dialog ->
                dialog.setListener(object : ConfirmationDialog.Listener {
                    override fun onPositive() {
                        finish()
                    }

                })
                dialog.arguments = Bundle().also { b ->
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(Strings.exit_dialog_title))
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(Strings.exit_dialog_text))
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(Strings.exit_dialog_positive))
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(Strings.exit_dialog_negative))
                }
                dialog.show(supportFragmentManager, "d")
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyboardStateChanged(keyboardShown: Boolean, viewId: Int) {
        super.onKeyboardStateChanged(keyboardShown, viewId)
        if (keyboardShown) {
            binding.translationView.setExpanded(false)
        }
    }

    override fun isKeyboardTracked(): Boolean {
        return true
    }

    /**
     * Left moves back, right and Enter move forward, each only when the current menu state allows
     * it; any other case, or a null menu state, goes to the default handling. On the last page
     * with canGoForward false, Enter falls through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val menu = model.menu.value
        if (menu != null) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (menu.navigation.canGoBack) {
                        model.previousPage(menu)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (menu.navigation.canGoForward) {
                        model.nextPage(menu)
                        return true
                    }
                }

                KeyEvent.KEYCODE_ENTER -> {
                    if (menu.navigation.canGoForward) {
                        model.nextPage(menu)
                        return true
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pages are keyed by each chunk's chunkNo, so getItemId and containsItem let
     * FragmentStateAdapter match fragments to chunks rather than positions. Each fragment receives
     * only its chunk number in its arguments.
     */
    inner class ChunkPagerAdapter(
        private var items: List<TextVerbsExerciseViewModel.ExerciseChunk>
    ) : FragmentStateAdapter(this@TextVerbsExerciseActivity) {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].source.chunkNo.toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return items.any { it.source.chunkNo == itemId.toInt() }
        }

        override fun createFragment(position: Int): Fragment {
            return TextVerbExerciseGapsFragment().also { f ->
                f.arguments = Bundle().also { args ->
                    args.putInt(
                        "io.selvotra.android.exercise.fragment.TextVerbExerciseGapsFragment.Extras.CHUNK_NO",
                        items[position].source.chunkNo
                    )
                }
            }
        }

        /**
         * A list of the same size is ignored and the stored items are not replaced. When the size
         * differs, the items are swapped and an insert is reported for each chunk not in the old
         * list, at its new index: old [1, 2] and new [1, 3, 2] report an insert at index 1.
         */
        fun submitChunks(newItems: List<TextVerbsExerciseViewModel.ExerciseChunk>) {
            if (items.size != newItems.size) {
                val oldItems = items
                items = newItems
                newItems.forEachIndexed { idx, chunk ->
                    val exists = oldItems.any { chunk.source.chunkNo == it.source.chunkNo }
                    if (!exists) {
                        notifyItemInserted(idx)
                    }
                }
            }
        }
    }

}
