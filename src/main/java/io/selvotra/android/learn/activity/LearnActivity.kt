/*
 * Hosts the guess game in one tagged fragment chosen from the view model's current card state: a
 * Card gets LearnGuessFragment, and any other state gets GuessFragment. Keyboard visibility, back
 * presses and key-up events go first to that fragment when it implements FragmentCallbacks. When
 * the fragment declines, the activity's default handling runs. Leaving the screen routes through
 * the hub.
 */
package io.selvotra.android.learn.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import app.analytics2.Analytics
import common.IntentFactory
import app.databinding.FrameContainerBinding
import app.learn.guess.GuessFragment
import app.learn.guess.LearnGuessFragment
import app.resources.Id
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.learn.model.LearnViewModel

class LearnActivity : BaseActivity() {

  private val viewModel: LearnViewModel by viewModels()

  private lateinit var binding: FrameContainerBinding

  /**
   * The activity checks for this interface on each event, so hosted fragments that do not
   * implement it are skipped.
   */
  interface FragmentCallbacks {
    /**
     * Softkeyboard visibility has changed
     */
    fun setActive(active: Boolean)

    /**
     * Returning true consumes the back press, and the activity then does nothing further.
     */
    fun onBackHandled(): Boolean

    /**
     * Returning true consumes the key event. Returning false passes it to the activity.
     */
    fun onKeyUp(code: Int, event: KeyEvent?): Boolean
  }


  override fun usesEdgeToEdge(): Boolean {
    return false
  }

  override fun onKeyboardVisibilityChanged(isVisible: Boolean) {

    // pass the keyboard visibility change on to the current fragment
    supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)?.let {
      if (it is FragmentCallbacks) {
        (it as FragmentCallbacks).setActive(isVisible)
      }
    }

    super.onKeyboardVisibilityChanged(isVisible)
  }

  override fun onStarted() {
    super.onStarted()

    Analytics.trackEvent("guess", "open", null)
  }

  override fun goBack() {
    // make sure we got back to hub
    val i = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity")
    // Clear-top brings an existing hub to the front and removes the activities above it, including
    // this one.
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(i)

    super.goBack()
  }

  override fun onBackPressed() {

    supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)?.let {
      if (it is FragmentCallbacks && it.onBackHandled()) {
        return
      }
    }

    super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = FrameContainerBinding.inflate(layoutInflater)
    setContentView(binding.root)

    viewModel.guessResult.observe(this, Observer {
      // A null result throws here. Repeated results of the same kind keep the current fragment,
      // because showFragment returns early.
      showFragment(it!!)
    })
  }

  override fun onKeyUp(code: Int, event: KeyEvent?): Boolean {
    supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)?.let {
      if (it is FragmentCallbacks && it.onKeyUp(code, event)) {
        return true
      }

    }
    return super.onKeyUp(code, event)
  }

  @SuppressLint("CommitTransaction")
  fun showFragment(card: CardState) {

    log.debug("showFragment $card")

    var tran = supportFragmentManager.beginTransaction()

    supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)?.let {
      // For example, a Card arriving while LearnGuessFragment is shown returns here, and so does
      // any non-Card state arriving while GuessFragment is shown.
      if (card is Card && (it is LearnGuessFragment) || !(card is Card) && (it is GuessFragment)) {
        // the matching fragment is already shown
        return
      }

      tran.setCustomAnimations(
        UiUtils.resolveAttributeResourceId(this, android.R.attr.activityOpenEnterAnimation),
        UiUtils.resolveAttributeResourceId(this, android.R.attr.activityOpenExitAnimation))
      tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    }

    // we don't have fragment or we have a differnt type of fragment than we need
    val f = if (card is Card) {
      LearnGuessFragment()
    } else {
      GuessFragment()
    }

    tran.replace(Id.fragmentContainer, f, TAG_FRAGMENT).commit()
  }

  companion object {
    private val TAG_FRAGMENT = LearnActivity::class.java.name + ".TAG_FRAGMENT"
  }


}
