/*
 * Hosts the placement-test results flow: a view model is built from the fast-tracking intent flag,
 * and the activity reacts to its events. Each stage the view model emits is mapped to one fragment
 * and swapped in through moveTo, which keeps a single tagged fragment in the container. The finish
 * event closes the screen. The results event closes it by building a back stack of hub and then
 * learn. The view model must already hold a test result when the screen opens, otherwise the
 * screen closes before any observer is attached.
 */
package io.selvotra.android.learn.activity

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import common.IntentFactory
import app.databinding.FrameBinding
import app.guess.fragment.FrameFragment
import app.guess.fragment.LinearFragment
import app.guess.fragment.PlacementTestEditFragment
import app.guess.fragment.FastTrackingEndFragment
import app.resources.Id
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.learn.model.FastTrackingEndViewModel

class FastTrackingEndActivity : BaseActivity() {

    lateinit var model: FastTrackingEndViewModel
    lateinit var binding: FrameBinding

    override fun getScreenName(): String {
        return "Placement Test Results"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory receives the fast-tracking flag, which defaults to false when the extra is
        // absent. ViewModelProvider reuses an existing instance across configuration changes, so
        // the factory, and with it the flag, is used only when the view model is first created.
        model = ViewModelProvider(this, FastTrackingEndViewModel.ViewModelFactory(
                intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_FAST_TRACKING", false))).get(FastTrackingEndViewModel::class.java)

        // Observers are attached only after this check, so a missing result closes the screen
        // without showing any stage.
        if (model.testResult == null) {
            finish()
            return
        }

        model.state.observe(this, Observer {
            moveTo(
                    when (it!!) {
                        FastTrackingEndViewModel.Stage.LOADING -> FrameFragment()
                        FastTrackingEndViewModel.Stage.LOADING_SIMPLIFIED -> LinearFragment()
                        FastTrackingEndViewModel.Stage.SLIDER -> PlacementTestEditFragment()
                        FastTrackingEndViewModel.Stage.RESULTS -> FastTrackingEndFragment()
                    })
        })

        model.finishEvent.observe(this, Observer {
            finish()
        })

        model.resultsEvent.observe(this, Observer {
            // Starting hub with clear-top and then learn leaves learn on top with hub beneath it,
            // so backing out of learn reaches hub instead of this screen.
            TaskStackBuilder.create(this).apply {
                val intent = IntentFactory.create(this@FastTrackingEndActivity, "io.selvotra.android.hub.activity.HubActivity")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addNextIntent(intent)
                addNextIntent(IntentFactory.create(this@FastTrackingEndActivity, "io.selvotra.android.learn.activity.LearnActivity"))
                startActivities()
            }
        })

        // System back does not close the screen directly. The view model handles it exactly as it
        // handles the next action.
        onBackPressedDispatcher.addCallback(this) {
            model.onNextPressed()
        }

    }

    private fun moveTo(f: BaseFragment) {

        log.debug("moveTo(): $f")

        val tran = supportFragmentManager.beginTransaction()

        // check if we already have this fragment and skip replacing it, otherwise animate the change
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
            // Classes are compared, not instances, so a re-emitted stage such as SLIDER after
            // SLIDER keeps the existing fragment and its state.
            if (it::class.java == f::class.java) {
                return
            }

            // Animations are set only when an existing fragment is being replaced, so the first
            // fragment appears without them.
            tran.setCustomAnimations(
                    UiUtils.resolveAttributeResourceId(this, android.R.attr.activityOpenEnterAnimation),
                    UiUtils.resolveAttributeResourceId(this, android.R.attr.activityOpenExitAnimation),
                    UiUtils.resolveAttributeResourceId(this, android.R.attr.activityCloseEnterAnimation),
                    UiUtils.resolveAttributeResourceId(this, android.R.attr.activityCloseExitAnimation))
        }


        tran.replace(Id.fragmentContainer, f, FRAGMENT_TAG)

        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        tran.commit()
    }

    companion object {
        private val FRAGMENT_TAG = FastTrackingEndActivity::class.java.name + ".FRAGMENT_TAG"
    }
}
