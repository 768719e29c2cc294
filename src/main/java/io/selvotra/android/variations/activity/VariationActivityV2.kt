/*
 * Shows one variation's detail screen. It reads the variation, course and optional lesson UUIDs
 * from the launching intent, builds a VariationViewModel from them, and renders what that model
 * publishes through LiveData. onCreate only creates the model and inflates the DeckSettingsBinding
 * layout; onPostCreate then attaches the observers. Every view update therefore flows from a
 * LiveData value into an on… handler and then into a show… or bind… method. User actions (toggle,
 * learn, extend, share, remove, deck review) go back to the model or the item, or start other
 * activities, and the model's answers return through the same observers.
 */
package io.selvotra.android.variations.activity

import app.ui.list.ItemAdapter
import app.analytics2.Analytics
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.Example
import common.IntentFactory
import common.StringIds
import app.ui.binding3.DeckSettingsBinding
import designres.Drawables
import app.dialog.ConfirmationDialog
import fragments.LearnConfirmFragment
import fragments.LearnConfirmFragment.LearnConfirmViewModel
import app.ui.share.ShareRemoveFragment
import app.ui.share.ShareRemoveFragment.ShareRemoveViewModel
import app.ui.share.ShareRemoveFragment.ShareRemoveViewModel.ShareAction
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.service.IntentChooserReceiver
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import app.util.UiUtils
import app.util.VariationUtils
import variationres.Ids
import variationres.Menus
import app.variations.model.VariationViewModel
import app.variations.model.VariationViewModel.ExtendResult
import app.variations.model.VariationViewModel.LearnResult
import app.variations.model.VariationViewModel.ReviewUpdate
import app.variations.model.VariationViewModel.VariationItem
import app.variations.model.VariationViewModel.VariationStats
import java.util.ArrayList
import java.util.HashMap

class VariationActivityV2 : BaseActivity() {

    /**
     * Created in onCreate through a factory holding the three UUIDs. ViewModelProvider keyed on
     * this activity returns the same instance after a configuration change, so loaded data
     * survives rotation.
     */
    private lateinit var viewModel: VariationViewModel
    /**
     * Root view set as content in onCreate; the show and bind methods write straight into its
     * child views.
     */
    private lateinit var binding: DeckSettingsBinding

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    /**
     * Runs the default back handling first. It then logs an analytics event with the variation
     * UUID only when the model already holds a variation; before that, nothing is logged.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val item = viewModel.variation.value
        if (item != null) {
            Analytics.logEvent("Variations", "VariationPageBack", item.variation.variation.uuid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val variationUuid = intent.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID")
        val lessonUuid = intent.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_LESSON_UUID")
        val courseUuid = intent.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID")

        // The variation and course UUIDs are required, while the lesson UUID may be null or empty
        // and goes to the factory as is. Calling finish() inside onCreate makes Android skip
        // onStart and onPostCreate, so observers that would read the unset lateinit fields are
        // never attached.
        if (variationUuid.isNullOrEmpty() || courseUuid.isNullOrEmpty()) {
            finish()
            log.error("no data")
            return
        }

        val factory = VariationViewModel.VariationViewModelFactory(courseUuid, variationUuid, lessonUuid)
        val provider = ViewModelProvider(this, factory)
        viewModel = provider[VariationViewModel::class.java]


        binding = DeckSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is at
     * least started and stop once it is destroyed. A LiveData that already holds a value delivers
     * it right after registration.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        viewModel.variation.observe(this, Observer { item ->
            onVariationLoaded(item)
        })
        viewModel.stats.observe(this, Observer { stats ->
            onStatsLoaded(stats)
        })
        viewModel.finishEvent.observe(this, Observer {
            onFinishRequested()
        })
        viewModel.deckReview.observe(this, Observer { review ->
            onDeckReviewLoaded(review)
        })
        // Values from learnResult go to onExtendResult, and the Boolean from loading goes to
        // onConnectionChanged; follow this wiring when changing either handler.
        viewModel.learnResult.observe(this, Observer { result ->
            onExtendResult(result)
        })
        viewModel.loading.observe(this, Observer { connected ->
            onConnectionChanged(connected)
        })
        viewModel.errorEvent.observe(this, Observer {
            onErrorOccurred()
        })
        viewModel.extendResult.observe(this, Observer { status ->
            onExtendStatus(status)
        })
    }

    /**
     * A null variation closes the screen. A non-null one fills the views and the toolbar and logs
     * a page view.
     */
    private fun onVariationLoaded(item: VariationItem?) {
        if (item != null) {
            showVariation(item)
        } else {
            finish()
        }
    }

    private fun onStatsLoaded(stats: VariationStats?) {
        showStats(stats)
    }

    private fun onFinishRequested() {
        finish()
    }

    /**
     * The !! turns a null review into a NullPointerException, so only non-null values are expected
     * on this stream.
     */
    private fun onDeckReviewLoaded(review: ReviewUpdate?) {
        showDeckReview(review!!)
    }

    /**
     * When learning succeeded, the toast with the variation name appears only for a paused item.
     * In both learned cases the hub activity, with FLAG_ACTIVITY_CLEAR_TOP, and the learn activity
     * start as one stack, so Back from the learn screen leads to the hub. Unlike the null-status
     * branch of handleExtendStatus, this activity is not finished here.
     */
    private fun onExtendResult(result: LearnResult) {
        if (result.isLearned) {
            if (result.isPaused) {
                UiUtils.showToast(this, Drawables.toast_success_icon, StringIds.learn_started_toast, mapOf("variation_name" to result.name))
            }
            val stackBuilder = TaskStackBuilder.create(this)

            val intent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            stackBuilder.addNextIntent(intent)
            stackBuilder.addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
            stackBuilder.startActivities()
        } else {
            UiUtils.showToast(this, Drawables.toast_error_icon, StringIds.error_toast, null)
        }
    }

    /**
     * True clears any warning by passing null to the base class; false hides the progress dialog.
     */
    private fun onConnectionChanged(connected: Boolean) {
        if (connected) {
            onWarningMessage(null)
        } else {
            hideProgressDialog()
        }
    }

    private fun onErrorOccurred() {
        UiUtils.showToast(this, Drawables.toast_error_icon, StringIds.error_toast, null)
    }

    /**
     * As with deck reviews, a null status throws here through !!.
     */
    private fun onExtendStatus(status: ExtendResult?) {
        handleExtendStatus(status!!)
    }

    /**
     * The dialog text and both button labels come from the completed strings when the item is
     * complete and from the plain strings otherwise. The variation name goes in as the
     * variation_name variable. Only onConfirm is overridden, so only confirming calls
     * removeVariation.
     */
    private fun showDeleteConfirmation(item: VariationItem) {
        log.info("delete()")

        val confirmationDialog = ConfirmationDialog()
        confirmationDialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                log.info("confirm delete")
                viewModel.removeVariation(item)
            }
        })

        val variables = HashMap<String, String>()
        variables["variation_name"] = item.variation.variation.name

        val bundle = Bundle()
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(if (item.isComplete) StringIds.delete_completed_text else StringIds.delete_text))
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(if (item.isComplete) StringIds.delete_completed_positive else StringIds.delete_positive))
        bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(if (item.isComplete) StringIds.delete_completed_negative else StringIds.delete_negative))
        bundle.putSerializable("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", variables)

        confirmationDialog.arguments = bundle
        confirmationDialog.show(supportFragmentManager, "confirm-delete-dialog")
    }

    private fun showVariation(item: VariationItem) {
        bindVariation(item)
        setupToolbar(item)
        Analytics.logEvent("Variations", "VariationPage", item.variation.variation.uuid)
    }

    /**
     * A non-null status picks one of three title, text and button sets, for GENERAL, IN_PROGRESS
     * or NO_WORDS. Any other status leaves showDialog false, and nothing is shown. A null status
     * takes the same path as a successful learn: the hub and learn activities start as one stack,
     * and this activity finishes.
     */
    private fun handleExtendStatus(result: ExtendResult) {
        val status = result.response.status
        if (status != null) {
            val bundle = Bundle()
            var showDialog = true

            when (status) {
                LessonsV2Repository.ExtendStatus.GENERAL -> {
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_general_title))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_general_text))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_general_button))
                }

                LessonsV2Repository.ExtendStatus.IN_PROGRESS -> {
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_in_progress_title))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_in_progress_text))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_in_progress_button))
                }

                LessonsV2Repository.ExtendStatus.NO_WORDS -> {
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.extend_no_words_title))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.extend_no_words_text))
                    bundle.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.extend_no_words_button))
                }

                else -> showDialog = false
            }

            if (showDialog) {
                val dialog = ConfirmationDialog()
                dialog.arguments = bundle
                // Confirming and cancelling do the same thing: both return to the hub with
                // FLAG_ACTIVITY_CLEAR_TOP.
                dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                    override fun onConfirm() {
                        val intent = IntentFactory.createIntent(this@VariationActivityV2, "io.selvotra.android.hub.activity.HubActivity")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }

                    override fun onCancel() {
                        val intent = IntentFactory.createIntent(this@VariationActivityV2, "io.selvotra.android.hub.activity.HubActivity")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                })
                dialog.show(supportFragmentManager, "ExtendErrorDialog")
            }
        } else {
            val stackBuilder = TaskStackBuilder.create(this)

            val intent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            stackBuilder.addNextIntent(intent)
            stackBuilder.addNextIntent(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
            stackBuilder.startActivities()
            finish()
        }
    }

    private fun bindVariation(item: VariationItem) {
        // The content becomes visible here, on the first variation value and again on each later
        // one.
        binding.content.visibility = View.VISIBLE

        val variation = item.variation
        // A click anywhere on the container flips the switch through onCheckToggled.
        binding.enabledContainer.setOnClickListener { view -> onCheckToggled(this, item, view) }
        binding.enabledSwitch.isChecked = variation.isEnabled()

        setupActions(item)

        // Auto-measure and disabled nested scrolling let the list size itself to all its rows
        // inside the scrolling page. Setting it unfocusable keeps it from taking focus.
        val layoutManager = LinearLayoutManager(this).apply {
            setAutoMeasureEnabled(true)
        }
        binding.examplesList.apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            isFocusable = false
        }
        showExamples(item)

        if (!TextUtils.isEmpty(variation.variation.description)) {
            binding.description.setXml(variation.variation.description)
        } else {
            binding.description.visibility = View.GONE
        }

        // A null difficulty is shown as 0.
        binding.progress.setProgress(variation.variation.difficulty ?: 0, true)

        // When the icon name resolves to no resource, the image view is hidden instead of showing
        // an empty image.
        val resId = VariationUtils.resolveResourceId(this, variation.variation.icon, true)
        if (resId != null) {
            binding.icon.setImageResource(resId)
        } else {
            binding.icon.visibility = View.GONE
        }

        binding.examplesHeader.setOnClickListener { view ->
            toggleExpand(this, view)
        }

        // The wizard hint shows only for LESSON variations in courses where
        // AppUtils.isBribeVoEnabled is true, and only until the user closes it once. The stored
        // flag defaults to false, so it shows until dismissHint saves true.
        if (variation.type == VariationsRepository.VariationType.LESSON
            && AppUtils.isBribeVoEnabled(item.course)) {
            val skipCoursePrompt = ParameterStore.getInstance()
                .getBoolean3(ParameterStore.VARIATIONS_COURSE_WIZARD_MESSAGE_CLOSED_KEY, false)
            if (!skipCoursePrompt) {
                binding.wizardHint.visibility = View.VISIBLE
                binding.wizardHintClose.setOnClickListener { view ->
                    dismissHint(this, view)
                }
            }
        }

        // The learn button appears only when the variation is neither initial nor locked. Its
        // handler starts learning and does not remove anything.
        if (!item.isInitial && !item.locked) {
            binding.learnButton.visibility = View.VISIBLE
            binding.learnButton.setOnClickListener { view ->
                onRemoveClick(item, this, view)
            }
        }
    }

    /**
     * The switch is flipped by hand because the click lands on the container. For example, a
     * switch that was off becomes true, is written to the switch, and that same value is passed to
     * item.toggle.
     */
    private fun onCheckToggled(v: VariationActivityV2, item: VariationItem, view: View) {
        val checked = !v.binding.enabledSwitch.isChecked
        v.binding.enabledSwitch.isChecked = checked
        item.toggle(v, checked)
    }

    /**
     * The current visibility of examplesContent decides the direction. Visible collapses it and
     * turns the arrow to 270; hidden expands it to its measured height and turns the arrow to 90.
     * Both run with a duration of 250.
     */
    private fun toggleExpand(v: VariationActivityV2, view: View) {
        if (v.binding.examplesContent.visibility == View.VISIBLE) {
            UiUtils.rotateView(v.binding.examplesArrow, 270)
            UiUtils.collapseView(v.binding.examplesContent, 250)
        } else {
            UiUtils.rotateView(v.binding.examplesArrow, 90)
            UiUtils.expandViewToMeasuredHeight(v.binding.examplesContent, 250, null)
        }
    }

    /**
     * Saving the flag makes bindVariation skip the hint on every later load.
     */
    private fun dismissHint(v: VariationActivityV2, view: View) {
        UiUtils.collapseView(v.binding.wizardHint, 300)

        ParameterStore.getInstance().putBoolean(ParameterStore.VARIATIONS_COURSE_WIZARD_MESSAGE_CLOSED_KEY, true)
    }

    /**
     * A paused item asks for confirmation first. The settings go into an activity-scoped
     * LearnConfirmViewModel, which a fragment hosted by this activity can obtain with the same
     * activity as owner, and the answer is passed to item.learn. Any other item calls
     * item.learn(false) directly, with no dialog.
     */
    private fun onRemoveClick(item: VariationItem, v: VariationActivityV2, view: View) {
        if (item.isPaused) {
            val confirmViewModel by v.viewModels<LearnConfirmViewModel>()
            confirmViewModel.setConfirmation(item.learnConfirmation)
            confirmViewModel.setResultListener { confirmed ->
                item.learn(confirmed)
            }
            val fragment = LearnConfirmFragment()
            fragment.show(v.supportFragmentManager, "d")
        } else {
            item.learn(false)
        }
    }

    /**
     * Uses the same pattern as the learn confirmation. The activity-scoped ShareRemoveViewModel
     * carries which actions are visible and a listener, and the chosen action is routed through
     * handleAction.
     */
    private fun showActionsDialog(item: VariationItem) {
        val fragment = ShareRemoveFragment()
        val viewModel by viewModels<ShareRemoveViewModel>()
        viewModel.isShareVisible = item.isShareVisible
        viewModel.isRemoveVisible = item.isRemoveVisible
        viewModel.actionListener = { action ->
            handleAction(this, item, action)
        }
        fragment.show(supportFragmentManager, "d")
    }

    private fun handleAction(v: VariationActivityV2, item: VariationItem, action: ShareAction) {
        when (action) {
            ShareAction.SHARE -> v.shareVariation(item)
            ShareAction.REMOVE -> v.showDeleteConfirmation(item)
        }
    }


    /**
     * At most MAX_EXAMPLES rows are built from the sample list; with eight samples, the loop stops
     * after five. A null sample hides the whole examples block. An empty one keeps the block and
     * shows noExamples instead of the list.
     */
    private fun showExamples(item: VariationItem) {
        val variation = item.variation
        val data = ArrayList<ItemAdapter.ItemData>()

        val examples: List<Example>? = variation.variation.sample
        if (examples != null) {
            for (example in examples) {
                if (data.size >= MAX_EXAMPLES) {
                    break
                }
                data.add(ItemAdapter.ItemData(example.word, example.translation, example.sentence))
            }

            if (data.size > 0) {
                binding.noExamples.visibility = View.GONE
                binding.examplesList.visibility = View.VISIBLE
            } else {
                binding.noExamples.visibility = View.VISIBLE
                binding.examplesList.visibility = View.GONE
            }

            val adapter = ItemAdapter(this, data)
            binding.examplesList.apply {
                this.adapter = adapter
            }

            // Completed and locked variations start with examples expanded, and the arrow is
            // set to match the expanded state.
            if (item.isComplete || item.locked) {
                binding.examplesContent.visibility = View.VISIBLE
                binding.examplesArrow.rotation = 90f
            }

            if (item.isComplete) {
                binding.examplesInfo.setXml(StringIds.examples_completed_info)
            } else {
                binding.examplesInfo.setXml(StringIds.examples_info)
            }
        } else {
            binding.examplesContainer.visibility = View.GONE
        }
    }

    // stats
    private fun showStats(stats: VariationStats?) {
        // learned counts mastered words, with null read as 0, and the total adds waiting repeats,
        // mastered, progressing and muted. For example, 3 waiting, 10 mastered, 5 progressing and
        // 2 muted give a total of 20 with 10 remembered. These numbers and the unit count fill
        // both texts and the progress bar. A null stats value hides all three views.
        if (stats != null) {
            val variation = stats.variation.variation
            val s = stats.stats
            val learned: Int = s.mastered ?: 0
            val allWords: Int = s.repeatsWaiting + learned + s.progressing + s.muted

            val statsParams = HashMap<String, String>()
            statsParams["variation_units"] = variation.variation.units.toString()
            statsParams["variation_words_total"] = allWords.toString()
            statsParams["variation_words_remembered"] = learned.toString()
            binding.statsTitle.setXmlResource(StringIds.variation_stats_title, statsParams)
            binding.statsText.setXmlResource(StringIds.variation_stats_text, statsParams)
            binding.progressBar.setProgress(learned, allWords, variation.variation.units)
            binding.statsTitle.visibility = View.VISIBLE
            binding.statsText.visibility = View.VISIBLE
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.statsTitle.visibility = View.GONE
            binding.statsText.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun shareVariation(item: VariationItem) {
        log.info("share()")

        val url = item.variation.variation.shareUrl

        // Plain-text ACTION_SEND that carries only the share URL and is later wrapped in a
        // chooser.
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, url)
        sendIntent.type = "text/plain"

        log.info("share: $url")

        // The chooser reports the picked app by sending this broadcast to IntentChooserReceiver,
        // with the analytics category and action as extras. FLAG_MUTABLE lets the system add the
        // chosen component to the intent. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // PendingIntent with the same request code 0.
        val intent = Intent(this, IntentChooserReceiver::class.java)
        intent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_CATEGORY", "Variations")
        intent.putExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_ACTION", "VariationPageShareAppChosen")
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

        startActivity(Intent.createChooser(sendIntent, getString(StringIds.share_chooser_title), pendingIntent.intentSender))

        // Logged as soon as the chooser is started, whether or not an app is then picked.
        Analytics.logEvent("Variations", "VariationPageShare", item.variation.variation.uuid)
    }

    /**
     * Each new review value shows the block and replaces the click listener, so the button acts on
     * the latest review.
     */
    private fun showDeckReview(review: ReviewUpdate) {
        binding.reviewContainer.visibility = View.VISIBLE
        binding.reviewButton.setOnClickListener { view ->
            onDeckReviewClick(review, this, view)
        }
    }

    /**
     * Only a review the user owns opens the review exercises. Any other review shows the paywall
     * popup with the Decks and Deck Review labels.
     */
    private fun onDeckReviewClick(review: ReviewUpdate, v: VariationActivityV2, view: View) {
        if (review.isMine) {
            v.startActivity(IntentFactory.createIntent(v, "io.selvotra.android.exercise.activity.ReviewExercisesActivity"))
        } else {
            UiUtils.showPaywallPopup(v, "Decks", "Deck Review")
        }
    }

    private fun setupActions(item: VariationItem) {
        // States are checked in order. Locked shows the locked view, complete shows the
        // switch, and otherwise the switch shows only when paused.
        if (item.locked) {
            binding.enabledContainer.visibility = View.GONE
            binding.lockedContainer.visibility = View.VISIBLE
            binding.unlockButton.setOnClickListener { view ->
                onOpenClick(this, view)
            }
        } else if (item.isComplete) {
            binding.enabledContainer.visibility = View.VISIBLE
        } else {
            if (item.isPaused) {
                binding.enabledContainer.visibility = View.VISIBLE
            } else {
                binding.enabledContainer.visibility = View.GONE
            }
            // The initial view and the extend offer apply only to initial items that are neither
            // locked nor complete, because the earlier branches take those cases.
            if (item.isInitial) {
                binding.initialView.visibility = View.VISIBLE
                // canExtend is nullable, so `== true` treats null as false.
                if (AppUtils.isBribeVoEnabled(item.course)
                    && item.variation.variation.canExtend == true) {
                    binding.extendContainer.visibility = View.VISIBLE
                    binding.extendButton.setOnClickListener { view ->
                        onReportClick(this, item, view)
                    }
                }
            }
        }
    }

    /**
     * The unlock button opens the paywall intent built by UiUtils.
     */
    private fun onOpenClick(v: VariationActivityV2, view: View) {
        v.startActivity(UiUtils.adaptyPaywallIntent(v))
    }

    /**
     * Asks the model to extend the variation within its course. The outcome comes back through
     * extendResult into handleExtendStatus.
     */
    private fun onReportClick(v: VariationActivityV2, item: VariationItem, view: View) {
        v.viewModel.extendVariation(item.course, item.variation)
    }

    /**
     * The title is reset to the variation name on each value. The menu is cleared before inflating
     * so repeated values do not stack duplicate items, and it stays empty when neither remove nor
     * share is available.
     */
    private fun setupToolbar(item: VariationItem) {
        val variation = item.variation
        val toolbar = toolbar
        if (toolbar != null) {
            toolbar.title = variation.variation.name

            val menu = toolbar.menu
            menu?.clear()

            if (item.isRemoveVisible || item.isShareVisible) {
                toolbar.inflateMenu(Menus.variation_menu)
                toolbar.setOnMenuItemClickListener { menuItem ->
                    onMenuItemSelected(this, item, menuItem)
                }
            }
        }
    }

    /**
     * Only action_more is handled and returns true. Any other item returns false, leaving it to
     * default handling.
     */
    private fun onMenuItemSelected(v: VariationActivityV2, item: VariationItem, menuItem: MenuItem): Boolean {
        if (menuItem.itemId == Ids.action_more) {
            v.showActionsDialog(item)
            return true
        }
        return false
    }

    companion object {
        /**
         * Upper bound on the example rows built in showExamples.
         */
        private const val MAX_EXAMPLES = 5
    }
}
