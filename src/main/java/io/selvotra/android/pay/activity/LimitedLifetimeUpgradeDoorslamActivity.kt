/*
 * Shows an upgrade notice whose content follows LimitedLifetimeModel's state. A placeholder layout
 * is shown until the first state arrives. A non-null state swaps in the inflated doorslam layout
 * and sets the buttons by store type, and a null state closes the screen. Google Play purchases
 * get a manage-subscriptions button plus a dismiss button, and other stores get only dismiss.
 */
package io.selvotra.android.pay.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.binding.DoorslamBinding
import billing.PurchaseRecord.StoreType
import common.LayoutRes
import common.StringIds
import io.selvotra.android.base.activity.BaseActivity
import model.LimitedLifetimeModel

class LimitedLifetimeUpgradeDoorslamActivity : BaseActivity() {

    private val viewModel: LimitedLifetimeModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.placeholderLayout)

        // Inflated once in onCreate and reused for every state emission, so repeated states
        // reconfigure the same views.
        val binding = DoorslamBinding.inflate(layoutInflater)

        viewModel.state.observe(this) { state ->
            applyUpgradeState(binding, state)
        }
    }

    private fun applyUpgradeState(
        binding: DoorslamBinding,
        state: LimitedLifetimeModel.UpgradeState?
    ) {
        when {
            state != null -> {
                // Called on every non-null emission with the same root view.
                setContentView(binding.root)
                if (state.store == StoreType.GOOGLE) {
                    binding.primaryButton.setXml(StringIds.manageSubscriptions)
                    binding.primaryButton.setOnClickListener { openSubscriptions(it) }
                    binding.primaryButton.visibility = View.VISIBLE

                    binding.secondaryButton.setXml(StringIds.upgradeDismiss)
                    binding.secondaryButton.setOnClickListener { finishActivity(it) }
                    binding.secondaryButton.visibility = View.VISIBLE
                } else {
                    binding.primaryButton.setXml(StringIds.upgradeDismiss)
                    binding.primaryButton.setOnClickListener { dismissActivity(it) }
                    binding.primaryButton.visibility = View.VISIBLE
                }
            }

            else -> {
                // A null state, including an initial null, closes the screen without showing any
                // buttons.
                finish()
            }
        }
    }

    private fun openSubscriptions(view: View) {
        // Opens the store's subscription management page for this app's package with a plain
        // ACTION_VIEW intent, so any app that handles the link may open it.
        val intent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=io.selvotra.android")
            )
        startActivity(intent)
    }

    /**
     * Both click handlers just close the screen and ignore the clicked view.
     */
    private fun finishActivity(view: View) {
        finish()
    }

    private fun dismissActivity(view: View) {
        finish()
    }
}
