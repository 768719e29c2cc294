/*
 * Wraps the lesson endpoints of the remote service as suspend calls. Each call builds a request,
 * awaits the Retrofit response and turns it into a Result. Every call goes through
 * Api.instance.service() and passes "0" as the first argument. The class holds no state of its
 * own, so its methods can be called in any order. A 2xx response becomes Result.Success with the
 * body, a non-2xx one becomes Result.Error with a new ApiError, and any thrown exception becomes
 * Result.Error carrying it. deleteLesson returns a plain Boolean instead, and extendVariation
 * singles out HTTP 403.
 */
package datasource.remote

import network.Api
import network.ApiError
import app.event.Result
import app.model.AddCardsResult
import app.model.AddFileResult
import app.model.CardAlternatives
import app.model.CardsPage
import app.model.DeleteCardsRequest
import app.model.DeleteResult
import app.model.ExtendVariationRequest
import app.model.LessonCard
import app.model.LessonCards
import app.model.LessonList
import app.model.LessonPublishingStatus
import app.model.LessonV2
import app.model.LessonV2Model
import app.model.NewLesson
import app.model.OcrStatusResponse
import app.model.PostAddCardsRequest
import app.model.PostLessonFilesRequest
import app.model.PublishLessonRequest
import app.model.ResizeLessonRequest
import retrofit2.awaitResponse

class LessonV2RemoteDataSource {
	
	/**
	 * Asks the server to add cards to the lesson from seed text or a seed file. The nullable
	 * seedText, seedFile and wordCount are copied into the request as given, and includeKnown is
	 * set to true on every call.
	 */
	suspend fun addCardsToLesson(
		lessonUuid: String, seedText: String?, seedFile: String?,
		wordCount: Int?, intent: PostAddCardsRequest.SeedIntent,
	): Result<AddCardsResult> {
		return try {
			val body = PostAddCardsRequest().apply {
				setSeedText(seedText)
				setWordCount(wordCount)
				setIntent(intent)
				setSeedFile(seedFile)
				setIncludeKnown(true)
			}
			val response = Api.instance.service().postAddCardsV2(
				"0", lessonUuid, body
			).awaitResponse()
			if (response.isSuccessful) {
				// body()!! throws when a successful response has no body, and the catch below
				// turns that into Result.Error, so Success never holds null.
				Result.Success(response.body()!!)
			} else {
				// A non-2xx status drops the status code and error body, so callers only see a
				// fresh ApiError.
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			// Failures thrown by awaitResponse and the null-body case above both end here, with
			// the exception passed through unchanged.
			Result.Error(e)
		}
	}
	
	/**
	 * Registers a file of the given size, content type and image dimensions with the lesson. The
	 * lesson UUID goes inside the request body rather than as its own argument.
	 */
	suspend fun addFileToLesson(
		lessonUuid: String, fileSize: Int, contentType: PostLessonFilesRequest.FileContentType,
		imageWidth: Int, imageHeight: Int,
	): Result<AddFileResult> {
		return try {
			val body = PostLessonFilesRequest().apply {
				setLessonUuid(lessonUuid)
				setFileSize(fileSize)
				setContentType(contentType)
				setImageWidth(imageWidth)
				setImageHeight(imageHeight)
			}
			val response = Api.instance.service().postLessonFilesV2(
				"0", body
			).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	/**
	 * Posts the whole card for cardId and returns the card from the response body, not the one
	 * passed in.
	 */
	suspend fun changeCardContext(lessonUuid: String, cardId: Int, card: LessonCard):
			Result<LessonCard> {
		return try {
			val response = Api.instance.service().postLessonCardV2("0", lessonUuid, cardId, card).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	/**
	 * Returns true only when the status is 2xx and the body's status equals DeleteStatus.SUCCESS.
	 * A missing body, any other status value, a non-2xx code or an exception all give false, so
	 * the cause is not reported.
	 */
	suspend fun deleteLesson(lessonUuid: String): Boolean {
		return try {
			val response = Api.instance.service().deleteLessonV2("0", lessonUuid).awaitResponse()
			if (response.isSuccessful) {
				response.body()?.status == DeleteResult.DeleteStatus.SUCCESS
			} else {
				false
			}
		} catch (e: Exception) {
			false
		}
	}
	
	/**
	 * The response body is ignored, so any 2xx status counts as success. An empty cardIds list is
	 * sent as it is.
	 */
	suspend fun deleteLessonCards(lessonUuid: String, cardIds: List<Int>): Result<Unit> {
		return try {
			val response = Api.instance.service().deleteCardsV2(
				"0", lessonUuid, DeleteCardsRequest().apply { setCardIds(cardIds) }
			).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(Unit)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun extendVariation(lessonUuid: String, variationUuid: String): Result<LessonV2> {
		return try {
			val body = ExtendVariationRequest().apply {
				setLessonUuid(lessonUuid)
				setVariationUuid(variationUuid)
			}
			// Both UUIDs travel in the body, and the same fixed 25 is passed as the third argument
			// on every call.
			val response = Api.instance.service().extendVariationV2("0", body, 25).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				// Checking 403 before the generic branch lets callers tell this refusal apart.
				// Because ForbiddenException extends ApiError, a check for ApiError still matches
				// it.
				if (response.code() == 403) {
					Result.Error(ForbiddenException())
				} else {
					Result.Error(ApiError())
				}
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun getCardAlternatives(lessonUuid: String, cardId: Int):
			Result<CardAlternatives> {
		return try {
			val response = Api.instance.service().getCardAlternativesV2("0", lessonUuid, cardId).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	/**
	 * Makes one request for the current OCR status of a single lesson file and does not repeat or
	 * wait.
	 */
	suspend fun getFileStatus(lessonUuid: String, fileId: Int): Result<OcrStatusResponse> {
		return try {
			val response = Api.instance.service().getLessonFileOCRStatusV2(
				"0", lessonUuid, fileId
			).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun getLesson(lessonUuid: String): Result<LessonV2> {
		return try {
			val response = Api.instance.service().getLessonV2("0", lessonUuid).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun getLessonCards(lessonUuid: String): Result<LessonCards> {
		return try {
			val response = Api.instance.service().getLessonCardsV2("0", lessonUuid).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun getLessons(courseUuid: String): Result<LessonList> {
		return try {
			val response = Api.instance.service().getLessonsV2("0", courseUuid).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	/**
	 * Calls the create endpoint with a NewLesson marked temporary for the given course, so each
	 * call asks the server for a new lesson.
	 */
	suspend fun getNewLesson(courseUuid: String): Result<LessonV2Model> {
		return try {
			val response = Api.instance.service().createLessonsWithCardsV2(
				"0", NewLesson().apply {
					setTemporary(true)
					setCourseUuid(courseUuid)
				}
			).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun getPublishingStatus(lessonUuid: String): Result<LessonPublishingStatus> {
		return try {
			// The same fixed 45 is passed as the third argument on every call.
			val response = Api.instance.service().getPublishingStatusV2("0", lessonUuid, 45).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun publishLesson(lessonUuid: String, publishRequestUuid: String): Result<LessonV2> {
		return try {
			// The publish request UUID goes in the body, while the lesson UUID is passed as its
			// own argument.
			val body = PublishLessonRequest().apply { setPublishRequestUuid(publishRequestUuid) }
			val response = Api.instance.service().publishLessonV2("0", lessonUuid, body).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	suspend fun resizeLesson(lessonUuid: String, size: Int): Result<CardsPage> {
		return try {
			// Only the requested size is sent, and the server answers with a CardsPage rather than
			// the lesson.
			val body = ResizeLessonRequest().apply { setSize(size) }
			val response = Api.instance.service().resizeLessonV2("0", lessonUuid, body).awaitResponse()
			if (response.isSuccessful) {
				Result.Success(response.body()!!)
			} else {
				Result.Error(ApiError())
			}
		} catch (e: Exception) {
			Result.Error(e)
		}
	}
	
	// Error for a request the server rejected with HTTP 403.
	class ForbiddenException : ApiError()
}
