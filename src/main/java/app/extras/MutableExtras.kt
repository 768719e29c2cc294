/*
 * Copies an initial map, or another extras' entries, into its own map, then reads and writes typed
 * values by key.
 */
package app.extras

class MutableExtras(initialExtras: Map<CreationExtras.Key<*>, Any?>) : CreationExtras() {
    constructor(initialExtras: CreationExtras = CreationExtras.EmptyExtras) : this(initialExtras.getExtras())

    init {
        getExtras().putAll(initialExtras)
    }

    override fun <T> get(key: Key<T>): T? {
        val result = getExtras()[key]
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        @Suppress("UNCHECKED_CAST")
        return result as T?
    }

    operator fun <T> set(key: Key<T>, value: T) {
        getExtras()[key] = value
    }
}
