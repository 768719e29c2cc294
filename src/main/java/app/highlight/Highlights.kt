package app.highlight

/**
 * The parts of an expected sequence that a guess did not match, as ranges of the expected
 * sequence (start and length in its items), each with the items it covers.
 */
class Highlights<T>(val items: List<Item<T>>) {
    class Range(val start: Int, val length: Int)

    class Item<T>(val range: Range, val values: List<T>)
}
