/*
 * Shows learned-word statistics taken from a view model. The count observer fills the title and
 * rebinds the footer so that its info dialog gets the latest count. The bucket summary feeds the
 * graph, and the loading flag switches between a progress dialog and the content. A close event
 * shows a toast and ends the screen, and a toolbar menu added after creation opens a placeholder
 * dialog from its info item.
 */
package io.selvotra.android.insights.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding2.LearnedWordsBinding
import common.StringIds
import insights.dialog.PlaceholderBottomDialog
import app.ids.MiscIds
import app.ids.ViewIds
import io.selvotra.android.base.activity.BaseActivity
import insights.model.LearnedWordsViewModel
import app.resources.DrawableIds
import app.resources.Ids
import app.dialog.SimpleStatsBottomDialog
import app.util.UiUtils

/**
 * Learned words screen: shows the total learned count and the learned words graph, with a
 * footer row that opens an explanatory dialog.
 */
class LearnedWordsActivity : BaseActivity() {

    /**
     * The view model is scoped to this activity through viewModels, so it survives configuration
     * changes and its LiveData re-delivers the latest values to the new observers.
     */
    private val viewModel: LearnedWordsViewModel by viewModels()

    override fun getScreenName(): String = "Learned Words"
    override fun showsNavigationIcon(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LearnedWordsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.learnedCount.observe(this) { count ->
            binding.title.text = count.toString()
            // The listener is replaced on every count update so the dialog shows the current
            // count. Until the first count arrives, the footer has no listener.
            binding.footer.setOnClickListener {
                SimpleStatsBottomDialog.show(
                    supportFragmentManager,
                    StringIds.learnedWordsInfoTitle,
                    StringIds.learnedWordsInfoText,
                    StringIds.learnedWordsInfoButton,
                    Ids.learnedWordsIcon,
                    0,
                    count,
                )
            }
        }

        viewModel.bucketSummary.observe(this) { summary ->
            binding.graph.setData(summary)
        }

        // While loading, the container is GONE, so only the progress dialog is visible. The
        // container comes back once loading turns false.
        viewModel.loading.observe(this) { loading ->
            if (loading) {
                showProgressDialog(null)
                binding.container.visibility = View.GONE
            } else {
                hideProgressDialog()
                binding.container.visibility = View.VISIBLE
            }
        }

        // The toast is shown before finish, so it still appears after the screen has closed.
        viewModel.closeEvent.observe(this) {
            UiUtils.showToast(this, DrawableIds.closeMessageIcon, StringIds.learnedWordsCloseMessage, null)
            finish()
        }
    }

    /**
     * The menu is added after super.onPostCreate has returned, not in onCreate.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toolbar.inflateMenu(MiscIds.learnedWordsMenu)
        // Returns true only for the info item, which marks the click as handled. Other items
        // return false and fall through to default handling.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == ViewIds.infoItem) {
                PlaceholderBottomDialog().show(supportFragmentManager, "d")
                true
            } else false
        }
    }
}
