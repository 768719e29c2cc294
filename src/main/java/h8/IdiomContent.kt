package h8

import p8.Media

/**
 * The photos of an idiom and the one it shows; the user may pick another one or none.
 */
class IdiomContent(val photos: List<Media.Photo>?) {
    var photo: Media.Photo? = photos?.firstOrNull()
        private set

    val hasPhotos: Boolean
        get() = !photos.isNullOrEmpty()

    fun setPhoto(idiom: Idiom, photo: Media.Photo) {
        this.photo = photo
    }

    fun clearPhoto(idiom: Idiom) {
        photo = null
    }
}
