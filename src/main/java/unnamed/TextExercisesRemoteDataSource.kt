/*
 * Wraps the text and cloze-exercise endpoints in suspend calls that await each response and return
 * a Result instead of throwing. Every method maps a successful status to Result.Success, other
 * statuses to Result.Error with a new ApiError, and caught exceptions to Result.Error carrying
 * them. Adding a text and starting an exercise also inspect 400 responses: the JSON error body is
 * parsed into a map, and one specific code is turned into a dedicated exception type that callers
 * can tell apart from a generic failure. The class keeps no state between calls.
 */
package unnamed

import app.data.AnnotatedDbHelper
import app.event.Result
import model.AddTextRequest
import model.ClozeExercise
import model.ClozeExerciseRequest
import app.model.Text
import model.TextList
import network.Api
import network.ApiError
import retrofit2.awaitResponse
import com.google.gson.reflect.TypeToken

class TextExercisesRemoteDataSource {
    /**
     * Carries no message; callers identify this case by its type, which addText returns for a 400
     * response whose code is "wrong-language".
     */
    class WrongLanguageException: Exception()
    /**
     * Returned by startTextExercise for a 400 response whose code is "no-gaps".
     */
    class NoGapsException: Exception()

    suspend fun getTexts(correlationId: String): Result<TextList> {
        return try {
            val response = Api.GsonProvider.textApi().getTexts("1", correlationId).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun addText(
        correlationId: String,
        source: String,
        level: String,
        title: String
    ): Result<Text> {
        return try {
            val addTextRequest = AddTextRequest()
            addTextRequest.level = level
            addTextRequest.source = source
            addTextRequest.title = title
            val response = Api.GsonProvider.textApi().postText("0", correlationId, addTextRequest)
                .awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            } else if (response.code() == 400) {
                // The error body can be read only once, so it is read into a string before
                // parsing.
                val errorBodyString = response.errorBody()?.string()
                if (!errorBodyString.isNullOrEmpty()) {
                    // If the body is not a JSON object, parsing or the cast throws and the catch
                    // below returns that exception instead of ApiError.
                    val errorBody =
                        AnnotatedDbHelper.fromJsonType(
                            errorBodyString,
                            WrongLanguageErrorTypeToken()
                        ) as Map<*, *>
                    val errorCode = errorBody["code"]
                    // Any other code, a missing code, or an empty body falls through to a generic
                    // ApiError; for example, a 400 response with code "too-long" gives ApiError.
                    if (errorCode == "wrong-language") {
                        return Result.Error(WrongLanguageException())
                    }

                }
            }
            // Reached for non-400 failures as well as for 400 responses that carry no recognised
            // code.
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun deleteText(correlationId: String, textId: String): Result<Unit> {
        return try {
            val response =
                Api.GsonProvider.textApi().deleteText("0", correlationId, textId).awaitResponse()
            if (response.isSuccessful) {
                // Any body the server sends is ignored; only the status decides the outcome.
                return Result.Success(Unit)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Starts a cloze exercise for the given text.
     * @return [Result] with the exercise, or an error; a 400 response with code "no-gaps"
     * yields [NoGapsException].
     */
    suspend fun startTextExercise(
        correlationId: String,
        textId: String,
        level: String
    ): Result<ClozeExercise> {
        return try {
            val clozeExerciseRequestBody = ClozeExerciseRequest()
            clozeExerciseRequestBody.level = level
            val response = Api.GsonProvider.textApi().postClozeExercise("0", correlationId, textId, clozeExerciseRequestBody).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            } else if (response.code() == 400) {
                val errorBodyString = response.errorBody()?.string()
                if (!errorBodyString.isNullOrEmpty()) {
                    val errorBody =
                        AnnotatedDbHelper.fromJsonType(
                            errorBodyString,
                            NoGapsErrorTypeToken()
                        ) as Map<*, *>
                    val errorCode = errorBody["code"]
                    if (errorCode == "no-gaps") {
                        return Result.Error(NoGapsException())
                    }

                }
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun getClozeExerciseChunk(
        correlationId: String,
        textId: String,
        sessionId: String,
        chunkId: Int?
    ): Result<ClozeExercise> {
        return try {
            // chunkId is passed through as given, including null; no default is chosen here.
            val response = Api.GsonProvider.textApi().getClozeExercise("0", correlationId, textId, sessionId, chunkId).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(ApiError())
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Subclassing TypeToken keeps the Map<String, String> type argument available at run time,
     * which the error-body parsing needs; both tokens describe the same type.
     */
    private class WrongLanguageErrorTypeToken: TypeToken<Map<String, String>>()
    private class NoGapsErrorTypeToken: TypeToken<Map<String, String>>()
}
