package datasource.remote

import network.Api
import network.ApiError
import app.event.Result
import app.model.ActivateResponse
import app.model.OperationResponse
import app.model.Variation
import app.model.VariationInfo
import app.model.VariationRequest
import app.model.VariationStats
import retrofit2.awaitResponse

/**
 * This class takes care of the data syncing for the variations
 */
class VariationRemoteDataSource {

    /**
     * Get the variation that given [uuid] represents
     */
    suspend fun getVariation(originUuid: String, uuid: String): Result<VariationInfo> = try {
        val response =
            Api.variationsApi().getVariationInfo("9", originUuid, uuid).awaitResponse()
        // A null body on success throws here and is caught, so it returns Result.Error(e) instead
        // of crashing.
        if (response.isSuccessful) Result.Success(response.body()!!) else Result.Error(ApiError())
    } catch (e: Exception) {
        Result.Error(e)
    }

    /**
     * Update on server that the variation with [variationUuid] is activated
     */
    suspend fun activateVariation(
        originUuid: String,
        variationUuid: String,
        isPaid: Boolean,
        isCanExtend: Boolean
    ): Result<Variation> = try {
        val request = VariationRequest()
        request.setVariationUuid(variationUuid)
        request.setPaid(isPaid)
        request.setCanExtend(isCanExtend)
        val response = Api.variationsApi().putSetVariation(
            originUuid,
            "11",
            request
        ).awaitResponse()
        // Both conditions are needed: a 2xx answer whose status is not OK still counts as an
        // ApiError.
        if (response.isSuccessful && response.body()?.status == ActivateResponse.Status.OK) Result.Success(
            response.body()!!.variation
        ) else Result.Error(
            ApiError()
        )
    } catch (e: Exception) {
        Result.Error(e)
    }

    /**
     * Delete a variation
     *
     * @param originUuid the originator
     * @param uuid       variation UUID to delete
     */
    suspend fun deleteVariation(originUuid: String, uuid: String): Boolean {
        try {
            val response = Api.variationsApi().deleteVariation("0", originUuid, uuid).awaitResponse()
            // The result is true only for a 2xx answer with status OK. A failed status, a non-OK
            // body and an exception all give false, so callers cannot tell them apart.
            if (response.isSuccessful && response.body()?.status == OperationResponse.Status.OK) return true
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Get the variation statistics for a given origin
     */
    suspend fun getVariationStatsV3(originUuid: String): Result<VariationStats> {
        return try {
            val response = Api.variationsApi().getVariationStatsV3(originUuid, "0").awaitResponse()
            // As in getVariation, a missing body on success ends up as Result.Error through the
            // catch.
            if (response.isSuccessful) Result.Success(response.body()!!) else Result.Error(ApiError())
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

}
