/*
 * Shows a scrolling list of variations driven by VariationsViewModel. onCreate shows a progress
 * dialog and observes three view-model streams. Each content update hides the dialog, sets the
 * title with the count, and binds or rebinds the adapter. After every bind and every scroll, the
 * visible slice of items is reported back to the view model. Each onResume calls refresh; the
 * refresh event closes the screen and the decks event shows an error popup. Taps on rows open a
 * variation screen, another screen or a paywall popup.
 */
package io.selvotra.android.variations.activity

import app.analytics2.Analytics
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.IntentFactory
import base.StringIds
import app.ui.binding3.ListScreenBinding
import app.dialog.PopupTypes
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.repository.ContentPopupRepository
import app.ui.list.VariationsAdapter
import kotlin.math.min
import app.model.LessonPublishingStatus
import app.util.UiUtils
import app.util.VariationUtils
import app.variations.model.VariationsViewModel

class VariationsActivity : BaseActivity(), VariationsAdapter.Listener {
    private val viewModel: VariationsViewModel by viewModels()
    private lateinit var binding: ListScreenBinding

    /**
     * The Unit parameter only fits the observer signature, since the event carries no data and
     * just triggers closing.
     */
    private fun onFinishRequested(unit: Unit) {
        hideProgressDialog()
        finish()
    }

    private fun showErrorDialog(error: ContentPopupRepository.PopupType) {
        hideProgressDialog()
        PopupTypes.Factory.create(error).show(supportFragmentManager, "p")
    }

    private fun bindVariations(manager: LinearLayoutManager, content: VariationsViewModel.ContentState) {
        hideProgressDialog()
        binding.titleText.setXmlResource(
            StringIds.variationsTitle,
            mapOf("active_variations_count" to "${content.count}")
        )

        // The adapter is created once and afterwards only given new content, so the list keeps the
        // same adapter across refreshes. The visible range is reported in both branches because
        // new content can change which items sit in that range.
        if (binding.recyclerView.adapter == null || binding.recyclerView.adapter !is VariationsAdapter) {
            binding.recyclerView.adapter = VariationsAdapter(this, content, this)
            updateVisibleVariations(manager)
        } else {
            (binding.recyclerView.adapter as VariationsAdapter).setContent(content)
            updateVisibleVariations(manager)
        }
    }

    // Passes the items currently shown on screen to the view model.
    private fun updateVisibleVariations(manager: LinearLayoutManager) {
        val firstVisibleItemIndex = manager.findFirstVisibleItemPosition()
        val lastVisibleItemIndex = manager.findLastVisibleItemPosition()
        // NO_POSITION is returned while the list has no laid-out items, so nothing is reported
        // then.
        if (firstVisibleItemIndex == RecyclerView.NO_POSITION || lastVisibleItemIndex == RecyclerView.NO_POSITION) {
            return
        }
        // Items come from the view model's current content, not the adapter, so a scroll before
        // the first content arrives returns here.
        val content = viewModel.content.value
        val items = content?.items ?: return
        // Layout positions can run past the item list, so min caps the end; for example, first 3
        // and last 9 with 8 items gives subList(3, 8).
        if (firstVisibleItemIndex >= items.size) return
        viewModel.onVariationsVisible(items.subList(firstVisibleItemIndex, min(lastVisibleItemIndex + 1, items.size))
        )
    }

    override fun onVariationClick(item: VariationsAdapter.VariationItem) {
        val variation = item.courseModel
        val enrollment: CourseLesson? = item.enrollment
        // A row with a course model clears its badge and opens its own variation. Otherwise, an
        // enrollment row opens only when its lesson is published and names a variation uuid, and
        // any other row does nothing.
        if (variation != null) {
            viewModel.removeBadge(variation.variation.uuid)

            VariationUtils.startVariationActivity(
                this,
                variation.variation.uuid, enrollment?.lesson?.uuid, item.course.uuid
            )
        } else if (enrollment != null) {
            if (LessonPublishingStatus.PublishingStatus.PUBLISHED == enrollment.lesson.publishingStatus.status
                && !TextUtils.isEmpty(enrollment.lesson.publishingStatus.variationUuid)
            ) {
                VariationUtils.startVariationActivity(
                    this,
                    enrollment.lesson.publishingStatus.variationUuid,
                    enrollment.lesson.uuid,
                    item.course.uuid
                )
            }
        }
    }

    override fun onTitleClick(item: VariationsAdapter.TitleItem) {
        when (item.title) {
            VariationsAdapter.TitleItem.TitleKind.CUSTOM_VARIATIONS -> {
                val content = viewModel.content.value
                // Null content counts as having no custom decks, so the paywall popup is shown.
                if (content?.hasCustom == true) {
                    startActivity(IntentFactory.create(this, "io.selvotra.android.bribevo.activity.BribeVoActivityV2"))
                } else {
                    UiUtils.showPaywallPopup(this, "Decks", "Create a Deck")
                }
            }

            else -> {
            }
        }
    }

    override fun getScreenName(): String {
        return "Decks"
    }

    override fun showsNavigationIcon(): Boolean = true

    override fun onStarted() {
        super.onStarted()
        Analytics.logEvent("variations", "open", intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The dialog stays up until the first content, refresh or error event hides it.
        showProgressDialog(null)
        binding = ListScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The same manager is shared by the content observer and the scroll listener, so both read
        // positions from the list's own layout.
        val manager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = manager
        viewModel.refreshEvent.observe(this) { onFinishRequested(it) }
        viewModel.decksEvent.observe(this) { showErrorDialog(it) }
        viewModel.content.observe(this) { content: VariationsViewModel.ContentState ->
            bindVariations(manager, content)
        }


        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateVisibleVariations(manager)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, and each resulting content update
        // rebinds the list.
        viewModel.refresh()
    }
}
