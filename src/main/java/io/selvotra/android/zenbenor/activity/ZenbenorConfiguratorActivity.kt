/*
 * Hosts a step-by-step verb-form configurator whose navigation lives in
 * ZenbenorConfiguratorViewModel. onCreate observes three LiveData streams. Popup events open a
 * dialog, and each page state replaces the fragment in R.id.s, with animations chosen by direction
 * and layout direction. The load event shows a toast and closes the activity. Back presses first
 * ask the view model to step back from the current fragment's page, and the binding.d menu is
 * cleared and rebuilt on every page change.
 */
package io.selvotra.android.zenbenor.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import conjugationresources.R
import zenbenor.PronounStepFragment
import zenbenor.ZenbenorTensesFragment
import zenbenor.LoadingFragment
import zenbenor.PronounSelectFragment
import zenbenor.SelectVerbsFragment
import app.dialog.PopupTypes
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.repository.ContentPopupRepository
import localization.R as LocalizationR
import resources.R as ResourcesR
import app.util.UiUtils
import app.util.UiUtilsK
import viewbinding.ActivityZenbenorConfiguratorBinding
import app.zenbenor.ZenbenorConfiguratorViewModel
import app.zenbenor.ZenbenorConfiguratorViewModel.PageState
import app.zenbenor.ZenbenorConfiguratorViewModel.PageState.Direction
import app.zenbenor.ZenbenorConfiguratorViewModel.PageState.Page

class ZenbenorConfiguratorActivity : BaseActivity() {
    private lateinit var binding: ActivityZenbenorConfiguratorBinding

    /**
     * Scoped to this activity, so the same instance and its page state survive configuration
     * changes.
     */
    private val viewModel: ZenbenorConfiguratorViewModel by viewModels()

    /**
     * Only R.id.X is handled: it asks the current fragment, read as SelectVerbsFragment, for its
     * help dialog and reports the click as consumed. Other items return false.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        if(item.itemId == R.id.X){
            val f: SelectVerbsFragment? = binding.c.getFragment()

            f?.showHelpDialog()

            return true
        }

        return false
    }

    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        // After the base handling, only a SelectVerbsFragment is told to update; other pages
        // ignore the change.
        super.onKeyboardVisibilityChanged(isVisible)

        (binding.c.getFragment<PronounStepFragment?>() as? SelectVerbsFragment)?.updateKeyboard()
    }

    override fun onBackPressed() {
        val state: Page? = binding.c.getFragment<PronounStepFragment?>()?.getState()
        // A null page, or false from goBack, falls through to the default back handling.
        if (state != null) {
            if (viewModel.goBack(state)) {
                return
            }
        }

        super.onBackPressed()
    }

    private fun showDialog(popupType: ContentPopupRepository.PopupType) {
        PopupTypes.create(popupType).show(supportFragmentManager, "p")
    }

    override fun getScreenName(): String {
        return "Verb Forms"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityZenbenorConfiguratorBinding.inflate(layoutInflater);

        setContentView(binding.root)

        // Observers are tied to this activity's lifecycle and registered after setContentView, so
        // binding exists when they fire. On recreation LiveData redelivers the latest page state,
        // which rebuilds the current fragment.
        viewModel.stateEvents.observe(this) {
            showDialog(it)
        }

        viewModel.pageState.observe(this) {
            handleStep(it)
        }

        viewModel.loadEvent.observe(this) {
            handleFinish()
        }
    }

    private fun handleStep(state: PageState ) {
        showFragment(state)
    }

    private fun handleFinish() {
        UiUtils.showToast(this, ResourcesR.drawable.S2, LocalizationR.string.xe, null)

        finish()
    }

    private fun showFragment(state: PageState) {
        val ft = supportFragmentManager.beginTransaction()

        // A null direction means no custom animation and no fade. Under right-to-left layouts,
        // FORWARD and BACK swap their animation pairs.
        val direction = state.direction
        if(direction != null) {
            when (direction) {
                Direction.FORWARD -> {
                    if (UiUtilsK.isRtl(this)) {
                        ft.setCustomAnimations(ResourcesR.anim.g, ResourcesR.anim.h)
                    } else {
                        ft.setCustomAnimations(ResourcesR.anim.i, ResourcesR.anim.j)
                    }
                }

                Direction.BACK -> {
                    if (UiUtilsK.isRtl(this)) {
                        ft.setCustomAnimations(ResourcesR.anim.i, ResourcesR.anim.j)
                    } else {
                        ft.setCustomAnimations(ResourcesR.anim.g, ResourcesR.anim.h)
                    }
                }
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        }

        // Cleared first because inflateMenu adds to existing items; only SELECT_VERBS inflates a
        // menu afterwards.
        setMenuVisibility(0)

        when(state.page) {
            Page.LOADING -> {
                ft.replace(R.id.s, LoadingFragment())

                // LOADING passes 0; each other page passes its own view id.
                binding.b.setLiftOnScrollTargetViewId(0)
            }

            Page.SELECT_VERBS -> {
                ft.replace(R.id.s, SelectVerbsFragment())

                binding.b.setLiftOnScrollTargetViewId(R.id.W)

                setMenuVisibility(R.menu.c)
            }

            Page.SELECT_PRONOUNS -> {
                ft.replace(R.id.s, PronounSelectFragment())

                binding.b.setLiftOnScrollTargetViewId(R.id.U)
            }

            Page.SELECT_TENSES -> {
                ft.replace(R.id.s, ZenbenorTensesFragment())

                binding.b.setLiftOnScrollTargetViewId(R.id.V)
            }
        }

        // commit schedules the transaction, so the new fragment appears after the current
        // main-thread work.
        ft.commit()
    }

    private fun setMenuVisibility(menuId: Int){
        if(menuId == 0){
            binding.d.getMenu().clear();
        } else {
            binding.d.inflateMenu(menuId);
        }

        // The click listener is set again on every call, whether or not a menu was inflated.
        binding.d.setOnMenuItemClickListener { item -> handleMenuItem(item) }
    }

    override fun showsNavigationIcon(): Boolean {
        return true
    }
}
