/*
 * Shows a static layout and closes itself two seconds later.
 */
package io.selvotra.android.registration.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.databinding2.LinearOnlyBinding
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ThankYouFeedbackActivity : BaseActivity() {
    override fun requiresSignIn() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LinearOnlyBinding.inflate(layoutInflater).root)

        // lifecycleScope cancels the delay if the activity is destroyed first, so finish is never
        // called late.
        lifecycleScope.launch {
            delay(2000)
            this@ThankYouFeedbackActivity.finish()
        }
    }
}
