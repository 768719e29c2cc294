/*
 * Holds typed values in a map keyed by Key. Subclasses define lookup, while equality, hashing and
 * text are based on the map's contents.
 */
package app.extras

abstract class CreationExtras {
    interface Key<T>

    private val extras = mutableMapOf<Key<*>, Any?>()

    fun getExtras() = extras

    abstract operator fun <T> get(key: Key<T>): T?

    override fun equals(other: Any?): Boolean {
        return other is CreationExtras && extras == other.extras
    }

    override fun hashCode(): Int {
        return extras.hashCode()
    }

    override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }

    companion object

    object EmptyExtras : CreationExtras() {
        /**
         * Returns null for every key, whatever its map holds.
         */
        override fun <T> get(key: Key<T>): T? = null
    }
}
