/*
 * Shows one PlacementFragment with the ten-card-set flag set and lets it handle the back button
 * first.
 */
package io.selvotra.android.learn.activity

import android.os.Bundle
import app.learn.guess.PlacementFragment
import io.selvotra.android.base.activity.BaseActivity
import res.R

class FastTrackingAskActivity : BaseActivity() {
    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentByTag(TAG)
        // Default back handling runs unless a PlacementFragment found by TAG consumes the press.
        if (f == null || f !is PlacementFragment || !f.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fast_tracking_ask)

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            val t = supportFragmentManager.beginTransaction()
            t.replace(R.id.fragment_container, PlacementFragment().apply {
                arguments = (Bundle().apply {
                    putBoolean("io.selvotra.android.learn.fragment.guess.LearnFastTrackingAskFragment.Extras.IS_USE_10_CARD_SET", true)
                })
            }, TAG)
            t.commit()
        }
    }

    companion object {
        /**
         * Links the fragment added in onCreate to the lookup in onBackPressed.
         */
        private const val TAG = "io.selvotra.android.learn.activity.FastTrackingAskActivity.TAG"
    }
}
