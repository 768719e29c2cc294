/*
 * Hosts the deck-building screen: it connects the card list, the publish and sort buttons and the
 * add-content buttons to a shared BribeVoViewModel, and reacts to that view model's LiveData
 * streams. User actions become view-model calls, and the results come back through observers that
 * update views, open dialogs, show toasts or launch the camera and published screens. Each dialog
 * is configured by writing fields on an activity-scoped view model right before the dialog
 * fragment is shown. The selected-card count controls a contextual action mode, and a back press
 * first collapses an expanded fab menu.
 */
package io.selvotra.android.bribevo.activity

import app.analytics2.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.permission.PermissionActivity
import app.cards.CardListAdapter
import databinding.ActivityCourseWizardV2Binding
import app.dialog.EditTextInputDialogV2
import app.dialog.FeedbackChoiceDialog
import app.dialog.PopupTypes
import app.resources.DrawableIds
import app.input.InputMode
import io.selvotra.android.business.model.PermissionUtils
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.bribevo.view.BribeVoFabView
import res.MenuIds
import res.ViewIds
import sorting.SortingPopup
import strings.StringIds
import app.util.UiUtils
import pelnoto.BribeVoViewModel
import bribevo.CardEditFragment
import bribevo.BribeVoAddCardsFullDialog
import bribevo.BribeVoAddTextFullDialog
import bribevo.BribeVoUploadDialog

class BribeVoActivityV2 : PermissionActivity(), BribeVoFabView.ActionListener, SortingPopup.SortListener {
    private lateinit var binding: ActivityCourseWizardV2Binding

    /**
     * Holds the contextual action mode while cards are selected; null means none is shown.
     * renderState starts it, and ActionModeCallback.onDestroyActionMode resets it to null.
     */
    private var actionMode: ActionMode? = null
        set(value) {
            field = value
        }

    private val viewModel: BribeVoViewModel by viewModels()

    /**
     * Registered as a property initializer so that registration happens before the activity
     * reaches STARTED, which the Activity Result API requires. Results are routed to onOcrResult.
     */
    private val resultLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult -> this.onOcrResult(result) }

    override fun getScreenName(): String = "Create a Deck"

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun onStarted() {
        super.onStarted()
        Analytics.event("custom-decks", "open", null)
    }

    /**
     * The binding is inflated before any observer is attached because every observer callback
     * writes to binding views. LiveData delivers values only once the activity is started, so no
     * callback runs during onCreate itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCourseWizardV2Binding.inflate(this.layoutInflater)
        setContentView(binding.root)

        binding.cardsList.apply {
            layoutManager = LinearLayoutManager(this@BribeVoActivityV2)
            adapter = CardListAdapter(this@BribeVoActivityV2)
        }

        binding.publishButton.setOnClickListener { viewModel.prepareLessonForPublish() }
        binding.sortButton.setOnClickListener(::showPopupMenu)

        viewModel.listState.observe(this, ::onScreenStateChanged)
        viewModel.featureFlag.observe(this, ::onPopupTypeSelected)
        viewModel.errorEvent.observe(this, ::onErrorStateChanged)
        viewModel.loading.observe(this, ::onLoadingChanged)
        // Starts the publish chain: publishedEvent opens the name dialog, its submit calls
        // publishCourse, and publishResult then reports the outcome to onPublishResult.
        viewModel.publishedEvent.observe(this, ::showCourseSettingsDialog)
        viewModel.publishResult.observe(
            this
        ) { success: Boolean ->
            this.onPublishResult(
                success
            )
        }
        viewModel.editCardEvent.observe(this, ::showCardEditDialog)
        viewModel.inputMode.observe(this, ::launchOcrCamera)
        // A speech-recognizer finish event triggers the microphone permission request. The outcome
        // returns through onPermissionGranted or onPermissionDenied.
        viewModel.speechRecognizer.getFinishEvent().observe(this, ::requestRecordAudioPermission)
        viewModel.newCardCount.observe(this, ::showCardsAddedMessage)
        viewModel.deletedCardCount.observe(this, ::showDeletedCardsMessage)

        binding.fabView.listener = this
        setupClickListeners()

        // Back presses go through onBackPressedCallback instead of the default handling, so an
        // expanded fab menu collapses before the screen closes.
        onBackPressedDispatcher.addCallback(this) { onBackPressedCallback(this) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // isFinishing separates a real exit from destruction for recreation, so the "unfinished"
        // toast and analytics event fire only when the user actually leaves while the view model
        // still reports the deck as publishable.
        if (isFinishing && viewModel.isPublishable()) {
            UiUtils.showToast(this, 0, StringIds.deckUnfinished, null)
            Analytics.event("custom-decks", "close", "deck-unfinished")
        }
    }

    /**
     * Drives the selection action bar. It inflates the card-selection menu, reports no changes on
     * prepare, and consumes every item click, though only the delete item does anything.
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(MenuIds.cardSelection, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            if (item.itemId == ViewIds.deleteCards) {
                viewModel.deleteSelectedCards()
                Analytics.event("custom-decks", "click", "delete-cards")
            }
            return true
        }

        /**
         * Runs both when the user dismisses the bar and when renderState calls finish. Clearing
         * the field lets the next selection start a new action mode, and deselecting keeps the
         * view model in step with the closed bar.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            viewModel.deselectAllCards()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Summary state is observed here, after onCreate has built the binding that renderState
        // writes to.
        viewModel.summaryState.observe(this, ::onStateUpdated)
    }

    private fun onStateUpdated(state: BribeVoViewModel.SummaryState) {
        renderState(state)
    }

    /**
     * Example: selectedCount 3 with no action mode starts one titled "3", and a later
     * selectedCount 2 only changes the title to "2". selectedCount 0 finishes it, which triggers
     * onDestroyActionMode. The publish button is enabled only when unitCount is above 0.
     */
    private fun renderState(state: BribeVoViewModel.SummaryState) {
        binding.lessonUnitsText.setXmlResource(
            StringIds.lessonUnitsCount,
            mapOf("lesson_units" to state.unitCount.toString())
        )

        if (state.selectedCount > 0) {
            if (actionMode == null) {
                actionMode = toolbar.startActionMode(ActionModeCallback())
            }
            actionMode?.title = state.selectedCount.toString()
        } else {
            // If deselectAllCards emits another zero-selection state, actionMode is already null,
            // so this safe call does nothing and no loop forms.
            actionMode?.finish()
        }

        binding.publishButton.isEnabled = state.unitCount > 0
        binding.sortButton.visibility = if (state.sortVisible) View.VISIBLE else View.GONE
        binding.fabView.hasCards = state.hasCards
    }

    private fun setupClickListeners() {
        binding.addWordsButton.setOnClickListener { view: View -> this.onWordsFabClick(view) }
        binding.addTextButton.setOnClickListener { view: View -> this.onTextFabClick(view) }
        binding.addFileButton.setOnClickListener { view: View -> this.onFileFabClick(view) }
    }

    private fun onWordsFabClick(view: View) {
        onActionSelected(BribeVoFabView.ActionType.WORDS)
    }

    private fun onTextFabClick(view: View) {
        onActionSelected(BribeVoFabView.ActionType.TEXT)
    }

    private fun onFileFabClick(view: View) {
        onActionSelected(BribeVoFabView.ActionType.FILE)
    }

    /**
     * PUBLISHING swaps the content for a progress view. Any other state restores the content, and
     * only LIST and EMPTY then change the list and empty-view visibility.
     */
    private fun onScreenStateChanged(screenState: BribeVoViewModel.ListState) {
        if (screenState == BribeVoViewModel.ListState.PUBLISHING) {
            binding.publishingProgress.visibility = View.VISIBLE
            binding.contentContainer.visibility = View.GONE
        } else {
            binding.publishingProgress.visibility = View.GONE
            binding.contentContainer.visibility = View.VISIBLE

            when (screenState) {
                BribeVoViewModel.ListState.LIST -> {
                    binding.cardsList.visibility = View.VISIBLE
                    binding.emptyView.visibility = View.GONE
                    // The items are read from viewModel.items, not from the state value. The type
                    // check keeps the cast from failing if a different adapter has been set.
                    if (binding.cardsList.adapter != null && binding.cardsList.adapter is CardListAdapter) {
                        (binding.cardsList.adapter as CardListAdapter).setItems(viewModel.items)
                    }
                }

                BribeVoViewModel.ListState.EMPTY -> {
                    binding.cardsList.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                }

                else -> {}
            }
        }
    }

    private fun onPopupTypeSelected(type: ContentPopupRepository.PopupType) {
        // The popup type from the feature-flag stream selects which dialog PopupTypes builds. It
        // is shown under the tag "p".
        PopupTypes.create(type).show(supportFragmentManager, "p")
    }

    /**
     * Only the GENERAL type exists in this when. It always shows the error toast, and it closes
     * the screen only when the event requests it.
     */
    private fun onErrorStateChanged(event: BribeVoViewModel.ErrorEvent) {
        when (event.type) {
            BribeVoViewModel.ErrorEvent.ErrorType.GENERAL -> {
                UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorGeneral, null)
                if (event.shouldFinish) {
                    finish()
                }
            }
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            showProgressDialog(null)
        } else {
            hideProgressDialog()
        }
    }

    private fun getFeedbackViewModel(lazyViewModel: Lazy<FeedbackChoiceDialog.FeedbackViewModel>): FeedbackChoiceDialog.FeedbackViewModel {
        return lazyViewModel.value
    }

    /**
     * Each getFeedbackViewModel call resolves the same activity-scoped instance, so all five
     * assignments land on one view model before the dialog is shown. Confirming the dialog runs
     * onDiscardConfirmed.
     */
    override fun onMoreOptions() {
        val lazyViewModel = viewModels<FeedbackChoiceDialog.FeedbackViewModel>()
        getFeedbackViewModel(lazyViewModel).titleRes = StringIds.discardTitle
        getFeedbackViewModel(lazyViewModel).messageRes = StringIds.discardMessage
        getFeedbackViewModel(lazyViewModel).secondaryButtonRes = StringIds.discardCancel
        getFeedbackViewModel(lazyViewModel).primaryButtonRes = StringIds.discardConfirm
        getFeedbackViewModel(lazyViewModel).primaryCallback = { this.onDiscardConfirmed() }

        FeedbackChoiceDialog().show(supportFragmentManager, "d")
    }

    private fun onDiscardConfirmed() {
        viewModel.onDiscard()
        Analytics.event("custom-decks", "click", "discard")
    }

    /**
     * Reached from the three add buttons and, through BribeVoFabView.ActionListener, from the fab
     * view. TEXT, WORDS and FILE open full-screen dialogs that share the tag "d", while EXTEND
     * calls viewModel.loadMore directly.
     */
    override fun onActionSelected(action: BribeVoFabView.ActionType) {
        log.debug("onFabAction() " + action)

        when (action) {
            BribeVoFabView.ActionType.TEXT -> {
                BribeVoAddTextFullDialog().show(supportFragmentManager, "d")
                Analytics.event("custom-decks", "click", "add-text")
            }

            BribeVoFabView.ActionType.WORDS -> {
                BribeVoAddCardsFullDialog().show(supportFragmentManager, "d")
                Analytics.event("custom-decks", "click", "add-words")
            }

            BribeVoFabView.ActionType.FILE -> {
                BribeVoUploadDialog().show(supportFragmentManager, "d")
                Analytics.event("custom-decks", "click", "add-file")
            }

            BribeVoFabView.ActionType.EXTEND -> {
                viewModel.loadMore()
                Analytics.event("custom-decks", "click", "add-automatically")
            }
        }
    }

    private fun getCardEditViewModel(lazyViewModel: Lazy<CardEditFragment.CardEditViewModel>): CardEditFragment.CardEditViewModel {
        return lazyViewModel.value
    }

    /**
     * Hands the edit state to the activity-scoped CardEditViewModel before showing
     * CardEditFragment, so the state is already set when the fragment is shown.
     */
    private fun showCardEditDialog(state: BribeVoViewModel.EditState) {
        val lazyViewModel = viewModels<CardEditFragment.CardEditViewModel>()
        getCardEditViewModel(lazyViewModel).data = state
        CardEditFragment().show(supportFragmentManager, "d")
    }

    /**
     * With RESULT_OK, a FILE_UUID extra takes priority over TEXT. If both are present, only the
     * file is used, and if neither is present, the error toast shows. RESULT_CANCELED is silent,
     * and any other result code shows the error toast.
     */
    private fun onOcrResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data!!

            if (data.hasExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.FILE_UUID")) {
                viewModel.onOrcFile(
                    data.getStringExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.FILE_UUID")!!
                )
            } else if (data.hasExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.TEXT")) {
                viewModel.addText(
                    data.getStringExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.TEXT")!!
                )
            } else {
                UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorGeneral, null)
            }
        } else if (result.resultCode != Activity.RESULT_CANCELED) {
            UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorGeneral, null)
        }
    }

    /**
     * Sends the current lesson uuid and the requested input mode to BribeVoUploadActivity. Its
     * result comes back through resultLauncher to onOcrResult.
     */
    private fun launchOcrCamera(type: InputMode) {
        val i = Intent(this, BribeVoUploadActivity::class.java)
        i.putExtra(
            "io.selvotra.android.bribevo.activity.OcrCameraActivity.Extras.LESSON_UUID",
            viewModel.lesson.lesson.uuid
        )
        i.putExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.Extras.TYPE", type)
        resultLauncher.launch(i)
    }

    /**
     * The view model is updated first, then the sort order is mapped to a fixed analytics label.
     * The when must cover every SortOrder value to compile.
     */
    override fun onSortOrderSelected(sorting: BribeVoViewModel.SortOrder) {
        viewModel.onSort(sorting)

        val name = when (sorting) {
            BribeVoViewModel.SortOrder.LEARN_ORDER -> "learn-order"
            BribeVoViewModel.SortOrder.ALPHABETICAL -> "alphabetical"
        }

        Analytics.event("custom-decks", "sort", name)
    }

    private fun showPopupMenu(view: View) {
        // The activity is passed both as the context and as the SortListener, so a choice comes
        // back to onSortOrderSelected. The view model's current sort order is passed along with
        // it.
        val menu = SortingPopup(this, this, viewModel.sorting)
        menu.show(view)
    }

    private fun showCardsAddedMessage(count: Int) {
        UiUtils.showToast(
            this, DrawableIds.successIcon, StringIds.cardsAdded,
            mapOf("words" to count.toString())
        )
    }

    private fun showDeletedCardsMessage(count: Int) {
        UiUtils.showToast(
            this, DrawableIds.successIcon, StringIds.cardsDeleted,
            mapOf("deleted_cards_count" to count.toString())
        )
    }

    /**
     * The event payload is ignored; any emission triggers the request.
     */
    private fun requestRecordAudioPermission(any: Any?) {
        requestPermission(PermissionUtils.Permission.RECORD_AUDIO)
    }

    override fun onPermissionGranted() {
        viewModel.speechRecognizer.onMicPermissionResult(true)
    }

    override fun onPermissionDenied() {
        viewModel.speechRecognizer.onMicPermissionResult(false)
    }

    /**
     * Example: with the fab menu expanded, the first back press only collapses it, and a second
     * press finishes the activity.
     */
    private fun onBackPressedCallback(callback: OnBackPressedCallback) {
        if (binding.fabView.expanded) {
            binding.fabView.expanded = false
        } else {
            finish()
        }
    }

    /**
     * Configures the name dialog before showing it. The name must be 1 to 40 characters and is
     * prefilled with the current lesson name, and submitting calls publishCourse with the entered
     * text.
     */
    private fun showCourseSettingsDialog(unused: Any?) {
        val lazyViewModel = viewModels<EditTextInputDialogV2.EditTextInputViewModel>()
        getEditTextViewModel(lazyViewModel).maxLength = 40
        getEditTextViewModel(lazyViewModel).minLength = 1
        getEditTextViewModel(lazyViewModel).titleRes = StringIds.publishDeckTitle
        getEditTextViewModel(lazyViewModel).hintRes = StringIds.deckNameHint
        getEditTextViewModel(lazyViewModel).negativeTextRes = StringIds.cancel
        getEditTextViewModel(lazyViewModel).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        getEditTextViewModel(lazyViewModel).text = viewModel.lesson.lesson.name
        getEditTextViewModel(lazyViewModel).positiveTextRes = StringIds.publish
        getEditTextViewModel(lazyViewModel).submitListener = { this.publishCourse(it) }
        EditTextInputDialogV2().show(supportFragmentManager, "d")
    }

    private fun getEditTextViewModel(lazyViewModel: Lazy<EditTextInputDialogV2.EditTextInputViewModel>): EditTextInputDialogV2.EditTextInputViewModel {
        return lazyViewModel.value
    }

    private fun publishCourse(name: String) {
        viewModel.publish(name)
        Analytics.event("custom-decks", "click", "publish")
    }

    /**
     * On success the published screen receives the course uuid, lesson uuid and lesson name, and
     * this activity finishes so back does not return to the editor. On failure only the error
     * toast shows.
     */
    private fun onPublishResult(success: Boolean) {
        if (success) {
            val i = Intent(this, BribeVoPublishedActivity::class.java)
            i.putExtra(
                "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.COURSE_UUID",
                viewModel.lesson.course.uuid
            )
            i.putExtra(
                "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.LESSON_UUID",
                viewModel.lesson.lesson.uuid
            )
            i.putExtra(
                "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.LESSON_NAME",
                viewModel.lesson.lesson.name
            )
            startActivity(i)
            finish()
        } else {
            UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorGeneral, null)
        }
    }
}
