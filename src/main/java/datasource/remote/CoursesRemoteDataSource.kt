/*
 * Wraps course-related remote calls in suspend functions that return a Result instead of throwing.
 * Each method gets the courses service from Api, builds a Retrofit call and suspends on
 * awaitResponse. A successful HTTP status becomes Result.Success, any other status becomes
 * Result.Error with a new ApiError, and any exception other than coroutine cancellation becomes
 * Result.Error carrying that exception. The class holds no state, so calls need no ordering.
 */
package datasource.remote

import app.event.Result
import app.model.CourseRegisterParameters
import app.model.LexicalUnitPage
import app.model.PlacementTest
import app.model.PublicCourses
import app.model.UserCourseInformation
import app.model.VoiceRequest
import network.Api
import network.ApiError
import retrofit2.awaitResponse
import kotlin.coroutines.cancellation.CancellationException

class CoursesRemoteDataSource {
    suspend fun getDifficultyDistribution(userUuid: String): Result<PlacementTest> {
        return try {
            val response = Api.getCourses().getDifficultyDistribution(userUuid, "1").awaitResponse()
            if (response.isSuccessful) {
                // A successful response with no body makes !! throw a NullPointerException, which
                // the catch below turns into Result.Error.
                Result.Success(response.body()!!)
            } else {
                // The status code and error body are dropped, so callers only see an ApiError.
                Result.Error(ApiError())
            }
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so that it propagates to the caller.
            if (e is CancellationException) throw e
            Result.Error(e)
        }
    }

    suspend fun getLexicalUnits(
        userUuid: String,
        page: Int,
        limit: Int?,
        includeHidden: Boolean
    ):
        Result<LexicalUnitPage> {
        return try {
            // The arguments go to the API call in a different order from this method's signature:
            // the constant comes before userUuid, and includeHidden comes before limit.
            val response = Api.getCourses().getCourseLexicalUnits("1", userUuid, page, includeHidden, limit).awaitResponse()
            if (response.isSuccessful) {
                Result.Success(response.body()!!)
            } else {
                Result.Error(ApiError())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Error(e)
        }
    }

    suspend fun getPublicCourses(userUuid: String): Result<PublicCourses> {
        return try {
            val response = Api.getCourses().getCourseListPublic("5", userUuid).awaitResponse()
            if (response.isSuccessful) {
                Result.Success(response.body()!!)
            } else {
                Result.Error(ApiError())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Error(e)
        }
    }

    suspend fun registerCourse(userUuid: String): Result<UserCourseInformation> {
        return try {
            val response = Api.getCourses().registerCourse(userUuid, "6", CourseRegisterParameters()).awaitResponse()
            if (response.isSuccessful) {
                Result.Success(response.body()!!)
            } else {
                Result.Error(ApiError())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Error(e)
        }
    }

    suspend fun setCourseVoiceUuid(courseUuid: String, voiceUuid: String): Result<Unit> {
        return try {
            // The request body is a new VoiceRequest that has only its voice UUID set, through
            // apply.
            val response = Api.getCourses().putVoice(courseUuid, "0", VoiceRequest().apply { this.setVoiceUuid(voiceUuid) }).awaitResponse()
            if (response.isSuccessful) {
                // Only the status counts here; any response body is ignored and Unit is returned.
                Result.Success(Unit)
            } else {
                Result.Error(ApiError())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Error(e)
        }
    }
}
