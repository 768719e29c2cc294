/*
 * Asks for the notifications permission and closes at once if it is already held. The subtitle
 * triggers the request and the title dismisses the screen; a grant or a denial also finishes.
 */
package io.selvotra.android.learn.activity

import android.os.Bundle
import app.databinding.ScrollTwoTextBinding
import app.permission.PermissionActivity
import io.selvotra.android.business.model.PermissionUtils

class NotificationsPermissionActivity : PermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning right after finish skips inflating a layout that would never be shown.
        if (hasPermission(PermissionUtils.Permission.NOTIFICATIONS)) {
            finish()
            return
        }

        val binding = ScrollTwoTextBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.subtitle.setOnClickListener {
            requestPermission(PermissionUtils.Permission.NOTIFICATIONS)
        }
        binding.title.setOnClickListener {
            finish()
        }
    }

    override fun onPermissionGranted() {
        finish()
    }

    override fun onPermissionDenied() {
        finish()
    }
}
