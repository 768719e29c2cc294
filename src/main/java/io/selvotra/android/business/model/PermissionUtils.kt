/*
 * Checks whether the app holds one of the two runtime permissions listed in the enum.
 * hasPermission reports notifications as granted below API 33 and otherwise asks ContextCompat for
 * the current grant.
 */
package io.selvotra.android.business.model

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class PermissionUtils {

    enum class Permission(val permission: String) {
        /**
         * The lint suppression lets this API 33 constant be referenced on every API level.
         */
        @SuppressLint("InlinedApi")
        NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS),

        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO)
    }

    companion object {

        @JvmStatic
        fun hasPermission(context: Context, p: Permission): Boolean {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions no
            // check is made and true is returned.
            if (p == Permission.NOTIFICATIONS && Build.VERSION.SDK_INT < 33) {
                return true
            }

            return ContextCompat.checkSelfPermission(context, p.permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
