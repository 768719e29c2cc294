/*
 * Wraps three review endpoints in suspend calls that each build a request, await the response and
 * fold the outcome into a Result. A successful status gives Result.Success with the parsed body,
 * any other status gives Result.Error with a new ApiError, and anything thrown while calling or
 * awaiting is returned as Result.Error with that exception. The class keeps no state, so its
 * methods may be called in any order.
 */
package unnamed

import app.event.Result
import model.ReviewCards
import model.ReviewExercises
import model.StartedReviewExercise
import model.VariationReviewRequest
import network.Api
import network.ApiError
import retrofit2.awaitResponse
import io.selvotra.android.business.data.PreferenceStore

class ReviewExercisesRemoteDataSource {
    suspend fun getReviewExercises(correlationId: String): Result<ReviewExercises> {
        return try {
            // The client id is read from PreferenceStore on every call, so a changed preference
            // applies to the next request.
            val response = Api.GsonProvider.reviewApi().getVariationReviewList("0", correlationId, PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_CLIENT_ID")).awaitResponse()
            if (response.isSuccessful) {
                // A successful response with no body makes !! throw, and the catch below turns
                // that into Result.Error.
                return Result.Success(response.body()!!)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun startReviewExercise(correlationId: String, focusedWord: String): Result<StartedReviewExercise> {
        return try {
            val startedReviewExerciseRequest = VariationReviewRequest()
            startedReviewExerciseRequest.variation = focusedWord
            val response = Api.GsonProvider.reviewApi()
                .postVariationReview("0", correlationId, startedReviewExerciseRequest).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun getReviewCards(correlationId: String, state: String, page: Int, pageSize: Int): Result<ReviewCards> {
        return try {
            val response = Api.GsonProvider.reviewApi().getVariationReviewCards("0", correlationId, state, page, pageSize).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }
}
