/*
 * Contract for objects that react to a dismiss request with a Boolean.
 */
package paywall

interface Dismissible {
    fun onDismiss(): Boolean
}
