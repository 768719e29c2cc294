/*
 * Reports, for each known keyboard app, whether it is installed and whether it is the default
 * input method. buildKeyboardMap reads the default input method setting once and builds one
 * KeyboardInfo per requested app. Each instance checks its install state once, when it is built.
 */
package io.selvotra.android.learn.model

import android.provider.Settings
import app.logging2.ErrorReporter
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.utils.MiscUtils

class KeyboardInfo(private val packageName: String, private val activeKeyboard: String) {

    private val logger = ErrorReporter(KeyboardInfo::class.java.simpleName)

    /**
     * Checked once at construction, so later installs or removals are not reflected.
     */
    private val installation = MiscUtils.checkInstallState(
        DataProvider.holder.context,
        packageName
    )

    /**
     * The setting holds a value such as "pkg/Service"; only the part before the slash is compared,
     * and a value with no slash is compared whole.
     */
    val isActive: Boolean = activeKeyboard.substringBefore("/") == packageName

    init {
        logger.addExtra(this)
    }

    enum class KeyboardApp(val packageName: String) {
        GOOGLE("com.google.android.inputmethod.latin"),
        SWIFT("com.touchtype.swiftkey"),
        SAMSUNG("com.samsung.android.honeyboard")
    }

    fun getInstallation(): MiscUtils.InstallState2 {
        return installation
    }

    override fun toString(): String {
        return "Keyboard $packageName installed: $installation, active: $isActive (activeKeyboard: $activeKeyboard)"
    }

    companion object Factory {
        /**
         * Later duplicates in the array replace earlier entries, since keys are the enum values.
         */
        fun buildKeyboardMap(keyboards: Array<KeyboardApp>): Map<KeyboardApp, KeyboardInfo> {
            val result = HashMap<KeyboardApp, KeyboardInfo>()
            val activeKeyboard = Settings.Secure.getString(
                DataProvider.holder.context.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
            for (keyboard in keyboards) {
                val packageName = keyboard.packageName
                // getString returns null when no default input method is set; an empty value then
                // matches no package.
                result[keyboard] = KeyboardInfo(packageName, activeKeyboard ?: "")
            }
            return result
        }
    }
}
