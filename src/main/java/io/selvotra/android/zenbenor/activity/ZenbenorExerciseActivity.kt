/*
 * Runs one conjugation exercise session. It reads a ConjugationExerciseConfiguration from the
 * launching intent, builds the view model from it, and from then on only reacts to the view
 * model's LiveData streams. Tense, verb and exercise updates each build a fresh view and slide it
 * into their own ViewSwitcher through changeView. Loading, progress, status and summary drive the
 * progress dialog, the progress bar, the title and the exit paths. Exercise updates also pick the
 * toolbar menu, whose items flip the view model's keyboardMode.
 */
package io.selvotra.android.zenbenor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import viewbinding.MainActivityBinding
import app.dialog.ConfirmationDialog
import app.resources.DrawableIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel
import io.selvotra.android.zenbenor.view.ConjugationExerciseView
import io.selvotra.android.zenbenor.view.ConjugationWordExerciseView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import menus.ItemIds
import menus.Menus
import texts.StringIds
import app.util.UiUtils
import zenbenor.view.TenseView
import zenbenor.view.VerbView

class ZenbenorExerciseActivity : BaseActivity() {

    private lateinit var viewModel: ZenbenorExerciseViewModel

    private lateinit var binding: MainActivityBinding

    fun getScrollView(): NestedScrollView {
        return binding.scrollView
    }

    fun getContainer(): FrameLayout {
        return binding.content
    }

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    /**
     * The relayout is deferred by 100 ms in a coroutine bound to the activity lifecycle, so it is
     * dropped if the activity is destroyed before the delay ends.
     */
    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        lifecycleScope.launch {
            delay(100L)
            binding.appBar.requestLayout()
        }
    }

    /**
     * Back does not leave directly. It shows a confirmation dialog whose title, text and button
     * labels travel as argument extras, and only the confirm callback finishes the activity; other
     * callbacks keep the no-op base behaviour.
     */
    override fun onBackPressed() {
        val d = ConfirmationDialog()
        val args = Bundle()
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(StringIds.exitDialogTitle))
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(StringIds.exitDialogText))
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(StringIds.exitDialogPositive))
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.exitDialogNegative))
        d.arguments = args
        d.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                finish()
            }
        })
        d.show(supportFragmentManager, "d")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The configuration extra is required: the !! throws on launch if the intent lacks it.
        val configuration = intent.getParcelableExtra<ConjugationExerciseConfiguration?>("io.selvotra.android.base.ActivityHelper.EXTRA_CONJUGATION_CONFIGURATION")!!

        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory's configuration only takes effect when the view model is first created.
        viewModel = ViewModelProvider(
            this,
            ZenbenorExerciseViewModel.ZenbenorViewModelFactory(configuration),
        )[ZenbenorExerciseViewModel::class.java]

        // Any status emission is terminal: both error kinds show a toast with the error icon, and
        // then the activity always finishes. A null status throws at the !!.
        viewModel.status.observe(this) { status ->
            when (status!!) {
                ZenbenorExerciseViewModel.LoadStatus.GENERAL -> {
                    UiUtils.showToast(this@ZenbenorExerciseActivity, DrawableIds.errorIcon, StringIds.generalError, null)
                }

                ZenbenorExerciseViewModel.LoadStatus.NO_EXERCISES -> {
                    UiUtils.showToast(this@ZenbenorExerciseActivity, DrawableIds.errorIcon, StringIds.noExercisesError, null)
                }
            }
            finish()
        }
        viewModel.selectedTense.observe(this) { tense ->
            showTense(tense!!)
        }
        viewModel.selectedVerb.observe(this) { verb ->
            showVerb(verb!!)
        }
        viewModel.currentExercise.observe(this) { exercise ->
            showExercise(exercise!!)
        }
        viewModel.loading.observe(this) { loading ->
            if (loading!!) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        }
        // The bar and the title share one index/total pair. For example, index 3 with total 10
        // fills the bar to 3 of 10 and sets the title to "3/10".
        viewModel.progress.observe(this) { progress ->
            binding.progressBar.max = progress.total
            binding.progressBar.progress = progress.index
            binding.title.text = "${progress.index}/${progress.total}"
        }
        // The new intent copies every extra of this activity's intent, including the
        // configuration, and adds the summary. This screen then finishes, so back from the summary
        // does not return to the ended session.
        viewModel.summary.observe(this) { summary ->
            val intent = Intent(this@ZenbenorExerciseActivity, ZenbenorSummaryActivity::class.java)
            intent.putExtras(this@ZenbenorExerciseActivity.intent)
            intent.putExtra("io.selvotra.android.zenbenor.activity.ZenbenorSummaryActivity.Extras.EXTRA_DATA", summary)
            this@ZenbenorExerciseActivity.startActivity(intent)
            this@ZenbenorExerciseActivity.finish()
        }
    }

    private fun showExercise(exercise: ZenbenorExerciseViewModel.Exercise) {
        val contentSwitcher = binding.exerciseContainer
        // Keyboard mode selects both the view class and the toolbar menu, so the offered toggle
        // matches the mode of the exercise on screen.
        val view = if (exercise.isKeyboardMode()) {
            setToolbarMenu(Menus.keyboardMode)
            ConjugationExerciseView(this).also { it.setExercise(exercise) }
        } else {
            setToolbarMenu(Menus.standardMode)
            ConjugationWordExerciseView(this).also { it.setExercise(exercise) }
        }
        changeView(contentSwitcher, view)
    }

    private fun showTense(tense: ZenbenorExerciseViewModel.Exercise.TenseView) {
        val switcher = binding.tenseContainer
        val view = TenseView(this).also { it.bindTense(tense) }
        changeView(switcher, view)
    }

    private fun showVerb(verb: ZenbenorExerciseViewModel.Exercise.VerbView) {
        val switcher = binding.verbContainer
        val view = VerbView(this).also { it.bindVerb(verb) }
        changeView(switcher, view)
    }

    // keeps at most the outgoing view and the new one inside the switcher
    private fun changeView(switcher: ViewSwitcher, view: View) {
        // Once two children exist, the oldest at index 0 is dropped before the new one is added.
        // showNext then moves to the added last child: for example, children A and B showing B
        // become B and C showing C. The very first call has one child, and showNext wraps back to
        // it.
        if (switcher.childCount > 1) {
            switcher.removeViewAt(0)
        }
        switcher.addView(view)
        switcher.showNext()
    }

    private fun setToolbarMenu(menuId: Int) {
        // Clearing first stops items from the previous mode from stacking under the newly inflated
        // menu; a menuId of 0 leaves the toolbar empty.
        binding.toolbar.menu.clear()
        if (menuId != 0) {
            binding.toolbar.inflateMenu(menuId)
            binding.toolbar.setOnMenuItemClickListener { item ->
                when(item.itemId) {
                    ItemIds.enableKeyboard -> {
                        // Only the flag changes here. The tooltip anchors to the disableKeyboard
                        // item's view, which is looked up before the 200 ms delay; if it is not
                        // found, no tooltip is shown.
                        viewModel.keyboardMode = true
                        lifecycleScope.launch {
                            findViewById<View>(ItemIds.disableKeyboard)?.also { anchor ->
                                delay(200L)
                                binding.tooltip.showAnchored(StringIds.keyboardEnabledTooltip, anchor, binding.root)
                            }
                        }
                        true
                    }
                    ItemIds.disableKeyboard -> {
                        viewModel.keyboardMode = false
                        // The soft keyboard is hidden only while it is showing, using the root
                        // view's window token.
                        if(isKeyboardVisible()) {
                            UiUtils.toggleKeyboard(this, false, null, binding.root.windowToken)
                        }
                        lifecycleScope.launch {
                            // Mirrors the enable branch: the tooltip anchors to the enableKeyboard
                            // item's view, or is skipped when that view is absent.
                            findViewById<View>(ItemIds.enableKeyboard)?.also { anchor ->
                                delay(200L)
                                binding.tooltip.showAnchored(StringIds.keyboardDisabledTooltip, anchor, binding.root)
                            }
                        }
                        true
                    }
                    else -> {
                        // Returning false reports any other item as unhandled to the toolbar.
                        false
                    }
                }
            }
        }
    }
}
