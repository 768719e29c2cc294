/*
 * Supplies the TextSettings error messages from string resources, calling getString on the held
 * Context at every property read, so nothing is cached and each value follows that context's
 * configuration.
 */
package app.util

import android.content.Context
import app.strings.StringIds
import io.selvotra.android.business.data.TextSettings

class LocalizedStrings(private val context: Context) : TextSettings {
    override val passwordChangeError: String
        get() = context.getString(StringIds.primaryText)

    override val authenticationError: String
        get() = context.getString(StringIds.secondaryText)

    override val nameChangeError: String
        get() = context.getString(StringIds.tertiaryText)

    override val marketingOptInError: String
        get() = context.getString(StringIds.quaternaryText)
}
