package view.tags

/**
 * Something a view holds that must be released when the view goes away.
 */
fun interface Disposable {
    fun dispose()
}
