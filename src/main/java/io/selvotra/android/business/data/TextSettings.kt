package io.selvotra.android.business.data

/**
 * Reached through DataProvider.settings; all four values are non-null strings.
 */
interface TextSettings {
    val primaryText: String
    val secondaryText: String
    val tertiaryText: String
    val quaternaryText: String
}
