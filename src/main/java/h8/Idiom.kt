package h8

/**
 * An idiom on the guess card with its photo content, and whether the utility belt (its photos) is
 * shown.
 */
class Idiom(val content: IdiomContent, var utilityBeltOn: Boolean)
