/*
 * Base activity that asks for one runtime permission through an Activity Result launcher. It
 * reports the answer to subclasses through onPermissionGranted or onPermissionDenied.
 */
package app.permission

import android.content.Context
import androidx.activity.result.contract.ActivityResultContracts
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.PermissionUtils

abstract class PermissionActivity : BaseActivity() {
    /**
     * Registered as a property initializer because launchers must be registered before the
     * activity is started.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        this.onPermissionResult(it)
    }

    fun hasPermission(p: PermissionUtils.Permission): Boolean {
        return PermissionUtils.hasPermission(this, p)
    }

    fun requestPermission(p: PermissionUtils.Permission) {
        // When a rationale is due, the launch goes through proceed, which as shown calls its
        // function straight away.
        if (shouldShowRequestPermissionRationale(p.permission)) {
            proceed(this, p) {
                this.launchPermission(p)
            }

            return
        }

        permissionLauncher.launch(p.permission)
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            onPermissionGranted()
        } else {
            onPermissionDenied()
        }
    }

    private fun launchPermission(p: PermissionUtils.Permission) {
        permissionLauncher.launch(p.permission)
    }

    abstract fun onPermissionDenied()
    abstract fun onPermissionGranted()

    companion object {
        fun proceed(context: Context, p: PermissionUtils.Permission, function: () -> Unit) {
            function()
        }
    }
}
