/*
 * Closes a nullable resource, attaching any close failure to a given earlier error as suppressed.
 */
package util.resource

public fun AutoCloseable?.closeWithSuppressed(e: Throwable?) {
    if (this == null) return
    if (e == null) {
        close()
    } else {
        try {
            close()
        } catch (suppressed: Throwable) {
            e.addSuppressed(suppressed)
        }
    }
}
