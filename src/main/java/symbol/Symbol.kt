package symbol

/**
 * A named marker value, compared by identity; it prints as its name.
 */
class Symbol(private val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
