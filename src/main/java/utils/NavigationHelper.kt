package utils

import android.content.Context
import android.content.Intent
import common.IntentFactory

/**
 * Navigation of the partner onboarding's results screen.
 */
object NavigationHelper {
    /** The app's start screen, the hub, brought to the top of the task. */
    @JvmStatic
    fun createStartIntent(context: Context): Intent {
        return IntentFactory.create(context, "io.selvotra.android.hub.activity.HubActivity")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
