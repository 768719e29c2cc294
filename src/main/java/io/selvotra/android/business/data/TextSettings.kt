/*
 * Declares four string properties, each an error message that implementations must supply.
 */
package io.selvotra.android.business.data

interface TextSettings {
    val passwordChangeError: String
    val authenticationError: String
    val nameChangeError: String
    val marketingOptInError: String
}
