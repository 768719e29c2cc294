/*
 * Shows an introductory screen inflated from its binding; its one wired button just finishes the
 * activity, returning to the previous screen on the back stack.
 */
package io.selvotra.android.bolt.activity

import android.os.Bundle
import databinding.ActivityBoltBeginnerBinding
import io.selvotra.android.base.activity.BaseActivity

class BoltBeginnerActivity : BaseActivity() {
	override fun getScreenName(): String = "Bolt Try First"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val binding = ActivityBoltBeginnerBinding.inflate(layoutInflater).apply {
			setContentView(root)
		}

		binding.button.setOnClickListener { finish() }
	}
}
