/*
 * Runs a sentence exercise screen and hands the outcome to a results screen. onCreate shows a
 * progress dialog, then subscribes to six LiveData streams from SentenceBuilderViewModel, and each
 * emission updates the shared view binding. The first non-null sentence list creates the pager
 * adapter. After that, position changes swap the adapter's data and notify inserts and removals,
 * while loop completions move the pager forward one page. When results arrive, the activity opens
 * SentenceBuilderResultsActivity with them and finishes, and a back press asks for confirmation
 * when the view model says the exercise can be skipped.
 */
package io.selvotra.android.sentencebuilder.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import common.IntentFactory
import common.StringIds
import app.databinding3.AppBarPagerBinding
import app.dialog.ConfirmationDialog
import app.dialog.PopupTypes
import sentencebuilder.SentenceBuilderSentenceFragment
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.sentencebuilder.model.SentenceBuilderResults
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import app.model.sentence.SentenceBuilderViewModel

class SentenceBuilderActivity : BaseActivity() {

    private val viewModel: SentenceBuilderViewModel by viewModels()

    override fun getScreenName(): String = "Sentence Builder"

    override fun showsNavigationIcon() = true

    /**
     * Back asks for confirmation only when viewModel.canSkip() is true. Confirming finishes the
     * activity, and in any other state back behaves as usual.
     */
    override fun onBackPressed() {
        if (viewModel.canSkip()) {
            val dialog = ConfirmationDialog()
            dialog.arguments = Bundle().apply {
                putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.confirmExitTitle))
                putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.confirmExitText))
                putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.confirmExitPositive))
                putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.confirmExitNegative))
            }
            // Only onConfirm is overridden here, so finish() runs on the positive action alone.
            dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                override fun onConfirm() {
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "d")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val views = AppBarPagerBinding.inflate(layoutInflater)
        setContentView(views.root)

        // The dialog stays up until the first sentenceList emission hides it, and cancelling it
        // closes this screen.
        showProgressDialog { onUserCanceled() }

        viewModel.courseSelector.observe(this) { type -> onPaywallTriggered(type) }
        viewModel.sentenceList.observe(this) { state -> onStateChanged(views, state) }
        viewModel.sentencePosition.observe(this) { change -> onSentenceChanged(views, change) }
        viewModel.progress.observe(this) { state -> onProgressUpdated(views, state) }
        viewModel.finished.observe(this) { finished -> onLoopCompleted(views, finished) }
        viewModel.sentenceResults.observe(this) { result -> onResultsUpdated(result) }
    }

    private fun onPaywallTriggered(type: ContentPopupRepository.PopupType?) {
        // This expects a non-null popup type, because the `!!` throws on a null emission.
        PopupTypes.create(type!!).show(supportFragmentManager, "p")
    }

    private fun onStateChanged(views: AppBarPagerBinding, state: SentenceBuilderViewModel.SentenceList?) {
        // The progress dialog is hidden for both a null and a non-null list.
        hideProgressDialog()

        if (state != null) {
            views.pager.visibility = View.VISIBLE
            views.contentScroll.visibility = View.GONE
            // The adapter is built from the first list only. Later lists don't replace it, and
            // updates arrive through applyChange from sentencePosition instead.
            if (views.pager.adapter == null) {
                views.pager.adapter = SentencePagerAdapter(state)
            }

            views.root.setBackgroundColor(UiUtils.resolveThemeColor(this, Ids.activeBackground))
            views.toolbar.setBackgroundColor(UiUtils.resolveThemeColor(this, Ids.activeBackground))
        } else {
            // A null list switches to the empty state, whose primary button leaves the exercise.
            views.contentScroll.visibility = View.VISIBLE
            views.pager.visibility = View.GONE
            views.primaryText.setOnClickListener(::onPrimaryButtonClicked)

            views.root.setBackgroundColor(UiUtils.resolveThemeColor(this, Ids.emptyBackground))
            views.toolbar.setBackgroundColor(UiUtils.resolveThemeColor(this, Ids.emptyBackground))
        }
    }

    private fun onPrimaryButtonClicked(view: View) {
        startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"))
        // finishAffinity closes this activity and the ones below it in the task, so back from
        // LearnActivity doesn't return here.
        finishAffinity()
    }

    private fun onSentenceChanged(views: AppBarPagerBinding, change: SentenceBuilderViewModel.SentencePosition?) {
        val adapter = views.pager.adapter
        // A position change that arrives before the first list has created the adapter is dropped.
        if (adapter == null || adapter !is SentencePagerAdapter) {
            return
        }

        // This expects a non-null change, because the `!!` throws on null.
        adapter.applyChange(change!!)
    }

    private fun onProgressUpdated(views: AppBarPagerBinding, progress: SentenceBuilderViewModel.Progress?) {
        // A null progress hides the whole progress block, not just the bar.
        if (progress == null) {
            views.contentLayout.visibility = View.GONE
            return
        }

        views.contentLayout.visibility = View.VISIBLE
        // For example, correct 3 and total 10 give the fractional subtitle, and the bar is set to
        // progress 3 with max 10.
        views.subtitleText.text = UiUtilsK.formatFraction(this, progress.correct, progress.total)
        views.progress.progress = progress.correct
        views.progress.max = progress.total
    }

    private fun onLoopCompleted(views: AppBarPagerBinding, finished: Unit?) {
        val adapter = views.pager.adapter
        // The Unit value carries no data, and each emission asks the pager to scroll one page
        // forward with animation.
        if (adapter == null || adapter.itemCount <= views.pager.currentItem) {
            return
        }

        views.pager.setCurrentItem(views.pager.currentItem + 1, true)
    }

    private fun onResultsUpdated(results: SentenceBuilderResults?) {
        startActivity(
            Intent(
                this,
                SentenceBuilderResultsActivity::class.java
            ).putExtra(
                "io.selvotra.android.sentencebuilder.activity.SentenceBuilderResultsActivity.Extras.RESULTS",
                results
            )
        )
        // Finishing here means back from the results screen doesn't return to this exercise.
        finish()
    }

    private fun onUserCanceled() {
        finish()
    }

    /**
     * Pages use each sentence's index as a stable item id, which lets FragmentStateAdapter keep or
     * drop saved fragment state as the list changes. getItemId and containsItem must use the same
     * mapping.
     */
    inner class SentencePagerAdapter(private var data: SentenceBuilderViewModel.SentenceList) :
        FragmentStateAdapter(this@SentenceBuilderActivity) {

        override fun getItemCount() = data.sentences.size

        override fun getItemId(position: Int) = data.sentences[position].index.toLong()

        override fun containsItem(itemId: Long) = data.sentences.any { it.index.toLong() == itemId }

        /**
         * Each page fragment gets only the sentence index in its arguments.
         */
        override fun createFragment(position: Int): Fragment {
            return SentenceBuilderSentenceFragment().apply {
                arguments = Bundle().apply {
                    putInt(
                        "io.selvotra.android.sentencebuilder.fragment.SentenceBuilderSentenceFragment.Extras.ID",
                        data.sentences.get(position).index
                    )
                }
            }
        }

        /**
         * The whole list is replaced first, and then at most one insertion and one removal are
         * reported, each only when its index is non-null. For example, index 4 and previousIndex 0
         * notify an insert at 4 and then a removal at 0.
         */
        fun applyChange(data: SentenceBuilderViewModel.SentencePosition) {
            this.data = data.sentences

            data.index?.let {
                notifyItemInserted(it.toInt())
            }

            data.previousIndex?.let {
                notifyItemRemoved(it.toInt())
            }
        }
    }
}
