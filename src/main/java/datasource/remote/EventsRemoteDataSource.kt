/*
 * Sends batches of events to the events service and turns failures into Result.Error values. Both
 * post methods wrap the account state, timestamp and event list in an EventBatch and await the
 * Retrofit response. On a non-success status they hand off to buildNon200Error, which builds a
 * diagnostic message, reports it and decides whether the failure may be retried. Callers can check
 * isRetryable on the resulting ResponseException before they resend.
 */
package datasource.remote

import app.event.Result
import app.logging2.ErrorReporter
import api.ClientData
import app.model.BaseEvent
import app.model.EventBatch
import network.Api
import network.ApiError
import java.io.IOException
import okhttp3.ResponseBody
import org.joda.time.DateTime
import retrofit2.Response
import retrofit2.awaitResponse

class EventsRemoteDataSource {
    /**
     * An IOException whose retryable flag is fixed when it is built; isRetryable exposes it
     * read-only.
     */
    class ResponseException(override val message: String, private val retryable: Boolean) :
        IOException(message) {
        val isRetryable: Boolean
            get() = retryable
    }

    private val logger: ErrorReporter = ErrorReporter(EventsRemoteDataSource::class.java.simpleName)

    private fun buildNon200Error(response: Response<ResponseBody>): ResponseException {
        val errorMessage = StringBuilder()
        // Failures count as retryable by default, and only a 400 status clears this.
        var retryable = true
        try {
            val code = response.code()
            // For a 401 nothing is appended, so the exception message is empty and the failure
            // stays retryable.
            if (code != 401) {
                errorMessage.append("Response [").append(code).append("]")

                //report server error message
                try {
                    // Reading a clone of the source's buffer copies out the bytes already loaded
                    // without consuming them from the error body.
                    val buffer = response.errorBody()?.source()?.buffer?.clone()
                    if (buffer != null) {
                        errorMessage.append(", response: ").append(buffer.readUtf8())
                    }
                } catch (e: Exception) {
                    logger.captureException(e)
                }

                try {
                    val body = response.errorBody()
                    if (body != null) {
                        val buffer = body.source().buffer.clone()
                        errorMessage.append(", error: ").append(buffer.readUtf8())
                    }
                } catch (e: Exception) {
                    logger.captureException(e)
                }
            }
            // a bad request is reported and not retried
            if (code == 400) {
                logger.captureMessageWithTags(errorMessage.toString(), true, null)
                retryable = false
            }
            ErrorReporter.addBreadcrumb("onNon200Response() $errorMessage")
        } catch (e: Exception) {
            logger.captureExceptionHandled(e, true)
        }
        return ResponseException(errorMessage.toString(), retryable)
    }

    suspend fun postEvents(
        accountState: ClientData,
        time: DateTime,
        events: List<BaseEvent>
    ): Result<Unit> {
        return try {
            val response = Api.getEvents().postEvents("2", EventBatch().apply {
                setAccountState(accountState)
                setTime(time)
                setEvents(events)
            }).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(Unit)
            }
            Result.Error(buildNon200Error(response))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    suspend fun postUnauthenticatedEvents(
        userUuid: String,
        accountState: ClientData,
        time: DateTime,
        events: List<BaseEvent>
    ): Result<Unit> {
        return try {
            val response = Api.getEvents().postEventsUserUnauthenticated(userUuid, "2", EventBatch().apply {
                setAccountState(accountState)
                setTime(time)
                setEvents(events)
            }).awaitResponse()
            if (response.isSuccessful) {
                return Result.Success(Unit)
            }
            Result.Error(buildNon200Error(response))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
