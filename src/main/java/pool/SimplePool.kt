/*
 * A fixed-capacity last-in-first-out object pool backed by an array. release pushes an instance
 * into the next free slot, acquire pops the most recently released one, and size counts the filled
 * slots from index 0.
 */
package pool

import androidx.core.util.Pools.Pool

open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {

    private val pool: Array<Any?>

    private var size: Int = 0

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }

        pool = arrayOfNulls<Any>(maxPoolSize)
    }

    private operator fun contains(o: T): Boolean {
        (0 until size).forEach {
            if (pool[it] === o) return true
        }
        return false
    }


    override fun release(instance: T): Boolean {
        // The identity scan over filled slots makes a double release throw; when every slot is
        // full, release returns false and does not keep the instance.
        if (contains(instance)) throw IllegalStateException("Already in the pool!")
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        if (size > 0) {
            val last = pool[size - 1] as T
            // Clearing the slot drops the pool's reference to the object it hands out.
            pool[size - 1] = null
            size--
            return last
        }
        return null
    }
}
