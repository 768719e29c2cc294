package mutex

/**
 * A mutual exclusion primitive.
 */
public interface Mutex {

    /**
     * Tries to lock this mutex, returning `false` if this mutex is already locked.
     *
     * @param owner Optional owner token.
     */
    public fun tryLock(owner: Any? = null): Boolean


    /**
     * Suspends until acquired; owner is the same optional token that tryLock takes.
     */
    public suspend fun lock(owner: Any?)



    public fun unlock(owner: Any? = null)
}
