package app.event

/**
 * A sealed result: success with data, an error or loading.
 */
sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception?) : Result<Nothing>()
    object Loading : Result<Nothing>()

    /**
     * Sealed, so the when needs no else branch.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
