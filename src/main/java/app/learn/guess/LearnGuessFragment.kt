/*
 * Shows a swipeable pager of guess cards and wires it to a LearnCardsModel that decides what
 * happens next. onCreateView inflates the binding and subscribes handlers to the model's
 * observable streams, and those handlers update the pager, footer, progress views and toolbar menu
 * or start other screens. User input from D-pad keys, the toolbar menu, the menu sheet and the
 * footer goes back into the model or into moveCard, which posts each pager change to run later.
 * Three activity-result launchers are registered when the fragment is constructed, and their
 * results feed the model's report and speech-recognizer calls. Because binding is lateinit, only
 * members that check isInitialized are safe to call before onCreateView.
 */
package app.learn.guess

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.selvotra.android.base.activity.ReportProblemActivity
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.base.view.DiacriticsView
import io.selvotra.android.business.model.PermissionUtils
import io.selvotra.android.business.model.guess.Card.CardType
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.repository.MenuBadgeRepository
import io.selvotra.android.business.utils.ThreadDispatcher
import io.selvotra.android.learn.activity.LearnActivity
import io.selvotra.android.learn.activity.LearnStoryActivity
import io.selvotra.android.learn.model.LearnCardsModel
import io.selvotra.android.learn.model.LearnCardsModel.CardListener
import io.selvotra.android.learn.model.LearnCardsModel.CardMenu
import io.selvotra.android.learn.model.LearnCardsModel.CardNavigation
import io.selvotra.android.learn.model.LearnCardsModel.CardsState
import io.selvotra.android.learn.model.LearnCardsModel.CourseVariation
import io.selvotra.android.learn.model.LearnCardsModel.EmptyState
import io.selvotra.android.learn.model.LearnCardsModel.HintMessage
import io.selvotra.android.learn.model.LearnCardsModel.ProgressViews
import io.selvotra.android.learn.model.LearnCardsModel.TooltipListener
import io.selvotra.android.learn.model.LearnCardsModel.WrongForm
import io.selvotra.android.learn.model.QuestionOnboarding
import io.selvotra.android.learn.view.GuessFooterView
import io.selvotra.android.learn.view.LearnMessageView
import io.selvotra.android.learn.view.OnBoardingContainer
import io.selvotra.android.learn.model.LearnCardsModel.HistoryState
import app.resources.DrawableIds
import app.resources.Ids
import common.IntentFactory
import common.StringIds
import databinding.TranslationViewBinding
import app.dialog.ConfirmationDialog
import learnres.Id
import learnres.MenuIds
import app.playermenu.GuessCardFeedbackDialog
import app.playermenu.PlayerMenuSheet
import app.playermenu.PlayerMenuSheet.MenuViewModel.MenuAction
import app.util.AppRatingChecker
import app.util.UiUtils
import app.util.UiUtilsK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the footer's listener and as the host LearnActivity's fragment callbacks, so most
 * overrides below are entry points driven from outside this class.
 */
class LearnGuessFragment : BaseFragment(), GuessFooterView.FooterListener, LearnActivity.FragmentCallbacks {

    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation and the observers
     * added in onCreateView attach to the same instance again.
     */
    private val viewModel: LearnCardsModel by viewModels()

    /**
     * Launchers must be registered before the fragment is created, which is why they are property
     * initializers rather than being made on demand; results go to onReportResult.
     */
    private val reportLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onReportResult(it)
    }

    /**
     * Handed to each TooltipListener in onEventChanged, so an activity started by that event
     * reports back to onActionResult.
     */
    private val actionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onActionResult(it)
    }

    /**
     * True only when the binding exists, an adapter is set and the current page is not the last.
     * With 5 items, page 3 gives true and page 4 gives false; with no adapter the result is false.
     */
    private val hasNext: Boolean
        get() = this::binding.isInitialized && binding.cardPager.adapter?.let {
            binding.cardPager.currentItem < it.itemCount - 1
        } ?: false

    /**
     * True from page 1 onward; also false before the view is inflated, so callers need no separate
     * check.
     */
    private val hasPrevious: Boolean
        get() = this::binding.isInitialized && binding.cardPager.currentItem > 0

    /**
     * Assigned on each onCreateView; members that read it without an isInitialized check assume
     * the view already exists.
     */
    lateinit var binding: TranslationViewBinding

    /**
     * Mirrors the last value the host passed to setActive; read by isTutorEnabled and by the menu
     * click, which hides the tutor before the sheet opens.
     */
    private var isKeyboardVisible = false

    /**
     * Launched only from the speech intro dialog's confirm button; the boolean grant result goes
     * straight to the speech recognizer.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.speechRecognizer.onMicPermissionResult(it)
    }

    /**
     * Landscape phones are skipped; elsewhere the model's keyboardVisible value is set to true.
     * Reached 300 ms after the menu sheet closes.
     */
    private fun showKeyboardIfNeeded() {
        if (!UiUtils.isLandscapePhone(activity)) {
            setTutorShown(true)
        }
    }

    /**
     * Sends the report screen a fixed list of reason keys plus a string resource id for its title;
     * the chosen reason and message return through reportLauncher.
     */
    private fun reportProblem() {
        reportLauncher.launch(
            Intent(getActivity(), ReportProblemActivity::class.java)
                .putExtra(
                    "io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_ITEMS", arrayOf(
                        "report_sentence_quality",
                        "report_sentence_translation_issue",
                        "report_incorrect_grammar",
                        "report_word_translation_issue",
                        "report_synonym_not_accepted",
                        "report_incorrect_swt_tooltip",
                        "report_broken_audio",
                        "report_other",
                    )
                )
                .putExtra(
                    "io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_KEY",
                    StringIds.guess_card_menu_report_problem
                )
        )
    }

    /**
     * Both result extras are asserted with !!, so an OK result whose data lacks either string
     * throws. The confirmation toast is shown only after the model has received the report.
     */
    private fun onReportResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            viewModel.reportProblem(
                result.data!!.getStringExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_CODE")!!,
                result.data!!.getStringExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_USER_MESSAGE")!!,
            )

            UiUtils.showToast(activity, 0, StringIds.learn_grammarcheck_message_sent, null)
        }
    }

    /**
     * Started by the speech recognizer's reset event. Only the positive button does anything, by
     * requesting RECORD_AUDIO; cancelling leaves the no-op listener in place.
     */
    private fun showSpeechInputIntro() {
        val dialog = ConfirmationDialog()
        val bundle = Bundle()

        bundle.putString(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
            getString(StringIds.speechinput_intro_description)
        )
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.speechinput_intro_title))
        bundle.putString(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION",
            getString(StringIds.speechinput_intro_button)
        )
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.speechinput_intro_cancel))

        dialog.arguments = bundle
        dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                permissionLauncher.launch(PermissionUtils.Permission.RECORD_AUDIO.permission)
            }
        })

        dialog.show(childFragmentManager, "SpeechInputIntroDialog")
    }

    private fun showFeedbackDialog() {

        GuessCardFeedbackDialog().show(childFragmentManager, "d")
    }

    /**
     * A non-null value shows both views, and the text and the bar read separate current/total
     * pairs, so they can show different fractions. A null value hides both views and clears the
     * text.
     */
    private fun updateProgress(progress: ProgressViews?) {
        progress?.let {
            binding.progressText.visibility = View.VISIBLE

            binding.progressText.text = UiUtilsK.formatFraction(
                activity,
                progress.text.current,
                progress.text.total,
            )

            // The bar is driven by progressBar.current over progressBar.total, independent of the
            // formatted text above.
            binding.progressBar.progress = progress.progressBar.current
            binding.progressBar.max = progress.progressBar.total
            binding.progressBar.visibility = View.VISIBLE
        } ?: run {
            binding.progressText.text = ""
            binding.progressText.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
        }
    }

    /**
     * A non-null state shows the card group, picks the badge icon when there are new badges, and
     * replaces the click listener so that it captures this exact state. Null only hides the group.
     */
    private fun updateMenu(menuState: CardMenu?) {
        val menu = binding.toolbar.menu

        if (menuState != null) {
            menu.setGroupVisible(Id.card_menu_group, true)

            menu.findItem(Id.card_menu)?.let {
                it.setIcon(if (menuState.hasNewBadges()) DrawableIds.ic_menu_badge else DrawableIds.ic_menu)
            }

            binding.toolbar.setOnMenuItemClickListener { item ->
                onMenuItemClicked(menuState, item)
            }
        } else {
            menu.setGroupVisible(Id.card_menu_group, false)
        }
    }

    /**
     * Only card_menu is handled; any other item returns false so the toolbar carries on with its
     * own handling.
     */
    private fun onMenuItemClicked(menuState: CardMenu, item: MenuItem): Boolean {
        if (item.itemId == Id.card_menu) {
            if (isKeyboardVisible) {
                setTutorShown(false)
            }

            // The item stays disabled until the menu sheet has been opened.
            item.isEnabled = false

            // Runs on the fragment's lifecycleScope, so the coroutine is cancelled if the fragment
            // is destroyed during the 300 ms wait. The item is re-enabled only after openMenu
            // returns.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                openMenu(menuState)
                item.isEnabled = true
            }

            return true
        }

        return false
    }

    /**
     * Any OK result from an activity started through actionLauncher restarts speech listening;
     * other result codes are ignored.
     */
    private fun onActionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.speechRecognizer.startListening()
        }
    }

    /**
     * Called by the host; turns speech listening on or off instead of navigating.
     */
    override fun onBackRequested() {
        viewModel.speechRecognizer.toggleListening()
    }

    /**
     * Can be called before the view exists; the flag is stored anyway and the footer is told only
     * once the binding is ready.
     */
    override fun setActive(visible: Boolean) {
        isKeyboardVisible = visible
        if (this::binding.isInitialized) {
            binding.footer.hideTutorIfVisible(visible)
        }
    }

    override fun isTutorEnabled(): Boolean {
        return isKeyboardVisible
    }

    override fun showTooltip(tooltip: QuestionOnboarding.ExerciseHint) {
        viewModel.showTooltip(tooltip)
    }

    /**
     * While the onboarding message is visible the host should ignore input; this is false before
     * inflation.
     */
    override val isInputBlocked: Boolean
        get() = this::binding.isInitialized && binding.onboardingView.isMessageVisible

    override fun showOnBoarding(type: OnBoardingContainer.OnBoardingType, data: Any?) {
        viewModel.showOnboarding(type, data)
    }

    /**
     * Writes to the model rather than to the footer directly; the footer reacts through the
     * model's own streams.
     */
    override fun setTutorShown(shown: Boolean) {
        viewModel.keyboardVisible.setValue(shown)
    }

    override fun getScreenName(): String {
        return "Guess Game"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned before any of the steps below, since they all read it.
        binding = TranslationViewBinding.inflate(inflater, container, false)

        binding.toolbar.navigationIcon = UiUtils.getTintedDrawable(
            activity,
            DrawableIds.ic_navigation,
            UiUtils.resolveThemeColor(activity, Ids.toolbarIconColor)
        )

        // Navigation is handed to the host activity's goBack rather than being handled here.
        binding.toolbar.setNavigationOnClickListener({ v: View? ->
            activity.goBack()

        })

        binding.toolbar.setNavigationContentDescription(StringIds.cards_screen_title)

        // The menu must be inflated before updateMenu runs, because updateMenu looks up
        // card_menu_group and card_menu in it.
        binding.toolbar.inflateMenu(MenuIds.guess_toolbar)

        // Footer callbacks such as onDiacriticPicked and onHintEvent arrive through this fragment.
        binding.footer.setListener(this)

        // Observers are tied to the view lifecycle, so they are dropped with the view and added
        // again when it is recreated. Payloads asserted with !! throw if a null is posted; the model
        // posts null input resets and wrong forms (hide the tutor and the synonym hint).
        viewModel.variationActivated.observe(viewLifecycleOwner) { onLearnRequested(it) }
        viewModel.cardsState.observe(viewLifecycleOwner) { onCardsChanged(it) }
        viewModel.inputReset.observe(viewLifecycleOwner) { onFooterStateChanged(it) }
        viewModel.wrongForm.observe(viewLifecycleOwner) { onFooterTipChanged(it) }
        viewModel.cardState.observe(viewLifecycleOwner) { onFooterButtonChanged(it) }
        viewModel.variationSuggestion.observe(viewLifecycleOwner) { openVariationCompleted(it) }
        viewModel.navigationEvent.observe(viewLifecycleOwner) { move ->
            onMoveRequested(
                move!!
            )
        }
        viewModel.otherExercise.observe(viewLifecycleOwner) { onGuessChanged(it!!) }
        viewModel.progress.observe(viewLifecycleOwner) { onProgressChanged(it) }
        viewModel.cardMenu.observe(viewLifecycleOwner) { onMenuChanged(it) }
        viewModel.doorslam.observe(viewLifecycleOwner) { onEventChanged(it!!) }
        viewModel.loading.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        viewModel.activityStarter.observe(viewLifecycleOwner) { onActionRequested(it) }
        // Any value on this stream finishes the activity; the payload is ignored.
        viewModel.hubRequest.observe(viewLifecycleOwner) { onFinishRequested() }
        viewModel.speechRecognizer.permissionState.observe(viewLifecycleOwner) { onKeepScreenOnChanged(it!!) }
        viewModel.speechRecognizer.resetEvent.observe(viewLifecycleOwner) { onSpeechRequested() }

        // The content view skips the top, right and bottom insets; the other views are passed a
        // false first flag.
        UiUtilsK.applyInsetPadding(binding.content, top = false, right = false, bottom = false)
        UiUtilsK.applyInsetPadding(binding.footer, false)
        UiUtilsK.applyInsetPadding(binding.diacriticsView, false)
        UiUtilsK.applyInsetPadding(binding.onboardingView, false)
        UiUtilsK.applyInsetPadding(binding.coordinator, false, false)

        return binding.root
    }

    /**
     * Left and right D-pad keys move only when there is a neighbouring page, and then return true
     * to consume the key; everything else falls through with false.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        logger.info("keycode: $keyCode")

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && hasPrevious) {
            moveCard(CardNavigation.PREVIOUS)

            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && hasNext) {
            moveCard(CardNavigation.NEXT)

            return true
        }

        return false
    }

    /**
     * Posting to the pager delays the move until the queued layout work has run. The rating check
     * runs on every move, PREPARE_FOR_NEXT included.
     */
    private fun moveCard(move: CardNavigation) {
        logger.info("move() $move")

        binding.cardPager.post({ performMove(move) })

        AppRatingChecker.getInstance().showAppRatingIfEligible(activity, false, true, false)
    }

    /**
     * PREVIOUS moves back one page without its own bounds check; the key path checks hasPrevious
     * first, and the menu sets canGoBack from it.
     */
    private fun performMove(move: CardNavigation) {
        when (move) {
            // Only requests focus for the answer field, and not on landscape phones.
            CardNavigation.PREPARE_FOR_NEXT -> {
                if (UiUtils.isLandscapePhone(activity)) {
                    return
                }

                binding.inputView.requestFocus()
            }

            CardNavigation.PREVIOUS -> {
                binding.cardPager.setCurrentItem(binding.cardPager.currentItem - 1, true)
            }

            // Blocked while an onboarding message is visible. The input is focused before the
            // animated scroll to the next page.
            CardNavigation.NEXT -> {
                if (binding.onboardingView.isMessageVisible) {
                    return
                }

                if (!UiUtils.isLandscapePhone(activity)) {
                    binding.inputView.requestFocus()
                }

                binding.cardPager.setCurrentItem(binding.cardPager.currentItem + 1, true)
            }
        }
    }

    /**
     * Passes the course and variation UUIDs so the completion screen can show the finished
     * variation.
     */
    private fun openVariationCompleted(variation: CourseVariation) {
        val intent =
            IntentFactory.create(context, "io.selvotra.android.variations.activity.VariationCompletedActivity")

        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", variation.courseUuid)
        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", variation.variationUuid)

        startActivity(intent)
    }

    private fun onMoveRequested(move: CardNavigation) {
        moveCard(move)
    }

    /**
     * The cast throws ClassCastException if the host activity is not a LearnActivity.
     */
    private fun onGuessChanged(card: CardState) {
        (activity as LearnActivity).showFragment(card)
    }

    private fun onProgressChanged(progress: ProgressViews?) {
        updateProgress(progress)
    }

    private fun onMenuChanged(menu: CardMenu?) {
        updateMenu(menu)
    }

    /**
     * The event shows itself and receives actionLauncher, so an OK result from anything it starts
     * restarts speech listening.
     */
    private fun onEventChanged(event: TooltipListener) {
        event.show(activity, actionLauncher)
    }

    /**
     * Shows or hides the host activity's progress dialog.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            activity.showProgressDialog(null)
        } else {
            activity.hideProgressDialog()
        }
    }

    /**
     * Public and unguarded, so these require the view to exist.
     */
    fun enableFooter() {
        binding.footer.isEnabled = true
    }

    fun disableFooter() {
        binding.footer.isEnabled = false
    }

    private fun onActionRequested(actions: CardListener) {
        actions.perform(activity)
    }

    private fun onFinishRequested() {
        activity.finish()
    }

    /**
     * Keeps the window awake while voice input is active and clears the flag when it ends; the
     * footer is updated first.
     */
    private fun onKeepScreenOnChanged(enabled: Boolean) {
        binding.footer.onVoiceActive(enabled)

        if (enabled) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun onSpeechRequested() {
        showSpeechInputIntro()
    }

    /**
     * True reopens LearnActivity with CLEAR_TOP, which brings an existing instance to the front
     * and finishes the activities above it; false only shows the card-ahead toast.
     */
    private fun onLearnRequested(activated: Boolean) {
        if (activated) {
            val intent = Intent(activity, LearnActivity::class.java)

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            startActivity(intent)
        } else {
            UiUtils.showToast(activity, DrawableIds.ic_toast_info, StringIds.card_ahead_message, null)
        }
    }

    /**
     * The first state after inflation, including after view recreation, builds the adapter and
     * jumps to the last card without animation. Later states only report indices: a state with
     * both indices notifies the insert first, then the removal, and a state with neither changes
     * nothing.
     */
    private fun onCardsChanged(state: CardsState) {
        val adapter = binding.cardPager.adapter

        if (adapter !is CardsPagerAdapter) {
            binding.cardPager.adapter = CardsPagerAdapter(this, state.cards)
            binding.cardPager.setCurrentItem(state.cards.size - 1, false)
        } else {
            state.addedIndex?.let(adapter::notifyItemInserted)
            state.removedIndex?.let(adapter::notifyItemRemoved)
        }
    }

    private fun onFooterStateChanged(event: EmptyState?) {
        binding.footer.bindTutorState(event)
    }

    private fun onFooterTipChanged(hint: WrongForm?) {
        binding.footer.bindSynonym(hint)
    }

    private fun onFooterButtonChanged(state: HistoryState) {
        binding.footer.bindFooter(state)
    }

    private fun onPreviousRequested() {
        moveCard(CardNavigation.PREVIOUS)
    }

    /**
     * Runs on the main dispatcher from onMenuItemClicked. The menu model comes from this
     * fragment's ViewModel store, so every opening reuses one instance and overwrites its flags
     * and callbacks.
     */
    private suspend fun openMenu(menuState: CardMenu) {

        val card = menuState.card

        val guessCard = card.question
        val type = guessCard.type

        val menuModel: PlayerMenuSheet.MenuViewModel by viewModels()

        val menuSheet = PlayerMenuSheet()

        // NEW cards cannot be muted, so the mute entry is hidden for them.
        menuModel.muteVisible = type != CardType.NEW
        menuModel.canGoForward = hasNext
        menuModel.canGoBack = hasPrevious

        // The favourite state is loaded before the two flags below are read, so both reflect the
        // current stored state.
        guessCard.questionFavourite.loadState()

        menuModel.favouriteEnabled = guessCard.questionFavourite.getNotFavourite()
        menuModel.unfavouriteEnabled = guessCard.questionFavourite.getFavourite()
        // Shown while the KEYBOARD_TIPS badge is visible; the KEYBOARD action clears it through
        // onMenuItemOpened.
        menuModel.overlayVisible = menuState.isBadgeVisible(MenuBadgeRepository.MenuItem2.KEYBOARD_TIPS)

        // Loaded once per opening; the LANGUAGE_TIPS action reuses this same list even if tips
        // change while the sheet is open.
        val languageTips = card.loadLanguageTips(true)

        // Language tips show only if the course has tips (the tips screen needs at least one). The
        // same list is passed to the LANGUAGE_TIPS screen.
        menuModel.languageTipsVisible = !languageTips.isEmpty()

        // The callback captures card, guessCard, menuState and languageTips from this opening, so
        // actions always apply to the card the menu was opened for.
        menuModel.onAction = { action ->

            when (action) {

                MenuAction.BACK -> {
                    onPreviousRequested()
                }

                MenuAction.FORWARD -> {
                    onMoveRequested(CardNavigation.NEXT)
                }

                // The card is muted straight away, whatever the user picks; the dialog only offers
                // a jump to the word list.
                MenuAction.MUTE -> {
                    logger.info("mute")
                    val dialog = ConfirmationDialog()
                    val b = Bundle()

                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.guess_card_menu_mute))
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.muted_words_popup_description))
                    b.putString(
                        "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION",
                        getString(StringIds.go_to_word_list)
                    )
                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.close))

                    dialog.arguments = b

                    dialog.show(childFragmentManager, "d")

                    dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                        override fun onConfirm() {
                            startActivity(
                                IntentFactory.create(activity, "io.selvotra.android.insights.activity.WordListActivityV2")
                            )
                        }
                    })

                    card.mute()
                }

                MenuAction.FAVOURITE -> {

                    // The card is marked before the dialog appears, so closing the dialog does not
                    // undo it.
                    guessCard.questionFavourite.markFavourite()

                    // A new card that has not been seen yet only gets an informational popup.
                    val isNew = guessCard.type == CardType.NEW && guessCard.question.dbQuestion.shownTimestamp == null

                    val b = Bundle()

                    val dialog = ConfirmationDialog()

                    b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.favourites_title))

                    // For a new card the dialog has only a close button and no listener; other
                    // cards also get a word-list button.
                    if (isNew) {
                        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(
                                StringIds.favourites_keep_popup_description))
                        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(
                                StringIds.close))
                    } else {
                        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(
                                StringIds.favourites_item_description))
                        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(
                                StringIds.go_to_word_list))
                        b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(
                                StringIds.close))
                        dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                            override fun onConfirm() {
                                startActivity(
                                    IntentFactory.create(activity, "io.selvotra.android.insights.activity.WordListActivityV2")
                                )
                            }
                        })
                    }

                    dialog.arguments = b
                    dialog.show(childFragmentManager, "d")
                }

                // Shows a toast instead of a dialog, unlike favouriting.
                MenuAction.UN_FAVOURITE -> {
                    guessCard.questionFavourite.markUnFavourite()
                    UiUtils.showToast(activity, 0, StringIds.favourites_remove_message, null)
                }

                MenuAction.REPORT -> {
                    logger.info("report")
                    reportProblem()
                }

                MenuAction.FEEDBACK -> {
                    logger.info("report")
                    showFeedbackDialog()
                }

                // Opens the story screen with the categories loaded when the menu opened, without
                // starting learning.
                MenuAction.LANGUAGE_TIPS -> {
                    val intent = Intent(activity, LearnStoryActivity::class.java)

                    intent.putStringArrayListExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.CATEGORIES", languageTips)
                    intent.putExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.IS_START_LEARNING", false)

                    startActivity(intent)
                }

                // Uses the fixed "keyboard" category, then marks KEYBOARD_TIPS as opened so its
                // badge can clear.
                MenuAction.KEYBOARD -> {
                    val intent = Intent(activity, LearnStoryActivity::class.java)

                    intent.putStringArrayListExtra(
                        "io.selvotra.android.learn.activity.LearnStoryActivity.Extras.CATEGORIES",
                        arrayListOf("keyboard")
                    )
                    intent.putExtra("io.selvotra.android.learn.activity.LearnStoryActivity.Extras.IS_START_LEARNING", false)

                    startActivity(intent)
                    menuState.onMenuItemOpened(MenuBadgeRepository.MenuItem2.KEYBOARD_TIPS)
                }

                MenuAction.SETTINGS -> {
                    startActivity(
                        IntentFactory.create(activity, "io.selvotra.android.settings.activity.HubSettingsActivity")
                    )
                }

                // Sharing is delegated entirely to the model.
                MenuAction.SHARE -> {
                    viewModel.share()
                }
            }
        }

        // Closing the sheet brings the tutor back after a delay, reversing the hide done in
        // onMenuItemClicked.
        menuModel.onDismiss = {
            restoreFooterLater()
        }

        menuSheet.show(childFragmentManager, "d")
        // Reported after the sheet is shown so the menu state can update its badges.
        menuState.onMenuOpened()
    }

    /**
     * Posted through ThreadDispatcher rather than lifecycleScope, so it is not tied to the
     * fragment's lifecycle. The 300 ms matches the delay used before opening the menu.
     */
    private fun restoreFooterLater() {
        ThreadDispatcher.getInstance().postMainDelayed({ showKeyboardIfNeeded() }, 300)
    }

    /**
     * While the fragment is started, the volume keys control the music stream; onStop returns them
     * to the default stream.
     */
    override fun onStart() {
        super.onStart()

        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onStop() {
        super.onStop()

        activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
    }

    /**
     * Exposes views to the host; these need the binding to exist.
     */
    fun getFooter(): GuessFooterView {
        return binding.footer
    }

    override val diacriticsView: DiacriticsView
        get() = binding.diacriticsView

    fun getOnboardingView(): LearnMessageView {
        return binding.onboardingView
    }

    /**
     * Returns true to consume back. A visible onboarding message or a showing tutor swallows the
     * press, an open diacritics panel is closed, and otherwise, or before inflation, it returns
     * false so the host handles back.
     */
    override fun onBackHandled(): Boolean {
        if (this::binding.isInitialized) {

            if (binding.onboardingView.isMessageVisible) {
                return true
            }

            if (binding.diacriticsView.isOpen) {
                binding.diacriticsView.hide()
                return true
            }

            if (binding.footer.isTutorShowing()) {
                return true
            }
        }

        return false
    }

    /**
     * The picked diacritic string goes to the model as input text.
     */
    override fun onDiacriticPicked(s: String) {
        viewModel.setInputText(s)
    }

    /**
     * Hint messages from the footer are shown through the model.
     */
    override fun onHintEvent(s: HintMessage) {
        viewModel.showHintMessage(s)
    }
}
