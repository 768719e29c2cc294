/*
 * Wraps one suspending HTTP call in a Result: a successful status yields the response body, any
 * other status an ApiError, and a thrown exception an Error that holds it.
 */
package remote

import app.event.Result
import model.Exercise
import network.Api
import network.ApiError
import retrofit2.awaitResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * Fetches the next confusion exercise of a course from the server, from a given step on.
 */
class ConfusionExercisesRemoteDataSource {

    suspend fun getCourseContent(courseUuid: String, fromSequenceNo: Int): Result<Exercise> {
        return try {
            val response = Api.confusionExerciseApi()
                .getConfusionExercises("0", courseUuid, fromSequenceNo, null).awaitResponse()
            if (response.isSuccessful) {
                // A null body makes !! throw, and the general catch below turns that into an
                // Error.
                Result.Success(response.body()!!)
            } else {
                Result.Error(ApiError())
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown ahead of the general catch, so the coroutine stops instead
            // of reporting an Error.
            throw e
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
