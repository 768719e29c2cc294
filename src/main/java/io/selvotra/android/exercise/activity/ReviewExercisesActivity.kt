/*
 * Lists the review exercises of the current session and routes the user from each one to its info
 * screen, its details dialog, or a started exercise. The view model supplies the list, selection
 * changes, errors, loading state and deck-type popups through LiveData, and the activity forwards
 * adapter callbacks back to it. If the view model has no session, the screen finishes before any
 * view or observer is set up. One hideNotification value drives both the adapter's notification
 * row and the toolbar's info menu.
 */
package io.selvotra.android.exercise.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import exercise.adapter.ReviewExercisesAdapter
import app.analytics2.Analytics
import app.ui.binding.ReviewExercisesBinding
import app.dialog.PopupTypes
import app.resources.DrawableIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.ReviewItem
import res.MenuIds
import app.exercise.ViewIds
import app.review.ui.SelectionFragment
import app.review.ui.SingleActionFragment
import strings.StringIds
import app.util.UiUtils
import app.review.ReviewExercisesViewModel

class ReviewExercisesActivity : BaseActivity(), ReviewExercisesAdapter.Listener {

    private val viewModel: ReviewExercisesViewModel by viewModels()
    private lateinit var binding: ReviewExercisesBinding
    private lateinit var adapter: ReviewExercisesAdapter

    override fun getScreenName(): String = "Deck Review"

    override fun showsNavigationIcon(): Boolean = true

    /**
     * Inflates the menu only when it is empty, so repeated true values keep a single set of items
     * and one listener. False clears the menu.
     */
    private fun setMenuVisible(visible: Boolean) {
        if (visible) {
            if (toolbar.menu.size() == 0) {
                toolbar.inflateMenu(MenuIds.reviewExercises)

                toolbar.setOnMenuItemClickListener { item: MenuItem ->
                    if (item.itemId == ViewIds.info) {
                        SingleActionFragment().show(supportFragmentManager, "d")
                        Analytics.trackEvent("variations-review-list", "click", "info")
                        return@setOnMenuItemClickListener true
                    }
                    false
                }
            }
        } else {
            toolbar.menu.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflation happens before the session check, but the binding is only attached to the
        // window when a session exists.
        binding = ReviewExercisesBinding.inflate(layoutInflater)

        if (viewModel.session == null) {
            finish()
            // Returning here skips setContentView and every observer, so a screen without a
            // session never shows content before it finishes.
            return
        }

        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ReviewExercisesAdapter(this, this)
        binding.recyclerView.adapter = adapter

        viewModel.exercises.observe(
            this,
            Observer {
                adapter.setExercises(it)
            })

        viewModel.errors.observe(
            this,
            Observer {
                UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorMessage, null)
            })

        viewModel.exerciseOpened.observe(
            this,
            Observer {
                openReviewExercise(it)
            })

        // Only the changed exercise is refreshed in the adapter, not the whole list.
        viewModel.exerciseSelected.observe(this, Observer {
            adapter.notifyExerciseChanged(it)
        })

        viewModel.loading.observe(this, Observer {
            if (it == true) {
                // Comparing with true also treats a null value as not loading, which hides the
                // dialog.
                showProgressDialogWithDelay { finish() }
            } else {
                hideProgressDialog()
            }
        })

        viewModel.deckTypeEvents.observe(this, Observer {
            PopupTypes.create(it).show(supportFragmentManager, "p")
        })
    }

    override fun onStarted() {
        Analytics.trackEvent("variations-review-list", "open", null)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The same boolean is passed to both the adapter and setMenuVisible, so the notification
        // row and the info menu always change together.
        viewModel.hideNotification.observe(
            this,
            Observer {
                adapter.setNotificationVisible(it)
                setMenuVisible(it)
            })
    }

    override fun onResume() {
        super.onResume()

        // Every resume, including the return from the info or cards screen, is reported to the
        // view model.
        viewModel.onActivityResumed()
    }

    override fun onNotificationDismissed() {
        viewModel.setHideNotification()
        Analytics.trackEvent("variations-review-list", "click", "close-notification")
    }

    override fun onDetailsClicked(item: ReviewExercisesAdapter.ReviewItem) {
        // The viewModels() delegate scopes this SelectionViewModel to the activity. The selected
        // exercise is stored there before the fragment is shown.
        val dialogState: SelectionFragment.SelectionViewModel by viewModels()
        dialogState.selected = item.exercise
        SelectionFragment().show(supportFragmentManager, "d")
    }

    override fun onExerciseDeselected(item: ReviewExercisesAdapter.ReviewItem) {
        // These extras use the exact keys that ReviewExerciseInfoActivity reads in onCreate to
        // build its view model.
        val intent = Intent(this, ReviewExerciseInfoActivity::class.java)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseInfoActivity.Extras.COURSE_UUID", item.exercise.course.uuid)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseInfoActivity.Extras.VARIATION_UUID", item.exercise.review.variationUuid)

        startActivity(intent)
    }

    override fun onExerciseSelected(item: ReviewExercisesAdapter.ReviewItem) {
        Analytics.trackEvent("variations-review-list", "click", "start-learning")

        // Navigation does not happen here: the cards screen opens in openReviewExercise once
        // exerciseOpened emits.
        viewModel.startExercise(item.exercise, false)
    }

    private fun openReviewExercise(exercise: ReviewItem) {
        log.addExtra("openReviewExercise(): ".plus(exercise.review.name))

        // A null or empty review UUID is only logged and returns without navigating. The exercise
        // must already have been started for the cards screen to open.
        if (exercise.review.reviewUuid.isNullOrEmpty()) {
            log.captureMessage("no review uuid")
            return
        }

        val intent = Intent(this, ReviewExerciseCardsActivity::class.java)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.COURSE_UUID", exercise.course.uuid)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.VARIATION_UUID", exercise.review.variationUuid)

        startActivity(intent)
    }
}
