package ya

/**
 * A view that shows or hides the guess card's utility belt (the idiom photos) on request.
 */
interface UtilityToggle {
    fun toggle()
}
