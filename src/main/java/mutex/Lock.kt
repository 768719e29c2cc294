/*
 * Internal lock contract: suspending lock, plus non-suspending unlock and state query.
 */
package mutex

internal interface Lock {
    fun unlock()
    suspend fun lock()
    fun isLocked(): Boolean
}
