package p8

/**
 * Media of a card: a photo with where it is served from and whom it is credited to.
 */
class Media {
    class Photo(val source: Source, val credit: Credit?)

    class Source(val url: String)

    class Credit(val author: String?)
}
