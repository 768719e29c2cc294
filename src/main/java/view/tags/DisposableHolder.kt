/*
 * Holds disposables and disposes them in reverse list order, newest first.
 */
package view.tags

internal class DisposableHolder {
    private val disposables = ArrayList<Disposable>()

    fun disposeAll() {
        // Newest first
        disposables.indices.reversed().forEach {
            disposables[it].dispose()
        }
    }
}
