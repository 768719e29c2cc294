/*
 * Displays the fast tracking start layout with a single listener, on the close button, which
 * finishes the activity so the previous screen shows again.
 */
package io.selvotra.android.learn.activity

import android.os.Bundle
import android.view.View
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.learn.databinding.FastTrackingStartBinding

class FastTrackingStartActivity : BaseActivity() {
    private fun onCloseClicked(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = FastTrackingStartBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }
}
